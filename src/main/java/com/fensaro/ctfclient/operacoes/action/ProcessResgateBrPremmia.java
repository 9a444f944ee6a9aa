/*
 * Defines a step-by-step flow for redeeming a promotion after querying the available products.
 * Each step is registered under a key and bound to a micro-operation class, and its forwards map
 * each outcome string to the next step's key or to a terminal state constant inherited from
 * Process. The flow starts with the product query and captures the operator registration before
 * showing the product menu. From the menu it branches to a points list or a values list, the
 * values list alone possibly reading an amount. Both branches then capture the CPF, send the 1F
 * message, read the PIN, fill prompts and finally request the redemption.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCpf;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaMatriculaOperador;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicConsultaProdutosBrPremmia;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FResgateBrPremmia;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMenuProdutosPremmia;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeProdutosPremmiaPontos;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeProdutosPremmiaValores;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicPreenchePromptsComPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicResgateBrPremmia;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;

public class ProcessResgateBrPremmia extends com.fensaro.ctfclient.operacoes.Process {

	@Override
	public void initialize() {

		// The enum key is turned into a String by concatenating it with an empty string, because
		// setKey is given a String here.
		setKey(""+OperationEnum.OP_RESGATE_BR_PREMMIA.getKey());	
		setDescription("Resgate de promoção com consulta de produtos BR Premmia");

		// This is the entry step, named in setStartKeyAction below. An ERROR from the product
		// query ends the flow before the user is asked for anything.
		addAction("consultaProdutos", MicConsultaProdutosBrPremmia.class)
			.addActionForward(new ActionForward("ERROR",STATE_ERROR))
			.addActionForward(new ActionForward("SUCCESS","capturaMatricula"));
		
		// Success, already filled and not required all lead to the product menu. Only a user
		// cancel stops the flow at this step.
		addAction("capturaMatricula", MicCapturaMatriculaOperador.class)
			.addActionForward(new ActionForward("SUCCESS", "mostraListaProdutos"))
			.addActionForward(new ActionForward("FILLED", "mostraListaProdutos"))
			.addActionForward(new ActionForward("NOT_REQUIRED", "mostraListaProdutos"))
			.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		
		// The points and values lists are each reached whether the user picked them or the menu
		// bypassed the choice. ENTRADA_INVALIDA forwards back to this same key, so the menu is
		// shown again.
		addAction("mostraListaProdutos", MicExibeMenuProdutosPremmia.class)
			.addActionForward(new ActionForward("BYPASS_PRODUTOS_PONTO", "mostraListaProdutosPontos"))
			.addActionForward(new ActionForward("SELECIONADO_PRODUTOS_PONTO", "mostraListaProdutosPontos"))
			.addActionForward(new ActionForward("BYPASS_PRODUTOS_VALOR", "mostraListaProdutosValor"))
			.addActionForward(new ActionForward("SELECIONADO_PRODUTOS_VALOR", "mostraListaProdutosValor"))
			.addActionForward(new ActionForward("ENTRADA_INVALIDA", "mostraListaProdutos"))
			.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));

		// Only this branch can pass through capturaValor, via SUCESSO_CAPTURA_VALOR.
		// USER_CANCEL_SELECTION_MENU returns to the menu instead of ending the flow, while
		// USER_CANCEL ends it.
		addAction("mostraListaProdutosValor", MicExibeProdutosPremmiaValores.class)
			.addActionForward(new ActionForward("ENTRADA_INVALIDA", "mostraListaProdutosValor"))
			.addActionForward(new ActionForward("SUCCESS", "capturaCpf"))
			.addActionForward(new ActionForward("SUCESSO_CAPTURA_VALOR", "capturaValor"))
			.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL))
			.addActionForward(new ActionForward("USER_CANCEL_SELECTION_MENU", "mostraListaProdutos"));

		// INVALID_NUMBER re-runs this step to read the amount again. Both a filled amount and a
		// typed one continue to CPF capture.
		addAction("capturaValor", MicLeituraValor.class)
			.addActionForward(new ActionForward("FILLED", "capturaCpf"))
			.addActionForward(new ActionForward("INVALID_NUMBER", "capturaValor"))
			.addActionForward(new ActionForward("SUCESS", "capturaCpf"))
			.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));

		// The points branch goes straight from the list to CPF capture, with no amount reading.
		addAction("mostraListaProdutosPontos", MicExibeProdutosPremmiaPontos.class)
			.addActionForward(new ActionForward("ENTRADA_INVALIDA", "mostraListaProdutosPontos"))
			.addActionForward(new ActionForward("SUCCESS", "capturaCpf"))
			.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL))
			.addActionForward(new ActionForward("USER_CANCEL_SELECTION_MENU", "mostraListaProdutos"));
		
		// INVALID_CPF asks again locally, whereas INVALID_CPF_AC ends the flow in the integrator
		// AC error state.
		addAction("capturaCpf", MicCapturaCpf.class)
			.addActionForward(new ActionForward("SUCCESS", "envio1F"))
			.addActionForward(new ActionForward("FILLED", "envio1F"))
			.addActionForward(new ActionForward("UNECESSARY", "envio1F"))
			.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL))
			.addActionForward(new ActionForward("INVALID_CPF", "capturaCpf"))
			.addActionForward(new ActionForward("INVALID_CPF_AC", STATE_ERROR_INTEGRATOR_AC));
		
		// Only ERROR_AC is mapped to a failure here. Success and UNECESSARY both go on to PIN
		// reading.
		addAction("envio1F", MicEnvio1FResgateBrPremmia.class)
			.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC))
			.addActionForward(new ActionForward("SUCESS", "capturaSenha"))
			.addActionForward(new ActionForward("UNECESSARY", "capturaSenha"));

		// The two cancel outcomes end in different terminal states, STATE_USER_CANCEL and
		// STATE_USER_CANCEL_INTERNAL.
		addAction("capturaSenha", MicSubProcessLeituraPin.class)
			.addActionForward(new ActionForward("NOTREQUIRED", "roteiaParaPrompts"))
			.addActionForward(new ActionForward("SUCESS", "roteiaParaPrompts"))
			.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL))
			.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL))
			.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		
		// SUCCESS is the only outcome mapped for this step.
		addAction("roteiaParaPrompts", MicPreenchePromptsComPin.class)
			.addActionForward(new ActionForward("SUCCESS", "solicitacaoResgate"));
		
		// This last step's outcome alone decides whether the whole flow ends in success or in
		// error.
		addAction("solicitacaoResgate", MicResgateBrPremmia.class)
			.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS))
			.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		
		// The key must be one registered above, here the product query.
		setStartKeyAction("consultaProdutos");
	}
}
