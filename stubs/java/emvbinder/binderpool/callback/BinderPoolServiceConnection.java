// Stand-in for the wangpos EMV binder library's pool connection: keeps the service's binder pool
// in EmvBinder and releases the thread waiting for it.
package emvbinder.binderpool.callback;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import sdk4.wangpos.libemvbinder.EmvBinder;
import wangpos.sdk4.emv.IBinderPool;

public class BinderPoolServiceConnection implements ServiceConnection {
    private final EmvBinder emvBinder;

    public BinderPoolServiceConnection(EmvBinder emvBinder) {
        this.emvBinder = emvBinder;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        EmvBinder.mBinderPool = IBinderPool.Stub.asInterface(service);
        emvBinder.mBinderConnected = true;
        try {
            service.linkToDeath(emvBinder.mBinderPoolDeathRecipient, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        emvBinder.mCountDownLatch.countDown();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        emvBinder.mBinderConnected = false;
    }
}
