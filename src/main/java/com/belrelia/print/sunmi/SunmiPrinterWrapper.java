/*
 * Drives the device's built-in printer service. The constructor starts binding, and serviceCb
 * stores the service when it connects and clears it on disconnect. print opens a buffer, turns
 * each Content of each document into service calls (line spacing and alignment first, then text,
 * QR code, barcode, bitmap, line feed or cut) and commits the buffer. It then blocks on a
 * PrintTask until the service reports the outcome, and failures surface as LinxPrintException.
 */
package com.belrelia.print.sunmi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Log;

import com.belrelia.print.LinxPrintException;
import com.belrelia.print.Util;
import com.belrelia.print.mime.linx.Content;
import com.belrelia.print.mime.linx.Document;
import com.belrelia.print.mime.linx.PrintInfo;
import com.sunmi.peripheral.printer.InnerPrinterCallback;
import com.sunmi.peripheral.printer.InnerPrinterException;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.InnerResultCallback;
import com.sunmi.peripheral.printer.SunmiPrinterService;

import java.util.List;
import java.util.concurrent.ExecutionException;

import java8.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;

public class SunmiPrinterWrapper {

    /**
     * Applied before each text, QR code, barcode and bitmap item.
     */
    private static final int LINE_SPACING = 4;
    /**
     * Printed by cut() in place of a cut when cutPaper fails.
     */
    private static final Content EOF_CONTENT =
            new Content(
                    ("\n\n\n\n\n" +
                    "------------------------------------------" +
                    "\n\n\n\n\n" +
                    "\n").getBytes(),
                    8,
                    4,
                    2,
                    1);
    /**
     * Used for content type 2; because printText appends its own "\n", one type 2 item feeds two
     * line ends.
     */
    private static final Content LF_CONTENT =
            new Content("\n".getBytes(),
            8,
            1,
            1,
            1);

    /**
     * Null until onConnected runs and again after onDisconnected; print checks it once at the
     * start.
     */
    private SunmiPrinterService service;

    private InnerPrinterCallback serviceCb = new InnerPrinterCallback() {

        @Override
        protected void onConnected(SunmiPrinterService service) {
            SunmiPrinterWrapper.this.service = service;
        }

        @Override
        protected void onDisconnected() {
            SunmiPrinterWrapper.this.service = null;
        }

    };

    /**
     * Fails with code 9 when binding is refused or throws; the service reference is filled later
     * by serviceCb, and until then print fails with code 1.
     */
    SunmiPrinterWrapper(@NotNull Context ctx) {
        try {
            if (!InnerPrinterManager.getInstance().bindService(ctx, serviceCb))
                throw new LinxPrintException(9);
        } catch (InnerPrinterException e) {
            throw new LinxPrintException(9, e);
        }
    }

    /**
     * Each document is printed getCount() times, so a count of 3 prints it three times and a count
     * of 0 or less prints nothing.
     */
    public void print(List<PrintInfo> infoList) {
        try {
            if (service == null)
                throw new LinxPrintException(1);
            PrintTask task = new PrintTask();
            service.enterPrinterBuffer(true);
            for (PrintInfo info : infoList)
                for (int i=0; i<info.getCount(); i++)
                    printDocument(info.getDocument());

            // Commits everything queued since enterPrinterBuffer; the outcome arrives in
            // task.onPrintResult.
            service.exitPrinterBufferWithCallback(true, task);
            // Blocks the calling thread until the service reports; a failed result is rethrown
            // here as LinxPrintException.
            task.get();
        } catch (RemoteException e) {
            throw new LinxPrintException(1, e);
        }
    }

    /**
     * Types 16 to 19 are all printed as QR codes. An unknown type is only logged and the remaining
     * contents still print.
     */
    private void printDocument(Document doc) {
        for (Content content : doc.getContents())
            switch (content.getType()) {
                case 8:
                    // The bytes are decoded with the platform default charset.
                    printText(new String(content.getData()), content.getAlignment(), content.getSize(), content.getFont());
                    break;
                case 32:
                    printBitmap(Util.toImage(content.getData()));
                    break;
                case 16:
                case 17:
                case 18:
                case 19:
                    printQRCode(new String(content.getData()), content.getAlignment(), content.getSize());
                    break;
                case 64:
                    printBarcode(new String(content.getData()), content.getAlignment());
                    break;
                case 2:
                    printText(new String(LF_CONTENT.getData()), LF_CONTENT.getAlignment(), LF_CONTENT.getSize(), LF_CONTENT.getFont());
                    break;
                case 4:
                    cut();
                    break;
                default:
                    Log.w("SunmiPrinterWrapper", "unrecognized type = " + content.getType());
            }
    }

