/*
 * Offer models a discount or coupon line in a basket, extending BasketItem with offer fields that
 * travel two ways: through Android parcels and through a JSON map with keys such as Offer_Id. The
 * parcel constructor and writeToParcel read and write the same fields in the same fixed order
 * after the base fields. The description slot is present in the parcel only for versions below 6.
 * buildToCpJson and buildFromCpJson convert to and from JSON, translating the stored integer type
 * through the nested OfferType enum, which maps ids to constant names.
 */
package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solralio.utilities.BaseParcel;
import com.solralio.utilities.CPBaseParcel;
import com.solralio.utilities.ConversionUtility;
import com.solralio.utilities.Log;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class Offer extends BasketItem implements Parcelable, ICpToJson
{
	private static final String TAG = BasketItem.class.getSimpleName();
	
	private String mOfferId;
	/**
	 * Holds an OfferType id (0 to 5 for the known types); any other int is kept as is but exports
	 * as a null Offer_Type.
	 */
	private int mOfferType;
	/**
	 * Parceled as int 1 or 0; the parcel constructor treats only 1 as true.
	 */
	private boolean mOfferRefundable;
	private boolean mOfferCombinable;
	private BigDecimal mOfferPercentDiscount;
	private BigDecimal mOfferDiscount;
	private String mProgramId;
	private String mMerchantOfferCode;
	private String mProductCode;
	private String mAssociatedProductCode;
	private String mSpecialProductCode;
	private String mQrCode;
	private String mReferenceBasketLineItemId;

	public Offer()
	{
	}

	public String getOfferId()
	{
		return mOfferId;
	}

	public void setOfferId(String offerId)
	{
		mOfferId = offerId;
	}

	public int getOfferType()
	{
		return mOfferType;
	}

	public void setOfferType(int offerType)
	{
		mOfferType = offerType;
	}

	/**
	 * @deprecated use {@link BasketItem#getDescription()} instead
	 * @return the "Description"
	 */
	@Deprecated
	public String getOfferDescription()
	{
		// The description lives in BasketItem, so this and getDescription read the same value.
		return super.getDescription();
	}

	@Deprecated
	public void setOfferDescription(String offerDescription)
	{
		super.setDescription(offerDescription);
	}

	public boolean getOfferRefundable()
	{
		return mOfferRefundable;
	}

	public void setOfferRefundable(boolean offerRefundable)
	{
		mOfferRefundable = offerRefundable;
	}

	public boolean getOfferCombinable()
	{
		return mOfferCombinable;
	}

	public void setOfferCombinable(boolean offerCombinable)
	{
		mOfferCombinable = offerCombinable;
	}

	public BigDecimal getOfferPercentDiscount()
	{
		return mOfferPercentDiscount;
	}

	public void setOfferPercentDiscount(BigDecimal mOfferPercentDiscount)
	{
		this.mOfferPercentDiscount = mOfferPercentDiscount;
	}

	public BigDecimal getOfferDiscount()
	{
		return mOfferDiscount;
	}

	public void setOfferDiscount(BigDecimal mOfferDiscount)
	{
		this.mOfferDiscount = mOfferDiscount;
	}

	public String getProgramId()
	{
		return mProgramId;
	}

	public void setProgramId(String mProgramId)
	{
		this.mProgramId = mProgramId;
	}

	public String getMerchantOfferCode()
	{
		return mMerchantOfferCode;
	}

	public void setMerchantOfferCode(String mMerchantOfferCode)
	{
		this.mMerchantOfferCode = mMerchantOfferCode;
	}

	public String getProductCode()
	{
		return mProductCode;
	}

	public void setProductCode(String mProductCode)
	{
		this.mProductCode = mProductCode;
	}

	public String getAssociatedProductCode()
	{
		return mAssociatedProductCode;
	}

	public void setAssociatedProductCode(String mAssociatedProductCode)
	{
		this.mAssociatedProductCode = mAssociatedProductCode;
	}

	public String getSpecialProductCode()
	{
		return mSpecialProductCode;
	}

	public void setSpecialProductCode(String mSpecialProductCode)
	{
		this.mSpecialProductCode = mSpecialProductCode;
	}

	public String getQrCode()
	{
		return mQrCode;
	}

	public void setQrCode(String mQrCode)
	{
		this.mQrCode = mQrCode;
	}

	public String getReferenceBasketLineItemId()
	{
		return mReferenceBasketLineItemId;
	}

	public void setReferenceBasketLineItemId(String reference_basket_line_item_id)
	{
		mReferenceBasketLineItemId = reference_basket_line_item_id;
	}

	/**
	 * Reads fields after the base class has consumed its own, in exactly the order writeToParcel
	 * emits them; any mismatch shifts every later read. parcel_version decides whether the old
	 * description slot is present.
	 */
	public Offer(Parcel in, int parcel_version)
	{
		super(in, parcel_version);

		setOfferId(in.readString());
		setOfferType(in.readInt());
		// Versions 0 to 5 carried the description here, between the type and the refundable flag;
		// from version 6 on this slot is not read at all.
		if (parcel_version < 6)
		{
			setDescription(in.readString());
		}
		// Any int other than 1 reads as false.
		setOfferRefundable(in.readInt() == 1);
		setOfferCombinable(in.readInt() == 1);
		// Decimals go through the same ConversionUtility helper pair that writeToParcel uses, so
		// the encoding stays symmetric.
		setOfferPercentDiscount(ConversionUtility.readBigDecimalFromParcel(in));
		setOfferDiscount(ConversionUtility.readBigDecimalFromParcel(in));
		setProgramId(in.readString());
		setMerchantOfferCode(in.readString());
		setProductCode(in.readString());
		setAssociatedProductCode(in.readString());
		setSpecialProductCode(in.readString());
		setQrCode(in.readString());
		setReferenceBasketLineItemId(in.readString());
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// -- Please keep the order of the fields --//
		super.writeToParcel(out, flags);
		out.writeString(getOfferId());
		out.writeInt(getOfferType());
		// Uses this object's parcel version for the description slot, matching the check in the
		// constructor: at version 5 the string is written, at version 6 it is not.
		if (getParcelVersion() < 6)
		{
			out.writeString(getDescription());
		}
		out.writeInt(getOfferRefundable() ? 1 : 0);
		out.writeInt(getOfferCombinable() ? 1 : 0);
		ConversionUtility.writeBigDecimalToParcel(getOfferPercentDiscount(), out);
		ConversionUtility.writeBigDecimalToParcel(getOfferDiscount(), out);
		out.writeString(getProgramId());
		out.writeString(getMerchantOfferCode());
		out.writeString(getProductCode());
		out.writeString(getAssociatedProductCode());
		out.writeString(getSpecialProductCode());
		out.writeString(getQrCode());
		out.writeString(getReferenceBasketLineItemId());
	}

	public static final Creator<Offer> CREATOR = new ParcelCreator<Offer>()
	{
		@Override
		public Offer createFromParcel(Parcel source) {
			// The base creator may already yield an object; an Offer is returned as is, and
			// anything else, including null, falls back to reading an Offer at the recommended
			// parcel version.
			final BaseParcel typeObject = super.createFromParcel(source);
			return (typeObject != null && Offer.class.isInstance(typeObject))
					? (Offer) typeObject
					: new Offer(source, getRecommendedParcelVersion());
		}

		@Override
		public Offer[] newArray(int size)
		{
			return new Offer[size];
		}
	};

	@Override
	@NonNull
	public JSONObject buildToCpJson()
	{
		// Exports the id, program, type name, description, both flags, percent discount, merchant
		// code, product code and special code.
		JSONObject json = new JSONObject();
		try
		{
			json.put("Offer_Id", getOfferId());
			json.put("Program_Id", getProgramId());
			// Example: an mOfferType of 4 becomes "LOYALTY_CARD"; an id such as 9 has no match, so
			// null is put instead.
			final OfferType offerType = OfferType.findById(getOfferType());
			json.put("Offer_Type", offerType != null ? offerType.name() : null);
			json.put("Offer_Description", getDescription());
			json.put("Offer_Refundable", getOfferRefundable());
			json.put("Offer_Combinable", getOfferCombinable());
			json.put("Offer_Percent_Discount", getOfferPercentDiscount());
			json.put("Merchant_Offer_Code", getMerchantOfferCode());
			json.put("Product_Code", getProductCode());
			json.put("Special_Product_Code", getSpecialProductCode());
		}
		catch (JSONException e)
		{
			// A failed put is only logged; the partly filled object is still returned.
			Log.w(TAG, "SDK Unable to put value into this object. " + e.getMessage());
		}
		return json;
	}

	@Override
	protected <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(@NonNull JSONObject jsonObject,
	                                                                           @Nullable CPEntityType objectTypeInstance)
	{
		// Fills objectTypeInstance when given, otherwise this object, with the base fields first;
		// the cast requires the given instance to be an Offer.
		Offer offerFromJson = super.buildFromCpJson(jsonObject, objectTypeInstance != null ? (Offer) objectTypeInstance
				: this);
		// String keys are applied only when present, so absent keys leave earlier values
		// untouched.
		final String offerId = jsonObject.optString("Offer_Id", null);
		if (offerId != null)
		{
			offerFromJson.setOfferId(offerId);
		}
		final String programId = jsonObject.optString("Program_Id", null);
		if (programId != null)
		{
			offerFromJson.setProgramId(programId);
		}
		String offerType = jsonObject.optString("Offer_Type", null);
		if (offerType != null)
		{
			// The name match is exact and case-sensitive: "PRODUCT_DISCOUNT" sets type 3, while
			// "product_discount" leaves the type unchanged.
			final OfferType offerType1 = OfferType.findByName(offerType);
			if (offerType1 != null)
			{
				offerFromJson.setOfferType(offerType1.getId());
			}
		}

		final String description = jsonObject.optString("Offer_Description", null);
		if (description != null)
		{
			offerFromJson.setDescription(description);
		}
		// Unlike the string keys, both flags are always set, so a missing key resets them to
		// false.
		boolean defaultValue = false;
		boolean offerRefundable = jsonObject.optBoolean("Offer_Refundable", defaultValue);
		offerFromJson.setOfferRefundable(offerRefundable);
		boolean offerCombinable = jsonObject.optBoolean("Offer_Combinable", defaultValue);
		offerFromJson.setOfferCombinable(offerCombinable);

		final String percentDiscount = jsonObject.optString("Offer_Percent_Discount", null);
		if (percentDiscount != null)
		{
			// The percent arrives as text and is turned into a BigDecimal by
			// ConversionUtility.parseAmount.
			offerFromJson.setOfferPercentDiscount(ConversionUtility.parseAmount(percentDiscount));
		}
		final String merchantOfferCode = jsonObject.optString("Merchant_Offer_Code", null);
		if (merchantOfferCode != null)
		{
			offerFromJson.setMerchantOfferCode(merchantOfferCode);
		}
		final String productCode = jsonObject.optString("Product_Code", null);
		if (productCode != null)
		{
			offerFromJson.setProductCode(productCode);
		}
		//noinspection unchecked
		return (CPEntityType) offerFromJson;
	}

	/**
	 * Entity-specific update
	 * 
	 * @param offer
	 *            from which to update this entity
	 */
	void update(Offer offer)
	{
		// no update fields for this specific subclass
	}

	/**
	 * Offer stores and parcels the ids; the JSON carries the names.
	 */
	public enum OfferType
	{
		MERCHANT_COUPON(0),
		MANUFACTURER_COUPON(1),
		OTHER_COUPON(2),
		PRODUCT_DISCOUNT(3),
		LOYALTY_CARD(4),
		TRANSACTION_DISCOUNT(5);
		private final int mId;

		OfferType(int id)
		{
			mId = id;
		}

		public int getId()
		{
			return mId;
		}

		@Nullable
		public static OfferType findById(int id)
		{
			// Linear scan over the six constants; returns null when no id matches.
			for (OfferType value : values())
			{
				if (value.getId() == id)
				{
					return value;
				}
			}
			return null;
		}

		@Nullable
		public static OfferType findByName(String name)
		{
			// Null input or an unknown name yields null.
			if (name != null)
			{
				for (OfferType value : values())
				{
					if (value.name().equals(name))
					{
						return value;
					}
				}
			}
			return null;
		}
	}
}
