/*
 * Defines the credit installment-plan simulation as a chain of named steps, each bound to a
 * micro-operation class. Each outcome string is routed either to the next step's name or to an
 * inherited STATE_ constant that ends the process. The main path reads an amount, reads the card,
 * sends the 1F request, captures the installment count, queries the plan, lets the user pick an
 * item, shows its detail and builds the receipt. After the receipt the user can loop back to
 * installment capture or to item selection. The constructor sets the plan on the shared context
 * before any step runs.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicComprovanteSimulacaoCrediario;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDetalhamentoSimulacaoCrediario;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FSimulacaoCrediario;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicPerguntaNovaSimulacaoCrediario;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSelecionaItemSimulacaoCrediario;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoConsultaCrediario;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;

/**
 * Simulacao de crediario.
 * 
 */
public class ProcessSimulacaoCrediarioCredito extends Process {


	public ProcessSimulacaoCrediarioCredito() {
		super();
		// The plan is stored on the context from Contexto.getContexto() at construction, so it is
		// already set before initialize wires the steps and before any of them run.
		Contexto.getContexto().setPlano(Plano.CREDIARIO);			
	}
	
	@Override
	public void initialize(){
		
		// Each process in this package registers its own key: 270 here, 900 to 903 for the TEF
		// processes, and TESTE_COMUNICACAO for the communication test.
		setKey("270");
		setDescription("Simulação de Crediário");
		
				
		// This is the entry step named in setStartKeyAction at the end. SUCESS and FILLED both
		// lead to card reading, and ERROR_AC and USERCANCEL end the process in their own terminal
		// states.
		Action leituraValorAction = new Action("leituraValor", MicLeituraValor.class);
		leituraValorAction.addActionForward(new ActionForward("SUCESS","subProcessLeituraCartao"));
		leituraValorAction.addActionForward(new ActionForward("FILLED","subProcessLeituraCartao"));
		leituraValorAction.addActionForward(
						new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		leituraValorAction.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		this.addAction(leituraValorAction);
		
		// Both USERCANCEL and USERCANCEL_INTERNAL end in the internal user-cancel state. The
		// amount step, by contrast, sends USERCANCEL to STATE_USER_CANCEL.
		Action subProcessLeituraCartaoAction = new Action("subProcessLeituraCartao", MicSubProcessLeituraCartao.class);
		subProcessLeituraCartaoAction.addActionForward(new ActionForward("SUCESS", "solicita1F"));
		subProcessLeituraCartaoAction.addActionForward(new ActionForward("FILLED","solicita1F"));
		subProcessLeituraCartaoAction.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		subProcessLeituraCartaoAction.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		subProcessLeituraCartaoAction.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		this.addAction(subProcessLeituraCartaoAction);
		
		// The 1F step fans out five ways. SUCESS and UNECESSARY go straight to installment
		// capture, and ERRO goes to verificaComunicao1F below. ERRO_TRANSGENERICA goes to a check
		// that always ends in error. SOLICITA_CARGA_TABELA returns to card reading, so card
		// reading and the 1F request repeat for as long as that outcome comes back.
		Action solicita1FAction = new Action("solicita1F", MicEnvio1FSimulacaoCrediario.class);
		solicita1FAction.addActionForward(new ActionForward("SUCESS", "capturaNumeroParcela"));
		solicita1FAction.addActionForward(new ActionForward("UNECESSARY", "capturaNumeroParcela"));
		solicita1FAction.addActionForward(new ActionForward("ERRO", "verificaComunicao1F"));
		solicita1FAction.addActionForward(new ActionForward("ERRO_TRANSGENERICA", "trataResposta1FGenerica"));
		solicita1FAction.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartao"));
		this.addAction(solicita1FAction);
		
		// This step uses the same micro-operation class as verificaComunicao1F, but both of its
		// outcomes end in STATE_ERROR. A generic 1F error therefore never resumes the flow.
		Action trataResposta1FGenericaAction = new Action("trataResposta1FGenerica", MicVerificaComunicacaoCTF.class);
        trataResposta1FGenericaAction.addActionForward(new ActionForward("SUCESS", STATE_ERROR));
        trataResposta1FGenericaAction.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        this.addAction(trataResposta1FGenericaAction);
		
		// Installment capture is also the re-entry point after a new-simulation request and after
		// a recovered 1F error. PARCELA_INVALIDA forwards back to this same step, so the count is
		// asked again, while PARCELA_INVALIDA_AC ends in the integrator error state.
		Action capturaNumeroParcelaAction = new Action("capturaNumeroParcela", MicCapturaNumeroParcela.class);
		capturaNumeroParcelaAction.addActionForward(new ActionForward("SUCCESS", "solicitacaoConsultaCrediario"));
		capturaNumeroParcelaAction.addActionForward(new ActionForward("FILLED", "solicitacaoConsultaCrediario"));
		capturaNumeroParcelaAction.addActionForward(new ActionForward("PARCELA_INVALIDA", "capturaNumeroParcela"));
		capturaNumeroParcelaAction.addActionForward(new ActionForward("PARCELA_INVALIDA_AC", STATE_ERROR_INTEGRATOR_AC));
		capturaNumeroParcelaAction.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		this.addAction(capturaNumeroParcelaAction);
		
		// The consultation step has no cancel route: it either continues to item selection or ends
		// in STATE_ERROR.
		Action solicitacaoConsultaCrediarioAction = new Action("solicitacaoConsultaCrediario", MicSolicitacaoConsultaCrediario.class);
		solicitacaoConsultaCrediarioAction.addActionForward(new ActionForward("SUCCESS", "selecionaItemSimulacaoCrediario"));
		solicitacaoConsultaCrediarioAction.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		this.addAction(solicitacaoConsultaCrediarioAction);
		
		// Item selection is also the target of VOLTA_MENU from the new-simulation prompt, which
		// returns the user to the list without running the consultation again. LEGACY ends in
		// STATE_ERROR, just as ERROR does.
		Action selecionaItemSimulacaoCrediarioAction = new Action("selecionaItemSimulacaoCrediario", MicSelecionaItemSimulacaoCrediario.class);
		selecionaItemSimulacaoCrediarioAction.addActionForward(new ActionForward("SUCCESS", "detalhamentoSimulacao"));
		selecionaItemSimulacaoCrediarioAction.addActionForward(new ActionForward("FILLED", "detalhamentoSimulacao"));
		selecionaItemSimulacaoCrediarioAction.addActionForward(new ActionForward("LEGACY", STATE_ERROR));
		selecionaItemSimulacaoCrediarioAction.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		selecionaItemSimulacaoCrediarioAction.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		this.addAction(selecionaItemSimulacaoCrediarioAction);
		
		// Only CONFIRMED moves on, to receipt generation. This step registers no SUCCESS or FILLED
		// route.
		Action detalhamentoSimulacaoAction = new Action("detalhamentoSimulacao", MicDetalhamentoSimulacaoCrediario.class);
		detalhamentoSimulacaoAction.addActionForward(new ActionForward("CONFIRMED", "comprovanteSimulacaoCrediario"));
		detalhamentoSimulacaoAction.addActionForward(new ActionForward("LEGACY", STATE_ERROR));
		detalhamentoSimulacaoAction.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		detalhamentoSimulacaoAction.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		this.addAction(detalhamentoSimulacaoAction);
		
		// The receipt step either finishes the process in STATE_SUCESS or hands over to the
		// new-simulation prompt. It registers no error route.
		Action comprovanteSimulacaoCrediarioAction = new Action("comprovanteSimulacaoCrediario", MicComprovanteSimulacaoCrediario.class);
		comprovanteSimulacaoCrediarioAction.addActionForward(new ActionForward("COMPROVANTES_GERADOS", STATE_SUCESS));
		comprovanteSimulacaoCrediarioAction.addActionForward(new ActionForward("PERGUNTA_NOVA_SIMULACAO" , "perguntaNovaSimulacaoCrediario"));
		this.addAction(comprovanteSimulacaoCrediarioAction);
		
		// NOVA_SIMULACAO restarts at installment capture without revisiting amount or card
		// reading. OPERACAO_CANCELADA ends in the internal user-cancel state, and VOLTA_MENU
		// returns to item selection.
		Action perguntaNovaSimulacaoCrediarioAction = new Action("perguntaNovaSimulacaoCrediario", MicPerguntaNovaSimulacaoCrediario.class);
		perguntaNovaSimulacaoCrediarioAction.addActionForward(new ActionForward("NOVA_SIMULACAO", "capturaNumeroParcela"));
		perguntaNovaSimulacaoCrediarioAction.addActionForward(new ActionForward("OPERACAO_CANCELADA", STATE_USER_CANCEL_INTERNAL));
		perguntaNovaSimulacaoCrediarioAction.addActionForward(new ActionForward("VOLTA_MENU", "selecionaItemSimulacaoCrediario"));
		this.addAction(perguntaNovaSimulacaoCrediarioAction);
		
		// This step is reached only from a 1F error. On success it continues to installment
		// capture, as a successful 1F request does.
		Action verificaComunicao1FAction = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);
		// ERRO_RETURN_AC ends in the integrator error state rather than in STATE_ERROR.
		verificaComunicao1FAction.addActionForward(new ActionForward("SUCESS", "capturaNumeroParcela"));
		verificaComunicao1FAction.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		verificaComunicao1FAction.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(verificaComunicao1FAction);
				
		// The start name must equal a name given to one of the Actions above; here that is the
		// amount-reading step.
		this.setStartKeyAction("leituraValor");
		
	}
}
