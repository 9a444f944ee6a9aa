/*
 * Defines the domestic-transfer query flow: capture the depositor, read a value, run the query,
 * and send a failed query through a communication check. The constructor only puts the input into
 * the Contexto singleton. initialize() registers the steps, each mapping result names to a next
 * key or a STATE_ constant, and starts at capturaDepositante.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaDepositanteTransferenciaDomestica;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicConsultaTransferenciaDomestica;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessConsultaTransferenciaDomestica extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * Sets no transaction number or operation type in the context, only the integration input.
	 */
	public ProcessConsultaTransferenciaDomestica(EntradaCTFClientCtrl entrada) {

		super();

		// Passo o dado de entrada para o contexto
		Contexto.getContexto().setEntradaIntegracao(entrada);
	}

	@Override
	public void initialize() {

		setKey("266");
		setDescription("Transferencia Domestica - Consulta");

		// UNECESSARY continues just like SUCCESS, so the value read follows whether or not a
		// depositor was captured.
		Action capturaDepositanteTransferenciaDomestica =  new Action("capturaDepositante", MicCapturaDepositanteTransferenciaDomestica.class);
		capturaDepositanteTransferenciaDomestica.addActionForward(new ActionForward("SUCCESS","leituraValor"));
		capturaDepositanteTransferenciaDomestica.addActionForward(new ActionForward("UNECESSARY","leituraValor"));
		capturaDepositanteTransferenciaDomestica.addActionForward(new ActionForward("ERROR",STATE_ERROR));
		capturaDepositanteTransferenciaDomestica.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		
		addAction(capturaDepositanteTransferenciaDomestica);		
		
		// INVALID_NUMBER repeats the read until a usable value or an exit result arrives.
		Action leituraValor =  new Action("leituraValor", MicLeituraValor.class);
		leituraValor.addActionForward(new ActionForward("SUCESS","consultaTransfDomestica"));
		leituraValor.addActionForward(new ActionForward("FILLED","consultaTransfDomestica"));
		leituraValor.addActionForward(new ActionForward("INVALID_NUMBER","leituraValor"));
		leituraValor.addActionForward(new ActionForward("ERROR_AC",STATE_ERROR_INTEGRATOR_AC));
		leituraValor.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));		
		addAction(leituraValor);	
		
		// Only SUCCESS ends at STATE_SUCESS, while ERROR is handed to the check below.
		Action consultaTransfDomestica =  new Action("consultaTransfDomestica", MicConsultaTransferenciaDomestica.class);
		consultaTransfDomestica.addActionForward(new ActionForward("SUCCESS",STATE_SUCESS));
		consultaTransfDomestica.addActionForward(new ActionForward("ERROR","trataRespostaConsulta"));
		addAction(consultaTransfDomestica);	
		
		// Registered as trataRespostaConsulta, the key that the query's ERROR forward names. Both
		// of its results end at STATE_REDIRECT, so a failed query cannot end as success.
		Action verificaComunicao =   new Action("trataRespostaConsulta", MicVerificaComunicacaoCTF.class);
		verificaComunicao.addActionForward(new ActionForward("SUCESS",STATE_REDIRECT));
		verificaComunicao.addActionForward(new ActionForward("ERRO",STATE_REDIRECT));
		addAction(verificaComunicao);		
		
		setStartKeyAction("capturaDepositante");
	}
}
