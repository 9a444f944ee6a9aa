/*
 * Prints a parsed document as a chain of text and image jobs on the device printer, starting one
 * job per listener callback. print parses the request into PrintInfo items and turns each
 * supported content into a LioPrintContent with its decoded payload and style map. It queues each
 * document's list getCount() times and starts the first job. onPrintSuccess starts the next job
 * until the queue is empty and then answers success; onError and onWithoutPaper clear the queue
 * and answer with an error. The stored callbackContext doubles as a busy flag, and every state
 * change happens under this object's monitor.
 */
package com.belrelia.print.lio;

import android.graphics.Bitmap;
import android.util.Log;

import cielo.sdk.order.PrinterListener;

import com.belrelia.print.LinxPrintException;
import com.belrelia.print.PrintHandler;
import com.belrelia.print.PrintRequest;
import com.belrelia.print.Util;
import com.belrelia.print.mime.linx.Content;
import com.belrelia.print.mime.linx.LinxMimeParser;
import com.belrelia.print.mime.linx.PrintInfo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.apache.cordova.CallbackContext;
import org.jetbrains.annotations.NotNull;

public class LioLinxPrintHandler implements PrintHandler, PrinterListener {
    /**
     * Shared content that is printed in place of every type 4 item; its text is encoded with the
     * platform default charset.
     */
    private static final Content EOF_CONTENT = new Content(
            "\n\n\n\n\n- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -\n\n\n\n\n\n".getBytes(),
            4,
            1,
            2,
            1
    );

    private final LioPrinter owner;
    /**
     * FIFO of pending jobs, only touched while holding the monitor.
     */
    private final Queue<LioPrintContent> printContentQueue;
    private CallbackContext callbackContext;

    LioLinxPrintHandler(LioPrinter owner) {
        this.owner = owner;
        printContentQueue = new ArrayDeque<>();
    }

    /**
     * synchronized only covers the first item. The remaining items are printed from the listener
     * callbacks, so a request that comes while another one prints waits until that one is answered.
     */
    @Override
    public synchronized void print(@NotNull PrintRequest printRequest,
                                   @NotNull CallbackContext callbackContext) {
        // The condition is checked again after every wake-up, because notifyAll wakes all waiters
        // and only one of them may proceed. An interrupt fails the call with code 1.
        while (this.callbackContext != null) {
            try {
                wait();
            } catch (InterruptedException e) {
                throw new LinxPrintException(1, e);
            }
        }
        // The request bytes are decoded with the platform default charset. Parsing happens before
        // callbackContext is set, so a parse failure leaves the handler free for the next request.
        fillPrintContentQueue(
                LinxMimeParser.parsePrintInfo(
                        new String(
                                printRequest.getData()
                        )
                )
        );
        // Set once the document is parsed: the listener callbacks report to this request until it
        // is answered.
        this.callbackContext = callbackContext;
        // With an empty queue this answers success at once.
        printNextContent();
    }

    @Override
    public synchronized void onError(Throwable throwable) {
        Log.e("LIO", throwable.getMessage(), throwable);
        // Clearing the queue keeps the remaining jobs of a failed request from being printed
        // later.
        printContentQueue.clear();
        callbackContext.error(1);
        answered();
    }

    @Override
    public synchronized void onPrintSuccess() {
        // Each success callback ends one job, so an empty queue means the last job has finished.
        if (printContentQueue.isEmpty()) {
            Log.d("LIO", "PRINT_SUCCESS");
            callbackContext.success(0);
            answered();
        } else {
            printNextContent();
        }
    }

    @Override
    public synchronized void onWithoutPaper() {
        Log.e("LIO", "WITHOUT_PAPER");
        printContentQueue.clear();
        callbackContext.error(2);
        answered();
    }

    /**
     * Lets the next waiting request start.
     */
    private void answered() {
        callbackContext = null;
        notifyAll();
    }

    private void fillPrintContentQueue(@NotNull List<PrintInfo> printInfos) {
        // Example: a document holding a text item and a type 16 item with count 2 queues text, QR,
        // text, QR. The same LioPrintContent objects are reused, so each payload is decoded only
        // once per document. Content types not listed below are dropped without notice.
        for (PrintInfo printInfo : printInfos) {
            List<LioPrintContent> contentList = new ArrayList<>();
            for (Content content : printInfo.getDocument().getContents()) {
                switch (content.getType()) {
                    case 4:
                        // type 4 is replaced by the separator text
                        contentList.add(new LioPrintContent(EOF_CONTENT));
                        break;
                    case 8:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 32:
                    case 64:
                        contentList.add(new LioPrintContent(content));
                }
            }
            for (int i = 0; i < printInfo.getCount(); ++i) {
                printContentQueue.addAll(contentList);
            }
        }
    }

    private void printNextContent() {
        // poll returns null when the queue is empty.
        LioPrintContent printContent = printContentQueue.poll();
        if (printContent == null) {
            callbackContext.success(0);
            answered();
            return;
        }
        try {
            // The casts match what parseData produced: a String for types 4 and 8 and a Bitmap for
            // the other types.
            switch (printContent.getType()) {
                case 4:
                case 8:
                    owner.printText((String) printContent.data, printContent.style, this);
                    break;
                case 16:
                case 17:
                case 18:
                case 19:
                case 32:
                case 64:
                    owner.printImage((Bitmap) printContent.data, printContent.style, this);
                    break;
                default:
                    throw new IllegalArgumentException("type = " + printContent.getType() + " not supported");
            }
        } catch (RuntimeException e) {
            // e.g. an image that did not decode: the request is answered with the error.
            onError(e);
        }
    }

    private class LioPrintContent {
        private final int type;
        private final Object data;
        private final Map<String, Integer> style;

        private LioPrintContent(@NotNull Content content) {
            type = content.getType();
            data = parseData(content.getData(), type);

            style = new HashMap<>();
            // The typeface is always 0. The alignment and size keys are added only for the values
            // listed below and are otherwise absent.
            style.put("key_attributes_typeface", 0);

            putAlignment(content.getAlignment());
            putSize(content.getSize());
        }

        private Object parseData(@NotNull byte[] data, int type) {
            switch (type) {
                case 4:
                case 8:
                    return new String(data);
                case 16:
                case 17:
                    // Types 16 and 17 give an 800×800 QR code, types 18 and 19 give 350×350, and
                    // type 64 gives a 400×150 barcode.
                    return Util.toQRCode(data, 800, 800);
                case 18:
                case 19:
                    return Util.toQRCode(data, 350, 350);
                case 32:
                    return Util.toImage(data);
                case 64:
                    return Util.toBarcode(data, 400, 150);
                default:
                    throw new IllegalArgumentException("type = " + type + " not supported");
            }
        }

        private void putAlignment(int alignment) {
            // Alignment 4 maps to 0, 1 or 2 map to 1, and 8 maps to 2.
            switch (alignment) {
                case 4:
                    style.put("key_attributes_align", 0);
                    break;
                case 1:
                case 2:
                    style.put("key_attributes_align", 1);
                    break;
                case 8:
                    style.put("key_attributes_align", 2);
            }
        }

        private void putSize(int size) {
            // Size 1 or 2 maps to 15, 4 maps to 20 and 8 maps to 25.
            switch (size) {
                case 1:
                case 2:
                    style.put("key_attributes_textsize", 15);
                    break;
                case 4:
                    style.put("key_attributes_textsize", 20);
                    break;
                case 8:
                    style.put("key_attributes_textsize", 25);
            }
        }

        private int getType() {
            return type;
        }
    }
}
