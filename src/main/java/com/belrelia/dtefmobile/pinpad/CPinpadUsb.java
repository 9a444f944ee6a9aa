/*
 * Immutable pair of USB ids taken from a device. The constants let callers compare that pair
 * against one known pinpad model.
 */
package com.belrelia.dtefmobile.pinpad;

/** Vendor and product id of the USB pinpad plugged in; 0 and 0 when there is none. */
public class CPinpadUsb {

    /** PAX pinpads speak ABECS over their own USB transport. */
    public static final int PAX_VENDOR_ID = 0x2FB8;
    public static final int PAX_PRODUCT_ID = 0x2217;

    private final int vendorId;
    private final int productId;

    /**
     * No check is made: any ids are accepted, including the 0 and 0 pair that means no device.
     */
    public CPinpadUsb(int vendorId, int productId) {
        this.vendorId = vendorId;
        this.productId = productId;
    }

    public int getVendorId() {
        return vendorId;
    }

    public int getProductId() {
        return productId;
    }
}
