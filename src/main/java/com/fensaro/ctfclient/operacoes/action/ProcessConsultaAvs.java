/*
 * Defines the AVS query as an action graph: card reading, first phase, address entry, CEP entry,
 * the AVS request, showing its answer, and a closing communication check. The full constructor
 * fills the shared Contexto with the operation type and integration input, plus the input's
 * transaction number when an input is given. The no-argument constructor leaves Contexto as it is.
 * ProcessConsultaAvsMultiTerminal reuses this graph and replaces the class of the action named
 * envio1F, so that name must stay.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCep;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaEndereco;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FConsultaAvs;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeRespostaAvs;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoConsultaAvs;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * Consulta AVS: confere o endereco e o CEP do portador do cartao junto ao emissor. Tambem roda
 * como subprocesso das transacoes genericas (construtor sem argumentos), com o cartao ja lido.
 */
public class ProcessConsultaAvs extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * Key set by initialize(); it is public and static, so it can be read without an instance.
	 */
	public static final String KEY = "AVS";

	public ProcessConsultaAvs() {
		super();
	}

	public ProcessConsultaAvs(ProcessConstructorArguments arguments, EntradaCTFClientCtrl entrada) {
		super(arguments);
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_CONSULTA_AVS.getDescription());
		Contexto.getContexto().setEntradaIntegracao(entrada);
		// A null input leaves the transaction number already in Contexto untouched.
		if (entrada != null) {
			Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(entrada.getNumeroTransacao());
		}
	}

	@Override
	public void initialize() {
		setKey(KEY);
		setDescription("Consulta AVS");

		Action action = new Action("subProcessLeituraCartao", MicSubProcessLeituraCartao.class);
		action.addActionForward(new ActionForward("SUCESS", "envio1F"));
		action.addActionForward(new ActionForward("FILLED", "envio1F"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		addAction(action);

		action = new Action("envio1F", MicEnvio1FConsultaAvs.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaEndereco"));
		action.addActionForward(new ActionForward("UNECESSARY", "capturaEndereco"));
		// A failed first phase is checked separately: if communication is fine, the flow still
		// goes on to address entry.
		action.addActionForward(new ActionForward("ERRO", "verificaComunicacao1F"));
		action.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("REFAZER_LEITURA_CARTAO", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartao"));
		addAction(action);

		// A second MicVerificaComunicacaoCTF action under another name lets the same check
		// continue the flow here and end it after the request.
		action = new Action("verificaComunicacao1F", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaEndereco"));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		// ERRO_RETURN_AC exists only on this check; the final check sends plain ERRO to the
		// integrator error state instead.
		action.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);

		action = new Action("capturaEndereco", MicCapturaEndereco.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaCep"));
		action.addActionForward(new ActionForward("FILLED", "capturaCep"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		// INVALID_ENDERECO_AC ends the process with the integrator error state rather than
		// repeating address entry.
		action.addActionForward(new ActionForward("INVALID_ENDERECO_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);

		action = new Action("capturaCep", MicCapturaCep.class);
		action.addActionForward(new ActionForward("SUCESS", "solicitacaoConsultaAvs"));
		action.addActionForward(new ActionForward("FILLED", "solicitacaoConsultaAvs"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("INVALID_CEP_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);

		action = new Action("solicitacaoConsultaAvs", MicSolicitacaoConsultaAvs.class);
		action.addActionForward(new ActionForward("SUCESS", "exibeRespostaAvs"));
		// A failed request skips showing the answer and goes straight to the final check.
		action.addActionForward(new ActionForward("ERROR", "verificaComunicacaoSolicitacao"));
		addAction(action);

		action = new Action("exibeRespostaAvs", MicExibeRespostaAvs.class);
		// Showing the answer has only a SUCESS forward, so any other result from it has no route
		// here.
		action.addActionForward(new ActionForward("SUCESS", "verificaComunicacaoSolicitacao"));
		addAction(action);

		action = new Action("verificaComunicacaoSolicitacao", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);

		setStartKeyAction("subProcessLeituraCartao");
	}
}
