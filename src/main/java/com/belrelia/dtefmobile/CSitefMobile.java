/*
 * Runs card and payment transactions through the SiTef interactive client library (CliSiTefI) on
 * Android, using CDTEFMobile as the host that holds parameters, shows dialogs and stores files.
 * The constructor configures one static client, and reconfigures it only when a new SitefConfig
 * differs from the last one applied. ExecutaTransacao calls IniciaProcessoIterativo to start a
 * modality, then ExecutaProcessoIterativo, which loops on continuaFuncaoSiTefInterativo and passes
 * each pending command to ProcessaComando; that method either stores a returned field or answers a
 * prompt through setBuffer. When the loop ends with 0, setCamposRetorno copies the results into
 * host parameters and the sale's date, hour and cupom are saved under the NSU, so
 * ConfirmaTransacao and DesfazTransacao can finish the sale later. Per-transaction values live in
 * instance fields, so calls on one instance must run in that order and one transaction at a time.
 */
package com.belrelia.dtefmobile;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import br.com.softwareexpress.sitef.android.CliSiTefI;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Only the client and the last applied config are static. All other state belongs to the instance
 * and is overwritten by each transaction, which is why a single instance carries one transaction
 * at a time.
 */
public class CSitefMobile {

    /**
     * Created lazily by the first constructor call, using that caller's CDTEFMobile context. Every
     * later instance reuses the same client, even when it passes a different context or activity.
     */
    private static CliSiTefI cliSitef;
    /**
     * Holds the config last passed to configuraIntSiTefInterativoEx. The constructor compares the
     * new config against it with equals, so an equal config skips the costly reconfiguration.
     */
    private static SitefConfig currentSitefConfig;
    /**
     * Modality codes passed as the first argument of iniciaFuncaoSiTefInterativo.
     * getParamsAdicionais and IniciaProcessoIterativo choose their extra parameters and their
     * entry call by comparing against some of these.
     */
    public final int TRANSACAO_GENERICO = 0;
    public final int TRANSACAO_CHEQUE = 1;
    public final int TRANSACAO_DEBITO = 2;
    public final int TRANSACAO_CREDITO = 3;
    public final int TRANSACAO_VOUCHER = 5;
    public final int TRANSACAO_FROTA = 7;
    public final int TRANSACAO_DEBITO_PAGAMENTO_CARNE = 16;
    public final int TRANSACAO_REIMPRESSAO = 112;
    public final int TRANSACAO_CARTEIRA_DIGITAL = 122;
    public final int TRANSACAO_PREAUTORIZACAO = 115;
    public final int TRANSACAO_CANCELAMENTO = 200;
    public final int TRANSACAO_RECARGA_CELULAR = 300;
    public final int TRANSACAO_PAGAMENTO_CONTAS = 310;
    public final int TRANSACAO_SAQUE = 315;
    public final int TRANSACAO_LEITURA_CARTAO = 431;
    public final int TRANSACAO_RENNER_CBR = 650;
    public final int TRANSACAO_PAGAMENTO_COBRANCAS_RENNER = 651;
    public final int TRANSACAO_CONSULTA_PARCELAS = 740;
    public final int TRANSACAO_FECHAMENTO = 999;
    /**
     * First argument of finalizaTransacaoSiTefInterativoEx: CONFIRMA commits the pending sale and
     * DESFAZ reverses it.
     */
    public final int CONFIRMA = 1;
    public final int DESFAZ = 0;
    /**
     * Command codes returned by getProximoComando. ProcessaComando switches on the same values
     * written as literals, so changing a constant here does not change how commands are
     * dispatched.
     */
    private final int CMD_RETORNO_VALOR = 0;
    private final int CMD_MENSAGEM_OPERADOR = 1;
    private final int CMD_MENSAGEM_CLIENTE = 2;
    private final int CMD_MENSAGEM = 3;
    private final int CMD_TITULO_MENU = 4;
    private final int CMD_REMOVE_MENSAGEM_OPERADOR = 11;
    private final int CMD_REMOVE_MENSAGEM_CLIENTE = 12;
    private final int CMD_REMOVE_MENSAGEM = 13;
    private final int CMD_REMOVE_TITULO_MENU = 14;
    private final int CMD_EXIBE_CABECALHO = 15;
    private final int CMD_REMOVE_CABECALHO = 16;
    private final int CMD_CONFIRMA_CANCELA = 20;
    private final int CMD_SELECIONA_MENU = 21;
    private final int CMD_OBTEM_QUALQUER_TECLA = 22;
    private final int CMD_PERGUNTA_SE_INTERROMPE = 23;
    private final int CMD_OBTEM_CAMPO = 30;
    private final int CMD_OBTEM_CHEQUE = 31;
    private final int CMD_OBTEM_VALOR = 34;
    private final int CMD_RENNER = 29;
    private final int CMD_EXIBIR_QR_CODE = 50;
    private final int CMD_REMOVER_QR_CODE = 51;
    private final int CMD_MENSAGEM_QR_CODE = 52;
    /**
     * Field type codes reported by getTipoCampo. ProcessaComando uses them to recognise returned
     * fields and to pick answers for prompts, and getCampo uses them as lookup keys.
     */
    private final int CAMPO_DADOS_CONFIRMACAO = 1;
    private final int CAMPO_TIPO_FINANCIAMENTO = 100;
    private final int CAMPO_ID_CARTEIRA_DIGITAL = 106;
    private final int CAMPO_NOME_CARTEIRA_DIGITAL = 107;
    private final int CAMPO_BANDEIRA_CARTAO_QR_CODE = 108;
    private final int CAMPO_VALOR_APROVADO = 109;
    private final int CAMPO_COMPROVANTE_CLIENTE = 121;
    private final int CAMPO_COMPROVANTE_ESTAB = 122;
    private final int CAMPO_INDICE_CODIGO_REDE = 131;
    private final int CAMPO_INDICE_TIPO_CARTAO = 132;
    private final int CAMPO_NUMERO_CONTROLE = 133;
    private final int CAMPO_NSU_REDE = 134;
    private final int CAMPO_CODIGO_AUTORIZACAO = 135;
    private final int CAMPO_NUMERO_CARTAO = 136;
    private final int CAMPO_VALOR_APROVADO_DESCONTO = 148;
    private final int CAMPO_NOVO_VALOR = 154;
    private final int CAMPO_BANDEIRA_CARTAO = 156;
    private final int CAMPO_DATA_HORA_FISCAL = 105;
    // parcelamento pela loja
    private final int CAMPO_VENDA_PARC_LOJA_HABILITADA = 170;
    private final int CAMPO_VENDA_PARC_LOJA_NUM_MIN_PARC = 171;
    private final int CAMPO_VENDA_PARC_LOJA_NUM_MAX_PARC = 172;
    private final int CAMPO_VENDA_PARC_VALOR_MIN_PARCELA = 173;
    // parcelamento pela administradora
    private final int CAMPO_VENDA_PARC_ADM_HABILITADA = 174;
    private final int CAMPO_VENDA_PARC_ADM_NUM_MIN_PARC = 175;
    private final int CAMPO_VENDA_PARC_ADM_NUM_MAX_PARC = 176;
    private final int CAMPO_CODIGO_SUPERVISOR = 500;
    private final int CAMPO_CPF_CLIENTE = 502;
    private final int CAMPO_CNPJ_CLIENTE = 503;
    private final int CAMPO_NUMERO_PARCELAS = 505;
    private final int CAMPO_DATA_PRE_DATADO = 506;
    private final int CAMPO_NUMERO_CARTAO_DIGITADO = 512;
    private final int CAMPO_DATA_VENCIMENTO = 513;
    private final int CAMPO_CODIGO_SEGURANCA = 514;
    private final int CAMPO_DATA_CANCELAMENTO = 515;
    private final int CAMPO_NSU_CANCELAMENTO = 516;
    private final int CAMPO_PLANO_PAGAMENTO = 519;
    private final int CAMPO_NUMERO_RG = 521;
    private final int CAMPO_NUMERO_TELEFONE = 522;
    private final int CAMPO_NUMERO_DDD = 523;
    private final int CAMPO_TIPO_PRODUTO = 545;
    private final int CAMPO_TIPO_PRODUTO_VOUCHER = 546;
    private final int CAMPO_QR_CODE_ESTAB = 584;
    private final int CAMPO_VALOR_PAGO = 601;
    private final int CAMPO_TIPO_VENDA_RENNER = 910;
    private final int CAMPO_CNPJ_CREDENCIADORA_NFCe = 950;
    private final int CAMPO_BANDEIRA_CARTAO_NFCe = 951;
    private final int CAMPO_NUMERO_AUTORIZACAO_NFCe = 952;
    private final int CAMPO_CODIGO_CREDENCIADORA_NFCe = 953;
    private final int CAMPO_DATA_VALIDADE_CARTAO = 1002;
    private final int CAMPO_ULTIMOS_4_DIGITOS = 1190;
    private final int CAMPO_CODIGO_RESPOSTA = 2010;
    private final int CAMPO_TRILHA_2 = 2025;
    private final int CAMPO_CONEXAO_SITEF_IP = 2400;
    private final int CAMPO_CONEXAO_SITEF_PORTA = 2401;
    private final int CAMPO_CONEXAO_CONECTA = 2402;
    private final int CAMPO_CONEXAO_DESCONECTA = 2403;
    private final int CAMPO_CONEXAO_ENVIA_RECEBE = 2404;
    private final int CAMPO_VDDC_PAN = 2041;
    private final int CAMPO_SEMENTE_HASH = 2602;
    private final int CAMPO_MODALIDADE_TRANSACAO = 2603;
    private final int CAMPO_CODIGO_PROCESSAMENTO_CONDUCTOR = 2898;
    private final int CAMPO_NUMERO_CONTRATO_CONDUCTOR = 2899;
    private final int CAMPO_TIPO_PARCELAMENTO = 2903;
    private final int CAMPO_OFERTA_SEGURO = 2904;
    /**
     * Selectors for getComprovante: 0 gives the customer copy, 1 the merchant copy, and any other
     * value gives both joined.
     */
    private final int COMPROVANTE_VIA_CLIENTE = 0;
    private final int COMPROVANTE_VIA_ESTABELECIMENTO = 1;
    private final int COMPROVANTE_VIA_TODOS = 2;
    public final int OPERACAO_CANCELADA = -2;
    public final int ERRO_PINPAD = -43;
    /**
     * Event codes compared against Message.arg1 in ProcessaMsg, which only logs the matching name.
     */
    public final int EVT_INICIA_ATIVACAO_BT = 1;
    public final int EVT_FIM_ATIVACAO_BT = 2;
    public final int EVT_INICIA_AGUARDA_CONEXAO_PP = 3;
    public final int EVT_FIM_AGUARDA_CONEXAO_PP = 4;
    public final int EVT_PP_BT_CONFIGURANDO = 5;
    public final int EVT_PP_BT_CONFIGURADO = 6;
    public final int EVT_PP_BT_DESCONECTADO = 7;
    public final int EVT_INICIO_MODO_DISCOVER_BT = 9;
    public final int EVT_FIM_MODO_DISCOVER_BT = 16;
    public final int EVT_CONTINUA_CADASTRO_PIN_BT = 17;
    public final int EVT_SUCESSO_CADASTRO_PIN_BT = 32;
    public final int EVT_FALHA_CADASTRO_PIN_BT = 33;
    /**
     * Parameter strings sent unchanged to the library as the last argument when a transaction
     * starts; getParamsAdicionais picks one from the modality and the financing type. This class
     * never parses their contents.
     */
    private final String PARAMADIC_SOMENTE_CREDITO_AVISTA = "[10;17;18;19;27;28;29;34;35;36;3923;];";
    private final String PARAMADIC_SOMENTE_CREDITO_PARC_ADM = "[10;16;17;24;26;27;29;34;36;3923;];";
    private final String PARAMADIC_SOMENTE_CREDITO_PARC_LJ = "[10;16;17;24;26;28;29;34;36;3923;];";
    private final String PARAMADIC_CREDITO_DIGITADO_AVISTA = "[10;17;18;19;25;27;28;30;34;35;36;];";
    private final String PARAMADIC_CREDITO_DIGITADO_PARC_ADM = "[10;16;17;24;25;26;27;34;36;];";
    private final String PARAMADIC_CREDITO_DIGITADO_PARC_LJ = "[10;16;17;24;25;26;28;34;36;];";
    private final String PARAMADIC_SOMENTE_DEBITO_AVISTA = "[10;17;18;19;24;25;26;27;28;29;30;31;34;35;36;37;39;42];";
    private final String PARAMADIC_SOMENTE_DEBITO_PARC = "[10;16;17;24;25;26;27;28;29;30;31;34;35;36;42;44;45];";
    private final String PARAMADIC_SOMENTE_DEBITO_PREDATATO = "[10;16;18;19;24;25;26;27;28;29;30;31;34;35;36;42;44;45];";
    private final String PARAMADIC_CARTAO_PRESENTE_SYSDATA = "[29;3297;];";
    private final String PARAMADIC_SOMENTE_PAGAMENTO_COBRANCAS_RENNER = "[10;11;12;13;14;16;3652;17;18;19;20;27;28;30;31;32;33;3160;3161;3162;3163;34;35;36;40;50;56;57;60;61;62;63;];{ExecutaAteLeituraCartao=0}";
    /**
     * Destination network code. getCodigoRedeDestino returns it and getParamRedeDestino wraps it
     * into the brace option appended to credit parameters.
     */
    private final int CARD_PROCESSOR_CONDUCTOR = 236;
    /**
     * pt-BR locale, so amounts are formatted with a comma decimal separator; for example 12.34
     * becomes "12,34".
     */
    private static final Locale LOCALE_BRAZIL = new Locale("pt","BR");
    /**
     * Source of the date and hour stamps that IniciaProcessoIterativo and DesfazTransacao format
     * with fmtData and fmt24h.
     */
    Date dtAgora = new Date();
    SimpleDateFormat fmtData = new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat fmt24h = new SimpleDateFormat("HHmmss");
    SimpleDateFormat fmt12h = new SimpleDateFormat("hhmmss");
    /**
     * Menu title set by command 4 and cleared by command 14; command 21 passes it with the options
     * to selecionaOpcao.
     */
    private String sTituloMenu;
    private String sOpcoesMenu;
    /**
     * Result fields filled by command 0 in ProcessaComando and read back through getCampo,
     * getComprovante, getNSU and getCodigoResposta.
     */
    private String sCodigoResposta;
    private String sViaCliente;
    private String sViaEstabelecimento;
    private String sNumeroControle;
    private String sNSURede;
    private String sCodigoAutorizacao;
    private String sNumeroCartao;
    private String sUltimosDigitosCartao;
    private String sDataValidadeCartao;
    private String sTrilha2;
    private String sDataHoraFiscal;
    private String sCampoBandeiraCartao;
    private String sCampoCNPJCredenciadora;
    private String sCampoBandeiraCartaoNfce;
    private String sCampoNumeroAutorizacao;
    private String sCampoCodigoCredenciadora;
    /**
     * Transaction amount in pt-BR decimal form, for example "12,34", set by
     * IniciaProcessoIterativo. It answers command 34 and field 154 of command 29, and feeds the
     * installment value check in ValidaNumeroParcelas.
     */
    private String sValorTransacao;
    /**
     * Minimum installment value used for store installments; it starts as "100" and is replaced by
     * field 173 when the library sends it, and it is parsed only inside ValidaNumeroParcelas.
     */
    private String sValorMinParcelaLoja = "100";
    private String sCampoValorPago;
    private String sTipoFinanciamento;
    private String sTipoProduto;
    private String sTipoProdutoVoucher;
    private String sNumeroParcelas;
    private String sIdCarteiraDigital;
    private String sNomeCarteiraDigital;
    /**
     * Host object: parameter store, dialogs, messages, QR display and file storage for every step
     * of the transaction.
     */
    private CDTEFMobile objDTEFMobile;
    /**
     * Replaced at each start with the CodigoOperador host parameter and passed to
     * iniciaFuncaoSiTefInterativo.
     */
    private String sCodigoOperador = "";
    private String sNumeroCupom;
    private String sDataTransacao;
    private String sHoraTransacao;
    // atributos do parcelamento (loja e administradora), atualizados pelos campos de retorno do SiTef
    private boolean bVendaParceladaLojaHabilitada = false;
    /**
     * Installment settings that fields 170 to 176 overwrite. IniciaProcessoIterativo does not
     * reset them, so values received in one transaction stay in force for later ones on the same
     * instance. Both flags start false, so installments are refused until the library enables
     * them.
     */
    private boolean bVendaParceladaADMHabilitada = false;
    private int iNumMinParcelasLoja = 1;
    private int iNumMaxParcelasLoja = 99;
    private int iNumMinParcelasADM = 1;
    private int iNumMaxParcelasADM = 99;
    /**
     * Indices from fields 131 and 132, parsed as int and reported by getCampo zero-padded to five
     * digits.
     */
    private int iIndiceCodigoRede = 0;
    private int iIndiceTipoCartao = 0;

