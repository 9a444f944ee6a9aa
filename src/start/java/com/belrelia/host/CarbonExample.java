package com.belrelia.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import br.com.solralio.carbonapi.CarbonAPIInitProvider;
import br.com.solralio.carbonapi.CarbonConnStatus;
import br.com.solralio.carbonapi.CarbonConnection;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A small program of a native app using the carbon API: the app starts (its manifest's
 * CarbonAPIInitProvider takes the context), connects through CarbonConnection and prints the status
 * it reports, {@code CARBON STATUS_CONNECTED} or {@code CARBON STATUS_DISCONNECTED}.
 */
@RunWith(RobolectricTestRunner.class)
public class CarbonExample {

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(CarbonExample.class);
        result.getFailures().forEach(f -> f.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        PaymentApps.install();
        // As Android does at the app's start with the providers of its manifest.
        Robolectric.setupContentProvider(CarbonAPIInitProvider.class, "com.belrelia.dtefmobile.CarbonAPIInitProvider");
        CarbonConnection connection = CarbonConnection.getInstance();
        BlockingQueue<CarbonConnStatus.Status> status = new ArrayBlockingQueue<>(1);
        CarbonConnStatus.Status got = null;
        // The service binds on the main looper; connect once it had a second to do so.
        for (int i = 0; i < 200 && got == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (i == 20) connection.connect(s -> status.add(s.getStatus()));
            got = status.poll(50, TimeUnit.MILLISECONDS);
        }
        System.out.println("CARBON " + got);
    }
}
