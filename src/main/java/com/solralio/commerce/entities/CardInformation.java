package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solralio.utilities.BaseParcel;
import com.solralio.utilities.CPBaseParcel;
import com.solralio.utilities.ConversionUtility;
import com.solralio.utilities.Log;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class holding information about a card used to perform a transaction.
 */
@SuppressWarnings("unused")
public class CardInformation extends CPBaseParcel implements Parcelable {
    private static final String TAG = CardInformation.class.getSimpleName();

    /**
     * Joins the JSON language array into one string and splits it back out. A language value that
     * itself contains a comma comes back as two entries after a round trip.
     */
    public static final String LANGUAGES_SEPARATOR = ",";

    /**
     * Presentation method used to read the card.
     */
    public enum PresentationMethod {
        /**
         * Card information was captured from a swiped card
         */
        MAG_STRIPE,

        /**
         * Card information was captured from an EMV chip
         */
        CHIP,

        /**
         * Card information was captured from a contactless (NFC) partner card
         */
        CTLS_CARD,

        /**
         * Card information was captured from a contactless (NFC) phone
         */
        CTLS_PHONE,

        /**
         * Card information was captured from an emulated magnetic stripe using a contactless (NFC) card or phone
         */
        CTLS_MAG_STRIPE,

        /**
         * PAN was manually keyed
         */
        KEYED,

        /**
         * Paper numbers capture, ex Capture Card Manual API
         */
        MANUAL,

        /**
         * ICC Contactless were 0000 represents those cards that do not fall within a specific Brand
         */
        RFID,

        /**
         * Card information scanned.
         */
        SCANNED,

        /**
         * Card information read from file.
         */
        FILE,

        /**
         * Card information captured from EMV Chip card using synchronous capture mode
         */
        CHIP_SYNCHRONOUS
    }

    public enum TokenizationMethod {
         PANTOKEN,
        /// <summary>
        /// tokenization is done using FastToken PAN token format 
        /// </summary>
         FASTTOKEN,
        /// <summary>
        /// tokenization is done using Custom PAN token format mapping
        /// </summary>
         CUSTOM,
        /// <summary>
        /// selection tokenization method is done based on default system settings
        /// </summary>
         DEFAULT,
        /// <summary>
        /// None, no tokenization
        /// </summary>
        NONE
    }

    public static final String MASTER_CARD = "MasterCard";
    public static final String AMEX = "American Express";
    public static final String DISCOVER = "Discover";
    public static final String VISA = "Visa";
    public static final String JCB = "JCB";

    /**
     * A new object starts with this brand. An empty brand therefore means it was never set, which
     * is distinct from UNKNOWN_PAYMENT_BRAND.
     */
    public static final String UNSET_PAYMENT_BRAND = "";
    public static final String UNKNOWN_PAYMENT_BRAND = "Unknown";

    /**
     * Default status for a new object. JSON input can replace it with any string.
     */
    public static final String PCI_CARD = "PCI_CARD";
    public static final String NON_PCI_CARD_STATUS = "NON_PCI_CARD";
    public static final String USER_CANCEL_STATUS = "USER_CANCEL";


    private String mCardCurrency;
    private String mCardCountry;
    private String mCardPreferredLanguages;
    private String mPanHandle;
    private String mPanLast4;
    private String mPanFirst2;
    private HashMap<String, String> mEmvTags;
    private String mBin;
    private String mEncryptedTracks;
    private String mEncryptedTracksKsn;
    private String mEncryptedPan;
    private String mEncryptedPanKsn;
    private String mCardHolderName;
    private String mCardTrack1;
    private String mCardTrack2;
    private String mCardTrack3;
    private String mCardPan;
    private String mCardExpiry;
    private String mCardStatus;
    private PresentationMethod mPresentationMethod;
    //Payment brand
    private String mPaymentBrand;
    //Tokenization method
    private TokenizationMethod mCardTokenizationMethod;
    //Tokenized PAN
    private String mCardToken;
    //Leftover balance of a PayAt card
    private BigDecimal mAvailableBalance;
    // optionally returned if returned from source data, and requested AccountReferenceLast4 -> extracted into here.
    private String mAccountReference;

