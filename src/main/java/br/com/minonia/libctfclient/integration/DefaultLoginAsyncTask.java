/*
 * Base for login tasks: set the optional identifier first, then call login(), which subclasses
 * implement.
 */
package br.com.minonia.libctfclient.integration;

/**
 *
 * Classe utilizada para centralizar funções necessárias para implementação
 * do login chamando o CTF.
 *
 */
public abstract class DefaultLoginAsyncTask {

    private String identifier;

    public abstract void login();

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

}
