// Stand-in for the Positivo terminal pinpad API: the result of a generic command.
package br.com.positivo.api.pinpad.output;

import br.com.positivo.api.ReturnCodes;

public class GenericCmdOutput {
    private final ReturnCodes returnCode;

    public GenericCmdOutput(ReturnCodes returnCode) {
        this.returnCode = returnCode;
    }

    public ReturnCodes getReturnCode() { return returnCode; }
}
