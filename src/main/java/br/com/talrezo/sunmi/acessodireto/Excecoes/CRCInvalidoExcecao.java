/*
 * Checked exception with a fixed message, so callers must catch it or declare it.
 */
package br.com.talrezo.sunmi.acessodireto.Excecoes;

/**
 * CRC da mensagem recebida do pinpad não confere.
 */
public class CRCInvalidoExcecao extends Exception {
    public CRCInvalidoExcecao() {
        super("CRC invalido");
    }
}
