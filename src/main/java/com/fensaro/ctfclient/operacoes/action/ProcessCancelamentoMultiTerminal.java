/*
 * Defines the step graph for a generic cancellation. The constructor seeds the shared Contexto
 * with the integration input, operation type and three input values. initialize registers each
 * Action, a micro-operation class under a name, with ActionForward entries mapping each outcome
 * label to the next action name or to a STATE_ constant. Control starts at capturaDataTransacao,
 * reads date, NSU and amount, runs the 1G send step, then branches on card, telephone or no
 * identification before rejoining at solicita1F. It then captures the cancel amount, shows the
 * data, sends the cancellation request and checks its response.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaDataTransacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaDigitoVerificadorTelefone;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNsuTransacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaTelefonePin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaValorCancelamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FCancelamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1GCancelamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeDadosCancelamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinFormaCapturaTelefone;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoCancelamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicValidaCartaoIntegracao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicValidaValorCancelamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaLeituraCartaoCancelamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaTransacaoSemLog;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessCancelamentoMultiTerminal extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * Process key handed to setKey in initialize; being public static, other code can refer to
	 * this process without an instance.
	 */
	public static final String KEY = "311";

	public ProcessCancelamentoMultiTerminal(ProcessConstructorArguments processConstructorArguments,
			EntradaCTFClientCtrl entradaIntegracao) {
		super(processConstructorArguments);
		// All input goes into the context reached through the static Contexto.getContexto(); the
		// constructor keeps no fields of its own, and this is done only after super has returned.
		Contexto.getContexto().setEntradaIntegracao(entradaIntegracao);
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_CANCELAMENTO_GENERICO.getDescription()); 
		
		// The EntradaApiTefC object is fetched from the context, not created, so only value,
		// coupon number and transaction number are overwritten and any other field it already
		// holds stays as it was.
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		entrada.setValorTransacao(entradaIntegracao.getValorTransacao());
		entrada.setNumeroCupom(entradaIntegracao.getNumeroCupom());
		entrada.setNumeroTransacao(entradaIntegracao.getNumeroTransacao());
	}

	@Override
	public void initialize() {

		setKey(KEY); 
		setDescription("Cancelamento genérico Web");

		// Entry step, as set by setStartKeyAction at the end. SUCESS, UNECESSARY and FILLED all
		// lead on to the NSU step, INVALID_DATE re-runs this same step so the date is asked again,
		// and USERCANCEL ends in STATE_USER_CANCEL.
		Action capturaDataTransacoa = new Action("capturaDataTransacao", MicCapturaDataTransacao.class);
		capturaDataTransacoa.addActionForward(new ActionForward("SUCESS", "capturaNsuTransacao"));
		capturaDataTransacoa.addActionForward(new ActionForward("UNECESSARY", "capturaNsuTransacao"));
		capturaDataTransacoa.addActionForward(new ActionForward("FILLED", "capturaNsuTransacao"));
		capturaDataTransacoa.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		capturaDataTransacoa.addActionForward(new ActionForward("INVALID_DATE", "capturaDataTransacao"));
		addAction(capturaDataTransacoa);

		// Retry pattern used throughout: INVALID_NSU re-runs this step while INVALID_NSU_AC ends
		// in STATE_ERROR_INTEGRATOR_AC instead of looping. Label spelling is kept per step, e.g.
		// USER_CANCEL here versus USERCANCEL in the date step.
		Action capturaNsuTransacao = new Action("capturaNsuTransacao", MicCapturaNsuTransacao.class);
		capturaNsuTransacao.addActionForward(new ActionForward("SUCESS", "leituraValor"));
		capturaNsuTransacao.addActionForward(new ActionForward("FILLED", "leituraValor"));
		capturaNsuTransacao.addActionForward(new ActionForward("INVALID_NSU", "capturaNsuTransacao"));
		capturaNsuTransacao.addActionForward(new ActionForward("INVALID_NSU_AC", STATE_ERROR_INTEGRATOR_AC));
		capturaNsuTransacao.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(capturaNsuTransacao);		

		// INVALID_NUMBER asks for the amount again; ERROR_AC leaves through the integrator error
		// state instead of retrying.
		Action leituraValor = new Action("leituraValor", MicLeituraValor.class);
		leituraValor.addActionForward(new ActionForward("SUCESS", "envio1GCancelamento"));
		leituraValor.addActionForward(new ActionForward("FILLED", "envio1GCancelamento"));
		leituraValor.addActionForward(new ActionForward("INVALID_NUMBER", "leituraValor"));
		leituraValor.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		leituraValor.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(leituraValor);

		// Only SUCESS and UNECESSARY move on to deciding how the card is identified; ERROR detours
		// to trataResposta1G.
		Action envio1GCancelamento = new Action("envio1GCancelamento", MicEnvio1GCancelamento.class);
		
		envio1GCancelamento.addActionForward(new ActionForward("SUCESS", "verificaLeituraCartaoCancelamento"));
		envio1GCancelamento.addActionForward(new ActionForward("UNECESSARY", "verificaLeituraCartaoCancelamento"));
		envio1GCancelamento.addActionForward(new ActionForward("ERROR", "trataResposta1G"));
		addAction(envio1GCancelamento);

		// Reuses MicVerificaComunicacaoCTF with its own table: both error labels end in
		// STATE_ERROR and no success label is mapped, since this step is reached only from the
		// ERROR outcome of envio1GCancelamento.
		Action trataResposta1G = new Action("trataResposta1G", MicVerificaComunicacaoCTF.class);
		trataResposta1G.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		trataResposta1G.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR));
		addAction(trataResposta1G);

		// Branch point: CARD goes through card validation, TELEPHONE through the phone capture
		// chain, NOT_REQUIRED straight to solicita1F; all three paths meet again at solicita1F.
		// OPERATION_NOT_ALLOWED ends in the integrator error state.
		Action verificaLeituraCartaoCancelamento = new Action("verificaLeituraCartaoCancelamento", MicVerificaLeituraCartaoCancelamento.class);
		verificaLeituraCartaoCancelamento.addActionForward(new ActionForward("CARD", "validaCartao"));
		verificaLeituraCartaoCancelamento.addActionForward(new ActionForward("TELEPHONE", "joinFormaCapturaTelefone"));
		verificaLeituraCartaoCancelamento.addActionForward(new ActionForward("NOT_REQUIRED", "solicita1F"));
		verificaLeituraCartaoCancelamento.addActionForward(new ActionForward("OPERATION_NOT_ALLOWED", STATE_ERROR_INTEGRATOR_AC));
		addAction(verificaLeituraCartaoCancelamento);

		// SUCCESS_PINPAD and SUCCESS_TECLADO both go to the same capture step, so routing does not
		// depend on which input was chosen.
		Action joinCapturaTelefone = new Action("joinFormaCapturaTelefone", MicJoinFormaCapturaTelefone.class);
		joinCapturaTelefone.addActionForward(new ActionForward("SUCCESS_PINPAD", "capturaTelefonePin"));
		joinCapturaTelefone.addActionForward(new ActionForward("SUCCESS_TECLADO", "capturaTelefonePin"));
		joinCapturaTelefone.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(joinCapturaTelefone);
		
		// INVALID_CONFIRMATION returns to joinFormaCapturaTelefone, so a failed confirmation
		// restarts the capture choice rather than only this step. USER_CANCEL and
		// USER_CANCEL_INTERNAL lead to two different cancel states.
		Action capturaTelefonePin = new Action("capturaTelefonePin", MicCapturaTelefonePin.class);
		capturaTelefonePin.addActionForward(new ActionForward("SUCESS", "calturaDigitoVerificadorTelefone"));
		capturaTelefonePin.addActionForward(new ActionForward("FILLED", "calturaDigitoVerificadorTelefone"));
		capturaTelefonePin.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		capturaTelefonePin.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		capturaTelefonePin.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		capturaTelefonePin.addActionForward(new ActionForward("INVALID_CONFIRMATION", "joinFormaCapturaTelefone"));
		addAction(capturaTelefonePin);
		
		// Every mapped outcome, UNNECESSARY included, continues to solicita1F; this step maps no
		// error or cancel label.
		Action calturaDigitoVerificadorTelefone = new Action("calturaDigitoVerificadorTelefone", MicCapturaDigitoVerificadorTelefone.class);
		calturaDigitoVerificadorTelefone.addActionForward(new ActionForward("SUCESS", "solicita1F"));
		calturaDigitoVerificadorTelefone.addActionForward(new ActionForward("FILLED", "solicita1F"));
		calturaDigitoVerificadorTelefone.addActionForward(new ActionForward("UNNECESSARY", "solicita1F"));	
		addAction(calturaDigitoVerificadorTelefone);	

		// Card validation has no retry: ERRO_INVALID_NUMBER ends in STATE_ERROR_INTEGRATOR_AC.
		Action validaCartao = new Action("validaCartao", MicValidaCartaoIntegracao.class);
		validaCartao.addActionForward(new ActionForward("SUCESS", "solicita1F"));
		validaCartao.addActionForward(new ActionForward("ERRO_INVALID_NUMBER", STATE_ERROR_INTEGRATOR_AC));
		addAction(validaCartao);

		// Join point of the three identification paths. SUCESS_CARD adds expiry, last four digits,
		// security code and log checks, while SUCESS_NOT_CARD jumps straight to
		// capturaValorCancelamento.
		Action solicita1F = new Action("solicita1F", MicEnvio1FCancelamento.class);
		
		solicita1F.addActionForward(new ActionForward("SUCESS_CARD", "verificaVencimento"));
		solicita1F.addActionForward(new ActionForward("SUCESS_NOT_CARD", "capturaValorCancelamento"));
		solicita1F.addActionForward(new ActionForward("ERRO", "trataResposta1F"));
		addAction(solicita1F);

		// Unlike trataResposta1G, errors after the 1F step end in STATE_ERROR_INTEGRATOR_AC, and
		// USER_CANCEL_1F is handled as a user cancel.
		Action trataResposta1F = new Action("trataResposta1F", MicVerificaComunicacaoCTF.class);
		trataResposta1F.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		trataResposta1F.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		trataResposta1F.addActionForward(new ActionForward("USER_CANCEL_1F", STATE_USER_CANCEL));
		addAction(trataResposta1F);

		Action trataResposta1FMenuDinamico = new Action("trataResposta1FMenuDinamico", MicVerificaComunicacaoCTF.class);
		trataResposta1FMenuDinamico.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		trataResposta1FMenuDinamico.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC)); 
		addAction(trataResposta1FMenuDinamico);		

		// Two kinds of invalid date (plain and 21YEAR), each with a retry label that repeats this
		// step and an _AC label that ends in the integrator error state.
		Action verificaVencimento = new Action("verificaVencimento", MicVencimentoCartao.class);
		verificaVencimento.addActionForward(new ActionForward("SUCESS", "captura4UltimoDigitoCartao"));
		verificaVencimento.addActionForward(new ActionForward("FILLED", "captura4UltimoDigitoCartao"));
		verificaVencimento.addActionForward(new ActionForward("UNECESSARY", "captura4UltimoDigitoCartao"));
		verificaVencimento.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		verificaVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA", "verificaVencimento"));
		verificaVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
		verificaVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR", "verificaVencimento"));
		verificaVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC", STATE_ERROR_INTEGRATOR_AC));		
		addAction(verificaVencimento);

		// SUCESS and UNECESSARY both continue to the security code step; USERCANCEL ends the
		// process and ERRO_NOT_VALID_AC ends in the integrator error state.
		Action captura4UltimoDigitoCartao = new Action("captura4UltimoDigitoCartao", MicCaptura4UltimodigitoCartao.class);
		captura4UltimoDigitoCartao.addActionForward(new ActionForward("SUCESS", "capturaCodigoSeguranca"));
		captura4UltimoDigitoCartao.addActionForward(new ActionForward("UNECESSARY", "capturaCodigoSeguranca"));
		captura4UltimoDigitoCartao.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		captura4UltimoDigitoCartao.addActionForward(new ActionForward("ERRO_NOT_VALID", "subProcessLeituraCartao"));
		captura4UltimoDigitoCartao.addActionForward(new ActionForward("ERRO_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(captura4UltimoDigitoCartao);

		// INVALID_LENGTH, ERRO_IS_REQUIRED and USERCANCEL_MOTIVO all repeat this step; only
		// USERCANCEL and INVALID_LENGTH_AC leave it without a code.
		Action capturaCodigoSeguranca = new Action("capturaCodigoSeguranca", MicCapturaCodigoSeguranca.class);
		capturaCodigoSeguranca.addActionForward(new ActionForward("SUCESS", "verificaFluxoTransSemLog"));
		capturaCodigoSeguranca.addActionForward(new ActionForward("FILLED", "verificaFluxoTransSemLog"));
		capturaCodigoSeguranca.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		capturaCodigoSeguranca.addActionForward(new ActionForward("INVALID_LENGTH", "capturaCodigoSeguranca"));
		capturaCodigoSeguranca.addActionForward(new ActionForward("INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));
		capturaCodigoSeguranca.addActionForward(new ActionForward("ERRO_IS_REQUIRED", "capturaCodigoSeguranca"));
		capturaCodigoSeguranca.addActionForward(new ActionForward("USERCANCEL_MOTIVO", "capturaCodigoSeguranca"));	
		addAction(capturaCodigoSeguranca);

		// Registered as verificaFluxoTransSemLog, the name capturaCodigoSeguranca forwards to, not
		// the variable name. Only TRANS_NO_LOG continues; TRANS_SEM_LOG and ERROR_NOT_CARD end in
		// the integrator error state.
		Action verificaTransacaoSemLog = new Action("verificaFluxoTransSemLog", MicVerificaTransacaoSemLog.class);
		verificaTransacaoSemLog.addActionForward(new ActionForward("TRANS_SEM_LOG", STATE_ERROR_INTEGRATOR_AC));
		verificaTransacaoSemLog.addActionForward(new ActionForward("ERROR_NOT_CARD", STATE_ERROR_INTEGRATOR_AC));
		verificaTransacaoSemLog.addActionForward(new ActionForward("TRANS_NO_LOG", "capturaValorCancelamento"));		
		addAction(verificaTransacaoSemLog);	

		// Reached from the card path, the non-card path, and again from validaValorCancelamento on
		// a partial cancel.
		Action capturaValorCancelamento = new Action("capturaValorCancelamento", MicCapturaValorCancelamento.class);
		capturaValorCancelamento.addActionForward(new ActionForward("SUCESS", "validaValorCancelamento"));
		capturaValorCancelamento.addActionForward(new ActionForward("UNECESSARY", "validaValorCancelamento"));
		capturaValorCancelamento.addActionForward(new ActionForward("INVALID_NUMBER", "capturaValorCancelamento"));
		capturaValorCancelamento.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		capturaValorCancelamento.addActionForward(new ActionForward("OPERATION_NOT_ALLOWAD", STATE_ERROR_INTEGRATOR_AC));
		addAction(capturaValorCancelamento);

		// CANCELAMENTO_PARCIAL loops back to capturaValorCancelamento, so the amount is asked
		// again until EXIBIR_DADOS_CANCELAMENTO or an exit label comes back.
		Action validaValorCancelamento = new Action("validaValorCancelamento", MicValidaValorCancelamento.class);
		validaValorCancelamento.addActionForward(new ActionForward("CANCELAMENTO_PARCIAL", "capturaValorCancelamento"));
		validaValorCancelamento.addActionForward(new ActionForward("EXIBIR_DADOS_CANCELAMENTO", "exibeDadosCancelamento"));
		validaValorCancelamento.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		validaValorCancelamento.addActionForward(new ActionForward("ERROR", STATE_ERROR_INTEGRATOR_AC));
		validaValorCancelamento.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(validaValorCancelamento);

		// ABORT at the data display ends the same way as a user cancel.
		Action exibeDadosCancelamento = new Action("exibeDadosCancelamento", MicExibeDadosCancelamento.class);
		exibeDadosCancelamento.addActionForward(new ActionForward("SUCESS", "solicitacaoCancelamento"));
		exibeDadosCancelamento.addActionForward(new ActionForward("ABORT", STATE_USER_CANCEL));
		addAction(exibeDadosCancelamento);

		// SUCESS and ERROR both go to verificaComunicaoCTF, so the final state is chosen there,
		// not by this step's label.
		Action solicitacaoCancelamento = new Action("solicitacaoCancelamento", MicSolicitacaoCancelamento.class);
		solicitacaoCancelamento.addActionForward(new ActionForward("SUCESS", "verificaComunicaoCTF"));
		solicitacaoCancelamento.addActionForward(new ActionForward("ERROR", "verificaComunicaoCTF"));
		addAction(solicitacaoCancelamento);

		// The only route to STATE_SUCESS in this process; the other mapped label ends in
		// STATE_ERROR_INTEGRATOR_AC.
		Action verificaComunicaoCTF = new Action("verificaComunicaoCTF", MicVerificaComunicacaoCTF.class);
		verificaComunicaoCTF.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		verificaComunicaoCTF.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		addAction(verificaComunicaoCTF);

		// Must match a name registered above; capturaDataTransacao is the first step of the path.
		setStartKeyAction("capturaDataTransacao");

	}
}
