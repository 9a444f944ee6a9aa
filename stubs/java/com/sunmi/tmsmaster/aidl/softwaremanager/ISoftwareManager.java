// Stand-in for the Sunmi terminal management (TMS) service AIDL: the software manager.
package com.sunmi.tmsmaster.aidl.softwaremanager;

public interface ISoftwareManager {
}
