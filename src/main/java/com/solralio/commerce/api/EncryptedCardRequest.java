package com.solralio.commerce.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solralio.commerce.entities.ICpToJson;
import com.solralio.utilities.CPBaseParcel;
import com.solralio.utilities.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the PIM for card data matching a PAN handle. OUTPUT_CARD or OUTPUT_PAN_ONLY picks how much
 * card data is requested.
 */
public class EncryptedCardRequest extends CommerceApi {

    public final static String NAME = "CP_APP_REQUESTS_ENCRYPTED_CARD";
    private final static String TAG = EncryptedCardRequest.class.getSimpleName();

    /**
     * <p>Output card</p>
     * CP application is requesting the PAN Handle and other card-related information</br>
     * (e.g., Encrypted PAN and KSN, card number, cardholder name, card type, and expiration date).</br></br>
     */
    public static final String OUTPUT_CARD = "CARD";

    /**
     * <p>Output PAN only</p>
     * CP application is only requesting the PAN handle</br></br>
     */
    public static final String OUTPUT_PAN_ONLY = "PAN_ONLY";

    private EncryptedCardRequestHolder mEncryptedCardRequestHolder;

    public EncryptedCardRequest() {
        super();
        mEncryptedCardRequestHolder = new EncryptedCardRequestHolder();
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
    protected String getAsJsonString() {
        // The JSON body is rebuilt from the holder on every call, so values set through the
        // setters are picked up at the next serialization.
        setJsonObject(mEncryptedCardRequestHolder.buildToCpJson());
        return super.getAsJsonString();
    }

    @Override
    protected void populateMessageFromJson(@NonNull JSONObject _jsonObject) {
        super.populateMessageFromJson(_jsonObject);
        // Keys missing from the incoming JSON leave the current holder values in place. The parsed
        // fields add to the request's state rather than replacing it.
        mEncryptedCardRequestHolder = EncryptedCardRequestHolder.buildFromCpJson(getJsonObject(),
                EncryptedCardRequestHolder.class, mEncryptedCardRequestHolder);
    }

    /**
     * @param handle - This contains a PAN handle.
     * It is a freeform alphanumeric text string,
     * and it is used to access PAN information without displaying any sensitive personal data.
     * It can be thought of as a substitute for a card number.
     */
    public void setPanHandle(String handle) {
        mEncryptedCardRequestHolder.mPanHandle = handle;
    }

    /**
     * <p>Returns PAN Handle of the encrypted card</p>
     * @return String - This contains a PAN handle.
     * It is a freeform alphanumeric text string,
     * and it is used to access PAN information without displaying any sensitive personal data.
     * It can be thought of as a substitute for a card number.
     */
    @NonNull
    public String getPanHandle() {
        return mEncryptedCardRequestHolder.mPanHandle;
    }

    /**
     * @param output - Sets the output that should be produced by the API
     */
    public void setOutput(String output) {
        mEncryptedCardRequestHolder.mOutput = output;
    }

    /**
     * <p>Returns output that should be produced by the API</p>
     * @return output that should be produced by the API
     */
    @Nullable
    public String getOutput() {
        return mEncryptedCardRequestHolder.mOutput;
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Holds the two wire fields. The keys "PAN_Handle" and "Output" are used for both writing and
     * reading, so they must stay identical in both methods.
     */
    public static class EncryptedCardRequestHolder extends CPBaseParcel implements ICpToJson {

        private String mPanHandle;
        private String mOutput;

        @Override
        @NonNull
        public JSONObject buildToCpJson() {
            JSONObject jAux = new JSONObject();
            try {
                // putOpt skips null values, so an unset handle or output is left out of the JSON
                // rather than written as null.
                jAux.putOpt("PAN_Handle", mPanHandle);
                jAux.putOpt("Output", mOutput);
            } catch (JSONException e) {
                Log.w(TAG, "SDK Unable to put value into this object. ", e);
            }
            return jAux;
        }

        @Override
        protected <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(@NonNull JSONObject _jsonObject, @Nullable CPEntityType _entityClass) {

            // Fills the supplied instance when one is given, otherwise this holder. The filled
            // object is the one returned.
            EncryptedCardRequestHolder holder = this;

            if (_entityClass != null) {
                holder = (EncryptedCardRequestHolder) _entityClass;
            }

            // A null fallback marks an absent key, so the earlier value survives.
            String panHandle = _jsonObject.optString("PAN_Handle", null);
            if (panHandle != null) {
                holder.mPanHandle = panHandle;
            }

            String output = _jsonObject.optString("Output", null);
            if (output != null) {
                holder.mOutput = output;
            }

            return (CPEntityType) holder;
        }
    }
}
