/*
 * Runs the card-read step of a transaction and answers with an outcome string that the caller uses
 * to choose the next step. It first checks the shared Contexto for cases that need no new read: a
 * generic transaction that already has a card, an integration request that is not a query and
 * already has a card, or a card-less mobile-credit operation. Otherwise it uses the ProcessManager
 * singleton to run a debit table load subprocess and then the card-read subprocess under the
 * current process id. It maps the read's final state to an outcome, and exceptions are logged and
 * reported as ERRO instead of being thrown.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.processleituracartao.ProcessCargaTabelaDebitMastercard;
import com.fensaro.ctfclient.operacoes.action.processleituracartao.ProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSubProcessLeituraCartao
{
    public static final String FILLED = "FILLED";
    public static final String USERCANCEL = "USERCANCEL";
    public static final String USERCANCEL_INTERNAL = "USERCANCEL_INTERNAL";
    public static final String ERRO = "ERRO";
    public static final String SUCESS = "SUCESS";
    public static final String SUBPROCESS_CREDITO_CELULAR = "SUBPROCESS_CREDITO_CELULAR";
    
    /**
     * Logger para a classe.
     */
    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
    
    public String execute(Process process) throws ExcecaoApiAc
    {
        // A pending re-read flag is consumed here. The reader is put in rereading mode and the
        // stored card is cleared, so the checks below that test for an existing card fall through
        // to a new read.
        if(Contexto.getContexto().isNovaLeituraCartao())
        {
            process.getPerifericos().getLeitorCartao().getLeitorCartao().setRereading(true);
            Contexto.getContexto().setNovaLeituraCartao(false);
            Contexto.getContexto().resetCartao();
        }
        
    	if(Contexto.getContexto().isTransacaoGenerica())
        {
            if (Contexto.getContexto().getCartao() != null)
            {
                return FILLED;
            }
        }
        
        // This check comes after the generic case, so a generic transaction with a card yields
        // FILLED rather than SUCESS. A request marked as a query never takes this shortcut.
        if(Contexto.getContexto().getEntradaIntegracao() != null && !Contexto.getContexto().getEntradaIntegracao().isConsulta() && Contexto.getContexto().getCartao() != null)
        {
            return SUCESS;
        }
        
        if(Contexto.getContexto().getEntradaIntegracao() != null && !Contexto.getContexto().getEntradaIntegracao().isConsulta() && Contexto.getContexto().isTransacaoSemCartao())
        {
            EntradaCTFClientCtrl entrada = Contexto.getContexto().getEntradaIntegracao();
            
            // Only these three mobile-credit operations divert here; any other card-less operation
            // falls through to a physical read.
            if(entrada.getOperacao() == OperationEnum.OP_CREDITO_CELULAR_AVISTA.getKey().intValue() ||
               entrada.getOperacao() == OperationEnum.OP_CREDITO_CELULAR_PARC_ADMINISTRADORA.getKey().intValue() || 
               entrada.getOperacao() == OperationEnum.OP_CREDITO_CELULAR_PARC_LOJISTA.getKey().intValue())
            {
                return SUBPROCESS_CREDITO_CELULAR;
            }
        }
        
        SaidaApiTefC respostaAutorizadora = Contexto.getContexto().getSaidaApiTefC();
        
        if(respostaAutorizadora!= null)
        {
            String codigoRespostaAutorizadora = respostaAutorizadora.getCodigoRespostaAutorizadora();
            
            // A stored authorizer reply whose code is neither of these two values is dropped
            // before reading; a reply with either code stays in the context.
            if (!codigoRespostaAutorizadora.equals("F3") && !codigoRespostaAutorizadora.equals("0F3"))
            {
                    Contexto.getContexto().setSaidaApiTefC(null);
            }
        }
        
        
        ProcessManager processFather = ProcessManager.getInstance();
        ProcessCargaTabelaDebitMastercard processCargaTabelaDebitMastercard = new ProcessCargaTabelaDebitMastercard();
        
        try{
        	// A failure while loading the table is only logged, so the card read below still runs.
        	// On success the reply left in the context is cleared.
        	processFather.subProcess(process.getIdProcess(), processCargaTabelaDebitMastercard);
        	Contexto.getContexto().setSaidaApiTefC(null);
        }catch(Exception e){
        	logger.error(e.getMessage(), e);
        }
        
        ProcessLeituraCartao processLeituraCartao = new ProcessLeituraCartao();
        processLeituraCartao.setActiveDialogUserCancel(false);
        try{
            processFather.subProcess(process.getIdProcess(), processLeituraCartao);
            
            // This is tested before the state. When the read asks for a fresh read, the caller is
            // told to rerun the step, and the flag is consumed at the top of the next call.
            if(Contexto.getContexto().isNovaLeituraCartao())
            {
            	return Process.RERUN;
            }
            
	        if (processLeituraCartao.getState() == Process.STATE_USER_CANCEL)
	        { 
	        	return USERCANCEL;
	        }
	        else if (processLeituraCartao.getState() == Process.STATE_ERROR)
	        {
	        	return ERRO;
	        }
	        else if (processLeituraCartao.getState() == Process.STATE_USER_CANCEL_INTERNAL)
	        {
	        	return USERCANCEL_INTERNAL;
	        }
	        else if (Contexto.getContexto().isSubfluxoCreditoCelular())
	        {
	        	Contexto.getContexto().setTransacaoSemCartao(true);
	        	return SUBPROCESS_CREDITO_CELULAR;
	        }
	        else {
	        	return SUCESS;
	        }
        }catch(Exception e){
        	logger.error(e.getMessage(), e);
        	// An integration error already set by a subprocess is kept; a generic retry error is
        	// recorded only when none exists. The method then falls through to ERRO.
        	if(Contexto.getContexto().getErroIntegracao() == null)
        	{
		        CodigoErroIntegracao cod = new CodigoErroIntegracao(CodigoErroIntegracaoEnum.TENTE_NOVAMENTE ,"TENTE NOVAMENTE");
		        Contexto.getContexto().setErroIntegracao(cod);
        	}
        }
        
        return ERRO;
    }
}
