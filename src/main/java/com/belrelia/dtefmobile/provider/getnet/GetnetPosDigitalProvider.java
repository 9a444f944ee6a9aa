/*
 * Connects Getnet POSDigital to the transaction provider framework. initialize creates the
 * CGetnetPOSDigital wrapper; executeTransactionX reads the reference, installment count and
 * control number from CDTEFMobile and starts the matching Getnet intent; resumeTransaction parses
 * the returned Intent and passes it to configRetorno. initialize must run first because the other
 * two use the wrapper directly. Confirm, finalize and undo do nothing and return 0.
 */
package com.belrelia.dtefmobile.provider.getnet;

import android.app.Activity;
import android.content.Intent;

import com.belrelia.dtefmobile.CDTEFMobile;
import com.belrelia.dtefmobile.CDTEFMobilePromptX;
import com.belrelia.dtefmobile.config.CConfig;
import com.belrelia.dtefmobile.config.Configuration;
import com.belrelia.dtefmobile.model.ParameterType;
import com.belrelia.dtefmobile.model.TransactionType;
import com.belrelia.dtefmobile.provider.BaseTransactionProvider;
import com.belrelia.dtefmobile.provider.TransactionProviderType;

@SuppressWarnings({"unused"})
public class GetnetPosDigitalProvider extends BaseTransactionProvider<Intent> {

    private CGetnetPOSDigital objGetnetPOSDigital = null;

    public GetnetPosDigitalProvider(CDTEFMobile cdtefMobile) {
        super(cdtefMobile);
    }

    @Override
    public TransactionProviderType getType() {
        return TransactionProviderType.GETNET_POSDIGITAL;
    }

    // From the SDK the prompt is no Activity: the payment app is then started from the SDK's
    // activity. The wrapper is created only once, so later calls keep the first activity.
    @Override
    public int initialize(CDTEFMobilePromptX promptX, Configuration config) {
        return inicializaGetnetPOSDigital(promptX instanceof Activity ? (Activity) promptX : getCdtefMobile().getActivity());
    }

    @Override
    public int confirmTransaction(int type) {
        return 0;
    }

    @Override
    public int finalizeTransaction() {
        return 0;
    }

    @Override
    public int undoTransaction(int cupom) {
        return 0;
    }

    @Override
    public int executeTransactionX(CConfig config, TransactionType type, String value) {
        String codigoReferencia = getCdtefMobile().getParameter(ParameterType.REFERENCIA);
        String quantidadeParcelas = getCdtefMobile().getParameter(ParameterType.NUMERO_PARCELAS);
        // The control number is used as the NSU for cancellation and reads as "000000" when the
        // parameter is absent.
        String nsu = getCdtefMobile().getParameter(ParameterType.NUMERO_CONTROLE, "000000");

        switch (type) {
            case CARTAO_CREDITO:
            case CARTAO_DEBITO:
            case VOUCHER:
            case PRIVATE_LABEL:
                // The financing type is passed as "", so pagamento never sets a credit type or
                // installments for calls coming from here.
                objGetnetPOSDigital.pagamento(type.getValue(), value, codigoReferencia, "", quantidadeParcelas);
                break;
            case CANCELAMENTO:
                objGetnetPOSDigital.cancelamento(nsu, value);
                break;
            case REIMPRESSAO:
                objGetnetPOSDigital.reimpressao();
            default:
                break;
        }

        // Returns 1 for every type, including ones that start nothing; the Getnet app's outcome
        // arrives later through resumeTransaction.
        return 1;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void resumeTransaction(Intent intent) {
        GetnetResponse response = GetnetResponse.build(intent);
        objGetnetPOSDigital.configRetorno(response);
    }

    private int inicializaGetnetPOSDigital(Activity poActivity) {
        if (objGetnetPOSDigital == null)
            objGetnetPOSDigital = new CGetnetPOSDigital(getCdtefMobile(), poActivity);

        return 0;
    }
}
