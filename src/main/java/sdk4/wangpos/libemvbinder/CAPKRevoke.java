/*
 * Wraps one remote EMV object held by the service behind the shared EmvBinder pool; each accessor,
 * print and the byte-array pair make one call on mICAPKRevokeInterface and pass any
 * RemoteException straight to the caller.
 */
package sdk4.wangpos.libemvbinder;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import wangpos.sdk4.emv.ICAPKRevokeInterface;

public class CAPKRevoke extends EmvBinder {
    public ICAPKRevokeInterface mICAPKRevokeInterface;

    public CAPKRevoke(Context cxt)
    {
        // Called only so the static pool gets bound; the result is unused because queryBinder
        // reads only the static mBinderPool.
        EmvBinder.getInstance(cxt);
        IBinder iBinder = queryBinder(EmvBinder.BINDER_CAPK_REVOKE);
        // A null binder from queryBinder gives a null interface here, and each later call then
        // throws NullPointerException.
        mICAPKRevokeInterface = ICAPKRevokeInterface.Stub.asInterface(iBinder);
    }
    public int setRID(String RID) throws RemoteException
    {
        return mICAPKRevokeInterface.setRID(RID);
    }
    public String getRID() throws RemoteException
    {
        return mICAPKRevokeInterface.getRID();
    }
    public int setCAPKI(String CAPKI) throws RemoteException
    {
        return mICAPKRevokeInterface.setCAPKI(CAPKI);
    }
    public String getCAPKI() throws RemoteException
    {
        return mICAPKRevokeInterface.getCAPKI();
    }
    public int setCERTSerial(String CERTSerial) throws RemoteException
    {
        return mICAPKRevokeInterface.setCERTSerial(CERTSerial);
    }
    public String getCERTSerial() throws RemoteException
    {
        return mICAPKRevokeInterface.getCERTSerial();
    }

    public String print() throws RemoteException
    {
        return mICAPKRevokeInterface.print();
    }

    public int parseByteArray(byte[] buf) throws RemoteException
    {
        return mICAPKRevokeInterface.parseByteArray(buf);
    }
    public byte[] toByteArray() throws RemoteException
    {
        return mICAPKRevokeInterface.toByteArray();
    }
}
