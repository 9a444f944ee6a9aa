package com.solralio.commerce.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solralio.commerce.entities.ICpToJson;
import com.solralio.utilities.CPBaseParcel;
import com.solralio.utilities.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Constructs a request intended for the POS system</p>
 * <p>The way this information is sent to the POS system</p>
 * depends on the connection type
 * <ul>
 * <li>Dock
 * <p>CP Application shall send a {@link SendDataToPosRequest} to the PIM,
 * and the PIM will forward this information to the POS over the connected Dock.</li>
 * <li>Offline
 * <p>SendDataToPos should not be used.</li>
 * </ul>
 */
public class SendDataToPosRequest extends CommerceApi {

    /**
     * Name of the API
     */
    public final static String NAME = "CP_APP_REQUESTS_SEND_DATA_TO_POS";
    private final static String TAG = SendDataToPosRequest.class.getSimpleName();

    /**
     * Holds the freeform Data string sent through the PIM.
     */
    private SendDataToPosRequestHolder mSendDataToPosRequestHolder;

    public SendDataToPosRequest() {
        super();
        mSendDataToPosRequestHolder = new SendDataToPosRequestHolder();
    }

    @Override
    protected void setHandle(@NonNull String handle) {
        super.setHandle(handle);
    }

    @Override
    protected String getAsJsonString() {
        // Rebuilt from the holder on each call, so the latest setData value is sent.
        setJsonObject(mSendDataToPosRequestHolder.buildToCpJson());
        return super.getAsJsonString();
    }

    @Override
    protected void populateMessageFromJson(@NonNull JSONObject _jsonObject) {
        super.populateMessageFromJson(_jsonObject);
        // An absent "Data" key keeps the value already held.
        mSendDataToPosRequestHolder = SendDataToPosRequestHolder.buildFromCpJson(getJsonObject(),
                SendDataToPosRequestHolder.class, mSendDataToPosRequestHolder);
    }

    /**
     * <p>The data to be send to the POS</p>
     * <p> The contents of this tag is an arbitrary string defined by the application creator.</br>
     * It is freeform and the PIM will not try to interpret its meaning.</p>
     *
     * @param data the data as string to be send
     */
    public void setData(String data) {
        mSendDataToPosRequestHolder.mData = data;
    }

    /**
     * <p>The data to be send to the POS</p>
     * <p> The contents of this tag is an arbitrary string defined by the application creator.</br>
     * It is freeform and the PIM will not try to interpret its meaning.</p>
     *
     * @return String
     */
    public String getData() {
        return mSendDataToPosRequestHolder.mData;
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
    public String getName() {
        return NAME;
    }

    /**
     * A non-static inner class, so buildToCpJson can reach the enclosing request through
     * SendDataToPosRequest.this.
     */
    private class SendDataToPosRequestHolder extends CPBaseParcel implements ICpToJson {

        private String mData;

        @Override
        @NonNull
        public JSONObject buildToCpJson() {
            JSONObject jAux = new JSONObject();

            try {
                // Reads through the outer request, which returns the mData of the request's
                // current holder. With Android's org.json, put with a null value removes the key,
                // so unset data is left out.
                jAux.put("Data", SendDataToPosRequest.this.getData());
            } catch (JSONException e) {
                Log.w(TAG, "SDK Unable to put value into this object. ", e);
            }

            return jAux;
        }

        @Override
        protected <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(@NonNull JSONObject _jsonObject, @Nullable CPEntityType _entityClass) {
            // Fills the supplied instance when one is given, otherwise this holder.
            SendDataToPosRequestHolder holder = this;

            if (_entityClass != null) {
                holder = (SendDataToPosRequestHolder) _entityClass;
            }

            // A null fallback marks an absent key, so the previous data is kept.
            String strAux = _jsonObject.optString("Data", null);
            if (strAux != null) {
                holder.mData = strAux;
            }

            return (CPEntityType) holder;
        }
    }
}
