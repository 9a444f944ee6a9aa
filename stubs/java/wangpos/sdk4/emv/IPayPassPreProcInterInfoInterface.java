// Stand-in for the wangpos sdk4 EMV service AIDL interface IPayPassPreProcInterInfoInterface: the client side of a binder
// served by the terminal's EMV service (called members only); Stub binds a local service object.
package wangpos.sdk4.emv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPayPassPreProcInterInfoInterface extends IInterface {
    int parseByteArray(byte[] bytearray) throws RemoteException;
    byte[] toByteArray() throws RemoteException;
    int setAucAID(byte[] aucAID) throws RemoteException;
    byte[] getAucAID() throws RemoteException;
    int setUcAidLen(byte[] ucAidLen) throws RemoteException;
    byte[] getUcAidLen() throws RemoteException;
    int setAucReaderTTQ(byte[] aucReaderTTQ) throws RemoteException;
    byte[] getAucReaderTTQ() throws RemoteException;
    int setUcZeroAmtFlg(byte[] ucZeroAmtFlg) throws RemoteException;
    byte[] getUcZeroAmtFlg() throws RemoteException;
    int setUcStatusCheckFlg(byte[] ucStatusCheckFlg) throws RemoteException;
    byte[] getUcStatusCheckFlg() throws RemoteException;
    int setAucTermFLmt(byte[] aucTermFLmt) throws RemoteException;
    byte[] getAucTermFLmt() throws RemoteException;
    int setUcTermFLmtFlg(byte[] ucTermFLmtFlg) throws RemoteException;
    byte[] getUcTermFLmtFlg() throws RemoteException;
    int setUcRdCVMLmtExceed(byte[] ucRdCVMLmtExceed) throws RemoteException;
    byte[] getUcRdCVMLmtExceed() throws RemoteException;
    int setUcRdCLTxnLmtExceed(byte[] ucRdCLTxnLmtExceed) throws RemoteException;
    byte[] getUcRdCLTxnLmtExceed() throws RemoteException;
    int setUcRdCLFLmtExceed(byte[] ucRdCLFLmtExceed) throws RemoteException;
    byte[] getUcRdCLFLmtExceed() throws RemoteException;
    int setUcTermFLmtExceed(byte[] ucTermFLmtExceed) throws RemoteException;
    byte[] getUcTermFLmtExceed() throws RemoteException;
    int setUcCLAppNotAllowed(byte[] ucCLAppNotAllowed) throws RemoteException;
    byte[] getUcCLAppNotAllowed() throws RemoteException;
    int setAucRFU(byte[] aucRFU) throws RemoteException;
    byte[] getAucRFU() throws RemoteException;
    String print() throws RemoteException;

    abstract class Stub extends Binder implements IPayPassPreProcInterInfoInterface {
        private static final String DESCRIPTOR = "wangpos.sdk4.emv.IPayPassPreProcInterInfoInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A generated Stub wraps a binder from another process in a Proxy. Here a remote binder
         * has no local interface, so null is returned. A local object of another type throws
         * ClassCastException.
         */
        public static IPayPassPreProcInterInfoInterface asInterface(IBinder binder) {
            return binder == null ? null : (IPayPassPreProcInterInfoInterface) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
