/*
 * Turns one fixed-layout text record of register type 2 into a capk certificate authority public
 * key entry. setEmv_capk reads the network, index, RID, modulus and exponent, and then sets the
 * key hash. It takes the hash from the record when the check-status flag is "1" and otherwise
 * computes SHA-1 over the RID, index, modulus and exponent. As in the AID table, only cmdIn is
 * serialized, and readObject rebuilds the transient capk by parsing again.
 */
package br.com.dranomex.bc.tables;

import android.util.Log;

import br.com.dranomex.bc.CommandField;

import com.newland.emv.jni.type.capk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class TableCAPK extends TableRecord {

    /**
     * The fields run without gaps from offset 0 to 611, the same value the constructor requires in
     * TAB_LEN.
     */
    static CommandField TAB_LEN = new CommandField(0, 3);
    static CommandField TAB_ID = new CommandField(3, 1);
    static CommandField TAB_ACQ = new CommandField(4, 2);
    static CommandField TAB_RECIDX = new CommandField(6, 2);
    static CommandField T2_RID = new CommandField(8, 10);
    static CommandField T2_CAPKIDX = new CommandField(18, 2);
    static CommandField T2_RUF1 = new CommandField(20, 2);

    static CommandField T2_EXPLEN = new CommandField(22, 1);
    static CommandField T2_EXP = new CommandField(23, 6);
    static CommandField T2_MODLEN = new CommandField(29, 3);
    static CommandField T2_MOD = new CommandField(32, 496);

    static CommandField T2_CHKSTAT = new CommandField(528, 1);
    static CommandField T2_CHECKSUM = new CommandField(529, 40);
    static CommandField T2_RUF2 = new CommandField(569, 42);
    transient capk emv_capk;
    byte[] modulus;
    byte[] exponent;

    int table_index;
    int rede;
    byte[] checksum;

    public int getIndex() {
        return table_index;
    }

    public capk getEmv_capk() {
        return emv_capk;
    }


    /**
     * setEmv_capk runs before the size and id checks, so emv_capk is filled even when a check then
     * fails. type becomes 2 only when the length is 611 and the id is 2. All exceptions are
     * swallowed.
     */
    public TableCAPK(String capkIn) {
        super(capkIn);
        try {

            setEmv_capk();
            if (TAB_LEN.parseInt(cmdIn) != 611) {
                throw new Exception("Wrong input size");
            }

            if (TAB_ID.parseInt(cmdIn) != 2) {
                throw new Exception("Wrong register id");
            }
            type = 2;
        } catch (Exception e) {
        }
    }

    private void setEmv_capk() {
        Log.d("TableRec:", "CAPK start ==================");
        emv_capk = new capk();
        rede = TAB_ACQ.parseInt(cmdIn);
        id_rede = rede;
        table_index = TAB_RECIDX.parseInt(cmdIn);
        Log.d("TableRec:", ""+TAB_ACQ.parseStr(cmdIn));

        // The 496-character modulus field is cut to the declared length. The length is stored as a
        // signed byte, so 248 becomes -8, the bit pattern 0xF8.
        int mod_len = T2_MODLEN.parseInt(cmdIn);
        modulus = Arrays.copyOf(T2_MOD.parseByte(cmdIn), mod_len);
        emv_capk.pk_mod_len = (byte) mod_len;
        emv_capk.pk_modulus = modulus;

        emv_capk._pk_algorithm = 1; //algoritmo RSA

        int exp_len = T2_EXPLEN.parseInt(cmdIn);
        exponent = Arrays.copyOf(T2_EXP.parseByte(cmdIn), exp_len);

        // A one-byte exponent is right-aligned into the first three positions of the capk's own
        // array with two leading zeros. Any other length replaces that array with the parsed one.
        if (exponent.length == 1) {
            emv_capk.pk_exponent[0] = 0;
            emv_capk.pk_exponent[1] = 0;
            emv_capk.pk_exponent[2] = exponent[0];
        } else {
            emv_capk.pk_exponent = exponent;
        }

        emv_capk._rid = T2_RID.parseByte(cmdIn);
        // Only the first parsed byte of the two-character index field becomes the key index.
        emv_capk._index = T2_CAPKIDX.parseByte(cmdIn)[0];
        Log.d("TableRec:", "CAPKIDX "+T2_CAPKIDX.parseStr(cmdIn));
        try {
            if ("1".equals(T2_CHKSTAT.parseStr(cmdIn))) {
                //Make use of provided ChkSum
                checksum = T2_CHECKSUM.parseByte(cmdIn);
            } else {
                //Generate ChkSum using SHA-1
                ByteArrayOutputStream checksumInput = new ByteArrayOutputStream();
                // write(int) keeps only the low 8 bits of the index. The unpadded exponent is
                // hashed, not the three-byte form stored in emv_capk.
                checksumInput.write(emv_capk._rid);
                checksumInput.write(emv_capk._index);
                checksumInput.write(modulus);
                checksumInput.write(exponent);
                checksum = SHA1(checksumInput.toByteArray());
            }
        } catch (Exception e) {
        }
        // If the hashing step threw, checksum keeps its previous value, which is null on the first
        // parse.
        emv_capk._hashvalue = checksum;
        emv_capk._hash_algorithm = 1;
        Log.d("TableRec:", "CAPK end ==================");
    }

    public byte[] getChecksum() {
        return checksum;
    }

    public byte[] getExponent() {
        return exponent;
    }

    public byte[] getModulus() {
        return modulus;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeUTF(cmdIn);
    }

    /**
     * Rebuilds the transient emv_capk from the stored text without repeating the constructor's
     * checks.
     */
    private void readObject(ObjectInputStream in) throws ClassNotFoundException,
        IOException {
        cmdIn = in.readUTF();
        setEmv_capk();
    }

    /**
     * Returns the 20-byte SHA-1 digest of the whole input array.
     */
    public static byte[] SHA1(byte[] value) throws NoSuchAlgorithmException,
        UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");

        md.update(value, 0, value.length);

        return md.digest();

    }
}
