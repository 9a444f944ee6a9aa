/*
 * Static conversions between byte arrays and hex strings, unsigned ints and BCD numbers used by
 * the TLV parsing.
 */
package br.com.alvonia.epwp.util;

public class Utils
{
    public static String byteArrayToHexString(byte[] buffer)
    {
        // Null yields the text "null" rather than an exception.
        if (buffer == null) return "null";
        StringBuilder ret = new StringBuilder();
        for(byte b : buffer)
        {
            ret.append(String.format("", b));
        }
        return ret.toString();
    }

    public static int byteArrayToInt(byte[] buffer)
    {
        int res = 0;
        for(byte b : buffer)
        {
            // Big-endian: {0x01, 0x02} gives 1*256+2 = 258.
            res = res * 0x100 + ((int)b&0xFF);
        }
        return res;
    }

    public static long byteArrayToBcd(byte[] buffer)
    {
        return byteArrayToBcd(buffer, 0, buffer.length);
    }

    /**
     * Each byte gives two decimal digits, high nibble first: {0x12, 0x34} gives 1234; nibbles
     * above 9 are not rejected.
     */
    public static long byteArrayToBcd(byte[] buffer, int start, int size)
    {
        long res = 0;
        for (int i=start; i<start+size; i++)
        {
            res *= 10;
            res += ((int)buffer[i] & 0xF0) >> 4;
            res *= 10;
            res += ((int)buffer[i] & 0xF);
        }
        return res;
    }

    /**
     * Little-endian, the reverse of byteArrayToInt: 0x01020304 gives {04, 03, 02, 01}.
     */
    public static byte[] int2Bytes(int i)
    {
       byte[] result = new byte[4];
       result[3] = (byte)( ( i >> 24 ) & 0xFF );
       result[2] = (byte)( ( i >> 16 ) & 0xFF );
       result[1] = (byte)( ( i >> 8 ) & 0xFF );
       result[0] = (byte)( i & 0xFF );
       return result;
    }

    /**
     * Needs an even-length string; an odd length throws when reading past the last character.
     */
    public static byte[] hexStringToByteArray(String s)
    {
        int len = s.length();
        byte[] data = new byte[s.length() / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * Convert byte array to hex string
     * @param bytes byte array to be converted
     * @param cnt number of bytes from first
     * @return String
     */
    public static String byteArrayToHexString(byte [] bytes, int cnt)
    {
        StringBuilder result = new StringBuilder();
        int i = 0;
        for (byte b : bytes) {
            // Stops after cnt bytes; a cnt beyond the length covers the whole array.
            if (++i > cnt) break;
            result.append(String.format("", b));
        }
        return result.toString();
    }
}
