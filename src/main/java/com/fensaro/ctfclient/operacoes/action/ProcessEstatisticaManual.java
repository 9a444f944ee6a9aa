package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicApagarEstatisticas;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoEstatistica;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * Fluxo:
 * <ul>
 * <li> Solicita estatística
 * <li> Limpa/apaga estatísticas
 * <li> Verifica comunicação
 * </ul>
 * 
 **/
public class ProcessEstatisticaManual extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * This key is passed to setKey in initialize.
	 */
	public static final String KEY = "225";

	public ProcessEstatisticaManual(EntradaCTFClientCtrl entradaCTFClientCtrl) {
		Contexto.getContexto().setEntradaIntegracao(entradaCTFClientCtrl);
		// The operation type is the description text of the enum constant, not the constant
		// itself.
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_ESTATISTICA_MANUAL.getDescription());

	}

	@Override
	public void initialize() {

		this.setKey(KEY);

		this.setDescription("Transação de estatística manual");

		/**
		 * Solicitacao estatistica. Caso seja bem sucedida apaga as estatisticas; caso ocorra erro com o CTF verifica a
		 * comunicacao; nos demais erros finaliza a operacao
		 */
		final Action oActionSolicitacaoEstatistica = new Action("solicitacaoEstatistica",
				MicSolicitacaoEstatistica.class);
		// Statistics are deleted only after a successful request, so failed requests leave them in
		// place.
		oActionSolicitacaoEstatistica.addActionForward(new ActionForward("SUCESS", "apagarEstatisticas"));
		oActionSolicitacaoEstatistica.addActionForward(new ActionForward("ERROR_CTF",
				"verificaComunicacaoEstatistica"));
		// Errors other than ERROR_CTF end with 0, the same code the success path gives.
		oActionSolicitacaoEstatistica.addActionForward(new ActionForward("ERROR", STATE_SUCESS));
		this.addAction(oActionSolicitacaoEstatistica);

		/*
		 * Apaga estatisticas
		 */
		final Action oActionApagarEstatisticas = new Action("apagarEstatisticas", MicApagarEstatisticas.class);
		// Both outcomes of deleting statistics end with 0.
		oActionApagarEstatisticas.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		oActionApagarEstatisticas.addActionForward(new ActionForward("ERROR", STATE_SUCESS));
		this.addAction(oActionApagarEstatisticas);

		/**
		 * Verifica a comunicação com o CTF após erro na solicitação de estatística e finaliza o processo
		 */
		final Action oActionVerificaComunicacao = new Action("verificaComunicacaoEstatistica",
				MicVerificaComunicacaoCTF.class);
		// After a CTF error the result is always 1, whatever the communication check returns.
		oActionVerificaComunicacao.addActionForward(new ActionForward("SUCESS", STATE_ERROR));
		oActionVerificaComunicacao.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		this.addAction(oActionVerificaComunicacao);

		this.setStartKeyAction("solicitacaoEstatistica");

	}
}
