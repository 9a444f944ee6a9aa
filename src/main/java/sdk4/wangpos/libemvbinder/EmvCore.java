package sdk4.wangpos.libemvbinder;

import android.content.Context;
import android.os.RemoteException;

import wangpos.sdk4.emv.ICallbackListener;
import wangpos.sdk4.emv.IEmvCoreInterface;

/**
 * Thin wrapper over the remote EMV core service. Every method forwards to mIEmvCoreInterface on
 * the caller's thread and lets RemoteException propagate. Return codes come from the service,
 * except ERROR, which this class produces itself.
 */
public class EmvCore extends EmvBinder {

    /**
     * Returned locally, with no remote call, when a required array is null. This happens in
     * setTLV, addAID, addAID_MC and addCAPK only.
     */
    public static final int ERROR = -1;
    /**
     * Public and reassignable. Every method reads it on each call, so replacing it redirects all
     * later calls.
     */
    public IEmvCoreInterface mIEmvCoreInterface;

    public EmvCore(Context context) {
        super();
        // The result is discarded; the call is made only so that it completes before queryBinder
        // runs on the next line.
        EmvBinder.getInstance(context);
        // Stub.asInterface returns null for a null binder, and every method below then throws
        // NullPointerException. Index 5 selects this service; EmvParam and PayPassPreProcInterInfo
        // pass other indices to the same lookup.
        mIEmvCoreInterface = IEmvCoreInterface.Stub.asInterface(queryBinder(5));
    }

    /**
     * <br>Fuction:接触式交易结束后获取读取的卡信息<br>
     * 获取交易结束后的脚本执行结果
     *
     * @param resultbuf 脚本执行结果
     * @param offset    脚本执行结果长度
     * @return 0x00-成功
     */
    public int getScriptResult(byte[] resultbuf, int[] offset) throws RemoteException {
        // Arrays cross the binder at the size the caller allocated, and the service cannot enlarge
        // them. resultbuf must therefore be large enough beforehand. The written length comes back
        // through offset, not resultbuf.length.
        return mIEmvCoreInterface.getScriptResult(resultbuf, offset);
    }


    /**
     * <br>Fuction:接触式交易中断后，再次取外设的TLV数据<br>
     * 针对process交易中，获取指定Tag的信息
     *
     * @param tag    指定取出信息的的TLV的Tag
     * @param outbuf 取出的TLV信息的value
     * @param offset 取出的TLV信息的length
     * @return 0x00-成功
     */
    public int getTLV(int tag, byte[] outbuf, int[] offset) throws RemoteException {
        // Same buffer rule as getScriptResult: outbuf is sized by the caller, and the value length
        // is reported through offset.
        return mIEmvCoreInterface.getTLV(tag, outbuf, offset);
    }

    /**
     * <br>Fuction:设置外设的TLV的值<br>
     *
     * @param tag    需要设置的TLV Tag
     * @param outbuf 需要设置的TLV Value
     * @return 0x00-成功
     */
    public int setTLV(int tag, byte[] outbuf) throws RemoteException {
        // A null value is rejected here with ERROR, whereas setParam drops a null without any
        // status.
        if (outbuf == null) {
            return ERROR;
        }
        // The length is always the full array length. A 2-byte value must be passed in a 2-byte
        // array, not inside a larger buffer.
        return mIEmvCoreInterface.setTLV(tag, outbuf, outbuf.length);
    }

    /**
     * <br>Fuction:接触式交易中，获取指定Log项<br>
     * 接触式交易中，获取指定Log项
     *
     * @param index  指定Log项的索引
     * @param outbuf 输出log明细
     * @param offset 输出log明细的长度
     * @return 0x00-成功
     */
    public int getLogItem(int index, byte[] outbuf, int[] offset) throws RemoteException {
        return mIEmvCoreInterface.getLogItem(index, outbuf, offset);
    }

