/*
 * Turns a terminal settings TLV blob into a common settings map plus one map per application, then
 * writes one EmvAppList per application into the EMV kernel. parseTS keeps the raw outer value in
 * data, reads item 1 of the inner list as common settings and items from index 1 onward of item 2
 * as application settings. Value lookups try the application's map first, then the common map,
 * then a caller default. setSettings picks its field set by kernelID: 3 uses addAID, any other
 * value uses addAID_MC with both a MC and a generic serialization.
 */
package br.com.alvonia.epwp.util;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdk4.wangpos.libemvbinder.EmvAppList;
import sdk4.wangpos.libemvbinder.EmvCore;

// parsing Terminal Settings
public class TSData
{
    public static final String TAG = "" + TSData.class.getSimpleName();

    /**
     * Raw outer TLV value; equals compares only this, so two settings count as the same even if
     * parsing one of them failed partway.
     */
    public byte[] data = null;

    /**
     * Fallback map for every key an application map lacks; stays null when the data is empty or
     * parsing fails before item 1.
     */
    public TLVMap commonSettings;

    /**
     * Taken from the first byte of one common-settings tag, so a byte of 0x80 or above becomes a
     * negative int and never matches 3.
     */
    public int kernelID;

    public List<TLVMap> appSettings = new ArrayList<TLVMap>();

