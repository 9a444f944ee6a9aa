/*
 * Carries print-job progress callbacks between processes over Android Binder. The client
 * subclasses Stub and hands it over as a binder. The service side calls asInterface, which wraps a
 * remote binder in a Proxy. The Proxy packs each callback into a Parcel under a transaction code,
 * and Stub.onTransact checks the interface token, reads the arguments back in the same order and
 * invokes the matching abstract method. Both halves rely on the shared descriptor and the five
 * transaction codes, so the write order and read order of each call must stay in step.
 */
package com.solralio.peripherals;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * These callbacks may be used to track the progress of a print job initiated
 * by clients of the DirectPrint service.
 */
public interface IDirectPrintListener extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements IDirectPrintListener {
        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering under the descriptor lets queryLocalInterface on this binder return the
            // object itself, so callers in the same process skip marshalling.
            attachInterface(this, DESCRIPTOR);
        }
        private static final String DESCRIPTOR = "com.solralio.peripherals.IDirectPrintListener";
        /**
         * Cast an IBinder object into an IDirectPrintListener interface, generating
         * a proxy if needed.
         */
        public static IDirectPrintListener asInterface(IBinder binder) {
            // A null binder, as read from a Parcel when the sender passed no listener, yields a
            // null listener rather than a Proxy.
            if ((binder == null)) {
                return null;
            }
            // In the same process the lookup returns this Stub and calls become plain method
            // calls; across processes it returns null and the remote binder is wrapped in a Proxy.
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDirectPrintListener))) {
                return ((IDirectPrintListener) iin);
            }
            return new Proxy(binder);
        }
        @Override
        public IBinder asBinder() {
            return this;
        }
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_started: {
                    // enforceInterface reads the token the Proxy wrote first and throws if it
                    // names a different interface, so the arguments below are read only from a
                    // matching caller.
                    data.enforceInterface(DESCRIPTOR);
                    String id = data.readString();
                    this.started(id);
                    // Writes the empty exception header that Proxy.readException consumes;
                    // returning true marks the code as handled.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_block: {
                    data.enforceInterface(DESCRIPTOR);
                    String id = data.readString();
                    // The id is read before the reason because Proxy.block writes them in that
                    // order; swapping either side would pass each value to the wrong parameter.
                    String reason = data.readString();
                    this.block(id, reason);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancel: {
                    data.enforceInterface(DESCRIPTOR);
                    String id = data.readString();
                    this.cancel(id);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_failed: {
                    data.enforceInterface(DESCRIPTOR);
                    String id = data.readString();
                    String cause = data.readString();
                    this.failed(id, cause);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_complete: {
                    data.enforceInterface(DESCRIPTOR);
                    String id = data.readString();
                    this.complete(id);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes other than the five listed fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        /**
         * Proxy forwarding callbacks to the remote listener over the binder
         */
        private static class Proxy implements IDirectPrintListener {
            private IBinder mRemote;
            /**
             * The remote listener's binder is kept as given and returned by asBinder.
             */
            Proxy(IBinder remote) {
                mRemote = remote;
            }
            @Override
            public IBinder asBinder() {
                return mRemote;
            }
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            @Override
            public void started(String id) throws RemoteException {
                // Both parcels come from the Parcel pool and are recycled in the finally block,
                // even if transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    // Flags 0 make this a two-way call: the thread waits until the listener's
                    // onTransact has run and written its reply.
                    mRemote.transact(Stub.TRANSACTION_started, _data, _reply, 0);
                    // If the listener side wrote an exception into the reply instead of the empty
                    // header, it is rethrown here.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override
            public void block(String id, String reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeString(reason);
                    mRemote.transact(Stub.TRANSACTION_block, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override
            public void cancel(String id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    mRemote.transact(Stub.TRANSACTION_cancel, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override
            public void failed(String id, String cause) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeString(cause);
                    mRemote.transact(Stub.TRANSACTION_failed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override
            public void complete(String id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    mRemote.transact(Stub.TRANSACTION_complete, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        /**
         * Codes count up from FIRST_CALL_TRANSACTION, with started at offset 0 and complete at 4;
         * the sending Proxy and the receiving Stub must agree on every number, or a call lands on
         * the wrong method.
         */
        static final int TRANSACTION_started = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_block = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_cancel = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_failed = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_complete = (IBinder.FIRST_CALL_TRANSACTION + 4);
    }
    /**
     * Called when the associated print job has started
     */
    public void started(String id) throws RemoteException;
    /**
     * Called when the associated print job is blocked, with the reason
     */
    public void block(String id, String reason) throws RemoteException;
    /**
     * Called when the associated print job has been cancelled
     */
    public void cancel(String id) throws RemoteException;
    /**
     * Called when the associated print job has failed, with the cause
     */
    public void failed(String id, String cause) throws RemoteException;
    /**
     * Called to signal the successful completion of the associated job.
     */
    public void complete(String id) throws RemoteException;
}
