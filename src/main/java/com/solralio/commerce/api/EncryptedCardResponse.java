package com.solralio.commerce.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solralio.commerce.entities.CardInformation;
import com.solralio.commerce.entities.ICpToJson;
import com.solralio.utilities.CPBaseParcel;
import com.solralio.utilities.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>API response containing encrypted card information gathered by the PIM</p>
 *
 *
 * <p>It has the following disclaimers:
 * <ul>
 * <li>{@link #getPanHandle()}
 * <p>PAN handle corresponding to the card.
 *  </li>
 * <li>{@link #getEncryptedPAN()}
 * <p>This field contains encrypted PAN - clear PAN information is never provided.
 *  </li>
 * <li>{@link #getEncryptedPANKSN()}
 * <p>Used in conjunction with ENC PAN.
 *  </li>
 * <li> Examples
 *
 * <pre>{@code
 *EncryptedCardResponse response = new EncryptedCardResponse();
 *String handle = response.getHandle();
 *String panHandle = response.getPanHandle();
 *String encryptedPan = response.getEncryptedPAN();
 *String encryptedPanKsn = response.getEncryptedPANKSN();
 *CardInformation cardInformation = response.getCardInformation();
 * }</pre>
 *
 * </li>
 * </ul>
 *
 */

public class EncryptedCardResponse extends CommerceApi {

    public final static String NAME = "CP_APP_RECEIVES_ENCRYPTED_CARD";
    private final static String TAG = EncryptedCardResponse.class.getSimpleName();

    /**
     * Holds the result, the error text and the card data that the getters below read from.
     */
    private EncryptedCardResponseHolder mEncryptedCardResponseHolder;

    public EncryptedCardResponse() {
        super();
        mEncryptedCardResponseHolder = new EncryptedCardResponseHolder();
    }

    @Override
    protected void setHandle(@NonNull String handle) {
        super.setHandle(handle);
    }

    @Override
    protected void setCpAppId(String appID) {
        super.setCpAppId(appID);
    }

    @Override
    protected void setCpAppVersion(String appVersion) {
        super.setCpAppVersion(appVersion);
    }

    @Override
    protected void populateMessageFromJson(@NonNull JSONObject _jsonObject) {
        super.populateMessageFromJson(_jsonObject);
        // The card fields are read from the same top-level object as Result and Error_Description,
        // not from a nested object.
        mEncryptedCardResponseHolder = EncryptedCardResponseHolder.buildFromCpJson(getJsonObject(),
                                                        EncryptedCardResponseHolder.class, mEncryptedCardResponseHolder);
    }

    @Override
    protected String getAsJsonString() {
        // Rebuilt on every call, so the latest result and card information are serialized.
        setJsonObject(mEncryptedCardResponseHolder.buildToCpJson());
        return super.getAsJsonString();
    }

    /**
     * <p>Returns result of the request</p>
     * @return APIResult
     */
    @NonNull
    public APIResult getResult() {
        return mEncryptedCardResponseHolder.mResult;
    }

    /**
     * <p>Sets result of the request</p>
     */
    public void setResult(APIResult result) {
        mEncryptedCardResponseHolder.mResult = result;
    }

    /**
     * <p>Provides more detailed explanation of {@link #getResult()}</p>
     * @return String
     */
    @Nullable
    public String getErrorDescription() {
        return mEncryptedCardResponseHolder.mErrorDescription;
    }

    /**
     * <p>Sets more detailed explanation of {@link #getResult()}</p>
     */
    public void setErrorDescription(String errorDescription) {
        mEncryptedCardResponseHolder.mErrorDescription = errorDescription;
    }

    /**
     * <p>Returns PAN Handle of the encrypted card</p>
     * <p>PAN handle corresponding to the card, or null if no card information is present.</p>
     * @return String
     */
    @NonNull
    public String getPanHandle() {
        CardInformation cardInformation = mEncryptedCardResponseHolder.mCardInformation;
        return cardInformation != null ? cardInformation.getPanHandle() : null;
    }

    /**
     * <p>Returns encrypted PAN data of the encrypted card</p>
     * <p>This field contains encrypted PAN - clear PAN information is never provided.</p>
     *
     * @return String
     */
    @Nullable
    public String getEncryptedPAN() {
        // Delegates to the card information. Returns null while no card information has been set
        // or parsed.
        CardInformation cardInformation = mEncryptedCardResponseHolder.mCardInformation;
        return cardInformation != null ? cardInformation.getEncryptedPan() : null;
    }

    /**
     * <p>Returns encrypted PAN KSN data of the encrypted card</p>
     *
     * <p>Used in conjunction with {@link #getEncryptedPAN()}.</p>
     *
     * @return String
     */
    @Nullable
    public String getEncryptedPANKSN() {
        CardInformation cardInformation = mEncryptedCardResponseHolder.mCardInformation;
        return cardInformation != null ? cardInformation.getEncryptedPanKsn() : null;
    }

    /**
     * <p>Returns information of the encrypted card</p>
     * @return CardInformation
     */
    @Nullable
    public CardInformation getCardInformation() {
        return mEncryptedCardResponseHolder.mCardInformation;
    }

    /**
     * <p>Sets information of the encrypted card</p>
     */
    public void setCardInformation(CardInformation cardInformation) {
        mEncryptedCardResponseHolder.mCardInformation = cardInformation;
    }

    @Override
    public String getName() {
        return NAME;
    }


    /**
     * Card fields share one flat JSON object with Result and Error_Description. buildToCpJson
     * writes them the same way buildFromCpJson reads them.
     */
    public static class EncryptedCardResponseHolder extends CPBaseParcel implements ICpToJson {

        private APIResult mResult;

        private String mErrorDescription;

        private CardInformation mCardInformation;

        @Override
        protected <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(@NonNull JSONObject _jsonObject, @Nullable CPEntityType _entityClass) {

            // Fills the supplied instance when one is given, otherwise this holder.
            EncryptedCardResponseHolder holder = this;

            if (_entityClass != null) {
                holder = (EncryptedCardResponseHolder) _entityClass;
            }

            String strAux = _jsonObject.optString("Result", null);
            if (strAux != null) {
                // The text is converted through APIResult.parseString. What unrecognised text
                // becomes depends on that method.
                holder.mResult = APIResult.parseString(strAux);
            }

            // An absent key keeps the previous description.
            strAux = _jsonObject.optString("Error_Description", null);
            if (strAux != null) {
                holder.mErrorDescription = strAux;
            }

            // Unlike Result and Error_Description, this field is reassigned on every parse, even
            // when no card keys are present. The current card information is passed in so
            // CardInformation.buildFromCpJson can fill it.
            holder.mCardInformation = CardInformation.buildFromCpJson(_jsonObject, CardInformation.class, holder.mCardInformation);

            return (CPEntityType) holder;
        }

        @Override
        @NonNull
        public JSONObject buildToCpJson() {
            JSONObject jAux = new JSONObject();
            try {
                // putOpt stores the APIResult value itself and omits null result and description
                // values.
                jAux.putOpt("Result", mResult);
                jAux.putOpt("Error_Description", mErrorDescription);
                if (mCardInformation != null) {
                    // Writes the card fields directly into jAux, keeping the flat layout that
                    // parsing expects.
                    mCardInformation.writeToJson(jAux);
                }
            } catch (JSONException e) {
                Log.w(TAG, "SDK Unable to put value into this object. ", e);
            }
            return jAux;
        }
    }
}
