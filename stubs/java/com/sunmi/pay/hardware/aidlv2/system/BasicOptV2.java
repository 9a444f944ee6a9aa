// Stand-in for the Sunmi payment SDK AIDL: the terminal's basic operations.
package com.sunmi.pay.hardware.aidlv2.system;

public interface BasicOptV2 {
}
