// Stand-in for the USDK device service AIDL (DeviceInfo of the terminal).
package com.usdk.apiservice.aidl.device;

public class DeviceInfo {
    // 1 = NORMAL_STATE (the terminal is in production mode)
    public int getMode() {
        return 1;
    }
}
