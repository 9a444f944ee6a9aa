/*
 * Prints on a RenvaFen terminal by sending one complete layout per job. printPOS turns the buffer
 * into a one-item layout from the app's PrintLayoutBuilder and passes it to print. print converts
 * the items into a RenvaFen layout, makes sure the device is connected and submits the layout. The
 * service's outcome is forwarded to the caller's callback, and the blocking printPOS waits on a
 * semaphore for it. bindService runs in both printPOS and print, and the connection is held by the
 * RenvaFenDevice singleton. startPrint does nothing, because print submits directly.
 */
package com.belrelia.dtefmobile.smartpos.renvafen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.util.Base64;

import br.com.renvafen.smartpos.device.RenvaFenDevice;
import br.com.renvafen.smartpos.device.printer.PrintLayout;
import br.com.renvafen.smartpos.device.printer.Printer;

import com.belrelia.dtefmobile.CFuncoesComuns;
import com.belrelia.dtefmobile.printer.PrintLayoutBuilder;
import com.belrelia.dtefmobile.printer.PrintType;
import com.belrelia.dtefmobile.printer.SmartPrinter;
import com.belrelia.dtefmobile.smartpos.BaseSmartPrinter;
import com.belrelia.mobile.logger.Log;
import com.belrelia.mobile.logger.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Printer for the RenvaFen device service. Jobs built with the app's own PrintLayoutBuilder are
 * copied into the RenvaFen builder and sent through the service's asynchronous PrinterCallback.
 */
public final class RenvaFenPrinter extends BaseSmartPrinter {

    private static final String TAG = "RenvaFenPrinter";
    private static final Logger LOGGER = Log.getLogger(RenvaFenPrinter.class);

    public RenvaFenPrinter(Context context) {
        super(context);
    }

