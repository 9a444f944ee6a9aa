/*
 * Checks that LioLinxPrintHandler takes requests one at a time. A second print started on another
 * thread, while the first is still waiting, gets its answer only after the first one does. The
 * test plays the printer service by calling onPrintSuccess by hand. Answers are stored with their
 * callback name so their order can be checked.
 */
package com.belrelia.print.lio;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import cielo.sdk.printer.PrinterManager;

import com.belrelia.print.PrintRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LioLinxPrintHandlerTest {
    /**
     * Synchronized because the second request answers from its own thread.
     */
    private final List<String> answers = Collections.synchronizedList(new ArrayList<String>());

    private CallbackContext callback(final String name) {
        return new CallbackContext(name, null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                answers.add(name + " " + result.getMessage());
            }
        };
    }

    private static PrintRequest request(LioPrinter printer, String text) throws Exception {
        String data = Base64.encodeToString(("1V$imprimeTextoC$" + text + "L$cortaCupomC$L$").getBytes(), Base64.NO_WRAP);
        return PrintRequest.fromJSONObject(new JSONObject().put("uuid", printer.getUUID().toString())
                .put("mimeType", 1).put("paperType", 1).put("data", data));
    }

    @Test
    public void aRequestThatComesWhileAnotherPrintsWaitsForItsAnswer() throws Exception {
        // Set before the LioPrinter is built and cleared in finally so that the property does not
        // leak into other tests.
        System.setProperty("cielo.lio.version", "V2");
        try {
            final LioPrinter printer = new LioPrinter(RuntimeEnvironment.getApplication());
            // No printer client: the test answers each item, as the printer service does later.
            Field manager = LioPrinter.class.getDeclaredField("printerManager");
            manager.setAccessible(true);
            ((PrinterManager) manager.get(printer)).setPrinterClient(null);
            final LioLinxPrintHandler handler = new LioLinxPrintHandler(printer);
            final PrintRequest second = request(printer, "B");
            handler.print(request(printer, "A"), callback("first"));
            Thread thread = new Thread(() -> handler.print(second, callback("second")));
            thread.start();
            // Gives the second request time to reach the handler while the first is still waiting
            // for its success events.
            thread.join(500);
            // Each request prints its text and its end of document.
            handler.onPrintSuccess();
            handler.onPrintSuccess();
            thread.join(5000);
            // Only after the join do these two events come, so they must complete the second
            // request and its answer must follow the first one.
            handler.onPrintSuccess();
            handler.onPrintSuccess();
            // Both answers are 0 and arrive in submit order. A second request answered early would
            // change this list.
            assertEquals(Arrays.asList("first 0", "second 0"), answers);
        } finally {
            System.clearProperty("cielo.lio.version");
        }
    }
}
