package com.solralio.commerce.payment;

import android.os.Binder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.util.Map;

/**
 * Binder contract of the transaction service's terminal channel: the comm link to the terminal,
 * connected with options, read and written as bytes or through a stream.
 */
public interface ITerminalChannel extends IInterface {
    boolean isCapable(String capabilityType) throws RemoteException;

    Map getOptions() throws RemoteException;

    boolean isConnected() throws RemoteException;

    void connect(Map options) throws RemoteException;

    ParcelFileDescriptor getStream() throws RemoteException;

    int read(byte[] buf, int offset, int len) throws RemoteException;

    void write(byte[] buf, int offset, int len) throws RemoteException;

    void close() throws RemoteException;

    /** Service side; asInterface finds the channel that lives in this process. */
    abstract class Stub extends Binder implements ITerminalChannel {
        private static final String DESCRIPTOR = "com.solralio.commerce.payment.ITerminalChannel";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ITerminalChannel asInterface(android.os.IBinder binder) {
            return binder == null ? null : (ITerminalChannel) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
