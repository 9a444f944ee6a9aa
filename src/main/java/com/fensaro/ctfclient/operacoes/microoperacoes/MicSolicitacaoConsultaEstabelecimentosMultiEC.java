/*
 * Queries the authorizer for the Multi-EC establishments tied to this terminal, page by page, and
 * stores the combined list in ControladorMultiEC. execute first returns NOT_REQUIRED when Multi-EC
 * is off, the operation is terminal configuration or pinpad data capture, or the terminal is not a
 * common Multi-EC one. Otherwise it clears the stored list, builds one EntradaApiTefC with
 * operation "GG", and resends it with a growing index while the reply flags more data. On failure
 * it writes an integration error, or the request and reply, into the shared Contexto, and reports
 * the outcome as one of four string constants.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.excecoes.TamanhoInvalidoEstabelecimentosMultiEcException;
import com.fensaro.ctfclient.apitef.model.EstabelecimentoMultiEC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.DadosEstabelecimentosMultiEC;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorMultiEC;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Esta classe é responsável por efetuar a solicitação de consulta de estabelecimentos Multi Ec.
 * Para isso, primeiro é exibida a mensagem no display e em seguida a request é feita para o APITefC.
 * Em caso de erro, tenta refazer a requisição até 3 vezes.
 * Recebe a lista dos terminais e a guarda no ControladorMultiEC.
 */
public class MicSolicitacaoConsultaEstabelecimentosMultiEC {

	/**
	 * Logs under the CTFClientCore category, not under this class, so these messages appear with
	 * the core service's log output.
	 */
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	/**
	 * The four results execute can return; callers compare against these exact strings.
	 */
	public static final String SUCCESS = "SUCCESS";
	public static final String NOT_REQUIRED = "NOT_REQUIRED";
	public static final String ERROR = "ERROR";
	public static final String ERROR_AC = "ERROR_AC";

