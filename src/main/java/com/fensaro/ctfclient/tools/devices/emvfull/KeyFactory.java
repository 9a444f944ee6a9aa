/*
 * Holds one process-wide RSA key state in static fields. It is filled either by configureKey, with
 * an externally supplied index, modulus and exponent, or by generateKeys, with a fresh 1024-bit
 * key pair whose private half stays in priv. Both paths build rsaPubKey as the character 2
 * followed by the modulus hex and the exponent hex. isChaveLocal reports a local key whenever
 * indiceChave is null, which holds after generateKeys, after reset and before any configuration.
 * decryptRSA always uses priv, so it only decrypts data encrypted under a locally generated public
 * key.
 */
package com.fensaro.ctfclient.tools.devices.emvfull;

import com.fensaro.ctfclient.tools.devices.Periferico;
import com.fensaro.ctfclient.tools.util.ByteUtil;
import com.fensaro.ctfclient.tools.util.StringUtil;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class KeyFactory {

    private static final Logger logger = LogManager.getLogger(Periferico.class);

    private static boolean chavesGeradas = false;
    private static String indiceChave = null;
    private static String moduloChave = null;
    private static String expoenteChave = null;
    private static String rsaPubKey = null;
    
    private static RSAPrivateKey priv = null;


    private KeyFactory() {
    }

    public static void configureKey(String indice, String chaveMod, String chaveExp) {
        indiceChave = indice;
        rsaPubKey = "2" + chaveMod + chaveExp;
        chavesGeradas = true;
        moduloChave = chaveMod;
        expoenteChave = chaveExp;
    }

    public static void reset() {
        indiceChave = null;
        rsaPubKey = null;
        moduloChave = null;
        chavesGeradas = false;
        priv = null;
    }

    public static boolean isChaveLocal() {
        return indiceChave == null;
    }

    public static String getIndiceChave() {
        return indiceChave;
        
    }

    public static void generateKeys() {
        logger.info("Gerando a chave de criptografia...");
        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
            keyGen.initialize(1024, new SecureRandom());
            KeyPair keys = keyGen.genKeyPair();

            priv = (RSAPrivateKey) keys.getPrivate();
            RSAPublicKey pub = (RSAPublicKey) keys.getPublic();
            String moduloHex = ByteUtil.byteArrayToHex(pub.getModulus().toByteArray());
            // BigInteger.toByteArray prepends a zero sign byte when the modulus's top bit is set,
            // giving 129 bytes for 1024 bits. A 258-character hex string has its first two
            // characters dropped, leaving 256.
            moduloHex = moduloHex.length() == 258 ? moduloHex.substring(2) : moduloHex;
            rsaPubKey = "2" + moduloHex + ByteUtil.byteArrayToHex(pub.getPublicExponent().toByteArray());
            chavesGeradas = true;
            indiceChave = null;

        } catch (Exception e) {
            throw new IllegalArgumentException(
                "Retorno da getRSAPubKey null");
        }
        logger.info("Chave de criptografia gerada.");
    }

    public static final String getRsaPublicKey() {
        // Generates a key pair lazily on first use. After configureKey, chavesGeradas is already
        // true, so the configured string is returned and no local pair is made.
        if (!chavesGeradas) {
            generateKeys();
        }

        return rsaPubKey;
    }

    public static String getModuloChave() {
        return moduloChave;
    }

    public static String getExpoenteChave() {
        return expoenteChave;
    }

    public static final String decryptRSA(String dados) {

        try {

            Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, priv);
            // NoPadding applies raw RSA to the whole block, so input hex shorter than 256
            // characters is first brought to 256 with '0' by StringUtil.completaString.
            byte[] bytesKey = cipher
                .doFinal(ByteUtil.hexToByteArray(dados.length() < 256
                    ? StringUtil.completaString(dados, 256, '0', 3)
                    : dados));

            // ISO-8859-1 maps each byte to exactly one char, so the decrypted bytes come back one
            // for one.
            return new String(bytesKey, "ISO-8859-1");

        } catch (Exception e) {
            // Any failure, such as priv still being null because generateKeys never ran, prints
            // the stack trace and yields null.
            e.printStackTrace();
        }
        return null;
    }
}
