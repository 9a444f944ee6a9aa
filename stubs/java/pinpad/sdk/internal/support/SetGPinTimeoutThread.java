// Stand-in for the GPOS pinpad SDK's thread that sets the PIN entry timeout of the native pinpad
// library, once its start-up is done.
package pinpad.sdk.internal.support;

import br.com.alvonia.ppcomp.PPCompBase;
import br.com.alvonia.ppcomp.PPCompNative;

public class SetGPinTimeoutThread extends Thread {
    private final PPCompBase base;
    private final int timeout;

    public SetGPinTimeoutThread(PPCompBase base, int timeout) {
        this.base = base;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        try {
            base.mInitializeThread.join();
        } catch (InterruptedException e) {
            return;
        }
        PPCompNative.PP_SetGPinTout(timeout);
    }
}
