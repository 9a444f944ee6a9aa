// Stand-in for the Sunmi terminal management (TMS) service AIDL: the customer resource settings of
// the terminal (none installed: version "").
package com.sunmi.tmsmaster.aidl.pm;

import android.os.RemoteException;

public interface IServicePreference {
    String getResVer() throws RemoteException;

    class Stub implements IServicePreference {
        public String getResVer() { return ""; }
    }
}
