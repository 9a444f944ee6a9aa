// Stand-in for the wangpos sdk4 EMV service AIDL interface ICAPKRevokeInterface: the client side of a binder
// served by the terminal's EMV service (called members only); Stub binds a local service object.
package wangpos.sdk4.emv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICAPKRevokeInterface extends IInterface {
    int setRID(String RID) throws RemoteException;
    String getRID() throws RemoteException;
    int setCAPKI(String CAPKI) throws RemoteException;
    String getCAPKI() throws RemoteException;
    int setCERTSerial(String CERTSerial) throws RemoteException;
    String getCERTSerial() throws RemoteException;
    String print() throws RemoteException;
    int parseByteArray(byte[] buf) throws RemoteException;
    byte[] toByteArray() throws RemoteException;

    abstract class Stub extends Binder implements ICAPKRevokeInterface {
        private static final String DESCRIPTOR = "wangpos.sdk4.emv.ICAPKRevokeInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only a local object is returned, so a remote binder gives null, where AIDL-generated
         * code wraps it in a proxy.
         */
        public static ICAPKRevokeInterface asInterface(IBinder binder) {
            return binder == null ? null : (ICAPKRevokeInterface) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
