/*
 * Prints a request by sending raw encoded bytes to a printer service that this object binds to on
 * each call. print binds through InnerPrinterManager with this object as the connection callback
 * and polls until onConnected stores the service. It then parses the request data into PrintInfo
 * items, encodes them into a reusable byte buffer and sends that slice. It waits on a latch that
 * the result callback releases, then maps the queried printer state to success or an error code.
 * The buffer index and the binding are reset in a finally block, so each call starts from an empty
 * buffer and a fresh bind.
 */
package com.belrelia.print.kozen;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.jalmetro.AP80.printerlibrary.InnerPrinterCallback;
import com.jalmetro.AP80.printerlibrary.InnerPrinterException;
import com.jalmetro.AP80.printerlibrary.InnerPrinterManager;
import com.jalmetro.AP80.printerlibrary.InnerResultCallback;
import com.belrelia.print.LinxPrintException;
import com.belrelia.print.PrintRequest;
import com.belrelia.print.Printer;
import com.belrelia.print.mime.escpos.EscPosMimeParser;
import com.belrelia.print.mime.linx.LinxMimeParser;
import com.belrelia.print.mime.linx.PrintInfo;
import com.prints.printerservice.IPrinterService;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.jetbrains.annotations.NotNull;

public class KozenPrinter extends InnerPrinterCallback implements Printer {
    /**
     * Guards bind and unbind, so each one does nothing when the binding is already in that state.
     */
    private boolean bound = false;
    private final Context context;
    /**
     * Set by onConnected and cleared by onDisconnected; print polls it after bind to learn when
     * the service can be used.
     */
    private IPrinterService service;
    /**
     * 128 KiB (131072 bytes) encoding buffer; only bytes in [0, pBufferIdx) are ever sent.
     */
    private byte[] pBuffer = new byte[1024 * 128];
    private int pBufferIdx = 0;

    private final UUID uuid = UUID.randomUUID();

    public KozenPrinter(Context context) {
        this.context = context;
    }

    @Override
    protected void onConnected(IPrinterService service) {
        this.service = service;
    }

    @Override
    protected void onDisconnected() {
        this.service = null;
    }

    @Override
    public void print(@NotNull PrintRequest printRequest, @NotNull CallbackContext callbackContext) {
        // Only mime type 1 is accepted; any other type fails with code 6 before anything is bound.
        if (1 != printRequest.getMimeType()) {
            throw new LinxPrintException(6);
        }

        bind();

        // wait up to 5 seconds for the printer service to connect
        if (this.service == null) {
            // 100 polls of 50 ms each; an interrupt is swallowed and the loop keeps polling.
            for (int i = 0; i < 100; i++) {
                if (this.service != null) {
                    break;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
            }
        }

        if (this.service == null) {
            // The binding is released before failing with code 9, so the next call binds again.
            unbind();
            throw new LinxPrintException(9);
        }

        final ClWrapper cl = new ClWrapper();

        // The same callback object serves printerInit, sendRAWData and updatePrinterState. Only
        // callbacks that arrive after cl.enable() release the latch, so a result that comes in
        // before then does not end the wait early.
        final InnerResultCallback callback_test = new InnerResultCallback() {
            @Override
            public void onException(int code, String msg) throws RemoteException {
                if (cl.isEnabled()) {
                    cl.countDown();
                }
            }

            @Override
            public void onComplete() throws RemoteException {
                if (cl.isEnabled()) {
                    cl.countDown();
                }
            }

            @Override
            public void onLength(long current, long total) throws RemoteException {
            }

            @Override
            public void onStart() throws RemoteException {
            }
        };

        try {
            service.printerInit(callback_test);

            List<PrintInfo> printInfos = LinxMimeParser.parsePrintInfo(printRequest.getData());

            // parse writes from pBufferIdx, which clearBuffer left at 0, and returns the new end
            // index.
            pBufferIdx = EscPosMimeParser.parse(pBuffer, pBufferIdx, printInfos);

            // The copy trims the buffer to exactly the encoded bytes.
            final byte[] arr = Arrays.copyOfRange(pBuffer, 0, pBufferIdx);

            cl.enable();
            service.sendRAWData(arr, callback_test);
            // Returns after at most 10 seconds even if no callback arrives, and the state check
            // runs either way.
            cl.await();
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            // State 1 is success, state 4 fails with code 2, and any other state fails with code
            // 1.
            switch (service.updatePrinterState(callback_test)) {
                case 1:
                    break;
                case 4:
                    throw new LinxPrintException(2);
                default:
                    throw new LinxPrintException(1);
            }
            callbackContext.success(0);
        } catch (RemoteException e) {
            throw new LinxPrintException(1, e);
        } finally {
            // Runs on success and on every exception, so the buffer index and the binding never
            // carry over to the next call.
            clearBuffer();
            unbind();
        }

        callbackContext.success(0);
    }

    @Override
    public int getComType() {
        return 2;
    }

    /**
     * Single-use latch with a count of 1. The enabled flag is volatile so that the service
     * callback sees the value written by the printing thread.
     */
    private static class ClWrapper {
        private CountDownLatch cl = new CountDownLatch(1);
        private volatile boolean enabled = false;

        private void await() {
            try {
                // The boolean result of the timed await is ignored, so a timeout and a real
                // completion look the same to print.
                this.cl.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
        }

        private void countDown() {
            this.cl.countDown();
        }

        private void reset() {
            this.cl = new CountDownLatch(1);
        }

        private void enable() {
            this.enabled = true;
        }

        private void disable() {
            this.enabled = false;
        }

        private boolean isEnabled() {
            return this.enabled;
        }
    }

    @Override
    public UUID getUUID() {
        return this.uuid;
    }

    @Override
    public int getSupportedMimeTypes() {
        return 1;
    }

    @Override
    public int getPaperType() {
        return 2;
    }

    @Override
    public String getName() {
        return "GS300";
    }

    /**
     * bindService registers this object for onConnected and onDisconnected. If it throws, the call
     * fails with code 9 and bound stays false.
     */
    private void bind() {
        if (bound) {
            return;
        }

        try {
            InnerPrinterManager.getInstance().bindService(context, this);
        } catch (InnerPrinterException e) {
            throw new LinxPrintException(9, e);
        }

        this.bound = true;
    }

    /**
     * An unbind failure is only logged, and bound is still cleared.
     */
    private void unbind() {
        if (!bound) {
            return;
        }

        try {
            InnerPrinterManager.getInstance().unBindService(context, this);
        } catch (InnerPrinterException e) {
            Log.e("LinxPrint", e.getMessage(), e);
        }

        this.bound = false;
    }

    private void clearBuffer() {
        this.pBufferIdx = 0;
    }

}
