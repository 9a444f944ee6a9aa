/*
 * Builds the prepaid card redemption flow, key 260, as a chain of named actions whose forwards map
 * each result label to the next action or to a terminal STATE_ constant. The constructor writes
 * the operation description, the query-subflow flag and, if given, the integration input into the
 * shared context object rather than into this process. In initialize the flow captures a barcode,
 * sends a 1F request and may read a value. It then either ends after a query, or shows the card
 * data, requests activation, rechecks communication and runs a pre-authorization subprocess.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCartaoPrepago;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FCartaoPrepago;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeDadosAtivacaoCartaoPrepago;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoCartaoPrepago;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessCartaoPrePago;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaExecucaoConsulta;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessCartaoPrepago extends com.fensaro.ctfclient.operacoes.Process {
	/**
	 * Writes into the context returned by Contexto.getContexto(); a null entrada skips the setter
	 * and leaves whatever integration input the context already held.
	 */
	public ProcessCartaoPrepago(final boolean subFluxoConsulta, final EntradaCTFClientCtrl entrada) {

		//inicializacao dos dados do contexto setando a descricao da operacao
		final ContextoCTFClient contexto = Contexto.getContexto();
		contexto.setTipoOperacao(OperationEnum.OP_CARTAO_PREPAGO.getDescription());
		contexto.setSubFluxoConsulta(subFluxoConsulta);

		if (entrada != null) {
			contexto.setEntradaIntegracao(entrada);
		}

	}

	@Override
	public void initialize() {
		setKey("260");
		setDescription("Resgate de cartão pré-pago");

		// inicio operacao captura o codigo de barras
		final Action capturaCodigoBarras = new Action("capturaCodigoBarras", MicCapturaCartaoPrepago.class);
		// Two labels, SUCCESS and FILLED, lead to the same 1F step.
		capturaCodigoBarras.addActionForward(new ActionForward("SUCCESS", "solicita1F"));
		capturaCodigoBarras.addActionForward(new ActionForward("FILLED", "solicita1F"));
		capturaCodigoBarras.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		// ERROR loops back to this same capture step, so a failed read asks again; only
		// USER_CANCEL or ERROR_AC leave this step without moving on to the 1F.
		capturaCodigoBarras.addActionForward(new ActionForward("ERROR", "capturaCodigoBarras"));
		capturaCodigoBarras.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(capturaCodigoBarras);

		//envia 1F
		final Action solicita1FCartaoPrepago = new Action("solicita1F", MicEnvio1FCartaoPrepago.class);
		solicita1FCartaoPrepago.addActionForward(new ActionForward("SUCESS", "verificaConsulta"));
		solicita1FCartaoPrepago.addActionForward(new ActionForward("UNECESSARY", "verificaConsulta"));
		// A failed 1F goes through a communication check that resumes at value entry on SUCESS,
		// the same step CAPTURA_VALOR reaches directly; SUCESS and UNECESSARY skip value entry and
		// go straight to verificaConsulta.
		solicita1FCartaoPrepago.addActionForward(new ActionForward("ERRO", "verificaComunicao1F"));
		solicita1FCartaoPrepago.addActionForward(new ActionForward("CAPTURA_VALOR", "leituraValor"));
		addAction(solicita1FCartaoPrepago);

		//verifica comunicacao CTFClient
		final Action verificaComunicao1F = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);
		verificaComunicao1F.addActionForward(new ActionForward("SUCESS", "leituraValor"));
		verificaComunicao1F.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		// ERRO ends in STATE_ERROR while ERRO_RETURN_AC ends in the integrator-AC state, so the
		// two failure labels give different terminal states.
		verificaComunicao1F.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(verificaComunicao1F);

		// leitura de valor
		final Action leituraValor = new Action("leituraValor", MicLeituraValor.class);
		// INVALID_NUMBER re-enters leituraValor, so value entry repeats until it yields a success
		// label, a cancel or ERROR_AC.
		leituraValor.addActionForward(new ActionForward("INVALID_NUMBER", "leituraValor"));
		leituraValor.addActionForward(new ActionForward("SUCESS", "verificaConsulta"));
		leituraValor.addActionForward(new ActionForward("FILLED", "verificaConsulta"));
		leituraValor.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		leituraValor.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(leituraValor);

		// verifica execucao da operacao
		final Action verificaConsulta = new Action("verificaConsulta", MicVerificaExecucaoConsulta.class);
		// Here a query splits from a redemption: IS_SEARCH ends the process successfully before
		// any activation is requested, and IS_NOT_SEARCH continues to show the card data.
		verificaConsulta.addActionForward(new ActionForward("IS_SEARCH", STATE_SUCESS));
		verificaConsulta.addActionForward(new ActionForward("IS_NOT_SEARCH", "exibeDadosResgateCartaoPrepago"));
		addAction(verificaConsulta);

		//exibe dados do cartão pré-pago
		final Action exibeDadosResgateCartaoPrepago = new Action("exibeDadosResgateCartaoPrepago", MicExibeDadosAtivacaoCartaoPrepago.class);
		exibeDadosResgateCartaoPrepago.addActionForward(new ActionForward("SUCCESS", "solicitacaoAtivacaoCartaoPrepago"));
		// Both SUCCESS and UNECESSARY continue to the activation request, so skipping the display
		// does not stop the flow.
		exibeDadosResgateCartaoPrepago.addActionForward(new ActionForward("UNECESSARY", "solicitacaoAtivacaoCartaoPrepago"));
		exibeDadosResgateCartaoPrepago.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(exibeDadosResgateCartaoPrepago);

		//envia ativacao do cartao pre pago
		final Action solicitacaoAtivacaoCartaoPrepago = new Action("solicitacaoAtivacaoCartaoPrepago", MicSolicitacaoCartaoPrepago.class);
		solicitacaoAtivacaoCartaoPrepago.addActionForward(new ActionForward("SUCESS", "verificaComunicaoSolicitacao"));
		solicitacaoAtivacaoCartaoPrepago.addActionForward(new ActionForward("ERROR", "verificaComunicaoSolicitacao"));
		addAction(solicitacaoAtivacaoCartaoPrepago);

		// verifica novamente a comunicacao do CTFClient
		// Essa atividade só será executada caso seja Erro ou SUCESS proveniente do MICRO solicitacaoAtivacaoCartaoPrepago
		final Action verificaComunicaoSolicitacao = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
		verificaComunicaoSolicitacao.addActionForward(new ActionForward("SUCESS", "subProcessPreAutorizacao"));
		// Unlike verificaComunicao1F, an ERRO here ends in STATE_ERROR_INTEGRATOR_AC rather than
		// STATE_ERROR, since the activation request has already been sent.
		verificaComunicaoSolicitacao.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		addAction(verificaComunicaoSolicitacao);

		//executa pre-autorizacao
		final Action subProcessPreAutorizacao = new Action("subProcessPreAutorizacao", MicSubProcessCartaoPrePago.class);
		subProcessPreAutorizacao.addActionForward(new ActionForward("SUCCESS",STATE_SUCESS));
		subProcessPreAutorizacao.addActionForward(new ActionForward("ERROR",STATE_ERROR));
		// UNECESSARY is treated like SUCCESS, so skipping the pre-authorization still ends the
		// process in STATE_SUCESS.
		subProcessPreAutorizacao.addActionForward(new ActionForward("UNECESSARY",STATE_SUCESS));
		subProcessPreAutorizacao.addActionForward(new ActionForward("USERCANCEL",STATE_USER_CANCEL));
		addAction(subProcessPreAutorizacao);

		// Execution begins at barcode capture; every other step is reached only through the
		// forwards above.
		setStartKeyAction("capturaCodigoBarras");
	}
}
