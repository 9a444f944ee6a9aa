/*
 * Checks that CarbonConnection reports STATUS_CONNECTED once PaymentApps.install has run and
 * CarbonAPIInitProvider has been created. The loop idles the main looper on every pass and calls
 * connect only on pass 20. After that it polls for a status for up to 50 ms per pass, about 10 s
 * in all.
 */
package br.com.solralio.carbonapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrelia.host.PaymentApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CarbonConnectionTest {
    @Test
    public void connectsThroughTheTransactionServiceAndReportsConnected() throws Exception {
        PaymentApps.install();
        // As at the app's start: Android creates the manifest's providers.
        Robolectric.setupContentProvider(CarbonAPIInitProvider.class, "com.belrelia.dtefmobile.CarbonAPIInitProvider");
        // Capacity 1: add throws if a second status arrives before the first has been polled.
        BlockingQueue<CarbonConnStatus.Status> status = new ArrayBlockingQueue<>(1);
        CarbonConnection connection = CarbonConnection.getInstance();
        CarbonConnStatus.Status got = null;
        for (int i = 0; i < 200 && got == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (i == 20) connection.connect(s -> status.add(s.getStatus()));
            got = status.poll(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(CarbonConnStatus.Status.STATUS_CONNECTED, got);
    }
}
