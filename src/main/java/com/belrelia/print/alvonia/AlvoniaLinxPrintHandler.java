/*
 * Converts a Linx MIME print request into a FIFO queue of printable items and feeds them one at a
 * time to the owning AlvoniaPrinter. print clears the queue and parses the request bytes into
 * PrintInfo documents. fillPrintContentQueue wraps each supported Content in an
 * AlvoniaPrintContent, repeating a document's items once per copy. Strings, images and QR bitmaps
 * are decoded at queue time, before the printer is initialised. printNextContent then dispatches
 * each item by its type code to an owner method, and the combined status codes decide between
 * success and error on the Cordova callback.
 */
package com.belrelia.print.alvonia;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.belrelia.print.PrintHandler;
import com.belrelia.print.PrintRequest;
import com.belrelia.print.Util;
import com.belrelia.print.mime.linx.Content;
import com.belrelia.print.mime.linx.LinxMimeParser;
import com.belrelia.print.mime.linx.PrintInfo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import org.apache.cordova.CallbackContext;
import org.jetbrains.annotations.NotNull;

import wangpos.sdk4.libbasebinder.Printer;

/**
 * Turns Linx MIME print data into a queue of AlvoniaPrintContent items and prints them in order
 * through the owning AlvoniaPrinter.
 */
public class AlvoniaLinxPrintHandler implements PrintHandler {

    /**
     * Shared five-newline item used in place of every end-of-document entry. Each use wraps it in
     * a new AlvoniaPrintContent, so its bytes are decoded again for every document and copy.
     */
    private static final Content EOF_CONTENT = new Content("\n\n\n\n\n".getBytes(), 4, 1, 2, 1);

    private final AlvoniaPrinter owner;
    /**
     * Holds only the current request's items; it is reset at the start of each print call and
     * drained by printNextContent.
     */
    private final Queue<AlvoniaPrintContent> printContentQueue;
    /**
     * Callback of the request in progress, kept in a field so printNextContent can hand it to the
     * owner's methods.
     */
    private CallbackContext callbackContext;

    public AlvoniaLinxPrintHandler(AlvoniaPrinter owner) {
        this.owner = owner;
        this.printContentQueue = new ArrayDeque<>();
    }

    @Override
    public synchronized void print(@NotNull PrintRequest printRequest, @NotNull CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
        printContentQueue.clear();
        Log.d("LINX_PRINTER", "Vou preencher a pilha de conteudos...");
        // Request bytes are decoded with the platform default charset. Exceptions from parsing or
        // from image and QR decoding propagate out of print before printInit is called.
        fillPrintContentQueue(LinxMimeParser.parsePrintInfo(new String(printRequest.getData())));
        Log.d("LINX_PRINTER", "Preenchi a pilha de conteudos... OK");

        Log.d("LINX_PRINTER", "Dentro de AlvoniaLinxPrintHandler.print...");
        Log.d("LINX_PRINTER", "Vou chamar owner.printInit()");
        int initResult = owner.printInit(callbackContext);
        Log.d("LINX_PRINTER", "Chamei owner.printInit() retornou => " + initResult);

        // Any items left in the queue after a non-zero result are discarded at the start of the
        // next print call.
        Log.d("LINX_PRINTER", "Vou imprimir todos os conteudos da pilha de conteudos...");
        // Stops on the first non-zero result, or when the queue is empty
        int result = 0;
        while (result == 0 && !printContentQueue.isEmpty()) {
            result = printNextContent();
        }
        Log.d("LINX_PRINTER", "Imprimi todos os conteudos da pilha de conteudos... OK!");

        Log.d("LINX_PRINTER", "Vou chamar owner.printFinish()");
        // Passes 100 to printPaper after the items whether or not they all printed. Its return
        // value is not part of the success check.
        owner.printPaper(100, callbackContext);
        int finishResult = owner.printFinish(callbackContext);
        Log.d("LINX_PRINTER", "Chamei owner.printFinish() retornou => " + finishResult);

        Log.d("LINX_PRINTER", "Saindo de AlvoniaLinxPrintHandler.print...");
        // Success only when the printer was initialised, every item printed and printing finished.
        if (initResult != 0 || result != 0 || finishResult != 0) {
            callbackContext.error(1);
            return;
        }
        callbackContext.success(0);
    }

