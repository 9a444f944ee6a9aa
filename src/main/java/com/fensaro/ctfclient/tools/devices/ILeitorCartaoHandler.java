package com.fensaro.ctfclient.tools.devices;

import com.fensaro.ctfclient.excecoes.ExcecaoInteiroInvalido;

/**
 * This interface covers operations on a card reader: enabling, track selection, listeners,
 * acquirer network, AID index and table loading.
 */
public interface ILeitorCartaoHandler {

    void addListener(PerifericoEntradaDadosListener l, boolean habilita);

    void desabilita() throws ExcecaoPerifericos;

    /**
     * Table loading is split into inicia, executa and finaliza calls. Each call returns an int
     * status.
     */
    int executaCargaTabelas(String tabelas) throws ExcecaoPerifericos;

    int finalizaCargaTabelas() throws ExcecaoPerifericos;

    /**
     * This returns null when no AID index has been set.
     */
    Integer getIndiceAID();

    /**
     * Get do leitor (Biblioteca Compartilhada EMV ou não).
     *
     * @return o leitor
     */
    LeitorCartao getLeitorCartao();

    int getRedeAdquirente();

    int getSolicitaCargaTabelas();

    void habilita() throws ExcecaoPerifericos;

    /**
     * ExcecaoInteiroInvalido is thrown for a track number the reader does not accept.
     */
    void habilitaTrilha(int trilha) throws ExcecaoInteiroInvalido, ExcecaoPerifericos;

    int iniciaCargaTabelas(String tabelas) throws ExcecaoPerifericos;

    /**
     * In LeitorCartaoHandler, a false result makes the setters for network, AID index and
     * table-load request do nothing.
     */
    boolean isBibliotecaCompartilhada();

    /**
     * Este método indica se o leitor está habilitado.
     *
     * @return boolean onde <b>true</b> indica que o leitor está habilitado.
     */
    boolean isHabilitado();

    /**
     * Este método indica se periférico é de leitura.
     *
     * @return boolean onde <b>true</b> indica que o periférico é de leitura.
     */
    boolean isLeitura();

    void liberaRecursos() throws ExcecaoPerifericos;

    void removeListener(PerifericoEntradaDadosListener l);

    /**
     * Set do atributo índice do AID no caso da biblioteca compartilhada.
     *
     * @param indiceAID the indice AID.
     */
    void setIndiceAID(Integer indiceAID);

    /**
     * Set do número da rede adquirente.
     *
     * @param redeAdquirente
     */
    void setRedeAdquirente(int redeAdquirente);

    /**
     * Set do indicador de solicitação de carga de tabelas.
     * @param solicitaCargaTabelas
     */
    void setSolicitaCargaTabelas(int solicitaCargaTabelas);

}
