// Stand-in for the terminal's custom property service ("customservice" binder) of the terminal's image.
package com.mypidion.custommanager;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICustomService extends IInterface {
    String getBBProperty(String key) throws RemoteException;

    void setBBProperty(String key, String value) throws RemoteException;

    abstract class Stub {
        public static ICustomService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A binder whose local interface is missing gives null here, whereas an AIDL-generated
            // asInterface wraps such a remote binder in a Proxy.
            return (ICustomService) binder.queryLocalInterface("com.mypidion.custommanager.ICustomService");
        }
    }
}