    /**
     * <br>Fuction:接触式交易中，获取交易结束后的结果<br>
     * 接触式交易中，获取交易结束后的结果
     *
     * @param outbuf 输出交易结果明细
     * @param offset 输出交易结果明细的长度
     * @return 0x00-成功
     */
    public int getOutCome(byte[] outbuf, int[] offset) throws RemoteException {
        return mIEmvCoreInterface.getOutCome(outbuf, offset);
    }

    /**
     * <br>Fuction:获取等待的路径<br>
     * 接触式交易中，获取等待的路径
     *
     * @return 0x00-成功
     */
    public int getPath() throws RemoteException {
        return mIEmvCoreInterface.getPath();
    }

    /**
     * <br>Fuction:设置交易参数<br>
     * 用于交易同一个执行阶段
     *
     * @param tlv 存放设置的参数（使用TLV）
     */
    public void setParam(byte[] tlv) throws RemoteException {
        // A null tlv makes no call and returns nothing, so the caller cannot tell it apart from a
        // successful set.
        if (null != tlv) {
            mIEmvCoreInterface.setParam(tlv, tlv.length);
        }
    }

    /**
     * <br>Fuction:获取DE55<br>
     * 所有的交易阶段
     *
     * @param outbuf 输出TLV信息
     * @param offset 输出TLV信息的长度
     * @return 0x00-成功
     */
    public int getCoreTLVMessage(byte[] outbuf, int[] offset) throws RemoteException {
        return mIEmvCoreInterface.getCoreTLVMessage(outbuf, offset);
    }

    /**
     * <br>Fuction:获取交易参数<br>
     * 用于交易同一个执行阶段
     *
     * @param param_tlv 存放获取的到的参数
     * @param offset    参数的长度
     */
    public void getParam(byte[] param_tlv, int[] offset) throws RemoteException {
        // Returns void, so any status the service has is lost; results are visible only through
        // param_tlv and offset.
        mIEmvCoreInterface.getParam(param_tlv, offset);
    }


    /**
     * <br>Fuction:获取卡余额<br>
     * 获取卡余额
     *
     * @param balance 存放儿存储余额信息
     * @return 0x00-成功
     */
    public int getBalance(byte[] balance) throws RemoteException {
        return mIEmvCoreInterface.getBalance(balance);
    }

    /**
     * <br>Fuction:读应用数据<br>
     *
     * @param termAppDataCallBack {@link ICallbackListener }接口回调
     * @return 0x00-成功
     */
    public int readAppData(ICallbackListener termAppDataCallBack) throws RemoteException {
        return mIEmvCoreInterface.readAppData(termAppDataCallBack);
    }

    /**
     * <br>Fuction:接触式交易<br>
     * 一次性获取交易结果
     *
     * @param termAppDataCallBack {@link ICallbackListener }接口回调
     * @return 0x00-成功
     */
    public int procContactTrans(ICallbackListener termAppDataCallBack) throws RemoteException {
        // Makes the same remote call as procTrans; the name alone does not select a contact
        // interface.
        return mIEmvCoreInterface.procTrans(termAppDataCallBack);
    }

    /**
     * <br>Fuction:接触式交易<br>
     * 一次性获取交易结果
     *
     * @param termAppDataCallBack {@link ICallbackListener }接口回调
     * @return 0x00-成功
     */
    public int procTrans(ICallbackListener termAppDataCallBack) throws RemoteException {
        return mIEmvCoreInterface.procTrans(termAppDataCallBack);
    }


    /**
     * <br>Fuction:接触式IC发送数据<br>
     *
     * @param contactLessCallBack {@link ICallbackListener }接口回调
     * @return 0x00-成功
     */
    public int procQPBOCTrans(ICallbackListener contactLessCallBack) throws RemoteException {
        return mIEmvCoreInterface.procQPBOCTrans(contactLessCallBack);
    }

