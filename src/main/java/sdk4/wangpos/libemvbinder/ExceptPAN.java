package sdk4.wangpos.libemvbinder;

import android.content.Context;
import android.os.RemoteException;

import emv.binder.task.BinderInitTask;

import wangpos.sdk4.emv.IExceptPANInterface;

/**
 * Unlike the other wrappers, this class runs binder setup on a separate thread, which the
 * constructor waits for.
 */
public class ExceptPAN extends EmvBinder {

    public IExceptPANInterface mIExceptPANInterface;

    public ExceptPAN(Context context) {
        // The constructor waits for this thread, which assigns mIExceptPANInterface. If the binder
        // query fails, the field stays null and every method below throws NullPointerException.
        Thread thread = new Thread(new BinderInitTask(this, context));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public int parseByteArray(byte[] bytearray) throws RemoteException {
        return mIExceptPANInterface.parseByteArray(bytearray);
    }

    public byte[] toByteArray() throws RemoteException {
        return mIExceptPANInterface.toByteArray();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param pAN_Seq 名称：Long Term Private Key Number<br>
     * 长度：个性化，自己定义<br>
     * 格式：b<br>
     * 交易过程：无
     */
    public int setPANSeq(String pAN_Seq) throws RemoteException {
        return mIExceptPANInterface.setPANSeq(pAN_Seq);
    }

    public String getPANSeq() throws RemoteException {
        return mIExceptPANInterface.getPANSeq();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param pAN_ASCII 名称：RID data<br>
     * 长度：15<br>
     * 格式：ANS<br>
     * 交易过程：无
     */
    public int setPANASCII(String pAN_ASCII) throws RemoteException {
        return mIExceptPANInterface.setPANASCII(pAN_ASCII);
    }

    public String getPANASCII() throws RemoteException {
        return mIExceptPANInterface.getPANASCII();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param pAN_ASCII_len 名称：RID data len<br>
     * 长度：15<br>
     * 格式：ANS<br>
     * 交易过程：无
     */
    public int setPANASCIILen(int pAN_ASCII_len) throws RemoteException {
        // Set independently of setPANASCII. Nothing here keeps the length equal to the string's
        // length.
        return mIExceptPANInterface.setPANASCIILen(pAN_ASCII_len);
    }

    public int getPANASCIILen() throws RemoteException {
        return mIExceptPANInterface.getPANASCIILen();
    }

    /**
     * <br>Fuction:
     * 个性化参数
     *
     * @param validFlag 名称：RID data len<br>
     * 长度：1<br>
     * 格式：N<br>
     * 交易过程：1：支持签密<br>
     * 2.支持签密<br>
     */
    public int setValidFlag(String validFlag) throws RemoteException {
        return mIExceptPANInterface.setValidFlag(validFlag);
    }

    public String getValidFlag() throws RemoteException {
        return mIExceptPANInterface.getValidFlag();
    }

    public String print() throws RemoteException {
        return mIExceptPANInterface.print();
    }
}