    /**
     * The setup calls only log their failures, so the text still prints; only a failure of
     * printText itself throws code 1. Size maps 4 to 19, 8 to 21 and anything else to 17.
     */
    private void printText(String text, int alignment, int size, int style) {
        Log.i("SunmiPrinterWrapper", "ALIGN = " + alignment + " TEXT = " + text);
        lineSpace(LINE_SPACING);
        align(alignment);

        int ckSize;
        switch (size) {
            case 4:
                ckSize = 19;
                break;
            case 8:
                ckSize = 21;
                break;
            default:
                ckSize = 17;
        }

        try {
            service.setFontSize(ckSize, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        try {
            // Each style bit chooses value 1 when set and 2 when clear: style 6 sends 1 for both
            // keys, while style 1 sends 2 for both.
            service.setPrinterStyle(1002, ((style & 4) > 0) ? 1 : 2);
            service.setPrinterStyle(1006, ((style & 2) > 0) ? 1 : 2);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        try {
            service.printText(text + "\n", null);
        } catch (RemoteException e) {
            throw new LinxPrintException(1, e);
        }
    }

    /**
     * Size maps 4 to 6, 8 to 8 and anything else to 4; the constant 3 is passed through unchanged.
     */
    private void printQRCode(String code, int align, int size) {
        Log.i("SunmiPrinterWrapper", "ALIGN = " + align + " QR = " + code);
        lineSpace(LINE_SPACING);
        align(align);

        int ckSize;
        switch (size) {
            case 4:
                ckSize = 6;
                break;
            case 8:
                ckSize = 8;
                break;
            default:
                ckSize = 4;
        }

        try {
            service.printQRCode(code, ckSize, 3, null);
        } catch (RemoteException e) {
            throw new LinxPrintException(1, e);
        }
    }

    private void printBarcode(String code, int align) {
        Log.i("SunmiPrinterWrapper", "ALIGN = " + align + " CODE = " + code);
        lineSpace(LINE_SPACING);
        align(align);

        try {
            // The barcode parameters are fixed, so alignment is the only thing a caller can vary.
            service.printBarCode(code, 8, 128,
                    2, 0, null);
        } catch (RemoteException e) {
            throw new LinxPrintException(1, e);
        }
    }

    /**
     * Unlike the other kinds, no align call is made here.
     */
    private void printBitmap(Bitmap bitmap) {
        Log.i("SunmiPrinterWrapper", "BITMAP");
        try {
            lineSpace(LINE_SPACING);
            service.printBitmap(bitmap, null);
        } catch (RemoteException e) {
            throw new LinxPrintException(1, e);
        }
    }

    /**
     * Cut failures raise nothing: the exception is logged and EOF_CONTENT is printed instead,
     * though that printText call can itself throw code 1.
     */
    private void cut() {
        Log.i("SunmiPrinterWrapper", "CUT");
        try {
            service.cutPaper(null);
        } catch (RemoteException e) {
            e.printStackTrace();
            lineSpace(LINE_SPACING);
            printText(new String(EOF_CONTENT.getData()), EOF_CONTENT.getAlignment(), EOF_CONTENT.getSize(), EOF_CONTENT.getFont());
        }
    }

    /**
     * Maps 4 to 1, 8 to 2 and every other value, including 0, to 0; a failed call is only logged.
     */
    private void align(int align) {
        int ckAlign;
        switch (align) {
            case 4:
                ckAlign = 1;
                break;
            case 8:
                ckAlign = 2;
                break;
            default:
                ckAlign = 0;
        }
        try {
            service.setAlignment(ckAlign, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // The spacing argument is ignored; the service is always set to 4.
    private void lineSpace(int space) {
        try {
            service.setPrinterStyle(2003, LINE_SPACING);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bridges the service's asynchronous result to a blocking get through cf. Only onPrintResult
     * completes it; the other callbacks just log.
     */
    private class PrintTask extends InnerResultCallback {

        private final CompletableFuture<Integer> cf= new CompletableFuture<>();

        @Override
        public void onPrintResult(int code, String msg) {
            Log.i("SunmiPrinterWrapper", "onPrintResult CODE = " + code + " MSG = " + msg);
            // Code 0 is success. Any other code queries the printer state, and state 4 yields
            // error 2, state 6 yields error 7, and every other state yields 1.
            if (code == 0)
                cf.complete(0);
            else
                try {
                    int state= service.updatePrinterState();
                    Log.i("SunmiPrinterWrapper", "onPrintResult STATE = " + state);
                    int error= 1;
                    switch (state) {
                        case 4:
                            error= 2;
                            break;
                        case 6:
                            error= 7;
                            break;
                    }
                    cf.completeExceptionally(new LinxPrintException(error));
                } catch (RemoteException e) {
                    cf.completeExceptionally(new LinxPrintException(1, e));
                }
        }

        @Override
        public void onRaiseException(int code, String msg) {
            Log.i("SunmiPrinterWrapper", "onRaiseException CODE = " + code + " MSG = " + msg);
        }

        @Override
        public void onReturnString(String msg) {
            Log.i("SunmiPrinterWrapper", "onReturnString MSG = " + msg);
        }

        @Override
        public void onRunResult(boolean success) {
            Log.i("SunmiPrinterWrapper", "onRunResult SUCCESS = " + success);
        }

        /**
         * A LinxPrintException cause is rethrown with the same code and underlying cause;
         * interruption and any other cause become code 1.
         */
        public int get() {
            try {
                return cf.get();
            } catch (ExecutionException | InterruptedException e) {
                if (e.getCause() instanceof LinxPrintException) {
                    LinxPrintException ce= (LinxPrintException)e.getCause();
                    throw new LinxPrintException(ce.getCode(), ce.getCause());
                } else
                    throw new LinxPrintException(1, e);
            }
        }

    }

}