    private String mBankUserData;
    // Bank User Data - Used to return information about a presented PayAt card

    /**
     * Gets the presentation method used to read the card.
     *
     * @return Presentation method.
     */
    public PresentationMethod getPresentationMethod() {
        return mPresentationMethod;
    }

    /**
     * Gets the currency of the card.
     *
     * @return Currency of the card.
     */
    @Nullable
    public String getCardCurrency() {
        return mCardCurrency;
    }

    /**
     * Gets the country of the card.
     *
     * @return Country of the card.
     */
    @Nullable
    public String getCardCountry() {
        return mCardCountry;
    }

    /**
     * Gets the list of preferred languages.
     *
     * @return Comma delimited list of preferred languages.
     */
    @Nullable
    public String getCardPreferredLanguages() {
        return mCardPreferredLanguages;
    }

    /**
     * Get the tokenized PAN if requested by the add on parameter
     *
     * @return The TokenizedPAN
     */
    public String getCardToken() {
        return mCardToken;
    }

    /**
     * Get the tokenized method
     * @return The TokenizedPAN method
     */
    public TokenizationMethod getCardTokenizationMethod() {
        return mCardTokenizationMethod;
    }

    /**
     *  Gets the bank user data.
     *
     *  @return The BankUserData as string.
     */
    @Nullable
    public String getBankUserData () {
        return mBankUserData;
    }

    /**
     * Gets based on the locally read PAN, the PAN Handle.
     * If the PAN Handle is not configured, then this value will be the same as the last 4 PAN digits.
     *
     * @return PAN Handle.
     */
    @Nullable
    public String getPanHandle() {
        return mPanHandle;
    }
    /**
     * Gets the last 4 digits of the PAN
     *
     * @return Last 4 digits of the PAN
     */
    @Nullable
    public String getPanLast4() {
        return mPanLast4;
    }

    /**
     * Gets the first 2 digits of the PAN
     *
     * @return First 2 digits of the PAN
     */
    @Nullable
    public String getPanFirst2() {
        return mPanFirst2;
    }


    /**
     * Gets the EMV tags read from the EMV chip.
     *
     * @return Map of EMV tags (key is tag, value is tag value).
     */
    public HashMap<String, String> getEmvTags() {
        return mEmvTags;
    }


    /**
     * Gets the BIN of the card
     *
     * @return BIN of the card.
     */
    @Nullable
    public String getBin() {
        return mBin;
    }

    /**
     * Gets the encrypted tracks
     *
     * @return Encrypted tracks
     */
    @Nullable
    public String getEncryptedTracks() {
        return mEncryptedTracks;
    }

    /**
     * Gets the encrypted tracks KSN
     *
     * @return Tracks KSN
     */
    @Nullable
    public String getEncryptedTracksKsn() {
        return mEncryptedTracksKsn;
    }

    /**
     * Gets the encrypted PAN.
     *
     * @return Encrypted PAN.
     */
    @Nullable
    public String getEncryptedPan() {
        return mEncryptedPan;
    }

    /**
     * Gets the encrypted PAN KSN.
     *
     * @return Encrypted PAN KSN.
     */
    @Nullable
    public String getEncryptedPanKsn() {
        return mEncryptedPanKsn;
    }

    /**
     * Gets the card holder name.
     *
     * @return Card holder name.
     */
    @Nullable
    public String getCardHolderName() {
        return mCardHolderName;
    }

    /**
     * Gets the card track 1.
     *
     * @return Card track 1.
     */
    @Nullable
    public String getCardTrack1() {
        return mCardTrack1;
    }

    /**
     * Gets the card track 2.
     *
     * @return Card track 2.
     */
    @Nullable
    public String getCardTrack2() {
        return mCardTrack2;
    }

