/*
 * Runs card transactions and related terminal services for a host app. Callers fill a string
 * parameter map, then call executeTransactionX or executeTransactionSpecial. These copy selected
 * parameters into a CConfig, build a TransactionProvider chosen by the loaded Configuration and
 * hand the work to it. confirmTransaction, undoTransaction, finalizeTransaction and the
 * resumeTransaction overloads each rebuild that provider before acting. Prompt methods log each
 * request and forward it to the CDTEFMobilePromptX given by the caller, and results come back
 * mostly through the same parameter map. An HTTPS helper posts a Base64 message inside a JSON body
 * on an AsyncTask while the calling thread polls shared fields, retrying with growing delays and
 * aborting on user cancel.
 */
package com.belrelia.dtefmobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.widget.Toast;

import br.com.alvonia.gedi.GEDI;

import com.google.zxing.WriterException;
import com.belrelia.dtefmobile.config.CConfig;
import com.belrelia.dtefmobile.config.Configuration;

import com.belrelia.dtefmobile.model.FinancialType;
import com.belrelia.dtefmobile.model.ParameterType;
import com.belrelia.dtefmobile.model.TransactionType;
import com.belrelia.dtefmobile.pinpad.CPinpadUsb;
import com.belrelia.dtefmobile.pinpad.PinpadAbecsUsbService;
import com.belrelia.dtefmobile.pinpad.PinpadBluetoothService;
import com.belrelia.dtefmobile.pinpad.PinpadUsbService;
import com.belrelia.dtefmobile.printer.PrintType;
import com.belrelia.dtefmobile.printer.SmartPrintService;
import com.belrelia.dtefmobile.provider.TransactionProvider;
import com.belrelia.dtefmobile.provider.TransactionProviderType;
import com.belrelia.dtefmobile.provider.cielo.CieloProvider;
import com.belrelia.dtefmobile.provider.dtef.DTefProvider;
import com.belrelia.dtefmobile.provider.getnet.GetnetPosDigitalProvider;
import com.belrelia.dtefmobile.provider.renvafen.RenvaFenProvider;
import com.belrelia.dtefmobile.provider.poynt.PoyntRedeProvider;
import com.belrelia.dtefmobile.provider.sitef.SitefProvider;
import com.belrelia.dtefmobile.smartpos.SmartUtil;
import com.belrelia.dtefmobile.util.BitmapUtils;
import com.belrelia.dtefmobile.util.DeviceUtil;
import com.belrelia.mobile.logger.Log;
import com.belrelia.mobile.logger.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

import rede.smartrede.sdk.Payment;

/**
 * Extends Activity, so runOnUiThread and finish are called on this object itself. Toasts, keyboard
 * intents and broadcasts go through the separate activity field, which the caller sets with
 * setActivity.
 */
public final class CDTEFMobile extends Activity {
    private static final String TAG = "CDTEFMobile";

    /**
     * Joins BuildConfig.SDK_VERSION and BuildConfig.SDK_DATE_VERSION with a hyphen, so the result
     * always has the form "<version>-<date version>".
     */
    public static String getVersion() {
        return BuildConfig.SDK_VERSION + "-" + BuildConfig.SDK_DATE_VERSION;
    }

    /**
     * Holds the same string that the static initializer uses for MY_UUID on SDK levels 9 and 10.
     */
    static final UUID UUID_RFCOMM_GENERIC = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Read once when the class loads; the static initializer reads it to choose MY_UUID.
     */
    static int sdk = Build.VERSION.SDK_INT;

    /**
     * Final but assigned only in the static initializer, which picks one of two fixed strings from
     * sdk: the first when sdk is 8 or lower or 11 or higher, the second for 9 and 10.
     */
    private static final UUID MY_UUID;

    //
    // CONSTANTES
    //
    // TIPOS
    @Deprecated
    public final int TRANSACAO_CARTAO_CREDITO = TransactionType.CARTAO_CREDITO.getValue();
    @Deprecated
    public final int TRANSACAO_CARTAO_DEBITO = TransactionType.CARTAO_DEBITO.getValue();
    @Deprecated
    public final int TRANSACAO_CANCELAMENTO = TransactionType.CANCELAMENTO.getValue();
    @Deprecated
    public final int TRANSACAO_VOUCHER = TransactionType.VOUCHER.getValue();
    @Deprecated
    public final int TRANSACAO_REIMPRESSAO = TransactionType.REIMPRESSAO.getValue();
    @Deprecated
    public final int TRANSACAO_PRE_AUTORIZACAO = TransactionType.PRE_AUTORIZACAO.getValue();
    @Deprecated
    public final int TRANSACAO_CONSULTA_PARCELAS = TransactionType.CONSULTA_PARCELAS.getValue();
    @Deprecated
    public final int TRANSACAO_PRIVATE_LABEL = TransactionType.PRIVATE_LABEL.getValue();
    @Deprecated
    public final int TRANSACAO_CONSULTA_PRIVATE_LABEL = TransactionType.CONSULTA_PRIVATE_LABEL.getValue();
    @Deprecated
    public final int TRANSACAO_CONFIRMA_PRE_AUT = TransactionType.CONFIRMA_PRE_AUT.getValue();
    @Deprecated
    public final int TRANSACAO_SAQUE = TransactionType.SAQUE.getValue();
    @Deprecated
    public final int TRANSACAO_FECHAMENTO = TransactionType.FECHAMENTO.getValue();
    @Deprecated
    public final int TRANSACAO_RECARGA_CELULAR = TransactionType.RECARGA_CELULAR.getValue();
    @Deprecated
    public final int TRANSACAO_PARAM_RECARGA_CELULAR = TransactionType.PARAM_RECARGA_CELULAR.getValue();
    @Deprecated
    public final int TRANSACAO_PAGAMENTO_CONTAS = TransactionType.PAGAMENTO_CONTAS.getValue();
    @Deprecated
    public final int TRANSACAO_ATIVACAO_POS = TransactionType.ATIVACAO_POS.getValue();
    @Deprecated
    public final int TRANSACAO_CONSULTA_LOJA_DTEF = TransactionType.CONSULTA_LOJA_DTEF.getValue();
    @Deprecated
    public final int TRANSACAO_CARGA_OPERADORES = TransactionType.CARGA_OPERADORES.getValue();
    @Deprecated
    public final int TRANSACAO_PROMOCAO_ACUMULO_PONTOS = TransactionType.PROMOCAO_ACUMULO_PONTOS.getValue();
    @Deprecated
    public final int TRANSACAO_PROMOCAO_RESGATE_PONTOS = TransactionType.PROMOCAO_RESGATE_PONTOS.getValue();
    @Deprecated
    public final int TRANSACAO_PROMOCAO_SALDO_PONTOS = TransactionType.PROMOCAO_SALDO_PONTOS.getValue();
    @Deprecated
    public final int TRANSACAO_ABERTURA_TURNO = TransactionType.ABERTURA_TURNO.getValue();
    @Deprecated
    public final int TRANSACAO_PROMOCAO_ESTORNO_PONTOS = TransactionType.PROMOCAO_ESTORNO_PONTOS.getValue();
    @Deprecated
    public final int TRANSACAO_RESGATE_PREMIO = TransactionType.RESGATE_PREMIO.getValue();
    @Deprecated
    public final int TRANSACAO_CARTAO_FROTA = TransactionType.CARTAO_FROTA.getValue();
    @Deprecated
    public final int TRANSACAO_SOLICITACAO_CARTAO = TransactionType.SOLICITACAO_CARTAO.getValue();
    @Deprecated
    public final int TRANSACAO_PRIMEIRA_COMPRA = TransactionType.PRIMEIRA_COMPRA.getValue();
    @Deprecated
    public final int TRANSACAO_PROMOCAO_CADASTRO = TransactionType.PROMOCAO_CADASTRO.getValue();
    @Deprecated
    public final int TRANSACAO_CREDIARIO = TransactionType.CREDIARIO.getValue();
    @Deprecated
    public final int TRANSACAO_CONSULTA_PONTOS = TransactionType.CONSULTA_PONTOS.getValue();
    @Deprecated
    public final int TRANSACAO_ESTORNO_PONTOS = TransactionType.ESTORNO_PONTOS.getValue();
    @Deprecated
    public final int TRANSACAO_CADASTRO_CONSUMIDOR = TransactionType.CADASTRO_CONSUMIDOR.getValue();
    @Deprecated
    public final int TRANSACAO_CADASTRAMENTO_SENHA = TransactionType.CADASTRAMENTO_SENHA.getValue();
    @Deprecated
    public final int TRANSACAO_ESTORNO_PREAUT = TransactionType.ESTORNO_PREAUT.getValue();
    @Deprecated
    public final int TRANSACAO_PAGAMENTO_FATURA = TransactionType.PAGAMENTO_FATURA.getValue();
    @Deprecated
    public final int TRANSACAO_ESPECIAL_COLETA_INFORMACAO_PINPAD = TransactionType.ESPECIAL_COLETA_INFORMACAO_PINPAD.getValue();
    @Deprecated
    public final int TRANSACAO_ESPECIAL_COLETA_KSN_CHAVE_DUKPT = TransactionType.ESPECIAL_COLETA_KSN_CHAVE_DUKPT.getValue();
    @Deprecated
    public final int TRANSACAO_ESPECIAL_COLETA_PERFIL_MAPA_CHAVES = TransactionType.ESPECIAL_COLETA_PERFIL_MAPA_CHAVES.getValue();
    @Deprecated
    public final int TRANSACAO_CONSULTA_SALDO = TransactionType.CONSULTA_SALDO.getValue();
    @Deprecated
    public final int TRANSACAO_RESGATE_CREDITO = TransactionType.RESGATE_CREDITO.getValue();
    @Deprecated
    public final int TRANSACAO_GERENCIAL = TransactionType.GERENCIAL.getValue();
    /**
     * A plain literal, unlike the deprecated constants above it, which each copy a TransactionType
     * value when an instance is built.
     */
    public final int CONSULTA_TRANSACAO = 900;

    /**
     * Index strings taken from TransactionProviderType.getIdxConfig and exposed as instance
     * constants for callers that still use strings instead of the enum.
     */
    @Deprecated
    public final String CONFIG_INTEGRADO_DTEF = TransactionProviderType.DTEF.getIdxConfig();
    @Deprecated
    public final String CONFIG_INTEGRADO_SITEF = TransactionProviderType.SITEF.getIdxConfig();
    @Deprecated
    public final String CONFIG_INTEGRADO_CIELO_MOBILE = TransactionProviderType.CIELO_MOBILE.getIdxConfig();
    @Deprecated
    public final String CONFIG_INTEGRADO_REDE_MOBILE = TransactionProviderType.POYNT_REDE.getIdxConfig();
    @Deprecated
    public final String CONFIG_INTEGRADO_GETNER_MOBILE = TransactionProviderType.GETNET_POSDIGITAL.getIdxConfig();

    // FINANCIAMENTO
    @Deprecated
    public final String TIPO_FINANCIAMENTO_AVISTA = FinancialType.ONE_INSTALMENT.getValue();
    @Deprecated
    public final String TIPO_FINANCIAMENTO_PARC_ADM = FinancialType.ISSUER.getValue();
    @Deprecated
    public final String TIPO_FINANCIAMENTO_PARC_LOJA = FinancialType.MERCHANT.getValue();
    @Deprecated
    public final String TIPO_FINANCIAMENTO_PRE_DATADO = FinancialType.PRE_DATED.getValue();
    @Deprecated
    public final String TIPO_FINANCIAMENTO_CDC = FinancialType.CDC.getValue();
    @Deprecated
    public final String TIPO_FINANCIAMENTO_COM_ENTRADA = FinancialType.WITH_INSTALMENT_CASH.getValue();
    @Deprecated
    public final String TIPO_FINANCIAMENTO_SEM_ENTRADA = FinancialType.WITHOUT_INSTALMENT_CASH.getValue();


    // Impressao
    // RETORNOS
    final int PRINT_OK = 0;
    /**
     * Print return codes: PRINT_OK above is zero and each failure kind has its own negative value.
     */
    final int PRINT_ERRO = -1;
    final int PRINT_PARAM_INVALIDO = -2;
    final int PRINT_NAO_SUPORTADO = -3;

