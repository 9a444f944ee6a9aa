/*
 * Holds the column names that the cursor extensions look up. The code columns use the suffix COD,
 * so the string values must match the provider's columns, not the constant names.
 */
package cielo.orders.domain.product

class ProductsColumnsNames {

    companion object {
        @JvmStatic
        val PRIMARY_PRODUCT_ID = "PRIMARY_PRODUCT_ID"
        @JvmStatic
        val PRIMARY_PRODUCT_NAME = "PRIMARY_PRODUCT_NAME"
        @JvmStatic
        val PRIMARY_PRODUCT_CODE = "PRIMARY_PRODUCT_COD"

        @JvmStatic
        val SECONDARY_PRODUCT_ID = "SECONDARY_PRODUCT_ID"
        @JvmStatic
        val SECONDARY_PRODUCT_NAME = "SECONDARY_PRODUCT_NAME"
        @JvmStatic
        val SECONDARY_PRODUCT_CODE = "SECONDARY_PRODUCT_COD"
    }
}
