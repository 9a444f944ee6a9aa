/*
 * Turns one fixed-layout text record of register type 1 into an emvparam kernel configuration for
 * a single application identifier. The constructor checks the register id and then calls
 * setEmv_param, which slices fields out of cmdIn with the static CommandField layout and copies
 * them into emv_param. It then picks contactless kernel settings from the contactless mode field.
 * Only cmdIn is serialized, and deserializing runs setEmv_param again, so the transient emv_param
 * and the derived fields are rebuilt from the same text.
 */
package br.com.dranomex.bc.tables;

import android.util.Log;

import br.com.dranomex.bc.CommandField;

import com.newland.emv.jni.type.emvparam;
import com.newland.pos.sdk.emv.EmvModule;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

public class TableAID extends TableRecord {

    /**
     * The record layout is given as offset and width pairs in which each field starts where the
     * previous one ends. For example, TAB_LEN covers 0 to 3, TAB_ID 3 to 4 and T1_AID 10 to 42,
     * and the last field, T1_CTLSTACONL, ends at 314.
     */
    static CommandField TAB_LEN = new CommandField(0, 3);
    static CommandField TAB_ID = new CommandField(3, 1);
    static CommandField TAB_ACQ = new CommandField(4, 2);
    static CommandField TAB_RECIDX = new CommandField(6, 2);
    static CommandField T1_AIDLEN = new CommandField(8, 2);
    static CommandField T1_AID = new CommandField(10, 32);
    static CommandField T1_APPTYPE = new CommandField(42, 2);
    static CommandField T1_DEFLABEL = new CommandField(44, 16);
    static CommandField T1_ICCSTD = new CommandField(60, 2);
    static CommandField T1_APPVER1 = new CommandField(62, 4);
    static CommandField T1_APPVER2 = new CommandField(66, 4);
    static CommandField T1_APPVER3 = new CommandField(70, 4);
    static CommandField T1_TRMCNTRY = new CommandField(74, 3);
    static CommandField T1_TRMCURR = new CommandField(77, 3);
    static CommandField T1_TRMCRREXP = new CommandField(80, 1);
    static CommandField T1_MERCHID = new CommandField(81, 15);
    static CommandField T1_MCC = new CommandField(96, 4);
    static CommandField T1_TRMID = new CommandField(100, 8);
    static CommandField T1_TRMCAPAB = new CommandField(108, 6);
    static CommandField T1_ADDTRMCP = new CommandField(114, 10);
    static CommandField T1_TRMTYP = new CommandField(124, 2);
    static CommandField T1_TACDEF = new CommandField(126, 10);
    static CommandField T1_TACDEN = new CommandField(136, 10);
    static CommandField T1_TACONL = new CommandField(146, 10);

    static CommandField T1_FLRLIMIT = new CommandField(156, 8);
    static CommandField T1_TCC = new CommandField(164, 1);

    static CommandField T1_CTLSZEROAM = new CommandField(165, 1);
    static CommandField T1_CTLSMODE = new CommandField(166, 1);
    static CommandField T1_CTLSTRNLIM = new CommandField(167, 8);
    static CommandField T1_CTLSFLRLIM = new CommandField(175, 8);
    static CommandField T1_CTLSCVMLIM = new CommandField(183, 8);

    static CommandField T1_CTLSAPPVER = new CommandField(191, 4);
    static CommandField T1_RUF1 = new CommandField(195, 1);

    static CommandField T1_TDOLDEF = new CommandField(196, 40);

    static CommandField T1_DDOLDEF = new CommandField(236, 40);
    static CommandField T1_ARCOFFLN = new CommandField(276, 8);

    static CommandField T1_CTLSTACDEF = new CommandField(284, 10);
    static CommandField T1_CTLSTACDEN = new CommandField(294, 10);
    static CommandField T1_CTLSTACONL = new CommandField(304, 10);

    /**
     * Marked transient because it is never written out; readObject recreates it from cmdIn.
     */
    transient emvparam emv_param;
    int index;

    public byte getTerminalType() {
        return terminal_type;
    }

    byte terminal_type;
    byte[] default_DDOL;

    public int getAppType() {
        return appType;
    }

    int appType;

    public int getAcq() {
        return acq;
    }

    int acq;

    public int getIndex() {
        return index;
    }

    /**
     * Any failure is caught and only logged, including a register id other than 1. In that case
     * setEmv_param is skipped, emv_param stays null and getEmv_param returns null.
     */
    public TableAID(String aidIn) {
        super(aidIn);
        try {
            // The parsed id is kept in the inherited type field before the check, so a rejected
            // record still records which id it carried.
            type = TAB_ID.parseInt(cmdIn);
            if (type != 1) {
                throw new Exception("Wrong register id");
            }
            setEmv_param();
        } catch (Exception e) {
            Log.d("", e.getMessage());
        }
    }

