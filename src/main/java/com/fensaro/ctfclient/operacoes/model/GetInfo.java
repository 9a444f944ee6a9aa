package com.fensaro.ctfclient.operacoes.model;

/**
 * Dados do pinpad.
 * 
 */
public class GetInfo {

	// Fabricante do Pinpad.
	private String fabricante;
	// Indica o modelo do hardware do pinpad
	private String modeloHardware;
	// Numero de série do pinpad.
	private String numeroSerie;
	// Indica a versão da aplicação instalada no pinpad.
	private String versaoAplicacao;
	// Indica a versão da especificação de hardware.
	private String versaoEspecificao;
	// Indica a versão do firmware do pinpad.
	private String versaoFirmware;
	// Indica a versão da biblioteca compartilhada.
	private String versaoBibliotecaCompartilhada;
	// Indica sistema operacional utilizado pela rede adquirente e a versão do
	// seu sistema operacional
	private String infoRedeAdquirente;

	/**
	 * Stays 0 until set. This class gives no meaning to its values.
	 */
	private int codigoRetorno;
	
	/**
	 * The explicit null is the same default every other String here already has, so unset values
	 * always read as null.
	 */
	private String versaoBibRede4 = null;
	
	private String versaoRedeAdquirente = null;
	
	// Versão do kernel EMV
	private String versaoKernelEMV = null;
	
	/**
	 * Starts false, so an instance never filled in reads as not supporting contactless.
	 */
	private boolean suportaContactless = false;
	
	/**
	 * Leaves every text field null. Values arrive only through the setters, which store them as
	 * given with no trimming or checks.
	 */
	public GetInfo() {
	}

	/**
	 * Indica o fabricante do pinpad.
	 * 
	 * @return Fabricante do pinpad.
	 */
	public String getFabricante() {
		return this.fabricante;
	}

	public void setFabricante(String fabricante) {
		this.fabricante = fabricante;
	}

	/**
	 * Indica o modelo de hardware do pinpad.
	 * 
	 * @return Modelo de hardware do pinpad.
	 */
	public String getModeloHardware() {
		return this.modeloHardware;
	}

	public void setModeloHardware(String modeloHardware) {
		this.modeloHardware = modeloHardware;
	}

	public String getNumeroSerie() {
		return this.numeroSerie;
	}

	public void setNumeroSerie(String numeroSerie) {
		this.numeroSerie = numeroSerie;
	}

	/**
	 * Indica a versão da aplicação instalada no pinpad.
	 * 
	 * @return Versão da aplicação.
	 */
	public String getVersaoAplicacao() {
		return versaoAplicacao;
	}

	public void setVersaoAplicacao(String versaoAplicacao) {
		this.versaoAplicacao = versaoAplicacao;
	}

	/**
	 * Indica a versão da especificação do pinpad.
	 * 
	 * @return Versão da especificação do pinpad.
	 */
	public String getVersaoEspecificao() {
		return this.versaoEspecificao;
	}

	public void setVersaoEspecificao(String versaoEspecificao) {
		this.versaoEspecificao = versaoEspecificao;
	}

	/**
	 * Indica a versão do firmware do pinpad.
	 * 
	 * @return Versão do firmware do pinpad.
	 */
	public String getVersaoFirmware() {
		return this.versaoFirmware;
	}

	public void setVersaoFirmware(String versaoFirmware) {
		this.versaoFirmware = versaoFirmware;
	}

	/**
	 * Indica a versão de uma biblioteca compartilhada por vários aplicativos.
	 * 
	 * @return Versão da biblioteca compartilhada.
	 */
	public String getVersaoBibliotecaCompartilhada() {
		return this.versaoBibliotecaCompartilhada;
	}

	public void setVersaoBibliotecaCompartilhada(
			String versaoBibliotecaCompartilhada) {
		this.versaoBibliotecaCompartilhada = versaoBibliotecaCompartilhada;
	}

	/**
	 * Indica o sistema operacional em uso pela rede adquirente e a respectiva
	 * versão.
	 * 
	 * @return Identificação do sistema operacional e versão.
	 */
	public String getInfoRedeAdquirente() {
		return this.infoRedeAdquirente;
	}

	public void setInfoRedeAdquirente(String infoRedeAdquirente) {
		this.infoRedeAdquirente = infoRedeAdquirente;
	}

	public int getCodigoRetorno() {
		return codigoRetorno;
	}

	public void setCodigoRetorno(int codigoRetorno) {
		this.codigoRetorno = codigoRetorno;
	}

	public String getVersaoBibRede4() {
		return versaoBibRede4;
	}

	public void setVersaoBibRede4(String versaoBibRede4) {
		this.versaoBibRede4 = versaoBibRede4;
	}

	public String getVersaoRedeAdquirente() {
		return versaoRedeAdquirente;
	}

	public void setVersaoRedeAdquirente(String versaoRedeAdquirente) {
		this.versaoRedeAdquirente = versaoRedeAdquirente;
	}

	public String getVersaoKernelEMV() {
		return versaoKernelEMV;
	}

	public void setVersaoKernelEMV(String versaoKernelEMV) {
		this.versaoKernelEMV = versaoKernelEMV;
	}
	
	/**
	 * Only the setter changes this flag. Nothing here derives it from the version fields.
	 */
	public boolean isSuportaContactless() {
		return suportaContactless;
	}

	public void setSuportaContactless(boolean suportaContactless) {
		this.suportaContactless = suportaContactless;
	}

}
