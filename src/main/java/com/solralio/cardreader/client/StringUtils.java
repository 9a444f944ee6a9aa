/*
 * Decodes hex strings into bytes for the card reader client.
 */
package com.solralio.cardreader.client;

/**
 * String helpers of the card reader client.
 */
final class StringUtils {
  private StringUtils() {
  }

  /**
   * "9C01" gives {0x9C, 0x01}; two hex digits a byte.
   */
  static byte[] hexStringToByteArray(String s) {
    // An odd last digit is dropped by the integer division, and a non-hex pair throws
    // NumberFormatException.
    byte[] data = new byte[s.length() / 2];
    for (int i = 0; i < data.length; i++) {
      data[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    }
    return data;
  }
}
