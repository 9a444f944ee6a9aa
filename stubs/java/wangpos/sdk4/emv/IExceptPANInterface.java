// Stand-in for the wangpos sdk4 EMV service AIDL interface IExceptPANInterface: the client side of a binder
// served by the terminal's EMV service (called members only); Stub binds a local service object.
package wangpos.sdk4.emv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IExceptPANInterface extends IInterface {
    int parseByteArray(byte[] bytearray) throws RemoteException;
    byte[] toByteArray() throws RemoteException;
    int setPANSeq(String pAN_Seq) throws RemoteException;
    String getPANSeq() throws RemoteException;
    int setPANASCII(String pAN_ASCII) throws RemoteException;
    String getPANASCII() throws RemoteException;
    int setPANASCIILen(int pAN_ASCII_len) throws RemoteException;
    int getPANASCIILen() throws RemoteException;
    int setValidFlag(String validFlag) throws RemoteException;
    String getValidFlag() throws RemoteException;
    String print() throws RemoteException;

    abstract class Stub extends Binder implements IExceptPANInterface {
        private static final String DESCRIPTOR = "wangpos.sdk4.emv.IExceptPANInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A remote binder gives null here. A generated Stub would wrap it in a Proxy instead.
         */
        public static IExceptPANInterface asInterface(IBinder binder) {
            return binder == null ? null : (IExceptPANInterface) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