    /**
     * Gets the card track 3.
     *
     * @return Card track 3.
     */
    @Nullable
    public String getCardTrack3() {
        return mCardTrack3;
    }

    /**
     * Gets the card PAN.
     *
     * @return Card PAN.
     */
    @Nullable
    public String getCardPan() {
        return mCardPan;
    }

    /**
     * Gets the card expiry.
     *
     * @return Card expiry.
     */
    @Nullable
    public String getCardExpiry() {
        return mCardExpiry;
    }

    /**
     * Gets the card status.
     *
     * @return Card status.
     */
    @Nullable
    public String getCardStatus() {
        return mCardStatus;
    }


    public String getPaymentBrand(){
        return mPaymentBrand;
    }


    /**
     * Retrieve the leftover balance read from a PayAt card.
     * @return BigDecimal if set, else null.
     */
    @Nullable
    public BigDecimal getAvailableBalance() {
        return mAvailableBalance;
    }

    /**
     *  getAccountReference
     *  Optionally returned, in case LookupOption_AccountReferenceLast4Digits was used, and only the partially masked value was returned..
     *  this value holds it.
     *  @return the masked account reference
     */
    @Nullable
    public String getAccountReference () { return mAccountReference; }

    /**
     * Sets the card currency.
     *
     * @param cardCurrency Card currency
     */
    public void setCardCurrency(String cardCurrency) {
        this.mCardCurrency = cardCurrency;
    }

    /**
     * Sets the card country.
     *
     * @param cardCountry Card country
     */
    public void setCardCountry(String cardCountry) {
        this.mCardCountry = cardCountry;
    }


    /**
     * Sets the card preferred languages.
     *
     * @param cardPreferredLanguages Comma delimited list of card preferred languages.
     */
    public void setCardPreferredLanguages(String cardPreferredLanguages) {
        this.mCardPreferredLanguages = cardPreferredLanguages;
    }

    /**
     * Sets the card holder name.
     *
     * @param cardHolderName Card holder name.
     */
    public void setCardHolderName(String cardHolderName) {
        this.mCardHolderName = cardHolderName;
    }

    /**
     * Sets the card track1.
     *
     * @param cardTrack1 Card track 1.
     */
    public void setCardTrack1(String cardTrack1) {
        this.mCardTrack1 = cardTrack1;
    }

    /**
     * Sets the card track2.
     *
     * @param cardTrack2 Card track 2.
     */
    public void setCardTrack2(String cardTrack2) {
        this.mCardTrack2 = cardTrack2;
    }

    /**
     * Sets the card track3.
     *
     * @param cardTrack3 Card track 3.
     */
    public void setCardTrack3(String cardTrack3) {
        this.mCardTrack3 = cardTrack3;
    }

    /**
     * Sets the card PAN.
     *
     * @param cardPan Card PAN.
     */
    public void setCardPan(String cardPan) {
        this.mCardPan = cardPan;
    }

    /**
     * Sets the card expiry.
     *
     * @param cardExpiry Card expiry.
     */
    public void setCardExpiry(String cardExpiry) {
        this.mCardExpiry = cardExpiry;
    }

    /**
     * Sets the card status.
     *
     * @param cardStatus Card status.
     */
    public void setCardStatus(String cardStatus) {
        this.mCardStatus = cardStatus;
    }

    /**
     * Sets the presentation method.
     *
     * @param presentationMethod Presentation method.
     */
    public void setPresentationMethod(PresentationMethod presentationMethod) {
        this.mPresentationMethod = presentationMethod;
    }

    /**
     * Sets the PAN handle.
     *
     * @param panHandle PAN handle.
     */
    public void setPanHandle(String panHandle) {
        this.mPanHandle = panHandle;
    }

