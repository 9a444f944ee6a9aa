/*
 * Defines the Binder contract of the print service: three ways to submit a job (bitmap, string,
 * file descriptor) and two printer queries. DirectPrintManager turns the binder it gets on
 * connection into this interface with Stub.asInterface. Across processes that gives a Proxy, which
 * writes each call into a Parcel; the service's Stub.onTransact reads the Parcel back in the same
 * order and calls the implementation. A listener travels as a strong binder and reaches the
 * service as an IDirectPrintListener, so job progress can be reported back to the client. Nullable
 * objects are sent behind a 1/0 presence flag.
 */
package com.solralio.peripherals;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * The DirectPrintService allows clients to initiate print jobs and to query
 * the available and default printers.
 */
public interface IDirectPrintService extends IInterface {

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements IDirectPrintService {
        /** Interface descriptor for lookup purposes */
        private static final String DESCRIPTOR = "com.solralio.peripherals.IDirectPrintService";
        /** @see IDirectPrintService#printBitmap(IDirectPrintListener, Bitmap, String, int) */
        static final int TRANSACTION_printBitmap = ( IBinder.FIRST_CALL_TRANSACTION + 0 );
        /** @see IDirectPrintService#printString(IDirectPrintListener, String, String, int) */
        static final int TRANSACTION_printString = ( IBinder.FIRST_CALL_TRANSACTION + 1 );
        /** @see IDirectPrintService#printFileDescriptor(IDirectPrintListener, ParcelFileDescriptor, String, int) */
        static final int TRANSACTION_printFileDescriptor = ( IBinder.FIRST_CALL_TRANSACTION + 2 );
        /** @see IDirectPrintService#getAvailablePrinters() */
        static final int TRANSACTION_getAvailablePrinters = ( IBinder.FIRST_CALL_TRANSACTION + 3 );
        /** @see IDirectPrintService#getDefaultPrinter() */
        static final int TRANSACTION_getDefaultPrinter = ( IBinder.FIRST_CALL_TRANSACTION + 4 );
        /** Construct the stub at attach it to the interface. */
        public Stub () {
            // Attaching under the descriptor lets asInterface return this object directly when
            // client and service share a process.
            attachInterface ( this, DESCRIPTOR );
        }
        /**
         * Cast an IBinder object into an IDirectPrintService interface, generating
         * a proxy if needed.
         */
        public static IDirectPrintService asInterface ( IBinder binder ) {
            // A null binder yields null; DirectPrintManager stores the result in mPrinterService,
            // and its null check then rejects print calls.
            if ( binder == null ) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface( DESCRIPTOR );
            // The instanceof check guards the cast: a local interface of another type registered
            // under this descriptor falls through to a Proxy.
            if ( ( iin != null ) && ( iin instanceof IDirectPrintService ) ) {
                return ( IDirectPrintService ) iin;
            }
            return new Proxy ( binder );
        }
        @Override
        public IBinder asBinder () {
            return this;
        }
        @Override
        public boolean onTransact ( int code, Parcel data, Parcel reply, int flags ) throws RemoteException
        {
            Bitmap bitmap;
            switch ( code ) {
                case INTERFACE_TRANSACTION:
                    reply.writeString( DESCRIPTOR );
                    return true;
                case TRANSACTION_printBitmap: {
                    data.enforceInterface( DESCRIPTOR );
                    // readStrongBinder returns the listener binder the client wrote, or null if it
                    // sent none; asInterface turns it into a Proxy for calling back into the
                    // client, or passes null on to printBitmap.
                    IDirectPrintListener listener = IDirectPrintListener.Stub.asInterface ( data.readStrongBinder() );
                    // The flag mirrors the Proxy: 1 means a Bitmap follows, 0 means null was sent
                    // and nothing follows. For a null bitmap the parcel holds the token, the
                    // binder, 0, the jobName and numCopies, so the reads below still line up.
                    if ( data.readInt() != 0 ) {
                        bitmap = Bitmap.CREATOR.createFromParcel ( data );
                    } else {
                        bitmap = null;
                    }
                    String jobName = data.readString();
                    int numCopies = data.readInt();
                    // For a remote caller this runs on a Binder thread while the client's Proxy
                    // waits for the reply written next.
                    this.printBitmap ( listener, bitmap, jobName, numCopies );
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_printString: {
                    data.enforceInterface ( DESCRIPTOR );
                    IDirectPrintListener listener = IDirectPrintListener.Stub.asInterface ( data.readStrongBinder() );
                    // The content and jobName are read in the order the Proxy's printString writes
                    // them. Either may be null; the shorter overloads in DirectPrintManager send a
                    // null jobName.
                    String content = data.readString();
                    String jobName = data.readString();
                    int numCopies = data.readInt();
                    this.printString ( listener, content, jobName, numCopies );
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_printFileDescriptor: {
                    data.enforceInterface( DESCRIPTOR );
                    IDirectPrintListener listener = IDirectPrintListener.Stub.asInterface ( data.readStrongBinder() );
                    ParcelFileDescriptor content;
                    if ( data.readInt() != 0 ) {
                        content = ParcelFileDescriptor.CREATOR.createFromParcel ( data );
                    } else {
                        content = null;
                    }
                    String name = data.readString();
                    int numCopies = data.readInt();
                    this.printFileDescriptor ( listener, content, name, numCopies );
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAvailablePrinters: {
                    data.enforceInterface ( DESCRIPTOR );
                    // writeNoException must precede the result, so that the Proxy's readException
                    // consumes the header and then finds the array.
                    Printer[] printers = this.getAvailablePrinters();
                    reply.writeNoException();
                    // writeTypedArray writes the length and then each element behind its own
                    // presence flag. A null array is written with length -1, and createTypedArray
                    // turns that back into null.
                    reply.writeTypedArray ( printers, Parcelable.PARCELABLE_WRITE_RETURN_VALUE );
                    return true;
                }
                case TRANSACTION_getDefaultPrinter: {
                    data.enforceInterface ( DESCRIPTOR );
                    Printer _result = this.getDefaultPrinter();
                    reply.writeNoException();
                    // The presence flag lets the absence of a default printer reach the client as
                    // null instead of a misread parcel.
                    if ( _result != null ) {
                        reply.writeInt ( 1 );
                        _result.writeToParcel ( reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE );
                    } else {
                        reply.writeInt ( 0 );
                    }
                    return true;
                }
            }
            return super.onTransact ( code, data, reply, flags );
        }
        /**
         * Implements the mailbox pipeline utilized to pass messages across the boundary into the
         * DirectPrint service.
         */
        private static class Proxy implements IDirectPrintService {
            /**
             * The binder of the service in its own process; every Proxy call sends one transaction
             * through it.
             */
            private IBinder mRemote;
            Proxy ( IBinder remote ) {
                mRemote = remote;
            }
            @Override
            public IBinder asBinder () {
                return mRemote;
            }
            public String getInterfaceDescriptor () {
                return DESCRIPTOR;
            }
            @Override
            public void printBitmap (
                    IDirectPrintListener listener,
                    Bitmap content,
                    String jobName,
                    int numCopies
            ) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken( DESCRIPTOR );
                    // A null listener is sent as a null binder and arrives at the service as null;
                    // otherwise the service can call back through this binder.
                    _data.writeStrongBinder ( ( ( listener != null ) ? ( listener.asBinder() ) : ( null ) ) );
                    if ( ( content != null ) ) {
                        _data.writeInt ( 1 );
                        // Flags 0, because the bitmap is written as an argument, not as a return
                        // value.
                        content.writeToParcel ( _data, 0 );
                    } else {
                        _data.writeInt ( 0 );
                    }
                    _data.writeString( jobName );
                    _data.writeInt( numCopies );
                    // Two-way call: it blocks until the service has run printBitmap and replied,
                    // and it throws if the remote process is gone.
                    mRemote.transact ( Stub.TRANSACTION_printBitmap, _data, _reply, 0 );
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override
            public void printString (
                    IDirectPrintListener listener,
                    String content,
                    String jobName,
                    int numCopies
            ) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken( DESCRIPTOR );
                    _data.writeStrongBinder ( ( ( listener != null ) ? ( listener.asBinder() ) : ( null ) ) );
                    _data.writeString( content );
                    _data.writeString( jobName );
                    _data.writeInt( numCopies );
                    mRemote.transact ( Stub.TRANSACTION_printString, _data, _reply, 0 );
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override
            public void printFileDescriptor (
                    IDirectPrintListener listener,
                    ParcelFileDescriptor content,
                    String jobName,
                    int numCopies
            ) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken( DESCRIPTOR );
                    _data.writeStrongBinder ( ( ( listener != null ) ? ( listener.asBinder() ) : ( null ) ) );
                    if ( content != null ) {
                        _data.writeInt ( 1 );
                        // With flags 0, ParcelFileDescriptor.writeToParcel does not close the
                        // caller's descriptor, so the client still owns it and must close it after
                        // the call.
                        content.writeToParcel ( _data, 0 );
                    } else {
                        _data.writeInt ( 0 );
                    }
                    _data.writeString ( jobName );
                    _data.writeInt ( numCopies );
                    mRemote.transact ( Stub.TRANSACTION_printFileDescriptor, _data, _reply, 0 );
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override
            public Printer[] getAvailablePrinters () throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Printer[] _result;
                try {
                    _data.writeInterfaceToken( DESCRIPTOR );
                    mRemote.transact( Stub.TRANSACTION_getAvailablePrinters, _data, _reply, 0 );
                    _reply.readException();
                    // Reads the length that writeTypedArray wrote: -1 gives null and 0 gives an
                    // empty array, so callers of getAvailablePrinters may see either.
                    _result = _reply.createTypedArray( Printer.CREATOR );
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override
            public Printer getDefaultPrinter () throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Printer _result;
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    mRemote.transact( Stub.TRANSACTION_getDefaultPrinter, _data, _reply, 0 );
                    _reply.readException();
                    // A 0 means the service had no default printer;
                    // DirectPrintManager.getDefaultPrinter then returns null to its caller.
                    if ( 0 != _reply.readInt() ) {
                        _result = Printer.CREATOR.createFromParcel( _reply );
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
    public void printBitmap ( IDirectPrintListener listener, Bitmap content, String jobName, int numCopies ) throws RemoteException;
    public void printString ( IDirectPrintListener listener, String content, String jobName, int numCopies ) throws RemoteException;
    /**
     * Implementations receive a null content when the client sent none, since the Stub decodes a 0
     * flag as null and still passes the name and numCopies.
     */
    public void printFileDescriptor ( IDirectPrintListener listener, ParcelFileDescriptor content, String name, int numCopies ) throws RemoteException;
    public Printer[] getAvailablePrinters () throws RemoteException;
    public Printer getDefaultPrinter () throws RemoteException;
}