    /**
     * Reads every setting from sitefConfig, attaches the activity to the shared client, and builds
     * and sends the configuration only when reconfiguration is needed. Collaborates with
     * LeCliSitefIni, which only reads and logs the CLSIT file.
     */
    public CSitefMobile(CDTEFMobile cdteObj, SitefConfig sitefConfig, Activity activity) {
        String sIPServidor = sitefConfig.getIpServidor();
        int iPortaSitef = sitefConfig.getPortaServidor();
        String sLoja = sitefConfig.getCodigoEmpresa();
        String sTerminal = sitefConfig.getNumeroTerminal();
        Boolean bConfigPinpad = sitefConfig.getConfigPinpadAtivo();
        String sPinPadMac = sitefConfig.getPinPadMac();

        Boolean ssl = sitefConfig.getSsl();
        String provedorSSL = sitefConfig.getProvedorSSL();
        String sslCaminhoCertificado = sitefConfig.getCaminhoCertificado();

        this.objDTEFMobile = cdteObj;

        boolean reconfiguraSitef = false;
        // Reconfiguration runs when there is no client yet, no config has been applied, or
        // SitefConfig.equals says the new config differs. Otherwise the existing configuration is
        // kept even though this is a new instance.
        if (cliSitef == null || currentSitefConfig == null || !currentSitefConfig.equals(sitefConfig)) {
            reconfiguraSitef = true;
        }
        Log.i("CSitefMobile", "Sitef sera reconfigurado? " + reconfiguraSitef);

        if (cliSitef == null) {
            cliSitef = new CliSiTefI(cdteObj.getContext());
        }
        if (activity != null) {
            try {
                System.out.println("Configurando a Activity do Sitef.");
                // setActivity is looked up and invoked by reflection. Any failure there, including
                // the class loader switch below, is caught as Throwable and logged, and
                // construction still goes on.
                Method setActivity = CliSiTefI.class.getDeclaredMethod("setActivity", Activity.class);
                setActivity.invoke(cliSitef, activity);
                System.out.println("Activity do Sitef configurada com sucesso!");

                // Only when Platform.isAPOS() is true and the thread's context loader differs from
                // the activity's loader, the current thread's context class loader is replaced
                // with the activity's.
                if (Platform.isAPOS() && (Thread.currentThread().getContextClassLoader() != activity.getClassLoader())) {
                    Log.i("CSitefMobile", "APOS - Setando ClassLoader de contexto");
                    Thread.currentThread().setContextClassLoader(activity.getClassLoader());
                    Log.i("CSitefMobile", "APOS - ClassLoader de contexto setado");

                }

            } catch (Throwable t) {
                System.err.println("Nao foi possivel configurar a Activity do Sitef: " + t.getMessage());
                t.printStackTrace();
            }
        }

        System.out.println("[CSitefMobile] getVersion: " + cliSitef.getVersion());

        String sParametros;
        String sParametrosAdicionais;
        String separadorParametros = ";";
        // Called before the branch below, but its result does not feed any parameter built here.
        LeCliSitefIni();

        if (reconfiguraSitef) {
            // Builds one bracketed list in which each key=value entry ends with ';'. For example,
            // a smart POS with MAC "X" yields "[TipoPinPad=ANDROID_AUTO;PinPad.MAC=X;]" when SSL
            // is off.
            sParametros = "[";

            // Smart POS takes priority over the Bluetooth pinpad setting, and without either
            // TipoPinPad is sent empty. sPinPadMac must be non-null because length() is called on
            // it, and bConfigPinpad and ssl must be non-null because they are unboxed.
            if (Platform.isSmartPOS()) {
                sParametros += "TipoPinPad=ANDROID_AUTO" + separadorParametros;
                if (sPinPadMac.length() > 0) {
                    sParametros += String.format("PinPad.MAC=%s" + separadorParametros, sPinPadMac);
                }
            } else if (bConfigPinpad) {
                sParametros += "TipoPinPad=ANDROID_BT" + separadorParametros;
                if (sPinPadMac.length() > 0) {
                    sParametros += String.format("PinPad.MAC=%s" + separadorParametros, sPinPadMac);
                }
            } else {
                sParametros += "TipoPinPad=" + separadorParametros;
            }

            if (ssl) {
                // A blank provider falls back to the first provider name. Comparison uses the
                // uppercased value, so case does not matter, and an unrecognised provider adds no
                // communication entries.
                String provedor = StringUtils.isBlank(provedorSSL) ? "GSURF"
                        : provedorSSL.toUpperCase();

                Log.i("CSitefMobile", "Provedor SSL: '" + provedor + "'.");

                if (provedor.equals("GSURF")) {
                    // The certificate password and terminal id come from host parameters; a
                    // missing one is appended as the text "null" by string concatenation.
                    sParametros += "TipoComunicacaoExterna=GSURF.SSL" + separadorParametros +
                            "GSurf.OTP=" + cdteObj.getParameter("SenhaCertificado") + separadorParametros +
                            "TerminalUUID=" + cdteObj.getParameter("IDTerminal") + separadorParametros;

                    // The activation key is added only when the host parameter is non-empty.
                    if (StringUtils.isNotEmpty(cdteObj.getParameter("ChaveAtivacaoCertificado"))) {
                        sParametros += "GSurf.ChaveAtivacao=" + cdteObj.getParameter("ChaveAtivacaoCertificado") + separadorParametros;
                    }
                } else if (provedor.equals("SOFTWARE_EXPRESS")) {
                    sParametros += "TipoComunicacaoExterna=SSL" + separadorParametros;

                    Log.i("CSitefMobile", "Caminho do certificado SSL: '" + sslCaminhoCertificado + "'.");

                    // The CA certificate path is added only when it is not blank; otherwise only
                    // the communication type is set.
                    if (StringUtils.isNotBlank(sslCaminhoCertificado)) {
                        sParametros += "CaminhoCertificadoCA=" + sslCaminhoCertificado + separadorParametros;
                    }
                }
            }
            sParametros += "]";

            // The final configuration string is the pinpad and communication list, followed by a
            // second bracket group with both CNPJs only when both host parameters are non-empty.
            sParametrosAdicionais = sParametros;

            String cnpjEstab = cdteObj.getParameter("CNPJESTAB");
            String cnpjAutomacao = cdteObj.getParameter("CNPJAutomacao");
            if (StringUtils.isNotEmpty(cnpjEstab) && StringUtils.isNotEmpty(cnpjAutomacao)) {
                sParametrosAdicionais += "[ParmsClient=1=" + cnpjEstab + ";2=" + cnpjAutomacao + "]";
            }
            // senha e chave de ativacao do certificado nao vao para o log
            System.out.println("[CSitefMobile] sParametrosAdicionais="
                    + sParametrosAdicionais.replaceAll("(GSurf\\.OTP|GSurf\\.ChaveAtivacao)=[^;\\]]*", "$1=***"));

            // The port is appended only when it is non-zero; for example, host "h" and port 4096
            // give "h:4096", and port 0 sends the address alone.
            String serverPort = sIPServidor;
            if (iPortaSitef != 0) {
                serverPort += ":" + String.format("%d", iPortaSitef);
            }
            System.out.println("[CSitefMobile] Configurando Sitef Interativo com servidor " + serverPort + ", loja " + sLoja + ", terminal " + sTerminal);
            cliSitef.configuraIntSiTefInterativoEx(serverPort, sLoja, sTerminal, sParametrosAdicionais);

            // Recorded only after the configuration call returns, so if that call throws, the next
            // constructor sees the old config and tries again.
            currentSitefConfig = sitefConfig;
        }

        // Every construction registers another shutdown hook, and each hook only prints a line.
        Runtime.getRuntime().addShutdownHook(new shutdownClass());
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        System.out.println("[finalize]");
    }

