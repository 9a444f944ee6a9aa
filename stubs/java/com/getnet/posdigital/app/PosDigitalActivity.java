// Stand-in for the Getnet POS Digital payment app's screen (ACTION_VIEW getnet://pagamento/v1/...):
// a payment is approved for the amount asked, with codes derived from it; a refund is approved when
// its cvNumber names an earlier payment, denied otherwise; a reprint is approved when a payment was
// made; the answer is the activity's result.
package com.getnet.posdigital.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class PosDigitalActivity extends Activity {
    /** Approved payments by cvNumber. */
    private static final Map<String, String> PAYMENTS = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String operation = in.getData() != null ? in.getData().getLastPathSegment() : "";
        String amount = in.getStringExtra("amount");
        Intent out = new Intent();
        if ("payment".equals(operation)) {
            String type = in.getStringExtra("paymentType");
            String cv = String.format(Locale.US, "%09d", Math.abs((amount + PAYMENTS.size()).hashCode()) % 1000000000);
            synchronized (PAYMENTS) {
                PAYMENTS.put(cv, amount);
            }
            out.putExtra("result", "0")
                    .putExtra("amount", amount)
                    .putExtra("cvNumber", cv)
                    .putExtra("nsu", cv)
                    .putExtra("nsuLocal", cv.substring(3))
                    .putExtra("authorizationCode", cv.substring(0, 6))
                    .putExtra("type", "debit".equals(type) ? "02" : "voucher".equals(type) ? "03" : "11")
                    .putExtra("brand", "Mastercard")
                    .putExtra("inputType", "051")
                    .putExtra("installments", in.hasExtra("installments") ? in.getStringExtra("installments") : "1")
                    .putExtra("cardBin", "545454")
                    .putExtra("cardLastDigits", "5454")
                    .putExtra("gmtDateTime", gmtNow());
        } else if ("refund".equals(operation)) {
            String cv = in.getStringExtra("cvNumber");
            boolean found;
            synchronized (PAYMENTS) {
                found = cv != null && PAYMENTS.remove(cv) != null;
            }
            out.putExtra("result", found ? "0" : "1").putExtra("amount", amount).putExtra("cvNumber", cv);
            if (!found) out.putExtra("resultDetails", "Transacao original nao encontrada");
        } else if ("reprint".equals(operation)) {
            boolean any;
            synchronized (PAYMENTS) {
                any = !PAYMENTS.isEmpty();
            }
            out.putExtra("result", any ? "0" : "1");
            if (!any) out.putExtra("resultDetails", "Nenhuma transacao para reimprimir");
        } else {
            out.putExtra("result", "3").putExtra("resultDetails", "Operacao nao suportada: " + operation);
        }
        setResult(RESULT_OK, out);
        finish();
    }

    private static String gmtNow() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }
}
