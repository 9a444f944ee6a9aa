/*
 * Binds to the EMV binder-pool service and hands out binders by the integer codes below.
 * getInstance constructs an EmvBinder, whose constructor clears the static mBinderPool and then
 * blocks in connectBinderPoolService; wrapper subclasses afterwards call queryBinder, which reads
 * only that static field, so all of them share one pool.
 */
package sdk4.wangpos.libemvbinder;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import emvbinder.binderpool.callback.BinderPoolServiceConnection;
import emvbinder.binderpool.callback.BinderPoolDeathRecipient;

import java.util.concurrent.CountDownLatch;

import wangpos.sdk4.emv.IBinderPool;

public class EmvBinder {
    /**
     * Codes handed to queryBinder to choose which remote interface the pool returns.
     */
    public static final  int BINDER_NONE = -1;
    public static final  int BINDER_EMV_APP_LIST = 0;
    public static final  int BINDER_CAPK = 1;
    public static final  int BINDER_CAPK_REVOKE = 2;
    public static final  int BINDER_EMV_PARAM = 3;
    public static final  int BINDER_EXCEPT_PAN = 4;
    public static final  int BINDER_CORE = 5;
    public static final  int BINDER_MC_PREPROCINTERINFO = 7;
    public static final  int BINDER_MC_TERMCONFIG = 8;

    public static final String TAG = "EmvBinder";

    public static EmvBinder mInstance = null;

    public Context mContext;

    public CountDownLatch mCountDownLatch;

    public static IBinderPool mBinderPool = null;

    public boolean mBinderConnected = false;

    public ServiceConnection mBinderPoolConnection = new BinderPoolServiceConnection(this);

    public IBinder.DeathRecipient mBinderPoolDeathRecipient = new BinderPoolDeathRecipient(this);

    public EmvBinder(Context cxt)
    {
        mContext = cxt;
        mBinderPool = null;
        connectBinderPoolService();
    }

    public EmvBinder() {}


    // 建立连接
    public final synchronized void connectBinderPoolService() {
        // A new latch per attempt; the await below holds the calling thread until the latch is
        // counted down once.
        mCountDownLatch = new CountDownLatch(1);
        Intent service = new Intent("wangpos.sdk4.emv.service.BinderPoolService");
        service.setPackage("wangpos.sdk4.emv");

        // If binding is refused the method returns at once without waiting, and mBinderPool stays
        // null.
        if (!mContext.bindService(service, mBinderPoolConnection, Context.BIND_AUTO_CREATE)) {
            Log.e(TAG,"mBinderPoolConnection connectBinderPoolService bind failed --->>>");
            return;
        }
        Log.e(TAG,"mBinderPoolConnection connectBinderPoolService start 1 --->>>");
        try {
            Log.e(TAG,"mBinderPoolConnection connectBinderPoolService start 2 --->>>");
            // Blocks until counted down; an interrupt ends the wait early and is only logged, so
            // the method can return with mBinderPool still null.
            mCountDownLatch.await();
            Log.e(TAG,"mBinderPoolConnection connectBinderPoolService start 3 --->>>");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static EmvBinder getInstance(Context cxt)
    {
        // The check is on mBinderPool, not mInstance: while the pool stays null, each call builds
        // a new EmvBinder and binds again.
        if(mBinderPool == null)
        {
            synchronized(EmvBinder.class)
            {
                if(mBinderPool == null)
                {
                    mInstance = new EmvBinder(cxt);
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns null when the pool is not set or the remote lookup throws RemoteException.
     */
    public IBinder queryBinder(int binderCode)
    {
        IBinder binder = null;
        if(mBinderPool != null) {
            try {
                binder = mBinderPool.queryBinder(binderCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return binder;
    }

}