    /**
     * Only the types listed in the switch are queued; any other Content is dropped here. Example:
     * a PrintInfo holding text, an unknown type and an end marker, with getCount() 2, queues text,
     * end marker, text, end marker.
     */
    private void fillPrintContentQueue(@NotNull List<PrintInfo> printInfoList) {
        Log.d("LINX_PRINTER", "Dentro de AlvoniaLinxPrintHandler.fillPrintContentQueue...");
        for (PrintInfo printInfo: printInfoList) {
            // Built once per document so the same item objects can be appended once per copy.
            List<AlvoniaPrintContent> currentPrintContentList = new ArrayList<>();

            Log.d("LINX_PRINTER", "A pilha de conteudos possui " + printInfo.getDocument().getContents().size() + " elementos...");

            for (Content content : printInfo.getDocument().getContents()) {
                switch (content.getType()) {
                    case 4: // end of document
                        Log.d("LINX_PRINTER", "Adicionando novo Content como EOF");
                        currentPrintContentList.add(new AlvoniaPrintContent(EOF_CONTENT));
                        Log.d("LINX_PRINTER", "Adicionou OK!");
                        break;
                    case 64:
                    case 32:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 8:
                        Log.d("LINX_PRINTER", "Adicionando novo Content como TEXTO");
                        currentPrintContentList.add(new AlvoniaPrintContent(content));
                        Log.d("LINX_PRINTER", "Adicionou OK!");
                        break;
                    default:
                        Log.d("LINX_PRINTER", "Tipo nao suportado, nao faz nada!");
                }
            }
            Log.d("LINX_PRINTER", "Antes de copiar a lista temporaria <currentPrintContentList> para a lista principal <printContentQueue>...");
            // A count of zero or less queues nothing for that document. All copies share the same
            // item instances, which are only read after construction.
            for (int count = 0; count < printInfo.getCount(); count++) {
                printContentQueue.addAll(currentPrintContentList);
            }
            Log.d("LINX_PRINTER", "Copia OK!");
            Log.d("LINX_PRINTER", "Saindo de AlvoniaLinxPrintHandler.fillPrintContentQueue...");
        }
    }

