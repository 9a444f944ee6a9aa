/*
 * Fills product objects from the current row of an Android Cursor, reading the columns named in
 * ProductsColumnsNames, so the caller must move the cursor to the wanted row first.
 */
package cielo.orders.domain.extension

import android.database.Cursor

import cielo.orders.domain.product.PrimaryProduct
import cielo.orders.domain.product.ProductsColumnsNames
import cielo.orders.domain.product.SecondaryProduct

/**
 * Copies id, name and code into this object; an empty cursor leaves the earlier values, such as id
 * -1, unchanged.
 */
fun PrimaryProduct.build(cursor: Cursor) {
    if (cursor.count > 0) {
        this.id = cursor.getLong(cursor.getColumnIndex(ProductsColumnsNames.PRIMARY_PRODUCT_ID))
        this.name = cursor.getString(cursor.getColumnIndex(ProductsColumnsNames.PRIMARY_PRODUCT_NAME))
        this.code = cursor.getString(cursor.getColumnIndex(ProductsColumnsNames.PRIMARY_PRODUCT_CODE))
    }
}

fun PrimaryProduct.addSecondaryProduct(cursor: Cursor) {
    if (cursor.count > 0) {

        // Each call appends one entry, so calling it once per row collects every secondary
        // product.
        secondaryProducts.add( SecondaryProduct(
                cursor.getLong(cursor.getColumnIndex(ProductsColumnsNames.SECONDARY_PRODUCT_ID)),
                cursor.getString(cursor.getColumnIndex(ProductsColumnsNames.SECONDARY_PRODUCT_CODE)),
                cursor.getString(cursor.getColumnIndex(ProductsColumnsNames.SECONDARY_PRODUCT_NAME))
        ))
    }
}
