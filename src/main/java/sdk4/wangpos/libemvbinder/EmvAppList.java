/*
 * Exposes one EMV application's terminal parameters, held by a remote service, as getters and
 * setters. The constructor makes sure the shared EmvBinder pool is bound, fetches the app-list
 * binder by its code and wraps it. Every other method is a single binder call on
 * mIEmvAppListInterface that returns the service's answer unchanged and lets RemoteException reach
 * the caller. No value is kept in this object, so each getter reports what the service holds at
 * that moment. parseByteArray and toByteArray, and their MC counterparts, move the whole record in
 * one call instead of field by field.
 */
package sdk4.wangpos.libemvbinder;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import wangpos.sdk4.emv.IEmvAppListInterface;

public class EmvAppList extends EmvBinder {

    /**
     * Set only by the constructor and public, so callers can reach the proxy directly; the
     * wrappers below add no checks of their own, so going around them changes nothing.
     */
    public IEmvAppListInterface mIEmvAppListInterface;

    public EmvAppList(Context cxt)
    {
        // Ensures the static pool is bound before queryBinder runs; queryBinder reads only that
        // static pool, so this object's own unset mContext is never needed.
        EmvBinder.getInstance(cxt);
        IBinder iBinder = queryBinder(EmvBinder.BINDER_EMV_APP_LIST);
        // When queryBinder returns null, asInterface also yields null, and every accessor in this
        // class then throws NullPointerException instead of RemoteException.
        mIEmvAppListInterface = IEmvAppListInterface.Stub.asInterface(iBinder);
    }
    public String getVersion() throws RemoteException
    {
        return mIEmvAppListInterface.getVersion();
    }

    public String getMerchCateCode() throws RemoteException
    {
        return mIEmvAppListInterface.getMerchCateCode();
    }

    public String getMerchId() throws RemoteException
    {
        return mIEmvAppListInterface.getMerchId();
    }

    /**
     * The matching setter, setCLNotAllowFlag, sits near the end of the class beside the priority
     * accessors.
     */
    public String getCLNotAllowFlag() throws RemoteException {
        return mIEmvAppListInterface.getCLNotAllowFlag();
    }
    /**
     *set Terminal Country Code
     */
    public int setCountryCode(String CountryCode) throws RemoteException
    {
        // Returns the service's int result without inspecting it; as with every int-returning
        // setter here, the caller must check that value, since failure is not turned into an
        // exception.
        return mIEmvAppListInterface.setCountryCode(CountryCode);
    }
    /**
     * Get Terminal Country Code
     *
     */
    public String getCountryCode() throws RemoteException {
        // The code string passes through verbatim; nothing in this class checks its length or that
        // it holds digits.
        return mIEmvAppListInterface.getCountryCode();
    }


    public String getMerchName() throws RemoteException
    {
        return mIEmvAppListInterface.getMerchName();
    }
    /**
     * Get SelFlag
     *
     */
    public String getSelFlag() throws RemoteException
    {
        // String flag; its setter, setSelFlag, appears much further down beside getAIDLen.
        return mIEmvAppListInterface.getSelFlag();
    }

    /**
     * Returns the service's int result; the matching length can only be read back through
     * getAIDLen, which has no setter in this class.
     */
    public  int setAID(String aid) throws RemoteException{
        return mIEmvAppListInterface.setAID(aid);
    }
    public String getAID()  throws RemoteException{
        return mIEmvAppListInterface.getAID();
    }

    /**
     * Void, unlike setAID, so the caller gets no status and learns of a rejected name only by
     * reading it back.
     */
    public  void setAppName(String appName) throws RemoteException{
        mIEmvAppListInterface.setAppName(appName);
    }
    public String getAppName() throws RemoteException{
        return mIEmvAppListInterface.getAppName();
    }

    /**
     * Get online PIN flag
     *
     */
    public int getBOnlinePin() throws RemoteException {
        return mIEmvAppListInterface.getBOnlinePin();
    }
    /**
     * Set online PIN flag
     *
     */
    public void setBOnlinePin(int bOnlinePin) throws RemoteException {
        // The flag is an int here, while many other flags in this class are Strings; the type must
        // match the remote method.
        mIEmvAppListInterface.setBOnlinePin(bOnlinePin);
    }

