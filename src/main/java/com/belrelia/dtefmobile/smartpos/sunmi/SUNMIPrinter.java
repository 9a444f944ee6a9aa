/*
 * Prints receipt items on the built-in printer through a SunmiPrinterService obtained by binding
 * with InnerPrinterManager. Each printPOS call first runs the base class check and then binds,
 * waiting up to ten seconds for the connection callback to fill the printer field. Next it sets
 * left alignment and font size, decodes the buffer according to the PrintType, adds to the base
 * class's printed-line count and issues the print command. It then calls startPrint, which feeds a
 * newline and reports success. The blocking overload wraps the callback overload with a semaphore.
 * Per-command results from the service go to callbacks that do nothing, so success means only that
 * the remote calls did not throw.
 */
package com.belrelia.dtefmobile.smartpos.sunmi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.util.Base64;

import com.belrelia.dtefmobile.CFuncoesComuns;
import com.belrelia.dtefmobile.printer.PrintType;
import com.belrelia.dtefmobile.printer.SmartPrinter;
import com.belrelia.dtefmobile.smartpos.BaseSmartPrinter;
import com.belrelia.dtefmobile.util.BitmapUtils;
import com.belrelia.mobile.logger.Log;
import com.belrelia.mobile.logger.Logger;
import com.sunmi.peripheral.printer.InnerPrinterCallback;
import com.sunmi.peripheral.printer.InnerPrinterException;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.InnerResultCallback;
import com.sunmi.peripheral.printer.SunmiPrinterService;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

public final class SUNMIPrinter extends BaseSmartPrinter {
    private static final Logger LOGGER = Log.getLogger(SUNMIPrinter.class);

    /**
     * Set by onConnected and cleared by onDisconnected. Every print helper dereferences it, so
     * helpers run only after bindService has returned true.
     */
    private SunmiPrinterService printer = null;

    private static final int FONT_SIZE_SMALL = 0;
    private static final int FONT_SIZE_NORMAL = 1;
    private static final int FONT_SIZE_MEDIUM = 2;
    private static final int FONT_SIZE_LARGE = 3;

    /**
     * The same instance is passed to both bindService and unBindService.
     */
    InnerPrinterCallback innerPrinterCallback = new InnerPrinterCallback() {
        @Override
        protected void onConnected(SunmiPrinterService service) {
            printer = service;
        }

        @Override
        protected void onDisconnected() {
            printer = null;
        }
    };


    /**
     * All four methods are empty, so status and error reports from the service are dropped.
     * Failures surface only as exceptions thrown at the call site.
     */
    InnerResultCallback innerResultCallback = new InnerResultCallback() {
        @Override
        public void onRunResult(boolean isSuccess) throws RemoteException {

        }

        @Override
        public void onReturnString(String result) throws RemoteException {

        }

        @Override
        public void onRaiseException(int code, String msg) throws RemoteException {

        }

        @Override
        public void onPrintResult(int code, String msg) throws RemoteException {

        }
    };

    /**
     * Returns true only when the bind request was accepted and printer is non-null. The loop polls
     * up to 20 times at 500 ms, about 10 s in total, and stops as soon as onConnected sets
     * printer. If printer is already set from an earlier connection, it exits at once.
     */
    private boolean bindService() {
        boolean ret = false;

        try {
            ret = InnerPrinterManager.getInstance().bindService(getContext(), innerPrinterCallback);
        } catch (InnerPrinterException e) {
            e.printStackTrace();
        }

        for (int i = 0; ret && printer == null && i < 20; i++) {
            LOGGER.warn("waiting bindService: " + i);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }

        if (printer == null) {
            return false;
        } else {
            return ret;
        }
    }

    private void unbindService() {
        try {
            InnerPrinterManager.getInstance().unBindService(getContext(), innerPrinterCallback);
        } catch (InnerPrinterException e) {
            e.printStackTrace();
        }
    }

