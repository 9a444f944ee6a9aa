/*
 * Gives a process-local handle on a remote record of contactless pre-processing settings, reached
 * through a binder interface. The constructor fetches the binder once and wraps it in a proxy.
 * Each method forwards its arguments unchanged to that proxy and hands back the remote result,
 * with no checks, caching or conversion here. Field data can be moved one field at a time through
 * the setters and getters, or as a whole record through parseByteArray and toByteArray.
 */
package sdk4.wangpos.libemvbinder;

import android.content.Context;
import android.os.RemoteException;

import wangpos.sdk4.emv.IPayPassPreProcInterInfoInterface;

/**
 * Inherits queryBinder from EmvBinder; no state of its own is kept here beyond the proxy field.
 */
public class PayPassPreProcInterInfo extends EmvBinder {

    /**
     * Public and non-final, so callers may read or replace the proxy directly, bypassing the
     * wrapper methods.
     */
    public IPayPassPreProcInterInfoInterface mIPayPassPreProcInterInfo;

    /**
     * Does blocking work in the constructor: the binder lookup runs on the calling thread before
     * the object is usable.
     */
    public PayPassPreProcInterInfo(Context context) {
        super();
        // The returned instance is discarded; only the side effect of this call is relied on
        // before queryBinder runs.
        EmvBinder.getInstance(context);
        // Selector 7 picks which remote service the binder belongs to; the wrapper classes differ
        // mainly in this number and the stub type.
        mIPayPassPreProcInterInfo = IPayPassPreProcInterInfoInterface.Stub.asInterface(queryBinder(7));
    }

    /**
     * Sends a whole serialized record to the remote side; the int result comes straight from the
     * remote call.
     */
    public int parseByteArray(byte[] bytearray) throws RemoteException {
        return mIPayPassPreProcInterInfo.parseByteArray(bytearray);
    }