    /**
     * Sets the last 4 digits of the PAN.
     *
     * @param lastFourDigits Last 4 digits of the PAN.
     */
    public void setPanLast4(String lastFourDigits) {
        this.mPanLast4 = lastFourDigits;
    }

    /**
     * Sets the first 2 digits of the PAN.
     *
     * @param firstTwoDigits first 2 digits of the PAN.
     */
    public void setPanFirst2(String firstTwoDigits) {
        this.mPanFirst2 = firstTwoDigits;
    }


    /**
     * Sets the EMV tags.
     *
     * @param emvTags EMV tags.
     */
    public void setEmvTags(HashMap<String, String> emvTags) {
        this.mEmvTags = emvTags;
    }

    /**
     * Sets the card BIN.
     *
     * @param bin Card bin.
     */
    public void setBin(String bin) {
        this.mBin = bin;
    }

    /**
     * Sets the encrypted tracks.
     *
     * @param encryptedTracks Encrypted tracks.
     */
    public void setEncryptedTracks(String encryptedTracks) {
        this.mEncryptedTracks = encryptedTracks;
    }

    /**
     * Sets the encrypted  tracks KSN.
     *
     * @param encryptedTracksKsn Tracks KSN.
     */
    public void setEncryptedTracksKsn(String encryptedTracksKsn) {
        this.mEncryptedTracksKsn = encryptedTracksKsn;
    }

    /**
     * Sets the encrypted PAN.
     *
     * @param encryptedPan Encrypted PAN.
     */
    public void setEncryptedPan(String encryptedPan) {
        this.mEncryptedPan = encryptedPan;
    }

    /**
     * Sets the encrypted PAN KSN.
     *
     * @param encryptedPanKsn Encrypted PAN KSN.
     */
    public void setEncryptedPanKsn(String encryptedPanKsn) {
        this.mEncryptedPanKsn = encryptedPanKsn;
    }

    /**
     * Sets the PaymentBrand.
     *
     * @param paymentBrand Payment Brand.
     */
    public void setPaymentBrand(String paymentBrand) {
        this.mPaymentBrand = paymentBrand;
    }


    /**
     * Sets the tokenize PAN.
     *
     * @param cardToken tokenize PAN.
     */
    public void setCardToken(String cardToken) {
        this.mCardToken = cardToken;
    }

    /**
     * Sets the tokenization method
     *
     * @param cardTokenizationMethod Tokenization method.
     */
    public void setCardTokenizationMethod(TokenizationMethod cardTokenizationMethod) {
        this.mCardTokenizationMethod = cardTokenizationMethod;
    }

    /**
     * Sets the bank user data.
     *
     * @param mBankUserData Bank user data.
     */
    public void setBankUserData(String mBankUserData) {
        this.mBankUserData = mBankUserData;
    }

    /**
     * Sets the card available balance.
     *
     * @param pAvailableBalance BigDecimal indicating the card's available balance upon transaction.
     */
    public void setAvailableBalance(BigDecimal pAvailableBalance) {
        this.mAvailableBalance = pAvailableBalance;
    }

    /**
     * Sets the card account reference (masked accountreferencelast4)
     * @param pAccountReference string holding partially masked account reference, as returned by payment gateway
     */
    public void setAccountReference(String pAccountReference) {
        this.mAccountReference = pAccountReference;
    }

