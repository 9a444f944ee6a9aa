// Stand-in for the RenvaFen device service AIDL (PrinterCallback: the end of a print job).
package br.com.renvafen.smartpos.device.printer;

import android.os.Binder;
import android.os.RemoteException;

public interface PrinterCallback {
    void onError(int code, String message) throws RemoteException;

    void onSuccess() throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one unpacks no incoming transactions.
     */
    abstract class Stub extends Binder implements PrinterCallback {
    }
}
