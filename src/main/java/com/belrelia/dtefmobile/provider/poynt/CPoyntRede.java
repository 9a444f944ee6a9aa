/*
 * Builds card-payment requests for an external payment app, launches them through Android activity
 * intents, and maps a returned Payment receipt back into CDTEFMobile parameters. Pagamento,
 * Reimpressao and CancelamentoPagamento each start an activity for result on the Activity given to
 * the constructor. They return 0 once it is launched and -1 if no app handles the intent action.
 * The outcome comes back to that Activity, not to this class, and setCamposRetorno is then called
 * with the returned Payment to fill the response fields. The CDTEFMobile instance is shared: its
 * transaction constants select the payment type, and its parameter store receives the results.
 */
package com.belrelia.dtefmobile.provider.poynt;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.belrelia.dtefmobile.CDTEFMobile;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import rede.smartrede.sdk.FlexTipoPagamento;
import rede.smartrede.sdk.Payment;
import rede.smartrede.sdk.Receipt;

@SuppressWarnings("SpellCheckingInspection")
public class CPoyntRede {
    /**
     * Distinct request codes let the launching Activity's result callback tell payment (500),
     * reprint (510) and reversal (520) results apart.
     */
    private static final int PAGAMENTO_REDE_REQUEST = 500;
    private static final int REPRINT_REDE_REQUEST = 510;
    private static final int CANCELAMENTO_REDE_REQUEST = 520;
    /**
     * Holds the last intent built by Pagamento or Reimpressao, and each call replaces it.
     */
    Intent collectPaymentIntent;
    /**
     * Replaced on every Pagamento call; setCamposRetorno works on the Payment passed to it, not on
     * this field.
     */
    private Payment payment;
    private CDTEFMobile objDTEFMobile = null;
    private Activity objActivity = null;
    private String g_sNomeAplicacaoIntegradora = "";
    private String g_sEstabelecimentoVenda = "";

    public CPoyntRede(CDTEFMobile objDTEFMobile, Activity objActivity, String sNomeAplicacaoIntegradora,
                      String sEstabelecimentoVenda) {
        this.objDTEFMobile = objDTEFMobile;
        this.objActivity = objActivity;
        this.g_sNomeAplicacaoIntegradora = sNomeAplicacaoIntegradora;
        this.g_sEstabelecimentoVenda = sEstabelecimentoVenda;
    }

    protected void finalize() throws Throwable {
        super.finalize();
        System.out.println("[finalize]");
    }

    /**
     * Returns 0 for null or empty text, and also, after logging, for text that is not an integer:
     * "3" gives 3, while "3x" gives 0.
     */
    private int getNumeroParcelas(String sNumeroParcelas) {
        int numeroParcelas = 0;

        if (sNumeroParcelas == null || sNumeroParcelas.equals(""))
            return 0;

        try {
            numeroParcelas = Integer.parseInt(sNumeroParcelas);
        } catch (Exception e) {
            System.out.println("[getNumeroParcelas] numero de parcelas invalido: " + e.getMessage());
        }

        return numeroParcelas;
    }

