/*
 * Handles a card deposit request by handing the whole flow to the inherited genericExecute. It
 * supplies operation code GN and refreshes encryption input from the PIN device whenever that code
 * is requested.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.operacoes.util.CriptografiaOperacoesUtil;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoDepositoCartao extends MicAbstractSolicitacaoCartaoTEF {
	
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
		
	@Override
	public String execute(final Process process) throws ExcecaoApiAc {
		return this.genericExecute(process);
	}
	
	/**
	 * Obtem o codigo da transação
	 */
	@Override
	protected String getCodigoTransacao(final Process process) {
		// Asking for the code also updates the encryption input as a side effect.
		this.atualizaEntradaCriptografia (process);
		
		return "GN";
	}
	
	protected void atualizaEntradaCriptografia (final Process process) {
		PinEMV pin = null;
		try {
			// A device error while fetching the PIN is only logged, and the encryption update then
			// runs with a null PIN.
			pin = process.getPerifericos().getPin();
		} catch (ExcecaoPerifericos ex) {
			logger.error (ex);
		}
		CriptografiaOperacoesUtil.atualizaEntradaCriptografia(pin, ControladorCriptografia.getTabelaCriptografia());
	}
}
