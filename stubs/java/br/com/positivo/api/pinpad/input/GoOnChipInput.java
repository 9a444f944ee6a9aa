// Stand-in for the Positivo terminal pinpad API: how to go on with a chip card transaction.
package br.com.positivo.api.pinpad.input;

import java.util.List;

public class GoOnChipInput {
    public GetPINInput.Algorithm algorithm;
    public Integer keyIndex, maxTargetPercentage;
    public long transactionAmount, terminalFloorLimit, thresholdValue;
    public boolean allowBypass, doTerminalRiskManagement, forceOnline, panOnExceptionList;
    public List<String> listTagsEMV;

    public void setAlgorithm(GetPINInput.Algorithm v) { algorithm = v; }
    public void setKeyIndex(Integer v) { keyIndex = v; }
    public void setMaxTargetPercentage(Integer v) { maxTargetPercentage = v; }
    public void setTransactionAmount(long v) { transactionAmount = v; }
    public void setTerminalFloorLimit(long v) { terminalFloorLimit = v; }
    public void setThresholdValue(long v) { thresholdValue = v; }
    public void setAllowBypass(boolean v) { allowBypass = v; }
    public void setDoTerminalRiskManagement(boolean v) { doTerminalRiskManagement = v; }
    public void setForceOnline(boolean v) { forceOnline = v; }
    public void setPanOnExceptionList(boolean v) { panOnExceptionList = v; }
    public void setListTagsEMV(List<String> v) { listTagsEMV = v; }
}
