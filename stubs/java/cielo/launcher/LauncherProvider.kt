// Stand-in for the payment app's content providers: the terminal's settings
// (content://com.m4u.cielomobile.provider/aplicativo: merchant code EC and terminal POS) and its
// payment products (content://com.m4u.cielomobile.financeiro.provider/products), one row a
// primary/secondary product pair.
package cielo.launcher

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

class LauncherProvider : ContentProvider() {

    override fun onCreate(): Boolean = true

    /**
     * Every query gets the same fixed merchant code, terminal and product table; projection,
     * selection, selection arguments and sort order are ignored.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?,
                       sortOrder: String?): Cursor? = when (uri.lastPathSegment) {
        "aplicativo" -> MatrixCursor(arrayOf("EC", "POS")).apply { addRow(arrayOf("1000000001", "00000001")) }
        "products" -> MatrixCursor(arrayOf("PRIMARY_PRODUCT_ID", "PRIMARY_PRODUCT_NAME", "PRIMARY_PRODUCT_COD",
            "SECONDARY_PRODUCT_ID", "SECONDARY_PRODUCT_NAME", "SECONDARY_PRODUCT_COD")).apply {
            addRow(arrayOf(1L, "DEBITO", "1000", 1L, "A VISTA", "1"))
            addRow(arrayOf(1L, "DEBITO", "1000", 2L, "PRE-DATADO", "2"))
            addRow(arrayOf(2L, "CREDITO", "2000", 3L, "A VISTA", "1"))
            addRow(arrayOf(2L, "CREDITO", "2000", 4L, "PARCELADO LOJA", "2"))
            addRow(arrayOf(2L, "CREDITO", "2000", 5L, "PARCELADO ADM", "3"))
            addRow(arrayOf(3L, "PRE-AUTORIZACAO", "3000", 6L, "PRE-AUTORIZACAO", "1"))
            addRow(arrayOf(4L, "VISA VALE", "4000", 7L, "ALIMENTACAO", "1"))
            addRow(arrayOf(4L, "VISA VALE", "4000", 8L, "REFEICAO", "2"))
        }
        else -> null
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
