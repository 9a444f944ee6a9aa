/*
 * Answers device and version queries by numeric info code. Some codes return fixed strings or a
 * build stamp, and the ROM version comes from the kernel's device info service. Other codes map to
 * a parameter name that is read through mBasicOptV2.getSysParam. An unknown code falls back to
 * guiInfo, where only "JCB_VER" selects a parameter; any other case returns an empty string, as
 * does a RemoteException.
 */
package br.com.talrezo.sunmi.ppcomp;

import android.icu.text.SimpleDateFormat;
import android.os.RemoteException;

import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import sunmi.paylib.SunmiPayKernel;

public class SysInfo {

    public static final boolean     debug = false;

    /**
     * Logging helper matching SML in SunmiKernel, with an indentation string of tabs.
     */
    private static class        SYSLog {
        private static String       logTag      = "SYSINFO-JAVA";
        private static StringBuilder      logLevel    = new StringBuilder();

        static void setLevel(char level) {
            if (level == '+')    logLevel.append('\t');
            // Unlike SML, there is no length check, so '-' on an empty level throws
            // StringIndexOutOfBoundsException.
            if (level == '-')    logLevel.deleteCharAt(0);
        }

        protected static void show(String msg, Object... args) {
        }

        protected static void showHex(String msg, byte[] bytes, int len) {
        }

        /**
         * Two uppercase hex digits per byte, with a zero added for a single digit: {0x05, 0x7F}
         * gives "057F".
         */
        private static String bytes2HexStr(@NotNull byte[] bytes) {
            StringBuilder sb = new StringBuilder();

            for (byte b : bytes) {
                String hex = Integer.toHexString(b & 0xFF);

                if (hex.length() == 1)
                    sb.append("0");

                sb.append(hex);
            }

            return sb.toString().toUpperCase();
        }
    }

    /**
     * Named codes for the two parameter cases below; the other codes are written as literals.
     */
    private static final int ABECS_PP_DPCTLSVER = 32789;
    private static final int ABECS_PP_PUREVER = 32790;

    /**
     * Fixed-value codes return straight from the switch; parameter codes only set param_id and
     * then fall through to the single getSysParam call after it.
     */
    public static String getInfo(int info, String guiInfo) {
        String param_id = "";
        String ret = "";
        switch (info) {
            case 32772:
                return "SUNMI";
            case 32773:
                return "1200000000";
            case 32776:
            // Three codes share one build stamp made from a fixed timestamp rather than the
            // current time.
            case 32777:
            case 32778:
                SimpleDateFormat dtf = new SimpleDateFormat("yyMMdd", Locale.US);
                // "1.42" is already four characters, so "%3s" adds no padding; the result is
                // "1.42", a space, then the timestamp as yyMMdd.
                return String.format("%3s %s", "1.42", dtf.format(new Date(1665748358597L)));
            case 32775:
                return "2.02";
            case 32774:      // ROM version
                try {
                    // A RemoteException from the device info service returns an empty string.
                    ret = SunmiPayKernel.getInstance().mIDeviceInfo.getROMVersion();
                    SYSLog.show("</getInfo - info = [%d] - [getROMVersion] - Value = [%s]>", info, ret);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    ret = "";
                    SYSLog.show("</getInfo - info = [%d] - [getROMVersion] - Exception>", info);
                }
                return ret;
            case 32769:
                param_id = "SN";
                break;
            case 32770:
                param_id = "PN";
                break;
            case 32784:
                param_id = "EMVVersion";
                break;
            case 32785:
                param_id = "EntryVersion";
                break;
            case 32786:
                param_id = "PaypassVersion";
                break;
            case 32787:
                param_id = "PaywaveVersion";
                break;
            case 32788:
                param_id = "AEVersion";
                break;
            case ABECS_PP_DPCTLSVER:              // getSysParam("DPASVersion")
                param_id = "DPASVersion";
                break;
            case ABECS_PP_PUREVER:               // getSysParam("PUREVersion")
                param_id = "PUREVersion";
                break;
            case 32771:              // getSysParam("DeviceModel")
                param_id = "DeviceModel";
                break;
            default:
                // Checked first because switching on a null String throws NullPointerException.
                if (guiInfo != null) {
                    switch (guiInfo) {
                        case "JCB_VER":
                            param_id = "JCBVersion";
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
        // When param_id is still empty, no remote call is made and "" is returned.
        ret = "";
        try {
            if (!param_id.isEmpty())
                ret = SunmiPayKernel.getInstance().mBasicOptV2.getSysParam(param_id);
            String gui = guiInfo;
            // The null replacement is used only in the log message; the method's result does not
            // depend on it.
            if (guiInfo == null) gui = "NONE";
            SYSLog.show("</getInfo - info = [%d] - Prop = [%s] - Value = [%s]>", info, gui, ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            SYSLog.show("</getInfo - info = [%d] - Prop = [%s] - Exception>", info, guiInfo);
        }
        return ret;
    }
}
