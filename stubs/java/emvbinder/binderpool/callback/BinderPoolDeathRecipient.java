// Stand-in for the wangpos EMV binder library's death recipient: when the EMV service dies it
// drops the pool and binds again.
package emvbinder.binderpool.callback;

import android.os.IBinder;

import sdk4.wangpos.libemvbinder.EmvBinder;

public class BinderPoolDeathRecipient implements IBinder.DeathRecipient {
    private final EmvBinder emvBinder;

    public BinderPoolDeathRecipient(EmvBinder emvBinder) {
        this.emvBinder = emvBinder;
    }

    @Override
    public void binderDied() {
        EmvBinder.mBinderPool = null;
        emvBinder.mBinderConnected = false;
        emvBinder.connectBinderPoolService();
    }
}
