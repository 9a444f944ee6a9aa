/*
 * A print ends in success, in an error with a nullable cause, or in no paper.
 */
package cielo.sdk.order

/** Told how a print request ended. */
interface PrinterListener {
    fun onPrintSuccess()
    fun onError(e: Throwable?)
    fun onWithoutPaper()
}
