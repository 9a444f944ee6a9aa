// Stand-in for the built-in printer service AIDL (com.prints.printerservice): a call's result.
package com.prints.printerservice;

import android.os.Binder;
import android.os.RemoteException;

public interface IPrinterCallback {
    void onException(int code, String msg) throws RemoteException;

    void onComplete() throws RemoteException;

    void onLength(long current, long total) throws RemoteException;

    void onStart() throws RemoteException;

    abstract class Stub extends Binder implements IPrinterCallback {
    }
}
