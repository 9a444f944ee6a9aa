/*
 * Collects cheque data one field per step in a fixed order (value, date, CMC7, bank, branch,
 * account, cheque number, praca, account opening date, document type), then branches to CPF or
 * CNPJ capture, takes an optional phone and sends the cheque query. Almost every capture step ends
 * in STATE_USER_CANCEL on USER_CANCEL, and the steps that validate input forward their INVALID_
 * result to their own key, so the step repeats until it passes or is cancelled. After the query, a
 * communication check decides between STATE_SUCESS and STATE_ERROR_INTEGRATOR_AC. The constructor
 * stores its inputs on the shared Contexto for the run.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaAgencia;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaBanco;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCmc7;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCnpj;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaContaCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCpf;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaDDD;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaDataCheque;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroCheque;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaPraca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaTelefone;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaTipoDocumento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaValorDocumentoCorBan;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDataCapturaAberturaConta;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinTipoDocumento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoConsultaCheque;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessConsultaCheque extends com.fensaro.ctfclient.operacoes.Process {
	
	/**
	 * No explicit super call, so the no-argument Process constructor runs; the operation type
	 * comes from the caller instead of an OperationEnum entry.
	 */
	public ProcessConsultaCheque(EntradaCTFClientCtrl entradaCTFClientCtrl, int numeroTransacao, String tipoOperacao) {
		Contexto.getContexto().setEntradaIntegracao(entradaCTFClientCtrl);
		Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(numeroTransacao);
		Contexto.getContexto().setTipoOperacao(tipoOperacao);
	}

	@Override
	public void initialize() {
		setKey("329");
		setDescription("Consulta Cheque");
		
		// INVALID_NUMBER forwards to this same key, so the value is asked for again until it is
		// accepted or the user cancels.
		Action action = new Action("capturaValorDocumento", MicCapturaValorDocumentoCorBan.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaDataCheque"));
		action.addActionForward(new ActionForward("FILLED", "capturaDataCheque"));
		action.addActionForward(new ActionForward("INVALID_NUMBER", "capturaValorDocumento"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);
		
		// Has no FILLED forward, only SUCESS, so this step offers no pre-filled way past it.
		action = new Action("capturaDataCheque", MicCapturaDataCheque.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaCmc7"));
		action.addActionForward(new ActionForward("INVALID_DATE", "capturaDataCheque"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);
		
		// UNNECESSARY is spelled with a double N here, unlike the UNECESSARY results used
		// elsewhere; forward names are plain strings and each must stay as written.
		action = new Action("capturaCmc7", MicCapturaCmc7.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaBanco"));
		action.addActionForward(new ActionForward("FILLED", "capturaBanco"));
		action.addActionForward(new ActionForward("UNNECESSARY", "capturaBanco"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);
		
		// Bank, branch, account, cheque number and praca each share the same three forwards, with
		// SUCESS and FILLED both moving one field along the chain.
		action = new Action("capturaBanco", MicCapturaBanco.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaAgencia"));
		action.addActionForward(new ActionForward("FILLED", "capturaAgencia"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);
		
		action = new Action("capturaAgencia", MicCapturaAgencia.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaContaCorrente"));
		action.addActionForward(new ActionForward("FILLED", "capturaContaCorrente"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);
		
		action = new Action("capturaContaCorrente", MicCapturaContaCorrente.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaNumeroCheque"));
		action.addActionForward(new ActionForward("FILLED", "capturaNumeroCheque"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);
		
		action = new Action("capturaNumeroCheque", MicCapturaNumeroCheque.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaPraca"));
		action.addActionForward(new ActionForward("FILLED", "capturaPraca"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);
		
		action = new Action("capturaPraca", MicCapturaPraca.class);
		action.addActionForward(new ActionForward("SUCESS", "dataCapturaAberturaConta"));
		action.addActionForward(new ActionForward("FILLED", "dataCapturaAberturaConta"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);
		
		// SUCESS_BLANK is accepted, so the opening date may be left empty; INVALID_DATE repeats
		// this step.
		action = new Action("dataCapturaAberturaConta", MicDataCapturaAberturaConta.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaTipoDocumento"));
		action.addActionForward(new ActionForward("SUCESS_BLANK", "capturaTipoDocumento"));
		action.addActionForward(new ActionForward("FILLED", "capturaTipoDocumento"));
		action.addActionForward(new ActionForward("INVALID_DATE", "dataCapturaAberturaConta"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);

		// The only capture step in this flow with an ERROR_AC result, which ends in
		// STATE_ERROR_INTEGRATOR_AC.
		action = new Action("capturaTipoDocumento", MicCapturaTipoDocumento.class);
		action.addActionForward(new ActionForward("SUCESS", "joinTipoDocumento"));
		action.addActionForward(new ActionForward("FILLED", "joinTipoDocumento"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);
		
		// Routes on the document type just captured: SUCESS_CPF to CPF capture and SUCESS_CNPJ to
		// CNPJ capture; both paths meet again at capturaDDD.
		action = new Action("joinTipoDocumento", MicJoinTipoDocumento.class);
		action.addActionForward(new ActionForward("SUCESS_CPF", "capturaCpf"));
		action.addActionForward(new ActionForward("SUCESS_CNPJ", "capturaCnpj"));
		addAction(action);
		
		// Keyed on SUCCESS with two Cs, unlike SUCESS in the other steps, and also accepts
		// UNECESSARY; INVALID_CPF repeats the step while INVALID_CPF_AC ends in the integrator
		// error state.
		action = new Action("capturaCpf", MicCapturaCpf.class);
		action.addActionForward(new ActionForward("SUCCESS", "capturaDDD"));
		action.addActionForward(new ActionForward("FILLED", "capturaDDD"));
		action.addActionForward(new ActionForward("UNECESSARY", "capturaDDD"));
		action.addActionForward(new ActionForward("INVALID_CPF", "capturaCpf"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("INVALID_CPF_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);
		
		// Same shape as the CPF step but without an UNECESSARY forward.
		action = new Action("capturaCnpj", MicCapturaCnpj.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaDDD"));
		action.addActionForward(new ActionForward("FILLED", "capturaDDD"));
		action.addActionForward(new ActionForward("INVALID_CNPJ", "capturaCnpj"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("INVALID_CNPJ_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);

		// SUCESS_BLANK skips the telephone step and goes straight to the query, so a blank area
		// code means no phone is captured.
		action = new Action("capturaDDD", MicCapturaDDD.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaTelefone"));
		action.addActionForward(new ActionForward("SUCESS_BLANK", "solicitacaoConsultaCheque"));
		action.addActionForward(new ActionForward("FILLED", "capturaTelefone"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);
		
		action = new Action("capturaTelefone", MicCapturaTelefone.class);
		action.addActionForward(new ActionForward("SUCESS", "solicitacaoConsultaCheque"));
		action.addActionForward(new ActionForward("FILLED", "solicitacaoConsultaCheque"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);
		
		// Both SUCESS and ERROR go to the communication check, so the final state is decided
		// there, not by this step's own result.
		action = new Action("solicitacaoConsultaCheque", MicSolicitacaoConsultaCheque.class);
		action.addActionForward(new ActionForward("SUCESS", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("ERROR", "verificaComunicaoSolicitacao"));
		addAction(action);
		
		// ERRO ends the process with STATE_ERROR_INTEGRATOR_AC; nothing here retries the query.
		action = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);
		
		setStartKeyAction("capturaValorDocumento");
	}
}
