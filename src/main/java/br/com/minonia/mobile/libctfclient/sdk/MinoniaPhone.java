/*
 * Parcelable phone number kept as ddd and number, plus an optional operator. Fields are written
 * and read in the order ddd, number, operator. The two-argument constructor leaves operator null,
 * and it parcels and restores as null.
 */
package br.com.minonia.mobile.libctfclient.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Class MinoniaPhone.
 */
public class MinoniaPhone implements Parcelable {

    public static final  Parcelable.Creator<MinoniaPhone> CREATOR = new Parcelable.Creator<MinoniaPhone>() {
        @Override
        public MinoniaPhone createFromParcel(Parcel source) {
            return new MinoniaPhone(source);
        }

        @Override
        public MinoniaPhone[] newArray(int size) {
            return new MinoniaPhone[size];
        }
    };

    /**
     * The ddd.
     */
    private String ddd;
    /**
     * The number.
     */
    private String number;
    /**
     * Neither public constructor sets it; only setOperator and the Parcel constructor assign it.
     */
    private String operator;

    /**
     * Instantiates a new minonia phone.
     */
    public MinoniaPhone() {

    }

    /**
     * Instantiates a new minonia phone.
     *
     * @param ddd    the ddd
     * @param number the number
     */
    public MinoniaPhone(String ddd, String number) {
        this.ddd = ddd;
        this.number = number;
    }

    /**
     * Must read in exactly the order writeToParcel writes: ddd, number, operator.
     */
    protected MinoniaPhone(Parcel in) {
        this.ddd = in.readString();
        this.number = in.readString();
        this.operator = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gets the ddd.
     *
     * @return the ddd
     */
    public String getDdd() {
        return ddd;
    }

    /**
     * Gets the number.
     *
     * @return the number
     */
    public String getNumber() {
        return number;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * Sets the ddd.
     *
     * @param ddd the new ddd
     */
    public void setDdd(String ddd) {
        this.ddd = ddd;
    }

    /**
     * Sets the number.
     *
     * @param number the new number
     */
    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ddd);
        dest.writeString(this.number);
        dest.writeString(this.operator);
    }
}
