/*
 * Reads a length-prefixed split-payment string into the seller id, the order id and a list of
 * products on an EntradaCTFClient, and can write a product list back out as text. Parsing moves
 * one shared cursor, lastIndex, forward. Each getSplitInfoSubstring call reads a fixed number of
 * digits as a length, returns that many characters and moves the cursor past them. Each product
 * record is split on "|" into nine attributes, and each attribute is checked by its own getter.
 * Because the cursor is set to zero only in the constructor, each instance parses one string from
 * its start.
 */
package com.fensaro.ctfclient.integracao.parser;

import com.fensaro.ctfclient.apitef.model.ProdutoSplitPagamento;
import com.fensaro.ctfclient.integracao.SyntaxError;
import com.fensaro.ctfclient.integracao.domain.CampoLinha2Enum;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClient;
import com.fensaro.ctfclient.tools.util.StringUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class SplitPagamentoParser {
	/**
	 * Logs go to the logger named after CTFClientCore, so messages from this parser appear under
	 * that class's category.
	 */
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	private static final DecimalFormat FORMAT_4_ZEROS = new DecimalFormat("0000");
	/**
	 * Number of implied decimal places in amount fields, so the digits "1050" become 10.50.
	 */
	private final int LEFT_POINT_VALORES = 2;

	private final EntradaCTFClient entrada;
	/**
	 * The getSplitInfoSubstring calls read it and replace it, so it always points at the first
	 * character not yet consumed.
	 */
	protected int lastIndex; //Última posição processada
	private final String bitSplitPagamento;

	public SplitPagamentoParser(EntradaCTFClient entrada){
		this.entrada = entrada;
		lastIndex = 0;
		// Position of the split-payment field taken from CampoLinha2Enum, kept as text only to
		// name the field in error logs.
		bitSplitPagamento = String.valueOf(CampoLinha2Enum.SPLIT_PAGAMENTO.getPosLinha1());
	}

	public void parse(String str) throws Exception {
		// The seller id comes before the order id, and each has a two-digit length prefix. Their
		// order matters because both read from the shared cursor.
		entrada.setProdutoSplitPagamentoSellerId(getSplitInfoSubstring(str, lastIndex, 2));
		entrada.setProdutoSplitPagamentoOrderId(getSplitInfoSubstring(str, lastIndex, 2));
		entrada.setProdutosSplitPagamento(parseProducts(str));
	}

	// Lê o tamanho prefixado (digitQuantity dígitos) e retorna o conteúdo correspondente
	protected String getSplitInfoSubstring(String str, int lastIndex, int digitQuantity) {

		int startIdx = lastIndex + digitQuantity;
		// Example: for str "03ABC07ORDER01" with lastIndex 0 and digitQuantity 2, startIdx is 2
		// and the length "03" moves the cursor to 5, returning "ABC". The next call reads "07" and
		// returns "ORDER01".
		this.lastIndex = Integer.parseInt(str.substring(lastIndex, startIdx)) + startIdx;
		return str.substring(startIdx, this.lastIndex);
	}

	// Realiza as divisões de produtos
	protected List<ProdutoSplitPagamento> parseProducts(String str) throws Exception{

		List<ProdutoSplitPagamento> produtosSplitPagamento = new ArrayList<ProdutoSplitPagamento>();
		
		// A do-while reads at least one product, so a string that ends right after the order id
		// makes the next substring call throw StringIndexOutOfBoundsException.
		do {
			produtosSplitPagamento.add(parseProduct(str));
		} while (lastIndex < str.length());

		return produtosSplitPagamento;
	}

	// Realiza a leitura de um produto
	protected ProdutoSplitPagamento parseProduct(String str) throws Exception{
		ProdutoSplitPagamento produto = new ProdutoSplitPagamento();
		// Each product record has a three-digit length prefix. Attribute 0 is never read, because
		// the identification type is fixed at 4 on the next line.
		String[] atributos = getAtributosProdutoTransacao(getSplitInfoSubstring(str, lastIndex, 3));
		// campos opcionais não informados ficam com valor -1
		produto.setTipoIdentificacao(4);
		// Trimming turns the single-space placeholder added by getAtributosProdutoTransacao back
		// into "", which the optional getters treat as absent.
		produto.setCodigo(getCodigo(atributos[1].trim()));
		produto.setQuantidade(getQuantidade(atributos[2].trim()));
		produto.setValorUnitario(getValorUnitario(atributos[3].trim()));
		produto.setNome(getDescricaoProduto(atributos[4].trim()));
		produto.setIdSubseller(getIdSubseller(atributos[5].trim()));
		produto.setValorJuros(getValorJuros(atributos[6].trim()));
		produto.setPorcentagemTaxa(getValorPorcentagem(atributos[7].trim()));
		produto.setValorTaxa(getValorTaxa(atributos[8].trim()));
		return produto;
	}

	protected String getCodigo(String codigo) throws SyntaxError {
		if(codigo == null || codigo.length() == 0){
			logger.error("Erro na captura de produtos da transacao. Campo 'Código' é obrigatório. Erro no bit= ".concat(bitSplitPagamento));
			throw new SyntaxError(3, 7);
		}
		return codigo;
	}

	protected Integer getQuantidade(String quantidade) throws Exception{
		if(quantidade == null || quantidade.length() == 0){
			logger.error("Erro na captura de produtos da transacao. Campo 'Quantidade' é obrigatório e deve ser maior que zero. Erro no bit ".concat(bitSplitPagamento));
			throw new SyntaxError(3, 8);
		}

		try {
			// Only emptiness and parseability are checked here, so zero and negative quantities
			// are accepted.
			return Integer.parseInt(quantidade);
		} catch (NumberFormatException e) {
			logger.error("Erro na captura de produtos da transacao. Campo 'Quantidade' possui caracteres inválidos. Erro no bit= ".concat(bitSplitPagamento));
			throw new SyntaxError(3, 8);
		} catch (Exception e) {
			logger.error("Erro no bit= ".concat(bitSplitPagamento));
			logger.error("Erro não identificado: ".concat(e.getMessage()));
			throw e;
		}
	}

	protected BigDecimal getValorUnitario(String valor) throws Exception{
		// The checks run left to right, so an empty value or one longer than 12 characters never
		// reaches parseLong. parseLong runs outside the try, so non-digit text leaves this method
		// as NumberFormatException and not as SyntaxError.
		if(valor == null || valor.length() == 0 || valor.length() > 12 || Long.parseLong(valor) <= 0){
			logger.error("Erro na captura de produtos da transacao. Campo 'Valor Unitário' é obrigatório, deve ser maior que zero e deve conter no máximo 12 caracteres. Erro no bit= ".concat(bitSplitPagamento));
			throw new SyntaxError(3, 9);
		}

		try {
			// Example: "1050" becomes 10.50.
			return new BigDecimal(valor).movePointLeft(LEFT_POINT_VALORES);
		} catch (NumberFormatException e) {
			logger.error("Erro no bit= ".concat(bitSplitPagamento));
			throw new SyntaxError(3, 9);
		} catch (Exception e) {
			logger.error("Erro no bit= ".concat(bitSplitPagamento));
			logger.error(e.getMessage());
			throw e;
		}
	}

	protected String getDescricaoProduto(String nomeProduto) throws SyntaxError{
		if(nomeProduto == null || nomeProduto.length() == 0){
			logger.error("Erro na captura de produtos da transacao. Campo 'Nome' é obrigatório. Erro no bit= ".concat(bitSplitPagamento));
			throw new SyntaxError(3, 10);
		}
		return nomeProduto;
	}

	protected String getIdSubseller(String nomeProduto) throws SyntaxError{
		if(nomeProduto == null || nomeProduto.length() == 0){
			logger.error("Erro na captura de produtos da transacao. Campo 'Id Subseller' é obrigatório. Erro no bit= ".concat(bitSplitPagamento));
			throw new SyntaxError(3, 11);
		}
		return nomeProduto;
	}

	protected BigDecimal getValorJuros(String valorJuros) throws Exception{
		if(valorJuros != null && !valorJuros.isEmpty()) {
			try {
				// An optional amount in cents, for example "250" becomes 2.50. An empty value
				// gives the -1 sentinel, which serializa writes as an empty field.
				return new BigDecimal(valorJuros).movePointLeft(LEFT_POINT_VALORES);
			} catch (NumberFormatException e) {
				logger.error("Erro na captura de produtos da transacao. Campo 'Valor Juros' possui um caracter inválido. Erro no bit= ".concat(bitSplitPagamento));
				throw new SyntaxError(3, 12);
			} catch (Exception e) {
				logger.error("Erro no bit= ".concat(bitSplitPagamento));
				logger.error(e.getMessage());
				throw e;
			}
		} else {
			return new BigDecimal(-1);
		}

	}

	/**
	 * With a dot, the integer part may have up to 3 characters and the fraction up to 6: "12.345"
	 * passes, and "1234.5" and "1.1234567" fail. Without a dot, at most 3 characters are allowed:
	 * "100" passes and "1000" fails. Characters are not checked here; the BigDecimal parse that
	 * follows rejects non-numeric text.
	 */
	protected boolean validaPorcentagem(String porcentagem){
		boolean ok = true;

		int idxDecimal = porcentagem.indexOf(".");
		if(idxDecimal != -1) {
			String parteInteira = porcentagem.substring(0, idxDecimal);
			if (parteInteira.length() > 3) {
				ok = false;
			} else {
				String mantissa = porcentagem.substring(idxDecimal+1, porcentagem.length());
				if(mantissa.length() > 6){
					ok = false;
				}
			}
		} else {
			if(porcentagem.length() >= 4) {
				ok = false;
			}
		}

		return ok;
	}

	protected BigDecimal getValorPorcentagem(String porcentagem) throws Exception{
		if(porcentagem != null && !porcentagem.isEmpty()) {
			if(!validaPorcentagem(porcentagem)){
				logger.error("Erro na captura de produtos da transacao. Campo 'Porcentagem Taxa' possui caracter inválido. Erro no bit= ".concat(bitSplitPagamento));
				throw new SyntaxError(3, 12);
			}

			try {
				// A percentage is kept as written, without the two-place shift applied to amounts,
				// so "2.5" stays 2.5.
				return new BigDecimal(porcentagem);
			} catch (NumberFormatException e) {
				logger.error("Erro na captura de produtos da transacao. Campo 'Porcentagem Taxa' possui caracter inválido. Erro no bit= ".concat(bitSplitPagamento));
				throw new SyntaxError(3, 12);
			} catch (Exception e) {
				logger.error("Erro no bit= ".concat(bitSplitPagamento));
				logger.error(e.getMessage());
				throw e;
			}
		} else {
			return new BigDecimal(-1);
		}
	}

	protected BigDecimal getValorTaxa(String valorTaxa) throws Exception{
		if(valorTaxa != null && !valorTaxa.isEmpty()) {
			try {
				return new BigDecimal(valorTaxa).movePointLeft(LEFT_POINT_VALORES);
			} catch (NumberFormatException e) {
				logger.error("Erro na captura de produtos da transacao. Campo 'Valor Taxa' possui caracter inválido. Erro no bit= ".concat(bitSplitPagamento));
				throw new SyntaxError(3, 12);
			} catch (Exception e) {
				logger.error("Erro no bit= ".concat(bitSplitPagamento));
				logger.error(e.getMessage());
				throw e;
			}
		} else {
			return new BigDecimal(-1);
		}

	}

	protected String[] getAtributosProdutoTransacao(String produtoStr) throws SyntaxError {
		// Putting a space between adjacent pipes keeps empty fields when splitting: "4|A||B"
		// becomes "4|A| |B". split drops trailing empty strings, so a record that ends in "|"
		// still yields nine parts, but one without a trailing pipe and with an empty last field
		// yields eight.
		produtoStr = produtoStr.replaceAll("\\|(?=\\|)","\\| ");
		String[] aux = produtoStr.split("\\|");
		if(aux.length != 9){
			logger.error("Erro na captura de produtos da transacao. Numero de atributos diferente do esperado (9). Erro no bit= ".concat(bitSplitPagamento));
			throw new SyntaxError(3, 6);
		}

		return aux;
	}

	/**
	 * Writes each product as nine fields, each followed by "|" and starting with
	 * tipoIdentificacao, with the whole record prefixed by its length as four digits.
	 */
	public String serializa(List<ProdutoSplitPagamento> produtos) {
		final StringBuffer buffer = new StringBuffer();

		String registroProduto;
		String parte;

		for(ProdutoSplitPagamento produto : produtos){
			// The dot is removed from the unit value's text, so 10.50 becomes "1050", which is
			// then passed to completaString with width 12, fill '0' and mode 3.
			parte = produto.getTipoIdentificacao() + "|" + produto.getCodigo() + "|" + produto.getQuantidade() + "|" +
					StringUtil.completaString(produto.getValorUnitario().toString().replaceAll("\\.",""), 12, '0', 3) + "|" + produto.getNome() + "|" + produto.getIdSubseller() + "|";

			// A -1 sentinel writes only the separator, leaving an empty field that getValorJuros
			// reads back as -1. Any other value is formatted like the unit value.
			parte = parte + (produto.getValorJuros().compareTo(new BigDecimal(-1)) == 0 ? "|" : getValorFormatado(produto.getValorJuros(), 12, '0', 3) + "|");
			// A percentage is written as its BigDecimal text, with the dot kept and no padding.
			parte = parte + (produto.getPorcentagemTaxa().compareTo(new BigDecimal(-1)) == 0 ? "|" : produto.getPorcentagemTaxa() + "|");
			parte = parte + (produto.getValorTaxa().compareTo(new BigDecimal(-1)) == 0 ? "|" : getValorFormatado(produto.getValorTaxa(), 12, '0', 3) + "|");
			registroProduto = parte;
			// Example: a 45-character record gets the prefix "0045".
			buffer.append(FORMAT_4_ZEROS.format(registroProduto.length()));
			buffer.append(registroProduto);
		}

		return buffer.toString();
	}

	/**
	 * A null value is written as "0" with the same padding.
	 */
	private String getValorFormatado(BigDecimal valor, int tamanho, char preenchimento, int tipoPreenchimento) {
		if (valor != null)
			return StringUtil.completaString(valor.toString().replaceAll("\\.", ""), tamanho, preenchimento, tipoPreenchimento);
		else
			return StringUtil.completaString("0", tamanho, preenchimento, tipoPreenchimento);
	}
}
