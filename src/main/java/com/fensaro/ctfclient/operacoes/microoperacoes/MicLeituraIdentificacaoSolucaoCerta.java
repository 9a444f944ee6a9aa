/*
 * Copies the Solução Certa identification from the integration input of the shared Contexto into
 * the TEF API input, but only when the integration marks it as sent. Otherwise it records an
 * ERRO_AC integration error and returns ERROR_AC without touching the TEF input.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * É responsável pela leitura em contexto da identificação da Solução Certa
 */
public class MicLeituraIdentificacaoSolucaoCerta
{
	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR_AC = "ERROR_AC";
	
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	private static final String MSG_ERROR_AC = "IDENTIFICACAO SOLUCAO CERTA NAO ENVIADO";
		
	public String execute(com.fensaro.ctfclient.operacoes.Process processo)
	{
		ContextoCTFClient contexto = Contexto.getContexto();
		EntradaCTFClientCtrl entradaIntegracao = contexto.getEntradaIntegracao();
		EntradaApiTefC entradaApi = contexto.getEntradaApiTefC();
                
        //Ler Identificação da Solução Certa do campo 104
        if (entradaIntegracao.isIdentificacaoSolucaoCertaCtrl())
        {
        	// The value is copied as received; success depends only on the control flag, not on
        	// the value's content.
        	entradaApi.setIdentificacaoSolucaoCerta(entradaIntegracao.getIdentificacaoSolucaoCerta());
            return SUCCESS;
        }
        else 
        {
        	logger.error("Identificador solução certa não enviado no campo 104");
        	// The error goes into the shared context so that later steps can report it through the
        	// integration.
        	Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_AC, MSG_ERROR_AC));
        	return ERROR_AC;
        }
	}
}