    /**
     * Get CL_bAmount0Check
     *
     */
    public String getCL_bAmount0Check() throws RemoteException {
        return mIEmvAppListInterface.getCL_bAmount0Check();
    }
    /**
     * Set CL_bAmount0Check
     *
     */
    public void setCL_bAmount0Check(String CL_bAmount0Check) throws RemoteException {
        // The CL_b check flags in this group travel as Strings through void setters; their
        // encoding is left entirely to the service.
        mIEmvAppListInterface.setCL_bAmount0Check(CL_bAmount0Check);
    }
    /**
     * Get CL_bAmount0Option
     *
     */
    public String getCL_bAmount0Option() throws RemoteException {
        return mIEmvAppListInterface.getCL_bAmount0Option();
    }
    /**
     * Set CL_bAmount0Option
     *
     */
    public void setCL_bAmount0Option(String CL_bAmount0Option) throws RemoteException {
        mIEmvAppListInterface.setCL_bAmount0Option(CL_bAmount0Option);
    }
    /**
     * Get CL_bCVMLimitCheck
     *
     */
    public String getCL_bCVMLimitCheck() throws RemoteException {
        return mIEmvAppListInterface.getCL_bCVMLimitCheck();
    }
    /**
     * Set CL_bCVMLimitCheck
     *
     */
    public void setCL_bCVMLimitCheck(String CL_bCVMLimitCheck) throws RemoteException {
        mIEmvAppListInterface.setCL_bCVMLimitCheck(CL_bCVMLimitCheck);
    }

    /**
     * Get CL_bFloorLimitCheck
     *
     */
    public String getCL_bFloorLimitCheck() throws RemoteException {
        return mIEmvAppListInterface.getCL_bFloorLimitCheck();
    }
    /**
     * Set CL_bFloorLimitCheck
     *
     */
    public void setCL_bFloorLimitCheck(String CL_bFloorLimitCheck) throws RemoteException {
        mIEmvAppListInterface.setCL_bFloorLimitCheck(CL_bFloorLimitCheck);
    }
    /**
     * Set CL_bStatusCheck
     *
     */
    public int setCL_bStatusCheck(int CL_bStatusCheck) throws RemoteException {return mIEmvAppListInterface.setCL_bStatusCheck(CL_bStatusCheck);}
    /**
     * Get CL_bStatusCheck
     *
     */
    public int getCL_bStatusCheck() throws RemoteException {
        return mIEmvAppListInterface.getCL_bStatusCheck();
    }
    /**
     * Get CL_bTransLimitCheck
     *
     */
    public String getCL_bTransLimitCheck() throws RemoteException {
        return mIEmvAppListInterface.getCL_bTransLimitCheck();
    }
    /**
     * Set CL_bTransLimitCheck
     *
     */
    public void setCL_bTransLimitCheck(String CL_bTransLimitCheck) throws RemoteException {
        mIEmvAppListInterface.setCL_bTransLimitCheck(CL_bTransLimitCheck);
    }
    /**
     * Set CL_FloorLimit
     *
     */
    public void setCL_FloorLimit(long CL_FloorLimit) throws RemoteException {
        // Limits cross the binder as long; no range or sign check happens here, so a negative or
        // oversized value reaches the service as given.
        mIEmvAppListInterface.setCL_FloorLimit(CL_FloorLimit);
    }
    /**
     * Get CL_FloorLimit
     *
     */
    public long getCL_FloorLimit() throws RemoteException {
        return mIEmvAppListInterface.getCL_FloorLimit();
    }
    /**
     * Set CL_TransLimit
     *
     */
    public void setCL_TransLimit(long CL_TransLimit) throws RemoteException {
        mIEmvAppListInterface.setCL_TransLimit(CL_TransLimit);
    }
    /**
     * Get CL_TransLimit
     *
     */
    public long getCL_TransLimit() throws RemoteException {
        return mIEmvAppListInterface.getCL_TransLimit();
    }
    /**
     * Set CL_CVMLimit
     *
     */
    public void setCL_CVMLimit(long CL_CVMLimit) throws RemoteException {
        mIEmvAppListInterface.setCL_CVMLimit(CL_CVMLimit);
    }
    /**
     * Get CL_CVMLimit
     *
     */
    public long getCL_CVMLimit() throws RemoteException {
        return mIEmvAppListInterface.getCL_CVMLimit();
    }

