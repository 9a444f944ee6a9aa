/*
 * Runs the card-read subprocess for a cancellation under the current process id, through the
 * ProcessManager singleton. It answers SUCESS whenever the subprocess returns without throwing.
 * The subprocess's final state is not inspected, so a read that ended cancelled or failed still
 * yields SUCESS.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.processleituracartao.ProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.CTFClientCore;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSubProcessLeituraCartaoCancelamento
{
	public static final String ERRO = "ERRO";
	public static final String SUCESS = "SUCESS";
	
	/**
     * Logger para a classe.
     */
    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	public String execute(Process process) throws ExcecaoApiAc
	{
		ProcessManager processFather = ProcessManager.getInstance();
		ProcessLeituraCartao processLeituraCartao = new ProcessLeituraCartao();
		
		try{
			processFather.subProcess(process.getIdProcess(), processLeituraCartao);
			return SUCESS;
		}catch(Exception e){
        	logger.error(e.getMessage(), e);
        	
        	// On failure, any integration error already recorded is kept; otherwise a retry error
        	// is stored before returning ERRO.
        	if (Contexto.getContexto().getErroIntegracao() == null)
        	{
	        	CodigoErroIntegracao cod = new CodigoErroIntegracao(CodigoErroIntegracaoEnum.TENTE_NOVAMENTE ,"TENTE NOVAMENTE");
	        	Contexto.getContexto().setErroIntegracao(cod);
        	}
        }
		return ERRO;
	}
}
