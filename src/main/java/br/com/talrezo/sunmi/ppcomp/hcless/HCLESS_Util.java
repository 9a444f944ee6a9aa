/*
 * Helpers that convert between hex strings, bytes and BCD, and that move an HCLESS_App's terminal
 * and AID tag maps into SDK objects (AidV2, EmvTermParamV2, CapkV2) or straight into the kernel
 * through mEMVOptV2.setTlv. Tags are integer keys, and their Integer.toHexString form is the tag
 * name sent to the kernel. Values arrive as hex strings and are converted on the way out: to bytes
 * for the structures, and to BCD strings for limit tags sent to the kernel. addCAPKList parses a
 * packed hex CAPK record and attaches it to matching apps. getTagType, defineOpCode and
 * getKernelType map codes between numbering schemes.
 */
package br.com.talrezo.sunmi.ppcomp.hcless;

import android.os.Bundle;
import android.os.RemoteException;

import com.sunmi.pay.hardware.aidlv2.bean.AidV2;
import com.sunmi.pay.hardware.aidlv2.bean.CapkV2;
import com.sunmi.pay.hardware.aidlv2.bean.EmvTermParamV2;

import java.util.List;
import java.util.Map;

import sunmi.paylib.SunmiPayKernel;

public class HCLESS_Util {

    /**
     * Kernel identifier bytes accepted by getKernelType. Most are consecutive values from 0x30 to
     * 0x39, while MC_MCHIP_ONLY (0x10) and JCB (0x41) lie outside that range.
     */
    final static byte HCLESS_KNL_NOTSUPORT = 0x30;
    final static byte HCLESS_KNL_VISA_MSD = 0x31;
    final static byte HCLESS_KNL_VISA_QVSDC = 0x32;
    final static byte HCLESS_KNL_MC_MAGSTR = 0x33;
    final static byte HCLESS_KNL_MC_MCHIP = 0x34;
    final static byte HCLESS_KNL_AMEX_MAGSTR = 0x35;
    final static byte HCLESS_KNL_AMEX_EMV = 0x36;
    final static byte HCLESS_KNL_PURE = 0x37;
    final static byte HCLESS_KNL_DPAS_MAGSTR = 0x38;
    final static byte HCLESS_KNL_DPAS_EMV = 0x39;
    final static byte HCLESS_KNL_MC_MCHIP_ONLY = 0x10;
    final static byte HCLESS_KNL_JCB = 0x41;

    /**
     * Group codes returned by getTagType.
     */
    protected static final int HCLESS_TAG_TERMINAL  = 1;
     protected static final int HCLESS_TAG_AID = 2;
    protected static final int HCLESS_TAG_CAPK = 3;
    protected static final int HCLESS_TAG_COMMON = 4;

     /**
      * Joins each entry as "key:value" on its own line, then drops the final newline, so a single
      * entry gives "k:v" with no line break. A null or empty bundle gives an empty string.
      */
     protected static String bundle2String (Bundle bundle){

        String sRet="";
        if (bundle == null || bundle.keySet().isEmpty()){
            return  sRet;
         }
        StringBuilder builder = new StringBuilder();
        for (String key : bundle.keySet()) {

            builder.append(key).append(":").append(bundle.get(key)).append("\n");

        }
        if(builder.length() > 0)
            builder.deleteCharAt(builder.length()-1);

        sRet =  builder.toString();

        return  sRet;
    }

    /**
     * Turns each pair of hex digits into one byte, in either letter case, so "0a1B" gives {0x0A,
     * 0x1B}. The array length is half the string length.
     */
    protected static byte[] hexStr2Bytes(String src) {
        /*对输入值进行规范化整理*/
        src = src.toLowerCase();
        //处理值初始化
        int m=0;
        int iLen=src.length()/2; //计算长度
        byte[] ret = new byte[iLen]; //分配存储空间

        // The index runs up to the full string length, so for even input it is the break at i =
        // length/2 that ends the loop.
        for (int i = 0; i < src.length(); i++){
            m=i*2;
            if (m > src.length()-1 ) break;
            ret[i] = (byte) ( (Character.digit(src.charAt(i*2), 16) & 0xff) <<4 | (Character.digit(src.charAt(i*2+1), 16) & 0xff) ) ;
        }
        return ret;
    }

