/*
 * Chooses which information getInfoEx returns.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import androidx.annotation.NonNull;

import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetInfoEx;

/**
 * Entrada do comando GetInfo estendido: qual informação pedir ao pinpad.
 */
public class EntradaComandoGetInfoEx {

    /**
     * In AcessoFuncoesImplementacao only INFO_GERAL and INFO_VERSAO_TABELAS_EMV produce data;
     * every key map type returns an empty list with result OK.
     */
    public enum TipoInfo {
        INFO_GERAL, INFO_VERSAO_TABELAS_EMV, INFO_KEYMAP_MKDES_PIN, INFO_KEYMAP_MK3DES_PIN, INFO_KEYMAP_MKDES_DATA,
        INFO_KEYMAP_MK3DES_DATA, INFO_KEYMAP_DUKPTDES_PIN, INFO_KEYMAP_DUKPT3DES_PIN, INFO_KEYMAP_DUKPT3DES_DATA
    }

    private final TipoInfo tipoInfo;

    public EntradaComandoGetInfoEx(@NonNull TipoInfo tipoInfo) {
        this.tipoInfo = tipoInfo;
    }

    public TipoInfo obtemTipoInfo() {
        return tipoInfo;
    }

    /**
     * Called once, synchronously, with the requested type, the collected items and the result
     * code.
     */
    public interface GetInfoExCallback {
        void comandoGetInfoExEncerrado(SaidaComandoGetInfoEx saida);
    }
}
