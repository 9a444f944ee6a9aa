package com.solralio.peripherals;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.solralio.utilities.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Peripheral SDK manager class.
 */
public class PeripheralManager {

    /**
     * Peripheral Manager intent action.
     */
    public static final String ACTION_PERIPHERAL_STATUS_CHANGED =
            "com.solralio.peripherals.intent.action.PERIPHERAL_STATUS_CHANGED";

    /**
     * Peripheral Manager intent category.
     */
    public static final String CATEGORY_PERIPHERAL_EVENT =
            "com.solralio.peripherals.intent.category.EVENT";

    /**
     * Peripheral Manager intent key extra peripheral type.
     */
    public static final String EXTRA_PERIPHERAL_TYPE =
            "com.solralio.peripherals.intent.extra.PERIPHERAL_TYPE";

    /**
     * Peripheral Manager intent key extra peripheral id.
     */
    public static final String EXTRA_PERIPHERAL_ID =
            "com.solralio.peripherals.intent.extra.PERIPHERAL_ID";

    /**
     * Peripheral Manager intent key extra peripheral status.
     */
    public static final String EXTRA_PERIPHERAL_STATUS =
            "com.solralio.peripherals.intent.extra.PERIPHERAL_STATUS";

    private static final String TAG = "PeripheralManager";

    /**
     * Static, so each getManager call replaces it for the shared instance. Only the most recently
     * passed callback is notified.
     */
    private static ServiceConnection mServiceConnectionCallback;

    private static PeripheralManager _instance;

    private final Context mContext;

    boolean mServiceBound = false;

