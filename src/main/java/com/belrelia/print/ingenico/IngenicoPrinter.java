/*
 * Prints on the terminal's built-in printer. Construction binds the device service, which can
 * block up to 10 seconds, and caches the printer proxy. print checks that the request targets this
 * instance, its paper type and its mime type. It then lets the handler for that mime type queue
 * text and images through printText and printImage, and finally starts the job in doPrint. Each
 * job ends by unbinding the service and reporting a code once through the Cordova callback.
 */
package com.belrelia.print.ingenico;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.SparseArray;

import com.belrelia.print.PrintHandler;
import com.belrelia.print.PrintRequest;
import com.belrelia.print.Printer;
import com.usdk.apiservice.aidl.printer.OnPrintListener;
import com.usdk.apiservice.aidl.printer.UPrinter;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.UUID;

import org.apache.cordova.CallbackContext;
import org.jetbrains.annotations.NotNull;

public class IngenicoPrinter implements Printer {

    /**
     * Random per instance, so every new IngenicoPrinter has a different identity, and requests
     * must carry this exact UUID.
     */
    private final UUID uuid;

    private final UPrinter printer;

    /**
     * Keyed by mime type; only type 1 has a handler.
     */
    private final SparseArray<PrintHandler> printHandlerMap;

    IngenicoPrinter(@NotNull Context context) {
        this.uuid = UUID.randomUUID();
        this.printHandlerMap = new SparseArray<>();
        this.printHandlerMap.put(1, new IngenicoPrinterHandler(this));
        IngenicoDevice.instance().init( context );
        IngenicoDevice.instance().bindService();
        // This is null if the service did not connect within the wait in bindService.
        this.printer = IngenicoDevice.instance().getPrinter();
    }

    @Override
    final public UUID getUUID() {
        return this.uuid;
    }

    @Override
    public String getName() {
        return "A8";
    }

    @Override
    public int getComType() {
        return 2;
    }

    @Override
    public int getPaperType() {
        return 1;
    }

    @Override
    public int getSupportedMimeTypes() {
        return 1;
    }

    @Override
    public void print(@NotNull PrintRequest request, @NotNull CallbackContext callbackContext) {
        // A request for another printer is thrown as an exception rather than reported through the
        // callback.
        if (!request.getUUID().equals(getUUID())) {
            throw new RuntimeException("NOT_THE_REQUESTED_PRINTER");
        }
        if (request.getPaperType() != getPaperType()) {
            callbackContext.error(5);
            return;
        }

        int mimeType = request.getMimeType();
        // This is a bitmask check against the supported types, which are 1. Type 1 passes (1&1=1),
        // while type 3 fails (1&3=1, not 3) and gets error 6. Type 0 passes (1&0=0) but has no
        // handler, so the next step throws.
        if ((getSupportedMimeTypes() & mimeType) != mimeType) {
            callbackContext.error(6);
            return;
        }

        PrintHandler printHandler = printHandlerMap.get(mimeType);
        if (printHandler == null) {
            throw new RuntimeException("TYPE_HANDLER_NOT_IMPLEMENTED");
        }

        printHandler.print(request, callbackContext);
        // The handler only queues content on the printer; the job itself starts here.
        doPrint(callbackContext);
    }

    private void doPrint(final CallbackContext callbackContext) {
        try {
            printer.startPrint(new OnPrintListener.Stub() {
                @Override
                public void onFinish() {
                    // The service is unbound before success is reported, on both the finish and
                    // error paths.
                    IngenicoDevice.instance().unbindService();
                    callbackContext.success(0);
                }

                @Override
                public void onError(int error) {
                    IngenicoDevice.instance().unbindService();
                    // 240: out of paper
                    if (error == 240) {
                        // The listener error is mapped to callback code 2 for that case and to 1
                        // for any other.
                        callbackContext.error(2);
                    } else {
                        callbackContext.error(1);
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            IngenicoDevice.instance().unbindService();
            callbackContext.error(1);
        }
    }

    void printText(@NotNull String data, Map<String, Integer> style) {
        try {
            // The style must hold both ascSize and alignMode; a missing key makes unboxing throw a
            // NullPointerException, which this catch does not handle.
            printer.setAscSize(style.get("ascSize"));
            printer.setAscScale(1);
            printer.setPrnGray(10);
            printer.addText(style.get("alignMode"), data);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    void printImage(@NotNull Bitmap data, Map<String, Integer> style) {
        // 创建一个ByteArrayOutputStream对象
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 将Bitmap对象压缩成字节数组，并将结果写入ByteArrayOutputStream对象
        data.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // 将ByteArrayOutputStream对象转换成字节数组
        byte[] imageBytes = baos.toByteArray();
        try {
            // The bitmap is sent as PNG-encoded bytes rather than as a Bitmap.
            printer.addImage(style.get("alignMode"), imageBytes);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
