/*
 * Binder IPC plumbing for a remote peripheral service that covers a cash drawer and a scanner
 * status string. A service implementation subclasses Stub, whose onTransact reads each incoming
 * parcel, runs the matching method and writes the reply. Clients call asInterface, which hands
 * back the implementation itself in the same process or a Proxy that packs each call into parcels
 * and sends it over the remote IBinder. Both sides must agree on DESCRIPTOR, the transaction code
 * numbering and the parcel layout: interface token, then arguments; the reply holds an exception
 * header, then the result.
 */
package com.solralio.peripherals;

/**
 * Interface for Peripheral Service.
 */

public interface IPeripheralService extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder
            implements IPeripheralService {
        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it within the same process, so local callers skip parceling
            // entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IPeripheralService interface,
         * Generating a proxy if needed.
         * @param binder binder object
         * @return
         */
        public static IPeripheralService asInterface(android.os.IBinder binder) {
            // A null binder yields null rather than a proxy, so callers must check the result
            // before use.
            if ((binder == null)) {
                return null;
            }

            android.os.IInterface iin =
                    binder.queryLocalInterface(DESCRIPTOR);

            // A binder from another process has no local interface, so it gets wrapped in a new
            // Proxy; each call here builds a fresh Proxy around the same binder.
            return ((iin != null) && (iin instanceof IPeripheralService))
                    ? (IPeripheralService) iin
                    : new IPeripheralService.Stub.Proxy(binder);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data,
                                  android.os.Parcel reply, int flags)
            throws android.os.RemoteException {
            switch (code) {
                // This is the descriptor query a client uses to identify the interface, so it is
                // answered without enforceInterface.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);

                    return true;
                }

                case TRANSACTION_initializeCashDrawer: {
                    // enforceInterface consumes the token the Proxy wrote first and throws if it
                    // does not match, so it must run before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    this.initializeCashDrawer();
                    reply.writeNoException();

                    return true;
                }

                case TRANSACTION_openCashDrawer: {
                    data.enforceInterface(DESCRIPTOR);

                    IAsyncCallback asyncCallback;
                    // A null callback arrives as a null binder, and asInterface then returns null,
                    // which is passed to openCashDrawer unchanged.
                    asyncCallback = IAsyncCallback.Stub.asInterface(
                            data.readStrongBinder());

                    this.openCashDrawer(asyncCallback);
                    reply.writeNoException();

                    return true;
                }

                case TRANSACTION_getCashDrawer: {
                    data.enforceInterface(DESCRIPTOR);

                    com.solralio.peripherals.CashDrawer _result = this
                            .getCashDrawer();

                    reply.writeNoException();

                    // A nullable parcelable is encoded as a flag int: 1 followed by the object
                    // body, or 0 alone; the Proxy reads this flag before deciding whether to
                    // unparcel.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply,
                                android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    else {
                        reply.writeInt(0);
                    }

                    return true;
                }

                case TRANSACTION_getScannerStatus: {
                    data.enforceInterface(DESCRIPTOR);

                    String _result = this.getScannerStatus();

                    reply.writeNoException();
                    // The string follows the no-exception header, the same order in which the
                    // Proxy reads it back; writeString also carries null.
                    reply.writeString(_result);

                    return true;
                }

                case TRANSACTION_setScannerStatus: {
                    data.enforceInterface(DESCRIPTOR);

                    String stat;
                    stat = data.readString();
                    this.setScannerStatus(stat);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unrecognised codes go to the Binder default handling instead of being
                    // claimed here.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy
                implements IPeripheralService {
            /**
             * The remote binder is the proxy's only state; asBinder returns it so the proxy can
             * itself be sent across a binder call.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void initializeCashDrawer()
                throws android.os.RemoteException {
                // Both parcels come from the pool and are recycled in the finally block, even when
                // transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a two-way call: the calling thread blocks until the
                    // service writes its reply.
                    this.mRemote.transact(Stub.TRANSACTION_initializeCashDrawer,
                            _data, _reply, 0);
                    // readException rethrows an exception the service wrote into the reply, or
                    // consumes the no-exception header on success.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void openCashDrawer(IAsyncCallback asyncCallback)
                throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the Stub turns back into a
                    // null callback.
                    _data.writeStrongBinder(((asyncCallback != null)
                            ? asyncCallback.asBinder() : null));
                    this.mRemote.transact(Stub.TRANSACTION_openCashDrawer,
                            _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public com.solralio.peripherals.CashDrawer getCashDrawer()
                throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                CashDrawer _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getCashDrawer,
                            _data, _reply, 0);
                    _reply.readException();

                    // The flag written by the Stub decides between unparcelling a CashDrawer
                    // through its CREATOR and returning null.
                    if ((0 != _reply.readInt())) {
                        _result = CashDrawer.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public String getScannerStatus()
                throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getScannerStatus,
                            _data, _reply, 0);
                    _reply.readException();
                    // The result is read only after readException, matching the Stub writing
                    // writeNoException before the string.
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void setScannerStatus(String stat)
                throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The argument is written right after the token, where the Stub's readString
                    // expects it.
                    _data.writeString(stat);
                    this.mRemote.transact(Stub.TRANSACTION_setScannerStatus,
                            _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The same string serves as the interface token checked by enforceInterface and as the
         * lookup key for the in-process shortcut.
         */
        private static final String DESCRIPTOR =
                "com.solralio.peripherals.IPeripheralService";
        /**
         * Codes are consecutive offsets from FIRST_CALL_TRANSACTION, for example getScannerStatus
         * is offset 3; reordering or inserting a method shifts later codes, so client and service
         * must be built from the same definition.
         */
        static final int TRANSACTION_initializeCashDrawer =
                (android.os.IBinder.FIRST_CALL_TRANSACTION);

        static final int TRANSACTION_openCashDrawer =
                (android.os.IBinder.FIRST_CALL_TRANSACTION) + 1;
        static final int TRANSACTION_getCashDrawer =
                (android.os.IBinder.FIRST_CALL_TRANSACTION) + 2;
        static final int TRANSACTION_getScannerStatus =
                (android.os.IBinder.FIRST_CALL_TRANSACTION) + 3;

        static final int TRANSACTION_setScannerStatus =
                (android.os.IBinder.FIRST_CALL_TRANSACTION) + 4;
    }

    /**
     * Initialize cash drawer.
     * @throws android.os.RemoteException
     */
    public void initializeCashDrawer() throws android.os.RemoteException;

    /**
     * Open cash drawer.
     * @throws android.os.RemoteException
     * @param asyncCallback
     */
    public void openCashDrawer(IAsyncCallback asyncCallback)
            throws android.os.RemoteException;

    /**
     * Get a reference to cash drawer object.
     * @return
     * @throws android.os.RemoteException
     */
    public com.solralio.peripherals.CashDrawer getCashDrawer()
            throws android.os.RemoteException;

    /**
     * Get scanner status.
     * @return
     * @throws android.os.RemoteException
     */
    public String getScannerStatus() throws android.os.RemoteException;

    /**
     * Set scanner status.
     * @param stat
     * @throws android.os.RemoteException
     */
    public void setScannerStatus(String stat) throws android.os.RemoteException;
}