    /**
     * get DDOL
     *
     */

    public String getDDOL() throws RemoteException
    {
        // In EMV the default DDOL is the list the terminal uses for dynamic data authentication
        // when the card supplies none; here it is only a String handed over as is.
        return mIEmvAppListInterface.getDDOL();
    }
    /**
     * set DDOL
     *
     */
    public void setDDOL(String ddol) throws RemoteException
    {
        mIEmvAppListInterface.setDDOL(ddol);
    }

    /**
     * set ECTermLimitCheckFlag
     *
     */
    public void setEC_bTermLimitCheck(int ECTermLimitCheckFlag) throws RemoteException {
        // The EC flag and the EC limit below are set by separate calls; nothing here ties one to
        // the other.
        mIEmvAppListInterface.setEC_bTermLimitCheck(ECTermLimitCheckFlag);
    }
    /**
     * Get ECTermLimitCheckFlag
     *
     */
    public int getEC_bTermLimitCheck() throws RemoteException {
        return mIEmvAppListInterface.getEC_bTermLimitCheck();
    }
    /**
     * set ECTermLimit
     *
     */
    public void setEC_TermLimit(long ECTermLimit) throws RemoteException {
        mIEmvAppListInterface.setEC_TermLimit(ECTermLimit);
    }
    /**
     * Get ECTermLimit
     *
     */
    public long getEC_TermLimit() throws RemoteException {
        return mIEmvAppListInterface.getEC_TermLimit();
    }
    /**
     *set terminal Ex-Capability
     */
    public int setExTermCapab(String value) throws RemoteException {
        // Takes the capability as a String and returns an int result, while setTermCapab below
        // takes an int; the two are separate remote fields.
        return mIEmvAppListInterface.setExTermCapab(value);
    }
    /**
     *get terminal Ex-Capability
     *@return terminal Ex-Capability
     */
    public String getExTermCapab() throws RemoteException {
        return mIEmvAppListInterface.getExTermCapab();
    }
    /**
     *set Floor Limit Check Flag
     */
    public void setFloorLimitCheck(int FloorLimitCheckFlag) throws RemoteException {
        // The check flag and the limit are set by separate calls; setting a limit here does not
        // turn the check on.
        mIEmvAppListInterface.setFloorLimitCheck(FloorLimitCheckFlag);
    }
    /**
     * set FloorLimit
     *
     */
    public void setFloorLimit(long Limit) throws RemoteException {
        mIEmvAppListInterface.setFloorLimit(Limit);
    }

    /**
     * get Floor Limit  Check Flag
     *
     */
    public int getFloorLimitCheck() throws RemoteException {
        return mIEmvAppListInterface.getFloorLimitCheck();
    }

    /**
     * get Floor Limit
     *
     */
    public long getFloorLimit() throws RemoteException {
        return mIEmvAppListInterface.getFloorLimit();
    }

