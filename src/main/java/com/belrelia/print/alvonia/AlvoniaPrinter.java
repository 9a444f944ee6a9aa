/*
 * Wraps the device's built-in SDK printer as a Printer identified by a random per-instance UUID.
 * The constructor registers the Linx handler under MIME key 1 and then creates the SDK objects.
 * print checks a request against this printer's UUID, paper type and MIME mask, then passes it to
 * the matching handler. That handler calls back into the protected wrappers, each of which
 * forwards one SDK call and returns 666 when the call throws.
 */
package com.belrelia.print.alvonia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;

import com.belrelia.print.PrintHandler;
import com.belrelia.print.PrintRequest;
import com.belrelia.print.Printer;

import java.util.UUID;

import org.apache.cordova.CallbackContext;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

import wangpos.sdk4.libbasebinder.Core;

public class AlvoniaPrinter implements Printer {

    private static final String LOG_TAG = "ALVONIA_PRINTER";

    private Context context;
    private Core mCore;
    /**
     * Left null if initAlvoniaSdk fails; the wrappers' SDK calls then fail inside their try
     * blocks.
     */
    private wangpos.sdk4.libbasebinder.Printer mPrinter;

    private final int STATUS_NORMAL = 0;
    private final int STATUS_PARAMETER_ERROR = 1;
    private final int STATUS_NOT_EXECUTABLE = 6;
    private final int STATUS_LACK_PAPER = 0x8a;
    private final int STATUS_OVERHEAT = 0x8b;

    private final UUID uuid;
    /**
     * Keyed by MIME type value; print looks up the exact requested value, not its individual bits.
     */
    private final SparseArray<PrintHandler> printHandlerMap;

    AlvoniaPrinter(@NotNull Context context) {
        this.uuid = UUID.randomUUID();
        this.printHandlerMap = new SparseArray<>();
        this.context = context;

        // Linx MIME type
        printHandlerMap.put(1, new AlvoniaLinxPrintHandler(this));

        // Runs last, so the handler map is already filled even if SDK setup fails, since
        // initAlvoniaSdk only logs its exceptions.
        this.initAlvoniaSdk();
    }

    @Override
    public final synchronized void print(@NotNull PrintRequest printRequest, @NotNull CallbackContext callbackContext) {
        Log.d("LINX_PRINTER", "Dentro de AlvoniaPrinter.print...");
        if (! printRequest.getUUID().equals(getUUID())) {
            /*
                An abstract printer Object should always consist of a single unique
                physical printer. If a PrintRequest contains a different UUID than the one
                from the executing printer, then this printing request will be aborted.
            */
            throw new RuntimeException("NOT_THE_REQUESTED_PRINTER");
        }

        // Paper type must match exactly; a mismatch reports error 5 to the callback without
        // throwing.
        if (printRequest.getPaperType() != getPaperType()) {
            Log.e("LINX_PRINTER", "Tipo de papel nao suportado... abortando impressao.");
            callbackContext.error(5);
            return;
        }

        int mimeType = printRequest.getMimeType();
        // Every bit of the requested type must be supported. With mask 1, type 1 passes, while
        // type 3 gives 1 & 3 = 1, not 3, so error 6. Type 0 passes this test but finds no handler
        // below and throws.
        if ((getSupportedMimeTypes() & mimeType) != mimeType) {
            Log.e("LINX_PRINTER", "Tipo de conteudo nao suportado... abortando impressao.");
            callbackContext.error(6);
            return;
        }

        PrintHandler printHandler = printHandlerMap.get(mimeType);

        if (printHandler == null) {
            Log.e("LINX_PRINTER", "Manipulador de impressora nao suportado... abortando impressao.");
            throw new RuntimeException("TYPE_HANDLER_NOT_IMPLEMENTED");
        }

        Log.d("LINX_PRINTER", "Chamando metodo print do manipulador...");
        printHandler.print(printRequest, callbackContext);
        Log.d("LINX_PRINTER", "Saindo de AlvoniaPrinter.print...");
    }

    @Override
    public UUID getUUID() {
        return uuid;
    }

