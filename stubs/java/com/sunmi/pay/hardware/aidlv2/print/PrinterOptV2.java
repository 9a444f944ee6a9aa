// Stand-in for the Sunmi payment SDK AIDL: the printer operations.
package com.sunmi.pay.hardware.aidlv2.print;

public interface PrinterOptV2 {
}