    /**
     * Never returns null: a missing TipoFinanciamento parameter becomes "". Callers compare the
     * result with "0" to "3" and with "".
     */
    private String ObtemTipoFinanciamento() {
        String iTipoFinanciamento = objDTEFMobile.getParameter("TipoFinanciamento");
        if (iTipoFinanciamento == null) {
            iTipoFinanciamento = "";
        }
        return iTipoFinanciamento;
    }

    /**
     * For example 236 gives "{RedeDestino=236}", which getParamsAdicionais appends after a credit
     * parameter list.
     */
    private String getParamRedeDestino(int codigoRede) {
        return "{RedeDestino=" + codigoRede + "}";
    }

    /**
     * Returns the processor code only when the RedeDestino parameter matches the expected network
     * name, ignoring case. A null host or any other value gives -1.
     */
    private int getCodigoRedeDestino(CDTEFMobile objDTEF) {
        if (objDTEF != null) {
            String redeDestino = objDTEF.getParameter("RedeDestino");
            if (redeDestino != null && redeDestino.equalsIgnoreCase("CONDUCTOR")) {
                return CARD_PROCESSOR_CONDUCTOR;
            }
        }
        return -1;
    }

    /**
     * Selects the parameter string from the modality and the financing type ("0" cash, "1"
     * administrator installments, "2" store installments, "3" post-dated). Modalities not listed,
     * and listed ones with no assignment, return "". For example, credit with "1" and a matching
     * RedeDestino returns the typed-card administrator list followed by "{RedeDestino=236}".
     */
    private String getParamsAdicionais(int iModalidade) {
        String sParametrosAdicionais = "";
        String iTipoFinanciamento = ObtemTipoFinanciamento();
        int codigoRedeDestino;
        boolean isConfiguraCODIGO_PROCESSAMENTO_CONDUCTOR;

        if (iTipoFinanciamento == null) {
            return sParametrosAdicionais;
        }

        // tipos de financiamento: "0" a vista, "1" parcelado administradora, "2" parcelado loja, "3" pre-datado
        switch (iModalidade) {
            // Debit and carnet debit share one mapping: "1" and "2" both use the installment list,
            // and any other value, including "", leaves the result empty.
            case TRANSACAO_DEBITO:
            case TRANSACAO_DEBITO_PAGAMENTO_CARNE:
                if (iTipoFinanciamento.equalsIgnoreCase("0")) {
                    sParametrosAdicionais = PARAMADIC_SOMENTE_DEBITO_AVISTA;
                } else if (iTipoFinanciamento.equalsIgnoreCase("3")) {
                    sParametrosAdicionais = PARAMADIC_SOMENTE_DEBITO_PREDATATO;
                } else if (iTipoFinanciamento.equalsIgnoreCase("1") || iTipoFinanciamento.equalsIgnoreCase("2")) {
                    sParametrosAdicionais = PARAMADIC_SOMENTE_DEBITO_PARC;
                }
                break;
            case TRANSACAO_CREDITO:
                // Only credit looks at the destination network. A match swaps each plain credit
                // list for its typed-card variant plus the network option, and an empty financing
                // type sends "[28]" whatever the network is.
                codigoRedeDestino = getCodigoRedeDestino(objDTEFMobile);
                isConfiguraCODIGO_PROCESSAMENTO_CONDUCTOR = codigoRedeDestino == CARD_PROCESSOR_CONDUCTOR;

                if (iTipoFinanciamento.equalsIgnoreCase("0")) {
                    if (isConfiguraCODIGO_PROCESSAMENTO_CONDUCTOR) {
                        sParametrosAdicionais = PARAMADIC_CREDITO_DIGITADO_AVISTA + getParamRedeDestino(CARD_PROCESSOR_CONDUCTOR);
                    } else {
                        sParametrosAdicionais = PARAMADIC_SOMENTE_CREDITO_AVISTA;
                    }
                } else if (iTipoFinanciamento.equalsIgnoreCase("1")) {
                    if (isConfiguraCODIGO_PROCESSAMENTO_CONDUCTOR) {
                        sParametrosAdicionais = PARAMADIC_CREDITO_DIGITADO_PARC_ADM + getParamRedeDestino(CARD_PROCESSOR_CONDUCTOR);
                    } else {
                        sParametrosAdicionais = PARAMADIC_SOMENTE_CREDITO_PARC_ADM;
                    }
                } else if (iTipoFinanciamento.equalsIgnoreCase("2")) {
                    if (isConfiguraCODIGO_PROCESSAMENTO_CONDUCTOR) {
                        sParametrosAdicionais = PARAMADIC_CREDITO_DIGITADO_PARC_LJ + getParamRedeDestino(CARD_PROCESSOR_CONDUCTOR);
                    } else {
                        sParametrosAdicionais = PARAMADIC_SOMENTE_CREDITO_PARC_LJ;
                    }
                } else if (iTipoFinanciamento.equalsIgnoreCase("")) {
                    sParametrosAdicionais = "[28]";
                }
                break;
            case TRANSACAO_VOUCHER:
                break;
            case TRANSACAO_CHEQUE:
                break;
            case TRANSACAO_REIMPRESSAO:
                break;
            case TRANSACAO_CONSULTA_PARCELAS:
                break;
            case TRANSACAO_PAGAMENTO_CONTAS:
                // This list is the one consumed by correspondenteBancarioSiTefInterativo in
                // IniciaProcessoIterativo.
                sParametrosAdicionais = PARAMADIC_CARTAO_PRESENTE_SYSDATA;
                break;
            case TRANSACAO_LEITURA_CARTAO:
                break;
            case TRANSACAO_PAGAMENTO_COBRANCAS_RENNER:
                sParametrosAdicionais = PARAMADIC_SOMENTE_PAGAMENTO_COBRANCAS_RENNER;
                break;
            case TRANSACAO_CARTEIRA_DIGITAL:
                // Packs three host parameters into one brace block, for example
                // "{DevolveStringQRCode=1;CPFColetado=x;ListaVouchersNaoAceitos=y;}"; a missing
                // parameter is written as "null".
                sParametrosAdicionais = "{DevolveStringQRCode=" + objDTEFMobile.getParameter("DevolveStringQRCode") + ";";
                sParametrosAdicionais += "CPFColetado=" + objDTEFMobile.getParameter("CPFColetado") + ";";
                sParametrosAdicionais += "ListaVouchersNaoAceitos=" + objDTEFMobile.getParameter("ListaVouchersNaoAceitos") + ";";
                sParametrosAdicionais += "}";
                break;
        }

        return sParametrosAdicionais;
    }

    /**
     * Starts one transaction and returns the library code; 10000 means the caller must go on with
     * ExecutaProcessoIterativo. valor is in cents: "1234" becomes 12.34 and is formatted as
     * "12,34". Null or empty is stored unchanged, and a non-numeric value throws
     * NumberFormatException from parseDouble.
     */
    public int IniciaProcessoIterativo(int iModalidade, String valor, String cupom) {
        System.out.println("[IniciaProcessoIterativo] Inicio - Modalidade " + iModalidade);

        String sParametrosAdicionais;
        int iRes;

        if (valor == null || valor.isEmpty()) {
            sValorTransacao = valor;
        } else {
            Double doubleValue = Double.parseDouble(valor) / 100.0;
            sValorTransacao = String.format(LOCALE_BRAZIL, "%.2f", doubleValue);
        }
        System.out.println("[IniciaProcessoIterativo] Valor da transacao formatado: " + sValorTransacao);

        sNumeroCupom = cupom;
        // Only these six result fields are cleared here. The others keep values from an earlier
        // transaction on this instance until the library sends them again.
        sCodigoResposta = sViaCliente = sViaEstabelecimento = sNumeroControle = null;
        sNSURede = sCodigoAutorizacao = null;

        // Cleared so the host never sees confirmation data from an earlier sale.
        // ExecutaProcessoIterativo sets it again only when the loop ends on field 1.
        objDTEFMobile.setParameter("DADOS_CNF", "");

        // These stamps and the cupom are saved to the sale file when the loop ends, because
        // confirmation and undo must send the same values that started the transaction.
        sDataTransacao = fmtData.format(dtAgora);
        sHoraTransacao = fmt24h.format(dtAgora);

        // Computed for every modality but used only by the generic branch below; bill payment and
        // card reading pass their own arguments.
        sParametrosAdicionais = getParamsAdicionais(iModalidade);

        sCodigoOperador = objDTEFMobile.getParameter("CodigoOperador");

        System.out.println("[IniciaProcessoIterativo] Inicio - Operador " + sCodigoOperador);

        // Bill payment uses the banking-correspondent entry with an empty fourth argument. Card
        // reading ignores the computed parameters and sends a fixed card-removal wait option, and
        // every other modality goes through iniciaFuncaoSiTefInterativo.
        if (iModalidade == TRANSACAO_PAGAMENTO_CONTAS) {
            iRes = cliSitef.correspondenteBancarioSiTefInterativo(sNumeroCupom, sDataTransacao, sHoraTransacao, "", sParametrosAdicionais);
        } else {
            if (iModalidade == TRANSACAO_LEITURA_CARTAO) {
                String sParametrosAdicionaisCARREGAMENTO = "{TempoEsperaRemocaoCartao=0}";
                iRes = cliSitef.iniciaFuncaoSiTefInterativo(iModalidade, sValorTransacao, sNumeroCupom, sDataTransacao, sHoraTransacao, sCodigoOperador, sParametrosAdicionaisCARREGAMENTO);
            } else {
                System.out.println("[CSitefMobile] - iniciaFuncaoSiTefInterativo parametrosAdicionais=" + sParametrosAdicionais);
                iRes = cliSitef.iniciaFuncaoSiTefInterativo(iModalidade, sValorTransacao, sNumeroCupom, sDataTransacao, sHoraTransacao, sCodigoOperador, sParametrosAdicionais);
            }
        }
        System.out.println("[IniciaProcessoIterativo] iRes=" + iRes);
        return iRes;
    }

