/*
 * Builds a `PrintLayout` through chained calls, each appending a `PrintItem` made of a type tag
 * and a string payload. `create` sets the font size and derives the column width from it. The
 * alignment methods pad text to that width so each item fills one printed line. QR data, bitmaps
 * and images are Base64-encoded and flagged `isEncoded`; text, barcodes and settings stay plain
 * strings. `build` copies the collected items into a new layout carrying the same size and width.
 */
package br.com.renvafen.smartpos.device.printer

import android.content.Context
import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import br.com.renvafen.smartpos.util.BitmapUtils
import br.com.renvafen.smartpos.util.StringUtils

class PrintLayoutBuilder {
    private var lines: MutableList<PrintItem> = ArrayList()
    private var breakLine: String? = null
    private var context: Context? = null
    private val defaultLineFeed = 4
    /**
     * Line width in characters used by every padding call. A builder made with the bare
     * constructor keeps 0 here and `NORMAL` size.
     */
    private var columns: Int = 0
    private var fontSize: FontSize = FontSize.NORMAL

    enum class FontSize(val value: Float) {
        SMALL(7.4f), NORMAL(9.4f), LARGE(8.4f)
    }

    /**
     * `data` holds text, a number or a boolean spelled out, or Base64 content, depending on
     * `printType`; `isEncoded` marks the Base64 case.
     */
    class PrintItem : Parcelable {
        val printType: PrintType
        var data: String = ""
        var isEncoded: Boolean = false