    protected void initAlvoniaSdk() {
        try {
            Log.d(LOG_TAG, "Initing Alvonia SDK...");
            mCore = new Core(context);
            mPrinter = new wangpos.sdk4.libbasebinder.Printer(context);
            byte[] buf = new byte[14];
            mCore.getDateTime(buf);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 666 is the value left when the SDK call throws; being non-zero, it makes the Linx handler
     * treat the step as failed. The other wrappers follow the same pattern.
     */
    protected int printInit(CallbackContext callbackContext) {
        int nRet = 666;
        try {
            Log.d(LOG_TAG, "Initing printer usage...");
            nRet = mPrinter.printInit();
            Log.d(LOG_TAG, "mPrinter.printInit() returned " + nRet);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        return nRet;
    }

    protected int printFinish(CallbackContext callbackContext) {
        int nRet = 666;
        try {
            Log.d(LOG_TAG, "Finishing using the printer...");
            nRet = mPrinter.printFinish();
            Log.d(LOG_TAG, "mPrinter.printFinish() returned " + nRet);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        return nRet;
    }

    protected int printPaper(int numb, CallbackContext callbackContext) {
        int nRet = 666;
        try {
            Log.d(LOG_TAG, "Printing " + numb + " whitespaces...");
            nRet = mPrinter.printPaper(numb);
            Log.d(LOG_TAG, "mPrinter.printPaper() returned " + nRet);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        return nRet;
    }

    protected int printImageBase(Bitmap bitmap, wangpos.sdk4.libbasebinder.Printer.Align align, CallbackContext callbackContext) {
        int nRet = 666;
        try {
            Log.d(LOG_TAG, "Printing bitmap...");
            // The bitmap's own pixel width and height are passed to the SDK, and a null bitmap
            // throws here, giving 666.
            nRet = mPrinter.printImageBase(bitmap, bitmap.getWidth(), bitmap.getHeight(), align,0);
            Log.d(LOG_TAG, "mPrinter.printImageBase() returned " + nRet);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        return nRet;
    }

    protected int printBarCodeBase(String qrcode, wangpos.sdk4.libbasebinder.Printer.BarcodeType type, wangpos.sdk4.libbasebinder.Printer.BarcodeWidth barcodeWidth, int width, int height, CallbackContext callbackContext) {
        int nRet = 666;
        try {
            Log.d(LOG_TAG, "Printing QR Code [\"" + qrcode + "\"]");
            // Forwards the caller's barcode type, width class and dimensions unchanged, despite
            // the QR wording in the log.
            nRet = mPrinter.printBarCodeBase(qrcode, type, barcodeWidth, width, height);
            Log.d(LOG_TAG, "mPrinter.printBarCodeBase() returned " + nRet);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        return nRet;
    }

    protected int printQRCode(String qrcode, CallbackContext callbackContext) {
        int nRet = 666;
        try {
            Log.d(LOG_TAG, "Printing QR Code [\"" + qrcode + "\"]");
            nRet = mPrinter.printQRCode(qrcode);
            Log.d(LOG_TAG, "mPrinter.printQRCode() returned " + nRet);
            return nRet;
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            return nRet;
        }
    }

    protected int printString(String text, int fontSize, wangpos.sdk4.libbasebinder.Printer.Align align, boolean isBold, boolean isItalic, CallbackContext callbackContext) {
        int nRet = 666;
        try {
            Log.d(LOG_TAG, "Printing text [\"" + text + "\"]");
            nRet = mPrinter.printString(text, fontSize, align, false, false);
            Log.d(LOG_TAG, "mPrinter.printString() returned " + nRet);
            return nRet;
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            return nRet;
        }
    }

    /**
     * Decodes standard Base64 text into a bitmap. Base64.decode throws on malformed input, and
     * BitmapFactory returns null when the bytes are not a decodable image.
     */
    private static Bitmap decodeBase64(String input) {
        byte[] decodedBytes = Base64.decode(
                input, Base64.DEFAULT
        );

        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * Logs the exception's message and returns it as the "error" member of a new JSON object.
     */
    private JSONObject getJSONObjectFromException(Exception exception) {
        JSONObject errorJson = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            Log.d(LOG_TAG, "getJSONObjectFromException() => " + exception.getMessage());
            errorJson.accumulate("error", exception.getMessage());
            array.put(errorJson);
        } catch (Exception e) {
            Log.e(LOG_TAG, exception.getMessage());
        }
        return errorJson;
    }

    @Override
    public String toString() {
        return "Name: " + getName()
                + ". UUID: " + getUUID()
                + ". COM Type: " + getComType()
                + ". Paper Type: " + getPaperType()
                + ". Mime Types: " + getSupportedMimeTypes();
    }

    /**
     * Fixed identifiers reported by this printer. print compares getPaperType for equality and
     * getSupportedMimeTypes as a bit mask, and toString includes them all.
     */
    @Override
    public int getComType() {
        return 2;
    }

    @Override
    public String getName() {
        return "ALVONIA";
    }

    @Override
    public int getPaperType() {
        return 1;
    }

    @Override
    public int getSupportedMimeTypes() {
        return 1;
    }

}
