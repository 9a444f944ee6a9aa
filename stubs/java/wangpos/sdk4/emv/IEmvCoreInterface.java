// Stand-in for the wangpos sdk4 EMV service AIDL interface IEmvCoreInterface: the client side of a binder
// served by the terminal's EMV service (called members only); Stub binds a local service object.
package wangpos.sdk4.emv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IEmvCoreInterface extends IInterface {
    int getScriptResult(byte[] resultbuf, int[] offset) throws RemoteException;
    int getTLV(int tag, byte[] outbuf, int[] offset) throws RemoteException;
    int setTLV(int tag, byte[] outbuf, int outbufLen) throws RemoteException;
    int getLogItem(int index, byte[] outbuf, int[] offset) throws RemoteException;
    int getOutCome(byte[] outbuf, int[] offset) throws RemoteException;
    int getPath() throws RemoteException;
    void setParam(byte[] tlv, int tlvLen) throws RemoteException;
    int getCoreTLVMessage(byte[] outbuf, int[] offset) throws RemoteException;
    void getParam(byte[] param_tlv, int[] offset) throws RemoteException;
    int getBalance(byte[] balance) throws RemoteException;
    int readAppData(ICallbackListener termAppDataCallBack) throws RemoteException;
    int procTrans(ICallbackListener termAppDataCallBack) throws RemoteException;
    int procQPBOCTrans(ICallbackListener contactLessCallBack) throws RemoteException;
    int qPBOCPreProcess(ICallbackListener contactLessCallBack) throws RemoteException;
    int cardAuth() throws RemoteException;
    int PayWaveHandle(byte[] in, int is_size, byte[] out, int os_size) throws RemoteException;
    int readLogRecord(int index) throws RemoteException;
    int KernalInit() throws RemoteException;
    int getAID(int tlv, byte[] rid, int[] ridLen) throws RemoteException;
    int addAID(byte[] aid_in, int aid_inLen) throws RemoteException;
    int appSel(int flag, int appSelFlag, ICallbackListener selCallBack) throws RemoteException;
    int addAID_MC(byte[] aid_in, int aid_inLen, byte[] tlv_out) throws RemoteException;
    int delAllAID() throws RemoteException;
    int getTornRecordTLV(byte[] tlv_out, int[] len) throws RemoteException;
    void DeleteAllTornRecord() throws RemoteException;
    int addCapk(byte[] capk_in, int capk_inLen) throws RemoteException;
    int getCapk(int index, byte[] capk_in, int[] len) throws RemoteException;
    int delCapkAll() throws RemoteException;
    int addPID(byte[] pidData, int len) throws RemoteException;
    int getPID(int index, byte[] pidOut, int[] len) throws RemoteException;
    int delAllPID() throws RemoteException;
    int addExceptPAN(byte[] except_in, int len, int nIndex) throws RemoteException;
    int getExceptPAN(int nIndex, byte[] except_in, int[] len) throws RemoteException;
    int delExceptPANAll() throws RemoteException;
    int addIPKRevoke(byte[] IPK_in, int len, byte[] out_index) throws RemoteException;
    int getIPKRevoke(int index, byte[] IPR_out, int[] len) throws RemoteException;
    int delIPKRevokeAll() throws RemoteException;
    int setDetConFlag_MC(int flag) throws RemoteException;
    int L1_PICC_TypeALoop() throws RemoteException;
    int L1_PICC_TypeBLoop() throws RemoteException;
    int L1_PICC_Digital() throws RemoteException;
    int L1_CarrierOnOFF(int flag) throws RemoteException;
    int getMagTrackData_MC(int index, byte[] tlv, int[] len) throws RemoteException;
    int setParam_MC(byte tlv, byte[] outData, byte[] rid) throws RemoteException;
    int getSelectedAID(byte[] tlv_out, int[] len) throws RemoteException;
    int nGenTrack1Data_MC_Mag(byte[] tag, byte[] outData) throws RemoteException;
    int nGenTrack2Data_MC_Mag(byte[] tag, byte[] outData) throws RemoteException;
    int CleanTornLog_MC(String[] time, int[] flag) throws RemoteException;
    int EmvLib_GetPrintStatus(byte[] outTag, int[] lg) throws RemoteException;
    int AppSelForLog(int mode, ICallbackListener icbl) throws RemoteException;
    int setTermConfig(byte[] config) throws RemoteException;
    int init() throws RemoteException;
    int importDetData(byte[] dump_file, int length, boolean type) throws RemoteException;
    int serailDebugPort(int port, int value) throws RemoteException;
    int setOnDekReciceListener(ICallbackListener context) throws RemoteException;
    int loadData_MC(byte[] context, int size) throws RemoteException;
    void transInit() throws RemoteException;

    /**
     * Unlike a generated AIDL Stub, this class has no onTransact override and no Proxy class, so
     * binder transactions sent to it never reach these methods; only callers in the same process
     * can call them.
     */
    abstract class Stub extends Binder implements IEmvCoreInterface {
        private static final String DESCRIPTOR = "wangpos.sdk4.emv.IEmvCoreInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A generated Stub wraps a binder from another process in a Proxy; this stub does not. For
         * a remote binder, queryLocalInterface gives null, so null is returned. A local object of
         * another type throws ClassCastException.
         */
        public static IEmvCoreInterface asInterface(IBinder binder) {
            return binder == null ? null : (IEmvCoreInterface) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
