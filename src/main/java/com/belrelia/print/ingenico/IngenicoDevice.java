/*
 * Starts, binds and hands out proxies for the device service that drives the terminal hardware,
 * through one shared instance. init must run first because it stores the Context that binding and
 * unbinding use. bindService binds and then blocks on a semaphore until onServiceConnected has
 * stored the service proxy, registered the app (login), linked a death recipient and released a
 * permit. Each hardware getter wraps a raw binder from the service in its AIDL interface and
 * returns null on any exception. This includes calls made before a connection, when mDeviceService
 * is still null.
 */
package com.belrelia.print.ingenico;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.usdk.apiservice.aidl.UDeviceService;
import com.usdk.apiservice.aidl.beeper.UBeeper;
import com.usdk.apiservice.aidl.device.UDeviceManager;
import com.usdk.apiservice.aidl.emv.UEMV;
import com.usdk.apiservice.aidl.icreader.UICCpuReader;
import com.usdk.apiservice.aidl.magreader.UMagReader;
import com.usdk.apiservice.aidl.paramfile.UParamFile;
import com.usdk.apiservice.aidl.pinpad.KAPId;
import com.usdk.apiservice.aidl.pinpad.UPinpad;
import com.usdk.apiservice.aidl.printer.UPrinter;
import com.usdk.apiservice.aidl.rfreader.URFReader;
import com.usdk.apiservice.aidl.serialport.USerialPort;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * <p>设备单例工具</p>
 * <p>Singleton that starts and binds the {@link UDeviceService}</p>
 */

public final class IngenicoDevice
{
    // --------------------------------------------------------------------------------------------
    // Constants

    private static final String ACTION_DEVICE_SERVICE = "com.usdk.apiservice";

    /**
     * Restricting the intent to this package lets the implicit service action resolve to that one
     * app.
     */
    private static final String PACKAGE_DEVICE_SERVICE = "com.usdk.apiservice";

    // It is for debug log. It will enable "emv" and "common" modules' debugLogs.
    private static final String EMV_LOG = "emvLog";

    private static final String COMMON_LOG = "commonLog";

    /**
     * Created eagerly, so instance() always returns this same object and every caller shares its
     * connection state.
     */
    private static IngenicoDevice sInstance = new IngenicoDevice();

    // --------------------------------------------------------------------------------------------
    // Variables

    private Context mContext;

    /**
     * Stays null until onServiceConnected runs, so getters called earlier hit a
     * NullPointerException and return null.
     */
    private UDeviceService mDeviceService;

    /**
     * Set only in onServiceConnected and cleared on disconnect, binder death or unbindService; it
     * stops repeated binds and unbinding when not bound.
     */
    private boolean isBindService;

    /**
     * Starts with zero permits; each onServiceConnected releases one, which a waiting bindService
     * consumes.
     */
    private Semaphore waiting = new Semaphore(0);

    // --------------------------------------------------------------------------------------------
    // Methods

    public static IngenicoDevice instance()
    {
        return sInstance;
    }

    /**
     * Initiate and hold a reference to {@link Context}
     *
     * @param context which ideally should be the application context
     * @return true if the UDeviceService is started successfully.
     * */
    public boolean init( Context context )
    {
        mContext = context;
        // Start the service.
        Intent intent = new Intent(ACTION_DEVICE_SERVICE);
        intent.setPackage(PACKAGE_DEVICE_SERVICE);
        // startService returns the started component, or null when nothing matches the intent.
        ComponentName componentName = mContext.startService(intent);
        // Both conditions are needed: a non-null component and an exact match on the service class
        // name.
        return componentName != null && componentName.getClassName().equals( "com.usdk.apiservice.USDKDeviceService" );
    }

    /**
     * <p>To bind the device service.</p>
     * <p>It blocks up to 10 seconds waiting for the service to connect and login</p>
     *
     * @return true If the service got connected within the wait
     * */
    public boolean bindService() {
        // When already connected this returns true at once, without binding again or waiting.
        if (!isBindService) {
            Intent intent = new Intent(ACTION_DEVICE_SERVICE);
            intent.setPackage(PACKAGE_DEVICE_SERVICE);
            // The bind result is replaced by the tryAcquire result below, unless the wait is
            // interrupted, in which case it is returned as is.
            boolean success = mContext.bindService (intent, mConnection, Context.BIND_AUTO_CREATE);
            try {
                // wait up to 10 seconds
                success = waiting.tryAcquire(10, TimeUnit.SECONDS );
            } catch (InterruptedException ignored) {}
            return success;
        }
        return true;
    }

