// Stand-in for the Positivo terminal pinpad API: the host's answer given to the chip card.
package br.com.positivo.api.pinpad.input;

import java.util.List;

public class FinishChipInput {
    public enum CommResult { HOST_TRANSACTION_APPROVED, HOST_COMM_FAILED }

    public CommResult commResult;
    public String authorizationResponseCode, issuerData;
    public List<String> tagsEmv;

    public void setCommResult(CommResult v) { commResult = v; }
    public void setAuthorizationResponseCode(String v) { authorizationResponseCode = v; }
    public void setIssuerData(String v) { issuerData = v; }
    public void setTagsEmv(List<String> v) { tagsEmv = v; }
}
