/*
 * Builds a credit-sale workflow as a graph of named steps that are followed according to result
 * codes. The constructor records the operation type, the integration input and its transaction and
 * coupon numbers in the shared Contexto object. The steps therefore get this input through
 * Contexto rather than through the process instance. initialize() registers each step as an Action
 * bound to a micro-operation class. Each ActionForward maps a result code either to the name of
 * another step or to a terminal STATE_ constant. The main path runs from the start-of-day and
 * statistics checks, through amount, card, expiry, digits, security code and financing capture, to
 * sending the transaction and handling the response.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicApagarEstatisticas;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroCiclos;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FCreditoMultiTerminal;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvioTrasacaoCredito;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEstatisticaVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExecutaInicioDia;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTipoFinanciamentoCredito;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoEstatistica;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicValidaCartaoIntegracao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaEstatistica;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaExecucaoConsulta;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaInicioDia;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessCreditoMultiTerminal extends com.fensaro.ctfclient.operacoes.Process {

	public ProcessCreditoMultiTerminal(ProcessConstructorArguments arguments, EntradaCTFClientCtrl ctrl) {
		super(arguments);
		// The operation type is stored as the description text of OP_CREDITO, not as the enum
		// constant.
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_CREDITO.getDescription());
		Contexto.getContexto().setEntradaIntegracao(ctrl);
		Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(ctrl.getNumeroTransacao());
		Contexto.getContexto().getEntradaApiTefC().setNumeroCupom(ctrl.getNumeroCupom());

	}

	@Override
	public void initialize() {
		setKey("301");
		setDescription("Crédito Múlti-Terminal");

		// verificaInicioDia
		Action verificaInicioDia = new Action("verificaInicioDia", MicVerificaInicioDia.class);
		// NOT_REQUIRED and CONFIG_MANUAL both skip the start-of-day and statistics steps and go
		// straight to leituraValor.
		verificaInicioDia.addActionForward(new ActionForward("REQUIRED", "executaInicioDia"));
		verificaInicioDia.addActionForward(new ActionForward("NOT_REQUIRED", "leituraValor"));
		verificaInicioDia.addActionForward(new ActionForward("CONFIG_MANUAL", "leituraValor"));
		addAction(verificaInicioDia);

		// executaInicioDia
		Action executaInicioDia = new Action("executaInicioDia", MicExecutaInicioDia.class);
		// On error the flow moves to verificaComunicacaoCTF. Both of that step's forwards end in
		// STATE_ERROR_INTEGRATOR_AC, so a failed executaInicioDia never reaches leituraValor.
		executaInicioDia.addActionForward(new ActionForward("SUCESS", "verificaEstatistica"));
		executaInicioDia.addActionForward(new ActionForward("ERRO", "verificaComunicacaoCTF"));
		addAction(executaInicioDia);

		// verificaComunicacaoCTF
		Action verificaComunicacaoCTF = new Action("verificaComunicacaoCTF", MicVerificaComunicacaoCTF.class);
		verificaComunicacaoCTF.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		verificaComunicacaoCTF.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(verificaComunicacaoCTF);

		// verificaEstatistica
		Action verificaEstatistica = new Action("verificaEstatistica", MicVerificaEstatistica.class);
		// The statistics branch is only reached after a successful executaInicioDia. Every outcome
		// it maps eventually rejoins leituraValor.
		verificaEstatistica.addActionForward(new ActionForward("REQUIRED", "solicitacaoEstatistica"));
		verificaEstatistica.addActionForward(new ActionForward("NOT_REQUIRED", "leituraValor"));
		addAction(verificaEstatistica);

		// solicitacaoEstatistica
		Action solicitacaoEstatistica = new Action("solicitacaoEstatistica", MicSolicitacaoEstatistica.class);
		// Statistics failures do not stop the sale. ERROR continues to leituraValor, and ERROR_CTF
		// first passes through a communication check that also forwards to leituraValor.
		solicitacaoEstatistica.addActionForward(new ActionForward("SUCESS", "apagarEstatisticas"));
		solicitacaoEstatistica.addActionForward(new ActionForward("ERROR_CTF", "verificaComunicacaoEstatistica"));
		solicitacaoEstatistica.addActionForward(new ActionForward("ERROR", "leituraValor"));
		addAction(solicitacaoEstatistica);

		// apagarEstatisticas
		Action apagarEstatisticas = new Action("apagarEstatisticas", MicApagarEstatisticas.class);
		apagarEstatisticas.addActionForward(new ActionForward("SUCESS", "leituraValor"));
		// apagarEstatisticas continues to leituraValor whether or not clearing succeeded.
		apagarEstatisticas.addActionForward(new ActionForward("ERROR", "leituraValor"));
		addAction(apagarEstatisticas);

		// verificaComunicacaoEstatistica
		Action verificaComunicacaoEstatistica = new Action("verificaComunicacaoEstatistica", MicVerificaComunicacaoCTF.class);
		// Uses the same micro-operation class as verificaComunicacaoCTF, but under its own name,
		// so its ERRO result continues the sale instead of ending it.
		verificaComunicacaoEstatistica.addActionForward(new ActionForward("ERRO", "leituraValor"));
		addAction(verificaComunicacaoEstatistica);

		// leituraValor
		Action leituraValor = new Action("leituraValor", MicLeituraValor.class);
		leituraValor.addActionForward(new ActionForward("SUCESS", "validaCartao"));
		leituraValor.addActionForward(new ActionForward("FILLED", "validaCartao"));
		// INVALID_NUMBER forwards to this same step, so the amount is asked again until another
		// result comes back.
		leituraValor.addActionForward(new ActionForward("INVALID_NUMBER", "leituraValor"));
		leituraValor.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		leituraValor.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(leituraValor);

		// validaCartao
		Action validaCartao = new Action("validaCartao", MicValidaCartaoIntegracao.class);
		validaCartao.addActionForward(new ActionForward("SUCESS", "envio1fCredito"));
		// ERRO_INVALID_NUMBER ends the process with no retry, unlike the amount step above.
		validaCartao.addActionForward(new ActionForward("ERRO_INVALID_NUMBER", STATE_ERROR_INTEGRATOR_AC));
		addAction(validaCartao);

		// envio1fCredito
		Action envio1fCredito = new Action("envio1fCredito", MicEnvio1FCreditoMultiTerminal.class);
		// SUCESS and UNECESSARY both lead to the expiry check. Both error codes are sent to
		// trataResposta1F.
		envio1fCredito.addActionForward(new ActionForward("SUCESS", "verificaVencimento"));
		envio1fCredito.addActionForward(new ActionForward("UNECESSARY", "verificaVencimento"));
		envio1fCredito.addActionForward(new ActionForward("ERRO", "trataResposta1F"));
		envio1fCredito.addActionForward(new ActionForward("ERRO_TRANSGENERICA", "trataResposta1F"));
		addAction(envio1fCredito);

		// trataResposta1F
		Action trataResposta1F = new Action("trataResposta1F", MicVerificaComunicacaoCTF.class);
		// Every forward of trataResposta1F is terminal, and even SUCESS maps to
		// STATE_ERROR_INTEGRATOR_AC. Once envio1fCredito reports an error, the sale cannot resume.
		trataResposta1F.addActionForward(new ActionForward("SUCESS", STATE_ERROR_INTEGRATOR_AC));
		trataResposta1F.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		trataResposta1F.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(trataResposta1F);

		// verificaVencimento
		Action verificaVencimento = new Action("verificaVencimento", MicVencimentoCartao.class);
		// SUCESS, FILLED and UNECESSARY all continue, and ERRO_INVALID_DATA retries this step. The
		// codes ending in _AC go to STATE_ERROR_INTEGRATOR_AC, while the plain
		// ERRO_INVALID_DATA_21YEAR goes to STATE_ERROR.
		verificaVencimento.addActionForward(new ActionForward("SUCESS", "captura4UltimosDigito"));
		verificaVencimento.addActionForward(new ActionForward("FILLED", "captura4UltimosDigito"));
		verificaVencimento.addActionForward(new ActionForward("UNECESSARY", "captura4UltimosDigito"));
		verificaVencimento.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		verificaVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA", "verificaVencimento"));
		verificaVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
		verificaVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR", STATE_ERROR));
		verificaVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(verificaVencimento);

		// captura4UltimosDigito
		Action captura4UltimosDigito = new Action("captura4UltimosDigito", MicCaptura4UltimodigitoCartao.class);
		captura4UltimosDigito.addActionForward(new ActionForward("SUCESS", "verificaConsulta"));
		captura4UltimosDigito.addActionForward(new ActionForward("UNECESSARY", "verificaConsulta"));
		// Follows the same split as the expiry step: ERRO_NOT_VALID ends in STATE_ERROR and its
		// _AC variant ends in STATE_ERROR_INTEGRATOR_AC.
		captura4UltimosDigito.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		captura4UltimosDigito.addActionForward(new ActionForward("ERRO_NOT_VALID", STATE_ERROR));
		captura4UltimosDigito.addActionForward(new ActionForward("ERRO_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(captura4UltimosDigito);

		// verificaConsulta
		Action verificaConsulta = new Action("verificaConsulta", MicVerificaExecucaoConsulta.class);
		// IS_SEARCH ends the process with STATE_SUCESS here. That path skips the security code,
		// financing and envioTrasacaoCredito steps, and only IS_NOT_SEARCH continues the sale.
		verificaConsulta.addActionForward(new ActionForward("IS_SEARCH", STATE_SUCESS));
		verificaConsulta.addActionForward(new ActionForward("IS_NOT_SEARCH", "capturaCodigoSeguranca"));
		addAction(verificaConsulta);

		// capturaCodigoSeguranca
		Action capturaCodigoSeguranca = new Action("capturaCodigoSeguranca", MicCapturaCodigoSeguranca.class);
		capturaCodigoSeguranca.addActionForward(new ActionForward("SUCESS", "leituraTipoFinanciamentoCredito"));
		// ERRO_IS_REQUIRED moves on to financing just like SUCESS and FILLED. INVALID_LENGTH and
		// USERCANCEL_MOTIVO repeat this step, and only plain USERCANCEL ends the process.
		capturaCodigoSeguranca.addActionForward(new ActionForward("ERRO_IS_REQUIRED", "leituraTipoFinanciamentoCredito"));
		capturaCodigoSeguranca.addActionForward(new ActionForward("FILLED", "leituraTipoFinanciamentoCredito"));
		capturaCodigoSeguranca.addActionForward(new ActionForward("INVALID_LENGTH", "capturaCodigoSeguranca"));
		capturaCodigoSeguranca.addActionForward(new ActionForward("INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));
		capturaCodigoSeguranca.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		capturaCodigoSeguranca.addActionForward(new ActionForward("USERCANCEL_MOTIVO", "capturaCodigoSeguranca"));
		addAction(capturaCodigoSeguranca);

		// leituraTipoFinanciamentoCredito
		Action leituraTipoFinanciamentoCredito = new Action("leituraTipoFinanciamentoCredito", MicLeituraTipoFinanciamentoCredito.class);
		// Both installment-type results go through installment and cycle capture. SUCESS_AVISTA
		// and FILLED skip both of those and go straight to envioTrasacaoCredito.
		leituraTipoFinanciamentoCredito.addActionForward(new ActionForward("SUCESS_APRAZOADMINISTRADO", "capturaNumeroParcela"));
		leituraTipoFinanciamentoCredito.addActionForward(new ActionForward("SUCESS_APRAZOLOJISTA", "capturaNumeroParcela"));
		leituraTipoFinanciamentoCredito.addActionForward(new ActionForward("SUCESS_AVISTA", "envioTrasacaoCredito"));
		leituraTipoFinanciamentoCredito.addActionForward(new ActionForward("FILLED", "envioTrasacaoCredito"));
		leituraTipoFinanciamentoCredito.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		leituraTipoFinanciamentoCredito.addActionForward(new ActionForward("ERROR", STATE_ERROR_INTEGRATOR_AC));
		addAction(leituraTipoFinanciamentoCredito);

		// capturaNumeroParcela
		Action capturaNumeroParcela = new Action("capturaNumeroParcela", MicCapturaNumeroParcela.class);
		// The keys here are spelled SUCCESS and USER_CANCEL, unlike SUCESS and USERCANCEL in the
		// other steps. PARCELA_INVALIDA and PARCELA_INVALIDA_AC both end in the same state.
		capturaNumeroParcela.addActionForward(new ActionForward("SUCCESS", "capturaNumCiclos"));
		capturaNumeroParcela.addActionForward(new ActionForward("FILLED", "capturaNumCiclos"));
		capturaNumeroParcela.addActionForward(new ActionForward("NOT_REQUIRED", "capturaNumCiclos"));
		capturaNumeroParcela.addActionForward(new ActionForward("PARCELA_INVALIDA", STATE_ERROR_INTEGRATOR_AC));
		capturaNumeroParcela.addActionForward(new ActionForward("PARCELA_INVALIDA_AC", STATE_ERROR_INTEGRATOR_AC));
		capturaNumeroParcela.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(capturaNumeroParcela);

		// capturaNumCiclos
		Action capturaNumCiclos = new Action("capturaNumCiclos", MicCapturaNumeroCiclos.class);
		capturaNumCiclos.addActionForward(new ActionForward("SUCESS", "envioTrasacaoCredito"));
		capturaNumCiclos.addActionForward(new ActionForward("FILLED", "envioTrasacaoCredito"));
		// NUMERO_INVALIDO and its _AC variant both end in STATE_ERROR_INTEGRATOR_AC, and neither
		// result repeats the step.
		capturaNumCiclos.addActionForward(new ActionForward("NUMERO_INVALIDO", STATE_ERROR_INTEGRATOR_AC));
		capturaNumCiclos.addActionForward(new ActionForward("NUMERO_INVALIDO_AC", STATE_ERROR_INTEGRATOR_AC));
		capturaNumCiclos.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(capturaNumCiclos);

		// envioTrasacaoCredito
		Action envioTrasacaoCredito = new Action("envioTrasacaoCredito", MicEnvioTrasacaoCredito.class);
		// SUCESS and ERRO both go through estatisticaVerificaComunicacao. ERRO_TRANS_JA_EFETUADA
		// and ERRO_NAO_AUT_CARTAO bypass it, and CREDITO_REFERIDO ends in STATE_ERROR.
		envioTrasacaoCredito.addActionForward(new ActionForward("SUCESS", "estatisticaVerificaComunicacao"));
		envioTrasacaoCredito.addActionForward(new ActionForward("ERRO", "estatisticaVerificaComunicacao"));
		envioTrasacaoCredito.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA", "trataRespostaSolicitacao"));
		envioTrasacaoCredito.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO", "trataRespostaSolicitacao"));
		envioTrasacaoCredito.addActionForward(new ActionForward("CREDITO_REFERIDO", STATE_ERROR));
		addAction(envioTrasacaoCredito);

		// estatisticaVerificaComunicacao
		Action estatisticaVerificaComunicacao = new Action("estatisticaVerificaComunicacao", MicEstatisticaVerificaComunicacaoCTF.class);
		// All three results lead to trataRespostaSolicitacao, so that step alone decides how a
		// sent transaction ends.
		estatisticaVerificaComunicacao.addActionForward(new ActionForward("SUCESS", "trataRespostaSolicitacao"));
		estatisticaVerificaComunicacao.addActionForward(new ActionForward("ERROR", "trataRespostaSolicitacao"));
		estatisticaVerificaComunicacao.addActionForward(new ActionForward("UNECESSARY", "trataRespostaSolicitacao"));
		addAction(estatisticaVerificaComunicacao);

		// trataRespostaSolicitacao
		Action trataRespostaSolicitacao = new Action("trataRespostaSolicitacao", MicVerificaComunicacaoCTF.class);
		// This is the second way to reach STATE_SUCESS, besides IS_SEARCH at verificaConsulta. An
		// ERRO result here ends in STATE_ERROR_INTEGRATOR_AC.
		trataRespostaSolicitacao.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		trataRespostaSolicitacao.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		addAction(trataRespostaSolicitacao);

		// Sets the entry point by name, so it must match the key of one of the registered actions.
		// Every run begins at verificaInicioDia.
		setStartKeyAction("verificaInicioDia");
	}
}