    /**
     * Parses the text as a base-16 int and keeps only the low 8 bits: "9F" gives (byte)0x9F, and
     * "1FF" gives 0xFF.
     */
    protected static byte hexStr2Byte(String src) {
        return (byte)Integer.parseInt(src,16);
    }

    /**
     * Parses the hex string, casts it to int, then writes its decimal digits two per byte,
     * starting from the last byte. The loop stops at index 1, so the first byte stays zero, and
     * digits that do not fit are dropped. Example: "3E8" (1000) with len 6 gives 00 00 00 00 10
     * 00.
     */
    protected static byte[] hexStrToBCDByteArray(String source, int len){
        byte[] bcd = new byte[len];
        long source_long = Long.parseLong(source, 16);
        int source_int =(int) source_long;

        for (int i = bcd.length-1 ; i > 0; i--){
            bcd[i] = (byte) (source_int % 10);
            source_int = source_int /10;
            bcd[i] = (byte) ((source_int % 10) << 4 | bcd[i]);
            source_int = source_int /10;
        }
        return bcd;
    }

    /**
     * Example: ("3E8", 6) gives "000000001000".
     */
    protected static String hexStrToBCDStr(String source, int len){
        return bytes2HexStr(hexStrToBCDByteArray(source, len));
    }

    /**
     * Conver byte[] to hex
     * 各字节数组转换成字符串
     *
     * @param bytes
     *            字节数组
     * @return hex
     */
    protected static String bytes2HexStr(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : bytes) {
            // The mask stops a negative byte from sign-extending, so -1 prints as "ff" rather than
            // "ffffffff".
            int v = b & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() == 1) {
                stringBuilder.append("0");
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString().toUpperCase();
    }

    /**
     * Gives the same two-digit form for one byte, so 5 gives "05".
     */
    protected static String bytes2HexStr(byte value) {
        StringBuilder stringBuilder = new StringBuilder();
        int v = value & 0xFF;
        String hv = Integer.toHexString(v);
        if (hv.length() == 1) {
            stringBuilder.append("0");
        }
        stringBuilder.append(hv);

        return stringBuilder.toString().toUpperCase();
    }

    /*
     * Ajusta string numero para padrao TAG requerido
     */
    protected static String numStrToHexStrArray(String src, int iLen){
        long source_long;
        String hexStr = "";
        String hexStrAux = "";

        if (( src != null) && (!src.isEmpty())) {
            source_long = Long.parseLong(src);
            hexStrAux = Long.toHexString(source_long);
        }

        HCLESS_Log.show("<HCLESS.UTIL: hexStrAux(len=%d)=[%s]>", hexStrAux.length(), hexStrAux);

        for(int i=0; i< iLen*2-hexStrAux.length(); i++)
            hexStr += "0";

        hexStr += hexStrAux;

        HCLESS_Log.show("<HCLESS.UTIL: hexStr(len=%d)=[%s]>", hexStr.length(), hexStr);

        return hexStr;
    }

    /*
     * Para os dados tlv necesários ao menos um objeto AidV2 deve ser inicializado
     */

