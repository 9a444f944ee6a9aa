package com.solralio.commerce.payment;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Keeps one proxy to the remote service, rebinds when that proxy is no longer valid, and registers
 * itself as death recipient on the binder.
 */
abstract class ProxyManager<T extends IInterface> implements IBinder.DeathRecipient, IInterface {
    private final String mTag;
    private final Context mContext;
    private boolean mIsLinkedToDeath;

    abstract void establishBinderLink(@Nullable Map options);

    @Nullable
    abstract T getExistingProxyInstance();

    abstract void setProxy(T proxy);

    /**
     * Constructor that specifies the tag to be used when logging. It also sets up the proxy
     * instance used to call methods implemented in the remote service provider, and
     * automatically links death recipient to the acquired binder.
     * @param tag the tag used for logging
     * @param context the context used for communication with the remote process
     * @param options TerminalConfiguration options used for binding
     */
    ProxyManager(String tag, Context context, @Nullable Map options) {
        this.mTag = tag;
        // The application context keeps the manager from holding on to a shorter-lived context.
        this.mContext = context.getApplicationContext();
        this.mIsLinkedToDeath = false;
        // Calls the abstract establishBinderLink and setProxy before subclass constructors run. A
        // subclass proxy field must therefore have no initializer, or the proxy set here would be
        // cleared.
        getProxy(options);
    }

    /**
     * Attempt to clean up the internal state of this manager.
     */
    public void tearDown() {
        // Goes through getProxy, so an invalid proxy is replaced before unlinking.
        T binder = getProxy();
        if (binder != null) {
            try {
                // Throws NoSuchElementException when this recipient was never linked to the
                // binder; that case is only logged.
                binder.asBinder().unlinkToDeath(this, 0);
            } catch (NoSuchElementException e) {
                Log.w(mTag, "Unable to unlink death recipient from transaction binder. " + e.getMessage());
            }
        }
        setProxy(null);
        TransactionServiceConnector.tearDown(mContext);
    }

    /**
     * This is called when the service connection associated 
     * with the remote service is disconnected, such as when
     * the service crashes, or is killed by the system for
     * some reason.
     */
    @Override
    public void binderDied() {
        logMethodUse("binderDied");
        // The dead proxy is dropped first so that getProxy sees an invalid connection and binds
        // again, with no options.
        setProxy(null);
        getProxy();
    }

    @Override
    public IBinder asBinder() {
        // Null when no proxy is held.
        IBinder proxy = null;
        if (getExistingProxyInstance() != null) {
            proxy = getExistingProxyInstance().asBinder();
        }
        return proxy;
    }

    /**
     * Get reference to proxy instance.
     * Use getProxy(@Nullable Map options) if available options are to be used for binding.
     * @return binder interface to talk to remote service provider
     */
    @Nullable
    T getProxy() {
        return getProxy(null);
    }

    /**
     * Get reference to a proxy instance. Will attempt to bind to remote service provider if
     * existing proxy instance is not valid.
     * @param options TerminalConfiguration options used for binding, may be null
     * @return binder interface to talk to remote service provider
     */
    @Nullable T getProxy(@Nullable Map options) {
        // Options are only used when a new binding is made; with a valid proxy they are ignored.
        if (!TransactionServiceConnector.isConnectionValid(getExistingProxyInstance())) {
            Log.d(mTag, "getProxy not valid.");
            setProxy(null);

            establishBinderLink(options);
        }
        checkAndLinkProxy();
        return getExistingProxyInstance();
    }

    Context getContext() {
        return mContext;
    }

    boolean isLinkedToDeath() {
        return mIsLinkedToDeath;
    }

    void setLinkedToDeath(boolean linkedToDeath) {
        mIsLinkedToDeath = linkedToDeath;
    }

    /**
     * Tries to link to the proxy to death, such that binderDied() is called when the
     * service crashes or is killed by the system.
     */
    void checkAndLinkProxy() {
        // Links at most once per manager. The flag is set only after linkToDeath succeeds.
        if(!isLinkedToDeath()) {
            T binder = getExistingProxyInstance();

            if (binder != null) {
                try {
                    binder.asBinder().linkToDeath(this, 0);
                    setLinkedToDeath(true);
                } catch (RemoteException e) {
                    Log.w(mTag, "Unable to link to transaction manager binder death. " + e.getMessage());
                }
            }
        }
    }

    /**
     * Checks to see if the proxy exists, and also logs the method being
     * used. If the proxy doesn't exist, it logs a warning.
     * @param methodName the name of the method being used
     * @return true if the proxy exists, false otherwise
     */
    boolean prepareForMethod(@NonNull String methodName) {
        logMethodUse(methodName);
        // May start a new binding through getProxy when the current proxy is invalid.
        boolean hasProxy = (getProxy() != null);
        if(!hasProxy) {
            warnMissingProxy(methodName);
        }
        return hasProxy;
    }

    void logMethodUse(@NonNull String methodName) {
        Log.i(mTag,"SDK VFITS " + methodName + ".");
    }

    void warnMissingProxy(@NonNull String methodName) {
        Log.w(mTag, "Unable to perform " + methodName + ". The service is not bound.");
    }

    void errorOccurred(@NonNull String methodName, @Nullable Exception e) {
        String message = "SDK VFITS Exception " + methodName + ". ";
        // With a null exception only the method name is logged.
        if(e != null)
            message += e.getMessage();
        Log.e(mTag, message);
    }
}
