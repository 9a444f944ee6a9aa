// Stand-in for the Positivo terminal pinpad API: how to read a card.
package br.com.positivo.api.pinpad.input;

import java.util.Date;
import java.util.List;

public class GetCardInput {
    public int acquirerId, cardAppType, timeout;
    public long transactionAmount;
    public Date transactionDate;
    public boolean contactlessEnabled;
    public List<String> acqIndexList, listTagsEMV;

    public void setAcquirerId(int v) { acquirerId = v; }
    public void setCardAppType(int v) { cardAppType = v; }
    public void setTransactionAmount(long v) { transactionAmount = v; }
    public void setTransactionDate(Date v) { transactionDate = v; }
    public void setTimeout(int v) { timeout = v; }
    public void setContactlessEnabled(boolean v) { contactlessEnabled = v; }
    public void setAcqIndexList(List<String> v) { acqIndexList = v; }
    public void setListTagsEMV(List<String> v) { listTagsEMV = v; }
}