    /**
     * <br>Fuction:接触式IC发送数据<br>
     *
     * @param contactLessCallBack {@link ICallbackListener }接口回调
     * @return 0x00-成功
     */
    public int procContactlessTrans(ICallbackListener contactLessCallBack) throws RemoteException {
        // Alias of procQPBOCTrans; both reach the same remote method.
        return mIEmvCoreInterface.procQPBOCTrans(contactLessCallBack);
    }
    public int qPBOCPreProcess(ICallbackListener contactLessCallBack) throws RemoteException {
        return mIEmvCoreInterface.qPBOCPreProcess(contactLessCallBack);
    }

    public int preProcessForContactless(ICallbackListener contactLessCallBack) throws RemoteException{
        // Alias of qPBOCPreProcess; both reach the same remote method.
        return mIEmvCoreInterface.qPBOCPreProcess(contactLessCallBack);
    }

    public int cardAuth() throws RemoteException {
        return mIEmvCoreInterface.cardAuth();
    }

    /**
     * <br>Fuction: Pay-Wave交易处理接口<br>
     *
     * @param in           输入参数
     * @param is_size      输入参数的长度
     * @param out          输出参数
     * @param os_size      输出参数的长度
     * @return 0x00－成功
     *         其它值－错误
     */
    public int payWaveHandle(byte[] in, int is_size, byte[] out, int os_size) throws RemoteException {
        // is_size and os_size are forwarded as given and are not checked against in.length or
        // out.length here.
        return mIEmvCoreInterface.PayWaveHandle(in, is_size, out, os_size);
    }

    /**
     * <br>Fuction:读交易记录<br>
     * 读一条交易记录
     *
     * @param index 所要读取的交易记录的索引
     * @return 0x00-成功
     */
    public int readLogRecord(int index) throws RemoteException {
        return mIEmvCoreInterface.readLogRecord(index);
    }

    /**
     * <br>Fuction:初始化内核<br>
     */
    public int KernalInit() throws RemoteException {
        return mIEmvCoreInterface.KernalInit();
    }

    /**
     * 查询AID参数
     *
     * @return 0x00-成功， 其它值，失败
     */
    public int getAID(int tlv, byte[] rid, int[] ridLen) throws RemoteException {
        return mIEmvCoreInterface.getAID(tlv, rid, ridLen);
    }

    public int addAID(byte[] aid_in) throws RemoteException {
        if (null == aid_in) {
            return ERROR;
        }
        // The whole aid_in array is sent, with its length taken from the array itself.
        return mIEmvCoreInterface.addAID(aid_in, aid_in.length);
    }


    /**
     * 应用选择
     *
     * @return 0x00-成功， 其它值，失败
     */
    public int appSel(int flag, int appSelFlag, ICallbackListener selCallBack) throws RemoteException {
        return mIEmvCoreInterface.appSel(flag, appSelFlag, selCallBack);
    }

    /**
     * @param aid_in
     * @param tlv_out
     * @return 0x00-成功，其它失败
     */
    public int addAID_MC(byte[] aid_in, byte[] tlv_out) throws RemoteException {
        if (null == aid_in) {
            return ERROR;
        }
        // Only aid_in is null-checked; tlv_out is forwarded as given.
        return mIEmvCoreInterface.addAID_MC(aid_in, aid_in.length, tlv_out);
    }

    /**
     * @return 0x00-成功，其它失败
     */
    public int delAllAID() throws RemoteException {
        return mIEmvCoreInterface.delAllAID();
    }

    /**
     * @param tlv_out
     * @param len
     * @return 0x00-成功，其它失败
     */
    public int getTornRecordTLV(byte[] tlv_out, int[] len) throws RemoteException {
        return mIEmvCoreInterface.getTornRecordTLV(tlv_out, len);
    }

    public void DeleteAllTornRecord() throws RemoteException {
        mIEmvCoreInterface.DeleteAllTornRecord();
    }

    public int addCAPK(byte[] capk_in) throws RemoteException {
        if (null == capk_in) {
            return ERROR;
        }
        // Forwards to the service method named addCapk; the array length is derived as in addAID.
        return mIEmvCoreInterface.addCapk(capk_in, capk_in.length);
    }

