/*
 * Declares the contract for a printer client, covering binding and unbinding, printing text or
 * bitmaps with optional integer style maps, and reading or resetting a printed-line counter, with
 * outcomes reported through two listener interfaces.
 */
package cielo.printer.client.di.contract

import android.graphics.Bitmap

interface PrinterClientContract {

    /**
     * Reports print outcomes, with running out of paper reported separately from general errors.
     */
    interface PrinterServiceListener {
        fun onSuccess()
        fun onError(e: Throwable)
        fun onWithoutPaper()
    }

    /**
     * Reports counter operations, where onResult carries the line count as a Long.
     */
    interface PrinterOperationListener {
        fun onSuccess()
        fun onResult(linesAmount: Long)
        fun onError(e: Throwable)
    }

    fun setPrinterListener(printerListener: PrinterServiceListener)
    fun bind()
    fun unbind()
    fun printText(string: String)
    fun printText(string: String, style: Map<String, Int>)

    fun printText(string: Array<String>, style: List<Map<String, Int>>)
    fun printText(string: Array<String>, style: Map<String, Int>)
    fun printBitmap(bitmap: Bitmap)
    fun printBitmap(bitmap: Bitmap, style: Map<String, Int>)
    fun getCounterLinesPrinted(printerListener: PrinterOperationListener)
    fun restartCounterLinesPrinted(printerListener: PrinterOperationListener)
}
