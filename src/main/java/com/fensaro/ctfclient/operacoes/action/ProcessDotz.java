/*
 * Defines the Dotz flow as a chain of micro-operations: identification type, CPF, first-phase
 * send, redemption product choice, the Dotz request, then a communication check that picks the
 * final state. The constructor fills the shared context before initialize runs. initialize
 * registers each action with its forwards, where each forward pairs an outcome string with the
 * next action key or a terminal state, and then names the start action.
 */
package com.fensaro.ctfclient.operacoes.action;


import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCpf;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaTipoIdentificacaoDotz;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FDotz;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSelecionaProdutoDotz;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoDotz;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * Dotz (acumulo, resgate, saldo e extrato): identificacao do cliente, primeira fase, escolha do
 * produto do resgate e solicitacao.
 */
public class ProcessDotz extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * Writes the operation type and integration input into the shared context from
	 * Contexto.getContexto(), so the micro-operations read them from there rather than from this
	 * object.
	 */
	public ProcessDotz(EntradaCTFClientCtrl entrada, String tipoOperacao) {
		super();
		Contexto.getContexto().setTipoOperacao(tipoOperacao);
		Contexto.getContexto().setEntradaIntegracao(entrada);
		// With a null input the ApiTef input keeps its transaction and coupon numbers; otherwise
		// both are copied from the integration input.
		if (entrada != null) {
			Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(entrada.getNumeroTransacao());
			Contexto.getContexto().getEntradaApiTefC().setNumeroCupom(entrada.getNumeroCupom());
		}
	}

	@Override
	public void initialize() {
		setKey("DOTZ");
		setDescription("Dotz");

		Action action = new Action("capturaTipoIdentificacao", MicCapturaTipoIdentificacaoDotz.class);
		action.addActionForward(new ActionForward("SUCCESS", "capturaCpf"));
		// SUCCESS and FILLED lead to the same step, whether the value was typed or was already
		// present.
		action.addActionForward(new ActionForward("FILLED", "capturaCpf"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);

		action = new Action("capturaCpf", MicCapturaCpf.class);
		action.addActionForward(new ActionForward("SUCCESS", "envio1F"));
		action.addActionForward(new ActionForward("FILLED", "envio1F"));
		action.addActionForward(new ActionForward("UNECESSARY", "envio1F"));
		// An invalid CPF loops back to this same action so it is captured again, while
		// INVALID_CPF_AC ends in the integrator error state.
		action.addActionForward(new ActionForward("INVALID_CPF", "capturaCpf"));
		action.addActionForward(new ActionForward("INVALID_CPF_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);

		action = new Action("envio1F", MicEnvio1FDotz.class);
		action.addActionForward(new ActionForward("SUCESS", "selecionaProduto"));
		action.addActionForward(new ActionForward("UNECESSARY", "selecionaProduto"));
		// A failed first phase skips product choice and the request and goes straight to the
		// communication check.
		action.addActionForward(new ActionForward("ERRO", "verificaComunicacaoSolicitacao"));
		action.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);

		action = new Action("selecionaProduto", MicSelecionaProdutoDotz.class);
		action.addActionForward(new ActionForward("SUCCESS", "solicitacaoDotz"));
		action.addActionForward(new ActionForward("FILLED", "solicitacaoDotz"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);

		action = new Action("solicitacaoDotz", MicSolicitacaoDotz.class);
		// Both request outcomes go to the same check, which alone decides between success and
		// integrator error.
		action.addActionForward(new ActionForward("SUCCESS", "verificaComunicacaoSolicitacao"));
		action.addActionForward(new ActionForward("ERROR", "verificaComunicacaoSolicitacao"));
		addAction(action);

		action = new Action("verificaComunicacaoSolicitacao", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);

		setStartKeyAction("capturaTipoIdentificacao");
	}
}
