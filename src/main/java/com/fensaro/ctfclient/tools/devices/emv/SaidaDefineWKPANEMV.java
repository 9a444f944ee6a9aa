/*
 * Holds the result of defining the WKPAN: a return code plus header, version, sequence, WKPAN,
 * padding and terminator fields. The seven-argument constructor or the setters fill these fields
 * directly. setRespostaDLL instead RSA-decrypts the response, keeps the decrypted text as the
 * certificate and takes the header, version and terminator from it, leaving sequence, WKPAN and
 * padding unchanged.
 */
package com.fensaro.ctfclient.tools.devices.emv;

import com.fensaro.ctfclient.tools.devices.emvfull.KeyFactory;

public class SaidaDefineWKPANEMV {
	
	private int retorno;
	
	private String cabecalho;
	
	private String versao;
	
	private String sequencial;
	
	/**
	 * Read and written through getWkpan and setWkpan.
	 */
	private String wkpanZonado;
	
	private String padding;
	
	private String finalizador;

	/**
	 * Only setRespostaDLL sets this; no constructor takes it.
	 */
	private String certificado;

	public SaidaDefineWKPANEMV(int retorno, String cabecalho, String versao, String sequencial, String wkpanZonado, String padding,
			String finalizador) {
		super();
		this.retorno = retorno;
		this.cabecalho = cabecalho;
		this.versao = versao;
		this.sequencial = sequencial;
		this.wkpanZonado = wkpanZonado;
		this.padding = padding;
		this.finalizador = finalizador;
	}
	
	public SaidaDefineWKPANEMV() {
	}

	public int getRetorno() {
		return retorno;
	}

	public void setRetorno(int retorno) {
		this.retorno = retorno;
	}

	public String getCabecalho() {
		return cabecalho;
	}

	public void setCabecalho(String cabecalho) {
		this.cabecalho = cabecalho;
	}

	public String getVersao() {
		return versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}

	public String getSequencial() {
		return sequencial;
	}

	public void setSequencial(String sequencial) {
		this.sequencial = sequencial;
	}

	public String getWkpan() {
		return wkpanZonado;
	}

	public void setWkpan(String wkpan) {
		this.wkpanZonado = wkpan;
	}

	public String getPadding() {
		return padding;
	}

	public void setPadding(String padding) {
		this.padding = padding;
	}

	public String getFinalizador() {
		return finalizador;
	}

	public void setFinalizador(String finalizador) {
		this.finalizador = finalizador;
	}
	
	public String getCertificado() {
		return this.certificado;
	}		
	
	/**
	 * Null input changes nothing. For a decrypted text "HV...F", the header becomes "H", the
	 * version "V" and the terminator "F". The certificate is stored before the substrings are
	 * taken, so a decrypted text shorter than two characters leaves the certificate set and then
	 * makes substring throw, uncaught here.
	 */
	public void setRespostaDLL(String certificado) {
		if (certificado != null) {
			String decrypt = KeyFactory.decryptRSA(certificado);
			this.certificado = decrypt;
			this.cabecalho=decrypt.substring(0, 1);
			this.versao=decrypt.substring(1, 2);
			this.finalizador = decrypt.substring(decrypt.length() - 1);
		}
	}


	/**
	 * Lists every field except the certificate, with each text field in brackets so empty values
	 * stay visible.
	 */
	@Override
	public String toString() {
		return new StringBuilder()
			.append("SaidaPinEMV:")
			.append("\n")
			.append("Retorno:")
			.append(getRetorno())
			.append("\n")
			.append("Cabecalho: [")
			.append(getCabecalho())
			.append("]")
			.append("\n")
			.append("Versao: [")
			.append(getVersao())
			.append("]")
			.append("\n")
			.append("Sequencial: [")
			.append(getSequencial())
			.append("]")
			.append("\n")
			.append("WKPAN: [")
			.append(getWkpan())
			.append("]")
			.append("\n")
			.append("Padding: [")
			.append(getPadding())
			.append("]")
			.append("\n")
			.append("Finalizador: [")
			.append(getFinalizador())
			.append("]").toString();
	}
	

}
