/*
 * Sends a phone-number consultation request for digital credit through the process's TEF API and
 * reports the outcome as SUCCESS or ERROR. execute fills the request object shared through
 * Contexto: it adds phone data, an operation code from getCodigoTransacao and a client date, then
 * may show a waiting message. It then sends the request and stores the reply back in Contexto for
 * later steps. The reply is only copied into output data when the API returns zero.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.model.DadosTelefone;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoConsultaTelefoneCreditoDigital {

	public static final String SUCCESS = "SUCCESS";
	
	public static final String ERROR = "ERROR";
	
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	
	public String execute(Process process) throws ExcecaoApiAc {
		

		InternacionalizacaoUtil n = InternacionalizacaoUtil.getInstance();
		ConfCTFClient configuracao = ControladorConfCTFClient.getInstance().getConfig();
		ControladorPerifericos perifericos = process.getPerifericos();		
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();	
		
		// This is false when there is no integration input, so the waiting message is shown by
		// default and skipped only for multi-terminal integrations.
		boolean multiTerminal = (Contexto.getContexto().getEntradaIntegracao() != null 
				&& Contexto.getContexto().getEntradaIntegracao().isMultiTerminal()) ? true : false;
		
		// Phone data is attached only when both DDD and number are present; otherwise the request
		// keeps whatever credit-digital data it already held.
		if ((entrada.getDdd() != null) &&(entrada.getTelefone() != null) ) {
				
				DadosTelefone dt = new DadosTelefone();
				String operadora = (Contexto.getContexto().getEntradaIntegracao() == null) ? null
						: Contexto.getContexto().getEntradaIntegracao().getCodigoOperadoraTelefonia();

				// Without an integration input or operator code, the authorizer code is sent as an
				// empty string rather than null.
				dt.setCodigoAutorizadora((operadora == null) ? "" : operadora);
				dt.setDdd(entrada.getDdd());
				dt.setTelefone(entrada.getTelefone());				
				dt.setVersaoLayout(configuracao.getVersaoLayoutCD());
				dt.setDigitoVerificadortelefone(0);				
				dt.setCodigoUsuarioPdv("");
				dt.setVersaoLayout(configuracao.getVersaoLayoutCD());
				
				entrada.setDadosCreditoDigital(dt);
			
		}			
		
		// This throws IllegalStateException for any operation type other than phone consultation,
		// so nothing is sent in that case.
		entrada.setOperacao(getCodigoTransacao(process));
		
		// The client date comes from the integration's opening date when one exists, otherwise
		// from the process start.
		if(Contexto.getContexto().getEntradaIntegracao() != null){
			entrada.setDataCliente(Contexto.getContexto().getEntradaIntegracao().getDataAbertura());
		}else{
			entrada.setDataCliente(process.getStartProcess());
		}
		
		if(!multiTerminal) {
			LayoutDisplay layout = new LayoutDisplay();

			layout.addLinha(new Linha(n.getMessage("SOLCREDIG_SOLICITACAO_CONSULTA1")));
			layout.addLinha(new Linha(n.getMessage("SOLCREDIG_SOLICITACAO_CONSULTA2")));
			layout.addLinha(new Linha(n.getMessage("SOLCREDIG_SOLICITACAO_CONSULTA3")));
			perifericos.imprimeDisplay(layout);
		}
		
		SaidaApiTefC saida = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entrada);
		
		// The reply replaces the context's previous output so later micro-operations read this
		// result.
		Contexto.getContexto().setSaidaApiTefC(saida);
		
		// DDD and number are copied from the request onto the reply so later steps can read them
		// from the output alone.
		saida.setDDD(entrada.getDdd());
		saida.setTelefone(entrada.getTelefone());
		
		// Any non-zero return logs the authorizer's response code and skips preencheDadosSaida.
		if(saida.getRetorno() != 0){
			logger.info("Resposta autorizadora: " + saida.getCodigoRespostaAutorizadora());
			return ERROR;
		}
		
		VerifyContentUtil.preencheDadosSaida(saida);
		
		return SUCCESS;
		
	}
	
	/**
	 * The only mapping is the phone-credit consultation description to code "FH"; the match is on
	 * the description string in tipoOperacao.
	 */
	private String getCodigoTransacao(Process process){
		
		if(OperationEnum.OP_CONSULTA_TELEFONE_CREDITO_DIGITAL.getDescription().equals(Contexto.getContexto().getTipoOperacao())){
			return "FH";
		
		}
		throw new IllegalStateException("Codigo da transação não encotrada");
	}
	
}
