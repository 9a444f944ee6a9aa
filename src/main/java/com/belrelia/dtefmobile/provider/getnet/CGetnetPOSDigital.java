/*
 * Turns D-TEF-style requests into Android intents for the Getnet POSDigital app and copies that
 * app's reply back into the shared CDTEFMobile parameter store. pagamento, cancelamento and
 * reimpressao each build an intent, launch it with startActivityForResult on the Activity passed
 * to the constructor and return 0 at once. The outcome therefore arrives later through that
 * Activity's onActivityResult, and configRetorno is then called with the parsed GetnetResponse to
 * write the result fields. The CDTEFMobile and Activity given to the constructor serve every call.
 */
package com.belrelia.dtefmobile.provider.getnet;

import android.app.Activity;
import android.content.Intent;

import com.belrelia.dtefmobile.CDTEFMobile;
import com.belrelia.dtefmobile.model.ParameterType;

/**
 * <b>Classe GetNet</b>
 */
public class CGetnetPOSDigital {
    /**
     * Each request code comes back with its reply in onActivityResult, so it must not clash with
     * other request codes used by the same Activity.
     */
    public static final int PAYMENT_REQUEST_CODE = 40010;
    public static final int REFUND_REQUEST_CODE = 40011;

    private CDTEFMobile objDTEFMobile;
    private Activity    objActivity;

    //----------------------------------------------------------------------------------------------
    public CGetnetPOSDigital(CDTEFMobile pobjDTEFMobile, Activity pobjActivity)
    {
        this.objDTEFMobile       = pobjDTEFMobile;
        this.objActivity         = pobjActivity;
    }

    /**
     * Always returns 0 because the sale only starts here; the amount string goes to Getnet
     * unchanged.
     */
    public int pagamento(int pintTipoTransacao,
                         String pstrValor,
                         String pstrCodigoReferencia,
                         String pstrTipoParcelamento,
                         String pstrQuantidadeParcelas)
    {
        /* Constrói a mensagem para iniciar uma operação através da POSDigital */
        GetnetPaymentBuilder objPaymentBuilder = new GetnetPaymentBuilder();
        objPaymentBuilder.setAmount(pstrValor);

        // A type code matching none of these branches leaves the intent with no paymentType extra,
        // only the amount.
        if(pintTipoTransacao == objDTEFMobile.TRANSACAO_CARTAO_DEBITO)
            objPaymentBuilder.setPaymentType(Getnet.PaymentType.debit);
        else if(pintTipoTransacao == objDTEFMobile.TRANSACAO_VOUCHER)
            objPaymentBuilder.setPaymentType(Getnet.PaymentType.voucher);
        else if (pintTipoTransacao == objDTEFMobile.TRANSACAO_CARTAO_CREDITO)
        {
            objPaymentBuilder.setPaymentType(Getnet.PaymentType.credit);
            // Installment settings apply only to credit and only when a financing type is given:
            // "1" selects issuer installments, "2" selects merchant installments, and any other
            // non-empty value leaves creditType unset but still reads the installment count.
            if (pstrTipoParcelamento != null && !pstrTipoParcelamento.equals(""))
            {
                // 1 = Parcelado emissor
                if (pstrTipoParcelamento.equals("1"))
                    objPaymentBuilder.setCreditType(Getnet.CreditType.creditIssuer);
                else if (pstrTipoParcelamento.equals("2"))
                    objPaymentBuilder.setCreditType(Getnet.CreditType.creditMerchant);

                int intQuantidadeParcelas = 0;

                // An empty count stays 0. A null count is not caught by this equals check, and
                // Integer.valueOf throws NumberFormatException for null or for non-numeric text.
                if (!"".equals(pstrQuantidadeParcelas))
                    intQuantidadeParcelas = Integer.valueOf(pstrQuantidadeParcelas);

                // Counts of zero or below add nothing, so "3" sends installments=3 but "0" sends
                // no installment extra.
                if (intQuantidadeParcelas > 0)
                    objPaymentBuilder.setInstallments(intQuantidadeParcelas);
            }
        }

        Intent intent = objPaymentBuilder.build();
        objActivity.startActivityForResult(intent, PAYMENT_REQUEST_CODE);
        return 0;
    }

    /**
     * The NSU argument is sent as Getnet's CV number and the total as the amount; both strings
     * pass through unchanged.
     */
    public int cancelamento(String pstrNSU, String pstrValorTotal)
    {
        Intent intent = new GetnetRefundBuilder().setCVNumber(pstrNSU).setAmount(pstrValorTotal).build();
        objActivity.startActivityForResult(intent, REFUND_REQUEST_CODE);
        return 0;
    }

