/*
 * Turns a length-prefixed character string into a map from field descriptors to raw string values.
 * parse skips a three-character prefix, cuts the rest into blocks each led by a three-digit
 * decimal length, and passes each block to parseBlock, which reads two hex digits of id, two of
 * length and then that many value characters.
 */
package br.com.dranomex.bc.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SPEParse {


  public static Map<SPEFieldInterface, String> parse(String inputData) {

    Map<SPEFieldInterface, String> result = new HashMap<SPEFieldInterface, String>();

    int caret = 3; //Skip 3 letter blockNumber
    while (caret < inputData.length()) {
      // each block: 3-digit decimal length followed by the block data
      int blockLength = Integer.parseInt(inputData.substring(caret, caret += 3));
      // The start index is read before caret += advances it, so each substring covers exactly the
      // measured span; e.g. "abc0060102AB" gives block "0102AB", then {IN_IDLIST="AB"}.
      Map<SPEFieldInterface, String> block = parseBlock(inputData.substring(caret, caret += blockLength));
      // A block with any unknown id comes back null, and all of its fields are dropped; a later
      // block's value replaces an earlier one for the same field.
      if (block != null) {
        result.putAll(block);
      }
    }
    return result;
  }

  static Map<SPEFieldInterface, String> parseBlock(String block) {

    Map<SPEFieldInterface, String> result = new HashMap<SPEFieldInterface, String>();

    int caret = 0;
    while (caret < block.length()) {

      // each field: 2 hex digits id, 2 hex digits length, then the value
      int id = Integer.parseInt(block.substring(caret, caret += 2), 16);
      int length = Integer.parseInt(block.substring(caret, caret += 2), 16);

      SPEFieldInterface spefi = null;
      for (SPEField f : SPEField.values()) {
        if (id == f.getID()) {
          spefi = f;
          break;
        }
      }

      if (spefi == null) {
        return null;
      }

      result.put(spefi, block.substring(caret, caret += length));
    }

    return result;
  }

  public static String parseOutput(Map<SPEFieldInterface, String> output) {
    ArrayList<String> blocks = new ArrayList<String>();
    blocks.add("");
    int i = 0;

    for (SPEFieldInterface field : output.keySet()) {
      String entry = String.format("%02X", field.getID()) + String.format("%02X", output.get(field).length()) + output.get(field);
      if (entry.length() + blocks.get(i).length() > 999) {
        i++;
        blocks.add("");
      }
      blocks.set(i, blocks.get(i) + entry);
    }

    return "";
  }

  /**
   * Ids below 0x9100 resolve to the matching SPEField or to null; 0x9300 and above give a new
   * Format.A key field, and 0x9100 to 0x92FF a new Format.B one.
   */
  public static SPEFieldInterface SPEParamFactory(int id) {

    if (id < 0x9100) {
      for (SPEField field : SPEField.values()) {
        if (id == field.getID()) {
          return field;
        }
      }
    } else if (id >= 0x9300) {
      return new SPEKeyField(id, SPEFieldInterface.Format.A, 10, 10);
    } else {
      return new SPEKeyField(id, SPEFieldInterface.Format.B, 10, 10);
    }

    return null;
  }

}
