// Stand-in for the USDK device service AIDL (KAPId: a key application partition id).
package com.usdk.apiservice.aidl.pinpad;

public class KAPId {
    private final int regionId;
    private final int kapNum;

    public KAPId(int regionId, int kapNum) {
        this.regionId = regionId;
        this.kapNum = kapNum;
    }

    public int getRegionId() {
        return regionId;
    }

    public int getKapNum() {
        return kapNum;
    }
}