    /**
     * Reprint carries an empty bundle and is started with REFUND_REQUEST_CODE, so its reply
     * arrives under that request code.
     */
    public int reimpressao()
    {
        Intent intent = GetnetBuilder.reprint();
        objActivity.startActivityForResult(intent, REFUND_REQUEST_CODE);
        return 0;
    }
    /**
     * Each nullable Getnet field becomes "" when null, and fields Getnet does not supply are
     * written as "". NUMERO_CARTAO and TIPO_FINANCIAMENTO are written only when their source data
     * is present.
     */
    public void configRetorno(GetnetResponse pobjGNResponse)
    {
        // Result codes go from "0" for success to "4" for unknown; a null result gives "".
        objDTEFMobile.setParameter(ParameterType.CODIGO_RESPOSTA, pobjGNResponse.getResult() != null ?
                pobjGNResponse.getResult().getValue() : "");
        objDTEFMobile.setParameter(ParameterType.COMPROVANTE, "");
        objDTEFMobile.setParameter(ParameterType.NSU, pobjGNResponse.getNsu() != null ?
                pobjGNResponse.getNsu() : "");
        objDTEFMobile.setParameter(ParameterType.NSU_REDE, "");
        objDTEFMobile.setParameter(ParameterType.CODIGO_BANDEIRA, "");
        objDTEFMobile.setParameter(ParameterType.CODIGO_AUTORIZACAO, pobjGNResponse.getAuthorizationCode() != null ?
                pobjGNResponse.getAuthorizationCode() : "");
        objDTEFMobile.setParameter(ParameterType.INDICE_CODIGO_REDE, "");
        objDTEFMobile.setParameter(ParameterType.INDICE_CODIGO_BANDEIRA, "");

        // The masked number needs both parts: for example, bin 123456 and last digits 7890 give
        // 123456****7890.
        if (pobjGNResponse.getCardBin() != null && pobjGNResponse.getCardLastDigits() != null)
        {
            String strNumeroCartao = pobjGNResponse.getCardBin() + "****" + pobjGNResponse.getCardLastDigits();
            objDTEFMobile.setParameter(ParameterType.NUMERO_CARTAO, strNumeroCartao);
        }

        // Debit maps to operation "01", every credit variant to "02" and voucher to "03".
        // Financing is "1" for plain and issuer credit, "2" for merchant, "0" for debit and "" for
        // voucher.
        if (pobjGNResponse.getType() != null)
        {
            objDTEFMobile.setParameter(ParameterType.TIPO_OPERACAO, pobjGNResponse.getType().getDTef());
            String strTipoParcelamento = "";
            if (pobjGNResponse.getType() == Getnet.Type.credit)
                strTipoParcelamento = Getnet.CreditType.credit.getDtef();
            else if (pobjGNResponse.getType() == Getnet.Type.credit_merchant)
                strTipoParcelamento = Getnet.CreditType.creditMerchant.getDtef();
            else if (pobjGNResponse.getType() == Getnet.Type.credit_issuer)
                strTipoParcelamento = Getnet.CreditType.creditIssuer.getDtef();
            else if (pobjGNResponse.getType() == Getnet.Type.debit)
                strTipoParcelamento = "0";

            objDTEFMobile.setParameter(ParameterType.TIPO_FINANCIAMENTO, strTipoParcelamento);
        }
        else
            objDTEFMobile.setParameter(ParameterType.TIPO_OPERACAO, "99");

        // Getnet's installment string is stored as is, or "" when absent.
        objDTEFMobile.setParameter(ParameterType.NUMERO_PARCELAS, pobjGNResponse.getInstallments() != null ?
                pobjGNResponse.getInstallments() : "");

        objDTEFMobile.setParameter(ParameterType.VALOR_PARCELA, "");
        objDTEFMobile.setParameter(ParameterType.CODIGO_PRODUTO_CIELO, "");
        objDTEFMobile.setParameter(ParameterType.COMPROVANTE_REDUZIDO, "");
        objDTEFMobile.setParameter(ParameterType.COMPROVANTE_CLIENTE, "");
        objDTEFMobile.setParameter(ParameterType.COMPROVANTE_ESTABELECIMENTO, "");
        objDTEFMobile.setParameter(ParameterType.DATA_FISCAL, "");
        objDTEFMobile.setParameter(ParameterType.HORA_FISCAL, "");
        objDTEFMobile.setParameter(ParameterType.CNPJ_REDE, "");
        objDTEFMobile.setParameter(ParameterType.VALOR_DESCONTO, "");
        objDTEFMobile.setParameter(ParameterType.NOME_BANDEIRA, pobjGNResponse.getBrand() != null ?
                pobjGNResponse.getBrand() : "");
        objDTEFMobile.setParameter(ParameterType.CNPJ_LOJA, "");
    }
}
