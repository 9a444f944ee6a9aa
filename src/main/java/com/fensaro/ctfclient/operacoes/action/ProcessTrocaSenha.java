package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaMudancaSenha;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoTransacaoCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FTrocaSenha;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEstatisticaVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExecutaChangeParameter;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExigeCartaoChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicPreparaLeituraMinoniaEMV;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCardErro;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSelecionaRedeGetCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoTrocaSenha;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessCriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaResultadoTrocaSenha;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaTrocaPinpad;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificacaoCriptografia3DES;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessTrocaSenha extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * Writes into the shared context from Contexto.getContexto(), replacing whatever integration
	 * input and operation type an earlier process left there.
	 */
	public ProcessTrocaSenha(EntradaCTFClientCtrl entradaIntegracao, int numeroTransacao) {
		
		Contexto.getContexto().setEntradaIntegracao(entradaIntegracao);
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_TROCA_SENHA.getDescription());
		
	}

	@Override
	public void initialize() {
		// String targets in the forwards below name another action key in this process, so a
		// renamed key must be renamed in every forward pointing to it. Integer targets are not
		// action keys.
		setKey("271");
		setDescription("Troca de senha");
		
		Action action = new Action("selecionaRedeGetCard", MicSelecionaRedeGetCard.class);
		action.addActionForward(new ActionForward("SUCCESS","subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERROR",STATE_ERROR));
		addAction(action);

		action = new Action("subProcessLeituraCartao", MicSubProcessLeituraCartao.class);
		// Outcome names must match the micro-operation's returned string exactly: this step maps
		// "SUCESS" while others map "SUCCESS", and the two are different keys.
		action.addActionForward(new ActionForward("SUCESS", "exigeCartaoChip"));
		action.addActionForward(new ActionForward("FILLED", "exigeCartaoChip")); 
		action.addActionForward(new ActionForward("USERCANCEL",STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("USERCANCEL_INTERNAL",STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		addAction(action);	
		
		action = new Action("exigeCartaoChip", MicExigeCartaoChip.class);
		action.addActionForward(new ActionForward("SUCCESS", "solicita1F"));
		// An ERROR loops back to card reading instead of ending, so this pair repeats until the
		// check passes or reading cancels or fails.
		action.addActionForward(new ActionForward("ERROR", "subProcessLeituraCartao"));
		addAction(action);			
		
		action = new Action("solicita1F", MicEnvio1FTrocaSenha.class);
		action.addActionForward(new ActionForward("SUCESS", "executaChangeParameter"));
		action.addActionForward(new ActionForward("UNECESSARY", "executaChangeParameter"));
		action.addActionForward(new ActionForward("ERRO", "verificaComunicao1F"));
		action.addActionForward(new ActionForward("ERRO_TRANSGENERICA", "trataResposta1FGenerica"));
		action.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("LEITURA_MINONIA_EMV", "preparaLeituraMinoniaEMV"));
		action.addActionForward(new ActionForward("REFAZER_LEITURA_CARTAO", "subProcessLeituraCartao"));
		addAction(action);							
		
		// Reached only when the 1F request fails. SUCESS skips executaChangeParameter and resumes
		// at the pinpad check.
		action = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", "verificaTrocaPinpad"));
		action.addActionForward(new ActionForward("ERRO", "joinCartaoErro"));
		action.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);
		
		// A chip card goes through removeCard before being read again; magnetic, typed and
		// contactless cards are re-read directly.
		action = new Action("joinCartaoErro", MicJoinCartao.class);
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCard"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "subProcessLeituraCartao")); // Contactless EMV
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraCartao")); // Contactless TARJA
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERROR", "removeCard"));
		addAction(action);

		action = new Action("removeCard", MicRemoveCard.class);
		action.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao")); 
		addAction(action);

		action = new Action("executaChangeParameter", MicExecutaChangeParameter.class);
		action.addActionForward(new ActionForward("SUCCESS", "verificaTrocaPinpad"));
		action.addActionForward(new ActionForward("UNECESSARY", "verificaTrocaPinpad"));
		addAction(action);

		action = new Action("preparaLeituraMinoniaEMV", MicPreparaLeituraMinoniaEMV.class);
		action.addActionForward(new ActionForward("SUCCESS", "subProcessLeituraCartao"));
		addAction(action);
		
		// Same class as verificaComunicao1F, but registered under its own key, so it has its own
		// forward table. Both outcomes here end the flow with the same code.
		action = new Action("trataResposta1FGenerica", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", STATE_REDIRECT));
		action.addActionForward(new ActionForward("ERRO", STATE_REDIRECT));
		addAction(action);		

		// All three pinpad routes converge on capturaMudancaSenha; they differ only in which
		// encryption setup runs first.
		action = new Action("verificaTrocaPinpad", MicVerificaTrocaPinpad.class);
		action.addActionForward(new ActionForward("VERIFY_DUKPT_3DES", "subProcessCriptografiaDUKPT"));
		action.addActionForward(new ActionForward("VERIFY_3DES", "verificacaoCriptografia3DES"));
		action.addActionForward(new ActionForward("NOT_REQUIRED", "capturaMudancaSenha"));
		addAction(action);

		action = new Action("subProcessCriptografiaDUKPT", MicSubProcessCriptografiaDUKPT.class);
		action.addActionForward(new ActionForward("SUCCESS", "capturaMudancaSenha"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		// A DUKPT ERROR still continues to password capture. Only the two cancel outcomes stop the
		// flow, and they end with different codes (3 and 5).
		action.addActionForward(new ActionForward("ERROR", "capturaMudancaSenha"));
		addAction(action);
		
		action = new Action("verificacaoCriptografia3DES", MicVerificacaoCriptografia3DES.class);
		action.addActionForward(new ActionForward("SUCCESS", "capturaMudancaSenha"));
		action.addActionForward(new ActionForward("SUCCESS_3DES", "capturaMudancaSenha"));
		action.addActionForward(new ActionForward("SUCCESS_CRIPTOGRAFIA_CONTINGENCIA", "capturaMudancaSenha"));
		action.addActionForward(new ActionForward("NOT_REQUIRED", "capturaMudancaSenha"));
		action.addActionForward(new ActionForward("NO_PINPAD", STATE_ERROR));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(action);
		
		action = new Action("capturaMudancaSenha", MicCapturaMudancaSenha.class);
		action.addActionForward(new ActionForward("SUCCESS", "solicitacaoTrocaSenha"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("USER_CANCEL_INTERNAL",STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		// The fallback path removes the card and restarts card reading; plain ERROR ends the flow
		// instead.
		action.addActionForward(new ActionForward("ERROR_FALLBACK", "removeCardErro"));
		addAction(action);
		
		action = new Action("removeCardErro", MicRemoveCardErro.class);
		action.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao")); 
		addAction(action);
		
		action = new Action("solicitacaoTrocaSenha", MicSolicitacaoTrocaSenha.class);
		// The request result does not choose the path: both outcomes go through statistics, and
		// every statistics outcome goes to finishChip.
		action.addActionForward(new ActionForward("SUCCESS", "estatisticaVerificaComunicacao"));
		action.addActionForward(new ActionForward("ERROR", "estatisticaVerificaComunicacao"));
		addAction(action);
		
		action = new Action("estatisticaVerificaComunicacao", MicEstatisticaVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", "finishChip"));
		action.addActionForward(new ActionForward("ERROR", "finishChip"));
		action.addActionForward(new ActionForward("UNECESSARY", "finishChip"));
		addAction(action);
		
		// Offline approval ends at once; host approval goes on to check the result. Card denials
		// show a message and then undo, while host denials and ERRO go to the communication check.
		action = new Action("finishChip", MicFinishChip.class);
		action.addActionForward(new ActionForward("SUCESS_APROVADA", "verificaResultadoTrocaSenha"));
		action.addActionForward(new ActionForward("SUCCESS_APROVADA_OFF", STATE_ERROR));
		action.addActionForward(new ActionForward("ERRO", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO", "trataRespostaCartao"));
		action.addActionForward(new ActionForward("NEGADA_CARTAO_OFF", "trataRespostaCartao"));
		action.addActionForward(new ActionForward("SUCESS_NEGADA_HOST", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("UNECESSARY", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("ERRO_FINISH_CHIP", "desfazimentoOperacao"));
		addAction(action);		
		
		action = new Action("verificaResultadoTrocaSenha", MicVerificaResultadoTrocaSenha.class);
		action.addActionForward(new ActionForward("SUCCESS_APPROVED", "verificaComunicaoSolicitacao"));
		// A denied password change undoes the current transaction, even after finishChip approved
		// it.
		action.addActionForward(new ActionForward("SUCCESS_DENIED", "desfazimentoOperacao"));
		action.addActionForward(new ActionForward("UNECESSARY", "verificaComunicaoSolicitacao"));
		addAction(action);
		
		action = new Action("trataRespostaCartao", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", "exibeMensagemFinishChip"));
		action.addActionForward(new ActionForward("ERRO", "exibeMensagemFinishChip"));
		addAction(action);
		
		action = new Action("exibeMensagemFinishChip", MicExibeMensagemFinishChip.class);
		action.addActionForward(new ActionForward("SUCESS", "desfazimentoOperacao"));
		addAction(action);
		
		action = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);	
		
		action = new Action("desfazimentoOperacao", MicDesfazimentoOperacaoTransacaoCorrente.class);
		action.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(action);
		
		// The two actions below are added after the start key and no forward in the main flow
		// names them. They are reached only through the end key set at the bottom.
		setStartKeyAction("selecionaRedeGetCard");
		
		action = new Action("joinRemoveCard", MicJoinCartao.class);
		// Only chip-card and ERROR outcomes have a forward to removeCardFinally; any other join
		// outcome is unmapped under this key.
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCardFinally"));
		action.addActionForward(new ActionForward("ERROR", "removeCardFinally"));
		addAction(action);

		// No forwards are registered, so this is the last step of the end sequence.
		action = new Action("removeCardFinally", MicRemoveCard.class);
		addAction(action);
		
		setEndKeyAction("joinRemoveCard");
	}
}
