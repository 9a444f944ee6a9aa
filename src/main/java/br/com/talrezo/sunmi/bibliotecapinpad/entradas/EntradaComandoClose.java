/*
 * Holds the message that AcessoFuncoesImplementacao.close passes to PP_Close. @NonNull documents a
 * non-null value but does not enforce it at runtime.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import androidx.annotation.NonNull;

/**
 * Entrada do comando Close: a mensagem que fica no visor do pinpad depois de fechado.
 */
public class EntradaComandoClose {
    private final String mensagem;

    public EntradaComandoClose(@NonNull String mensagem) {
        this.mensagem = mensagem;
    }

    public String obtemMensagem() {
        return mensagem;
    }
}
