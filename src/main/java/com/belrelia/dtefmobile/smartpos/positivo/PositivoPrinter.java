/*
 * Prints receipt content on a Positivo terminal through the vendor Printer module. printPOS runs
 * the base class check, creates the module Printer and decodes the buffer according to its
 * PrintType: Base64 for text, QR codes and images, and raw UTF-8 for line feeds and barcodes. It
 * then adds to the base class line count and hands the data to a private helper, which waits
 * briefly when the module is not ready. startPrint then feeds one newline and reports to the
 * caller's callback. The blocking printPOS overload turns that callback into a return code by
 * waiting on a semaphore.
 */
package com.belrelia.dtefmobile.smartpos.positivo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import br.com.positivo.printermodule.Printer;

import com.belrelia.dtefmobile.CFuncoesComuns;
import com.belrelia.dtefmobile.printer.PrintType;
import com.belrelia.dtefmobile.printer.SmartPrinter;
import com.belrelia.dtefmobile.smartpos.BaseSmartPrinter;
import com.belrelia.dtefmobile.util.BitmapUtils;
import com.belrelia.mobile.logger.Log;
import com.belrelia.mobile.logger.Logger;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

public final class PositivoPrinter extends BaseSmartPrinter {
    private static final Logger LOGGER = Log.getLogger(PositivoPrinter.class);
    private static final String TAG = "PositivoPrinter";

    private static final int FONT_SIZE_SMALL = 0;
    private static final int FONT_SIZE_NORMAL = 1;
    private static final int FONT_SIZE_MEDIUM = 2;
    private static final int FONT_SIZE_LARGE = 3;

