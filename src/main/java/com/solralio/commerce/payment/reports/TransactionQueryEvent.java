/*
 * Carries the payments found for a TransactionQuery, together with that query, as a
 * TransactionEvent that can cross a Parcel. The package-level constructor builds it from a
 * correlation id, a payment list and the query. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them: base event fields, then payments, then the query.
 */
package com.solralio.commerce.payment.reports;

import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.commerce.entities.Payment;
import com.solralio.commerce.payment.TransactionEvent;
import com.solralio.utilities.BaseParcel;

import java.util.ArrayList;

public class TransactionQueryEvent extends TransactionEvent
{
	public static final String TYPE = "TransactionQueryEvent";
   public static final Parcelable.Creator<TransactionQueryEvent> CREATOR = new BaseParcel.ParcelCreator<>();
	private static final String TAG = TYPE;
	private final TransactionQuery mTransactionQuery;
	/** the transactions. */
	private final ArrayList<Payment> mPayments;
	
	
	/**
	 * A null list and an empty list both count as no payments found.
	 */
	public boolean foundPayments() {
		return mPayments != null && mPayments.size() > 0;
	}
	
   public ArrayList<Payment> getPayments() { return mPayments; }
   public TransactionQuery getTransactionQuery() { return mTransactionQuery; }
   
   TransactionQueryEvent(int parcelVersion, final String correlationId, final ArrayList<Payment> 			payments,
								 TransactionQuery 	transactionQuery) {
   	super(null, parcelVersion, TYPE, correlationId);
      this.mPayments = payments;
      this.mTransactionQuery = transactionQuery;
   }
   
	/**
	 * Recreates a object that was persisted to a Parcel.
	 * @param parcel The Parcel from which this object will read and reconstruct itself.
	 */
	public TransactionQueryEvent(Parcel parcel, int parcelVersion){
		super(parcel, parcelVersion);
		// Read order must mirror writeToParcel: payments before the query, or later fields are
		// read from the wrong offsets.
		mPayments= parcel.createTypedArrayList(Payment.CREATOR);
      mTransactionQuery = parcel.readParcelable(TransactionQuery.class.getClassLoader());
	}
	
	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel out, int flags){
		// The base fields go first so the base Parcel constructor reads them back before this
		// class reads its own.
		super.writeToParcel(out, flags);
		out.writeTypedList(mPayments);
		out.writeParcelable(mTransactionQuery, flags);
	}
	
}
