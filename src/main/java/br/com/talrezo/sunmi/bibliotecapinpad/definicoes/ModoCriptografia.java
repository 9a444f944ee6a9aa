/*
 * obtemCodigo gives the single digit written first in the getPin and encryptBuffer input; each
 * constant's ordinal is one less than its code.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.definicoes;

/**
 * Modo de criptografia de uma chave do pinpad, com o código usado nos comandos (1 Master Key
 * DES, 2 Master Key 3DES, 3 DUKPT DES, 4 DUKPT 3DES).
 */
public enum ModoCriptografia {
    MK_DES(1), MK_3DES(2), DUKPT_DES(3), DUKPT_3DES(4);

    private final int codigo;

    ModoCriptografia(int codigo) {
        this.codigo = codigo;
    }

    public int obtemCodigo() {
        return codigo;
    }
}
