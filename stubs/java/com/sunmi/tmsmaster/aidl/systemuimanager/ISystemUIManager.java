// Stand-in for the Sunmi terminal management (TMS) service AIDL: the system UI manager.
package com.sunmi.tmsmaster.aidl.systemuimanager;

public interface ISystemUIManager {
}