    protected static AidV2 defDataAidV2 (HCLESS_App app){

        AidV2 xAid = new AidV2();
        //Carga todos os valores da estrutura AIDV2 conforme mapeamento realizado
        //A estrutura é monolítica para todos os elementos mas o processamento é
        //modular.
        // Passo 1 - Obter valores chaves tlv do dataTerm e preencher os valores .
        // Passo 2 - Obter cada tag das duas estruturas - testar presença - procesar conforme o tipo de estrutura
        // Note: Necessário converter todos os valores em binário apropriado

        Map<Integer, String> dataAid = app.getDataAid();
        Map<Integer, String> dataTerm = app.getDataTerm();

        HCLESS_Log.show("<defDataAidV2>");
        // Paired with setLevel('-') before the return, so the output of this method is bracketed
        // in the log.
        HCLESS_Log.setLevel('+');

        xAid.paramType = 2;
        xAid.kernelType = app.getKernelType();

        // Only 5F2A, 5F36 and 9F66 are taken from the terminal map. 5F36 becomes a single byte,
        // and the other two become byte arrays.
        for (int key : dataTerm.keySet()) {
            String value = dataTerm.get(key);
            HCLESS_Log.show("DATA TERM - TAG = [%s] - Value = [%s]", Integer.toHexString(key), value);
            switch (key) {
                case 0x5F2A:
                    xAid.referCurrCode = hexStr2Bytes(value);
                    break;
                case 0x5F36:
                    xAid.referCurrExp = hexStr2Byte(value);
                    break;
                case 0x9F66:
                    xAid.ttq = hexStr2Bytes(value);
                    break;
                default:
                    HCLESS_Log.show("DATA TERM - TAG = [%s] nao alimentada a estrutura AidV2", Integer.toHexString(key));

            }
        }

        //alimentação dos dados de aid
        for (int key : dataAid.keySet()) {
            String value = dataAid.get(key);
            HCLESS_Log.show("DATA  AID - TAG = [%s] - Value = [%s]", Integer.toHexString(key), value);
            // The limit tags DF8123, DF8124 and DF8126 are converted to BCD sized to the array the
            // field already holds. All other listed tags are converted straight from hex to bytes.
            if (key == 0xDF8126)
                xAid.cvmLmt = hexStrToBCDByteArray(value, xAid.cvmLmt.length);
            else if (key == 0xDF8124)
                xAid.termClssLmt = hexStrToBCDByteArray(value, xAid.termClssLmt.length);
            else if (key == 0xDF8123)
                xAid.termClssOfflineFloorLmt = hexStrToBCDByteArray(value, xAid.termClssOfflineFloorLmt.length);
            else if (key == 0xDF8121)
                xAid.TACDenial = hexStr2Bytes(value);
            else if (key == 0xDF8122)
                xAid.TACOnline = hexStr2Bytes(value);
            else if (key == 0xDF8120)
                xAid.TACDefault = hexStr2Bytes(value);
            else if (key == 0x9F01)
                xAid.AcquierId = hexStr2Bytes( value );
            else if (key == 0x1F02)
                xAid.dDOL = hexStr2Bytes(value);
            else if (key == 0x9F09)
                xAid.version = hexStr2Bytes(value);
            else if (key == 0x9F15)
                xAid.merchCateCode = hexStr2Bytes(value);
            else if (key == 0x9F16)
                xAid.merchId = hexStr2Bytes(value);
            else if (key == 0x9F1C)
                xAid.termId = hexStr2Bytes(value);
            else if (key == 0x9F1D)
                xAid.riskManData = hexStr2Bytes(value);
            else if (key == 0x1F03)
                xAid.tDOL = hexStr2Bytes(value);
            else if (key == 0x9F1B)
                xAid.floorLimit = hexStr2Bytes(value);
            else if (key == 0x9F06)
                xAid.aid = hexStr2Bytes(value);
            else
                HCLESS_Log.show("DATA  AID - TAG = [%s] Nao alimentada a estrutura AidV2", Integer.toHexString(key));
        }



        HCLESS_Log.setLevel('-');
        HCLESS_Log.show("</defDataAidV2>");

        return xAid;
    }

    /*
     * Para os dados tlv necesários ao menos devem ser setados os dados AID e Common
     */

