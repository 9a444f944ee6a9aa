/*
 * Drives an Ingenico terminal printer through the UPrinter obtained from IngenicoDevice, queuing
 * one item per request and then starting the print. The callback form of printPOS runs the
 * superclass check and binds with retries to fill the printer field. It then sets default gray and
 * font values, queues an image, text, feed, QR code, barcode or cut, passes a line count to
 * updateCountPrintLines, and calls startPrint. The printer field is the shared state: bindService
 * sets it, and unbindService clears it after an init failure, bind failure, exception or print
 * error.
 */
package com.belrelia.dtefmobile.smartpos.ingenico;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.util.Base64;

import com.belrelia.print.ingenico.IngenicoDevice;
import com.belrelia.dtefmobile.CFuncoesComuns;
import com.belrelia.dtefmobile.printer.PrintType;
import com.belrelia.dtefmobile.printer.SmartPrinter;
import com.belrelia.dtefmobile.smartpos.BaseSmartPrinter;
import com.belrelia.dtefmobile.util.BitmapUtils;
import com.belrelia.mobile.logger.Log;
import com.belrelia.mobile.logger.Logger;
import com.usdk.apiservice.aidl.printer.OnPrintListener;
import com.usdk.apiservice.aidl.printer.UPrinter;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

public final class APOSPrinter extends BaseSmartPrinter {
    private static final Logger LOGGER = Log.getLogger(APOSPrinter.class);
    /**
     * Null until bindService succeeds, and set back to null by unbindService; printPOS, startPrint
     * and setFontSpec all make their printer calls through it.
     */
    private UPrinter printer = null;

    /**
     * Size selectors accepted by setFontSpec; any other value leaves the printer settings
     * unchanged.
     */
    private static final int FONT_SIZE_SMALL = 0;
    private static final int FONT_SIZE_NORMAL = 1;
    private static final int FONT_SIZE_MEDIUM = 2;
    private static final int FONT_SIZE_LARGE = 3;

    public APOSPrinter(Context context) {
        super(context);
    }

    /**
     * Applies a preset of Hz and Asc size and scale values to the bound printer, so printer must
     * be non-null. FONT_SIZE_MEDIUM matches the defaults printPOS sets before each job, and
     * FONT_SIZE_LARGE raises both scales to 4.
     */
    private void setFontSpec(int size) throws RemoteException {
        switch (size) {
            case FONT_SIZE_SMALL:
                printer.setHzSize(1); // Hz size
                printer.setHzScale(1); // Hz scale
                printer.setAscSize(3); // Asc size
                printer.setAscScale(1); // Asc scale
                break;
            case FONT_SIZE_NORMAL:
                printer.setHzSize(2); // Hz size
                printer.setHzScale(1); // Hz scale
                printer.setAscSize(4); // Asc size
                printer.setAscScale(1); // Asc scale
                break;
            case FONT_SIZE_MEDIUM:
                printer.setAscScale(1); // Asc scale
                printer.setAscSize(5); // Asc size
                printer.setHzScale(1); // Hz scale
                printer.setHzSize(2); // Hz size
                break;
            case FONT_SIZE_LARGE:
                printer.setHzSize(2); // Hz size
                printer.setHzScale(4); // Hz scale
                printer.setAscSize(4); // Asc size
                printer.setAscScale(4); // Asc scale
                break;
            default:
                break;
        }
    }

    @Override
    public boolean init() {
        // A failed IngenicoDevice init also unbinds, which clears printer, before false is
        // returned.
        if (!IngenicoDevice.instance().init(getContext())) {
            LOGGER.error("nao foi possivel inicializar o DeviceHelper");
            unbindService();
            return false;
        }
        return true;
    }

    /**
     * Calls IngenicoDevice.bindService up to four times, pausing 500 ms after each failure except
     * the last. Attempts run with triesCount 0, 1, 2 and 3, and the check after the fourth breaks
     * out even on failure. On success the printer field is fetched from the device, so printPOS
     * and startPrint can use it.
     */
    private boolean bindService() {
        int triesCount = 0;
        boolean bind;

        while (true) {
            bind = IngenicoDevice.instance().bindService();

            if (bind || triesCount >= 3) {
                break;
            }

            LOGGER.warn("bind com DeviceHelper nao realializado, tentativa: " + triesCount);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // An interrupted pause is logged, and the retry goes on.
                LOGGER.error(e.getMessage(), e);
            }
            triesCount++;
        }