    /**
     * Defaults: an empty EMV map, so getEmvTags is non-null until setEmvTags is given null. The
     * brand starts unset, the status is PCI_CARD and tokenization is NONE.
     */
    public CardInformation() {
        mEmvTags = new HashMap<>(0);
        mPaymentBrand = UNSET_PAYMENT_BRAND;
        mCardStatus = PCI_CARD;
        mCardTokenizationMethod = TokenizationMethod.NONE;
    }
    /**
     * Used to SMARTy into an object, you can pass this constructor a parcel
     * and it will unpack it retaining the order in which each data element is
     * parceled. Don't muck with this.
     *
     * @param in     the parcel holding the parceled object (created elsewhere).
     * @param parcelVersion the version of the parcel being used
     */
    public CardInformation(Parcel in, int parcelVersion) {
        // Base fields come first. Every read below must match writeToParcel in order and type, or
        // all later fields shift.
        super(in, parcelVersion);
        mPresentationMethod = ConversionUtility.readEnumFromParcel(in, PresentationMethod.class);
        mCardCurrency = in.readString();
        mCardCountry = in.readString();
        mCardPreferredLanguages = in.readString();
        mPanHandle = in.readString();
        mPanLast4 = in.readString();
        mPanFirst2 = in.readString();
        // readMap fills this map in place. A null map written by the sender is read back as an
        // empty map, not null.
        mEmvTags = new HashMap<>();
        in.readMap(mEmvTags, String.class.getClassLoader());
        mBin = in.readString();
        mEncryptedTracks = in.readString();
        mEncryptedTracksKsn = in.readString();
        mEncryptedPan = in.readString();
        mEncryptedPanKsn = in.readString();
        mCardHolderName = in.readString();
        mCardTrack1 = in.readString();
         mCardTrack2 = in.readString();
        mCardTrack3 = in.readString();
        mCardPan = in.readString();
        mCardExpiry = in.readString();
        mCardStatus = in.readString();
        mPaymentBrand = in.readString();
        mCardToken = in.readString() ;
        // Uses the version recorded by the base constructor, not the parameter. The test must stay
        // identical to the one in writeToParcel.
        if( getParcelVersion() > 0){
            mBankUserData = in.readString();
        }
        // Token method and balance are read for every version, after the optional bank user data.
        mCardTokenizationMethod = ConversionUtility.readEnumFromParcel(in, TokenizationMethod.class);
        mAvailableBalance = ConversionUtility.readBigDecimalFromParcel(in);
        // Parcels older than version 9 end before this field, so the account reference stays null.
        if( getParcelVersion() >= 9) {
            mAccountReference = in.readString();
        }
    }


