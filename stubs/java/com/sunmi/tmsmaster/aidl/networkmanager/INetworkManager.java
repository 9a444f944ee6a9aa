// Stand-in for the Sunmi terminal management (TMS) service AIDL: the network manager.
package com.sunmi.tmsmaster.aidl.networkmanager;

public interface INetworkManager {
}
