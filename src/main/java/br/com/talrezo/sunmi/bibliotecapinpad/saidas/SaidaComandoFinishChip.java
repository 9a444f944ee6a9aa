/*
 * Mutable result of FinishChip, filled through the informa setters and read through the getters.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.saidas;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

/**
 * Resultado do comando FinishChip: a decisão final do cartão e os dados EMV pedidos.
 */
public class SaidaComandoFinishChip {
    private CodigosRetorno resultadoOperacao;
    /**
     * Defaults to false, so a result whose approval was never informed reads as not approved.
     */
    private boolean transacaoAprovada;
    /**
     * Stored and returned by reference, and null until informaDadosEMV runs.
     */
    private byte[] dadosEMV;

    public CodigosRetorno obtemResultadoOperacao() { return resultadoOperacao; }
    public boolean transacaoAprovada() { return transacaoAprovada; }
    public byte[] obtemDadosEMV() { return dadosEMV; }

    public void informaResultadoOperacao(CodigosRetorno resultadoOperacao) { this.resultadoOperacao = resultadoOperacao; }
    public void informaTransacaoAprovada(boolean transacaoAprovada) { this.transacaoAprovada = transacaoAprovada; }
    public void informaDadosEMV(byte[] dadosEMV) { this.dadosEMV = dadosEMV; }
}