    /**
     * get Max Target Percent Rand
     *
     */
    public int getMaxTargetPer() throws RemoteException {
        // In EMV random transaction selection, amounts under the threshold are picked at the
        // target percentage and those between threshold and floor limit at a rate rising linearly
        // to this maximum; threshold 1000, floor limit 5000, target 20 and maximum 50 give 35 for
        // an amount of 3000.
        return mIEmvAppListInterface.getMaxTargetPer();
    }
    /**
     * set Max Target Percent Rand
     *
     */
    public int setMaxTargetPer(int maxTargetPer) throws RemoteException {
        return mIEmvAppListInterface.setMaxTargetPer(maxTargetPer);
    }
    /**
     * Select Trans Randomly
     *
     */
    public int getRandTransSel() throws RemoteException {
        return mIEmvAppListInterface.getRandTransSel();
    }
    /**
     * set Select Trans Randomly
     *
     */
    public int setRandTransSel(int randomTrans) throws RemoteException {
        // Returns the service's int result; this flag and the threshold, target and maximum
        // percentages are each set by their own call.
        return mIEmvAppListInterface.setRandTransSel(randomTrans);
    }
    /**
     *get Random Number Threshold Value
     */
    public long getThreshold()  throws RemoteException{
        return mIEmvAppListInterface.getThreshold();
    }
    /**
     *set Random Number Threshold Value
     */
    public void setThreshold(long threshold) throws RemoteException {
        // Void, unlike the percentage setters around it, so a rejected threshold is seen only by
        // reading it back.
        mIEmvAppListInterface.setThreshold(threshold);
    }
    /**
     * Get Terminal Info Enable Flag
     */
    public int getTermInfoEnableFlag() throws RemoteException {
        return mIEmvAppListInterface.getTermInfoEnableFlag();
    }
    /**
     * set Terminal Info Enable Flag
     */
    public int setTermInfoEnableFlag(int flag) throws RemoteException {
        return mIEmvAppListInterface.setTermInfoEnableFlag(flag);
    }
    /**
     * set the  Terminal Capacity
     *
     */
    public int setTermCapab(int value) throws RemoteException {
        // The capability travels as an int here, whereas getExTermCapab uses a String.
        return mIEmvAppListInterface.setTermCapab(value);
    }
    /**
     *get terminal Capacity
     */
    public int getTermCapab() throws RemoteException {
        return mIEmvAppListInterface.getTermCapab();
    }
    /**
     * Get Terminal Type
     *
     */
    public int getTerminalType() throws RemoteException{
        return mIEmvAppListInterface.getTerminalType();
    }
    /**
     * Set Terminal Type
     *
     */
    public int setTerminalType(int terminalType) throws RemoteException{
        // Returns the service's int result, which this wrapper leaves unchecked.
        return mIEmvAppListInterface.setTerminalType(terminalType);
    }

    /**
     * Reference currency code and exponent are separate from the transaction currency pair further
     * down; setting one pair does not touch the other here.
     */
    public String getReferCurrCode() throws RemoteException
    {
        return mIEmvAppListInterface.getReferCurrCode();
    }
    /**
     * set Default ReferenceCurrencyCode
     *
     */
    public void setReferCurrCode(String referCurrCode) throws RemoteException
    {
        mIEmvAppListInterface.setReferCurrCode(referCurrCode);
    }
    /**
     * Get Default Refer Currency Exponent
     *
     */
    public String getReferCurrExp() throws RemoteException
    {
        return mIEmvAppListInterface.getReferCurrExp();
    }
    /**
     * set Default Refer Currency Exponent
     *
     */
    public void setReferCurrExp(String referCurrExp) throws RemoteException
    {
        mIEmvAppListInterface.setReferCurrExp(referCurrExp);
    }

    /**
     * get RiskManData
     *
     */
    public String getRiskManData() throws RemoteException
    {
        return mIEmvAppListInterface.getRiskManData();
    }
    /**
     * setRiskManData
     *
     */
    public void setRiskManData(String riskManData) throws RemoteException
    {
        // Passed as one String; any inner layout is up to the service.
        mIEmvAppListInterface.setRiskManData(riskManData);
    }
    /**
     * set TAC Denial
     *
     */
    public void setTACDenial(String tacDenial) throws RemoteException
    {
        // In EMV the terminal compares the verification result bits against the Denial, Online and
        // Default action codes to decide decline, go online or fallback; each of the three has its
        // own setter here.
        mIEmvAppListInterface.setTACDenial(tacDenial);
    }
    /**
     * Get TAC Denial
     *
     */
    public String getTACDenial() throws RemoteException
    {
        return mIEmvAppListInterface.getTACDenial();
    }

    /**
     * set TAC Online
     *
     */
    public void setTACOnline(String tacOnline) throws RemoteException
    {
        mIEmvAppListInterface.setTACOnline(tacOnline);
    }
    /**
     * Get TAC Online
     *
     */
    public String getTACOnline() throws RemoteException
    {
        return mIEmvAppListInterface.getTACOnline();
    }

