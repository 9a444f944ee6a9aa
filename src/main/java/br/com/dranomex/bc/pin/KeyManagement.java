/*
 * Loads and queries terminal keys through the Newland POS SDK. Hex-string keys are converted to
 * bytes and passed to the JNI service as main keys or as PIN or data working keys, and the current
 * main key index can be selected. The NDK security module loads a DUKPT initial key and reads a
 * slot's KSN to tell whether that slot holds a key. All methods are static, and native result
 * codes are returned or logged without being interpreted.
 */
package br.com.dranomex.bc.pin;

import android.util.Log;

import com.newland.ndk.NdkApiManager;
import com.newland.ndk.h.ST_SEC_KCV_INFO;
import com.newland.pos.sdk.util.BytesUtils;
import com.newland.pos.sdk.util.PublicLibJNIService;

public class KeyManagement {
    /**
     * Key-type selectors passed as the first argument of jniloadworkkey.
     */
    static final int PIN_K_TYPE = 0;
    static final int MAC_K_TYPE = 1;
    static final int TDK_K_TYPE = 2;
    /**
     * Shared NDK handle used by the DUKPT calls, for the TIK load and the KSN read.
     */
    private static NdkApiManager ndkApiManager = NdkApiManager.getNdkApiManager();

    public static void clearKey() {
        PublicLibJNIService.jniinitkey(-1);
    }

    public static int loadPinWorkingKey(String workingKey) {
        // The length passed on is the byte count, so 32 hex characters give a 16-byte key.
        byte[] key = BytesUtils.hexStringToBytes(workingKey);
        int result;
        Log.d("loadPinWorkingKey", "length " + key.length);
        Log.d("loadPinWorkingKey", "key " + key);
        result = PublicLibJNIService.jniloadworkkey(PIN_K_TYPE, key, key.length, null);
        Log.d("loadPinWorkingKey", "" + result);
        return result;
    }

    public static int loadDataWorkingKey(String workingKey) {
        byte[] key = BytesUtils.hexStringToBytes(workingKey);
        int result;
        result = PublicLibJNIService.jniloadworkkey(TDK_K_TYPE, key, key.length, null);
        Log.d("loadDataWorkingKey", "" + result);
        return result;
    }

    public static void loadDUKPT(byte ucMode) {
        byte ucTikType = 0x00;

        ST_SEC_KCV_INFO kcvInfo = new ST_SEC_KCV_INFO();
        kcvInfo.nCheckMode = 0x0;
        byte tik[] = (new byte[]{});
        byte[] ksn = (new byte[]{});

        Log.d("loadPinWorkingKey", "" + ndkApiManager.getSecN().NDK_SecLoadTIK(ucMode, ucTikType, (byte)tik.length, tik, ksn, kcvInfo));
    }

    public static int loadMainKey(int nRefKeyIndex, String mainKey) {
        // Stays -1 when the hex conversion or the native call throws, so callers get a non-zero
        // failure code instead of an exception.
        int result = -1;
        try {
            byte[] key = BytesUtils.hexStringToBytes(mainKey);
            // The length comes from the hex string at two characters per byte, so a 32-character
            // key is loaded as 16 bytes.
            result = PublicLibJNIService.jniloadmainkey(nRefKeyIndex, key, mainKey.length() / 2);
            if (result != 0) {
                Log.d("loadMainKey", "" + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void setCurrentMainKeyIndex(int nCurMainKeyIndex) {
        int result = PublicLibJNIService.jnisetcurrentmainkeyindex(nCurMainKeyIndex);
        Log.d("setCurrentMainKeyIndex", "" + result);
    }

    public static boolean isKeypresent(byte ucIndex)
    {
        byte[] ksn = new byte[20];
        // The return code is ignored. The buffer starts zeroed, so if nothing is written the slot
        // reads as empty.
        ndkApiManager.getSecN().NDK_SecGetDukptKsn(ucIndex, ksn);
        boolean bFind=false;

        // A key is present when the KSN contains any non-zero byte
        for (byte b : ksn) {
            if (b != 0x00){
                bFind=true;
                break;
            }
        }

        return bFind;

    }
}
