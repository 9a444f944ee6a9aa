/*
 * Bridges Cordova plugin calls to the shared SmartPrintService. printPOS and printBarcode read a
 * "key=value;key=value" string through getValorParametro, while prints takes a JSON object
 * describing whole layouts. Each method checks its input and reports missing values through
 * callbackContext.error. It then initialises the service, starts the print and, for callback-based
 * prints, blocks the calling thread on a semaphore until the printer answers. Every outcome goes
 * back through the callback context, as success with an empty action or as an error carrying
 * resultCode.
 */
package com.belrelia.dtefmobile.cordova;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.belrelia.dtefmobile.printer.PrintLayoutBuilder;
import com.belrelia.dtefmobile.printer.PrintType;
import com.belrelia.dtefmobile.printer.SmartPrintService;
import com.belrelia.dtefmobile.printer.SmartPrinter;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CordovaPrintUtils {

    private static final String TAG = "CordovaPrintUtils";

    /**
     * Expects parameters such as "tipoDados=2;valorDados=...;fontSize=NORMAL". tipoDados is always
     * required, valorDados only when tipoDados is not "1", and fontSize is optional.
     */
    static void printPOS(Context context, CallbackContext callbackContext, String parametros) {
        String sDados;

        android.util.Log.v(TAG, "printPOS parametros=[" + parametros + "]");

        String sTipo = getValorParametro(parametros, "tipoDados");

        if (sTipo.equals("")) {
            try {
                JSONObject error = new JSONObject();
                error.put("action", "");
                error.put("MensagemErro", "Parametro tipoDados nao informado!");
                callbackContext.error(error);
            } catch (Exception e) {
                android.util.Log.e(TAG, "printPos " + e.getMessage());
            }
            return;
        }

        sDados = getValorParametro(parametros, "valorDados");

        android.util.Log.v(TAG, "printPOS sDados=[" + sDados + "]");

        if (!sTipo.equals("1")) {
            if (sDados.equals("")) {
                try {
                    JSONObject error = new JSONObject();
                    error.put("action", "");
                    error.put("MensagemErro", "Parametro valorDados nao informado!");
                    callbackContext.error(error);
                } catch (Exception e) {
                    android.util.Log.e(TAG, "printPos " + e.getMessage());
                }
                return;
            }
        }

        int iTipoDados;
        // A non-numeric tipoDados throws NumberFormatException out of this method before any
        // callback is sent.
        iTipoDados = Integer.parseInt(sTipo);

        // The raw bytes use the platform default charset and are only used on the non-layout path
        // below.
        byte[] vDados = sDados.getBytes();

        int iResultado;
        android.util.Log.v(TAG, "printPOS vai chamar oDTEFMobile.printPOS");

        PrintType printType = PrintType.fromInt(iTipoDados);

        String stringFontSize = getValorParametro(parametros, "fontSize");

        PrintLayoutBuilder.FontSize fontSize = null;

        // fontSize must match an enum constant name exactly, otherwise Enum.valueOf throws
        // IllegalArgumentException.
        if (!"".equals(stringFontSize)) {
            fontSize = PrintLayoutBuilder.FontSize.valueOf(stringFontSize);
        }

        // Without a fontSize, or for any type other than PRINT_TEXT, the raw bytes go to the
        // synchronous print, which returns its own result code. For example, a fontSize sent with
        // a barcode type is ignored here. Only PRINT_TEXT with a fontSize takes the layout path.
        if (fontSize == null || PrintType.PRINT_TEXT != printType) {
            SmartPrintService smartPrintService = SmartPrintService.getInstance();
            if (smartPrintService.init(context)) {
                iResultado = smartPrintService.print(printType, vDados);
            } else {
                iResultado = -1;
            }
        } else {

            // On the layout path, valorDados must be Base64 text that decodes to UTF-8; it is
            // rendered through PrintLayoutBuilder at the requested size.
            byte[] tBytes = Base64.decode(sDados, Base64.DEFAULT);
            String texto = new String(tBytes, StandardCharsets.UTF_8);

            PrintLayoutBuilder.PrintLayout printLayout = PrintLayoutBuilder.create(context, fontSize)
                    .withText(texto)
                    .build();

            SmartPrintService smartPrintService = SmartPrintService.getInstance();
            if (smartPrintService.init(context, false)) {

                final AtomicInteger result = new AtomicInteger();
                // The semaphore starts with no permits, so acquire blocks until either callback
                // releases it. The AtomicInteger carries the code from the callback's thread back
                // to this one.
                final Semaphore semaphore = new Semaphore(0);

                smartPrintService.print(printLayout, new SmartPrinter.PrinterCallback() {
                    @Override
                    public void onSuccess() {
                        result.set(0);
                        semaphore.release();
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        result.set(errorCode);
                        semaphore.release();
                    }
                });

                try {
                    semaphore.acquire();
                } catch (InterruptedException e) {
                    android.util.Log.e(TAG, e.getMessage(), e);
                }

                iResultado = result.get();
            } else {
                // A failed init is reported as -1, the same code the raw-bytes path uses.
                iResultado = -1;
            }

        }
        android.util.Log.v(TAG, "printPOS resultado = " + iResultado);

        // 0 is sent as success {"action":""}; any other code as error
        // {"action":"","resultCode":n}.
        if (iResultado == 0) {
            try {
                JSONObject result = new JSONObject();
                result.put("action", "");
                callbackContext.success(result);
            } catch (Exception e) {
                android.util.Log.e(TAG, "printPos " + e.getMessage());
            }
        } else {
            try {
                JSONObject error = new JSONObject();
                error.put("action", "");
                error.put("resultCode", iResultado);
                callbackContext.error(error);
            } catch (Exception e) {
                android.util.Log.e(TAG, "printPOS " + e.getMessage());
            }
            android.util.Log.e(TAG, "printPOS, nao executado com sucesso. iResultado=" + iResultado);
        }
    }

    /**
     * Follows printPOS, but valorDados is always required and the bytes always go through the
     * callback-based print for the given type, with no font-size option.
     */
    static void printBarcode(Context context, CallbackContext callbackContext, String parametros) {

        String sDados;

        android.util.Log.v(TAG, "printBarcode parametros=[" + parametros + "]");

        String sTipo = getValorParametro(parametros, "tipoDados");

        if (sTipo.equals("")) {
            try {
                JSONObject error = new JSONObject();
                error.put("action", "");
                error.put("MensagemErro", "Parametro tipoDados nao informado!");
                callbackContext.error(error);
            } catch (Exception e) {
                android.util.Log.e(TAG, "printBarCode " + e.getMessage());
            }
            return;
        }

        sDados = getValorParametro(parametros, "valorDados");

        if (sDados.equals("")) {
            try {
                JSONObject error = new JSONObject();
                error.put("action", "");
                error.put("MensagemErro", "Parametro valorDados nao informado!");
                callbackContext.error(error);
            } catch (Exception e) {
                android.util.Log.e("printBarCode", e.getMessage());
            }
            return;
        }

        int iTipoDados;
        iTipoDados = Integer.parseInt(sTipo);

        byte[] vDados = sDados.getBytes();
        int iResultado;

        android.util.Log.v(TAG, "printBarcode vai chamar oDTEFMobile.printBarcode");

        SmartPrintService smartPrintService = SmartPrintService.getInstance();

        // Init failure skips printing and is reported as resultCode -1.
        if (smartPrintService.init(context, false)) {

            final AtomicInteger result = new AtomicInteger();
            final Semaphore semaphore = new Semaphore(0);

            smartPrintService.print(PrintType.fromInt(iTipoDados), vDados, new SmartPrinter.PrinterCallback() {
                @Override
                public void onSuccess() {
                    result.set(0);
                    semaphore.release();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    result.set(errorCode);
                    semaphore.release();
                }
            });

            try {
                semaphore.acquire();
            } catch (InterruptedException e) {
                android.util.Log.e(TAG, e.getMessage(), e);
            }

            iResultado = result.get();

        } else {
            iResultado = -1;
        }
        android.util.Log.v(TAG, "printBarcode resultado = " + iResultado);

        if (iResultado == 0) {
            try {
                JSONObject result = new JSONObject();
                result.put("action", "");
                callbackContext.success(result);
            } catch (Exception e) {
                android.util.Log.e(TAG, "printBarCode " + e.getMessage());
            }
        } else {
            try {
                JSONObject error = new JSONObject();
                error.put("action", "");
                error.put("resultCode", iResultado);
                callbackContext.error(error);
            } catch (Exception e) {
                android.util.Log.e(TAG, "printBarCode " + e.getMessage());
            }
            android.util.Log.e(TAG, "printBarcode, nao executado com sucesso. iResultado=" + iResultado);

        }
    }

    /**
     * Expects {"layouts":[{"fontSize":"NORMAL","lines":[{"type":"text","data":"..."}]}]}. Each
     * layout is built into one PrintLayout, and all of them are sent in a single print call. If
     * "layouts" is absent, no callback is sent.
     */
    static void prints(Context context, CallbackContext callbackContext, JSONObject parameters) {
        try {
            if (parameters.has("layouts")) {
                JSONArray layouts = parameters.getJSONArray("layouts");
                int layoutCount = layouts.length();

                PrintLayoutBuilder.PrintLayout[] printLayouts = new PrintLayoutBuilder.PrintLayout[layoutCount];

                for (int i = 0; i < layoutCount; i++) {
                    JSONObject layout = layouts.getJSONObject(i);

                    // A layout without fontSize uses NORMAL.
                    PrintLayoutBuilder.FontSize fontSize = PrintLayoutBuilder.FontSize.NORMAL;

                    if (layout.has("fontSize")) {
                        fontSize = PrintLayoutBuilder.FontSize.valueOf(layout.getString("fontSize"));
                    }

                    PrintLayoutBuilder builder = PrintLayoutBuilder.create(context, fontSize);

                    // Every layout needs a "lines" array. A missing one, or a line without "type"
                    // or "data", throws JSONException, which is handled at the end of this method.
                    JSONArray lines = layout.getJSONArray("lines");

                    for (int j = 0; j < lines.length(); j++) {
                        JSONObject line = lines.getJSONObject(j);

                        String type = line.getString("type");

                        // encoded defaults to true and is read only by the qrCode type.
                        boolean encoded = true;

                        if (line.has("encoded")) {
                            encoded = line.getBoolean("encoded");
                        }

                        // The type picks one builder call, and lines are appended in array order.
                        // lineFeed needs an integer data value, cutPaper ignores data, and an
                        // unknown type is skipped without error.
                        if ("text".equals(type)) {
                            builder.withText(line.getString("data"));
                        } else if ("center".equals(type)) {
                            builder.withCenterAlign(line.getString("data"));
                        } else if ("left".equals(type)) {
                            builder.withLeftAlign(line.getString("data"));
                        } else if ("right".equals(type)) {
                            builder.withRightAlign(line.getString("data"));
                        } else if ("qrCode".equals(type)) {
                            builder.withQrCode(line.getString("data"), encoded);
                        } else if ("barcode128".equals(type)) {
                            builder.withBarcode128(line.getString("data"));
                        } else if ("lineFeed".equals(type)) {
                            builder.withLineFeed(line.getInt("data"));
                        } else if ("cutPaper".equals(type)) {
                            builder.withCupPaper();
                        }
                    }

                    PrintLayoutBuilder.PrintLayout printLayout = builder.build();
                    // Keeping index i preserves the layouts' order in the array sent to the
                    // printer.
                    printLayouts[i] = printLayout;
                }

                SmartPrintService smartPrintService = SmartPrintService.getInstance();

                int iResultado;

                if (smartPrintService.init(context, false)) {

                    final AtomicInteger result = new AtomicInteger();
                    final Semaphore semaphore = new Semaphore(0);

                    smartPrintService.print(printLayouts, new SmartPrinter.PrinterCallback() {
                        @Override
                        public void onSuccess() {
                            result.set(0);
                            semaphore.release();
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            result.set(errorCode);
                            semaphore.release();
                        }
                    });

                    try {
                        semaphore.acquire();
                    } catch (InterruptedException e) {
                        android.util.Log.e(TAG, e.getMessage(), e);
                    }

                    iResultado = result.get();

                } else {
                    iResultado = -1;
                }

                android.util.Log.v(TAG, "prints resultado = " + iResultado);

                if (iResultado == 0) {
                    try {
                        JSONObject sucessoObjeto = new JSONObject();
                        sucessoObjeto.put("action", "");
                        callbackContext.success(sucessoObjeto);
                    } catch (Exception e) {
                        android.util.Log.e(TAG, "prints " + e.getMessage());
                    }
                } else {
                    try {
                        JSONObject errorObjeto = new JSONObject();
                        errorObjeto.put("action", "");
                        errorObjeto.put("resultCode", iResultado);
                        callbackContext.error(errorObjeto);
                    } catch (Exception e) {
                        android.util.Log.e(TAG, "prints " + e.getMessage());
                    }
                    android.util.Log.e(TAG, "prints, nao executado com sucesso. iResultado=" + iResultado);
                }
            }
        } catch (JSONException e) {
            try {
                JSONObject errorObjeto = new JSONObject();
                errorObjeto.put("action", "");
                callbackContext.error(errorObjeto);
            } catch (Exception ex) {
                android.util.Log.e(TAG, "prints " + ex.getMessage());
            }
            android.util.Log.e(TAG, "prints " + e.getMessage());

        }
    }

    /**
     * Returns the value of the first pair whose key equals sParametro, or "" when no key matches.
     * Pairs are split on ';', and a value cannot contain ';'.
     */
    private static String getValorParametro(String tParametros, String sParametro) {
        String sKey;
        String sValue;

        android.util.Log.v(TAG, "getValorParametro parameters=" + tParametros + " - parameter = " + sParametro);

        String[] par;

        par = tParametros.split(";");

        int i;

        for (i = 0; i < par.length; i++) {

            android.util.Log.v(TAG, "getValorParametro par=" + par[i]);

            // Turning '=' into ';' and splitting again keeps only the text between the first and
            // second '='. So "b=x=y" gives "x", and "b=" or "b" gives "".
            par[i] = par[i].replace('=', ';');

            String[] sParametros;

            sParametros = par[i].split(";");

            sKey = sParametros[0];
            sValue = sParametros.length > 1 ? sParametros[1] : "";

            android.util.Log.v(TAG, "getValorParametro key=" + sKey + " - value=" + sValue);

            if (sKey.equals(sParametro)) {
                return (sValue);
            }
        }
        return ("");
    }

}
