/*
 * Wraps a LeitorCartaoBibliotecaCompartilhada built over the shared-library protocol instance
 * obtained for the given class name, and forwards enabling, track selection, listener
 * registration, table loading and resource release to it. The acquirer network and AID index are
 * cached here and pushed to the wrapped reader, but their setters, like setSolicitaCargaTabelas,
 * act only when ProtocoloBibliotecaCompartilhada.isBibliotecaEMV() is true and otherwise do
 * nothing. habilita and desabilita also update this handler's own enabled flag, which isHabilitado
 * reads.
 */
package com.fensaro.ctfclient.tools.devices;

import com.fensaro.ctfclient.excecoes.ExcecaoInteiroInvalido;
import com.fensaro.ctfclient.tools.devices.emv.LeitorCartaoEMV;
import com.fensaro.ctfclient.tools.devices.emvfull.LeitorCartaoBibliotecaCompartilhada;
import com.fensaro.ctfclient.tools.devices.emvfull.ProtocoloBibliotecaCompartilhada;

public class LeitorCartaoHandler extends Periferico implements ILeitorCartaoHandler {

    private ProtocoloBibliotecaCompartilhada protocolo = null;

    private LeitorCartaoBibliotecaCompartilhada leitorCartao = null;

    private int redeAdquirente = 0;

    private Integer indiceAID = null;

    /**
     * Construtor.
     *
     * @throws ExcecaoPerifericos
     */
    public LeitorCartaoHandler(String classe, String nomeDoPeriferico, String driver) throws ExcecaoPerifericos {

        this.protocolo = ProtocoloBibliotecaCompartilhada.getInstancia(classe);
        this.leitorCartao = new LeitorCartaoBibliotecaCompartilhada(this.protocolo);
        // Pushes the initial values, 0 and null, at construction so the reader matches
        // getRedeAdquirente and getIndiceAID before any setter is called.
        this.leitorCartao.setIdRedeAdquirente(redeAdquirente);
        this.leitorCartao.setIndiceAID(indiceAID);
    }

    @Override
    public LeitorCartao getLeitorCartao() {
        return this.leitorCartao;
    }

    @Override
    public int getRedeAdquirente() {
        return redeAdquirente;
    }

    @Override
    public void setRedeAdquirente(int redeAdquirente) {
        // Without the shared library both the cached field and the reader keep their previous
        // value, so getRedeAdquirente keeps returning the old one.
        if (this.isBibliotecaCompartilhada()) {
            this.redeAdquirente = redeAdquirente;
            this.leitorCartao.setIdRedeAdquirente(redeAdquirente);
        }
    }

    @Override
    public boolean isLeitura() {
        // Reads the wrapped reader's own flag and gives false when there is no reader.
        return this.leitorCartao != null && this.leitorCartao.isLeitura();
    }

    @Override
    public boolean isHabilitado() {
        return this.getHabilitado();
    }

    @Override
    public void habilita() throws ExcecaoPerifericos {
        // The reader is enabled first; if it throws, setHabilitado(true) is never reached and
        // isHabilitado stays false.
        this.leitorCartao.habilita();
        this.setHabilitado(true);
    }

    @Override
    public void habilitaTrilha(int numeroTrilha) throws ExcecaoInteiroInvalido, ExcecaoPerifericos {
        this.leitorCartao.habilitaTrilha(numeroTrilha);
    }

    @Override
    public int getSolicitaCargaTabelas() {

        if (this.isBibliotecaCompartilhada()) {

            return this.leitorCartao.getSolicitaCargaTabelas();
        }

        // Outside the shared library there are no tables to load, so callers are told the load is
        // already fine.
        return LeitorCartaoEMV.CARGA_TABELA_OK;
    }

    @Override
    public void setSolicitaCargaTabelas(int solicitaCargaTabelas) {
        if (this.isBibliotecaCompartilhada()) {

            this.leitorCartao.setSolicitaCargaTabelas(solicitaCargaTabelas);
        }
    }

    @Override
    public void desabilita() throws ExcecaoPerifericos {
        // The flag is cleared only after the reader disables; if that call throws, isHabilitado
        // still reports true.
        this.leitorCartao.desabilita();
        this.setHabilitado(false);
    }

    @Override
    public void addListener(PerifericoEntradaDadosListener l, boolean habilita) {
        this.leitorCartao.addListener(l, habilita);
    }

    @Override
    public void liberaRecursos() throws ExcecaoPerifericos {
        this.leitorCartao.liberaRecursos();
    }

    @Override
    public void removeListener(PerifericoEntradaDadosListener l) {
        this.leitorCartao.removeListener(l);
    }

    @Override
    public long getTipoPeriferico() {
        return this.leitorCartao.getTipoPeriferico();
    }

    @Override
    public boolean isBibliotecaCompartilhada() {
        // A static check, so every handler instance gives the same answer.
        return ProtocoloBibliotecaCompartilhada.isBibliotecaEMV();
    }

    @Override
    public int iniciaCargaTabelas(String caminhoArquivoCargaTabelas) throws ExcecaoPerifericos {

        return this.leitorCartao.iniciaCargaTabelas(caminhoArquivoCargaTabelas);
    }

    @Override
    public int executaCargaTabelas(String caminhoArquivoCargaTabelas) throws ExcecaoPerifericos {

        return this.leitorCartao.executaCargaTabelas(caminhoArquivoCargaTabelas);
    }

    @Override
    public int finalizaCargaTabelas() throws ExcecaoPerifericos {

        return this.leitorCartao.finalizaCargaTabelas();
    }

    @Override
    public void setIndiceAID(Integer indiceAID) {
        // As with the acquirer network, outside the shared library the call is ignored and the
        // cached index is unchanged.
        if (this.isBibliotecaCompartilhada()) {
            this.indiceAID = indiceAID;
            this.leitorCartao.setIndiceAID(indiceAID);
        }
    }

    @Override
    public Integer getIndiceAID() {
        // Returns the cached value, which stays null until a setIndiceAID call is accepted.
        return this.indiceAID;
    }

}
