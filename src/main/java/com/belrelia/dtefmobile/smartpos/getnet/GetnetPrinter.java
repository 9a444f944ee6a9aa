/*
 * Drives a Getnet POS terminal printer through the PosDigital SDK, turning each print request into
 * one print job. The callback form of printPOS follows a fixed order: it runs the superclass
 * check, binds the SDK service through bindService, applies default gray and font settings, and
 * queues one item decoded from the buffer. It then calls startPrint, which submits the job and
 * reports success or the SDK error code. The blocking printPOS and both printBarcode forms wrap
 * that same path.
 */
package com.belrelia.dtefmobile.smartpos.getnet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.getnet.posdigital.PosDigital;
import com.getnet.posdigital.printer.AlignMode;
import com.getnet.posdigital.printer.FontFormat;
import com.getnet.posdigital.printer.IPrinterCallback;
import com.getnet.posdigital.printer.IPrinterService;
import com.belrelia.dtefmobile.CFuncoesComuns;
import com.belrelia.dtefmobile.printer.PrintType;
import com.belrelia.dtefmobile.printer.SmartPrinter;
import com.belrelia.dtefmobile.smartpos.BaseSmartPrinter;
import com.belrelia.mobile.logger.Log;
import com.belrelia.mobile.logger.Logger;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class GetnetPrinter extends BaseSmartPrinter {
    private static final Logger LOGGER = Log.getLogger(GetnetPrinter.class);

    public GetnetPrinter(Context context) {
        super(context);
    }

    /**
     * Always returns true without touching the SDK; binding is done by bindService on every print
     * request.
     */
    @Override
    public boolean init() {
        return true;
    }

    /**
     * Returns true at once if PosDigital already reports itself initiated; otherwise it registers
     * with the SDK and waits for a bind callback. It makes up to three attempts. Only onConnected
     * counts as success, while onError and onDisconnected both leave the result false. No pause
     * follows the first attempt, and each later attempt is followed by a 500 ms sleep.
     */
    private boolean bindService() {
        // Written on the SDK callback thread and read after the semaphore wait, so an atomic
        // carries the result across threads.
        final AtomicBoolean atomicBoolean = new AtomicBoolean(false);

        boolean connected = false;
        int triesCount = 0;

        do {
            try {
                if (PosDigital.getInstance().isInitiated()) {
                    connected = true;
                    // In a do-while loop, continue jumps to the loop condition, which ends the
                    // loop because connected is now true.
                    continue;
                }
            } catch (RuntimeException e) {
                // An exception from the initiated check is only logged, and the attempt falls
                // through to registering.
                LOGGER.debug(e.getMessage(), e);
            }

            // Starts with no permits, so acquire blocks until one of the three callbacks releases
            // it.
            final Semaphore semaphore = new Semaphore(0);

            PosDigital.register(getContext(), new PosDigital.BindCallback() {
                @Override
                public void onError(Exception exception) {
                    LOGGER.error(exception.getMessage(), exception);
                    atomicBoolean.set(false);
                    semaphore.release();
                }

                @Override
                public void onConnected() {
                    LOGGER.debug("print POSDigital onConnected");
                    atomicBoolean.set(true);
                    semaphore.release();
                }

                @Override
                public void onDisconnected() {
                    LOGGER.debug("print POSDigital onConnected");
                    atomicBoolean.set(false);
                    semaphore.release();
                }
            });

            try {
                semaphore.acquire();
            } catch (InterruptedException e) {
                // If the wait is interrupted, connected takes whatever the callback has stored so
                // far, which is false unless onConnected already ran.
                LOGGER.error(e.getMessage(), e);
            }

            connected = atomicBoolean.get();

            if (triesCount > 0) {
                LOGGER.warn("bind com PosDigital Getnet nao realializado, retentativa: " + triesCount);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        } while (!connected && ++triesCount < 3) ;

        return connected;
    }

    @Override
    public int printPOS(PrintType printType, byte[] buffer) {
        // Bridges the asynchronous overload to a blocking call: the caller waits here until a
        // callback fires, then returns 0 for success or the reported error code.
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
            // An interrupted wait returns whatever code is stored, which is 0 if no callback has
            // run yet.
            LOGGER.error(e.getMessage(), e);
        }

        return atomicInteger.get();
    }

    @Override
    public void printPOS(PrintType printType, byte[] buffer, final SmartPrinter.PrinterCallback printerCallback) {
        // A nonzero result from the superclass check goes straight to the callback, and nothing is
        // sent to the printer.
        int result = super.printPOS(printType, buffer);

        if (result != 0) {
            printerCallback.onError(result, "");
            return;
        }

        if (!bindService()) {
            LOGGER.error("print: Impressora getnet nao inicializada");
            // -1 means the SDK could not be bound after bindService's attempts.
            printerCallback.onError(-1, "");
            return;
        }
        IPrinterService printer = PosDigital.getInstance().getPrinter();

        // Gray level 5 and medium font are set for every type except plain PRINT_LINE_FEED;
        // PRINT_AUTOMATIC_LINE_FEED still gets them. A failure here is printed and ignored, so the
        // job still proceeds.
        if (printType != PrintType.PRINT_LINE_FEED) {
            try {
                printer.setGray(5);
                printer.defineFontFormat(FontFormat.MEDIUM);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            printer.init();

            switch (printType) {
                case PRINT_IMG:
                case PRINT_IMG_BMP: {
                    // Image, text and QR payloads arrive Base64-encoded and are decoded first,
                    // while barcode and line-feed buffers are read as raw UTF-8.
                    byte[] imageData = Base64.decode(buffer, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                    printer.addImageBitmap(AlignMode.CENTER, bitmap);
                    break;
                }

                case PRINT_TEXT: {
                    byte[] textData = Base64.decode(buffer, Base64.DEFAULT);
                    String text = new String(textData, StandardCharsets.UTF_8);
                    printer.addText(AlignMode.LEFT, text);
                    break;
                }

                case PRINT_AUTOMATIC_LINE_FEED:
                case PRINT_LINE_FEED: {
                    int i, iNumLF;
                    String sBuffer = new String(buffer, StandardCharsets.UTF_8);

                    LOGGER.debug("printPOS: sBuffer(1)=[" + sBuffer + "]");

                    // The buffer holds a decimal count. For example, "3" queues three single-space
                    // text entries, while a non-numeric value queues nothing.
                    if (CFuncoesComuns.isNumeric(sBuffer)) {
                        iNumLF = Integer.parseInt(sBuffer);
                        LOGGER.debug("printPOS: iNumLF=[" + iNumLF + "]");
                    } else
                        iNumLF = 0;

                    for (i = 0; i < iNumLF; i++)
                        printer.addText(0, " ");
                    break;
                }

                case PRINT_QRCODE: {
                    byte[] textData = Base64.decode(buffer, Base64.DEFAULT);
                    String text = new String(textData, StandardCharsets.UTF_8);
                    printer.addQrCode(AlignMode.CENTER, 300, text);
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
                case PRINT_BARCODE_QR_CODE:
                case PRINT_BARCODE_RSS_14:
                case PRINT_BARCODE_RSS_EXPANDED:
                case PRINT_BARCODE_UPC_A:
                case PRINT_BARCODE_UPC_E:
                case PRINT_BARCODE_UPC_EAN_EXTENSION:
                case PRINT_BARCODE_CODE_128: {
                    String barcode = new String(buffer, StandardCharsets.UTF_8);

                    printer.addBarCode(AlignMode.CENTER, barcode);
                    break;
                }
                case PRINT_CUT_PAPER: {
                    // Nothing is queued for a paper cut, but startPrint below still runs.
                    break;
                }
                default: {
                    LOGGER.error("printPOS: Tipo invalido");
                    printerCallback.onError(-3, "");
                    break;
                }
            }

            // Submits whatever was queued; the outcome reaches the caller only through
            // printerCallback.
            startPrint(printerCallback);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            // Any SDK or decoding exception is reported as -1 with the exception message.
            printerCallback.onError(-1, e.getMessage());
        }
    }

    @Override
    public int printBarcode(PrintType printType, byte[] buffer) {
        // Barcodes share the printPOS switch, so the print type alone selects the barcode branch.
        return printPOS(printType, buffer);
    }

    @Override
    public void printBarcode(PrintType printType, byte[] buffer, SmartPrinter.PrinterCallback printerCallback) {
        printPOS(printType, buffer, printerCallback);
    }

    @Override
    public void startPrint(final SmartPrinter.PrinterCallback printerCallback) {
        try {
            // Fetches the printer again from the PosDigital instance, which printPOS binds through
            // bindService before calling this method.
            PosDigital.getInstance().getPrinter().print(new IPrinterCallback.Stub() {
                @Override
                public void onSuccess() {
                    LOGGER.info("printPOS: Impressao realizada com sucesso");

                    if (printerCallback != null) {
                        printerCallback.onSuccess();
                    }
                }

                @Override
                public void onError(int code) {
                    LOGGER.error("printPOS: Impressao falhou (i = " + code + ")");

                    if (printerCallback != null) {
                        // The SDK's numeric error code is forwarded unchanged with a fixed
                        // description.
                        printerCallback.onError(code, "Falhar na impress\u00e3o");
                    }
                }
            });
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            printerCallback.onError(-1, e.getMessage());
        }
    }
}