    /**
     * set TAC Default
     *
     */
    public void setTACDefault(String tacDefault) throws RemoteException
    {
        mIEmvAppListInterface.setTACDefault(tacDefault);
    }
    /**
     * Get TAC Default
     *
     */
    public String getTACDefault() throws RemoteException
    {
        return mIEmvAppListInterface.getTACDefault();
    }
    /**
     * set TDOL
     *
     */
    public void setTDOL(String TDOL) throws RemoteException
    {
        // In EMV the default TDOL is used to build the transaction certificate hash when the card
        // provides no TDOL of its own.
        mIEmvAppListInterface.setTDOL(TDOL);
    }
    /**
     * Get TDOL
     *
     */
    public String getTDOL() throws RemoteException
    {
        return mIEmvAppListInterface.getTDOL();
    }
    /**
     * set TargetPer
     *
     */
    public int setTargetPer(int targetPer) throws RemoteException {
        // Returns the service's int result; see getMaxTargetPer for how target and maximum
        // percentages work together.
        return mIEmvAppListInterface.setTargetPer(targetPer);
    }
    /**
     * Get targetPer
     *
     */
    public int getTargetPer() throws RemoteException {
        return mIEmvAppListInterface.getTargetPer();
    }

    /**
     * Get velocity check flag
     *
     */
    public int getVelocityCheck() throws RemoteException {
        return mIEmvAppListInterface.getVelocityCheck();
    }
    /**
     * set velocity check flag
     *
     */
    public int setVelocityCheck(int velocityCheck) throws RemoteException {
        // Returns the service's int result without checking it.
        return mIEmvAppListInterface.setVelocityCheck(velocityCheck);
    }


    /**
     *get terminal transaction qualifier
     */
    public String getTermTransQuali() throws RemoteException
    {
        return mIEmvAppListInterface.getTermTransQuali();
    }
    /**
     *set terminal transaction qualifier
     */
    public int setTermTransQuali(String transQuali) throws RemoteException
    {
        // The qualifier as a whole travels as a String, while byte 2 has its own int accessors
        // below; nothing in this class keeps the two in step.
        return mIEmvAppListInterface.setTermTransQuali(transQuali);
    }
    /**
     *get terminal transaction qualifier byte 2
     */
    public int getTermQuali_byte2() throws RemoteException
    {
        return mIEmvAppListInterface.getTermQuali_byte2();
    }
    /**
     *set terminal transaction qualifier byte 2
     */
    public void setTermQuali_byte2(int transQualiByte2) throws RemoteException
    {
        mIEmvAppListInterface.setTermQuali_byte2(transQualiByte2);
    }
    /**
     *setTransCateCode
     */
    public int setTransCateCode(String TransCateCode) throws RemoteException
    {
        return mIEmvAppListInterface.setTransCateCode(TransCateCode);
    }

    /**
     * Get Transaction Category Code
     *
     */
    public String getTransCateCode() throws RemoteException
    {
        return mIEmvAppListInterface.getTransCateCode();
    }

    /**
     * get UCCVMCapabilityWithCVM
     *
     */
    public byte[] getUcCVMCap() throws RemoteException
    {
        return mIEmvAppListInterface.getUcCVMCap();
    }
    /**
     * set UCCVMCapabilityWithCVM
     *
     */
    public void setUcCVMCap(byte[] uccvmCap) throws RemoteException
    {
        // Byte arrays pass straight through; this class checks neither null nor length.
        mIEmvAppListInterface.setUcCVMCap(uccvmCap);
    }
    /**
     * Get UDOL length
     *
     */
    public byte[] getUDOLLen() throws RemoteException
    {
        return mIEmvAppListInterface.getUDOLLen();
    }
    /**
     * set UDOL length
     *
     */
    public void setUDOLLen(byte[] udolLen) throws RemoteException
    {
        // UDOL length and UDOL are set by separate calls, so nothing here keeps the stated length
        // in step with the array given to setUDOL.
        mIEmvAppListInterface.setUDOLLen(udolLen);
    }
    /**
     * Get UDOL
     *
     */
    public byte[] getUDOL() throws RemoteException
    {
        return mIEmvAppListInterface.getUDOL();
    }
    /**
     * set UDOL
     *
     */
    public void setUDOL(byte[] udol) throws RemoteException
    {
        mIEmvAppListInterface.setUDOL(udol);
    }
    /**
     * Get RDClssTxnLmtNoONDeviceCVMFlag
     *
     */
    public String getPPassRdClssTxnLmtNoONdeviceFlg() throws RemoteException
    {
        return mIEmvAppListInterface.getPPassRdClssTxnLmtNoONdeviceFlg();
    }
    /**
     * set RDClssTxnLmtNoONDeviceCVMFlag
     *
     */
    public void setPPassRdClssTxnLmtNoONdeviceFlg(String passRdClssTxnLmtNoONdeviceFlg) throws RemoteException
    {
        // These PPass flags are Strings, while the limits they sit beside are long values with
        // their own setters.
        mIEmvAppListInterface.setPPassRdClssTxnLmtNoONdeviceFlg(passRdClssTxnLmtNoONdeviceFlg);
    }
    /**
     * set RDClssTxnLmtNoOnDevice
     *
     */
    public void setRdClssTxnLmtNoONdevice(long rdClssTxnLmtNoONdevice) throws RemoteException {
        mIEmvAppListInterface.setRdClssTxnLmtNoONdevice(rdClssTxnLmtNoONdevice);
    }