    /**
     * We have no local state.
     *
     * @param object    Object to be build from cp json format
     * @param context   Entity to build onto.
     * @param <T>       Type of entity.
     * @return Reference to supplied context entity
     */
    @Override
    protected <T extends CPBaseParcel> T buildFromCpJson(@NonNull JSONObject object, @Nullable T context) {
        // Fills the supplied context when given, otherwise this object, and returns it. A context
        // that is not a CardInformation throws ClassCastException.
        CardInformation ret = (context != null) ? (CardInformation) context : this;

        // See if we can potentially build the array. This is a safe method as it will simply return null
        // if the key doesn't exist. At the simplest level if we have an array head we should build the
        // array.
        JSONArray languageArray = object.optJSONArray("Card_Preferred_Languages");
        // A missing key yields null, so only keys present in the JSON overwrite existing values.
        String PAN_Handle = object.optString("PAN_Handle", null);
        String PAN_Last4 = object.optString("PAN_Last4", null);
        String Card_PAN = object.optString("Card_PAN", null);
        String Card_Currency = object.optString("Card_Currency", null);
        String Card_Country = object.optString("Card_Country", null);

        // Card_Type is only examined when at least one of these six keys is present. On its own it
        // is ignored.
        if ((languageArray != null) || (PAN_Handle != null) || (PAN_Last4 != null) || (Card_PAN != null) || (Card_Currency != null) || (Card_Country != null)) {
            // There are at least one of these fields, so we're going to try to process. We know we buildFromCpJson
            // an array at least.
            if (PAN_Handle != null) ret.setPanHandle(PAN_Handle);
            if (PAN_Last4 != null) ret.setPanLast4(PAN_Last4);
            if (Card_PAN != null) ret.setCardPan(Card_PAN);
            if (Card_Currency != null) ret.setCardCurrency(Card_Currency);
            if (Card_Country != null) ret.setCardCountry(Card_Country);

            // An empty array leaves the stored languages unchanged rather than clearing them.
            if ((languageArray != null) && (languageArray.length() > 0)) {
                try {
                    // For example, ["en","fr"] is stored as "en,fr".
                    int languageCount = languageArray.length();
                    String[] languages = new String[languageCount];
                    for (int idx=0; idx < languageCount; idx++) languages[idx] = languageArray.getString(idx);

                    // Our parsed set of languages can now be built into a new string with a comma
                    // separating each language.
                    ret.setCardPreferredLanguages(TextUtils.join(LANGUAGES_SEPARATOR, languages));
                } catch (JSONException exception) {
                    // On failure the previous languages stay in place. The other fields of this
                    // block have already been set.
                    Log.w(TAG, "Exception parsing preferred languages. " + exception.getMessage());
                }
            }

            // Attempt to look up the presentation method.
            String cardType = object.optString("Card_Type", null);
            // Read side of the special case in writeToJson: "CTLS" maps to CTLS_CARD. Any other
            // value must equal an enum name exactly, case included. If nothing matches, the method
            // is left unchanged.
            if (cardType != null) {
                // Make an attempt to select the type.
                if ("CTLS".equals(cardType)) {
                    ret.setPresentationMethod(PresentationMethod.CTLS_CARD);
                } else {
                    // We just need to match based on the name.
                    PresentationMethod methods[] = PresentationMethod.values();
                    for (PresentationMethod method : methods) {
                        // Enum names are unique, so at most one constant matches.
                        if (method.name().equals(cardType)) ret.setPresentationMethod(method);
                    }
                }
            }
        }

        // These keys are applied whether or not the block above ran.
        String BIN = object.optString("BIN", null);
        if (BIN != null) ret.setBin(BIN);

        String Card_Holder_Name = object.optString("Card_Holder_Name", null);
        if (Card_Holder_Name != null) ret.setCardHolderName(Card_Holder_Name);

        String Card_Track1 = object.optString("Card_Track1", null);
        if (Card_Track1 != null) ret.setCardTrack1(Card_Track1);

        String Card_Track2 = object.optString("Card_Track2", null);
        if (Card_Track2 != null) ret.setCardTrack2(Card_Track2);

        String Card_Track3 = object.optString("Card_Track3", null);
        if (Card_Track3 != null) ret.setCardTrack3(Card_Track3);

        String Card_Expiry = object.optString("Card_Expiry", null);
        if (Card_Expiry != null) ret.setCardExpiry(Card_Expiry);

        String Card_Status = object.optString("Card_Status", null);
        if (Card_Status != null) ret.setCardStatus(Card_Status);

        String Encrypted_PAN = object.optString("Encrypted_PAN", null);
        if (Encrypted_PAN != null) ret.setEncryptedPan(Encrypted_PAN);

        String Encrypted_PAN_KSN = object.optString("Encrypted_PAN_KSN", null);
        if (Encrypted_PAN_KSN != null) ret.setEncryptedPanKsn(Encrypted_PAN_KSN);

        return (T) ret;
    }

