// Stand-in for the Positivo terminal pinpad API: how to take a PIN.
package br.com.positivo.api.pinpad.input;

public class GetPINInput {
    public enum Algorithm { MasterKey_3DES, DUKPT_3DES }

    public Algorithm algorithm;
    public Integer keyIndex, minLength, maxLength, entries;
    public String workingKey, pan, displayMsg;

    public void setAlgorithm(Algorithm v) { algorithm = v; }
    public void setKeyIndex(Integer v) { keyIndex = v; }
    public void setWorkingKey(String v) { workingKey = v; }
    public void setPan(String v) { pan = v; }
    public void setEntries(Integer v) { entries = v; }
    public void setMinLength(Integer v) { minLength = v; }
    public void setMaxLength(Integer v) { maxLength = v; }
    public void setDisplayMsg(String v) { displayMsg = v; }
}
