/*
 * Holds the fields of one tag read, with the product code and serial number kept as hexadecimal
 * strings and converted to decimal only on output. Two tags are equal when those two fields match,
 * so hash-based collections treat two reads with the same codes as one entry, whatever their
 * header or raw text.
 */
package com.belrelia.bluebird.tag;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Tag {
    private String header;
    private String commissioningAuto;
    private String productCode;
    private String serialNumber;
    private String raw;

    public Tag() {
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(final String header) {
        this.header = header;
    }

    public String getCommissioningAuto() {
        return commissioningAuto;
    }

    public void setCommissioningAuto(final String commissioningAuto) {
        this.commissioningAuto = commissioningAuto;
    }

    public String getProductCode() {
        return productCode;
    }

    /**
     * Parses the stored value as base 16, so "1A" gives "26". Null or empty gives null. Non-hex
     * text, or a value above the signed long range, throws NumberFormatException.
     */
    public String getProductDecimalCode() {
        if (productCode != null && !productCode.isEmpty()) {
            return "" + Long.parseLong(productCode, 16);
        }

        return null;
    }

    public void setProductCode(final String productCode) {
        this.productCode = productCode;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Applies the same base 16 conversion as the product code, here to the serial number.
     */
    public String getSerialDecimalNumber() {
        if (serialNumber != null && !serialNumber.isEmpty()) {
            return "" + Long.parseLong(serialNumber, 16);
        }

        return null;
    }

    public void setSerialNumber(final String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    /**
     * Ignores header, commissioningAuto and raw, which keeps it consistent with hashCode.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final Tag tag = (Tag) o;
        return Objects.equals(productCode, tag.productCode) && Objects.equals(serialNumber, tag.serialNumber);
    }

    @Override
    public int hashCode() {
        return Objects.hash(productCode, serialNumber);
    }

    /**
     * Writes the product code and serial number in decimal, not as stored. A NumberFormatException
     * from the conversion escapes this method, since only JSONException is caught.
     */
    public String toJSON() {
        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("header", getHeader());
            jsonObject.put("commissioningAuto", getCommissioningAuto());
            jsonObject.put("productCode", getProductDecimalCode());
            jsonObject.put("serialNumber", getSerialDecimalNumber());
            jsonObject.put("raw", getRaw());

        } catch (final JSONException e) {
            e.printStackTrace();

            return "";
        }

        return jsonObject.toString();
    }
}
