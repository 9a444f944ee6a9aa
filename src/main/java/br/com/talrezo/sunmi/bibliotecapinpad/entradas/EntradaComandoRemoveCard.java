/*
 * Holds the single immutable message for RemoveCard and scopes RemoveCardCallback, through which
 * the ending CodigosRetorno comes back.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import androidx.annotation.NonNull;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

/**
 * Entrada do comando RemoveCard: a mensagem exibida até o cartão ser retirado.
 */
public class EntradaComandoRemoveCard {
    private final String mensagem;

    public EntradaComandoRemoveCard(@NonNull String mensagem) {
        this.mensagem = mensagem;
    }

    public String obtemMensagem() {
        return mensagem;
    }

    public interface RemoveCardCallback {
        void comandoRemoveCardEncerrado(CodigosRetorno resultado);
    }
}
