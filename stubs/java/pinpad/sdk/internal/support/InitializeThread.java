// Stand-in for the GPOS pinpad SDK's start-up thread: starts the terminal's device library (GEDI)
// for the pinpad, initialises the native pinpad library and gives it the application's files folder.
package pinpad.sdk.internal.support;

import br.com.alvonia.gedi.GEDI;
import br.com.alvonia.ppcomp.PPCompBase;
import br.com.alvonia.ppcomp.PPCompNative;

public class InitializeThread extends Thread {
    private final PPCompBase base;

    public InitializeThread(PPCompBase base) {
        this.base = base;
    }

    @Override
    public void run() {
        PPCompBase.setGedi(base, GEDI.getInstance(base.mContext));
        PPCompNative.PP_InitLib();
        base.SetDirectory();
    }
}
