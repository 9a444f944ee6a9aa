// Stand-in for the Positivo terminal pinpad API: a card read by the pinpad.
package br.com.positivo.api.pinpad.card;

import java.util.Date;

public class Card {
    public enum CardType { MAGSTRIPE, ICC, CTLS_MSD, CTLS_EMV }

    private final CardType type;
    private final String track2, pan, serviceCode;
    private final Date expiration;

    public Card(CardType type, String track2, String pan, String serviceCode, Date expiration) {
        this.type = type;
        this.track2 = track2;
        this.pan = pan;
        this.serviceCode = serviceCode;
        this.expiration = expiration;
    }

    public CardType getType() { return type; }
    /**
     * Track 1, track 3, label and holder name are always null here, unlike a real card read.
     */
    public String getTrack1() { return null; }
    public String getTrack2() { return track2; }
    public String getTrack3() { return null; }
    public String getPan() { return pan; }
    public int getPanSeqNo() { return 0; }
    public String getLabel() { return null; }
    public String getServiceCode() { return serviceCode; }
    public String getCardHolderName() { return null; }
    public Date getCardExpirationDate() { return expiration; }
    public int getIssuerCountryCode() { return 76; }
}