    IPeripheralService mService;

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "SDK VFITS onServiceConnected");
            // State is set before the app callback runs, so the callback can already use mService.
            mService = IPeripheralService.Stub.asInterface(service);
            mServiceBound = true;
            if (mServiceConnectionCallback != null) {
                mServiceConnectionCallback.onServiceConnected(name, service);
            }
            try {
                // Runs on every connect, including reconnects, after the app callback has been
                // told.
                mService.initializeCashDrawer();
            } catch (RemoteException e) {
                Log.e(TAG, "Exception in initializeCashDrawer", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "SDK VFITS onServiceDisconnected");
            // Cleared before notifying, so the app callback sees the manager as unbound.
            mServiceBound = false;
            mService = null;
            if (mServiceConnectionCallback != null) {
                mServiceConnectionCallback.onServiceDisconnected(name);
            }
            // Binds again so the manager reconnects once the service is available.
            startService();
        }
    };

    /**
     * Helper function to get a Peripheral Manager instance.
     * @param context Application context
     * @param serviceConnection service callback
     * @return Peripheral Manager instance with given connection callback
     * @see #getLocalManager()
     */
    public static PeripheralManager getManager(Context context,
           ServiceConnection serviceConnection) {
            // The application context is cast to Application; any other type throws
            // ClassCastException here.
            Log.initialize((Application) context.getApplicationContext());
            Log.i(TAG, "SDK VFITS getManager " + context.getPackageName());
            // Replaced on every call, even when the instance already exists.
            mServiceConnectionCallback = serviceConnection;
            // The context is used only on the first call. Later calls return the existing instance
            // without binding again.
            if (_instance == null) {
                _instance = new PeripheralManager(context);
        }
        return _instance;
    }

    /**
     * Local {@link PeripheralManager} access. <br/>
     * Generally this should never be called. This is meant for SDK internal
     * use only.
     * @return {@link PeripheralManager} instance
     * @see #getManager(Context, ServiceConnection)
     */
    @NonNull
    static PeripheralManager getLocalManager() {
        // Creates an instance with no context that never binds. If this runs first, getManager
        // later returns this same unbound instance.
        if (_instance == null) {
            _instance = new PeripheralManager(null, false);
        }
        return _instance;
    }


    private PeripheralManager(Context context, boolean startService) {
        // Without a context, mContext stays null and no bind is attempted.
        if (context == null) {
            mContext = null;
            return;
        }
        // Keeps the application context, because the instance lives in a static field for the life
        // of the process.
        mContext = context.getApplicationContext();
        if (startService) {
            startService();
        }
    }
    private PeripheralManager(Context context) {
        this(context, true);
    }

    private void startService() {
        final Intent peripheralServiceIntent = new Intent();
        final String serviceClass =
                "com.solralio.peripherals.service.IPeripheralService";
        // The action is resolved to one explicit component, since current Android rejects implicit
        // intents in bindService.
        peripheralServiceIntent.setAction(serviceClass);
        final Intent explicitServiceIntent =
                createExplicitFromImplicitIntent(mContext,
                        peripheralServiceIntent);
        // No match or several matches means no bind attempt. mService stays null, and only a log
        // entry records it.
        if (null != explicitServiceIntent) {
            try {
                mContext.bindService(explicitServiceIntent, mServiceConnection,
                        Context.BIND_AUTO_CREATE);
            } catch (SecurityException | IllegalStateException e) {
                Log.e(TAG, "Unable to bind to peripheral service.", e);
            }
        }
    }

    /**
     * Create an explicit intent from an implicit service intent.
     * @param context Application context
     * @param implicitServiceIntent implicit service intent
     * @return explicit intent
     */
    private static Intent createExplicitFromImplicitIntent(Context context,
            Intent implicitServiceIntent) {
        // Retrieve all services that can match the given intent
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(
                implicitServiceIntent, 0);

        // Make sure only one match was found
        if (resolveInfo == null || resolveInfo.size() != 1) {
            Log.e(TAG, "createExplicitFromImplicitIntent Query intent service "
                    + "failed.");
            return null;
        }

        // Get component info and create ComponentName
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);

        // Create a new intent. Use the old one for extras and such reuse
        Intent explicitIntent = new Intent(implicitServiceIntent);

        // Set the component to be explicit
        explicitIntent.setComponent(component);

        return explicitIntent;
    }
    /**
     * Adds a {@link PeripheralStatusListener} for provided peripheral type.
     * @param peripheralListener  the callback  to be notified.
     * @param peripheralType  the peripheral type.
     * @return true if listener was added. false otherwise
     */
    public boolean addListener(PeripheralStatusListener peripheralListener,
                               String peripheralType) {
        Log.d(TAG, "SDK VFITS addListener for " + peripheralType + "." );
        // The list is created on demand and is a plain ArrayList, so adding the same listener
        // twice stores it twice.
        return getListeners(peripheralType).add(peripheralListener);
    }

    /**
     * Removes a listener from map of listeners for provided peripheral type.
     * @param peripheralListener  the callback  to be notified.
     * @param peripheralType  the peripheral type.
     * @return true if listener was removed. false otherwise
     */
    public boolean removeListener(PeripheralStatusListener peripheralListener,
                               String peripheralType) {
        Log.d(TAG, "SDK VFITS removeListener for " + peripheralType + "." );
        // Removes one matching entry only. An unknown type gets an empty list created and returns
        // false.
        return getListeners(peripheralType).remove(peripheralListener);

    }

    /**
     * Get a list of {@link Peripheral}s of specified type
     *
     * @param peripheralType Peripheral type.
     * @return List of Peripheral objects
     */
    public List<Peripheral> getPeripheralsByType(@NonNull String
                                                     peripheralType) {
        Log.d(TAG, "SDK VFITS getPeripheralsByType for "
                + peripheralType + ".");
        ArrayList<Peripheral> peripheralList =
                getPeripherals().get(peripheralType);
        // The list is cached on first lookup, so every call returns the same list that callers can
        // modify.
        if (null == peripheralList) {
            peripheralList = new ArrayList<>();
            getPeripherals().put(peripheralType, peripheralList);
        }
        switch (peripheralType) {
            case "CASH_DRAWER":
                // Lazily adds one default device with id 1. Any other type returns an empty cached
                // list.
                if (peripheralList.size() == 0) {
                    CashDrawer cd = new
                            CashDrawer(1);
                    cd.setPeripheralManager(this);
                    peripheralList.add(cd);
                }
                break;
            case "SCANNER":
                if (peripheralList.size() == 0) {
                    Scanner scanner = new
                            Scanner(1);
                    scanner.setPeripheralManager(this, mContext);
                    peripheralList.add(scanner);
                }
                break;
            default:
                break;
        }
        return peripheralList;
    }

    /**
     * Get a list of {@link PeripheralStatusListener} of specified type.
     *
     * @param peripheralType Peripheral type.
     * @return List of {@link PeripheralStatusListener}.
     */
    @NonNull List<PeripheralStatusListener> getListeners(@NonNull String
                                                                 peripheralType) {
        ArrayList<PeripheralStatusListener> listeners =
                getListeners().get(peripheralType);
        if (null == listeners) {
            listeners = new ArrayList<>();
            getListeners().put(peripheralType, listeners);
        }
        return listeners;
    }

    @NonNull
    private HashMap<String, ArrayList<PeripheralStatusListener>>
    getListeners() {
        return mListeners;
    }

    @NonNull
    private HashMap<String, ArrayList<Peripheral>> getPeripherals() {
        return mPeripherals;
    }

    /**
     * Both maps are keyed by peripheral type strings such as "CASH_DRAWER".
     */
    private final HashMap<String,
            ArrayList<PeripheralStatusListener>> mListeners = new HashMap<>(4);
    private final HashMap<String, ArrayList<Peripheral>>
            mPeripherals = new HashMap<>(4);
}
