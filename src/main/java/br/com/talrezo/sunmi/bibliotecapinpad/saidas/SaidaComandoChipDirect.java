/*
 * Mutable result of ChipDirect, filled through the informa setters. Both fields are null until
 * set.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.saidas;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

/**
 * Resultado do comando ChipDirect: a resposta do cartão ao comando enviado.
 */
public class SaidaComandoChipDirect {
    private CodigosRetorno resultadoOperacao;
    /**
     * The array is kept and returned by reference, so a change made by either side is seen by the
     * other.
     */
    private byte[] respostaCartao;

    public CodigosRetorno obtemResultadoOperacao() { return resultadoOperacao; }
    public byte[] obtemRespostaCartao() { return respostaCartao; }

    public void informaResultadoOperacao(CodigosRetorno resultadoOperacao) { this.resultadoOperacao = resultadoOperacao; }
    public void informaRespostaCartao(byte[] respostaCartao) { this.respostaCartao = respostaCartao; }
}