    /**
     * @param index   pki index
     * @param capk_in pki
     * @return 0x00=success 其它：失败
     */
    public int getCAPK(int index, byte[] capk_in, int[] len) throws RemoteException {
        return mIEmvCoreInterface.getCapk(index, capk_in, len);
    }

    /**
     * @return 0x00=success; 其它:失败
     */
    public int delAllCAPK() throws RemoteException {
        return mIEmvCoreInterface.delCapkAll();
    }

    /**
     * @param pidData
     * @param len
     * @return 0x00=success; 其它：失败
     */
    public int addPID(byte[] pidData, int len) throws RemoteException {
        // Unlike addAID and addCAPK, there is no null check and len comes from the caller. A null
        // or shorter pidData is passed to the service unchanged.
        return mIEmvCoreInterface.addPID(pidData, len);
    }

    /**
     * @param index
     * @param pidOut
     * @return 0x00=success; 其它：失败
     */
    public int getPID(int index, byte[] pidOut, int[] len) throws RemoteException {
        return mIEmvCoreInterface.getPID(index, pidOut, len);
    }

    /**
     * @return 0x00=success; 其它：失败
     */
    public int delAllPID() throws RemoteException {
        return mIEmvCoreInterface.delAllPID();
    }

    /**
     * @param except_in
     * @param len
     * @param nIndex
     * @return 0x00=success; 其它：失败
     */
    public int addExceptPAN(byte[] except_in, int len, int nIndex) throws RemoteException {
        // Same as addPID: len and nIndex are the caller's and are not checked here.
        return mIEmvCoreInterface.addExceptPAN(except_in, len, nIndex);
    }

    /**
     * @param nIndex
     * @param except_in
     * @param len
     * @return 0x00=success; 其它：失败
     */
    public int getExceptPAN(int nIndex, byte[] except_in, int[] len) throws RemoteException {
        return mIEmvCoreInterface.getExceptPAN(nIndex, except_in, len);
    }

    /**
     * @return 0x00=success; 其它：失败
     */
    public int delExceptPANAll() throws RemoteException {
        return mIEmvCoreInterface.delExceptPANAll();
    }

    /**
     * @param IPK_in
     * @param len
     * @return 0x00=success; 其它：失败
     */
    public int addIPKRevoke(byte[] IPK_in, int len, byte[] out_index) throws RemoteException {
        // len is the caller's. out_index is an output array whose size must be set by the caller.
        return mIEmvCoreInterface.addIPKRevoke(IPK_in, len, out_index);
    }

    /**
     * @param index
     * @param IPR_out
     * @param len
     * @return 0x00=success; 其它：失败
     */
    public int getIPKRevoke(int index, byte[] IPR_out, int[] len) throws RemoteException {
        return mIEmvCoreInterface.getIPKRevoke(index, IPR_out, len);
    }

    /**
     * @return 0x00=success; 其它：失败
     */
    public int delIPKRevokeAll() throws RemoteException {
        return mIEmvCoreInterface.delIPKRevokeAll();
    }

    /**
     * @param flag
     * @return 0x00=success; 其它：失败
     */
    public int setDetConFlag_MC(int flag) throws RemoteException {
        return mIEmvCoreInterface.setDetConFlag_MC(flag);
    }

    public int L1_PICC_TypeALoop() throws RemoteException {
        return mIEmvCoreInterface.L1_PICC_TypeALoop();
    }

    public int L1_PICC_TypeBLoop() throws RemoteException {
        return mIEmvCoreInterface.L1_PICC_TypeBLoop();
    }

    public int L1_PICC_Digital() throws RemoteException {
        return mIEmvCoreInterface.L1_PICC_Digital();
    }

    public int L1_CarrierOnOFF(int flag) throws RemoteException {
        return mIEmvCoreInterface.L1_CarrierOnOFF(flag);
    }

    /**
     * @param index AID索引值
     * @param tlv   输出AID数据
     * @param len   输出AID数据的长度
     * @return 0x00=success; 其它：失败
     */
    public int getMagTrackData_MC(int index, byte[] tlv, int[] len) throws RemoteException {
        return mIEmvCoreInterface.getMagTrackData_MC(index, tlv, len);
    }

