package com.solralio.commerce.payment.reports;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.solralio.commerce.entities.Payment;
import com.solralio.utilities.BaseParcel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

/**
 * A message requesting information about a transaction.
 */
public class TransactionQuery extends BaseParcel
{

	/**
	 * Capability that callers can get.
	 * Indicates that you can query by the filter fields of a {@link TransactionQuery}.
	 */
	public static final String TRANSACTION_QUERY_FILTER_FIELDS_CAPABILITY = "TRANSACTION_QUERY_FILTER_FIELDS_CAPABILITY";

	/**
	 * Capability that callers can get.
	 * Indicates that you can query by {@link com.solralio.commerce.entities.Payment} on a {@link
	 * TransactionQuery}.
	 */
	public static final String TRANSACTION_QUERY_BY_PAYMENT_CAPABILITY = "TRANSACTION_QUERY_BY_PAYMENT_CAPABILITY";

	/**
	 * Capability that callers can get.
	 * Indicates that you can query by payment ID upper and lower bounds {@link TransactionQuery}.
	 */
	public static final String TRANSACTION_QUERY_PAYMENT_ID_BOUNDS_CAPABILITY = "TRANSACTION_QUERY_PAYMENT_ID_BOUNDS_CAPABILITY";

	/**
	 * Offline status: queued.
	 */
	public static final String		TRANSACTION_STATUS_OFFLINE_QUEUED			= "TRANSACTION_STATUS_OFFLINE_QUEUED";

	/**
	 * Offline status: in process.
	 */
	public static final String		TRANSACTION_STATUS_OFFLINE_IN_PROCESS			= "TRANSACTION_STATUS_OFFLINE_IN_PROCESS";

	/**
	 * Offline status: processing error.
	 */
	public static final String		TRANSACTION_STATUS_OFFLINE_PROCESS_ERROR			= "TRANSACTION_STATUS_OFFLINE_PROCESS_ERROR";

	/**
	 * Offline status: approved online.
	 */
	public static final String		TRANSACTION_STATUS_OFFLINE_APPROVED_ONLINE			= "TRANSACTION_STATUS_OFFLINE_APPROVED_ONLINE";

	/**
	 * Offline status: declined online.
	 */
	public static final String		TRANSACTION_STATUS_OFFLINE_DECLINED_ONLINE			= "TRANSACTION_STATUS_OFFLINE_DECLINED_ONLINE";

	public static final Parcelable.Creator<TransactionQuery> CREATOR = new ParcelCreator<>();
	
	private static final String TAG = "TransactionQuery";

	private String mShiftId;
	private String mUserId;
	private final String   mQueryId;
	private long   mStartTime;
	private long   mEndTime;
	private String mStartPaymentId;
	private String mEndPaymentId;
	private final ArrayList<String>    mPaymentIds;
	private final ArrayList<Payment>   mPayments;
	private final ArrayList<String>    mFieldsToRetrieve;
	private String mOfflineStatus;
	private boolean mIsOffline;
	private int mLimit;
	private boolean mIsQueryingLastTransaction;
	
	/**
	 * Every query built here gets a fresh random ID, and its three lists start empty rather than
	 * null.
	 */
	public TransactionQuery() {
		mQueryId = UUID.randomUUID().toString();
		mPaymentIds = new ArrayList<>();
		mPayments = new ArrayList<>();
		mFieldsToRetrieve = new ArrayList<>();
	}

	/**
	 * Marks the query offline. The status may be null and is not checked against the
	 * TRANSACTION_STATUS codes.
	 */
	public TransactionQuery(@Nullable String offlineStatus) {
		this();
		setOffline(true);
		setOfflineStatus(offlineStatus);
	}

	/**
	 * Apart from this flag, the query matches one built by the no-argument constructor.
	 */
	public TransactionQuery(boolean queryingLastTransaction) {
		this();
		setQueryingLastTransaction(queryingLastTransaction);
	}

	/**
	 * Sets the start time.
	 * @param time the start time.
	 */
	public void setStartTime(final long time) { mStartTime = time; }

	/**
	 * Sets the end time.
	 * @param time the end time.
	 */
	public void setEndTime(final long time) { mEndTime = time; }

	/**
	 * Sets the start payment id.
	 * @param id the start payment id.
	 */
	public void setStartPaymentId(final String id) { this.mStartPaymentId = id; }

	/**
	 * Sets the end payment id.
	 * @param id the end payment id.
	 */
	public void setEndPaymentId(final String id) { this.mEndPaymentId = id; }

	/**
	 * Adds the given transaction ids to the filter.
	 * @param ids list of transaction ids.
	 */
	public void setPaymentIds(final Collection<String> ids) { this.mPaymentIds.addAll(ids); }

	/**
	 * Removes transaction ids from current transaction ids filter.
	 * @param ids list of transaction ids to be removed from filter.
	 */
	public void removePaymentIds(final Collection<String> ids) { this.mPaymentIds.removeAll(ids); }

	/**
	 * Adds a single transaction id to the list of transaction ids to query.
	 * @param id filter item.
	 */
	public void addPaymentId(final String id) { this.mPaymentIds.add(id); }

	/**
	 * Removes a single transaction id from the list of transaction ids to query.
	 * @param id filter item.
	 */
	public void removePaymentId(final String id) { this.mPaymentIds.remove(id); }

