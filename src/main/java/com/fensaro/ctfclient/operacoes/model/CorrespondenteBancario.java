/*
 * Holds what the server returns for a bill payment and builds the info field for the request.
 * montaEntrada packs the input side, and createCorrespondenteBancario parses the response's
 * additional data into a new instance, reading fields by position.
 */
package com.fensaro.ctfclient.operacoes.model;

import com.fensaro.ctfclient.apitef.ApitefStringUtil;
import java.util.Date;
import java.util.List;

/**
 * Dados do correspondente bancario (pagamento de contas) devolvidos pelo servidor.
 */
public class CorrespondenteBancario {

	private String cedente;
	private String numeroConvenio;
	private String autenticacao;
	/**
	 * Never set by createCorrespondenteBancario, so it stays null unless a caller uses the setter;
	 * the same holds for dataContabil.
	 */
	private String filler;
	private Date dataContabil;
	/**
	 * Each flag is true only when the matching position of the payment-forms field is '1'; they
	 * start false.
	 */
	private boolean pagamentoDinheiro;
	private boolean pagamentoCheque;
	private boolean pagamentoChequeBanco;
	private boolean pagamentoDebito;
	private boolean pagamentoCredito;
	private boolean pagamentoCartaoProprio;

	public String getCedente() {
		return cedente;
	}

	public void setCedente(String cedente) {
		this.cedente = cedente;
	}

	public String getNumeroConvenio() {
		return numeroConvenio;
	}

	public void setNumeroConvenio(String numeroConvenio) {
		this.numeroConvenio = numeroConvenio;
	}

	public String getAutenticacao() {
		return autenticacao;
	}

	public void setAutenticacao(String autenticacao) {
		this.autenticacao = autenticacao;
	}

	public String getFiller() {
		return filler;
	}

	public void setFiller(String filler) {
		this.filler = filler;
	}

	public Date getDataContabil() {
		return dataContabil;
	}

	public void setDataContabil(Date dataContabil) {
		this.dataContabil = dataContabil;
	}

	public boolean isPagamentoDinheiro() {
		return pagamentoDinheiro;
	}

	public void setPagamentoDinheiro(boolean pagamentoDinheiro) {
		this.pagamentoDinheiro = pagamentoDinheiro;
	}

	public boolean isPagamentoCheque() {
		return pagamentoCheque;
	}

	public void setPagamentoCheque(boolean pagamentoCheque) {
		this.pagamentoCheque = pagamentoCheque;
	}

	public boolean isPagamentoChequeBanco() {
		return pagamentoChequeBanco;
	}

	public void setPagamentoChequeBanco(boolean pagamentoChequeBanco) {
		this.pagamentoChequeBanco = pagamentoChequeBanco;
	}

	public boolean isPagamentoDebito() {
		return pagamentoDebito;
	}

	public void setPagamentoDebito(boolean pagamentoDebito) {
		this.pagamentoDebito = pagamentoDebito;
	}

	public boolean isPagamentoCredito() {
		return pagamentoCredito;
	}

	public void setPagamentoCredito(boolean pagamentoCredito) {
		this.pagamentoCredito = pagamentoCredito;
	}

	public boolean isPagamentoCartaoProprio() {
		return pagamentoCartaoProprio;
	}

	public void setPagamentoCartaoProprio(boolean pagamentoCartaoProprio) {
		this.pagamentoCartaoProprio = pagamentoCartaoProprio;
	}

	/**
	 * Campo info do pedido: modo de entrada, codigo de barras e tipo de pagamento, cada um
	 * prefixado pelo seu tamanho (4 digitos).
	 */
	public static String montaEntrada(int modoEntrada, String codigoBarras, int tipoPagamento) {
		return new ApitefStringUtil().arrayParaStringApitef(new String[] { String.valueOf(modoEntrada),
				codigoBarras == null ? "" : codigoBarras, String.valueOf(tipoPagamento) });
	}

	/**
	 * Le os dados adicionais da resposta (campos prefixados pelo tamanho): cedente, numero do
	 * convenio, autenticacao e as formas de pagamento aceitas (dinheiro, cheque, cheque do banco,
	 * debito, credito, cartao proprio: "1" aceita).
	 */
	public static CorrespondenteBancario createCorrespondenteBancario(String adicionais) {
		CorrespondenteBancario cb = new CorrespondenteBancario();
		// Null or empty input returns an instance with null texts and every payment flag false,
		// without parsing.
		if (adicionais == null || adicionais.length() == 0) return cb;
		List<String> campos = ApitefStringUtil.stringApiTefToList(adicionais);
		// A response with fewer fields leaves the missing ones null; fields after the fourth are
		// ignored.
		cb.setCedente(campos.size() > 0 ? campos.get(0) : null);
		cb.setNumeroConvenio(campos.size() > 1 ? campos.get(1) : null);
		cb.setAutenticacao(campos.size() > 2 ? campos.get(2) : null);
		// Missing payment forms become an empty string, so every flag below ends false instead of
		// throwing.
		String formas = campos.size() > 3 ? campos.get(3) : "";
		// Positions are read one by one, and a short string turns off the rest: "101100" accepts
		// cash, bank check and debit, while "11" accepts only cash and check. Any character other
		// than '1' counts as not accepted.
		cb.setPagamentoDinheiro(formas.length() > 0 && formas.charAt(0) == '1');
		cb.setPagamentoCheque(formas.length() > 1 && formas.charAt(1) == '1');
		cb.setPagamentoChequeBanco(formas.length() > 2 && formas.charAt(2) == '1');
		cb.setPagamentoDebito(formas.length() > 3 && formas.charAt(3) == '1');
		cb.setPagamentoCredito(formas.length() > 4 && formas.charAt(4) == '1');
		cb.setPagamentoCartaoProprio(formas.length() > 5 && formas.charAt(5) == '1');
		return cb;
	}

}