    public static TSData parseTS(byte[] tsData)
    {
        TSData result = new TSData();
        try
        {
            TLV tlv = TLV.getTLV(tsData, 0);
            result.data = tlv.value;
            // Empty data returns with no maps, kernelID 0 and an empty appSettings, so setSettings
            // later adds nothing.
            if (tlv.value.length <= 0) {
                return result;
            }
            List<TLV> itemList = TLV.Parse(TLV.getTLV(tlv.value, 0).value);
            result.commonSettings = TLVMap.Parse(itemList.get(1).value);
            result.kernelID = result.commonSettings.get("")[0];

            List<TLV> appList = (TLV.Parse(itemList.get(2).value));
            // Starts at 1, so element 0 of the application list is skipped.
            for (int i = 1; i < appList.size(); i++) {
                result.appSettings.add(TLVMap.Parse(appList.get(i).value));
            }
        }
        catch(Exception e)
        {
            // Failures are swallowed; the caller gets whatever fields were filled before the
            // throw, with data already set.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param res A TSData object.
     * @param ctx A Context.
     * @param emvCore An EmvCore.
     */
    public static void setSettings(TSData res, Context ctx, EmvCore emvCore)
    {
        if (res.kernelID == 3)
        {
            for (int i = 0; i<res.appSettings.size(); i++)
            {
                Log.d(TAG, "");
                try {
                    EmvAppList emvAppData = new EmvAppList(ctx);

                    // With null as default, a missing AID tag passes null to setAID.
                    emvAppData.setAID(res.getStringValue(i, "", null));
                    emvAppData.setCountryCode(res.getStringValue(i, "", ""));
                    emvAppData.setTransCurrCode(res.getStringValue(i, "", ""));
                    emvAppData.setMerchName(res.getStringValue(i, "", ""));
                    emvAppData.setTermTransQuali(res.getStringValue(i, "", ""));
                    // Values are BCD-decoded, so bytes 00 00 00 50 00 give 5000; the literal only
                    // applies when neither map holds the tag.
                    emvAppData.setCL_FloorLimit(res.getBcdValue(i, "", 5000));
                    emvAppData.setCL_TransLimit(res.getBcdValue(i, "", 20000));
                    emvAppData.setCL_CVMLimit(res.getBcdValue(i, "", 7500));
                    emvAppData.setSelFlag("");
                    emvAppData.setFloorLimitCheck(1);
                    emvAppData.setCL_bFloorLimitCheck("");
                    emvAppData.setCL_bAmount0Check("");
                    emvAppData.setCL_bAmount0Option("");
                    emvAppData.setCL_bCVMLimitCheck("");
                    emvAppData.setCL_bTransLimitCheck("");
                    emvAppData.setTermInfoEnableFlag(1);
                    byte[] bAID = emvAppData.toByteArray();

                    Log.e(TAG, "" + Utils.byteArrayToHexString(bAID));

                    emvCore.addAID(bAID);
                }
                catch(RemoteException re)
                {
                    re.printStackTrace();
                }
            }
        }
        else
        {
            // Any kernelID other than 3 takes this path, which fills the full contact and
            // contactless field set.
            for(int i = 0; i<res.appSettings.size(); i++)
            {
                Log.d(TAG, "");
                try
                {
                    EmvAppList emvAid = new EmvAppList(ctx);

                    emvAid.setAID(res.getStringValue(i, "", null));
                    emvAid.setExTermCapab(res.getStringValue(i, "", ""));
                    emvAid.setVersion(res.getStringValue(i, "", ""));
                    // An empty array, not null, is passed when the tag is absent from both maps.
                    emvAid.setUcCardDataInputCap(res.getValue(i, "", new byte[]{}));
                    emvAid.setUcCVMCap(res.getValue(i, "", new byte[]{}));
                    emvAid.setUcCVMCapNoCVM(res.getValue(i, "", new byte[]{}));

                    byte[] udol = res.getValue(i, "", new byte[]{});
                    emvAid.setUDOL(udol);
                    emvAid.setUDOLLen(new byte[]{});

                    emvAid.setUcKernelConfig(res.getValue(i, "", new byte[]{}));
                    emvAid.setMagAvn(res.getValue(i, "", new byte[]{}));
                    emvAid.setUcMagStrCVMCapWithCVM(res.getValue(i, "", new byte[]{}));
                    emvAid.setUcMagStrCVMCapNoCVM(res.getValue(i, "", new byte[]{}));
                    emvAid.setRiskManData(res.getStringValue(i, "", ""));
                    emvAid.setTDOL(res.getStringValue(i, "", ""));
                    emvAid.setDDOL(res.getStringValue(i, "", ""));
                    emvAid.setPPassRdClssTxnLmtNoONdeviceFlg("");
                    emvAid.setRdClssTxnLmtNoONdevice(res.getBcdValue(i, "", 0));
                    emvAid.setCL_TransLimit(res.getBcdValue(i, "", 0));
                    emvAid.setPPassRdClssTxnLmtONdeviceFlg("");
                    emvAid.setRdClssTxnLmtONdevice(res.getBcdValue(i, "", 5000));
                    emvAid.setCL_FloorLimit(res.getBcdValue(i, "", 0));
                    emvAid.setCL_CVMLimit(res.getBcdValue(i, "", 0));
                    emvAid.setSecurityCap(res.getValue(i, "", new byte[]{}));
                    emvAid.setTACDefault(res.getStringValue(i, "", ""));// TAC-IAC Default
                    emvAid.setPPassTACDefault(res.getStringValue(i, "", ""));
                    emvAid.setTACDenial(res.getStringValue(i, "", ""));
                    emvAid.setPPassTACDenial(res.getStringValue(i, "", "0000000000"));
                    emvAid.setTACOnline(res.getStringValue(i, "", ""));
                    emvAid.setPPassTACOnline(res.getStringValue(i, "", "0000000000"));
                    emvAid.setCountryCode(res.getStringValue(i, "", "0000"));
                    emvAid.setTransCurrCode(res.getStringValue(i, "", ""));
                    // getIntValue reads the bytes as a big-endian unsigned number; the literal is
                    // used only when the tag is absent.
                    emvAid.setTerminalType(res.getIntValue(i, "", 0x22));
                    emvAid.setTermCapab(res.getIntValue(i, "", 0xE0B0C8));
                    emvAid.setSelFlag("");
                    emvAid.setPPassTermFLmtFlg("");// 终端限制检测
                    emvAid.setPPassRdClssTxnLmtFlg(""); // 非接交易限额检
                    emvAid.setPPassRdCVMLmtFlg("");// CVM 限额检测
                    emvAid.setPPassRdClssFLmtFlg("");// 非接脱机最 大限额检测
                    emvAid.setFloorLimitCheck(1);// 支持终端限额检测
                    emvAid.setCL_bFloorLimitCheck("");// 支持非接脱机最大限额
                    emvAid.setCL_bAmount0Check("");// 支持检测 0 元授权免密免签
                    emvAid.setCL_bAmount0Option("");// 金额为 0 非接交易授权类型
                    emvAid.setCL_bCVMLimitCheck("");// 非接 CVM 限额检测
                    emvAid.setCL_bTransLimitCheck("");// 支持非接交易限额
                    emvAid.setUcMagSupportFlg(new byte[]{0x01});

                    emvAid.setTermInfoEnableFlag(1);
                    // Both serializations come from the same object and are passed to addAID_MC
                    // with the generic one first.
                    byte[] bmcAid = emvAid.toMCByteArray();
                    byte[] bEcAid = emvAid.toByteArray();

                    Log.e(TAG, "" + Utils.byteArrayToHexString(bmcAid));
                    Log.e(TAG, "" + Utils.byteArrayToHexString(bEcAid));

                    emvCore.addAID_MC(bEcAid, bmcAid);
                } catch (RemoteException re) {
                    re.printStackTrace();
                }
            }
        }
    }


    /**
     * @param obj A TSData Object
     * @return true if both terminal settings hold the same raw data.
     */
    public boolean equals(TSData obj)
    {
        // This overload takes a TSData rather than Object, so it is chosen only when the
        // argument's static type is TSData, as in TerminalSettings.update.
        if (obj == null) {
            return false;
        }

        // Two instances whose data are both null compare equal.
        return Arrays.equals(this.data, obj.data);
    }

    public String getStringValue(int index, String key, String defaultValue)
    {
        // Returns the found bytes as hex text, otherwise the default unchanged, and logs the
        // result either way.
        byte[] value = getValue(index, key);
        if (value != null) {
            defaultValue = Utils.byteArrayToHexString(value);
        }

        Log.e(TAG, "" + key + "" + defaultValue);
        return defaultValue;
    }

    public long getBcdValue(int index, String key, long defaultValue)
    {
        byte[] value = getValue(index, key);
        if (value != null) {
            defaultValue = Utils.byteArrayToBcd(value);
        }
        Log.e(TAG, "" + key + "" + defaultValue);
        return defaultValue;
    }

    public int getIntValue(int index, String key, int defaultValue)
    {
        byte[] value = getValue(index, key);
        if (value != null) {
            // More than four bytes overflow the int, keeping only the last four bytes' worth.
            defaultValue = Utils.byteArrayToInt(value);
        }
        Log.e(TAG, String.format("", key, defaultValue));
        return defaultValue;
    }

    /**
     * @param index the index of app setting list.
     * @param key a string that contains hexadecimal tag information.
     * @return a matching value of the key, null otherwise.
     */
    public byte[] getValue(int index, String key)
    {
        // Any exception, such as an index past appSettings or a null commonSettings for a key the
        // application lacks, is caught and yields null.
        byte[] value = null;
        try
        {
            // Per-application values take precedence over common ones for the same key.
            if (appSettings.get(index).containsKey(key)) {
                value = appSettings.get(index).get(key);
            } else {
                value = commonSettings.get(key);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return value;
    }

    public byte[] getValue(int index, String key, byte[] defaultValue)
    {
        // Returns null only when the default itself is null.
        byte[] value = getValue(index, key);
        if (value == null) {
            value = defaultValue;
        }
        Log.e(TAG, "" + key + "" + Utils.byteArrayToHexString(value));
        return value;
    }
}
