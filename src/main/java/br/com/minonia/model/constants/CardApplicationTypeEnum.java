package br.com.minonia.model.constants;

/**
 * Maps two-digit card application type codes to their display labels.
 */
public enum CardApplicationTypeEnum {
    CREDIT("01", "Crédito"),
    DEBIT_OR_VOUCHER("02", "Débito"),
    COIN_ACCEPTOR_OR_CDC("03", "Moedeiro"),
    PRIVATE_LABEL("05", "Desconhecido"),
    PURCHASE_AND_WITHDRAWAL("06", "Desconhecido");

    private String code;
    private String description;

    CardApplicationTypeEnum(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Searches the constants one by one for an exact code match. Null, empty or unmatched codes
     * such as "04" return null, so callers must handle a missing type.
     */
    public static CardApplicationTypeEnum getEnumByCode(String code) {
        if(code == null || code.isEmpty()) {
            return null;
        }
        for (CardApplicationTypeEnum e : values()) {
            if(e.getCode().equals(code)) {
                return e;
            }
        }
        return null;
    }
}
