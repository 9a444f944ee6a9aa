/*
 * Use value() for the code, not ordinal: administrative_access has ordinal 0 but code 1, and so
 * on.
 */
package br.com.minonia.mobile.libctfclient.sdk;

/**
 * Permissao de uma operacao: com senha de administracao (1), proibida (2) ou permitida (3).
 */
public enum MinoniaPermissionType {
    administrative_access(1),
    not_permited(2),
    permited(3);

    private final int value;

    MinoniaPermissionType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
