/*
 * Holds a statistics summary: identifying strings for the pinpad and the software parts
 * (manufacturers, serial number and versions) and integer counts of card readings, PIN entries,
 * errors, fallbacks and blocked chip cards. It is a plain holder: each setter overwrites one field
 * and each getter returns it, with no totals, increments or cross-checks between fields. Counts
 * start at 0 and strings at null until a setter runs.
 */
package com.fensaro.ctfclient.apitef.model;

public class ResumoEstatistica {

    /**
     * Identification strings for the pinpad and the manufacturers; any of them stays null when
     * never set.
     */
    private String fabricantePinpad;
    private String nomeFabricanteAc;
    private String nomeFabricanteTef;
    private String numeroSeriePinpad;
    /**
     * Counters from here down start at 0 and accept any int, negatives included; this class never
     * adds to them itself.
     */
    private int qtdeCartoesBloqErroSenhaChip;
    private int qtdeErroLeituraMagnetico;
    private int qtdeErroSenhaOfflineChip;
    private int qtdeErroSenhaOnlineChip;
    private int qtdeErroSenhaPinMagnetico;
    /**
     * Fallback counts are kept apart for credit and debit, so a total across both must be summed
     * by the caller.
     */
    private int qtdeFallbackChipCredito;
    private int qtdeFallbackChipDebito;
    /**
     * Reading counts for magnetic stripe and chip are separate fields; nothing here ties an error
     * count to its matching reading count, so an error count larger than the reading count is not
     * rejected.
     */
    private int qtdeLeituraMagnetico;
    private int qtdeLeituraSmart;
    private int qtdeSenhaOfflineChip;
    private int qtdeSenhaOnlineChip;
    private int qtdeSenhaPinMagnetico;
    /**
     * Version strings are stored as given, with no parsing or format check, so comparing versions
     * means comparing these raw strings.
     */
    private String versaoAplAc;
    private String versaoAplBasica;
    private String versaoAplTef;
    private String versaoEspecificacao;
    /**
     * Firmware and hardware versions of the pinpad are held separately from its manufacturer and
     * serial number above.
     */
    private String versaoFirmwarePinpad;
    private String versaoHardwarePinpad;
    private String versaoKernelEMV;

    public String getFabricantePinpad() {
	return fabricantePinpad;
    }

    public void setFabricantePinpad(final String fabricantePinpad) {
	this.fabricantePinpad = fabricantePinpad;
    }

    public String getNomeFabricanteAc() {
	return nomeFabricanteAc;
    }

    public void setNomeFabricanteAc(final String nomeFabricanteAc) {
	this.nomeFabricanteAc = nomeFabricanteAc;
    }

    public String getNomeFabricanteTef() {
	return nomeFabricanteTef;
    }

    public void setNomeFabricanteTef(final String nomeFabricanteTef) {
	this.nomeFabricanteTef = nomeFabricanteTef;
    }

    public String getNumeroSeriePinpad() {
	return numeroSeriePinpad;
    }

    public void setNumeroSeriePinpad(final String numeroSeriePinpad) {
	this.numeroSeriePinpad = numeroSeriePinpad;
    }

    public int getQtdeCartoesBloqErroSenhaChip() {
	return qtdeCartoesBloqErroSenhaChip;
    }

    /**
     * Overwrites the stored count; to record one more blocked card, a caller must read the current
     * value with the getter and set the sum.
     */
    public void setQtdeCartoesBloqErroSenhaChip(final int qtdeCartoesBloqErroSenhaChip) {
	this.qtdeCartoesBloqErroSenhaChip = qtdeCartoesBloqErroSenhaChip;
    }

    public int getQtdeErroLeituraMagnetico() {
	return qtdeErroLeituraMagnetico;
    }

    public void setQtdeErroLeituraMagnetico(final int qtdeErroLeituraMagnetico) {
	this.qtdeErroLeituraMagnetico = qtdeErroLeituraMagnetico;
    }

    public int getQtdeErroSenhaOfflineChip() {
	return qtdeErroSenhaOfflineChip;
    }

    public void setQtdeErroSenhaOfflineChip(final int qtdeErroSenhaOfflineChip) {
	this.qtdeErroSenhaOfflineChip = qtdeErroSenhaOfflineChip;
    }

