package com.solralio.commerce.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solralio.commerce.entities.ICpToJson;
import com.solralio.utilities.CPBaseParcel;
import com.solralio.utilities.Log;

import org.json.JSONException;
import org.json.JSONObject;

/** AppendReceiptRequest is used to append content to the receipt.
 * Using the type values, you can modify either the merchant copy of the receipt
 * or the cardholder copy of the receipt.
 * <p>
 * To make a request to append content to a merchant receipt:
 * <pre>
 * <code>
 *     AppendReceiptRequest requestMessage = new AppendReceiptRequest(AppendReceiptRequest.TYPE_MERCHANT_RECEIPT_FOOTER,"HTML string here");
 * </code>
 * </pre>
 */
public class AppendReceiptRequest extends CommerceApi {

    /**
     * The 'name' of the request.
     */
    public static final String NAME = "CP_APP_REQUESTS_APPEND_RECEIPT";

    /**
     * Used for logging
     */
    private static final String TAG = AppendReceiptRequest.class.getSimpleName();

    /**
     * The AppendReceiptRequestHolder for this request
     */
    private AppendReceiptRequestHolder mAppendReceiptRequestHolder;

    /**
     * Append the content to the cardholder receipt footer.
     */
    public static final String TYPE_CARD_HOLDER_RECEIPT_FOOTER = "CARDHOLDER_RECEIPT_FOOTER";

    /**
     * Append the content to the merchant receipt footer.
     */
    public static final String TYPE_MERCHANT_RECEIPT_FOOTER = "MERCHANT_RECEIPT_FOOTER";

    @Override
    protected void setHandle(@NonNull String handle) {
        super.setHandle(handle);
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
    protected String getAsJsonString() {
        // The holder's JSON must be stored before super runs, because the base class wraps
        // getJsonObject() as the "Payload" of the API envelope.
        setJsonObject(mAppendReceiptRequestHolder.buildToCpJson());
        return super.getAsJsonString();
    }

    @Override
    protected void populateMessageFromJson(@NonNull JSONObject jsonObject) {
        super.populateMessageFromJson(jsonObject);
        // super first replaces the JSON object with the envelope's payload, so this must run after
        // it. The existing holder is passed in and updated, not replaced.
        mAppendReceiptRequestHolder = AppendReceiptRequestHolder.buildFromCpJson(getJsonObject(), AppendReceiptRequestHolder.class, mAppendReceiptRequestHolder);
    }

    /**
     * Instantiates a new AppendReceiptRequest object with a type and a content string.
     * The content String can include HTML content.
     *
     * @param type the receipt type to append to
     * @param contentString the content to append
     */
    public AppendReceiptRequest(@NonNull String type, @NonNull String contentString) {
        // The holder must exist before the setters below, which write straight into it. The
        // no-argument constructor leaves it null until populateMessageFromJson runs.
        mAppendReceiptRequestHolder = new AppendReceiptRequestHolder();
        setContent(contentString);
        setType(type);
    }

    /**
     * An empty constructor; the holder is filled when the message is populated from JSON.
     */
    public AppendReceiptRequest() {
    }

    /**
     * Sets the content for the receipt using an HTML string
     *
     * @param s the content String to be posted.
     */
    public void setContent(@NonNull String s) {
        mAppendReceiptRequestHolder.mContent = s;
    }

    /**
     * Gets the content that is currently set
     */
    public @NonNull
    String getContent() {
        return mAppendReceiptRequestHolder.mContent;
    }

    /**
     * Sets the type, TYPE_CARD_HOLDER_RECEIPT_FOOTER to append content to the cardholder copy of the receipt.
     * Or TYPE_MERCHANT_RECEIPT_FOOTER to append content to the merchant copy of the receipt.
     *
     * @param s the type value
     */
    public void setType(@NonNull String s) {
        mAppendReceiptRequestHolder.mType = s;
    }

    /**
     * Sets the type. This helper preserves the order of the constants.
     *
     * @param position index of the constant to set. Must be 0 or 1.
     */
    public void setType(int position) {
        // Position 0 maps to the cardholder footer and 1 to the merchant footer. Any other value
        // leaves the current type unchanged.
        switch (position) {
            case 0:
                setType(TYPE_CARD_HOLDER_RECEIPT_FOOTER);
                break;
            case 1:
                setType(TYPE_MERCHANT_RECEIPT_FOOTER);
                break;
            default: {
                // no action
            }
        }
    }


    /**
     * Returns the type set by the setType method
     */
    public @NonNull
    String getType() {
        return mAppendReceiptRequestHolder.mType;
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * The AppendReceiptRequestHolder for this request
     */
    public static class AppendReceiptRequestHolder extends CPBaseParcel implements ICpToJson {
        private String mContent;
        private String mType;

        @Override
        protected <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(@NonNull JSONObject jsonObject, @Nullable CPEntityType entity) {
            // Fields are written into the given entity when there is one, and into this holder
            // otherwise.
            AppendReceiptRequestHolder currentInstance = entity != null ? (AppendReceiptRequestHolder) entity : this;

            String html = jsonObject.optString("HTML", null);
            // A key missing from the JSON leaves the existing field as it was, so parsing merges
            // into the instance rather than resetting it.
            if (html != null) {
                currentInstance.mContent = html;
            }

            String type = jsonObject.optString("Type", null);
            if (type != null) {
                currentInstance.mType = type;

            }
            return (CPEntityType) currentInstance;

        }

        @Override
        public @NonNull
        JSONObject buildToCpJson() {
            JSONObject jsonObject = new JSONObject();

            try {
                // putOpt skips null values, so an unset content or type is left out of the JSON
                // instead of being written as null.
                jsonObject.putOpt("HTML", mContent);
                jsonObject.putOpt("Type", mType);
            } catch (JSONException e) {
                Log.w(TAG, "SDK Unable to put value into this object. ", e);
            }

            return jsonObject;
        }
    }

}
