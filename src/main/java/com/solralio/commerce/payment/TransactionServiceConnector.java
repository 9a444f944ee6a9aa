package com.solralio.commerce.payment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Facilitates the binding to and communication with the commerce engine Transaction service.
 * <p>
 * The static constant in this class hold the permissions needed for binding as well as the various
 * string extras supported.
 * <p>
 * The static methods in this class wrap the low level methods and interfaces needed for accessing
 * the commerce service transparently to the caller.
 */
public class TransactionServiceConnector {

    private static final String TAG = "TransactionServiceConnector";

    /**
     * The package name of the payment Service.
     */
    public static final String TRANSACTION_APPLICATION_PACKAGE = "com.solralio.commerce.payment.service";

    /**
     * The action used to interact with the commerce engine Transaction Service.
     */
    public static final String ACTION_TRANSACTION_SERVICE = "com.solralio.commerce.payment.ITransactionService";

    /**
     * Extra used by the commerce engine service to differentiate between service clients.
     *
     * <p>During {@link #bindToService(Context, ServiceConnection)} the binding {@link Intent}
     * carries this extra, holding the client package name combined with the package version.
     */
    public static final String EXTRA_CLIENT_IDENTIFIER = "com.solralio.commerce.payment.intent.extra.CLIENT_IDENTIFIER";

    /**
     * The component name that can be used to explicitly access the Transaction Service.
     */
    public static final ComponentName TRANSACTION_SERVICE_COMPONENT_NAME =
            new ComponentName(TRANSACTION_APPLICATION_PACKAGE,
                    "com.solralio.commerce.payment.service.TransactionService");

    /**
     * The permissions needed to access the Transaction Service.
     */
    public static final String[] TRANSACTION_SERVICE_PERMISSIONS = {
            "com.solralio.commerce.manifest.permission.TRANSACTION_SERVICE"
    };

