// Stand-in for the Positivo terminal pinpad API: the card's decision in a chip card transaction.
package br.com.positivo.api.pinpad.output;

import br.com.positivo.api.ReturnCodes;

public class GoOnChipOutput {
    public enum AnalysisDecision { APPROVED_OFFLINE, DENIED, ONLINE_APROVAL_REQUIRED }

    private final ReturnCodes returnCode;
    private final String pinBlock, keySerialNumber;

    public GoOnChipOutput() {
        this(null, null, null);
    }

    public GoOnChipOutput(ReturnCodes returnCode, String pinBlock, String keySerialNumber) {
        this.returnCode = returnCode;
        this.pinBlock = pinBlock;
        this.keySerialNumber = keySerialNumber;
    }

    public ReturnCodes getReturnCode() { return returnCode; }
    public AnalysisDecision getDecision() { return AnalysisDecision.ONLINE_APROVAL_REQUIRED; }
    public boolean isPaperSignature() { return false; }
    public boolean isOfflinePin() { return false; }
    public String getErrPinOff() { return "0"; }
    public boolean isPinCapturedForOnlineVerification() { return pinBlock != null; }
    public String getPinBlock() { return pinBlock; }
    public String getKeySerialNumber() { return keySerialNumber; }
    public String getEMVData() { return ""; }
}
