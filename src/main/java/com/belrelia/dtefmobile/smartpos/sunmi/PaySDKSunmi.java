/*
 * Connects to the Sunmi payment service through SunmiPayKernel and publishes the service handles
 * it returns. bind starts an asynchronous connection. When the connect callback fires, the
 * kernel's handles are copied into public static fields and the instance flag is set. The
 * disconnect callback nulls those fields and clears the flag. The static fields are visible to any
 * other code, while the flag belongs to the instance, and getCustResc checks initialized() before
 * touching a handle.
 */
package com.belrelia.dtefmobile.smartpos.sunmi;

import android.os.RemoteException;

import com.belrelia.dtefmobile.CDTEFMobile;
import com.belrelia.mobile.logger.Log;
import com.belrelia.mobile.logger.Logger;
import com.sunmi.pay.hardware.aidlv2.print.PrinterOptV2;
import com.sunmi.pay.hardware.aidlv2.system.BasicOptV2;
import com.sunmi.tmsmaster.aidl.IDeviceService;
import com.sunmi.tmsmaster.aidl.deviceinfo.IDeviceInfo;
import com.sunmi.tmsmaster.aidl.devicemanager.IDeviceManager;
import com.sunmi.tmsmaster.aidl.networkmanager.INetworkManager;
import com.sunmi.tmsmaster.aidl.pm.IServicePreference;
import com.sunmi.tmsmaster.aidl.softwaremanager.ISoftwareManager;
import com.sunmi.tmsmaster.aidl.systemmanager.ISystemManager;
import com.sunmi.tmsmaster.aidl.systemuimanager.ISystemUIManager;

import sunmi.paylib.SunmiPayKernel;

public class PaySDKSunmi {

    /**
     * Set and cleared with the other static handles by the callbacks in bind, and null until the
     * first connect and after a disconnect. iSoftwareManager and softwareManager receive the same
     * kernel handle, as do iNetworkManager and networkManager.
     */
    public static ISoftwareManager iSoftwareManager;
    public static INetworkManager iNetworkManager;
    public static ISoftwareManager softwareManager;
    public static IDeviceInfo iDeviceInfo;
    public static INetworkManager networkManager;
    public static BasicOptV2 basicOptV2;
    public static PrinterOptV2 printerOptV2;
    public static ISystemManager iSystemManager;
    public static IDeviceManager iDeviceManager;
    public static ISystemUIManager iSystemUIManager;
    public static IServicePreference iServicePreference;
    public static IDeviceService iDeviceService;

    private static final Logger LOGGER = Log.getLogger(PaySDKSunmi.class);

    private final CDTEFMobile oDTEFMobile;
    /**
     * True only between the connect and disconnect callbacks, not from the moment bind is called,
     * because initPaySDK reports its result through the callback.
     */
    private boolean bInitialized;
    private SunmiPayKernel payKernel;

    public PaySDKSunmi(CDTEFMobile oDTEFMobile) {
        this.oDTEFMobile = oDTEFMobile;
        bInitialized = false;
        // Kernel obtained once here and used by both bind and unbind.
        payKernel = SunmiPayKernel.getInstance();
    }

    public boolean initialized() {
        return bInitialized;
    }

    /**
     * Returns at once only after the connect callback has set the flag. Otherwise it asks the
     * kernel to connect, using the context of the owning CDTEFMobile.
     */
    public void bind() {
        if (initialized()) {
            return;
        }
        payKernel.initPaySDK(oDTEFMobile.getContext(), new SunmiPayKernel.ConnectCallback() {
            @Override
            public void onConnectPaySDK() {
                softwareManager = payKernel.mISoftwareManager;
                iDeviceInfo = payKernel.mIDeviceInfo;
                networkManager = payKernel.mINetworkManager;
                basicOptV2 = payKernel.mBasicOptV2;
                printerOptV2 = payKernel.mPrinterOptV2;
                iSystemManager = payKernel.mISystemManager;
                iDeviceManager = payKernel.mIDeviceManager;
                iSystemUIManager = payKernel.mISystemUIManager;
                iServicePreference = payKernel.mIServicePreference;
                iSoftwareManager = payKernel.mISoftwareManager;
                iNetworkManager = payKernel.mINetworkManager;

                // Set before the device details are logged, so a RemoteException while reading
                // them still leaves the connection marked as up.
                bInitialized = true;

                try {
                    LOGGER.info(String.format("getAndroidKernelVersion = [%s]", iDeviceInfo.getAndroidKernelVersion()));
                    LOGGER.info(String.format("getAndroidOSVersion = [%s]", iDeviceInfo.getAndroidOSVersion()));
                    LOGGER.info(String.format("getFirmwareVersion = [%s]", iDeviceInfo.getFirmwareVersion()));
                    LOGGER.info(String.format("getHardwareVersion = [%s]", iDeviceInfo.getHardwareVersion()));
                    LOGGER.info(String.format("getSDKVersion = [%s]", iDeviceInfo.getSDKVersion()));
                    LOGGER.info(String.format("getSerialNo = [%s]", iDeviceInfo.getSerialNo()));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            // Nulls every published handle, so readers see null rather than a handle to a
            // disconnected service, then clears the flag.
            @Override
            public void onDisconnectPaySDK() {
                softwareManager = null;
                iDeviceInfo = null;
                networkManager = null;
                basicOptV2 = null;
                printerOptV2 = null;
                iSystemManager = null;
                iDeviceManager = null;
                iSystemUIManager = null;
                iServicePreference = null;
                iSoftwareManager = null;
                iNetworkManager = null;

                bInitialized = false;
            }
        });
    }

    /**
     * Asks the kernel to tear down the connection only while the flag is set. The flag itself is
     * cleared by the disconnect callback, not here.
     */
    public void unbind() {
        if (initialized()) {
            payKernel.destroyPaySDK();
        }
    }

    /**
     * Returns the resource version reported by the service preference handle. Before the
     * connection is up it returns an empty string, and when the remote call fails it returns the
     * RemoteException's message, which may be null.
     */
    public String getCustResc() {
        if (! initialized()) {
            return "";
        }

        String resVer;
        try {
            resVer = iServicePreference.getResVer();
        } catch (RemoteException e) {
            e.printStackTrace();
            resVer = e.getMessage();
        }
        return resVer;
    }

}
