// Stand-in for the Positivo terminal pinpad API: the end of a chip card transaction.
package br.com.positivo.api.pinpad.output;

import br.com.positivo.api.ReturnCodes;

public class FinishChipOutput {
    private final ReturnCodes returnCode;
    private final boolean cardDenied;

    public FinishChipOutput() {
        this(null, false);
    }

    public FinishChipOutput(ReturnCodes returnCode, boolean cardDenied) {
        this.returnCode = returnCode;
        this.cardDenied = cardDenied;
    }

    public ReturnCodes getReturnCode() { return returnCode; }
    public boolean isCardDenied() { return cardDenied; }
    public String getEMVData() { return ""; }
    public String getIssuerScriptsResult() { return null; }
}
