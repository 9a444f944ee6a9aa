/*
 * Reads the PIM's reply to a send-data-to-POS request: the base class handles the message first,
 * then the holder pulls a result code and an optional error description out of the message's JSON
 * object. The getters read those values from the holder.
 */
package com.solralio.commerce.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solralio.utilities.CPBaseParcel;

import org.json.JSONObject;

/**
 * <p>API response after the PIM received the {@link SendDataToPosRequest}</p>
 * <p>The {@link SendDataToPosResponse#getResult()} value is also send to the POS</p>
 */
public class SendDataToPosResponse extends CommerceApi {

    /**
     * Name of the API
     */
    public final static String NAME = "CP_APP_RECEIVES_SEND_DATA_TO_POS";

    private SendDataToPosResponseHolder mSendDataToPosResponseHolder;

    public SendDataToPosResponse() {
        super();
        // The holder exists from construction, so the getters work before any JSON has been
        // parsed.
        mSendDataToPosResponseHolder = new SendDataToPosResponseHolder();
    }

    @Override
    protected void setHandle(@NonNull String handle) {
        super.setHandle(handle);
    }

    /**
     * <p>Returns result of the request</p>
     * @return APIResult
     */
    @NonNull
    public APIResult getResult() {
        return mSendDataToPosResponseHolder.mResult;
    }

    /**
     * <p>Provides more detailed explanation of {@link #getResult()}</p>
     *
     * @return String
     */
    @Nullable
    public String getErrorDescription() {
        return mSendDataToPosResponseHolder.mErrorDescription;
    }

    @Override
    protected void populateMessageFromJson(@NonNull JSONObject _jsonObject) {
        super.populateMessageFromJson(_jsonObject);
        // The current holder is passed as the target, so parsed values are written into the
        // existing holder instead of a fresh one.
        mSendDataToPosResponseHolder = SendDataToPosResponseHolder.buildFromCpJson(getJsonObject(),
                SendDataToPosResponseHolder.class, mSendDataToPosResponseHolder);
    }

    @Override
    public String getName() {
        return NAME;
    }

    public static class SendDataToPosResponseHolder extends CPBaseParcel {

        private APIResult mResult;

        private String mErrorDescription;

        @Override
        protected <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(@NonNull JSONObject _jsonObject, @Nullable CPEntityType _entityClass) {
            SendDataToPosResponseHolder holder = this;

            // When a target is supplied, fields are written into it rather than into this
            // instance.
            if (_entityClass != null) {
                holder = (SendDataToPosResponseHolder) _entityClass;
            }

            // A missing key yields null, which leaves the earlier value in place. For example, an
            // earlier "Result" survives a later message that lacks that key.
            String resultStr = _jsonObject.optString("Result", null);
            if (resultStr != null) {
                holder.mResult = APIResult.parseString(resultStr);
            }

            // This follows the same rule: an absent "Error_Description" keeps any previous
            // description.
            String errorDescriptionStr = _jsonObject.optString("Error_Description", null);
            if (errorDescriptionStr != null) {
                holder.mErrorDescription = errorDescriptionStr;
            }

            return (CPEntityType) holder;
        }
    }
}
