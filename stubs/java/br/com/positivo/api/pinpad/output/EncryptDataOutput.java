// Stand-in for the Positivo terminal pinpad API: encrypted data.
package br.com.positivo.api.pinpad.output;

import br.com.positivo.api.ReturnCodes;

public class EncryptDataOutput {
    private final ReturnCodes returnCode;
    private final String dataOut, keySerialNumber;

    public EncryptDataOutput() {
        this(null, null, null);
    }

    public EncryptDataOutput(ReturnCodes returnCode, String dataOut, String keySerialNumber) {
        this.returnCode = returnCode;
        this.dataOut = dataOut;
        this.keySerialNumber = keySerialNumber;
    }

    public ReturnCodes getReturnCode() { return returnCode; }
    public String getDataOut() { return dataOut; }
    public String getKeySerialNumber() { return keySerialNumber; }
}
