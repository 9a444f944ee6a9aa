// Stand-in for the RenvaFen payment app (ACTION_VIEW renvafen://payment/... and
// renvafen://transaction/...): takes the request's extras, approves a sale for the value sent with
// an NSU derived from it, approves a cancellation of a sale it made (by NSU, or the last one when
// none is named) and refuses any other (result 2), answers confirm, reversal and finalize with
// success, and sends the answer as the app does, as a broadcast to the caller's "broadcast_result_action".
package br.com.renvafen.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PaymentActivity extends Activity {
    /** NSUs of the approved sales, in order. */
    private static final List<String> SALES = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String operation = in.getData() != null ? in.getData().getLastPathSegment() : "";
        String value = in.getStringExtra("ValorTransacao");
        Intent out = new Intent(in.getStringExtra("broadcast_result_action"));
        String result = "0";
        if ("credit".equals(operation) || "debit".equals(operation) || "voucher".equals(operation)) {
            String nsu;
            synchronized (SALES) {
                nsu = String.format(Locale.US, "%06d", Math.abs((value + SALES.size()).hashCode()) % 1000000);
                SALES.add(nsu);
            }
            answer(out, nsu, value, "VENDA " + operation.toUpperCase(Locale.US));
            out.putExtra("TipoOperacao", "credit".equals(operation) ? "1" : "debit".equals(operation) ? "2" : "3");
        } else if ("cancellation".equals(operation)) {
            String nsu = in.getStringExtra("NSU");
            boolean found;
            synchronized (SALES) {
                if (nsu == null || nsu.isEmpty()) {
                    nsu = SALES.isEmpty() ? null : SALES.get(SALES.size() - 1);
                }
                found = nsu != null && SALES.remove(nsu);
            }
            if (found) {
                answer(out, nsu, value, "CANCELAMENTO");
            } else {
                result = "2";
                out.putExtra("CodigoResposta", "56").putExtra("MensagemErro", "Transacao original nao encontrada");
            }
        } else if (!"confirm".equals(operation) && !"reversal".equals(operation) && !"finalize".equals(operation)) {
            result = "3";
            out.putExtra("MensagemErro", "Operacao nao suportada: " + operation);
        }
        out.putExtra("ResultCode", result);
        sendBroadcast(out);
        finish();
    }

    private static void answer(Intent out, String nsu, String value, String title) {
        String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        String receipt = title + "\nVALOR " + value + "\nNSU " + nsu + "\nAUT " + new StringBuilder(nsu).reverse();
        out.putExtra("CodigoResposta", "00")
                .putExtra("NSU", nsu)
                .putExtra("NSURede", nsu)
                .putExtra("CodigoAutorizacao", new StringBuilder(nsu).reverse().toString())
                .putExtra("NomeBandeira", "ELO")
                .putExtra("NumeroCartao", "650487******0019")
                .putExtra("ValorPago", value)
                .putExtra("DataFiscal", now.substring(0, 8))
                .putExtra("HoraFiscal", now.substring(8))
                .putExtra("Comprovante", receipt)
                .putExtra("ComprovanteCliente", receipt)
                .putExtra("ComprovanteEstabelecimento", receipt);
    }
}
