/*
 * Adapts CCieloMobile to the BaseTransactionProvider interface under the CIELO_MOBILE type.
 * initialize has to run first, because it creates the single CCieloMobile instance from configured
 * parameters. executeTransactionX then routes every sale type to Pagamento and cancellations to
 * CancelamentoPagamento. finalizeTransaction parses the payment app's callback through
 * finalizaPagamento. Calling either of those two before a successful initialize dereferences a
 * null objCieloMobile.
 */
package com.belrelia.dtefmobile.provider.cielo;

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

/**
 * Classe responsável por disponibilizar funcionalidades de
 * transação usando o provedor CIELO_MOBILE.
 */
public class CieloProvider extends BaseTransactionProvider<String> {

    private static final String TAG = "CieloProvider";

    private CCieloMobile objCieloMobile = null;

    public CieloProvider(CDTEFMobile cdtefMobile) {
        super(cdtefMobile);
    }

    @Override
    public TransactionProviderType getType() {
        return TransactionProviderType.CIELO_MOBILE;
    }

    /**
     * Transação genérica para o provider em questão
     *
     * @param type {@link TransactionType}
     * @param data Valor da transação
     * @return código resultado
     */
    @Override
    public int executeTransactionX(CConfig cConfig, TransactionType type, String data) {
        // This value, with "000000" as the fallback, is passed as the NSU to cancel. Because it is
        // never empty the user is not prompted. "000000" parses to 0 and so looks up
        // dadosVenda_000000.txt.
        String sNumeroControle = getCdtefMobile().getParameter(ParameterType.NUMERO_CONTROLE, "000000");
        String sReferencia;
        String sParcelas;
        String sEmail;
        String sCupomFiscal;

        switch (type) {
            // All card and voucher types start the same payment request, and type is not passed
            // on. The kind of product comes from the product codes configured at initialize.
            case CARTAO_CREDITO:
            case CARTAO_DEBITO:
            case VOUCHER:
            case CARTAO_FROTA:
            case PRIVATE_LABEL:
            case CREDIARIO:
                sReferencia = getCdtefMobile().getParameter(ParameterType.REFERENCIA);
                sParcelas = getCdtefMobile().getParameter(ParameterType.NUMERO_PARCELAS);
                sEmail = getCdtefMobile().getParameter(ParameterType.EMAIL);
                sCupomFiscal = getCdtefMobile().getParameter(ParameterType.CUPOM_FISCAL, "000000");

                return this.objCieloMobile.Pagamento(data, sCupomFiscal, sReferencia, sParcelas, sEmail);
            case CANCELAMENTO:
                return this.objCieloMobile.CancelamentoPagamento(sNumeroControle);
        }

        // Transaction types not listed above return 1 without contacting the payment app.
        return 1;
    }

    @Override
    public int initialize(CDTEFMobilePromptX cdtefMobilePromptX, Configuration configuration) {
        // From the SDK the prompt is no Activity: the payment app is then started from the SDK's activity.
        return this.inicializaCieloMobile(cdtefMobilePromptX instanceof Activity ? (Activity) cdtefMobilePromptX : getCdtefMobile().getActivity());
    }

    @Override
    public int finalizeTransaction() {
        // Must run only after the payment app has called back, because it reads the callback
        // intent's "MENSAGEM" extra.
        return objCieloMobile.finalizaPagamento();
    }

    @Override
    public void resumeTransaction(String permissions) {
    }

    @Override
    public int confirmTransaction(int typeTransaction) {
        return 0;
    }

    @Override
    public int undoTransaction(int typeTransaction) {
        return 0;
    }

    /**
     * Reads the Cielo-specific parameters and logs them. sReferencia is only logged here;
     * Pagamento receives the reference at execution time.
     */
    private int inicializaCieloMobile(Activity activity) {
        int retorno = 0;
        CDTEFMobile objTEFMobile = getCdtefMobile();

        String sParamNomeApp = objTEFMobile.getParameter(ParameterType.NOME_APLICACAO);
        String sReferencia = objTEFMobile.getParameter(ParameterType.REFERENCIA);
        String sCodigoProdutoMatriz = objTEFMobile.getParameter("CieloMobileCodigoProdutoMatriz");
        String sCodigoProdutoSecundario = objTEFMobile.getParameter("CieloMobileCodigoProdutoSecundario");
        String sInibirBotaoEnviarComprovanteVenda = objTEFMobile.getParameter("CieloMobileInibirBotaoEnviarComprovanteVenda");
        String sEstabelecimentoVenda = objTEFMobile.getParameter("CieloMobileEstVenda");
        Log.i(TAG, "[inicializaCieloMobile] sEstabelecimentoVenda=[" + sEstabelecimentoVenda + "]");
        Log.i(TAG, "[inicializaCieloMobile] sParamNomeApp=[" + sParamNomeApp + "]");
        Log.i(TAG, "[inicializaCieloMobile] sReferencia=[" + sReferencia + "]");
        Log.i(TAG, "[inicializaCieloMobile] sCodigoProdutoMatriz=[" + sCodigoProdutoMatriz + "]");
        Log.i(TAG, "[inicializaCieloMobile] sCodigoProdutoSecundario=[" + sCodigoProdutoSecundario + "]");
        Log.i(TAG, "[inicializaCieloMobile] sInibirBotaoEnviarComprovanteVenda=[" + sInibirBotaoEnviarComprovanteVenda + "]");

        // A null or empty application name returns 11 and creates no CCieloMobile, because that
        // name forms the callback URL scheme.
        if (sParamNomeApp == null) return 11;

        if (sParamNomeApp.length() == 0) return 11;

        // Created only once. Parameter changes after the first successful initialize are not
        // picked up, and neither is a different activity.
        if (objCieloMobile == null)
            objCieloMobile = new CCieloMobile(objTEFMobile, activity, sParamNomeApp, sEstabelecimentoVenda, sCodigoProdutoMatriz, sCodigoProdutoSecundario, sInibirBotaoEnviarComprovanteVenda);

        return retorno;
    }

}
