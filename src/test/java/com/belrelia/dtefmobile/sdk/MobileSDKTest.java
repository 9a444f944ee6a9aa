/*
 * Runs the native-app example end to end. It also checks that MobileSDK confirm and undo calls
 * built without an NSU end in an exception instead of blocking.
 */
package com.belrelia.dtefmobile.sdk;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.belrelia.host.MobileSdkExample;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The native-app example: sale, confirm, sale, undo, finalize, getInfo through MobileSDK. */
@RunWith(RobolectricTestRunner.class)
public class MobileSDKTest {

    @Test
    public void runsTheNativeAppExample() throws Exception {
        new MobileSdkExample().run();
    }

    /** A confirmation or undo without an NSU fails at once rather than leaving the caller waiting. */
    @Test
    public void confirmAndUndoWithoutNsuFail() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MobileSDK sdk = MobileSDK.init(activity, new MobileSdkExample());
        FutureTask<Integer> confirm = new FutureTask<>(() -> sdk.confirmTransaction(TransactionBuilder.confirm().build()));
        FutureTask<Integer> undo = new FutureTask<>(() -> sdk.undoTransaction(TransactionBuilder.undo().build()));
        // Each call runs on its own thread with a 30-second bound, so a call that never returned
        // fails by timeout instead of hanging the test. The exception's cause must be a
        // NumberFormatException.
        for (FutureTask<Integer> call : new FutureTask[]{confirm, undo}) {
            new Thread(call).start();
            try {
                call.get(30, TimeUnit.SECONDS);
                fail("no NSU was accepted");
            } catch (ExecutionException e) {
                assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof NumberFormatException);
            }
        }
    }
}
