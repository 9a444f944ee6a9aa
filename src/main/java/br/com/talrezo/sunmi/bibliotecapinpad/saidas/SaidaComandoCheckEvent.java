/*
 * Holds a CheckEvent result that the command fills through the informa setters and the caller
 * reads through the obtem getters. Each field stays null until its setter runs.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.saidas;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

/**
 * Resultado do comando CheckEvent: o evento que o pinpad viu e, para um cartão passado, suas trilhas.
 */
public class SaidaComandoCheckEvent {

    public enum EventoOcorrido { CARTAO_MAG_LIDO, CARTAO_ICC_INSERIDO, CARTAO_ICC_REMOVIDO, CARTAO_CTLS_DETECTADO }

    private CodigosRetorno resultadoOperacao;
    private EventoOcorrido eventoOcorrido;
    /**
     * DadosCartao is an inner, non-static class of SaidaComandoGetCard, so building one needs a
     * SaidaComandoGetCard instance, as in saida.new DadosCartao().
     */
    private SaidaComandoGetCard.DadosCartao dadosCartao;

    public CodigosRetorno obtemResultadoOperacao() { return resultadoOperacao; }
    public EventoOcorrido obtemEventoOcorrido() { return eventoOcorrido; }
    public SaidaComandoGetCard.DadosCartao obtemDadosCartao() { return dadosCartao; }

    public void informaResultadoOperacao(CodigosRetorno resultadoOperacao) { this.resultadoOperacao = resultadoOperacao; }
    public void informaEventoOcorrido(EventoOcorrido eventoOcorrido) { this.eventoOcorrido = eventoOcorrido; }
    public void informaDadosCartao(SaidaComandoGetCard.DadosCartao dadosCartao) { this.dadosCartao = dadosCartao; }
}
