package com.belrelia.dtefmobile.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.belrelia.dtefmobile.smartpos.SmartUtil;
import com.belrelia.dtefmobile.util.BitmapUtils;
import com.belrelia.dtefmobile.util.PrintUtils;
import com.belrelia.dtefmobile.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects print items in call order; build() merges each run of consecutive text items into a
 * single printable block.
 */
public class PrintLayoutBuilder {

    private Context context;
    private String breakLine;
    private int columns;
    private FontSize fontSize;
    private boolean compatibilityMode;
    private List<PrintItem> lines;
    private boolean automaticLineFeed;

    public PrintLayoutBuilder() {
    }

    /**
     * Create a PrintLayoutBuilder
     * Default font size: 9.4
     */
    public static PrintLayoutBuilder create(Context context) {
        return create(context, FontSize.NORMAL);
    }

    /**
     * Create a PrintLayoutBuilder
     */
    public static PrintLayoutBuilder create(Context context, FontSize fontSize){
        PrintLayoutBuilder printLayoutBuilder = new PrintLayoutBuilder();
        printLayoutBuilder.context = context;
        printLayoutBuilder.lines = new ArrayList<>();
        printLayoutBuilder.breakLine = "\n";
        printLayoutBuilder.fontSize = fontSize;
        // Smaller font values get more columns: SMALL 7.4 gives 48, LARGE 8.4 gives 42, NORMAL 9.4
        // gives 38. The alignment methods pad to this width. A null fontSize throws here.
        switch (fontSize) {
            case SMALL:
                printLayoutBuilder.columns = 48;
                break;
            case NORMAL:
                printLayoutBuilder.columns = 38;
                break;
            case LARGE:
                printLayoutBuilder.columns = 42;
                break;
        }
        return printLayoutBuilder;
    }

    /**
     * Minimum trailing feed that build() guarantees when automatic line feed is on; the GPOS760
     * model uses the larger value.
     */
    private final int defaultLineFeed = 4;
    private final int defaultLineFeed_GPOS760 = 6;

    /**
     * Set a custom line break character
     */
    private PrintLayoutBuilder withBreakLine(String breakLine) {
        this.breakLine = breakLine;
        return this;
    }

    /**
     * Set a string vector with text to print on the ticket
     */
    public PrintLayoutBuilder withText(String[] textArray) {
        // Each element becomes its own left-aligned line padded to the column width.
        for (String text : textArray) {
            withLeftAlign(text);
        }
        return this;
    }

    /**
     * Set a string with text to print on the ticket
     */
    public PrintLayoutBuilder withText(String string) {
        // Removing CR makes CRLF and LF input split the same way. These lines are stored unpadded.
        // split drops trailing empty strings, so "a\n\n" yields one item, while "" yields one
        // empty item.
        string = string.replace("\r", "");
        String[] textArray = string.split("\n");
        for (String text : textArray) {
            lines.add(new PrintItem(PrintType.PRINT_TEXT, text));
        }
        return this;
    }

    /**
     * Add one empty line to the ticket
     */
    public PrintLayoutBuilder withLineFeed() {
        return withLineFeed(1);
    }

    /**
     * Add the given number of empty lines to the ticket
     */
    public PrintLayoutBuilder withLineFeed(int value) {
        // The count is stored as text; build() reads it back with Integer.parseInt.
        lines.add(new PrintItem(PrintType.PRINT_LINE_FEED, value + ""));
        return this;
    }
    
    /**
     * Set whether the ticket should use automatic line feed or not
     */
    public PrintLayoutBuilder withAutomaticLineFeed(boolean value) {
        this.automaticLineFeed = value;
        return this;
    }

    /**
     * Sets whether the ticket should use compatibility mode or not
     */
    public PrintLayoutBuilder withCompatibilityMode(boolean value) {
        this.compatibilityMode = value;
        return this;
    }

    /**
     * Add in align center the informed text - use this method to print line used on ticket
     */
    public PrintLayoutBuilder withCenterAlign(String data) {

        lines.add(new PrintItem(PrintType.PRINT_TEXT, StringUtils.center(data, columns)));

        return this;
    }

    /**
     * Add in align center the informed strings - use this method to print small lines used on ticket
     */
    public PrintLayoutBuilder withCenterAlign(final String... data) {
        // Pieces are joined with no separator; a null element makes concat throw.
        String text = "";
        for (String s : data) {
            text = text.concat(s);
        }
        withCenterAlign(text);
        return this;
    }

    /**
     * Add in align center the informed text padding with specific strings - use this method to print type lines of "dashes" on ticket
     */
    public PrintLayoutBuilder withCenterAlign(String data, String padStr) {

        lines.add(new PrintItem(PrintType.PRINT_TEXT, StringUtils.center(data, columns, padStr)));

        return this;
    }

