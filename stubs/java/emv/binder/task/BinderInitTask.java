// Stand-in for the wangpos EMV binder library's init task: connects to the EMV service off the
// calling thread and gives ExceptPAN its interface.
package emv.binder.task;

import android.content.Context;

import sdk4.wangpos.libemvbinder.EmvBinder;
import sdk4.wangpos.libemvbinder.ExceptPAN;
import wangpos.sdk4.emv.IExceptPANInterface;

public class BinderInitTask implements Runnable {
    private final ExceptPAN exceptPAN;
    private final Context context;

    public BinderInitTask(ExceptPAN exceptPAN, Context context) {
        this.exceptPAN = exceptPAN;
        this.context = context;
    }

    @Override
    public void run() {
        EmvBinder.getInstance(context);
        exceptPAN.mIExceptPANInterface = IExceptPANInterface.Stub.asInterface(exceptPAN.queryBinder(EmvBinder.BINDER_EXCEPT_PAN));
    }
}
