/*
 * Captures the fuel quantity for the last product in the API input's fuel agreement product list.
 * If that product does not ask for a quantity, it returns UNECESSARY, and if its quantity is zero,
 * it returns FILLED, both without prompting. Otherwise capturaValor reads digits from the keypad,
 * stores them on the product as a value with two decimals, and refreshes the product list. The
 * list version passed to the refresh comes from the API output.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.model.ProdutoConvenioCombustivel;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;
import java.util.List;

public class MicCapturaQuantidadeAuto {

	public static final String FILLED = "FILLED";
	public static final String UNECESSARY = "UNECESSARY";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String SUCCESS = "SUCCESS";
	
	private InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();
	
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc {
		
		ControladorPerifericos controladorPerifericos = process.getPerifericos();
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		List<ProdutoConvenioCombustivel> list = entradaApiTefC.getListProdutoConvenioCombustivel();
		// The last element is the product being captured. The list must be non-null and non-empty:
		// on an empty list the index is -1 and get throws IndexOutOfBoundsException.
		ProdutoConvenioCombustivel produtoConvenioCombustivel = list.get(list.size()-1);
		
		if (!produtoConvenioCombustivel.isCapturaQuantidade()) {
			return UNECESSARY;
		}
		
		// FILLED is returned only when the quantity is non-null and numerically zero. compareTo
		// ignores scale, so 0 and 0.00 both match. A null or nonzero quantity goes on to capture.
		if (produtoConvenioCombustivel.getQuantidade() != null && 
			produtoConvenioCombustivel.getQuantidade().compareTo(new BigDecimal(0)) == 0) {
			return FILLED;
		}
		
		return capturaValor(controladorPerifericos, produtoConvenioCombustivel, entradaApiTefC);
	}

	private String capturaValor(ControladorPerifericos controladorPerifericos,
			ProdutoConvenioCombustivel produtoConvenioCombustivel, EntradaApiTefC entradaApiTefC) throws ExcecaoApiAc {
		
		EventoTeclado eventoTeclado;
		
		LayoutDisplay layoutDisplay = new LayoutDisplay(inter.getMessage("CAP_QUAAUT_TITLE"));
		eventoTeclado = (EventoTeclado)controladorPerifericos.capturaDado(layoutDisplay, ConstantesApiAc.CAP_QUANTIDADE_AUTO, false);
		
		if ("VOLTA".equals(eventoTeclado.getTeclaFinalizadora())) {
			return USER_CANCEL;
		}
		
		// Keeps only the characters the operator typed, which are the tail of the read string.
		int posInicial = eventoTeclado.getStringLida().length()-eventoTeclado.getNumCaracteresDigitados();
		String stringLida = eventoTeclado.getStringLida().substring(posInicial);
		
		// Empty input becomes "000", which yields 0.00. That value makes a later execute return
		// FILLED.
		if (stringLida.equals("")){
			stringLida = "000";
		}

		// movePointLeft(2) treats the last two digits as decimals: "1500" becomes 15.00 and "7"
		// becomes 0.07.
		produtoConvenioCombustivel.setQuantidade(new BigDecimal(stringLida).movePointLeft(2));
		
		// When there is no API output yet, the refresh gets version 0.
		entradaApiTefC.refreshListProdutoConvenioCombustivel(Contexto.getContexto().getSaidaApiTefC() != null ? Contexto.getContexto().getSaidaApiTefC().getVersaoListaProdutosConvenioCombustivel() : 0);
		
		return SUCCESS;
	}

}