    /**
     * Returns 0 when the payment activity was started, and -1 when sValor is not a whole number or
     * no activity handles the action.
     */
    public int Pagamento(int nTipoTransacao, String sValor, String sReferencia, String sTipoFinanciamento,
                         String sNumeroParcelas, String sEmail) {
        payment = new Payment();

        // Each call gets a fresh random reference id, so every payment carries its own.
        String sIdComprovante = UUID.randomUUID().toString();
        payment.setReferenceId(sIdComprovante);

        long lvalor;
        try {
            // The amount must be an integer string: "1050" becomes 1050, while "10.50" fails to
            // parse and the method returns -1 before anything is launched.
            lvalor = Long.parseLong(sValor);
        } catch (Exception e) {
            System.out.println("[Pagamento] Valor invalido: " + e.getMessage());
            return -1;
        }

        payment.setAmount(lvalor);

        payment.setCurrency("BRL");

        // Transaction codes other than debit, voucher and credit leave the payment type unset.
        if (nTipoTransacao == objDTEFMobile.TRANSACAO_CARTAO_DEBITO) {
            payment.setPaymentType(FlexTipoPagamento.DEBITO);
        } else if (nTipoTransacao == objDTEFMobile.TRANSACAO_VOUCHER) {
            payment.setPaymentType(FlexTipoPagamento.VOUCHER);
        } else if (nTipoTransacao == objDTEFMobile.TRANSACAO_CARTAO_CREDITO) {
            // Empty or null financing means CREDITO_A_VISTA; "1" selects
            // CREDITO_PARCELADO_EMISSOR, "2" selects CREDITO_PARCELADO, and any other value falls
            // back to CREDITO_A_VISTA.
            if (sTipoFinanciamento == null || sTipoFinanciamento.equals("")) {
                payment.setPaymentType(FlexTipoPagamento.CREDITO_A_VISTA);
            } else {
                if (sTipoFinanciamento.equals("1")) {
                    payment.setPaymentType(FlexTipoPagamento.CREDITO_PARCELADO_EMISSOR);
                } else if (sTipoFinanciamento.equals("2")) {
                    payment.setPaymentType(FlexTipoPagamento.CREDITO_PARCELADO);
                } else {
                    payment.setPaymentType(FlexTipoPagamento.CREDITO_A_VISTA);
                }

                // Installments are set only for the two installment types, so an a vista credit
                // payment carries none even when sNumeroParcelas is given; type "2" with "4" sets
                // 4 installments.
                if (sTipoFinanciamento.equals("1") || sTipoFinanciamento.equals("2")) {
                    payment.setInstallments(getNumeroParcelas(sNumeroParcelas));
                }
            }

        }

        try {
            // using the rede provided name-space to get activity for result
            collectPaymentIntent = new Intent("rede.smartrede.sdk.COLLECT_PAYMENT");
            collectPaymentIntent.putExtra("rede.smartrede.sdk.INTENT_EXTRAS_PAYMENT", payment);

            // With SINGLE_TOP, an instance of the target activity already on top of the task
            // receives the intent instead of a new instance being created.
            collectPaymentIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The outcome arrives later through the activity's result callback, so a 0 here only
            // means the launch succeeded.
            objActivity.startActivityForResult(collectPaymentIntent, PAGAMENTO_REDE_REQUEST);
            return 0;
        } catch (ActivityNotFoundException e) {
            Log.e("PoyntRede",
                    "Poynt Payment Activity not found - did you install PoyntServices?");
        }

        return -1;
    }

    public int Reimpressao() {
        try {
            // using the rede provided name-space to get activity for result
            collectPaymentIntent = new Intent("rede.smartrede.sdk.REPRINT_PAYMENT");

            objActivity.startActivityForResult(collectPaymentIntent, REPRINT_REDE_REQUEST);
            return 0;
        } catch (ActivityNotFoundException e) {
            Log.e("PoyntRede",
                    "Poynt Payment Activity not found - did you install PoyntServices?");
        }

        return -1;
    }

    /**
     * Started under CANCELAMENTO_REDE_REQUEST; returns 0 once launched and -1 when no activity
     * handles the reversal action.
     */
    public int CancelamentoPagamento(String sIDTransacao) {
        try {
            // using the rede provided name-space to get activity for result
            Intent reversalIntent = new Intent("rede.smartrede.sdk.REVERSAL_PAYMENT");

            objActivity.startActivityForResult(reversalIntent, CANCELAMENTO_REDE_REQUEST);
            return 0;
        } catch (ActivityNotFoundException e) {
            Log.e("PoyntRede",
                    "Poynt Payment Activity not found - did you install PoyntServices?");
        }

        return -1;
    }

    public void FinalizaTranscao() {

    }

    public int finalizaPagamento() {


        return 0;
    }

    public int ConfirmaTransacao(String sIDTransacao) {
        return 0;
    }

    public int DesfazTransacao(String sIDTransacao) {
        return 0;
    }