    /**
     * Add in align left the informed text - use this method to print line used on ticket
     */
    public PrintLayoutBuilder withLeftAlign(String data) {
        lines.add(new PrintItem(PrintType.PRINT_TEXT, StringUtils.rightPad(data, columns, " ")));

        return this;
    }

    /**
     * Add in align left the informed strings - use this method to print small lines used on ticket
     */
    public PrintLayoutBuilder withLeftAlign(final String... data) {
        String text = "";
        for (String s : data) {
            text = text.concat(s);
        }
        withLeftAlign(text);
        return this;
    }

    /**
     * Add in align left the informed text padding with specific strings - use this method to print type lines of "dashes" on ticket
     */
    public PrintLayoutBuilder withLeftAlign(String data, String padStr) {
        // The padded result passes through the space-padding overload again before it is stored.
        data = StringUtils.rightPad(data, columns, padStr);
        withLeftAlign(data);
        return this;
    }

    /**
     * Add in align right the informed text - use this method to print line used on ticket
     */
    public PrintLayoutBuilder withRightAlign(String data) {
        lines.add(new PrintItem(PrintType.PRINT_TEXT, StringUtils.leftPad(data, columns, " ")));

        return this;
    }

    /**
     * Add in align right the informed strings - use this method to print small lines used on ticket
     */
    public PrintLayoutBuilder withRightAlign(final String... data) {
        String text = "";
        for (String s : data) {
            text = text.concat(s);
        }
        withRightAlign(text);
        return this;
    }

    /**
     * Add in align right the informed text padding with specific strings - use this method to print type lines of "dashes" on ticket
     */
    public PrintLayoutBuilder withRightAlign(String data, String padStr) {
        data = StringUtils.leftPad(data, columns, padStr);
        withRightAlign(data);
        return this;
    }

    /**
     * Add a QR Code in the ticket
     */
    public PrintLayoutBuilder withQrCode(String data) {
        // getBytes() uses the platform default charset. Base64.DEFAULT wraps the output at 76
        // characters and appends a newline.
        byte[] AsciiBArray = data.getBytes();

        byte[] encoded = Base64.encode(AsciiBArray, Base64.DEFAULT);

        lines.add(new PrintItem(PrintType.PRINT_QRCODE, new String(encoded), true));

        return this;
    }

    /**
     * Add a QR Code in the ticket
     */
    public PrintLayoutBuilder withQrCode(String data, boolean isBase64Encoded) {
        // Already-encoded data is stored as given, with no check that it is valid Base64.
        if (isBase64Encoded) {
            lines.add(new PrintItem(PrintType.PRINT_QRCODE, data, true));
        } else {
            withQrCode(data);
        }
        return this;
    }

    /**
     * Add a Barcode at the ticket
     */
    public PrintLayoutBuilder withBarcode128(String data) {
        lines.add(new PrintItem(PrintType.PRINT_BARCODE_CODE_128, data));
        return this;
    }

    /**
     * Add a Bitmap in the ticket
     */
    public PrintLayoutBuilder withBitmap(Bitmap bitmap) {
        byte[] AsciiBArray = BitmapUtils.convertByteArray((bitmap));

        byte[] encoded = Base64.encode(AsciiBArray, Base64.DEFAULT);

        lines.add(new PrintItem(PrintType.PRINT_IMG_BMP, new String(encoded), true));

        return this;
    }

    /**
     * Add an image in the ticket
     */
    public PrintLayoutBuilder withImage(byte[] data) {
        byte[] encoded = Base64.encode(data, Base64.DEFAULT);
        lines.add(new PrintItem(PrintType.PRINT_IMG, new String(encoded), true));
        return this;
    }

    /**
     * Add an image in the ticket
     */
    public PrintLayoutBuilder withImage(byte[] data, boolean isBase64Encoded) {
        if (isBase64Encoded) {
            // The bytes become a String using the platform default charset.
            lines.add(new PrintItem(PrintType.PRINT_IMG, new String(data), true));
        } else {
            withImage(data);
        }
        return this;
    }

    /**
     * Cut paper
     */
    public PrintLayoutBuilder withCupPaper() {
        lines.add(new PrintItem(PrintType.PRINT_CUT_PAPER, ""));
        return this;
    }

