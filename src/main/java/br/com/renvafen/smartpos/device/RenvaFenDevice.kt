/*
 * Connects to a device service in another package through a bound Android service and exposes that
 * service's printer. `connect` makes a fresh singleton and starts the service. It binds only when
 * `startService` resolves to the expected class name. When the asynchronous `onServiceConnected`
 * arrives, it stores the `DeviceManager` proxy, notifies the callback, and registers a death
 * recipient that unbinds and binds again. `isConnected` and `printer` read only that stored proxy,
 * so they report false and null until the connection arrives and after any unbind or disconnect.
 */
package br.com.renvafen.smartpos.device

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import br.com.renvafen.smartpos.device.printer.Printer

class RenvaFenDevice {

    /**
     * Kept so that `unbindService` passes the same connection object to Android that was bound;
     * every bind replaces it.
     */
    private var mConnection: ServiceConnection? = null
    /**
     * Its nullness is the connection state. It is set only in `onServiceConnected` and cleared on
     * disconnect or unbind.
     */
    private var deviceManager: DeviceManager? = null

    interface DeviceCallback {
        fun onError(code: Int, error: Exception)

        fun onDisconnected()

        fun onConnected()
    }

    /**
     * A successful bind is not enough to make this true; it waits for the asynchronous
     * `onServiceConnected`.
     */
    val isConnected: Boolean
        get() = deviceManager != null

    /**
     * The intent names both the action and the target package. The boolean only reports whether
     * Android accepted the bind; the proxy itself arrives later through the connection.
     */
    private fun bindService(ctx: Context, callback: DeviceCallback): Boolean {

        Log.d(TAG, "Creating bind")
        val serviceIntent = Intent("br.com.renvafen.smartpos.device.DeviceService")
        serviceIntent.setPackage("br.com.renvafen.smartpos.service")
        mConnection = getServiceConnection(ctx, callback)

        val bindService = ctx.bindService(serviceIntent, mConnection!!, Context.BIND_AUTO_CREATE)

        if (bindService)
            Log.d(TAG, "Bind Service Success")
        else
            Log.e(TAG, "Bind Service FAILED")

        return bindService
    }

    private fun unbindService(ctx: Context) {
        // This is cleared before the null check, so `isConnected` turns false even when no
        // connection is held.
        deviceManager = null
        if (mConnection != null) {
            Log.d(TAG, "Unbinding from Service")
            ctx.unbindService(mConnection!!)
            mConnection!!.onServiceDisconnected(null)
            mConnection = null
        }
    }

    /**
     * Captures `ctx` and `callback` so the death recipient can bind again with exactly the same
     * pair.
     */
    private fun getServiceConnection(ctx: Context, callback: DeviceCallback): ServiceConnection {
        return object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                Log.d(TAG, "onServiceConnected()")
                deviceManager = DeviceManager.Stub.asInterface(service)

                callback.onConnected()

                // Registered only after `onConnected` returns, so the callback runs before any
                // death notification can be set up.
                linkToDeath(service)
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                Log.d(TAG, "onServiceDisconnected()")
                callback.onDisconnected()

                this@RenvaFenDevice.deviceManager = null
            }

            // Rebinds to the service when its process dies
            private fun linkToDeath(binder: IBinder?) {
                Log.d(TAG, "linkToDeath")

                if (binder != null) {
                    try {
                        // On binder death this unbinds the old connection (which delivers
                        // onDisconnected, as Android no longer does after the unbind) and binds
                        // again with the same context and callback, which replaces mConnection. A
                        // RemoteException here means the binder was already dead.
                        binder.linkToDeath({
                            Log.d(TAG, "Binder is dead!")
                            Log.d(TAG, "Rebinding...")
                            unbindService(ctx)
                            bindService(ctx, callback)
                        }, 0)
                    } catch (e: RemoteException) {
                        Log.d(TAG, "linkToDeath: ", e)
                    }

                }
            }
        }
    }

    /**
     * Null while no proxy is held; otherwise this is a remote call that can throw
     * `RemoteException`.
     */
    @get:Throws(RemoteException::class)
    val printer: Printer?
        get() = if (deviceManager == null) null else deviceManager!!.printer


    companion object {

        /**
         * Replaced on every `connect` call, so `instance` always returns the most recently created
         * object.
         */
        private var INSTANCE: RenvaFenDevice? = null

        const val TAG = "RenvaFenDevice"

        @JvmStatic
        val instance: RenvaFenDevice
            get() {

                if (INSTANCE == null) {
                    // Throws until `connect` has run at least once, whether or not that call
                    // succeeded.
                    throw RuntimeException("Service isn't initialized")
                }

                return INSTANCE!!
            }

        @JvmStatic
        fun connect(ctx: Context, callback: DeviceCallback): Boolean {
            // Created before the service check, so `instance` returns an unbound object even when
            // `connect` returns false.
            INSTANCE = RenvaFenDevice()
            val service = Intent("br.com.renvafen.smartpos.device.DeviceService")
            service.setPackage("br.com.renvafen.smartpos.service")

            // `startService` returns the started component, or null when no matching service
            // exists; its class name must equal the expected service class.
            val packageNameReceiver = ctx.startService(service)
            val isOK = packageNameReceiver != null
                    && packageNameReceiver.className == "br.com.renvafen.smartpos.device.DeviceService"


            if (isOK) {
                // The bind result is ignored; the return value reflects only the `startService`
                // check.
                INSTANCE?.bindService(ctx, callback)
            }
            return isOK
        }

        @JvmStatic
        fun disconnect(ctx: Context) {
            // Does nothing if `connect` has never been called.
            INSTANCE?.unbindService(ctx)
        }

    }
}
