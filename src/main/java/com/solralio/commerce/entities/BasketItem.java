/*
 * Gives every basket line a shared identity and set of fields, with the parcel, JSON and merge
 * handling that the subclasses build on. The basket item id is the key: a new item gets a random
 * UUID, merge acts only on matching ids, and compareTo sorts by it. Parcel reading and writing
 * cover the base fields only for a non-negative parcel version, and in the same order on both
 * sides. The attached AmountTotals is never parceled, written to JSON or merged.
 */
package com.solralio.commerce.entities;

import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solralio.utilities.CPBaseParcel;
import com.solralio.utilities.ConversionUtility;
import com.solralio.utilities.Log;

import java.math.BigDecimal;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every line of a basket (merchandise, modifier, offer, donation): its id in the basket,
 * its place, texts, codes and amounts. Items with the same basket item id are one item and merge.
 */
public abstract class BasketItem extends CPBaseParcel implements ICpToJson, Comparable<BasketItem> {
    private static final String TAG = BasketItem.class.getSimpleName();

    private String mBasketItemId;
    private int mSequence;
    private String mName;
    private String mDescription;
    private String mDisplayLine;
    private String mSku;
    private String mUpc;
    private BigDecimal mAmount;
    private BigDecimal mTax;
    private boolean mRemoved;
    private AmountTotals mAmountTotals;

    /**
     * A new item gets a new basket item id.
     */
    public BasketItem() {
        mBasketItemId = UUID.randomUUID().toString();
    }

