/*
 * Holds the three terminal identifier strings and exposes them through getters only.
 */
package br.com.minonia.mobile.libctfclient.sdk;

/**
 * Identificacao do terminal: estabelecimento (5), loja (4) e PDV (3).
 */
public class MinoniaTerminal {

    /**
     * Values are stored exactly as given; no length or padding check happens here.
     */
    private String merchant;
    private String store;
    private String checkout;

    public MinoniaTerminal(String merchant, String store, String checkout) {
        this.merchant = merchant;
        this.store = store;
        this.checkout = checkout;
    }

    public String getMerchant() {
        return merchant;
    }

    public String getStore() {
        return store;
    }

    public String getCheckout() {
        return checkout;
    }
}
