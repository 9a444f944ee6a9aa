package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.model.TabelaCriptografia;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * MicroOperação responsável por verificar se precisa trocar o pinpad dependendo do algoritmo de criptografia.
 *  
 */
public class MicVerificaTrocaPinpad {

	/**
	 * Pinpad não necessário verificação 
	 */
	public static final String NOT_REQUIRED = "NOT_REQUIRED";
	
	/**
	 * Erro ou não se consegue determinar o algoritmo necissário no pinpad
	 */
	public static final String ERROR = "ERROR";
	
	
	/**
	 * Tecnologia de criptografia 3des, PinPad deve possuir a 3des
	 */
	public static final String VERIFY_3DES = "VERIFY_3DES";
	
	/**
	 * Tecnologia de criptografia DUKPT 3DES, PinPad deve possuir DUKPT 3DES
	 */
	public static final String VERIFY_DUKPT_3DES = "VERIFY_DUKPT_3DES";

	
	/**
	 * Execute
	 * @param _process _process
	 * @return um dos tokens definidos na classe
	 * @throws ExcecaoApiAc ExcecaoApiAc
	 */
	public String execute(Process _process) throws ExcecaoApiAc {


		/**
		 * Se não possui cartão ou é cartão digitado, não necessita verificar algoritmo PinPad
		 */
		if(Contexto.getContexto().getCartao() == null || Contexto.getContexto().getCartao() == Cartao.DIGITADO) {
			// A keyed-in card has no PIN entry to check, and with no card there is nothing to
			// check.
			return NOT_REQUIRED;
		}
		
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		
		boolean isMultiTerminal = false;
		boolean isAutomacaoProprietaria = false;
		
		/**
		 * Automacao Multi-Terminal não usa este recurso
		 */
		if(entradaIntegracao != null) {
			// Multi-terminal is known only from the integration input. Origin 1 means proprietary
			// automation.
			isMultiTerminal = entradaIntegracao.isMultiTerminal();
			// origem 1: automacao proprietaria
			isAutomacaoProprietaria = entradaIntegracao.getCodigoOrigemTransacao() == 1;
		}
		else {
			// With no integration input, the API input must be present; identification 1 marks a
			// proprietary automation.
			isAutomacaoProprietaria = entradaApiTefC.getIdentificacaoTransacao() == 1;
		}
		
		
		/**
		 * para automação proprietários e multiterminal não usa este método
		 */
		if(isMultiTerminal || isAutomacaoProprietaria) {
			return NOT_REQUIRED;
		}		
		
		
		boolean isPinPadDigitouSenha = false;
		
		/**
		 * Verifica se o pinPad possui senha
		 */
		if(_process.getPerifericos().getPin() != null) {
			// A PIN captured by the peripherals is the only sign used that a password was typed.
			isPinPadDigitouSenha = true;
		}

		/**
		 * Não necessario efetuar verificação, pois não digitou a senha
		 */
		if(!isPinPadDigitouSenha) {
			return NOT_REQUIRED;
		}
				
		TabelaCriptografia tabelaCriptografia = null;
		
		if(Contexto.getContexto().getSaidaApiTefC() != null) {
			// The encryption table is only fetched when an API output exists. Without it the
			// result is ERROR.
			tabelaCriptografia = ControladorCriptografia.getTabelaCriptografia();
		}
		
		if(tabelaCriptografia != null) {
		
			/**
			 * Tecnologia de criptografia DUKPT 3DES (algoritmo 3), PinPad deve possuir DUKPT 3DES
			 */
			if(tabelaCriptografia.getCriptografiaSenhaPrincipal() != null && tabelaCriptografia.getCriptografiaSenhaPrincipal().getAlgoritmo() == 3 ||
			   tabelaCriptografia.getCriptografiaDadosPrincipal() != null && tabelaCriptografia.getCriptografiaDadosPrincipal().getAlgoritmo() == 3) {
				// The password key and the data key are both checked, and either one is enough.
				// Algorithm 3 is tested before algorithm 1, so a table with 3 on one key and 1 on
				// the other yields VERIFY_DUKPT_3DES.
				return VERIFY_DUKPT_3DES;
			}

			/**
			 * Tecnologia de criptografia 3DES (algoritmo 1), PinPad deve possuir a 3DES
			 */
			if(tabelaCriptografia.getCriptografiaSenhaPrincipal() != null && tabelaCriptografia.getCriptografiaSenhaPrincipal().getAlgoritmo() == 1 ||
			   tabelaCriptografia.getCriptografiaDadosPrincipal() != null && tabelaCriptografia.getCriptografiaDadosPrincipal().getAlgoritmo() == 1) {
				return VERIFY_3DES;
			}
		
			// A table using neither algorithm 1 nor 3 needs no pinpad check.
			return NOT_REQUIRED;
		}
		else {
			return ERROR;
		}
		
	}
}
