/*
 * Encrypts byte blocks for the secure mode with a DESede (Triple DES) cipher in ECB mode without
 * padding, keyed by the bytes given to build(). If the key or cipher cannot be set up, cipher
 * stays null and encrypt() returns null; encrypt() also returns null when the input is not a whole
 * number of 8-byte blocks.
 */
package com.alnolix.lar.apos.sal;

import com.alnolix.lar.larlib.secure.SecureMode;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RSASecure extends SecureMode {

  private static final Logger LOG = LoggerFactory.getLogger("RSASecure");

  private Cipher cipher;

  public static SecureMode build(byte[] pubKey) {
    return new RSASecure(pubKey);
  }

  private RSASecure(byte[] pubKey) {
    SecretKeySpec key;
    try {
      // An empty pubKey makes SecretKeySpec throw IllegalArgumentException, which is not among the
      // caught exceptions and so leaves build().
      key = new SecretKeySpec(pubKey, 0, pubKey.length, "DESede");
      cipher = Cipher.getInstance("DESede/ECB/NoPadding");
      cipher.init(Cipher.ENCRYPT_MODE, key);
    } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException error) {
      LOG.error("Erro ao gerar chave para Secure Mode", error);
      cipher = null;
    }
  }

  @Override public byte[] encrypt(byte[] in) {
    if (cipher == null) {
      return null;
    }
    try {
      return cipher.doFinal(in);
    } catch (IllegalBlockSizeException | BadPaddingException error) {
      LOG.error("Erro ao criptografar Secure Mode", error);
      return null;
    }
  }
}
