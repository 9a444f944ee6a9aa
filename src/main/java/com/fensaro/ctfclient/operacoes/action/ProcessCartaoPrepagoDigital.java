/*
 * Builds the digital prepaid card flow for keys 337/338 as named actions chained by result-label
 * forwards, all registered in initialize and started at the operator-query check. The constructor
 * first loads the shared context with the integration input, the transaction and coupon numbers
 * when input exists, an operator type and the caller's operation. The flow can query the available
 * operators, then captures one. A join step then sends control into one of two branches: a query
 * branch of 1F, request and communication check, or a purchase branch that reads a value and card
 * data before its own 1F, request and check.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCartaoPrepagoDigital;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaOperadoraPrepagoDigital;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FPrepagoDigital;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExecutaConsultaOperadoras;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinOperacaoPrepagoDigital;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoCartaoPrepagoDigital;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaConsultaOperadoras;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessCartaoPrepagoDigital extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * Stores entrada in the context even when it is null. The transaction and coupon numbers are
	 * copied to the API entry only when entrada exists, so with null those setters are never
	 * called and the fields keep their prior values.
	 */
	public ProcessCartaoPrepagoDigital(EntradaCTFClientCtrl entrada, String operacao) {
		Contexto.getContexto().setEntradaIntegracao(entrada);

		if (entrada != null) {
			Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(entrada.getNumeroTransacao());
			Contexto.getContexto().getEntradaApiTefC().setNumeroCupom(entrada.getNumeroCupom());
		}

		Contexto.getContexto().setTipoOperadora("A");
		// Unlike ProcessCartaoPrepago, the operation type is not fixed here but taken from the
		// caller's operacao.
		Contexto.getContexto().setTipoOperacao(operacao);

	}

	@Override
	public void initialize() {
		// One key string covers both codes, 337 and 338, which are served by the same flow below.
		setKey("337/338");
		setDescription("Cartão prepago digital");

		// verifica se a consulta de operadoras deve ser executada
		final Action verificaConsultaOperadoras = new Action("verificaConsultaOperadoras", MicVerificaConsultaOperadoras.class);
		// Both outcomes reach operator capture: REQUIRED first detours through the operator query,
		// and NOT_REQUIRED skips it.
		verificaConsultaOperadoras.addActionForward(new ActionForward("REQUIRED", "executaConsultaOperadoras"));
		verificaConsultaOperadoras.addActionForward(new ActionForward("NOT_REQUIRED", "capturaOperadoraPrepagoDigital"));
		addAction(verificaConsultaOperadoras);

		// Atividade executada para fazer a consulta das operadoras disponíveis
		final Action executaConsultaOperadoras = new Action("executaConsultaOperadoras", MicExecutaConsultaOperadoras.class);
		executaConsultaOperadoras.addActionForward(new ActionForward("SUCCESS", "capturaOperadoraPrepagoDigital"));
		executaConsultaOperadoras.addActionForward(new ActionForward("ERROR", "verificaComunicacaoConsultaOperadoras"));
		addAction(executaConsultaOperadoras);

		// verifica comunicação CTFClient Consulta Operadoras
		final Action verificaComunicacaoConsultaOperadoras = new Action("verificaComunicacaoConsultaOperadoras", MicVerificaComunicacaoCTF.class);
		// This check lists only error labels, and each ends in STATE_ERROR_INTEGRATOR_AC, so from
		// here the flow never goes on to operator capture.
		verificaComunicacaoConsultaOperadoras.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		verificaComunicacaoConsultaOperadoras.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(verificaComunicacaoConsultaOperadoras);

		// captura da operadora do cartao prepago digital
		final Action capturaOperadoraPrepagoDigital = new Action("capturaOperadoraPrepagoDigital", MicCapturaOperadoraPrepagoDigital.class);
		// SUCCESS and FILLED both continue to the join step, which picks the branch.
		capturaOperadoraPrepagoDigital.addActionForward(new ActionForward("SUCCESS", "joinOperacaoPrepagoDigital"));
		capturaOperadoraPrepagoDigital.addActionForward(new ActionForward("FILLED", "joinOperacaoPrepagoDigital"));
		capturaOperadoraPrepagoDigital.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		capturaOperadoraPrepagoDigital.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(capturaOperadoraPrepagoDigital);

		// Micro Join Operacao
		final Action joinOperacaoPrepagoDigital = new Action("joinOperacaoPrepagoDigital", MicJoinOperacaoPrepagoDigital.class);
		// The join chooses between two branches built from the same micro classes under different
		// action names, so each branch keeps its own forwards. CONSULTA_PREPAGO_DIGITAL runs the
		// query chain, PREPAGO_DIGITAL starts the purchase chain at value entry, and ERROR ends in
		// the integrator-AC state.
		joinOperacaoPrepagoDigital.addActionForward(new ActionForward("CONSULTA_PREPAGO_DIGITAL", "envio1FPrepagoDigitalConsulta"));
		joinOperacaoPrepagoDigital.addActionForward(new ActionForward("PREPAGO_DIGITAL", "leituraValor"));
		joinOperacaoPrepagoDigital.addActionForward(new ActionForward("ERROR", STATE_ERROR_INTEGRATOR_AC));
		addAction(joinOperacaoPrepagoDigital);

		// Caso o retorno seja "CONSULTA_PREPAGO_DIGITAL" no joinOperacaoPrepagoDigital será executado o micro envia 1F
		final Action envio1FPrepagoDigitalConsulta = new Action("envio1FPrepagoDigitalConsulta", MicEnvio1FPrepagoDigital.class);
		envio1FPrepagoDigitalConsulta.addActionForward(new ActionForward("SUCESS", "solicitacaoCartaoPrepagoDigitalConsulta"));
		envio1FPrepagoDigitalConsulta.addActionForward(new ActionForward("UNECESSARY", "solicitacaoCartaoPrepagoDigitalConsulta"));
		// ERRO and ERRO_TRANSGENERICA are handled alike; both route to the query branch's
		// communication check.
		envio1FPrepagoDigitalConsulta.addActionForward(new ActionForward("ERRO", "verificaComunicao1FConsulta"));
		envio1FPrepagoDigitalConsulta.addActionForward(new ActionForward("ERRO_TRANSGENERICA", "verificaComunicao1FConsulta"));
		addAction(envio1FPrepagoDigitalConsulta);

		// verifica comunicao CTFClient
		final Action verificaComunicao1FConsulta = new Action("verificaComunicao1FConsulta", MicVerificaComunicacaoCTF.class);
		// After a failed 1F in the query branch, a good check returns to the join step rather than
		// going on to the request, so the branch is chosen again. The purchase branch's check
		// instead proceeds to solicitacaoCartaoPrepagoDigital.
		verificaComunicao1FConsulta.addActionForward(new ActionForward("SUCESS", "joinOperacaoPrepagoDigital"));
		verificaComunicao1FConsulta.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		verificaComunicao1FConsulta.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(verificaComunicao1FConsulta);

		// Solicitacao da consulta do cartao prepago digital
		final Action solicitacaoCartaoPrepagoDigitalConsulta = new Action("solicitacaoCartaoPrepagoDigitalConsulta", MicSolicitacaoCartaoPrepagoDigital.class);
		// The request's SUCCESS and ERROR both go to the communication check, which alone decides
		// between STATE_SUCESS and STATE_ERROR_INTEGRATOR_AC.
		solicitacaoCartaoPrepagoDigitalConsulta.addActionForward(new ActionForward("SUCCESS", "verificaComunicaoSolicitacaoConsulta"));
		solicitacaoCartaoPrepagoDigitalConsulta.addActionForward(new ActionForward("ERROR", "verificaComunicaoSolicitacaoConsulta"));
		addAction(solicitacaoCartaoPrepagoDigitalConsulta);

		// verifica comunicacao CTFClient solicitacao da consulta
		final Action verificaComunicaoSolicitacaoConsulta = new Action("verificaComunicaoSolicitacaoConsulta", MicVerificaComunicacaoCTF.class);
		verificaComunicaoSolicitacaoConsulta.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		verificaComunicaoSolicitacaoConsulta.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		addAction(verificaComunicaoSolicitacaoConsulta);

		// Leitura do valor
		final Action leituraValor = new Action("leituraValor", MicLeituraValor.class);
		leituraValor.addActionForward(new ActionForward("SUCESS", "capturaCartaoPrepagoDigital"));
		leituraValor.addActionForward(new ActionForward("FILLED", "capturaCartaoPrepagoDigital"));
		// INVALID_NUMBER repeats value entry until the value is accepted, cancelled or rejected
		// with ERROR_AC.
		leituraValor.addActionForward(new ActionForward("INVALID_NUMBER", "leituraValor"));
		leituraValor.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		leituraValor.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(leituraValor);

		// Atividade executada para captura dos dados do cartao prepago
		final Action capturaCartaoPrepagoDigital = new Action("capturaCartaoPrepagoDigital", MicCapturaCartaoPrepagoDigital.class);
		// SUCCESS and SUCCESS_INTEGRACAO share the 1F request as the next step; USER_CANCEL is the
		// only other outcome listed.
		capturaCartaoPrepagoDigital.addActionForward(new ActionForward("SUCCESS", "envio1FPrepagoDigital"));
		capturaCartaoPrepagoDigital.addActionForward(new ActionForward("SUCCESS_INTEGRACAO", "envio1FPrepagoDigital"));
		capturaCartaoPrepagoDigital.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(capturaCartaoPrepagoDigital);

		// Solicitacao de envio da 1F
		final Action envio1FPrepagoDigital = new Action("envio1FPrepagoDigital", MicEnvio1FPrepagoDigital.class);
		envio1FPrepagoDigital.addActionForward(new ActionForward("SUCESS", "solicitacaoCartaoPrepagoDigital"));
		envio1FPrepagoDigital.addActionForward(new ActionForward("UNECESSARY", "solicitacaoCartaoPrepagoDigital"));
		// As in the query branch, ERRO and ERRO_TRANSGENERICA take the same path to a
		// communication check, but this one is the purchase branch's own check.
		envio1FPrepagoDigital.addActionForward(new ActionForward("ERRO", "verificaComunicao1F"));
		envio1FPrepagoDigital.addActionForward(new ActionForward("ERRO_TRANSGENERICA", "verificaComunicao1F"));
		addAction(envio1FPrepagoDigital);

		// verifica comunicao CTFClient
		final Action verificaComunicao1F = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);
		verificaComunicao1F.addActionForward(new ActionForward("SUCESS", "solicitacaoCartaoPrepagoDigital"));
		// A failed check here ends in STATE_ERROR and ERRO_RETURN_AC in the integrator-AC state,
		// whereas the request checks map ERRO to the integrator-AC state.
		verificaComunicao1F.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		verificaComunicao1F.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(verificaComunicao1F);

		// Solicitacao do cartao prepago digital
		final Action solicitacaoCartaoPrepagoDigital = new Action("solicitacaoCartaoPrepagoDigital", MicSolicitacaoCartaoPrepagoDigital.class);
		solicitacaoCartaoPrepagoDigital.addActionForward(new ActionForward("SUCCESS", "verificaComunicaoSolicitacao"));
		solicitacaoCartaoPrepagoDigital.addActionForward(new ActionForward("ERROR", "verificaComunicaoSolicitacao"));
		addAction(solicitacaoCartaoPrepagoDigital);

		// verifica comunicao CTFClient solicitacao do cartao prepago digital
		final Action verificaComunicaoSolicitacao = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
		// STATE_SUCESS appears only in the two request checks, so the process succeeds only after
		// a request's communication check returns SUCESS.
		verificaComunicaoSolicitacao.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		verificaComunicaoSolicitacao.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		addAction(verificaComunicaoSolicitacao);

		// Execution starts by deciding whether the operator query is needed; the name given must
		// match an action registered above.
		setStartKeyAction("verificaConsultaOperadoras");
	}
}