    public int getQtdeErroSenhaOnlineChip() {
	return qtdeErroSenhaOnlineChip;
    }

    public void setQtdeErroSenhaOnlineChip(final int qtdeErroSenhaOnlineChip) {
	this.qtdeErroSenhaOnlineChip = qtdeErroSenhaOnlineChip;
    }

    public int getQtdeErroSenhaPinMagnetico() {
	return qtdeErroSenhaPinMagnetico;
    }

    public void setQtdeErroSenhaPinMagnetico(final int qtdeErroSenhaPinMagnetico) {
	this.qtdeErroSenhaPinMagnetico = qtdeErroSenhaPinMagnetico;
    }

    public int getQtdeFallbackChipCredito() {
	return qtdeFallbackChipCredito;
    }

    public void setQtdeFallbackChipCredito(final int qtdeFallbackChipCredito) {
	this.qtdeFallbackChipCredito = qtdeFallbackChipCredito;
    }

    public int getQtdeFallbackChipDebito() {
	return qtdeFallbackChipDebito;
    }

    public void setQtdeFallbackChipDebito(final int qtdeFallbackChipDebito) {
	this.qtdeFallbackChipDebito = qtdeFallbackChipDebito;
    }

    public int getQtdeLeituraMagnetico() {
	return qtdeLeituraMagnetico;
    }

    public void setQtdeLeituraMagnetico(final int qtdeLeituraMagnetico) {
	this.qtdeLeituraMagnetico = qtdeLeituraMagnetico;
    }

    public int getQtdeLeituraSmart() {
	return qtdeLeituraSmart;
    }

    public void setQtdeLeituraSmart(final int qtdeLeituraSmart) {
	this.qtdeLeituraSmart = qtdeLeituraSmart;
    }

    public int getQtdeSenhaOfflineChip() {
	return qtdeSenhaOfflineChip;
    }

    public void setQtdeSenhaOfflineChip(final int qtdeSenhaOfflineChip) {
	this.qtdeSenhaOfflineChip = qtdeSenhaOfflineChip;
    }

    public int getQtdeSenhaOnlineChip() {
	return qtdeSenhaOnlineChip;
    }

    public void setQtdeSenhaOnlineChip(final int qtdeSenhaOnlineChip) {
	this.qtdeSenhaOnlineChip = qtdeSenhaOnlineChip;
    }

    public int getQtdeSenhaPinMagnetico() {
	return qtdeSenhaPinMagnetico;
    }

    public void setQtdeSenhaPinMagnetico(final int qtdeSenhaPinMagnetico) {
	this.qtdeSenhaPinMagnetico = qtdeSenhaPinMagnetico;
    }

    public String getVersaoAplAc() {
	return versaoAplAc;
    }

    public void setVersaoAplAc(final String versaoAplAc) {
	this.versaoAplAc = versaoAplAc;
    }

    /**
     * Accessors do not follow field order; this pair sits between the AC and basic application
     * pairs, which has no effect on behaviour.
     */
    public String getVersaoEspecificacao() {
	return versaoEspecificacao;
    }

    public void setVersaoEspecificacao(final String versaoEspecificacao) {
	this.versaoEspecificacao = versaoEspecificacao;
    }

    public String getVersaoAplBasica() {
	return versaoAplBasica;
    }

    public void setVersaoAplBasica(final String versaoAplBasica) {
	this.versaoAplBasica = versaoAplBasica;
    }

    public String getVersaoAplTef() {
	return versaoAplTef;
    }

    public void setVersaoAplTef(final String versaoAplTef) {
	this.versaoAplTef = versaoAplTef;
    }

    public String getVersaoFirmwarePinpad() {
	return versaoFirmwarePinpad;
    }

    public void setVersaoFirmwarePinpad(final String versaoFirmwarePinpad) {
	this.versaoFirmwarePinpad = versaoFirmwarePinpad;
    }

    public String getVersaoHardwarePinpad() {
	return versaoHardwarePinpad;
    }

    public void setVersaoHardwarePinpad(final String versaoHardwarePinpad) {
	this.versaoHardwarePinpad = versaoHardwarePinpad;
    }

    public String getVersaoKernelEMV() {
	return versaoKernelEMV;
    }

    public void setVersaoKernelEMV(final String versaoKernelEMV) {
	this.versaoKernelEMV = versaoKernelEMV;
    }

}
