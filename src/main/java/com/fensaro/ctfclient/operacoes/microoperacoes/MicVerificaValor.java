package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * MicroOperação responsável por verificar se a operação depende de valor.
 */
public class MicVerificaValor {

	/**
	 * Operação requerer valor 
	 */
	public static final String REQUERIDO = "REQUERIDO";
	
	/**
	 * Operação não necessita valor
	 */
	public static final String NAO_REQUERIDO = "NAO_REQUERIDO";
	
	/**
	 * Execute
	 * 
	 * @param _process _process
	 * @return um dos tokens definidos na classe
	 * @throws ExcecaoApiAc ExcecaoApiAc
	 */
	public String execute(Process _process) throws ExcecaoApiAc {
		
		/**
		 * Transações que necessitam valor 
		 */
		if(Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_RESGATE_FIDELIDADE_EM_MILHAS.getDescription())) {
			// Only the loyalty redemption in miles needs an amount. Every other operation returns
			// NAO_REQUERIDO. The operation type in context must not be null.
			return REQUERIDO;
		}
		
		return NAO_REQUERIDO;
	}
}
