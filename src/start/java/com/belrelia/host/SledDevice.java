/*
 * Registers the "sled" and "barcodeRemoteService" system services on the Robolectric application
 * and keeps one registered BarcodeService in a static field, so that tests can later fire a scan
 * through it. Call install in each sandbox before any code looks these services up.
 */
package com.belrelia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.bluebird.payment.barcode.BarcodeRemoteServiceManager;
import com.bluebird.payment.barcode.BarcodeService;
import com.bluebird.sled.SledManager;

import org.robolectric.RuntimeEnvironment;

/**
 * Puts the sled's stand-ins (stubs/java) on the Robolectric device, as on a Bluebird terminal with
 * an RFR900 sled attached: the "sled" service, the barcode engine's "barcodeRemoteService" and its
 * broadcast service, with the code of -Dhost.barcode (default 7891000100103) in front of the scanner.
 */
public final class SledDevice {
    private SledDevice() {
    }

    /**
     * Set only by install and null until then; a later install replaces it.
     */
    public static BarcodeService scanner;

    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setSystemService("sled", new SledManager("RFR900"));
        shadowOf(app).setSystemService("barcodeRemoteService", new BarcodeRemoteServiceManager());
        // host.barcode is read here, at install time, so a test must set it before calling
        // install.
        scanner = new BarcodeService(System.getProperty("host.barcode", "7891000100103"));
        scanner.register(app);
    }
}
