package com.fensaro.ctfclient.operacoes.model;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Constructor fills banco, moeda and digito only. Fator, valor and dataVencimento stay null until
 * a subclass or caller sets them.
 */
public class CodigoPagamentoTitulo extends AbstractCodigoPagamento{

	private String banco;
	private String moeda;
	private String digito;
	private String fator;

	private Date dataVencimento;
	private BigDecimal valor;
	
	public CodigoPagamentoTitulo(String codigoPagamento) {
		super(codigoPagamento);
		// Rejects null or fewer than 44 characters before any substring is taken.
		if (codigoPagamento==null || codigoPagamento.length()<44){
			throw new IllegalArgumentException("Código de barras nulo ou de tamanho inválido");
		}
		// Codes starting with 8 are convenios and are refused here. Every other first character is
		// accepted.
		if(codigoPagamento.substring(0, 1).equals("8")){
			throw new IllegalArgumentException("O código de barras informado não é um título");			
		}
        setTipoConta(AbstractCodigoPagamento.TITULO);
		// Positions 0-2 are the bank, 3 the currency and 4 the check digit.
		banco = codigoPagamento.substring(0,3);//NUMÉRICO
		moeda = codigoPagamento.substring(3, 4);//NUMÉRICO
		digito = codigoPagamento.substring(4,5);//NUMÉRICO
	}
	
	/**
	 * Obtem o valor do título
	 */
	public BigDecimal getValor() {
		return valor;
	}
	
	/**
	 * Obtém o número do banco
	 */
	public String getBanco() {
		return banco;
	}
	
	/**
	 * Configura o número do banco
	 */
	public void setBanco(String banco) {
		this.banco = banco;
	}	
	
	/**
	 * Obtem a data de vencimento do título
	 */
	public Date getDataVencimento() {
		return dataVencimento;
	}

	public void setDataVencimento(Date dataVencimento) {
		this.dataVencimento = dataVencimento;
	}
	
	/**
	 * Obtem o digito verificador
	 */
	public String getDigito() {
		return digito;
	}
	
	public void setDigito(String digito) {
		this.digito = digito;
	}
	
	/**
	 * Obtém o fator período base utilizado para a Data de Vencimento
	 */
	public String getFator() {
		return fator;
	}
	
	public void setFator(String fator) {
		this.fator = fator;
	}
	
	/**
	 * Obtem o código da moeda
	 */
	public String getMoeda() {
		return moeda;
	}
	
	public void setMoeda(String moedaPadrao) {
		this.moeda = moedaPadrao;
	}
	
	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}
}
