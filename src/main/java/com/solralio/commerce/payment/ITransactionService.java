/*
 * Defines a Binder interface through which a client asks a service for a transaction manager or a
 * terminal channel, and tells it to tear down a merchant's side. The service subclasses Stub and
 * implements the three methods; onTransact unpacks each incoming Parcel by transaction code and
 * calls them. A client passes the service's IBinder to asInterface and gets either the local
 * object or a Proxy that packs the arguments, sends them with transact and unpacks the reply.
 * Proxy and Stub must write and read the same fields in the same order under the same codes.
 */
package com.solralio.commerce.payment;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface ITransactionService extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements ITransactionService
    {
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            // Registers this object under DESCRIPTOR so queryLocalInterface returns it to callers
            // in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.solralio.commerce.payment.ITransactionService
         * interface, generating a proxy if needed.
         */
        public static com.solralio.commerce.payment.ITransactionService asInterface(IBinder binder)
        {
            if ((binder==null)) {
                return null;
            }
            // In the same process the binder yields the service object itself and calls skip
            // marshalling; otherwise calls go through a new Proxy.
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof com.solralio.commerce.payment.ITransactionService))) {
                return ((com.solralio.commerce.payment.ITransactionService)iin);
            }
            return new com.solralio.commerce.payment.ITransactionService.Stub.Proxy(binder);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                case TRANSACTION_getTransactionManager:
                {
                    // Checks the interface token the Proxy wrote first, so a Parcel meant for
                    // another interface is rejected before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String merchant;
                    merchant = data.readString();
                    java.lang.String terminalId;
                    terminalId = data.readString();
                    java.util.Map privateCredentials;
                    // Class loader used to unmarshal the map's values, so value types must be
                    // visible to this class's loader.
                    java.lang.ClassLoader cl = this.getClass().getClassLoader();
                    privateCredentials = data.readHashMap(cl);
                    int timeoutMs;
                    timeoutMs = data.readInt();
                    com.solralio.commerce.payment.ITransactionManager _result = this.getTransactionManager(merchant, terminalId, privateCredentials, timeoutMs);
                    reply.writeNoException();
                    // Sends the result as a binder, or null; the caller rebuilds the interface
                    // from it with the matching Stub.asInterface.
                    reply.writeStrongBinder((((_result!=null))?(_result.asBinder()):(null)));
                    return true;
                }
                case TRANSACTION_getTerminalChannel:
                {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String configJson;
                    configJson = data.readString();
                    java.lang.String sessionId;
                    // Arguments are read by position only: the Proxy fills these two slots from
                    // parameters it names merchant and terminalId.
                    sessionId = data.readString();
                    java.util.Map privateCredentials;
                    java.lang.ClassLoader cl = this.getClass().getClassLoader();
                    privateCredentials = data.readHashMap(cl);
                    int timeoutMs;
                    timeoutMs = data.readInt();
                    com.solralio.commerce.payment.ITerminalChannel _result = this.getTerminalChannel(configJson, sessionId, privateCredentials, timeoutMs);
                    reply.writeNoException();
                    reply.writeStrongBinder((((_result!=null))?(_result.asBinder()):(null)));
                    return true;
                }
                case TRANSACTION_tearDown:
                {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String merchant;
                    merchant = data.readString();
                    // No reply is written, matching the one-way call in which the Proxy passes no
                    // reply Parcel.
                    this.tearDown(merchant);
                    return true;
                }
                case INTERFACE_TRANSACTION:
                {
                    // Answers the standard descriptor query so Binder can report which interface
                    // this object implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.solralio.commerce.payment.ITransactionService
        {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }

            @Override public android.os.IBinder asBinder()
            {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            /**
             * Returns an established Transaction Manager.
             */
            public com.solralio.commerce.payment.ITransactionManager getTransactionManager(java.lang.String merchant, java.lang.String terminalId, java.util.Map privateCredentials, int timeoutMs) throws android.os.RemoteException
            {
                // Parcels come from a shared pool and are recycled in the finally block, so they
                // return to it even when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.solralio.commerce.payment.ITransactionManager _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(merchant);
                    _data.writeString(terminalId);
                    _data.writeMap(privateCredentials);
                    _data.writeInt(timeoutMs);
                    mRemote.transact(Stub.TRANSACTION_getTransactionManager, _data, _reply, 0);
                    // Rethrows any exception the service wrote into the reply instead of reading a
                    // result from it.
                    _reply.readException();
                    _result = com.solralio.commerce.payment.ITransactionManager.Stub.asInterface(_reply.readStrongBinder());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The Proxy writes these values in the order the stub reads configJson and sessionId;
             * only the order matters on the wire.
             */
            public com.solralio.commerce.payment.ITerminalChannel getTerminalChannel(java.lang.String merchant, java.lang.String terminalId, java.util.Map privateCredentials, int timeoutMs) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.solralio.commerce.payment.ITerminalChannel _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(merchant);
                    _data.writeString(terminalId);
                    _data.writeMap(privateCredentials);
                    _data.writeInt(timeoutMs);
                    mRemote.transact(Stub.TRANSACTION_getTerminalChannel, _data, _reply, 0);
                    _reply.readException();
                    _result = com.solralio.commerce.payment.ITerminalChannel.Stub.asInterface(_reply.readStrongBinder());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Tears down the service side for the merchant; sent as a one-way call.
             */
            public void tearDown(java.lang.String merchant) throws android.os.RemoteException
            {
                // Only a data Parcel is needed: FLAG_ONEWAY makes transact return without waiting
                // for the service, so no reply or exception comes back.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(merchant);
                    mRemote.transact(Stub.TRANSACTION_tearDown, _data, null, android.os.IBinder.FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }

        }

        /**
         * Token written first in every call and checked by enforceInterface; both sides must use
         * the same text.
         */
        private static final String DESCRIPTOR = "com.solralio.commerce.payment.ITransactionService";

        /**
         * Codes start at FIRST_CALL_TRANSACTION; client and service must agree on each number, so
         * changing one breaks calls between sides built apart.
         */
        static final int TRANSACTION_getTransactionManager = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_tearDown = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_getTerminalChannel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

    }

    /**
     * Returns an established Transaction Manager.
     */
    public com.solralio.commerce.payment.ITransactionManager getTransactionManager(java.lang.String merchant, java.lang.String terminalId, java.util.Map privateCredentials, int timeoutMs) throws android.os.RemoteException;

    /**
     * Called in the service, on a Binder thread, when a client's getTerminalChannel arrives; the
     * timeout comes across as an int of milliseconds.
     */
    public com.solralio.commerce.payment.ITerminalChannel getTerminalChannel(java.lang.String configJson, java.lang.String sessionId, java.util.Map privateCredentials, int timeoutMs) throws android.os.RemoteException;

    /**
     * Tears down the service side for the merchant; sent as a one-way call.
     */
    public void tearDown(java.lang.String merchant) throws android.os.RemoteException;
}
