/*
 * Sends a card account consultation request through the process's TEF API and returns SUCCESS or
 * ERROR. execute takes the shared request from Contexto and sets a 30 timeout, the operation code
 * and entry mode 1. It shows three waiting lines, sends the request and stores the reply in
 * Contexto.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicSolicitacaoContaCartao {

	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR = "ERROR";

	public String execute(Process process) throws ExcecaoApiAc {
		InternacionalizacaoUtil n = InternacionalizacaoUtil.getInstance();
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		ControladorPerifericos perifericos = process.getPerifericos();
		// The code is resolved before any display or send, so an unsupported operation fails with
		// IllegalStateException first.
		String operacao = getCodigoTransacao(process);
		entrada.setTimeoutCtf(30);
		entrada.setOperacao(operacao);


		LayoutDisplay layout = new LayoutDisplay();

		layout.addLinha(new Linha(n.getMessage("ENVTRA_SOLICITACAO1")));
		layout.addLinha(new Linha(n.getMessage("ENVTRA_SOLICITACAO2")));
		layout.addLinha(new Linha(n.getMessage("ENVTRA_SOLICITACAO3")));
		perifericos.imprimeDisplay(layout);

		entrada.setModoEntrada(1);
		
		SaidaApiTefC saida = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(),
				entrada);
		
		Contexto.getContexto().setSaidaApiTefC(saida);

		// A non-zero return leaves the reply in the context but skips copying it into output data.
		if(saida.getRetorno() != 0){
			return ERROR;
		}
		
		VerifyContentUtil.preencheDadosSaida(saida);
		
		return SUCCESS;
	}
	/**
	 * The numeric operation key in Contexto chooses the code: account consultation gives "GM",
	 * credit account consultation gives "GO", and any other key throws.
	 */
	protected String getCodigoTransacao(Process process)
			throws IllegalStateException {
		if (OperationEnum.OP_CONSULTA_CONTA.getKey() == Contexto.getContexto().getOperacao()) {
			return "GM";
		} else if (OperationEnum.OP_CONSULTA_CONTA_CREDITO.getKey() == Contexto.getContexto().getOperacao()) {
			return "GO";
		} else {
			throw new IllegalStateException("");
		}
	}
}