    protected static void setTLVAidData (HCLESS_App app) throws RemoteException {

        HCLESS_Log.show("<EMVOptV2.setTlv>");
        HCLESS_Log.setLevel('+');

        int iOpCode = app.getOpCode();
        SunmiPayKernel mSunmiPayKernel = SunmiPayKernel.getInstance();
        Map<Integer, String> dataAid = app.getDataAid();
        Map<Integer, String> dataTerm = app.getDataTerm();

        // Only six terminal tags are sent. 9F66 is not among them, so here it is only logged, even
        // though defDataAidV2 uses it.
        for (int key : dataTerm.keySet()) {
            switch (key) {
                case 0x5F2A:
                case 0x5F36:
                case 0x9F1A:
                case 0x9F33:
                case 0x9F35:
                case 0x9F40:
                    HCLESS_Log.show("Tag = [%s] - Value = [%s]", Integer.toHexString(key), dataTerm.get(key));
                    mSunmiPayKernel.mEMVOptV2.setTlv(iOpCode, Integer.toHexString(key), dataTerm.get(key));
                    break;
                default:
                    HCLESS_Log.show("Tag = [%s] - Value = [%s] - Nao foi utilizada em SetTLV", Integer.toHexString(key), dataTerm.get(key));
            }
        }
        //alimentação dos dados de aid
        for (int key : dataAid.keySet()) {
            switch (key) {
                // DF14 is skipped entirely. The four limit tags are sent as 6-byte BCD strings, so
                // "3E8" goes out as "000000001000". Every other AID tag is sent unchanged.
                case 0xDF14:
                    HCLESS_Log.show("Tag = [HCCLESTAG_KRNTYPE] - do nothing");
                    continue;
                // limites enviados ao kernel em BCD
                case 0xDF8123:
                case 0xDF8124:
                case 0xDF8125:
                case 0xDF8126:
                    HCLESS_Log.show("Tag = [%s] - Value = [%s]", Integer.toHexString(key), hexStrToBCDStr(dataAid.get(key),6));
                    mSunmiPayKernel.mEMVOptV2.setTlv(iOpCode, Integer.toHexString(key), hexStrToBCDStr(dataAid.get(key),6));
                    continue;
                default:
                    HCLESS_Log.show("Tag = [%s] - Value = [%s]", Integer.toHexString(key), dataAid.get(key));
                    mSunmiPayKernel.mEMVOptV2.setTlv(iOpCode, Integer.toHexString(key), dataAid.get(key));
            }
        }



        HCLESS_Log.setLevel('-');
        HCLESS_Log.show("</EMVOptV2.setTlv>)");
        return;
    }

    /*
     * Para os dados tlv necesários a estrutura EmvTermParamV2 - parâmetros de terminal deve ser inicializado
     */

    protected static EmvTermParamV2 defDataEmvTermParamV2(HCLESS_App app){
        EmvTermParamV2 xEmvTermParamV2  = new EmvTermParamV2();

        //Carga todos os valores da estrutura EmvTermParamV2 conforme mapeamento realizado
        Map<Integer, String> dataTerm = app.getDataTerm();

        for (int key : dataTerm.keySet()) {
            String value = dataTerm.get(key);
            switch (key) {
                case 0x9F1A:
                    xEmvTermParamV2.countryCode = value;
                    break;
                case 0x5F2A:
                    xEmvTermParamV2.currencyCode = value;
                    break;
                case 0x9F33:
                    xEmvTermParamV2.capability = value;
                    break;
                case 0x9F35:
                    xEmvTermParamV2.terminalType = value;
                    break;
                case 0x9F40:
                    xEmvTermParamV2.addCapability = value;
                    break;
                case 0x5F36:
                    xEmvTermParamV2.currencyExp = value;
                    break;
                case 0x9F66:
                    xEmvTermParamV2.TTQ = value;
                    break;
                default:
                    continue;
            }
        }

        return xEmvTermParamV2;
    }


    /*
     * Para os dados tlv necesários ao menos devem ser setados os dados AID e Common
     */

    protected static CapkV2 defDataCapkV2 (HCLESS_CAPK xCAPK){
        CapkV2  iCAPK;

        if (xCAPK == null)
            return null;

        iCAPK = new CapkV2();

        // key : rid modul exponent index checkSum  : parâmetros CAPK

        iCAPK.rid = hexStr2Bytes(xCAPK.getRid());
        iCAPK.index = hexStr2Byte(xCAPK.getIndex());
        iCAPK.modul = hexStr2Bytes(xCAPK.getMod());
        iCAPK.exponent = hexStr2Bytes(xCAPK.getExp());
        iCAPK.checkSum = hexStr2Bytes(xCAPK.getCheckSun());

        return iCAPK;
    }