    /**
     * Returns the remote side's serialized record, the counterpart of parseByteArray.
     */
    public byte[] toByteArray() throws RemoteException {
        return mIPayPassPreProcInterInfo.toByteArray();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param aucAID 名称：预处理信息：aucAID<br>
     * 长度：-<br>
     * 格式：-<br>
     * 交易过程：-
     */
    public int setAucAID(byte[] aucAID) throws RemoteException {
        // Passes the array reference to the binder call as given, so a null array goes to the
        // remote side unchecked, unlike the null guards in EmvCore.
        return mIPayPassPreProcInterInfo.setAucAID(aucAID);
    }

    public byte[] getAucAID() throws RemoteException {
        return mIPayPassPreProcInterInfo.getAucAID();
    }
    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param ucAidLen 名称：预处理信息：ucAidLen<br>
     * 长度：-<br>
     * 格式：-<br>
     * 交易过程：-
     */
    public int setUcAidLen(byte[] ucAidLen) throws RemoteException {
        // The length is sent as a byte array rather than an int, so callers must build it in the
        // remote side's byte layout.
        return mIPayPassPreProcInterInfo.setUcAidLen(ucAidLen);
    }

    public byte[] getUcAidLen() throws RemoteException {
        return mIPayPassPreProcInterInfo.getUcAidLen();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param aucReaderTTQ 名称：预处理信息：aucReaderTTQ<br>
     * 长度：-<br>
     * 格式：-<br>
     * 交易过程：-
     */
    public int setAucReaderTTQ(byte[] aucReaderTTQ) throws RemoteException {
        return mIPayPassPreProcInterInfo.setAucReaderTTQ(aucReaderTTQ);
    }

    public byte[] getAucReaderTTQ() throws RemoteException {
        return mIPayPassPreProcInterInfo.getAucReaderTTQ();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param ucZeroAmtFlg 名称：预处理信息：ucZeroAmtFlg<br>
     * 长度：-<br>
     * 格式：-<br>
     * 交易过程：-
     */
    public int setUcZeroAmtFlg(byte[] ucZeroAmtFlg) throws RemoteException {
        // Flag values are also carried as byte arrays; their meaning is defined remotely, not
        // here.
        return mIPayPassPreProcInterInfo.setUcZeroAmtFlg(ucZeroAmtFlg);
    }

    public byte[] getUcZeroAmtFlg() throws RemoteException {
        return mIPayPassPreProcInterInfo.getUcZeroAmtFlg();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param ucStatusCheckFlg 名称：预处理信息：ucStatusCheckFlg<br>
     * 长度：-<br>
     * 格式：-<br>
     * 交易过程：-
     */
    public int setUcStatusCheckFlg(byte[] ucStatusCheckFlg) throws RemoteException {
        return mIPayPassPreProcInterInfo.setUcStatusCheckFlg(ucStatusCheckFlg);
    }

    public byte[] getUcStatusCheckFlg() throws RemoteException {
        return mIPayPassPreProcInterInfo.getUcStatusCheckFlg();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param aucTermFLmt 名称：预处理信息：aucTermFLmt<br>
     * 长度：-<br>
     * 格式：-<br>
     * 交易过程：-
     */
    public int setAucTermFLmt(byte[] aucTermFLmt) throws RemoteException {
        // Every setter returns the remote call's int result unchanged, so callers must check it
        // themselves.
        return mIPayPassPreProcInterInfo.setAucTermFLmt(aucTermFLmt);
    }

    public byte[] getAucTermFLmt() throws RemoteException {
        return mIPayPassPreProcInterInfo.getAucTermFLmt();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param ucTermFLmtFlg 名称：预处理信息：ucTermFLmtFlg<br>
     * 长度：-<br>
     * 格式：-<br>
     * 交易过程：-
     */
    public int setUcTermFLmtFlg(byte[] ucTermFLmtFlg) throws RemoteException {
        return mIPayPassPreProcInterInfo.setUcTermFLmtFlg(ucTermFLmtFlg);
    }

    public byte[] getUcTermFLmtFlg() throws RemoteException {
        return mIPayPassPreProcInterInfo.getUcTermFLmtFlg();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param ucRdCVMLmtExceed 名称：预处理信息：ucRdCVMLmtExceed<br>
     * 长度：-<br>
     * 格式：-<br>
     * 交易过程：-
     */
    public int setUcRdCVMLmtExceed(byte[] ucRdCVMLmtExceed) throws RemoteException {
        return mIPayPassPreProcInterInfo.setUcRdCVMLmtExceed(ucRdCVMLmtExceed);
    }

    public byte[] getUcRdCVMLmtExceed() throws RemoteException {
        return mIPayPassPreProcInterInfo.getUcRdCVMLmtExceed();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param ucRdCLTxnLmtExceed 名称：预处理信息：ucRdCLTxnLmtExceed<br>
     * 长度：-<br>
     * 格式：-<br>
     * 交易过程：-
     */
    public int setUcRdCLTxnLmtExceed(byte[] ucRdCLTxnLmtExceed) throws RemoteException {
        return mIPayPassPreProcInterInfo.setUcRdCLTxnLmtExceed(ucRdCLTxnLmtExceed);
    }

    public byte[] getUcRdCLTxnLmtExceed() throws RemoteException {
        return mIPayPassPreProcInterInfo.getUcRdCLTxnLmtExceed();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param ucRdCLFLmtExceed 名称：预处理信息：ucRdCLFLmtExceed<br>
     * 长度：-<br>
     * 格式：-<br>
     * 交易过程：-
     */
    public int setUcRdCLFLmtExceed(byte[] ucRdCLFLmtExceed) throws RemoteException {
        return mIPayPassPreProcInterInfo.setUcRdCLFLmtExceed(ucRdCLFLmtExceed);
    }

    public byte[] getUcRdCLFLmtExceed() throws RemoteException {
        return mIPayPassPreProcInterInfo.getUcRdCLFLmtExceed();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param ucTermFLmtExceed 名称：预处理信息：ucTermFLmtExceed<br>
     * 长度：-<br>
     * 格式：-<br>
     * 交易过程：-
     */
    public int setUcTermFLmtExceed(byte[] ucTermFLmtExceed) throws RemoteException {
        return mIPayPassPreProcInterInfo.setUcTermFLmtExceed(ucTermFLmtExceed);
    }

    public byte[] getUcTermFLmtExceed() throws RemoteException {
        // Getters may return whatever the remote side stores, including null; no default is
        // supplied here.
        return mIPayPassPreProcInterInfo.getUcTermFLmtExceed();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param ucCLAppNotAllowed 名称：预处理信息：ucCLAppNotAllowed<br>
     * 长度：-<br>
     * 格式：-<br>
     * 交易过程：-
     */
    public int setUcCLAppNotAllowed(byte[] ucCLAppNotAllowed) throws RemoteException {
        return mIPayPassPreProcInterInfo.setUcCLAppNotAllowed(ucCLAppNotAllowed);
    }

    public byte[] getUcCLAppNotAllowed() throws RemoteException {
        return mIPayPassPreProcInterInfo.getUcCLAppNotAllowed();
    }
    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param aucRFU 名称：预处理信息：aucRFU<br>
     * 长度：-<br>
     * 格式：-<br>
     * 交易过程：-
     */
    public int setAucRFU(byte[] aucRFU) throws RemoteException {
        // Forwards unchanged, like every other field accessor here.
        return mIPayPassPreProcInterInfo.setAucRFU(aucRFU);
    }

    public byte[] getAucRFU() throws RemoteException {
        return mIPayPassPreProcInterInfo.getAucRFU();
    }

    /**
     * Returns the remote side's text dump of the record; no formatting is done on this side.
     */
    public String print() throws RemoteException {
        return mIPayPassPreProcInterInfo.print();
    }
}