    /**
     * Drives the command loop while the library returns 10000. On each pass the host's cancel flag
     * is mapped to setContinuaNavegacao (-1 aborts, 0 continues) before
     * continuaFuncaoSiTefInterativo runs. A pass that was cancelled but still returns 10000 skips
     * ProcessaComando and simply polls again, and the loop ends on any other code, such as 0 for
     * success.
     */
    public int ExecutaProcessoIterativo() {
        int iRes;

        cliSitef.setBuffer("");	// buffer vazio, nao traz respostas de comandos anteriores
        iRes = 10000;   // 10000: processo iterativo continua
        while (iRes == 10000) {
            int cancelar = objDTEFMobile.operacaoCancelada();
            System.out.println("[ExecutaProcessoIterativo] iOperacaoCancelada=" + cancelar);

            if (cancelar == 1) {
                cliSitef.setContinuaNavegacao(-1);
            } else {
                cliSitef.setContinuaNavegacao(0);
            }

            // chama o proximo comando
            iRes = cliSitef.continuaFuncaoSiTefInterativo();
            // When ProcessaComando returns anything but 10000 (11 for validation errors), the host
            // is marked cancelled and one more continua call with -1 is made; its result replaces
            // iRes and decides whether the loop goes on.
            if (iRes == 10000 && cancelar != 1) {
                iRes = ProcessaComando();

                // The log is masked through bufferParaLog so card data never reaches standard
                // output.
                System.out.println("[ExecutaProcessoIterativo] iCampo=" + cliSitef.getTipoCampo() + "; sBuffer=[" + bufferParaLog(cliSitef.getTipoCampo(), cliSitef.getBuffer()) + "]");

                if (iRes != 10000) {
                    objDTEFMobile.setaOperacaoCancelada(true);
                    cliSitef.setContinuaNavegacao(-1);
                    iRes = cliSitef.continuaFuncaoSiTefInterativo();
                }
                // Skips the completion block, which only applies when the library itself returned
                // 0.
                continue;
            }
            // 0 ends the collection. The buffer and field type are read before setCamposRetorno
            // because they describe the last item the library delivered.
            if (iRes == 0) {
                String sDadosAdic = cliSitef.getBuffer();
                int iCampo = cliSitef.getTipoCampo();
                System.out.println("[ExecutaProcessoIterativo iRes=0] iCampo=" + iCampo + "; sBuffer=[" + bufferParaLog(iCampo, sDadosAdic) + "]");

                // fim da coleta, copia os campos de retorno necessarios
                setCamposRetorno();

                // Field 1 carries the confirmation data, which the host receives as DADOS_CNF.
                if (iCampo == CAMPO_DADOS_CONFIRMACAO) {
                    objDTEFMobile.setParameter("DADOS_CNF", sDadosAdic);
                }

                // The sale file is written only when some receipt exists. The NSU must be numeric
                // for parseInt; "123" gives "dadosVendaSitef_000123.txt", holding a brace-less
                // fragment such as "data":"yyyyMMdd", "hora":"HHmmss", "cupom":"c" that
                // jsonObtemParametro reads back.
                if (getComprovante(COMPROVANTE_VIA_TODOS).length() > 0) {
                    String tmpData = String.format("\"data\":\"%s\", \"hora\":\"%s\", \"cupom\":\"%s\"", sDataTransacao, sHoraTransacao, sNumeroCupom);
                    String nomeArquivoDadosVenda = String.format("dadosVendaSitef_%06d.txt", Integer.parseInt(getNSU()));
                    // salva em arquivo os dados da venda para uso em confirmacao ou desfazimento da transacao mais tarde
                    objDTEFMobile.gravarArquivo(nomeArquivoDadosVenda, tmpData, true);
                }
            }
        }
        System.out.println("[ExecutaProcessoIterativo] iRes=" + iRes);
        return iRes;
    }

    /**
     * Returns "***" for card number, typed card number, track 2, security code, expiry, validity
     * and PAN fields, and the buffer unchanged for every other type. Add new sensitive field types
     * here.
     */
    private String bufferParaLog(int iTipoCampo, String sBuffer) {
        switch (iTipoCampo) {
            case CAMPO_NUMERO_CARTAO:
            case CAMPO_NUMERO_CARTAO_DIGITADO:
            case CAMPO_TRILHA_2:
            case CAMPO_CODIGO_SEGURANCA:
            case CAMPO_DATA_VENCIMENTO:
            case CAMPO_DATA_VALIDADE_CARTAO:
            case CAMPO_VDDC_PAN:
                return "***";
            default:
                return sBuffer;
        }
    }

    /**
     * Logs arg1, arg2 and what, then prints the event name matching arg1. Unknown codes produce
     * only the three raw lines, and no state changes.
     */
    private void ProcessaMsg(Message msg) {
        System.out.println("[ProcessaMsg] msg.arg1=" + msg.arg1);
        System.out.println("[ProcessaMsg] msg.arg2=" + msg.arg2);
        System.out.println("[ProcessaMsg] msg.what=" + msg.what);

        switch (msg.arg1) {
            case EVT_INICIA_ATIVACAO_BT:
                System.out.println("[ProcessaMsg] EVT_INICIA_ATIVACAO_BT");
                break;
            case EVT_FIM_ATIVACAO_BT:
                System.out.println("[ProcessaMsg] EVT_FIM_ATIVACAO_BT");
                break;
            case EVT_INICIA_AGUARDA_CONEXAO_PP:
                System.out.println("[ProcessaMsg] EVT_INICIA_AGUARDA_CONEXAO_PP");
                break;
            case EVT_FIM_AGUARDA_CONEXAO_PP:
                System.out.println("[ProcessaMsg] EVT_FIM_AGUARDA_CONEXAO_PP");
                break;
            case EVT_PP_BT_CONFIGURANDO:
                System.out.println("[ProcessaMsg] EVT_PP_BT_CONFIGURANDO");
                break;
            case EVT_PP_BT_CONFIGURADO:
                System.out.println("[ProcessaMsg] EVT_PP_BT_CONFIGURADO");
                break;
            case EVT_PP_BT_DESCONECTADO:
                System.out.println("[ProcessaMsg] EVT_PP_BT_DESCONECTADO");
                break;
            case EVT_INICIO_MODO_DISCOVER_BT:
                System.out.println("[ProcessaMsg] EVT_INICIO_MODO_DISCOVER_BT");
                break;
            case EVT_FIM_MODO_DISCOVER_BT:
                System.out.println("[ProcessaMsg] EVT_FIM_MODO_DISCOVER_BT");
                break;
            case EVT_CONTINUA_CADASTRO_PIN_BT:
                System.out.println("[ProcessaMsg] EVT_CONTINUA_CADASTRO_PIN_BT");
                break;
            case EVT_SUCESSO_CADASTRO_PIN_BT:
                System.out.println("[ProcessaMsg] EVT_SUCESSO_CADASTRO_PIN_BT");
                break;
            case EVT_FALHA_CADASTRO_PIN_BT:
                System.out.println("[ProcessaMsg] EVT_FALHA_CADASTRO_PIN_BT");
                break;
        }
    }

