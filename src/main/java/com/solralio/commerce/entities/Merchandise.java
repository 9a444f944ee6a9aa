/*
 * Represents one priced line of merchandise in a basket. On top of the BasketItem fields it holds
 * unit price, extended price, quantity, unit of measurement, discount and a list of attached
 * modifiers. Items travel as Parcels whose layout depends on the parcel version: a negative
 * version makes this class also write the descriptive base fields, versions up to 3 carry quantity
 * as an int, and later versions carry it as a decimal followed by the unit of measurement. JSON
 * from the CP side is read through buildFromCpJson and written through buildToCpJson. update and
 * merge reconcile two copies that share a basket item id, and merge also walks both modifier lists
 * side by side.
 */
package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.solralio.utilities.BaseParcel;
import com.solralio.utilities.CPBaseParcel;
import com.solralio.utilities.ConversionUtility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Merchandise item.<BR>
 * <P>
 */
public class Merchandise extends BasketItem implements Parcelable, ICpToJson {

    /**
     * Log tag for the warnings and the verbose modifier-merge traces written by this class.
     */
    private static final String TAG = "Merchandise";

    /**
     * Merchandise Operation - Add.
     *
     * @deprecated
     */
    @Deprecated
    public final static int MERCHANDISE_ADD = 0;

    /**
     * Merchandise Operation - Update.
     *
     * @deprecated
     */
    @Deprecated
    public final static int MERCHANDISE_UPDATE = 1;

    /**
     * Merchandise Operation - Delete.
     *
     * @deprecated
     */
    @Deprecated
    public final static int MERCHANDISE_DELETE = 2;

    /**
     * Merchandise Operation code
     *
     * @deprecated
     */
    @Deprecated
    private int operation;

    /**
     * Unit Price.
     * Nullable.
     */
    private BigDecimal mUnitPrice;

    /**
     * Extended Price = total cost of all items on this line.
     * Nullable.
     */
    private BigDecimal mExtendedPrice;

    /**
     * Quantity line item.
     * Nullable.
     */
    private BigDecimal mQuantity;

    /**
     * Unit Of Measurement line item.
     * Nullable.
     */
    private String mUnitOfMeasurement;

    /**
     * Discount.
     * Nullable.
     */
    private BigDecimal mDiscount;

    /**
     * List of attached modifiers to this item.
     * Nullable.
     */
    private ArrayList<Modifier> mModifiers;

    /**
     * Getter for the
     * {@link #operation Operation} value
     *
     * @return the {@link #operation Operation} value
     * @deprecated
     */
    @Deprecated
    public int getOperation() {
        return operation;
    }

    /**
     * Setter for the {@link #operation Operation} value
     *
     * @param operation the {@link #operation Operation} value
     * @deprecated
     */
    @Deprecated
    public void setOperation(int operation) {
        this.operation = operation;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        mUnitPrice = unitPrice;
    }

    public BigDecimal getUnitPrice() {
        return mUnitPrice;
    }

    /**
     * Stores the int as an exact decimal, so 3 becomes a quantity of 3 with scale 0.
     */
    public void setQuantity(int quantity) {
        mQuantity = new BigDecimal(quantity);
    }

    public void setQuantity(BigDecimal quantity) {
        mQuantity = quantity;
    }

    public void setUnitOfMeasurement(String unitOfMeasurement) {
        mUnitOfMeasurement = unitOfMeasurement;
    }

    public BigDecimal getQuantity() {
        return mQuantity;
    }

    public String getUnitOfMeasurement() {
        return mUnitOfMeasurement;
    }

    public void setExtendedPrice(BigDecimal extendedPrice) {
        mExtendedPrice = extendedPrice;
    }

    public BigDecimal getExtendedPrice() {
        return mExtendedPrice;
    }

    public void setDiscount(BigDecimal discount) {
        mDiscount = discount;
    }

    public BigDecimal getDiscount() {
        return mDiscount;
    }

    public Modifier[] getModifiers() {
        // Returns a new array sized to the live list, so changing the array does not change the
        // item, but its elements are the same Modifier objects the list holds.
        return this.getModifierList().toArray(new Modifier[this.getModifierList().size()]);
    }


    public boolean attachModifier(Modifier modifier) {
        boolean isAdded = false;
        // ArrayList.add always returns true, so the modifier is always appended, even when an
        // equal one is already present, and is always stamped with this item's basket item id.
        if (this.getModifierList().add(modifier)) {
            isAdded = true;
            //now that the modifier is attached set the attached to basketItemId
            modifier.setAttachedToBasketItemId(this.getBasketItemId());
        }

        return isAdded;
    }

