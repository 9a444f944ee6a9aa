// Stand-in for the GPOS pinpad SDK's thread that sets the language of the native pinpad library's
// messages, once its start-up is done.
package pinpad.sdk.internal.support;

import br.com.alvonia.ppcomp.PPCompBase;
import br.com.alvonia.ppcomp.PPCompNative;
import br.com.alvonia.ppcomp.enums.LANGUAGE;

public class SelectLanguageThread extends Thread {
    private final PPCompBase base;
    private final LANGUAGE language;

    public SelectLanguageThread(PPCompBase base, LANGUAGE language) {
        this.base = base;
        this.language = language;
    }

    @Override
    public void run() {
        try {
            base.mInitializeThread.join();
        } catch (InterruptedException e) {
            return;
        }
        PPCompNative.PP_SelectLanguage(language.ordinal());
    }
}