	/**
	 * Returns NOT_REQUIRED when the query is skipped, and ERROR_AC when there is no integration
	 * input, a page's list fails its size check, or every page succeeded but none carried an
	 * entry. Returns ERROR when the last reply has a non-zero return code, and SUCCESS only after
	 * the new list is stored.
	 */
	public String execute(Process process)
			throws ExcecaoApiAc 
	{
		EntradaApiTefC entradaApiTefC;
		SaidaApiTefC saidaApiTefC;
		ConfCTFClient confCtfClient = ControladorConfCTFClient.getInstance().getConfig();
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		
		// Checked before the null test on entradaIntegracao, so with Multi-EC disabled a missing
		// integration input still yields NOT_REQUIRED rather than ERROR_AC.
		if (!confCtfClient.isMultiEC())
    		return NOT_REQUIRED;
		
		InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();
		
  		if (entradaIntegracao == null) {
  			return ERROR_AC;
  		}

		 if (entradaIntegracao.getOperacao() == OperationEnum.OP_CONFIGURACAO_TERMINAL.getKey().intValue() || 
				 entradaIntegracao.getOperacao() == OperationEnum.OP_CAPTURA_DADO_PINPAD.getKey().intValue() ) {
		 	return NOT_REQUIRED;
 		 }
		
		// Verifica se o terminal é um terminal comum Multi-EC
		if (!ControladorMultiEC.isTerminalComumMultiEC(entradaIntegracao.getIdentTerminal()))
		{
			return NOT_REQUIRED;
		}

		entradaApiTefC = new EntradaApiTefC();
		entradaApiTefC.setDataCliente(entradaIntegracao.getDataAbertura());
		logger.debug("Apagando lista de Estabelecimentos Multi-EC persistida...");
		// Runs before any request is sent, so on the ERROR and ERROR_AC paths below, clean() has
		// already run and no new list is stored; only the SUCCESS path sets one.
		ControladorMultiEC.clean();		

		ControladorPerifericos controladorPerifericos = process.getPerifericos();
		entradaApiTefC.setOperacao(getCodigoTransacao(process));
		entradaApiTefC.setMultiEC(confCtfClient.isMultiEC());
		entradaApiTefC.setCodigoGrupoMultiEC(confCtfClient.getCodigoGrupoMultiEC());

		// A zero or negative configured timeout falls back to 15.
		if(confCtfClient.getTimeOutDefault() > 0)
			entradaApiTefC.setTimeoutCtf(confCtfClient.getTimeOutDefault());
		else 
			entradaApiTefC.setTimeoutCtf(15);		
		
  		LayoutDisplay layoutDisplay = new LayoutDisplay();
  		layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("SOLICITACAO_CONSULTA1")));
			layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("SOLICITACAO_CONSULTA2")));
			layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("SOLICITACAO_CONSULTA3")));				
  		controladorPerifericos.imprimeDisplay(layoutDisplay);
		IdentApiTefC ident = Contexto.getContexto().getIdentApiTefC();

		// tries counts consecutive failures only, because each successful page resets it to 0. For
		// example fail, success, fail, fail gives tries 1, 0, 1, 2 and the loop goes on; a third
		// failure in a row ends it.
		int maxTries = 3;
		int tries = 0;
		int indice = 0;

		boolean cargaPendente = false;
		List<EstabelecimentoMultiEC> listEstabelecimentosMultiEC = new ArrayList<>();
		do {

			// The first request sends index 0; later ones send the index returned by the previous
			// successful reply.
			entradaApiTefC.setIndiceCargaTabelaPin(indice);
			logger.info( "Solicitando consulta de estabelecimentos comerciais sequencial: " + indice + "." );

			saidaApiTefC = process.getApitef().solicitacao(ident, entradaApiTefC);
			// Only '1' means more pages remain; any other flag value on a successful reply ends
			// the loop.
			cargaPendente = saidaApiTefC.getFlagCargaTabela() == '1' ? true : false;

			if (saidaApiTefC.getRetorno() == 0) {
				//dados retornados ajustando os valores a partir do ultimo indice lido com sucesso
				indice = saidaApiTefC.getIndiceTabelaPin();
				List<EstabelecimentoMultiEC> listRetornada;
				try {
					// A TamanhoInvalidoEstabelecimentosMultiEcException aborts the whole query
					// with ERRO_5400, using the exception message when present, and the entries
					// gathered from earlier pages are dropped.
					listRetornada = saidaApiTefC.getListEstabelecimentosMultiEC();
				} catch (TamanhoInvalidoEstabelecimentosMultiEcException e) {
					String erro = "ERRO AO EFETUAR A CONSULTA DE ESTABELECIMENTOS MULTI-EC";
					if (e.getMessage() != null)
						erro = e.getMessage();
					Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_5400, erro));
					return ERROR_AC;
				}
				listEstabelecimentosMultiEC.addAll(listRetornada);
				tries = 0;

				layoutDisplay = new LayoutDisplay();
				layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("SOLICITACAO_CONSULTA1")));
				layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("SOLICITACAO_CONSULTA2")));
				// Shows the current index on the third line so the operator can see paging
				// progress.
				layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("SOLICITACAO_CONSULTA3") + " (" + indice + ")"));
  			controladorPerifericos.imprimeDisplay(layoutDisplay);
			}
			else {
				tries++;
				logger.warn("Erro na tentativa da consulta. Efetuando tentativa " + tries + " de 3.");
				// Forced to true so a failed reply is retried whatever its flag says; indice is
				// left unchanged, so the same page is asked for again.
				cargaPendente = true;
			}
		} while ((tries < maxTries) && (cargaPendente));

		//Dependendo da resposta do APITefC retorna erro de lista vazia
		//ou erro de retorno da consulta Multi-EC
		if (saidaApiTefC.getRetorno() == 0) {
			// Reached when the last reply succeeded but no page held any entry, for example a
			// single reply with flag '0' and an empty list.
			if (listEstabelecimentosMultiEC.size() == 0) {
				logger.error("Nenhum terminal foi retornado na Consulta de Estabelecimentos Multi-EC");
				Contexto.getContexto().setErroIntegracao( new CodigoErroIntegracao(
						 CodigoErroIntegracaoEnum.ERRO_5400, "NENHUM TERMINAL FOI RETORNADO NA CONSULTA MULTI-EC") );
				return ERROR_AC;
			}
		}
		else {
			// Reached after three consecutive failures. Pages collected before them are discarded,
			// and the request and last reply go into Contexto so later steps can read the
			// authorizer response.
			logger.info("Resposta autorizadora: "+saidaApiTefC.getCodigoRespostaAutorizadora());				
			Contexto.getContexto().atualizaEntradaApiTefC(entradaApiTefC);
			Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);				
			return ERROR;
		}	

		logger.info("Foram recebidos " + listEstabelecimentosMultiEC.size() + " terminais Multi-EC");
		
		// The stored data pairs the configured group code with every entry gathered across all
		// pages, in the order received.
		DadosEstabelecimentosMultiEC dadosEstabelecimentosMultiEC = new DadosEstabelecimentosMultiEC();
		dadosEstabelecimentosMultiEC.setCodigoGrupo(confCtfClient.getCodigoGrupoMultiEC());
		dadosEstabelecimentosMultiEC.setListEstabelecimentoMultiECs(listEstabelecimentosMultiEC);
		
		ControladorMultiEC.getInstance().setDadosEstabelecimentosMultiEC(dadosEstabelecimentosMultiEC);		

		return SUCCESS;
	}

	/**
	 * Always "GG"; the method is protected, so a subclass can override it.
	 */
	protected String getCodigoTransacao(Process process) throws IllegalStateException 
	{
		return "GG";
	}
}