    public boolean removeModifier(Modifier modifier) {
        boolean isRemoved = false;
        // Removes only the first element equal to the argument; on success the attachment id is
        // cleared on the argument object that was passed in.
        if (this.getModifierList().remove(modifier)) {
            isRemoved = true;
            //remove attachedToBasketItemId reference
            modifier.setAttachedToBasketItemId(null);
        }

        return isRemoved;
    }

    /**
     * Gives package-private access to the live list, not a copy. It can be null after a sync merge
     * from a source whose list was null.
     */
    ArrayList<Modifier> getModifierList() {
        return mModifiers;
    }

    /**
     * A new item starts with operation add, quantity one and an empty modifier list. merge treats
     * a quantity equal to one as not yet set.
     */
    public Merchandise() {
        super();
        operation = MERCHANDISE_ADD;
        mQuantity = BigDecimal.ONE;
        mModifiers = new ArrayList<>();
    }

    /**
     * Copies every field from the argument only when both basket item ids are equal, otherwise it
     * does nothing; this item's id must be non-null. The modifier list is taken by reference, so
     * afterwards both items share one list and an attach or remove on either changes both.
     */
    public void update(Merchandise merchandise) {
        if (this.getBasketItemId().equals(merchandise.getBasketItemId())) {
            this.setSequence(merchandise.getSequence());
            this.setName(merchandise.getName());
            this.setDescription(merchandise.getDescription());
            this.setDisplayLine(merchandise.getDisplayLine());
            this.setSku(merchandise.getSku());
            this.setUpc(merchandise.getUpc());
            this.setAmount(merchandise.getAmount());
            this.setTax(merchandise.getTax());
            this.setRemoved(merchandise.getRemoved());
            this.mUnitPrice = merchandise.getUnitPrice();
            this.mQuantity = merchandise.getQuantity();
            this.mExtendedPrice = merchandise.getExtendedPrice();
            this.mDiscount = merchandise.getDiscount();
            this.operation = merchandise.operation;
            this.setAmountTotals(merchandise.getAmountTotals());
            this.mModifiers = merchandise.mModifiers;
            this.mUnitOfMeasurement = merchandise.mUnitOfMeasurement;
        }
    }
    //Parcelable

    public Merchandise(Parcel in, int parcelVersion) {
        // The base class reads its part of the parcel first; the fields below must then be read in
        // exactly the order writeToParcel writes them.
        super(in, parcelVersion);
        // Defaults are set before reading, so any field the chosen layout does not carry keeps the
        // value a newly built item would have.
        mModifiers = new ArrayList<>();
        operation = MERCHANDISE_ADD;
        mQuantity = BigDecimal.ONE;
        // A negative version selects the layout in which this class also carries the name,
        // description, display line, SKU, UPC and removed flag, with quantity as an int.
        if (parcelVersion < 0) {
            setName(in.readString());
            setDescription(in.readString());
            setDisplayLine(in.readString());
            setQuantity(in.readInt());
            setSku(in.readString());
            setUpc(in.readString());
            setRemoved((in.readByte() != 0));
            operation = in.readInt();
        } else {
            mUnitPrice = ConversionUtility.readBigDecimalFromParcel(in);
            // Versions 0 to 3 hold quantity as an int right after the unit price; later versions
            // hold it as a decimal after the modifier list.
            if (getParcelVersion() <= 3) {
                mQuantity = new BigDecimal(in.readInt());
            }
            mExtendedPrice = ConversionUtility.readBigDecimalFromParcel(in);
            mDiscount = ConversionUtility.readBigDecimalFromParcel(in);
            operation = in.readInt();
            // Modifiers are read into the empty list created above, each one through
            // Modifier.CREATOR.
            in.readTypedList(mModifiers, Modifier.CREATOR);
            if (getParcelVersion() > 3) {
                mQuantity = ConversionUtility.readBigDecimalFromParcel(in);
                mUnitOfMeasurement = in.readString();
            }
        }
    }

    public static final Parcelable.Creator<Merchandise> CREATOR =
            new BaseParcel.ParcelCreator<Merchandise>() {
                @Override
                public Merchandise createFromParcel(Parcel in) {
                    BaseParcel parcel = super.createFromParcel(in);
                    // When the base creator returns null or an object that is not a Merchandise,
                    // the parcel is read with this class's constructor at the recommended version.
                    if ((parcel == null) || !Merchandise.class.isInstance(parcel))
                        return new Merchandise(in, getRecommendedParcelVersion());
                    return (Merchandise) parcel;
                }

                public Merchandise[] newArray(int size) {
                    return new Merchandise[size];
                }
            };