    /**
     * Item kinds for printing, numbered 1 to 5, with barcode formats continuing from 6 to 22
     * below. printPOS and printBarcode take such an int and convert it with PrintType.fromInt.
     */
    public final int PRINT_LINE_FEED = 1;
    public final int PRINT_TEXT = 2;
    public final int PRINT_IMG_BMP = 3;
    public final int PRINT_IMG = 4;
    public final int PRINT_QRCODE = 5;

    public final int PRINT_BARCODE_AZTEC = 6;
    public final int PRINT_BARCODE_CODABAR = 7;
    public final int PRINT_BARCODE_CODE_39 = 8;
    public final int PRINT_BARCODE_CODE_93 = 9;
    public final int PRINT_BARCODE_CODE_128 = 10;
    public final int PRINT_BARCODE_DATA_MATRIX = 11;
    public final int PRINT_BARCODE_EAN_8 = 12;
    public final int PRINT_BARCODE_EAN_13 = 13;
    public final int PRINT_BARCODE_ITF = 14;
    public final int PRINT_BARCODE_MAXICODE = 15;
    public final int PRINT_BARCODE_PDF_417 = 16;
    public final int PRINT_BARCODE_QR_CODE = 17;
    public final int PRINT_BARCODE_RSS_14 = 18;
    public final int PRINT_BARCODE_RSS_EXPANDED = 19;
    public final int PRINT_BARCODE_UPC_A = 20;
    public final int PRINT_BARCODE_UPC_E = 21;
    public final int PRINT_BARCODE_UPC_EAN_EXTENSION = 22;


    // RESPOSTAS
    public final int OPERACAO_NAO_CANCELADA = 0;
    /**
     * Compared with promptX.operacaoCancelada(). The HTTPS cancel watcher keeps polling while the
     * result equals OPERACAO_NAO_CANCELADA and sets the abort flag only when it equals
     * OPERACAO_CANCELADA.
     */
    public final int OPERACAO_CANCELADA = 1;
    public final int OPERACAO_PASSO_ANTERIOR = 2;

    /**
     * Negative results of connectHttp() and sendHttp(): -99 to -97 for a missing server host,
     * HTTPS token or CNPJ, -96 after five failed connection attempts, -95 when the user cancels
     * during a send.
     */
    public final int OPERACAO_CFG_SERVIDOR_NAO_CONFIGURADO = -99;
    public final int OPERACAO_CFG_CHAVE_NAO_CONFIGURADA = -98;
    public final int OPERACAO_CFG_CNPJ_NAO_CONFIGURADO = -97;
    public final int OPERACAO_CONEXAO_FALHOU = -96;
    public final int OPERACAO_CANCELADA_HTTPS = -95;


    static {
        // Native methods declared at the end of the class are resolved only when first called, so
        // the library must be loaded before any of them runs. Loading it here makes that hold for
        // every instance and every static use.
        System.loadLibrary("DPOSDRV");
        // UUID escolhido conforme a versao do SDK
        MY_UUID = UUID.fromString(sdk <= 8 || sdk >= 11 ? "04c6093b-0000-1000-8000-00805f9b34fb"
                : "00001101-0000-1000-8000-00805F9B34FB");
    }

    private static final Logger LOGGER = Log.getLogger(CDTEFMobile.class);
    /**
     * Null until setContext runs; CConfig creation, the native pinpad init, device id lookup and
     * printer init all read this field.
     */
    private Context context;
    /**
     * Set only through setActivity. While it is null, toasts, PIN keyboard launches and broadcasts
     * are skipped and an error is logged.
     */
    private Activity activity;
    /**
     * Static, so the count is shared by every instance in the process. Only the first transaction
     * call in the process sees 1 and clears the stored pinpad MAC.
     */
    private static long iNumeroInstancias = 0;
    /**
     * Replaced by a fresh provider on every inicializaTEF call, so it always matches the
     * configuration loaded just before.
     */
    private TransactionProvider transactionProvider;

    // Http
    private HttpsURLConnection ctURLHttps;
    private String sHost;
    private int iPort;
    /**
     * Written by the HttpClient task and returned by sendHttp: 0 on a usable reply, -1 on an empty
     * reply or invalid JSON, and overwritten with OPERACAO_CANCELADA_HTTPS on cancel.
     */
    private int iRetornoHttp = 0;
    /**
     * Set by the cancel watcher thread and read by both send loops in sendHttp. It is an
     * AtomicBoolean because several threads touch it.
     */
    private AtomicBoolean cancelHttp = new AtomicBoolean(false);
    /**
     * Set true before each send and cleared by HttpClient when doInBackground ends. sendHttp and
     * the cancel watcher poll it to know when the reply has arrived.
     */
    private boolean bAguardandoRetornoHttp = false;
    /**
     * Parsed reply of the last send; receiveHttp reads its fields and disconnectHttp clears it.
     */
    private JSONObject jsonRetornoHttp = null;
    /**
     * HTTP status of the last sendData call, or -1 when the write or read threw. sendHttp retries
     * while it is not 200.
     */
    private int iResSendData = -1;
    /**
     * Captured once in the constructor; executeTransactionX copies it into INFO_DISPOSITIVO when
     * it is not empty.
     */
    private String jsonTerminalInfo = "";

    private boolean bRespostaRecebida;
    /**
     * True only while a selecionaOpcao call is waiting on the prompt. During that time
     * operacaoCancelada reports not cancelled, so the HTTPS watcher cannot abort.
     */
    private boolean bExecutandoCallback = false;

    /**
     * Shared key/value store for inputs and outputs. Transactions read it, providers and prompts
     * write results into it, and clearParameters empties it.
     */
    private HashMap<String, String> params = new HashMap<>();

    /**
     * Takes a width but ignores it and always returns 0; defineAlturaImagem below does the same
     * for height.
     */
    @Deprecated
    public int defineLarguraImagem(int iLargura) {
        return 0;
    }

    @Deprecated
    public int defineAlturaImagem(int iAltura) {
        return 0;
    }

    /**
     * Every display and input helper below dereferences this without a null check. It must be set
     * through setPromptX or one of the executeTransaction calls before any of them is used.
     */
    private CDTEFMobilePromptX promptX = null;
    /**
     * Reloaded from ConfigurationLoader at the start of each transaction entry point.
     * connectHttp() and sendHttp() read it, so they depend on a transaction having loaded it.
     */
    private Configuration configuration;

    /**
     * Filled by shouldUsePinpadUsbProtocolAbecs and returned unchanged by
     * getObjectPinpadUsbPlugged.
     */
    private CPinpadUsb cPinpadUsb;

    /**
     * Last command stored by setPinpadCommand; getPinpadCommand returns it, or null if nothing has
     * been set yet.
     */
    private String sPinpadCommandRunning;

    /**
     * True only when the state is MEDIA_MOUNTED. A read-only mount gives false here but true from
     * isExternalStorageReadable.
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /* Checks if external storage is available to at least read */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * Each construction adds a JVM shutdown hook, initializes the configuration and Bluetooth
     * pinpad singletons with this instance, and snapshots the terminal info JSON.
     */
    public CDTEFMobile() {
        // A new hook is registered per instance, so creating N instances prints the shutdown line
        // N times.
        Runtime.getRuntime().addShutdownHook(new shutdownClass());
        Log.d("SmartUtil", "MODEL=[" + Build.MODEL + "], PRODUCT=[" + Build.PRODUCT + "]");

        // Both loaders receive this instance before any transaction runs; every transaction entry
        // point later calls ConfigurationLoader.get().
        ConfigurationLoader.init(this);
        PinpadBluetoothService.init(this);
        // Read once here rather than on each transaction; executeTransactionX only forwards this
        // cached string.
        jsonTerminalInfo = SmartUtil.getJSONTerminalInfo();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        LOGGER.debug("[finalize]");
    }

    /**
     * Runs at JVM shutdown and only prints a line to standard output.
     */
    static class shutdownClass extends Thread {
        public void run() {
            System.out.println("shutdown class...");
        }
    }

    /**
     * Obter lista com todos os parametros recebidos/configurados
     *
     * @return mapa com todos os parametros
     */
    public Map<String, String> getParameters() {
        // Returns a copy, so changes to the returned map do not reach params.
        return new HashMap<>(params);
    }

    /**
     * Limpar lista de parametros
     */
    public void clearParameters() {
        params.clear();
    }

    /**
     * Informar um parametro
     *
     * @param sKey   chave do parametro
     * @param sValue valor do parametro
     */
    public void setParameter(String sKey, String sValue) {
        params.put(sKey, sValue);
        // Every value is stored, but logging is skipped when the value is null or 512 characters
        // or longer. Sensitive keys are logged with empty brackets.
        if (sValue != null && sValue.length() < 512) {
            LOGGER.debug("setParameter: " + sKey + "=[" + (isParametroSensivel(sKey) ? "" : sValue) + "]");
        }
    }

    /**
     * Definir parametro
     *
     * @param parameterType tipo do parameter
     * @param sValue        valor do parameter
     */
    public void setParameter(ParameterType parameterType, String sValue) {
        params.put(parameterType.getValue(), sValue);
        // Unlike the string-key overload, this one calls length() on sValue without a null check,
        // so callers pass a non-null value.
        if (sValue.length() < 512) {
            LOGGER.debug("setParameter: " + parameterType.getValue() + "=["
                    + (isParametroSensivel(parameterType.getValue()) ? "" : sValue) + "]");
        }
    }

    // Senhas e dados do cartao nao sao registrados no log
    private boolean isParametroSensivel(String sKey) {
        // Matches keys case-insensitively against the HTTP password keys, the automation card
        // number and expiry keys, and three literal spellings of typed-card keys. setParameter
        // then logs an empty value for them.
        return ParameterType.SENHA_HTTP_SERVIDOR.getValue().equalsIgnoreCase(sKey)
                || ParameterType.SENHA_HTTP_BASE64.getValue().equalsIgnoreCase(sKey)
                || ParameterType.SENHA_HTTP_HEXA.getValue().equalsIgnoreCase(sKey)
                || ParameterType.VALIDADE_CARTAO_AUTOMACAO.getValue().equalsIgnoreCase(sKey)
                || "ValidadeCartaoDigitado".equalsIgnoreCase(sKey)
                || ParameterType.NUMERO_CARTAO_AUTOMACAO.getValue().equalsIgnoreCase(sKey)
                || "NumeroCartaoDigitado".equalsIgnoreCase(sKey)
                || "NumeroCartaDigtado".equalsIgnoreCase(sKey);
    }

    /**
     * Obter parametro
     *
     * @param parameterType tipo do parameter
     * @return valor do parameter
     */
    public String getParameter(ParameterType parameterType) {
        return params.get(parameterType.getValue());
    }

    /**
     * Obter parametro
     *
     * @param sKey chave do parametro
     * @return valor do parametro
     */
    public String getParameter(String sKey) {
        return params.get(sKey);
    }

    /**
     * Obter parametro
     *
     * @param parameterType tipo do parameter
     * @param sDefault      valor default
     * @return valor do parametro
     */
    public String getParameter(ParameterType parameterType, String sDefault) {
        String param = params.get(parameterType.getValue());
        // The default is used only when the key is absent or maps to null. A stored empty string
        // is returned as is.
        if (param == null) {
            return sDefault;
        }
        return param;
    }

    /**
     * Obter parametro
     *
     * @param sKey     chave do pametro
     * @param sDefault valor default
     * @return valor do parametro
     */
    public String getParameter(String sKey, String sDefault) {
        String param = params.get(sKey);
        if (param == null) {
            return sDefault;
        }
        return param;
    }

    public String padLeftZeros(String sNumero, int tam) {
        // Right-aligns the text in a field of tam characters and then turns every space into '0'.
        // For example, "1500" with tam 12 gives "000000001500". Text longer than tam is returned
        // at full length, and spaces inside the text also become '0'.
        return String.format("%1$" + tam + "s", sNumero).replace(' ', '0');
    }

