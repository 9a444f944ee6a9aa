// Stand-in for the Newland EMV kernel's JNI struct of one CA public key (fields the code sets).
package com.newland.emv.jni.type;

public class capk {
    public byte[] _rid = new byte[5];
    public byte _index;
    public byte _pk_algorithm;
    public byte _hash_algorithm;
    public byte pk_mod_len;
    public byte[] pk_modulus = new byte[248];
    public byte[] pk_exponent = new byte[3];
    public byte[] _hashvalue = new byte[20];
}