    /** Unbind device service. */
    public void unbindService()
    {
        if (isBindService) {
            // Unregistering comes first, while the service proxy can still be reached.
            logout();
            mContext.unbindService(mConnection);
            // Cleared here so that a later bindService binds again instead of returning early.
            isBindService = false;
        }
    }

    /** Register the app identifier into device service. */
    public void login() {
        try {
            // A new local Binder token is passed to register each time a connection is made.
            IBinder binder = new Binder();
            mDeviceService.register(null, binder);

            // Turns on debug logging for the two modules named by the constants; any
            // RemoteException is ignored, so login never fails visibly.
            Bundle logConfig = new Bundle();
            logConfig.putBoolean(EMV_LOG, true);
            logConfig.putBoolean(COMMON_LOG, true);
            mDeviceService.debugLog(logConfig);
        } catch ( RemoteException ignored) {}
    }

    /** Unregister the app identifier in device service. */
    public void logout()
    {
        try {
            mDeviceService.unregister(null);
        } catch (RemoteException ignored) {}
    }

    /**
     * 设备信息管理
     *
     * @return 设备信息管理实例
     */
    public UDeviceManager getDeviceManager()
    {
        try {
            // The same pattern holds for every getter below: asInterface wraps the returned
            // binder, and any exception gives null.
            return UDeviceManager.Stub.asInterface(mDeviceService.getDeviceManager());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 串口
     *
     * @return 串口实例
     */
    public USerialPort getSerial()
    {
        try {
            // The fixed port name "USBD" is passed through as it stands.
            return USerialPort.Stub.asInterface(mDeviceService.getSerialPort("USBD"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 打印机实例
     *
     * @return 打印机实例
     */
    public UPrinter getPrinter()
    {
        try {
            return UPrinter.Stub.asInterface(mDeviceService.getPrinter());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 磁卡
     *
     * @return 磁卡读卡器实例
     */
    public UMagReader getMagCardReader()
    {
        try {
            return UMagReader.Stub.asInterface(mDeviceService.getMagReader());
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * 射频卡
     *
     * @return 射频卡读卡器实例
     */
    public URFReader getRFReader()
    {
        try {
            // A null argument is passed as the reader selector.
            return URFReader.Stub.asInterface(mDeviceService.getRFReader(null));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * IC卡
     *
     * @return IC卡读卡器实例
     */
    public UICCpuReader getICReader()
    {
        try {
            // The values 4 and null are passed to the service as they stand.
            return UICCpuReader.Stub.asInterface(mDeviceService.getICReader(4,null));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取{@link UPinpad}实例
     *
     * @param keySystem keySystem
     * @param keyIndex keyIndex
     * @param mode mode
     * @return 密码键盘
     */
    public UPinpad getPinpad(int keySystem, int keyIndex, int mode)
    {
        try {
            // Builds the KAPId from keySystem and keyIndex and passes it, with mode, under the
            // fixed name "IPP".
            return UPinpad.Stub.asInterface(mDeviceService.getPinpad(new KAPId(keySystem, keyIndex), mode, "IPP"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取EMV
     *
     * @return EMV
     */
    public UBeeper getBeeper()
    {
        try {
            return UBeeper.Stub.asInterface(mDeviceService.getBeeper());
        } catch (Exception e) {
            return null;
        }
    }

    public UParamFile getParamFile(String moduleName, String fileName)
    {
        try {
            // Forwards the module and file names unchanged.
            return UParamFile.Stub.asInterface(mDeviceService.getParamFile(moduleName, fileName));
        } catch (Exception e) {
            return null;
        }
    }

    public UEMV getEMV()
    {
        try {
            return UEMV.Stub.asInterface(mDeviceService.getEMV());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The same object must be used for both bindContext calls and unbindService, so it is kept in
     * one field.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder)
        {
            // The flag and proxy are set before login because login uses mDeviceService; the
            // permit is released last so bindService returns only after registration and the death
            // link are done.
            isBindService = true;
            mDeviceService = UDeviceService.Stub.asInterface(binder);
            login();
            linkToDeath(binder);
            waiting.release();
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            // Only the flag is cleared; mDeviceService keeps the old proxy until the next
            // connection replaces it.
            isBindService = false;
        }

        private void linkToDeath(IBinder binder) {
            try {
                binder.linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied()
                    {
                        // Clearing the flag first keeps bindService from returning early, so it
                        // really binds again.
                        isBindService = false;
                        IngenicoDevice.this.bindService();
                    }
                }, 0);
            } catch (RemoteException ignored) {}
        }
    };

}
