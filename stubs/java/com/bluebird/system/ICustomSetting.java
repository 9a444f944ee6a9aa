// Stand-in for the terminal's settings binder ("customizing" service) of the terminal's image.
package com.bluebird.system;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICustomSetting extends IInterface {
    String getDeviceSerial() throws RemoteException;

    abstract class Stub {
        public static ICustomSetting asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A binder whose local interface is missing gives null here, whereas an AIDL-generated
            // asInterface wraps such a remote binder in a Proxy.
            return (ICustomSetting) binder.queryLocalInterface("com.bluebird.system.ICustomSetting");
        }
    }
}