        constructor(printType: PrintType, data: String, isEncoded: Boolean = false) {
            this.printType = printType
            this.data = data
            this.isEncoded = isEncoded
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the type name, data, then the flag as 1 or 0, in the same order that
         * `createFromParcel` reads them.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(printType.name)
            out.writeString(data)
            out.writeInt(if (isEncoded) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<PrintItem> {
            override fun createFromParcel(parcel: Parcel): PrintItem {
                // `valueOf` throws on an unknown type name.
                return PrintItem(PrintType.valueOf(parcel.readString()!!), parcel.readString()!!, parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<PrintItem?> {
                return arrayOfNulls(size)
            }

        }

    }

    companion object {

        @JvmStatic
        @JvmOverloads
        fun create(context: Context, fontSize: FontSize = FontSize.NORMAL): PrintLayoutBuilder {
            val printLayoutBuilder = PrintLayoutBuilder()
            printLayoutBuilder.context = context
            printLayoutBuilder.lines = ArrayList()
            printLayoutBuilder.breakLine = "\n"
            printLayoutBuilder.fontSize = fontSize
            // Widths per size: LARGE 42, SMALL 48, NORMAL 38 characters.
            when (fontSize) {
                FontSize.LARGE -> printLayoutBuilder.columns = 42
                FontSize.SMALL -> printLayoutBuilder.columns = 48
                FontSize.NORMAL -> printLayoutBuilder.columns = 38
            }
            return printLayoutBuilder
        }

    }

    private fun withBreakLine(breakLine: String): PrintLayoutBuilder {
        this.breakLine = breakLine
        return this
    }

    /**
     * Unlike the `String` overload, each element is padded to `columns` through `withLeftAlign`.
     */
    fun withText(lines: Array<String>): PrintLayoutBuilder {
        for (line in lines) {
            withLeftAlign(line)
        }
        return this
    }

    fun withText(text: String): PrintLayoutBuilder {
        // Carriage returns are dropped and the text is split on line feeds, without padding. For
        // example, "a\r\nb\n" becomes the three items "a", "b" and "", because a trailing newline
        // leaves an empty last element.
        val linesText = text.replace("\r", "").split("\n".toRegex()).toTypedArray()
        for (line in linesText) {
            lines.add(PrintItem(PrintType.PRINT_TEXT, line))
        }
        return this
    }

    fun withLineFeed(): PrintLayoutBuilder {
        return withLineFeed(1)
    }

    fun withLineFeed(count: Int): PrintLayoutBuilder {
        // The count is stored as decimal text, for example 3 becomes "3".
        this.lines.add(PrintItem(PrintType.PRINT_LINE_FEED, "" + count))
        return this
    }

    fun withAutomaticLineFeed(automaticLineFeed: Boolean): PrintLayoutBuilder {
        // The flag travels as the literal text "true" or "false"; the next method uses the same
        // form.
        this.lines.add(PrintItem(PrintType.PRINT_AUTOMATIC_LINE_FEED, if (automaticLineFeed) "true" else "false"))
        return this
    }

    fun withCompatibilityMode(compatibilityMode: Boolean): PrintLayoutBuilder {
        this.lines.add(PrintItem(PrintType.PRINT_COMPATIBILITY_MODE, if (compatibilityMode) "true" else "false"))
        return this
    }

    fun withCenterAlign(text: String): PrintLayoutBuilder {
        // The width given for centring is `columns`.
        this.lines.add(PrintItem(PrintType.PRINT_TEXT, StringUtils.center(text, columns)))
        return this
    }

    /**
     * The parts are joined with no separator, for example ("A", "B") becomes "AB", before
     * centring.
     */
    fun withCenterAlign(vararg texts: String): PrintLayoutBuilder {
        var line = ""
        for (s in texts) {
            line += s

        }

        return withCenterAlign(line)

    }

    fun withCenterAlign(text: String?, pad: String): PrintLayoutBuilder {
        this.lines.add(PrintItem(PrintType.PRINT_TEXT, StringUtils.center(text, columns, pad)))
        return this
    }

    fun withLeftAlign(text: String): PrintLayoutBuilder {
        // Left alignment is done by right-padding with spaces to `columns`.
        this.lines.add(PrintItem(PrintType.PRINT_TEXT, StringUtils.rightPad(text, columns, " ")))
        return this
    }

    fun withLeftAlign(vararg texts: String): PrintLayoutBuilder {
        var line = ""
        for (s in texts) {
            line += s

        }

        return withLeftAlign(line)

    }

    fun withLeftAlign(text: String?, pad: String): PrintLayoutBuilder {
        // The text is padded with `pad` first, then passed through `withLeftAlign`, which
        // right-pads again with spaces to `columns`.
        val newText = StringUtils.rightPad(text, columns, pad)
        return withLeftAlign(newText)
    }

    fun withRightAlign(text: String): PrintLayoutBuilder {
        // Right alignment is done by left-padding with spaces to `columns`.
        this.lines.add(PrintItem(PrintType.PRINT_TEXT, StringUtils.leftPad(text, columns, " ")))
        return this
    }

    fun withRightAlign(vararg texts: String): PrintLayoutBuilder {
        var line = ""
        for (s in texts) {
            line += s

        }

        return withRightAlign(line)

    }

    fun withRightAlign(text: String, pad: String): PrintLayoutBuilder {
        val newText = StringUtils.leftPad(text, columns, pad)
        return withRightAlign(newText)

    }

    fun withQrCode(data: String): PrintLayoutBuilder {
        // The string is converted to UTF-8 bytes before encoding. `Base64.DEFAULT` output is
        // wrapped into lines and ends with a newline.
        val encoded = Base64.encode(data.toByteArray(), Base64.DEFAULT)
        this.lines.add(PrintItem(PrintType.PRINT_QRCODE, String(encoded), true))
        return this
    }

    private fun withQrCode(data: String, isEncoded: Boolean): PrintLayoutBuilder {
        // Data that is already encoded is stored unchanged; otherwise it goes through the same
        // encoding as the public overload.
        if (isEncoded) {
            this.lines.add(PrintItem(PrintType.PRINT_QRCODE, data, true))
        } else {
            val encoded = Base64.encode(data.toByteArray(), Base64.DEFAULT)
            this.lines.add(PrintItem(PrintType.PRINT_QRCODE, String(encoded), true))
        }

        return this
    }

    fun withBarcode128(data: String): PrintLayoutBuilder {
        // Barcode content is stored raw, with `isEncoded` left false.
        this.lines.add(PrintItem(PrintType.PRINT_BARCODE_CODE_128, data))
        return this
    }

    fun withBitmap(bitmap: Bitmap): PrintLayoutBuilder {
        // The bitmap becomes bytes through `BitmapUtils.convertByteArray` and is tagged
        // `PRINT_IMG_BMP`, whereas raw image bytes are tagged `PRINT_IMG`.
        val encoded = Base64.encode(BitmapUtils.convertByteArray(bitmap), Base64.DEFAULT)
        this.lines.add(PrintItem(PrintType.PRINT_IMG_BMP, String(encoded), true))
        return this
    }

    fun withImage(image: ByteArray): PrintLayoutBuilder {
        val encoded = Base64.encode(image, Base64.DEFAULT)
        this.lines.add(PrintItem(PrintType.PRINT_IMG, String(encoded), true))
        return this
    }

    private fun withImage(image: ByteArray, isEncoded: Boolean): PrintLayoutBuilder {

        if (isEncoded) {
            // Already encoded bytes are turned into text with the default UTF-8 charset, not
            // encoded again.
            this.lines.add(PrintItem(PrintType.PRINT_IMG, String(image), true))
        } else {
            val encoded = Base64.encode(image, Base64.DEFAULT)
            this.lines.add(PrintItem(PrintType.PRINT_IMG, String(encoded), true))
        }

        return this
    }

    private fun withCupPaper(): PrintLayoutBuilder {
        // No payload is needed; the type alone carries the instruction.
        this.lines.add(PrintItem(PrintType.PRINT_CUT_PAPER, ""))
        return this
    }

    fun build(): PrintLayout {
        // A new list is filled here, so items appended to the builder after `build` do not reach
        // this layout, though the `PrintItem` objects themselves are shared.
        val printLayout = PrintLayout(fontSize = this.fontSize, column = this.columns)
        lines.forEach { printLayout.add(it) }

        return printLayout
    }

}
