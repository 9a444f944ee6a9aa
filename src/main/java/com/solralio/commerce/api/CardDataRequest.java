package com.solralio.commerce.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solralio.commerce.entities.CardInformation;
import com.solralio.commerce.entities.ICpToJson;
import com.solralio.utilities.CPBaseParcel;
import com.solralio.utilities.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CardDataRequest is used to request card data.
 * 
 * It is possible to supply the card types for the CardDataRequest message, expressing which
 * presentation methods are to be used when reading the card.
 * 
 */

public class CardDataRequest extends CommerceApi {
    /**
     * The 'name' of the request.
     */
    public static final String NAME = "CP_APP_REQUESTS_CARD_DATA";

    /**
     * Used for logging
     */
    private static final String TAG = CardDataRequest.class.getSimpleName();

    /**
     * The CardDataRequestHolder for this request
     */
    private CardDataRequestHolder mCardDataRequestHolder = new CardDataRequestHolder();

    @Override
    protected void setHandle(@NonNull String handle) {
        super.setHandle(handle);
    }

    @Override
    protected String getAsJsonString() {
        setJsonObject(mCardDataRequestHolder.buildToCpJson());
        return super.getAsJsonString();
    }

    @Override
    protected void populateMessageFromJson(@NonNull JSONObject jsonObject) {
        super.populateMessageFromJson(jsonObject);
        mCardDataRequestHolder = CardDataRequestHolder.buildFromCpJson(getJsonObject(), CardDataRequestHolder.class, mCardDataRequestHolder);
    }

    /**
     * Sets the PresentationMethods with which the card may be presented.
     *
     * @param cardTypes an array of PresentationMethods.
     */
    public void setCardType(CardInformation.PresentationMethod[] cardTypes) {
        mCardDataRequestHolder.mCardType = cardTypes;
    }

    /**
     * Returns the PresentationMethods that were set using setCardType
     *
     * @return the PresentationMethods of this request.
     */
    public CardInformation.PresentationMethod[] getCardType() {
        return mCardDataRequestHolder.mCardType;
    }

    @Override
    protected void setCpAppId(String bundleId) {
        super.setCpAppId(bundleId);
    }

    @Override
    protected void setCpAppVersion(String bundleVersionName) {
        super.setCpAppVersion(bundleVersionName);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * The CardDataRequestHolder for this request
     */
    public static class CardDataRequestHolder extends CPBaseParcel implements ICpToJson {
        private CardInformation.PresentationMethod[] mCardType;

        @Override
        public @NonNull
        JSONObject buildToCpJson() {
            // mCardType is optional; when it is not set, "Card_Type" is omitted. An empty array
            // produces an empty "Card_Type" array.
            if (mCardType == null) {
                return new JSONObject();
            }
            List<CharSequence> presentationMethodsAsStringList = new ArrayList<>(mCardType.length);
            for (CardInformation.PresentationMethod presentationMethod : mCardType) {
                // The enum constant names are the wire values, so renaming a PresentationMethod
                // constant changes the JSON that is sent.
                presentationMethodsAsStringList.add(presentationMethod.name());
            }

            JSONArray presentationMethodsAsJsonArray = new JSONArray(presentationMethodsAsStringList);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("Card_Type", presentationMethodsAsJsonArray);
            } catch (JSONException e) {
                Log.w(TAG, "SDK Unable to put value into this object. ", e);
            }

            return jsonObject;
        }

        @Override
        protected <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(@NonNull JSONObject jsonObject, @Nullable CPEntityType entity) {
            CardDataRequestHolder currentInstance = entity != null ? (CardDataRequestHolder) entity : this;

            JSONArray cardTypeArray = jsonObject.optJSONArray("Card_Type");
            // When "Card_Type" is absent, mCardType keeps its previous value.
            if (cardTypeArray != null) {
                List<CardInformation.PresentationMethod> presentationMethodsAsCpType = new ArrayList<>(cardTypeArray.length());
                for (int ii = 0; ii < cardTypeArray.length(); ++ii) {
                    String presentationMethodAsString = cardTypeArray.optString(ii, null);
                    if (presentationMethodAsString != null) {
                        // valueOf expects the exact constant name, including case. An unknown name
                        // is logged and skipped.
                        try {
                            CardInformation.PresentationMethod presentationMethod = CardInformation.PresentationMethod.valueOf(presentationMethodAsString);
                            presentationMethodsAsCpType.add(presentationMethod);
                        } catch (IllegalArgumentException e) {
                            Log.w(TAG, "SDK Unknown card type: " + presentationMethodAsString, e);
                        }
                    }
                    // otherwise skip the null value eg: cardTypeArray.optString returns null
                }

                // Null entries were skipped, so the array can be shorter than the JSON array. For
                // example, three entries with one null give two methods.
                currentInstance.mCardType = presentationMethodsAsCpType.toArray(new CardInformation.PresentationMethod[presentationMethodsAsCpType.size()]);
            }

            return (CPEntityType) currentInstance;
        }
    }

}
