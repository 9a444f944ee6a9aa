// Stand-in for the Positivo terminal pinpad API: the card's answer to an APDU.
package br.com.positivo.api.pinpad.output;

import br.com.positivo.api.ReturnCodes;

public class ChipDirectOutput {
    private final ReturnCodes returnCode;
    private final String resp;

    public ChipDirectOutput() {
        this(null, null);
    }

    public ChipDirectOutput(ReturnCodes returnCode, String resp) {
        this.returnCode = returnCode;
        this.resp = resp;
    }

    public ReturnCodes getReturnCode() { return returnCode; }
    public String getResp() { return resp; }
}
