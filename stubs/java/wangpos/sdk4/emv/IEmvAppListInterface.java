// Stand-in for the wangpos sdk4 EMV service AIDL interface IEmvAppListInterface: the client side of a binder
// served by the terminal's EMV service (called members only); Stub binds a local service object.
package wangpos.sdk4.emv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IEmvAppListInterface extends IInterface {
    String getVersion() throws RemoteException;
    String getMerchCateCode() throws RemoteException;
    String getMerchId() throws RemoteException;
    String getCLNotAllowFlag() throws RemoteException;
    int setCountryCode(String CountryCode) throws RemoteException;
    String getCountryCode() throws RemoteException;
    String getMerchName() throws RemoteException;
    String getSelFlag() throws RemoteException;
    int setAID(String aid) throws RemoteException;
    String getAID() throws RemoteException;
    void setAppName(String appName) throws RemoteException;
    String getAppName() throws RemoteException;
    int getBOnlinePin() throws RemoteException;
    void setBOnlinePin(int bOnlinePin) throws RemoteException;
    String getCL_bAmount0Check() throws RemoteException;
    void setCL_bAmount0Check(String CL_bAmount0Check) throws RemoteException;
    String getCL_bAmount0Option() throws RemoteException;
    void setCL_bAmount0Option(String CL_bAmount0Option) throws RemoteException;
    String getCL_bCVMLimitCheck() throws RemoteException;
    void setCL_bCVMLimitCheck(String CL_bCVMLimitCheck) throws RemoteException;
    String getCL_bFloorLimitCheck() throws RemoteException;
    void setCL_bFloorLimitCheck(String CL_bFloorLimitCheck) throws RemoteException;
    int setCL_bStatusCheck(int CL_bStatusCheck) throws RemoteException;
    int getCL_bStatusCheck() throws RemoteException;
    String getCL_bTransLimitCheck() throws RemoteException;
    void setCL_bTransLimitCheck(String CL_bTransLimitCheck) throws RemoteException;
    void setCL_FloorLimit(long CL_FloorLimit) throws RemoteException;
    long getCL_FloorLimit() throws RemoteException;
    void setCL_TransLimit(long CL_TransLimit) throws RemoteException;
    long getCL_TransLimit() throws RemoteException;
    void setCL_CVMLimit(long CL_CVMLimit) throws RemoteException;
    long getCL_CVMLimit() throws RemoteException;
    String getDDOL() throws RemoteException;
    void setDDOL(String ddol) throws RemoteException;
    void setEC_bTermLimitCheck(int ECTermLimitCheckFlag) throws RemoteException;
    int getEC_bTermLimitCheck() throws RemoteException;
    void setEC_TermLimit(long ECTermLimit) throws RemoteException;
    long getEC_TermLimit() throws RemoteException;
    int setExTermCapab(String value) throws RemoteException;
    String getExTermCapab() throws RemoteException;
    void setFloorLimitCheck(int FloorLimitCheckFlag) throws RemoteException;
    void setFloorLimit(long Limit) throws RemoteException;
    int getFloorLimitCheck() throws RemoteException;
    long getFloorLimit() throws RemoteException;
    int getMaxTargetPer() throws RemoteException;
    int setMaxTargetPer(int maxTargetPer) throws RemoteException;
    int getRandTransSel() throws RemoteException;
    int setRandTransSel(int randomTrans) throws RemoteException;
    long getThreshold() throws RemoteException;
    void setThreshold(long threshold) throws RemoteException;
    int getTermInfoEnableFlag() throws RemoteException;
    int setTermInfoEnableFlag(int flag) throws RemoteException;
    int setTermCapab(int value) throws RemoteException;
    int getTermCapab() throws RemoteException;
    int getTerminalType() throws RemoteException;
    int setTerminalType(int terminalType) throws RemoteException;
    String getReferCurrCode() throws RemoteException;
    void setReferCurrCode(String referCurrCode) throws RemoteException;
    String getReferCurrExp() throws RemoteException;
    void setReferCurrExp(String referCurrExp) throws RemoteException;
    String getRiskManData() throws RemoteException;
    void setRiskManData(String riskManData) throws RemoteException;
    void setTACDenial(String tacDenial) throws RemoteException;
    String getTACDenial() throws RemoteException;
    void setTACOnline(String tacOnline) throws RemoteException;
    String getTACOnline() throws RemoteException;
    void setTACDefault(String tacDefault) throws RemoteException;
    String getTACDefault() throws RemoteException;
    void setTDOL(String TDOL) throws RemoteException;
    String getTDOL() throws RemoteException;
    int setTargetPer(int targetPer) throws RemoteException;
    int getTargetPer() throws RemoteException;
    int getVelocityCheck() throws RemoteException;
    int setVelocityCheck(int velocityCheck) throws RemoteException;
    String getTermTransQuali() throws RemoteException;
    int setTermTransQuali(String transQuali) throws RemoteException;
    int getTermQuali_byte2() throws RemoteException;
    void setTermQuali_byte2(int transQualiByte2) throws RemoteException;
    int setTransCateCode(String TransCateCode) throws RemoteException;
    String getTransCateCode() throws RemoteException;
    byte[] getUcCVMCap() throws RemoteException;
    void setUcCVMCap(byte[] uccvmCap) throws RemoteException;
    byte[] getUDOLLen() throws RemoteException;
    void setUDOLLen(byte[] udolLen) throws RemoteException;
    byte[] getUDOL() throws RemoteException;
    void setUDOL(byte[] udol) throws RemoteException;
    String getPPassRdClssTxnLmtNoONdeviceFlg() throws RemoteException;
    void setPPassRdClssTxnLmtNoONdeviceFlg(String passRdClssTxnLmtNoONdeviceFlg) throws RemoteException;
    void setRdClssTxnLmtNoONdevice(long rdClssTxnLmtNoONdevice) throws RemoteException;
    long getRdClssTxnLmtNoONdevice() throws RemoteException;
    String getPPassRdClssTxnLmtONdeviceFlg() throws RemoteException;
    void setPPassRdClssTxnLmtONdeviceFlg(String passRdClssTxnLmtONdeviceFlg) throws RemoteException;
    void setRdClssTxnLmtONdevice(long rdClssTxnLmtONdevice) throws RemoteException;
    long getRdClssTxnLmtONdevice() throws RemoteException;
    String getPPassRdClssFLmtFlg() throws RemoteException;
    void setPPassRdClssFLmtFlg(String rdClssFLmtFlg) throws RemoteException;
    String getPPassRdCVMLmtFlg() throws RemoteException;
    void setPPassRdCVMLmtFlg(String rdCVMLmtFlg) throws RemoteException;
    String getPPassRdClssTxnLmtFlg() throws RemoteException;
    void setPPassRdClssTxnLmtFlg(String rdClssTxnLmtFlg) throws RemoteException;
    int parseByteArray(byte[] buf) throws RemoteException;
    int parseMCByteArray(byte[] buf) throws RemoteException;
    byte[] toByteArray() throws RemoteException;
    byte[] toMCByteArray() throws RemoteException;
    void setCLNotAllowFlag(String CLNotAllowFlag) throws RemoteException;
    int getPriority() throws RemoteException;
    void setPriority(int priority) throws RemoteException;
    String print() throws RemoteException;
    int getAIDLen() throws RemoteException;
    void setSelFlag(String SelFlag) throws RemoteException;
    byte[] getUcCardDataInputCap() throws RemoteException;
    void setUcCardDataInputCap(byte[] UcCardDataInputCap) throws RemoteException;
    byte[] getUcCVMCapNoCVM() throws RemoteException;
    void setUcCVMCapNoCVM(byte[] UcCVMCapNoCVM) throws RemoteException;
    byte[] getUcKernelConfig() throws RemoteException;
    void setUcKernelConfig(byte[] UcKernelConfig) throws RemoteException;
    byte[] getUcMagStrCVMCapNoCVM() throws RemoteException;
    void setUcMagStrCVMCapNoCVM(byte[] UcMagStrCVMCapNoCVM) throws RemoteException;
    byte[] getUcMagStrCVMCapWithCVM() throws RemoteException;
    void setUcMagStrCVMCapWithCVM(byte[] UcMagStrCVMCapWithCVM) throws RemoteException;
    void setTransType(String TermFloorLimit) throws RemoteException;
    String getTransType() throws RemoteException;
    String getTransCurrCode() throws RemoteException;
    void setTransCurrCode(String transCurrCode) throws RemoteException;
    String getTransCurrExp() throws RemoteException;
    void setTransCurrExp(String transCurrExp) throws RemoteException;
    String getPPassTACDenial() throws RemoteException;
    void setPPassTACDenial(String PPassTACDenial) throws RemoteException;
    String getPPassTACOnline() throws RemoteException;
    void setPPassTACOnline(String PPassTACOnline) throws RemoteException;
    String getPPassTACDefault() throws RemoteException;
    void setPPassTACDefault(String PPassTACDefault) throws RemoteException;
    String getPPassTermFLmtFlg() throws RemoteException;
    void setPPassTermFLmtFlg(String PPassTermFLmtFlg) throws RemoteException;
    void setMagAvn(byte[] mag_avn) throws RemoteException;
    byte[] getUcMagSupportFlg() throws RemoteException;
    void setUcMagSupportFlg(byte[] UcMagSupportFlg) throws RemoteException;
    byte[] getSecurityCap() throws RemoteException;
    void setSecurityCap(byte[] UcSecurityCap) throws RemoteException;
    int setVersion(String version) throws RemoteException;
    void setMerchName(String merchName) throws RemoteException;
    void setMerchCateCode(String MCC) throws RemoteException;
    void setMerchId(String MID) throws RemoteException;
    void setTermId(String TID) throws RemoteException;
    void setAcquierId(String AcquierId) throws RemoteException;
    String getAcquierId() throws RemoteException;
    String getTermId() throws RemoteException;

    /**
     * This Stub does not override onTransact, so calls arriving from another process reach none of
     * the methods, unlike an AIDL-generated stub, which dispatches each transaction code to its
     * method.
     */
    abstract class Stub extends Binder implements IEmvAppListInterface {
        private static final String DESCRIPTOR = "wangpos.sdk4.emv.IEmvAppListInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only a local object is returned: a binder from another process gives null here, where
         * AIDL-generated code wraps it in a proxy that forwards each call.
         */
        public static IEmvAppListInterface asInterface(IBinder binder) {
            return binder == null ? null : (IEmvAppListInterface) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
