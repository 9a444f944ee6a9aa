/*
 * Builds the short flow for a domestic transfer withdrawal, with no card reading. It captures the
 * beneficiary, then a PIN code, then the amount, sends the withdrawal request and, on failure,
 * checks communication. The constructor sets the document fields on ctrl and stores ctrl in the
 * shared Contexto before the flow starts.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaBeneficiarioDeposito;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoSaqueTransferenciaDomestica;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessSaqueTransferenciaDomestica extends com.fensaro.ctfclient.operacoes.Process {

	public ProcessSaqueTransferenciaDomestica(EntradaCTFClientCtrl ctrl) {
		// ctrl is stored in the context even when null, and only the document settings below are
		// guarded.
		Contexto.getContexto().setEntradaIntegracao(ctrl);
		if(ctrl != null){
			// Sets document type 2 and turns on its control flag on the input the later steps
			// read.
			ctrl.setTipoDocumento(2);
			ctrl.setTipoDocumentoCtrl(true);
		}
	}

	@Override
	public void initialize() {
		// The key is a single code here, unlike the comma-separated pair used by the
		// credit-transfer withdrawal.
		this.setKey("265");
		this.setDescription("Transferencia Domestica - Saque");
		
		//0 - Captura Beneficiario
		Action capturaBeneficiario = new Action("capturaBeneficiario", MicCapturaBeneficiarioDeposito.class);
		capturaBeneficiario.addActionForward(new ActionForward("SUCCESS", "codigoPin"));
		// UNECESSARY is treated like SUCCESS, so a beneficiary that does not need capturing goes
		// straight to the PIN step.
		capturaBeneficiario.addActionForward(new ActionForward("UNECESSARY", "codigoPin"));
		capturaBeneficiario.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		capturaBeneficiario.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(capturaBeneficiario);
		
		//1 - Captura Codigo PIN
		Action codigoPin = new Action("codigoPin", MicCapturaCodigoPin.class);
		codigoPin.addActionForward(new ActionForward("SUCCESS", "leituraValor"));
		codigoPin.addActionForward(new ActionForward("FILLED", "leituraValor"));
		codigoPin.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(codigoPin);
		
		//2 - Captura Valor
		Action leituraValor = new Action("leituraValor", MicLeituraValor.class);
		leituraValor.addActionForward(new ActionForward("SUCESS", "solicitacaoSaque"));
		leituraValor.addActionForward(new ActionForward("FILLED", "solicitacaoSaque"));
		// INVALID_NUMBER repeats the amount read, while ERROR_AC ends in the integrator error
		// state.
		leituraValor.addActionForward(new ActionForward("INVALID_NUMBER", "leituraValor"));
		leituraValor.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		leituraValor.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(leituraValor);
		
		//3 - Solicitacao Saque
		Action solicitacaoSaque = new Action("solicitacaoSaque", MicSolicitacaoSaqueTransferenciaDomestica.class);
		// A successful request ends the flow directly, and only ERROR is sent to the communication
		// check.
		solicitacaoSaque.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		solicitacaoSaque.addActionForward(new ActionForward("ERROR", "verificaComunicaoSolicitacao"));
		addAction(solicitacaoSaque);
		
		//4 - Verifica Solicitacao Saque
		Action verificaComunicaoSolicitacao = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
		verificaComunicaoSolicitacao.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		// ERRO ends in STATE_ERROR, and ERRO_RETURN_AC ends in the integrator error state.
		verificaComunicaoSolicitacao.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		verificaComunicaoSolicitacao.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(verificaComunicaoSolicitacao);
		
		// Only a start key is set, and no end action is registered in this process.
		this.setStartKeyAction("capturaBeneficiario");
	}

}
