/*
 * Checks whether the phone number in the shared TEF input must be confirmed and, if so, asks the
 * customer to confirm it on the PIN pad. execute returns UNNECESSARY when the configuration does
 * not ask for DDD/phone confirmation, when Contexto already marks the phone as confirmed, or when
 * the integration controls both DDD and phone. It returns ERROR when no phone is present.
 * Otherwise confirmaTelefone shows "(DDD)prefix-last4" plus CONFIRMA? through a ProcessLeituraPin
 * sub-process of the caller and turns that sub-process's end state into a result string. A cancel
 * also clears the DDD, the phone and the integration error in the shared context.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.processleituracartao.ProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.ControladorModeloPinPad;
import com.fensaro.ctfclient.operacoes.model.Criptografia;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

/**
 * Microoperação que exibe a confirmação do telefone. <br>
 * 
 * Essa operação não é obrigatoria. <br>
 * 
 * @see Contexto
 */
public class MicExibeConfirmacaoTelefone {
	
    /**
     * Used only for the localized title shown while the PIN pad waits for the confirmation.
     */
    private InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();

	/**
	 * Result strings returned by execute; their text is what the result is compared against, so it
	 * must not change.
	 */
	public static final String SUCESS = "SUCESS";
	public static final String ERROR = "ERROR";	
	public static final String UNNECESSARY = "UNNECESSARY";	

	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String USER_CANCEL_INTERNAL = "USER_CANCEL_INTERNAL";
        /**
         * Returned instead of USER_CANCEL or USER_CANCEL_INTERNAL when the integration controls
         * both DDD and phone.
         */
        public static final String USER_CANCEL_AC = "USER_CANCEL_AC";	
	
	/**
	 * Returned when the PIN read ended with a function key pressed rather than a plain
	 * confirmation.
	 */
	public static final String CONFIRM_AGAIN = "CONFIRM_AGAIN";
	
    /**
     * Appended right after the 16-character padded number, so the pad shows the number and then
     * this question.
     */
    public static final String MSG_CONFIRMA_PINPAD = "CONFIRMA?";
	
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc{
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		boolean telefoneConfirmado = Contexto.getContexto().isTelefoneConfirmado();
		
		// The configuration flag is checked before any context data, so with confirmation disabled
		// nothing else is inspected.
		if (!ControladorConfCTFClient.getInstance().getConfig().isConfirmaDddTelefone())
			return UNNECESSARY;
		
		if (telefoneConfirmado) {
			return UNNECESSARY;
		}
                
                // The same three-part condition appears again in confirmaTelefone, where it turns
                // a cancel into USER_CANCEL_AC.
                if(Contexto.getContexto().getEntradaIntegracao() != null && 
                   Contexto.getContexto().getEntradaIntegracao().isDddCtrl() && 
                   Contexto.getContexto().getEntradaIntegracao().isTelefoneCtrl())
                    return UNNECESSARY;
		
		// ERROR whenever the phone is null; a null DDD alone is not enough to stop.
		if ( entradaApiTefC.getTelefone() == null){
				return ERROR;
		}		
		
		// The caller's PIN device is used both to pick the crypto model and, later, to hold the
		// display message.
		return confirmaTelefone(process, entradaApiTefC, process.getPerifericos().getPin());		
	}
		
	/**
	 * Faz a confirmacao do telefone
	 * @param process
	 * @param entradaApiTefC
	 * @param pinLib
	 * @return resultado da confirmacao
	 */
	private String confirmaTelefone(com.fensaro.ctfclient.operacoes.Process process, EntradaApiTefC entradaApiTefC, 
									PinEMV pinLib) throws ExcecaoPerifericos{    
		
		Criptografia modeloPP = null;	
		
		try {
			// A failure here is only printed; modeloPP then stays null and is still handed to
			// ProcessLeituraPin.
			modeloPP = ControladorModeloPinPad.getInstance().getCriptografia(pinLib);		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Example: DDD "11" and phone "912345678" give "(11)91234-5678" (14 chars), padded with
		// spaces to 16 and followed by CONFIRMA?. A phone shorter than four characters makes
		// substring throw here, outside the try below.
		String mensagem = StringUtil.completaString(
				"("+entradaApiTefC.getDdd() + ")" + 
				entradaApiTefC.getTelefone().substring(0, entradaApiTefC.getTelefone().length() -4) + "-" +
				entradaApiTefC.getTelefone().substring(entradaApiTefC.getTelefone().length() -4, entradaApiTefC.getTelefone().length()), 16, ' ', 4) + MSG_CONFIRMA_PINPAD;

	ProcessManager processManager = ProcessManager.getInstance();
	// setActiveDialogUserCancel(false) and the title are set on this reader before it is run as a
	// sub-process.
	ProcessLeituraPin processLeituraPin = new ProcessLeituraPin(modeloPP, null, false, false);
	processLeituraPin.setActiveDialogUserCancel(false);
	processLeituraPin.setTituloAguardaPin(inter.getMessage("EXICONTEL_MSG_CONFIRMACAO"));
	
    // The message must be on the PIN device before subProcess runs, because the reader shows what
    // the device holds.
    process.getPerifericos().getPin().setMsgDisplay(mensagem);
    // Reading type 3 is set here, together with the message, before the sub-process starts.
    processLeituraPin.setTipoLeituraPin(3);
	
	try {
			// The state and the function-key value are read only after subProcess returns, so they
			// reflect how the read ended.
			processManager.subProcess(process.getIdProcess(), processLeituraPin);
			if (processLeituraPin.getState() == Process.STATE_USER_CANCEL || processLeituraPin.getState() == Process.STATE_USER_CANCEL_INTERNAL) {
			    /* Se tiver controle de integracao no DDD e Telefone, o cancelamento finaliza o servico. */
			    if(Contexto.getContexto().getEntradaIntegracao() != null && 
			        Contexto.getContexto().getEntradaIntegracao().isDddCtrl() && 
			        Contexto.getContexto().getEntradaIntegracao().isTelefoneCtrl())
			        return USER_CANCEL_AC;
			    
				// Both kinds of cancel drop the DDD and phone from the shared input and clear the
				// integration error; only the returned constant differs.
				entradaApiTefC.setDdd(null);
				entradaApiTefC.setTelefone(null);
				if (processLeituraPin.getState() == Process.STATE_USER_CANCEL){
					Contexto.getContexto().setErroIntegracao(null);
					return USER_CANCEL;
				}	
				else{ 
                                    Contexto.getContexto().setErroIntegracao(null);
					return USER_CANCEL_INTERNAL;
                                }
	    }
	    else if (processLeituraPin.getState() == Process.STATE_ERROR ){
	    	return ERROR;
	    }
	    else {
	    	// A non-zero function key means the read ended on a function key, so the number is
	    	// offered for confirmation again.
	    	if (processLeituraPin.getTeclaFuncaoPressionada() != 0){
	    		return CONFIRM_AGAIN;
	    	}else{
	    		return SUCESS;
	    	}
	    }
	    } catch (Exception e) {
	    	// Any exception from the sub-process or from reading its state becomes ERROR, so
	    	// nothing thrown here reaches the caller.
	    	return ERROR;
		}
	}			

}
