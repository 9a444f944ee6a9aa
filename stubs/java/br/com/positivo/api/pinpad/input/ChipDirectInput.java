// Stand-in for the Positivo terminal pinpad API: an APDU sent straight to the card.
package br.com.positivo.api.pinpad.input;

public class ChipDirectInput {
    public Integer cardType, cardOperation, pinFormat;
    public String cmdAPDU, pinMsg;

    public void setCardType(Integer v) { cardType = v; }
    public void setCardOperation(Integer v) { cardOperation = v; }
    public void setCmdAPDU(String v) { cmdAPDU = v; }
    public void setPinFormat(Integer v) { pinFormat = v; }
    public void setPinMsg(String v) { pinMsg = v; }
}
