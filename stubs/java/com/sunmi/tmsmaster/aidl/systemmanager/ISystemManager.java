// Stand-in for the Sunmi terminal management (TMS) service AIDL: the system manager.
package com.sunmi.tmsmaster.aidl.systemmanager;

public interface ISystemManager {
}