    /**
     * The single connection used for every bind. Clients are told of changes through
     * CLIENT_CONNECTIONS rather than binding with their own connection.
     */
    private static final ServiceConnection SERVICE_CONNECTION = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Holding CONNECTION_LOCK lets the notifyAll below wake threads waiting in
            // getServiceBinder.
            synchronized(CONNECTION_LOCK) {
                sITransactionService = ITransactionService.Stub.asInterface(service);
                sBindState = BindState.BOUND;

                try {
                    // Lets DEATH_RECIPIENT clear the cached service if the remote process dies. A
                    // RemoteException here means the binder is already dead, so the state stays
                    // BOUND until the next validity check.
                    service.linkToDeath(DEATH_RECIPIENT, 0);
                } catch (RemoteException e) {
                    Log.w(TAG, "Unable to link to death for service binder.");
                }

                // Client callbacks run while CONNECTION_LOCK is held. A callback that attaches or
                // detaches a connection changes the HashSet during this loop and makes the
                // iterator throw ConcurrentModificationException.
                for (ServiceConnection connection :  CLIENT_CONNECTIONS) {
                    connection.onServiceConnected(name, service);
                }

                // Wakes every thread blocked in getServiceBinder's wait loop.
                CONNECTION_LOCK.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Runs without CONNECTION_LOCK, unlike onServiceConnected.
            sITransactionService = null;
            sBindState = BindState.DISCONNECTED;

            for (ServiceConnection connection :  CLIENT_CONNECTIONS) {
                connection.onServiceDisconnected(name);
            }
        }
    };

    /**
     * Only resets the cached state. Attached client connections are not told of the death.
     */
    private static final IBinder.DeathRecipient DEATH_RECIPIENT = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            sBindState = BindState.DISCONNECTED;
            sITransactionService = null;
        }
    };

    /**
     * Plain HashSet: duplicates collapse to one entry. Attach and detach do not take
     * CONNECTION_LOCK.
     */
    private static final HashSet<ServiceConnection> CLIENT_CONNECTIONS = new HashSet<>();

    private static final Object CONNECTION_LOCK = new Object();

    /**
     * Process-wide state shared by every caller of the static methods.
     */
    private static String sClientId = null;
    private static BindState sBindState = BindState.INITIAL;
    private static ITransactionService sITransactionService = null;

    private enum BindState {
        INITIAL,
        BINDING,
        BOUND,
        DISCONNECTED
    }

    public TransactionServiceConnector() {}

    /**
     * Get the {@link ITransactionManager} from the Transaction service.  If {@code null} is
     * returned, the service is not available or some other binding problem has occurred.
     * @param context Required.  The context used to retrieve the service.
     * @param keyedResources A map that supplies information about the application to the service.
     * If it has no application name, the application label is added to it.
     * @return {@link ITransactionManager} created for this client.  Returns null if something goes
     * wrong.
     */
    @SuppressWarnings("unused")
    @Nullable
    public static ITransactionManager getTransactionBinder(Context context, Map keyedResources) {

        Log.d(TAG, "getTransactionBinder");

        Map keyedResourcesToPass = keyedResources;

        ITransactionService service = getServiceBinder(context);
        if (service != null) {
            try {
                // A null map is replaced with a new one. A caller-supplied map is changed in place
                // when the name is added.
                if  (keyedResourcesToPass == null) {
                    keyedResourcesToPass = new HashMap();
                }

                if (!keyedResourcesToPass.containsKey("DEVICE_APPLICATION_NAME_KEY")) {
                    ApplicationInfo ai = context.getApplicationInfo();
                    // A labelRes of 0 means the label is not a string resource, so no name is
                    // added.
                    if (ai.labelRes != 0x0) {
                        // Add the application name as determined by the context.
                        keyedResourcesToPass.put(
                                "DEVICE_APPLICATION_NAME_KEY",
                                context.getString(ai.labelRes));
                    }
                }

                // Keep these version arguments in step with getTerminalChannelBinder.
                return service.getTransactionManager(getClientId(context),
                        "1.9",
                        keyedResourcesToPass,
                        13);
            } catch (RemoteException e) {
                String errorMsg = "Unable to get transaction manager from service. " + e.getMessage();
                Log.e(TAG, errorMsg);
            }
        }

        return null;
    }

    /**
     * Get the {@link ITerminalChannel} from the Transaction service.  If {@code null} is
     * returned, the service is not available or some other binding problem has occurred.
     * @param context Required.  The context used to retrieve the service.
     * @param keyedResources A map that supplies information about the application to the service.
     * @return {@link ITerminalChannel} created for this client.  Returns null if something goes
     * wrong.
     */
    @Nullable
    public static ITerminalChannel getTerminalChannelBinder(Context context, Map keyedResources) {

        ITerminalChannel terminalChannel = null;
        ITransactionService service = getServiceBinder(context);
        if (service != null) {

            String clientId = getClientId(context);
            try {
                // keyedResources is passed as given, null included. No application name is added
                // here.
                terminalChannel = service.getTerminalChannel(clientId,
                        "1.9",
                        keyedResources,
                        13);
            } catch (RemoteException e) {
                String errorMsg = "Unable to get transaction manager from service. " + e.getMessage();
                Log.e(TAG, errorMsg);
            }
        }
        return terminalChannel;
    }

    /**
     * Retrieves a binder for the Commerce Service.  If an error occurs, or the binding is not
     * complete yet, {@code null} will be returned.
     * @param context Required.  The context used to retrieve the service.
     * @return {@link ITransactionService} a binding to the commerce engine Transaction Service or
     * {@code null}.
     */
    @Nullable
    public static ITransactionService getServiceBinder(Context context) {

        Log.i(TAG, "getServiceBinder sITransactionService: " + sITransactionService);
        // Fast path: reuse the cached binder while its process is alive. A dead one is dropped and
        // rebinding starts.
        if (isConnectionValid(sITransactionService)) {
            return sITransactionService;
        } else {
            sITransactionService = null;
        }

        ITransactionService service = null;

        // ServiceConnection callbacks arrive on the main thread. Waiting there would block the
        // very callback being waited for, so the main thread never waits.
        boolean performSynchronousWait = Looper.getMainLooper() != Looper.myLooper();
        boolean executionSucceeded;

        final Context appContext = context.getApplicationContext();

        Log.d(TAG, "getServiceBinder shouldBlockForBinding: " + performSynchronousWait + "\n\tsBindState: " + sBindState.name());

        if (performSynchronousWait) {
            synchronized (CONNECTION_LOCK) {
                // A bind already in progress is not repeated; the call joins the wait instead.
                boolean binding = sBindState == BindState.BINDING || bindToService(appContext, null);

                executionSucceeded = binding;

                if (executionSucceeded) {

                    sBindState = BindState.BINDING;

                    int bindingRetryCount = 0;
                    int maxBindingRetries = 5;

                    // At most 5 waits of 400 ms, so roughly 2 s before giving up with null while
                    // the bind stays pending.
                    while((bindingRetryCount < maxBindingRetries) && (sITransactionService == null)) {
                        try {
                            // wait releases CONNECTION_LOCK, which lets onServiceConnected enter
                            // and notify.
                            CONNECTION_LOCK.wait(400);
                            // Keep retrying regardless.
                        } catch (InterruptedException e) {
                            // An interrupt clears the thread's interrupt flag and counts as one of
                            // the 5 tries.
                            Log.w(TAG, "Interrupted while waiting on binding.", e);
                        }

                        Log.d(TAG, "Done waiting.\nbindingCheckCount: " +  bindingRetryCount + ".\nintermediate: " + sITransactionService );
                        bindingRetryCount++;
                    }
                }

                if (sITransactionService != null) {
                    // We are now bound.
                    service = sITransactionService;
                } else if (executionSucceeded) {
                    // Binding has probably not succeeded yet and may succeed later.
                    Log.e(TAG, "Unable to bind to service, still waiting for the binding to complete.");
                }
            }
        } else {
            // The main thread only starts the bind and always returns null. Callers must call
            // again later or use an attached connection.
            executionSucceeded = sBindState == BindState.BINDING || bindToService(appContext, null);
            if (executionSucceeded) {
                sBindState = BindState.BINDING;
            }
        }

        // Back to INITIAL so the next call tries bindService again instead of waiting on a bind
        // that never started.
        if (!executionSucceeded) {
            // Unable to bind
            sBindState = BindState.INITIAL;
            Log.e(TAG, "Unable to bind to service, check permissions and other system settings.");
        }

        return service;
    }

    /**
     * Attaches a service connection to be notified of service binding changes.
     * @param connection The service connection to attach.
     */
    public static void attachServiceConnection(ServiceConnection connection) {
        // SERVICE_CONNECTION is excluded, because it would otherwise call itself from its own
        // client loop.
        if (connection != null &&
                connection != SERVICE_CONNECTION) {
            TransactionServiceConnector.CLIENT_CONNECTIONS.add(connection);
        }
    }

    /**
     * Detaches a service connection.
     * @param connection The service connection to detach.
     */
    public static void detachServiceConnection(ServiceConnection connection) {
        if (connection != null &&
                connection != SERVICE_CONNECTION) {
            TransactionServiceConnector.CLIENT_CONNECTIONS.remove(connection);
        }
    }

    /**
     * Tears down the connection to the Transaction service.
     * @param context Required. The context used to tear down the service.
     */
    public static void tearDown(Context context) {

        // Clients are dropped first and must be attached again after a new bind.
        CLIENT_CONNECTIONS.clear();

        if(sITransactionService != null) {
            try {
                // unlinkToDeath throws NoSuchElementException when the recipient was never linked,
                // for example when linkToDeath failed.
                sITransactionService.asBinder().unlinkToDeath(DEATH_RECIPIENT, 0);
            } catch (NoSuchElementException nse) {
                Log.w(TAG, "Unable to unlink death recipient from service binder. " + nse.getMessage());
            }

            // The remote teardown is skipped when the binder is already dead.
            if (isConnectionValid(sITransactionService)) {
                try {
                    sITransactionService.tearDown(sClientId);
                } catch (RemoteException e) {
                    Log.w(TAG, "Unable to tear down client. " + e.getMessage());
                }
            }
            sITransactionService = null;
        }

        sBindState = BindState.INITIAL;

        try {
            context.getApplicationContext().unbindService(SERVICE_CONNECTION);
        } catch (IllegalArgumentException e) {
            try {
                context.unbindService(SERVICE_CONNECTION);
            } catch (IllegalArgumentException e2) {
                // Not bound; nothing to unbind.
            }
        }
    }

    /**
     * Binds to the Transaction Service.
     * @param context The context to use to bind.
     * @param sc Optional connection to attach.
     * This can be used to notify the caller of changes to the binding.
     * @return true if binding was successful
     */
    public static boolean bindToService(Context context, ServiceConnection sc) {
        Log.i(TAG, "bindToService");
        Intent bindIntent;

        // sc stays attached even when the bind below fails.
        attachServiceConnection(sc);

        boolean result = false;

        // With no permissions given, the lookup is limited to TRANSACTION_APPLICATION_PACKAGE.
        bindIntent = getIntentForBinding(context, ACTION_TRANSACTION_SERVICE, null);
        if(bindIntent != null) {
            // Pass a client identifier so that the Service can differentiate between
            // different clients.
            bindIntent.putExtra(EXTRA_CLIENT_IDENTIFIER, getClientId(context));

            // True only means the bind request was accepted. The binder arrives later through
            // SERVICE_CONNECTION.
            result = context.bindService(bindIntent, SERVICE_CONNECTION, Context.BIND_AUTO_CREATE);
        }

        return result;
    }

    static boolean isConnectionValid(IInterface anInterface) {
        // A binder whose hosting process has died counts as invalid even though the reference is
        // non-null.
        return (anInterface != null) && (anInterface.asBinder().isBinderAlive());
    }

    private static String getClientId(Context context) {
        // Computed once per process from the first context seen. Example: package
        // "com.example.app" at version "2.1" gives "com.example.app_2.1". If the lookup fails the
        // version stays "0". A null versionName formats as "null".
        if (null == sClientId) {
            Context appContext = context.getApplicationContext();
            String packageName = appContext.getPackageName();
            String version = "0";
            try {
                PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(packageName, 0);
                version = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException | NullPointerException e) {
                Log.i(TAG, "Unable to get package information.", e);
            }

            sClientId = String.format("%s_%s", packageName, version);
        }

        return sClientId;
    }

    @Nullable
    private static Intent getIntentForBinding(
            Context context, @NonNull String action, @Nullable String[] requiredPermissions) {
        // The action alone is not bound. A matching service is resolved and set as an explicit
        // component, since Android requires explicit intents for bindService.
        Intent intentToUse = new Intent(action);
        ServiceInfo service = null;

        PackageManager pm = context.getPackageManager();

        // Walks packages holding the permissions and takes the first service found; later matches
        // are ignored.
        if ((requiredPermissions != null) && (requiredPermissions.length > 0)) {
            // Search for services that have the required permissions.
            List<PackageInfo> packagesWithPermissions =
                    pm.getPackagesHoldingPermissions(requiredPermissions, 0);
            for(PackageInfo packageWithPermission : packagesWithPermissions) {
                Intent packageIntent = new Intent(intentToUse);
                packageIntent.setPackage(packageWithPermission.packageName);
                List<ResolveInfo> resolveList =
                        pm.queryIntentServices(packageIntent, PackageManager.GET_META_DATA);
                if((resolveList != null) && (!resolveList.isEmpty())) {
                    // Take the first one found.
                    service = resolveList.get(0).serviceInfo;
                    break;
                }
            }
        } else {
            // Look for a service in the payment service package that handles this intent.
            intentToUse.setPackage(TRANSACTION_APPLICATION_PACKAGE);
            List<ResolveInfo> resolveList = pm.queryIntentServices(intentToUse, 0);
            if((resolveList != null) && (!resolveList.isEmpty())) {
                // Take the first one found.
                service = resolveList.get(0).serviceInfo;
            }
        }

        Intent result = null;

        // With no resolved service the result is null, and bindToService then reports failure
        // without calling bindService.
        if(service != null) {
            ComponentName component = new ComponentName(service.packageName, service.name);
            result = new Intent(intentToUse);
            result.setComponent(component);
        } else {
            Log.w(TAG, "Unable to locate a service for action " + action + ".");
        }

        return result;
    }
}
