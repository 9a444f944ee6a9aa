package com.solralio.commerce.payment.reports;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solralio.commerce.entities.Payment;
import com.solralio.commerce.entities.Receipt;
import com.solralio.commerce.payment.TransactionEvent;
import com.solralio.utilities.BaseParcel;
import com.solralio.utilities.ConversionUtility;

import java.math.BigDecimal;
import java.util.List;

/**
 * Report of payment transactions that is required to match totals between
 * the Point of Sale System and a payment/transaction processor.
 */
public class ReconciliationEvent extends TransactionEvent
{
	/**
	 * A static Parcelable.Creator object construction method for classes that implement Parcelable.
	 */
	public static final Parcelable.Creator<ReconciliationEvent> CREATOR = new BaseParcel.ParcelCreator<>();

	/**
	 * String identifier for this message type.
	 */
	public static final String TYPE = "ReconciliationEvent";
	private static final String TAG = "ReconciliationEvent";

	private final String mReconciliationId;
	private final List<ReconciliationTotal>  mReconciliationTotals;
	private final Receipt mReport;

	/**
	 * Gets the reconciliation ID.
	 * @return The reconciliation (transaction) ID.
	 */
	@Nullable
	public String getReconciliationId() {return mReconciliationId;}

	/**
	 * Gets a list of reconciliation subgroups by transaction type and payment type.
	 * @return the totals.
	 */
	@Nullable
	public List<ReconciliationTotal> getReconciliationTotals() {
		return mReconciliationTotals;
	}

	/**
	 * Gets the Report object.
	 * @return the report.
	 */
	@Nullable
	public Receipt getReport() {
		return mReport;
	}

	/**
   * Recreates a ReconciliationEvent object that was persisted to a Parcel.
   * Totals and report are only present from parcel version 10 on.
   * @param parcel The Parcel from which this object will read and reconstruct itself.
   */
	public ReconciliationEvent(Parcel parcel, int parcelVersion){
		super(parcel, parcelVersion);
		this.mReconciliationId = parcel.readString();
		// Totals and report exist only from parcel version 10 on, and this check must match the
		// one in writeToParcel. A parcel below 10 ends after the ID, so both fields stay null.
		if (parcelVersion >= 10) {
			// A null list written by writeTypedList reads back as null, not as an empty list.
			this.mReconciliationTotals = parcel.createTypedArrayList(ReconciliationTotal.CREATOR);
			// Receipt's class loader is passed so the nested parcelable's class can be resolved
			// when it is read.
			this.mReport = parcel.readParcelable(Receipt.class.getClassLoader());
		}
		else {
			this.mReconciliationTotals = null;
			this.mReport = null;
		}
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel out, int flags){
		super.writeToParcel(out, flags);
		out.writeString(this.mReconciliationId);
		// Uses this object's own parcel version, which must match the version the reader is given.
		// Otherwise the reader and writer disagree about whether totals and report follow the ID.
		if (getParcelVersion() >= 10) {
			out.writeTypedList(this.mReconciliationTotals);
			out.writeParcelable(this.mReport, flags);
		}
	}

	/**
	 * Constructor.
   * @param parcelVersion the version of the parcel defining this constructor parameter set
	 * @param transactionId the master transaction ID associated with the Entity.
	 * @param mReconciliationId the local id of the reconciliation transaction.
	 * @param mReconciliationTotals the list of reconciliation totals.
	 * @param report the report.
	 */
	ReconciliationEvent(int parcelVersion, @Nullable String transactionId, @Nullable String  mReconciliationId,
								  @Nullable List<ReconciliationTotal>  mReconciliationTotals, @Nullable Receipt report) {
		// TYPE tags the event so receivers can tell which message this is.
		super(null, parcelVersion, TYPE , transactionId);
		this.mReconciliationId = mReconciliationId;
		// The list is stored as given, not copied. Later changes to the caller's list show through
		// getReconciliationTotals().
		this.mReconciliationTotals = mReconciliationTotals;
		this.mReport = report;
	}

	/**
	 * One subgroup of the reconciliation, keyed by transaction type and payment type, with its
	 * amount, request count and status.
	 */
	public static class ReconciliationTotal extends BaseParcel {

		/**
		 * A static Parcelable.Creator object construction method for classes that implement Parcelable.
		 */
		public static final Parcelable.Creator<ReconciliationTotal> CREATOR = new BaseParcel.ParcelCreator<>();

		/**
		 * The transaction type that this applies to.
		 */
		private final String  mTransactionType;
		/**
		 * The payment type.
		 */
		private final Payment.PaymentType   mPaymentType;
		/**
		 * The reconciliation amount.
		 */
		private final BigDecimal				mAmount;
		/**
		 * The requests count.
		 */
		private final int  mCount;
		/**
		 * status of the amount
		 */
		private final int  mStatus;
		/**
		 * An optional message.
		 */
		private final String         mMessage;

		public String getTransactionType() {return mTransactionType;}
		public Payment.PaymentType getPaymentType() {return mPaymentType;}
		public BigDecimal getAmount() {return mAmount;}
		public int getCount() {return mCount;}
		public int getStatus() {return mStatus;}
		public String getMessage() {return mMessage;}

		/**
		 * Recreates a ReconciliationTotal object that was persisted to a Parcel.
		 * @param parcel The Parcel from which this object will read and reconstruct itself.
		 */
		public ReconciliationTotal(Parcel parcel, int parcelVersion){
			// Fields are read in exactly the order writeToParcel writes them. A new field must go
			// on both sides at the same position.
			super(parcel, parcelVersion);
			mTransactionType = parcel.readString();
			mPaymentType = ConversionUtility.readEnumFromParcel(parcel, Payment.PaymentType.class);
			mAmount = ConversionUtility.readBigDecimalFromParcel(parcel);
			mCount = parcel.readInt();
			mStatus = parcel.readInt();
			mMessage = parcel.readString();
		}

		/* (non-Javadoc)
		 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
		 */
		@Override
		public void writeToParcel(Parcel out, int flags){
			// Must stay in step with the parcel constructor. Any change in order or count shifts
			// every following field for the reader.
			super.writeToParcel(out, flags);
			out.writeString(mTransactionType);
			ConversionUtility.writeEnumToParcel(out, mPaymentType);
			ConversionUtility.writeBigDecimalToParcel(mAmount, out);
			out.writeInt(mCount);
			out.writeInt(mStatus);
			out.writeString(mMessage);
		}

		/**
		 * Constructor.
		 *
		 * @param transactionType - The transaction type that this applies to.
		 * @param paymentType     - The payment type.
		 * @param amount          - The reconciliation amount.
		 * @param count           - The requests count.
		 * @param status          - status of the amount
		 * @param message         An optional message
		 */
		ReconciliationTotal(@NonNull String transactionType, @NonNull Payment.PaymentType paymentType,
							@NonNull BigDecimal amount, int count, int status, @Nullable String message) {
			mTransactionType = transactionType;
			mPaymentType = paymentType;
			mAmount = amount;
			mCount = count;
			mStatus = status;
			mMessage = message;
		}

	}
	
}
