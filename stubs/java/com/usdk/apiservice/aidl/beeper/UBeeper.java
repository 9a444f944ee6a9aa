// Stand-in for the USDK device service AIDL (UBeeper: the terminal buzzer).
package com.usdk.apiservice.aidl.beeper;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

public interface UBeeper {
    void startBeep(int milliseconds) throws RemoteException;

    class Stub extends Binder implements UBeeper {
        public static UBeeper asInterface(IBinder binder) {
            return binder instanceof UBeeper ? (UBeeper) binder : null;
        }

        public void startBeep(int milliseconds) {
            // Prints a line instead of sounding the buzzer.
            System.out.println("BEEP| " + milliseconds + " ms");
        }
    }
}
