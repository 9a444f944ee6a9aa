/*
 * Base serializable record shared by AID and CAPK entries, holding the rede id, a numeric type
 * code and the raw input string that toString returns.
 */
package br.com.dranomex.bc.tables;

import java.io.Serializable;

class TableRecord implements Serializable {

    int id_rede;
    public int type;
    String cmdIn;

    protected TableRecord(String bcdata){
        cmdIn = bcdata;
    }

    public int getId_rede(){
        return id_rede;
    }

    /**
     * Turns each byte into two uppercase hex digits, high nibble first; the & 0xFF keeps negative
     * bytes in range, so {0x0A, (byte)0xFF} gives "0AFF".
     */
    protected static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    private final static char[] hexArray = "0123456789ABCDEF".toCharArray();

    public String toString(){
        return cmdIn;
    }

    public int setData(String data){
        return 0;
    }

    /**
     * Type codes that loadRegisters reads from each record to choose a parser.
     */
    public static class TableRegisterId {
        public static final int AID = 1;
        public static final int CAPK = 2;
        public static final int REVOKED = 3;
    }
}
