/*
 * Defines the voucher card payment as a graph of named steps: first the amount, then the card,
 * then an exchange with the host, optional CPF and operator capture, a key check, card checks, PIN
 * or chip handling, authorisation and the chip finish. Each Action pairs a step key with a
 * micro-operation class, and each ActionForward maps an outcome label from that step to the key of
 * the next step or to a state constant inherited from the base Process. The constructors write the
 * operation type, plan and integration input into the context returned by Contexto.getContexto().
 * initialize must run before the graph can be used, because it registers every step and the start
 * and end keys.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCpfPadraoFalse;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaMatriculaOperador;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoTransacaoCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FVoucher;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEstatisticaVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeInformacoesSaldo;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeValorResgateMonetario;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPagamentoParcial;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicQuestionaVoucherSaldoParcial;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCardErro;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoVoucher;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessCriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaExecucaoConsulta;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaTrocaPinpad;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificacaoCriptografia3DES;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * The steps reuse the same micro-operation classes under different keys, such as
 * MicVerificaComunicacaoCTF, MicJoinPin and MicSolicitacaoVoucher. This works because a forward is
 * attached to the registered Action, not to the class, so the same class can lead on to different
 * steps.
 */
public class ProcessVoucher extends com.fensaro.ctfclient.operacoes.Process{
	
