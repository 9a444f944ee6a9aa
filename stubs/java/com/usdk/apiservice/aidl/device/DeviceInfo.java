// Stand-in for the USDK device service AIDL (DeviceInfo of the terminal).
package com.usdk.apiservice.aidl.device;

public class DeviceInfo {
    public String getMode() {
        return "DEBUG";
    }
}
