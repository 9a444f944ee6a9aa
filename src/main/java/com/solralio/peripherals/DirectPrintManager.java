package com.solralio.peripherals;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

/**
 * Binds to the peripherals service and forwards print requests to it. It is also registered as the
 * death recipient of the service binder, so if the service process dies the held interface is
 * cleared.
 */
public class DirectPrintManager implements IBinder.DeathRecipient {
    /** Error message for calls made with no active print service binding configured */
    private static final String NO_CONNECTION = "No connection to printer service";
    /** Logging tag for dev/debug purposes */
    private static final String TAG = DirectPrintManager.class.getSimpleName();
    /** Package name for the source app implementing the service */
    public static final String PERIPHERALS_SERVICE_PACKAGE = "com.solralio.peripherals.service";
    /** Full class name for the direct print service */
    public static final String PERIPHERALS_SERVICE_CLASS_NAME = PERIPHERALS_SERVICE_PACKAGE + ".DirectPrintService";
    /** Direct print service interface as bound from the off-board provider app  */
    IDirectPrintService mPrinterService = null;
    /** Direct print service connectivity locking mechanism */
    CountDownLatch mLock = new CountDownLatch( 1 );
    /** Context weak referenced to prevent against caller-induced memory leaks */
    protected WeakReference<Context> mContext;
    /** Direct print service connection callback listener */
    DirectPrintServiceListener mListener;
    /** Direct print service connection callbacks */
    public interface DirectPrintServiceListener {
        /**
         * Invoked when the service subject to this listener is connected to. If used,
         * this callback is the clients sole indication that the service is now available.
         */
        void onPrintServiceReady();

        /** Invoked when the service subject to this listener has been disconnected from */
        void onPrintServiceDisconnected();