    /**
     * Get RDClssTxnLmtNoOnDevice
     *
     */
    public long getRdClssTxnLmtNoONdevice() throws RemoteException {
        return mIEmvAppListInterface.getRdClssTxnLmtNoONdevice();
    }
    /**
     * Get RDClssTxnLmtOnDeviceCVMFlag
     *
     */
    public String getPPassRdClssTxnLmtONdeviceFlg() throws RemoteException
    {
        return mIEmvAppListInterface.getPPassRdClssTxnLmtONdeviceFlg();
    }
    /**
     * set RDClssTxnLmtOnDeviceCVMFlag
     *
     */
    public void setPPassRdClssTxnLmtONdeviceFlg(String passRdClssTxnLmtONdeviceFlg) throws RemoteException
    {
        mIEmvAppListInterface.setPPassRdClssTxnLmtONdeviceFlg(passRdClssTxnLmtONdeviceFlg);
    }
    /**
     * set RDClssTxnLmtOnDevice
     *
     */
    public void setRdClssTxnLmtONdevice(long rdClssTxnLmtONdevice) throws RemoteException {
        mIEmvAppListInterface.setRdClssTxnLmtONdevice(rdClssTxnLmtONdevice);
    }

    /**
     * Get RDClssTxnLmtOnDevice
     *
     */
    public long getRdClssTxnLmtONdevice() throws RemoteException {
        return mIEmvAppListInterface.getRdClssTxnLmtONdevice();
    }
    /**
     * Get RDClssFLmtFlag
     *
     */
    public String getPPassRdClssFLmtFlg() throws RemoteException
    {
        return mIEmvAppListInterface.getPPassRdClssFLmtFlg();
    }
    /**
     * set RDClssFLmtFlag
     *
     */
    public void setPPassRdClssFLmtFlg(String rdClssFLmtFlg) throws RemoteException
    {
        mIEmvAppListInterface.setPPassRdClssFLmtFlg(rdClssFLmtFlg);
    }
    /**
     * Get RDCVMLmtFlag
     *
     */
    public String getPPassRdCVMLmtFlg() throws RemoteException
    {
        return mIEmvAppListInterface.getPPassRdCVMLmtFlg();
    }
    /**
     * set RDCVMLmtFlag
     *
     */
    public void setPPassRdCVMLmtFlg(String rdCVMLmtFlg) throws RemoteException
    {
        mIEmvAppListInterface.setPPassRdCVMLmtFlg(rdCVMLmtFlg);
    }

    /**
     * Get RDClssTxnLmtFlag
     *
     */
    public String getPPassRdClssTxnLmtFlg() throws RemoteException
    {
        return mIEmvAppListInterface.getPPassRdClssTxnLmtFlg();
    }
    /**
     * set RDClssTxnLmtFlag
     *
     */
    public void setPPassRdClssTxnLmtFlg(String rdClssTxnLmtFlg) throws RemoteException
    {
        mIEmvAppListInterface.setPPassRdClssTxnLmtFlg(rdClssTxnLmtFlg);
    }
    /**
     * put byte array data to buffer
     *
     */
    public int parseByteArray(byte[] buf) throws RemoteException
    {
        // Hands the whole serialized record to the service in one call, in place of the single
        // setters; the int result is passed back unchecked, and toByteArray reads the record out
        // again.
        return mIEmvAppListInterface.parseByteArray(buf);
    }
    /**
     * put byte array data to buffer
     *
     */
    public int parseMCByteArray(byte[] buf) throws RemoteException
    {
        // Pairs with toMCByteArray rather than toByteArray; which of the two entry points a buffer
        // belongs to is left to the caller.
        return mIEmvAppListInterface.parseMCByteArray(buf);
    }

