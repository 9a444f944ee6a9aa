package sdk4.wangpos.libemvbinder;

import android.content.Context;
import android.os.RemoteException;

import wangpos.sdk4.emv.IEmvParamInterface;

/**
 * Wrapper over the remote parameter service, looked up with index 3. Values are not cached here:
 * each getter makes a fresh binder call, and each setter returns the service's status code.
 */
public class EmvParam extends EmvBinder {

    public IEmvParamInterface mIEmvParamInterface;

    public EmvParam(Context context) {
        super();
        EmvBinder.getInstance(context);
        // Same construction order as EmvCore. A null binder leaves mIEmvParamInterface null, and
        // every method then throws NullPointerException.
        mIEmvParamInterface = IEmvParamInterface.Stub.asInterface(queryBinder(3));
    }

    public int parseByteArray(byte[] bytearray) throws RemoteException {
        // The array is passed as is. Its layout is defined by the service, not by this class.
        return mIEmvParamInterface.parseByteArray(bytearray);
    }

    public byte[] toByteArray() throws RemoteException {
        // Returns the array produced by the service, in the same form parseByteArray accepts from
        // callers.
        return mIEmvParamInterface.toByteArray();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param country_code 名称：终端所在国家代码<br>
     *                     Tag 9F1A<br>
     *                     长度：2<br>
     *                     格式：cn<br>
     *                     交易过程：必须
     */
    public int setCountryCode(String country_code) throws RemoteException {
        // Forwarded as a String. The 2-byte cn format described above is not enforced here, so any
        // rejection comes from the service's return code.
        return mIEmvParamInterface.setCountryCode(country_code);
    }
    public String getCountryCode() throws RemoteException {
        return mIEmvParamInterface.getCountryCode();
    }
    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param merch_name 名称：Terminal owner name information<br>
     * 长度：2 -20<br>
     * 格式：an<br>
     * 交易过程：发送<br>
     * *9F4E没有加密<br>
     *
     */
    public int setMerchName(String merch_name) throws RemoteException {
        // The 2 to 20 length in the doc is not checked before the call.
        return mIEmvParamInterface.setMerchName(merch_name);
    }
    public String getMerchName() throws RemoteException {
        return mIEmvParamInterface.getMerchName();
    }
    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param merch_id 名称：Merchant information<br>
     * 长度：15 商户信息 C
     * 格式：an 固定最多8个字节 ans15或cn15，根据机型不同为准
     *
     * 交易过程：发送
     *
     */
    public int setMerchId(String merch_id) throws RemoteException {
        // Neither the 8-byte nor the 15-character limit is applied here; the string goes through
        // as given.
        return mIEmvParamInterface.setMerchId(merch_id);
    }
    public String getMerchId() throws RemoteException {
        return mIEmvParamInterface.getMerchId();
    }
    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param term_id 名称：Terminal ID terminal information<br>
     * 长度：8<br>
     * 格式：an 最多8个字节 ans8或cn8，根据机型不同为准<br>
     * 交易过程：发送
     *
     */
    public int setTermId(String term_id) throws RemoteException {
        // The 8-byte limit is likewise left to the service.
        return mIEmvParamInterface.setTermId(term_id);
    }
    public String getTermId() throws RemoteException {
        return mIEmvParamInterface.getTermId();
    }
    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param exTermCapab Tag 9F40&nbsp;&nbsp;Longth 5B&nbsp;&nbsp;Format b<br>
     * 　b8: 是否支持现金功能<br>
     * 　b7: 是否支持非现金功能<br>
     * 　b6: 是否支持现金返还功能<br>
     * 　b5: 是否支持商品功能<br>
     * 　b4: 是否支持餐饮功能<br>
     * 　b3: 是否支持通兑服务<br>
     * 　b2: 是否支持验证功能<br>
     * 　b1: 是否支持转账功能<br>
     * 　b8: 是否支持账户选择功能<br>
     * 　b7: PIN Entry Bypass<br>
     * 　b6: 是否支持联机PIN<br>
     * 　b5: 是否支持签名功能<br>
     * 　b4: 是否支持手机号输入<br>
     * 　b3: 是否支持费率类型选择<br>
     * 　b2: 是否支持贷记卡<br>
     * 　b1: 是否支持借记卡<br>
     * 　b8: CDCGAM1<br>
     * 　b7: CDCGAM2<br>
     * 　b6: CDCVAM1<br>
     * 　b5: CDCVAM2<br>
     * 　b4: 设备识别能力<br>
     * 　b3: CDCOTHERT1<br>
     * 　b2: CDCOTHERT2<br>
     * 　b1: CDCCONTLESST<br>
     * 　b8: ECCTSI<br>
     * 　b7: ECTTL<br>
     * 　b6: ECICOR-BTC<br>
     * 　b5: ECICT-BTC<br>
     * 　b4: ECICHT1<br>
     * 　b3: ECICHT2<br>
     * 　b2: ECTCT<br>
     * 　b1: RFU<br>
     * 交易过程：必须
     */
    public int setExTermCapab(String exTermCapab) throws RemoteException {
        // Passed as a String. The bits listed above count from b8, the most significant bit, down
        // to b1 within each byte, so b8 alone in a byte is 0x80. How the string encodes those
        // bytes is decided by the service.
        return mIEmvParamInterface.setExTermCapab(exTermCapab);
    }

    public String getExTermCapab() throws RemoteException {
        return mIEmvParamInterface.getExTermCapab();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param transType 名称：电子现金参数-交易类型<br>
     * 长度：1<br>
     * 格式：n<br>
     * 交易过程：无
     *
     */
    public int setTransType(long transType) throws RemoteException {
        // Carried as a long even though the field is described as one byte. Values that do not fit
        // are not rejected here.
        return mIEmvParamInterface.setTransType(transType);
    }
    public long getTransType() throws RemoteException {
        return mIEmvParamInterface.getTransType();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param supportDefaultTDOL 名称：/不支持缺省基本数据对象列表<br>
     * 长度：1<br>
     * 格式：n<br>
     * 交易过程：<br>
     * 0:表示不支持该功能<br>
     * 1:表示支持该功能<br>
     *
     */
    public int setSupportDefaultTDOL(int supportDefaultTDOL) throws RemoteException {
        // The doc allows 0 or 1. Other ints are forwarded unchecked.
        return mIEmvParamInterface.setSupportDefaultTDOL(supportDefaultTDOL);
    }
    public int getSupportDefaultTDOL() throws RemoteException {
        return mIEmvParamInterface.getSupportDefaultTDOL();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param supportDefaultDDOL 名称：是否支持缺省基本数据对象列表<br>
     * 长度：1<br>
     * 格式：n<br>
     * 交易过程：<br>
     * 0:表示不支持该功能<br>
     * 1:表示支持该功能<br>
     *
     */
    public int setSupportDefaultDDOL(int supportDefaultDDOL) throws RemoteException {
        // Same 0 or 1 rule as setSupportDefaultTDOL, unchecked here.
        return mIEmvParamInterface.setSupportDefaultDDOL(supportDefaultDDOL);
    }
    public int getSupportDefaultDDOL() throws RemoteException {
        return mIEmvParamInterface.getSupportDefaultDDOL();
    }

    public int setSupportPSESel(int supportPSESel) throws RemoteException {
        return mIEmvParamInterface.setSupportPSESel(supportPSESel);
    }
    public int getSupportPSESel() throws RemoteException {
        return mIEmvParamInterface.getSupportPSESel();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param getDataPIN 名称：是否支持读数据PIN<br>
     * 长度：1<br>
     * 格式：n<br>
     * 交易过程：<br>
     * 0:表示不支持该功能<br>
     * 1:表示支持该功能<br>
     *
     */
    public int setGetDataPIN(int getDataPIN) throws RemoteException {
        // 0 or 1 per the doc, forwarded unchecked.
        return mIEmvParamInterface.setGetDataPIN(getDataPIN);
    }
    public int getGetDataPIN() throws RemoteException {
        return mIEmvParamInterface.getGetDataPIN();
    }
    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param fixedPasswd 名称：明密码特征<br>
     * 长度：2<br>
     * 格式：cb<br>
     * 交易过程：无
     *
     */
    public int setFixedPasswd(String fixedPasswd) throws RemoteException {
        return mIEmvParamInterface.setFixedPasswd(fixedPasswd);
    }
    public String getFixedPasswd() throws RemoteException {
        return mIEmvParamInterface.getFixedPasswd();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param termType 名称：01-DET（半联机）,21-DED（全联机）<br>
     * 长度：1<br>
     * 格式：n<br>
     * 交易过程： 无 <br>
     *
     */
    public int setTerminalType(int termType) throws RemoteException {
        // The int is forwarded as given, and no range check is made here.
        return mIEmvParamInterface.setTerminalType(termType);
    }
    public int getTerminalType() throws RemoteException {
        return mIEmvParamInterface.getTerminalType();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param forceOnline 名称：强制联机<br>
     * 长度：1<br>
     * 格式：n<br>
     * 交易过程：<br>
     * 0:表示不支持该功能<br>
     * 1:表示支持该功能<br>
     * 无
     */
    public int setForceOnline(int forceOnline) throws RemoteException {
        // 0 or 1 per the doc, forwarded unchecked.
        return mIEmvParamInterface.setForceOnline(forceOnline);
    }
    public int getForceOnline() throws RemoteException {
        return mIEmvParamInterface.getForceOnline();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param CL_bCashBackAUCCheck 名称：寄存器，增加是否进行终端AUC限额检查 返现<br>
     * 长度：1<br>
     * 格式：字符串：0：不使能   1：使能<br>
     * 交易过程：无
     */
    public void setCL_bCashBackAUCCheck(String CL_bCashBackAUCCheck) throws RemoteException {
        // Returns void, so the service's status is discarded. The flag travels as the string "0"
        // or "1", not as an int.
        mIEmvParamInterface.setCL_bCashBackAUCCheck(CL_bCashBackAUCCheck);
    }
    public String getCL_bCashBackAUCCheck() throws RemoteException {
        return mIEmvParamInterface.getCL_bCashBackAUCCheck();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param CL_bCashAUCCheck 名称：寄存器，增加是否进行终端AUC限额检查 消费<br>
     * 长度：1<br>
     * 格式：字符串  0：不使能   1：使能<br>
     * 交易过程：无
     */
    public void setCL_bCashAUCCheck(String CL_bCashAUCCheck) throws RemoteException {
        // Same void and string-flag rule as setCL_bCashBackAUCCheck.
        mIEmvParamInterface.setCL_bCashAUCCheck(CL_bCashAUCCheck);
    }
    public String getCL_bCashAUCCheck() throws RemoteException {
        return mIEmvParamInterface.getCL_bCashAUCCheck();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param CL_bExceptionFileCheck 名称：寄存器，增加是否进行异常文件检查<br>
     * 长度：1<br>
     * 格式：字符串  0：不使能   1：使能<br>
     * 交易过程： 无
     */
    public void setCL_bExceptionFileCheck(String CL_bExceptionFileCheck) throws RemoteException {
        // Same void and string-flag rule as setCL_bCashBackAUCCheck.
        mIEmvParamInterface.setCL_bExceptionFileCheck(CL_bExceptionFileCheck);
    }
    public String getCL_bExceptionFileCheck() throws RemoteException {
        return mIEmvParamInterface.getCL_bExceptionFileCheck();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param DRLSupportFlag 是否支持DRL<br>
     * 长度：1<br>
     * 格式：字符串  0：不使能   1：使能<br>
     * 交易过程： 无
     */
    public void setDRLSupportFlag(String DRLSupportFlag) throws RemoteException {
        // Same void and string-flag rule; the caller cannot learn whether the value was accepted.
        mIEmvParamInterface.setDRLSupportFlag(DRLSupportFlag);
    }
    public String getDRLSupportFlag() throws RemoteException {
        return mIEmvParamInterface.getDRLSupportFlag();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param txnResult 交易结果<br>
     * 格式：ANS  <br>
     * “Y” – Approved<br>
     * “N” – Declined<br>
     * “T” – Try another interface<br>
     * “X” – Use magnetic stripe capabilities<br>
     * “E” – 非电子现金交易（Terminal only）<br>
     */
    public int setTermTransQuali(String txnResult) throws RemoteException {
        // Expects one of the single-letter codes listed above. Any other string is still sent.
        return mIEmvParamInterface.setTermTransQuali(txnResult);
    }
    public String getTermTransQuali() throws RemoteException {
        return mIEmvParamInterface.getTermTransQuali();
    }

    /**
     * <br>Fuction:
     * 个性化参数 9C
     *
     *
     */
    public int setECTSI(int ectsi) throws RemoteException {
        return mIEmvParamInterface.setECTSI(ectsi);
    }
    public int getECTSI() throws RemoteException {
        return mIEmvParamInterface.getECTSI();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     *
     */
    public int setTermCapab(int caps) throws RemoteException {
        return mIEmvParamInterface.setTermCapab(caps);
    }

    public int getTermCapab() throws RemoteException {
        return mIEmvParamInterface.getTermCapab();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     *
     */
    public int setUcDataCaptureFlag(int captureFlag) throws RemoteException {
        return mIEmvParamInterface.setUcDataCaptureFlag(captureFlag);
    }

    public int getUcDataCaptureFlag() throws RemoteException {
        return mIEmvParamInterface.getUcDataCaptureFlag();
    }
    /**
     * <br>Fuction:
     * 个性化参数
     *
     *
     */
    public int setFixedTransAmount(long amount) throws RemoteException {
        // Amount is a long with no unit or range applied here.
        return mIEmvParamInterface.setFixedTransAmount(amount);
    }
    public long getFixedTransAmount() throws RemoteException {
        return mIEmvParamInterface.getFixedTransAmount();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     *
     */
    public int setFixedCashBackAmount(long amount) throws RemoteException {
        // Same as setFixedTransAmount: no unit or range is applied before the call.
        return mIEmvParamInterface.setFixedCashBackAmount(amount);
    }
    public long getFixedCashBackAmount() throws RemoteException {
        return mIEmvParamInterface.getFixedCashBackAmount();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     *
     */
    public int setReferCurrCode(String currCode) throws RemoteException {
        return mIEmvParamInterface.setReferCurrCode(currCode);
    }

    public String getReferCurrCode() throws RemoteException {
        return mIEmvParamInterface.getReferCurrCode();
    }
    public int setReferCurrCon(int currCon) throws RemoteException {
        return mIEmvParamInterface.setReferCurrCon(currCon);
    }
    public int getReferCurrCon() throws RemoteException {
        return mIEmvParamInterface.getReferCurrCon();
    }
    public int setReferCurrExp(String currExp) throws RemoteException {
        return mIEmvParamInterface.setReferCurrExp(currExp);
    }
    public String getReferCurrExp() throws RemoteException {
        return mIEmvParamInterface.getReferCurrExp();
    }
    public int setMerchCateCode(String categoryCode) throws RemoteException {
        return mIEmvParamInterface.setMerchCateCode(categoryCode);
    }
    public String getMerchCateCode() throws RemoteException {
        return mIEmvParamInterface.getMerchCateCode();
    }
    public int setTransCurrCode(String currCode) throws RemoteException {
        return mIEmvParamInterface.setTransCurrCode(currCode);
    }
    public String getTransCurrCode() throws RemoteException {
        return mIEmvParamInterface.getTransCurrCode();
    }
    public int setTransCurrExp(String currExp) throws RemoteException {
        return mIEmvParamInterface.setTransCurrExp(currExp);
    }
    public String getTransCurrExp() throws RemoteException {
        return mIEmvParamInterface.getTransCurrExp();
    }

    public String print() throws RemoteException {
        // Text is produced entirely by the service.
        return mIEmvParamInterface.print();
    }
}
