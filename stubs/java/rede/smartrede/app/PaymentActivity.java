// Stand-in for the Rede smart POS payment app's screen (actions rede.smartrede.sdk.COLLECT_PAYMENT,
// REVERSAL_PAYMENT, REPRINT_PAYMENT): authorizes the payment it is sent, with a receipt whose codes
// are derived from it, in the installments asked, each of its value; a reversal cancels the last
// authorized payment; the answer is the result.
package rede.smartrede.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Locale;

import rede.smartrede.sdk.Payment;
import rede.smartrede.sdk.PaymentStatus;
import rede.smartrede.sdk.Receipt;

public class PaymentActivity extends Activity {
    private static final String EXTRA = "rede.smartrede.sdk.INTENT_EXTRAS_PAYMENT";
    private static Payment last;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent().getAction();
        Payment payment = null;
        if ("rede.smartrede.sdk.COLLECT_PAYMENT".equals(action)) {
            payment = getIntent().getParcelableExtra(EXTRA);
            if (payment != null) {
                String nsu = String.format(Locale.US, "%09d", Math.abs((payment.getAmount() + "" + System.nanoTime()).hashCode()) % 1000000000);
                int installments = Math.max(1, payment.getInstallments()); // 0 for none
                payment.setStatus(PaymentStatus.AUTHORIZED);
                payment.setReceipt(new Receipt("12.345.678/0001-90", nsu, nsu.substring(3), "VISA", installments,
                        payment.getAmount() / installments / 100.0));
                last = payment;
            }
        } else if ("rede.smartrede.sdk.REVERSAL_PAYMENT".equals(action)) {
            if (last != null && last.getStatus() == PaymentStatus.AUTHORIZED) {
                last.setStatus(PaymentStatus.CANCELED);
                payment = last;
            }
        } else if ("rede.smartrede.sdk.REPRINT_PAYMENT".equals(action)) {
            payment = last;
        }
        if (payment == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA, payment));
        }
        finish();
    }
}
