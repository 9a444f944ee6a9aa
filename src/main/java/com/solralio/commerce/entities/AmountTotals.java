/*
 * Holds four basket amounts that travel by parcel and are read from service JSON. After the base
 * fields, the parcel constructor and writeToParcel must keep the same order (subtotal, tax,
 * gratuity, total), or every later read shifts. The totals count as unset only while all four are
 * null. setAmounts and buildFromCpJson always replace all four together. There is a getter for
 * every amount except the subtotal.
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
 * The running amounts of a basket: subtotal, tax, gratuity and total. Totals with none of them set
 * are "unset": the service keeps its own amounts.
 */
public class AmountTotals extends CPBaseParcel {

    public static final Parcelable.Creator<AmountTotals> CREATOR =
            new BaseParcel.ParcelCreator<AmountTotals>() {
                @Override
                public AmountTotals createFromParcel(Parcel in) {
                    // The base creator may already yield an instance, which is used as is. Only
                    // another result falls back to reading the fields with
                    // getRecommendedParcelVersion().
                    BaseParcel parcel = super.createFromParcel(in);
                    if (parcel instanceof AmountTotals) {
                        return (AmountTotals) parcel;
                    }
                    return new AmountTotals(in, getRecommendedParcelVersion());
                }

                @Override
                public AmountTotals[] newArray(int size) {
                    return new AmountTotals[size];
                }
            };

    private BigDecimal mRunningSubtotal;
    private BigDecimal mRunningTax;
    private BigDecimal mRunningGratuity;
    private BigDecimal mRunningTotal;

    public AmountTotals() {
    }

    public AmountTotals(Parcel in, int parcelVersion) {
        super(in, parcelVersion);
        mRunningSubtotal = ConversionUtility.readBigDecimalFromParcel(in);
        mRunningTax = ConversionUtility.readBigDecimalFromParcel(in);
        mRunningGratuity = ConversionUtility.readBigDecimalFromParcel(in);
        mRunningTotal = ConversionUtility.readBigDecimalFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        ConversionUtility.writeBigDecimalToParcel(mRunningSubtotal, out);
        ConversionUtility.writeBigDecimalToParcel(mRunningTax, out);
        ConversionUtility.writeBigDecimalToParcel(mRunningGratuity, out);
        ConversionUtility.writeBigDecimalToParcel(mRunningTotal, out);
    }

    /**
     * @return totals with no amount set.
     */
    public static AmountTotals getUnsetAmountTotals() {
        // Each call gives a new object, so callers never share one mutable unset instance.
        return new AmountTotals();
    }

    public boolean isUnset() {
        // One set amount is enough: totals with only a tax of 0.50 are not unset.
        return mRunningSubtotal == null && mRunningTax == null && mRunningGratuity == null
                && mRunningTotal == null;
    }

    /**
     * Nulls are allowed and stored as given, so passing four nulls makes the totals unset again.
     */
    public void setAmounts(BigDecimal runningSubtotal, BigDecimal runningTax,
                           BigDecimal runningGratuity, BigDecimal runningTotal) {
        mRunningSubtotal = runningSubtotal;
        mRunningTax = runningTax;
        mRunningGratuity = runningGratuity;
        mRunningTotal = runningTotal;
    }

    public BigDecimal getRunningTax() {
        return mRunningTax;
    }

    public BigDecimal getRunningGratuity() {
        return mRunningGratuity;
    }

    public BigDecimal getRunningTotal() {
        return mRunningTotal;
    }

    @Override
    protected <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(
            @NonNull JSONObject source, @Nullable CPEntityType entity) {
        // Unlike BasketItem, a missing key here does not keep the old value. It passes null to
        // parseAmount, and whatever that returns still replaces the field.
        AmountTotals totals = (entity != null) ? (AmountTotals) entity : this;
        totals.setAmounts(
                ConversionUtility.parseAmount(source.optString("Running_Subtotal", null)),
                ConversionUtility.parseAmount(source.optString("Running_Tax", null)),
                ConversionUtility.parseAmount(source.optString("Running_Gratuity", null)),
                ConversionUtility.parseAmount(source.optString("Running_Total", null)));
        return (CPEntityType) totals;
    }
}
