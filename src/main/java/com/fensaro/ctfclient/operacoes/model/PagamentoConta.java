/*
 * Holds one utility-bill payment, with its barcode or typed line, its due date and three amounts,
 * and derives totals from those amounts. getValorSubTotal works on one item and tolerates missing
 * amounts, while getValorTotalDocumentos sums every item of a list.
 */
package com.fensaro.ctfclient.operacoes.model;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Classe utilizada para pagamento de conta (contas de consumo)
 * 
 */
public class PagamentoConta {
	
	/**
	 * Adds documento plus acrescimo minus desconto for each item, e.g. 100.00 + 5.00 - 2.50 =
	 * 102.50. A null list yields 0, but each item and all three of its amounts must be non-null
	 * here.
	 */
	public static BigDecimal getValorTotalDocumentos(List<PagamentoConta> pagamentosConta){
		BigDecimal total = new BigDecimal("0");
		if(pagamentosConta != null) {
			for(PagamentoConta pagamentoConta : pagamentosConta) {
				total = total.add((pagamentoConta.getValorDocumento().add(pagamentoConta.getValorAcrescimo())).subtract(pagamentoConta.getValorDesconto()));
			}
		}
		return total;
	}

	private String codigoBarras;
	private Date dataVencimento;
	private BigDecimal valorAcrescimo;
	private BigDecimal valorDesconto;
	private BigDecimal valorDocumento;
	private String linhaDigitavel;

	public String getCodigoBarras() {
		return codigoBarras;
	}

	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

	public Date getDataVencimento() {
		return dataVencimento;
	}

	public void setDataVencimento(Date dataVencimento) {
		this.dataVencimento = dataVencimento;
	}

	public BigDecimal getValorAcrescimo() {
		return valorAcrescimo;
	}

	public void setValorAcrescimo(BigDecimal valorAcrescimo) {
		this.valorAcrescimo = valorAcrescimo;
	}

	public BigDecimal getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(BigDecimal valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	public BigDecimal getValorDocumento() {
		return valorDocumento;
	}

	public void setValorDocumento(BigDecimal valorDocumento) {
		this.valorDocumento = valorDocumento;
	}

	public String getLinhaDigitavel() {
		return linhaDigitavel;
	}

	public void setLinhaDigitavel(String linhaDigitavel) {
		this.linhaDigitavel = linhaDigitavel;
	}
	
	/**
	 * A null document value returns 0 at once. A null acrescimo or desconto is skipped, so 100.00
	 * with only a 2.50 discount gives 97.50.
	 */
	public BigDecimal getValorSubTotal() {
		BigDecimal total = this.getValorDocumento();
		if(total != null){
			if (this.getValorAcrescimo() != null) {
				total = total.add(this.getValorAcrescimo());
			}
			if (this.getValorDesconto() != null) {
				total = total.subtract(this.getValorDesconto());
			}
		} else {
			return new BigDecimal(0);
		}
		return total;
	}

}