    @Override
    public void setParcelVersion(int parcelVersion) {
        super.setParcelVersion(parcelVersion);
        // Pushes the same version into every attached modifier, so the typed list written by
        // writeToParcel uses the layout the reading side expects; a null list is skipped.
        if (getModifierList() != null)
            for (Modifier mod : getModifierList()) {
                mod.setParcelVersion(parcelVersion);
            }

    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Must mirror the read order of the Parcel constructor step for step. In this layout
        // quantity is cut to an int, so 2.5 is written as 2.
        if (getParcelVersion() < 0) {
            out.writeString(getName());
            out.writeString(getDescription());
            out.writeString(getDisplayLine());
            out.writeInt(getQuantity().intValue());
            out.writeString(getSku());
            out.writeString(getUpc());
            out.writeByte((byte) (getRemoved() ? 1 : 0));
            out.writeInt(operation);
        } else {
            ConversionUtility.writeBigDecimalToParcel(mUnitPrice, out);
            if (getParcelVersion() <= 3) {
                // A null quantity is written as 1 and a fractional one is truncated, so 0.75 is
                // read back as 0.
                out.writeInt(mQuantity != null ? mQuantity.intValue() : 1);
            }
            ConversionUtility.writeBigDecimalToParcel(mExtendedPrice, out);
            ConversionUtility.writeBigDecimalToParcel(mDiscount, out);
            out.writeInt(operation);
            out.writeTypedList(mModifiers);
            // Quantity goes last here as a full decimal, followed by the unit of measurement,
            // matching the read side.
            if (getParcelVersion() > 3) {
                ConversionUtility.writeBigDecimalToParcel(mQuantity, out);
                out.writeString(mUnitOfMeasurement);
            }
        }
    }

    @Override
    protected <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(@NonNull JSONObject source, @Nullable CPEntityType entityToUpdate) {
        // Fills the entity passed in when there is one, otherwise this item; the base class
        // handles the shared BasketItem fields first.
        Merchandise merchandiseToUpdate = super.buildFromCpJson(source, (entityToUpdate != null? (Merchandise) entityToUpdate: this));

        // optString with a null fallback returns null for an absent key, so a missing Unit_Price
        // leaves the current price untouched; the same holds for the two keys below.
        String unitPriceString = source.optString("Unit_Price", null);
        if (unitPriceString != null) {
            BigDecimal unitPriceBigDecimal = ConversionUtility.parseAmount(unitPriceString);
            merchandiseToUpdate.setUnitPrice(unitPriceBigDecimal);
        }

        String extendedPriceString = source.optString("Extended_Price", null);
        if (extendedPriceString != null) {
            BigDecimal extendedPriceBigDecimal = ConversionUtility.parseAmount(extendedPriceString);
            merchandiseToUpdate.setExtendedPrice(extendedPriceBigDecimal);
        }

        // Unlike the two prices, quantity is parsed by the BigDecimal constructor rather than by
        // parseAmount, so "2.5" yields 2.5 with scale 1.
        String quantityBigDecimal = source.optString("Quantity", null);
        if(quantityBigDecimal != null) {
            // Quantity must be a decimal string. A value that cannot be parsed is only logged, and
            // the previous quantity is kept.
            try {
                merchandiseToUpdate.setQuantity(new BigDecimal(quantityBigDecimal));
            } catch(NumberFormatException nfe) {
                Log.w(TAG, "Quantity can not be parsed: " + nfe.getMessage());
            }
        }

        return (CPEntityType) merchandiseToUpdate;
    }

    @Override
    @NonNull
    public JSONObject buildToCpJson() {
        JSONObject jsonObject = super.buildToCpJson();
        try {
            // putOpt skips null values, so any of these three that is unset is left out of the
            // JSON rather than written as null.
            jsonObject.putOpt("Unit_Price", this.getUnitPrice());
            jsonObject.putOpt("Extended_Price", this.getExtendedPrice());
            jsonObject.putOpt("Quantity", this.getQuantity());
        } catch (JSONException jsone) {
            Log.w(TAG, "SDK Unable to put value into this object. " + jsone.getMessage());
        }

        return jsonObject;
    }