    /**
     * Returns false only for "1" while administrator installments are disabled, or "2" while store
     * installments are disabled. "0", "3", "" and other values pass. Because both flags start
     * false, installment financing is refused until field 170 or 174 arrives with "1".
     */
    private boolean TipoFinanciamentoHabilitado() {
        boolean ret = true;
        String iTipoFinanciamento = ObtemTipoFinanciamento();

        if (iTipoFinanciamento != null) {
            if (iTipoFinanciamento.equalsIgnoreCase("1") && !bVendaParceladaADMHabilitada) {
                return ret = false;
            } else if (iTipoFinanciamento.equalsIgnoreCase("2") && !bVendaParceladaLojaHabilitada) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Three outcomes drive ProcessaComando: true after answering the library, false with a message
     * to abort, or false with an empty message to ask the user. A missing NumeroParcelas or a
     * value of zero or less gives the silent false. Limits come from the administrator or store
     * settings for "1" and "2", and default to 1..99 otherwise.
     */
    private boolean ValidaNumeroParcelas(StringBuilder sMensagemRetorno) {
        boolean numeroParcelasValido = false;
        int iValor;
        int iNumMinParcela;
        int iNumMaxParcela;
        int iValorMinParcela;
        String iTipoFinanciamento;

        iNumMinParcela = 1;
        iNumMaxParcela = 99;

        // Cleared first because the caller decides between aborting and prompting purely from this
        // builder's length.
        sMensagemRetorno.setLength(0);
        sNumeroParcelas = objDTEFMobile.getParameter("NumeroParcelas");
        if (sNumeroParcelas != null) {
            try {
                // A non-numeric value such as "3x" returns false with a message, so the caller
                // aborts with 11 instead of prompting.
                iValor = Integer.parseInt(sNumeroParcelas);
            } catch (Exception e) {
                numeroParcelasValido = false;
                sMensagemRetorno.append("Numero de parcelas invalido");
                return numeroParcelasValido;
            }

            iTipoFinanciamento = ObtemTipoFinanciamento();
            if (iTipoFinanciamento != null) {
                if (iTipoFinanciamento.equalsIgnoreCase("1")) {
                    iNumMinParcela = iNumMinParcelasADM;
                    iNumMaxParcela = iNumMaxParcelasADM;
                } else if (iTipoFinanciamento.equalsIgnoreCase("2")) {
                    iNumMinParcela = iNumMinParcelasLoja;
                    iNumMaxParcela = iNumMaxParcelasLoja;
                }
            }

            // For example, with store limits 2..6, a value of 1 reports below minimum, 7 reports
            // above maximum, and 4 is accepted and sent to the library.
            if (iValor > 0) {
                if (iValor < iNumMinParcela || iValor > iNumMaxParcela) {
                    numeroParcelasValido = false;

                    if (iValor < iNumMinParcela) {
                        sMensagemRetorno.append("Numero de parcelas menor que o minimo");
                    } else {
                        sMensagemRetorno.append("Numero de parcelas maior que o maximo");
                    }
                } else {
                    numeroParcelasValido = true;
                    // no caso de parcelamento, DEVE setar o Buffer com o numero digitado
                    cliSitef.setBuffer(sNumeroParcelas);
                    sMensagemRetorno.append("");
                }

                if (numeroParcelasValido) {
                    iValorMinParcela = 0;
                    if (iTipoFinanciamento != null) {
                        if (iTipoFinanciamento.equalsIgnoreCase("2")) {
                            double parcelaDeimal;
                            try {
                                // Worked trace: amount "100,00" with 3 installments gives
                                // doubleValue 100.0, valorTransacaoInt 10000, valorParcela
                                // 10000/3*100 = 333333.33, parcelaInt 333333 and parcelaDeimal
                                // 3333.33. Any exception, including a null amount, fails the
                                // check; the message depends on whether the minimum had already
                                // been parsed as a non-zero number.
                                iValorMinParcela = Integer.parseInt(sValorMinParcelaLoja);
                                Double doubleValue = Double.parseDouble(sValorTransacao.replace(',','.'));
                                int valorTransacaoInt = (int) (doubleValue * 100);
                                double valorParcela = ((double) valorTransacaoInt / iValor) * 100;
                                int parcelaInt = (int) valorParcela;
                                parcelaDeimal = parcelaInt / 100.00;
                            } catch (Exception e) {
                                numeroParcelasValido = false;
                                if (iValorMinParcela == 0) {
                                    sMensagemRetorno.append("Valor minimo da parcela invalido");
                                } else {
                                    sMensagemRetorno.append("Valor da transacao invalido");
                                }
                                return numeroParcelasValido;
                            }
                            // The integer minimum is compared directly with parcelaDeimal. In the
                            // trace above 100 > 3333.33 is false, so the installments stay valid.
                            if (iValorMinParcela > parcelaDeimal) {
                                numeroParcelasValido = false;
                                sMensagemRetorno.append("Valor da parcela inferior ao minimo permitido");
                            }
                        }
                    }
                }
            }
        }
        return numeroParcelasValido;
    }

    /**
     * Handles one pending command. It reads the command, field type, length limits and buffer, and
     * answers prompts through setBuffer using host parameters first and host dialogs otherwise.
     * Returns 10000 to keep the loop going, or 11 after setting MensagemErro to make
     * ExecutaProcessoIterativo abort. Any field type it does not list is ignored.
     */
    private int ProcessaComando() {
        int iComando;
        int iTipoCampo;
        short iTamMin;
        short iTamMax;
        String sBuffer;
        CRetorno objRetorno = new CRetorno();

        iComando = cliSitef.getProximoComando();
        iTipoCampo = cliSitef.getTipoCampo();
        iTamMin = cliSitef.getTamanhoMinimo();
        iTamMax = cliSitef.getTamanhoMaximo();
        sBuffer = cliSitef.getBuffer();

        System.out.println("[ProcessaComando] iComando=" + iComando + "; iTipoCampo=" + iTipoCampo + "; iTamMin="
                + iTamMin + "; iTamMax=" + iTamMax);
        System.out.println("[ProcessaComando] sBuffer=[" + bufferParaLog(iTipoCampo, sBuffer) + "]");

        switch (iComando) {
            // Command 0 delivers a result field. Fields 131, 132 and 171 to 176 go through
            // Integer.parseInt, so a non-numeric buffer throws out of the loop.
            case 0:
                // processa campos de retorno
                if (iTipoCampo == CAMPO_CODIGO_RESPOSTA) {			// 2010
                    sCodigoResposta = sBuffer;
                } else if (iTipoCampo == CAMPO_COMPROVANTE_CLIENTE) {		// 121
                    sViaCliente = sBuffer;
                } else if (iTipoCampo == CAMPO_COMPROVANTE_ESTAB) {	// 122
                    sViaEstabelecimento = sBuffer;
                } else if (iTipoCampo == CAMPO_NUMERO_CONTROLE) {		// 133
                    sNumeroControle = sBuffer;
                } else if (iTipoCampo == CAMPO_CODIGO_AUTORIZACAO) {	// 135
                    sCodigoAutorizacao = sBuffer;
                } else if (iTipoCampo == CAMPO_NSU_REDE) {			// 134
                    sNSURede = sBuffer;
                } else if (iTipoCampo == CAMPO_NUMERO_PARCELAS) {		// 505
                    sNumeroParcelas = sBuffer;
                } else if (iTipoCampo == CAMPO_NUMERO_CARTAO) {		// 136
                    sNumeroCartao = sBuffer;
                } else if (iTipoCampo == CAMPO_ULTIMOS_4_DIGITOS) {	// 1190
                    sUltimosDigitosCartao = sBuffer;
                } else if (iTipoCampo == CAMPO_DATA_VALIDADE_CARTAO) {	// 1002
                    // com 4 digitos, inverte os dois pares de digitos
                    if (sBuffer != null && sBuffer.length() == 4) {
                        // Swaps the two digit pairs, for example "1234" becomes "3412". Any other
                        // length is stored as received.
                        sDataValidadeCartao = sBuffer.substring(2, 4) + sBuffer.substring(0, 2);
                    } else {
                        sDataValidadeCartao = sBuffer;
                    }
                } else if (iTipoCampo == CAMPO_TIPO_FINANCIAMENTO) {	// 100
                    sTipoFinanciamento = sBuffer;
                } else if (iTipoCampo == CAMPO_DATA_HORA_FISCAL) {	// 105
                    sDataHoraFiscal = sBuffer;
                } else if (iTipoCampo == CAMPO_VENDA_PARC_LOJA_HABILITADA) {
                    // Any value other than "1" disables store installments; the same rule applies
                    // to field 174 for the administrator.
                    if (sBuffer.equals("1")) {
                        bVendaParceladaLojaHabilitada = true;
                    } else {
                        bVendaParceladaLojaHabilitada = false;
                    }
                } else if (iTipoCampo == CAMPO_VENDA_PARC_LOJA_NUM_MIN_PARC) {
                    iNumMinParcelasLoja = Integer.parseInt(sBuffer);
                } else if (iTipoCampo == CAMPO_VENDA_PARC_LOJA_NUM_MAX_PARC) {
                    iNumMaxParcelasLoja = Integer.parseInt(sBuffer);
                } else if (iTipoCampo == CAMPO_VENDA_PARC_VALOR_MIN_PARCELA) {
                    // Kept as text and parsed only when store installments are validated, so a bad
                    // value surfaces there as "Valor minimo da parcela invalido".
                    sValorMinParcelaLoja = sBuffer;
                } else if (iTipoCampo == CAMPO_VENDA_PARC_ADM_HABILITADA) {
                    if (sBuffer.equals("1")) {
                        bVendaParceladaADMHabilitada = true;
                    } else {
                        bVendaParceladaADMHabilitada = false;
                    }
                } else if (iTipoCampo == CAMPO_VENDA_PARC_ADM_NUM_MIN_PARC) {
                    iNumMinParcelasADM = Integer.parseInt(sBuffer);
                } else if (iTipoCampo == CAMPO_VENDA_PARC_ADM_NUM_MAX_PARC) {
                    iNumMaxParcelasADM = Integer.parseInt(sBuffer);
                } else if (iTipoCampo == CAMPO_INDICE_CODIGO_REDE) {
                    iIndiceCodigoRede = Integer.parseInt(sBuffer);
                } else if (iTipoCampo == CAMPO_INDICE_TIPO_CARTAO) {	// 132
                    iIndiceTipoCartao = Integer.parseInt(sBuffer);
                } else if (iTipoCampo == CAMPO_BANDEIRA_CARTAO || iTipoCampo == CAMPO_BANDEIRA_CARTAO_QR_CODE) {
                    sCampoBandeiraCartao = sBuffer;
                } else if (iTipoCampo == CAMPO_CNPJ_CREDENCIADORA_NFCe) {
                    sCampoCNPJCredenciadora = sBuffer;
                } else if (iTipoCampo == CAMPO_BANDEIRA_CARTAO_NFCe) {
                    sCampoBandeiraCartaoNfce = sBuffer;
                } else if (iTipoCampo == CAMPO_NUMERO_AUTORIZACAO_NFCe) {
                    sCampoNumeroAutorizacao = sBuffer;
                } else if (iTipoCampo == CAMPO_CODIGO_CREDENCIADORA_NFCe) {
                    sCampoCodigoCredenciadora = sBuffer;
                } else if (iTipoCampo == CAMPO_VALOR_PAGO || iTipoCampo == CAMPO_VALOR_APROVADO) {
                    sCampoValorPago = sBuffer;
                } else if (iTipoCampo == CAMPO_TIPO_PRODUTO) {
                    sTipoProduto = sBuffer;

                } else if (iTipoCampo == CAMPO_TIPO_PRODUTO_VOUCHER) {
                    sTipoProdutoVoucher = sBuffer;

                } else if (iTipoCampo == CAMPO_ID_CARTEIRA_DIGITAL) {
                    sIdCarteiraDigital = sBuffer;

                } else if (iTipoCampo == CAMPO_NOME_CARTEIRA_DIGITAL) {
                    sNomeCarteiraDigital = sBuffer;
                } else if (iTipoCampo == CAMPO_TRILHA_2) {
                    sTrilha2 = sBuffer;
                }
                break;
            // Operator, customer and general messages all go to the same host message call.
            case 1:
            case 2:
            case 3:
                objDTEFMobile.mensagem(sBuffer);
                break;
            // The cheque command is accepted without any answer in the buffer.
            case 31:
                // processa CMD_OBTEM_CHEQUE
                break;
            // All four remove commands clear both the host message and the terminal display.
            case 11:
            case 12:
            case 13:
            case 16:
                // vazio para sempre nao ter mensagem residual
                objDTEFMobile.mensagem("");
                objDTEFMobile.limpaDisplayTerminal();
                break;
            case 4:
                sTituloMenu = sBuffer;
                break;
            case 14:
                // zera titulo menu
                sTituloMenu = "";
                break;
            case 15:
                objDTEFMobile.mensagem(sBuffer);
                break;
            case 50:
                objDTEFMobile.exibirQRCode(sBuffer);
                break;
            case 51:
                objDTEFMobile.mensagem("");
                objDTEFMobile.removerQRCode();
                break;
            // The stored amount answers without user input when it parses after replacing ',' with
            // '.'. A null or invalid amount falls back to the entraValor dialog with the length
            // limits passed as text, and the buffer is left untouched when the user does not
            // confirm.
            case 34:		// CMD_OBTEM_VALOR
                try {
                    Double.parseDouble(sValorTransacao.replace(',', '.'));
                    cliSitef.setBuffer(sValorTransacao);
                } catch (Exception e) {
                    System.out.println("[CMD_OBTEM_VALOR] valor invalido: " + e.getMessage());
                    String sTeclasValidas = "";
                    objRetorno = objDTEFMobile.entraValor(sBuffer, sTeclasValidas, Integer.toString(iTamMin), Integer.toString(iTamMax));
                    if (objRetorno.getResultado() == 0) {
                        // reenvia novo valor digitado ao SiTef via setBuffer (compativel protocolo SiTef)
                        cliSitef.setBuffer(objRetorno.getStringRetorno());
                    }
                }
                break;
            // Field collection: each branch answers its own field type, and acaoTratada false
            // sends any other type to the generic entraString prompt at the end.
            case 30:
                boolean acaoTratada = true;

                if (iTipoCampo == CAMPO_NUMERO_PARCELAS) {	// 505
                    StringBuilder sMensagemRetorno = new StringBuilder("");

                    // The financing check runs before the count check, so a disabled financing
                    // type aborts with 11 even when the count is valid.
                    if (!TipoFinanciamentoHabilitado()) {
                        objDTEFMobile.setParameter("MensagemErro", "Tipo de financiamento nao habilitado");
                        return 11;    // finaliza chamada por erro
                    }

                    // A silent false leads to a number prompt; a confirmed entry is both sent to
                    // the library and written back to the NumeroParcelas parameter for later
                    // steps.
                    acaoTratada = ValidaNumeroParcelas(sMensagemRetorno);
                    if (!(acaoTratada) && sMensagemRetorno.length() > 0) {
                        objDTEFMobile.setParameter("MensagemErro", sMensagemRetorno.toString());
                        return 11;    // finaliza chamada por erro
                    }

                    if (!(acaoTratada)) {
                        objRetorno = objDTEFMobile.entraNumero(sBuffer, "", "", "", iTamMin, iTamMax, 0);
                        if (objRetorno.getResultado() == 0) {
                            // reenvia novo valor digitado ao SiTef via setBuffer (compativel protocolo SiTef)
                            cliSitef.setBuffer(objRetorno.getStringRetorno());

                            // sNumeroParcelas eh a variavel global onde guarda o numero de parcelas
                            sNumeroParcelas = objRetorno.getStringRetorno();
                            objDTEFMobile.setParameter("NumeroParcelas", sNumeroParcelas);
                        }
                        acaoTratada = true;	// nao chamar novamente tratamento do campo em entraString
                    }
                } else if (iTipoCampo == CAMPO_NUMERO_CARTAO_DIGITADO) {
                    // A non-empty NumeroCartaoDigitado parameter answers directly; otherwise the
                    // card dialog runs. A cancelled dialog leaves the buffer untouched.
                    String sNumeroCartao = objDTEFMobile.getParameter("NumeroCartaoDigitado");
                    if (sNumeroCartao != null && !sNumeroCartao.isEmpty()) {
                        cliSitef.setBuffer(sNumeroCartao);
                    } else {
                        objRetorno = objDTEFMobile.entraCartao(sBuffer, "");
                        if (objRetorno.getResultado() == 0) {
                            cliSitef.setBuffer(objRetorno.getStringRetorno());
                        }
                    }
                } else if (iTipoCampo == CAMPO_CODIGO_SEGURANCA) {	// 514
                    // The security code dialog is limited to the library's maximum length.
                    objRetorno = objDTEFMobile.entraCodigoSeguranca(sBuffer, "", iTamMax);
                    if (objRetorno.getResultado() == 0) {
                        cliSitef.setBuffer(objRetorno.getStringRetorno());
                    }
                } else if (iTipoCampo == CAMPO_ULTIMOS_4_DIGITOS) {
                    // The last four digits reuse the security code dialog with the same maximum
                    // length.
                    objRetorno = objDTEFMobile.entraCodigoSeguranca(sBuffer, "", iTamMax);
                    if (objRetorno.getResultado() == 0) {
                        cliSitef.setBuffer(objRetorno.getStringRetorno());
                    }
                } else if (iTipoCampo == CAMPO_DATA_VENCIMENTO) {	// 513
                    // validade com 4 digitos vai direto ao SiTef
                    String sValidadeCartao = objDTEFMobile.getParameter("DataVencimentoCartao");

                    // Only an entry that is exactly four characters after trim skips the dialog;
                    // any other value falls back to entraDataValidade.
                    if (sValidadeCartao != null && sValidadeCartao.trim().length() == 4) {
                        cliSitef.setBuffer(sValidadeCartao.trim());
                    } else {
                        objRetorno = objDTEFMobile.entraDataValidade(sBuffer, "");
                        if (objRetorno.getResultado() == 0) {
                            cliSitef.setBuffer(objRetorno.getStringRetorno());
                        }
                    }
                } else if (iTipoCampo == CAMPO_PLANO_PAGAMENTO) {		// 519
                    // A non-empty CodigoPlanoPagamento parameter answers directly; otherwise a
                    // number prompt with the library's length limits runs.
                    String sPlanoPagamento = objDTEFMobile.getParameter("CodigoPlanoPagamento");
                    if (sPlanoPagamento != null && !sPlanoPagamento.isEmpty()) {
                        cliSitef.setBuffer(sPlanoPagamento);
                    } else {
                        objRetorno = objDTEFMobile.entraNumero(sBuffer, "", "", "", iTamMin, iTamMax, 0);
                        if (objRetorno.getResultado() == 0) {
                            cliSitef.setBuffer(objRetorno.getStringRetorno());
                        }
                    }
                } else if (iTipoCampo == CAMPO_DATA_CANCELAMENTO) {		// 515 (DDMMAAAA)
                    // The DataTransacao parameter must follow the input pattern below. It is
                    // reformatted to ddMMyyyy, and a parse failure aborts with 11 and an
                    // explanatory MensagemErro. Without the parameter the date dialog runs.
                    String sDataCancelar = objDTEFMobile.getParameter("DataTransacao");
                    if (sDataCancelar != null && !sDataCancelar.isEmpty()) {
                        try {
                            // Converter a data de yyyy-MM-dd'T'HH:mm:ss.SSS para ddMMyyyy
                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                            Date date = inputFormat.parse(sDataCancelar);
                            SimpleDateFormat outputFormat = new SimpleDateFormat("ddMMyyyy");
                            String formattedDate = outputFormat.format(date);

                            System.out.println("Data do cancelamento Sitef: " + formattedDate);

                            cliSitef.setBuffer(formattedDate);
                        } catch (ParseException e) {
                            objDTEFMobile.setParameter("MensagemErro", "DataTransacao deve estar no formato yyyy-MM-dd'T'HH:mm:ss.SSS: " + sDataCancelar);
                            return 11;    // finaliza chamada por erro
                        }
                    } else {
                        objRetorno = objDTEFMobile.entraData(sBuffer, "");
                        if (objRetorno.getResultado() == 0) {
                            cliSitef.setBuffer(objRetorno.getStringRetorno());
                        }
                    }
                } else if (iTipoCampo == CAMPO_NSU_CANCELAMENTO) {		// 516
                    // A non-empty NSUTransacao parameter answers directly; otherwise a number
                    // prompt runs.
                    String sNumeroCancelar = objDTEFMobile.getParameter("NSUTransacao");
                    if (sNumeroCancelar != null && !sNumeroCancelar.isEmpty()) {
                        cliSitef.setBuffer(sNumeroCancelar);
                    } else {
                        objRetorno = objDTEFMobile.entraNumero(sBuffer, "", "", "", iTamMin, iTamMax, 0);
                        if (objRetorno.getResultado() == 0) {
                            cliSitef.setBuffer(objRetorno.getStringRetorno());
                        }
                    }
                } else if (iTipoCampo == CAMPO_CODIGO_SUPERVISOR) {		// 500

                    // The supervisor code is always answered with an empty string, without
                    // prompting.
                    cliSitef.setBuffer("");    // ignora e passa adiante
                } else {
                    acaoTratada = false;
                }

                // pedido generico para processar string
                if (!acaoTratada) {
                    // Generic prompt used for any field type not handled above, limited by the
                    // library's minimum and maximum lengths.
                    objRetorno = objDTEFMobile.entraString(sBuffer, 1, "", iTamMin, iTamMax, 0);
                    if (objRetorno.getResultado() == 0) {
                        cliSitef.setBuffer(objRetorno.getStringRetorno());
                    }
                }
                break;
            case 20:
                // processa CMD_CONFIRMA_CANCELA
                int iResposta = objDTEFMobile.solicitaConfirmacao(sBuffer);
                cliSitef.setBuffer(Integer.toString(iResposta));
                break;
            case 23:
                // The library's interrupt question is answered with the host's current cancel flag
                // as text.
                int iResp = objDTEFMobile.operacaoCancelada();
                cliSitef.setBuffer(Integer.toString(iResp));
                break;
            // Converts "code:text;" entries into "(code,\"text\")" joined by '#'. For example
            // "1:A;2:B;" becomes "(1,\"A\")#(2,\"B\")" and a single "1:A" becomes "(1,\"A\")".
            // Entries with no ':' after the first character are skipped, and text after a second
            // ':' is dropped. The chosen option's integer is sent back.
            case 21:
                sOpcoesMenu = "";

                // exemplos de entrada:
                if (sBuffer.contains(";")) {    // ex. "1:64GB;2:128GB;3:512GB;4:1TB;"
                    String[] listaOpcoes = sBuffer.split(";");
                    for (int i = 0; i < listaOpcoes.length; i++) {
                        if (listaOpcoes[i].indexOf(":") > 0) {
                            String[] tokens = listaOpcoes[i].split(":");
                            if (sOpcoesMenu.length() == 0) {
                                sOpcoesMenu = "(" + tokens[0] + ",\"" + tokens[1] + "\")";
                            } else {
                                sOpcoesMenu = sOpcoesMenu + "#(" + tokens[0] + ",\"" + tokens[1] + "\")";
                            }
                        }
                    }
                } else if (sBuffer.indexOf(":") > 0) {
                    String[] tokens = sBuffer.split(":");
                    sOpcoesMenu = "(" + tokens[0] + ",\"" + tokens[1] + "\")";
                }

                objRetorno = objDTEFMobile.selecionaOpcao(sTituloMenu, sOpcoesMenu, 0);
                if (objRetorno.getResultado() == 0) {
                    cliSitef.setBuffer(Integer.toString(objRetorno.getIntRetorno()));
                }
                break;
            case 22:
                // The alert text is also stored as MensagemErro, so the host keeps the last alert
                // after the transaction ends.
                objDTEFMobile.mensagemAlerta(sBuffer);
                objDTEFMobile.setParameter("MensagemErro", sBuffer);
                break;
            // Store-specific fields are answered from host parameters or fixed values without any
            // dialog; a missing parameter becomes "". The modality field is always "3", and
            // unlisted types leave the buffer unchanged.
            case 29:
                //processa CMD_RENNER
                if (iTipoCampo == CAMPO_SEMENTE_HASH) { // 2602
                    cliSitef.setBuffer("");
                } else if (iTipoCampo == CAMPO_MODALIDADE_TRANSACAO) { // 2603
                    cliSitef.setBuffer("3");
                } else if (iTipoCampo == CAMPO_CODIGO_PROCESSAMENTO_CONDUCTOR) { // 2898
                    cliSitef.setBuffer(objDTEFMobile.getParameter("CodigoProcessadora") != null ? objDTEFMobile.getParameter("CodigoProcessadora") : "");
                } else if (iTipoCampo == CAMPO_NUMERO_CONTRATO_CONDUCTOR) { // 2899
                    cliSitef.setBuffer("");
                } else if (iTipoCampo == CAMPO_TIPO_PARCELAMENTO) { // 2903
                    String tipoParcelamento = objDTEFMobile.getParameter("TipoParcelamento");
                    if (tipoParcelamento != null) {
                        cliSitef.setBuffer(tipoParcelamento);
                    } else {
                        cliSitef.setBuffer("");
                    }
                } else if (iTipoCampo == CAMPO_OFERTA_SEGURO) { // 2904
                    String contrataSeguro = objDTEFMobile.getParameter("ContrataSeguro");
                    if (contrataSeguro != null) {
                        cliSitef.setBuffer(contrataSeguro);
                    } else {
                        cliSitef.setBuffer("");
                    }
                } else if (iTipoCampo == CAMPO_TIPO_VENDA_RENNER) { // 910
                    String tipoTransacaoRenner = objDTEFMobile.getParameter("TipoTransacaoRenner");
                    if (tipoTransacaoRenner != null) {
                        cliSitef.setBuffer(tipoTransacaoRenner);
                    } else {
                        cliSitef.setBuffer("");
                    }
                } else if (iTipoCampo == CAMPO_NUMERO_PARCELAS) {	// 505
                    // Sends whatever count is currently stored, which may still be null if no
                    // count was validated or received.
                    cliSitef.setBuffer(sNumeroParcelas);
                } else if (iTipoCampo == CAMPO_NOVO_VALOR) {	// 154
                    cliSitef.setBuffer(sValorTransacao);	// mesmo valor da transacao
                }
                break;
            case 52:
                // CMD_MENSAGEM_QR_CODE
                objDTEFMobile.mensagem(sBuffer);
                break;
            // Commands with no case get no answer, and the loop continues.
            default:
                break;    // nao implementado
        }
        return 10000;
    }

    /**
     * Returns "" only when neither copy was received. Otherwise a missing copy counts as empty;
     * for example, customer "A" with no merchant copy gives "A" for both the customer and the
     * all-copies selector.
     */
    public String getComprovante(int iTipoComprovante) {
        if (sViaCliente == null && sViaEstabelecimento == null) {
            return "";
        }
        String sCliente = sViaCliente == null ? "" : sViaCliente;
        String sEstabelecimento = sViaEstabelecimento == null ? "" : sViaEstabelecimento;
        if (iTipoComprovante == COMPROVANTE_VIA_CLIENTE) {
            return sCliente;
        }
        if (iTipoComprovante == COMPROVANTE_VIA_ESTABELECIMENTO) {
            return sEstabelecimento;
        }
        return sCliente + sEstabelecimento;
    }

    /**
     * The control number (field 133) serves as the NSU, both for the host parameter and for the
     * sale file name.
     */
    public String getNSU() {
        return sNumeroControle;
    }

    /**
     * Unknown codes return "", but a known field that never arrived returns null, which is what
     * the null checks in setCamposRetorno rely on. The indices are always returned padded, for
     * example 7 becomes "00007".
     */
    public String getCampo(int iCodCampo) {
        switch (iCodCampo) {

            case CAMPO_INDICE_CODIGO_REDE:
                return String.format("%05d", iIndiceCodigoRede);

            case CAMPO_INDICE_TIPO_CARTAO:
                return String.format("%05d", iIndiceTipoCartao);

            case CAMPO_NUMERO_CONTROLE:
                return sNumeroControle;

            case CAMPO_NSU_REDE:
                return sNSURede;

            case CAMPO_CODIGO_AUTORIZACAO:
                return sCodigoAutorizacao;

            case CAMPO_DATA_HORA_FISCAL:
                return sDataHoraFiscal;

            case CAMPO_ID_CARTEIRA_DIGITAL:
                return sIdCarteiraDigital;

            case CAMPO_NOME_CARTEIRA_DIGITAL:
                return sNomeCarteiraDigital;

            case CAMPO_BANDEIRA_CARTAO_QR_CODE:
                return sCampoBandeiraCartao;

            case CAMPO_BANDEIRA_CARTAO:
                return sCampoBandeiraCartao;

            case CAMPO_CNPJ_CREDENCIADORA_NFCe:
                return sCampoCNPJCredenciadora;

            case CAMPO_BANDEIRA_CARTAO_NFCe:
                return sCampoBandeiraCartaoNfce;

            case CAMPO_VALOR_PAGO:
                return sCampoValorPago;

            case CAMPO_VALOR_APROVADO:
                return sCampoValorPago;

            case CAMPO_NUMERO_AUTORIZACAO_NFCe:
                return sCampoNumeroAutorizacao;

            case CAMPO_CODIGO_CREDENCIADORA_NFCe:
                return sCampoCodigoCredenciadora;

            case CAMPO_TIPO_FINANCIAMENTO:
                return sTipoFinanciamento;

            case CAMPO_NUMERO_PARCELAS:
                return sNumeroParcelas;

            case CAMPO_NUMERO_CARTAO:
                return sNumeroCartao;

            case CAMPO_ULTIMOS_4_DIGITOS:
                return sUltimosDigitosCartao;

            case CAMPO_DATA_VALIDADE_CARTAO:
                return sDataValidadeCartao;

            case CAMPO_COMPROVANTE_CLIENTE:
                return sViaCliente;

            case CAMPO_COMPROVANTE_ESTAB:
                return sViaEstabelecimento;

            case CAMPO_CODIGO_RESPOSTA:
                return sCodigoResposta;

            case CAMPO_TIPO_PRODUTO:
                return sTipoProduto;

            case CAMPO_TIPO_PRODUTO_VOUCHER:
                return sTipoProdutoVoucher;

            case CAMPO_TRILHA_2:
                return sTrilha2;
        }
        return "";
    }

    public String getCodigoResposta() {
        return sCodigoResposta;
    }

    /**
     * Publishes every result as a host parameter. It runs when the loop ends with 0 and again from
     * ExecutaTransacao when the response code is "00", so the same values may be written twice.
     */
    private void setCamposRetorno() {
        String sRetorno = "";
        String iTipoOperacao = "";
        String iTipoFinanciamento = "";
        String sDataFiscal = "";
        String sHoraFiscal = "";

        // comprovantes gerados
        String sComprovanteAmbos = getComprovante(COMPROVANTE_VIA_TODOS);    // cliente e estabelecimento
        objDTEFMobile.setParameter("Comprovante", sComprovanteAmbos);

        String sComprovante = getComprovante(COMPROVANTE_VIA_CLIENTE);
        objDTEFMobile.setParameter("ComprovanteCliente", sComprovante);
        // Counts line breaks by length difference; for example, a five-line copy has 5 breaks,
        // which is below 8, so it is also published as ComprovanteReduzido. A longer copy leaves
        // that parameter as it was.
        if (sComprovante.length() - sComprovante.replace("\n", "").length() < 8) {
            // comprovante com menos de 8 quebras de linha tambem vai como reduzido
            objDTEFMobile.setParameter("ComprovanteReduzido", sComprovante);
        }

        sComprovante = getComprovante(COMPROVANTE_VIA_ESTABELECIMENTO);
        objDTEFMobile.setParameter("ComprovanteEstabelecimento", sComprovante);

        // dados gerados - devem ser guardados para prover reimpressao e cancelar a transacao enviando NSU e cupom 
        sRetorno = getNSU();
        objDTEFMobile.setParameter("NSU", sRetorno);		// pode ser usado para guardar para quando efetivamente fechar a venda, poder confirmar esta transacao.

        sRetorno = getCampo(CAMPO_CODIGO_RESPOSTA);
        objDTEFMobile.setParameter("CodigoResposta", sRetorno);

        sRetorno = getCampo(CAMPO_CODIGO_AUTORIZACAO);
        objDTEFMobile.setParameter("CodigoAutorizacao", sRetorno);

        sRetorno = getCampo(CAMPO_NSU_REDE);
        objDTEFMobile.setParameter("NSURede", sRetorno);

        sRetorno = getCampo(CAMPO_NUMERO_PARCELAS);
        objDTEFMobile.setParameter("NumeroParcelas", sRetorno);

        // campos sensiveis do cartao
        sRetorno = getCampo(CAMPO_NUMERO_CARTAO);
        objDTEFMobile.setParameter("NumeroCartao", sRetorno);
        sRetorno = getCampo(CAMPO_ULTIMOS_4_DIGITOS);
        objDTEFMobile.setParameter("UltimosDigitosCartao", sRetorno);
        sRetorno = getCampo(CAMPO_DATA_VALIDADE_CARTAO);
        objDTEFMobile.setParameter("DataValidadeCartao", sRetorno);

        // Field 100 must be at least four characters. The first two become TipoOperacao and the
        // next two map "00" to "0", "01" to "3", "02" to "2" and "03" to "1"; for example "1002"
        // gives "10" and "2". This overwrites the TipoFinanciamento parameter read by the next
        // transaction.
        sRetorno = getCampo(CAMPO_TIPO_FINANCIAMENTO);
        if (sRetorno != null) {
            iTipoOperacao = sRetorno.substring(0, 2);
            objDTEFMobile.setParameter("TipoOperacao", iTipoOperacao);

            iTipoFinanciamento = sRetorno.substring(2, 4);
            if (iTipoFinanciamento != null) {
                if (iTipoFinanciamento.contains("00")) {        	// AVISTA
                    objDTEFMobile.setParameter("TipoFinanciamento", "0");
                } else if (iTipoFinanciamento.contains("01")) {	// PRE-DATADO
                    objDTEFMobile.setParameter("TipoFinanciamento", "3");
                } else if (iTipoFinanciamento.contains("02")) {	// LOJA
                    objDTEFMobile.setParameter("TipoFinanciamento", "2");
                } else if (iTipoFinanciamento.contains("03")) {	// ADMINISTRADORA
                    objDTEFMobile.setParameter("TipoFinanciamento", "1");
                }
            }
        }

        // Field 105 must hold at least 14 characters: the first 8 are published as DataFiscal and
        // the next 6 as HoraFiscal.
        sRetorno = getCampo(CAMPO_DATA_HORA_FISCAL);
        if (sRetorno != null) {
            sDataFiscal = sRetorno.substring(0, 8);
            objDTEFMobile.setParameter("DataFiscal", sDataFiscal);

            sHoraFiscal = sRetorno.substring(8, 14);
            objDTEFMobile.setParameter("HoraFiscal", sHoraFiscal);
        }

        // Both indices are always published, as "00000" when never received.
        sRetorno = getCampo(CAMPO_INDICE_CODIGO_REDE);
        objDTEFMobile.setParameter("IndiceCodigoRede", sRetorno);

        sRetorno = getCampo(CAMPO_INDICE_TIPO_CARTAO);
        objDTEFMobile.setParameter("IndiceCodigoBandeira", sRetorno);

        sRetorno = getCampo(CAMPO_BANDEIRA_CARTAO);
        if (sRetorno != null) {
            objDTEFMobile.setParameter("NomeBandeiraCartao", sRetorno);
        }

        sRetorno = getCampo(CAMPO_CNPJ_CREDENCIADORA_NFCe);
        if (sRetorno != null) {
            objDTEFMobile.setParameter("CNPJRede", sRetorno);
        }

        sRetorno = getCampo(CAMPO_BANDEIRA_CARTAO_NFCe);
        if (sRetorno != null) {
            objDTEFMobile.setParameter("CodigoBandeira", sRetorno);
            objDTEFMobile.setParameter("CodigoBandeiraSefaz", sRetorno);
        }

        sRetorno = getCampo(CAMPO_CODIGO_CREDENCIADORA_NFCe);
        if (sRetorno != null) {
            objDTEFMobile.setParameter("CodigoRede", sRetorno);
        }

        // Runs after CodigoAutorizacao was set from field 135, so a non-empty NFC-e authorization
        // number replaces it; keep this order.
        sRetorno = getCampo(CAMPO_NUMERO_AUTORIZACAO_NFCe);
        if (sRetorno != null && !sRetorno.equals("")) {
            objDTEFMobile.setParameter("CodigoAutorizacao", sRetorno);
        }

        sRetorno = getCampo(CAMPO_VALOR_PAGO);
        if (sRetorno != null) {
            objDTEFMobile.setParameter("ValorPago", sRetorno);
        }

        sRetorno = getCampo(CAMPO_TIPO_PRODUTO);
        if (sRetorno != null) {
            objDTEFMobile.setParameter("TipoProduto", sRetorno);
        }

        sRetorno = getCampo(CAMPO_TIPO_PRODUTO_VOUCHER);
        if (sRetorno != null) {
            objDTEFMobile.setParameter("TipoProdutoVoucher", sRetorno);
        }

        sRetorno = getCampo(CAMPO_ID_CARTEIRA_DIGITAL);
        if (sRetorno != null) {
            objDTEFMobile.setParameter("IdCarteiraDigital", sRetorno);
        }

        sRetorno = getCampo(CAMPO_NOME_CARTEIRA_DIGITAL);
        if (sRetorno != null) {
            objDTEFMobile.setParameter("NomeCarteiraDigital", sRetorno);
        }

        sRetorno = getCampo(CAMPO_TRILHA_2);
        if (sRetorno != null) {
            objDTEFMobile.setParameter("Trilha2", sRetorno);
        }
    }

    /**
     * Entry point for a whole sale. When installments are given without a financing type it
     * returns 11 with a message before touching the library. The loop runs only when the start
     * call returns 10000. The returned value is the library's final code, not the response code.
     */
    public int ExecutaTransacao(int iModalidade, String valor, String cupom) {
        String sParamNumeroParcelas;
        String iTipoFinanciamento;
        String sMensagemRetorno;
        System.out.println("[Sitef-ExecutaTransacao] TransactionCode=" + iModalidade);
        int iRes;
        sMensagemRetorno = "";
        sParamNumeroParcelas = objDTEFMobile.getParameter("NumeroParcelas");
        if (sParamNumeroParcelas != null && sParamNumeroParcelas.length() > 0) {
            iTipoFinanciamento = ObtemTipoFinanciamento();
            if (iTipoFinanciamento == null || iTipoFinanciamento.isEmpty()) {
                sMensagemRetorno = "Tipo de financiamento deve ser informado";
                objDTEFMobile.setParameter("MensagemErro", sMensagemRetorno);
                return 11;
            }
        }

        iRes = IniciaProcessoIterativo(iModalidade, valor, cupom);
        if (iRes == 10000) {
            iRes = ExecutaProcessoIterativo();
        }

        String codResposta = getCodigoResposta();
        if (codResposta != null && codResposta.equals("00")) {
            setCamposRetorno();
        }
        return iRes;
    }

    /**
     * Finishes a pending sale with CONFIRMA, using the date, hour and cupom saved under this NSU.
     * nsu must be numeric for parseInt, and a missing or empty file returns 11. On 10000,
     * wipeFiles is called with the sale-file prefix and extension.
     */
    public int ConfirmaTransacao(String nsu) {
        System.out.println("CSitefMobile [ConfirmaTransacao] NSU = " + nsu);

        String nomeArquivoDadosVenda = String.format("dadosVendaSitef_%06d.txt", Integer.parseInt(nsu));

        String tmpData = objDTEFMobile.lerArquivo(nomeArquivoDadosVenda);
        if (tmpData == null || tmpData.length() == 0) {
            System.out.println("[ConfirmaTransacao] NSU invalido ou dados da venda nao disponiveis!");
            return 11;
        }

        int iRes = 11;
        if (tmpData.length() > 0) {
            sDataTransacao = jsonObtemParametro(tmpData, "data");
            sHoraTransacao = jsonObtemParametro(tmpData, "hora");
            sNumeroCupom = jsonObtemParametro(tmpData, "cupom");
            if (sDataTransacao.length() > 0 && sHoraTransacao.length() > 0 && sNumeroCupom.length() > 0) {
                iRes = cliSitef.finalizaTransacaoSiTefInterativoEx(CONFIRMA, sNumeroCupom, sDataTransacao, sHoraTransacao, "");
            }
        }
        if (iRes == 10000) {
            objDTEFMobile.wipeFiles("dadosVendaSitef_", "txt");
        }
        System.out.println("CSitefMobile [ConfirmaTransacao] res = " + iRes);

        return iRes;
    }

    /**
     * Undoes a sale. With an NSU, the stamps and cupom come from that NSU's file; with only a
     * cupom, they are freshly formatted from dtAgora. Both empty, a missing file or an empty
     * extracted value return 11 without calling the library.
     */
    public int DesfazTransacao(String nsu, String cupomFiscal) {

        if (StringUtils.isEmpty(nsu) && StringUtils.isEmpty(cupomFiscal)) {
            Log.i(DTEFMobile.TAG, "NSUTransacao e CupomFiscal vazios");
            return 11;
        }
        String tmpData;
        int iRes;
        String nomeArquivoDadosVenda;

        if (StringUtils.isEmpty(nsu)) {
            sDataTransacao = fmtData.format(dtAgora);
            sHoraTransacao = fmt24h.format(dtAgora);
            sNumeroCupom = cupomFiscal;
        } else {
            System.out.println("CSitefMobile [DesfazTransacao] NSU = " + nsu);

            nomeArquivoDadosVenda = String.format("dadosVendaSitef_%06d.txt", Integer.parseInt(nsu));
            tmpData = objDTEFMobile.lerArquivo(nomeArquivoDadosVenda);
            if (tmpData == null || tmpData.length() == 0) {
                System.out.println("[DesfazTransacao] NSU invalido ou dados da venda nao disponivel!");
                return 11;
            }

            sDataTransacao = jsonObtemParametro(tmpData, "data");
            sHoraTransacao = jsonObtemParametro(tmpData, "hora");
            sNumeroCupom = jsonObtemParametro(tmpData, "cupom");
        }
        iRes = 11;
        if (sDataTransacao.length() > 0 && sHoraTransacao.length() > 0 && sNumeroCupom.length() > 0) {
            iRes = cliSitef.finalizaTransacaoSiTefInterativoEx(DESFAZ, sNumeroCupom, sDataTransacao, sHoraTransacao, "");
        }
        if (iRes == 10000) {
            objDTEFMobile.wipeFiles("dadosVendaSitef_", "txt");
        }
        System.out.println("CSitefMobile [DesfazTransacao] res = " + iRes);

        return iRes;
    }

    /**
     * Writes a fixed permanent message to the pinpad and returns nothing.
     */
    public void FinalizaTranscao() {
        System.out.println("CSitefMobile [FinalizaTranscao]");
        cliSitef.escreveMensagemPermanentePinPad("*** LINX ***");
    }

    /**
     * Reads values from the fragment written by ExecutaProcessoIterativo by splitting on ',' then
     * ':'. The first token whose key contains parametro wins, its leading quote is dropped, and
     * the value ends at the next quote; for example ' "hora":"HHmmss"' yields HHmmss. Values must
     * not contain ',' or ':' and keys must not contain one another. A missing key gives "".
     */
    private String jsonObtemParametro(String json, String parametro) {
        String ret = "";
        String[] tokensJSON;
        String[] tokensPar;

        tokensJSON = json.split(",");
        for (int i = 0; i < tokensJSON.length; i++) {
            tokensPar = tokensJSON[i].split(":");

            if (tokensPar[0].contains(parametro)) {
                ret = tokensPar[1].substring(1);
                int fim = ret.indexOf("\"");
                ret = ret.substring(0, fim);
                break;
            }

        }

        return ret;
    }

    /**
     * Builds an INI-style line, optionally preceded by a "[section]" header, for example
     * "[SiTef]\nPortaSiTef=4097\n", and passes it with bLimpa to gravarArquivo for the CLSIT file.
     */
    private void GravaParametroIni(String sSecao, String sChave, String sValor,
                                   Boolean bIncluiSecao, Boolean bLimpa) {
        String sSessao = new String("");
        if (bIncluiSecao) {
            sSessao = String.format("[%s]\n", sSecao);
        }

        String sLinha = sSessao + String.format("%s=%s\n", sChave, sValor);

        String sArquivo = new String("CLSIT");

        objDTEFMobile.gravarArquivo(sArquivo, sLinha, bLimpa);
    }

    /**
     * Writes two fixed entries to CLSIT, the second call passing true as the gravarArquivo flag.
     */
    private void GravaCliSitefIni(int iRemoveUltimoVolume) {
        String sRemoveUltimoVolume = new String(Integer.toString(iRemoveUltimoVolume));
        GravaParametroIni("SiTef", "PortaSiTef", "4097", true, false);
        GravaParametroIni("PinPad", "MensagemPadrao", "LINX 001", true, true);
    }

    /**
     * Reads the CLSIT file and only logs its contents when they are missing or empty; nothing else
     * is done with the data.
     */
    private void LeCliSitefIni() {
        String sArquivo = new String("CLSIT");
        String sDados = objDTEFMobile.lerArquivo(sArquivo);
        if (sDados == null || sDados.length() == 0) {
            System.out.println("[LeCliSitefIni] Dados=" + sDados);
        }
    }

    /**
     * Hook thread registered by every constructor call; it only prints a line when the JVM shuts
     * down.
     */
    static class shutdownClass extends Thread {
        @Override
        public void run() {
            System.out.println("shutdown class...");
        }
    }
}
