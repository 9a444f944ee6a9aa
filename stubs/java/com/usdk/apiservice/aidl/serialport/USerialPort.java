// Stand-in for the USDK device service AIDL (USerialPort: a reader this stand-in service does not offer).
package com.usdk.apiservice.aidl.serialport;

import android.os.Binder;
import android.os.IBinder;

public interface USerialPort {
    abstract class Stub extends Binder implements USerialPort {
        /**
         * Remote binders give null, not AIDL proxies.
         */
        public static USerialPort asInterface(IBinder binder) {
            return binder instanceof USerialPort ? (USerialPort) binder : null;
        }
    }
}
