/*
 * Runs a credit pre-authorization as a state machine over the shared Contexto singleton. The
 * constructors store the operation type and the integration input (transaction number, amount,
 * origin code) in Contexto, and the micro-operations then share that state. initialize() registers
 * named actions, each bound to a micro-operation class, whose forwards map a result string to the
 * next action name or to a terminal state. Execution starts at verificaInicioDia and runs through
 * optional start-of-day and statistics steps, then amount and card reading, the 1F request,
 * expiry, last digits, security code, financing type and optional installment data. It ends with
 * the voucher, the transaction send and a final communication check that chooses success or error.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicApagarEstatisticas;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoVoucherCtah;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaValorEntrada;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaValorParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FPreAutorizacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvioTransacaoPreAutorizacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExecutaInicioDia;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTipoFinanciamentoPreAutorizacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoEstatistica;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicValidaCartaoIntegracao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaEstatistica;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaInicioDia;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * @description Operacao de Pre-Autorizacao WEB
 * 
 */
public class ProcessPreAutorizacaoWEB extends Process {    

	/**
	 * Passed to setKey in initialize(), where it becomes this process's key.
	 */
	public final static String KEY = "PRE";	
	
	/**
	 * Every other constructor chains down to this one, so the operation type from OP_PRE_AUT_CRED
	 * is always written to the context before any transaction data.
	 */
	public ProcessPreAutorizacaoWEB() {			
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_PRE_AUT_CRED.getDescription());
	}
	
	/**
	 * Because of the chaining, the context is filled in this order: operation type, then
	 * transaction number, then the integration input, amount and identification. inputClientCtrl
	 * must be non-null, since it is dereferenced in the this(...) call. The identification is
	 * taken from the origin code, not from the transaction number.
	 */
	public ProcessPreAutorizacaoWEB(EntradaCTFClientCtrl inputClientCtrl) {
		this(inputClientCtrl.getNumeroTransacao());
		Contexto.getContexto().setEntradaIntegracao(inputClientCtrl);
		Contexto.getContexto().getEntradaApiTefC().setValorTransacao(inputClientCtrl.getValorTransacao());
		Contexto.getContexto().getEntradaApiTefC().setIdentificacaoTransacao(inputClientCtrl.getCodigoOrigemTransacao());
	}
	
	/**
	 * Runs this() first so the operation type is set, then stores the number in the context's TEF
	 * API input.
	 */
	public ProcessPreAutorizacaoWEB(int numeroTransacao) {
		this();
		Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(numeroTransacao);
	}

	@Override
	public void initialize() {
		setKey(KEY);
		setDescription("Pré-Autorização WEB");

		// REQUIRED runs the start of day. NOT_REQUIRED and CONFIG_MANUAL both skip straight to
		// amount reading, which also skips the statistics steps.
		Action verificaInicioDia = new Action("verificaInicioDia", MicVerificaInicioDia.class);
		verificaInicioDia.addActionForward(new ActionForward("REQUIRED", "executaInicioDia"));
		verificaInicioDia.addActionForward(new ActionForward("NOT_REQUIRED", "leituraValor"));	
		verificaInicioDia.addActionForward(new ActionForward("CONFIG_MANUAL","leituraValor"));
        addAction(verificaInicioDia);

        // A failed start of day goes to verificaComunicacaoCTF. Both of its mapped results end in
        // STATE_ERROR_INTEGRATOR_AC, so the transaction does not continue after that failure.
        Action executaInicioDia = new Action("executaInicioDia", MicExecutaInicioDia.class);
        executaInicioDia.addActionForward(new ActionForward("SUCESS", "verificaEstatistica"));
        executaInicioDia.addActionForward(new ActionForward("ERRO", "verificaComunicacaoCTF"));
        addAction(executaInicioDia);

		Action verificaComunicacaoCTF = new Action("verificaComunicacaoCTF", MicVerificaComunicacaoCTF.class);
		verificaComunicacaoCTF.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		verificaComunicacaoCTF.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
        addAction(verificaComunicacaoCTF);        

        // Reached only after a successful start of day.
        Action verificaEstatistica = new Action("verificaEstatistica", MicVerificaEstatistica.class);
        verificaEstatistica.addActionForward(new ActionForward("REQUIRED", "solicitacaoEstatistica"));
        verificaEstatistica.addActionForward(new ActionForward("NOT_REQUIRED", "leituraValor"));
        addAction(verificaEstatistica);        

        // Statistics problems never abort the sale. Success clears statistics, ERROR_CTF checks
        // communication, and plain ERROR goes straight to amount reading, so all three mapped
        // outcomes reach leituraValor.
        Action solicitacaoEstatistica = new Action("solicitacaoEstatistica", MicSolicitacaoEstatistica.class);
        solicitacaoEstatistica.addActionForward(new ActionForward("SUCESS", "apagarEstatisticas"));
        solicitacaoEstatistica.addActionForward(new ActionForward("ERROR_CTF", "verificaComunicacaoEstatistica"));
        solicitacaoEstatistica.addActionForward(new ActionForward("ERROR", "leituraValor"));
        addAction(solicitacaoEstatistica);

        Action apagarEstatisticas = new Action("apagarEstatisticas", MicApagarEstatisticas.class);
        apagarEstatisticas.addActionForward(new ActionForward("SUCESS", "leituraValor"));
        apagarEstatisticas.addActionForward(new ActionForward("ERROR", "leituraValor"));
        addAction(apagarEstatisticas);

        // Uses the same micro-operation class as verificaComunicacaoCTF under a different action
        // name, so it gets its own forwards. Here the only mapped result, ERRO, resumes at amount
        // reading instead of ending the process.
        Action verificaComunicacaoEstatistica = new Action("verificaComunicacaoEstatistica", MicVerificaComunicacaoCTF.class);
        verificaComunicacaoEstatistica.addActionForward(new ActionForward("ERRO", "leituraValor"));
        addAction(verificaComunicacaoEstatistica);
        
        // INVALID_NUMBER targets this same action, so the amount is read again until it is valid
        // or the user cancels. SUCESS and FILLED continue identically.
        Action leituraValor = new Action("leituraValor", MicLeituraValor.class);
        leituraValor.addActionForward(new ActionForward("SUCESS", "validaCartao"));
        leituraValor.addActionForward(new ActionForward("FILLED", "validaCartao"));
        leituraValor.addActionForward(new ActionForward("INVALID_NUMBER", "leituraValor"));
        leituraValor.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
        leituraValor.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        addAction(leituraValor);

        // Only two results are mapped. A card number rejected here ends the process in the
        // integrator error state.
        Action validaCartao = new Action("validaCartao", MicValidaCartaoIntegracao.class);
        validaCartao.addActionForward(new ActionForward("SUCESS", "envio1FPreAutorizacao"));
        validaCartao.addActionForward(new ActionForward("ERRO_INVALID_NUMBER", STATE_ERROR_INTEGRATOR_AC));
        addAction(validaCartao);        

        // Registered as envio1FPreAutorizacao, the name other forwards must use. SUCESS and
        // UNECESSARY both continue to the expiry check. ERRO and ERRO_TRANSGENERICA lead to two
        // different communication checks with different endings.
        Action envio1F = new Action("envio1FPreAutorizacao", MicEnvio1FPreAutorizacao.class);
        envio1F.addActionForward(new ActionForward("SUCESS", "verificaVencimento"));
        envio1F.addActionForward(new ActionForward("UNECESSARY", "verificaVencimento"));
        envio1F.addActionForward(new ActionForward("ERRO", "verificaComunicao1F"));
        envio1F.addActionForward(new ActionForward("ERRO_TRANSGENERICA", "verificaComunicao1FGenerica"));
        addAction(envio1F);

        // Both mapped outcomes end in STATE_REDIRECT, so after a generic-transaction 1F error the
        // communication result does not change the ending.
        Action verificaComunicao1FGenerica = new Action("verificaComunicao1FGenerica", MicVerificaComunicacaoCTF.class);
        verificaComunicao1FGenerica.addActionForward(new ActionForward("SUCESS", STATE_REDIRECT));
        verificaComunicao1FGenerica.addActionForward(new ActionForward("ERRO", STATE_REDIRECT));
        addAction(verificaComunicao1FGenerica);        

        // After a plain 1F error, a reachable host (SUCESS) still ends the process, in the
        // integrator error state. A communication failure (ERRO) ends in STATE_ERROR instead.
        Action verificaComunicao1F = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);
        verificaComunicao1F.addActionForward(new ActionForward("SUCESS", STATE_ERROR_INTEGRATOR_AC));
        verificaComunicao1F.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        verificaComunicao1F.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));    	
        addAction(verificaComunicao1F);

        // Each invalid-date result has a plain variant ending in STATE_ERROR and an _AC variant
        // ending in STATE_ERROR_INTEGRATOR_AC. The capture steps below repeat this pairing.
        // SUCESS, FILLED and UNECESSARY all continue to the last-digit capture.
        Action verificaVencimento = new Action("verificaVencimento", MicVencimentoCartao.class);
        verificaVencimento.addActionForward(new ActionForward("SUCESS", "captura4UltimosDigito"));
        verificaVencimento.addActionForward(new ActionForward("FILLED", "captura4UltimosDigito"));
        verificaVencimento.addActionForward(new ActionForward("UNECESSARY", "captura4UltimosDigito"));
        verificaVencimento.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        verificaVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA", STATE_ERROR));
        verificaVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
        verificaVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR", STATE_ERROR));
        verificaVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC", STATE_ERROR_INTEGRATOR_AC));
        addAction(verificaVencimento);

        // Both a captured and a skipped (UNECESSARY) last-digit step lead to the security code
        // capture.
        Action captura4Ultimos = new Action("captura4UltimosDigito", MicCaptura4UltimodigitoCartao.class);
        captura4Ultimos.addActionForward(new ActionForward("SUCESS", "capturaCodigoSeguranca"));
        captura4Ultimos.addActionForward(new ActionForward("UNECESSARY", "capturaCodigoSeguranca"));
        captura4Ultimos.addActionForward(new ActionForward("ERRO_NOT_VALID", STATE_ERROR));
        captura4Ultimos.addActionForward(new ActionForward("ERRO_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
        captura4Ultimos.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        addAction(captura4Ultimos);

        // USERCANCEL_MOTIVO targets this same action, so that cancel result repeats the capture
        // instead of ending the process, unlike USERCANCEL. ERRO_IS_REQUIRED continues to the
        // financing type just like SUCESS and FILLED.
        Action captura4digcvv = new Action("capturaCodigoSeguranca", MicCapturaCodigoSeguranca.class);
        captura4digcvv.addActionForward(new ActionForward("SUCESS", "leituraTipoFinanciamentoPreAutorizacao"));
        captura4digcvv.addActionForward(new ActionForward("ERRO_IS_REQUIRED", "leituraTipoFinanciamentoPreAutorizacao"));
        captura4digcvv.addActionForward(new ActionForward("FILLED", "leituraTipoFinanciamentoPreAutorizacao"));
        captura4digcvv.addActionForward(new ActionForward("INVALID_LENGTH", STATE_ERROR));
        captura4digcvv.addActionForward(new ActionForward("INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));
        captura4digcvv.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        captura4digcvv.addActionForward(new ActionForward("USERCANCEL_MOTIVO", "capturaCodigoSeguranca"));
        addAction(captura4digcvv);

        // The returned financing type chooses the branch. The AVISTA results go straight to the
        // voucher and skip the three installment steps. APRAZO, ADMINISTRADORA and LOJISTA go to
        // the installment count. Note the mixed SUCESS and SUCCESS spellings among the keys.
        Action leituraTipoFinanciamento = new Action("leituraTipoFinanciamentoPreAutorizacao", MicLeituraTipoFinanciamentoPreAutorizacao.class); // Tipo Financiamento
        leituraTipoFinanciamento.addActionForward(new ActionForward("SUCESS_AVISTA", "capturaVoucherCtah"));
        leituraTipoFinanciamento.addActionForward(new ActionForward("SUCESS_APRAZO", "capturaNumeroParcela"));
        leituraTipoFinanciamento.addActionForward(new ActionForward("SUCCESS_ADMINISTRADORA","capturaNumeroParcela"));
        leituraTipoFinanciamento.addActionForward(new ActionForward("SUCCESS_LOJISTA","capturaNumeroParcela"));
        leituraTipoFinanciamento.addActionForward(new ActionForward("FILLED_AVISTA", "capturaVoucherCtah"));
        leituraTipoFinanciamento.addActionForward(new ActionForward("FILLED_APRAZO", "capturaNumeroParcela"));
        leituraTipoFinanciamento.addActionForward(new ActionForward("ERROR_FINANCIAMENTO_AC", STATE_ERROR));
        leituraTipoFinanciamento.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(leituraTipoFinanciamento);
        
        // First of the installment chain: count, then down payment, then installment value, then
        // voucher. NOT_REQUIRED still moves to the down-payment step rather than skipping the
        // chain.
        Action capturaCompletaNumeroParcela = new Action("capturaNumeroParcela", MicCapturaNumeroParcela.class);
        capturaCompletaNumeroParcela.addActionForward(new ActionForward("SUCCESS", "capturaValorEntrada"));
        capturaCompletaNumeroParcela.addActionForward(new ActionForward("FILLED", "capturaValorEntrada"));
        capturaCompletaNumeroParcela.addActionForward(new ActionForward("NOT_REQUIRED", "capturaValorEntrada"));
        capturaCompletaNumeroParcela.addActionForward(new ActionForward("PARCELA_INVALIDA", STATE_ERROR));
        capturaCompletaNumeroParcela.addActionForward(new ActionForward("PARCELA_INVALIDA_AC", STATE_ERROR_INTEGRATOR_AC));
        capturaCompletaNumeroParcela.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(capturaCompletaNumeroParcela);
        
        // Down payment. Its SUCESS, FILLED and UNECESSARY results all lead to the installment
        // value.
        Action capturaCompletaValorEntrada = new Action("capturaValorEntrada", MicCapturaValorEntrada.class);
        capturaCompletaValorEntrada.addActionForward(new ActionForward("SUCESS", "capturaValorParcelas"));
        capturaCompletaValorEntrada.addActionForward(new ActionForward("FILLED", "capturaValorParcelas"));
        capturaCompletaValorEntrada.addActionForward(new ActionForward("UNECESSARY", "capturaValorParcelas"));
        capturaCompletaValorEntrada.addActionForward(new ActionForward("VALUE_NOT_VALID", STATE_ERROR));
        capturaCompletaValorEntrada.addActionForward(new ActionForward("VALUE_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
        capturaCompletaValorEntrada.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        addAction(capturaCompletaValorEntrada);
        
        // Last installment step. Its SUCESS, FILLED and UNECESSARY results join the cash path at
        // the voucher capture.
        Action capturaCompletaValorParcelas = new Action("capturaValorParcelas", MicCapturaValorParcela.class);
        capturaCompletaValorParcelas.addActionForward(new ActionForward("SUCESS", "capturaVoucherCtah"));
        capturaCompletaValorParcelas.addActionForward(new ActionForward("FILLED", "capturaVoucherCtah"));
        capturaCompletaValorParcelas.addActionForward(new ActionForward("UNECESSARY", "capturaVoucherCtah"));
        capturaCompletaValorParcelas.addActionForward(new ActionForward("VALUE_NOT_VALID", STATE_ERROR));
        capturaCompletaValorParcelas.addActionForward(new ActionForward("VALUE_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
        capturaCompletaValorParcelas.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        addAction(capturaCompletaValorParcelas);
                         
        // Both the cash and installment paths reach this action. Every mapped non-cancel result
        // leads to sending the transaction.
        Action capturaCompletaVoucherCtah = new Action("capturaVoucherCtah", MicCapturaCodigoVoucherCtah.class);
        capturaCompletaVoucherCtah.addActionForward(new ActionForward("SUCCESS", "envioTransacaoPreAutorizacao"));
        capturaCompletaVoucherCtah.addActionForward(new ActionForward("FILLED", "envioTransacaoPreAutorizacao"));
        capturaCompletaVoucherCtah.addActionForward(new ActionForward("UNECESSARY", "envioTransacaoPreAutorizacao"));
        capturaCompletaVoucherCtah.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(capturaCompletaVoucherCtah);
        
        // SUCESS, ERROR and ERROR_TRANS_JA_EFETUADA all go to the final communication check, which
        // decides the ending. CREDITO_REFERIDO is the one result that ends directly in
        // STATE_ERROR.
        Action envioTransacao = new Action("envioTransacaoPreAutorizacao", MicEnvioTransacaoPreAutorizacao.class);
        envioTransacao.addActionForward(new ActionForward("SUCESS", "verificaComunicaoSolicitacao"));
        envioTransacao.addActionForward(new ActionForward("ERROR", "verificaComunicaoSolicitacao"));
        envioTransacao.addActionForward(new ActionForward("ERROR_TRANS_JA_EFETUADA", "verificaComunicaoSolicitacao"));
        envioTransacao.addActionForward(new ActionForward("CREDITO_REFERIDO", STATE_ERROR));
        addAction(envioTransacao);
        
        // Decides the final state: SUCESS gives STATE_SUCESS and ERRO gives STATE_ERROR, whatever
        // the send step returned.
        Action MicVerificaComunicacaoSolicitacao = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
        MicVerificaComunicacaoSolicitacao.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
        MicVerificaComunicacaoSolicitacao.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        addAction(MicVerificaComunicacaoSolicitacao);
        
		// Set after all actions are registered. The name must match the first action's registered
		// name.
		setStartKeyAction("verificaInicioDia");
	}

}