    @Override
    public void merge(BasketItem source, boolean isSync) {
        // Both conditions must hold or nothing is merged, not even the base fields; this item's id
        // must be non-null.
        if (this.getBasketItemId().equals(source.getBasketItemId()) && Merchandise.class.isInstance(source)) {
            super.merge(source, isSync);
            Merchandise merchandiseSource = (Merchandise) source;

            // With isSync the source value always wins, even when it is null; without it a field
            // is filled only where this item has none.
            if (isSync || (this.getUnitPrice() == null))
                this.setUnitPrice(merchandiseSource.getUnitPrice());
            // A quantity equal in value to one counts as unset, since new items start at one. A
            // current 1.00 is replaced by a source quantity of 4, while a current 2 is kept unless
            // syncing.
            if (isSync || (this.getQuantity() == null) || (BigDecimal.ONE.compareTo(this.getQuantity()) == 0))
                this.setQuantity(merchandiseSource.getQuantity());
            if (isSync || (this.getUnitOfMeasurement() == null))
                this.setUnitOfMeasurement(merchandiseSource.getUnitOfMeasurement());
            if (isSync || (this.getExtendedPrice() == null))
                this.setExtendedPrice(merchandiseSource.getExtendedPrice());
            if (isSync || (this.getDiscount() == null))
                this.setDiscount(merchandiseSource.getDiscount());

            //if the currentItem does not have modifiers, copy them over (sync or no sync)
            ArrayList<Modifier> currentItemModifiers = null;
            // The source list is copied so the sort below does not reorder the source item; the
            // Modifier objects themselves are still shared with the source.
            if (merchandiseSource.mModifiers != null)
                currentItemModifiers = new ArrayList<>(merchandiseSource.mModifiers);
            boolean otherHasModifiers = ((currentItemModifiers != null) && (currentItemModifiers.size() > 0) );
            boolean thisHasModifiers = ((mModifiers != null) && (mModifiers.size() > 0) );
            if (otherHasModifiers && !thisHasModifiers) {
                Log.v(TAG, "Merging modifiers: otherHasMods && !thisHasMods");
                // With or without sync, an item with no modifiers takes the source's copy as it
                // is; the attachment ids of those modifiers are not rewritten here.
                mModifiers = currentItemModifiers;
            }else if (otherHasModifiers) {
                // go merge them
                ArrayList<Modifier> resultSDKModifiers = new ArrayList<>(mModifiers);
                // The loop runs over this sorted copy, so removing from or attaching to mModifiers
                // inside it does not disturb the iteration. Both lists must be sorted by the same
                // compareTo for the lock-step walk to work.
                Collections.sort(resultSDKModifiers); // sorted per the compareTo method
                Collections.sort(currentItemModifiers); // sorted per the compareTo method
                Log.v(TAG, "Merging modifiers: otherHasMods\n"+resultSDKModifiers+"\n"+currentItemModifiers);
                Modifier modSDK;
                Modifier matchCP;
                int sizeCP = currentItemModifiers.size();
                int elementCP = 0;
                // Example under sync, with this item holding A and C and the source holding A, B
                // and D. A matches A. For C, B compares lower and is attached, then D compares
                // higher, so the scan stops without consuming D and C is removed. The tail step
                // after the loop then attaches D, leaving A, B and D.
                for (Modifier sdkMod : resultSDKModifiers) {// iterate through SDK mods
                    // both lists are sorted, so the CP list is scanned in
                    // lock-step and never restarted from its beginning
                    modSDK = sdkMod;
                    matchCP = null;
                    // stays true while the CP list may still hold a match
                    boolean removeCurrentElement = true;
                    while ((elementCP < sizeCP) && (matchCP == null) && removeCurrentElement) {
                        Modifier mod = currentItemModifiers.get(elementCP);
                        int compare = modSDK.compareTo(mod);
                        if (compare < 0) {
                            // done: did not find a matching modifier:
                            // instead, we went past the item in the sorted list
                            removeCurrentElement = false;
                            // removeCurrentElement is now false, so the loop exits without
                            // advancing elementCP, and this source modifier is compared again
                            // against the next SDK modifier.
                            continue; // left the while loop with matchCP == null
                        } else if (compare == 0) {
                            matchCP = mod;
                        } else if (isSync) {
                            // compare > 0: source modifier not in this item, so attach it
                            attachModifier(mod);
                        }
                        // else if (compare > 0) skip to next modifier in list
                        // while loop condition will check for end of list before deref items.
                        elementCP++;
                    }
                    Log.v(TAG, "Matching mod: " + matchCP); 
                    // A modifier is merged only when it compares equal; Modifier.merge still
                    // copies its own fields only when the basket item ids also match.
                    if (matchCP != null) {
                        // matching modifier BasketItem: merge each modifier
                        modSDK.merge(matchCP, isSync);
                    }
                    else {
						// modifier in SDK with no matching modifier
                        if (isSync) {
                            // if item is not in the CP list, then remove from sdkList too
                            mModifiers.remove(modSDK);
                        }
                    }
                }
                // Without sync, unmatched modifiers on either side stay as they are and only
                // matched pairs are merged.
                if (isSync) {
                    // source modifiers past the last scanned one are not in this item yet
                    while (elementCP < sizeCP) {
                        attachModifier(currentItemModifiers.get(elementCP++));
                    }
                }
            }else if (isSync) {
                // Neither side has modifiers, so sync takes the source's state: an empty copy, or
                // null when the source list is null.
                mModifiers = currentItemModifiers;
            }
        }
    }
}
// end Merchandise.java
