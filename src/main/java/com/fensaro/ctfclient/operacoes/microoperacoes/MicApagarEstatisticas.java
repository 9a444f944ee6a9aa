package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.model.ControladorEstatistica;
import com.fensaro.ctfclient.operacoes.model.DadosEstatistica;

/**
 * Micro operacao que apaga as estatisticas.
 * 
 */

public class MicApagarEstatisticas {

	
	
	/** sucesso na micro operacao. */
	public static final String SUCESS = "SUCESS";

	/** erro na micro operacao. */
	public static final String ERROR = "ERROR";

	public MicApagarEstatisticas() {

	}



	/**
	 * Main da Micro Operacao
	 * 
	 * Persiste dados de estatistica vazios e finaliza o controlador de estatistica.
	 * @param process
	 * @return SUCESS se conseguiu apagar as estatisticas, ERROR caso contrario
	 */
	public String execute(Process process) {

		 try {
			 // An empty DadosEstatistica is persisted over the stored statistics to clear them.
			 DadosEstatistica dados = new DadosEstatistica();
			 ControladorEstatistica.getInstance().persistirDados(dados);
			 
			 // finaliza a instancia do controlador de estatistica
			 ControladorEstatistica.destroyInstance();
		}catch(ExcecaoApiAc eAp) {
			// On failure the controller instance is not destroyed and stays in use.
			eAp.printStackTrace();
			return ERROR;
		}

		return SUCESS;
	}
}
