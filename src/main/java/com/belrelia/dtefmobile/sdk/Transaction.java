/*
 * Carries a transaction type and a string-to-string parameter map, and can move between Android
 * components as a Parcelable. writeToParcel writes the type's ordinal (-1 for null), the map size,
 * then each key followed by its value. The Parcel constructor reads them back in that same order,
 * so the two must change together. Lookups by ParameterType use key.getValue() as the map key.
 */
package com.belrelia.dtefmobile.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrelia.dtefmobile.model.ParameterType;
import com.belrelia.dtefmobile.model.TransactionType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Transaction with a type and parameters.
 *
 * @see TransactionType
 * @see ParameterType
 */
public final class Transaction implements Serializable, Parcelable {
    private TransactionType transactionType;
    private Map<String, String> parameters;

    Transaction(TransactionType type, Map<String, String> parameters) {
        this.transactionType = type;
        // The given map is stored by reference, and getParameters returns that same map, so
        // changes made through either are seen by this object.
        this.parameters = parameters;
    }

    /**
     * Get the transaction type.
     */
    public TransactionType getType() {
        return transactionType;
    }

    /**
     * Get a parameter by key.
     */
    public String getParameter(ParameterType key) {
        return parameters.get(key.getValue());
    }

    /**
     * Get a parameter by key.
     */
    public String getParameter(String key) {
        return parameters.get(key);
    }

    /**
     * Get parameters map.
     */
    Map<String, String> getParameters() {
        return parameters;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the enum ordinal is written, so the writing and the reading side must declare
        // TransactionType constants in the same order.
        dest.writeInt(this.transactionType == null ? -1 : this.transactionType.ordinal());
        // parameters must not be null here, or size() throws NullPointerException.
        dest.writeInt(this.parameters.size());
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            dest.writeString(parameter.getKey());
            dest.writeString(parameter.getValue());
        }
    }

    protected Transaction(Parcel in) {
        int tmpTransactionType = in.readInt();
        this.transactionType = tmpTransactionType == -1 ? null : TransactionType.values()[tmpTransactionType];
        int parametersSize = in.readInt();
        // The map is always rebuilt as a HashMap, whatever map type was written, so iteration
        // order can differ from the sender's.
        this.parameters = new HashMap<>(parametersSize);
        for (int i = 0; i < parametersSize; i++) {
            // Java evaluates arguments left to right, so the key is read before the value,
            // matching the write order.
            this.parameters.put(in.readString(), in.readString());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable machinery finds this field by name to rebuild instances and arrays.
     */
    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel source) {
            return new Transaction(source);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };
}