    private void printText(String text) {
        try {
            // Each helper prints and swallows RemoteException, so printPOS carries on to the next
            // step and still reports success.
            printer.printText(text, innerResultCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void printLF(int numLinhas) {
        try {
            printer.lineWrap(numLinhas, innerResultCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void printBitmap(Bitmap bitmap) {
        try {
            printer.printBitmap(bitmap, innerResultCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void printQrCode(String text) {
        try {
            // The same fixed size arguments, 4 and 3, are used for every QR code.
            printer.printQRCode(text, 4, 3, innerResultCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void printBarcode(int imageType, String text) {
        try {
            // The symbology comes from barcodeSunmi, followed by the fixed arguments 90, 2 and 2,
            // which are used for every barcode.
            printer.printBarCode(text, imageType, 90,  2, 2, innerResultCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * BARCODE_TYPE
     UPC-A 0
     UPC-E 1
     JAN13(EAN13) 2
     JAN8(EAN8) 3
     CODE39 4
     ITF 5
     CODABAR 6
     CODE93 7
     CODE128 8
     */
    private int barcodeSunmi(PrintType type) {
        // For example, PRINT_BARCODE_EAN_13 maps to 2. Types outside the table, such as AZTEC or
        // PDF_417, fall through to -1, which printPOS rejects with -3.
        switch (type) {
            case PRINT_BARCODE_UPC_A:
                return 0;
            case PRINT_BARCODE_UPC_E:
                return 1;
            case PRINT_BARCODE_EAN_13:
                return 2;
            case PRINT_BARCODE_EAN_8:
                return 3;
            case PRINT_BARCODE_CODE_39:
                return 4;
            case PRINT_BARCODE_ITF:
                return 5;
            case PRINT_BARCODE_CODABAR:
                return 6;
            case PRINT_BARCODE_CODE_93:
                return 7;
            case PRINT_BARCODE_CODE_128:
                return 8;
        }

        return -1;
    }

    @Override
    public boolean init() {
        // Always succeeds; binding is deferred to each print call.
        return true;
    }

    @Override
    public int printPOS(PrintType type, byte[] sBuffer) {
        // The semaphore starts with no permits, so acquire blocks until either callback releases
        // it. A release that comes before acquire still leaves a permit. The result is 0 on
        // success or the error code, so onError(-1, ...) returns -1. If the wait is interrupted,
        // the current value is returned, which starts at 0.
        final Semaphore semaphore = new Semaphore(0);
        final AtomicInteger result = new AtomicInteger();

        printPOS(type, sBuffer, new SmartPrinter.PrinterCallback() {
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
            LOGGER.error(e.getMessage(), e);
        }

        return result.get();
    }

    @Override
    public void printPOS(PrintType type, byte[] sBuffer, final SmartPrinter.PrinterCallback callback) {
        // A non-zero result from the base class check is forwarded as the error code, and the
        // service is never bound.
        int result = super.printPOS(type, sBuffer);

        if (result != 0) {
            callback.onError(result, "");
            return;
        }

        // If binding fails, the service is unbound and the call reports -1.
        if (!bindService()) {
            LOGGER.error("print: Impressora nao encontrada");
            unbindService();
            callback.onError(-1, "");
            return;
        }

        // Every type except a plain line feed gets left alignment and font size 18 first.
        // Exceptions here are only printed.
        if (type != PrintType.PRINT_LINE_FEED) {
            try {
                printer.setAlignment(0, innerResultCallback);
                printer.setFontSize(18f, innerResultCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            switch (type) {
                case PRINT_AUTOMATIC_LINE_FEED:
                case PRINT_LINE_FEED: {
                    int iNumLF = 0;

                    // An automatic feed uses the base default. An explicit feed reads the buffer
                    // as UTF-8 digits, so "3" feeds 3 lines and non-numeric text feeds 0.
                    if (type == PrintType.PRINT_AUTOMATIC_LINE_FEED) {
                        iNumLF = getDefaultLineFeed();
                    } else {
                        String text = new String(sBuffer, StandardCharsets.UTF_8);
                        LOGGER.debug("printPOS: sBuffer(1)=[" + text + "]");
                        if (CFuncoesComuns.isNumeric(text)) {
                            iNumLF = Integer.parseInt(text);
                            LOGGER.debug("printPOS: iNumLF=[" + iNumLF + "]");
                        }
                    }

                    updateCountPrintLines(iNumLF);
                    printLF(iNumLF);
                    break;
                }
                case PRINT_CUT_PAPER: {
                    printer.cutPaper(innerResultCallback);
                    break;
                }
                case PRINT_TEXT: {
                    // Text arrives in Base64. Its line count is the number of split pieces, so
                    // "A\nB\n" counts 2 because split drops trailing empty strings.
                    byte[] decoded = Base64.decode(sBuffer, Base64.DEFAULT);
                    String text = new String(decoded, StandardCharsets.UTF_8);
                    updateCountPrintLines(text.split("\n").length);
                    printText(text);
                    break;
                }
                case PRINT_IMG:
                case PRINT_IMG_BMP: {
                    byte[] decoded = Base64.decode(sBuffer, Base64.DEFAULT);
                    // Undecodable image data gives a null bitmap. The NullPointerException from
                    // getHeight lands in the outer catch and is reported as -1. Lines are counted
                    // from the height before scaling.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
                    updateCountPrintLines(getPixelsToLines(bitmap.getHeight()));

                    // Images wider than 382 px are scaled to 380 px wide, so a 500 px image
                    // becomes 380 px.
                    int targetWidth = 382;
                    if (bitmap.getWidth() > targetWidth) {
                        bitmap = BitmapUtils.scaleImage(bitmap, targetWidth - 2);
                    }

                    // Images taller than 1000 px are split by BitmapUtils and the slices are
                    // printed in order.
                    if (bitmap.getHeight() > 1000) {
                        List<Bitmap> slices = BitmapUtils.generateBitmapSlices(bitmap);
                        for (int i = 0; i<slices.size(); i++) {
                            printBitmap(slices.get(i));
                        }
                    } else {
                        printBitmap(bitmap);
                    }

                    break;
                }
                case PRINT_QRCODE: {
                    byte[] decoded = Base64.decode(sBuffer, Base64.DEFAULT);
                    String text = new String(decoded, StandardCharsets.UTF_8);
                    // A QR code is always counted as 320 px tall, whatever its content.
                    updateCountPrintLines(getPixelsToLines(320));
                    printQrCode(text);
                    break;
                }
                case PRINT_BARCODE_CODE_128:
                    // Unlike the Base64 types, barcode data is read as raw UTF-8. It prints with
                    // symbology 8 and is counted as 70 px.
                    String text = new String(sBuffer, StandardCharsets.UTF_8);
                    if (text.length() >= 15) {
                        printBarcode(barcodeSunmi(PrintType.PRINT_BARCODE_CODE_128), text);
                    } else {
                        printBarcode(barcodeSunmi(PrintType.PRINT_BARCODE_CODE_128), text);
                    }
                    updateCountPrintLines(getPixelsToLines(70));
                    break;
                case PRINT_BARCODE_AZTEC:
                case PRINT_BARCODE_CODE_39:
                case PRINT_BARCODE_CODE_93:
                case PRINT_BARCODE_CODABAR:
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
                    // This reuses the text variable declared in the CODE_128 case, which shares
                    // the switch scope. Types that map to -1 unbind, report -3 and return without
                    // calling startPrint.
                    text = new String(sBuffer, StandardCharsets.UTF_8);
                    if (barcodeSunmi(type) < 0) {
                        LOGGER.error("printPOS: Tipo invalido");
                        unbindService();
                        callback.onError(-3, "");
                        return;
                    }
                    updateCountPrintLines(getPixelsToLines(70));
                    printBarcode(barcodeSunmi(type), text);
                    break;
                default:
                    LOGGER.error("printPOS: Tipo invalido");
                    callback.onError(-3, "");
                    break;
            }

            // Reached after each case that breaks, and it reports the final result through the
            // callback.
            startPrint(callback);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            unbindService();
            callback.onError(-1, e.getMessage());
        }
    }

    @Override
    public int printBarcode(PrintType type, byte[] sBuffer) {
        // Barcode requests take the same path as printPOS, including binding and the type checks.
        return printPOS(type, sBuffer);
    }

    @Override
    public void printBarcode(PrintType type, byte[] sBuffer, SmartPrinter.PrinterCallback callback) {
        printPOS(type, sBuffer, callback);
    }

    @Override
    public void startPrint(final SmartPrinter.PrinterCallback callback) {
        // Feeds one newline and reports success if the call does not throw. A null callback is
        // allowed, and the service stays bound after success.
        try {
            printer.printText("\n", innerResultCallback);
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
     * getContext, used when binding, comes from the context passed to the base class here.
     */
    public SUNMIPrinter(Context context) {
        super(context);
    }
}
