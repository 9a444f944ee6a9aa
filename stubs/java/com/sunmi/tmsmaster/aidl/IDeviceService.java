// Stand-in for the Sunmi terminal management (TMS) service AIDL: the device service.
package com.sunmi.tmsmaster.aidl;

public interface IDeviceService {
}