        if (bind) {
            printer = IngenicoDevice.instance().getPrinter();
        }
        return bind;
    }

    private void unbindService() {
        // The printer field is cleared only when a device instance exists.
        if (IngenicoDevice.instance() != null){
            IngenicoDevice.instance().unbindService();
            printer = null;
        }
    }

    @Override
    public int printPOS(PrintType printType, byte[] buffer) {
        // Blocks the caller until the asynchronous overload calls back. It returns 0 on success or
        // the error code otherwise, and also returns 0 if the wait is interrupted before any
        // callback.
        final Semaphore semaphore = new Semaphore(0);
        final AtomicInteger atomicInteger = new AtomicInteger();

        printPOS(printType, buffer, new SmartPrinter.PrinterCallback() {
            @Override
            public void onSuccess() {
                atomicInteger.set(0);
                semaphore.release();
            }

            @Override
            public void onError(int errorCode, String statusCodeDescription) {
                atomicInteger.set(errorCode);
                semaphore.release();
            }
        });

        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            LOGGER.error(e.getMessage(), e);
        }

        return atomicInteger.get();
    }

    @Override
    public void printPOS(PrintType printType, byte[] buffer, final SmartPrinter.PrinterCallback printerCallback) {
        // A nonzero superclass result skips binding and printing entirely.
        int result = super.printPOS(printType, buffer);

        if (result != 0) {
            printerCallback.onError(result, "");
            return;
        }

        if (!bindService()) {
            LOGGER.error("print: Impressora nao encontrada");
            // bindService has already returned false; unbinding here also clears printer.
            unbindService();
            printerCallback.onError(-1, "");
            return;
        }

        // These defaults equal the FONT_SIZE_MEDIUM preset plus gray 5. They are skipped only for
        // PRINT_LINE_FEED, and failures are printed and ignored.
        if (printType != PrintType.PRINT_LINE_FEED) {
            try {
                printer.setPrnGray(5);
                printer.setAscScale(1);
                printer.setAscSize(5);
                printer.setHzScale(1);
                printer.setHzSize(2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            switch (printType) {
                case PRINT_IMG: {
                    // PRINT_IMG lowers gray to 4 and, having no break, falls through into the
                    // shared image code below.
                    printer.setPrnGray(4);
                }

                case PRINT_IMG_BMP: {
                    byte[] imageData = Base64.decode(buffer, Base64.DEFAULT);

                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

                    // The line count uses the height of the bitmap as decoded, taken before any
                    // scaling below.
                    updateCountPrintLines(getPixelsToLines(bitmap.getHeight()));

                    // Images wider than 382 px are scaled to 380 px wide, and printed from the
                    // scaled bitmap's bytes.
                    if (bitmap.getWidth() > 382) {
                        bitmap = BitmapUtils.scaleImage(bitmap, 380);
                        imageData = BitmapUtils.convertByteArray(bitmap);
                    }

                    // Images taller than 1000 are cut into slices by BitmapUtils.generateSlices,
                    // and each slice is added with zero Y spacing. The slices come from the
                    // possibly scaled bitmap, so imageData is not used on this path.
                    if (bitmap.getHeight() > 1000) {
                        List<byte[]> dataList = BitmapUtils.generateSlices(bitmap);

                        for (int i = 0; i < dataList.size(); i++) {
                            printer.setYSpace(0);
                            if (printType == PrintType.PRINT_IMG_BMP) {
                                printer.addBmpImage(1, 0, dataList.get(i));
                            } else {
                                printer.addImage(1, dataList.get(i));
                            }
                        }

                    } else {
                        // This path sends the decoded bytes, or the scaled bitmap's bytes.
                        if (printType == PrintType.PRINT_IMG_BMP) {
                            printer.addBmpImage(1, 0, imageData);
                        } else {
                            printer.addImage(1, imageData);
                        }
                    }
                    break;
                }

                case PRINT_TEXT: {
                    byte[] textData = Base64.decode(buffer, Base64.DEFAULT);
                    String text = new String(textData, StandardCharsets.UTF_8);

                    // Counts lines by splitting on newline: "A\nB\nC" counts 3, and split drops
                    // trailing empty parts, so "A\n" counts 1.
                    updateCountPrintLines(text.split("\n").length);

                    printer.addText(0, text);
                    break;
                }

                case PRINT_AUTOMATIC_LINE_FEED:
                case PRINT_LINE_FEED: {
                    int iNumLF = 0;

                    // Automatic feeds take their count from getDefaultLineFeed. Explicit feeds
                    // parse the buffer as a decimal number, so "4" counts 4 lines and passes 4 to
                    // feedLine, while anything non-numeric leaves 0.
                    if (printType == PrintType.PRINT_AUTOMATIC_LINE_FEED) {
                        iNumLF = getDefaultLineFeed();
                    } else {
                        String sBuffer = new String(buffer, StandardCharsets.UTF_8);

                        LOGGER.debug("printPOS: sBuffer(1)=[" + sBuffer + "]");

                        if (CFuncoesComuns.isNumeric(sBuffer)) {
                            iNumLF = Integer.parseInt(sBuffer);
                            LOGGER.debug("printPOS: iNumLF=[" + iNumLF + "]");
                        }
                    }

                    updateCountPrintLines(iNumLF);
                    printer.feedLine(iNumLF);
                    break;
                }

                case PRINT_QRCODE: {
                    byte[] textData = Base64.decode(buffer, Base64.DEFAULT);
                    String text = new String(textData, StandardCharsets.UTF_8);

                    // The QR code is requested at size 320, and the same value is converted to
                    // lines for the count.
                    int qrcodeSize = 320;
                    updateCountPrintLines(getPixelsToLines(qrcodeSize));

                    printer.addQrCode(1, qrcodeSize, 2, text);
                    break;
                }

                case PRINT_BARCODE_QR_CODE: {
                    String barcode = new String(buffer, StandardCharsets.UTF_8);

                    int barcodeHeight = 70;
                    // Height -1 is passed to addBarCode, while the line count is still based on a
                    // height of 70.
                    printer.addBarCode(1, 2, -1, barcode);
                    updateCountPrintLines(getPixelsToLines(barcodeHeight));
                    break;
                }

                case PRINT_CUT_PAPER: {
                    // A cut is queued like any other item and is then run by startPrint.
                    printer.cutPaper();
                    break;
                }
                case PRINT_BARCODE_CODE_128: {
                    String barcode = new String(buffer, StandardCharsets.UTF_8);

                    int barcodeHeight = 70;
                    // codigos longos usam outro alinhamento
                    if (barcode.length() >= 15) {
                        // Example: a 15-character code takes second argument 0, while a
                        // 14-character code takes 2.
                        printer.addBarCode(1, 0, barcodeHeight, barcode);
                    }else {
                        printer.addBarCode(1, 2, barcodeHeight, barcode);
                    }

                    updateCountPrintLines(getPixelsToLines(barcodeHeight));
                    break;
                }
                case PRINT_BARCODE_AZTEC:
                case PRINT_BARCODE_CODABAR:
                case PRINT_BARCODE_CODE_39:
                case PRINT_BARCODE_CODE_93:
                case PRINT_BARCODE_EAN_8:
                case PRINT_BARCODE_EAN_13:
                case PRINT_BARCODE_ITF:
                case PRINT_BARCODE_MAXICODE:
                case PRINT_BARCODE_PDF_417:
                case PRINT_BARCODE_RSS_14:
                case PRINT_BARCODE_RSS_EXPANDED:
                case PRINT_BARCODE_UPC_A:
                case PRINT_BARCODE_UPC_E:
                case PRINT_BARCODE_UPC_EAN_EXTENSION: {
                    String barcode = new String(buffer, StandardCharsets.UTF_8);

                    int barcodeHeight = 70;
                    // Same call and line count as the PRINT_BARCODE_QR_CODE branch above.
                    printer.addBarCode(1, 2, -1, barcode);
                    updateCountPrintLines(getPixelsToLines(barcodeHeight));
                    break;
                }
                default: {
                    LOGGER.error("printPOS: Tipo invalido");
                    printerCallback.onError(-3, "");
                    break;
                }
            }

            startPrint(printerCallback);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            // An exception unbinds first, which clears printer, and then reports -1 with the
            // exception message.
            unbindService();
            printerCallback.onError(-1, e.getMessage());
        }
    }

    @Override
    public int printBarcode(PrintType printType, byte[] buffer) {
        return printPOS(printType, buffer);
    }

    @Override
    public void printBarcode(PrintType printType, byte[] buffer, SmartPrinter.PrinterCallback printerCallback) {
        printPOS(printType, buffer, printerCallback);
    }

    @Override
    public void startPrint(final SmartPrinter.PrinterCallback printerCallback) {
        try {
            // Needs a bound printer; printPOS reaches this call only after bindService has
            // succeeded.
            printer.startPrint(new OnPrintListener.Stub() {
                @Override
                public void onFinish() throws RemoteException {
                    LOGGER.info("printPOS: Impressao realizada com sucesso");

                    if (printerCallback != null) {
                        printerCallback.onSuccess();
                    }
                }

                @Override
                public void onError(int error) throws RemoteException {
                    LOGGER.error("printPOS: Impressao falhou (i = " + error + ")");

                    // A print error unbinds and clears printer before the error code is forwarded
                    // with a fixed description.
                    unbindService();
                    if (printerCallback != null) {
                        printerCallback.onError(error, "Falhar na impress\u00e3o");
                    }
                }
            });
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            unbindService();
            printerCallback.onError(-1, e.getMessage());
        }
    }

    /**
     * Slices the bitmap with BitmapUtils.generateSlices and queues each slice through addImage,
     * with zero Y spacing set once before the loop. It uses the printer passed in rather than the
     * field.
     */
    private void addBitmap(final UPrinter printer, Bitmap bitmap) throws Exception {
        List<byte[]> dataList = BitmapUtils.generateSlices(bitmap);

        printer.setYSpace(0);
        for (byte[] bytes : dataList) {
            printer.addImage(1, bytes);
        }
    }
}