    /**
     * @param tlv     AID 数据
     * @param outData 输出参数
     * @return 0x00=success; 其它：失败
     */
    public int setParam_MC(byte tlv, byte[] outData, byte[] rid) throws RemoteException {
        // tlv is a single byte, not a TLV buffer. outData and rid are forwarded untouched.
        return mIEmvCoreInterface.setParam_MC(tlv, outData, rid);
    }

    /**
     * @param tlv_out
     * @param len
     * @return 0x00=success; 其它：失败
     */
    public int getSelectedAID(byte[] tlv_out, int[] len) throws RemoteException {
        return mIEmvCoreInterface.getSelectedAID(tlv_out, len);
    }

    /**
     * @param tag
     * @param outData
     * @return 0x00=success; 其它：失败
     */
    public int nGenTrack1Data_MC_Mag(byte[] tag, byte[] outData) throws RemoteException {
        return mIEmvCoreInterface.nGenTrack1Data_MC_Mag(tag, outData);
    }

    /**
     * @param tag
     * @param outData
     * @return 0x00=success; 其它：失败
     */
    public int nGenTrack2Data_MC_Mag(byte[] tag, byte[] outData) throws RemoteException {
        return mIEmvCoreInterface.nGenTrack2Data_MC_Mag(tag, outData);
    }

    /**
     * @param time
     * @param flag
     * @return 0x00=success; 其它：失败
     */
    public int CleanTornLog_MC(String[] time, int[] flag) throws RemoteException {
        return mIEmvCoreInterface.CleanTornLog_MC(time, flag);
    }

    /**
     * @param outTag
     * @param lg
     * @return 0x00=success; 其它：失败
     */
    public int EmvLib_GetPrintStatus(byte[] outTag, int[] lg) throws RemoteException {
        return mIEmvCoreInterface.EmvLib_GetPrintStatus(outTag, lg);
    }

    /**
     * @param mode
     * @return 0x00=success; 其它：失败
     */
    public int AppSelForLog(int mode, ICallbackListener icbl) throws RemoteException {
        return mIEmvCoreInterface.AppSelForLog(mode, icbl);
    }

    /**
     * @param config
     * @return 0x00=success; 其它：失败
     */
    public int setTermConfig(byte[] config) throws RemoteException {
        return mIEmvCoreInterface.setTermConfig(config);
    }

    /**
     * @return 0x00=success; 其它：失败
     */
    public int init() throws RemoteException {
        return mIEmvCoreInterface.init();
    }

    /**
     * @param dump_file
     * @param type      type value 0, serial dump; 1, file dump;
     * @return 0x00=success; 其它：失败
     */
    public int importDetData(byte[] dump_file, int length, boolean type) throws RemoteException {
        // length is passed separately from dump_file.length and is not compared with it here.
        return mIEmvCoreInterface.importDetData(dump_file, length,type);
    }

    /**
     * @param port  port 0, COM1; 1, COM2; 2, COM3
     * @param value 1, adamon ; other number, adamoff
     * @return 0x00=success; 其它：失败
     */
    public int serailDebugPort(int port, int value) throws RemoteException {
        return mIEmvCoreInterface.serailDebugPort(port, value);
    }

    /**
     * @param context interface context
     * @return 0x00=success; 其它：失败
     */
    public int setOnDekReciceListener(ICallbackListener context) throws RemoteException {
        return mIEmvCoreInterface.setOnDekReciceListener(context);
    }

    /**
     * @param context ex emv inf
     * @param size    size
     * @return 0x00=success; 其它：失败
     */
    public int loadData_MC(byte[] context, int size) throws RemoteException {
        return mIEmvCoreInterface.loadData_MC(context, size);
    }

    public void transInit() throws RemoteException {
        // Returns void, so the service reports no status for this call.
        mIEmvCoreInterface.transInit();
    }
}