    /**
     * Build the printer ticket using the specified data
     */
    public PrintLayout build() {

        // Text items are concatenated, each followed by breakLine, and flushed as one item when
        // the next item is not text or the list ends. In compatibility mode the block is sent as
        // Base64 text; otherwise it is rendered to a bitmap. Non-text items keep their position.
        PrintLayout printLayout = new PrintLayout(fontSize, compatibilityMode);

        String text = "";
        // Counts from 1, so lines.get(i) is the item after the current one.
        int i = 1;
        for (PrintItem printItem : lines) {
            if (PrintType.PRINT_TEXT == printItem.getPrintType()) {

                // Null or empty data still produces a blank line.
                if (printItem.getData() != null && printItem.getData().length() != 0) {
                    text = text.concat(printItem.getData()).concat(breakLine);
                } else {
                    text = text.concat(breakLine);
                }

                if (i == lines.size()) {
                    if (compatibilityMode) {
                        printLayout.add(new PrintItem(PrintType.PRINT_TEXT, Base64.encodeToString(text.getBytes(), Base64.DEFAULT), true));
                    } else {
                        byte[] bitmap = createBitmapByteArray(text);
                        byte[] encoded = Base64.encode(bitmap, Base64.DEFAULT);
                        printLayout.add(new PrintItem(PrintType.PRINT_IMG_BMP, new String(encoded), true));
                    }

                    text = "";
                } else if (i <= lines.size()) {
                    PrintItem proxPrintItem = lines.get(i);
                    if (PrintType.PRINT_TEXT != proxPrintItem.getPrintType()) {
                        if (compatibilityMode) {
                            printLayout.add(new PrintItem(PrintType.PRINT_TEXT, Base64.encodeToString(text.getBytes(), Base64.DEFAULT), true));
                        } else {
                            byte[] bitmap = createBitmapByteArray(text);
                            byte[] encoded = Base64.encode(bitmap, Base64.DEFAULT);
                            printLayout.add(new PrintItem(PrintType.PRINT_IMG_BMP, new String(encoded), true));
                        }

                        text = "";
                    }
                }

            } else {
                printLayout.add(printItem);
            }

            i++;
        }
        
        // Only the last item is checked. A trailing feed shorter than the minimum is topped up: on
        // a non-GPOS760 device, a final feed of 1 adds a feed of 3, and a feed of 5 adds nothing.
        // Any other last item gets a full automatic feed. An empty layout gets nothing.
        if (automaticLineFeed) {
            final int size = printLayout.getItems().size();
            if (size > 0) {
                PrintItem printItem = printLayout.getItems().get(size - 1);
                int valueLineFeed = SmartUtil.isPOSAlvoniaModelGPOS760() ? defaultLineFeed_GPOS760 : defaultLineFeed;
                if (PrintType.PRINT_LINE_FEED != printItem.getPrintType()) {
                    printLayout.add(new PrintItem(PrintType.PRINT_AUTOMATIC_LINE_FEED, valueLineFeed + ""));
                } else {
                    int lineFeed = Integer.parseInt(printItem.getData());
                    if (lineFeed < valueLineFeed) {
                        int result = valueLineFeed - lineFeed;
                        printLayout.add(new PrintItem(PrintType.PRINT_LINE_FEED, result + ""));
                    }
                }
            }
        }

        return printLayout;
    }

    private byte[] createBitmapByteArray(String data){
        if (SmartUtil.isPOSAlvoniaModelGPOS760()) {
            // GPOS760 renders text 3.4 larger; for example, NORMAL 9.4 becomes 12.8.
            return createBitmapByteArray(data, fontSize.getValue() + 3.4f);
        } else {
            return createBitmapByteArray(data, fontSize.getValue());
        }
    }

    private byte[] createBitmapByteArray(String data, float fontSize){
        return PrintUtils.createBitmapByteArray(context, data, fontSize);
    }

    /**
     * The constructors are private, so only the builder creates items. The two-argument
     * constructor leaves the encoded flag false.
     */
    public static class PrintItem {

        private final PrintType printType;
        private final String data;
        private boolean isBase64Encoded;

        private PrintItem(PrintType printType, String data) {
            this.printType = printType;
            this.data = data;
        }

        private PrintItem(PrintType printType, String data, boolean isBase64Encoded) {
            this.printType = printType;
            this.data = data;
            this.isBase64Encoded = isBase64Encoded;
        }

        public PrintType getPrintType() {
            return printType;
        }

        public String getData() {
            return data;
        }

        public boolean isEncoded() {
            return isBase64Encoded;
        }
    }

    /**
     * getItems() returns the backing list itself, so changes made through it alter this layout.
     */
    public static class PrintLayout {

        private final List<PrintItem> lines;
        private final FontSize fontSize;
        private final boolean compatibilityMode;


        private PrintLayout(FontSize fontSize, boolean compatibilityMode) {
            this.lines = new ArrayList<>();
            this.fontSize = fontSize;
            this.compatibilityMode = compatibilityMode;
        }

        private void add(PrintItem printItem) {
            lines.add(printItem);
        }

        public FontSize getFontSize() {
            return fontSize;
        }

        public List<PrintItem> getItems() {
            return lines;
        }

        public boolean isCompatibilityMode() {
            return compatibilityMode;
        }
    }

    /**
     * The value is the font size passed to bitmap rendering; LARGE is smaller than NORMAL.
     */
    public enum FontSize {
        SMALL(7.4f),
        NORMAL(9.4f),
        LARGE(8.4f);

        private final float value;

        FontSize(float value) {
            this.value = value;
        }

        public float getValue() {
            return value;
        }
    }
}
