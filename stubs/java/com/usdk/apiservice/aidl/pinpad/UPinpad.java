// Stand-in for the USDK device service AIDL (UPinpad: a reader this stand-in service does not offer).
package com.usdk.apiservice.aidl.pinpad;

import android.os.Binder;
import android.os.IBinder;

public interface UPinpad {
    abstract class Stub extends Binder implements UPinpad {
        /**
         * Remote binders give null, not AIDL proxies.
         */
        public static UPinpad asInterface(IBinder binder) {
            return binder instanceof UPinpad ? (UPinpad) binder : null;
        }
    }
}
