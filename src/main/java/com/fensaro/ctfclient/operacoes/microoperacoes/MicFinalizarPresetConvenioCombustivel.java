/*
 * Closes the fuel preset on the Fusion controller after a fuel-agreement transaction and reports
 * whether the transaction was approved or declined. The preset is identified by a card hash, taken
 * from the shared Contexto if present or else computed as a SHA-256 hash of the PAN from the TEF
 * input. A failed or refused close records a Fusion connection error and returns ERROR.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.fusion.ControladorFusion;
import com.fensaro.ctfclient.tools.devices.fusion.StatusFusion;
import com.fensaro.ctfclient.tools.util.CriptografiaUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicFinalizarPresetConvenioCombustivel {
	
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	public static String SUCCESS_APROVADA = "SUCCESS_APROVADA";
	public static String SUCCESS_NEGADA = "SUCCESS_NEGADA";
	public static String ERROR = "ERROR";
	
	public String execute(Process p) {
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		String hash = "";
		// The hash is built before the TEF output is checked, so it is computed even when
		// finalizarPreset will not be called.
		if(Contexto.getContexto().getHashCartao() != null) {
			hash = Contexto.getContexto().getHashCartao();
		} else {
			hash = CriptografiaUtil.gerarHash(Contexto.getContexto().getEntradaApiTefC().getPAN(), CriptografiaUtil.SHA_256);
		}
		
		ControladorFusion controlador = ControladorFusion.getInstancia();
		
		StatusFusion statusFusion = null;
		
		try {
			// The preset is finalised once the transaction has an answer, approved or declined.
			if(saidaApiTefC != null){
				logger.info("Transação respondida, finalizando preset...");
				statusFusion = controlador.finalizarPreset(hash);
			}
		} catch (Exception e) {
			// An exception is only printed; statusFusion stays null and leads to ERROR below.
			e.printStackTrace();
		}
		
		// A null TEF output never calls finalizarPreset. statusFusion stays null, and the step ends
		// in ERROR with ERRO_CONEXAO_FUSION.
		if(statusFusion != null && statusFusion.getResultado() == 0){
			// With the preset closed, a CTF return code of 0 means approved. Any other code still
			// leaves the preset closed but reports SUCCESS_NEGADA.
			if(saidaApiTefC != null && saidaApiTefC.getRetorno() == 0){
				return SUCCESS_APROVADA;
			} else {
				return SUCCESS_NEGADA;
			}
		} else {
			if(statusFusion != null)
				logger.error("Erro ao finalizar o preset, código: "+statusFusion.getResultado());
			Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_CONEXAO_FUSION, "ERRO CONEXAO FUSION"));
			return ERROR;
		}
	}
}
