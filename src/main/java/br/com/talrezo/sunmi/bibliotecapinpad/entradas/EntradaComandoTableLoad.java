/*
 * Holds the immutable inputs of a table load, set in the constructor and read through the getters.
 * TableLoadCallback reports the CodigosRetorno when the load ends.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import androidx.annotation.NonNull;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

import java.util.List;

/**
 * Entrada da carga de tabelas: o adquirente, a versão (timestamp) e os registros de AID e CAPK.
 */
public class EntradaComandoTableLoad {
    private final int indiceAdquirente;
    private final String timestamp;
    private final List<String> registros;

    public EntradaComandoTableLoad(int indiceAdquirente, @NonNull String timestamp, @NonNull List<String> registros) {
        this.indiceAdquirente = indiceAdquirente;
        this.timestamp = timestamp;
        // The caller's list is stored, not copied, so changes made to it later show through
        // obtemRegistros.
        this.registros = registros;
    }

    public int obtemIndiceAdquirente() { return indiceAdquirente; }
    public String obtemTimestamp() { return timestamp; }
    public List<String> obtemRegistros() { return registros; }

    public interface TableLoadCallback {
        void comandoTableLoadEncerrado(CodigosRetorno resultado);
    }
}
