package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import androidx.annotation.NonNull;

import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoCheckEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe utilizada para a configuração do comando CheckEvent.
 */
public class EntradaComandoCheckEvent {

    private List<Eventos> listaEventosVerificados;
    /**
     * Stays 0 when informaTimeout is never called.
     */
    private int timeout;

    /**
     * Inicializa o construtor do objeto EntradaComandoCheckEvent.
     *
     * @param listaEventos Representa a lista dos eventos do pinpad que serão aguardados.
     * @see EntradaComandoCheckEvent
     */
    public EntradaComandoCheckEvent(@NonNull List<Eventos> listaEventos) {
        // The caller's list is never kept. A new deduplicated list is stored, so later changes to
        // the argument do not reach this object.
        this.listaEventosVerificados = removeEventosRepetidos(listaEventos);
    }

    /**
     * Keeps the first occurrence of each event in its original order. For example,
     * [VERIFICA_INSERCAO_ICC, VERIFICA_APROXIMACAO_CTLS, VERIFICA_INSERCAO_ICC] becomes
     * [VERIFICA_INSERCAO_ICC, VERIFICA_APROXIMACAO_CTLS]. A null list throws NullPointerException,
     * and a null element is kept once.
     */
    private List<Eventos> removeEventosRepetidos(@NonNull List<Eventos> listaEventos) {
        ArrayList<Eventos> listaSemRepeticao = new ArrayList<>();
        for (Eventos eventos : listaEventos) {
            if (!listaSemRepeticao.contains(eventos))
                listaSemRepeticao.add(eventos);
        }
        return listaSemRepeticao;
    }

    /**
     * Define o tempo hábil em segundos para que o aplicativo seja notificado pelo pinpad.
     *
     * @param timeout Representa o tempo hábil em segundos para que o aplicativo seja notificado.
     */
    public void informaTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Obtém a lista dos eventos do pinpad que serão aguardados, sem repetições.
     *
     * @return Retorna a lista dos eventos do pinpad que serão aguardados, sem repetições.
     */
    @NonNull
    public List<Eventos> obtemListaEventosVerificados() {
        return listaEventosVerificados;
    }

    /**
     * Obtém o tempo hábil em segundos para que o aplicativo seja notificado pelo pinpad.
     *
     * @return Retorna o tempo hábil em segundos para que o aplicativo seja notificado.
     */
    public int obtemTimeout() {
        return timeout;
    }

    /**
     * Enumerado das opções de eventos possíveis.
     */
    public enum Eventos {
        VERIFICA_PRESSIONAMENTO_TECLAS,
        VERIFICA_PASSAGEM_CARTAO_MAGNETICO,
        VERIFICA_INSERCAO_ICC,
        VERIFICA_REMOCAO_ICC,
        VERIFICA_APROXIMACAO_CTLS,
    }

    /**
     * Interface para callback do comando CheckEvent.
     */
    public interface CheckEventCallback {

        /**
         * Método de retorno do evento verificado pelo pinpad ao utilizador da biblioteca.
         *
         * @param saida Instância da classe {@link SaidaComandoCheckEvent}.
         * @see SaidaComandoCheckEvent
         */
        void eventoRecebido(SaidaComandoCheckEvent saida);
    }
}
