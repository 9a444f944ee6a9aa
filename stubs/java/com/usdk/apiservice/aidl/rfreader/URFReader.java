// Stand-in for the USDK device service AIDL (URFReader: a reader this stand-in service does not offer).
package com.usdk.apiservice.aidl.rfreader;

import android.os.Binder;
import android.os.IBinder;

public interface URFReader {
    abstract class Stub extends Binder implements URFReader {
        /**
         * Remote binders give null, not AIDL proxies.
         */
        public static URFReader asInterface(IBinder binder) {
            return binder instanceof URFReader ? (URFReader) binder : null;
        }
    }
}
