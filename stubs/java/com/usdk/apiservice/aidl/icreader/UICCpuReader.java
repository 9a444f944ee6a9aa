// Stand-in for the USDK device service AIDL (UICCpuReader: a reader this stand-in service does not offer).
package com.usdk.apiservice.aidl.icreader;

import android.os.Binder;
import android.os.IBinder;

public interface UICCpuReader {
    abstract class Stub extends Binder implements UICCpuReader {
        /**
         * Remote binders give null, not AIDL proxies.
         */
        public static UICCpuReader asInterface(IBinder binder) {
            return binder instanceof UICCpuReader ? (UICCpuReader) binder : null;
        }
    }
}
