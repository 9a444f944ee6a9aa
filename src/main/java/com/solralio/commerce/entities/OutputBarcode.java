/*
 * A deprecated pair of barcode type and value strings that can pass through an Android parcel,
 * written and read in that order.
 */
package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Deprecated Do not use.
 */
@Deprecated
public class OutputBarcode implements Parcelable
{

	public String BarcodeType = "";
	public String BarcodeValue = "";

	/**
	 * Constructor.
	 */
	public OutputBarcode()
	{

		// Both fields start as empty strings rather than null.
		this.BarcodeType = "";
		this.BarcodeValue = "";
	}

	/**
	 * Constructor.
	 *
	 * @param in
	 *            the api input parcel
	 */
	protected OutputBarcode(Parcel in)
	{

		// Reads in the order writeToParcel writes: type, then value.
		this.BarcodeType = in.readString();
		this.BarcodeValue = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{

		out.writeString(BarcodeType);
		out.writeString(BarcodeValue);
	}

	@Override
	public int describeContents()
	{

		return 0;
	}

	/** Parcelable creator */
	public static final Parcelable.Creator<OutputBarcode> CREATOR = new Parcelable.Creator<OutputBarcode>()
	{
		@Override
		public OutputBarcode createFromParcel(Parcel in)
		{

			return new OutputBarcode(in);
		}

		@Override
		public OutputBarcode[] newArray(int size)
		{

			return new OutputBarcode[size];
		}
	};

}
