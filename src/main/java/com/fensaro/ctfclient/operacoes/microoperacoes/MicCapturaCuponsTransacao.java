/*
 * Loads the customer and merchant receipts of the current transaction into the context when the
 * response says a receipt is present. A reprint process with print type 0 uses the reprint receipt
 * codes, and every other case uses the normal ones.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorCupons;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.action.ProcessReimpressaoComprovante;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.Cupom;

public class MicCapturaCuponsTransacao {

	public static final String SUCESS 	= "SUCESS";
	public static final String FAIL 	= "FAIL";

	public String execute(Process process) throws ExcecaoNaoLocal, ExcecaoApiAc {

		String 				codigoCupomCliente 	= null;
		String 				codigoCupomLojista 	= null;

		// A response with no receipt counts as success and leaves the context's receipts
		// untouched.
		if (!Contexto.getContexto().getSaidaApiTefC().isCupomPresente()) {
			return SUCESS;
		}

		ControladorCupons controladorCupons = ControladorCupons.getInstance();

		// Both conditions must hold for the reprint codes; a reprint process with any other print
		// type gets the normal receipts.
		if ((process instanceof ProcessReimpressaoComprovante) && (Contexto.getContexto().getTipoImpressao() == 0)) {

			codigoCupomCliente 	= ControladorCupons.CUPOM_CLIENTE_REIMP;
			codigoCupomLojista 	= ControladorCupons.CUPOM_LOJISTA_REIMP;
		}
		else {

			codigoCupomCliente 	= ControladorCupons.CUPOM_CLIENTE;
			codigoCupomLojista 	= ControladorCupons.CUPOM_LOJISTA;
		}

		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();

		// Both receipts are looked up by the request's transaction number, so that number must be
		// set before this step runs.
		Cupom cupomCliente = controladorCupons.getCupom(codigoCupomCliente, entradaApiTefC.getNumeroTransacao());
		Cupom cupomLojista = controladorCupons.getCupom(codigoCupomLojista, entradaApiTefC.getNumeroTransacao());

		Contexto.getContexto().setCupomCliente(cupomCliente);
		Contexto.getContexto().setCupomLojista(cupomLojista);

		return SUCESS;
	}

}
