/*
 * Adds a service reference and a check digit, both plain strings stored without checks, to the
 * scheme fields inherited from EpcScheme. toDigitalLinkUri joins them after the inherited company
 * prefix behind a fixed "(8017)" label. toString renders every inherited and added field as one
 * line of JSON-style text.
 */
package co.kr.veldazo.sled.epc_convert;

class EpcSchemeDetails extends EpcScheme {
    private String serviceReference;
    private String checkDigit;

    public String getServiceReference() {
        return serviceReference;
    }

    public void setServiceReference(String serviceReference) {
        this.serviceReference = serviceReference;
    }

    public String getCheckDigit() {
        return checkDigit;
    }

    public void setCheckDigit(String checkDigit) {
        this.checkDigit = checkDigit;
    }

    /**
     * Concatenates with no separators or padding: prefix "123", service reference "45" and check
     * digit "6" give "(8017)123456". A null part appears as the text "null", because Java string
     * concatenation renders null that way.
     */
    public String toDigitalLinkUri() {
        String digital_link_uri = "(8017)"
                + this.getCompanyPrefix()
                + this.serviceReference
                + this.checkDigit;
        return digital_link_uri;
    }

    @Override
    public String toString() {
        // Each value goes through %s inside double quotes, so every value appears quoted whatever
        // its type, and a null field prints as "null". Keys come out in the order of these lines.
        String epcScheme = String.format("{ \"epcScheme\": \"%s\"", this.getEpcScheme());
        epcScheme += String.format(", \"applicationIdentifier\": \"%s\"", this.getApplicationIdentifier());
        epcScheme += String.format(", \"tagSize\": \"%s\"", this.getTagSize());
        epcScheme += String.format(", \"filterValue\": \"%s\"", this.getFilterValue());
        epcScheme += String.format(", \"partitionValue\": \"%s\"", this.getPartitionValue());
        epcScheme += String.format(", \"prefixLength\": \"%s\"", this.getPrefixLength());

        epcScheme += String.format(", \"companyPrefix\": \"%s\"", this.getCompanyPrefix());
        epcScheme += String.format(", \"serviceReference\": \"%s\"", this.getServiceReference());
        epcScheme += String.format(", \"checkDigit\": \"%s\"", this.getCheckDigit());

        epcScheme += String.format(", \"epcPureIdentityURI\": \"%s\"", this.getEpcPureIdentityUri());
        epcScheme += String.format(", \"epcTagURI\": \"%s\"", this.getEpcTagUri());
        epcScheme += String.format(", \"epcRawURI\": \"%s\"", this.getEpcRawUri());
        epcScheme += String.format(", \"binary\": \"%s\"", this.getBinary());
        epcScheme += String.format(", \"rfidTag\": \"%s\"", this.getRfidTag());
        epcScheme += " }";
        return epcScheme;
    }
}
