/*
 * Holds the extra data of a stored value card (provider, card type, PIN, CVV2, barcode and EBT
 * benefit type) on top of CardInformation, and moves it through Android parcels and a JSON build
 * step. The parcel constructor and writeToParcel must keep the same field order after the
 * superclass data. The CREATOR chooses between a superclass-built instance and a fresh one.
 */
package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solralio.utilities.BaseParcel;
import com.solralio.utilities.CPBaseParcel;
import com.solralio.utilities.ConversionUtility;

import org.json.JSONObject;

/**
 * Class which holds data of stored value card.
 */
@SuppressWarnings("unused")
public class StoredValueCardInformation extends CardInformation {

	/**
	 * UNKNOWN and INVALID sit beside the two benefit kinds, and mEbtType stays null until it is
	 * set or read from a parcel that carries it.
	 */
	public enum EbtType {FOOD_BENEFITS, CASH_BENEFITS, UNKNOWN, INVALID}

	/**
	 * These are string values for mType, set through setType.
	 */
	public static final String PHONE_CARD_TYPE = "PHONE_CARD_TYPE";
	public static final String GIFT_CARD_TYPE = "GIFT_CARD_TYPE";
	public static final String EBT_CARD_TYPE  = "EBT_CARD_TYPE";
	public static final String OTHER_CARD_TYPE = "OTHER_CARD_TYPE";


	@Nullable private String mProvider;
	private String mType;
	private String mPinCode;
	private String mCvv2;
	private String mBarcode;
	private EbtType mEbtType;


	@Nullable
	public String getProvider() {
		return mProvider;
	}

	public void setProvider(String provider) {
		mProvider = provider;
	}

	@NonNull
	public String getType() {
		return mType;
	}

	public void setType(@NonNull String type) {
		mType = type;
	}

	public void setPinCode(String pinCode) {
		mPinCode = pinCode;
	}

	public String getPinCode() {
		return mPinCode;
	}

	public void setCvv2(String cvv2) {
		mCvv2 = cvv2;
	}

	public String getCvv2() {
		return mCvv2;
	}

	public void setBarcode(String barcode) {
		mBarcode = barcode;
	}

	public String getBarcode() {
		return mBarcode;
	}

	public EbtType getEbtType() {
		return mEbtType;
	}

	public void setEbtType(EbtType EbtType) {
		mEbtType = EbtType;
	}

	/**
	 * Creates StoredValueCardInformation.
	 */
	public StoredValueCardInformation() {
		// A new card starts as non-PCI and of OTHER_CARD_TYPE, so getType has a value before
		// setType is called.
		setCardStatus(NON_PCI_CARD_STATUS);
		mType = OTHER_CARD_TYPE;
	}

	/**
	 * Creates StoredValueCardInformation using a Parcel object.
	 *
	 * @param in Updated parcel that should contain StoredValueCardInformation data
	 * @param recommendedVersion the recommended version of the parcel type.
	 *
	 */
	public StoredValueCardInformation(Parcel in, int recommendedVersion) {
		super(in, recommendedVersion);
		// The first value after the superclass data is read and dropped, not stored; writeToParcel
		// puts the available balance in that position.
		in.readString();
		mProvider = in.readString();
		mType = in.readString();
		mPinCode = in.readString();
		mCvv2 = in.readString();
		mBarcode = in.readString();

		// The EBT type is read only when bytes remain, so a parcel that ends after the barcode
		// leaves mEbtType null.
		if (in.dataAvail()>0) {
			mEbtType = ConversionUtility.readEnumFromParcel(in, EbtType.class);
		}
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The write order must mirror the parcel constructor: superclass data, balance, provider,
		// type, PIN, CVV2, barcode, then EBT type.
		super.writeToParcel(parcel, flags);
		ConversionUtility.writeBigDecimalToParcel(getAvailableBalance(), parcel);
		parcel.writeString(mProvider);
		parcel.writeString(mType);
		parcel.writeString(mPinCode);
		parcel.writeString(mCvv2);
		parcel.writeString(mBarcode);
		ConversionUtility.writeEnumToParcel(parcel, mEbtType);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(@NonNull JSONObject json, @Nullable CPEntityType entity) {
		// With no entity given, this instance is the one the superclass fills from the JSON, and
		// the result is cast back to the caller's type.
		return (CPEntityType) super.buildFromCpJson(json, (entity == null)? this : (StoredValueCardInformation) entity);
	}

	public static final Parcelable.Creator<StoredValueCardInformation> CREATOR = new ParcelCreator<StoredValueCardInformation>()
	{
		@Override
		public StoredValueCardInformation createFromParcel(Parcel in)
		{
			// The superclass creator is tried first; when it gives null or another class, a new
			// instance is read from the same parcel at the recommended version.
			BaseParcel castedParcel = super.createFromParcel(in);
			if ((castedParcel == null) || !StoredValueCardInformation.class.isInstance(castedParcel)) {
				return new StoredValueCardInformation(in, getRecommendedParcelVersion());
			}
			return (StoredValueCardInformation) castedParcel;
		}

		@Override
		public StoredValueCardInformation[] newArray(int size)
		{
			return new StoredValueCardInformation[size];
		}
	};

}
