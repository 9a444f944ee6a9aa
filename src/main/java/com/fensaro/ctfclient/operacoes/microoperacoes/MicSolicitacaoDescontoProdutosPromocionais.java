/*
 * Builds and sends a promotional product discount request, always with transaction code "AG".
 * execute fills the EntradaApiTefC held by the shared Contexto with the operation code, operator
 * registration, client date and timeout. It shows three request lines on the display and sends the
 * entry with the context's IdentApiTefC. The reply goes back into Contexto, so later steps read it
 * from there. A declined reply returns the ERROR string constant rather than throwing.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoDescontoProdutosPromocionais {
	 public static final String ERROR = "ERROR" ; 
	    public static final String SUCCESS = "SUCCESS" ;
	    private static final Logger logger = LogManager.getLogger( CTFClientCore.class );

    

    public String execute(Process process) throws ExcecaoApiAc {
       
        InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();

        ControladorPerifericos perifericos = process.getPerifericos();

        EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
        entradaApiTefC.setOperacao( getCodigoTransacao(process) );

       

        EntradaCTFClientCtrl entradaCTFClientCtrl = Contexto.getContexto().getEntradaIntegracao();
        // The operator registration is copied only when integration input exists and its control
        // flag is set; otherwise the entry keeps its previous value.
        if (entradaCTFClientCtrl != null && entradaCTFClientCtrl.isMatriculaOperadorCtrl()) {
            entradaApiTefC.setMatriculaOperador( entradaCTFClientCtrl.getMatriculaOperador() );
        }

       

        // Without integration input, the process start is used as the client date instead of the
        // opening date.
        if (entradaCTFClientCtrl != null) {
            entradaApiTefC.setDataCliente( entradaCTFClientCtrl.getDataAbertura() );
        } else {
        	
            entradaApiTefC.setDataCliente( process.getStartProcess() );
        }

      
        final ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
        // A configured timeout of zero or less falls back to 15: a config value of 0 sends 15,
        // while 40 sends 40.
        if (config.getTimeOutDefault() > 0) {
            entradaApiTefC.setTimeoutCtf( config.getTimeOutDefault() );
        } else {
            entradaApiTefC.setTimeoutCtf( 15 );
        }

        // Solicitação
        LayoutDisplay display = new LayoutDisplay();
        display.addLinha( new Linha( inter.getMessage( "ENVTRA_SOLICITACAO1" ) ) );
        display.addLinha( new Linha( inter.getMessage( "ENVTRA_SOLICITACAO2" ) ) );
        display.addLinha( new Linha( inter.getMessage( "ENVTRA_SOLICITACAO3" ) ) );
        perifericos.imprimeDisplay( display );

        // Solicitação
        SaidaApiTefC saidaApiTefC = process.getApitef().solicitacao( Contexto.getContexto().getIdentApiTefC(), entradaApiTefC );
        // The reply is stored before the return code is checked, so it is in the context on both
        // outcomes.
        Contexto.getContexto().setSaidaApiTefC( saidaApiTefC );
         
       

        // Any non-zero return code counts as failure, and the authorizer response code is logged
        // for diagnosis.
        if (saidaApiTefC.getRetorno() != 0) {
            logger.info( "Resposta autorizadora: " + saidaApiTefC.getCodigoRespostaAutorizadora() );
            return ERROR ;
        }

        return SUCCESS ;
    }

  

    /**
     * The code depends neither on the process nor on the context's operation type.
     */
    protected String getCodigoTransacao(Process process) throws IllegalStateException {

     

        return "AG";

    }

   


}
