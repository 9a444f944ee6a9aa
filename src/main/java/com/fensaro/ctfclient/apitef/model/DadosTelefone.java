/*
 * Holds a phone top-up request and, through getMensagem from FormataMensagem, renders it as one
 * fixed-order text message. Layout version 3 writes DDD and phone with two-digit length prefixes,
 * while any other version pads them to widths 3 and 8. getCodigoAutorizadora and its setter read
 * and write the codigoOperadoraTelefonia field. capturaDigitoVerificador and telefoneConfirmado
 * are set by neither constructor and are not read by getMensagem.
 */
package com.fensaro.ctfclient.apitef.model;

import com.fensaro.ctfclient.tools.util.StringUtil;

/**
 * 
 * Dados sobre uma recarga de telefone
 *
 * 
 */
public class DadosTelefone implements FormataMensagem {

	
	private String codigoOperadoraTelefonia;
	
	private String ddd;
	
	private String telefone;
	
	private int digitoVerificadortelefone;
	
	private String codigoUsuarioPdv;
	
	private int tipoCreditoCompra;
	
	private int versaoLayout;
	
	private boolean capturaDigitoVerificador;
	
	private boolean telefoneConfirmado;

	public DadosTelefone() {
	}

	public DadosTelefone(String codigoOperadoraTelefonia, String ddd, String telefone, int digitoVerificadortelefone,
			String codigoUsuarioPdv, int tipoCreditoCompra, int versaoLayout) {
		this.codigoOperadoraTelefonia = codigoOperadoraTelefonia;
		this.ddd = ddd;
		this.telefone = telefone;
		this.digitoVerificadortelefone = digitoVerificadortelefone;
		this.codigoUsuarioPdv = codigoUsuarioPdv;
		this.tipoCreditoCompra = tipoCreditoCompra;
		this.versaoLayout = versaoLayout;
	}
 

	public String getCodigoAutorizadora() {
		return codigoOperadoraTelefonia;
	}

	public void setCodigoAutorizadora(String codigoOperadoraTelefonia) {
		this.codigoOperadoraTelefonia = codigoOperadoraTelefonia;
	}

	public String getCodigoUsuarioPdv() {
		return codigoUsuarioPdv;
	}

	public void setCodigoUsuarioPdv(String codigoUsuarioPdv) {
		this.codigoUsuarioPdv = codigoUsuarioPdv;
	}
 

	/* 
	 * DDD utilizado na compra
	 * */
	public String getDdd() {
		return ddd;
	}

	public void setDdd(String ddd) {
		this.ddd = ddd;
	}

	/** 
	 * Digito validador do telefone
	 **/
	public int getDigitoVerificadortelefone() {
		return digitoVerificadortelefone;
	}

	public void setDigitoVerificadortelefone(int digitoVerificadortelefone) {
		this.digitoVerificadortelefone = digitoVerificadortelefone;
	}

	public int getTipoCreditoCompra() {
		return tipoCreditoCompra;
	}

	public void setTipoCreditoCompra(int tipoCreditoCompra) {
		this.tipoCreditoCompra = tipoCreditoCompra;
	}

	public String getTelefone() {
		return telefone;
	}
 
	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	/**
	 * Versao de layout da API TEF suportado
	 * */
	public int getVersaoLayout() {
		return versaoLayout;
	}

	public void setVersaoLayout(int versaoLayout) {
		this.versaoLayout = versaoLayout;
	}
 
	public boolean isCapturaDigitoVerificador() {
		return capturaDigitoVerificador;
	}

	public void setCapturaDigitoVerificador(boolean capturaDigitoVerificador) {
		this.capturaDigitoVerificador = capturaDigitoVerificador;
	}

	public boolean isTelefoneConfirmado() {
		return telefoneConfirmado;
	}

	public void setTelefoneConfirmado(boolean telefoneConfirmado) {
		this.telefoneConfirmado = telefoneConfirmado;
	} 
	
	@Override 
	public String getMensagem() {

		StringBuilder msg = new StringBuilder();

		// Only exactly 3 selects the length-prefixed layout; the 0 left by the no-argument
		// constructor takes the fixed-width branch.
		if (getVersaoLayout() == 3) {
	

			// Null operator and PDV codes become empty strings before padding, but ddd and
			// telefone must be non-null because both branches call methods on them.
			String codigoAutorizadora = (getCodigoAutorizadora() != null) ? getCodigoAutorizadora() : "";
			String codigoUsuarioPdv = (getCodigoUsuarioPdv() != null) ? getCodigoUsuarioPdv() : "";

			// DDD e telefone com tamanho variavel, prefixados pelo tamanho
			msg.append(StringUtil.completeStringCHAR(codigoAutorizadora, 2)).append(StringUtil.completeStringZERO(String.valueOf(getDdd().length()), 2)).append(getDdd())
					.append(StringUtil.completeStringZERO(String.valueOf(getTelefone().length()), 2) ).append(getTelefone())
					.append(StringUtil.completeNumberZERO(getDigitoVerificadortelefone(), 2))
					.append(StringUtil.completeStringCHAR(codigoUsuarioPdv, 10)).append(StringUtil.completeNumberZERO(getTipoCreditoCompra(), 2));
		} else {

			String codigoAutorizadora = (getCodigoAutorizadora() != null) ? getCodigoAutorizadora() : "";
			String codigoUsuarioPdv = (getCodigoUsuarioPdv() != null) ? getCodigoUsuarioPdv() : "";

			// The same fields without length prefixes, at widths 2, 3, 8, 2, 10 and 2, which add
			// up to 27.
			msg.append(StringUtil.completeStringCHAR(codigoAutorizadora, 2)).append(StringUtil.completeStringZERO(getDdd(), 3)).append(StringUtil.completeStringZERO(getTelefone(), 8))
					.append(StringUtil.completeNumberZERO(getDigitoVerificadortelefone(), 2))
					.append(StringUtil.completeStringCHAR(codigoUsuarioPdv, 10)).append(StringUtil.completeNumberZERO(getTipoCreditoCompra(), 2));

		}

		return msg.toString();
	}
}