    /**
     * Resets the response fields so results of an earlier transaction do not remain in params.
     * Each key becomes an empty string except CODIGO_REDE, which becomes "0".
     */
    private void initializeParameters() {
        // resposta
        setParameter(ParameterType.COMPROVANTE, "");
        setParameter(ParameterType.COMPROVANTE_REDUZIDO, "");
        setParameter(ParameterType.COMPROVANTE_CLIENTE, "");
        setParameter(ParameterType.COMPROVANTE_ESTABELECIMENTO, "");
        setParameter(ParameterType.NSU, "");
        setParameter(ParameterType.NSU_REDE, "");
        setParameter(ParameterType.NSU_REDE_ADICIONAL, "");
        setParameter(ParameterType.CODIGO_REDE, "0");
        setParameter(ParameterType.CODIGO_RESPOSTA, "");
        setParameter(ParameterType.CODIGO_AUTORIZACAO, "");
        setParameter(ParameterType.NUMERO_PARCELAS, "");
        setParameter(ParameterType.NOME_BANDEIRA, "");
        setParameter(ParameterType.NUMERO_CARTAO, "");
        setParameter(ParameterType.TIPO_FINANCIAMENTO, "");
        setParameter(ParameterType.DATA_FISCAL, "");
        setParameter(ParameterType.HORA_FISCAL, "");
        setParameter(ParameterType.TIPO_OPERACAO, "");
        setParameter(ParameterType.INDICE_CODIGO_REDE, "");
        setParameter(ParameterType.INDICE_CODIGO_BANDEIRA, "");
        setParameter(ParameterType.CPF_CLIENTE, "");
        setParameter(ParameterType.CODIGO_BANDEIRA, "");
        setParameter(ParameterType.CODIGO_BANDEIRA_SEFAZ, "");
        setParameter(ParameterType.CODIGO_PRODUTO_CIELO, "");
        setParameter(ParameterType.CNPJ_REDE, "");
        setParameter(ParameterType.TRATAR_DESFAZIMENTO, "");
        setParameter(ParameterType.VALOR_DESCONTO, "");
        setParameter(ParameterType.PERMITE_SALDO_VOUCHER, "");
        setParameter(ParameterType.NUMERO_PDV, "");
        setParameter(ParameterType.NUMERO_LOJA, "");
        setParameter(ParameterType.NUMERO_EMPRESA, "");
        setParameter(ParameterType.VALOR_PAGO, "");
        setParameter(ParameterType.VALOR_PARCELA, "");
        setParameter(ParameterType.CNPJ_LOJA, "");
        setParameter(ParameterType.PERMITE_DIGITACAO_CARTAO_PRESENTE, "");
        setParameter(ParameterType.PARAMETROS_ADICIONAIS_AUTOMACAO, "");
        setParameter(ParameterType.TRATAR_QUEDA_ENERGIA, "");
        setParameter(ParameterType.NOME_PORTADOR_CARTAO, "");
        setParameter(ParameterType.VALIDADE_CARTAO, "");
        setParameter(ParameterType.CARTAO_PREPAGO, "");
        setParameter(ParameterType.INFO_DISPOSITIVO, "");
        setParameter(ParameterType.PLANOS_PAGAMENTO, "");
        setParameter(ParameterType.CODIGO_PSP, "");
        setParameter(ParameterType.NOME_PSP, "");
        setParameter(ParameterType.JSON_INTEGRACAO_QR, "");
        setParameter(ParameterType.END_TO_END_ID, "");
        setParameter(ParameterType.METODO_PAGAMENTO_QR, "");
        setParameter(ParameterType.JSON_DADOS_ADICIONAIS_QR, "");
    }

    public void defineParametroConfiguracao(CConfig config, ParameterType parameterType) {
        // Converts the enum to its key string and stores the value only when the deprecated string
        // overload finds it present and non-empty.
        DefineParametroConfiguracao(config, parameterType.getValue());
    }

    @Deprecated
    public void DefineParametroConfiguracao(CConfig config, String sKey) {
        String sValor;
        sValor = getParameter(sKey);

        System.out.println("DefineParametroConfiguracao: " + sKey + " = " + sValor);
        // Missing or empty parameters are not written, so a value already stored in CConfig
        // survives when the caller leaves that key unset.
        if (sValor != null && !sValor.equals("")) {
            config.putString(sKey, sValor);
        }
    }

    /**
     * Copies each listed key from params into CConfig. Each one goes through the non-empty check
     * above, so only keys the caller actually set overwrite stored configuration.
     */
    public void defineParametrosConfiguracao(CConfig config) {
        DefineParametroConfiguracao(config, "IPServidor");
        DefineParametroConfiguracao(config, "PortaServidor");
        DefineParametroConfiguracao(config, "CNPJESTAB");
        DefineParametroConfiguracao(config, "NUMPDV");
        DefineParametroConfiguracao(config, "NUMLOJA");
        DefineParametroConfiguracao(config, "NUMESTAB");
        DefineParametroConfiguracao(config, "PinPadAtivo");
        DefineParametroConfiguracao(config, "IPServidorSiTef"); // SITEF
        DefineParametroConfiguracao(config, "PortaServidorSiTef"); // SITEF
        DefineParametroConfiguracao(config, "NumeroTerminalSiTef"); // SITEF
        DefineParametroConfiguracao(config, "CodigoEmpresaSiTef"); // SITEF
        DefineParametroConfiguracao(config, "ComunicacaoSSL");

    }

    public void setContext(Context ctx) {
        LOGGER.debug("setcontext=[" + ctx + "]");

        // On the one POS model checked by SmartUtil.isPOSAlvoniaModelGPOS780, GEDI is initialized
        // with the given context before the context is stored.
        if (SmartUtil.isPOSAlvoniaModelGPOS780()) {
            // FIXME: Colocar o init na classe Application (extende de android.app.Application)
            GEDI.init(ctx);
        }

        context = ctx;
    }

    public Context getContext() {
        LOGGER.debug("getcontext=[" + context + "]");
        return context;
    }

    private int inicializaTEF(CDTEFMobilePromptX promptX, Configuration configuration) {
        // A null configuration is replaced by the loader's current one, so callers may pass null.
        if (configuration == null) {
            configuration = ConfigurationLoader.get();
        }

        // Picks the provider from the configured type. Any type not matched in this chain,
        // including the DTEF type, falls to DTefProvider in the final else.
        if (configuration.getTransactionProviderType() == TransactionProviderType.RENVAFEN) {
            transactionProvider = new RenvaFenProvider(this);
        } else if (configuration.getTransactionProviderType() == TransactionProviderType.SITEF) {
            transactionProvider = new SitefProvider(this);
        } else if (configuration.getTransactionProviderType() == TransactionProviderType.CIELO_MOBILE) {
            transactionProvider = new CieloProvider(this);
        } else if (configuration.getTransactionProviderType() == TransactionProviderType.POYNT_REDE) {
            transactionProvider = new PoyntRedeProvider(this);
        } else if (configuration.getTransactionProviderType() == TransactionProviderType.GETNET_POSDIGITAL) {
            transactionProvider = new GetnetPosDigitalProvider(this);
        } else {
            transactionProvider = new DTefProvider(this);
        }

        // The result of the provider's initialize is passed straight back. Callers treat any value
        // other than 0 as failure.
        return transactionProvider.initialize(promptX, configuration);
    }

    //
    // load/libera DTEFMobile
    //
    public void InicializaFuncoesPinpad(CDTEFMobilePromptX promptX) {
        Log.d("InicializaFuncoesPinpad", "context=[" + context + "]");
        Log.d("InicializaFuncoesPinpad", "promptX=[" + promptX + "]");

        // Passes the stored context field, so setContext should run first; otherwise the native
        // init receives null.
        InitFuncoesPinpad(context, promptX);
    }

    // TODO: Remover metodo
    public Boolean POSDebug() {
        return false;
    }

    // TODO: Remover metodo
    @Deprecated
    public boolean POSIngenico() {
        return SmartUtil.isPOSIngenico();
    }

    // TODO: Remover metodo
    @Deprecated
    public boolean POSAlvonia() {
        return SmartUtil.isPOSAlvonia();
    }

    public void setRespostaRecebida(boolean bResp) {
        LOGGER.debug("setRespostaRecebida = " + bResp);
        bRespostaRecebida = bResp;
    }

    @Deprecated
    public int executeTransactionSpecial(int iTipoTransacao, CDTEFMobilePromptX promptX) {
       // The int is converted with TransactionType.fromInt before delegating to the enum overload.
       return executeTransactionSpecial(TransactionType.fromInt(iTipoTransacao), promptX);
    }

    public int executeTransactionSpecial(TransactionType transactionType, CDTEFMobilePromptX promptX) {
        int iRes;
        CConfig config;

        // Stored before the first displayTerminal call below, which dereferences promptX.
        this.promptX = promptX;

        // A transaction code already in params takes precedence; the enum value is only a
        // fallback.
        if (getParameter(ParameterType.CODIGO_TRANSACAO) == null) {
            setParameter(ParameterType.CODIGO_TRANSACAO, String.valueOf(transactionType.getValue()));
        }

        displayTerminal("Aguarde...");
        // A fresh CConfig bound to the stored context receives the non-empty caller parameters on
        // the next steps.
        config = new CConfig(context);

        LOGGER.debug("[executeTransactionSpecial] context=" + context + ", transactionCode = " + transactionType.getValue());

        defineParametrosConfiguracao(config);

        configuration = ConfigurationLoader.get();

        // Bluetooth pinpad setup does not build a provider. It asks the user to pick a device and
        // stores the chosen MAC with PinPadAtivo set to "1".
        if (transactionType == TransactionType.CONFIGURA_PINPAD_BLUETOOTH) {
            String pinpadMac = PinpadBluetoothService.selectPinpad(); //realizar a troca de pinpad
            // An empty MAC means nothing was selected. The method returns 11 with an error message
            // and leaves the stored MAC unchanged.
            if ("".equals(pinpadMac)) {
                setParameter(ParameterType.MENSAGEM_ERRO, "PINPAD NAO SELECIONADO");
                return 11;
            } else {
                // The counter also grows here, so a later first transaction sees a value above 1
                // and keeps the MAC that was just selected instead of clearing it.
                iNumeroInstancias++;
                config.putString("PinPadAtivo", "1");
                config.putString("PinPadMAC", pinpadMac);
                return 0;
            }
        } else {
            // Any failure from the provider's initialize is reported as 11. Here the counter is
            // not incremented, unlike executeTransactionX, which counts before initializing.
            iRes = inicializaTEF(promptX, configuration);
            if (iRes != 0) {
                LOGGER.debug("[executeTransactionSpecial] falhou na initialize (iRes = " + iRes + ")");
                return 11;
            }

            iNumeroInstancias++;
            LOGGER.debug("[executeTransactionSpecial] iNumeroInstancias=" + iNumeroInstancias);
            // Clearing the MAC only on the first call in the process makes the first transaction
            // start without a remembered Bluetooth pinpad.
            if (iNumeroInstancias == 1) {
                config.putString("PinPadMAC", "");
            }

            // The provider's result is returned unchanged; all other details travel through
            // params.
            iRes = transactionProvider.executeTransactionEspecial(config, transactionType);
            return iRes;
        }
    }