    /**
     * Record layout in hex characters: 10 for the RID, 2 for the index, 2 for the exponent byte
     * length, then the exponent, 2 for the modulus byte length, then the modulus, and finally 40
     * (20 bytes) for the checksum. A string too short for this layout throws
     * StringIndexOutOfBoundsException.
     */
    protected static void addCAPKList (String sCAPK , List<HCLESS_App> lCommonData){
        String rid,index,exp,mod,checkSum;
        int iLen=0;
        int exp_len;
        int end;

        //capk parser
        rid = sCAPK.substring(0,10);
        index = sCAPK.substring(10,12);
        // Worked example: a length byte of "01" gives exp_len 2, so exp is chars 14–16 and iLen is
        // 16. A modulus length of "80" (128 bytes) then gives end = 256 + 18 = 274, so the
        // checksum is chars 274–314.
        exp_len = Integer.parseInt(sCAPK.substring(12,14),16) *2;
        iLen = 12 + 2 + exp_len ;
        exp = sCAPK.substring(14,iLen);
        end = Integer.parseInt(sCAPK.substring(iLen,iLen+2),16)*2 + (iLen + 2);
        mod = sCAPK.substring(iLen + 2,end);
        iLen = end;
        end = iLen + 20*2;
        checkSum = sCAPK.substring(iLen,end);
        //end of parser

        for (HCLESS_App app : lCommonData){
            String sAid = app.getAID() ;
            sAid = sAid.substring(0,10);
            if (sAid.equals(rid)) {
                app.setCapk(rid, index, exp, mod, checkSum);
            }
        }
    }

    /**
     * Maps input bytes 0x02 to 0x06 onto operation codes 1, 2, 7, 9 and 5. Any other byte gives 0.
     */
    protected static  int  defineOpCode (byte ledCashback){
        int iOpCode = 0;

        switch (ledCashback){
            case 0x02:
                iOpCode = 1;
                break;
            case  0x03:
                iOpCode = 2;
                break;
            case  0x04:
                iOpCode = 7;
                break;
            case  0x05:
                iOpCode = 9;
                break;
            case  0x06:
                iOpCode = 5;
                break;
            default:
                break;
        }
        return iOpCode;
    }

    /**
     * Groups the HCLESS_KNL_ constants: VISA_* give 0x03, MC_* give 0x02, AMEX_* give 0x04, DPAS_*
     * give 0x05 and JCB gives 0x06. PURE, NOTSUPORT and any unknown byte leave 0x00.
     */
    protected  static byte getKernelType(byte bPPCompKnl){
        byte kernelType = 0x00;
        switch (bPPCompKnl) {
            case HCLESS_Util.HCLESS_KNL_VISA_MSD:   //kernerl MSD
            case HCLESS_Util.HCLESS_KNL_VISA_QVSDC: //VCLSS
                kernelType = 0x03;
                break;
            case HCLESS_Util.HCLESS_KNL_MC_MAGSTR:  //MC
            case HCLESS_Util.HCLESS_KNL_MC_MCHIP:
            case HCLESS_Util.HCLESS_KNL_MC_MCHIP_ONLY:
                kernelType = 0x02;
                break;
            case HCLESS_Util.HCLESS_KNL_AMEX_EMV:     //kernel AMEX
            case HCLESS_Util.HCLESS_KNL_AMEX_MAGSTR:
                kernelType = 0x04;
                break;
            case HCLESS_Util.HCLESS_KNL_PURE:   // kernel PURE  Nota importante testar ID da tag... e consistencia dela..
                break;
            case HCLESS_Util.HCLESS_KNL_DPAS_EMV:   // DPAS  Nota importante testar ID da tag... e consistencia dela..
            case HCLESS_Util.HCLESS_KNL_DPAS_MAGSTR:
                kernelType = 0x05;
                break;
            case HCLESS_Util.HCLESS_KNL_JCB:   // JCB
                kernelType = 0x06;
                break;
            case HCLESS_Util.HCLESS_KNL_NOTSUPORT:
                default:
                break;
        }

        return  kernelType;
    }

    /*
     * hcless tags tables for finding tag
     */
    protected static int getTagType(int iTag){
        int iTagType;

        switch (iTag){
            case 0x5F2A :
            case 0x5F36 :
            case 0x9F66:
            case 0x9F1A :
            case 0x9F33 :
            case 0x9F35 :
            case 0x9F40 :
                iTagType = HCLESS_TAG_TERMINAL;
                break;

            case 0x81:
            case 0x9A:
            case 0x9C:
            case 0x9F02:
            case 0x9F03:
            case 0x9F21:
                iTagType = HCLESS_TAG_COMMON;
                break;

            case 0x1F01:
                iTagType = HCLESS_TAG_CAPK;
                break;

            default:
                iTagType = HCLESS_TAG_AID;
                break;
        }
        return iTagType;
    }
}