    /**
     * Fills emv_param from cmdIn and must run after cmdIn is set. The constructor and readObject
     * are its two callers. It also sets appType, acq, id_rede, index and terminal_type as side
     * effects.
     */
    private void setEmv_param() {
        Log.d("TableRec:", "AID start ==================");

        appType = T1_APPTYPE.parseInt(cmdIn);

        acq = TAB_ACQ.parseInt(cmdIn);
        id_rede = acq;

        index = TAB_RECIDX.parseInt(cmdIn);
        // A fresh emvparam is created on every call, so values from an earlier parse never carry
        // over.
        emv_param = new emvparam();

        // setICS is given the new object before any field is assigned, so every field assigned
        // below replaces whatever that call put there.
        EmvModule.setICS(emv_param);

        // The AID field is 32 characters wide, and the parsed bytes are cut to the declared
        // length. With aid_len 7, only the first 7 bytes are kept, and a length beyond the parsed
        // bytes pads with zeros, as Arrays.copyOf does.
        int aid_len = T1_AIDLEN.parseInt(cmdIn);
        emv_param._aid_len = (byte) aid_len;
        emv_param._aid = Arrays.copyOf(T1_AID.parseByte(cmdIn), aid_len);
        Log.d("TableRec:", ""+T1_AID.parseStr(cmdIn));

        emv_param._app_ver = T1_APPVER1.parseByte(cmdIn);
        Log.d("TableRec:", ""+T1_APPVER1.parseStr(cmdIn));

        // The DDOL length is taken from the parsed array itself, not from a length field in the
        // record.
        emv_param._default_ddol = T1_DDOLDEF.parseByte(cmdIn);
        emv_param._default_ddol_len = (byte) emv_param._default_ddol.length;

        // The reference currency and the transaction currency are both read from the same
        // T1_TRMCURR field, so they always match.
        emv_param._trans_ref_curr_code = T1_TRMCURR.parseByte(cmdIn);
        emv_param._trans_curr_code = T1_TRMCURR.parseByte(cmdIn);
        emv_param._trans_curr_exp = (byte) T1_TRMCRREXP.parseInt(cmdIn);

        emv_param._term_country_code = T1_TRMCNTRY.parseByte(cmdIn);

        emv_param._merchant_id = T1_MERCHID.copyToBytes(cmdIn);
        Log.d("TableRec:", "MERCHID "+T1_MERCHID.parseStr(cmdIn));
        emv_param._mer_category_code = T1_MCC.copyToBytes(cmdIn);
        emv_param._terminal_id = T1_TRMID.copyToBytes(cmdIn);

        emv_param._floorlimit = T1_FLRLIMIT.parseByte(cmdIn);

        emv_param._tac_default = T1_TACDEF.parseByte(cmdIn);
        emv_param._tac_online = T1_TACONL.parseByte(cmdIn);
        emv_param._tac_denial = T1_TACDEN.parseByte(cmdIn);

        emv_param._cap = T1_TRMCAPAB.parseByte(cmdIn);
        Log.d("TableRec:", "TRMCAPAB "+T1_TRMCAPAB.parseStr(cmdIn));
        emv_param._add_cap = T1_ADDTRMCP.parseByte(cmdIn);
        emv_param.ExtendAidSupport = (byte) 0X0F;

        // Only the first character of the one-character TCC field is used, encoded with the
        // platform default charset.
        emv_param.TransType = T1_TCC.parseStr(cmdIn)
            .getBytes()[0];

        emv_param._app_sel_indicator = 1;

        // The first parsed byte of the terminal type is kept for getTerminalType and becomes the
        // default _type. The PayPass and ExpressPay branches below overwrite that _type.
        terminal_type = T1_TRMTYP.parseByte(cmdIn)[0];
        emv_param.ZeroAmountAllow = 1;
        emv_param._type = terminal_type;

        emv_param._default_tdol = T1_TDOLDEF.parseByte(cmdIn);
        emv_param._default_tdol_len = (byte) emv_param._default_tdol.length;

        /*
         * 设置CLSS参数
         */
        try {
            // Modes come in pairs that share one branch: 1 and 2, 3 and 4, 5 and 6, and 8 and 9.
            // Any other value falls to the default, which leaves KernelId[0] at 0 and skips the
            // limit block below.
            switch ((byte) T1_CTLSMODE.parseInt(cmdIn)) {
                case 2:
                case 1:
                    emv_param.KernelId[0] = 3;
                    Log.d("TableRec:", "PAYWAVE");
                    emv_param.PwConfig[0] = (byte) 0x02;
                    emv_param.PwConfig[1] = 0x26;
                    emv_param.CvmReq = 0x02;
                    emv_param.DdaVer = 0;
                    emv_param.VisaTtqPresent = 1;
                    emv_param._trans_prop[0] = 0x66;
                    emv_param._trans_prop[1] = 0x20;
                    emv_param._trans_prop[2] = 0x40;
                    emv_param._trans_prop[3] = 0;
                    emv_param._status_check = 0x00;
                    emv_param.DrlStatus = 0;
                    emv_param.MagStripeIndicator = 0;
                    emv_param._status = 0x04;
                    emv_param._limit_exist = 0x1F;
                    break;
                // PayPass branch, which sets kernel id 2 and fixed kernel, risk, UDOL and status
                // values.
                case 4:
                case 3:
                    Log.d("TableRec:", "PAYPASS");
                    emv_param.KernelConfig = 0x20;
                    emv_param.KernelId[0] = 2;
                    emv_param.MagStripeIndicator = 0;

                    byte electronByte[] = new byte[]{ };
                    if (Arrays.equals(Arrays.copyOf(emv_param._aid, 7),
                        electronByte)) {
                        emv_param.KernelConfig = (byte) 0xA0;
                        emv_param._riskmana_data[0] = 0x4C;
                        emv_param._riskmana_data[1] = 0x7E;
                        emv_param._riskmana_data[2] = (byte) 0x80;
                        emv_param._riskmana_data[3] = 0;
                        emv_param._riskmana_data[4] = 0;
                        emv_param._riskmana_data[5] = 0;
                        emv_param._riskmana_data[6] = 0;
                        emv_param._riskmana_data[7] = 0;

                        emv_param._riskmana_data_len = 8;
                    } else if (Arrays.equals(Arrays.copyOf(emv_param._aid,
                        7), electronByte)) {
                        emv_param.MagStripeCvm = 0x10;
                        System.arraycopy(new byte[]{ }, 0,
                            emv_param.MagAppVer, 0, 2);
                        emv_param.MagStripeIndicator = 1;

                        emv_param.KernelConfig = 0x30;
                        emv_param._riskmana_data[0] = 0x6C;
                        emv_param._riskmana_data[1] = 0x7E;
                        emv_param._riskmana_data[2] = 0x00;
                        emv_param._riskmana_data[3] = 0;
                        emv_param._riskmana_data[4] = 0;
                        emv_param._riskmana_data[5] = 0;
                        emv_param._riskmana_data[6] = 0;
                        emv_param._riskmana_data[7] = 0;

                        emv_param._riskmana_data_len = 8;
                    }
                    System.arraycopy(new byte[]{ }, 0, emv_param._ec_limit, 0, 6);

                    // 0x22 equals 34, the same _type the ExpressPay branch sets.
                    emv_param._type = 0x22;
                    emv_param._trans_prop[0] = 0x66;
                    emv_param._trans_prop[1] = 0x20;
                    emv_param._trans_prop[2] = 0x40;
                    emv_param._trans_prop[3] = 0;

                    emv_param.BalanceReadFlag = 0x00;
                    emv_param.MaxNumTornLog = 0x00;

                    emv_param.CapNoCvm = 0x08;
                    emv_param.PPTlvLen = 0x23;
                    emv_param.PPTlv = new byte[]{ };
                    emv_param.DefaultUdol = new byte[]{ };
                    emv_param.DefaultUdolLen = 0x03;

                    emv_param._status = 0x08;
                    emv_param._limit_exist = 0x1F;
                    break;
                case 6:
                case 5:
                    emv_param.KernelId[0] = 4;
                    Log.d("TableRec:", "EXPRESSPAY");
                    emv_param.KernelConfig = 0x40;
                    emv_param.PwConfig[0] = (byte) 0x05;
                    emv_param.PwConfig[1] = (byte) 0x84;
                    emv_param.CvmReq = 0x02;
                    emv_param.DdaVer = 0;
                    emv_param.VisaTtqPresent = 1;
                    emv_param._trans_prop[0] = (byte) 0xD8;
                    emv_param._trans_prop[1] = (byte) 0x80;
                    emv_param._trans_prop[2] = (byte) 0x00;
                    emv_param._trans_prop[3] = 0;
                    emv_param.MagStripeIndicator = 0x01;
                    emv_param.MagStripeCvm = 0x01;
                    emv_param.MobileSupportIndicator = 1;
                    emv_param._status = 0x20;
                    emv_param._type = 34;
                    emv_param._limit_exist = 0x1F;
                    emv_param.EXTerminalCap = (byte) 0xC8;
                    break;
                case 8:
                case 9:
                    // The Discover branch derives _trans_prop from terminal capability byte 1. Bit
                    // 0x40 maps to trans_prop[0] bit 0x04, bit 0x20 to trans_prop[0] bit 0x02, and
                    // bit 0x80 to trans_prop[1] bit 0x20. Each target bit is set or cleared
                    // explicitly, so the fixed starting values cannot leak through.
                    byte[] trmCapab = T1_TRMCAPAB.parseByte(cmdIn);
                    emv_param.KernelId[0] = 6;
                    emv_param._trans_prop[0] = (byte) 0xB6;
                    emv_param._trans_prop[1] = 0;
                    emv_param._trans_prop[2] = 0x40;
                    emv_param._trans_prop[3] = 0;
                    // Example: with trmCapab[1] = 0x60, bits 0x04 and 0x02 are set in
                    // trans_prop[0], and bit 0x20 of trans_prop[1] is cleared.
                    if ((trmCapab[1] & 0x40) != 0) {
                        emv_param._trans_prop[0] |= 0x04; //checa se possui online pin
                    } else {
                        emv_param._trans_prop[0] &= ~0x04;
                    }
                    if ((trmCapab[1] & 0x20) != 0) {
                        emv_param._trans_prop[0] |= 0x02; //checa se suporta assinatura
                    } else {
                        emv_param._trans_prop[0] &= ~0x02;
                    }
                    if ((trmCapab[1] & 0x80) != 0) {
                        emv_param._trans_prop[1] |= 0x20;
                    } else {
                        emv_param._trans_prop[1] &= ~0x20;
                    }

                    emv_param.MagStripeIndicator = 0x01;

                    emv_param._status = (byte) 0x80;

                    Log.d("TableRec:", "DISCOVER");
                    emv_param._limit_exist = (byte) 0x1F; // Discover

                    break;
                default:
                    /* Contactless isn't supported */
                    emv_param.KernelId[0] = 0;
                    break;
            }
            // The contactless limits and TACs are read only when a kernel was chosen, meaning
            // modes 1 to 6, 8 or 9.
            if (emv_param.KernelId[0] != 0) {
                // floor limit
                emv_param._cl_offline_limit = T1_CTLSFLRLIM.parseByte(cmdIn, 6);
                Log.d("TableRec:", ""+T1_CTLSFLRLIM.parseStr(cmdIn));

                // transaction limit
                emv_param._cl_limit = T1_CTLSTRNLIM.parseByte(cmdIn, 6);
                Log.d("TableRec:", "CTLSTRNLIM. "+T1_CTLSTRNLIM.parseStr(cmdIn));

                // cvm limit
                emv_param._cvm_limit = T1_CTLSCVMLIM.parseByte(cmdIn, 6);
                Log.d("TableRec:", ""+T1_CTLSCVMLIM.parseStr(cmdIn));

                emv_param.MobileSupportIndicator = 1;
                // If any of the three contactless TAC fields cannot be parsed, all three are reset
                // to 10 zero bytes together, so a partly parsed set is never kept.
                try {
                    ctless_tac_default = T1_CTLSTACDEF.parseByte(cmdIn);
                    ctless_tac_denial = T1_CTLSTACDEN.parseByte(cmdIn);
                    ctless_tac_online = T1_CTLSTACONL.parseByte(cmdIn);
                } catch (Exception e) {
                    ctless_tac_default = new byte[10];
                    ctless_tac_denial = new byte[10];
                    ctless_tac_online = new byte[10];
                }
            }

        } catch (Exception e) {
            // An exception anywhere in the contactless section is only logged. Fields assigned
            // before the throw keep their values, and those after it keep what the earlier steps
            // gave them.
            Log.d("TableRec:", e.getMessage());
        }

        Log.d("TableRec:", "");
    }

    @Override
    public String toString() {
        return cmdIn;
    }

    /**
     * Custom serialization writes just the raw record text. writeUTF limits its encoded form to
     * 65535 bytes.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeUTF(cmdIn);
    }

    private void readObject(ObjectInputStream in) throws ClassNotFoundException,
        IOException {
        // The type check from the constructor is not repeated here. The record is reparsed exactly
        // as it was stored.
        cmdIn = in.readUTF();
        setEmv_param();
    }

    /**
     * Returns the parsed bytes of application version 1, 2 or 3. Any other n returns null.
     */
    public byte[] getVersion(int n) {
        byte[] versao = null;
        switch (n) {
            case 1:
                versao = T1_APPVER1.parseByte(cmdIn);
                break;
            case 2:
                versao = T1_APPVER2.parseByte(cmdIn);
                break;
            case 3:
                versao = T1_APPVER3.parseByte(cmdIn);
                break;
            default:
                break;
        }

        return versao;
    }

    public emvparam getEmv_param() {
        return emv_param;
    }

    public byte[] ctless_tac_default;
    public byte[] ctless_tac_denial;
    public byte[] ctless_tac_online;

    byte terminal_floor_limit[];
    byte contactless_floor_limit[];
    byte contactless_transaction_limit[];
}
