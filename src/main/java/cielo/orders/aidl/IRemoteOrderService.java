/*
 * Carries order and payment-transaction calls across Android Binder IPC, with the server side
 * extending Stub and callers using the Proxy. A caller passes the service's IBinder to
 * Stub.asInterface, which returns the local implementation when the service runs in the same
 * process and otherwise wraps the binder in a Proxy. Each Proxy method writes the interface token
 * and its arguments into a Parcel and calls transact with a fixed code. Stub.onTransact reads the
 * same fields in the same order, calls the implementation and writes the result back. A nullable
 * Parcelable travels behind an int flag, 1 when present and 0 for null, and booleans travel as
 * ints, so both sides must keep codes, field order and flags in step.
 */
package cielo.orders.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface IRemoteOrderService extends android.os.IInterface {
    /**
     * Through the Proxy, a null result comes back when the serving side returned null, because
     * onTransact writes a 0 flag and no order body in that case.
     */
    ParcelableOrder createDraftOrder(String uniqueOrderId) throws RemoteException;

    boolean update(ParcelableOrder parcelableOrder) throws RemoteException;

    ParcelableResultOrders retrieveOrders(int offset, int limit, String businessId, String deviceId) throws RemoteException;

    boolean saveTransaction(ParcelableTransaction parcelableTransaction, String deviceId) throws RemoteException;

    boolean saveCancellation(ParcelableTransaction parcelableTransaction, ParcelableTransaction cancelParcelableTransaction, String deviceId) throws RemoteException;

    ParcelableOrder findOrder(long orderId, String businessId, String deviceId) throws RemoteException;

    ParcelableTransaction findPaymentTransaction(long paymentId, String businessId, String deviceId) throws RemoteException;

    /**
     * Through the Proxy, the list is rebuilt from the reply with createTypedArrayList, so the
     * caller gets a fresh ArrayList, or null when the service returned a null list.
     */
    List<ParcelableTransaction> findPromoTransactionInRange(long rangeStart, long rangeEnd) throws RemoteException;

    /**
     * The serving side extends this class and implements the interface methods; Binder delivers
     * incoming calls to onTransact, which decodes them and calls those methods on this object.
     */
    abstract class Stub extends Binder implements IRemoteOrderService {
        private static final String DESCRIPTOR = "cielo.orders.aidl.IRemoteOrderService";
        /**
         * Proxy and onTransact both switch on these codes, so a caller and a service must use the
         * same numbering or calls reach the wrong method or fall to the default branch.
         */
        static final int TRANSACTION_createDraftOrder = 1;
        static final int TRANSACTION_update = 2;
        static final int TRANSACTION_retrieveOrders = 3;
        static final int TRANSACTION_saveTransaction = 4;
        static final int TRANSACTION_saveCancellation = 5;
        static final int TRANSACTION_findOrder = 6;
        static final int TRANSACTION_findPaymentTransaction = 7;
        static final int TRANSACTION_findPromoTransactionInRange = 8;

        public Stub() {
            // Registering this object under the descriptor is what lets queryLocalInterface in
            // asInterface find it when caller and service share a process.
            this.attachInterface(this, "cielo.orders.aidl.IRemoteOrderService");
        }

        /**
         * Null in gives null out; a binder with a matching local interface yields that object and
         * no marshalling, and any other binder is wrapped in a new Proxy for each call of this
         * method.
         */
        public static IRemoteOrderService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface("cielo.orders.aidl.IRemoteOrderService");
                // The instanceof check keeps a binder that registered the same descriptor for an
                // unrelated IInterface from being cast and failing with ClassCastException.
                return iin != null && iin instanceof IRemoteOrderService ?
                        (IRemoteOrderService) iin : new Proxy(binder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true for each code handled here; other codes go to Binder.onTransact. Each
         * branch reads arguments exactly as the matching Proxy method wrote them.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws
                RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without a token check, writing the same
                // descriptor string the Proxy sends as its token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("cielo.orders.aidl.IRemoteOrderService");
                    return true;
                }
                case TRANSACTION_createDraftOrder: {
                    // Fails with SecurityException when the caller's token is not this descriptor,
                    // which stops a parcel built for another interface from being read as these
                    // arguments.
                    data.enforceInterface("cielo.orders.aidl.IRemoteOrderService");
                    String uniqueOrderId = data.readString();
                    ParcelableOrder draftOrder = this.createDraftOrder(uniqueOrderId);
                    // The Proxy calls readException before reading any result, so this marker must
                    // come first; an exception thrown by the implementation above escapes before
                    // it is written.
                    reply.writeNoException();
                    // The flag lets the Proxy tell a null order (flag 0, nothing follows) from a
                    // present one (flag 1, order fields follow).
                    if (draftOrder != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells the Parcelable the write is a return
                        // value, letting it release resources it only holds for the reply.
                        draftOrder.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_update: {
                    data.enforceInterface("cielo.orders.aidl.IRemoteOrderService");
                    ParcelableOrder parcelableOrder;
                    // Mirrors the Proxy's flag: 0 means the caller passed null, and CREATOR is not
                    // called, since the parcel holds no order fields.
                    if (data.readInt() != 0) {
                        parcelableOrder = ParcelableOrder.CREATOR.createFromParcel(data);
                    } else {
                        parcelableOrder = null;
                    }

                    boolean updated = this.update(parcelableOrder);
                    reply.writeNoException();
                    // Booleans are sent as ints; the Proxy reads any nonzero value as true.
                    reply.writeInt(updated ? 1 : 0);
                    return true;
                }
                case TRANSACTION_retrieveOrders: {
                    data.enforceInterface("cielo.orders.aidl.IRemoteOrderService");
                    int offset = data.readInt();
                    int limit = data.readInt();
                    String businessId = data.readString();
                    String deviceId = data.readString();
                    ParcelableResultOrders resultOrders = this.retrieveOrders(offset, limit, businessId,
                            deviceId);
                    reply.writeNoException();
                    if (resultOrders != null) {
                        reply.writeInt(1);
                        resultOrders.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_saveTransaction: {
                    data.enforceInterface("cielo.orders.aidl.IRemoteOrderService");
                    ParcelableTransaction parcelableTransaction;
                    if (data.readInt() != 0) {
                        parcelableTransaction = ParcelableTransaction.CREATOR.createFromParcel(data);
                    } else {
                        parcelableTransaction = null;
                    }

                    // The device id comes after the transaction because the Proxy writes it after
                    // the flag and body; reading it first would misparse the transaction bytes.
                    String deviceId = data.readString();
                    boolean saved = this.saveTransaction(parcelableTransaction, deviceId);
                    reply.writeNoException();
                    reply.writeInt(saved ? 1 : 0);
                    return true;
                }
                case TRANSACTION_saveCancellation: {
                    data.enforceInterface("cielo.orders.aidl.IRemoteOrderService");
                    ParcelableTransaction parcelableTransaction;
                    if (data.readInt() != 0) {
                        parcelableTransaction = ParcelableTransaction.CREATOR.createFromParcel(data);
                    } else {
                        parcelableTransaction = null;
                    }

                    // The second transaction has its own flag, so either argument may be null
                    // independently, e.g. flags 1 then 0 give a transaction and a null
                    // cancellation.
                    ParcelableTransaction cancelParcelableTransaction;
                    if (data.readInt() != 0) {
                        cancelParcelableTransaction = ParcelableTransaction.CREATOR.createFromParcel(data);
                    } else {
                        cancelParcelableTransaction = null;
                    }

                    String deviceId = data.readString();
                    boolean saved = this.saveCancellation(parcelableTransaction, cancelParcelableTransaction, deviceId);
                    reply.writeNoException();
                    reply.writeInt(saved ? 1 : 0);
                    return true;
                }
                case TRANSACTION_findOrder: {
                    data.enforceInterface("cielo.orders.aidl.IRemoteOrderService");
                    long orderId = data.readLong();
                    String businessId = data.readString();
                    String deviceId = data.readString();
                    ParcelableOrder order = this.findOrder(orderId, businessId, deviceId);
                    reply.writeNoException();
                    if (order != null) {
                        reply.writeInt(1);
                        order.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_findPaymentTransaction: {
                    data.enforceInterface("cielo.orders.aidl.IRemoteOrderService");
                    long paymentId = data.readLong();
                    String businessId = data.readString();
                    String deviceId = data.readString();
                    ParcelableTransaction transaction = this.findPaymentTransaction(paymentId, businessId, deviceId);
                    reply.writeNoException();
                    if (transaction != null) {
                        reply.writeInt(1);
                        transaction.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_findPromoTransactionInRange: {
                    data.enforceInterface("cielo.orders.aidl.IRemoteOrderService");
                    // Start is read before end, matching the Proxy's write order, so swapping
                    // these reads would swap the range bounds.
                    long rangeStart = data.readLong();
                    long rangeEnd = data.readLong();
                    List<ParcelableTransaction> transactions = this.findPromoTransactionInRange(rangeStart,
                            rangeEnd);
                    reply.writeNoException();
                    // writeTypedList writes the element count, or -1 for a null list, followed by
                    // each element, which the Proxy turns back into a list with
                    // createTypedArrayList.
                    reply.writeTypedList(transactions);
                    return true;
                }
                default: {
                    // Lets Binder handle framework codes; an unknown code makes the call return
                    // false.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IRemoteOrderService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this proxy, so the caller can pass it on or watch
                // it for death.
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "cielo.orders.aidl.IRemoteOrderService";
            }

            @Override
            public ParcelableOrder createDraftOrder(String uniqueOrderId) throws RemoteException {
                // Parcels come from a shared pool and are returned to it in the finally block,
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                ParcelableOrder result;
                try {
                    data.writeInterfaceToken("cielo.orders.aidl.IRemoteOrderService");
                    data.writeString(uniqueOrderId);
                    // Flags 0 make this a blocking two-way call: the thread waits until the remote
                    // onTransact has filled the reply.
                    this.mRemote.transact(Stub.TRANSACTION_createDraftOrder, data, reply, 0);
                    // Rethrows, in this process, an exception the serving side wrote into the
                    // reply; when none was written it consumes the marker so the result int can be
                    // read next.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = ParcelableOrder.CREATOR.createFromParcel(reply);
                        // Returning inside the try still runs the finally block, so both parcels
                        // are recycled before the caller gets the order.
                        return result;
                    }

                    result = null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public boolean update(ParcelableOrder parcelableOrder) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("cielo.orders.aidl.IRemoteOrderService");
                    // A null order is sent as a lone 0 flag, and the Stub then passes null to
                    // update.
                    if (parcelableOrder != null) {
                        data.writeInt(1);
                        // Flags 0 are used for arguments; the return-value flag is only meant for
                        // results.
                        parcelableOrder.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.mRemote.transact(Stub.TRANSACTION_update, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public ParcelableResultOrders retrieveOrders(int offset, int limit, String businessId,
                                                         String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                ParcelableResultOrders result;
                try {
                    data.writeInterfaceToken("cielo.orders.aidl.IRemoteOrderService");
                    data.writeInt(offset);
                    data.writeInt(limit);
                    data.writeString(businessId);
                    data.writeString(deviceId);
                    this.mRemote.transact(Stub.TRANSACTION_retrieveOrders, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = ParcelableResultOrders.CREATOR.createFromParcel(reply);
                        return result;
                    }

                    result = null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public boolean saveTransaction(ParcelableTransaction parcelableTransaction, String
                    deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("cielo.orders.aidl.IRemoteOrderService");
                    if (parcelableTransaction != null) {
                        data.writeInt(1);
                        parcelableTransaction.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Written after the transaction, matching the order in which onTransact reads
                    // them.
                    data.writeString(deviceId);
                    this.mRemote.transact(Stub.TRANSACTION_saveTransaction, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public boolean saveCancellation(ParcelableTransaction parcelableTransaction,
                                            ParcelableTransaction cancelParcelableTransaction, String deviceId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("cielo.orders.aidl.IRemoteOrderService");
                    // Each transaction gets its own presence flag, written in the order onTransact
                    // reads them: original, then cancellation, then device id.
                    if (parcelableTransaction != null) {
                        data.writeInt(1);
                        parcelableTransaction.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (cancelParcelableTransaction != null) {
                        data.writeInt(1);
                        cancelParcelableTransaction.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeString(deviceId);
                    this.mRemote.transact(Stub.TRANSACTION_saveCancellation, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public ParcelableOrder findOrder(long orderId, String businessId, String deviceId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                ParcelableOrder result;
                try {
                    data.writeInterfaceToken("cielo.orders.aidl.IRemoteOrderService");
                    // The id is written as a long; onTransact reads it with readLong before the
                    // two strings, keeping the same order.
                    data.writeLong(orderId);
                    data.writeString(businessId);
                    data.writeString(deviceId);
                    this.mRemote.transact(Stub.TRANSACTION_findOrder, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = ParcelableOrder.CREATOR.createFromParcel(reply);
                        return result;
                    }

                    result = null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public ParcelableTransaction findPaymentTransaction(long paymentId, String businessId,
                                                                String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                ParcelableTransaction result;
                try {
                    data.writeInterfaceToken("cielo.orders.aidl.IRemoteOrderService");
                    data.writeLong(paymentId);
                    data.writeString(businessId);
                    data.writeString(deviceId);
                    this.mRemote.transact(Stub.TRANSACTION_findPaymentTransaction, data,
                            reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = ParcelableTransaction.CREATOR.createFromParcel(reply);
                        return result;
                    }

                    result = null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public List<ParcelableTransaction> findPromoTransactionInRange(long rangeStart, long rangeEnd)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                List<ParcelableTransaction> result;
                try {
                    data.writeInterfaceToken("cielo.orders.aidl.IRemoteOrderService");
                    data.writeLong(rangeStart);
                    data.writeLong(rangeEnd);
                    this.mRemote.transact(Stub.TRANSACTION_findPromoTransactionInRange, data,
                            reply, 0);
                    reply.readException();
                    // The list is built from the count written by writeTypedList, using the
                    // CREATOR for each element, and it is done before the reply parcel is
                    // recycled.
                    result = reply.createTypedArrayList(ParcelableTransaction.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
