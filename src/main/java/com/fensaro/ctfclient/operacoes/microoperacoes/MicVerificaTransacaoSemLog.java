package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;

/**
 * MicroOperação responsável por verificar se a transação está no log ou não.
 * 
 */
public class MicVerificaTransacaoSemLog {

	/**
	 * Não possui TEF Identificado
	 */
	public static final String ERROR_NOT_CARD = "ERROR_NOT_CARD";
	
	/** 
	 * Vai iniciar transação de TEF
	 */
	public static final String TRANS_SEM_LOG = "TRANS_SEM_LOG";
	
	/**
	 *  A transação informada está no log
	 */
	public static final String TRANS_NO_LOG = "TRANS_NO_LOG";	

	/**
	 * Execute
	 * 
	 * @param _process _process
	 * @return um dos tokens definidos na classe
	 */
	public String execute(Process _process) {
		
		/**
		 * Transaçao não está no log, vai montar retorno para a automação com erros zerados
		 */
		if(Contexto.getContexto().isTransacaoSemLog()) {
			
			/**
			 * Para transacao Multiterminal setar erro de transacao fora do log
			 */
			if(Contexto.getContexto().getEntradaIntegracao() != null && Contexto.getContexto().getEntradaIntegracao().isMultiTerminal()) {
				// Multi-terminal automations also receive an explicit "not in log" integration
				// error. Other automations get only the token.
				Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.TRANSACAO_NAO_ESTA_NO_LOG, "A TRANSACAO NAO ESTA NO LOG"));
			}
			
			return TRANS_SEM_LOG;
		}		
				
		/**
		 * Verifica de acordo com o código de resposta se a transação se deve setar * Transação não está no log  
		 */
        if (Contexto.getContexto().getSaidaApiTefC().getCodigoRespostaAutorizadora().equals("0F0") || 
        		Contexto.getContexto().getSaidaApiTefC().getCodigoRespostaAutorizadora().equals("F0")) {        	
        	// Authorizer codes "0F0" and "F0" mark the transaction as outside the log. Reaching
        	// this check requires an output with a non-null response code. The flag stays set, so
        	// a later call takes the first branch.
        	Contexto.getContexto().setTransacaoSemLog(true);
        	
    		/**
    		 * Para transacao Multiterminal setar erro de transacao fora do log
    		 */
    		if(Contexto.getContexto().getEntradaIntegracao() != null && Contexto.getContexto().getEntradaIntegracao().isMultiTerminal()) {
    			Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.TRANSACAO_NAO_ESTA_NO_LOG, "A TRANSACAO NAO ESTA NO LOG"));
    		}
        	
        	// Without a card in context the flagged transaction cannot go on as TEF.
        	if (Contexto.getContexto().getCartao() != null) {
        		return TRANS_SEM_LOG;
        	}
        	else {
        		return ERROR_NOT_CARD;
        	}
        }
				
		// Any other response code clears the flag, so a value left by an earlier step does not
		// carry over.
		Contexto.getContexto().setTransacaoSemLog(false);
		return TRANS_NO_LOG;
	}
}