    //
    // executar transacao
    //
    public int executeTransactionX(TransactionType transactionType, CDTEFMobilePromptX promptX) {
        int iRes;

        this.promptX = promptX;

        LOGGER.info("solicitacao executeTransactionX: " + transactionType);
        // log de todos os parametros recebidos
        for (Map.Entry<String, String> pair : params.entrySet()) {
            if (pair.getKey().equalsIgnoreCase(ParameterType.SENHA_HTTP_SERVIDOR.getValue()) || pair.getKey().equalsIgnoreCase(ParameterType.SENHA_HTTP_BASE64.getValue()) || pair.getKey().equalsIgnoreCase(ParameterType.SENHA_HTTP_HEXA.getValue()) || pair.getKey().equalsIgnoreCase(ParameterType.VALIDADE_CARTAO_AUTOMACAO.getValue()) || pair.getKey().equalsIgnoreCase("ValidadeCartaoDigitado")) {
                LOGGER.warn(String.format("parametro %s='%s'", pair.getKey(), ""));
            } else if (pair.getKey().equalsIgnoreCase(ParameterType.NUMERO_CARTAO_AUTOMACAO.getValue()) || pair.getKey().equalsIgnoreCase("NumeroCartaoDigitado") || pair.getKey().equalsIgnoreCase("NumeroCartaDigtado")) {
                // Shows the first 4 and last 4 characters with "****" between them; for example,
                // "1234567890123456" is logged as "1234****3456". Values of 4 characters or fewer
                // are not logged at all.
                int iLength = pair.getValue().length();
                if (iLength > 4) {
                    String sUltimosDigitos = pair.getValue().substring(iLength - 4, iLength);
                    LOGGER.warn(String.format("parametro %s='%s'", pair.getKey(), pair.getValue().substring(0, 4) + "****" + sUltimosDigitos));
                }
            } else if (!pair.getValue().equals("")) {
                LOGGER.info(String.format("parametro %s='%s'", pair.getKey(), pair.getValue()));
            }
        }

        // The enum code is stored only when the caller has not already set CODIGO_TRANSACAO and
        // the type is known.
        if (transactionType != null && getParameter(ParameterType.CODIGO_TRANSACAO) == null) {
            setParameter(ParameterType.CODIGO_TRANSACAO, String.valueOf(transactionType.getValue()));
        }

        // An unknown int code from the deprecated overload arrives here as null. The method sets
        // response code "11" and an error message in params and returns 11.
        if (transactionType == null) {
            setParameter(ParameterType.CODIGO_RESPOSTA, String.format(Locale.getDefault(), "%02d", 11));
            setParameter(ParameterType.MENSAGEM_ERRO, "TRANSACAO INVALIDA");
            LOGGER.error("nao foi possivel identificar o codigo da transacao");
            return 11;
        }

        // Stops before any terminal prompt is shown or provider is built when SmartUtil rejects
        // this build for the device, using the same 11 and "11" response convention.
        if (!SmartUtil.CheckCompatibleBuildInUse()) {
            displayErro("Build invalido para este terminal!");
            setParameter(ParameterType.CODIGO_RESPOSTA, String.format(Locale.getDefault(), "%02d", 11));
            setParameter(ParameterType.MENSAGEM_ERRO, "BUILD INCOMPATIVEL PARA ESTE TERMINAL");
            LOGGER.error("Terminal incompativel para o build do SDK utilizado");
            return 11;
        }

        displayTerminal("Iniciando transacao. Aguarde...");
        CConfig config = new CConfig(context);

        // Reads ENVIRONMENT from CConfig. Only the SANDBOX name triggers the long on-screen
        // warning.
        String environment = config.getString(ParameterType.ENVIRONMENT.getValue(), "");
        if (com.belrelia.dtefmobile.sdk.Environment.SANDBOX.name().equals(environment)) {
            LOGGER.info("transacao em ambiente homologacao");
            if (activity != null) {
                // Toast must be shown on the UI thread, so it is posted through runOnUiThread
                // while the stored activity serves as the Toast context.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(activity, "Transação em ambiente de homologação", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                LOGGER.error("[executeTransactionX] activity null");
            }
        }
        LOGGER.debug("[executeTransactionX] context=" + context);

        defineParametrosConfiguracao(config);

        // A missing value becomes twelve zeros. After padding to 12, any value longer than 12
        // characters is rejected.
        String sValorTransacao = getParameter(ParameterType.VALOR_TRANSACAO, "000000000000");
        sValorTransacao = padLeftZeros(sValorTransacao, 12);
        // Set before the length check, so TRANSACAO_EM_ANDAMENTO holds the code even when the
        // value is rejected below.
        setParameter(ParameterType.TRANSACAO_EM_ANDAMENTO, String.format(Locale.getDefault(), "%d", transactionType.getValue()));
        // Padding never shortens the text. For example, a 13-digit value stays 13 long and returns
        // 11 with "VALOR INVALIDO".
        if (sValorTransacao.length() > 12) {
            setParameter(ParameterType.CODIGO_RESPOSTA, String.format(Locale.getDefault(), "%02d", 11));
            setParameter(ParameterType.MENSAGEM_ERRO, "VALOR INVALIDO");
            return 11;
        }

        configuration = ConfigurationLoader.get();
        // Counted before the provider initializes, so a failed initialization still uses up the
        // first-call MAC clearing below.
        iNumeroInstancias++;
        Log.d("CDTEFMobile", "[executeTransactionX] iNumeroInstancias=" + iNumeroInstancias);

        if (iNumeroInstancias == 1) {
            config.putString("PinPadMAC", "");
        }

        // The provider is built after the parameters are copied into CConfig, so initialize can
        // see them.
        iRes = inicializaTEF(promptX, configuration);
        if (iRes != 0) {
            LOGGER.error("[executeTransactionX] falhou na initialize (iRes = " + iRes + ")");
            return 11;
        }

        if (configuration.isPinpadEnabled()) {
            LOGGER.debug("[executeTransactionX] sPinpadAtivo=[true]");
        } else {
            LOGGER.debug("[executeTransactionX] sPinpadAtivo=[false]");
        }

        LOGGER.info(String.format("processa transacao: tipo=%s, valor=%s, tipoServidor=%s", transactionType, sValorTransacao, transactionProvider.getType().name()));

        // Device info is added only when the constructor captured a non-empty JSON string.
        if (!jsonTerminalInfo.isEmpty()) {
            setParameter(ParameterType.INFO_DISPOSITIVO, jsonTerminalInfo);
        }

        // The padded 12-character value is passed along. The provider fills NSU, response code and
        // the other results into params.
        iRes = transactionProvider.executeTransactionX(config, transactionType, sValorTransacao);

        String sNSU = getParameter(ParameterType.NSU);
        String sCodResp = getParameter(ParameterType.CODIGO_RESPOSTA);

        // Only the log level depends on the result. The same value is returned either way, with
        // NSU and response code read back from params.
        if (iRes == 0) {
            LOGGER.info(String.format("resposta executeTransactionX: iRes=%s, nsu=%s, cod_resp='%s'", iRes, sNSU, sCodResp));
        } else {
            LOGGER.error(String.format("resposta executeTransactionX: iRes=%s, nsu=%s, cod_resp='%s'", iRes, sNSU, sCodResp));
        }

        return iRes;
    }

    @Deprecated
    public int executeTransactionX(int transactionCode, CDTEFMobilePromptX promptX) {
            // Unknown ints become a null TransactionType, which the enum overload rejects with 11.
            return executeTransactionX(TransactionType.fromInt(transactionCode), promptX);
    }

