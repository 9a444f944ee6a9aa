// Stand-in for the Sunmi terminal management (TMS) service AIDL: the terminal's versions and serial
// number, read from the device (Build).
package com.sunmi.tmsmaster.aidl.deviceinfo;

import android.os.Build;
import android.os.RemoteException;

public interface IDeviceInfo {
    String getAndroidKernelVersion() throws RemoteException;

    String getAndroidOSVersion() throws RemoteException;

    String getFirmwareVersion() throws RemoteException;

    String getHardwareVersion() throws RemoteException;

    String getSDKVersion() throws RemoteException;

    String getSerialNo() throws RemoteException;

    String getROMVersion() throws RemoteException;

    class Stub implements IDeviceInfo {
        public String getAndroidKernelVersion() { return System.getProperty("os.version"); }
        public String getAndroidOSVersion() { return Build.VERSION.RELEASE; }
        public String getFirmwareVersion() { return Build.DISPLAY; }
        public String getHardwareVersion() { return Build.HARDWARE; }
        public String getSDKVersion() { return String.valueOf(Build.VERSION.SDK_INT); }
        /**
         * Always returns Build.UNKNOWN in this stub, where the TMS service reports the terminal's
         * own serial number.
         */
        public String getSerialNo() { return Build.UNKNOWN; }
        public String getROMVersion() { return Build.VERSION.INCREMENTAL; }
    }
}
