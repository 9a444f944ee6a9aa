/*
 * Integration modes, each with a fixed numeric code returned by value(): standalone is 1 and
 * multi_ec is 2.
 */
package br.com.minonia.mobile.libctfclient.sdk;

/**
 * Forma de integracao do aplicativo com a biblioteca.
 */
public enum MinoniaIntegrationType {
    standalone(1),
    multi_ec(2);

    private final int value;

    MinoniaIntegrationType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
