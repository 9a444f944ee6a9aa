/*
 * Subclasses supply encrypt, which maps plain bytes to the bytes actually sent.
 */
package com.alnolix.lar.larlib.secure;

/**
 * Modo seguro de comunicação com o pinpad: cifra os dados enviados.
 */
public abstract class SecureMode {
    public abstract byte[] encrypt(byte[] in);
}
