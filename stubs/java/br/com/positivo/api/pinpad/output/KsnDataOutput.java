// Stand-in for the Positivo terminal pinpad API: the key serial number of a DUKPT key.
package br.com.positivo.api.pinpad.output;

import br.com.positivo.api.ReturnCodes;

public class KsnDataOutput {
    private final ReturnCodes returnCode;
    private final String data;

    public KsnDataOutput(ReturnCodes returnCode, String data) {
        this.returnCode = returnCode;
        this.data = data;
    }

    public ReturnCodes getReturnCode() { return returnCode; }
    public String getData() { return data; }
}
