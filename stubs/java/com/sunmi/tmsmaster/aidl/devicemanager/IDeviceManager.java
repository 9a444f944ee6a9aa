// Stand-in for the Sunmi terminal management (TMS) service AIDL: the device manager.
package com.sunmi.tmsmaster.aidl.devicemanager;

public interface IDeviceManager {
}
