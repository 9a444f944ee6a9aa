package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.CMOSPinPad;
import com.fensaro.ctfclient.servicos.CTFClientCore;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Solicita carga de tabela caso a resposta sinalize que é necessário no 1 fluxo.
 * 
 */
public class MicVerificaCargaTabela1F {

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	public static final String SUCESS = "SUCESS";
	
	public static final String CARGA_TABELA = "CARGA_TABELA";

	/**
	 * Solicita a carga de tabelas ao pinpad quando a flag de carga de tabela for '1' ou '2'.
	 * 
	 * @param process {@link com.fensaro.ctfclient.operacoes.Process}
	 * @return {@link #CARGA_TABELA} se a carga foi solicitada, senao {@link #SUCESS}
	 * @throws Exception erro ao solicitar a carga de tabelas
	 */
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws Exception {
		// Flags '1' and '2' both trigger a load. Any other flag value returns SUCESS without
		// touching the pinpad.
		if(Contexto.getContexto().getSaidaApiTefC().getFlagCargaTabela() == '1' || Contexto.getContexto().getSaidaApiTefC().getFlagCargaTabela() == '2'){
			logger.info("NECESSITA REALIZAR CARGA DE TABELA");
			// The load is requested for the response's chip network before returning CARGA_TABELA.
			// Failures propagate to the caller.
			CMOSPinPad.getInstance().solicitarCargaTabelas(Contexto.getContexto().getSaidaApiTefC().getRedeChip());
			return CARGA_TABELA;
		}
		return SUCESS;
	}

}
