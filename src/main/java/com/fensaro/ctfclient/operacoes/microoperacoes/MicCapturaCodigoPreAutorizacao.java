/*
 * Decides whether the current operation needs a pre-authorization code and, if it does, stores one
 * in the shared TEF request held by Contexto. The checks run in a fixed order. First the operation
 * type is checked through isCapturaPreAutorizacao. Then an existing code stops the capture, and
 * the integration's additional-info field is used when its control flag is on. Web integration
 * skips capture. Only after these does the terminal prompt for the code. An empty keypad entry
 * shows an error, and the key pressed there decides between INVALID_CODIGO and USER_CANCEL.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * MicroOperacao: Captura Codigo de Pre autorização do terminal
 *  
 */
public class MicCapturaCodigoPreAutorizacao {
    /**
     * Status strings returned by execute; SUCESS covers both "code stored" and "nothing needed
     * here".
     */
    public static final String SUCESS = "SUCESS";
    public static final String USER_CANCEL = "USER_CANCEL";
    public static final String INVALID_CODIGO = "INVALID_CODIGO";
    public static final String FILLED = "FILLED";
    

    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

     
    /**
     * Returns SUCESS without touching the request when the operation does not call for a
     * pre-authorization code.
     */
    public String execute(Process op) throws ExcecaoApiAc {
    	
    	if (! isCapturaPreAutorizacao(op)) {
    		return SUCESS;
    	}
    	
        InternacionalizacaoUtil message_i18n = InternacionalizacaoUtil.getInstance();
        
        ControladorPerifericos perifericos = op.getPerifericos();

        EntradaApiTefC entradaApiAc = Contexto.getContexto().getEntradaApiTefC();

        String codigoWSAutorizacao = entradaApiAc.getCodigoAutorizacao();
        
        // Any non-null code, even an empty one, counts as already provided, so the operator is not
        // prompted again.
        if( codigoWSAutorizacao != null) {
        	return FILLED;
        }
        
        ConfCTFClient conf = ControladorConfCTFClient.getInstance().getConfig();

        // Integration input is checked before the web-integration setting, so a code supplied this
        // way is used even under web integration; it is copied without any length or emptiness
        // check.
        if (Contexto.getContexto().getEntradaIntegracao() != null) {
			if (Contexto.getContexto().getEntradaIntegracao().isInfoAdicionaisCtrl()) {
				codigoWSAutorizacao = Contexto.getContexto().getEntradaIntegracao().getInfoAdicionais();

				entradaApiAc.setCodigoAutorizacao(codigoWSAutorizacao);

				return SUCESS;
			}
		}
        
        // Under web integration there is no keypad prompt, so the code stays null and the step
        // still reports SUCESS after logging a warning.
        if (conf.isIntegracaoWeb()) {
        	logger.warn("Integração Web e código de pré-autorização não preenchido");
        	return SUCESS;
        }
        
        String msg = message_i18n.getMessage("CAPCODPREAUT_TITLE");
        
        EventoTeclado evento = (EventoTeclado) perifericos.capturaDado(new LayoutDisplay(msg), ConstantesApiAc.CAP_CODIGO_PRE_AUTORIZACAO, true, 7, true);
        		
        if ("VOLTA".equals(evento.getTeclaFinalizadora())) {
            return USER_CANCEL;
        }

        // The read string may start with characters the operator did not type, so only the last
        // getNumCaracteresDigitados characters are kept; e.g. "AB1234" with 4 typed gives offset 2
        // and code "1234".
        int tamanhoDigitado = evento.getStringLida().length() - evento.getNumCaracteresDigitados();
        String codigo = evento.getStringLida().substring(tamanhoDigitado);

        // An empty entry is not stored; the error screen returns INVALID_CODIGO when confirmed
        // with ENTRA and USER_CANCEL for any other key.
        if (codigo.equals("")) {
            String tecla = exibeMensagem(perifericos, message_i18n.getMessage("CAPCODPREAUT_ERROR"));

            if (tecla.equals("ENTRA")) {
                return INVALID_CODIGO;
            } else {
                return USER_CANCEL;
            }
        }

        entradaApiAc.setCodigoAutorizacao(codigo);

        return SUCESS;
    }

    
    /**
     * Shows the message, waits for a key and returns the name of the key that closed the screen.
     */
    private String exibeMensagem(ControladorPerifericos perifericos, String msg) throws ExcecaoNaoLocal {
        EventoTeclado evento = (EventoTeclado) perifericos.confirmaDado(new LayoutDisplay(msg));

        return evento.getTeclaFinalizadora();
    }

  
    /**
     * True for a pre-authorization confirmation whatever the card entry mode; otherwise true only
     * when a TEF response exists, the card was typed and that response asks for the code.
     */
    private boolean isCapturaPreAutorizacao(Process op) {
    	
    	boolean isCapturaPreAutorizacao = false;
    	
    	if (OperationEnum.OP_CONFIRMACAO_PRE_AUT.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
    		isCapturaPreAutorizacao = true;
    	} else if (Contexto.getContexto().getSaidaApiTefC() != null) {
    		isCapturaPreAutorizacao = ((Contexto.getContexto().getCartao() == Cartao.DIGITADO) && 
    					Contexto.getContexto().getSaidaApiTefC().isCapturaPreAutorizacao()) ;
    	}
    	
    	return isCapturaPreAutorizacao;
    }
    
}
