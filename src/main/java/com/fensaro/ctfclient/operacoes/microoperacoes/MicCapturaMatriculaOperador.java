package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

/**
 * Micro-operation for the operator registration number. Checks run in this order: output flag,
 * value already in the input, value from the integration, then keyboard.
 */
public class MicCapturaMatriculaOperador {
	/**Variável com a constante do valor de retorno para a operação realizada com sucesso.*/
	public static final String SUCCESS = "SUCCESS";
	/**Variável com a constante do valor de retorno para a operação não requerida.*/
	public static final String NOT_REQUIRED = "NOT_REQUIRED";
	/**Variável com a constante do valor de retorno para o preenchimento da operação em outro programa. O Ctf Client já possui o valor capturado, ou o programa desabilitou esse item.*/
	public static final String FILLED = "FILLED";
	/**Variável com a constante do valor de retorno para o cancelamento da operação pelo usuário.*/
	public static final String USER_CANCEL = "USER_CANCEL";
		
	/**
	 * Método execute
	 *
	 * Executa a microoperação.
	 *
	 * @param process	Processo da microoperação.
	 * @return String
	 *
	 * @exception ExcecaoApiAc
	 */
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc {
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		
		//Solicita preenchimento caso não esteja já preenchido na entrada
		if(Contexto.getContexto().getSaidaApiTefC() != null && !Contexto.getContexto().getSaidaApiTefC().isCapturaMatriculaUser()){
			// Skipped only when an output exists and does not ask for capture. With no output yet,
			// the flow goes on to the next checks.
			return NOT_REQUIRED;
		}else if(entrada.getMatriculaOperador() != null && !entrada.getMatriculaOperador().isEmpty()){
			// An empty string counts as not filled, so it gets replaced.
			return FILLED;
		}else{
			if(entradaIntegracao != null && entradaIntegracao.isMatriculaOperadorCtrl()){
				// Copied as the integration gives it, with no trimming or length check.
				entrada.setMatriculaOperador(entradaIntegracao.getMatriculaOperador());
				return SUCCESS;
			}else{
				return inputValue(entrada, process);
			}
		}
	}
	
	/**
	 * Método inputValue
	 *
	 * Solicita ao usuário a matrícula do operador e a grava na entrada.
	 *
	 * @param entrada
	 * @param process
	 * @return String
	 *
	 * @exception ExcecaoApiAc
	 */
	private String inputValue(EntradaApiTefC entrada, com.fensaro.ctfclient.operacoes.Process process)
			throws ExcecaoApiAc {
		//Solicita ao usuário a leitura da matrícula do operador		
		LayoutDisplay ld = new LayoutDisplay(InternacionalizacaoUtil.getInstance().getMessage("CAPMATOPER_TITLE"));
		// Unlike the other captures here, the whole read string is stored, not only the typed
		// tail.
		EventoTeclado evt = (EventoTeclado)process.getPerifericos().capturaDado(ld,ConstantesApiAc.CAP_MATRICULA_OPERADOR, true, 14, true);
		
		// The constant comes first, so a null ending key does not throw.
		if("VOLTA".equals(evt.getTeclaFinalizadora())) {
			return USER_CANCEL;
		} else {
			entrada.setMatriculaOperador(evt.getStringLida());
		}
		return SUCCESS;	
	}
}
