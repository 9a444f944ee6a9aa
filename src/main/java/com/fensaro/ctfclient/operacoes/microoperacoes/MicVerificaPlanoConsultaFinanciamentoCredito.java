package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;

/**
 * 
 * Micro-Operação para verificar o plano da consulta de financiamento.
 * De acordo com o tipo de plano, a consulta pode ser executada ou não.
 * 
 */
public class MicVerificaPlanoConsultaFinanciamentoCredito {
	
	//Constantes de controle de retorno
	public static final String SUCESS = "SUCESS";
	public static final String FILLED = "FILLED";
	public static final String ERROR_AC = "ERROR_AC";
	//Mensagem de erro para operação não permitida.
	private static final String MSG_OPERATION_NOT_ALLOWAD = "OPERACAO NAO PERMITIDA";
	
	public MicVerificaPlanoConsultaFinanciamentoCredito() {
		
	}

	/**
	 * A preset ADMINISTRADORA plan gives FILLED and any other plan gives ERROR_AC. With no plan,
	 * ADMINISTRADORA is stored and SUCESS is returned, so a second run would give FILLED.
	 */
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc {
		
		//Verifica se o plano não é nulo.
		if(Contexto.getContexto().getPlano()!=null){
			//Caso seja administradora, a microoperação retorna preenchido
			if(Contexto.getContexto().getPlano() == Plano.ADMINISTRADORA){
				return FILLED;
			}
			//Caso seja diferente de administradora, a operação não poderá ser executada
			//e será setado um erro.
			else{
				// The integration error is set before returning so the caller can report why the
				// operation was refused.
				Contexto.getContexto().setErroIntegracao(
						new CodigoErroIntegracao(
								CodigoErroIntegracaoEnum.OPERACAO_NAO_PERMITIDA, MSG_OPERATION_NOT_ALLOWAD));
				return ERROR_AC;
			}
		}
		//Caso não tenha sido carregado, será setado o plano administradora por padrão
		else{
			Contexto.getContexto().setPlano(Plano.ADMINISTRADORA);
			return SUCESS;
		}
		
	}
}
