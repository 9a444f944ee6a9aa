/*
 * Runs the Lio plugin through a Host against the payment apps that PaymentApps.install registers,
 * checking the RESULT line each exec gets, numbered in exec order. One test goes through a whole
 * order: init must come before bind, then bind, place, checkout, confirm, cancel and unbind. The
 * other shows init refused while bound, and a cancel of an order that was paid but not confirmed.
 * Checkout and that cancel start an activity, which Robolectric only records, so
 * launchStartedActivity builds it before the result is awaited.
 */
package com.belrelia.lio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.belrelia.host.Host;
import com.belrelia.host.PaymentApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LioTest {
    private static final String ORDER = "{\"nsu\":\"123\",\"items\":["
            + "{\"sku\":\"1\",\"name\":\"Cafe\",\"value\":450,\"quantity\":2,\"unityOfMeasure\":\"UN\"},"
            + "{\"sku\":\"2\",\"name\":\"Pao\",\"value\":100,\"quantity\":3,\"unityOfMeasure\":\"UN\"}]}";

    @Test
    public void placesPaysConfirmsAndCancelsAnOrder() throws Exception {
        PaymentApps.install();
        Host host = new Host();
        host.open();
        host.exec("Lio", "bind", "[{}]");
        // Bind before init is refused with an ERROR, and it still takes call number 1.
        host.await("RESULT Lio1 ERROR \"call init before calling other functions\"", 5000);
        host.exec("Lio", "init", "[{\"clientId\":\"client\",\"token\":\"token\"}]");
        host.await("RESULT Lio2 OK \"SUCCESS\"", 5000);
        host.exec("Lio", "bind", "[{}]");
        host.await("RESULT Lio3 OK \"SUCCESS\"", 10000);
        host.exec("Lio", "isBound", "[{}]");
        host.await("RESULT Lio4 OK \"BOUND\"", 5000);
        host.exec("Lio", "placeOrder", "[" + ORDER + "]");
        host.await("RESULT Lio5 OK \"PLACE_ORDER_SUCCESS\"", 5000);
        // The amount matches the order's items: 2 × 450 + 3 × 100 = 1200.
        host.exec("Lio", "checkout", "[{\"nsu\":\"123\",\"amount\":1200,\"installments\":1,\"paymentMethod\":529}]");
        launchStartedActivity();
        assertTrue(host.await("RESULT Lio6 OK", 10000).contains("\"NumeroParcelas\":1"));
        host.exec("Lio", "confirmOrder", "[{\"nsu\":\"123\"}]");
        host.await("RESULT Lio7 OK \"ORDER_CONFIRMATION_SUCCESS\"", 5000);
        host.exec("Lio", "cancelOrder", "[{\"nsu\":\"123\"}]");
        host.await("RESULT Lio8 OK \"ORDER_CANCELLATION_SUCCESS\"", 5000);
        host.exec("Lio", "unbind", "[{}]");
        host.await("RESULT Lio9 OK \"SUCCESS\"", 5000);
    }

    @Test
    public void refusesAnInitWhileBoundAndCancelsThePaymentOfAnUnconfirmedOrder() throws Exception {
        PaymentApps.install();
        Host host = new Host();
        host.open();
        host.exec("Lio", "init", "[{\"clientId\":\"client\",\"token\":\"token\"}]");
        host.await("RESULT Lio1 OK \"SUCCESS\"", 5000);
        host.exec("Lio", "bind", "[{}]");
        host.await("RESULT Lio2 OK \"SUCCESS\"", 10000);
        host.exec("Lio", "init", "[{\"clientId\":\"client\",\"token\":\"token\"}]");
        host.await("RESULT Lio3 ERROR \"unbind before re-initializing\"", 5000);
        host.exec("Lio", "placeOrder", "[" + ORDER + "]");
        host.await("RESULT Lio4 OK \"PLACE_ORDER_SUCCESS\"", 5000);
        host.exec("Lio", "checkout", "[{\"nsu\":\"123\",\"amount\":1200,\"installments\":1,\"paymentMethod\":529}]");
        launchStartedActivity();
        host.await("RESULT Lio5 OK", 10000);
        host.exec("Lio", "cancelOrder", "[{\"nsu\":\"123\"}]");
        // Unlike the cancel of the confirmed order in the first test, this cancel of a paid,
        // unconfirmed order starts a screen again, which must be launched before its result comes.
        launchStartedActivity();
        host.await("RESULT Lio6 OK \"ORDER_CANCELLATION_SUCCESS\"", 10000);
    }

    /** Starts the payment app's screen the plugin asked for, as Android resolves it from its action. */
    private static void launchStartedActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = null;
        // Polls up to 200 times, 25 ms apart (about five seconds), idling the main looper each
        // time so work posted to the main thread runs before the check.
        for (int i = 0; i < 200 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) Thread.sleep(25);
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // The class is the one the package manager resolves for the intent; setup takes it through
        // create, start and resume so it can answer the plugin.
        Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup();
    }
}