    /**
     * get byte array
     *@return
     *	byte array
     *
     */
    public byte[] toByteArray() throws RemoteException
    {
        return mIEmvAppListInterface.toByteArray();
    }
    /**
     * get byte array for mastercard
     *@return
     *	byte array
     *
     */
    public byte[] toMCByteArray() throws RemoteException
    {
        return mIEmvAppListInterface.toMCByteArray();
    }
    /**
     * Setter for the flag read by getCLNotAllowFlag near the top of the class.
     */
    public void setCLNotAllowFlag(String CLNotAllowFlag) throws RemoteException
    {
        mIEmvAppListInterface.setCLNotAllowFlag(CLNotAllowFlag);
    }
    /**
     * An int with a void setter, so the caller gets no status when the value is set.
     */
    public int getPriority() throws RemoteException {
        return mIEmvAppListInterface.getPriority();
    }
    public void setPriority(int priority) throws RemoteException {
        mIEmvAppListInterface.setPriority(priority);
    }

    /**
     * get printable text of the app list parameters
     *
     */
    public String print() throws RemoteException
    {
        // Returns whatever text the service builds; this class does not format it.
        return mIEmvAppListInterface.print();
    }

    /**
     * Read-only in this class: no setter exists, so the value can only come from the service.
     */
    public int getAIDLen() throws RemoteException {
        return mIEmvAppListInterface.getAIDLen();
    }
    public void setSelFlag(String SelFlag) throws RemoteException
    {
        mIEmvAppListInterface.setSelFlag(SelFlag);
    }
    /**
     * The capability arrays in this group follow one pattern: a byte[] getter and a void setter,
     * both forwarded untouched.
     */
    public byte[] getUcCardDataInputCap() throws RemoteException
    {
        return mIEmvAppListInterface.getUcCardDataInputCap();
    }
    public void setUcCardDataInputCap(byte[] UcCardDataInputCap) throws RemoteException
    {
        mIEmvAppListInterface.setUcCardDataInputCap(UcCardDataInputCap);
    }
    public byte[] getUcCVMCapNoCVM() throws RemoteException
    {
        return mIEmvAppListInterface.getUcCVMCapNoCVM();
    }
    public void setUcCVMCapNoCVM(byte[] UcCVMCapNoCVM) throws RemoteException
    {
        mIEmvAppListInterface.setUcCVMCapNoCVM(UcCVMCapNoCVM);
    }
    public byte[] getUcKernelConfig() throws RemoteException
    {
        return mIEmvAppListInterface.getUcKernelConfig();
    }
    public void setUcKernelConfig(byte[] UcKernelConfig) throws RemoteException
    {
        mIEmvAppListInterface.setUcKernelConfig(UcKernelConfig);
    }
    public byte[] getUcMagStrCVMCapNoCVM() throws RemoteException
    {
        return mIEmvAppListInterface.getUcMagStrCVMCapNoCVM();
    }
    public void setUcMagStrCVMCapNoCVM(byte[] UcMagStrCVMCapNoCVM) throws RemoteException
    {
        mIEmvAppListInterface.setUcMagStrCVMCapNoCVM(UcMagStrCVMCapNoCVM);
    }
    public byte[] getUcMagStrCVMCapWithCVM() throws RemoteException
    {
        return mIEmvAppListInterface.getUcMagStrCVMCapWithCVM();
    }
    public void setUcMagStrCVMCapWithCVM(byte[] UcMagStrCVMCapWithCVM) throws RemoteException
    {
        mIEmvAppListInterface.setUcMagStrCVMCapWithCVM(UcMagStrCVMCapWithCVM);
    }


    /**
     * The argument, whatever its parameter name, is forwarded as the transaction type.
     */
    public void setTransType(String TermFloorLimit) throws RemoteException
    {
        mIEmvAppListInterface.setTransType(TermFloorLimit);
    }
    public String getTransType() throws RemoteException {
        return mIEmvAppListInterface.getTransType();
    }

