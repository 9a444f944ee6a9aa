/*
 * Holds integer version thresholds that callers compare against the launcher's version code to
 * decide which features and parcel fields apply. Each value is exposed as a static getter for Java
 * callers.
 */
package cielo.orders.domain

class LauncherVersionCode {

    companion object {
        @JvmStatic
        val sdkRelease = 42
        @JvmStatic
        val accessKeyRelease = 45
        @JvmStatic
        val newPaymentTypesRelease = 53
        @JvmStatic
        val getOrdersRelease = 55
        @JvmStatic
        val cieloIntegration = 70
        @JvmStatic
        val checkoutWithEmail = 79

        @JvmStatic
        val authorization = 32400
        @JvmStatic
        val accessKey = 1270000
        /**
         * multiMerchantCode and paymentCodes hold the same value, so a check against either passes
         * at the same version.
         */
        @JvmStatic
        val multiMerchantCode = 1310300
        @JvmStatic
        val paymentCodes = 1310300
    }
}
