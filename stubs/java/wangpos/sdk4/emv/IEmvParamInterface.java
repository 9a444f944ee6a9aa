// Stand-in for the wangpos sdk4 EMV service AIDL interface IEmvParamInterface: the client side of a binder
// served by the terminal's EMV service (called members only); Stub binds a local service object.
package wangpos.sdk4.emv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IEmvParamInterface extends IInterface {
    int parseByteArray(byte[] bytearray) throws RemoteException;
    byte[] toByteArray() throws RemoteException;
    int setCountryCode(String country_code) throws RemoteException;
    String getCountryCode() throws RemoteException;
    int setMerchName(String merch_name) throws RemoteException;
    String getMerchName() throws RemoteException;
    int setMerchId(String merch_id) throws RemoteException;
    String getMerchId() throws RemoteException;
    int setTermId(String term_id) throws RemoteException;
    String getTermId() throws RemoteException;
    int setExTermCapab(String exTermCapab) throws RemoteException;
    String getExTermCapab() throws RemoteException;
    int setTransType(long transType) throws RemoteException;
    long getTransType() throws RemoteException;
    int setSupportDefaultTDOL(int supportDefaultTDOL) throws RemoteException;
    int getSupportDefaultTDOL() throws RemoteException;
    int setSupportDefaultDDOL(int supportDefaultDDOL) throws RemoteException;
    int getSupportDefaultDDOL() throws RemoteException;
    int setSupportPSESel(int supportPSESel) throws RemoteException;
    int getSupportPSESel() throws RemoteException;
    int setGetDataPIN(int getDataPIN) throws RemoteException;
    int getGetDataPIN() throws RemoteException;
    int setFixedPasswd(String fixedPasswd) throws RemoteException;
    String getFixedPasswd() throws RemoteException;
    int setTerminalType(int termType) throws RemoteException;
    int getTerminalType() throws RemoteException;
    int setForceOnline(int forceOnline) throws RemoteException;
    int getForceOnline() throws RemoteException;
    void setCL_bCashBackAUCCheck(String CL_bCashBackAUCCheck) throws RemoteException;
    String getCL_bCashBackAUCCheck() throws RemoteException;
    void setCL_bCashAUCCheck(String CL_bCashAUCCheck) throws RemoteException;
    String getCL_bCashAUCCheck() throws RemoteException;
    void setCL_bExceptionFileCheck(String CL_bExceptionFileCheck) throws RemoteException;
    String getCL_bExceptionFileCheck() throws RemoteException;
    void setDRLSupportFlag(String DRLSupportFlag) throws RemoteException;
    String getDRLSupportFlag() throws RemoteException;
    int setTermTransQuali(String txnResult) throws RemoteException;
    String getTermTransQuali() throws RemoteException;
    int setECTSI(int ectsi) throws RemoteException;
    int getECTSI() throws RemoteException;
    int setTermCapab(int caps) throws RemoteException;
    int getTermCapab() throws RemoteException;
    int setUcDataCaptureFlag(int captureFlag) throws RemoteException;
    int getUcDataCaptureFlag() throws RemoteException;
    int setFixedTransAmount(long amount) throws RemoteException;
    long getFixedTransAmount() throws RemoteException;
    int setFixedCashBackAmount(long amount) throws RemoteException;
    long getFixedCashBackAmount() throws RemoteException;
    int setReferCurrCode(String currCode) throws RemoteException;
    String getReferCurrCode() throws RemoteException;
    int setReferCurrCon(int currCon) throws RemoteException;
    int getReferCurrCon() throws RemoteException;
    int setReferCurrExp(String currExp) throws RemoteException;
    String getReferCurrExp() throws RemoteException;
    int setMerchCateCode(String categoryCode) throws RemoteException;
    String getMerchCateCode() throws RemoteException;
    int setTransCurrCode(String currCode) throws RemoteException;
    String getTransCurrCode() throws RemoteException;
    int setTransCurrExp(String currExp) throws RemoteException;
    String getTransCurrExp() throws RemoteException;
    String print() throws RemoteException;

    /**
     * Unlike a generated AIDL Stub, there is no onTransact override here and no Proxy class, so
     * calls that arrive over the binder are not dispatched to these getters and setters.
     */
    abstract class Stub extends Binder implements IEmvParamInterface {
        private static final String DESCRIPTOR = "wangpos.sdk4.emv.IEmvParamInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A generated Stub wraps a binder from another process in a Proxy; this stub does not. A
         * remote binder has no local interface, so null comes back. A local object of another type
         * throws ClassCastException.
         */
        public static IEmvParamInterface asInterface(IBinder binder) {
            return binder == null ? null : (IEmvParamInterface) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
