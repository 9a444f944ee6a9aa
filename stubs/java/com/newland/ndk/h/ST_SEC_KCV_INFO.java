// Stand-in for the Newland NDK key check value descriptor (fields the code sets).
package com.newland.ndk.h;

public class ST_SEC_KCV_INFO {
    public int nCheckMode;
}
