package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoFinishChip;

/**
 * Classe utilizada para a configuração do comando FinishChip.
 */
public class EntradaComandoFinishChip {

    /**
     * Only the communication result and the response code come from the constructor. The EMV
     * arrays stay null and the re-presentation timeout stays 0 until their informa methods are
     * called.
     */
    private ResultadoComunicacaoAdquirente resultadoComunicacaoAdquirente;
    private String codigoRespostaAdquirente;
    private byte[] dadosEMVRecebidos;
    private byte[] listaTagsEMV;
    private int timeoutReapresentacaoCtls;

    /**
     * Inicializa o construtor do objeto EntradaComandoFinishChip.
     *
     * @param resultadoComunicacaoAdquirente Representa o resultado da comunicação com a rede de
     *                                       aceitação.
     * @param codigoRespostaAdquirente       Representa o código de resposta do adquirente.
     * @see EntradaComandoFinishChip
     */
    public EntradaComandoFinishChip(@NonNull ResultadoComunicacaoAdquirente
                                            resultadoComunicacaoAdquirente, @Nullable String codigoRespostaAdquirente) {
        this.resultadoComunicacaoAdquirente = resultadoComunicacaoAdquirente;
        // May be null, as the constructor parameter allows; obtemCodigoRespostaAdquirente then
        // returns null.
        this.codigoRespostaAdquirente = codigoRespostaAdquirente;
    }

    /**
     * Define os dados EMV recebidos da rede de aceitação.
     *
     * @param dadosEMVRecebidos Representa os dados EMV recebidos da rede de aceitação.
     */
    public void informaDadosEMVRecebidos(@NonNull byte[] dadosEMVRecebidos) {
        // Kept by reference, not copied, so later changes by the caller show through
        // obtemDadosEMVRecebidos.
        this.dadosEMVRecebidos = dadosEMVRecebidos;
    }

    /**
     * Define a lista de tags EMV que devem ter seus valores retornados pelo pinpad.
     *
     * @param listaTagsEMV Representa a lista de tags EMV que devem ter seus valores retornados
     *                     pelo pinpad.
     */
    public void informaListaTagsEMV(@NonNull byte[] listaTagsEMV) {
        // Also kept by reference, with the same effect on obtemListaTagsEMV.
        this.listaTagsEMV = listaTagsEMV;
    }

    /**
     * Define o tempo que a biblioteca deve aguardar entre o momento em que o pinpad solicita a
     * remoção do celular ao usuário e o momento em que o pinpad solicita ao usuário que
     * re-apresente o celular.
     *
     * @param timeoutReapresentacaoCtls Representa o tempo que a biblioteca deve aguardar para a
     *                                  reapresentação do celular.
     * @return Retorna ele mesmo (this) para configuração do objeto.
     */
    public EntradaComandoFinishChip informaTimeout(int timeoutReapresentacaoCtls) {
        // Unlike the void setters above, this returns this, so it can be chained directly after
        // the constructor.
        this.timeoutReapresentacaoCtls = timeoutReapresentacaoCtls;
        return this;
    }

    /**
     * Obtém o resultado da comunicação com a rede de aceitação.
     *
     * @return Retorna o resultado da comunicação com a rede de aceitação.
     */
    @NonNull
    public ResultadoComunicacaoAdquirente obtemResultadoComunicacaoAdquirente() {
        return resultadoComunicacaoAdquirente;
    }

    /**
     * Obtém o código de resposta do adquirente.
     *
     * @return Retorna o código de resposta do adquirente.
     */
    @Nullable
    public String obtemCodigoRespostaAdquirente() {
        return codigoRespostaAdquirente;
    }

    /**
     * Obtém os dados EMV recebidos da rede de aceitação.
     *
     * @return Retorna os dados EMV recebidos da rede de aceitação.
     */
    @Nullable
    public byte[] obtemDadosEMVRecebidos() {
        return dadosEMVRecebidos;
    }

    /**
     * Obtém a lista de tags EMV que devem ter seus valores retornados pelo pinpad.
     *
     * @return Retorna a lista de tags EMV que devem ter seus valores retornados pelo pinpad.
     */
    @Nullable
    public byte[] obtemListaTagsEMV() {
        return listaTagsEMV;
    }

    /**
     * Obtém o tempo que a biblioteca deve aguardar entre o momento em que o pinpad solicita a
     * remoção do celular ao usuário e o momento em que o pinpad solicita ao usuário que
     * re-apresente o celular.
     *
     * @return Retorna o tempo que a biblioteca deve aguardar para a reapresentação do celular.
     */
    public int obtemTimeout() {
        return timeoutReapresentacaoCtls;
    }

    /**
     * Enumerado das opções para o resultado da comunicação com a rede de aceitação.
     */
    public enum ResultadoComunicacaoAdquirente {
        /**
         * Ordinals follow this order, 0 to 2. New results belong at the end so existing ordinals
         * stay stable.
         */
        TRANSACAO_APROVADA,
        TRANSACAO_NEGADA,
        ERRO_COMUNICACAO,
    }

    /**
     * Interface para callback do comando FinishChip.
     */
    public interface FinishChipCallback {

        /**
         * Método de retorno do encerramento do comando FinishChip ao utilizador da biblioteca.
         *
         * @param saida Instância da classe {@link SaidaComandoFinishChip}.
         * @see SaidaComandoFinishChip
         */
        void comandoFinishChipEncerrado(SaidaComandoFinishChip saida);
    }
}
