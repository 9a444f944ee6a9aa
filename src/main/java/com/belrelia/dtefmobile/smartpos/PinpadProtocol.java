/*
 * Gathers what an implementation needs to drive a pinpad: three-letter command codes, single
 * control bytes and int result codes. It also holds four-hex-digit identifiers for input fields
 * and output data, EMV tag lists split by the length of their hex spelling, and one method per
 * operation. Most operations take an input string, write into a byte array the caller supplies,
 * and return an int. Every interface field is implicitly public, static and final, so all
 * implementations and callers share the same instances.
 */
package com.belrelia.dtefmobile.smartpos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public interface PinpadProtocol {

    /**
     * Command codes are three uppercase letters, and several names share one code. GCR has three
     * names, and GPN, GKY, GOC, RMC, CKE and GEN have two each, so a code alone cannot tell which
     * alias was used.
     */
    String CMD_OPEN   = "OPN";
    String CMD_GETINFO_ABECS  = "GIX";
    String CMD_CHECKEVENT      = "CKE";
    String CMD_GETCARD         = "GCR";
    String CMD_REMOVECARD      = "RMC";
    String CMD_DISPLAY         = "DSP";
    String CMD_STARTGETPIN     = "GPN";
    String CMD_GETPIN          = "GPN";
    /**
     * CAN holds 0x18, the ASCII cancel character; it is a single byte like the control constants
     * below, though it is declared among the command codes.
     */
    byte   CAN                 = 0x18;


    // Constants
    byte   EOT                 = 0x04; // End Of Transmission
    /**
     * These bytes carry the ASCII values of the control characters they are named after, so they
     * compare directly with raw bytes.
     */
    byte   ACK                 = 0x06; // Acknowledge
    byte   SYN                 = 0x16; // Synchronous idle
    byte   NAK                 = 0x15; // Negative acknowledge
    byte   ETB                 = 0x17; // End of Transmission Block

    // Commands

    String CMD_CHANGEPARAMETER = "CNG";
    /**
     * TLI, TLR and TLE pair by name with tableLoadInit, tableLoadRec and tableLoadEnd.
     */
    String CMD_TABLELOADINIT   = "TLI";
    String CMD_TABLELOADREC    = "TLR";
    String CMD_TABLELOADEND    = "TLE";
    String CMD_STARTGETKEY     = "GKY";
    String CMD_GETKEY          = "GKY";
    String CMD_ENCRYPTBUFFER   = "ENB";
    String CMD_GETDUKPT        = "GDU";
    String CMD_STARTGETCARD    = "GCR";
    String CMD_GOONCHIP        = "GOC";
    String CMD_STARTGOONCHIP   = "GOC";
    String CMD_FINISHCHIP      = "FNC";
    String CMD_CHIPDIRECT      = "CHP";
    String CMD_STARTREMOVECARD = "RMC";
    String CMD_DISPLAYEX       = "DEX";
    String CMD_DEFINEWKPAN     = "DWK";

    String CMD_STARTCHECKEVENT = "CKE";
    String CMD_GENERICCMD      = "GEN";
    String CMD_STARTGENERICCMD = "GEN";
    String CMD_GETTIMESTAMP    = "GTS";
    String CMD_GETINFO         = "GIN";
    String CMD_RESUMECARD      = "GCR";
    String CMD_CLOSE           = "CLO";

    // Responses
    int    PP_OK               = 0x0000;
    /**
     * Result codes mix hex and decimal literals, yet no two share a value, so any returned int
     * maps back to at most one name.
     */
    int    PP_PROCESSING       = 0x0001;
    int    PP_NOTIFY           = 0x0002;

    int    PP_BACKSP           = 0x0008;
    int    PP_CANCEL           = 0x000D;
    /**
     * F1 to F4 take consecutive values 4 to 7, so subtracting PP_F1 gives a zero-based key index;
     * for example, PP_F3 - PP_F1 = 2.
     */
    int    PP_F1               = 0x0004;
    int    PP_F2               = 0x0005;
    int    PP_F3               = 0x0006;
    int    PP_F4               = 0x0007;

    int    PP_ALREADYOPEN      = 0x000E;
    int    PP_COMMERR          = 0x001F;
    int    PP_COMMTOUT         = 0x0022;
    int    PP_EXECERR          = 0x0010;
    int    PP_INVCALL          = 0x000A;
    int    PP_INVMODEL         = 0x0011;
    int    PP_INVPARM          = 0x000B;
    int    PP_MCDATAERR        = 0x0029;
    int    PP_NOFUNC           = 0x0012;
    int    PP_NOTOPEN          = 0x000F;
    int    PP_PORTERR          = 0x001E;
    int    PP_RSPERR           = 0x0021;
    int    PP_TIMEOUT          = 0x000C;
    int    PP_UNKNOWNSTAT      = 0x0020;
    int    PP_INTERR           = 0x0028;
    int    PP_ERRPIN           = 0x002A;
    int    PP_NOCARD           = 0x002B;
    int    PP_PINBUSY          = 0x002C;

    int    PP_NOSAM            = 0x0033;
    int    PP_SAMERR           = 0x0032;
    int    PP_SAMINV           = 0x0034;
    int    PP_TABEXP           = 0x0014;
    int    PP_TABERR           = 0x0015;

    /**
     * Card and contactless codes are written in decimal and fill 60 to 76 without gaps, then 80 to
     * 85 and 100. PP_NOAPPLIC is the exception at 22, right after PP_TABERR at 0x15 = 21.
     */
    int    PP_CARDPROBLEMS     = 68;
    int    PP_CARDAPPNAUT      = 71;
    int    PP_CARDAPPNAV       = 70;
    int    PP_CTLSSAPPNAUT     = 85;
    int    PP_CTLSSAPPNAV      = 84;
    int    PP_DUMBCARD         = 60;
    int    PP_CTLSSPROBLEMS    = 83;
    int    PP_CTLSSCOMMERR     = 81;
    int    PP_CTLSSMULTIPLE    = 80;
    int    PP_CTLSSINVALIDAT   = 82;
    int    PP_CARDERRSTRUCT    = 66;
    int    PP_CARDBLOCKED      = 63;
    int    PP_CARDEXPIRED      = 65;
    int    PP_CARDINV          = 62;
    int    PP_CARDINVALIDAT    = 67;
    int    PP_CARDINVDATA      = 69;
    int    PP_CARDNAUTH        = 64;
    int    PP_ERRCARD          = 61;
    int    PP_DENIEDBYCARD     = 100;
    int    PP_NOAPPLIC         = 22;
    int    PP_NOBALANCE        = 72;
    int    PP_LIMITEXC         = 73;
    int    PPC_CARDNOTEFFECT   = 74;
    int    PPC_VCINVCURR       = 75;
    int    PPC_ERRFALBACK      = 76;

    // SPE fields
    String SPE_IDLIST          = "0001";
    /**
     * SPE identifiers are four hex digits running from 0001 to 001F with no gaps or repeats, 31 in
     * all.
     */
    String SPE_MTHDPIN         = "0002";
    String SPE_MTHDDAT         = "0003";
    String SPE_TAGLIST         = "0004";
    String SPE_EMVDATA         = "0005";
    String SPE_CEXOPT          = "0006";
    String SPE_TRACKS          = "0007";
    String SPE_OPNDIG          = "0008";
    String SPE_KEYIDX          = "0009";
    String SPE_WKENC           = "000A";
    String SPE_MSGIDX          = "000B";
    String SPE_TIMEOUT         = "000C";
    String SPE_MINDIG          = "000D";
    String SPE_MAXDIG          = "000E";
    String SPE_DATAIN          = "000F";
    String SPE_ACQREF          = "0010";
    String SPE_APPTYPE         = "0011";
    String SPE_AIDLIST         = "0012";
    String SPE_AMOUNT          = "0013";
    String SPE_CASHBACK        = "0014";
    String SPE_TRNDATE         = "0015";
    String SPE_TRNTIME         = "0016";
    String SPE_GCXOPT          = "0017";
    String SPE_GOXOPT          = "0018";
    String SPE_FCXOPT          = "0019";
    String SPE_TRMPAR          = "001A";
    String SPE_DSPMSG          = "001B";
    String SPE_ARC             = "001C";
    String SPE_IVCBC           = "001D";
    String SPE_MFNAME          = "001E";
    String SPE_MFINFO          = "001F";

    // TagsEmv bytes list

    List<String> listTagsEmv2Bytes = new ArrayList<String>( Arrays.asList(new String[] {
            "41", "4F", "50", "52", "57", "5A", "61", "6F", "70", "71", "72", "73",
            "77", "80", "81", "82", "83", "84", "86", "87", "88", "89", "8A", "8C",
            "8D", "8E", "8F", "90", "91", "92", "93", "94", "95", "97", "98", "99",
            "9A", "9B", "9C", "9D", "A5"
    }));

    /**
     * Entries here are four hex characters, and those of listTagsEmv2Bytes are two. Both are
     * ArrayLists copied from fixed arrays, so they can be changed, and each is one shared instance
     * whose changes every user sees. contains compares exact strings, so a lowercase tag such as
     * "9f02" does not match.
     */
    List<String> listTagsEmv4Bytes = new ArrayList<String>( Arrays.asList(new String[] {
            "5F20", "5F24", "5F25", "5F28", "5F2A", "5F2D", "5F30", "5F34", "5F36", "5F50", "5F53",
            "5F54", "5F55", "5F56", "9F01", "9F02", "9F03", "9F04", "9F05", "9F06", "9F07", "9F08",
            "9F09", "9F0B", "9F0D", "9F0E", "9F0F", "9F10", "9F11", "9F12", "9F13", "9F14", "9F15",
            "9F16", "9F17", "9F18", "9F1A", "9F1B", "9F1C", "9F1D", "9F1E", "9F1F", "9F20", "9F21",
            "9F22", "9F23", "9F26", "9F27", "9F2D", "9F2E", "9F2F", "9F32", "9F33", "9F34", "9F35",
            "9F36", "9F37", "9F38", "9F39", "9F3A", "9F3B", "9F3C", "9F3D", "9F40", "9F41", "9F42",
            "9F43", "9F44", "9F45", "9F46", "9F47", "9F48", "9F49", "9F4A", "9F4B", "9F4C", "9F4D",
            "9F4E", "9F4F", "9F51", "9F52", "9F53", "9F54", "9F55", "9F56", "9F57", "9F58", "9F59",
            "9F5A", "9F5B", "9F5C", "9F5D", "9F69", "9F6C", "9F66", "9F6E", "9F72", "9F73", "9F74",
            "9F75", "9F76", "9F77", "9F78", "9F79", "9F7C", "9F7F", "BF0C", "DF03", "DF4E", "DF4F",
            "DF50", "DF51", "DF52", "DF53", "DF54", "DF55", "DF56", "DF57", "DF58", "DF59", "DF5A",
            "DF5B", "DF5C", "DF5D", "DF5E", "DF5F", "DF60", "DF61", "DF62", "DF63", "DF64", "DF65",
            "DF66", "DF67", "DF68", "DF69", "DF6A", "DF6B", "DF6C", "DF6D", "DF6E", "DF6F", "DF70",
            "DF71", "DF72", "DF73", "DF74", "DF75", "DF76", "DF77", "DF78", "DF79", "DF7A", "DF7B",
            "DF7C", "DF7D", "DF7E", "DF7F", "FF21"
    }));

    // Responses of the GetInfo (extended) commmand

    String PP_PARTNBR          = "8002";
    /**
     * GetInfo identifiers fall in 8001 to 800A, 8010 to 8014, 8020 to 8022 and 8030 to 8036, plus
     * 804C and 8060. PP_SERNUM (8001) is declared after PP_PARTNBR (8002).
     */
    String PP_SERNUM           = "8001";
    String PP_MODEL            = "8003";
    String PP_MNNAME           = "8004";
    String PP_CAPAB            = "8005";
    String PP_SOVER            = "8006";
    String PP_SPECVER          = "8007";
    String PP_MANVERS          = "8008";
    String PP_APPVERS          = "8009";
    String PP_GENVERS          = "800A";
    String PP_KRNLVER          = "8010";
    String PP_CTLSVER          = "8011";
    String PP_MCTLSVER         = "8012";
    String PP_VCTLSVER         = "8013";
    String PP_AECTLSVER        = "8014";
    String PP_DSPTXTSZ         = "8020";
    String PP_DSPGRSZ          = "8021";
    String PP_MFSUP            = "8022";
    String PP_MKDESP           = "8030";
    String PP_MKDESD           = "8031";
    String PP_MKTDESP          = "8032";
    String PP_MKTDESD          = "8033";
    String PP_DKPTDESP         = "8034";
    String PP_DKPTTDESP        = "8035";
    String PP_DKPTTDESD        = "8036";
    /**
     * PP_KSN at 804C lies inside the range of the other-command identifiers below; together with
     * it, those fill 8040 to 805D with no gap or repeat.
     */
    String PP_KSN              = "804C";
    String PP_DEVTYPE          = "8060";

    // Responses of other commands

    String PP_EVENT            = "8040";
    /**
     * The four identifiers whose names end in 01 step by 0x100, from 9000 to 9300.
     */
    String PP_KSNDESP01        = "9000";
    String PP_KSNTDESP01       = "9100";
    String PP_KSNTDESD01       = "9200";
    String PP_TABVER01         = "9300";
    String PP_TRK1INC          = "8041";
    String PP_TRK2INC          = "8042";
    String PP_TRK3INC          = "8043";
    String PP_TRACK1           = "8044";
    String PP_TRACK2           = "8045";
    String PP_TRACK3           = "8046";
    String PP_TRK1KSN          = "8047";
    String PP_TRK2KSN          = "8048";
    String PP_TRK3KSN          = "8049";
    String PP_ENCPAN           = "804A";
    String PP_ENCPANKSN        = "804B";
    String PP_PANSEQNO         = "8053";
    String PP_DATAOUT          = "804E";
    String PP_VALUE            = "804D";
    String PP_ICCSTAT          = "8050";
    String PP_AIDTABINFO       = "8051";
    String PP_PAN              = "8052";
    String PP_BIGRAND          = "805A";
    String PP_LABEL            = "805B";
    String PP_ISSCNTRY         = "805C";
    String PP_CARDEXP          = "805D";
    String PP_CHNAME           = "8055";
    String PP_EMVDATA          = "8054";
    String PP_PINBLK           = "8057";
    String PP_GOXRES           = "8056";
    String PP_FCXRES           = "8058";
    String PP_ISRESULTS        = "8059";
    String PP_CARDTYPE         = "804F";

    /**
     * abortEx adds a forceAbort flag that abort() does not take; both return an int, while cancel
     * returns nothing.
     */
    int abort();

    int abortEx(boolean forceAbort);

    void cancel();

    int changeParameter(String parameters);

    /**
     * Java passes the array reference by value, so a method with a byte[] output can only write
     * into the array the caller passes. The length chosen before the call bounds what can come
     * back, and the int result is the only other channel.
     */
    int checkEvent(String input, byte[] output);

    int chipDirect(String input, byte[] output);

    int close(String message);

    int defineWKPAN(String input, byte[] output);

    int display(String message);

    int displayEx(String message);

    int encryptBuffer(String input, byte[] output);

    void finalizeComm();

    /**
     * finishChip takes one tag string besides its input, while goOnChip takes two: tags and
     * optionalTags.
     */
    int finishChip(String input, String tags, byte[] output);

    int genericCmd(String input, byte[] output);

    int getCard(String input, byte[] output);

    int getDUKPT(String input, byte[] output);

    int getFullKeyMapAbecs(byte[] output);

    int getInfo(String input, byte[] output);

    /**
     * Pairs by name with CMD_GETINFO_ABECS (GIX), as getInfo does with CMD_GETINFO (GIN).
     */
    int getInfoAbecs(String input, byte[] output);

    /**
     * Fills two caller arrays, output and extraOutput, so both must be sized before the call.
     */
    int getPin(String input, byte[] output, byte[] extraOutput);

    int getTimeStamp(String input, byte[] output);

    int goOnChip(String input, String tags, String optionalTags, byte[] output);

    /**
     * initialize reports its outcome as a boolean while open returns an int; reinitialize and
     * finalizeComm return nothing, so callers get no status from them.
     */
    boolean initialize();

    int open();

    int open(String input);

    void reinitialize();

    int removeCard(String message);

    int tableLoadEnd();

    int tableLoadInit(String input);

    int tableLoadRec(String record);

}
