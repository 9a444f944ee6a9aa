package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaOperadoraValeGas;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaProdutoValeGas;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FValeGas;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExecutaConsultaOperadoras;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoValeGas;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaConsultaOperadoras;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessValeGas extends com.fensaro.ctfclient.operacoes.Process{

	public ProcessValeGas(EntradaCTFClientCtrl entradaIntegracao, int numeroTransacao, String CNPJEstab) {
		// Sets shared context state, including a fixed operator type and the operation type,
		// before initialize builds the flow.
		Contexto.getContexto().setEntradaIntegracao(entradaIntegracao);
		Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(numeroTransacao);
		Contexto.getContexto().getEntradaApiTefC().setNumeroCupom(CNPJEstab);
		Contexto.getContexto().setTipoOperadora("3");
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_COMPRA_VALE_GAS.getDescription());
		
	}

	@Override
	public void initialize() {
		setKey("235");
		setDescription("Vale g\u00e1s");

		// The operator query runs only when REQUIRED; otherwise capture starts with no query.
		Action action = new Action("verificaConsultaOperadoras", MicVerificaConsultaOperadoras.class);
		action.addActionForward(new ActionForward("REQUIRED", "executaConsultaOperadoras"));
		action.addActionForward(new ActionForward("NOT_REQUIRED", "capturaOperadoraValeGas"));
		addAction(action);
		
		action  = new Action("executaConsultaOperadoras", MicExecutaConsultaOperadoras.class);
		action.addActionForward(new ActionForward("SUCCESS", "capturaOperadoraValeGas"));
		action.addActionForward(new ActionForward("ERROR", "verificaComunicacaoConsultaOperadoras"));
		addAction(action);
		
		// A failed operator query never resumes the flow: both mapped outcomes end it with the
		// same code.
		action = new Action("verificaComunicacaoConsultaOperadoras", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);
		
		action = new Action("capturaOperadoraValeGas", MicCapturaOperadoraValeGas.class);
		action.addActionForward(new ActionForward("SUCCESS", "envio1FValeGas"));
		action.addActionForward(new ActionForward("FILLED", "envio1FValeGas"));
		// A user cancel ends the flow here and again at product capture, with the same code.
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);
		
		action = new Action("envio1FValeGas", MicEnvio1FValeGas.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaProdutoValeGas"));
		action.addActionForward(new ActionForward("UNECESSARY", "capturaProdutoValeGas"));
		// Both 1F error outcomes go to the communication check; on SUCESS there, product capture
		// still follows.
		action.addActionForward(new ActionForward("ERRO", "verificaComunicao1FProdutos"));
		action.addActionForward(new ActionForward("ERRO_TRANSGENERICA", "verificaComunicao1FProdutos"));
		
		addAction(action);	
		
		action = new Action("verificaComunicao1FProdutos", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaProdutoValeGas"));
		action.addActionForward(new ActionForward("ERRO",STATE_ERROR));
		action.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);
		
		action = new Action("capturaProdutoValeGas", MicCapturaProdutoValeGas.class);
		action.addActionForward(new ActionForward("SUCCESS", "solicitacaoValeGas"));
		action.addActionForward(new ActionForward("FILLED", "solicitacaoValeGas"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);
		
		action = new Action("solicitacaoValeGas", MicSolicitacaoValeGas.class);
		action.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		// A failed request goes to a communication check under a different key from the 1F one, so
		// the two checks can map outcomes differently.
		action.addActionForward(new ActionForward("ERROR", "verificaComunicaoSolicitacao"));
		addAction(action);		
		
		action = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		action.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);	
		
		setStartKeyAction("verificaConsultaOperadoras");
	}
}
