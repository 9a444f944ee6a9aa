/*
 * Loads CA public keys into the EMV kernel from a TLV blob. parseCAPKs unwraps the outer TLV,
 * caches its value in the static lastTlvValue and, when that value differs from the previous call,
 * turns each inner entry into a CAPKData of hex strings. SetCAPKs then clears the kernel's key
 * store and adds each entry whose rid passes its check. A null list from parseCAPKs, for repeated
 * or unparsable data, makes SetCAPKs return before deleting anything.
 */
package br.com.alvonia.epwp.util;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import sdk4.wangpos.libemvbinder.CAPK;
import sdk4.wangpos.libemvbinder.EmvCore;

public class CAPKData
{
    public static final String TAG = "" + CAPKData.class.getSimpleName();

    /**
     * Each field holds the hex text of one tag's bytes; a tag missing from the entry yields the
     * literal string "null" through Utils.byteArrayToHexString.
     */
    public String rid, keyId, modulus, exponent, checksum;

    /**
     * Outer TLV value of the last data parsed, shared by all callers; while it is null, the next
     * call treats any non-null data as new.
     */
    public static byte[] lastTlvValue = null;

    public static void SetCAPKs(byte[] data, Context context, EmvCore emvCore)
    {
        try
        {
            List<CAPKData> capkList = parseCAPKs(data);
            // Null means the data matched the previous load or failed to parse, so the keys
            // already in the kernel stay loaded.
            if (capkList == null) {
                return;
            }

            // Remove all previous CAPK data.
            emvCore.delAllCAPK();

            for (CAPKData capkData : capkList) {

                if (capkData.rid.equals("") || capkData.rid.equals(""))
                {
                    CAPK capk = new CAPK(context);

                    capk.setRID(capkData.rid);
                    capk.setKeyID(capkData.keyId);
                    capk.setModul(capkData.modulus);
                    capk.setExponent(capkData.exponent);
                    // Only the first 40 hex characters (20 bytes) are kept; a shorter checksum
                    // throws here, the catch resets lastTlvValue and the loop stops, so only keys
                    // added before it remain after delAllCAPK.
                    capk.setCheckSum(capkData.checksum.substring(0, 40));
                    capk.setExpDate("");
                    capk.setArithInd("01");
                    capk.setHashInd("01");

                    Log.e(TAG, "capkSize-->" + capk.toByteArray().length + "\n" + capk.print());

                    int ret = emvCore.addCAPK(capk.toByteArray());
                    Log.e(TAG, ret + "");
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // Clearing the cache makes the same data be parsed and loaded again on the next call
            // instead of being skipped as unchanged.
            lastTlvValue = null;
        }
    }

    public static List<CAPKData> parseCAPKs(byte[] data)
    {
        List<CAPKData> result = new ArrayList<>();
        try
        {
            TLV tlv = TLV.getTLV(data, 0);

            /**
             * If previous tlv value equals to this, then terminal data would be same.
             * So, this method returns null. It also returns null when the data fails to parse.
             */
            Log.d("", "Comparing capkddata.");
            // Arrays.equals treats two nulls as equal and null against an array as different.
            if (Arrays.equals(tlv.value, lastTlvValue)) {
                Log.d("", "Comparing capkddata finished: same.");
                return null;
            }
            Log.d("", "Comparing capkddata finished: different.");
            // The cache is set before the entries are parsed; a later failure clears it again in
            // the catch.
            lastTlvValue = tlv.value;

            List<TLV> capkList = TLV.Parse(tlv.value);

            for (int i=0; i<capkList.size(); i++) {
                CAPKData capkData = new CAPKData();

                // Each inner entry's value is itself a TLV list, mapped by tag so the fields below
                // are read by key rather than by position.
                HashMap tlvMap = TLVMap.Parse(capkList.get(i).value);

                capkData.rid = Utils.byteArrayToHexString((byte[]) tlvMap.get(""));
                capkData.keyId = Utils.byteArrayToHexString((byte[]) tlvMap.get(""));
                capkData.modulus = Utils.byteArrayToHexString((byte[]) tlvMap.get(""));
                capkData.exponent = Utils.byteArrayToHexString((byte[]) tlvMap.get(""));
                capkData.checksum = Utils.byteArrayToHexString((byte[]) tlvMap.get(""));

                result.add(capkData);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            lastTlvValue = null;
            return null;
        }
        return result;
    }
}
