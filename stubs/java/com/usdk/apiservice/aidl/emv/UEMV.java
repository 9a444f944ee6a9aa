// Stand-in for the USDK device service AIDL (UEMV: a reader this stand-in service does not offer).
package com.usdk.apiservice.aidl.emv;

import android.os.Binder;
import android.os.IBinder;

public interface UEMV {
    abstract class Stub extends Binder implements UEMV {
        /**
         * Remote binders give null, not AIDL proxies.
         */
        public static UEMV asInterface(IBinder binder) {
            return binder instanceof UEMV ? (UEMV) binder : null;
        }
    }
}
