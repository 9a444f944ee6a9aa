/*
 * Bridges Cordova JavaScript calls to a card-payment SDK and to native POS screens. execute
 * dispatches on the action name. Transaction actions either run through MobileSDK on a background
 * thread when TipoInterface is "1", or start the CDPOSDRVTELA activity, whose result comes back
 * through onActivityResult to PUBLIC_CALLBACKS. While an SDK transaction runs, this class serves
 * as its CDTEFMobilePromptX: each prompt sends an "InputCallback" JSON over the kept-open
 * callbackContext and blocks until JavaScript answers with the sendCallbackResponse action. That
 * action fills oRetornoRespostaRecebida and raises bRespostaRecebida. Result objects the class
 * builds itself usually set "action" to "", which tells them apart from prompts.
 */
package com.belrelia.dtefmobile.cordova;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.belrelia.dposandroid.CDPOSDRVTELA;
import com.belrelia.dposandroid.CPOS;
import com.belrelia.dtefmobile.CDTEFMobilePromptX;
import com.belrelia.dtefmobile.CRetorno;
import com.belrelia.dtefmobile.model.Info;
import com.belrelia.dtefmobile.model.ParameterType;
import com.belrelia.dtefmobile.provider.TransactionProviderType;
import com.belrelia.dtefmobile.provider.getnet.CGetnetPOSDigital;
import com.belrelia.dtefmobile.sdk.MobileSDK;
import com.belrelia.dtefmobile.sdk.Transaction;
import com.belrelia.dtefmobile.sdk.TransactionBuilder;
import com.belrelia.dtefmobile.sdk.TransactionCallback;
import com.belrelia.dtefmobile.sdk.TransactionResult;
import com.belrelia.dtefmobile.util.StringUtils;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rede.smartrede.sdk.FlexTipoPagamento;
import rede.smartrede.sdk.Payment;
import rede.smartrede.sdk.PaymentStatus;
import rede.smartrede.sdk.Receipt;

/**
 * Plays two roles: a Cordova plugin receiving actions, and the CDTEFMobilePromptX whose prompt
 * methods the SDK calls during a transaction. Both roles share callbackContext, so prompts reach
 * the same JavaScript callback that started the transaction.
 */
public class DTEFMobilePlugin extends CordovaPlugin implements CDTEFMobilePromptX {

    /**
     * Request codes matched in onActivityResult for the rede.smartrede payment, reprint and cancel
     * flows. This class starts its own activities only with code 0, so these codes come from
     * activities started elsewhere while this plugin is the registered activity-result receiver.
     */
    private static final int PAGAMENTO_REDE_REQUEST = 500;
    private static final int REPRINT_REDE_REQUEST = 510;
    private static final int CANCELAMENTO_REDE_REQUEST = 520;
    /**
     * Matches one key=value pair: an alphanumeric key, then a value of letters, digits and a few
     * punctuation characters. Spaces and ';' are outside both classes, so they end a pair. For
     * example, "TipoInterface=1;CodigoTransacao=160" yields "TipoInterface=1" and then
     * "CodigoTransacao=160". '=' is allowed in the value, so "a=b=c" is one pair with key "a" and
     * value "b=c".
     */
    private static final String REGEX_PARAMETER = "([a-zA-Z0-9]*=[a-zA-Z0-9.://{\u200b}\u200b=,#-]*)";
    private static final String TAG = "DTEFMobilePlugin";
    /**
     * Logged on every execute call and reported as pluginVersion by getInfo.
     */
    private static final String PLUGIN_VERSION = "1.9.7-3";

    /**
     * Read only by onActivityResult. It is set by the actions that start an activity and on restore.
     */
    private CallbackContext PUBLIC_CALLBACKS = null;
    /**
     * Created lazily by the first executaTransacao or executaTransacaoEspecial call and then
     * reused. The Getnet branch of onActivityResult and the guards in configParametro rely on it
     * already existing.
     */
    private MobileSDK mobileSDK = null;
    /**
     * Always set to this instance before a transaction starts. It is the object registered as the
     * activity-result receiver for the TipoServidorTef "3" and "4" cases.
     */
    private CDTEFMobilePromptX promptX;

    /**
     * The callback of the most recent action that sets it, which includes the transaction, print
     * and getInfo actions. sendCallbackResponse, comandoPOS and continueTransaction leave it
     * untouched, so prompts keep going to the callback of the running transaction.
     */
    private CallbackContext callbackContext;

