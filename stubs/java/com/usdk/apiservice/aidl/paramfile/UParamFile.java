// Stand-in for the USDK device service AIDL (UParamFile: a parameter file of the terminal; the
// stand-in terminal holds none).
package com.usdk.apiservice.aidl.paramfile;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

public interface UParamFile {
    boolean isExists() throws RemoteException;

    String getString(String key, String defValue) throws RemoteException;

    class Stub extends Binder implements UParamFile {
        /**
         * Non-local binders give null; generated AIDL code wraps them in a proxy.
         */
        public static UParamFile asInterface(IBinder binder) {
            return binder instanceof UParamFile ? (UParamFile) binder : null;
        }

        public boolean isExists() {
            return false;
        }

        public String getString(String key, String defValue) {
            return defValue;
        }
    }
}
