/*
 * Numeric codes for EMV card and PIN operations: operation kinds, key modes, purse versions, card
 * interface types and the PP_ return codes. Values overlap across groups (1 is GOONCHIP,
 * MKEY_WKEY_3DES, MOEDEIRO_VISACASH_TIBC_V1 and PP_PROCESSING), so a number only has meaning
 * together with the field it came from. The PP_ codes are grouped by range: 0–13 status and keys,
 * 14–18 execution, 20–22 tables, 30–34 communication, 40–44, 50–52 SAM, 60–76 card processing,
 * 80–87 contactless, then 100 and 900.
 */
package com.fensaro.ctfclient.tools.devices.emv;

public interface ConstantesEMV
{
  
  /**
   * These three are distinct powers of two (1, 2, 4), unlike the GO_ON_CHIP, GET_PIN and GETKEY
   * set below.
   */
  public static final int GOONCHIP = 1;
  public static final int GETPIN = 2;
  public static final int GENERICCOMMAND = 4;

  /**
   * Key modes form one range from 0 to 3: master/working key with DES or 3DES, then DUKPT with DES
   * or 3DES.
   */
  public static final int MKEY_WKEY_DES = 0;
  public static final int MKEY_WKEY_3DES = 1;

  public static final int DUKPT_DES = 2;
  public static final int DUKPT_3DES = 3;

  /**
   * Purse versions 1 and 2 reuse values that other groups in this interface also use.
   */
  public static final int MOEDEIRO_VISACASH_TIBC_V1 = 1;
  public static final int MOEDEIRO_VISACASH_TIBC_V3 = 2;
  
  public static final String MSG_USER_CANCEL = "OPERACAO        CANCELADA";
  public static final int CARTAO_EASY_ENTRY = 4;

  /**
   * GO_ON_CHIP and GET_PIN equal GOONCHIP and GETPIN, but GETKEY is 3 while GENERICCOMMAND is 4,
   * so the two sets cannot be mixed.
   */
  public static final int GO_ON_CHIP = 1;
  public static final int GET_PIN = 2;
  public static final int GETKEY = 3;

  /* CARTOES DEFINIDOS QUE SAO RETORNADOS NA DLL */
	public static final int CARTAO_MAGNETICO = 0x00;
	public static final int CARTAO_EMV = 0x03;
	public static final int CARTAO_CONTACTLESS_SIMULANDO_TARJA = 0x05;
	public static final int CARTAO_CONTACTLESS_EMV = 0x06;
  
  // Error codes 
  public static final int PP_OK                 =  0;
  public static final int PP_PROCESSING         =  1; 
  public static final int PP_NOTIFY             =  2;
  public static final int PP_BACKSP             =  8;
  public static final int PP_CANCEL             = 13;

  /**
   * Function keys F1 to F4 take the values 4 to 7, between PP_NOTIFY (2) and PP_BACKSP (8).
   */
  public static final int PP_F1                 =  4;
  public static final int PP_F2                 =  5;
  public static final int PP_F3                 =  6;
  public static final int PP_F4                 =  7;
   /* Common errors */
  public static final int PP_TIMEOUT            = 12; 
  /**
   * Together with PP_TIMEOUT, this group spans 10 to 12, although PP_TIMEOUT (12) is declared
   * first.
   */
  public static final int PP_INVCALL            = 10;
  public static final int PP_INVPARM            = 11;

  /* Execution errors */
  public static final int PP_NOTOPEN            = 15;
  /**
   * PP_ALREADYOPEN (14) is declared after PP_NOTOPEN (15), so declaration order does not follow
   * value order in this group.
   */
  public static final int PP_ALREADYOPEN        = 14;
  public static final int PP_EXECERR            = 16;
  public static final int PP_INVMODEL           = 17;
  public static final int PP_NOFUNC             = 18;

  /* Communication errors 0x1E */
  public static final int PP_PORTERR            = 30;
  public static final int PP_COMMERR            = 31;
  public static final int PP_UNKNOWNSTAT        = 32;
  public static final int PP_RSPERR             = 33;
  public static final int PP_COMMTOUT           = 34;

  /* TABERR errors 0x15 */
  public static final int PP_TABERR             = 21;
  /**
   * The table group runs from 20 to 22, with PP_TABEXP (20) below PP_TABERR (21).
   */
  public static final int PP_TABEXP             = 20;
  public static final int PP_NOAPPLIC           = 22;

  /**
   * The SAM group runs from 50 to 52, with PP_SAMERR (50) the lowest.
   */
  public static final int PP_NOSAM               = 51;
  public static final int PP_SAMERR              = 50;
  public static final int PP_SAMINV              = 52;

  public static final int PP_INTERR              = 40;
  public static final int PP_MCDATAERR           = 41;
  public static final int PP_ERRPIN              = 42;
  public static final int PP_NOCARD              = 43;
  public static final int PP_PINBUSY             = 44;

  /* EMV processing: 60 */
  public static final int PP_DUMBCARD            = 60;
  public static final int PP_ERRCARD             = 61;
  public static final int PP_CARDINV             = 62;
  public static final int PP_CARDBLOCKED         = 63;
  public static final int PP_CARDNAUTH           = 64;
  public static final int PP_CARDEXPIRED         = 65;
  public static final int PP_CARDERRSTRUCT       = 66;
  public static final int PP_CARDINVALIDAT       = 67;
  public static final int PP_CARDPROBLEMS        = 68;
  public static final int PP_CARDINVDATA         = 69;
  public static final int PP_CARDAPPNAV          = 70;
  public static final int PP_CARDAPPNAUT         = 71;
  public static final int PP_NOBALANCE           = 72;
  public static final int PP_LIMITEXC            = 73;
  /**
   * The PPC_ codes 74 to 76 continue the same card-processing sequence as the PP_ codes before
   * them.
   */
  public static final int PPC_CARDNOTEFFECT      = 74;
  public static final int PPC_VCINVCURR          = 75;

  public static final int PPC_ERRFALBACK         = 76;
  /**
   * PP_DENIEDBYCARD stands alone at 100, outside every range above.
   */
  public static final int PP_DENIEDBYCARD        = 100;

  /* contactless */

  public final static int PP_CTLSSMULTIPLE      = 80;
  /**
   * Contactless codes run from 80 to 87, between the card-processing range that ends at 76 and
   * PP_DENIEDBYCARD (100).
   */
  public final static int PP_CTLSSCOMMERR       = 81;
  public final static int PP_CTLSSINVALIDAT     = 82;
  public final static int PP_CTLSSPROBLEMS      = 83;
  public final static int PP_CTLSSAPPNAV        = 84;
  public final static int PP_CTLSSAPPNAUT       = 85;
  public final static int PP_CTLSEXTCVM         = 86;
  public final static int PP_CTLSIFCHG          = 87;

  /* Error cartao: 0x384*/
  public final static int PP_ERROCARTAOABORT = 900;
  

}