    /**
     * Transaction currency code and exponent are Strings, kept apart from the reference currency
     * accessors above.
     */
    public String getTransCurrCode() throws RemoteException
    {
        return mIEmvAppListInterface.getTransCurrCode();
    }
    public void setTransCurrCode(String transCurrCode) throws RemoteException
    {
        mIEmvAppListInterface.setTransCurrCode(transCurrCode);
    }

    public String getTransCurrExp() throws RemoteException
    {
        return mIEmvAppListInterface.getTransCurrExp();
    }
    public void setTransCurrExp(String transCurrExp) throws RemoteException
    {
        mIEmvAppListInterface.setTransCurrExp(transCurrExp);
    }

    /**
     * The PPass action codes are separate remote fields from those set by setTACDenial and its
     * siblings; changing one set does not change the other here.
     */
    public String getPPassTACDenial() throws RemoteException
    {
        return mIEmvAppListInterface.getPPassTACDenial();
    }
    public void setPPassTACDenial(String PPassTACDenial) throws RemoteException
    {
        mIEmvAppListInterface.setPPassTACDenial(PPassTACDenial);
    }

    public String getPPassTACOnline() throws RemoteException
    {
        return mIEmvAppListInterface.getPPassTACOnline();
    }
    public void setPPassTACOnline(String PPassTACOnline) throws RemoteException
    {
        mIEmvAppListInterface.setPPassTACOnline(PPassTACOnline);
    }

    public String getPPassTACDefault() throws RemoteException
    {
        return mIEmvAppListInterface.getPPassTACDefault();
    }
    public void setPPassTACDefault(String PPassTACDefault) throws RemoteException
    {
        mIEmvAppListInterface.setPPassTACDefault(PPassTACDefault);
    }

    public String getPPassTermFLmtFlg() throws RemoteException {
        return mIEmvAppListInterface.getPPassTermFLmtFlg();
    }

    /**
     * A String flag with a void setter, like the other PPass flags.
     */
    public void setPPassTermFLmtFlg(String PPassTermFLmtFlg) throws RemoteException {
        mIEmvAppListInterface.setPPassTermFLmtFlg(PPassTermFLmtFlg);
    }

    /**
     * Write-only in this class; no getter for this value is offered.
     */
    public void setMagAvn(byte[] mag_avn) throws RemoteException
    {
        mIEmvAppListInterface.setMagAvn(mag_avn);
    }

    public byte[] getUcMagSupportFlg() throws RemoteException
    {
        return mIEmvAppListInterface.getUcMagSupportFlg();
    }

    public void setUcMagSupportFlg(byte[] UcMagSupportFlg) throws RemoteException
    {
        mIEmvAppListInterface.setUcMagSupportFlg(UcMagSupportFlg);
    }
    public byte[] getSecurityCap() throws RemoteException
    {
        return mIEmvAppListInterface.getSecurityCap();
    }

    public void setSecurityCap(byte[] UcSecurityCap) throws RemoteException
    {
        mIEmvAppListInterface.setSecurityCap(UcSecurityCap);
    }
    /**
     * Returns an int result, while the merchant setters that follow return nothing.
     */
    public int setVersion(String version) throws RemoteException
    {
        return mIEmvAppListInterface.setVersion(version);
    }

    public void setMerchName(String merchName) throws RemoteException {
        mIEmvAppListInterface.setMerchName(merchName);
    }

    /**
     * Merchant category code, merchant ID and name are each passed verbatim; no length or format
     * check happens in this class.
     */
    public void setMerchCateCode(String MCC) throws RemoteException
    {
        mIEmvAppListInterface.setMerchCateCode(MCC);
    }

    public void setMerchId(String MID) throws RemoteException
    {
        mIEmvAppListInterface.setMerchId(MID);
    }

    /**
     * Read back through getTermId at the end of the class.
     */
    public void setTermId(String TID) throws RemoteException
    {
        mIEmvAppListInterface.setTermId(TID);
    }
    /**
     * Paired with getAcquierId just below; the value passes through unchanged.
     */
    public void setAcquierId(String AcquierId) throws RemoteException
    {
        mIEmvAppListInterface.setAcquierId(AcquierId);
    }

    public String getAcquierId() throws RemoteException
    {
        return mIEmvAppListInterface.getAcquierId();
    }
    public String getTermId()  throws RemoteException
    {
        return mIEmvAppListInterface.getTermId();
    }

}
