/*
 * Builds the step graph for credit capture. The constructor copies transaction number, origin code
 * and coupon number into the shared context's EntradaApiTefC and records the operation type.
 * initialize maps each step's outcome labels to the next step. The path reads the amount, captures
 * the NSU, runs the 1F send and checks its response, reads the financing type, asks for
 * installments only for the two deferred types, then sends the capture request and checks that
 * response.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNsuTransacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FCapturaCredito;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTipoFinanciamentoCapturaCredito;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoCapturaCredito;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessCapturaCredito extends com.fensaro.ctfclient.operacoes.Process {

	public ProcessCapturaCredito(ProcessConstructorArguments processConstructorArguments, EntradaCTFClientCtrl entradaIntegracao) {

		super(processConstructorArguments);

		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		entrada.setNumeroTransacao(entradaIntegracao.getNumeroTransacao());
		// The integration's origin code is stored as the transaction identification.
		entrada.setIdentificacaoTransacao(entradaIntegracao.getCodigoOrigemTransacao());
		entrada.setNumeroCupom(entradaIntegracao.getNumeroCupom());
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_CAPTURA_CREDITO.getDescription());
	}

	@Override
	public void initialize() {
		// Key given as a literal; this class declares no constant for it.
		setKey("284");
		setDescription("Captura de crédito");
		Action leituraValor = new Action("leituraValor", MicLeituraValor.class);
		leituraValor.addActionForward(new ActionForward("SUCESS", "capturaNsuTransacao"));
		leituraValor.addActionForward(new ActionForward("FILLED", "capturaNsuTransacao"));
		leituraValor.addActionForward(new ActionForward("INVALID_NUMBER", "leituraValor"));
		leituraValor.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		leituraValor.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(leituraValor);

		Action capturaNsuTransacao = new Action("capturaNsuTransacao", MicCapturaNsuTransacao.class);
		capturaNsuTransacao.addActionForward(new ActionForward("SUCESS", "envio1f"));
		capturaNsuTransacao.addActionForward(new ActionForward("FILLED", "envio1f"));
		capturaNsuTransacao.addActionForward(new ActionForward("INVALID_NSU", "capturaNsuTransacao"));
		capturaNsuTransacao.addActionForward(new ActionForward("INVALID_NSU_AC", STATE_ERROR_INTEGRATOR_AC));
		capturaNsuTransacao.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(capturaNsuTransacao);

		// SUCESS and ERRO both go to trataResposta1F, which picks the outcome; ERRO_TRANSGENERICA
		// takes a separate branch and REFAZER_LEITURA_CARTAO repeats this same step.
		Action envio1f = new Action("envio1f", MicEnvio1FCapturaCredito.class);
		envio1f.addActionForward(new ActionForward("SUCESS", "trataResposta1F"));
		envio1f.addActionForward(new ActionForward("ERRO", "trataResposta1F"));
		envio1f.addActionForward(new ActionForward("ERRO_TRANSGENERICA", "trataResposta1FGenerica"));
		envio1f.addActionForward(new ActionForward("REFAZER_LEITURA_CARTAO", "envio1f"));
		addAction(envio1f);

		// Both mapped outcomes end in STATE_REDIRECT, so success or failure of this check does not
		// change where the process goes.
		Action trataResposta1FGenerica = new Action("trataResposta1FGenerica", MicVerificaComunicacaoCTF.class);
		trataResposta1FGenerica.addActionForward(new ActionForward("SUCESS", STATE_REDIRECT));
		trataResposta1FGenerica.addActionForward(new ActionForward("ERRO", STATE_REDIRECT));
		addAction(trataResposta1FGenerica);

		// Only SUCESS continues the capture; ERRO and ERRO_RETURN_AC end in two different error
		// states.
		Action trataResposta1F = new Action("trataResposta1F", MicVerificaComunicacaoCTF.class);
		trataResposta1F.addActionForward(new ActionForward("SUCESS", "leituraTipoFinanciamentoCapturaCredito"));
		trataResposta1F.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		trataResposta1F.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(trataResposta1F);

		// SUCCESS_AVISTA skips installment capture, while both APRAZO labels ask for the
		// installment count first. No cancel or error label is mapped for this step.
		Action leituraTipoFinanciamento = new Action("leituraTipoFinanciamentoCapturaCredito", MicLeituraTipoFinanciamentoCapturaCredito.class);
		leituraTipoFinanciamento.addActionForward(new ActionForward("SUCCESS_AVISTA", "solicitacaoCapturaCredito"));
		leituraTipoFinanciamento.addActionForward(new ActionForward("SUCCESS_APRAZOLOJISTA", "capturaNumeroParcela"));
		leituraTipoFinanciamento.addActionForward(new ActionForward("SUCCESS_APRAZOADMINISTRADORA", "capturaNumeroParcela"));
		addAction(leituraTipoFinanciamento);

		// SUCCESS, FILLED and NOT_REQUIRED all proceed to the request; PARCELA_INVALIDA asks again
		// and PARCELA_INVALIDA_AC ends in the integrator error state.
		Action capturaNumeroParcela = new Action("capturaNumeroParcela", MicCapturaNumeroParcela.class);
		capturaNumeroParcela.addActionForward(new ActionForward("SUCCESS", "solicitacaoCapturaCredito"));
		capturaNumeroParcela.addActionForward(new ActionForward("FILLED", "solicitacaoCapturaCredito"));
		capturaNumeroParcela.addActionForward(new ActionForward("NOT_REQUIRED", "solicitacaoCapturaCredito"));
		capturaNumeroParcela.addActionForward(new ActionForward("PARCELA_INVALIDA", "capturaNumeroParcela"));
		capturaNumeroParcela.addActionForward(new ActionForward("PARCELA_INVALIDA_AC", STATE_ERROR_INTEGRATOR_AC));
		capturaNumeroParcela.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(capturaNumeroParcela);

		// Both outcomes go to the response check, which alone chooses the final state.
		Action solicitacao = new Action("solicitacaoCapturaCredito", MicSolicitacaoCapturaCredito.class);
		solicitacao.addActionForward(new ActionForward("SUCCESS", "trataRespostaSolicitacao"));
		solicitacao.addActionForward(new ActionForward("ERROR", "trataRespostaSolicitacao"));
		addAction(solicitacao);

		Action trataRespSolicitacao = new Action("trataRespostaSolicitacao", MicVerificaComunicacaoCTF.class);
		trataRespSolicitacao.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		trataRespSolicitacao.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		addAction(trataRespSolicitacao);

		// Entry step; the amount is read before the NSU, the reverse of the cancellation process.
		setStartKeyAction("leituraValor");

	}
}
