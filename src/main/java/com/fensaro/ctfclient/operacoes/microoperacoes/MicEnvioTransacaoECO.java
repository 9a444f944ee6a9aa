/*
 * Sends the ECO request, operation 2S, through the ApiTef after showing a three-line waiting
 * screen. It writes the operation, a timeout of 15 and the pinpad type into the shared context
 * input. For a pinpad using the EMV library it also writes the serial number and the getInfo
 * return. The response is always stored back in the context, and the method returns SUCESS when
 * the return code is 0, after filling the output data, or ERROR otherwise. Unlike the credit
 * senders, it makes no resend check.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetInfoEMV;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * <pre>
 *  Project: CTFClient
 * 
 *  MicEnvioTransacaoECO
 *  Microoperacao para envio do ECO.
 *
 * </pre>
 *
 */
public class MicEnvioTransacaoECO {
	// -------------------------------------------------------------------------
    // ATRIBUTOS ESTATICOS
	// -------------------------------------------------------------------------
	
	public static final String SUCESS = "SUCESS";
	
	public static final String ERROR = "ERROR";
	
	
	// -------------------------------------------------------------------------
    // ATRIBUTOS
	// -------------------------------------------------------------------------
	
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	private static final String OPERACAO = "2S";

	// -------------------------------------------------------------------------
    // CONSTRUTOR
	// -------------------------------------------------------------------------
	public MicEnvioTransacaoECO(){
		super();
	}

	// -------------------------------------------------------------------------
    // METODOS
	// -------------------------------------------------------------------------
	/**
	 * Metodo utilizado para solicitacao de envio do ECO, este ECO possui a operacao 2S.
	 * 
	 * @param process Processo que esta sendo executado.
	 * @return Sucesso ou Erro, dependendo do retorno do Servidor CTF.
	 */
	public String execute(Process process) throws ExcecaoApiAc{
		InternacionalizacaoUtil iUtil = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos perifericos = process.getPerifericos();
		LayoutDisplay lay = new LayoutDisplay();
		lay.addLinha(new Linha(iUtil.getMessage("ENVTRAECO_SOLICITACAO1")));
		lay.addLinha(new Linha(iUtil.getMessage("ENVTRAECO_SOLICITACAO2")));
		lay.addLinha(new Linha(iUtil.getMessage("ENVTRAECO_SOLICITACAO3")));
		perifericos.imprimeDisplay(lay);
		
		EntradaApiTefC entrada=Contexto.getContexto().getEntradaApiTefC();
		// The operation is overwritten on the shared input object, so any code set there by an
		// earlier step is replaced.
		entrada.setOperacao(OPERACAO);
		
		//Coloca o tempo maximo de espera para esta operacao	
		entrada.setTimeoutCtf(15);
		
		//Informa o tipo de pinpad utilizado
		
		if(perifericos.getPin() != null){
			// Only a pinpad using the EMV library is queried with getInfo, so the serial number
			// and getInfo return are set only in that case; other pinpads are reported with the
			// PPVISA type.
			if(perifericos.getPin().isBibliotecaEMV()){
				SaidaGetInfoEMV saidaGetInfo = perifericos.getPin().getInfo();
				entrada.setNumeroSeriePin(saidaGetInfo.getNumSeriePinpad());
				entrada.setRetornoGetInfo(saidaGetInfo.getRetorno());
				entrada.setTipoPin(ControladorConfCTFClient.PIN_EMV);
			} else {
				entrada.setTipoPin(ControladorConfCTFClient.PIN_PPVISA);
			}
		}else{
			// Without a pinpad the type field is filled with "**".
			entrada.setTipoPin("**");
		}
		
		SaidaApiTefC sta=process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entrada);
		// The response is stored before its return code is checked, so callers can read the
		// failure response from the context as well.
		Contexto.getContexto().setSaidaApiTefC(sta);
		if (sta.getRetorno()==0) {
			// Output data is filled from the response only on a zero return code.
			VerifyContentUtil.preencheDadosSaida(sta);
			return SUCESS;
		}
	
		// On any nonzero return the authorizer response code is logged and the generic error
		// result is returned.
		logger.info("Resposta autorizadora: " + sta.getCodigoRespostaAutorizadora());
		return ERROR;
	}

}
