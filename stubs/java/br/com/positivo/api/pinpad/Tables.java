// Stand-in for the Positivo terminal pinpad API: the EMV tables loaded in the pinpad (AIDs, CA
// public keys, revoked certificates), each record kept as the fields it was built with.
package br.com.positivo.api.pinpad;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tables {
    private final List<AidTable> aidTables;
    private final List<CapkTable> capkTables;
    private final List<RevokedCertTable> revokedCertTables;

    public Tables(List<AidTable> aidTables, List<CapkTable> capkTables, List<RevokedCertTable> revokedCertTables) {
        this.aidTables = aidTables;
        this.capkTables = capkTables;
        this.revokedCertTables = revokedCertTables;
    }

    public List<AidTable> getAidTables() { return aidTables; }
    public List<CapkTable> getCapkTables() { return capkTables; }

    public static class RevokedCertTable {
    }

    public static class AidTable {
        private final Map<String, Object> fields;

        private AidTable(Map<String, Object> fields) {
            this.fields = fields;
        }

        public Object getAcquirerId() { return fields.get("AcquirerId"); }
        public Object getAidIndex() { return fields.get("AidIndex"); }
        public Object getAid() { return fields.get("Aid"); }

        public static class Builder {
            private final Map<String, Object> fields = new LinkedHashMap<>();

            public Builder setAcquirerId(Object v) { fields.put("AcquirerId", v); return this; }
            public Builder setAidIndex(Object v) { fields.put("AidIndex", v); return this; }
            public Builder setAid(Object v) { fields.put("Aid", v); return this; }
            public Builder setCardAppType(Object v) { fields.put("CardAppType", v); return this; }
            public Builder setDefaultLabel(Object v) { fields.put("DefaultLabel", v); return this; }
            public Builder setCardAppVer1(Object v) { fields.put("CardAppVer1", v); return this; }
            public Builder setCardAppVer2(Object v) { fields.put("CardAppVer2", v); return this; }
            public Builder setCardAppVer3(Object v) { fields.put("CardAppVer3", v); return this; }
            public Builder setTermCountryCode(Object v) { fields.put("TermCountryCode", v); return this; }
            public Builder setTransactionCurrencyCode(Object v) { fields.put("TransactionCurrencyCode", v); return this; }
            public Builder setTransactionCurrencyExponent(Object v) { fields.put("TransactionCurrencyExponent", v); return this; }
            public Builder setMerchantId(Object v) { fields.put("MerchantId", v); return this; }
            public Builder setMerchantCategoryCode(Object v) { fields.put("MerchantCategoryCode", v); return this; }
            public Builder setTermId(Object v) { fields.put("TermId", v); return this; }
            public Builder setTermCapab(Object v) { fields.put("TermCapab", v); return this; }
            public Builder setAdditionalTermCapab(Object v) { fields.put("AdditionalTermCapab", v); return this; }
            public Builder setTermType(Object v) { fields.put("TermType", v); return this; }
            public Builder setTermDefaultActionCode(Object v) { fields.put("TermDefaultActionCode", v); return this; }
            public Builder setTermDenialActionCode(Object v) { fields.put("TermDenialActionCode", v); return this; }
            public Builder setTermOnlineActionCode(Object v) { fields.put("TermOnlineActionCode", v); return this; }
            public Builder setTermFloorLimit(Object v) { fields.put("TermFloorLimit", v); return this; }
            public Builder setTransactionCatCode(Object v) { fields.put("TransactionCatCode", v); return this; }
            public Builder setCtlsAction(Object v) { fields.put("CtlsAction", v); return this; }
            public Builder setCtlsMode(Object v) { fields.put("CtlsMode", v); return this; }
            public Builder setCtlsTransacLimit(Object v) { fields.put("CtlsTransacLimit", v); return this; }
            public Builder setCtlsFloorLimit(Object v) { fields.put("CtlsFloorLimit", v); return this; }
            public Builder setCtlsCvmReqLimit(Object v) { fields.put("CtlsCvmReqLimit", v); return this; }
            public Builder setMagStripeAppVerNo(Object v) { fields.put("MagStripeAppVerNo", v); return this; }
            public Builder setAidPriority(Object v) { fields.put("AidPriority", v); return this; }
            public Builder setTdol(Object v) { fields.put("Tdol", v); return this; }
            public Builder setDdol(Object v) { fields.put("Ddol", v); return this; }
            public Builder setMobcvm(Object v) { fields.put("Mobcvm", v); return this; }
            public Builder setTermCtlsDefaultActionCode(Object v) { fields.put("TermCtlsDefaultActionCode", v); return this; }
            public Builder setTermCtlsDenialActionCode(Object v) { fields.put("TermCtlsDenialActionCode", v); return this; }
            public Builder setTermCtlsOnlineActionCode(Object v) { fields.put("TermCtlsOnlineActionCode", v); return this; }
            public Builder setCtlsTerminalCapabilities(Object v) { fields.put("CtlsTerminalCapabilities", v); return this; }
            public Builder setCtlsAdditionalTerminalCapabilities(Object v) { fields.put("CtlsAdditionalTerminalCapabilities", v); return this; }
            public Builder setCtlsTransactionLimitMobile(Object v) { fields.put("CtlsTransactionLimitMobile", v); return this; }
            public Builder setCtlsIssuerScriptSupport(Object v) { fields.put("CtlsIssuerScriptSupport", v); return this; }

            public AidTable build() { return new AidTable(new LinkedHashMap<>(fields)); }

            @Override
            public String toString() { return fields.toString(); }
        }
    }

    public static class CapkTable {
        private final Map<String, Object> fields;

        private CapkTable(Map<String, Object> fields) {
            this.fields = fields;
        }

        public Object getAcquirerId() { return fields.get("AcquirerId"); }
        public Object getCapkIndex() { return fields.get("CapkIndex"); }
        public Object getRid() { return fields.get("Rid"); }

        public static class Builder {
            private final Map<String, Object> fields = new LinkedHashMap<>();

            public Builder setAcquirerId(Object v) { fields.put("AcquirerId", v); return this; }
            public Builder setRid(Object v) { fields.put("Rid", v); return this; }
            public Builder setCapkIndex(Object v) { fields.put("CapkIndex", v); return this; }
            public Builder setKeyExp(Object v) { fields.put("KeyExp", v); return this; }
            public Builder setKeyMod(Object v) { fields.put("KeyMod", v); return this; }
            public Builder setUseChecksum(Object v) { fields.put("UseChecksum", v); return this; }
            public Builder setChecksum(Object v) { fields.put("Checksum", v); return this; }

            public CapkTable build() { return new CapkTable(new LinkedHashMap<>(fields)); }

            @Override
            public String toString() { return fields.toString(); }
        }
    }
}