    /**
     * Connects to the RenvaFen device with at most 3 attempts. It returns true at once when the
     * device is already connected. Otherwise it blocks the calling thread until one of the device
     * callbacks fires.
     */
    private boolean bindService() {
        boolean result = false;
        int i = 0;
        AtomicBoolean bEntradaOK = new AtomicBoolean(false);
        RenvaFenDevice.DeviceCallback callback;
        // The loop ends on the first successful connection or after 3 attempts.
        while ((!result) && (i < 3)) {
            try {
                // An exception from isConnected is logged and treated as not connected. If the
                // device is connected, continue skips the connect call and the loop condition then
                // ends the loop.
                if (RenvaFenDevice.getInstance().isConnected()) {
                    result = true;
                    continue;
                }
            } catch (RuntimeException e) {
                LOGGER.debug(e.getMessage(), e);
            }
            // Each attempt gets a new semaphore, and its callback releases only that one.
            final Semaphore semaphore = new Semaphore(0);
            callback = new RenvaFenDevice.DeviceCallback() {
                @Override
                public void onConnected() {
                    LOGGER.debug("print RenvaFen Device onConnected");
                    bEntradaOK.set(true);
                    semaphore.release();
                }

                @Override
                public void onDisconnected() {
                    LOGGER.debug("print RenvaFen Device onConnected");
                    bEntradaOK.set(false);
                    semaphore.release();
                }

                @Override
                public void onError(int errorCode, Exception error) {
                    LOGGER.error(error.getMessage(), error);
                    bEntradaOK.set(false);
                    semaphore.release();
                }
            };
            RenvaFenDevice.connect(getContext(), callback);
            try {
                // There is no timeout, so the thread blocks until the device calls back. If it is
                // interrupted, the result is the current value of bEntradaOK.
                semaphore.acquire();
            } catch (InterruptedException e) {
                LOGGER.error(e.getMessage(), e);
            }
            result = bEntradaOK.get();
            // The 500 ms pause happens only after the second and third attempts, even when that
            // attempt succeeded. Three failed attempts therefore pause 1 second in total.
            if (i > 0) {
                LOGGER.warn("bind com RenvaFen Device nao realializado, retentativa: " + i);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
            i++;
        }
        return result;
    }

    @Override
    public boolean init() {
        // Nothing is set up here. bindService connects on each job instead.
        return true;
    }

    @Override
    public void startPrint(SmartPrinter.PrinterCallback callback) {
    }

    @Override
    public void print(PrintLayoutBuilder.PrintLayout printLayout, final SmartPrinter.PrinterCallback callback) {
        // The font size is matched by enum constant name. A name that RenvaFen's FontSize lacks
        // throws from valueOf before the try block, so the exception reaches the caller instead of
        // the callback.
        br.com.renvafen.smartpos.device.printer.PrintLayoutBuilder.FontSize fontSize =
                br.com.renvafen.smartpos.device.printer.PrintLayoutBuilder.FontSize.valueOf(printLayout.getFontSize().name());
        br.com.renvafen.smartpos.device.printer.PrintLayoutBuilder builder =
                br.com.renvafen.smartpos.device.printer.PrintLayoutBuilder.create(getContext(), fontSize);
        try {
            // Both builders' private "lines" fields are read by reflection. If either field is
            // renamed, getDeclaredField throws and the job is reported as -1 without printing.
            Field linhasFieldOriginal = printLayout.getClass().getDeclaredField("lines");
            linhasFieldOriginal.setAccessible(true);
            List<PrintLayoutBuilder.PrintItem> linhasOriginal = (List<PrintLayoutBuilder.PrintItem>) linhasFieldOriginal.get(printLayout);
            Field linesField = builder.getClass().getDeclaredField("lines");
            linesField.setAccessible(true);
            List<br.com.renvafen.smartpos.device.printer.PrintLayoutBuilder.PrintItem> linhas =
                    (List<br.com.renvafen.smartpos.device.printer.PrintLayoutBuilder.PrintItem>) linesField.get(builder);
            for (PrintLayoutBuilder.PrintItem item : linhasOriginal) {
                // Both kinds of line feed parse the item's data as an integer. Non-numeric data
                // throws NumberFormatException, which is reported as -1.
                if (item.getPrintType() == PrintType.PRINT_AUTOMATIC_LINE_FEED) {
                    builder.withLineFeed(Integer.parseInt(item.getData()));
                } else if (item.getPrintType() == PrintType.PRINT_LINE_FEED) {
                    builder.withLineFeed(Integer.parseInt(item.getData()));
                } else {
                    // Other items are rebuilt through the RenvaFen item's non-public (PrintType,
                    // String, boolean) constructor. The type goes across by numeric value through
                    // fromInt, so both PrintType enums must keep the same values.
                    Constructor<br.com.renvafen.smartpos.device.printer.PrintLayoutBuilder.PrintItem> constructor =
                            br.com.renvafen.smartpos.device.printer.PrintLayoutBuilder.PrintItem.class
                                    .getDeclaredConstructor(br.com.renvafen.smartpos.device.printer.PrintType.class, String.class, boolean.class);
                    constructor.setAccessible(true);
                    linhas.add(constructor.newInstance(
                            br.com.renvafen.smartpos.device.printer.PrintType.fromInt(item.getPrintType().getValue()),
                            item.getData(),
                            item.isEncoded()));
                }
            }
            linesField.set(builder, linhas);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            callback.onError(-1, "");
            return;
        }

        // The RenvaFen layout is built before the device is connected, so a conversion failure
        // never opens a connection.
        PrintLayout renvafenLayout = builder.build();
        try {
            if (!bindService()) {
                LOGGER.error("print: Bind no servico RenvaFen nao realizado");
                callback.onError(-1, "");
                return;
            }

            // The printer is taken from the connected singleton. A null printer is reported as -1.
            Printer printer = RenvaFenDevice.getInstance().getPrinter();
            if (printer == null) {
                LOGGER.error("print: Impressora RenvaFen nao inicializada");
                callback.onError(-1, "");
                return;
            }
            // The service's outcome is forwarded with its code. The caller receives a fixed
            // failure message in place of the service's own message.
            printer.print(renvafenLayout, new br.com.renvafen.smartpos.device.printer.PrinterCallback.Stub() {
                @Override
                public void onError(int code, String message) throws RemoteException {
                    LOGGER.error("printPOS: Impressao falhou (i = " + code + ")");
                    if (callback != null) {
                        callback.onError(code, "Falhar na impressão");
                    }
                }

                @Override
                public void onSuccess() throws RemoteException {
                    LOGGER.info("printPOS: Impressao realizada com sucesso");
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            callback.onError(-1, e.getMessage());
        }
    }

    @Override
    public int printPOS(PrintType printerType, byte[] buf) {
        // Blocks until the service's callback, forwarded through print, releases the semaphore.
        // Success yields 0 and an error yields its code.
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

        // A non-zero result from the base class check is passed on as the error code, with an
        // empty message.
        iRet = super.printPOS(printerType, buf);
        if (iRet != 0) {
            callback.onError(iRet, "");
            return;
        }

        // print calls bindService again. While the device stays connected, that second call
        // returns right after its isConnected check.
        if (!bindService()) {
            LOGGER.error("print: Impressora RenvaFen nao inicializada");
            callback.onError(-1, "");
            return;
        }

        byte[] decoded;
        PrintLayoutBuilder printBuilder = PrintLayoutBuilder.create(getContext()).withCompatibilityMode(true);
        try {
            switch (printerType) {
                case PRINT_LINE_FEED:
                case PRINT_AUTOMATIC_LINE_FEED:
                    // Both kinds of line feed read the buffer as a number, and a non-numeric
                    // buffer gives 0 lines.
                    sBuf = new String(buf, StandardCharsets.UTF_8);
                    LOGGER.debug("printPOS: sBuffer(1)=[" + sBuf + "]");
                    if (CFuncoesComuns.isNumeric(sBuf)) {
                        iNumLF = Integer.parseInt(sBuf);
                        LOGGER.debug("printPOS: iNumLF=[" + iNumLF + "]");
                    }
                    printBuilder.withLineFeed(iNumLF);
                    break;
                case PRINT_TEXT:
                    decoded = Base64.decode(buf, Base64.DEFAULT);
                    sBuf = new String(decoded, StandardCharsets.UTF_8);
                    printBuilder.withText(sBuf);
                    break;
                case PRINT_QRCODE:
                    // Unlike text and images, QR data is not Base64. It is decoded with the
                    // platform default charset.
                    sBuf = new String(buf);
                    printBuilder.withQrCode(sBuf, true);
                    break;
                case PRINT_IMG:
                case PRINT_IMG_BMP:
                    decoded = Base64.decode(buf, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
                    // The bitmap is passed on without scaling or slicing.
                    printBuilder.withBitmap(bitmap);
                    break;
                case PRINT_CUT_PAPER:
                    // No item is added for a paper cut, so an empty layout still goes to print.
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
                // Every barcode type, including QR and PDF 417, is added with withBarcode128.
                case PRINT_BARCODE_CODE_128:
                    sBuf = new String(buf, StandardCharsets.UTF_8);
                    printBuilder.withBarcode128(sBuf);
                    break;
                default:
                    LOGGER.error("printPOS: Tipo invalido");
                    callback.onError(-3, "");
                    break;
            }

            // print reports its own failures to the callback, so this catch only covers decoding
            // and building the layout.
            print(printBuilder.build(), callback);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            callback.onError(-1, e.getMessage());
        }
    }

    @Override
    public int printBarcode(PrintType printerType, byte[] buf) {
        // Barcodes take the same path as every other type through printPOS.
        return printPOS(printerType, buf);
    }

    @Override
    public void printBarcode(PrintType printerType, byte[] buf, SmartPrinter.PrinterCallback callback) {
        printPOS(printerType, buf, callback);
    }
}
