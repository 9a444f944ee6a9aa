/*
 * Sends a print request through an AlvoniaPrinter whose text call always returns a failure code,
 * and checks that the Cordova callback gets exactly one answer, "1".
 */
package com.belrelia.print.alvonia;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.belrelia.print.PrintRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wangpos.sdk4.libbasebinder.Printer;

@RunWith(RobolectricTestRunner.class)
public class AlvoniaLinxPrintHandlerTest {
    @Test
    public void answersAnErrorWhenTheTextDoesNotPrint() throws Exception {
        AlvoniaPrinter printer = new AlvoniaPrinter(RuntimeEnvironment.getApplication()) {
            @Override
            protected int printString(String text, int fontSize, Printer.Align align, boolean isBold, boolean isItalic,
                                      CallbackContext callbackContext) {
                return 0x8a; // out of paper
            }
        };
        // The data is a script with two commands, imprimeTexto with the line TOTAL 10,00 and
        // cortaCupom, Base64 encoded with NO_WRAP so that it fits in a single JSON string.
        String data = Base64.encodeToString("1V$imprimeTextoC$TOTAL 10,00L$cortaCupomC$L$".getBytes(), Base64.NO_WRAP);
        PrintRequest request = PrintRequest.fromJSONObject(new JSONObject().put("uuid", printer.getUUID().toString())
                .put("mimeType", 1).put("paperType", 1).put("data", data));
        final List<String> answers = new ArrayList<>();
        // The callback stores each message instead of sending it, so the list shows how many
        // answers the printer gave and what they were.
        printer.print(request, new CallbackContext("print", null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                answers.add(result.getMessage());
            }
        });
        // A single "1": the failed text line ends the request, and no later success message
        // follows for the cut.
        assertEquals(Collections.singletonList("1"), answers);
    }
}
