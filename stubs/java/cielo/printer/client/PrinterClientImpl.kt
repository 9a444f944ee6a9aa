// Stand-in for the Lio printer client, which binds to the terminal's printer service: here the
// "printer" keeps the printed paper as text, echoes each printed line (a bitmap as its size) to
// standard output, prefixed "PRINTER| ", and reports success to the listener.
package cielo.printer.client

import android.content.Context
import android.graphics.Bitmap
import cielo.printer.client.di.contract.PrinterClientContract

class PrinterClientImpl(private val context: Context) {
    companion object {
        @JvmField
        val paper = StringBuilder()
    }

    private var listener: PrinterClientContract.PrinterServiceListener? = null
    private var bound = false

    /**
     * Only sets a flag; no printer service is bound.
     */
    fun bind() {
        bound = true
    }

    fun setPrinterListener(printerListener: PrinterClientContract.PrinterServiceListener) {
        listener = printerListener
    }

    /**
     * Style maps are ignored, so alignment and text size never change what is printed.
     */
    fun printText(string: String, style: Map<String, Int>) = print(string)

    fun printText(string: Array<String>, style: List<Map<String, Int>>) = print(string.joinToString(" "))

    fun printBitmap(bitmap: Bitmap, style: Map<String, Int>) = print("[IMAGE ${bitmap.width}x${bitmap.height}]")

    private fun print(line: String) {
        if (!bound) {
            listener?.onError(IllegalStateException("printer service not bound"))
            return
        }
        for (l in line.split("\n")) {
            paper.append(l).append('\n')
            println("PRINTER| $l")
        }
        listener?.onSuccess()
    }
}