    /**
     * Write the entity to a json representation. Throws a JSONException if there is
     * a problem creating or filling the object.
     *
     * @param root The root object we're writing into.
     * @throws JSONException Thrown if there is a problem creating or filling the object.
     */
    public void writeToJson(JSONObject root) throws JSONException {
        // For example, "en,fr" is written as ["en","fr"]. An empty string becomes an empty array,
        // which buildFromCpJson ignores on the way back.
        String preferredLanguages = getCardPreferredLanguages();
        if (preferredLanguages != null) {
            // We've been given this as a series of values. Turn it back into a set of languages.
            String[] languages = TextUtils.split(preferredLanguages, LANGUAGES_SEPARATOR);
            root.put("Card_Preferred_Languages", new JSONArray(languages));
        }
        // putOpt skips null values and keeps any entry already in root under that key.
        root.putOpt("PAN_Handle", getPanHandle());
        root.putOpt("PAN_Last4", getPanLast4());
        root.putOpt("Card_Currency", getCardCurrency());
        root.putOpt("Card_Country", getCardCountry());
        root.putOpt("Encrypted_PAN", getEncryptedPan());
        // put with a null value removes an existing key from root. Unlike the putOpt keys, these
        // four are dropped when the field is null.
        root.put("Encrypted_PAN_KSN", getEncryptedPanKsn());
        root.put("Card_Status", getCardStatus());
        root.put("Card_Expiry", getCardExpiry());
        root.putOpt("Card_Track1", getCardTrack1());
        root.putOpt("Card_Track2", getCardTrack2());
        root.putOpt("Card_Track3", getCardTrack3());
        root.putOpt("Card_Holder_Name", getCardHolderName());
        root.put("Card_PAN", getCardPan());
        // Look this one up based on the presentation method. Special lookup because of CTLS.
        PresentationMethod method = getPresentationMethod();
        // Written as "CTLS" to match the read side. A null method writes no Card_Type at all.
        if (method == PresentationMethod.CTLS_CARD) root.putOpt("Card_Type", "CTLS");
        else if (method != null) root.putOpt("Card_Type", method.name());
        // Besides the EMV tags, the first two PAN digits, encrypted tracks, payment brand, token
        // fields, bank user data, balance and account reference are also not written.
        root.putOpt("BIN", getBin());
        // We don't write out the EMV tags. The HashMap<String, String> is simply not supported for detailed value marshalling.
    }



    /**
     * If the base creator already produced a CardInformation, it is returned as is. Otherwise the
     * body is read with the recommended version.
     */
    public static final Creator<CardInformation> CREATOR =
            new BaseParcel.ParcelCreator<CardInformation>() {
                @Override
                public CardInformation createFromParcel(Parcel in) {
                    BaseParcel parcel = super.createFromParcel(in);
                    if (parcel != null && CardInformation.class.isInstance(parcel)) {
                        return (CardInformation) parcel;
                    }
                    else {
                        return new CardInformation(in, getRecommendedParcelVersion());
                    }
                }

                @Override
                public CardInformation[] newArray(int size) {
                    return new CardInformation[size];
                }
            };

    /**
     * Must mirror the parcel constructor field for field. New fields go at the end, behind a
     * version check used on both sides.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        ConversionUtility.writeEnumToParcel(parcel, mPresentationMethod);
        parcel.writeString(mCardCurrency);
        parcel.writeString(mCardCountry);
        parcel.writeString(mCardPreferredLanguages);
        parcel.writeString(mPanHandle);
        parcel.writeString(mPanLast4);
        parcel.writeString(mPanFirst2);
        parcel.writeMap(mEmvTags);
        parcel.writeString(mBin);
        parcel.writeString(mEncryptedTracks);
        parcel.writeString(mEncryptedTracksKsn);
        parcel.writeString(mEncryptedPan);
        parcel.writeString(mEncryptedPanKsn);
        parcel.writeString(mCardHolderName);
        parcel.writeString(mCardTrack1);
        parcel.writeString(mCardTrack2);
        parcel.writeString(mCardTrack3);
        parcel.writeString(mCardPan);
        parcel.writeString(mCardExpiry);
        parcel.writeString(mCardStatus);
        parcel.writeString(mPaymentBrand);
        parcel.writeString(mCardToken);
        // Same gate as the read side. Writing here without reading there would shift every later
        // field.
        if( getParcelVersion() > 0){
            parcel.writeString(mBankUserData);
        }
        ConversionUtility.writeEnumToParcel(parcel, mCardTokenizationMethod);
        ConversionUtility.writeBigDecimalToParcel(mAvailableBalance, parcel);
        // Version 9 added the account reference. The read side expects it only from that version
        // on.
        if (getParcelVersion() >= 9) {
            parcel.writeString(mAccountReference);
        }

    }



}