	/**
	 * Tags the shared context as a voucher operation paid in one sum (Plano.AVISTA) before any
	 * step runs, so every step reads these values from the context rather than from this object.
	 */
	public ProcessVoucher(){
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_VOUCHER.getDescription());
		Contexto.getContexto().setPlano(Plano.AVISTA);
	}
	
	/**
	 * Calls this() first so the type and plan are in place, then records the integration request
	 * in the same context.
	 */
	public ProcessVoucher(EntradaCTFClientCtrl entradaCTFClientCtrl) {
		this();
		Contexto.getContexto().setEntradaIntegracao(entradaCTFClientCtrl);
		ContextoCTFClient contexto = Contexto.getContexto();
		// Copies only the transaction number and amount into the TEF API input, so leituraValor
		// and later steps can use the amount the integrator passed in.
		contexto.getEntradaApiTefC().setNumeroTransacao(entradaCTFClientCtrl.getNumeroTransacao());
		contexto.getEntradaApiTefC().setValorTransacao(entradaCTFClientCtrl.getValorTransacao());
	}

	@Override
	public void initialize() {
		
		// The key "130" and the description name this process among the others; the description is
		// "Cartão Voucher" with the ã written as a Unicode escape.
		this.setKey("130");
		this.setDescription("Cart\u00e3o Voucher");
		
		// Start step (see setStartKeyAction below). Either a read or a pre-filled amount moves on
		// to reading the card.
		Action leituraValor = new Action("leituraValor",
				MicLeituraValor.class);
		leituraValor.addActionForward(new ActionForward("SUCESS",
				"subProcessLeituraCartao"));
		leituraValor.addActionForward(new ActionForward("FILLED",
				"subProcessLeituraCartao"));
		// An invalid amount loops back to the same step, so the user is asked again. ERROR_AC ends
		// instead at the integrator error state, the pattern that the _AC labels below follow.
		leituraValor.addActionForward(new ActionForward("INVALID_NUMBER",
				"leituraValor"));
		leituraValor.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		leituraValor.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(leituraValor);

		// Reading the card is also the target of every "start over" path below: a failed 1F
		// exchange, a table-load request, an expiry date beyond 21 years, wrong last four digits,
		// and a chip fallback after the card is removed.
		Action actionMicSubProcessLeituraCartao = new Action("subProcessLeituraCartao",
				MicSubProcessLeituraCartao.class);
		actionMicSubProcessLeituraCartao.addActionForward(new ActionForward("SUCESS",
				"solicita1F"));
		actionMicSubProcessLeituraCartao.addActionForward(new ActionForward("FILLED",
				"solicita1F"));
		// Both cancel labels end at the internal cancel state here, not at STATE_USER_CANCEL as
		// the amount step does.
		actionMicSubProcessLeituraCartao.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		actionMicSubProcessLeituraCartao.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		actionMicSubProcessLeituraCartao.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		addAction(actionMicSubProcessLeituraCartao);

		// Runs the 1F exchange for the card just read. Success, or a step that was not needed,
		// moves on to CPF capture.
		Action actionSolicita1F = new Action("solicita1F",
				MicEnvio1FVoucher.class);
		actionSolicita1F.addActionForward(new ActionForward("SUCESS",
				"capturaCpf"));
		actionSolicita1F.addActionForward(new ActionForward("UNECESSARY",
				"capturaCpf"));
		actionSolicita1F.addActionForward(new ActionForward("ERRO",
				"verificaComunicao1F"));

		// A generic transaction error goes to a communication check whose two outcomes both end at
		// STATE_REDIRECT.
		actionSolicita1F.addActionForward(new ActionForward("ERRO_TRANSGENERICA",
				"trataResposta1FGenerica"));

		// A table-load request sends the flow back to card reading, so the card is read again
		// after the tables are loaded.
		actionSolicita1F.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA",
				"subProcessLeituraCartao"));

		addAction(actionSolicita1F);
		
		
		
		   // Captura CPF
        Action capturaCpf = addAction("capturaCpf", MicCapturaCpfPadraoFalse.class);
        // These forwards are added after capturaCpf has been registered through addAction(key,
        // class), which returns the Action. Both SUCCESS and FILLED lead to the operator step;
        // UNECESSARY and BYPASS skip it and go straight to the pinpad check.
        capturaCpf.addActionForward(new ActionForward("SUCCESS", "matriculaOperador"));
        capturaCpf.addActionForward(new ActionForward("FILLED", "matriculaOperador"));
        capturaCpf.addActionForward(new ActionForward("UNECESSARY", "verificaTrocaPinpad"));
        capturaCpf.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        capturaCpf.addActionForward(new ActionForward("BYPASS", "verificaTrocaPinpad"));
        // An invalid CPF repeats the capture, while its _AC twin ends at the integrator error
        // state.
        capturaCpf.addActionForward(new ActionForward("INVALID_CPF", "capturaCpf"));
        capturaCpf.addActionForward(new ActionForward("INVALID_CPF_AC", STATE_ERROR_INTEGRATOR_AC));
        // Matricula Operador
        Action operador = addAction("matriculaOperador", MicCapturaMatriculaOperador.class);
        // Every non-cancel outcome of the operator ID capture, including NOT_REQUIRED, leads to
        // the same pinpad check.
        operador.addActionForward(new ActionForward("NOT_REQUIRED", "verificaTrocaPinpad"));
        operador.addActionForward(new ActionForward("FILLED", "verificaTrocaPinpad"));
        operador.addActionForward(new ActionForward("SUCCESS", "verificaTrocaPinpad"));
        operador.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));

		// Target of ERRO_TRANSGENERICA from solicita1F. Each outcome ends at STATE_REDIRECT, so
		// this step never returns into the voucher graph.
		Action actionTrataResposta1FGenerica = new Action("trataResposta1FGenerica",
				MicVerificaComunicacaoCTF.class);
		actionTrataResposta1FGenerica.addActionForward(new ActionForward("SUCESS",
				STATE_REDIRECT));
		actionTrataResposta1FGenerica.addActionForward(new ActionForward("ERRO",
				STATE_REDIRECT));
		addAction(actionTrataResposta1FGenerica);

        
        
        // Chooses the key check: DUKPT, 3DES, or none. Every route then meets again at
        // joinVerificaCartao.
        Action actionVerificaTrocaPinpad = new Action("verificaTrocaPinpad", MicVerificaTrocaPinpad.class);
        actionVerificaTrocaPinpad.addActionForward(new ActionForward("VERIFY_DUKPT_3DES", "subProcessCriptografiaDUKPT"));
        actionVerificaTrocaPinpad.addActionForward(new ActionForward("VERIFY_3DES", "verificacaoCriptografia3DES"));
        actionVerificaTrocaPinpad.addActionForward(new ActionForward("NOT_REQUIRED", "joinVerificaCartao"));
        addAction(actionVerificaTrocaPinpad);

        // ERROR also goes on to joinVerificaCartao, so a DUKPT failure does not stop the flow.
        // Only the two cancel labels end it here.
        Action actionSubProcessCriptografiaDUKPT = new Action("subProcessCriptografiaDUKPT", MicSubProcessCriptografiaDUKPT.class);
        actionSubProcessCriptografiaDUKPT.addActionForward(new ActionForward("SUCCESS", "joinVerificaCartao"));
        actionSubProcessCriptografiaDUKPT.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        actionSubProcessCriptografiaDUKPT.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
        actionSubProcessCriptografiaDUKPT.addActionForward(new ActionForward("ERROR", "joinVerificaCartao"));
        addAction(actionSubProcessCriptografiaDUKPT);

        // Unlike DUKPT, a 3DES ERROR ends at STATE_ERROR. All five other outcomes, including
        // NO_PINPAD, go on to the card join.
        Action actionMicVerificacaoCriptografia3DES = new Action("verificacaoCriptografia3DES", MicVerificacaoCriptografia3DES.class);
        actionMicVerificacaoCriptografia3DES.addActionForward(new ActionForward("SUCCESS", "joinVerificaCartao"));
        actionMicVerificacaoCriptografia3DES.addActionForward(new ActionForward("SUCCESS_3DES", "joinVerificaCartao"));
        actionMicVerificacaoCriptografia3DES.addActionForward(new ActionForward("SUCCESS_CRIPTOGRAFIA_CONTINGENCIA", "joinVerificaCartao"));        
        actionMicVerificacaoCriptografia3DES.addActionForward(new ActionForward("NOT_REQUIRED", "joinVerificaCartao"));
        actionMicVerificacaoCriptografia3DES.addActionForward(new ActionForward("NO_PINPAD", "joinVerificaCartao"));
        actionMicVerificacaoCriptografia3DES.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        addAction(actionMicVerificacaoCriptografia3DES);

        // Branches by how the card was captured. Typed cards get an expiry date check first; chip,
        // contactless and magnetic cards go straight to the last-four-digits step.
        Action actionJoinVerificaCartao = new Action("joinVerificaCartao", MicJoinCartao.class);
        actionJoinVerificaCartao.addActionForward(new ActionForward("SUCESS_CHIPCARD", "captura4UltimosDigito"));
        actionJoinVerificaCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "captura4UltimosDigito"));
        actionJoinVerificaCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "captura4UltimosDigito"));
        actionJoinVerificaCartao.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "captura4UltimosDigito"));
        actionJoinVerificaCartao.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaVencimento"));
		actionJoinVerificaCartao.addActionForward(new ActionForward("ERROR",
				STATE_REDIRECT));
        addAction(actionJoinVerificaCartao);
        
		// Handles an ERRO from solicita1F. On SUCESS it jumps to joinVerificaCartao, so the CPF,
		// operator and pinpad-check steps are skipped on this path; on ERRO the card is read
		// again.
		Action actionVerificaComunicao1F = new Action("verificaComunicao1F",
				MicVerificaComunicacaoCTF.class);
		actionVerificaComunicao1F.addActionForward(new ActionForward("SUCESS",
				"joinVerificaCartao"));
		actionVerificaComunicao1F.addActionForward(new ActionForward("ERRO",
				"subProcessLeituraCartao"));
		actionVerificaComunicao1F.addActionForward(new ActionForward("ERRO_RETURN_AC",
				STATE_ERROR_INTEGRATOR_AC));
		addAction(actionVerificaComunicao1F);
				

        // Reached only for typed cards. Whether the date was entered, pre-filled or not needed,
        // the flow goes on to the last-four-digits capture.
        Action actionVerificaVencimento = new Action("verificaVencimento", MicVencimentoCartao.class);
        actionVerificaVencimento.addActionForward(new ActionForward("SUCESS", "captura4UltimosDigito"));
        actionVerificaVencimento.addActionForward(new ActionForward("FILLED", "captura4UltimosDigito"));
        actionVerificaVencimento.addActionForward(new ActionForward("UNECESSARY", "captura4UltimosDigito"));
        actionVerificaVencimento.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        // A bad date repeats this step. A date flagged by the 21-year check sends the flow back to
        // card reading instead, and each has an _AC twin that ends at the integrator error state.
        actionVerificaVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA", "verificaVencimento"));
        actionVerificaVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
        actionVerificaVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR", "subProcessLeituraCartao"));
        actionVerificaVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC", STATE_ERROR_INTEGRATOR_AC));
        addAction(actionVerificaVencimento);

        // Both SUCESS and UNECESSARY continue to the security code.
        Action actionCaptura4UltimosDigito = new Action("captura4UltimosDigito", MicCaptura4UltimodigitoCartao.class);
        actionCaptura4UltimosDigito.addActionForward(new ActionForward("SUCESS", "capturaCodigoSeguranca"));
        actionCaptura4UltimosDigito.addActionForward(new ActionForward("UNECESSARY", "capturaCodigoSeguranca"));
        // A mismatch does not retry this step; it restarts from card reading, since the card data
        // itself is in doubt.
        actionCaptura4UltimosDigito.addActionForward(new ActionForward("ERRO_NOT_VALID", "subProcessLeituraCartao"));
        actionCaptura4UltimosDigito.addActionForward(new ActionForward("ERRO_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
        actionCaptura4UltimosDigito.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        addAction(actionCaptura4UltimosDigito);

        // Filled or entered codes continue to the query check.
        Action actionCapturaCodigoSeguranca = new Action("capturaCodigoSeguranca", MicCapturaCodigoSeguranca.class);
        actionCapturaCodigoSeguranca.addActionForward(new ActionForward("FILLED", "verificaConsulta"));
        actionCapturaCodigoSeguranca.addActionForward(new ActionForward("SUCESS", "verificaConsulta"));
        // A wrong length, a missing required code and USERCANCEL_MOTIVO all loop back to this same
        // step; only USERCANCEL leaves it.
        actionCapturaCodigoSeguranca.addActionForward(new ActionForward("INVALID_LENGTH", "capturaCodigoSeguranca"));
        actionCapturaCodigoSeguranca.addActionForward(new ActionForward("INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));
        actionCapturaCodigoSeguranca.addActionForward(new ActionForward("ERRO_IS_REQUIRED", "capturaCodigoSeguranca"));
        actionCapturaCodigoSeguranca.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        actionCapturaCodigoSeguranca.addActionForward(new ActionForward("USERCANCEL_MOTIVO", "capturaCodigoSeguranca"));
        addAction(actionCapturaCodigoSeguranca);
        
        
        
       

        // When the operation is a query (IS_SEARCH), the flow ends at STATE_SUCESS here, before
        // any PIN, chip processing or voucher request.
        Action actionVerificaConsulta = new Action("verificaConsulta", MicVerificaExecucaoConsulta.class);
        actionVerificaConsulta.addActionForward(new ActionForward("IS_SEARCH", STATE_SUCESS));
        actionVerificaConsulta.addActionForward(new ActionForward("IS_NOT_SEARCH", "joinCartao"));
        addAction(actionVerificaConsulta);

        // Branches by capture mode again, using MicJoinPin. EMV chip and contactless EMV go to
        // chip processing, and the other modes go to PIN entry.
        Action actionJoinCartao = new Action("joinCartao", MicJoinPin.class);
        actionJoinCartao.addActionForward(new ActionForward("SUCESS_CHIPCARD", "subProcessGoOnChip"));
        actionJoinCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "subProcessGoOnChip"));
        actionJoinCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraPin"));
        actionJoinCartao.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraPin"));
        actionJoinCartao.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraPin"));
        actionJoinCartao.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        addAction(actionJoinCartao);

        // SUCESS and NOTREQUIRED both go on to the voucher request. ERROR_FALLBACK leads to a card
        // removal prompt and then back to card reading.
        Action actionMicSubProcessGoOnChip = new Action("subProcessGoOnChip", MicSubProcessGoOnChip.class);
        actionMicSubProcessGoOnChip.addActionForward(new ActionForward("SUCESS", "solicitaVoucher"));
        actionMicSubProcessGoOnChip.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
        actionMicSubProcessGoOnChip.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
        actionMicSubProcessGoOnChip.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        actionMicSubProcessGoOnChip.addActionForward(new ActionForward("NOTREQUIRED", "solicitaVoucher"));
        actionMicSubProcessGoOnChip.addActionForward(new ActionForward("ERROR_FALLBACK", "removeCardErro"));
        addAction(actionMicSubProcessGoOnChip);

        // Only SUCESS is mapped, and it restarts from card reading.
        Action actionMicRemoveCardErro = new Action("removeCardErro", MicRemoveCardErro.class);
        actionMicRemoveCardErro.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));

        addAction(actionMicRemoveCardErro);

        // USERCANCEL maps to the internal cancel state. No USERCANCEL_INTERNAL label is registered
        // for this step, unlike the chip step.
        Action actionMicSubProcessLeituraPin = new Action("subProcessLeituraPin", MicSubProcessLeituraPin.class);
        actionMicSubProcessLeituraPin.addActionForward(new ActionForward("SUCESS", "solicitaVoucher"));
        actionMicSubProcessLeituraPin.addActionForward(new ActionForward("NOTREQUIRED", "solicitaVoucher"));
        actionMicSubProcessLeituraPin.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
        actionMicSubProcessLeituraPin.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        addAction(actionMicSubProcessLeituraPin);

        // Sends the voucher authorisation. A success, a rejection by the authoriser and a general
        // ERRO all pass through the statistics step before the chip finish.
        Action actionSolicitaVoucher = new Action("solicitaVoucher", MicSolicitacaoVoucher.class);
        actionSolicitaVoucher.addActionForward(new ActionForward("SUCESS", "estatisticaVerificaComunicacao"));
        actionSolicitaVoucher.addActionForward(new ActionForward("ERRO_REJEITADO_AUTORIZADORA", "estatisticaVerificaComunicacao"));
        actionSolicitaVoucher.addActionForward(new ActionForward("ERRO", "estatisticaVerificaComunicacao"));
        // An already-completed transaction and a card not authorised go straight to the
        // communication check, skipping the statistics step and the chip finish.
        actionSolicitaVoucher.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA", "verificaComunicaoSolicitacao"));
        actionSolicitaVoucher.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO", "verificaComunicaoSolicitacao"));
        addAction(actionSolicitaVoucher);

        // All three outcomes go to the same join, so this step never changes the path.
        Action actionEstatisticaVerificaComunicacao = new Action("estatisticaVerificaComunicacao", MicEstatisticaVerificaComunicacaoCTF.class);
        actionEstatisticaVerificaComunicacao.addActionForward(new ActionForward("SUCESS", "joinCartaoFinishChip"));
        actionEstatisticaVerificaComunicacao.addActionForward(new ActionForward("ERROR", "joinCartaoFinishChip"));
        actionEstatisticaVerificaComunicacao.addActionForward(new ActionForward("UNECESSARY", "joinCartaoFinishChip"));        
        addAction(actionEstatisticaVerificaComunicacao);

        // This second MicJoinPin step under another key sends only chip and contactless EMV cards
        // to finishChip. The other modes go directly to the communication check.
        Action actionJoinCartaoFinishChip = new Action("joinCartaoFinishChip", MicJoinPin.class);
        actionJoinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_CHIPCARD", "finishChip"));
        actionJoinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "finishChip"));
        actionJoinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "verificaComunicaoSolicitacao"));
        actionJoinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "verificaComunicaoSolicitacao"));
        actionJoinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaComunicaoSolicitacao"));
        actionJoinCartaoFinishChip.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        addAction(actionJoinCartaoFinishChip);

        // Maps each chip finish result. Approval and host denial go to the communication check,
        // offline results go to an offline voucher request, and card denials and a finish error
        // end in undoing the operation.
        Action actionMicFinishChip = new Action("finishChip", MicFinishChip.class);
        actionMicFinishChip.addActionForward(new ActionForward("SUCESS_APROVADA", "verificaComunicaoSolicitacao"));
        // Both an offline approval and an offline card denial (NEGADA_CARTAO_OFF) go to
        // solicitaVoucherOff.
        actionMicFinishChip.addActionForward(new ActionForward("SUCCESS_APROVADA_OFF", "solicitaVoucherOff"));
        actionMicFinishChip.addActionForward(new ActionForward("ERRO", "verificaComunicaoSolicitacao"));
        actionMicFinishChip.addActionForward(new ActionForward("ERRO_PIN_PAD", STATE_ERROR));
        actionMicFinishChip.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO", "trataRespostaCartao"));
        actionMicFinishChip.addActionForward(new ActionForward("NEGADA_CARTAO_OFF", "solicitaVoucherOff"));
        actionMicFinishChip.addActionForward(new ActionForward("SUCESS_NEGADA_HOST", "verificaComunicaoSolicitacao"));
        // A host denial that asks for a resend goes to a separate check whose only forward leads
        // to reenviaSolicitaNegadaHostVoucher.
        actionMicFinishChip.addActionForward(new ActionForward("SUCCESS_NEGADA_HOST_REENVIO", "verificaComunicaoReenvioNegadaHost"));
        actionMicFinishChip.addActionForward(new ActionForward("UNECESSARY", "trataRespostaCartao"));
        actionMicFinishChip.addActionForward(new ActionForward("ERRO_FINISH_CHIP", "desfazimentoOperacao"));
        addAction(actionMicFinishChip);

        // This is MicSolicitacaoVoucher again, but its forwards differ from solicitaVoucher: most
        // outcomes end through verificaComunicaoSolicitacaoOff.
        Action actionSolicitaVoucherOff = new Action("solicitaVoucherOff", MicSolicitacaoVoucher.class);
        actionSolicitaVoucherOff.addActionForward(new ActionForward("SUCESS", "verificaComunicaoSolicitacaoOff"));      
        // A rejection here goes back to estatisticaVerificaComunicacao. For chip cards that path
        // runs through joinCartaoFinishChip and finishChip again.
        actionSolicitaVoucherOff.addActionForward(new ActionForward("ERRO_REJEITADO_AUTORIZADORA", "estatisticaVerificaComunicacao"));
        actionSolicitaVoucherOff.addActionForward(new ActionForward("ERRO", "verificaComunicaoSolicitacaoOff"));
        actionSolicitaVoucherOff.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA", "verificaComunicaoSolicitacaoOff"));
        actionSolicitaVoucherOff.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO", "verificaComunicaoSolicitacaoOff"));		
        addAction(actionSolicitaVoucherOff);

        // Runs after a card denial or an UNECESSARY chip finish. Both outcomes show the chip
        // finish message, after which the operation is undone.
        Action actionTrataRespostaCartao = new Action("trataRespostaCartao", MicVerificaComunicacaoCTF.class);
        actionTrataRespostaCartao.addActionForward(new ActionForward("SUCESS", "exibeMensagemFinishChip"));
        actionTrataRespostaCartao.addActionForward(new ActionForward("ERRO", "exibeMensagemFinishChip"));
        addAction(actionTrataRespostaCartao);

        Action actionExibeMensagemFinishChip = new Action("exibeMensagemFinishChip", MicExibeMensagemFinishChip.class);
        actionExibeMensagemFinishChip.addActionForward(new ActionForward("SUCESS", "desfazimentoOperacao"));
        addAction(actionExibeMensagemFinishChip);

        // Ends the offline path. Success gives STATE_SUCESS, and any error gives the integrator
        // error state, not STATE_ERROR.
        Action actionVerificaComunicaoSolicitacaoOff = new Action("verificaComunicaoSolicitacaoOff",  MicVerificaComunicacaoCTF.class);
        actionVerificaComunicaoSolicitacaoOff.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
        actionVerificaComunicaoSolicitacaoOff.addActionForward(new ActionForward("ERRO",  STATE_ERROR_INTEGRATOR_AC));
        addAction(actionVerificaComunicaoSolicitacaoOff);

        // Meeting point for online results. Success checks for partial payment; ERRO shows the
        // balance information, and that step always ends in the integrator error state.
        Action actionVerificaComunicaoSolicitacao = new Action("verificaComunicaoSolicitacao",  MicVerificaComunicacaoCTF.class);
        actionVerificaComunicaoSolicitacao.addActionForward(new ActionForward("SUCESS", "joinPagamentoParcial"));
        actionVerificaComunicaoSolicitacao.addActionForward(new ActionForward("ERRO",  "exibeInformacoesSaldo"));
        addAction(actionVerificaComunicaoSolicitacao);

        // Only the ERRO outcome is mapped, leading to the resend of the voucher request.
        Action actionVerificaComunicaoReenvioNegadaHost = new Action("verificaComunicaoReenvioNegadaHost",  MicVerificaComunicacaoCTF.class);        
        actionVerificaComunicaoReenvioNegadaHost.addActionForward(new ActionForward("ERRO",  "reenviaSolicitaNegadaHostVoucher"));
        addAction(actionVerificaComunicaoReenvioNegadaHost);

        // Only SUCESS is mapped, and it goes to the balance display, so even after a resend this
        // path ends at STATE_ERROR_INTEGRATOR_AC.
        Action actionReenviaSolicitaNegadaHostVoucher = new Action("reenviaSolicitaNegadaHostVoucher",  MicSolicitacaoVoucher.class);        
        actionReenviaSolicitaNegadaHostVoucher.addActionForward(new ActionForward("SUCESS", "exibeInformacoesSaldo"));
        addAction(actionReenviaSolicitaNegadaHostVoucher);

        // A full approval shows the redemption amount. Approval that uses the remaining balance
        // first asks whether to accept a partial voucher.
        Action actionJoinPagamentoParcial = new Action("joinPagamentoParcial",  MicJoinPagamentoParcial.class);
        actionJoinPagamentoParcial.addActionForward(new ActionForward("SUCCESS", "exibeValorResgateMonetario"));
        actionJoinPagamentoParcial.addActionForward(new ActionForward("SUCCESS_UTILIZANDO_SALDO", "questionaVoucherSaldoParcial"));
        actionJoinPagamentoParcial.addActionForward(new ActionForward("ERROR",  "exibeInformacoesSaldo"));
        addAction(actionJoinPagamentoParcial);

        // DENIED undoes the operation, while USER_CANCEL ends at the user cancel state without an
        // undo step.
        Action actionQuestionaVoucherSaldoParcial = new Action("questionaVoucherSaldoParcial",  MicQuestionaVoucherSaldoParcial.class);
        actionQuestionaVoucherSaldoParcial.addActionForward(new ActionForward("SUCCESS", "exibeValorResgateMonetario"));
        actionQuestionaVoucherSaldoParcial.addActionForward(new ActionForward("DENIED", "desfazimentoOperacao"));
        actionQuestionaVoucherSaldoParcial.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(actionQuestionaVoucherSaldoParcial);

        // Every outcome, including RESGATE_NAO_PERMITIDO, ends at STATE_SUCESS.
        Action actionExibeValorResgateMonetario = new Action("exibeValorResgateMonetario",  MicExibeValorResgateMonetario.class);
        actionExibeValorResgateMonetario.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
        actionExibeValorResgateMonetario.addActionForward(new ActionForward("UNECESSARY", STATE_SUCESS));
        actionExibeValorResgateMonetario.addActionForward(new ActionForward("RESGATE_NAO_PERMITIDO", STATE_SUCESS));
        addAction(actionExibeValorResgateMonetario);

        // Both outcomes end at the integrator error state. The balance is shown only as
        // information on the way to that end.
        Action actionExibeInfomacoesSaldo = new Action("exibeInformacoesSaldo",  MicExibeInformacoesSaldo.class);
        actionExibeInfomacoesSaldo.addActionForward(new ActionForward("SUCESS", STATE_ERROR_INTEGRATOR_AC));
        actionExibeInfomacoesSaldo.addActionForward(new ActionForward("NOT_REQUIRED", STATE_ERROR_INTEGRATOR_AC));

        addAction(actionExibeInfomacoesSaldo);      

        // A completed undo ends at STATE_SUCESS, so reaching that state does not by itself mean
        // that the voucher was authorised. Denials and chip finish errors end here too.
        Action actionDesfazimentoOperacao = new Action("desfazimentoOperacao",  MicDesfazimentoOperacaoTransacaoCorrente.class);
        actionDesfazimentoOperacao.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
        actionDesfazimentoOperacao.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        addAction(actionDesfazimentoOperacao);

        // Sets the first step to run. The key must match an action registered above, here the
        // amount capture.
        setStartKeyAction("leituraValor");


		// No forward in the graph above names joinRemoveCard; it is reached only as the end key.
		// Chip cards and ERROR both lead to the removal step, and no forward is registered for the
		// other card modes.
		Action actionJoinRemoveCard = new Action("joinRemoveCard", MicJoinCartao.class);
		actionJoinRemoveCard.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCardFinally"));
		actionJoinRemoveCard.addActionForward(new ActionForward("ERROR", "removeCardFinally"));
		addAction(actionJoinRemoveCard);

		// Registered with no forwards, so it is the last step of the end sequence.
		Action actionRemoveCardFinally = new Action("removeCardFinally", MicRemoveCard.class);
		addAction(actionRemoveCardFinally);

		// Sets the card removal join as the end key action.
		setEndKeyAction("joinRemoveCard");
	}
}
