/*
 * Returns REQUIRED when the terminal's start-of-day data has isEstatisticaRedecard set, otherwise
 * NOT_REQUIRED. The terminal identity comes from the integration input or from configuration. Any
 * ExcecaoApiAc while reading start-of-day data is logged and treated as NOT_REQUIRED.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.ControladorInicioDia;
import com.fensaro.ctfclient.operacoes.model.DadosInicioDia;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.servicos.IdentTerminal;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicVerificaEstatistica {
		
	/**
	 * Messages are logged under the CTFClientCore logger category, not under this class.
	 */
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	public static final String REQUIRED = "REQUIRED";	
	public static final String NOT_REQUIRED = "NOT_REQUIRED";
	
	public String execute(com.fensaro.ctfclient.operacoes.Process process) {
		
		try {
			ControladorInicioDia controladorInicioDia = ControladorInicioDia.getInstance();
			EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
			ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
			
			boolean isMultiTerminal = (entradaIntegracao != null && entradaIntegracao.isMultiTerminal());
			
			// Origin code 1 adds a third case in which the integration's terminal identity is
			// used, beside multi-terminal and multi-EC.
			boolean isWebService =  (entradaIntegracao != null && entradaIntegracao.getCodigoOrigemTransacao() == 1);
			
			boolean isMultiEstablishment = config.isMultiEC();
			IdentTerminal identTerminal = ((entradaIntegracao != null) && (isMultiTerminal || isWebService || isMultiEstablishment)) ? entradaIntegracao.getIdentTerminal() : new IdentTerminal(config.getEstabelecimento(), config.getLoja(), config.getTerminal());
			
			DadosInicioDia inicioDia = controladorInicioDia.getDadosInicioDia(identTerminal);
			
			if (inicioDia.isEstatisticaRedecard()) {
				return REQUIRED;
			}
			
			return NOT_REQUIRED;
		} catch (ExcecaoApiAc e1) {			
			logger.error("Estatística não realizada por erro ao ler o início dia");
			return NOT_REQUIRED;
		}
	}
}
