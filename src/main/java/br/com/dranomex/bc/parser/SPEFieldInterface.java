/*
 * Describes a field by id, value Format and size bounds, so that the enum SPEField and the
 * generated SPEKeyField can both be keys in the maps that SPEParse builds and returns. It also
 * holds the Format letters and one int constant per SPEField entry with the same name and id, for
 * code that handles ids as plain numbers, such as switch labels. Nothing links these constants to
 * the enum, so an id changed in one place must be changed in the other.
 */
package br.com.dranomex.bc.parser;

public interface SPEFieldInterface {

  public enum Format {

    /**
     * The SPEField table uses A, N, B, S and X, and key fields are created with B or A; H is
     * assigned to no field here.
     */
    A, H, N, B, S, X
  }
//Input fields


  public static final int IN_IDLIST = 0x01;
  /**
   * Input ids run from 0x01 (IN_IDLIST just above) to 0x24 in steps of one, matching SPEField
   * exactly.
   */
  public static final int IN_MTHDPIN = 0x02;
  public static final int IN_MTHDDAT = 0x03;
  public static final int IN_TAGLIST = 0x04;
  public static final int IN_EMVDATA = 0x05;
  public static final int IN_CEXOPT = 0x06;
  public static final int IN_TRACKS = 0x07;
  public static final int IN_OPNDIG = 0x08;
  public static final int IN_KEYIDX = 0x09;
  public static final int IN_WKENC = 0x0A;
  public static final int IN_MSGIDX = 0x0B;
  public static final int IN_TIMEOUT = 0x0C;
  public static final int IN_MINDIG = 0x0D;
  public static final int IN_MAXDIG = 0x0E;
  public static final int IN_DATAIN = 0x0F;
  public static final int IN_ACQREF = 0x10;
  public static final int IN_APPTYPE = 0x11;
  public static final int IN_AIDLIST = 0x12;
  public static final int IN_AMOUNT = 0x13;
  public static final int IN_CASHBACK = 0x14;
  public static final int IN_TRNDATE = 0x15;
  public static final int IN_TRNTIME = 0x16;
  public static final int IN_GCXOPT = 0x17;
  public static final int IN_FCXOPT = 0x18;
  public static final int IN_TRMPAR = 0x19;
  public static final int IN_DSPMSG = 0x1A;
  public static final int IN_ARC = 0x1B;
  public static final int IN_IVCBC = 0x1C;
  public static final int IN_MFNAME = 0x1D;
  public static final int IN_MFINFO = 0x1E;
  public static final int IN_MNUOPT = 0x1F;
  public static final int IN_TRNTYPE = 0x20;
  public static final int IN_TRNCURR = 0x21;
  public static final int IN_PANMASK = 0x22;
  public static final int IN_PBKMOD = 0x23;
  public static final int IN_PBKEXP = 0x24;

//Output fields
  public static final int OUT_SERNUM = 0x8001;
  /**
   * Output ids mirror SPEField from OUT_SERNUM at 0x8001 to OUT_ENCKRAND at 0x8063, with the same
   * unassigned gaps.
   */
  public static final int OUT_PARTNBR = 0x8002;
  public static final int OUT_MODEL = 0x8003;
  public static final int OUT_MNNAME = 0x8004;
  public static final int OUT_CAPAB = 0x8005;
  public static final int OUT_SOVER = 0x8006;
  public static final int OUT_SPECVER = 0x8007;
  public static final int OUT_MANVERS = 0x8008;
  public static final int OUT_APPVERS = 0x8009;
  public static final int OUT_GENVERS = 0x800A;
  /**
   * 0x800B to 0x800F have no constant.
   */
  public static final int OUT_KRNLVER = 0x8010;
  public static final int OUT_CTLSVER = 0x8011;
  public static final int OUT_MCTLSVER = 0x8012;
  public static final int OUT_VCTLSVER = 0x8013;
  public static final int OUT_AECTLSVER = 0x8014;
  public static final int OUT_DPCTLSVER = 0x8015;
  public static final int OUT_PUREVER = 0x8016;
  public static final int OUT_DSPTXTSZ = 0x8020;
  public static final int OUT_DSPGRSZ = 0x8021;
  public static final int OUT_MFSUP = 0x8022;
  /**
   * 0x8023 to 0x802F are skipped before this group.
   */
  public static final int OUT_MKDESP = 0x8030;
  public static final int OUT_MKDESD = 0x8031;
  public static final int OUT_MKTDESP = 0x8032;
  public static final int OUT_MKTDESD = 0x8033;
  public static final int OUT_DKPTDESP = 0x8034;
  public static final int OUT_DKPTTDESP = 0x8035;
  public static final int OUT_DKPTTDESD = 0x8036;
  /**
   * 0x8037 to 0x803F are skipped.
   */
  public static final int OUT_EVENT = 0x8040;
  public static final int OUT_TRK1INC = 0x8041;
  public static final int OUT_TRK2INC = 0x8042;
  public static final int OUT_TRK3INC = 0x8043;
  public static final int OUT_TRACK1 = 0x8044;
  public static final int OUT_TRACK2 = 0x8045;
  public static final int OUT_TRACK3 = 0x8046;
  public static final int OUT_TRK1KSN = 0x8047;
  public static final int OUT_TRK2KSN = 0x8048;
  public static final int OUT_TRK3KSN = 0x8049;
  public static final int OUT_ENCPAN = 0x804A;
  public static final int OUT_ENCPANKSN = 0x804B;
  public static final int OUT_KSN = 0x804C;
  public static final int OUT_VALUE = 0x804D;
  public static final int OUT_DATAOUT = 0x804E;
  public static final int OUT_CARDTYPE = 0x804F;
  public static final int OUT_ICCSTAT = 0x8050;
  public static final int OUT_AIDTABINFO = 0x8051;
  public static final int OUT_PAN = 0x8052;
  public static final int OUT_PANSEQNO = 0x8053;
  public static final int OUT_EMVDATA = 0x8054;
  public static final int OUT_CHNAME = 0x8055;
  public static final int OUT_GOXRES = 0x8056;
  public static final int OUT_PINBLK = 0x8057;
  public static final int OUT_FCXRES = 0x8058;
  public static final int OUT_ISRESULTS = 0x8059;
  public static final int OUT_BIGRAND = 0x805A;
  public static final int OUT_LABEL = 0x805B;
  public static final int OUT_ISSCNTRY = 0x805C;
  public static final int OUT_CARDEXP = 0x805D;
  public static final int OUT_MFNAME = 0x805E;
  public static final int OUT_DEVTYPE = 0x8060;

  public static final int OUT_ENCKEY = 0x8061;
  public static final int OUT_TLRMEM = 0x8062;

  public static final int OUT_ENCKRAND = 0x8063;

  /**********************************************************       methods   **************************************************************/
  public int getID();

  /**
   * Returns the declared value Format; SPEParse stores values without checking them against it.
   */
  public Format getFormat();

  /**
   * Smallest declared value size; for a fixed-size field it equals getMaxSize, e.g. 10 and 10 for
   * each key field built by init or SPEParamFactory.
   */
  public int getMinSize();

  /**
   * Paired with getMinSize; where the two are equal the field has one allowed size.
   */
  public int getMaxSize();
}
