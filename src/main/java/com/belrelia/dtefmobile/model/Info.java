/*
 * Read-only view of SDK version, print and smart-POS support, hardware, build and store or
 * point-of-sale identity. SimpleInfo is the settable implementation.
 */
package com.belrelia.dtefmobile.model;

public interface Info {
    String getSdkVersion();
    String getSdkExternalVersion();
    boolean isPrintSupported();
    boolean isSmartPOS();
    String getHardwareManufacturer();
    String getHardwareModel();
    String getBuildType();
    String getProfile();
    String getIdentifier();
    String getCompanyCode();
    String getStoreCode();
    String getPointOfSale();
}
