// Stand-in for the USDK device service AIDL (OnPrintListener: the end of a print job).
package com.usdk.apiservice.aidl.printer;

import android.os.Binder;
import android.os.RemoteException;

public interface OnPrintListener {
    void onFinish() throws RemoteException;

    void onError(int error) throws RemoteException;

    abstract class Stub extends Binder implements OnPrintListener {
    }
}
