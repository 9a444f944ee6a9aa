/*
 * Chooses between the financing and non-financing branches for Drogao consultations. Only the card
 * or CPF consultation, with complementary TEF data starting with "002" or "010", yields
 * SUCCESS_FINANCIAMENTO; every other case yields SUCCESS_SEM_FINANCIAMENTO.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class MicVerificaLeituraTipoFinanciamentoDrogao {

	public static final String SUCCESS_FINANCIAMENTO = "SUCCESS_FINANCIAMENTO";
	public static final String SUCCESS_SEM_FINANCIAMENTO = "SUCCESS_SEM_FINANCIAMENTO";

	public MicVerificaLeituraTipoFinanciamentoDrogao() {
	}

	public String execute(com.fensaro.ctfclient.operacoes.Process process) {
		
		
		String operacao = Contexto.getContexto().getTipoOperacao();
		// equals is called on the constant's description, so a null operation type simply falls
		// through to the non-financing result.
		if(OperationEnum.OP_CONSULTA_DROGAO_COM_CARTAO.getDescription().equals(operacao) || 
				OperationEnum.OP_CONSULTA_DROGAO_COM_CPF.getDescription().equals(operacao)){
			
			EntradaCTFClientCtrl entradaCTFClientCtrl = Contexto.getContexto().getEntradaIntegracao();
			
			// The length check guards substring(0, 3). For example, "0105" gives "010", which
			// means financing, while "01" skips the check and means no financing.
			if(entradaCTFClientCtrl != null
					&& entradaCTFClientCtrl.getDadosComplementaresTef() != null
					&& entradaCTFClientCtrl.getDadosComplementaresTef().length() >= 3){
				String tipoFinanciamento = entradaCTFClientCtrl.getDadosComplementaresTef().substring(0, 3);
				if(tipoFinanciamento.equals("002") || tipoFinanciamento.equals("010") ){
					return SUCCESS_FINANCIAMENTO;
				}
				
			}
		}
		
		
		return SUCCESS_SEM_FINANCIAMENTO;
	}
}
