// Stand-in for the Alvonia easy layer printer library (the built-in printer): prints each request at once, keeps the printed paper as text, echoes
// each printed line to standard output, prefixed "PRINTER| ", and tells the Listener.
package br.com.alvonia.easylayer.printer;

import android.content.Context;
import android.graphics.Bitmap;

import br.com.alvonia.easylayer.zxing.google.zxingcore.WriterException;

public class Printer {
    public static final StringBuilder paper = new StringBuilder();
    private final Listener listener;
    private int requestId;

    public interface Listener {
        void onPrinterError(PrinterError printerError);

        void onPrinterSuccessful(int requestId);
    }

    private Printer(Listener listener) {
        this.listener = listener;
    }

    public static Printer getInstance(Context context, Listener listener) {
        return context == null ? null : new Printer(listener);
    }

    private int out(String text) throws PrinterException {
        if (text == null) throw new PrinterException("null data");
        for (String l : text.split("\n", -1)) {
            paper.append(l).append('\n');
            System.out.println("PRINTER| " + l);
        }
        listener.onPrinterSuccessful(++requestId);
        return Status.OK.getCode();
    }

    /**
     * The format is ignored in this stub, so bold, alignment and size leave no trace in paper,
     * while the real printer applies them.
     */
    public int printText(TextFormat format, String text) throws PrinterException {
        return out(text);
    }

    public int printImage(PrintConfig config, Bitmap bitmap) throws PrinterException {
        return out("[IMAGE " + config.width + "x" + config.height + "]");
    }

    public int printBarcode(BarcodeFormat format, String text) throws PrinterException, WriterException {
        if (text == null || text.isEmpty()) throw new WriterException("empty contents");
        return out("[" + format.type + " " + text + "]");
    }

    public int printHtml(Context context, String html) throws PrinterException {
        String body = html.replaceAll("(?is)<head>.*?</head>", "").replaceAll("(?i)<br\\s*/?>|</p>|</div>", "\n");
        return out(android.text.Html.fromHtml(body.replace("\n", "<br>"), 0).toString().replaceAll("\n+$", ""));
    }

    /**
     * The pixel count is ignored here: nothing is added to paper, where a real printer feeds the
     * paper forward.
     */
    public int scrollPaper(int pixels) throws PrinterException {
        return Status.OK.getCode();
    }

    /**
     * Always OK in this stub, so out of paper is never reported, unlike a physical printer.
     */
    public Status getStatus() throws PrinterException {
        return Status.OK;
    }
}
