/*
 * Decides whether the unit price of the last fuel-agreement product in the request must be typed
 * in, and captures it when needed. execute reads the product list from the shared Contexto input,
 * checks the last entry and returns one of the result codes. Only when capture is flagged and the
 * price is null or zero does it call capturaValor. That method reads the keypad entry, writes the
 * price into that product and refreshes the request's product list.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.model.ProdutoConvenioCombustivel;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;
import java.util.List;

public class MicCapturaValorUnitarioProdutoFrota {

    /**
     * Result codes returned by execute: capture done, capture not required for this product, price
     * already present, empty product list, or cancelled at the prompt.
     */
    public static final String SUCCESS = "SUCCESS";
    public static final String UNECESSARY = "UNECESSARY";
    public static final String FILLED = "FILLED";
    public static final String ERROR = "ERROR";
    public static final String USER_CANCEL = "USER_CANCEL";
    
    private InternacionalizacaoUtil inter;

    public MicCapturaValorUnitarioProdutoFrota() {
	inter = InternacionalizacaoUtil.getInstance();
    }

    public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc {
	
	ControladorPerifericos perifericos = process.getPerifericos();

	EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
	
	//Pega o ultimo produto para saber se precisa capturar o valor unitario.
	List<ProdutoConvenioCombustivel> listProdutoConvenioCombustivel = entradaApiTefC.getListProdutoConvenioCombustivel();
	if ((listProdutoConvenioCombustivel == null) || (listProdutoConvenioCombustivel.size() == 0) ){
	    Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.PRODUTOS_CONVENIO_COMBUSTIVEL_VAZIA,
		    "LISTA DE PRODUTOS DE CONVENIO COMBUSTIVEL VAZIA"));
	    return ERROR;
	}
	ProdutoConvenioCombustivel produtoConvenioCombustivel = listProdutoConvenioCombustivel.get(listProdutoConvenioCombustivel.size() - 1 );
	
	
	if (produtoConvenioCombustivel.isCapturaValorUnitario() == false){
	    return UNECESSARY;
	}
	
	// compareTo is used rather than equals, so 0 and 0.00 both count as not filled and lead to
	// capture. A captured zero therefore leaves the price open for capture again on a later call.
	if ((produtoConvenioCombustivel.getValorUnitario() != null) && 
		(produtoConvenioCombustivel.getValorUnitario().compareTo(new BigDecimal(0)) != 0)){
	    return FILLED;
	}else{
	    return capturaValor(perifericos, produtoConvenioCombustivel, entradaApiTefC);
	}
    }

    private String capturaValor(ControladorPerifericos perifericos,
	    ProdutoConvenioCombustivel produtoConvenioCombustivel, EntradaApiTefC entradaApiTefC) throws ExcecaoApiAc {
	LayoutDisplay layoutCapturaValor = new LayoutDisplay(inter.getMessage("CAP_VALOR_UNIT_PROD_FROTA_TITLE")); 
	
	ConstantesApiAc.TipoCampo tipoCampo = ConstantesApiAc.CAP_VALOR_UNIT_PROD_FROTA;
	
	EventoTeclado eventoTeclado;
	eventoTeclado = (EventoTeclado) perifericos.capturaDado(layoutCapturaValor, tipoCampo, false);
	
	if ("VOLTA".equals(eventoTeclado.getTeclaFinalizadora())) {
	    return USER_CANCEL;
	} else {
	    
	    // Only the characters the user actually typed are kept: they are the tail of the read
	    // string, whose length is getNumCaracteresDigitados.
	    int posicaoInicial = eventoTeclado.getStringLida().length()  - eventoTeclado.getNumCaracteresDigitados();
	    String strComVirgula = eventoTeclado.getStringLida().substring(posicaoInicial);
	    
	    if (strComVirgula.equals("")) {
		strComVirgula = "000";
	    }
	    
	    BigDecimal bigDecimalCapturado = new BigDecimal(strComVirgula);
	    // The entry has two implied decimals: typed 1234 becomes 12.34, and the empty-entry
	    // default 000 becomes 0.00.
	    bigDecimalCapturado = bigDecimalCapturado.movePointLeft(2);
	    //substitui ultimo PRODUTO Conv com o valor capturado e atualiza a list ao q acompanha essa requisicao
	    produtoConvenioCombustivel.setValorUnitario(bigDecimalCapturado);
	    // The refresh uses the list version from the output context, or 0 when no output exists
	    // yet.
	    entradaApiTefC.refreshListProdutoConvenioCombustivel(Contexto.getContexto().getSaidaApiTefC() != null
		    ? Contexto.getContexto().getSaidaApiTefC().getVersaoListaProdutosConvenioCombustivel() : 0);
	}
	return SUCCESS;
    }
}
