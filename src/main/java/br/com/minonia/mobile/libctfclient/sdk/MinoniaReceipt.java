/*
 * Parcelable pair of receipts, customer and store, each held as an array of lines. The arrays are
 * written and read customer first, then store, but the public two-argument constructor takes the
 * store receipt first, so the argument order differs from the field order.
 */
package br.com.minonia.mobile.libctfclient.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Class MinoniaReceipt.
 */
public class MinoniaReceipt implements Parcelable {

    public static final Parcelable.Creator<MinoniaReceipt> CREATOR = new Parcelable.Creator<MinoniaReceipt>() {
        @Override
        public MinoniaReceipt createFromParcel(Parcel source) {
            return new MinoniaReceipt(source);
        }

        @Override
        public MinoniaReceipt[] newArray(int size) {
            return new MinoniaReceipt[size];
        }
    };
    private String[] customerSalesReceipt;
    private String[] storeSalesReceipt;
    public MinoniaReceipt() {
    }
    /**
     * createStringArray returns null for an array written as null, so an instance from the empty
     * constructor round-trips with both fields null.
     */
    protected MinoniaReceipt(Parcel in) {
        this.customerSalesReceipt = in.createStringArray();
        this.storeSalesReceipt = in.createStringArray();
    }
    
    /**
     * Instantiates a new minonia receipt.
     *
     * @param storeSalesReceipt    the store sales receipt
     * @param customerSalesReceipt the customer sales receipt
     */
    public MinoniaReceipt(String[] storeSalesReceipt, String[] customerSalesReceipt) {
        // The arrays are kept by reference and the getters return them the same way, so later
        // changes to them by a caller show up in this receipt.
        this.customerSalesReceipt = customerSalesReceipt;
        this.storeSalesReceipt = storeSalesReceipt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String[] getCustomerSalesReceipt() {
        return customerSalesReceipt;
    }

    public String[] getStoreSalesReceipt() {
        return storeSalesReceipt;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(this.customerSalesReceipt);
        dest.writeStringArray(this.storeSalesReceipt);
    }
}
