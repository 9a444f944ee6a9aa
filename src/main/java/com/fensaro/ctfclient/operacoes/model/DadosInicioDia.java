/*
 * Carries the settings and results of the start-of-day step as one serializable object: a
 * reference date, feature flags, numeric library and table-load values, a list of table-load error
 * messages and a TerminalSeguro. Each value is set through its own setter and read back through
 * the matching getter. The only logic is equalsData, which hands the stored date to DateUtil for
 * comparison.
 */
package com.fensaro.ctfclient.operacoes.model;

import com.fensaro.ctfclient.tools.util.DateUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class DadosInicioDia implements Serializable {

    /**
     * Fixed at 1L, so Java serialization accepts instances written before a field was added or
     * removed; missing fields come back with default values, and incompatible type changes fail
     * when read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Exposed as the DataInicioDia property rather than data, so bean-style tools see that name;
     * null until setDataInicioDia is called.
     */
    private Date data;
    private String parametrosLtmCampanha;
    /**
     * Reached through isPermiteCancelamentoSemCartao and its setter, whose names differ from the
     * field's; false by default.
     */
    private boolean permiteCancSemCartao;
    private boolean estatisticaRedecard;
    /**
     * Both int values start at 0 until set; nothing here gives particular values a meaning or
     * checks their range.
     */
    private int tipoBibliotecaPinpad;
    private int cargaTabelaGetCard;
    /**
     * Holds whatever list the caller passes, by reference, so later changes to that list show
     * through the getter; null until set.
     */
    private List<String> errosCargaTabelaGetcard;
    private boolean consultaOperadorasCD;
    private boolean wkMinoniaHabilitada;
    private boolean habilitaPreConsutaCartao;
    private boolean habilitaContactless;
    /**
     * For the whole object to serialize, the TerminalSeguro assigned here must itself be
     * serializable or null.
     */
    private TerminalSeguro terminalSeguro;
    private boolean resgateFacil;
    private boolean resgateFidelidadeMilhas;
    private boolean ignorarAusenciaDadosCodigoBarras;

    public String getParametrosLtmCampanha() {
        return parametrosLtmCampanha;
    }

    public void setParametrosLtmCampanha(String parametrosLtmCampanha) {
        this.parametrosLtmCampanha = parametrosLtmCampanha;
    }

    public Date getDataInicioDia() {
        return data;
    }

    public void setDataInicioDia(Date data) {
        this.data = data;
    }

    public boolean isPermiteCancelamentoSemCartao() {
        return permiteCancSemCartao;
    }

    public void setPermiteCancelamentoSemCartao(boolean permiteCancSemCartao) {
        this.permiteCancSemCartao = permiteCancSemCartao;
    }

    /**
     * Passes the stored date first and the argument second to DateUtil.equalsData; that method
     * decides whether the match is by day or by exact instant and how null on either side is
     * treated.
     */
    public boolean equalsData(Date data) {
        return DateUtil.equalsData(this.data, data);
    }

    public boolean isEstatisticaRedecard() {
        return estatisticaRedecard;
    }

    public void setEstatisticaRedecard(boolean estatisticaRedecard) {
        this.estatisticaRedecard = estatisticaRedecard;
    }

    public int getTipoBibliotecaPinpad() {
        return tipoBibliotecaPinpad;
    }

    public void setTipoBibliotecaPinpad(int tipoBibliotecaPinpad) {
        this.tipoBibliotecaPinpad = tipoBibliotecaPinpad;
    }

    public int getCargaTabelaGetCard() {
        return cargaTabelaGetCard;
    }

    public void setCargaTabelaGetCard(int cargaTabelaGetCard) {
        this.cargaTabelaGetCard = cargaTabelaGetCard;
    }

    public List<String> getErrosCargaTabelaGetcard() {
        return errosCargaTabelaGetcard;
    }

    public void setErrosCargaTabelaGetcard(List<String> errosCargaTabelaGetcard) {
        this.errosCargaTabelaGetcard = errosCargaTabelaGetcard;
    }

    public boolean isConsultaOperadorasCD() {
        return consultaOperadorasCD;
    }

    public void setConsultaOperadorasCD(boolean consultaOperadorasCD) {
        this.consultaOperadorasCD = consultaOperadorasCD;
    }

    public boolean isWkMinoniaHabilitada() {
        return wkMinoniaHabilitada;
    }

    public void setWkMinoniaHabilitada(boolean wkMinoniaHabilitada) {
        this.wkMinoniaHabilitada = wkMinoniaHabilitada;
    }

    public boolean isHabilitaPreConsutaCartao() {
        return habilitaPreConsutaCartao;
    }

    public void setHabilitaPreConsutaCartao(boolean habilitaPreConsutaCartao) {
        this.habilitaPreConsutaCartao = habilitaPreConsutaCartao;
    }

    public boolean isHabilitaContactless() {
        return this.habilitaContactless;
    }

    public void setHabilitaContactless(boolean habilitaContactless) {
        this.habilitaContactless = habilitaContactless;
    }

    public TerminalSeguro getTerminalSeguro() {
        return terminalSeguro;
    }

    public void setTerminalSeguro(TerminalSeguro terminalSeguro) {
        this.terminalSeguro = terminalSeguro;
    }

    public boolean isResgateFacil() {
        return resgateFacil;
    }

    public void setResgateFacil(boolean resgateFacil) {
        this.resgateFacil = resgateFacil;
    }

    public boolean isResgateFidelidadeMilhas() {
        return resgateFidelidadeMilhas;
    }

    public void setResgateFidelidadeMilhas(boolean resgateFidelidadeMilhas) {
        this.resgateFidelidadeMilhas = resgateFidelidadeMilhas;
    }

    public boolean isIgnorarAusenciaDadosCodigoBarras() {
        return ignorarAusenciaDadosCodigoBarras;
    }

    public void setIgnorarAusenciaDadosCodigoBarras(boolean ignorarAusenciaDadosCodigoBarras) {
        this.ignorarAusenciaDadosCodigoBarras = ignorarAusenciaDadosCodigoBarras;
    }
}