        /** Invoked when the service subject to this listener has unexpectedly died */
        void onPrintServiceDied();
    }
    /**
     * Abstract base clients may use to facilitate callback transmissions back into their hosting
     * application
     */
    public static abstract class DirectPrintListener extends IDirectPrintListener.Stub {
        /** @see IDirectPrintListener#started(String) */
        public abstract void started (String id);
        /** @see IDirectPrintListener#block(String, String) */
        public abstract void block (String id, String reason);
        /** @see IDirectPrintListener#cancel(String) */
        public abstract void cancel (String id);
        /** @see IDirectPrintListener#failed(String, String) */
        public abstract void failed (String id, String reason);
        /** @see IDirectPrintListener#complete(String) */
        public abstract void complete (String id);
    }
    /** Returns the context this manager was created with, or null if it has been collected */
    protected @Nullable Context getContext () {
        // May return null once the caller's context has been collected, because only a weak
        // reference is kept.
        return mContext.get();
    }
    /** Convenience routine for blocking synchronous calls until service connectivity is established */
    static void waitForServiceConnection ( CountDownLatch lock ) {
        try {
            // There is no timeout: this returns only after onServiceConnected or a failed bind
            // counts the latch down, or the thread is interrupted. The latch is never reset, so later waits on the
            // same manager return at once.
            lock.await();
        } catch ( InterruptedException e ) {
            Log.d ( TAG, "Printer Service has been connected" );
        }
    }
    /**
     * Starts binding to the print service; {@link #getInstance} should be called instead.
     * @param context the stock Android context in which this print manager is being utilized
     * @param intent the fully prepared intent by which binding will be achieved
     * @see #getInstance(Context, boolean, DirectPrintServiceListener)
     */
    private DirectPrintManager( Context context, Intent intent, DirectPrintServiceListener listener ) {
        // The strong reference is used only for the bindService call below, so the manager does
        // not keep the caller's context alive.
        mContext = new WeakReference<>( context );
        mListener = listener;
        Log.d ( TAG, "Binding " + mServiceConnection );
        // The manager is returned even when binding could not start. In that case no connected
        // callback follows, so the latch is released here to let synchronous callers return.
        boolean result = context.bindService( intent, mServiceConnection, Context.BIND_AUTO_CREATE );
        Log.d ( TAG, "result of bindService: " + result );
        if ( !result ) {
            mLock.countDown();
        }
    }
    /**
     * Returns a print manager bound to the print service. A synchronous request waits for the
     * connection; returns null for an asynchronous request without listener or a synchronous
     * request from the main thread.
     */
    public static DirectPrintManager getInstance (
            Context context,
            boolean synchronous,
            DirectPrintServiceListener listener
    ) {
        // Asynchronous callers learn of readiness only through the listener, so without one they
        // could not tell when calls become usable.
        if ( ( !synchronous ) && ( listener == null ) ) {
            Log.e ( TAG, "Asynchronous request, but no callback provided" );
        } else if ( synchronous && ( Looper.getMainLooper() == Looper.myLooper() ) ) {
            // ServiceConnection callbacks are delivered on the main thread, so blocking that
            // thread while waiting for the connection would never return.
            Log.e ( TAG, "Synchronous request from main loop" );
        } else {
            Intent service = new Intent();
            service.setComponent ( new ComponentName (
                PERIPHERALS_SERVICE_PACKAGE,
                PERIPHERALS_SERVICE_CLASS_NAME
            ));
            // Binding starts inside the constructor, so the connection may already be complete
            // before this call returns.
            DirectPrintManager pm = new DirectPrintManager ( context, service, listener );
            if ( synchronous ) {
                // mPrinterService is assigned before the latch is counted down, so it is non-null
                // when this wait returns normally, unless binding could not start.
                waitForServiceConnection ( pm.mLock );
                Log.d ( TAG, "Returning from waitForServiceConnection" );
            } else {
                 Log.d ( TAG, "Didn't wait for a connection, returning now..." );
            }
            // In asynchronous mode the print and query calls throw until onPrintServiceReady has
            // been delivered.
            return pm;
        }
        return null;
    }
    /** Pipeline for connectivity & disconnectivity messages */
    private ServiceConnection mServiceConnection = new ServiceConnection () {
        @Override
        public void onServiceConnected ( ComponentName name, IBinder service ) {
            Log.d ( TAG, "Printer Service connected" );
            // asInterface yields the service object itself when it runs in this process, and
            // otherwise a Proxy over the binder.
            mPrinterService = IDirectPrintService.Stub.asInterface ( service );
            try {
                // linkToDeath throws if the binder is already dead. In that case no death
                // notification will arrive, yet the readiness steps below still run.
                service.linkToDeath ( DirectPrintManager.this, 0 );
            } catch ( RemoteException e ) {
                e.printStackTrace();
            }
            // The latch is counted down before the listener is notified, so an exception from the
            // listener cannot leave a synchronous caller blocked.
            mLock.countDown();
            if ( mListener != null ) {
                mListener.onPrintServiceReady();
            }
        }
        @Override
        public void onServiceDisconnected ( ComponentName name ) {
            Log.d ( TAG, "Printer Service Disconnected" );
            // Clearing the interface makes later calls throw NO_CONNECTION instead of reaching a
            // disconnected binder.
            mPrinterService = null;
            if ( mListener != null ) {
                mListener.onPrintServiceDisconnected();
            }
        }
    };
    /** Implicit death notifications handled here to allow optional client callback */
    @Override
    public void binderDied () {
        Log.d ( TAG, "Binder died" );
        // Death notifications run on a binder thread, so the listener callback must not assume it
        // is on the main thread.
        mPrinterService = null;
        if ( mListener != null ) {
            mListener.onPrintServiceDied();
        }
    }
    /** Disconnects from the hosted service implementing the DirectPrint capabilities */
    public void disconnect () {
        Log.d ( TAG, "Unbinding " + mServiceConnection );
        Context ctx = getContext();
        // Unbinding is skipped when the context is gone or no interface is held, including after a
        // disconnect or death notification has cleared it.
        if ( ( ctx != null ) && ( mPrinterService != null ) ) {
            ctx.unbindService ( mServiceConnection );
        }
    }
    /**
     * Sends a string to the print service to be printed
     * @param listener  the print progress callback
     * @param content   the String contents that will be printed
     * @param jobName   the name to be associated with the job that process this request
     * @param numCopies the number of copies to print
     */
    public void printString (
            DirectPrintListener listener,
            String content,
            String jobName,
            int numCopies
    ) throws RemoteException {
        // Every call uses this guard: with no interface held it throws an unchecked
        // RuntimeException rather than a RemoteException.
        if ( mPrinterService == null ) {
            throw new RuntimeException ( NO_CONNECTION );
        }
        // This is a synchronous binder call, and an exception reported by the service is rethrown
        // here by the proxy.
        mPrinterService.printString (
                listener,
                content,
                jobName,
                numCopies
        );
    }
    /**
     * Sends a Bitmap to the print service to be printed
     * @param content   the Bitmap data that will be printed
     * @param jobName   the name to be associated with the job that process this request
     * @param numCopies the number of copies to print
     */
    public void printBitmap (
            DirectPrintListener listener,
            Bitmap content,
            String jobName,
            int numCopies
    ) throws RemoteException {
        if ( mPrinterService == null ) {
            throw new RuntimeException ( NO_CONNECTION );
        }
        mPrinterService.printBitmap ( listener, content, jobName, numCopies );
    }

