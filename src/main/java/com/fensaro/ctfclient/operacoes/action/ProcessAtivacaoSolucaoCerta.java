/*
 * Builds the step graph for the Solução Certa service activation: a value read, an identification
 * read, a 1F send and the activation request, with a communication check after some of these
 * steps. Each Action binds a step name to a micro-operation class. Each ActionForward maps an
 * outcome name either to the next step's name or to a STATE_ constant that ends the flow. The
 * constructor stores the operation type in the shared Contexto, and initialize registers the steps
 * with leituraValor as the first.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FAtivacaoServicoSolucaoCerta;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraIdentificacaoSolucaoCerta;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoAtivacaoServicoSolucaoCerta;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;

/**
 * Classe que executa a ativação do serviço Solução certa.
 */

public class ProcessAtivacaoSolucaoCerta extends com.fensaro.ctfclient.operacoes.Process {

	public ProcessAtivacaoSolucaoCerta(ProcessConstructorArguments construtorArgs) {
		super(construtorArgs);
		// The operation type is written into the shared context as soon as the process is
		// constructed, not inside initialize.
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_ATIVACAO_SERVICO_SOLUCAO_CERTA.getDescription());
	}

	/**
	 * Configura.
	 */
	@Override
	public void initialize() {
		
		setKey("410");
		setDescription("Ativação Solução Certa");
		
		Action leituraValor = new Action("leituraValor", MicLeituraValor.class);
		// INVALID_NUMBER routes back to this same step, so the value is asked for again until a
		// valid one is given or the user cancels; SUCESS and FILLED both continue to the
		// identification read.
		leituraValor.addActionForward(new ActionForward("INVALID_NUMBER", "leituraValor"));
		leituraValor.addActionForward(new ActionForward("SUCESS", "leituraIdentificacaoSolucaoCerta"));
		leituraValor.addActionForward(new ActionForward("FILLED", "leituraIdentificacaoSolucaoCerta"));
		leituraValor.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		leituraValor.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(leituraValor);
		
		Action leituraIdentificacaoSolucaoCerta = new Action("leituraIdentificacaoSolucaoCerta", MicLeituraIdentificacaoSolucaoCerta.class);
		leituraIdentificacaoSolucaoCerta.addActionForward(new ActionForward("SUCCESS", "solicita1F"));
		leituraIdentificacaoSolucaoCerta.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(leituraIdentificacaoSolucaoCerta);
		
		Action solicita1F = new Action("solicita1F", MicEnvio1FAtivacaoServicoSolucaoCerta.class);
		solicita1F.addActionForward(new ActionForward("SUCESS", "solicitacaoAtivacaoServicoSolucaoCerta"));
		solicita1F.addActionForward(new ActionForward("UNECESSARY", "solicitacaoAtivacaoServicoSolucaoCerta"));
		// ERRO does not end the flow: it goes to a communication check whose SUCESS outcome still
		// continues to the activation request.
		solicita1F.addActionForward(new ActionForward("ERRO", "verificaComunicao1F"));
		// Generic 1F responses go to a separate check whose two outcomes both lead to
		// STATE_REDIRECT.
		solicita1F.addActionForward(new ActionForward("ERRO_TRANSGENERICA", "trataResposta1FGenerica"));
		addAction(solicita1F);
		
		Action trataResposta1FGenerica = new Action("trataResposta1FGenerica", MicVerificaComunicacaoCTF.class);
		trataResposta1FGenerica.addActionForward(new ActionForward("SUCESS", STATE_REDIRECT));
		trataResposta1FGenerica.addActionForward(new ActionForward("ERRO", STATE_REDIRECT));
		addAction(trataResposta1FGenerica);
		
		// MicVerificaComunicacaoCTF is reused by three actions here, each with its own forward
		// table, so the same class leads to different next steps depending on the action it runs
		// under.
		Action verificaComunicao1F = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);
		verificaComunicao1F.addActionForward(new ActionForward("SUCESS", "solicitacaoAtivacaoServicoSolucaoCerta"));
		verificaComunicao1F.addActionForward(new ActionForward("ERRO",   STATE_ERROR_INTEGRATOR_AC));
		verificaComunicao1F.addActionForward(new ActionForward("ERRO_RETURN_AC",   STATE_ERROR_INTEGRATOR_AC));
		addAction(verificaComunicao1F);
		
		Action solicitacaoAtivacaoServicoSolucaoCerta = new Action("solicitacaoAtivacaoServicoSolucaoCerta", MicSolicitacaoAtivacaoServicoSolucaoCerta.class);
		solicitacaoAtivacaoServicoSolucaoCerta.addActionForward(new ActionForward("SUCCESS", "verificaComunicaoSolicitacao"));
		// Success and failure of the request both pass through the same communication check, so
		// the final state is settled there: SUCESS ends in STATE_SUCESS and ERRO in
		// STATE_ERROR_INTEGRATOR_AC.
		solicitacaoAtivacaoServicoSolucaoCerta.addActionForward(new ActionForward("ERROR", "verificaComunicaoSolicitacao"));
		addAction(solicitacaoAtivacaoServicoSolucaoCerta);

		Action verificaComunicaoSolicitacao = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
		verificaComunicaoSolicitacao.addActionForward(new ActionForward("SUCESS",   STATE_SUCESS));
		verificaComunicaoSolicitacao.addActionForward(new ActionForward("ERRO",   STATE_ERROR_INTEGRATOR_AC));
		addAction(verificaComunicaoSolicitacao);
		
		setStartKeyAction("leituraValor");
	}
}
