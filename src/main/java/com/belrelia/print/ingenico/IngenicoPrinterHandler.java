/*
 * Turns a request in the Linx mime format into printer calls on the owning IngenicoPrinter. The
 * request data is parsed into PrintInfo entries. Each entry's supported contents become
 * IngenicoPrintContent items, in which text is decoded, codes and images are rendered to bitmaps,
 * and alignment and size are mapped to printer style. Those items are repeated for the entry's
 * copy count, queued, and then drained in order into printText or printImage. print is
 * synchronized, so two requests never interleave in the shared queue.
 */
package com.belrelia.print.ingenico;

import android.graphics.Bitmap;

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

public class IngenicoPrinterHandler implements PrintHandler {

    // Separator printed as text in place of an end-of-document entry (type 4)
    private static final Content EOF_CONTENT = new Content("\n\n- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -\n\n\n".getBytes(), 4, 1, 2, 1);

    private final IngenicoPrinter owner;
    /**
     * Shared across calls; doPrint empties it before print returns, unless an exception stops the
     * drain.
     */
    private final Queue<IngenicoPrintContent> printContentQueue;

    IngenicoPrinterHandler(IngenicoPrinter owner) {
        this.owner = owner;
        printContentQueue = new ArrayDeque<>();
    }

    @Override
    public synchronized void print(@NotNull PrintRequest request, @NotNull CallbackContext callbackContext) {
        // new String(byte[]) decodes the request with the platform default charset.
        fillPrintContentQueue(LinxMimeParser.parsePrintInfo(new String(request.getData())));
        doPrint();
    }

    private void fillPrintContentQueue(@NotNull List<PrintInfo> printInfoList) {
        for (PrintInfo printInfo : printInfoList) {
            List<IngenicoPrintContent> printContentList = new ArrayList<>();
            // Items are built once per entry, so the same item objects are queued again for each
            // copy.
            for (Content content : printInfo.getDocument().getContents()) {
                switch (content.getType()) {
                    case 8:
                        printContentList.add(new IngenicoPrintContent(content));
                        break;
                    case 4:
                        // An end-of-document entry is replaced by the separator constant, which is
                        // converted again for every occurrence.
                        printContentList.add(new IngenicoPrintContent(EOF_CONTENT));
                        break;
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 64:
                    case 32:
                        printContentList.add(new IngenicoPrintContent(content));
                        break;
                    // Any other content type is dropped without notice.
                    default:
                        break;
                }
            }
            // A count of 3 adds the list three times; a count of 0 or less queues nothing for this
            // entry.
            for (int i = 0; i < printInfo.getCount(); i++) {
                printContentQueue.addAll(printContentList);
            }
        }
    }

    private void doPrint() {
        while (!printContentQueue.isEmpty()) {
            IngenicoPrintContent ingenicoPrintContent = printContentQueue.poll();
            // Only the types listed in fillPrintContentQueue are ever queued, so the default
            // branch is not reached from that path.
            switch (ingenicoPrintContent.getType()) {
                case 4:
                case 8:
                    owner.printText((String) ingenicoPrintContent.data, ingenicoPrintContent.style);
                    break;
                case 16:
                case 17:
                case 18:
                case 19:
                case 64:
                case 32:
                    owner.printImage((Bitmap) ingenicoPrintContent.data, ingenicoPrintContent.style);
                    break;
                default:
                    throw new IllegalArgumentException(
                            "type = " + ingenicoPrintContent.type + " not supported");
            }
        }
    }

    private class IngenicoPrintContent {

        private final int type;
        private final Object data;
        private final Map<String, Integer> style;

        private IngenicoPrintContent(@NotNull Content content) {
            this.type = content.getType();
            this.data = parseData(content.getData(), this.type);
            this.style = new HashMap<>();
            putAlignment(content.getAlignment());
            // Text of 32 characters or more is forced to size 2, which putSize maps to ascSize 5.
            // For example, a 40-character line with size 8 prints at 5 instead of 6.
            if (this.type == 8 && ((String) this.data).length() >= 32) {
                putSize(2);
            } else {
                putSize(content.getSize());
            }
        }

        private Object parseData(@NotNull byte[] bytes, int type) {
            switch (type) {
                case 4:
                case 8:
                    // This uses the platform default charset.
                    return new String(bytes);
                case 16:
                case 17:
                    // Types 16 and 17 render at 360x360 and types 18 and 19 at 350x350; barcodes
                    // use 350x150.
                    return Util.toQRCode(bytes, 360, 360);
                case 18:
                case 19:
                    return Util.toQRCode(bytes, 350, 350);
                case 64:
                    return Util.toBarcode(bytes, 350, 150);
                case 32:
                    return Util.toImage(bytes);
                default:
                    throw new IllegalArgumentException(
                            "type = " + type + " not supported");
            }
        }

        private void putAlignment(int alignment) {
            // Alignment 1 or 2 maps to 0, 4 to 1, and 8 to 2; any other value leaves alignMode
            // unset.
            switch (alignment) {
                case 1:
                case 2:
                    style.put("alignMode", 0);
                    break;
                case 4:
                    style.put("alignMode", 1);
                    break;
                case 8:
                    style.put("alignMode", 2);
                    break;
            }
        }

        private void putSize(int size) {
            // Size 1 or 2 maps to ascSize 5, 4 to 4, and 8 to 6; any other value leaves ascSize
            // unset.
            switch (size) {
                case 1:
                case 2:
                    style.put("ascSize", 5);
                    break;
                case 4:
                    style.put("ascSize", 4);
                    break;
                case 8:
                    style.put("ascSize", 6);
                    break;
            }
        }

        private int getType() {
            return type;
        }
    }
}
