package br.com.dranomex.bc;

import java.util.HashMap;
import java.util.Map;

/**
 * Picks a response parser for a command by its three-character command id.
 */
public class BcComm {

  /**
   * Only the first three characters are matched. An id shorter than three characters throws, and
   * ids without a parser, including TLE, TLI and TLR, return null.
   */
  public CommandParser getParser(String commandID) {
    switch (commandID.substring(0, 3)) {
      case CommandID.GCR:
        // GCRParser is an inner class, so each instance is bound to this BcComm.
        return new BcComm.GCRParser();
    }
    return null;
  }

  /**
   * getData turns a command payload into a field map; generateResponse builds the reply text from
   * such a map.
   */
  public interface CommandParser {
    Map<String, String>  getData(String commandData);
    String               generateResponse(Map<String, String> fieldMap);
  }

  public class GCRParser implements CommandParser {
    public Map<String, String>   getData(String commandData) {
      Map<String, String> fieldMap = new HashMap<String, String>();
      return fieldMap;
    }

    public String       generateResponse(Map<String, String> fieldMap) {
      return "GCR";
    }
  }





  /**
   * Every id is exactly three characters long, which getParser relies on when it cuts the first
   * three characters.
   */
  public static class CommandID {
    public static final String TLE = "TLE";
    public static final String TLI = "TLI";
    public static final String TLR = "TLR";

    public static final String GCR = "GCR";
  }

  /**
   * Return codes are kept as zero-padded decimal text, so compare them with equals rather than as
   * numbers. They are not listed in numeric order.
   */
  public static class RetCode {
    public static final String ST_OK          = "000";    // ok
    public static final String ST_NOSEC       = "003";    // sequence information not completed
    public static final String ST_F1          = "004";    // function key 1
    public static final String ST_F2          = "005";    // function key 2
    public static final String ST_F3          = "006";    // function key 3
    public static final String ST_F4          = "007";    // function key 4
    public static final String ST_BACKSP      = "008";
    public static final String ST_ERRPKTSEC   = "009";    // error processing packet data (tag, length)
    public static final String ST_INVCALL     = "010";    // invalid call (packet security violation)
    public static final String ST_INVPARM     = "011";    // invalid parameter or invalid parameter list
    public static final String ST_TIMEOUT     = "012";    // timeout
    public static final String ST_CANCEL      = "013";    // cancel
    public static final String ST_MANDAT      = "019";    // mandatory tag not specified
    public static final String ST_TABVERDIF   = "020";    // loaded table different from requested
    public static final String ST_TABERR      = "021";    // contactless table library error
    public static final String ST_ERRKEY      = "042";    // invalid key setup
    public static final String ST_MCDATAERR   = "041";    // internal microcontroller data error (integrity error)
    public static final String ST_INTERR      = "040";    // internal error
    public static final String ST_DUMBCARD    = "060";    // dumb card
    public static final String ST_ERRCARD     = "061";    // error reading card or card optimization mechanism failure
    public static final String ST_CARDINVALIDAT  = "067";    // card invalidated
    public static final String ST_CARDPROBLEMS   = "068";    // problems with card holder and/or card data
    public static final String ST_CARDINVDATA    = "069";    // invalid data in the chip
    public static final String ST_CARDAPPNAV     = "070";    // card application not valid
    public static final String ST_CARDAPPNAUT    = "071";    // card application not authorized
    public static final String ST_CTLSSCOMMERR   = "081";
    public static final String ST_CTLSSINVALIDAT = "082";
    public static final String ST_CTLSSPROBLEMS  = "083";
    public static final String ST_CTLSSAPPNAV    = "084";
    public static final String ST_CTLSSAPPNAUT   = "085";
    public static final String ST_CTLSSMULTIPLE  = "080";
    public static final String ST_ERRMAXAID      = "078";   // aid not found in the apps list
    public static final String ST_NOCARD         = "043";    // no card
    public static final String ST_MFERRFMT       = "101";
    public static final String ST_MFERR          = "102";
    public static final String ST_MFNFOUND       = "100";
    public static final String ST_PINBUSY        = "044";    // pin in use
    public static final String ST_RSPOVRFL       = "045";    // overflow/underflow of response compared to the request
    public static final String ST_NOSAM          = "051";    // no security module
    public static final String ST_INVAMOUNT      = "077";    // invalid amount for contactless
    public static final String ST_ERRFALLBACK    = "076";    // fallback icc -> mag
  }
}
