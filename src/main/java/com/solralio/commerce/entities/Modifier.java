/*
 * Represents a modifier attached to a merchandise line, with its own optional quantity and unit of
 * measurement plus the basket item id of the item it belongs to. Merchandise.attachModifier and
 * removeModifier set and clear that id, and Merchandise.merge calls merge here for modifiers that
 * compare equal. Parcel layouts up to version 3 store quantity as an int, with a sentinel value
 * for null; later layouts store a decimal followed by the unit of measurement.
 */
package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solralio.utilities.BaseParcel;
import com.solralio.utilities.CPBaseParcel;
import com.solralio.utilities.ConversionUtility;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * Merchandise Modifier implementation.<BR>
 * <P>
 */
@SuppressWarnings("unused")
public class Modifier extends BasketItem {

    //indicates attached to {@link Merchandise Merchandise}
    private String mAttachedToBasketItemId;

    /**
     * Optional quantity where null means unset; merge without sync fills it only while it is null.
     */
    private BigDecimal mQuantity;

    private String mUnitOfMeasurement;

    // marks a null quantity in parcel versions up to 3
    private static final int DEFAULT_QUANTITY = Integer.MIN_VALUE;

    public String getAttachedToBasketItemId() {
        return mAttachedToBasketItemId;
    }

    public void setAttachedToBasketItemId(String attachedTo) {
        mAttachedToBasketItemId = attachedTo;
    }

    public BigDecimal getQuantity() {
        return mQuantity;
    }

    public void setQuantity(BigDecimal quantity) {
        mQuantity = quantity;
    }

    public String getUnitOfMeasurement() {
        return mUnitOfMeasurement;
    }

    public void setUnitOfMeasurement(String unitOfMeasurement) {
        mUnitOfMeasurement = unitOfMeasurement;
    }

    /**
     * Sets the quantity to null. Parcels at version 3 or lower write that as the sentinel, and
     * merge without sync treats it as missing.
     */
    public void removeQuantity() {
        mQuantity = null;
    }

    public Modifier() {
        super();
        mAttachedToBasketItemId = null;
    }

    @Override
    public void merge(BasketItem source, boolean isSync) {
        // The base merge runs for any source, before the id and type check; only the fields below
        // depend on that check.
        super.merge(source, isSync);
        if (this.getBasketItemId().equals(source.getBasketItemId()) && Modifier.class.isInstance(source)) {
            Modifier modifierSource = (Modifier)source;
            // With isSync the source wins even when its value is null; otherwise only null fields
            // are filled.
            if (isSync || (this.getQuantity() == null))
                this.setQuantity(modifierSource.getQuantity());
            if (isSync || (this.getAttachedToBasketItemId() == null))
                this.setAttachedToBasketItemId(modifierSource.getAttachedToBasketItemId());
            if (isSync || (this.getUnitOfMeasurement() == null))
                this.setUnitOfMeasurement(modifierSource.getUnitOfMeasurement());
        }
    }

    @Override
    public String toString() {
        // Quantity is printed in plain notation, or left empty when null, and an unattached
        // modifier prints null for its id. Merchandise.merge logs modifier lists through this.
        StringBuilder text = new StringBuilder(super.toString())
                .append(", ")
                .append(getQuantity() != null? getQuantity().toPlainString() : "")
                .append(", ")
                .append(getAttachedToBasketItemId());
        return text.toString();
    }

    //Parcelable
    @SuppressWarnings("WeakerAccess")
    public Modifier(Parcel in, int parcelVersion) {
        // The read order mirrors writeToParcel: attachment id first, then quantity in the layout
        // chosen by the version.
        super(in, parcelVersion);
        mAttachedToBasketItemId = null;
        mAttachedToBasketItemId = in.readString();
        if (getParcelVersion() <= 3) {
            int defaultQty = in.readInt();
            // The sentinel Integer.MIN_VALUE maps back to null; any other int becomes an exact
            // decimal, so 3 reads as 3.
            mQuantity = defaultQty != DEFAULT_QUANTITY ? new BigDecimal(defaultQty) : null;
        } else {
            mQuantity = ConversionUtility.readBigDecimalFromParcel(in);
            mUnitOfMeasurement = in.readString();
        }
    }

    public static final Parcelable.Creator<Modifier> CREATOR =
            new BaseParcel.ParcelCreator<Modifier>() {
                @Override
                public Modifier createFromParcel(Parcel in) {
                    BaseParcel modifierBaseParcel = super.createFromParcel(in);
                    if ((modifierBaseParcel == null) || !Modifier.class.isInstance(modifierBaseParcel)) {
                        return new Modifier(in, getRecommendedParcelVersion());
                    }
                    return (Modifier)modifierBaseParcel;
                }

                @Override
                public Modifier[] newArray(int size) {
                    return new Modifier[size];
                }
            };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(mAttachedToBasketItemId);
        if (getParcelVersion() <= 3) {
            // Up to version 3 the quantity is truncated to an int, so 1.5 is written as 1, and
            // null becomes the sentinel. A real quantity equal to Integer.MIN_VALUE would
            // therefore read back as null.
            out.writeInt(mQuantity != null ? mQuantity.intValue() : DEFAULT_QUANTITY);
        } else {
            ConversionUtility.writeBigDecimalToParcel(mQuantity, out);
            out.writeString(mUnitOfMeasurement);
        }
    }

    @Override
    protected <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(@NonNull JSONObject source, @Nullable CPEntityType entityToUpdate) {
        // Reads no fields of its own from the JSON; it only picks the target entity, the one
        // passed in or this, and lets the base class fill it.
        Modifier entityToInit = (entityToUpdate != null ? (Modifier) entityToUpdate : this);
        return (CPEntityType) super.buildFromCpJson(source, entityToInit);
    }
}
// end Modifier.java