    /**
     * Returns the owner's status for one item, or 1 when anything throws, such as a failed cast of
     * the parsed data; print stops looping on any non-zero value. The caller checks that the queue
     * is non-empty first, so poll does not return null here.
     */
    private int printNextContent() {
        int result = 1;
        try {
        Log.d("LINX_PRINTER", "Entrei em AlvoniaLinxPrintHandler.printNextContent()");
        AlvoniaPrintContent content = printContentQueue.poll();
        Log.d("LINX_PRINTER", "Peguei o conteudo: " + content.toString());
        int type = content.getType();
        Log.d("LINX_PRINTER", "Tipo do conteudo: " + type);
        switch (type) {
            case 4: // end of document
                // The end marker uses fixed left alignment instead of its own, which may be null,
                // and keeps the item's font size.
                result = owner.printString((String) content.data, content.fontSize, Printer.Align.LEFT, content.isBold(), content.isItalic(), callbackContext);
                break;
            case 64: // barcode
                Log.d("LINX_PRINTER", "Vou chamar owner.printBarCodeBase()");
                // Barcode data is always printed as CODE_128 with the NORMAL width class set in
                // the constructor, passing 50 and 20 as width and height.
                result = owner.printBarCodeBase((String) content.data, Printer.BarcodeType.CODE_128, content.barcodeWidth, 50, 20, callbackContext);
                Log.d("LINX_PRINTER", "Chamei owner.printBarCodeBase() OK");
                break;
            case 32: // bitmap
                Log.d("LINX_PRINTER", "Vou chamar owner.printImageBase()");
                result = owner.printImageBase((Bitmap) content.data, content.align, callbackContext);
                Log.d("LINX_PRINTER", "Chamei owner.printImageBase() OK");
                break;
            case 16: // QR codes, already rendered as bitmaps
            case 17:
            case 18:
            case 19:
                Log.d("LINX_PRINTER", "Vou chamar owner.printQRCode()");
                // QR items arrive as bitmaps from parseData, so they go through printImageBase
                // rather than owner.printQRCode.
                result = owner.printImageBase((Bitmap) content.data, content.align, callbackContext);
                Log.d("LINX_PRINTER", "Chamei owner.printQRCode() OK");
                break;
            case 8: // text
                Log.d("LINX_PRINTER", "Vou chamar owner.printString()");
                result = owner.printString((String) content.data, content.fontSize, content.align, content.isBold(), content.isItalic(), callbackContext);
                Log.d("LINX_PRINTER", "Chamei owner.printString() retornou => " + result);
                break;
            default:
                Log.e("LINX_PRINTER", "Tipo nao suportado, ignora a linha");
        }
        Log.d("LINX_PRINTER", "Saindo de AlvoniaLinxPrintHandler.printNextContent()");
        } catch (Exception e) {
            Log.e("CHUCKNORRIS", e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * One Content with its bytes already decoded and its size, alignment and font flags mapped to
     * the SDK's values.
     */
    private class AlvoniaPrintContent {
        private final Object data;
        private final int type;
        /**
         * Default when the Content's size is not 2, 4 or 8; those map to 17, 22 and 27, so for
         * example size 4 gives 22.
         */
        private int fontSize = 15;
        /**
         * Stays null when the Content's alignment is not 2, 4 or 8.
         */
        private Printer.Align align;
        private final Printer.BarcodeWidth barcodeWidth;
        private final int font;

        private AlvoniaPrintContent(@NotNull Content content) {
            Log.d("LINX_PRINTER", "Entrou no construtor de AlvoniaPrintContent!");
            this.type = content.getType();
            // Decoded first, so an unreadable image or an unsupported type throws from the
            // constructor and aborts the whole fill.
            this.data = parseData(content.getData(), type);
            switch (content.getSize()) {
                case 2:
                    fontSize = 17;
                    break;
                case 4:
                    fontSize = 22;
                    break;
                case 8:
                    fontSize = 27;
            }
            switch (content.getAlignment()) {
                case 2:
                    this.align = Printer.Align.LEFT;
                    break;
                case 4:
                    this.align = Printer.Align.CENTER;
                    break;
                case 8:
                    this.align = Printer.Align.RIGHT;
                    break;
            }
            this.barcodeWidth = Printer.BarcodeWidth.NORMAL;
            this.font = content.getFont();
            Log.d("LINX_PRINTER", "Saindo do construtor de AlvoniaPrintContent!");
        }

        @Override
        public String toString() {
            return "Type: " + type + ", Data: " + data + ", fontSize: " + fontSize + ", align: " + align + ", isItalic: , isBold: , width: , height: barcodeType: , barcodeWidth: " + barcodeWidth;
        }

        /**
         * Strings use the platform default charset. Types 16, 18 and 19 render a 350x350 QR bitmap
         * and type 17 a 300x300 one, all at error correction level L.
         */
        private Object parseData(@NotNull byte[] bytes, int type) {
            Object parsed;
            switch (type) {
                case 64:
                case 8:
                case 4:
                    parsed = new String(bytes);
                    break;
                case 32:
                    parsed = Util.toImage(bytes);
                    break;
                case 16:
                case 18:
                case 19:
                    parsed = Util.toQRCode(bytes, 350, 350, ErrorCorrectionLevel.L);
                    break;
                case 17:
                    parsed = Util.toQRCode(bytes, 300, 300, ErrorCorrectionLevel.L);
                    break;
                default:
                    throw new IllegalArgumentException("type = " + type + " not supported");
            }
            return parsed;
        }

        /**
         * font is a bit set where 2 marks italic, 4 bold and 1 normal; for example, font 6 makes
         * both isItalic and isBold true.
         */
        private boolean isItalic() {
            return ((font & 2) == 2);
        }

        private boolean isBold() {
            return ((font & 4) == 4);
        }

        private boolean isNormal() {
            return ((font & 1) == 1);
        }

        private int getType() {
            return this.type;
        }

    }

}
