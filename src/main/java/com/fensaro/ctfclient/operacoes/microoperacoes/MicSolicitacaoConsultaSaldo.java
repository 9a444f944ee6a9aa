/*
 * Sends a balance inquiry for a credit or debit withdrawal through the shared flow of
 * MicAbstractSolicitacaoCartaoTEF. execute only delegates to genericExecute, and this class
 * supplies the transaction code: "3H" for credit and "30" for debit. Before choosing the code it
 * refreshes the encryption input from the PIN device and the encryption table.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.operacoes.util.CriptografiaOperacoesUtil;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Solicitação de consulta de saldo (saque crédito ou débito).
 */
public class MicSolicitacaoConsultaSaldo extends MicAbstractSolicitacaoCartaoTEF{
	
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	public String execute(Process process) throws ExcecaoApiAc {
		return genericExecute(process);
	}

	protected String getCodigoTransacao(Process process) {
		// Runs before the operation type is checked, so the encryption input is refreshed even
		// when the method then throws for an unknown type.
		atualizaEntradaCriptografia(process);
		String tipoOperacao = Contexto.getContexto().getTipoOperacao();
		if (OperationEnum.OP_CONSULTA_SAQUE_CREDITO.getDescription().equals(tipoOperacao))
			return "3H";
		else if (OperationEnum.OP_CONSULTA_SAQUE_DEBITO.getDescription().equals(tipoOperacao))
        	return "30";
    	else
    		throw new IllegalStateException("Codigo da transação não encotrada");
	}
	
	protected void atualizaEntradaCriptografia(Process process) {
		PinEMV pin;
		try {
			// If reading the PIN device throws ExcecaoPerifericos, the error is logged and null is
			// passed on as the PIN.
			pin = process.getPerifericos().getPin();
		} catch (ExcecaoPerifericos e) {
			logger.error(e);
			pin = null;
		}
		CriptografiaOperacoesUtil.atualizaEntradaCriptografia(pin,ControladorCriptografia.getTabelaCriptografia());
	}
}
