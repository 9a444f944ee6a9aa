// Stand-in for the Positivo terminal pinpad API: the PIN taken (its PIN block).
package br.com.positivo.api.pinpad.output;

import br.com.positivo.api.ReturnCodes;

public class GetPINOutput {
    private final ReturnCodes returnCode;
    private final String pinBlock, keySerialNumber;

    public GetPINOutput() {
        this(null, null, null);
    }

    public GetPINOutput(ReturnCodes returnCode, String pinBlock, String keySerialNumber) {
        this.returnCode = returnCode;
        this.pinBlock = pinBlock;
        this.keySerialNumber = keySerialNumber;
    }

    public ReturnCodes getReturnCode() { return returnCode; }
    public String getPinBlock() { return pinBlock; }
    public String getKeySerialNumber() { return keySerialNumber; }
}
