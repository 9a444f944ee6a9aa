// Stand-in for the Positivo terminal pinpad API: data to encrypt with a key of the pinpad.
package br.com.positivo.api.pinpad.input;

public class EncryptDataInput {
    public enum DataAlgorithm { MK_3DES_CBC, DUKPT_3DES_ECB }

    public DataAlgorithm algorithm;
    public Integer keyIndex;
    public String workingKey, data;

    public void setAlgorithm(DataAlgorithm v) { algorithm = v; }
    public void setKeyIndex(Integer v) { keyIndex = v; }
    public void setWorkingKey(String v) { workingKey = v; }
    public void setData(String v) { data = v; }
}
