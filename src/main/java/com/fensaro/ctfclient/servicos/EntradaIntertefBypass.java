/*
 * Holds the input data of one transaction request as a mutable bean. Each field has an overloaded
 * pair of methods named after it: the no-argument form returns the value and the one-argument form
 * replaces it. Only tipo_ctf transforms its input. Every other setter stores exactly what it
 * receives, so Vectors passed in stay shared with the caller, and later changes on either side are
 * visible to both.
 */
package com.fensaro.ctfclient.servicos;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Vector;

public class EntradaIntertefBypass {
	/**
	 * Numeric fields start at 0 and object fields at null until their setter runs; the class
	 * itself checks no ranges, lengths or nulls.
	 */
	private int plano;
	private String num_aplic;
	private String nsu_ctf;
	private String num_estab;
	private String num_loja;
	private String num_pdv;
	private String num_cupom;
	private BigDecimal valor;
	private BigDecimal valor_entrada;
	private String operacao;
	private int tipo_ctf;
	private int time_out;
	private String bit62;
	/**
	 * This is the only field with an initializer, so pdv_imprime reads back as the character '1'
	 * until replaced, while plano_pagamento starts as the zero char.
	 */
	private char pdv_imprime='1';
	private char plano_pagamento;
	private Date data_cliente;
	private Date data_venc;
	private BigDecimal valor_tx_servico;
	private Vector<String> dados_pagamento;
	private Vector<String> prod_conv_farmacia;
	private String info;
	private BigDecimal versao_cliente;
	private int num_trans;
	private String nome_cli;
	private int modo_entrada;
	private BigDecimal valor_cashback; 
	private BigDecimal valor_tx_embarque;
	private int wFlags;
	private BigDecimal valor_desconto;
	private BigDecimal valor_acrescimo;	
	private String cvv2;
	private String trilha1;
	private String tipo_pin;
	private String senha;
	private String indiceMasterKey;
	private String header_datasus;
	private Vector<String> produto_datasus;
	private int qt_produtos;
	private String cod_autorizacao_estab;
	private String cod_autorizadora;
	
	private int moeda;
	
	private String codigo_proxima_transacao;
	
	public String bit62() {
		return bit62;
	}

	public void bit62(String bit62) {
		this.bit62 = bit62;
	}

	public Date data_cliente() {
		return data_cliente;
	}

	public void data_cliente(Date data_cliente) {
		this.data_cliente = data_cliente;
	}

	public Date data_venc() {
		return data_venc;
	}

	public void data_venc(Date data_venc) {
		this.data_venc = data_venc;
	}

	public String info() {
		return info;
	}

	public void info(String info) {
		this.info = info;
	}

	/**
	 * Writes the prod_conv_farmacia field, so the method name differs from the field name;
	 * produto_fp() with no argument reads the same field back.
	 */
	public void produto_fp(Vector<String> prod_conv_farmacia) {
		this.prod_conv_farmacia = prod_conv_farmacia;
	}
	
	public void dados_pagamento(Vector<String> dados_pagamento) {
		this.dados_pagamento = dados_pagamento;
	}
	
	public Vector<String> dados_pagamento() {
		return dados_pagamento;
	}

	public Vector<String> produto_fp() {
		return prod_conv_farmacia;
	}

	public String nsu_ctf() {
		return nsu_ctf;
	}

	public void nsu_ctf(String nsu_ctf) {
		this.nsu_ctf = nsu_ctf;
	}

	public String num_cupom() {
		return num_cupom;
	}

	public void num_cupom(String num_cupom) {
		this.num_cupom = num_cupom;
	}

	public String num_estab() {
		return num_estab;
	}

	public void num_estab(String num_estab) {
		this.num_estab = num_estab;
	}

	public String num_loja() {
		return num_loja;
	}

	public void num_loja(String num_loja) {
		this.num_loja = num_loja;
	}

	public String num_pdv() {
		return num_pdv;
	}

	public void num_pdv(String num_pdv) {
		this.num_pdv = num_pdv;
	}

	public int num_trans() {
		return num_trans;
	}

	public void num_trans(int num_trans) {
		this.num_trans = num_trans;
	}

	public String operacao() {
		return operacao;
	}

	public void operacao(String operacao) {
		this.operacao = operacao;
	}

	public char pdv_imprime() {
		return pdv_imprime;
	}

	public void pdv_imprime(char pdv_imprime) {
		this.pdv_imprime = pdv_imprime;
	}

	public int plano() {
		return plano;
	}

	public void plano(int plano) {
		this.plano = plano;
	}

	public char plano_pagamento() {
		return plano_pagamento;
	}

	public void plano_pagamento(char plano_pagamento) {
		this.plano_pagamento = plano_pagamento;
	}

	public int time_out() {
		return time_out;
	}

	public void time_out(int time_out) {
		this.time_out = time_out;
	}

	/**
	 * Returns the stored character code rather than the origin constant that was passed in: 0
	 * before any call, and 48 or 49 afterwards.
	 */
	public int tipo_ctf() {
		return tipo_ctf;
	}
	// Guarda a origem como o caractere '0' (padrão) ou '1' (demais origens)
	public void tipo_ctf(int tipo_ctf) {
		// With DEFAULT equal to 0, passing 0 stores 0 + '0' = 48, and any other origin, such as
		// TELEFONE 1 or MOBILE 4, stores 0 + '1' = 49, so origins other than the default cannot be
		// told apart afterwards.
		this.tipo_ctf = ( (tipo_ctf == IConstantesOrigemTransacao.DEFAULT) ? (IConstantesOrigemTransacao.DEFAULT + '0') 
																		   : (IConstantesOrigemTransacao.DEFAULT + '1') );
	}