	/**
	 * Adds the given payments to the query.
	 * @param payments the payments to add.
	 */
	public void setPayments(Collection<Payment> payments) {
		// Appends to the existing payments instead of replacing them. Calling this twice keeps
		// both batches, duplicates included.
		mPayments.addAll(payments);
	}

	public void removePayments(Collection<Payment> payments) {
		// Removes every element equal to one in the collection, using Payment.equals.
		mPayments.removeAll(payments);
	}

	public void addPayment(Payment payment) {
		mPayments.add(payment);
	}

	public void removePayment(Payment payment) {
		// Removes only the first equal occurrence, so a payment added twice stays once.
		mPayments.remove(payment);
	}

	/**
	 * Adds the fields to retrieve.
	 * @param fields the fields to retrieve.
	 */
	public void setFieldsToRetrieve( final Collection<String> fields) { this.mFieldsToRetrieve.addAll(fields); }

	/**
	 * Sets the offline status to filter on.
	 * @param transactionStatus the status to filter on. Should be one of the TRANSACTION_STATUS codes.
	 */
	public void setOfflineStatus(String transactionStatus) { this.mOfflineStatus = transactionStatus; }

	/**
	 * Whether the transaction is eligible for an offline request.
	 * @param isOffline whether the transaction is eligible for an offline request.
	 */
	public void setOffline(final boolean isOffline) {this.mIsOffline = isOffline;}

	/**
	 * Sets the Shift ID.
	 * @param shiftId the Shift Id associated with this query request.
	 */
	public void setShiftId(String shiftId) { mShiftId = shiftId; }

	/**
	 * Sets the user ID.
	 * @param  userId the User Id associated with this query request.
	 */
	public void setUserId(String userId) { mUserId = userId; }
	
	/**
	 * Sets the limit of records to return.
	 *
	 * @param limit the limit.
	 */
	public void setLimit(final int limit) { mLimit = limit; }

	/**
	 * Sets whether this query is for the last transaction.
	 *
	 * @param isQueryingLastTransaction the boolean determining whether to query for last transaction.
	 */
	public void setQueryingLastTransaction(boolean isQueryingLastTransaction) {
		mIsQueryingLastTransaction = isQueryingLastTransaction;
	}

	/* Getters */
	public String getQueryId() { return mQueryId; }
	/**
	 * Start and end times, like the limit, are 0 until set.
	 */
	public long getStartTime() { return mStartTime; }
	public long getEndTime() { return mEndTime; }
	public String getStartPaymentId() { return mStartPaymentId; }
	public String getEndPaymentId() { return mEndPaymentId; }
	/**
	 * These getters return the live lists, so changes made by a caller alter this query and what
	 * it writes to a parcel.
	 */
	public ArrayList<String> getPaymentIds() { return mPaymentIds; }
	public ArrayList<Payment> getPayments() { return mPayments; }
	public ArrayList<String> getFieldsToRetrieve() { return mFieldsToRetrieve; }
	public String getOfflineStatus() {return this.mOfflineStatus;}
	public boolean isOffline() {return this.mIsOffline;}
	public String getShiftId() {return mShiftId;}
	public String getUserId() {return mUserId;}
	public int getLimit() {return mLimit;}

	/**
	 * Whether this query is for the last transaction.
	 *
	 * @return true if {@link TransactionQuery} is querying for the last transaction
	 */
	public boolean isQueryingLastTransaction() {
		return mIsQueryingLastTransaction;
	}

	/**
	 * Recreates a TransactionQuery object that was persisted to a Parcel.
	 * @param parcel The Parcel from which this object will read and reconstruct itself.
	 */
	public TransactionQuery(Parcel parcel, int parcelVersion){
		super(parcel, parcelVersion);
		// The query ID is carried across the parcel, so the same query keeps the same ID after a
		// round trip. The read order must mirror writeToParcel.
		mQueryId = parcel.readString();
		setStartTime( parcel.readLong() );
		setEndTime( parcel.readLong() );
		setStartPaymentId(parcel.readString());
		setEndPaymentId( parcel.readString() );
		mPaymentIds = parcel.createStringArrayList();
		mPayments = parcel.createTypedArrayList(Payment.CREATOR);
		mFieldsToRetrieve = parcel.createStringArrayList();
		setOfflineStatus(parcel.readString());
		// Booleans travel as ints; only 1 reads as true, and any other value reads as false.
		setOffline( parcel.readInt() == 1 );
		setShiftId(parcel.readString());
		setUserId(parcel.readString());
		setLimit(parcel.readInt());
		// This is the last field, so new fields belong after it, in both this constructor and
		// writeToParcel.
		setQueryingLastTransaction(parcel.readInt() == 1);
	}

	/* (non-Javadoc)
	 * @see Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel out, int flags){
		super.writeToParcel(out, flags);
		out.writeString( getQueryId() );
		out.writeLong( getStartTime());
		out.writeLong( getEndTime() );
		out.writeString( getStartPaymentId());
		out.writeString( getEndPaymentId());
		out.writeStringList( getPaymentIds() );
		out.writeTypedList(getPayments());
		out.writeStringList( getFieldsToRetrieve());
		out.writeString(getOfflineStatus());
		// Written as 1 or 0 to match the "== 1" check on the read side.
		out.writeInt( isOffline() ? 1 : 0);
		out.writeString(getShiftId());
		out.writeString(getUserId());
		out.writeInt(getLimit());
		out.writeInt(isQueryingLastTransaction() ? 1 : 0);
	}
	
}
