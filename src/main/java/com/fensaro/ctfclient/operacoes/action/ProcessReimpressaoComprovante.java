/*
 * Builds the receipt reprint flow. The constructors chain to the base constructor, then write
 * optional inputs into the shared Contexto singleton: integration data, print type, transaction
 * number, and the original date and NSU. initialize registers the steps: it captures the original
 * transaction date and NSU, sends a 1F, requests the reprint, checks communication and captures
 * the receipts. Invalid date or NSU input makes the same step run again.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCuponsTransacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaDataReimpressao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNsuTransacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FReimpressao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitaReimpressao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

import java.util.Date;

public class ProcessReimpressaoComprovante extends com.fensaro.ctfclient.operacoes.Process {

	public ProcessReimpressaoComprovante(ProcessConstructorArguments args) {
		super(args);
	}

	/**
	 * Each overload first runs this(args), so the base constructor completes before Contexto is
	 * written.
	 */
	public ProcessReimpressaoComprovante(ProcessConstructorArguments args, EntradaCTFClientCtrl parEntradaCTFClientCtrl) {
		this(args);
		// Besides the integration input, only the transaction and coupon numbers are copied into
		// the TEF API entry.
		Contexto.getContexto().setEntradaIntegracao(parEntradaCTFClientCtrl);
		Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(parEntradaCTFClientCtrl.getNumeroTransacao());
		Contexto.getContexto().getEntradaApiTefC().setNumeroCupom(parEntradaCTFClientCtrl.getNumeroCupom());
	}

	public ProcessReimpressaoComprovante(ProcessConstructorArguments args, int parNumeroTransacao) {
		this(args);
		Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(parNumeroTransacao);
	}

	public ProcessReimpressaoComprovante(ProcessConstructorArguments args, int parTipoImpressao, int parNumeroTransacao) {
		this(args);
		Contexto.getContexto().setTipoImpressao(parTipoImpressao);
		Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(parNumeroTransacao);
	}

	/**
	 * Chains through the three-argument constructor, so the print type and transaction number are
	 * set before the original date and NSU.
	 */
	public ProcessReimpressaoComprovante(ProcessConstructorArguments args, int parTipoImpressao, Date parDataTransacaoOriginal,
			int parNsuCtfTransacaoOriginal, int parNumeroTransacao) {
		this(args, parTipoImpressao, parNumeroTransacao);
		Contexto.getContexto().getEntradaApiTefC().setDataTransacao(parDataTransacaoOriginal);
		Contexto.getContexto().getEntradaApiTefC().setNsuCtfTransacaoOriginal(parNsuCtfTransacaoOriginal);
	}

	public void initialize() {

		this.setKey("151");
		this.setDescription("Reimpressão de comprovantes.");

		// 0
		Action action = new Action("dataTransacaoReimpressao", MicCapturaDataReimpressao.class);
		action.addActionForward(new ActionForward("SUCESS", "nsuTransacao"));
		action.addActionForward(new ActionForward("FILLED", "nsuTransacao"));
		action.addActionForward(new ActionForward("INVALID_DATE", "dataTransacaoReimpressao"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		this.addAction(action);

		// 1
		action = new Action("nsuTransacao", MicCapturaNsuTransacao.class);
		action.addActionForward(new ActionForward("SUCESS", "envio1F"));
		action.addActionForward(new ActionForward("FILLED", "envio1F"));
		action.addActionForward(new ActionForward("INVALID_NSU", "nsuTransacao"));
		action.addActionForward(new ActionForward("INVALID_NSU_AC", STATE_ERROR_INTEGRATOR_AC));
		// This step's cancel result is keyed USER_CANCEL, with an underscore, while the date step
		// uses USERCANCEL; a micro-operation must return the exact key for its forward to match.
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		this.addAction(action);

		// 2
		action = new Action("envio1F", MicEnvio1FReimpressao.class);
		action.addActionForward(new ActionForward("SUCESS", "solicitaReimpressao"));
		// On FAIL, trataResposta1F runs, and its only forward, ERRO, sends the flow back to date
		// capture.
		action.addActionForward(new ActionForward("FAIL", "trataResposta1F"));
		this.addAction(action);

		// 3
		action = new Action("trataResposta1F", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("ERRO", "dataTransacaoReimpressao"));
		this.addAction(action);

		// 4
		action = new Action("solicitaReimpressao", MicSolicitaReimpressao.class);
		action.addActionForward(new ActionForward("SUCESS", "verificaComunicaoSolicitacao"));
		// Success and failure both go to the communication check; only its SUCESS leads on to
		// receipt capture, and ERRO ends with an integrator error.
		action.addActionForward(new ActionForward("FAIL", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		this.addAction(action);

		// 5
		action = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaCupons"));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(action);

		// 6
		action = new Action("capturaCupons", MicCapturaCuponsTransacao.class);
		action.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		action.addActionForward(new ActionForward("FAIL", STATE_ERROR));
		this.addAction(action);

		// The flow starts at date capture.
		this.setStartKeyAction("dataTransacaoReimpressao");
	}
}