    public void setPromptX(CDTEFMobilePromptX instance) {
        promptX = instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    //
    // confirmar transacao
    //
    public int confirmTransaction(int iNSU) {
        int iRes;

        LOGGER.info("solicitacao confirmTransaction: nsu=" + iNSU);
        // Like undo and finalize, confirmation reloads the configuration and builds a new provider
        // before acting. The NSU is only zero-padded to six digits for the debug log.
        configuration = ConfigurationLoader.get();
        LOGGER.debug("[confirmTransaction] sNSU=[" + String.format(Locale.getDefault(), "%06d", iNSU) + "]");
        LOGGER.debug("[confirmTransaction] context=" + context);

        // If initialization fails, its nonzero result is returned and the provider is not asked to
        // confirm.
        iRes = inicializaTEF(promptX, configuration);
        if (iRes == 0) {
            iRes = transactionProvider.confirmTransaction(iNSU);
            LOGGER.info("resposta confirmTransaction: iRes=" + iRes);
        } else {
            LOGGER.error("resposta confirmTransaction: iRes=" + iRes);
        }

        return iRes;
    }

    //
    // undoTransaction
    //
    public int undoTransaction(int iNSU) {
        int iRes;

        LOGGER.info("solicitacao undoTransaction: nsu=" + iNSU);
        LOGGER.debug("[undoTransaction] sNSU=[" + String.format(Locale.getDefault(), "%06d", iNSU) + "]");

        configuration = ConfigurationLoader.get();

        // Same order as confirmTransaction: rebuild the provider, then undo only if initialize
        // returned 0; otherwise initialize's result is returned.
        iRes = inicializaTEF(promptX, configuration);
        if (iRes == 0) {
            iRes = transactionProvider.undoTransaction(iNSU);
            LOGGER.info("resposta undoTransaction: iRes=" + iRes);
        } else {
            LOGGER.error("resposta undoTransaction: iRes=" + iRes);
        }

        return iRes;
    }

    //
    // FinalizaDTEFMobile
    //
    public int finalizeTransaction() {
        int iRes;

        LOGGER.info("solicitacao finalizeTransaction");
        configuration = ConfigurationLoader.get();

        // Uses the current promptX field, which may be the one left by the previous
        // executeTransaction call.
        iRes = inicializaTEF(promptX, configuration);
        if (iRes == 0) {
            iRes = transactionProvider.finalizeTransaction();
            LOGGER.info("resposta finalizeTransaction: iRes=" + iRes);
        } else {
            LOGGER.error("resposta finalizeTransaction: iRes=" + iRes);
        }

        return iRes;
    }

    //
    // ResumeTransaction
    //
    public int resumeTransaction(String command) {
        int iRes = -1;

        LOGGER.info("resumeTransaction");
        configuration = ConfigurationLoader.get();

        // The command string is not read. The result is initialize's value unless the configured
        // type is CIELO_MOBILE, which returns finalizeTransaction's result.
        iRes = inicializaTEF(promptX, configuration);
        if (iRes == 0) {
            // Fazer o tratamento para os tipos de transacao que precisarem
            if (configuration.getTransactionProviderType() == TransactionProviderType.CIELO_MOBILE) {
                iRes = transactionProvider.finalizeTransaction();
            } else if (configuration.getTransactionProviderType() == TransactionProviderType.DTEF) {
                ((DTefProvider) transactionProvider).resumeTransaction(null);
            }
        }

        return iRes;
    }

    //
    // ResumeTransaction
    //
    public void resumeTransaction(Payment payment) {
        int iRes = -1;

        LOGGER.info("resumeTransaction");
        configuration = ConfigurationLoader.get();

        iRes = inicializaTEF(promptX, configuration);
        if (iRes == 0) {
            // Fazer o tratamento para os tipos de transacao que precisarem
            if (configuration.getTransactionProviderType() == TransactionProviderType.POYNT_REDE && payment != null) {
                PoyntRedeProvider rede = (PoyntRedeProvider) transactionProvider;
                rede.resumeTransaction(payment);
            } else if (configuration.getTransactionProviderType() == TransactionProviderType.DTEF) {
                ((DTefProvider) transactionProvider).resumeTransaction(null);
            }
        }
    }

    //
    // ResumeTransaction
    //
    public int resumeTransaction(Intent intent) {
        int iRes = -1;

        LOGGER.info("resumeTransaction");
        configuration = ConfigurationLoader.get();

        iRes = inicializaTEF(promptX, configuration);
        if (iRes == 0) {
            // Only the GETNET_POSDIGITAL type receives the intent. The DTEF type resumes with
            // null, and the result is initialize's value in every case.
            if (configuration.getTransactionProviderType() == TransactionProviderType.GETNET_POSDIGITAL) {
                GetnetPosDigitalProvider getnetPosDigitalProvider = (GetnetPosDigitalProvider) transactionProvider;
                getnetPosDigitalProvider.resumeTransaction(intent);
            } else if (configuration.getTransactionProviderType() == TransactionProviderType.DTEF) {
                ((DTefProvider) transactionProvider).resumeTransaction(null);
            }
        }

        return iRes;
    }


    //
    // LeInformacoes
    //
    // Ler informacao do pos/POS
    public int readInformation(int iInfo) {
        int iRes;

        // The native read must return 0 before its value is fetched with getParameterC for the
        // same code.
        iRes = LeInformacoes(iInfo);
        if (iRes == 0) {
            // Code 903 stores the value under "GetInfoPINPad"; for any other code the value goes
            // under the empty-string key.
            setParameter((iInfo == 903) ? "GetInfoPINPad" : "", getParameterC(iInfo));
        }

        return iRes;
    }

    //
    // More
    //
    public void beep() {
        LOGGER.info("beep()");
        // Like the other display and input helpers, this logs the call and forwards it to promptX,
        // which must already be set.
        promptX.beep();
    }

    public void Sleep(int iTime) {
        try {
            // Zero or negative times return at once. An interrupt is logged and ends the wait
            // early.
            if (iTime > 0)
                Thread.sleep(iTime);
        } catch (InterruptedException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    // Limpar Display do terminal
    public void limpaDisplayTerminal() {
        LOGGER.info("limpaDisplayTerminal()");
        promptX.limpaDisplayTerminal();
    }

    // Display terminal
    public void displayTerminal(final String sMsg) {
        LOGGER.info(String.format("displayTerminal('%s')", sMsg));
        promptX.displayTerminal(sMsg);
    }

    // Display erro
    public void displayErro(final String sMsg) {
        LOGGER.info(String.format("displayErro('%s')", sMsg));
        promptX.displayErro(sMsg);
    }

    // Apresenta informacoes para o consumidor
    public void displayConsumidor(final String sMsg) {
        LOGGER.info(String.format("displayConsumidor('%s')", sMsg));
        promptX.displayConsumidor(sMsg);
    }

    public void mensagem(final String sMsg) {
        LOGGER.info(String.format("mensagem('%s')", sMsg));
        promptX.mensagem(sMsg);
    }

    private void logMessage(final String sTitulo, final String sMsg) {
        LOGGER.info(String.format(Locale.getDefault(), "logMessage('%s', '%s')", sTitulo, sMsg));
    }

    public int solicitaConfirmacao(final String sMsg) {
        LOGGER.info(String.format("solicitaConfirmacao('%s')", sMsg));
        return promptX.solicitaConfirmacao(sMsg);
    }

    public void mensagemAlerta(final String sMsg) {
        LOGGER.info(String.format("mensagemAlerta('%s')", sMsg));
        promptX.mensagemAlerta(sMsg);
    }

    public CRetorno entraCartao(String sTitulo, String sObserv) {
        // The card-entry helpers log the title and the result code only; the typed text is never
        // logged.
        LOGGER.info(String.format("entraCartao('%s')", sTitulo));
        CRetorno crRet = promptX.entraCartao(sTitulo, sObserv);

        LOGGER.info(String.format(Locale.getDefault(), "entraCartao [%d, '']", crRet.getResultado()));
        return crRet;
    }

    public CRetorno entraCartao(String sTitulo, String sObserv, int iMin, int iMax) {
        LOGGER.info(String.format(Locale.getDefault(), "entraCartao('%s', '', %d, %d)", sTitulo, iMin, iMax));
        CRetorno crRet = promptX.entraCartao(sTitulo, sObserv, iMin, iMax);

        LOGGER.info(String.format(Locale.getDefault(), "entraCartao [%d, '']", crRet.getResultado()));
        return crRet;
    }

    public CRetorno entraDataValidade(String sTitulo, String sObserv) {
        LOGGER.info(String.format("entraDataValidade('%s', '')", sTitulo));
        CRetorno crRet = promptX.entraDataValidade(sTitulo, sObserv);

        LOGGER.info(String.format(Locale.getDefault(), "entraDataValidade [%d, '']", crRet.getResultado()));
        return crRet;
    }

    public CRetorno entraData(String sTitulo, String sDataInicial) {
        LOGGER.info(String.format("entraData('%s', '%s')", sTitulo, sDataInicial));
        CRetorno crRet = promptX.entraData(sTitulo, sDataInicial);

        LOGGER.info(String.format(Locale.getDefault(), "entraData [%d, '%s']", crRet.getResultado(), crRet.getStringRetorno()));
        return crRet;
    }

    public CRetorno entraCodigoSeguranca(String sTitulo, String sObserv, int iTamanhoMax) {
        LOGGER.info(String.format(Locale.getDefault(), "entraCodigoSeguranca('%s', '', %d)", sTitulo, iTamanhoMax));
        CRetorno crRet = promptX.entraCodigoSeguranca(sTitulo, sObserv, iTamanhoMax);

        LOGGER.info(String.format(Locale.getDefault(), "entraCodigoSeguranca [%d, '']", crRet.getResultado()));
        return crRet;
    }

    public CRetorno selecionaOpcao(String sTitulo, String sMsn, int iNumRegs) {
        LOGGER.info(String.format(Locale.getDefault(), "selecionaOpcao('%s', '%s', %d)", sTitulo, sMsn, iNumRegs));

        // The flag brackets the prompt, so operacaoCancelada reports not cancelled while the user
        // is choosing.
        bExecutandoCallback = true;
        CRetorno crRet = promptX.selecionaOpcao(sTitulo, sMsn, iNumRegs);
        bExecutandoCallback = false;

        LOGGER.info(String.format(Locale.getDefault(), "selecionaOpcao [%d, '%s']", crRet.getResultado(), crRet.getStringRetorno()));
        return crRet;
    }

    public CRetorno selecionaOpcaoEx(String sTitulo, String sMsn, int iNumRegs, String sOpcoes) {
        LOGGER.info(String.format(Locale.getDefault(), "selecionaOpcaoEx('%s', '%s', %d, '%s')", sTitulo, sMsn, iNumRegs, sOpcoes));

        bExecutandoCallback = true;
        CRetorno crRet = promptX.selecionaOpcaoEx(sTitulo, sMsn, iNumRegs, sOpcoes);
        bExecutandoCallback = false;

        LOGGER.info(String.format(Locale.getDefault(), "selecionaOpcaoEx [%d, '%s']", crRet.getResultado(), crRet.getStringRetorno()));
        return crRet;
    }

    public CRetorno entraValor(String sTitulo, String sMsgDigite, String sPadrao, String sEcho) {
        LOGGER.info(String.format("entraValor('%s', '%s', '%s', '%s')", sTitulo, sMsgDigite, sPadrao, sEcho));
        CRetorno crRet = promptX.entraValor(sTitulo, sMsgDigite, sPadrao, sEcho);

        LOGGER.info(String.format(Locale.getDefault(), "entraValor [%d, '%s']", crRet.getResultado(), crRet.getStringRetorno()));
        return crRet;
    }

    public CRetorno entraValorEx(String sTitulo, String sMsgDigite, String sPadrao, String sEcho, String sValorFormatar) {
        LOGGER.info(String.format("entraValorEx('%s', '%s', '%s', '%s', '%s')", sTitulo, sMsgDigite, sPadrao, sEcho, sValorFormatar));
        CRetorno crRet = promptX.entraValorEx(sTitulo, sMsgDigite, sPadrao, sEcho, sValorFormatar);

        LOGGER.info(String.format(Locale.getDefault(), "entraValorEx [%d, '%s']", crRet.getResultado(), crRet.getStringRetorno()));
        return crRet;
    }

    public CRetorno entraNumero(String sTitulo, String sMsgDigite, String sPadrao, String sEcho, int iTamMin, int iTamMax, int iFlags) {
        LOGGER.info(String.format(Locale.getDefault(), "entraNumero('%s', '%s', '%s', '%s', %d, %d, %d)", sTitulo, sMsgDigite, sPadrao, sEcho, iTamMin, iTamMax, iFlags));
        CRetorno crRet = promptX.entraNumero(sTitulo, sMsgDigite, sPadrao, sEcho, iTamMin, iTamMax, iFlags);

        LOGGER.info(String.format(Locale.getDefault(), "entraNumero [%d, '%s']", crRet.getResultado(), crRet.getStringRetorno()));
        return crRet;
    }

    public CRetorno entraString(String sTitulo, int iMsgDigite, String sPadrao, int iTamanhoMin, int iTamanhoMax, int iMascaraCodigo) {
        LOGGER.info(String.format(Locale.getDefault(), "entraString('%s', %d, '', %d, %d, %d)", sTitulo, iMsgDigite, iTamanhoMin, iTamanhoMax, iMascaraCodigo));
        CRetorno crRet = promptX.entraString(sTitulo, iMsgDigite, sPadrao, iTamanhoMin, iTamanhoMax, iMascaraCodigo);

        // A mask code of 1 hides both the result code and the typed text from the log; other codes
        // log both.
        if (iMascaraCodigo == 1)
            LOGGER.info("entraString []");
        else
            LOGGER.info(String.format(Locale.getDefault(), "entraString [%d, '%s']", crRet.getResultado(), crRet.getStringRetorno()));

        return crRet;
    }

    public CRetorno entraMascara(boolean boCapturaTeclado, int iTamanhoMin, int iTamanhoMax, int iTimeout, boolean boOffsetX, String sMsgDigite, String sMsg2Linha, String sOpcoes, boolean boConfirmacao) {
        LOGGER.info(String.format(Locale.getDefault(), "entraMascara('%s')", sMsgDigite));
        CRetorno crRet = promptX.entraMascara(boCapturaTeclado, iTamanhoMin, iTamanhoMax, iTimeout, boOffsetX, sMsgDigite, sMsg2Linha, sOpcoes, boConfirmacao);

        LOGGER.info(String.format(Locale.getDefault(), "entraMascara [%d, '%s']", crRet.getResultado(), crRet.getStringRetorno()));
        return crRet;
    }

    // Operacao cancelada
    public int operacaoCancelada() {
        // While a selection prompt is open this returns OPERACAO_NAO_CANCELADA without asking
        // promptX, which keeps the HTTPS watcher waiting.
        if (bExecutandoCallback) {
            Log.d("operacaoCancelada", "bExecutandoCallback!!!");
            return OPERACAO_NAO_CANCELADA;
        }

        return promptX.operacaoCancelada();
    }

    // Operacao cancelada
    public int setaOperacaoCancelada(boolean boCancelado) {
        return promptX.setaOperacaoCancelada(boCancelado);
    }

    // Apresenta informacoes para o consumidor
    public void displayQRCode(String sTitulo, byte[] bCodigo, int iTam, String sMsn) {
        // Bytes are decoded as UTF-8 and cut to iTam characters. For example, a 10-character code
        // with iTam 6 shows only its first 6 characters. The code text itself is kept out of the
        // log.
        final String sCodBarras = new String(bCodigo, StandardCharsets.UTF_8);
        final String sCodBarrasOverflow;
        if (sCodBarras.length() > iTam) {
            sCodBarrasOverflow = sCodBarras.substring(0, iTam);
        } else {
            sCodBarrasOverflow = sCodBarras;
        }
        LOGGER.info(String.format(Locale.getDefault(), "displayQRCode('%s', '', %d, '%s')", sTitulo, iTam, sMsn));
        promptX.displayQRCode(sTitulo, sCodBarrasOverflow, sMsn);
    }

    public void setaInfoTransacaoCorrente(int iRegID, String sValor) {
        LOGGER.info(String.format(Locale.getDefault(), "setaInfoTransacaoCorrente('%d', '%s')", iRegID, sValor));

        // A failure in the prompt is logged and swallowed, so the caller continues as if the value
        // were set.
        try {
            promptX.setaInfoTransacaoCorrente(iRegID, sValor);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    private boolean saveBitmap(String sStrQrCode, byte[] bConteudo, int iImageIndex) {
        String sConteudo = new String(bConteudo, StandardCharsets.UTF_8);
        Bitmap bmQrCode = null;

        try {
            // Encodes the text as a 200 by 200 bitmap. An encoding failure is rethrown unchecked,
            // so the method never returns false.
            bmQrCode = BitmapUtils.textToBitmapEncode(sConteudo, 200, 200);
        } catch (WriterException e) {
            throw new RuntimeException(e);
        }

        CConfig config = new CConfig(context);
        // Stored in CConfig under the key sStrQrCode; iImageIndex is not read.
        config.saveBitmap(sStrQrCode, bmQrCode);

        return true;
    }

    public String entraDados(final int iOperacao) {
        return promptX.entraDados(iOperacao);
    }

    public void setPINText(String sAsteriscosPIN) {
        // Acts only on models detected by SmartUtil. The broadcast action picks one of two
        // keyboard activities, and the masked PIN travels in the "s_pin" extra.
        if (SmartUtil.isPOSAlvonia() || SmartUtil.isPOSPositivo()) {

            if (activity != null) {
                String sAcaoBroadcast = "ActivityKeyboardAlvonia_AcUpdt";
                if (SmartUtil.isPOSPositivo())
                    sAcaoBroadcast = "ActivityKeyboardPositivo_AcUpdt";
                Intent it = new Intent(sAcaoBroadcast);
                it.putExtra("s_pin", sAsteriscosPIN);

                activity.sendBroadcast(it);
            } else {
                LOGGER.error("[setPINText] activity null");
            }
        }
    }

    /**
     * Blocks the calling thread, with no timeout, until the keyboard activity marks
     * CkeyMapButtonSwap as done. The method then returns that singleton's button map, or null when
     * no activity is set.
     */
    public CKeyMapButtons solicitaPinCartao() {

        if (activity != null) {
            Intent it;
            if (SmartUtil.isPOSPositivo()) {
                it = new Intent(activity, ActivityKeyboardPositivo.class);
            } else {
                it = new Intent(activity, ActivityKeyboardAlvonia.class);
            }

            // NEW_TASK is added so the keyboard screen starts even when the launching context is
            // not in the foreground task.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CkeyMapButtonSwap ck = CkeyMapButtonSwap.getInstance();

            // Status and map are reset before launching, so a result left by an earlier PIN entry
            // cannot end the wait below.
            ck.setStatus(false);
            ck.setCkeyMapButton(null);

            ck.setActivity(activity);
            activity.startActivity(it);

            boolean boStatus = false;
            // Polls every 50 ms and re-fetches the singleton on each pass in case the instance
            // changes.
            while (!boStatus) {
                ck = CkeyMapButtonSwap.getInstance();
                boStatus = ck.getStatus();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
            // A further 50 ms pause follows the status change before the map is read.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                LOGGER.error(e.getMessage(), e);
            }

            return ck.getCkeyMapButton();
        } else {
            LOGGER.error("[solicitaPinCartao] activity null");
        }

        return null;
    }

    public void closePinCartao() {

        if (activity != null) {
            Intent it;
            if (SmartUtil.isPOSPositivo())
                it = new Intent("ActivityKeyboardPositivo_Acfinish");
            else
                it = new Intent("ActivityKeyboardAlvonia_Acfinish");

            // Asks the keyboard activity to close by broadcast, then calls finish on this object
            // itself.
            activity.sendBroadcast(it);

            finish();
        } else {
            LOGGER.error("[closePinCartao] activity null");
        }
    }

    //
    // Privados
    //

    // Bluetooth
    private int connectPPBluetooth(String sEnderecoMac) {
        // Any existing Bluetooth link is dropped and the service is re-initialized with this
        // instance before connecting to the given MAC, so each call starts a new connection.
        if (PinpadBluetoothService.get() != null) {
            PinpadBluetoothService.get().disconnect();
        }
        PinpadBluetoothService.init(this);
        return PinpadBluetoothService.get().connect(sEnderecoMac);
    }

    private void disconnectPPBluetooth() {
        if (PinpadBluetoothService.get() != null) {
            PinpadBluetoothService.get().disconnect();
        }
    }

    private int writePPBluetooth(byte[] bBuffer, int iLen) {
        // Returns -1 when the Bluetooth service was never initialized; the USB helpers below
        // follow the same rule.
        if (PinpadBluetoothService.get() != null) {
            return PinpadBluetoothService.get().write(bBuffer, iLen);
        }
        return -1;
    }

    private int readPPBluetooth(byte[] bBuffer, int iLen) {
        if (PinpadBluetoothService.get() != null) {
            return PinpadBluetoothService.get().read(bBuffer, iLen);
        }
        return -1;
    }

    // Usb
    private int connectPPUsb() {
        // Same pattern as Bluetooth: disconnect any existing USB service, re-initialize it with
        // this instance, then connect.
        if (PinpadAbecsUsbService.get() != null) {
            PinpadAbecsUsbService.get().disconnect();
        }
        PinpadAbecsUsbService.init(this);
        return PinpadAbecsUsbService.get().connect();
    }

    private void disconnectPPUsb() {
        if (PinpadAbecsUsbService.get() != null) {
            PinpadAbecsUsbService.get().disconnect();
        }
    }

    private int writePPUsb(byte[] bBuffer, int iLen) {
        if (PinpadAbecsUsbService.get() != null) {
            return PinpadAbecsUsbService.get().write(bBuffer, iLen);
        }
        return -1;
    }

    private int readPPUsb(byte[] bBuffer, int iLen) {
        if (PinpadAbecsUsbService.get() != null) {
            return PinpadAbecsUsbService.get().read(bBuffer, iLen);
        }
        return -1;
    }

    //
    // Privados Usados do Pinpad
    //

    //Ler Informacoes Gerais
    public int readInfoGerais(int iTipoInfo, byte[] bDados, int iTamanho) {
        int iTamRes = 0;
        String strNumSerie = "";
        byte[] bNumSerie = new byte[512];

        // Type 1 yields the device id and type 2 yields "SMARTPOS" only on smart POS models. Any
        // other type, or type 2 elsewhere, leaves an empty string and returns 0 without copying.
        if (iTipoInfo == 1) {
            strNumSerie = DeviceUtil.getDeviceId(getContext());
        } else if (iTipoInfo == 2) {
            if (SmartUtil.isSmartPOS()) {
                strNumSerie = "SMARTPOS";
            }
        }

        if ((strNumSerie != null) && (strNumSerie.length() > 0))
            bNumSerie = strNumSerie.getBytes();

        iTamRes = strNumSerie.length();

        // The copy is capped at the caller's buffer size. For example, "SMARTPOS" with iTamanho 4
        // copies "SMAR" and returns 4.
        if (iTamRes > iTamanho) {
            iTamRes = iTamanho;
        }

        if (iTamRes > 0) {
            System.arraycopy(bNumSerie, 0, bDados, 0, iTamRes);
        }

        return iTamRes;
    }

    @Deprecated
    public int printPOS(Activity activity, int iTipo, byte[] bDados) {
        LOGGER.debug("print activity=[" + activity + "] iType=[" + iTipo + "]");

        SmartPrintService smartPrintService = SmartPrintService.getInstance();
        // Initializes the shared print service with the stored context on every call and returns
        // -1 when that fails. The activity argument is only logged.
        if (!smartPrintService.init(getContext())) {
            return -1;
        }

        return smartPrintService.print(PrintType.fromInt(iTipo), bDados);
    }

    @Deprecated
    public int printBarcode(Activity activity, int iTipo, byte[] bDados) {
        String strDados = new String(bDados, StandardCharsets.UTF_8);
        LOGGER.debug("activity=[" + activity + "] iType=[" + iTipo + "] bDados=[" + strDados + "]");

        SmartPrintService smartPrintService = SmartPrintService.getInstance();
        if (!smartPrintService.init(getContext())) {
            return -1;
        }

        return smartPrintService.printBarcode(PrintType.fromInt(iTipo), bDados);
    }

    //
    // verificar se conectado
    //

    private boolean isNetworkConnection(Context context, String sNetworkType) {
        boolean conectado = false;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connManager == null) {
            LOGGER.warn("nao foi possivel recuperar status do CONNECTIVITY_SERVICE");
            return conectado;
        }

        // Scans every network entry whose type name matches case-insensitively and requires it to
        // be both available and connected. Breaking on the first match gives true.
        for (NetworkInfo networkInfo : connManager.getAllNetworkInfo()) {
            if (networkInfo.getTypeName().equalsIgnoreCase(sNetworkType)) {
                if (networkInfo.isAvailable() && networkInfo.isConnected()) {
                    conectado = true;
                    break;
                }
            }
        }

        return conectado;
    }

    private boolean isConexaoWiFi(Context context) {
        return isNetworkConnection(context, "WIFI");
    }

    private boolean isConexaoMobile(Context context) {
        return isNetworkConnection(context, "MOBILE");
    }

    public boolean verificaConexaoServidor(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);

        if (wifiManager == null) {
            LOGGER.warn("nao foi possivel recuperar status do WIFI_SERVICE");
            return false;
        }

        // Wi-Fi counts only when it is connected and the server test also passes.
        boolean conectado = isConexaoWiFi(getContext()) && testaConexaoServidor(getContext());
        boolean desliguei = false;
        if (!conectado) {
            // With Wi-Fi on but failing, Wi-Fi is switched off and the thread sleeps 5 s so
            // traffic can move to the mobile network before the retest.
            if (wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(false);
                desliguei = true;

                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }

            // The server is retested only when a mobile connection exists; otherwise the result
            // stays false.
            if (isConexaoMobile(context)) {
                conectado = testaConexaoServidor(context);
            }

            // Wi-Fi is turned back on only if this method turned it off, so a radio the user had
            // disabled stays off.
            if (desliguei) {
                wifiManager.setWifiEnabled(true);
            }

        }

        Log.d("verificaConexaoInternet", "conectado=[" + conectado + "]");

        return conectado;
    }

    private boolean testaConexaoServidor(Context context) {
        displayTerminal("Iniciando teste de comunicação...");

        // Copies the caller's server parameters into CConfig before reading the configuration the
        // test uses.
        defineParametrosConfiguracao(new CConfig(context));

        Configuration configuration = ConfigurationLoader.get();

        // Testar HTTPS
        if (configuration.getServerHost().toUpperCase().contains("HTTPS")) {
            if (configuration.getServerHost().toUpperCase().contains("HTTPS")) {
                // A host containing "HTTPS" in any case is tested by opening a connection with
                // chunked mode and the configured timeout; any negative result means failure.
                int iRes = connectHttp(
                        configuration.getServerHost(),
                        configuration.getTimeoutHost(), 0);
                if (iRes < 0) {
                    return false;
                }

                try {
                    // The connection is held for 2 s before being closed and the test reported as
                    // passed.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    LOGGER.error(e.getMessage(), e);
                }

                disconnectHttp();
                return true;
            }
        } else {
            // Any other non-empty host is tested by the native socket check, where only 0 counts
            // as success; an empty host shows an error and fails.
            if (configuration.getServerHost().length() > 0) {
                // Testar socket
                int iRes = TesteConectividade();

                Log.d("testeComunicacao", "iRes=[" + iRes + "]");

                if (iRes == 0)
                    return true;
            } else {
                displayErro("Servidor não configurado!");
            }
        }

        return false;
    }

    private int connectHttp() {

        int iRes;

        LOGGER.debug("connectHttp");

        // Only validates the configuration and opens nothing. It checks host, then token, then
        // CNPJ, and returns the first failing code.
        if (configuration == null
                || configuration.getServerHost() == null
                || configuration.getServerHost().length() == 0) {
            displayErro("Servidor não configurado!");
            iRes = OPERACAO_CFG_SERVIDOR_NAO_CONFIGURADO;
        } else if (configuration.getTokenHttp() == null || configuration.getTokenHttp().length() == 0) {
            displayErro("Chave HTTPS não configurada!");
            iRes = OPERACAO_CFG_CHAVE_NAO_CONFIGURADA;
        } else {
            iRes = 0;
            if (configuration.getCnpj() == null || configuration.getCnpj().length() == 0) {
                // A missing CNPJ in the configuration is accepted when the native parameter 902
                // supplies one.
                String sCNPJ = getParameterC(902);
                if (sCNPJ == null || sCNPJ.length() == 0) {
                    displayErro("CNPJ da loja não configurada!");
                    iRes = OPERACAO_CFG_CNPJ_NAO_CONFIGURADO;
                }
            }
        }

        LOGGER.debug("connectHttp: " + iRes);
        return iRes;
    }

    private int connectHttp(String sHost, String sTimeOut, int iTamanhoMensagem) {
        int iRes = 0, iTimeOut;

        LOGGER.debug("connectHttp");

        try {
            // The timeout text is read as seconds.
            iTimeOut = Integer.parseInt(sTimeOut);
        } catch(Exception e) {
            Log.e("doInBackground", "Timeout invalido", e);
            iTimeOut = 15000;
        }

        URL url;
        try {
            url = new URL(sHost);
            ctURLHttps = (HttpsURLConnection) url.openConnection();
            // For example, a timeout of "30" gives a 30000 ms read timeout, while the connect
            // timeout stays fixed at 15000 ms.
            ctURLHttps.setReadTimeout(iTimeOut * 1000);
            ctURLHttps.setConnectTimeout(15000);
            ctURLHttps.setRequestMethod("POST");
            ctURLHttps.setDoOutput(true);
            ctURLHttps.setUseCaches(false);
            ctURLHttps.setRequestProperty("Connection", "keep-alive");
            // A known body length uses fixed-length streaming; 0 or less switches to chunked mode
            // with the default chunk size.
            if (iTamanhoMensagem > 0) {
                ctURLHttps.setFixedLengthStreamingMode(iTamanhoMensagem);
            } else
                ctURLHttps.setChunkedStreamingMode(0);

            // Uses a TLSv1.2 context. Passing null key and trust managers makes SSLContext fall
            // back to the platform defaults.
            SSLContext ctx = SSLContext.getInstance("TLSv1.2");
            ctx.init(null, null, new SecureRandom());

            ctURLHttps.setSSLSocketFactory(ctx.getSocketFactory());

            Log.d("connectHttp", "conneting...");
            // Any exception while opening, configuring or connecting becomes -1, and the
            // connection stays in ctURLHttps for sendData.
            ctURLHttps.connect();
            Log.d("connectHttp", "Connected!!!");

        } catch(Exception e) {
            iRes = -1;
            Log.e("connectHttp", "Error in openURLConnecting", e);
            LOGGER.error(e.getMessage(), e);
        }

        LOGGER.debug("connectHttp: " + iRes);
        return iRes;
    }

    private int sendHttp(byte[] bDados, int iTamanhoMensagem, boolean boComResposta, boolean boCancelavel, int iTentativas) {
        int iRes=0;

        LOGGER.debug("sendHttp");

        // Clears the prompt's cancel flag and the abort flag first, so a cancel left by an earlier
        // operation cannot stop this send at once.
        setaOperacaoCancelada(false);
        cancelHttp.set(false);
        iRetornoHttp = -1;
        jsonRetornoHttp = null;
        bAguardandoRetornoHttp = true;

        // Same checks and codes as connectHttp(), repeated here because this method is the one
        // that sends.
        if (configuration == null
                || configuration.getServerHost() == null
                || configuration.getServerHost().length() == 0) {
            displayErro("Servidor não configurado!");
            return OPERACAO_CFG_SERVIDOR_NAO_CONFIGURADO;
        }

        if (configuration.getTokenHttp() == null || configuration.getTokenHttp().length() == 0) {
            displayErro("Chave HTTPS não configurada!");
            return OPERACAO_CFG_CHAVE_NAO_CONFIGURADA;
        }

        if (configuration.getCnpj() == null || configuration.getCnpj().length() == 0) {
            String sCNPJ = getParameterC(902);
            if (sCNPJ == null || sCNPJ.length() == 0) {
                displayErro("CNPJ da loja não configurada!");
                return OPERACAO_CFG_CNPJ_NAO_CONFIGURADO;
            }
        }

        Log.d("sendHttp", "iTamBuffer=" + iTamanhoMensagem);

        // JSON body fields are the HTTP token, a "1"/"0" wait-for-reply flag, the CNPJ, the device
        // serial and the Base64 message.
        JSONObject postData =  new JSONObject();
        try {
            postData.put("Senha", configuration.getTokenHttp());
            if (boComResposta)
                postData.put("AguardaResposta", "1");
            else
                postData.put("AguardaResposta", "0");
            postData.put("CNPJ", configuration.getCnpj());
            postData.put("numeroSerie", DeviceUtil.getDeviceId(getContext()));
            // Base64 with DEFAULT flags, so the encoded text may contain line breaks; it is
            // decoded with the same flags in receiveHttp.
            byte[] buffer = Base64.encode(bDados, Base64.DEFAULT);
            postData.put("Mensagem", new String(buffer, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String sTimeout = configuration.getTimeoutHost();

        // Timeout minimo para QR code (180s) e cancelamento (60s)
        try {
            // Raises short timeouts for two transaction codes: QR code waits at least 180 s and
            // cancellation at least 60 s. For example, "30" becomes "180" for a QR code, but "200"
            // is kept. A non-numeric timeout throws, is logged, and stays unchanged.
            String sCodTransacao = getParameter(ParameterType.CODIGO_TRANSACAO);
            if (sCodTransacao != null && sCodTransacao.equals(String.valueOf(TransactionType.QR_CODE.getValue()))) {
                int iTimeoutQrCode = 180;
                if (sTimeout == null || sTimeout.isEmpty() || Integer.parseInt(sTimeout) < iTimeoutQrCode) {
                    sTimeout = String.valueOf(iTimeoutQrCode);
                }
            } else if (sCodTransacao != null && sCodTransacao.equals(String.valueOf(TransactionType.CANCELAMENTO.getValue()))) {
                int iTimeoutAbort = 60;
                if (sTimeout == null || sTimeout.isEmpty() || Integer.parseInt(sTimeout) < iTimeoutAbort) {
                    sTimeout = String.valueOf(iTimeoutAbort);
                }
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }

        // Up to five connection attempts. The first has no delay; after each failure the wait
        // grows through connectRetryDelay as 500, 1500, 3000 and 5000 ms, about 10 s in total
        // before giving up.
        int iConnectAttempt = 0;
        do {
            if (iRes < 0) {
                // Retentativa com espera crescente para a conexao
                int iConnectAttemptDelay = connectRetryDelay(iConnectAttempt);
                LOGGER.info("Tentativa de conexao falhou.. retentativa = " + iConnectAttempt);
                try {
                    Thread.sleep(iConnectAttemptDelay);
                } catch (InterruptedException e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
            iRes = connectHttp(configuration.getServerHost(), sTimeout, postData.toString().length());
            iConnectAttempt++;
        } while ((iRes < 0) && (iConnectAttempt < 5));

        // After the fifth failure the user sees a network error and the method returns
        // OPERACAO_CONEXAO_FALHOU.
        if ((iRes < 0) && (iConnectAttempt >= 5)) {
            displayErro("ERRO CONEXAO. VERIFIQUE SUA REDE");
            Log.e("doInBackground", "PROBLEMA DE COMUNICACAO");
            return OPERACAO_CONEXAO_FALHOU;
        }

        // Cancelable sends start a watcher that polls the prompt every 200 ms while a reply is
        // awaited.
        if (boCancelavel) {
            // Thread que aborta a comunicacao quando a operacao for cancelada
            new Thread() {
                @Override
                public void run(){
                    while (operacaoCancelada() == OPERACAO_NAO_CANCELADA && bAguardandoRetornoHttp) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            LOGGER.error("erro na thread de abort http");
                        }
                    }

                    // Only a confirmed cancel sets the abort flag. If the reply arrives first, the
                    // loop ends and nothing changes.
                    if (operacaoCancelada() == OPERACAO_CANCELADA) {
                        cancelHttp.set(true);
                    }
                }
            }.start();
        }

        // Retentativa com espera crescente para envio da transacao
        int iRetry;
        // Each pass starts one HttpClient task and waits for it. A pass is repeated while the HTTP
        // status is not 200, the send count is below iTentativas and no cancel happened, so at
        // most iTentativas + 1 sends occur.
        int iSendAttempt = 0;
        do {
            iRetry = 0;
            bAguardandoRetornoHttp = true;
            LOGGER.info("sendData (Attempt: "+iSendAttempt+" - MaxRetries: "+iTentativas+")");
            // The mode string tells the task whether to read and parse a reply; the retry count
            // travels as text.
            if (boComResposta) {
                new HttpClient().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, configuration.getServerHost(), sTimeout, "COM_RESPOSTA", postData.toString(), Integer.toString(iTentativas));
            } else {
                new HttpClient().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, configuration.getServerHost(), sTimeout, "SEM_RESPOSTA", postData.toString(), Integer.toString(iTentativas));
            }

            // Polls every 250 ms until the task clears the waiting flag or the watcher sets
            // cancel. A cancel ends the wait even while the task is still running.
            while (bAguardandoRetornoHttp && !cancelHttp.get()) {
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }

            // Delay before a resend comes from transactionRetryDelay. For example, with
            // iTentativas 2 a failing send waits 250 ms, then 500 ms, then stops after the third
            // send.
            if ((iResSendData != 200) && (iSendAttempt < iTentativas && !cancelHttp.get())) {
                try {
                    int iTransactionDelay = transactionRetryDelay(iSendAttempt);
                    LOGGER.info("sendData (Delay "+iTransactionDelay+")");
                    Thread.sleep(iTransactionDelay);
                } catch (InterruptedException e) {
                    LOGGER.info("sendData (InterruptedException "+e+")");
                }
                // A fresh connection is needed for each resend because the previous one already
                // wrote its body and read a status.
                ctURLHttps.disconnect();
                connectHttp(configuration.getServerHost(), sTimeout, postData.toString().length());
                iRetry = 1;
            }

            iSendAttempt++;
        } while (iRetry != 0);

        LOGGER.info("sendData (iResSendData "+iResSendData+")");

        // Closes the last connection whatever the outcome; the reply, if any, is already in
        // jsonRetornoHttp.
        ctURLHttps.disconnect();

        // A cancel overrides whatever the task wrote into iRetornoHttp.
        if (cancelHttp.get())
            iRetornoHttp = OPERACAO_CANCELADA_HTTPS;

        Log.d("sendHttp", "iRetornoHttp=" + iRetornoHttp);

        LOGGER.debug("sendHttp: " + iRetornoHttp);
        return iRetornoHttp;
    }

    private int receiveHttp(byte[] bDados, int iPos, int iLen) {
        String strMensagem = "", strMensagemBase64 = "";
        int iRetorno = -1, iRes = -1;
        LOGGER.debug("receiveHttp");

        Log.d("receiveHttp", "inicio");

        // A missing field makes the remaining reads skip. statusProtocolo then stays -1 and the
        // method returns -1.
        if (jsonRetornoHttp != null) {
            try {
                iRetorno = jsonRetornoHttp.getInt("statusProtocolo");
                strMensagem = jsonRetornoHttp.getString("mensagemProtocolo");
                strMensagemBase64 = jsonRetornoHttp.getString("mensagem");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Only protocol status 0 counts as success; an empty message still returns 0.
        if (iRetorno == 0) {
            iRes = 0;

            if (strMensagemBase64 != null && strMensagemBase64.length() > 0) {
                byte[] decodedString = Base64.decode(strMensagemBase64, Base64.DEFAULT);
                // iPos is 1-based: iPos 1 copies from the first decoded byte, and iLen bytes land
                // at the start of bDados. The result is then the size of bDados.
                System.arraycopy(decodedString, iPos - 1, bDados, 0, iLen);
                iRes = bDados.length;
            }
        } else
            Log.d("receiveHttp", "statusProtocolo=[" + iRetorno + "] mensagemProtocolo=[" + strMensagem + "]");

        Log.d("receiveHttp", "iRes=" + iRes);

        LOGGER.debug("receiveHttp: " + iRes);
        return iRes;
    }

    private void disconnectHttp() {
        LOGGER.debug("disconnectHttp");

        Log.d("disconnectHttp", "inicio");
        // Safe to call twice, because the reference is cleared after disconnecting, and the stored
        // reply is always dropped.
        if (ctURLHttps != null) {
            ctURLHttps.disconnect();
            ctURLHttps = null;

            Log.d("disconnectHttp", "fim");
        }

        jsonRetornoHttp = null;

        LOGGER.debug("disconnectHttp ok");
    }

    private String sendData (String sHost, int iTimeOut, byte[] bDados, int iTamDados, boolean bComRetorno, int iTentativas) {
        String sData = "";

        // Reset first so a write failure leaves -1, which sendHttp treats as a failed send.
        iResSendData = -1;

        try {
            //Send request
            DataOutputStream wr = new DataOutputStream(ctURLHttps.getOutputStream());
            // Writes exactly iTamDados bytes and closes the stream; getResponseCode then blocks
            // until the server answers or the read timeout ends.
            wr.write(bDados, 0, iTamDados);
            wr.flush();
            wr.close();

            //Get Response
            iResSendData = ctURLHttps.getResponseCode();
            Log.d("ByPostMethod", "getResponseCode = [" + iResSendData + "]");
            LOGGER.debug("sendData (getResponseCode = [" + iResSendData + "])");
            // The body is read only for status 200 when a reply is wanted; in every other case the
            // result is an empty string.
            if (iResSendData == HttpURLConnection.HTTP_OK && bComRetorno) {
                InputStream inputStream = ctURLHttps.getInputStream();
                sData = ConvertStreamToString(inputStream);
                inputStream.close();
            }
        }
        catch(Exception e) {
            // An exception is only logged; the caller sees an empty string and whatever status was
            // reached.
            Log.e("ByPostMethod", "Error in PostData = [" + e.toString() + "]");
        }

        return sData;
    }

    private String ConvertStreamToString(InputStream inputStream) {
        InputStreamReader isr = new InputStreamReader(inputStream);
        BufferedReader reader = new BufferedReader(isr);
        StringBuilder sb = new StringBuilder();
        String line;

        try {
            // Lines are joined without their line breaks, which is enough for a single JSON
            // document.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        }
        catch(Exception e) {
            Log.e("ConvertStreamToString", "Error in ConvertStreamToString", e);
        }
        finally {
            // The stream is closed here even though sendData closes it again after return.
            try {
                inputStream.close();
            }
            catch(Exception e) {
                Log.e("ConvertStreamToString", "Error in ConvertStreamToString", e);
            }
        }

        return sb.toString();
    }

    private void print_https_cert(HttpsURLConnection con) {
        // Prints the response code, cipher suite and certificate details of an open connection;
        // local certificates go to LOGGER and server certificates to standard output.
        if(con!=null) {
            try {
                LOGGER.debug("Response Code : " + con.getResponseCode());
                LOGGER.debug("Cipher Suite : " + con.getCipherSuite());
                LOGGER.debug("\n");

                Certificate[] localCerts = con.getLocalCertificates();
                if ((localCerts != null) && (localCerts.length > 0)) {
                    for(Certificate cert : localCerts) {
                        LOGGER.debug("Local Cert Type : " + cert.getType());
                        LOGGER.debug("Local Cert Hash Code : " + cert.hashCode());
                        LOGGER.debug("Local Cert Public Key Algorithm : " + cert.getPublicKey().getAlgorithm());
                        LOGGER.debug("Local Cert Public Key Format : " + cert.getPublicKey().getFormat());
                        LOGGER.debug("\n");
                    }
                }

                Certificate[] serverCerts = con.getServerCertificates();
                if ((serverCerts != null) && (serverCerts.length > 0)) {
                    for (Certificate cert : serverCerts) {
                        System.out.println("Server Cert Type: " + cert.getType());
                        System.out.println("Server Cert Hash Code: " + cert.hashCode());
                        System.out.println("Server Cert Public Key Algorithm: " + cert.getPublicKey().getAlgorithm());
                        System.out.println("Server Cert Public Key Format: " + cert.getPublicKey().getFormat());

                        // Subject and issuer names are printed only for X.509 certificates.
                        if (cert instanceof X509Certificate) {
                            X509Certificate xcert = (X509Certificate) cert;
                            Principal pp = xcert.getSubjectDN();
                            System.out.println("Certificate Subject DN: " + pp.getName());
                            pp = xcert.getIssuerDN();
                            System.out.println("Certificate IssuerDn: " + pp.getName());
                        }
                        System.out.println("\n");
                    }
                }

            } catch(IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Socket reachability test in the native library; testaConexaoServidor treats 0 as reachable.
     */
    public native int TesteConectividade();

    // Funcoes para usb pinpad
    private PinpadUsbService getPinpadUsbService() {
        // Each helper below asks PinpadUsbService for its instance with this object and does not
        // cache the result.
        return PinpadUsbService.getInstance(this);
    }

    private boolean haveUsbPinpadPlugged() {
        return getPinpadUsbService().haveUsbPinpadPlugged();
    }

    private CPinpadUsb getPinpadUsbPlugged() {
        return getPinpadUsbService().getPinpadUsbPlugged();
    }

    public CPinpadUsb getObjectPinpadUsbPlugged() {
        return cPinpadUsb;
    }

    public boolean shouldUsePinpadUsb() {
        // True only on models SmartUtil lists as having a USB pinpad and only when one is plugged
        // in.
        return SmartUtil.isModelWithUsbPinpad() && haveUsbPinpadPlugged();
    }

    // Estabelecer se usara ou nao o uso de USB pinpad
    public boolean shouldUsePinpadUsbProtocolAbecs() {
        boolean bUsarUSB = false;

        // Stores the plugged device in cPinpadUsb as a side effect, for later use through
        // getObjectPinpadUsbPlugged.
        cPinpadUsb = getPinpadUsbPlugged();
        // Devices with the vendor constant in CPinpadUsb qualify only with the matching product
        // constant. Other devices qualify on USB-pinpad models when both ids are nonzero.
        if (cPinpadUsb.getVendorId() == CPinpadUsb.PAX_VENDOR_ID) {
            if (cPinpadUsb.getProductId() == CPinpadUsb.PAX_PRODUCT_ID)
                bUsarUSB = true;
        } else {
            if (SmartUtil.isModelWithUsbPinpad()) {
                if ((cPinpadUsb.getVendorId() != 0) && (cPinpadUsb.getProductId() != 0)) {
                    bUsarUSB = true;
                }
            }
        }
        return bUsarUSB;
    }

    // USANDO PINPAD USB
    protected void setPinpadCommand(String sCmd) {
        // Printed and stored only; getPinpadCommand returns the last value set.
        System.out.println("setPinpadCommand = " + sCmd);

        sPinpadCommandRunning = sCmd;
    }

    public String getPinpadCommand() {
        System.out.println("getPinpadCommand = " + sPinpadCommandRunning);

        return sPinpadCommandRunning;
    }

    /**
     * Function to set retry according to the attempt count
     *
     * @param attempt
     * @return attempt delay
     */
    private int connectRetryDelay(int attempt) {
        // Delay in ms before connection retry number attempt: 0 and 1 give 500, 2 gives 1500, 3
        // gives 3000, 4 gives 5000 and anything else gives 1000. sendHttp first asks with 1.
        switch (attempt) {
            case 0:
            case 1:
                return 500;
            case 2:
                return 1500;
            case 3:
                return 3000;
            case 4:
                return 5000;
            default:
                return 1000;
        }
    }

    /**
     * Function to set retry according to the attempt count
     *
     * @param attempt
     * @return attempt delay
     */
    private int transactionRetryDelay(int attempt) {
        // Delay in ms after send attempt number attempt: 0 gives 250, 1 gives 500, 2 gives 1500, 3
        // gives 3000 and anything higher falls back to 1000.
        switch (attempt) {
            case 0:
                return 250;
            case 1:
                return 500;
            case 2:
                return 1500;
            case 3:
                return 3000;
            default:
                return 1000;
        }
    }

    /**
     * Native entry points from the library loaded in the static initializer. InitFuncoesPinpad is
     * reached through InicializaFuncoesPinpad, and LeInformacoes through readInformation.
     */
    public native void InitDTEFMobile(Context ctx, Object callback);

    public native void InitFuncoesPinpad(Context ctx, Object promptX);

    public native void ReleaseDTEFMobile();

    public native void ReleaseFuncoesPinpad();

    public native int LeInformacoes(int iInfo);

    public native int ConfirmaCartao(final String sData);

    public native int DesfazCartao(final String sData);

    public native int FinalizaTransacao(int iStatus);

    public native int ExecutaTransacaoEspecial(int iTipoTransacao, final String sData);

    public native int ExecutaTransacao(int iTipoTransacao, final String sValor, final String sCupom, final String sData);

    /**
     * Reads a native value by code. The code 902 serves as the CNPJ fallback, and readInformation
     * reads the code it was asked for.
     */
    public native String getParameterC(int iTipoRetorno);

    public native void setParameterC(int iTipoEntrada, String sData, int iTamanho);

    public native int ExecutaColetaSenha(int iFlag, String sCodigoAplicacao, int iTAMmensagem);

    public native int TransacaoCartaoTeste();

    public native int ResetUsbFromDevice(int iVendorId, int iProductId);

    public native int ResetUsbFromDeviceHandle(int iResetDevice);

    /**
     * One task per send attempt. It posts the body through sendData, parses the reply into
     * jsonRetornoHttp, sets iRetornoHttp and finally clears bAguardandoRetornoHttp, which releases
     * sendHttp's wait loop.
     */
    private class HttpClient  extends AsyncTask<String, Void, String>{
        protected void onPreExecute(){
            super.onPreExecute();
            Log.d("HttpClientAsyncTask", "Iniciando comunicacao http...");
        }

        /**
         * The parameters arrive in the order host, timeout in seconds, reply mode, body and retry
         * count.
         */
        protected String doInBackground(String... sParams) {
            String sHost = sParams[0];
            String sResult = "", m_Response = "";
            String sComRetorno = sParams[2];
            boolean boRetorno = (sComRetorno.equals("COM_RESPOSTA")) ? true:false;
            int iTimeOut;

            try {
                iTimeOut = Integer.parseInt(sParams[1]);
            } catch(Exception e) {
                Log.e("HttpClientAsyncTask", "Timeout invalido", e);
                iTimeOut = 15000;
            }

            Log.d("HttpClientAsyncTask", "URL: " + sHost);

            LOGGER.info("solicitacao dtef");

            byte[] postData = sParams[3].getBytes();

            int iNumberOfRetries = Integer.parseInt(sParams[4]);

            // Uses the connection sendHttp opened just before; the host and timeout here are only
            // for logging and parsing.
            sResult = sendData(sHost, iTimeOut, postData, postData.length, boRetorno, iNumberOfRetries);
            if (boRetorno) {
                if (!"".equals(sResult)) {
                    try {
                        // Any reply that parses as JSON counts as a response. A nonzero protocol
                        // status only sets the message shown on screen.
                        jsonRetornoHttp = new JSONObject(sResult);
                        int iStatus = jsonRetornoHttp.getInt("statusProtocolo");
                        if (iStatus != 0) {
                            // Recebeu erro
                            m_Response = jsonRetornoHttp.getString("mensagemProtocolo");
                            Log.e("HttpClientAsyncTask", m_Response);
                        }

                        // Stays 0 even when statusProtocolo is not 0, because receiveHttp checks
                        // that status itself.
                        iRetornoHttp = 0;
                    } catch(Exception e) {
                        m_Response = "JSON INVALIDO";
                        Log.e("HttpClientAsyncTask", m_Response, e);
                        iRetornoHttp = -1;
                    }
                } else {
                    // Codigo de retorno para cancelado pelo usuario
                    if (cancelHttp.get())
                        m_Response = "OPERACAO CANCELADA";
                    else
                        m_Response = "PROBLEMA DE COMUNICACAO";
                    Log.e("HttpClientAsyncTask", m_Response);
                    iRetornoHttp = -1;
                }
            } else {
                // In the no-reply mode success is reported without looking at the HTTP status.
                iRetornoHttp = 0;
            }

            // Cleared last, after all results are written, so sendHttp reads complete values once
            // its wait loop sees the change.
            bAguardandoRetornoHttp = false;

            LOGGER.info(String.format(Locale.getDefault(), "resposta dtef: retorno=%d, mensagem='%s'", iRetornoHttp, m_Response));

            return (m_Response == null) ? "" : m_Response;
        }

        /**
         * Runs on the UI thread after the task ends and shows any error or cancel message through
         * displayTerminal; an empty result shows nothing.
         */
        protected void onPostExecute(String result){
            super.onPostExecute(result);

            Log.d("HttpClientAsyncTask", "Result=[" + result + "]");

            if (result.length() > 0) {
                displayTerminal(result);
            }
        }
    }

}
