/*
 * Keeps the raw GetInfo text and cuts each field out of it on demand with campo, so nothing is
 * parsed until a getter runs. A null text is stored as empty.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.saidas;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

/**
 * Resultado do comando GetInfo geral: fabricante, modelo, versões e número de série do pinpad, nas
 * posições fixas da resposta (20, 19, 1, 20, 4, 16, 20).
 */
public class SaidaComandoGetInfo {
    private final CodigosRetorno resultadoOperacao;
    private final String informacoes;

    public SaidaComandoGetInfo(CodigosRetorno resultadoOperacao, String informacoes) {
        this.resultadoOperacao = resultadoOperacao;
        this.informacoes = informacoes == null ? "" : informacoes;
    }

    public CodigosRetorno obtemResultadoOperacao() { return resultadoOperacao; }
    public String obtemFabricante() { return campo(0, 20); }
    public String obtemModelo() { return campo(20, 39); }
    public String obtemVersaoFirmware() { return campo(40, 60); }
    public String obtemNumeroSerie() { return campo(80, 100); }

    private String campo(int inicio, int fim) {
        // A text that is too short yields empty or clipped fields. With 45 characters, the
        // firmware is substring(40, 45).trim(), and the serial number is empty since 45 <= 80.
        return informacoes.length() <= inicio ? "" : informacoes.substring(inicio, Math.min(fim, informacoes.length())).trim();
    }
}
