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
 * CardDataResponse is the Message relaying the card data that was read.
 */

public class CardDataResponse extends CommerceApi {
	/**
	 * The 'name' of the response.
	 */
	public static final String NAME = "CP_APP_RECEIVES_CARD_DATA";

	/**
	 * Used for logging
	 */
	private static final String TAG = CardDataResponse.class.getSimpleName();

	/**
	 * The CardDataResponseHolder for this response
	 */
	private CardDataResponseHolder mCardDataResponseHolder = new CardDataResponseHolder();

	@Override
	protected void setHandle(@NonNull String handle) {
		super.setHandle(handle);
	}

	/**
	 * Returns the result of this request
	 * 
	 * @return the APIResult
	 * 
	 */
	public @NonNull
	APIResult getResult() {
		return mCardDataResponseHolder.mResult;
	}

	/** Sets the result returned by getResult */
	public void setResult(APIResult result) {
		mCardDataResponseHolder.mResult = result;
	}

	/**
	 * Returns a string description of the error, if any
	 */

	public @Nullable
	String getErrorDescription() {
		return mCardDataResponseHolder.mErrorDescription;
	}

	/** Sets the description returned by getErrorDescription */
	public void setErrorDescription(String errorDescription) {
		mCardDataResponseHolder.mErrorDescription = errorDescription;
	}

	/**
	 * Returns the card type affiliated with the card reading
	 * 
	 * @return Type of card
	 * 
	 */
	public
    @NonNull
    CardInformation.PresentationMethod getCardType() {
		// All the card getters return null when no CardInformation has been set or parsed.
		return mCardDataResponseHolder.mCardInformation != null ? mCardDataResponseHolder.mCardInformation.getPresentationMethod() : null;
	}

	/**
	 * Returns the card holder name as defined by the data on the card.
	 * 
	 * @return String containing the cardholder name
	 * 
	 */
	public @Nullable
	String getCardHolderName() {
		return mCardDataResponseHolder.mCardInformation != null ? mCardDataResponseHolder.mCardInformation.getCardHolderName() : null;
	}

	/**
	 * Returns the card data from track 1
	 * 
	 * @return String containing the track1 information
	 * 
	 */
	public @Nullable
	String getCardTrack1() {
		return mCardDataResponseHolder.mCardInformation != null ? mCardDataResponseHolder.mCardInformation.getCardTrack1() : null;
	}

	/**
	 * Returns the card data from track 2
	 * 
	 * @return String containing the track2 data
	 * 
	 */
	public @Nullable
	String getCardTrack2() {
		return mCardDataResponseHolder.mCardInformation != null ? mCardDataResponseHolder.mCardInformation.getCardTrack2() : null;
	}

	/**
	 * Returns the card data from track 3
	 * 
	 * @return String containing the track3 data
	 * 
	 */
	public @Nullable
	String getCardTrack3() {
		return mCardDataResponseHolder.mCardInformation != null ? mCardDataResponseHolder.mCardInformation.getCardTrack3() : null;
	}

	/**
	 * Returns the card pan.
	 * 
	 * @return String containing the card number
	 * 
	 */
	public @Nullable
	String getCardPAN() {
		return mCardDataResponseHolder.mCardInformation != null ? mCardDataResponseHolder.mCardInformation.getCardPan() : null;
	}

	/**
	 * Returns the last four digits of the PAN.
	 * 
	 * @return String containing the last four digits of the PAN
	 * 
	 */
	public @Nullable
	String getPanLast4() {
		return mCardDataResponseHolder.mCardInformation != null ? mCardDataResponseHolder.mCardInformation.getPanLast4() : null;
	}

	/**
	 * Returns the expiration date of the card that was read.
	 * 
	 * @return String containing the expiry
	 * 
	 */
	public @Nullable
	String getCardExpiry() {
		return mCardDataResponseHolder.mCardInformation != null ? mCardDataResponseHolder.mCardInformation.getCardExpiry() : null;
	}

	/**
	 * Returns the card reference handle, which can be used to refer to the same card.
	 *  
	 * @return String containing the PAN handle
	 * 
	 */
	public @Nullable
	String getPANHandle() {
		return mCardDataResponseHolder.mCardInformation != null ? mCardDataResponseHolder.mCardInformation.getPanHandle() : null;
	}
	
	/**
	 * Returns the status of a card that was read.
	 * 
	 * @return the card status
	 * 
	 */
	public @NonNull String getCardStatus() {
		return mCardDataResponseHolder.mCardInformation != null ? mCardDataResponseHolder.mCardInformation.getCardStatus() : null;
	}

	/**
	 * Returns the CardInformation for the message
	 *
	 * @return CardInformation for this response
	 */
	public
    @Nullable
    CardInformation getCardInformation() {
		return mCardDataResponseHolder.mCardInformation;
	}

	/** Sets the CardInformation returned by getCardInformation */
	public void setCardInformation(CardInformation cardInformation) {
		mCardDataResponseHolder.mCardInformation = cardInformation;
	}

	@Override
	protected void populateMessageFromJson(@NonNull JSONObject jsonObject) {
		super.populateMessageFromJson(jsonObject);
		// super has already narrowed the JSON object to the API payload, so the holder reads only
		// the payload.
		mCardDataResponseHolder = CardDataResponseHolder.buildFromCpJson(getJsonObject(), CardDataResponseHolder.class, mCardDataResponseHolder);
	}

	@Override
	protected String getAsJsonString() {
		setJsonObject(mCardDataResponseHolder.buildToCpJson());
		return super.getAsJsonString();
	}

	@Override
	public String getName() {
		return NAME;
	}

	/**
	 * The CardDataResponseHolder for this response
	 */
	public static class CardDataResponseHolder extends CPBaseParcel implements ICpToJson {
		private APIResult mResult;
		private String mErrorDescription;
		private CardInformation mCardInformation;

		@Override
		protected <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(@NonNull JSONObject jsonObject, @Nullable CPEntityType entity) {
			CardDataResponseHolder currentInstance = entity != null ? (CardDataResponseHolder) entity : this;

			String result = jsonObject.optString("Result", null);
			if (result != null) {
				currentInstance.mResult = APIResult.parseString(result);
			}

			String errorDescription = jsonObject.optString("Error_Description", null);
			// The error description is taken only when a "Result" key is present. Otherwise both
			// fields keep their earlier values.
			if (result != null) {
				currentInstance.mErrorDescription = errorDescription;
			}

			// Card details are read from the same flat payload object as Result and
			// Error_Description, not from a nested key.
			currentInstance.mCardInformation = CardInformation.buildFromCpJson(jsonObject, CardInformation.class, currentInstance.mCardInformation);

			return (CPEntityType) currentInstance;
		}

		@Override
		public @NonNull
		JSONObject buildToCpJson() {
			JSONObject jsonObject = new JSONObject();

			try {
				// putOpt omits null fields, so an unset result or description does not appear in
				// the output.
				jsonObject.putOpt("Result", mResult);
				jsonObject.putOpt("Error_Description", mErrorDescription);

				if (mCardInformation != null) {
					// CardInformation writes its keys into the same object, next to Result and
					// Error_Description, which matches how it is parsed.
					mCardInformation.writeToJson(jsonObject);
				}


			} catch (JSONException e) {
				Log.w(TAG, "SDK Unable to put value into this object. ", e);
			}

			return jsonObject;
		}
	}
}
