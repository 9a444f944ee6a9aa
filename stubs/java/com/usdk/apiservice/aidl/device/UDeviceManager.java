// Stand-in for the USDK device service AIDL (UDeviceManager: terminal info and key partitions).
package com.usdk.apiservice.aidl.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.usdk.apiservice.aidl.pinpad.KAPId;

import java.util.Collections;
import java.util.List;

public interface UDeviceManager {
    List<KAPId> getAppKapIdList() throws RemoteException;

    DeviceInfo getDeviceInfo() throws RemoteException;

    class Stub extends Binder implements UDeviceManager {
        /**
         * Non-local binders give null; generated AIDL code wraps them in a proxy.
         */
        public static UDeviceManager asInterface(IBinder binder) {
            return binder instanceof UDeviceManager ? (UDeviceManager) binder : null;
        }

        public List<KAPId> getAppKapIdList() {
            return Collections.singletonList(new KAPId(0, 0));
        }

        public DeviceInfo getDeviceInfo() {
            return new DeviceInfo();
        }
    }
}
