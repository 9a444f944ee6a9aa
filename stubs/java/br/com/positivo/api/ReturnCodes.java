// Stand-in for the Positivo terminal pinpad API: the result codes of the pinpad commands (ABECS codes).
package br.com.positivo.api;

public enum ReturnCodes {
    OK(0), INVCALL(10), INVPARM(11), TIMEOUT(12), CANCEL(13), NOTOPEN(15), MCDATAERR(41), ERRPIN(42);

    private final int value;

    ReturnCodes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
