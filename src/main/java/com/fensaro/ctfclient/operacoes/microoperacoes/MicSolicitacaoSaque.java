/*
 * Runs withdrawal requests through genericExecute, supplying a code chosen from the operation type
 * and, for credit withdrawals, the plan. Credit maps AVISTA to "3J" and ADMINISTRADORA to "3P",
 * and any other plan throws. Debit maps to "15" and credit simulation to "3L"; other types throw.
 * Each request for the code also refreshes the PIN-pad encryption data.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.operacoes.util.CriptografiaOperacoesUtil;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoSaque extends MicAbstractSolicitacaoCartaoTEF {

	private final static Logger logger = LogManager.getLogger(CTFClientCore.class);

	@Override
	public String execute(Process process) throws ExcecaoApiAc {
		return genericExecute(process);
	}

	@Override
	protected String getCodigoTransacao(Process process) {
		String codTransacao = null;
		// The refresh runs before the type check, so it happens even when an exception follows,
		// and happens again on every call.
		atualizaEntradaCriptografia(process);

		String operacao = Contexto.getContexto().getTipoOperacao();
		if (OperationEnum.OP_SAQUE_CREDITO.getDescription().equals(operacao)) {

			// A credit withdrawal needs a plan of AVISTA or ADMINISTRADORA; a null or other plan
			// throws.
			if (Contexto.getContexto().getPlano() == Plano.AVISTA) {
				codTransacao = "3J"; //$NON-NLS-1$
			} else if (Contexto.getContexto().getPlano() == Plano.ADMINISTRADORA) {
				codTransacao = "3P"; //$NON-NLS-1$
			} else {
				throw new IllegalStateException("Codigo da transação não encotrado. Verificar o tipo de financiamento de saque com cartão de crédito"); //$NON-NLS-1$
			}
		} else if (OperationEnum.OP_SAQUE_DEBITO.getDescription().equals(operacao)) {
			codTransacao = "15"; //$NON-NLS-1$

		} else if (OperationEnum.OP_SIMULACAO_SAQUE_CREDITO.getDescription().equals(operacao)) {
			codTransacao = "3L"; //$NON-NLS-1$
		} else {
			throw new IllegalStateException("Codigo da transação não encotrada");
		}

		return codTransacao;
	}

	/**
	 * If getPin() throws ExcecaoPerifericos, the error is logged and a null pinEMV is passed on,
	 * so a PIN-pad fault does not stop the request at this point.
	 */
	protected void atualizaEntradaCriptografia(Process process) {
		PinEMV pinEMV = null;
		try {
			pinEMV = process.getPerifericos().getPin();
		} catch (ExcecaoPerifericos e) {
			logger.error(e);
		}

		CriptografiaOperacoesUtil.atualizaEntradaCriptografia(pinEMV, ControladorCriptografia.getTabelaCriptografia());
	}
}
