/*
 * Private helper that repeats one style map once per text entry and logs each entry.
 */
package cielo.printer.client.helper

import android.content.ContentValues
import android.util.Log

object PrinterHelper {

    private fun getStyleTextMultipleColumns(text: Array<String>, style: Map<*,*>): List<*> {

        // A three-element array yields three references to the same map, and an empty array yields
        // an empty list.
        val listFormalized: MutableList<Map<*, *>> = ArrayList()
        for (i in text.indices) {
            val content = text[i]
            listFormalized.add(style)
            Log.i(ContentValues.TAG, "getStyleTextMultipleColumns: $content")
        }
        return listFormalized
    }
}
