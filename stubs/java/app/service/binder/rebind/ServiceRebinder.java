// Stand-in for the wangpos service rebinder: after the EMV service died, drops the old binder
// pool and binds the service again, off the calling thread.
package app.service.binder.rebind;

import sdk4.wangpos.libemvbinder.EmvBinder;

public class ServiceRebinder extends Thread {
    @Override
    public void run() {
        EmvBinder.mBinderPool = null;
        if (EmvBinder.mInstance != null) {
            EmvBinder.mInstance.connectBinderPoolService();
        }
    }
}
