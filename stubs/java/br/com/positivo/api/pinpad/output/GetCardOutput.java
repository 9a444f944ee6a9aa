// Stand-in for the Positivo terminal pinpad API: the card read.
package br.com.positivo.api.pinpad.output;

import br.com.positivo.api.ReturnCodes;
import br.com.positivo.api.pinpad.card.Card;

public class GetCardOutput {
    private final ReturnCodes returnCode;
    private final Card card;

    public GetCardOutput() {
        this(null, null);
    }

    public GetCardOutput(ReturnCodes returnCode, Card card) {
        this.returnCode = returnCode;
        this.card = card;
    }

    public ReturnCodes getReturnCode() { return returnCode; }
    public Card getCard() { return card; }
    public String getIccStat() { return "0"; }
    public int getCardAppType() { return 99; }
    public String getAcqIndexList() { return "0000"; }
    public String getEMVData() { return null; }
}
