/*
 * Binds to the printer service by explicit action and package, and reports its arrival and loss to
 * an InnerPrinterCallback. bindService creates one ServiceConnection for each call and records it
 * in a map keyed by the callback. unBindService looks up that same callback to unbind, then calls
 * onDisconnected itself, because Android does not call onServiceDisconnected on a normal unbind. A
 * single shared instance comes from getInstance.
 */
package com.jalmetro.AP80.printerlibrary;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.prints.printerservice.IPrinterService;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds the built-in printer service and hands it to an InnerPrinterCallback.
 */
public class InnerPrinterManager {
    private static final String SERVICE_PACKAGE = "com.prints.printerservice";
    private static final String SERVICE_ACTION = "com.prints.printerservice.IPrinterService";
    private static final InnerPrinterManager INSTANCE = new InnerPrinterManager();

    /**
     * Holds the connection to release for each callback, so a callback has to go through
     * bindService before unBindService can act on it.
     */
    private final Map<InnerPrinterCallback, ServiceConnection> connections = new HashMap<>();

    public static InnerPrinterManager getInstance() {
        return INSTANCE;
    }

    public boolean bindService(Context context, final InnerPrinterCallback callback) throws InnerPrinterException {
        if (context == null || callback == null) {
            throw new InnerPrinterException("parameter must not be null");
        }
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Converts the raw binder into the IPrinterService interface before handing it on.
                callback.onConnected(IPrinterService.Stub.asInterface(binder));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                callback.onDisconnected();
            }
        };
        Intent intent = new Intent(SERVICE_ACTION);
        // setPackage makes the intent explicit, so only the printer service package can answer it.
        intent.setPackage(SERVICE_PACKAGE);
        connections.put(callback, connection);
        // Binding through the application context ties the binding to the application rather than
        // to the caller's context, and BIND_AUTO_CREATE starts the service if needed; the result
        // is false when the system cannot bind.
        return context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void unBindService(Context context, InnerPrinterCallback callback) throws InnerPrinterException {
        if (context == null || callback == null) {
            throw new InnerPrinterException("parameter must not be null");
        }
        ServiceConnection connection = connections.remove(callback);
        // An unknown or already released callback is ignored, so a second unBindService for the
        // same callback does nothing.
        if (connection != null) {
            context.getApplicationContext().unbindService(connection);
            callback.onDisconnected();
        }
    }
}
