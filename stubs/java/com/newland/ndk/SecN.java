// Stand-in for the Newland NDK security module (DUKPT part): keeps each group's initial key and
// key serial number as loaded, and takes the virtual PIN pad's key areas.
package com.newland.ndk;

import com.newland.ndk.h.ST_SEC_KCV_INFO;

import java.util.HashMap;
import java.util.Map;

public class SecN {
    private final Map<Byte, byte[]> tiks = new HashMap<>();
    private final Map<Byte, byte[]> ksns = new HashMap<>();

    public int NDK_SecLoadTIK(byte ucGroupIdx, byte ucSrcKeyIdx, byte ucKeyLen, byte[] tik, byte[] ksn, ST_SEC_KCV_INFO kcvInfo) {
        if (tik == null || tik.length < ucKeyLen || ksn == null) {
            return -1;
        }
        tiks.put(ucGroupIdx, tik.clone());
        ksns.put(ucGroupIdx, ksn.clone());
        return 0;
    }

    /** Virtual PIN pad: the touch areas of the digit and function keys; the stand-in types no touches. */
    public int NDK_SecVppTpInit(byte[] numKeys, byte[] funcKeys, byte[] keyMap) {
        return numKeys == null || funcKeys == null ? -1 : 0;
    }

    public int NDK_SecGetDukptKsn(byte ucGroupIdx, byte[] ksn) {
        byte[] stored = ksns.get(ucGroupIdx);
        if (stored == null) {
            return -1;
        }
        System.arraycopy(stored, 0, ksn, 0, Math.min(stored.length, ksn.length));
        return 0;
    }
}
