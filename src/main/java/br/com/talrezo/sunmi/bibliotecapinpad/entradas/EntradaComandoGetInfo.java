/*
 * Unlike the other entries, the callback travels inside this entry instead of as a separate
 * argument. getInfo reads it with obtemCallback and calls it synchronously.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import androidx.annotation.NonNull;

import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetInfo;

/**
 * Entrada do comando GetInfo geral, com o callback que recebe as informações do pinpad.
 */
public class EntradaComandoGetInfo {
    private final GetInfoCallback callback;

    public EntradaComandoGetInfo(@NonNull GetInfoCallback callback) {
        this.callback = callback;
    }

    public GetInfoCallback obtemCallback() {
        return callback;
    }

    public interface GetInfoCallback {
        void comandoGetInfoEncerrado(SaidaComandoGetInfo saida);
    }
}
