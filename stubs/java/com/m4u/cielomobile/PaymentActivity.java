// Stand-in for the Cielo Mobile payment app (ACTION_VIEW cielomobile://pagar and
// cielomobile://cancelar): takes the MENSAGEM JSON it is sent, approves the payment or the
// cancellation for the value and NSU given (a sale gets an NSU derived from its id and value), with
// both receipts, and answers as the app does, by opening the caller's
// urlCallback with a MENSAGEM of the result.
package com.m4u.cielomobile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        String callback = uri != null ? uri.getQueryParameter("urlCallback") : null;
        try {
            JSONObject request = new JSONObject(getIntent().getStringExtra("MENSAGEM"));
            String id = request.optString("idTransacao");
            String nsu = request.has("NSU") ? request.optString("NSU") : request.has("nsu") ? request.optString("nsu")
                    : String.format(Locale.US, "%06d", Math.abs((id + request.optString("valor")).hashCode()) % 1000000);
            JSONObject answer = new JSONObject(request.toString())
                    .put("codResposta", "00").put("retornoAplicacao", "R00")
                    .put("NSU", nsu).put("codAutorizacao", new StringBuilder(nsu).reverse().toString())
                    .put("pan", "476173******0010").put("nomeBandeira", "VISA").put("modoCaptura", "chip")
                    .put("dataServidor", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
            String receipt = ("2".equals(request.optString("tipoTransacao")) ? "CANCELAMENTO" : "VENDA")
                    + " VALOR " + request.optString("valor") + " NSU " + nsu;
            answer.put("comprovanteCliente", "VIA CLIENTE " + receipt).put("comprovanteVendedor", "VIA ESTABELECIMENTO " + receipt);
            setResult(RESULT_OK, new Intent().putExtra("MENSAGEM", answer.toString()));
            if (callback != null) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)).putExtra("MENSAGEM", answer.toString()));
            }
        } catch (JSONException | NullPointerException e) {
            setResult(2);
        }
        finish();
    }
}
