/*
 * Adapts CPoyntRede to the BaseTransactionProvider contract, typed on the Payment object that
 * comes back from the payment app. initialize must succeed first: it checks the integrating app
 * name and builds a CPoyntRede bound to an activity, which executeTransactionX and
 * resumeTransaction both call. executeTransactionX only launches the external activity. The result
 * is fed back later through resumeTransaction, which writes the response parameters. Confirm,
 * finalize and undo take no action and report 0.
 */
package com.belrelia.dtefmobile.provider.poynt;

import android.app.Activity;

import com.belrelia.dtefmobile.CDTEFMobile;
import com.belrelia.dtefmobile.CDTEFMobilePromptX;
import com.belrelia.dtefmobile.config.CConfig;
import com.belrelia.dtefmobile.config.Configuration;
import com.belrelia.dtefmobile.model.ParameterType;
import com.belrelia.dtefmobile.model.TransactionType;
import com.belrelia.dtefmobile.provider.BaseTransactionProvider;
import com.belrelia.dtefmobile.provider.TransactionProviderType;
import com.belrelia.mobile.logger.Log;

import rede.smartrede.sdk.Payment;

@SuppressWarnings("rawtypes")
public class PoyntRedeProvider extends BaseTransactionProvider<Payment> {
    private static final String TAG = "PoyntRedeProvider";

    /**
     * Kept together with objActivity so inicializaRedeMobile can tell whether the bound activity
     * changed.
     */
    private CPoyntRede objPoyntRede = null;
    private Activity objActivity = null;

    public PoyntRedeProvider(CDTEFMobile cdtefMobile) {
        super(cdtefMobile);
    }

    @Override
    public TransactionProviderType getType() {
        return TransactionProviderType.POYNT_REDE;
    }

    @Override
    public int initialize(CDTEFMobilePromptX promptX, Configuration configuration) {
        // From the SDK the prompt is no Activity: the payment app is then started from the SDK's activity.
        return inicializaRedeMobile(promptX instanceof Activity ? (Activity) promptX : getCdtefMobile().getActivity());
    }

    @Override
    public int confirmTransaction(int nTransaction) {
        return 0;
    }

    @Override
    public int finalizeTransaction() {
        return 0;
    }

    @Override
    public int undoTransaction(int nTransaction) {
        return 0;
    }

    @Override
    public int executeTransactionX(CConfig config, TransactionType nTipoTransacao, String sValor) {
        // Read for every type but passed only to the cancellation, with "000000" as the default
        // when the parameter is absent.
        String sIDTransacao = getCdtefMobile().getParameter(ParameterType.NUMERO_CONTROLE, "000000");
        String sNumParcelas, sTipoFinanciamento, sReferencia, sEmail;

        // Types not listed here start nothing and still return 1.
        switch (nTipoTransacao) {
            case CARTAO_CREDITO:
            case CARTAO_DEBITO:
            case VOUCHER:
            case PRIVATE_LABEL:

                sReferencia = getCdtefMobile().getParameter(ParameterType.REFERENCIA);
                sTipoFinanciamento = getCdtefMobile().getParameter(ParameterType.TIPO_FINANCIAMENTO);
                sNumParcelas = getCdtefMobile().getParameter(ParameterType.NUMERO_PARCELAS);
                sEmail = getCdtefMobile().getParameter(ParameterType.EMAIL);

                // objPoyntRede exists only after initialize returned 0. A failed launch from
                // Pagamento is returned to the caller.
                if (objPoyntRede.Pagamento(nTipoTransacao.getValue(), sValor, sReferencia, sTipoFinanciamento, sNumParcelas, sEmail) == -1)
                    return -1;
                break;

            case CANCELAMENTO:
                objPoyntRede.CancelamentoPagamento(sIDTransacao);
                break;

            case REIMPRESSAO:
                objPoyntRede.Reimpressao();
                break;
        }

        // Returns 1 for every type unless the payment launch failed.
        return 1;
    }

    @Override
    public void resumeTransaction(Payment payment) {
        // A null payment is ignored, so the response parameters keep the values they already had.
        if (payment != null)
            objPoyntRede.setCamposRetorno(payment);
    }

    // Inicializa as configuracoes do Rede Mobile
    private int inicializaRedeMobile(Activity currentActivity) {
        String sParamNomeApp;
        String sEstabelecimentoVenda;

        // Obtem o parametro Nome da Aplicacao Integradora
        sParamNomeApp = getCdtefMobile().getParameter(ParameterType.NOME_APLICACAO);
        // Read under a fixed string key rather than a ParameterType; a null value is accepted and
        // passed on to CPoyntRede.
        sEstabelecimentoVenda = getCdtefMobile().getParameter("CieloMobileEstVenda");

        Log.i(TAG, "[inicializaRedeMobile] sEstabelecimentoVenda=[" + sEstabelecimentoVenda + "]");
        Log.i(TAG, "[inicializaRedeMobile] sParamNomeApp=[" + sParamNomeApp + "]");

        // 11 reports a missing or empty integrating app name; no CPoyntRede is created or
        // replaced, so any earlier instance stays in use.
        if (sParamNomeApp == null)
            return 11;
        else {
            if (sParamNomeApp.length() == 0)
                return 11;
        }

        // Created again when initialize is called with a different activity.
        if (objPoyntRede == null || objActivity != currentActivity) {
            objActivity = currentActivity;
            objPoyntRede = new CPoyntRede(
                    getCdtefMobile(),
                    currentActivity,
                    sParamNomeApp,
                    sEstabelecimentoVenda
            );
        }
        return 0;
    }
}
