// Stand-in for the USDK device service AIDL (UMagReader: a reader this stand-in service does not offer).
package com.usdk.apiservice.aidl.magreader;

import android.os.Binder;
import android.os.IBinder;

public interface UMagReader {
    abstract class Stub extends Binder implements UMagReader {
        /**
         * Remote binders give null, not AIDL proxies.
         */
        public static UMagReader asInterface(IBinder binder) {
            return binder instanceof UMagReader ? (UMagReader) binder : null;
        }
    }
}