    /**
     * A negative version is the legacy layout: the subclass reads the base fields itself.
     */
    public BasketItem(Parcel in, int parcelVersion) {
        super(in, parcelVersion);
        // This test must match the one in writeToParcel. Otherwise the base fields are read from
        // data that never held them.
        if (parcelVersion >= 0) {
            mBasketItemId = in.readString();
            mSequence = in.readInt();
            mName = in.readString();
            mDescription = in.readString();
            mDisplayLine = in.readString();
            mSku = in.readString();
            mUpc = in.readString();
            mAmount = ConversionUtility.readBigDecimalFromParcel(in);
            mTax = ConversionUtility.readBigDecimalFromParcel(in);
            // The subclass's own fields follow these, so the number and order of reads here fix
            // where they start.
            mRemoved = ConversionUtility.readBoolFromParcel(in);
        } else {
            // Legacy data carries no id here, so the item gets a fresh UUID just as a new one
            // would.
            mBasketItemId = UUID.randomUUID().toString();
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // This mirrors the constructor's version test: for a negative version, only the base
        // class's data is written.
        if (getParcelVersion() >= 0) {
            out.writeString(mBasketItemId);
            out.writeInt(mSequence);
            out.writeString(mName);
            out.writeString(mDescription);
            out.writeString(mDisplayLine);
            out.writeString(mSku);
            out.writeString(mUpc);
            ConversionUtility.writeBigDecimalToParcel(mAmount, out);
            ConversionUtility.writeBigDecimalToParcel(mTax, out);
            ConversionUtility.writeBoolToParcel(mRemoved, out);
        }
    }

    public String getBasketItemId() {
        return mBasketItemId;
    }

    public int getSequence() {
        return mSequence;
    }

    public void setSequence(int sequence) {
        mSequence = sequence;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getDisplayLine() {
        return mDisplayLine;
    }

    public void setDisplayLine(String displayLine) {
        mDisplayLine = displayLine;
    }

    public String getSku() {
        return mSku;
    }

    public void setSku(String sku) {
        mSku = sku;
    }

    public String getUpc() {
        return mUpc;
    }

    public void setUpc(String upc) {
        mUpc = upc;
    }

    public BigDecimal getAmount() {
        return mAmount;
    }

    public void setAmount(BigDecimal amount) {
        mAmount = amount;
    }

    public BigDecimal getTax() {
        return mTax;
    }

    public void setTax(BigDecimal tax) {
        mTax = tax;
    }

    public boolean getRemoved() {
        return mRemoved;
    }

    public void setRemoved(boolean removed) {
        mRemoved = removed;
    }

    public AmountTotals getAmountTotals() {
        return mAmountTotals;
    }

    /**
     * The totals are stored by reference, so later changes to the passed object show through.
     */
    public void setAmountTotals(AmountTotals amountTotals) {
        mAmountTotals = amountTotals;
    }

    /**
     * Takes the fields of the same item (same basket item id): all of them when syncing, else
     * only those this item has not set.
     */
    public void merge(BasketItem source, boolean isSync) {
        // Items with different ids are left untouched, with no error.
        if (getBasketItemId().equals(source.getBasketItemId())) {
            // Example: this item has Name null and Amount 5, and the source has Name Tea and
            // Amount 7. Without sync the result is Tea and 5; with sync it is Tea and 7. Syncing
            // also copies nulls from the source over values already set.
            if (isSync || mName == null) mName = source.mName;
            if (isSync || mDescription == null) mDescription = source.mDescription;
            if (isSync || mDisplayLine == null) mDisplayLine = source.mDisplayLine;
            if (isSync || mSku == null) mSku = source.mSku;
            if (isSync || mUpc == null) mUpc = source.mUpc;
            if (isSync || mAmount == null) mAmount = source.mAmount;
            if (isSync || mTax == null) mTax = source.mTax;
            // The sequence and the removed flag have no unset value, so they change only on sync.
            if (isSync) {
                mSequence = source.mSequence;
                mRemoved = source.mRemoved;
            }
        }
    }

    /**
     * Orders items by basket item id.
     */
    @Override
    public int compareTo(@NonNull BasketItem other) {
        // New items get random UUIDs, so this order is stable but unrelated to mSequence or to
        // insertion order.
        return getBasketItemId().compareTo(other.getBasketItemId());
    }

    @Override
    public String toString() {
        // Unset fields print as null.
        return getBasketItemId() + ", " + getName() + ", " + getAmount();
    }

    @Override
    protected <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(
            @NonNull JSONObject source, @Nullable CPEntityType entity) {
        BasketItem item = (entity != null) ? (BasketItem) entity : this;
        // A missing key leaves the field unchanged.
        String s = source.optString("Basket_Item_Id", null);
        // An id read from JSON replaces the generated UUID, so a service reply can then merge with
        // the local copy.
        if (s != null) item.mBasketItemId = s;
        // Sequence and Removed are primitives, so presence is tested with has(). optInt gives 0
        // for a value that is not a number.
        if (source.has("Sequence")) item.mSequence = source.optInt("Sequence");
        s = source.optString("Name", null);
        if (s != null) item.mName = s;
        s = source.optString("Description", null);
        if (s != null) item.mDescription = s;
        s = source.optString("Display_Line", null);
        if (s != null) item.mDisplayLine = s;
        s = source.optString("SKU", null);
        if (s != null) item.mSku = s;
        s = source.optString("UPC", null);
        if (s != null) item.mUpc = s;
        s = source.optString("Amount", null);
        if (s != null) item.mAmount = ConversionUtility.parseAmount(s);
        s = source.optString("Tax", null);
        if (s != null) item.mTax = ConversionUtility.parseAmount(s);
        if (source.has("Removed")) item.mRemoved = source.optBoolean("Removed");
        return (CPEntityType) item;
    }

    @NonNull
    @Override
    public JSONObject buildToCpJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("Basket_Item_Id", mBasketItemId);
            // Sequence and Removed are always written, 0 and false included. The other keys are
            // left out whenever their value is null.
            json.put("Sequence", mSequence);
            json.putOpt("Name", mName);
            json.putOpt("Description", mDescription);
            json.putOpt("Display_Line", mDisplayLine);
            json.putOpt("SKU", mSku);
            json.putOpt("UPC", mUpc);
            json.putOpt("Amount", ConversionUtility.convertToString(mAmount));
            json.putOpt("Tax", ConversionUtility.convertToString(mTax));
            json.put("Removed", mRemoved);
        } catch (JSONException e) {
            Log.w(TAG, "SDK Unable to put value into this object. " + e.getMessage());
        }
        return json;
    }
}
