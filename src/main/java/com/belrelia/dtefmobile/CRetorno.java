/*
 * Mutable result holder: a prompt fills it through the setters and the caller reads it back.
 */
package com.belrelia.dtefmobile;

/**
 * Result of a prompt: the status (0 ok, -1 canceled, -2 error), the chosen/typed number and the
 * typed text.
 */
public class CRetorno {

    /**
     * The int fields start at 0, which is the ok status, so a result that was never set reads as
     * success. stringRetorno starts empty, not null.
     */
    private int resultado;
    private int intRetorno;
    private String stringRetorno = "";

    public int getResultado() {
        return resultado;
    }

    public void setResultado(int resultado) {
        this.resultado = resultado;
    }

    public int getIntRetorno() {
        return intRetorno;
    }

    public void setIntRetorno(int intRetorno) {
        this.intRetorno = intRetorno;
    }

    public String getStringRetorno() {
        return stringRetorno;
    }

    public void setStringRetorno(String stringRetorno) {
        this.stringRetorno = stringRetorno;
    }
}
