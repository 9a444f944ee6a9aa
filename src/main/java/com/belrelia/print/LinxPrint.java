/*
 * Exposes printing to the Cordova web view through two actions: listing printers and printing a
 * request on one of them. At startup it loads each known printer provider by class name and keeps
 * those that could be created. Listing asks every enabled provider for its printers, stores them
 * by UUID in a shared map and returns them as JSON. Printing looks the request's UUID up in that
 * map, so a printer must come from the most recent listing. Both actions run on the Cordova thread
 * pool and answer through the callback, with errors reported as RetCode values.
 */
package com.belrelia.print;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinxPrint extends CordovaPlugin {
    private static final String LIST_PRINTERS = "listPrinters";
    private static final String PRINT = "print";

    /**
     * Providers that were created in initialize; HashSet iteration order is not defined, so the
     * order in which providers are asked for printers is not fixed.
     */
    private final Set<PrinterProvider> providerSet = new HashSet<>();
    /**
     * Printers from the latest listing, keyed by UUID. listPrinters rebuilds it while holding the
     * map's own lock, and synchronizedMap locks on that same object, so a print lookup waits until
     * a running listing has finished.
     */
    private final Map<UUID, Printer> printerMap = Collections.synchronizedMap(new HashMap<UUID, Printer>());

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // Each entry is optional: a class that is absent or cannot be built is dropped silently by
        // addProvider.
        addProvider("com.belrelia.print.bluetooth.BluetoothPrinterProvider");
        addProvider("com.belrelia.print.alvonia.AlvoniaPrinterProvider");
        addProvider("com.belrelia.print.ingenico.IngenicoPrinterProvider");
        addProvider("com.belrelia.print.kozen.KozenPrinterProvider");
        addProvider("com.belrelia.print.lio.LioPrinterProvider");
        addProvider("com.belrelia.print.sunmi.SunmiPrinterProvider");
        addProvider("com.belrelia.print.positivo.PositivoPrinterProvider");


    }

    public void addProvider(String providerClass) {
        try {
            // Needs a public no-argument constructor and a class implementing PrinterProvider; a
            // failed lookup, constructor call or cast all land in the catch below.
            final PrinterProvider provider = (PrinterProvider) Class.forName(providerClass).getConstructor().newInstance();
            providerSet.add(provider);
        } catch (Exception ignore) {
            // Ignora se não achar.
        }
    }

    @Override
    public boolean execute(String action, CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        // The request is parsed here on the calling thread, so a malformed argument throws out of
        // execute before any work is queued.
        if (PRINT.equals(action)) {
            final PrintRequest printRequest = PrintRequest.fromJSONObject(args.getJSONObject(0));

            print(printRequest, callbackContext);

            return true;
        }

        if (LIST_PRINTERS.equals(action)) {
            listPrinters(callbackContext);

            return true;
        }

        return false;
    }

    private void print(final PrintRequest printRequest, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Printer printer = printerMap.get(printRequest.getUUID());

                // The UUID is unknown when listPrinters has not run yet or when a later listing
                // has replaced the map.
                if (printer == null) {
                    callbackContext.error(RetCode.PRINTER_NOT_FOUND);
                    return;
                }

                try {
                    // On success the printer itself calls the callback; this method only reports
                    // failures.
                    printer.print(printRequest, callbackContext);
                } catch (LinxPrintException e) {
                    final Throwable realException = e.getCause();

                    if (realException != null) {
                        Log.e("LinxPrint", realException.getMessage(), realException);
                    }

                    // The printer's own code, such as LID_IS_OPEN, goes to the web view unchanged;
                    // any other throwable becomes the generic ERROR.
                    callbackContext.error(e.getCode());
                } catch (Throwable e) {
                    Log.e("LinxPrint", e.getMessage(), e);

                    callbackContext.error(RetCode.ERROR);
                }
            }
        });
    }

    private void listPrinters(final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (printerMap) {
                    try {
                        // Clearing first means printers from an earlier listing stop being
                        // reachable even if this listing then fails or finds nothing.
                        printerMap.clear();

                        final Set<Printer> printerSet = findPrinters(callbackContext);

                        if (printerSet.isEmpty()) {
                            callbackContext.error(RetCode.NO_PRINTERS_FOUND);
                            return;
                        }

                        final JSONArray jsonArray = new JSONArray();

                        for (final Printer printer : printerSet) {
                            printerMap.put(printer.getUUID(), printer);
                            jsonArray.put(parsePrinterJSON(printer));
                        }

                        callbackContext.success(jsonArray);
                    } catch (Exception e) {
                        callbackContext.error(RetCode.ERROR);

                        Log.e("LinxPrint", e.getMessage(), e);
                    }
                }
            }
        });
    }

    private Set<Printer> findPrinters(CallbackContext callbackContext) {
        final Set<Printer> printers = new HashSet<>();

        // Collects the union of printers from every enabled provider; the HashSet drops a printer
        // only if it equals one already added.
        for (PrinterProvider provider : enabledProviders()) {
            printers.addAll(provider.findPrinters(cordova.getActivity(), callbackContext));
        }

        return printers;
    }

    private Set<PrinterProvider> enabledProviders() {
        Set<PrinterProvider> enabledProviders = new HashSet<>();

        for (PrinterProvider provider : providerSet) {
            if (provider.isEnabled()) {
                enabledProviders.add(provider);
            }
        }

        return enabledProviders;
    }

    /**
     * Builds one printer entry with keys uuid, name, paperType, comType and supportedMimeTypes; on
     * a fresh object each accumulate just stores its value.
     */
    private JSONObject parsePrinterJSON(Printer printer) throws JSONException {
        final JSONObject jsonPrinter = new JSONObject();
        jsonPrinter.accumulate("uuid", printer.getUUID().toString());
        jsonPrinter.accumulate("name", printer.getName());
        jsonPrinter.accumulate("paperType", printer.getPaperType());
        jsonPrinter.accumulate("comType", printer.getComType());
        jsonPrinter.accumulate("supportedMimeTypes", printer.getSupportedMimeTypes());

        return jsonPrinter;
    }
}