	/**
	 * The amount fields are BigDecimal and are returned as the same instance that was set, or null
	 * if never set, so readers must handle a missing amount.
	 */
	public BigDecimal valor() {
		return valor;
	}

	public void valor(BigDecimal valor) {
		this.valor = valor;
	}

	public BigDecimal valor_entrada() {
		return valor_entrada;
	}

	public void valor_entrada(BigDecimal valor_entrada) {
		this.valor_entrada = valor_entrada;
	}

	public BigDecimal valor_tx_servico() {
		return valor_tx_servico;
	}

	public void valor_tx_servico(BigDecimal valor_tx_servico) {
		this.valor_tx_servico = valor_tx_servico;
	}

	public BigDecimal versao_cliente() {
		return versao_cliente;
	}

	public void versao_cliente(BigDecimal versao_cliente) {
		this.versao_cliente = versao_cliente;
	}

	public String nome_cli() {
		return nome_cli;
	}

	public void nome_cli(String nome_cli) {
		this.nome_cli = nome_cli;
	}

	public int modo_entrada() {
		return modo_entrada;
	}

	public void modo_entrada(int modo_entrada) {
		this.modo_entrada = modo_entrada;
	}

	public String num_aplic() {
		return num_aplic;
	}

	public void num_aplic(String num_aplic) {
		this.num_aplic = num_aplic;
	}

	public BigDecimal valor_cashback() {
		return valor_cashback;
	}

	public void valor_cashback(BigDecimal valor_cashback) {
		this.valor_cashback = valor_cashback;
	}

	public BigDecimal valor_tx_embarque() {
		return valor_tx_embarque;
	}

	public void valor_tx_embarque(BigDecimal valor_tx_embarque) {
		this.valor_tx_embarque = valor_tx_embarque;
	}
	
	public void valor_desconto(BigDecimal valor_desconto) {
		this.valor_desconto = valor_desconto;
	}

	public BigDecimal valor_desconto() {
		return valor_desconto;
	}
	
	public void valor_acrescimo(BigDecimal valor_acrescimo) {
		this.valor_acrescimo = valor_acrescimo;
	}

	public BigDecimal valor_acrescimo() {
		return valor_acrescimo;
	}
	
	/**
	 * Stored and returned unchanged; this class defines no meaning for individual bits.
	 */
	public int wFlags() {
		return wFlags;
	}

	public void wFlags(int wFlags) {
		this.wFlags = wFlags;
	}

	public String cvv2() {
		return cvv2;
	}

	public void cvv2(String cvv2) {
		this.cvv2 = cvv2;
	}
	
	public String trilha1() {
		return trilha1;
	}
	
	public void trilha1(String trilha1) {
		this.trilha1 = trilha1;
	}
	
	public String tipo_pin() {
		return tipo_pin;
	}
	
	public void tipo_pin(String tipo_pin) {
		this.tipo_pin = tipo_pin;
	}

	public String senha() {
		return senha;
	}

	public void senha(String senha) {
		this.senha = senha;
	}
	
	/**
	 * Indice Master Key - Indica a MasterKey (identificador) selecionada.
	 */
	
	public String indiceMasterKey() {
		return indiceMasterKey;
	}

	public void indiceMasterKey(String indiceMasterKey) {
		this.indiceMasterKey = indiceMasterKey;
	}

	public String header_datasus() {
		return header_datasus;
	}
	
	public void header_datasus(String header_datasus) {
		this.header_datasus = header_datasus;
	}

	public Vector<String> produto_datasus() {
		return produto_datasus;
	}

	public void produto_datasus(Vector<String> produto_datasus) {
		this.produto_datasus = produto_datasus;
	}

	/**
	 * Kept independently of produto_datasus, so nothing here ensures that this count matches the
	 * size of that Vector.
	 */
	public int qt_produtos() {
		return qt_produtos;
	}
	public void qt_produtos(int qt_produtos) {
		this.qt_produtos = qt_produtos;
	}

	public String cod_autorizacao_estab() {
		return cod_autorizacao_estab;
	}
	
	public void cod_autorizacao_estab(String cod_autorizacao_estab) {
		this.cod_autorizacao_estab = cod_autorizacao_estab;
	}
	
	public void cod_autorizadora(String cod_autorizadora) {
		this.cod_autorizadora = cod_autorizadora;
	}

	public String cod_autorizadora() {
		return this.cod_autorizadora;
	}

	public int moeda() {
		return moeda;
	}
	
	public void moeda(int moeda) {
		this.moeda = moeda;
	}
	
	public String codigo_proxima_transacao() {
		return this.codigo_proxima_transacao;
	}
	/**
	 * Like the other setters, this overwrites the previous value unconditionally, including with
	 * null.
	 */
	public void codigo_proxima_transacao(String codigo_proxima_transacao) {
		this.codigo_proxima_transacao = codigo_proxima_transacao;
	}
	
}