    /**
     * Sends an open file descriptor to the print service. The descriptor is passed across the
     * binder, not the file contents.
     */
    public void printFileDescriptor (
            DirectPrintListener listener,
            ParcelFileDescriptor content,
            String jobName,
            int numCopies
    ) throws RemoteException {
        if ( mPrinterService == null ) {
            throw new RuntimeException ( NO_CONNECTION );
        }
        mPrinterService.printFileDescriptor ( listener, content, jobName, numCopies );
    }

    /**
     * Sends a string to the print service to be printed
     * @param listener  the print progress callback
     * @param content   the String contents that will be printed
     * @param numCopies the number of copies to print
     */
    public void printString (
            DirectPrintListener listener,
            String content,
            int numCopies
    ) throws RemoteException {
        if ( mPrinterService == null ) {
            throw new RuntimeException ( NO_CONNECTION );
        }
        // A null job name travels as a null string, so the service receives null for the name.
        mPrinterService.printString (
                listener,
                content,
                null,
                numCopies
        );
    }
    /**
     * Sends a Bitmap to the print service to be printed
     * @param content   the Bitmap data that will be printed
     * @param numCopies the number of copies to print
     */
    public void printBitmap (
            DirectPrintListener listener,
            Bitmap content,
            int numCopies
    ) throws RemoteException {
        if ( mPrinterService == null ) {
            throw new RuntimeException ( NO_CONNECTION );
        }
        mPrinterService.printBitmap (
                listener,
                content,
                null,
                numCopies
        );
    }

    public void printFileDescriptor (
            DirectPrintListener listener,
            ParcelFileDescriptor content,
            int numCopies
    ) throws RemoteException {
        if ( mPrinterService == null ) {
            throw new RuntimeException ( NO_CONNECTION );
        }
        mPrinterService.printFileDescriptor ( listener, content, null, numCopies );
    }

    /**
     * Returns the array exactly as the service wrote it, which may be null if the service returned
     * null.
     */
    public Printer[] getAvailablePrinters () throws RemoteException {
        if ( mPrinterService == null ) {
            throw new RuntimeException ( NO_CONNECTION );
        }
        return mPrinterService.getAvailablePrinters();
    }

    /**
     * Returns null when the service reports no default printer.
     */
    public Printer getDefaultPrinter () throws RemoteException {
        if ( mPrinterService == null ) {
            throw new RuntimeException ( NO_CONNECTION );
        }
        return mPrinterService.getDefaultPrinter();
    }
}
