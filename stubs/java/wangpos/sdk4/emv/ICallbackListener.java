// Stand-in for the wangpos sdk4 EMV AIDL callback interface: the kernel calls it during a
// transaction (called members only); Stub binds a local object.
package wangpos.sdk4.emv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICallbackListener extends IInterface {
    int emvCoreCallback(int cmd, byte[] dataIn, byte[] dataOut, int[] outLen) throws RemoteException;

    /**
     * This Stub has neither asInterface nor onTransact, both of which AIDL-generated stubs
     * provide.
     */
    abstract class Stub extends Binder implements ICallbackListener {
        public Stub() {
            attachInterface(this, "wangpos.sdk4.emv.ICallbackListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
