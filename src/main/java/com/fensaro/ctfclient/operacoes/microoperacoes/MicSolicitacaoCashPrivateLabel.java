/*
 * Sends a private label cash request or a cash query, with the code chosen from the context
 * operation type. Its behavior depends on the resend flag of the output already in the context,
 * which must be present. On a normal send, the display shows three waiting lines and the new
 * output is stored. Its return and authorizer code then decide between SUCESS, ERRO and
 * ERRO_TRANS_JA_EFETUADA. On a resend after a host refusal, the display is left alone, the new
 * output is not stored and the method returns SUCESS whatever the response.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.operacoes.util.CriptografiaOperacoesUtil;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoCashPrivateLabel {
    
    /**
     * Result strings returned to the process flow. The already-done value is returned for the
     * authorizer response 0ER.
     */
    public static final String SUCESS = "SUCESS";
    public static final String ERRO = "ERRO";
    public static final String ERRO_TRANS_JA_EFETUADA = "ERRO_TRANS_JA_EFETUADA";
    
    private static final String TRANSACAO_CASH_FININVEST = "DD" ;
    private static final String TRANSACAO_CONSULTA_CASH_FININVEST = "DE";
    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
    
    protected String getCodigoTransacao(Process process)
            throws IllegalStateException {
        // The cash operation maps to DD and the cash query to DE; any other type throws
        // IllegalStateException.
        if (OperationEnum.OP_CASH_PRIVATE_LABEL_ROTATIVO_OU_PARC.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
            return TRANSACAO_CASH_FININVEST;
        } else if (OperationEnum.OP_CONSULTA_CASH_PRIVATE_LABEL.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
            return TRANSACAO_CONSULTA_CASH_FININVEST;
        } else {
            throw new IllegalStateException("Codigo transação não encontrada!");
        }
    }
    
    public String execute(Process process) throws ExcecaoApiAc {
    	InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();
        ControladorPerifericos perifericos = process.getPerifericos();
        
     // Obtem o contexto para obter os parâmetros a serem
       // preenchidos na mensagem.
       EntradaApiTefC entradaApiTefC =
           Contexto.getContexto().getEntradaApiTefC();
       
       // The context output is called directly here, so a previous output must exist before this
       // step runs.
       if (!Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost()) {
           LayoutDisplay layoutDisplay = new LayoutDisplay();
           layoutDisplay.addLinha(new Linha(internacionalizacao.getMessage("ENVTRA_SOLICITACAO1")));
           layoutDisplay.addLinha(new Linha(internacionalizacao.getMessage("ENVTRA_SOLICITACAO2")));
           layoutDisplay.addLinha(new Linha(internacionalizacao.getMessage("ENVTRA_SOLICITACAO3")));
           perifericos.imprimeDisplay(layoutDisplay);
       }

       // The code is set after the display step, so an unknown operation type can throw after the
       // waiting lines were already shown.
       entradaApiTefC.setOperacao(this.getCodigoTransacao(process));
        CriptografiaOperacoesUtil.atualizaEntradaCriptografia(perifericos.getPin(), ControladorCriptografia.getTabelaCriptografia());
        
        
        // An installment count of -1 is sent as 0; other values pass unchanged.
        if (entradaApiTefC.getNumeroParcelas() == -1)
            entradaApiTefC.setNumeroParcelas(0);
        SaidaApiTefC saidaApiTefC = process.getApitef().solicitacao(
                Contexto.getContexto().getIdentApiTefC(), entradaApiTefC);
        
        // Example: when the stored output is flagged as a resend, this branch is skipped. The
        // context keeps that earlier output, and SUCESS is returned without reading the new return
        // code.
        if (!Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost()) {
	        Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);
	        
	        if(saidaApiTefC.getRetorno() == 0)  {
	            
	            VerifyContentUtil.preencheDadosSaida(saidaApiTefC);
	            
	            return SUCESS;
	        }
	        logger.info("Resposta autorizadora: " + saidaApiTefC.getCodigoRespostaAutorizadora());
	        // Authorizer response 0ER is reported as ERRO_TRANS_JA_EFETUADA, apart from other
	        // refusals.
	        if (saidaApiTefC.getCodigoRespostaAutorizadora().equals("0ER")) 
	            return ERRO_TRANS_JA_EFETUADA;
	        return ERRO;
        }else {
            return SUCESS;
        }
    }

}