    /**
     * Handshake flag between a blocked prompt and sendCallbackResponse. sendResult clears it
     * before each prompt, and sendCallbackResponse raises it once the answer is stored.
     */
    private boolean bRespostaRecebida;
    /**
     * Last answer from JavaScript. It is replaced, not edited, on each sendCallbackResponse, and
     * aguardaRecebeResposta copies it out.
     */
    private CRetorno oRetornoRespostaRecebida;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // The super call must come first: it stores the cordova and webView references that
        // execute and onActivityResult use later.
        super.initialize(cordova, webView);
        Log.v(TAG, "initialize");
    }

    @Override
    public Bundle onSaveInstanceState() {
        Log.v(TAG, "onSaveInstanceState()");
        // Returns an empty bundle, so nothing but the callback handed back in
        // onRestoreStateForActivityResult survives activity recreation.
        return new Bundle();
    }

    @Override
    public void onRestoreStateForActivityResult(Bundle state, CallbackContext callbackContext) {
        Log.v(TAG, "onRestoreStateForActivityResult callbackContext = " + callbackContext);
        // Rebinds both callback fields after the activity is recreated, so a pending activity
        // result is still delivered to the restored JavaScript callback.
        this.callbackContext = callbackContext;
        PUBLIC_CALLBACKS = callbackContext;
    }

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        String parameters = "";
        int iCodigoTransacao;
        boolean bTelasPersonalizadas;

        Log.v(TAG, "versao " + PLUGIN_VERSION + " action = " + action);
        Log.v(TAG, "callbackContext = " + callbackContext);

        // Every action expects its arguments as a single object at index 0. org.json throws
        // JSONException when that element is missing or is not an object, and the exception leaves
        // execute.
        JSONObject jsonObjectParameter = args.getJSONObject(0);

        if (action.equals("executeTransaction") ||
                action.equals("confirmTransaction") ||
                action.equals("undoTransaction") ||
                action.equals("finalizeTransaction")) {

            if (jsonObjectParameter.has("parameters"))
                parameters = jsonObjectParameter.getString("parameters");

            // getValorParametro returns "" when the key is absent, so a missing TipoInterface
            // selects the activity path below.
            String sTipoInterface = getValorParametro(parameters, ParameterType.TIPO_INTERFACE.getValue());
            bTelasPersonalizadas = sTipoInterface.equals("1");

            // Example: "CodigoTransacao=160" gives 160, and an absent key gives 0. '-' is allowed
            // in values, so "CodigoTransacao=-1" gives -1, which executaTransacao treats as a
            // request to do nothing.
            String sCodigoTransacao = getValorParametro(parameters, ParameterType.CODIGO_TRANSACAO.getValue());
            if (sCodigoTransacao == null || sCodigoTransacao.equals(""))
                iCodigoTransacao = 0;
            else
                iCodigoTransacao = Integer.parseInt(sCodigoTransacao);

            // The action name overrides any CodigoTransacao given by the caller. The negative
            // codes select the confirm, undo and finalize branches inside executaTransacao.
            if (action.equals("confirmTransaction")) {
                iCodigoTransacao = -2; // Este codigo é somente para diferenciar a parte de confirmacao de transacao
            } else if (action.equals("undoTransaction")) {
                iCodigoTransacao = -3; // Este codigo é somente para diferenciar a parte de desfazimento de transacao
            } else if (action.equals("finalizeTransaction")) {
                iCodigoTransacao = -4; // Este codigo é somente para diferenciar a parte de finalizacao de transacao
            }

            // Both callbacks are set before anything starts: onActivityResult reads
            // PUBLIC_CALLBACKS, while prompts and the SDK path reply through callbackContext.
            PUBLIC_CALLBACKS = callbackContext;
            this.callbackContext = callbackContext;

            // Custom-screen mode: the SDK runs inside this process, and its screens are drawn by
            // JavaScript through the prompt methods.
            if (bTelasPersonalizadas) {
                if (jsonObjectParameter.has("parameters"))
                    parameters = jsonObjectParameter.getString("parameters");

                Log.v(TAG, "executaTransacao antes");
                executaTransacao(callbackContext, iCodigoTransacao, parameters);
                Log.v(TAG, "executaTransacao depois");
            } else {
                // Native-screen mode: CDPOSDRVTELA receives the raw parameter string and the
                // action name as extras and does the work itself.
                Intent intent = new Intent(cordova.getActivity(), CDPOSDRVTELA.class);

                if (jsonObjectParameter.has("parameters"))
                    parameters = jsonObjectParameter.getString("parameters");

                Log.v(TAG, "action(1) = " + action);
                intent.putExtra("parameters", parameters);
                intent.putExtra("action", action);

                if (this.cordova != null) {
                    // Request code 0 matches none of the dedicated codes, so the result is read
                    // from the "Parameters" extra in the generic branch of onActivityResult.
                    this.cordova.startActivityForResult((CordovaPlugin) this, intent, 0);
                }

            }

        } else if (action.equals("executeTransactionSpecial")) {
            Intent intent;

            if (jsonObjectParameter.has("parameters"))
                parameters = jsonObjectParameter.getString("parameters");

            String sTipoInterface = getValorParametro(parameters, ParameterType.TIPO_INTERFACE.getValue());
            bTelasPersonalizadas = sTipoInterface.equals("1");

            String sCodigoTransacao = getValorParametro(parameters, ParameterType.CODIGO_TRANSACAO.getValue());
            if (sCodigoTransacao == null || sCodigoTransacao.equals(""))
                iCodigoTransacao = 0;
            else
                iCodigoTransacao = Integer.parseInt(sCodigoTransacao);

            Log.v(TAG, "executeTransactionSpecial antes telas personalizadas=" + bTelasPersonalizadas);

            // PUBLIC_CALLBACKS is set only on the activity path below. On the custom-screen path
            // the result goes straight to this callback.
            this.callbackContext = callbackContext;

            if (bTelasPersonalizadas) {
                if (jsonObjectParameter.has("parameters"))
                    parameters = jsonObjectParameter.getString("parameters");

                Log.v(TAG, "executaTransacaoEspecial antes");
                // Runs the special transaction with the custom-screen prompts.
                executaTransacaoEspecial(callbackContext, iCodigoTransacao, parameters);
                Log.v(TAG, "executaTransacaoEspecial depois");
            } else {
                intent = new Intent(cordova.getActivity(), CDPOSDRVTELA.class);

                if (jsonObjectParameter.has("parameters"))
                    parameters = jsonObjectParameter.getString("parameters");

                Log.v(TAG, "action(2) = " + action);
                // Needed because the special action's result comes back through onActivityResult.
                PUBLIC_CALLBACKS = callbackContext;

                intent.putExtra("parameters", parameters);
                intent.putExtra("action", action);

                if (this.cordova != null) {
                    this.cordova.startActivityForResult((CordovaPlugin) this, intent, 0);
                }

            }

        } else if (action.equals("printPOS")) {
            parameters = "";

            if (jsonObjectParameter.has("parameters"))
                parameters = jsonObjectParameter.getString("parameters");

            this.callbackContext = callbackContext;

            if (jsonObjectParameter.has("parameters"))
                parameters = jsonObjectParameter.getString("parameters");
            // The callback is handed over, so this branch sends no reply itself. The application
            // context is used because printing needs no activity.
            CordovaPrintUtils.printPOS(cordova.getActivity().getApplicationContext(), callbackContext, parameters);
            Log.v(TAG, "printPOS depois");
        } else if (action.equals("printBarcode")) {
            parameters = "";

            if (jsonObjectParameter.has("parameters"))
                parameters = jsonObjectParameter.getString("parameters");

            this.callbackContext = callbackContext;

            if (jsonObjectParameter.has("parameters"))
                parameters = jsonObjectParameter.getString("parameters");
            Log.v(TAG, "printBarcode antes parameters=" + parameters);
            // Same hand-over pattern as printPOS, with the raw parameter string passed to the
            // barcode printer.
            CordovaPrintUtils.printBarcode(cordova.getActivity().getApplicationContext(), callbackContext, parameters);
            Log.v(TAG, "printBarcode depois");
        } else if (action.equals("prints")) {
            // Unlike the other actions, "parameters" must be a JSON object here, since
            // getJSONObject throws on a string. Without the key, no reply is sent and
            // callbackContext keeps its previous value.
            if (jsonObjectParameter.has("parameters")) {
                this.callbackContext = callbackContext;
                Log.v(TAG, "prints antes json=" + jsonObjectParameter);
                JSONObject json = jsonObjectParameter.getJSONObject("parameters");
                CordovaPrintUtils.prints(cordova.getActivity().getApplicationContext(), callbackContext, json);
            }
            Log.v(TAG, "prints depois");
        } else if (action.equals("comandoPOS")) {
            // Launches CPOS with code 0, so its result also goes through the generic "Parameters"
            // branch of onActivityResult. callbackContext is left unchanged.
            Intent intent = new Intent(cordova.getActivity(), CPOS.class);

            if (jsonObjectParameter.has("parameters"))
                parameters = jsonObjectParameter.getString("parameters");

            Log.v(TAG, "action(3) = " + action + " parameters = " + parameters);
            PUBLIC_CALLBACKS = callbackContext;

            intent.putExtra("parameters", parameters);
            intent.putExtra("action", action);

            if (this.cordova != null) {
                this.cordova.startActivityForResult((CordovaPlugin) this, intent, 0);
            }

        } else if (action.equals("continueTransaction")) {
            // Only logs; the caller's callback receives no reply.
            Log.v(TAG, "action(4) = " + action);
        } else if (action.equals("sendCallbackResponse")) {
            if (jsonObjectParameter.has("parameters"))
                parameters = jsonObjectParameter.getString("parameters");

            Log.v(TAG, "action(5) = " + action + "  setRespostaRecebida ");
            // The "parameters" string must itself hold JSON with resultado, intRetorno and
            // stringRetorno. This is the answer a blocked prompt method is waiting for.
            JSONObject jsonObject = new JSONObject(parameters);
            int iResultado = 0;
            int iIntRetorno = 0;
            String sStringRetorno = "";

            // A fresh object is built instead of editing the old one, so a copy already returned
            // by aguardaRecebeResposta is not changed.
            oRetornoRespostaRecebida = new CRetorno();

            // If resultado is missing or not numeric, the exception is logged and the value stays
            // 0. intRetorno below behaves the same way.
            try {
                iResultado = Integer.parseInt(jsonObject.getString("resultado"));
            } catch (Exception e) {
                Log.e(TAG, "execute " + e.getMessage());
            }

            try {

                iIntRetorno = Integer.parseInt(jsonObject.getString("intRetorno"));
            } catch (Exception e) {
                Log.e(TAG, "execute " + e.getMessage());
            }

            // stringRetorno is required and is not guarded. Without it, getString throws out of
            // execute before the flag is raised, and the waiting prompt keeps waiting.
            sStringRetorno = jsonObject.getString("stringRetorno");

            oRetornoRespostaRecebida.setResultado(iResultado);
            oRetornoRespostaRecebida.setIntRetorno(iIntRetorno);
            oRetornoRespostaRecebida.setStringRetorno(sStringRetorno);

            // The flag is raised only after all three fields are stored, so the polling thread
            // never sees a half-filled answer.
            setRespostaRecebida(true);
        } else if (action.equals("getInfo")) {
            this.callbackContext = callbackContext;
            Log.v(TAG, "getInfo antes json=" + jsonObjectParameter);
            getInfo();
            Log.v(TAG, "getInfo depois");
        }

        return true;
    }

    /**
     * Synchronized writer of the handshake flag. Called with false by sendResult before each
     * prompt and with true by sendCallbackResponse.
     */
    private synchronized void setRespostaRecebida(boolean bresult) {
        Log.v(TAG, "setRespostaRecebida = " + bresult);
        bRespostaRecebida = bresult;
    }

    /**
     * Converts a rede.smartrede Payment into the same field names the SDK path returns, using
     * ParameterType keys. Only a few fields come from the receipt: NSU, authorization code, issuer
     * name, store CNPJ, installments and installment value. Many others are sent as empty strings
     * or fixed values. Called only for authorized payments in onActivityResult.
     */
    private JSONObject setCamposRetornoPoynt(Payment payment) {
        Receipt receipt = null;
        String comprovante = "";
        String nsu = "";
        String codigoResposta = "";
        String codigoRede = "";
        String codigoBandeira = "";
        String codigoAutorizacao = "";
        String indiceCodigoRede = "";
        String indiceCodigoBandeira = "";
        String numeroCartao = "";
        String tipoOperacao = "";
        String tipoFinanciamento = "";
        String codigoProdutoCielo = "";
        String comprovanteReduzido = "";
        String comprovanteCliente = "";
        String comprovanteEstabelecimento = "";
        String dataFiscal = "";
        String horaFiscal = "";
        String cnpjRede = "";
        String valorDesconto = "";
        String nomeBandeira = "";
        String cnpjLoja = "";
        String numeroParcelas = "";
        String valorParcela = "";

        Log.v(TAG, "setCamposRetornoPoynt inicio");
        // Receipt fields are read without a null check, so this method assumes the payment carries
        // a receipt.
        receipt = payment.getReceipt();
        Log.v(TAG, "setCamposRetornoPoynt Passo (1)");
        // Fiscal date and time are the device clock at the moment the result is processed, not
        // values from the receipt. They are formatted as yyyyMMdd and HHmmss, for example "143005"
        // for five seconds past 14:30.
        Date date = new Date();
        SimpleDateFormat sdfData = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        SimpleDateFormat sdfHora = new SimpleDateFormat("HHmmss", Locale.getDefault());
        String currentDateandDate = sdfData.format(date);
        dataFiscal = currentDateandDate;
        currentDateandDate = sdfHora.format(date);
        horaFiscal = currentDateandDate;
        Log.v(TAG, "setCamposRetornoPoynt Passo (2)");

        // Maps the payment type to operation and financing codes. Debit is "01"/"0", voucher is
        // "03"/"0", and credit is "02" with financing "0" for à vista, "1" for issuer-financed
        // installments and "2" for merchant installments. Any other type leaves tipoOperacao empty
        // and financing "0".
        if (payment.getPaymentType() == FlexTipoPagamento.DEBITO) {
            tipoOperacao = "01";
            tipoFinanciamento = "0";
        } else if (payment.getPaymentType() == FlexTipoPagamento.VOUCHER) {
            tipoOperacao = "03";
            tipoFinanciamento = "0";
        } else if (payment.getPaymentType() == FlexTipoPagamento.CREDITO_A_VISTA) {
            tipoOperacao = "02";
            tipoFinanciamento = "0";
        } else if (payment.getPaymentType() == FlexTipoPagamento.CREDITO_PARCELADO_EMISSOR) {
            tipoOperacao = "02";
            tipoFinanciamento = "1";
        } else if (payment.getPaymentType() == FlexTipoPagamento.CREDITO_PARCELADO) {
            tipoOperacao = "02";
            tipoFinanciamento = "2";
        } else
            tipoFinanciamento = "0";

        // Any status other than AUTHORIZED becomes "99". In practice this method is only reached
        // for authorized payments.
        if (payment.getStatus() == PaymentStatus.AUTHORIZED)
            codigoResposta = "00";
        else
            codigoResposta = "99";

        Log.v(TAG, "setCamposRetornoPoynt Passo (3)");
        // Strips the punctuation from a formatted CNPJ, so "11.111.111/1111-11" becomes
        // "11111111111111".
        cnpjLoja = receipt.getCNPJ();
        cnpjLoja = cnpjLoja.replace(".", "");
        cnpjLoja = cnpjLoja.replace("/", "");
        cnpjLoja = cnpjLoja.replace("-", "");

        Log.v(TAG, "setCamposRetornoPoynt Passo (4)");
        // Converts the installment amount into whole cents, so 12.5 becomes "1250".
        valorParcela = String.valueOf(Math.round(receipt.getInstallmentValue() * 100));

        Log.v(TAG, "setCamposRetornoPoynt Passo (5)");
        try {
            JSONObject json = new JSONObject();
            json.put("action", "");
            json.put(ParameterType.CODIGO_RESPOSTA.getValue(), codigoResposta);
            Log.v(TAG, "setCamposRetornoPoynt Passo (6)");
            json.put(ParameterType.COMPROVANTE.getValue(), comprovante);
            Log.v(TAG, "setCamposRetornoPoynt Passo (7)");
            json.put(ParameterType.NSU.getValue(), receipt.getNSU());
            Log.v(TAG, "setCamposRetornoPoynt Passo (8)");
            json.put(ParameterType.NSU_REDE.getValue(), nsu);
            Log.v(TAG, "setCamposRetornoPoynt Passo (9)");
            // The network code is fixed rather than taken from the payment.
            json.put(ParameterType.CODIGO_REDE.getValue(), "7");
            Log.v(TAG, "setCamposRetornoPoynt Passo (10)");
            json.put(ParameterType.CODIGO_BANDEIRA.getValue(), codigoBandeira);
            Log.v(TAG, "setCamposRetornoPoynt Passo (11)");
            json.put(ParameterType.CODIGO_AUTORIZACAO.getValue(), receipt.getAUTO());
            Log.v(TAG, "setCamposRetornoPoynt Passo (12)");
            json.put(ParameterType.INDICE_CODIGO_REDE.getValue(), indiceCodigoRede);
            Log.v(TAG, "setCamposRetornoPoynt Passo (13)");
            json.put(ParameterType.INDICE_CODIGO_BANDEIRA.getValue(), indiceCodigoBandeira);
            Log.v(TAG, "setCamposRetornoPoynt Passo (14)");
            json.put(ParameterType.NUMERO_CARTAO.getValue(), numeroCartao);
            Log.v(TAG, "setCamposRetornoPoynt Passo (15)");
            json.put(ParameterType.TIPO_OPERACAO.getValue(), tipoOperacao);
            Log.v(TAG, "setCamposRetornoPoynt Passo (16)");
            json.put(ParameterType.TIPO_FINANCIAMENTO.getValue(), tipoFinanciamento);
            Log.v(TAG, "setCamposRetornoPoynt Passo (17)");
            // Installment data is sent only for the two installment payment types. All other types
            // get the placeholders "00" and "000".
            if (!"0".equals(tipoFinanciamento)) {
                Log.v(TAG, "setCamposRetornoPoynt Passo (18)");
                json.put(ParameterType.NUMERO_PARCELAS.getValue(), String.valueOf(receipt.getInstallments()));
                Log.v(TAG, "setCamposRetornoPoynt Passo (18.2)");
                json.put(ParameterType.VALOR_PARCELA.getValue(), valorParcela);
                Log.v(TAG, "setCamposRetornoPoynt Passo (18.3)");
            } else {
                Log.v(TAG, "setCamposRetornoPoynt Passo (19)");
                json.put(ParameterType.NUMERO_PARCELAS.getValue(), "00");
                json.put(ParameterType.VALOR_PARCELA.getValue(), "000");
                Log.v(TAG, "setCamposRetornoPoynt Passo (19.1)");
            }
            json.put(ParameterType.CODIGO_PRODUTO_CIELO.getValue(), codigoProdutoCielo);
            Log.v(TAG, "setCamposRetornoPoynt Passo (20)");
            json.put(ParameterType.COMPROVANTE_REDUZIDO.getValue(), comprovanteReduzido);
            Log.v(TAG, "setCamposRetornoPoynt Passo (21)");
            json.put(ParameterType.COMPROVANTE_CLIENTE.getValue(), comprovanteCliente);
            Log.v(TAG, "setCamposRetornoPoynt Passo (22)");
            json.put(ParameterType.COMPROVANTE_ESTABELECIMENTO.getValue(), comprovanteEstabelecimento);
            Log.v(TAG, "setCamposRetornoPoynt Passo (23)");
            json.put(ParameterType.DATA_FISCAL.getValue(), dataFiscal);
            Log.v(TAG, "setCamposRetornoPoynt Passo (24)");
            json.put(ParameterType.HORA_FISCAL.getValue(), horaFiscal);
            Log.v(TAG, "setCamposRetornoPoynt Passo (25)");
            // A fixed CNPJ value is sent for the acquirer field on every payment.
            json.put(ParameterType.CNPJ_REDE.getValue(), "01425787000104");
            Log.v(TAG, "setCamposRetornoPoynt Passo (26)");
            json.put(ParameterType.VALOR_DESCONTO.getValue(), valorDesconto);
            Log.v(TAG, "setCamposRetornoPoynt Passo (27)");
            json.put(ParameterType.NOME_BANDEIRA.getValue(), receipt.getIssueName());
            Log.v(TAG, "setCamposRetornoPoynt Passo (28)");
            json.put(ParameterType.CNPJ_LOJA.getValue(), cnpjLoja);
            Log.v(TAG, "setCamposRetornoPoynt Passo (29)");
            return json;
        } catch (JSONException e) {
            Log.e(TAG, "DTEFMobilePlugin-setCamposRetornoPoynt " + e.getMessage());
            Log.v(TAG, "setCamposRetornoPoynt jsonException");
            Log.v(TAG, "setCamposRetornoPoynt fim");
            return null;
        }
    }

    /**
     * Request codes 500, 510, 520 and Getnet's 40010 and 40011 get dedicated handling. Every other
     * code, including 0 from CDPOSDRVTELA and CPOS, is read from the "Parameters" extra. Every reply keeps the callback
     * open.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.v(TAG, "onActivityResult  requestCode = " + requestCode);
        Log.v(TAG, "onActivityResult  resultCode = " + resultCode);
        JSONObject json = null;
        // Each flag compares the request code to one of the dedicated codes, so at most one of the
        // three is true.
        boolean onReprintAction = requestCode == REPRINT_REDE_REQUEST;
        boolean onCancelamentoAction = requestCode == CANCELAMENTO_REDE_REQUEST;
        boolean onPagamentoAction = requestCode == PAGAMENTO_REDE_REQUEST;
        // Only this branch handles the dedicated request codes with a result object. Cancelled
        // results are handled in the branches further down.
        if (resultCode == Activity.RESULT_OK) {

            Log.v(TAG, "onActivityResult Activity.RESULT_OK");
            if (data != null) {
                if (onPagamentoAction) {
                    Log.v(TAG, "onActivityResult requestCode == PAGAMENTO_REDE_REQUEST");
                    // The payment arrives as a Parcelable under the SDK's extra key. Its status
                    // decides between an OK result and an ERROR result.
                    Payment payment = data.getParcelableExtra("rede.smartrede.sdk.INTENT_EXTRAS_PAYMENT");
                    PluginResult RESULT = null;
                    if (payment.getStatus().equals(PaymentStatus.AUTHORIZED)) {
                        Log.v(TAG, "onActivityResult PaymentStatus.AUTHORIZED");
                        json = setCamposRetornoPoynt(payment);
                        if (json != null) {
                            Log.v(TAG, "onActivityResult resposta = " + json.toString());
                            Log.v(TAG, "PUBLIC_CALLBACKS  = " + PUBLIC_CALLBACKS);
                            // Only this authorized-and-converted case checks PUBLIC_CALLBACKS for
                            // null before sending.
                            if (PUBLIC_CALLBACKS != null) {
                                RESULT = new PluginResult(PluginResult.Status.OK, json);
                                RESULT.setKeepCallback(true);
                                PUBLIC_CALLBACKS.sendPluginResult(RESULT);
                            }
                        } else {
                            JSONObject jsonErro = new JSONObject();
                            try {
                                jsonErro.put("action", "");
                                RESULT = new PluginResult(PluginResult.Status.OK, jsonErro);
                                RESULT.setKeepCallback(true);
                                PUBLIC_CALLBACKS.sendPluginResult(RESULT);
                            } catch (Exception e) {
                                Log.e(TAG, "onActivityResult " + e.getMessage());
                            }
                        }
                        Log.v(TAG, "onActivityResult Activity.RESULT_OK");

                    } else {
                        Log.v(TAG, "onActivityResult Pagamento nao autorizado");
                        RESULT = new PluginResult(PluginResult.Status.ERROR, "Pagamento nao autorizado");
                        RESULT.setKeepCallback(true);
                        PUBLIC_CALLBACKS.sendPluginResult(RESULT);
                    }

                    Log.v(TAG, "onActivityResult return");
                    // Returning here keeps the generic "Parameters" parsing below from also
                    // sending a second result for the same request.
                    return;
                } else if (onReprintAction) {
                    // Reprint completion is acknowledged with a bare {"action":""}, whatever the
                    // returned intent contains.
                    PluginResult RESULT = null;

                    Log.v(TAG, "onActivityResult requestCode == REPRINT_REDE_REQUEST");
                    Log.v(TAG, "onActivityResult Reimpressao OK");
                    try {
                        JSONObject jsonErro = new JSONObject();
                        jsonErro.put("action", "");
                        RESULT = new PluginResult(PluginResult.Status.OK, jsonErro);
                        RESULT.setKeepCallback(true);
                        PUBLIC_CALLBACKS.sendPluginResult(RESULT);
                    } catch (Exception e) {
                        Log.e(TAG, "onActivityResult " + e.getMessage());
                    }

                    Log.v(TAG, "onActivityResult return");
                    return;
                } else if (onCancelamentoAction) {
                    PluginResult RESULT = null;

                    Log.v(TAG, "onActivityResult requestCode == CANCELAMENTO_REDE_REQUEST");
                    Payment payment = data.getParcelableExtra("rede.smartrede.sdk.INTENT_EXTRAS_PAYMENT");
                    // The status is only logged. Both COMPLETED and AUTHORIZED, and any other
                    // status, get the same bare acknowledgement.
                    if (payment.getStatus().equals(PaymentStatus.COMPLETED)) {
                        Log.v(TAG, "onActivityResult Completed");
                    } else if (payment.getStatus().equals(PaymentStatus.AUTHORIZED)) {
                        Log.v(TAG, "onActivityResult AUTHORIZED");
                    }
                    Log.v(TAG, "onActivityResult Cancelamento OK");
                    try {
                        JSONObject jsonErro = new JSONObject();
                        jsonErro.put("action", "");
                        RESULT = new PluginResult(PluginResult.Status.OK, jsonErro);
                        RESULT.setKeepCallback(true);
                        PUBLIC_CALLBACKS.sendPluginResult(RESULT);
                    } catch (Exception e) {
                        Log.e(TAG, "onActivityResult " + e.getMessage());
                    }

                    Log.v(TAG, "onActivityResult return");
                    return;
                } else if (requestCode == CGetnetPOSDigital.PAYMENT_REQUEST_CODE
                        || requestCode == CGetnetPOSDigital.REFUND_REQUEST_CODE) {
                    // The provider writes the Getnet result into the D-TEF parameters, sent back whole.
                    try {
                        // resumeTransaction is given the whole returned intent and yields the
                        // D-TEF parameter string. "action" is then overwritten with "" so
                        // JavaScript reads the object as a final result. This depends on mobileSDK
                        // having been created by an earlier transaction.
                        json = new JSONObject(mobileSDK.resumeTransaction(data));
                        json.put("action", "");
                        PluginResult RESULT = new PluginResult(PluginResult.Status.OK, json);
                        RESULT.setKeepCallback(true);
                        PUBLIC_CALLBACKS.sendPluginResult(RESULT);
                    } catch (Exception e) {
                        Log.e(TAG, "onActivityResult " + e.getMessage());
                    }
                    return;
                }
                // Generic path for request code 0 (CDPOSDRVTELA, CPOS) and any other code. The
                // activity returns its result as a JSON string in the "Parameters" extra.
                try {
                    Log.v(TAG, "onActivityResult Activity.RESULT_OK data !=  null 1");
                    json = new JSONObject(data.getStringExtra("Parameters"));
                    Log.v(TAG, "onActivityResult Activity.RESULT_OK data !=  null 2");
                } catch (Exception jsonException) {
                    Log.e(TAG, "onActivityResult " + jsonException.getMessage());
                    Log.v(TAG, "onActivityResult Activity.RESULT_OK data !=  null 3");
                    Log.v(TAG, "excecao = " + jsonException + " parameters = "
                            + data.getStringExtra("Parameters"));
                    Log.v(TAG, "onActivityResult Activity.RESULT_OK data !=  null 4");
                    // If the extra is missing or is not valid JSON, an empty object is still
                    // reported with OK status.
                    json = new JSONObject();
                    Log.v(TAG, "onActivityResult Activity.RESULT_OK data !=  null 5");
                }

                Log.v(TAG, "onActivityResult resposta = " + data.getStringExtra("Parameters"));

                PluginResult RESULT = new PluginResult(PluginResult.Status.OK, json);
                RESULT.setKeepCallback(true);
                PUBLIC_CALLBACKS.sendPluginResult(RESULT);
                Log.v(TAG, "onActivityResult Activity.RESULT_OK data !=  null 6");
            } else {
                Log.v(TAG, "onActivityResult Activity.RESULT_OK data is null");
                // RESULT_OK without an intent is reported as OK with an empty object. It carries
                // no "action" key.
                PluginResult RESULT = new PluginResult(PluginResult.Status.OK, new JSONObject());
                RESULT.setKeepCallback(true);
                PUBLIC_CALLBACKS.sendPluginResult(RESULT);
            }
        } else if (resultCode == Activity.RESULT_CANCELED && data != null) {
            Log.v(TAG, "onActivityResult Activity.RESULT_CANCELED 1");
            PluginResult RESULT = null;
            try {
                Log.v(TAG, "onActivityResult Activity.RESULT_CANCELED data !=  null 1");
                json = new JSONObject(data.getStringExtra("Parameters"));
                Log.v(TAG, "onActivityResult Activity.RESULT_CANCELED data !=  null 2");
            } catch (Exception jsonException) {
                json = new JSONObject();
                Log.e(TAG, "onActivityResult " + jsonException.getMessage());
                Log.v(TAG, "onActivityResult Activity.RESULT_CANCELED data !=  null 3");
                Log.v(TAG, "excecao = " + jsonException + " parameters = "
                        + data.getStringExtra("Parameters"));
                Log.v(TAG, "onActivityResult Activity.RESULT_CANCELED data !=  null 4");
                Log.v(TAG, "onActivityResult Activity.RESULT_CANCELED data !=  null 5");
            }

            RESULT = new PluginResult(PluginResult.Status.ERROR, json);
            RESULT.setKeepCallback(true);
            PUBLIC_CALLBACKS.sendPluginResult(RESULT);
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == CANCELAMENTO_REDE_REQUEST) {
            Log.v(TAG, "onActivityResult Activity.RESULT_CANCELED 2");
            Log.v(TAG, "onActivityResult Activity.RESULT_CANCELED (data == null)");
            PluginResult RESULT = null;
            try {
                JSONObject jsonErro = new JSONObject();
                jsonErro.put("action", "");
                RESULT = new PluginResult(PluginResult.Status.OK, jsonErro);
                RESULT.setKeepCallback(true);
                PUBLIC_CALLBACKS.sendPluginResult(RESULT);
            } catch (Exception e) {
                Log.e(TAG, "onActivityResult " + e.getMessage());
            }
        } else {
            // Reached for cancelled results without data from other request codes, and for any
            // custom result code. All of them become an ERROR with a fixed message.
            Log.v(TAG, "onActivityResult Erro generico");
            PluginResult RESULT = new PluginResult(PluginResult.Status.ERROR, "Erro generico");
            RESULT.setKeepCallback(true);
            PUBLIC_CALLBACKS.sendPluginResult(RESULT);
        }
    }

    /**
     * Scans the pairs in order and returns the value of the first one whose key matches exactly
     * and case-sensitively. Later duplicates are ignored. Returns "" rather than null when nothing
     * matches. Example: searching "TipoInterface=1;CodigoTransacao=160" for "CodigoTransacao"
     * returns "160".
     */
    private String getValorParametro(String parameters, String parameter) {
        Log.v(TAG, "getValorParametro parameter = " + parameter);
        Pattern patternParameters = Pattern.compile(REGEX_PARAMETER);

        Matcher matcher = patternParameters.matcher(parameters);

        while (matcher.find()) {
            String par = matcher.group(1);
            int iIgual = par.indexOf("=");
            String key = par.substring(0, iIgual);

            if (key.equals(parameter)) {
                String value = par.substring(iIgual + 1);
                Log.v(TAG, "getValorParametro key=" + key);
                return value;
            }
        }

        return "";
    }

    /**
     * Unlike getValorParametro, this keeps every pair. A repeated key has its values joined with
     * ';', so "Produto=A;Produto=B" becomes "A;B". Every resulting entry is then copied onto the
     * builder.
     */
    private void defineParametros(TransactionBuilder builder, String parameters) {

        Pattern patternParameters = Pattern.compile(REGEX_PARAMETER);

        Matcher matcher = patternParameters.matcher(parameters);
        Map<String, String> mapeamento = new HashMap<>();

        while (matcher.find()) {
            String par = matcher.group(1);
            String key;
            String value;

            int iIgual = par.indexOf("=");
            key = par.substring(0, iIgual);
            value = par.substring(iIgual + 1);
            Log.v(TAG, "getValorParametro key=" + key);

            if (mapeamento.containsKey(key)) {
                mapeamento.put(key, String.format("%s;%s", mapeamento.get(key), value));
            } else {
                mapeamento.put(key, value);
            }
        }

        // Applies only when TipoServidorTef equals the numeric value of
        // TransactionProviderType.SITEF and additional automation parameters are present.
        if (Integer.toString(TransactionProviderType.SITEF.getValue())
                .equals(mapeamento.get(ParameterType.TIPO_SERVIDOR_TEF.getValue()))
                && mapeamento.containsKey(ParameterType.PARAMETROS_ADICIONAIS_AUTOMACAO.getValue())) {
            String parametrosAdicionais = mapeamento.get(ParameterType.PARAMETROS_ADICIONAIS_AUTOMACAO.getValue());
            String valor;
            // With the hex flag "1", the value is decoded from hex text. Otherwise commas stand in
            // for ';', which the pair pattern cannot carry inside a value, so "a,b" becomes "a;b".
            if ("1".equals(mapeamento.get("ParametrosAdicionaisAutomacaoHexa"))) {
                valor = StringUtils.hexToAscii(parametrosAdicionais);
            } else {
                valor = parametrosAdicionais.replace(",", ";");
            }
            mapeamento.put(ParameterType.PARAMETROS_ADICIONAIS_AUTOMACAO.getValue(), valor);
        }

        // HashMap iteration order is unspecified, so the parameters are added to the builder in no
        // fixed order.
        for (Map.Entry<String, String> entry : mapeamento.entrySet()) {
            if (ParameterType.JSON_INTEGRACAO_QR.getValue().equals(entry.getKey())) {
                // This one key is sent by the caller as Base64 and reaches the SDK as decoded
                // UTF-8 text. configParametroBase64 encodes it again on the way back.
                byte[] decodedBytes = Base64.decode(entry.getValue(), Base64.DEFAULT);
                String data = new String(decodedBytes, StandardCharsets.UTF_8);
                builder.withParameter(entry.getKey(), data);
            } else {
                builder.withParameter(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * For codes 160, 1 and 51 only, copies the typed card number, expiry, brand code and plan code
     * into their *_AUTOMACAO parameters. The original keys are still passed through by
     * defineParametros, and empty values are not copied.
     */
    private void defineParametrosPlanos(int iCodigoTransacao, TransactionBuilder builder, String parameters) {

        if (iCodigoTransacao == 160 || iCodigoTransacao == 1 || iCodigoTransacao == 51) {
            try {
                String sNumeroCartao = getValorParametro(parameters, "NumeroCartaoDigitado");
                if (sNumeroCartao != null && !sNumeroCartao.equals("")) {
                    Log.v(TAG, "Copiando parametro para NumeroCartaoAutomacao");
                    builder.withParameter(ParameterType.NUMERO_CARTAO_AUTOMACAO, sNumeroCartao);
                }
                String sValidade = getValorParametro(parameters, "ValidadeCartaoDigitado");
                if (sValidade != null && !sValidade.equals("")) {
                    Log.v(TAG, "Copiando parametro para ValidadeCartaoAutomacao");
                    builder.withParameter(ParameterType.VALIDADE_CARTAO_AUTOMACAO, sValidade);
                }
                String sCodigoBandeira = getValorParametro(parameters, "CodigoBandeira");
                if (sCodigoBandeira != null && !sCodigoBandeira.equals("")) {
                    Log.v(TAG, "Copiando parametro para CodigoBandeiraAutomacao");
                    builder.withParameter(ParameterType.CODIGO_BANDEIRA_AUTOMACAO, sCodigoBandeira);
                }
                String sCodigoPlano = getValorParametro(parameters, "CodigoPlano");
                if (sCodigoPlano != null && !sCodigoPlano.equals("")) {
                    Log.v(TAG, "Copiando parametro para CodigoPlanoAutomacao");
                    builder.withParameter(ParameterType.CODIGO_PLANO_AUTOMACAO, sCodigoPlano);
                }
            } catch (Exception e) {
                Log.e(TAG, "Dados de plano pagamento => " + e.getMessage());
            }
        }
    }

    /**
     * Turns each '@' (character 64) into a CR LF pair and copies every other character unchanged,
     * so "A@B" becomes "A", CR, LF, "B".
     */
    private String processaComprovante(String comprovanteRecebido) {
        char lf = 10;
        char cr = 13;
        char comprovanteConcatenado[] = new char[2];

        comprovanteConcatenado[0] = cr;
        comprovanteConcatenado[1] = lf;

        StringBuilder builder = new StringBuilder();
        char at = 64;
        char caractere = ' ';
        for (int i = 0; i < comprovanteRecebido.length(); i++) {
            caractere = comprovanteRecebido.charAt(i);
            if (caractere == at)
                builder.append(comprovanteConcatenado);
            else
                builder.append(caractere);
        }
        return builder.toString();
    }

    /**
     * Runs one SDK operation off the WebView thread and replies once through the given callback.
     * Code -2 confirms, -3 undoes, -4 finalizes and any other code executes a transaction. Prompts
     * raised by the SDK while it runs come back to this class through the CordovaUICallback given
     * at init.
     */
    private void executaTransacao(final CallbackContext callbackContext, final int iCodigoTransacao,
                                  final String sParametros) {
        if (mobileSDK == null) {
            mobileSDK = MobileSDK.init(cordova.getActivity(), new CordovaUICallback(this));
        }

        promptX = this;

        Log.v(TAG, "executaTransacao 1 codigoTransacao=" + iCodigoTransacao);

        // Code -1 returns before any work, and the JavaScript callback receives no reply.
        if (iCodigoTransacao == -1) {
            return;
        }

        // Runs on Cordova's thread pool because the wait below, and the prompt methods it may
        // trigger, block their thread.
        this.cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                int iResultado = 0;
                TransactionResult oResultado = null;
                final TransactionBuilder builder = TransactionBuilder.create();
                builder.withParameter(ParameterType.CODIGO_TRANSACAO, iCodigoTransacao);
                // Every SDK transaction is labelled with the same application name, whatever the
                // caller sends.
                builder.withApplicationName("DPOSAndroid");
                Transaction transaction;
                Log.v(TAG, "executaTransacao 2 iCodigoTransacao=" + iCodigoTransacao);

                // With no parameters at all, the transaction runs with zero amount, a fixed fiscal
                // coupon number and server type "0".
                if (!sParametros.equals("")) {
                    defineParametros(builder, sParametros);
                    defineParametrosPlanos(iCodigoTransacao, builder, sParametros);
                } else {
                    builder.withParameter(ParameterType.VALOR_TRANSACAO, "0000");
                    builder.withParameter(ParameterType.CUPOM_FISCAL, "00001");
                    builder.withParameter(ParameterType.TIPO_SERVIDOR_TEF, "0");
                }

                // Read back from the builder, so it is the caller's TipoServidorTef or the "0"
                // default set just above.
                String sTipoServidor = builder.getParameter(ParameterType.TIPO_SERVIDOR_TEF);
                Log.v(TAG, "executaTransacao sTipoServidor=[" + sTipoServidor + "]");
                if (sTipoServidor != null && (sTipoServidor.equals("3") || sTipoServidor.equals("4"))) {
                    Log.v(TAG, "executaTransacao sTipoServidor=[" + sTipoServidor + "]");
                    // TipoServidorTef "3" (Rede) or "4" (Getnet) makes this plugin the receiver of the
                    // next activity result. Results of activities not started through
                    // startActivityForResult(this, ...) then still reach onActivityResult.
                    cordova.setActivityResultCallback((CordovaPlugin) promptX);
                }

                // Confirm and undo take the transaction's NSU from the NSU_TRANSACAO parameter and
                // need it to be numeric.
                if (iCodigoTransacao == -2) { // Confirmar transacao
                    Log.v(TAG, "confirmTransaction");
                    String sNsu = DTEFMobilePlugin.this.getValorParametro(sParametros,
                            ParameterType.NSU_TRANSACAO.getValue());
                    int iNSU = Integer.parseInt(sNsu);
                    Log.v(TAG, "confirmTransaction nsu=" + iNSU);

                    // The NSU from NSU_TRANSACAO is added as NSU only when the caller gave no NSU
                    // of their own. Otherwise the caller's value, already copied by
                    // defineParametros, is used.
                    if ("".equals(getValorParametro(sParametros, ParameterType.NSU.getValue()))) {
                        builder.withParameter(ParameterType.NSU, iNSU);
                    }
                    transaction = builder.build();
                    iResultado = mobileSDK.confirmTransaction(transaction);
                } else if (iCodigoTransacao == -3) { // Desfazer transacao
                    Log.v(TAG, "undoTransaction");
                    String sNsu = DTEFMobilePlugin.this.getValorParametro(sParametros,
                            ParameterType.NSU_TRANSACAO.getValue());
                    int iNSU = Integer.parseInt(sNsu);
                    Log.v(TAG, "undoTransaction nsu=" + iNSU);

                    if ("".equals(getValorParametro(sParametros, ParameterType.NSU.getValue()))) {
                        builder.withParameter(ParameterType.NSU, iNSU);
                    }
                    transaction = builder.build();
                    iResultado = mobileSDK.undoTransaction(transaction);
                } else if (iCodigoTransacao == -4) { // finalizar transacao
                    Log.v(TAG, "finalizeTransaction");
                    iResultado = mobileSDK.finalizeTransaction();
                    transaction = null;
                } else {
                    Log.v(TAG, "executeTransactionX");
                    transaction = builder.build();
                    // The semaphore starts with zero permits, so acquire blocks until onResult
                    // releases it. The AtomicReference passes the result object safely from the
                    // callback thread to this one.
                    final Semaphore semaphore = new Semaphore(0);
                    // Recebe o resultado do callback assincrono e libera a thread em espera
                    final AtomicReference<TransactionResult> atomicReference = new AtomicReference<>();
                    mobileSDK.executeTransaction(transaction, new TransactionCallback() {
                        @Override
                        public void onResult(boolean isSuccess, TransactionResult result) {
                            atomicReference.set(result);
                            semaphore.release();
                        }
                    });

                    try {
                        semaphore.acquire();
                    } catch (InterruptedException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }

                    oResultado = atomicReference.get();
                    iResultado = oResultado.getResultCode();
                }

                Log.v(TAG, "executaTransacao resultado = " + iResultado);
                // 0 means success and sends a field-by-field result. 1 means still running, and no
                // reply is sent, so the callback stays pending. Any other code is an error.
                if (iResultado == 0) { // Sucesso
                    try {
                        // Each configParametro call copies one SDK result field under its
                        // ParameterType name. Fields the result lacks are left out.
                        JSONObject retorno = new JSONObject();

                        retorno.put("action", "");
                        configParametro(ParameterType.COMPROVANTE, retorno, transaction, oResultado);
                        configParametro(ParameterType.NSU, retorno, transaction, oResultado);
                        configParametro(ParameterType.CODIGO_REDE, retorno, transaction, oResultado);
                        configParametro(ParameterType.NOME_REDE, retorno, transaction, oResultado);
                        configParametro(ParameterType.CODIGO_BANDEIRA, retorno, transaction, oResultado);
                        configParametro(ParameterType.NOME_BANDEIRA, retorno, transaction, oResultado);
                        configParametro(ParameterType.INDICE_CODIGO_BANDEIRA, retorno, transaction, oResultado);
                        configParametro(ParameterType.INDICE_CODIGO_REDE, retorno, transaction, oResultado);
                        configParametro(ParameterType.TIPO_OPERACAO, retorno, transaction, oResultado);
                        configParametro(ParameterType.COMPROVANTE_CLIENTE, retorno, transaction, oResultado);
                        configParametro(ParameterType.COMPROVANTE_ESTABELECIMENTO, retorno, transaction,
                                oResultado);
                        configParametro(ParameterType.COMPROVANTE_REDUZIDO, retorno, transaction, oResultado);
                        configParametro(ParameterType.NSU_REDE, retorno, transaction, oResultado);
                        configParametro(ParameterType.CODIGO_RESPOSTA, retorno, transaction, oResultado);
                        configParametro(ParameterType.CODIGO_AUTORIZACAO, retorno, transaction, oResultado);
                        configParametro(ParameterType.NUMERO_PARCELAS, retorno, transaction, oResultado);
                        configParametro(ParameterType.NOME_BANDEIRA, retorno, transaction, oResultado);
                        configParametro(ParameterType.NUMERO_CARTAO, retorno, transaction, oResultado);
                        configParametro(ParameterType.TIPO_FINANCIAMENTO, retorno, transaction, oResultado);
                        configParametro(ParameterType.DATA_FISCAL, retorno, transaction, oResultado);
                        configParametro(ParameterType.HORA_FISCAL, retorno, transaction, oResultado);
                        configParametro(ParameterType.CNPJ_REDE, retorno, transaction, oResultado);
                        configParametro(ParameterType.VALOR_DESCONTO, retorno, transaction, oResultado);
                        configParametro(ParameterType.VALOR_PAGO, retorno, transaction, oResultado);
                        configParametro(ParameterType.NSU_REDE_ADICIONAL, retorno, transaction, oResultado);
                        configParametro(ParameterType.PDV, retorno, transaction, oResultado);
                        configParametro(ParameterType.LOJA, retorno, transaction, oResultado);
                        configParametro(ParameterType.ESTABELECIMENTO, retorno, transaction, oResultado);
                        configParametro(ParameterType.NUMERO_PDV, retorno, transaction, oResultado);
                        configParametro(ParameterType.NUMERO_LOJA, retorno, transaction, oResultado);
                        configParametro(ParameterType.NUMERO_EMPRESA, retorno, transaction, oResultado);
                        configParametro(ParameterType.NOME_PORTADOR_CARTAO, retorno, transaction, oResultado);
                        configParametro(ParameterType.VALIDADE_CARTAO, retorno, transaction, oResultado);
                        configParametro(ParameterType.CODIGO_OPERADORA, retorno, transaction, oResultado);
                        configParametro(ParameterType.NOME_OPERADORA, retorno, transaction, oResultado);
                        configParametro(ParameterType.CODIGO_BANDEIRA_SEFAZ, retorno, transaction, oResultado);
                        configParametro(ParameterType.CNPJ_REDE_SEFAZ, retorno, transaction, oResultado);
                        configParametro(ParameterType.CODIGO_REDE_SEFAZ, retorno, transaction, oResultado);
                        configParametro(ParameterType.CODIGO_AUTORIZACAO_SEFAZ, retorno, transaction,
                                oResultado);

                        configParametro(ParameterType.END_TO_END_ID, retorno, transaction, oResultado);
                        configParametro(ParameterType.PLANOS_PAGAMENTO, retorno, transaction, oResultado);

                        configParametro(ParameterType.CODIGO_PSP, retorno, transaction, oResultado);
                        configParametro(ParameterType.NOME_PSP, retorno, transaction, oResultado);
                        configParametro(ParameterType.METODO_PAGAMENTO_QR, retorno, transaction, oResultado);

                        // These two JSON fields are returned Base64-encoded, the reverse of how
                        // JSON_INTEGRACAO_QR is decoded on input.
                        configParametroBase64(ParameterType.JSON_DADOS_ADICIONAIS_QR, retorno, transaction, oResultado);
                        configParametroBase64(ParameterType.JSON_INTEGRACAO_QR, retorno, transaction, oResultado);


                        // success closes the JavaScript call, since it does not keep the callback.
                        callbackContext.success(retorno);
                    } catch (Exception e) {
                        Log.e("executaTransacao", e.getMessage());
                    }
                } else if (iResultado == 1) { // Transacao Executando
                    Log.v(TAG, "onActivityResult Activity (processando pagamento...)");
                } else { // MensagemErro
                    Log.v(TAG, "onActivityResult Activity.RESULT_CANCELED 2 MensagemErro");
                    if (oResultado != null)
                        Log.v(TAG, "onActivityResult Activity.RESULT_CANCELED 2 MensagemErro = "
                                + oResultado.getParameter(ParameterType.MENSAGEM_ERRO));

                    JSONObject retorno = new JSONObject();
                    try {
                        retorno.put("action", "");
                        // The error message and return code are added only when an SDK result
                        // object exists. Failed confirm, undo or finalize calls send just
                        // {"action":""}.
                        if (oResultado != null) {
                            retorno.put("MensagemErro",
                                    oResultado.getParameter(ParameterType.MENSAGEM_ERRO));
                            retorno.put("CodigoRetornoFuncao", Integer.toString(iResultado));

                        }
                        callbackContext.error(retorno);
                    } catch (Exception e) {
                        Log.e(TAG, "onActivityResult " + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Skips the field when the SDK was never created or there is no result, which is the case for
     * confirm, undo and finalize. Both arms of the conditional read the same value. org.json
     * removes the key when put gets null, so absent parameters do not appear in the reply.
     */
    private void configParametro(ParameterType parameterType, JSONObject retorno,
                                 Transaction response, TransactionResult result) throws JSONException {

        if (mobileSDK == null || result == null) {
            return;
        }

        String resultValue = result.getParameter(parameterType) == null
                ? result.getParameter(parameterType)
                : result.getParameter(parameterType);
        String message = String.format("parametro=%s", parameterType.getValue());

        Log.v(TAG, message);
        retorno.put(parameterType.getValue(), resultValue);
    }

    /**
     * Encodes the field's text as Base64 and treats a missing value as "", which encodes to an
     * empty string. Base64.DEFAULT wraps long output and ends it with a newline, so "abc" becomes
     * "YWJj" followed by a newline.
     */
    private void configParametroBase64(ParameterType parameterType, JSONObject retorno,
                                       Transaction response, TransactionResult result) throws JSONException {
        if (mobileSDK == null || result == null) {
            return;
        }
        String resultValue = result.getParameter(parameterType) != null ? result.getParameter(parameterType) : "";

        byte[] encodedBytes = Base64.encode(resultValue.getBytes(), Base64.DEFAULT);
        String data = new String(encodedBytes, StandardCharsets.UTF_8);

        String message = String.format("parametro=%s", parameterType.getValue());

        Log.v(TAG, message);
        retorno.put(parameterType.getValue(), data);
    }

    // Executa uma transacao especial; o codigo 999 exige tokenA e tokenB
    private void executaTransacaoEspecial(final CallbackContext callbackContext, final int iCodigoTransacao,
                                          final String sParametros) {

        // Same lazy SDK creation as executaTransacao, so either method can be the first one
        // called.
        if (mobileSDK == null) {
            mobileSDK = MobileSDK.init(cordova.getActivity(), new CordovaUICallback(this));
        }

        promptX = this;

        Log.v(TAG, "executaTransacaoEspecial 1 codigoTransacao="
                + iCodigoTransacao);

        // As in executaTransacao, code -1 does nothing and sends no reply.
        if (iCodigoTransacao == -1) {
            return;
        }

        // Both tokens are only checked for presence. They are not read here, but they reach the
        // SDK through defineParametros with the rest of the parameters.
        if (iCodigoTransacao == 999) {
            try {
                String sParametro = getValorParametro(sParametros, "tokenA");
                if (sParametro == null || sParametro.equals("")) {
                    Log.v(TAG, "tokenA nao informado!");
                    JSONObject retorno = new JSONObject();
                    retorno.put("action", "");
                    retorno.put("MensagemErro", "tokenA nao informado!");
                    callbackContext.error(retorno);
                    return;
                }

                sParametro = getValorParametro(sParametros, "tokenB");
                if (sParametro == null || sParametro.equals("")) {
                    Log.v(TAG, "tokenB nao informado!");
                    JSONObject retorno = new JSONObject();
                    retorno.put("action", "");
                    retorno.put("MensagemErro", "tokenB nao informado!");
                    callbackContext.error(retorno);
                    return;
                }
            } catch (Exception e) {
                Log.e(TAG, "ColetaSenha => " + e.getMessage());
            }
        }

        // Uses a dedicated thread rather than Cordova's pool, but the wait on the semaphore works
        // the same way as in executaTransacao.
        new Thread() {
            @Override
            public void run() {
                int iResultado = 0;
                Log.v(TAG, "executaTransacaoEspecial 2 iCodigoTransacao=" + iCodigoTransacao);

                final TransactionBuilder builder = TransactionBuilder.create();
                builder.withParameter(ParameterType.CODIGO_TRANSACAO, iCodigoTransacao);
                // Plan-field copying (defineParametrosPlanos) is not applied to special
                // transactions.
                if (!sParametros.equals("")) {
                    defineParametros(builder, sParametros);
                }
                // Set after the caller's parameters are copied, so DADOS_ENTRADA is always given
                // this fixed value last.
                builder.withParameter(ParameterType.DADOS_ENTRADA, "111101");

                Log.v(TAG, "executaTransacaoEspecial vai chamar oDTEFMobile.executeTransactionSpecial");
                final Semaphore semaphore = new Semaphore(0);
                // Recebe o resultado do callback assincrono e libera a thread em espera
                final AtomicReference<TransactionResult> atomicReference = new AtomicReference<>();
                mobileSDK.executeTransactionEspecial(builder.build(), new TransactionCallback() {
                    @Override
                    public void onResult(boolean isSuccess, TransactionResult result) {
                        atomicReference.set(result);
                        semaphore.release();
                    }
                });

                try {
                    semaphore.acquire();
                } catch (InterruptedException e) {
                    Log.e(TAG, e.getMessage(), e);
                }

                TransactionResult result = atomicReference.get();
                iResultado = result.getResultCode();


                Log.v(TAG, "executaTransacaoEspecial resultado = " + iResultado);
                if (iResultado == 0) { // Sucesso
                    try {
                        JSONObject retorno = new JSONObject();

                        retorno.put("action", "");
                        // Both keys read the same SDK output parameter. Only the name it is
                        // returned under depends on whether the code is 999.
                        if (iCodigoTransacao == 999)
                            retorno.put("EspecialColetaSeguraRetorno",
                                    result.getParameter("TransacaoEspecialDadosSaida"));
                        else
                            retorno.put("TransacaoEspecialDadosSaida",
                                    result.getParameter("TransacaoEspecialDadosSaida"));

                        callbackContext.success(retorno);
                    } catch (Exception e) {
                        Log.e(TAG, "executaTransacaoEspecial " + e.getMessage());
                    }
                } else { // MensagemErro
                    Log.v(TAG, "onActivityResult Activity.RESULT_CANCELED 3");
                    // The error reply here is a plain string, not a JSON object as in
                    // executaTransacao.
                    callbackContext.error(result.getParameter(ParameterType.MENSAGEM_ERRO));
                }
            }

        }.start();
    }

    /**
     * Builds the prompt envelope, for example {"action":"InputCallback","function":"beep"}. Each
     * prompt method then adds its own fields.
     */
    private JSONObject criaJSONFuncao(String funcao) {
        JSONObject jsonLocal = new JSONObject();

        try {
            jsonLocal.put("action", "InputCallback");
            jsonLocal.put("function", funcao);
        } catch (JSONException e) {
            Log.e(TAG, "criaJSONFuncao " + e.getMessage());
        }

        return jsonLocal;
    }

    /**
     * Clears the handshake flag before sending, so an answer to an earlier prompt cannot satisfy
     * this one. The result keeps the callback open, so the same JavaScript callback can receive
     * later prompts and the final result.
     */
    private void sendResult(String funcao, JSONObject retorno) {
        try {
            Log.d(TAG, "sendResult funcao=[" + funcao + "]");
            PluginResult result = new PluginResult(PluginResult.Status.OK, retorno);
            result.setKeepCallback(true);

            setRespostaRecebida(false);

            callbackContext.sendPluginResult(result);
        } catch (Exception e) {
            Log.e(TAG, "sendResult falha ao logar result err=[" + e.getMessage() + "]");
        }
    }

    /**
     * Blocks the calling thread, polling every 20 ms with no timeout, until sendCallbackResponse
     * raises the flag. It returns a copy, so a later sendCallbackResponse replacing the shared
     * answer does not change what this caller received.
     */
    private CRetorno aguardaRecebeResposta(String funcao) {
        Log.d(TAG, "aguardaRecebeResposta - " + funcao + " inicio bRespostaRecebida = " + bRespostaRecebida);
        while (!bRespostaRecebida) {
            try {
                Thread.sleep(20);
            } catch (Exception e) {
                Log.e(TAG, "aguardaRecebeResposta " + e.getMessage());
            }
        }

        CRetorno retorno = new CRetorno();
        retorno.setResultado(oRetornoRespostaRecebida.getResultado());
        retorno.setStringRetorno(oRetornoRespostaRecebida.getStringRetorno());
        retorno.setIntRetorno(oRetornoRespostaRecebida.getIntRetorno());

        Log.d(TAG, "aguardaRecebeResposta = resultado = " + retorno.getResultado());
        Log.d(TAG, "aguardaRecebeResposta = intRetorno = " + retorno.getIntRetorno());
        return retorno;
    }

    /**
     * Sends a "beep" prompt and waits for JavaScript to acknowledge it. The answer's content is
     * ignored.
     */
    @Override
    /**
     * Aciona o beep do equipamento utilizado para troca de telas ou alertas
     */
    public void beep() {

        JSONObject jsonLocal = criaJSONFuncao("beep");
        sendResult("beep", jsonLocal);
        aguardaRecebeResposta("beep");

    }

    @Override
    /**
     * Apaga os dados da tela
     **/
    public void limpaDisplayTerminal() {
        // No fields beyond the envelope. The wait makes the SDK thread pause until the screen has
        // been cleared.
        JSONObject jsonLocal = criaJSONFuncao("limpaDisplayTerminal");

        sendResult("limpaDisplayTerminal", jsonLocal);
        aguardaRecebeResposta("limpaDisplayTerminal");
    }

    @Override
    /**
     * Envia um texto para o display do POS
     */
    public void displayTerminal(String mensagem) {
        // The text goes under "mensagem". The SDK thread stays blocked until JavaScript
        // acknowledges it.
        JSONObject jsonLocal = criaJSONFuncao("displayTerminal");
        try {
            jsonLocal.put("mensagem", mensagem);
        } catch (JSONException e) {
            Log.e(TAG, "displayTerminal " + e.getMessage());
        }

        sendResult("displayTerminal", jsonLocal);
        aguardaRecebeResposta("displayTerminal");
    }

    @Override
    /**
     * Apresenta um texto para tela de caixa em modo de erro
     */
    public void displayErro(java.lang.String mensagem) {
        // Same shape as displayTerminal. Only the function name tells JavaScript to show the text
        // as an error.
        JSONObject jsonLocal = criaJSONFuncao("displayErro");
        try {
            jsonLocal.put("mensagem", mensagem);
        } catch (JSONException e) {
            Log.e(TAG, "displayErro " + e.getMessage());
        }

        sendResult("displayErro", jsonLocal);
        aguardaRecebeResposta("displayErro");
    }

    @Override
    /**
     * Apresenta um texto para tela de pinpad
     */
    public void mensagem(String mensagem) {
        // Same "mensagem" payload as displayTerminal, sent under the function name "mensagem".
        JSONObject jsonLocal = criaJSONFuncao("mensagem");
        try {
            jsonLocal.put("mensagem", mensagem);
        } catch (JSONException e) {
            Log.e(TAG, "mensagem " + e.getMessage());
        }

        sendResult("mensagem", jsonLocal);
        aguardaRecebeResposta("mensagem");
    }

    @Override
    /**
     * Apresenta um texto para TELA do Pinpad e aguarda a confirmacao do usuario do
     * equipamento, apos devolcer os resultados
     */
    public int solicitaConfirmacao(String mensagem) {
        // Of the three answer fields, only resultado is returned, as the user's confirmation
        // result.
        JSONObject jsonLocal = criaJSONFuncao("solicitaConfirmacao");
        try {
            jsonLocal.put("mensagem", mensagem);
        } catch (JSONException e) {
            Log.e(TAG, "solicitaConfirmacao " + e.getMessage());
        }
        sendResult("solicitaConfirmacao", jsonLocal);
        CRetorno retorno = aguardaRecebeResposta("solicitaConfirmacao");

        return retorno.getResultado();
    }

    @Override
    /*
     * Apresenta uma mensagem de alerta e aguarda a resposta
     */
    public void mensagemAlerta(java.lang.String mensagem) {
        // Fire-and-wait like displayErro: the answer only unblocks the SDK thread.
        JSONObject jsonLocal = criaJSONFuncao("mensagemAlerta");
        try {
            jsonLocal.put("mensagem", mensagem);
        } catch (JSONException e) {
            Log.e(TAG, "mensagemAlerta " + e.getMessage());
        }
        sendResult("mensagemAlerta", jsonLocal);
        aguardaRecebeResposta("mensagemAlerta");
    }

    @Override
    /**
     * Metodo que apresenta mensagem de coleta de dados do cartao, e devolve os
     * dados coletados
     */
    public CRetorno entraCartao(String label, String valor) {
        // Returns the whole answer. The collected card number is expected in the CRetorno filled
        // by sendCallbackResponse.
        JSONObject jsonLocal = criaJSONFuncao("entraCartao");
        try {
            jsonLocal.put("label", label);
            jsonLocal.put("numeroCartao", valor);
        } catch (JSONException e) {
            Log.e(TAG, "entraCartao " + e.getMessage());
        }
        sendResult("entraCartao", jsonLocal);
        CRetorno retorno = aguardaRecebeResposta("entraCartao");

        return retorno;
    }

    @Override
    /**
     * Metodo que apresenta mensagem de coleta de dados do cartao, e devolve os
     * dados coletados
     */
    public CRetorno entraCartao(String label, String valor, int tamMin, int tamMax) {
        // Like the two-argument form, but the length limits are sent as decimal strings under
        // tamanhoMin and tamanhoMax.
        JSONObject jsonLocal = criaJSONFuncao("entraCartao");
        try {
            jsonLocal.put("label", label);
            jsonLocal.put("numeroCartao", valor);
            jsonLocal.put("tamanhoMin", Integer.toString(tamMin));
            jsonLocal.put("tamanhoMax", Integer.toString(tamMax));
        } catch (JSONException e) {
            Log.e(TAG, "entraCartao " + e.getMessage());
        }
        sendResult("entraCartao", jsonLocal);
        CRetorno retorno = aguardaRecebeResposta("entraCartao");

        return retorno;
    }

    @Override
    /**
     * Coleta da data de validade do cartao
     */
    public CRetorno entraDataValidade(String label, String dataValidade) {
        // The current expiry value goes under "dataValidade", and the full CRetorno is returned to
        // the SDK.
        JSONObject jsonLocal = criaJSONFuncao("entraDataValidade");
        try {
            jsonLocal.put("label", label);
            jsonLocal.put("dataValidade", dataValidade);
        } catch (JSONException e) {
            Log.e(TAG, "entraDataValidade " + e.getMessage());
        }
        sendResult("entraDataValidade", jsonLocal);
        CRetorno retorno = aguardaRecebeResposta("entraDataValidade");

        return retorno;
    }

    @Override
    /**
     * Coleta da data da transacao
     */
    public CRetorno entraData(String label, String data) {
        // Sends the label and current date value, and returns the full answer.
        JSONObject jsonLocal = criaJSONFuncao("entraData");
        try {
            jsonLocal.put("label", label);
            jsonLocal.put("data", data);
        } catch (JSONException e) {
            Log.e(TAG, "entraData " + e.getMessage());
        }
        sendResult("entraData", jsonLocal);
        CRetorno retorno = aguardaRecebeResposta("entraData");

        return retorno;
    }

    @Override
    /**
     * Coleta do codigo de seguranca de acordo com a mensagem informada, com o
     * numero maximo de digitos passado
     */
    public CRetorno entraCodigoSeguranca(java.lang.String label, java.lang.String valor, int digitos) {
        // The digit limit is sent as a string under "tamanhoMax", the same key entraCartao uses
        // for its maximum length.
        JSONObject jsonLocal = criaJSONFuncao("entraCodigoSeguranca");
        try {
            jsonLocal.put("label", label);
            jsonLocal.put("codigoSeguranca", valor);
            jsonLocal.put("tamanhoMax", Integer.toString(digitos));

        } catch (JSONException e) {
            Log.e(TAG, "entraCodigoSeguranca " + e.getMessage());
        }
        sendResult("entraCodigoSeguranca", jsonLocal);
        CRetorno retorno = aguardaRecebeResposta("entraCodigoSeguranca");

        return retorno;
    }

    @Override
    /**
     * Solicita ao usuario que selecione uma opcao
     */
    public CRetorno selecionaOpcao(String label, String opcoes, int opcaoPadrao) {
        // The default option is sent as a string under "opcao". The Ex variant uses
        // "opcaoSelecionada" instead.
        JSONObject jsonLocal = criaJSONFuncao("selecionaOpcao");
        try {
            jsonLocal.put("label", label);
            jsonLocal.put("opcoes", opcoes);
            jsonLocal.put("opcao", Integer.toString(opcaoPadrao));
        } catch (JSONException e) {
            Log.e(TAG, "selecionaOpcao " + e.getMessage());
        }
        sendResult("selecionaOpcao", jsonLocal);
        CRetorno retorno = aguardaRecebeResposta("selecionaOpcao");

        return retorno;
    }

    @Override
    /**
     * Solicita ao usuario que selecione uma opcao
     */
    public CRetorno selecionaOpcaoEx(java.lang.String label, java.lang.String opcoes, int opcaoPadrao,
                                     java.lang.String identificador) {
        // Differs from selecionaOpcao in the default-option key and the extra "identificador"
        // field.
        JSONObject jsonLocal = criaJSONFuncao("selecionaOpcaoEx");
        try {
            jsonLocal.put("label", label);
            jsonLocal.put("opcoes", opcoes);
            jsonLocal.put("opcaoSelecionada", Integer.toString(opcaoPadrao));
            jsonLocal.put("identificador", identificador);
        } catch (JSONException e) {
            Log.e(TAG, "selecionaOpcaoEx falha ao tratar json" + e.getMessage());
        }
        sendResult("selecionaOpcaoEx", jsonLocal);
        CRetorno retorno = aguardaRecebeResposta("selecionaOpcaoEx");

        return retorno;
    }

    @Override
    // * Coleta de valores sem casas decimais
    public CRetorno entraValor(String label, String valorPadrao, String valorMinimo, String valorMaximo) {
        // Amount bounds are passed through as the strings received. JavaScript does the range
        // check.
        JSONObject jsonLocal = criaJSONFuncao("entraValor");
        try {
            jsonLocal.put("label", label);
            jsonLocal.put("valor", valorPadrao);
            jsonLocal.put("valorMinimo", valorMinimo);
            jsonLocal.put("valorMaximo", valorMaximo);
        } catch (JSONException e) {
            Log.e(TAG, "entraValor falha ao tratar json" + e.getMessage());
        }
        sendResult("entraValor", jsonLocal);
        CRetorno retorno = aguardaRecebeResposta("entraValor");

        return retorno;
    }

    @Override
    /**
     * Coleta de valores com casas decimais
     */
    public CRetorno entraValorEx(String label, String valorPadrao, String valorMinimo,
                                 String valorMaximo, String casasDecimais) {
        // Adds "casasDecimais" to the entraValor fields, under a separate function name.
        JSONObject jsonLocal = criaJSONFuncao("entraValorEx");
        try {
            jsonLocal.put("label", label);
            jsonLocal.put("valor", valorPadrao);
            jsonLocal.put("valorMinimo", valorMinimo);
            jsonLocal.put("valorMaximo", valorMaximo);
            jsonLocal.put("casasDecimais", casasDecimais);
        } catch (JSONException e) {
            Log.e(TAG, "entraValor falha ao tratar json" + e.getMessage());
        }
        sendResult("entraValorEx", jsonLocal);
        CRetorno retorno = aguardaRecebeResposta("entraValorEx");

        return retorno;
    }

    @Override
    /**
     * Coleta de numeros digitados no pinpad por exemplo para as operacoes entrar
     * quantidade
     */
    public CRetorno entraNumero(String label, String valorPadrao, String valorMinimo, String valorMaximo,
                                int qtdMinimoDigitos, int qtdMaximoDigitos, int qtdDigitosExatos) {
        // The digit counts are put as JSON numbers here, while the other prompts convert their
        // integers to strings first.
        JSONObject jsonLocal = criaJSONFuncao("entraNumero");
        try {
            jsonLocal.put("label", label);
            jsonLocal.put("numero", valorPadrao);
            jsonLocal.put("numeroMinimo", valorMinimo);
            jsonLocal.put("numeroMaximo", valorMaximo);
            jsonLocal.put("minimoDigitos", qtdMinimoDigitos);
            jsonLocal.put("maximoDigitos", qtdMaximoDigitos);
            jsonLocal.put("digitosExatos", qtdDigitosExatos);
        } catch (JSONException e) {
            Log.e(TAG, "entraNumero " + e.getMessage());
        }
        sendResult("entraNumero", jsonLocal);
        CRetorno retorno = aguardaRecebeResposta("entraNumero");

        return retorno;
    }

    @Override
    /*
     * Coletas de caracteres alfanumericos
     */

    public CRetorno entraString(String label, int limpaBuffer, String valor, int minimoDigitos,
                                int maximoDigitos, int coletaSecreta) {
        // All integer settings, including the secret-entry flag, are sent as decimal strings.
        JSONObject jsonLocal = criaJSONFuncao("entraString");
        try {
            jsonLocal.put("label", label);
            jsonLocal.put("limpaBuffer", Integer.toString(limpaBuffer));
            jsonLocal.put("stringEntrada", valor);
            jsonLocal.put("minimoDigitos", Integer.toString(minimoDigitos));
            jsonLocal.put("maximoDigitos", Integer.toString(maximoDigitos));
            jsonLocal.put("coletaSecreta", Integer.toString(coletaSecreta));

        } catch (JSONException e) {
            Log.e(TAG, "entraString " + e.getMessage());
        }
        sendResult("entraString", jsonLocal);
        CRetorno retorno = aguardaRecebeResposta("entraString");

        return retorno;
    }

    @Override
    /**
     * Coleta caracteres de acordo com a mascara informada
     */
    public CRetorno entraMascara(boolean limpaTela, int col, int linhaLabel, int linhaEntry,
                                 boolean limpaBuffer, String label, String mascara, String valor, boolean isNumerico) {

        // Boolean options are sent as "true"/"false" strings. isNumerico is sent under the key
        // "permiteEntra".
        JSONObject jsonLocal = criaJSONFuncao("entraMascara");
        try {

            jsonLocal.put("bLimpaTela", Boolean.toString(limpaTela));

            jsonLocal.put("colLabel", Integer.toString(col));

            jsonLocal.put("linLabel", Integer.toString(linhaLabel));

            jsonLocal.put("linColeta", Integer.toString(linhaEntry));

            jsonLocal.put("limpaBuffer", Boolean.toString(limpaBuffer));

            jsonLocal.put("label", label);

            jsonLocal.put("mascara", mascara);

            jsonLocal.put("stringEntrada", valor);

            jsonLocal.put("permiteEntra", Boolean.toString(isNumerico));

        } catch (JSONException e) {
            Log.e(TAG, "entraMascara " + e.getMessage());
        }

        sendResult("entraMascara", jsonLocal);

        CRetorno retorno = aguardaRecebeResposta("entraMascara");

        return retorno;

    }

    @Override
    /**
     * Verifica se uma operacao de coleta de dados foi cancelada
     */
    public int operacaoCancelada() {
        // The SDK asks JavaScript whether collection was cancelled and reads the answer from
        // resultado.
        JSONObject jsonLocal = criaJSONFuncao("operacaoCancelada");

        sendResult("operacaoCancelada", jsonLocal);
        CRetorno retorno = aguardaRecebeResposta("operacaoCancelada");

        return retorno.getResultado();
    }

    @Override
    /**
     * Seta se uma operacao de coleta de dados deve ser cancelada
     */
    public int setaOperacaoCancelada(boolean bCancelar) {
        // Sends the requested cancel state as a "true"/"false" string and returns resultado from
        // the answer.
        JSONObject jsonLocal = criaJSONFuncao("setaOperacaoCancelada");
        Log.d(TAG, "setaOperacaoCancelada operacao cancelada = [" + bCancelar + "]");

        try {
            jsonLocal.put("cancelada", Boolean.toString(bCancelar));
        } catch (JSONException e) {
            Log.e(TAG, "setaOperacaoCancelada " + e.getMessage());
        }

        sendResult("setaOperacaoCancelada", jsonLocal);
        CRetorno retorno = aguardaRecebeResposta("setaOperacaoCancelada");

        return retorno.getResultado();
    }

    /**
     * Replies once through callbackContext with device and SDK details nested under "result", plus
     * this plugin's version. If building the object fails, it sends an error reply holding only
     * {"action":""}.
     */
    private void getInfo(){
        // Takes the application context and may be called before any transaction, since it does
        // not need the mobileSDK instance.
        Info responseInfo = MobileSDK.getInfo(cordova.getActivity().getApplicationContext());
        try {
            JSONObject jsonLocal = new JSONObject();
            jsonLocal.put("action", "");

            JSONObject infoObject = new JSONObject();
            infoObject.put("sdkVersion", responseInfo.getSdkVersion());
            infoObject.put("pluginVersion", PLUGIN_VERSION);
            infoObject.put("hardwareManufacturer", responseInfo.getHardwareManufacturer());
            infoObject.put("hardwareModel", responseInfo.getHardwareModel());
            infoObject.put("printSupported", responseInfo.isPrintSupported());
            infoObject.put("smartPOS", responseInfo.isSmartPOS());
            infoObject.put("buildType", responseInfo.getBuildType());
            infoObject.put("profile", responseInfo.getProfile());
            infoObject.put("identifier", responseInfo.getIdentifier());
            infoObject.put("companyCode", responseInfo.getCompanyCode());
            infoObject.put("storeCode", responseInfo.getStoreCode());
            infoObject.put("pointOfSale", responseInfo.getPointOfSale());

            jsonLocal.put("result", infoObject);

            callbackContext.success(jsonLocal);

        } catch (Exception e) {
            try {
                JSONObject jsonError = new JSONObject();
                jsonError.put("action", "");
                callbackContext.error(jsonError);
            } catch (Exception err) {
                Log.e(TAG, "getInfo " + err.getMessage());
            }
            Log.e(TAG, "getInfo " + e.getMessage());
        }
    }

    @Override
    /**
     * Envia um QR code para exibicao
     */
    public void displayQRCode(String label, String qrCode, String wallets) {
        // Sends the QR content and the wallet list as given, and waits for acknowledgement.
        JSONObject jsonLocal = criaJSONFuncao("displayQRCode");
        try {
            jsonLocal.put("label", label);
            jsonLocal.put("qrCode", qrCode);
            jsonLocal.put("wallets", wallets);
        } catch (JSONException e) {
            Log.e(TAG, "displayTerminal " + e.getMessage());
        }

        sendResult("displayQRCode", jsonLocal);
        aguardaRecebeResposta("displayQRCode");
    }

    @Override
    /**
     * Retorna dados do pinpad, se necessario. (Coleta, senha, etc)
     */
    public String entraDados(int tipoCampo) {
        // Unlike most prompts, this returns the answer's stringRetorno, the text JavaScript
        // collected for the given field type.
        JSONObject jsonLocal = criaJSONFuncao("entraDados");

        try {
            jsonLocal.put("tipoCampo", Integer.toString(tipoCampo));
        } catch (JSONException e) {
            Log.e(TAG, "entraDados " + e.getMessage());
        }

        sendResult("entraDados", jsonLocal);
        CRetorno retorno = aguardaRecebeResposta("entraDados");

        return retorno.getStringRetorno();
    }

    @Override
    /**
     * Seta o valor de uma infomacao
     */
     public void setaInfoTransacaoCorrente(int infoCod, java.lang.String info) {
        // Sends the info code as a string together with its value. The answer only unblocks the
        // SDK thread.
        JSONObject jsonLocal = criaJSONFuncao("setaInfoTransacaoCorrente");
        try {
            jsonLocal.put("codigoInfo", Integer.toString(infoCod));
            jsonLocal.put("valor", info);
        } catch (JSONException e) {
            Log.e(TAG, "setaInfoTransacaoCorrente " + e.getMessage());
        }

        sendResult("setaInfoTransacaoCorrente", jsonLocal);
        aguardaRecebeResposta("setaInfoTransacaoCorrente");
    }
}
