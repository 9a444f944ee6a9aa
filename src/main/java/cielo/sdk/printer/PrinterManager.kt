/*
 * Sends text, multi-column text and bitmap print jobs to a PrinterClientImpl that is created and
 * bound as soon as the manager is built. Every print method first calls configPrinterListener to
 * hook the caller's PrinterListener to the client, then passes the content and style maps on
 * unchanged.
 */
package cielo.sdk.printer

import android.content.Context
import android.graphics.Bitmap

import cielo.printer.client.PrinterClientImpl
import cielo.printer.client.di.contract.PrinterClientContract
import cielo.sdk.order.PrinterListener
import cielo.sdk.order.utils.isLioV2

class PrinterManager(context: Context) {

    /**
     * Assigned in init, so it is set after construction; the type is still nullable, hence the
     * safe calls.
     */
    var printerClient: PrinterClientImpl? = null

    init {
        printerClient = PrinterClientImpl(context).apply {
            bind()
        }
    }

    fun printText(text: String, style: Map<String, Int>, printerListener: PrinterListener) {
        configPrinterListener(printerListener)
        printerClient?.printText(text, style)
    }

    fun printMultipleColumnText(stringArray: Array<String>, style: List<Map<String, Int>>, printerListener: PrinterListener) {
        configPrinterListener(printerListener)
        printerClient?.printText(stringArray, style)
    }

    fun printImage(image: Bitmap, style: Map<String, Int>, printerListener: PrinterListener) {
        configPrinterListener(printerListener)
        printerClient?.printBitmap(image, style)
    }

    private fun configPrinterListener(printerListener: PrinterListener) {
        // When isLioV2() is false the caller's listener gets an UnsupportedOperationException and
        // nothing is set on the client.
        if (!isLioV2()) {
            printerListener.onError(UnsupportedOperationException())
        } else {
            // Adapts the client's callbacks one-to-one: onSuccess becomes onPrintSuccess, while
            // errors and out-of-paper pass straight through.
            printerClient?.setPrinterListener(object : PrinterClientContract.PrinterServiceListener {
                override fun onSuccess() {
                    printerListener.onPrintSuccess()
                }

                override fun onError(e: Throwable) {
                    printerListener.onError(e)
                }

                override fun onWithoutPaper() {
                    printerListener.onWithoutPaper()
                }
            })
        }
    }
}
