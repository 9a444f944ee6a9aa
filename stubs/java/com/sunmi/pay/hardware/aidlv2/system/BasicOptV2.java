// Stand-in for the Sunmi payment SDK AIDL: the terminal's basic operations.
package com.sunmi.pay.hardware.aidlv2.system;

import android.os.RemoteException;

public interface BasicOptV2 {
    String getSysParam(String key) throws RemoteException;
}
