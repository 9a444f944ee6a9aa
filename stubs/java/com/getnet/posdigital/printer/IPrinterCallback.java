// Stand-in for the PosDigital SDK: the end of a print job.
package com.getnet.posdigital.printer;

import android.os.Binder;
import android.os.RemoteException;

public interface IPrinterCallback {
    void onSuccess() throws RemoteException;

    void onError(int code) throws RemoteException;

    abstract class Stub extends Binder implements IPrinterCallback {
    }
}
