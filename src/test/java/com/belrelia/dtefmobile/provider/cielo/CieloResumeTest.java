/*
 * Runs the shared native-app example in its Cielo mode, with the example asserting each step
 * itself.
 */
package com.belrelia.dtefmobile.provider.cielo;

import com.belrelia.host.MobileSdkExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A native app's Cielo Mobile sale and its cancellation, each read back by MobileSDK.resumeTransaction (the example asserts each step). */
@RunWith(RobolectricTestRunner.class)
public class CieloResumeTest {
    @Test
    public void saleAndCancellationResumedFromTheAppsAnswer() throws Exception {
        // The example reads its mode and amount from this property. Clearing it in finally keeps
        // later tests from picking it up.
        System.setProperty("example.args", "cielo 10.00");
        try {
            new MobileSdkExample().run();
        } finally {
            System.clearProperty("example.args");
        }
    }
}
