/*
 * A deprecated holder of nine public text output settings, all strings, that moves through an
 * Android parcel. The parcel constructor and writeToParcel handle the fields in the same fixed
 * order, Text through Alignment.
 */
package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Deprecated Do not use.
 */
@Deprecated
public class OutputText implements Parcelable
{

	public String Text = "";
	public String CharacterSet = "";
	public String Font = "";
	/**
	 * Row, column, color and size values are stored as strings, not numbers.
	 */
	public String StartRow = "";
	public String StartColumn = "";
	public String Color = "";
	public String CharacterWidth = "";
	public String CharacterHeight = "";
	public String Alignment = "";

	/**
	 * Constructor.
	 */
	public OutputText()
	{

		// Every field defaults to an empty string, so a fresh object writes nine empty strings to
		// a parcel.
		this.Text = "";
		this.CharacterSet = "";
		this.Font = "";
		this.StartRow = "";
		this.StartColumn = "";
		this.Color = "";
		this.CharacterWidth = "";
		this.CharacterHeight = "";
		this.Alignment = "";

	}

	/**
	 * Constructor.
	 *
	 * @param in
	 *            the api input parcel
	 */
	public OutputText(Parcel in)
	{

		// Must read in exactly the order writeToParcel writes; reordering either side shifts every
		// following field.
		this.Text = in.readString();
		this.CharacterSet = in.readString();
		this.Font = in.readString();
		this.StartRow = in.readString();
		this.StartColumn = in.readString();
		this.Color = in.readString();
		this.CharacterWidth = in.readString();
		this.CharacterHeight = in.readString();
		this.Alignment = in.readString();

	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{

		out.writeString(Text);
		out.writeString(CharacterSet);
		out.writeString(Font);
		out.writeString(StartRow);
		out.writeString(StartColumn);
		out.writeString(Color);
		out.writeString(CharacterWidth);
		out.writeString(CharacterHeight);
		out.writeString(Alignment);

	}

	@Override
	public int describeContents()
	{

		return 0;
	}

	/** parcelable creator. */
	public static final Parcelable.Creator<OutputText> CREATOR = new Parcelable.Creator<OutputText>()
	{
		@Override
		public OutputText createFromParcel(Parcel in)
		{

			// The creator delegates straight to the parcel constructor.
			return new OutputText(in);
		}

		@Override
		public OutputText[] newArray(int size)
		{

			return new OutputText[size];
		}
	};

}
