/*
 * Carries a list of print items together with the font size and column width across a process
 * boundary as a `Parcelable`. `writeToParcel` writes the item count, each item, the font enum name
 * and the column width. `createFromParcel` reads them back in exactly that order, so the two must
 * change together.
 */
package br.com.renvafen.smartpos.device.printer

import android.os.Parcel
import android.os.Parcelable
import br.com.renvafen.smartpos.device.printer.PrintLayoutBuilder.FontSize
import br.com.renvafen.smartpos.device.printer.PrintLayoutBuilder.PrintItem

class PrintLayout(lines: ArrayList<PrintItem> = ArrayList(), fontSize: FontSize = FontSize.NORMAL, column: Int = 38) : Parcelable {

    private val lines: ArrayList<PrintItem>
    val column: Int
    val fontSize: FontSize

    init {

        // The list passed in is kept as is, so later `add` calls append to that same list.
        this.lines = lines
        this.fontSize = fontSize
        this.column = column
    }

    fun add(printItem: PrintItem) {
        lines.add(printItem)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(lines.size)
        lines.forEach { it.writeToParcel(out, flags) }
        out.writeString(fontSize.name)
        out.writeInt(column)
    }

    companion object CREATOR : Parcelable.Creator<PrintLayout> {
        override fun createFromParcel(parcel: Parcel): PrintLayout {

            val lines = ArrayList<PrintItem>()
            // The range end is read from the parcel once, before the loop, so the item count is
            // consumed ahead of the items.
            for (i in 0 until parcel.readInt()) {
                lines.add(PrintItem.createFromParcel(parcel))
            }
            return PrintLayout(
                    lines,
                    FontSize.valueOf(parcel.readString()!!),
                    parcel.readInt())
        }

        override fun newArray(size: Int): Array<PrintLayout?> {
            return arrayOfNulls(size)
        }
    }
}
