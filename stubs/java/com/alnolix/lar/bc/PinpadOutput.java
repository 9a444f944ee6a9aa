// Stand-in for the APOS shared pinpad library (lar.bc): the result of a pinpad command, its result
// code and its output data.
package com.alnolix.lar.bc;

public class PinpadOutput {
    private final int resultCode;
    private final String output;

    public PinpadOutput(int resultCode, String output) {
        this.resultCode = resultCode;
        this.output = output;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getOutput() {
        return output;
    }
}
