/*
 * Decides whether the operator list for the current operator type must be refreshed, returning
 * REQUIRED or NOT_REQUIRED. It picks the terminal identity and reads that terminal's start-of-day
 * data and persisted data. It then compares today's date with the last update of the list that
 * matches the type code held in Contexto. A persistence read error forces REQUIRED.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.ControladorInicioDia;
import com.fensaro.ctfclient.operacoes.model.DadosInicioDia;
import com.fensaro.ctfclient.operacoes.model.DadosPersistencia;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorPersistencia;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.servicos.IdentTerminal;
import com.fensaro.ctfclient.tools.util.DateUtil;

import java.util.Date;

public class MicVerificaConsultaOperadoras {
	
	public static final String REQUIRED = "REQUIRED";
	public static final String NOT_REQUIRED = "NOT_REQUIRED";
	
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc{
		ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
		Date hoje = new Date();
		ControladorPersistencia controladorPersistencia = ControladorPersistencia.getInstance();
		EntradaCTFClientCtrl entradaCTFClientCtrl = Contexto.getContexto().getEntradaIntegracao();
		boolean isMultiTerminal = ((entradaCTFClientCtrl != null) && (entradaCTFClientCtrl.isMultiTerminal()));
		boolean isMultiEC = config.isMultiEC();
		IdentTerminal identTerminal = null;
		// Multi-terminal or multi-EC setups use the integration's terminal identity; otherwise one
		// is built from the configured establishment, store and terminal.
		if((entradaCTFClientCtrl != null) && (isMultiTerminal || isMultiEC))
			identTerminal = entradaCTFClientCtrl.getIdentTerminal();
		else
			identTerminal = new IdentTerminal(config.getEstabelecimento(), config.getLoja(), config.getTerminal());

		// This read sits outside the try, so its ExcecaoApiAc reaches the caller instead of
		// yielding REQUIRED.
		DadosInicioDia inicioDia	=	ControladorInicioDia.getInstance().getDadosInicioDia(identTerminal);

		// For type "8", start-of-day data can turn the check off entirely, before persistence is
		// read.
		if("8".equals(Contexto.getContexto().getTipoOperadora()) && (!inicioDia.isConsultaOperadorasCD())){
			return NOT_REQUIRED;
		}

		try {
			DadosPersistencia dadosPersistencia = controladorPersistencia.getDadosPersistencia(identTerminal);
			
			if("3".equals(Contexto.getContexto().getTipoOperadora())){
				// Each type code selects its own list. A list already updated today, per
				// DateUtil.equalsData, gives NOT_REQUIRED; one last updated yesterday gives
				// REQUIRED.
				if(DateUtil.equalsData(dadosPersistencia.getListOperadorasValeGas().getUltimaAtualizacao(), hoje))
					return NOT_REQUIRED;
				else
					return REQUIRED;
				
			}else if("4".equals(Contexto.getContexto().getTipoOperadora())){
				if(DateUtil.equalsData(dadosPersistencia.getListOperadorasTelefonia().getUltimaAtualizacao(), hoje))
					return NOT_REQUIRED;
				else
					return REQUIRED;

			}else if("8".equals(Contexto.getContexto().getTipoOperadora())){
				if(DateUtil.equalsData(dadosPersistencia.getListaOperadorasRecarga().getUltimaAtualizacao(), hoje))
					return NOT_REQUIRED;
				else
					return REQUIRED;

			}else if("A".equals(Contexto.getContexto().getTipoOperadora())){
				if(DateUtil.equalsData(dadosPersistencia.getListOperadorasPrepagoDigital().getUltimaAtualizacao(), hoje))
					return NOT_REQUIRED;
				else
					return REQUIRED;

			}else{
				// An unknown type code throws IllegalArgumentException, which the catch below does
				// not handle because it takes only ExcecaoApiAc.
				throw new IllegalArgumentException("Operadora a ser consultada inválida");
			}
		} catch (ExcecaoApiAc e) {
			// A failed persistence read forces a refresh.
			return REQUIRED;
		}
	}
}
