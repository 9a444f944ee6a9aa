/*
 * Cuts fixed-position fields out of a command string and turns them into bytes, ints or text. Each
 * instance keeps a start offset and a character length, and every parse method applies the same
 * substring(index, index + length) window to the data it gets, so the string must be at least
 * index + length characters long or substring throws.
 */
package br.com.dranomex.bc;

import java.io.Serializable;

public class CommandField implements Serializable {
    int index;
    int length;

    public CommandField(int index, int length) {
        this.index = index;
        this.length = length;
    }

    public byte[] parseByte(String commandData) {
        return hexStringToByteArray(commandData.substring(index, index + length));
    }

    public byte[] parseByte(String commandData, int fixedLen) {
        return hexStringToByteArray(commandData.substring(index, index + length), fixedLen);
    }

    /**
     * The field must hold only decimal digits (a leading sign aside), or Integer.parseInt throws
     * NumberFormatException.
     */
    public int parseInt(String commandData) {
        return Integer.parseInt(commandData.substring(index, index + length));
    }

    public String parseStr(String commandData) {
        return commandData.substring(index, index + length);
    }

    public byte[] copyToBytes(String commandData) {
        return commandData.substring(index, index + length).getBytes();
    }

    /**
     * Reads two hex digits per byte. An odd-length input gets a leading zero first, so "ABC"
     * becomes "0ABC" and yields {0x0A, 0xBC}. Non-hex characters make Integer.parseInt throw
     * NumberFormatException.
     */
    byte[] hexStringToByteArray(String s) {
        if((s.length() % 2) == 1) {
            s = "0" + s;
        }
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++){
            int index = i * 2;
            int v = Integer.parseInt(s.substring(index, index + 2), 16);
            b[i] = (byte) v;
        }
        return b;
    }

    byte[] hexStringToByteArray(String s, int fixedLen) {
        byte[] b = new byte[fixedLen];
        Long longBytes = Long.parseLong(s, 16);
        /* Using auxLongString to process 0 bytes at left if needed */
        String auxLongString = new String(longBytes.toString());
        int longBytesLen = auxLongString.length() / 2;
        if(longBytes == 0) return b;
        if((auxLongString.length() % 2) == 1) {
            auxLongString = "0" + auxLongString;
            longBytesLen++;
        }
        // We need to uniform the bytes count using size_in_bytes = longBytesLen
        for(int i = 0; i < longBytesLen; i++){
            int index = i * 2;
            int v = Integer.parseInt(auxLongString.substring(index, index + 2));
            b[fixedLen - longBytesLen + i] = (byte) v;
        }

        // We need to parse to get the binary hexadecimal number
        for(int i = 0; i < b.length; i++){
            int v = Integer.parseInt(Byte.toString(b[i]), 16);
            b[i] = (byte) v;
        }
        return b;
    }

}