    /**
     * Shared by every module call. Only onError does anything, and it just logs, so the caller's
     * callback never hears of the module's own completion or error events.
     */
    private br.com.positivo.printermodule.PrinterCallback mCallback = new br.com.positivo.printermodule.PrinterCallback() {
        @Override
        public void onError(int code, String message) {
            LOGGER.error("onError: " + code + "message: " + message);
            Log.d(TAG, "onError: " + code + "message: " + message);
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onRealLength(double realPrintLength, double printLength) {

        }
    };
    /**
     * Replaced with a new Printer on each bindService call. startPrint and the helpers use it
     * directly, so startPrint before any printPOS hits a NullPointerException, which startPrint
     * reports as onError(-1).
     */
    private Printer mPrinter; //inicializado em bindService

    public PositivoPrinter(Context context) {
        super(context);
    }

    /**
     * Returns true as soon as the Printer constructor returns. bindService is called outside
     * printPOS's try block, so an exception from the constructor propagates to the caller of
     * printPOS instead of reaching the callback.
     */
    private boolean bindService() {
        Log.d(TAG, "bindService - ini");
        mPrinter = new Printer(getContext());
        for (int i = 0; mPrinter == null && i < 20; ++i) {
            LOGGER.warn("waiting bindService: " + i);
            try {
                // At most 20 waits of 250 ms, which bounds the loop at 5 seconds.
                Thread.sleep(250); //250mS --> 5seg
            } catch (InterruptedException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }

        if (mPrinter == null) {
            Log.d(TAG, "bindService - false");
            LOGGER.error("mPrinter nao inicializada");
            return false;
        } else {
            Log.d(TAG, "bindService - OK");
            return true;
        }
    }

    /**
     * No setup is done here, because printPOS creates the module Printer for every job.
     */
    @Override
    public boolean init() {
        //Nao realiza nenhuma operacao
        return true;
    }

    private void unbindService() {
        //Nao realiza nenhuma operacao
    }

    /**
     * The newline is sent as the last module call of a job. onSuccess fires as soon as printText
     * returns, without waiting for the module to finish.
     */
    @Override
    public void startPrint(SmartPrinter.PrinterCallback callback) {
        try {
            mPrinter.printText("\n", mCallback);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            unbindService();
            if (callback != null) {
                callback.onError(-1, e.getMessage());
            }
            return;
        }

        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * The semaphore starts with no permits, so acquire blocks until either callback releases it.
     * Success yields 0 and an error yields its code. If the thread is interrupted, the wait ends
     * and the method returns whatever result holds, which starts at 0.
     */
    @Override
    public int printPOS(PrintType printerType, byte[] buf) {
        final Semaphore semaphore = new Semaphore(0);
        final AtomicInteger result = new AtomicInteger();
        printPOS(printerType, buf, new SmartPrinter.PrinterCallback() {
            @Override
            public void onSuccess() {
                result.set(0);
                semaphore.release();
            }

            @Override
            public void onError(int code, String message) {
                result.set(code);
                semaphore.release();
            }
        });

        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return result.get();
    }

    @Override
    public void printPOS(PrintType printerType, byte[] buf, SmartPrinter.PrinterCallback callback) {
        String sBuf = null;
        int iRet = 0;
        int iNumLF = 0;

        // A non-zero result from the base class check is passed to the callback as the error code,
        // with an empty message.
        iRet = super.printPOS(printerType, buf);
        if (iRet != 0) {
            callback.onError(iRet, "");
            return;
        }

        if (!bindService()) {
            LOGGER.error("print: Impressora nao encontrada");
            unbindService();
            callback.onError(-1, "");
            return;
        }

        try {
            byte[] decoded;
            switch (printerType) {
                case PRINT_LINE_FEED:
                case PRINT_AUTOMATIC_LINE_FEED:
                    // Automatic feeds use getDefaultLineFeed() and ignore the buffer. For a plain
                    // feed the buffer is parsed as a number: "3" gives 3 lines, and a non-numeric
                    // buffer leaves 0.
                    if (printerType == PrintType.PRINT_AUTOMATIC_LINE_FEED) {
                        iNumLF = getDefaultLineFeed();
                    } else {
                        sBuf = new String(buf, StandardCharsets.UTF_8);
                        LOGGER.debug("printPOS: sBuffer(1)=[" + sBuf + "]");
                        if (CFuncoesComuns.isNumeric(sBuf)) {
                            iNumLF = Integer.parseInt(sBuf);
                            LOGGER.debug("printPOS: iNumLF=[" + iNumLF + "]");
                        }
                    }
                    // The lines are counted before printing, so the count still goes up if printLF
                    // throws.
                    updateCountPrintLines(iNumLF);
                    printLF(iNumLF);
                    break;
                case PRINT_TEXT:
                    decoded = Base64.decode(buf, Base64.DEFAULT);
                    sBuf = new String(decoded, StandardCharsets.UTF_8);
                    // Lines are counted with split on "\n". "A\nB" counts 2, and because split
                    // drops trailing empty strings, "A\n" counts 1.
                    updateCountPrintLines(sBuf.split("\n").length);
                    printText(sBuf);
                    break;
                case PRINT_QRCODE:
                    decoded = Base64.decode(buf, Base64.DEFAULT);
                    sBuf = new String(decoded, StandardCharsets.UTF_8);
                    // 320 pixels is the same size passed to printQRCode.
                    updateCountPrintLines(getPixelsToLines(320));
                    printQrCode(sBuf);
                    break;
                case PRINT_IMG:
                case PRINT_IMG_BMP:
                    decoded = Base64.decode(buf, Base64.DEFAULT);
                    // decodeByteArray returns null when the data is not an image. The getHeight
                    // call below then throws, and the outer catch reports onError(-1).
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
                    // The line count uses the height before any scaling.
                    updateCountPrintLines(getPixelsToLines(bitmap.getHeight()));

                    // Images wider than 382 pixels go through scaleImage with 380. A width of 381
                    // or 382 is left as it is.
                    if (bitmap.getWidth() > 382) {
                        bitmap = BitmapUtils.scaleImage(bitmap, 380);
                    }

                    // Bitmaps taller than 1000 pixels are split by generateBitmapSlices, and the
                    // slices are printed one at a time in list order.
                    if (bitmap.getHeight() > 1000) {
                        List<Bitmap> bitmaps = BitmapUtils.generateBitmapSlices(bitmap);
                        for (int j = 0; j < bitmaps.size(); j++) {
                            printBitmap(bitmaps.get(j));
                        }
                    } else {
                        printBitmap(bitmap);
                    }
                    break;
                case PRINT_CUT_PAPER:
                    // The paper is advanced with 180 passed to printStepWrapPaper, and no lines
                    // are added to the count.
                    mPrinter.printStepWrapPaper(180, mCallback);
                    break;
                case PRINT_BARCODE_AZTEC:
                case PRINT_BARCODE_CODABAR:
                case PRINT_BARCODE_CODE_39:
                case PRINT_BARCODE_CODE_93:
                case PRINT_BARCODE_EAN_8:
                case PRINT_BARCODE_EAN_13:
                case PRINT_BARCODE_ITF:
                case PRINT_BARCODE_MAXICODE:
                case PRINT_BARCODE_PDF_417:
                case PRINT_BARCODE_QR_CODE:
                case PRINT_BARCODE_RSS_14:
                case PRINT_BARCODE_RSS_EXPANDED:
                case PRINT_BARCODE_UPC_A:
                case PRINT_BARCODE_UPC_E:
                case PRINT_BARCODE_UPC_EAN_EXTENSION:
                    // Barcode data is raw UTF-8, not Base64. It is counted as 70 pixels, the same
                    // height that printBarcode passes to the module.
                    sBuf = new String(buf, StandardCharsets.UTF_8);
                    updateCountPrintLines(getPixelsToLines(70));
                    printBarcode(barcodePositivo(printerType), sBuf);
                    break;
                case PRINT_BARCODE_CODE_128:
                    sBuf = new String(buf, StandardCharsets.UTF_8);
                    int iLengthSBuf = sBuf.length();
                    if (iLengthSBuf >= 15) {
                        printBarcode(barcodePositivo(PrintType.PRINT_BARCODE_CODE_128), sBuf);
                    } else {
                        printBarcode(barcodePositivo(PrintType.PRINT_BARCODE_CODE_128), sBuf);
                    }
                    // Here the count is updated after printing, so a failed barcode call adds
                    // nothing.
                    updateCountPrintLines(getPixelsToLines(70));
                    break;
                default:
                    LOGGER.error("printPOS: Tipo invalido");
                    // Unknown types are reported with code -3 and an empty message. Control still
                    // goes on to startPrint below.
                    callback.onError(-3, "");
                    break;
            }
            startPrint(callback);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            unbindService();
            callback.onError(-1, e.getMessage());
        }
    }

    @Override
    public int printBarcode(PrintType printerType, byte[] buf) {
        // Barcodes take the same path as every other type. The PrintType alone decides how
        // printPOS handles the buffer.
        return printPOS(printerType, buf);
    }

    @Override
    public void printBarcode(PrintType printerType, byte[] buf, SmartPrinter.PrinterCallback callback) {
        printPOS(printerType, buf, callback);
    }

    private void printText(String barcodeData) {
        try {
            // If the module is not ready, the code waits once, for at most a second, and then
            // prints without checking again.
            if (!mPrinter.isReady()) {
                waitForPrinter();
            }

            // A new attribute map is built for each call and passed to printTextWithAttributes
            // with the text.
            Map<String, Integer> configs = new HashMap<>();
            configs.put("key_attributes_align", 1);
            configs.put("key_attributes_typeface", 1);
            configs.put("key_attributes_textsize", 17);
            configs.put("key_attributes_linespace", 0);
            mPrinter.printTextWithAttributes(barcodeData, configs, mCallback);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Module failures here and in the other helpers are thrown on to printPOS, which reports them
     * to the caller's callback.
     */
    private void printLF(int iNumLinhas) {
        android.util.Log.d("printLF", "iNumLinhas = " + iNumLinhas);

        try {
            if (!mPrinter.isReady()) {
                waitForPrinter();
            }

            // iNumLinhas is 0 when the line-feed buffer was not numeric.
            mPrinter.printWrapPaper(iNumLinhas, mCallback);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Called once per slice for tall images, and each call waits for readiness on its own.
     */
    private void printBitmap(Bitmap barcodeData) {
        try {
            if (!mPrinter.isReady()) {
                waitForPrinter();
            }

            mPrinter.printBitmap(barcodeData, mCallback);
        } catch (Exception e) {
            throw e;
        }
    }

    private void printQrCode(String barcodeData) {
        try {
            if (!mPrinter.isReady()) {
                waitForPrinter();
            }

            // 320 matches the pixel height that printPOS counts for a QR code.
            mPrinter.printQRCode(barcodeData, 0, 320, mCallback);
        } catch (Exception e) {
            throw e;
        }
    }

    private void printBarcode(int barcodeType, String barcodeData) {
        try {
            if (!mPrinter.isReady()) {
                waitForPrinter();
            }

            // The module call passes the data with the fixed arguments 0, 90, 70 and true. The 70
            // matches the pixel height that printPOS counts for barcodes.
            mPrinter.printBarCode(barcodeData, 0, 90, 70, true, mCallback);
        } catch (Exception e) {
            throw e;
        }
    }

    //Converte o tipo (pela posicao no enum) para o codigo de barras da Positivo
    private int barcodePositivo(PrintType barcodeType) {
        // Ordinals depend on the declaration order of PrintType, so inserting or reordering
        // constants changes this mapping. For example, ordinal 20 maps to 0 and ordinal 21 maps to
        // 1, and any ordinal not listed gives -1.
        switch (barcodeType.ordinal()) {
            case 20:
                return 0;
            case 21:
                return 1;
            case 7:
                return 6;
            case 8:
                return 4;
            case 9:
                return 7;
            case 10:
                return 8;
            case 12:
                return 3;
            case 13:
                return 2;
            case 14:
                return 5;
            default:
                return -1;
        }
    }

    /**
     * Waits on this object's monitor for up to 1000 ms unless another thread notifies it first. An
     * interrupt is logged and then ignored, and the caller continues either way.
     */
    private void waitForPrinter() {
        synchronized (this) {
            try {
                Log.d(TAG, "Print: waitForPrinter");
                this.wait(1000);
            } catch (InterruptedException e) {
                Log.d(TAG, "Print: Error waiting for initialization", e);
                e.printStackTrace();
            }
        }
    }
}
