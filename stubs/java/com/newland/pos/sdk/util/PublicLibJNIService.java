// Stand-in for the Newland public library's key store (JNI over the PED): main keys by index,
// and working keys sent encrypted under the current main key (3DES), kept by type; and the PIN
// entry, which types the PIN of the pinpad.pin setting and hands out each key event in turn.
package com.newland.pos.sdk.util;

import java.util.Arrays;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PublicLibJNIService {
    private static final Map<Integer, byte[]> mainKeys = new HashMap<>();
    private static final Map<Integer, byte[]> workKeys = new HashMap<>();
    private static int currentMainKeyIndex;
    private static final ArrayDeque<Integer> pinEvents = new ArrayDeque<>();
    private static byte[] pinBlock;

    /** -1 clears every key; otherwise the main key of that index. */
    public static int jniinitkey(int index) {
        if (index == -1) {
            mainKeys.clear();
            workKeys.clear();
        } else {
            mainKeys.remove(index);
        }
        return 0;
    }

    public static int jniloadmainkey(int index, byte[] key, int len) {
        if (key == null || len != 16 && len != 24 || key.length < len) {
            return -1;
        }
        mainKeys.put(index, Arrays.copyOf(key, len));
        return 0;
    }

    public static int jnisetcurrentmainkeyindex(int index) {
        if (!mainKeys.containsKey(index)) {
            return -1;
        }
        currentMainKeyIndex = index;
        return 0;
    }

    public static int jniloadworkkey(int type, byte[] key, int len, byte[] kcv) {
        byte[] mainKey = mainKeys.get(currentMainKeyIndex);
        if (mainKey == null || key == null || len % 8 != 0 || key.length < len) {
            return -1;
        }
        try {
            byte[] k = mainKey.length == 16 ? Arrays.copyOf(mainKey, 24) : mainKey;
            if (mainKey.length == 16) {
                System.arraycopy(mainKey, 0, k, 16, 8);
            }
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
            workKeys.put(type, cipher.doFinal(key, 0, len));
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Online PIN: ISO 9564 format 0 block (mode 0 with the PAN, mode 1 without), 3DES under the PIN key. */
    public static int jnigetpin(int mode, byte[] pan, int maxLen, int minLen) {
        byte[] pinKey = workKeys.get(0);
        byte[] block = pinField(0x00, maxLen, minLen);
        if (pinKey == null || block == null) {
            return -1;
        }
        if (mode == 0) {
            String digits = new String(pan).trim();
            String panField = "0000" + digits.substring(Math.max(0, digits.length() - 13), digits.length() - 1);
            panField = panField.substring(panField.length() - 16);
            for (int i = 0; i < 8; i++) {
                block[i] ^= (byte) Integer.parseInt(panField.substring(2 * i, 2 * i + 2), 16);
            }
        }
        try {
            byte[] k = pinKey.length == 16 ? Arrays.copyOf(pinKey, 24) : pinKey;
            if (pinKey.length == 16) {
                System.arraycopy(pinKey, 0, k, 16, 8);
            }
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
            return startPin(cipher.doFinal(block));
        } catch (Exception e) {
            return -1;
        }
    }

    /** Offline PIN: the plaintext ISO 9564 format 2 block, for the card to verify. */
    public static int jnigetpinoffline(int mode, byte[] pinpk, int maxLen, int minLen) {
        byte[] block = pinField(0x20, maxLen, minLen);
        return block == null ? -1 : startPin(block);
    }

    /** Next key event in status[0] (0 digit, 3 enter); -3 when no entry is running. */
    public static int jnigetpinresult(byte[] block, int[] status) {
        Integer event = pinEvents.poll();
        if (event == null) {
            return -3;
        }
        status[0] = event;
        if (event == 3) {
            System.arraycopy(pinBlock, 0, block, 0, Math.min(pinBlock.length, block.length));
        }
        return 0;
    }

    private static int startPin(byte[] block) {
        pinBlock = block;
        pinEvents.clear();
        for (int i = 0; i < System.getProperty("pinpad.pin", "1234").length(); i++) {
            pinEvents.add(0);
        }
        pinEvents.add(3);
        return 0;
    }

    private static byte[] pinField(int format, int maxLen, int minLen) {
        String pin = System.getProperty("pinpad.pin", "1234");
        if (pin.length() < minLen || pin.length() > maxLen) {
            return null;
        }
        String field = String.format("%02X", format | pin.length()) + pin + "FFFFFFFFFFFFFF";
        byte[] block = new byte[8];
        for (int i = 0; i < 8; i++) {
            block[i] = (byte) Integer.parseInt(field.substring(2 * i, 2 * i + 2), 16);
        }
        return block;
    }
}