    /**
     * Writes the response fields of a finished payment into CDTEFMobile parameters, and expects
     * the payment to carry a receipt with a CNPJ, since both are read directly.
     */
    public void setCamposRetorno(Payment payment) {
        Receipt receipt = payment.getReceipt();

        Date dataatual = new Date();
        SimpleDateFormat dtFmt = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat dtFmt1 = new SimpleDateFormat("HHmmss");
        SimpleDateFormat dtFmt2 = new SimpleDateFormat("hhmmss");

        // The fiscal date and time come from the device clock when this runs, not from the
        // receipt, formatted as yyyyMMdd and 24-hour HHmmss.
        String sDate = dtFmt.format(dataatual);
        String sTime = dtFmt1.format(dataatual);


        String sCodigoAutorizacao = "";
        String sTipoFinanciamento = "0";
        String operationType = "";

        // Tipo debito
        if (payment.getPaymentType() == FlexTipoPagamento.DEBITO) {
            // For debit, the chain that follows starts a new if and lands in its final else, which
            // only resets financing to "0", so operationType stays "01".
            operationType = "01";
        }
        // Voucher
        if (payment.getPaymentType() == FlexTipoPagamento.VOUCHER) {
            operationType = "03";
        }
        // Credito a vista
        else if (payment.getPaymentType() == FlexTipoPagamento.CREDITO_A_VISTA) {
            operationType = "02";
        }
        // Parcelado
        else if (payment.getPaymentType() == FlexTipoPagamento.CREDITO_PARCELADO_EMISSOR) {
            // Both installment types report operation "02" like a vista credit, with
            // TipoFinanciamento "1" or "2" matching the codes Pagamento accepts.
            operationType = "02";
            sTipoFinanciamento = "1";
        } else if (payment.getPaymentType() == FlexTipoPagamento.CREDITO_PARCELADO) {
            operationType = "02";
            sTipoFinanciamento = "2";
        } else {
            sTipoFinanciamento = "0";
        }

        // An AUTHORIZED status maps to response code "00", and every other status maps to "99".
        if (payment.getStatus().name() == "AUTHORIZED")
            sCodigoAutorizacao = "00";
        else
            sCodigoAutorizacao = "99";

        //limpa os simbolos de cnpj
        String sCnpj = receipt.getCNPJ();
        // Removes the mask characters, so "12.345/6-7" becomes "1234567".
        sCnpj = sCnpj.replace(".", "");
        sCnpj = sCnpj.replace("/", "");
        sCnpj = sCnpj.replace("-", "");


        double dValorParcela = receipt.getInstallmentValue();

        // Converts the installment value to hundredths, rounded to the nearest cent, e.g. 12.5
        // becomes "1250".
        dValorParcela = dValorParcela * 100;

        String sValorParcela = String.valueOf((int) Math.round(dValorParcela));

        // Fields with no source in the receipt are written as empty strings, while CodigoRede and
        // CNPJRede are fixed values.
        objDTEFMobile.setParameter("CodigoResposta", sCodigoAutorizacao);
        objDTEFMobile.setParameter("Comprovante", "");
        objDTEFMobile.setParameter("NSU", receipt.getNSU());
        objDTEFMobile.setParameter("NSURede", "");
        objDTEFMobile.setParameter("CodigoRede", "7");
        objDTEFMobile.setParameter("CodigoBandeira", "");
        objDTEFMobile.setParameter("CodigoAutorizacao", receipt.getAUTO());
        objDTEFMobile.setParameter("IndiceCodigoRede", "");
        objDTEFMobile.setParameter("IndiceCodigoBandeira", "");
        objDTEFMobile.setParameter("NumeroCartao", "");
        objDTEFMobile.setParameter("OperationType", operationType);
        objDTEFMobile.setParameter("TipoFinanciamento", sTipoFinanciamento);
        // The receipt's installment count is written as decimal text.
        objDTEFMobile.setParameter("NumeroParcelas", String.valueOf(receipt.getInstallments()));
        objDTEFMobile.setParameter("ValorParcela", sValorParcela);
        objDTEFMobile.setParameter("CodigoProdutoCielo", "");
        objDTEFMobile.setParameter("ComprovanteReduzido", "");
        objDTEFMobile.setParameter("ComprovanteCliente", "");
        objDTEFMobile.setParameter("ComprovanteEstabelecimento", "");
        objDTEFMobile.setParameter("DataFiscal", sDate);
        objDTEFMobile.setParameter("HoraFiscal", sTime);
        objDTEFMobile.setParameter("CNPJRede", "01425787000104");
        objDTEFMobile.setParameter("ValorDesconto", "");
        objDTEFMobile.setParameter("NomeBandeira", receipt.getIssueName());
        objDTEFMobile.setParameter("CNPJLoja", sCnpj);
    }

    static class shutdownClass extends Thread {
        public void run() {
            System.out.println("shutdown class...");
        }
    }
}
