/*
 * Sends the 1F request for phone credit queries and top-ups, but only when the configuration
 * enables phone capture at the pinpad and the start-of-day data for this terminal enables it. The
 * terminal identity comes either from the integration input or from the configured establishment,
 * store and terminal. That identity is used to look up the start-of-day data, and the authorizer
 * code is copied into the request's Info field before sending.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.ControladorInicioDia;
import com.fensaro.ctfclient.operacoes.model.DadosInicioDia;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.servicos.IdentTerminal;

public class MicEnvio1FRecargaTelefone extends MicAbstractEnvio1F
{
	/**
	 * Transaction codes returned by getCodigoTransacao for each of the three supported operation
	 * types.
	 */
	private static final String CONSULTA_TELEFONE = "FH";
	private static final String CONSULTA_VALORES  = "F4";
	private static final String RECARGA_TELEFONE  = "F5";
	
	@Override
	public String execute(Process p) throws ExcecaoApiAc 
	{		
		ConfCTFClient conf = ControladorConfCTFClient.getInstance().getConfig();
		IdentTerminal iDoTerminal = createIdentTerminal(conf);
		// The start-of-day data must be looked up with the same terminal identity the request
		// belongs to, which is why createIdentTerminal runs first.
		DadosInicioDia dId = ControladorInicioDia.getInstance().getDadosInicioDia(iDoTerminal);

		// Either flag being off returns "UNECESSARY" before the request entity is touched, so Info
		// keeps its earlier value.
		if( !conf.isCapturaTelefonePinpad() || !dId.isWkMinoniaHabilitada() )
		{
			return "UNECESSARY"; 
		}
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		// Info receives the authorizer code just before the send, so genericExecute builds the
		// request with it.
		entradaApiTefC.setInfo(entradaApiTefC.getCodigoAutorizadora());
		return genericExecute(p);	
	}
	
	/**
	 * Returns the integration input's terminal identity when that input exists and is
	 * multi-terminal or the configuration is multi-EC. Otherwise it builds one from the configured
	 * establishment, store and terminal. With no integration input, the configured values are
	 * always used.
	 */
	protected IdentTerminal createIdentTerminal(ConfCTFClient conf)
	{
		EntradaCTFClientCtrl ecc = Contexto.getContexto().getEntradaIntegracao();
		
		if(ecc != null && (ecc.isMultiTerminal() || conf.isMultiEC()))
		{		        			        
			return Contexto.getContexto().getEntradaIntegracao().getIdentTerminal();
		}
		
		return new IdentTerminal(conf.getEstabelecimento(),
				                 conf.getLoja(),
				                 conf.getTerminal());
	}

	@Override
	protected String getCodigoTransacao(Process p) {
		// Maps the values query to "F4", the credit purchase to "F5" and the phone query to "FH";
		// any other type throws.
		if (OperationEnum.OP_CONSULTA_VALORES_CREDITO_DIGITAL.getDescription().equals(
				Contexto.getContexto().getTipoOperacao())) {
			return CONSULTA_VALORES;
		}else if (OperationEnum.OP_COMPRA_CREDITO_DIGITAL.getDescription().equals(
				Contexto.getContexto().getTipoOperacao())) {
			return RECARGA_TELEFONE;
		} 
		else if( OperationEnum.OP_CONSULTA_TELEFONE_CREDITO_DIGITAL.getDescription().equals(
				Contexto.getContexto().getTipoOperacao()) )
		{
			return CONSULTA_TELEFONE;
		}
		
		throw new IllegalStateException("Codigo da transação não encotrada");
	}
}
