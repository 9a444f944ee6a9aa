/*
 * Mutable holder behind the Info interface. Each getter returns whatever its setter last stored,
 * with no validation or defaults applied. Until a setter is called, String fields read as null and
 * the two boolean flags read as false. Nothing here synchronizes access, so a thread filling in
 * values and another reading them need their own coordination.
 */
package com.belrelia.dtefmobile.model;

public class SimpleInfo implements Info{

    private String sdkVersion;
    /**
     * This is a separate field from sdkVersion, and each has its own setter, so setting one leaves
     * the other null.
     */
    private String sdkExternalVersion;
    /**
     * Both flags start false, so an instance whose setters were never called reports no print
     * support and no smart POS.
     */
    private boolean printSupported;
    private boolean smartPOS;
    /**
     * These identity fields are independent of each other, and no setter checks that they agree.
     */
    private String profile;
    private String identifier;
    private String companyCode;
    private String storeCode;
    private String pointOfSale;
    private String hardwareManufacturer;
    private String hardwareModel;
    private String buildType;

    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    @Override
    public String getSdkExternalVersion() {
        return sdkExternalVersion;
    }

    public void setSdkExternalVersion(String sdkExternalVersion) {
        this.sdkExternalVersion = sdkExternalVersion;
    }

    @Override
    public boolean isPrintSupported() {
        return printSupported;
    }

    public void setPrintSupported(boolean printSupported) {
        this.printSupported = printSupported;
    }

    @Override
    public String getHardwareManufacturer() {
        return hardwareManufacturer;
    }

    public void setHardwareManufacturer(String hardwareManufacturer) {
        this.hardwareManufacturer = hardwareManufacturer;
    }

    @Override
    public String getHardwareModel() {
        return hardwareModel;
    }

    public void setHardwareModel(String hardwareModel) {
        this.hardwareModel = hardwareModel;
    }

    @Override
    public boolean isSmartPOS() {
        return smartPOS;
    }

    public void setSmartPOS(boolean smartPOS) {
        this.smartPOS = smartPOS;
    }

    @Override
    public String getBuildType() {
        return buildType;
    }

    public void setBuildType(String buildType) {
        this.buildType = buildType;
    }

    @Override
    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    @Override
    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    @Override
    public String getPointOfSale() {
        return pointOfSale;
    }

    public void setPointOfSale(String pointOfSale) {
        this.pointOfSale = pointOfSale;
    }
}
