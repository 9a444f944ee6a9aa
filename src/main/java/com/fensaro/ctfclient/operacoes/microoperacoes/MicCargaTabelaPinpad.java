/*
 * Loads the EMV tables received for the terminal into the pinpad card reader and, on success,
 * saves the AIDs collected from them for later card reads. execute picks a CMOS timestamp slot and
 * builds the terminal identity, either multi-establishment or from the config. On Android
 * integration it first probes which networks the pinpad lacks. It then runs start, one execute per
 * non-empty table string, and finish on the reader, retrying the whole sequence on failure.
 * numRegistros counts the records in one table string, and getNumberOfTables gives the progress
 * total.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.SubField;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.entrada.ICargaTabelasPinpad;
import com.fensaro.ctfclient.operacoes.model.CMOSPinPad;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorAIDs;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorAIDsGetCard;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorMultiEC;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.IdentTerminal;
import com.fensaro.ctfclient.tools.devices.ILeitorCartaoHandler;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.emv.ConstantesEMV;
import com.fensaro.ctfclient.tools.devices.emv.DadosGetInfoRedeEMV;
import com.fensaro.ctfclient.tools.devices.emv.LeitorCartaoEMV;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicCargaTabelaPinpad implements ConstantesEMV {

	public static final String SUCESS = "SUCESS";

	public static final String ERRO = "ERRO";

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	/**
	 * Walks the string as records that each start with a three-digit decimal length covering the
	 * whole record; a length of 000 counts as a three-character record. For 005AB000, 005 moves to
	 * position 5 and 000 moves to 8, giving 2. Null and empty strings give 0, which execute treats
	 * as nothing to send.
	 */
	public int numRegistros(String tabela) {
		int numRegistros = 0;

		if (tabela == null)
			return 0;

		int tamabelaHex = 0;
		int i = 0;
		while (i < tabela.length()) {
			tamabelaHex = Integer.parseInt(tabela.substring(i, i + 3));
			if (tamabelaHex != 0) {
				i += tamabelaHex;
			} else {
				i += 3;
			}
			numRegistros++;
		}
		return numRegistros;
	}
	
	/**
	 * Carga de tabelas EMV no PinPad
	 * @param icargaTabelasPinpad
	 * @throws ExcecaoApiAc 
	 */
	public String execute(ICargaTabelasPinpad icargaTabelasPinpad) throws ExcecaoApiAc {
	    
	    InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();

	    ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
	    boolean error = false;

	    ControladorPerifericos perifericos = icargaTabelasPinpad.getPerifericos();
	    ILeitorCartaoHandler leitorCartao;

	    try {

		leitorCartao = perifericos.getLeitorCartao();
		CMOSPinPad cmos = CMOSPinPad.getInstance();

		int index = 0;

		SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();
		// Slot 0 of the CMOS timestamps is used unless the output context reports pinpad library
		// type 2. In that case slot 2 is used both to read the timestamp and to enable the load
		// later.
		if (saida != null) {
		    Integer tipoBibliotecaPinpad = saida.getTipoBibliotecaPinpad();
		    if (tipoBibliotecaPinpad == 2) {
			index = saida.getTipoBibliotecaPinpad();
		    }
		}

		IdentTerminal identTerminalCTFClient;

		if(config.isMultiEC())
		    identTerminalCTFClient = ControladorMultiEC.criarTerminalComumMultiEC(config.getCodigoGrupoMultiEC());
		else
		    identTerminalCTFClient = new IdentTerminal(config.getEstabelecimento(), config.getLoja(), config.getTerminal());

		String strCMOS = cmos.getTimeStamp(index);
		List<String> redesPPNoApplication = new ArrayList<String>();
		ControladorAIDs aids = new ControladorAIDs(redesPPNoApplication);

		// On Android integration, each network named in the tables is queried once on the pinpad.
		// A null answer or return 22 adds it to the list handed to ControladorAIDs.
		if (config.isIntegracaoAndroid()) {
		    for (Map.Entry<String, List<String>> tabela : icargaTabelasPinpad.getConteudoTabelas().entrySet()) {
			for (String strTabela : tabela.getValue()) {
			    String redeTabela = ControladorAIDs.getRedeTabela(strTabela);
			    if (redeTabela != null && !redesPPNoApplication.contains(redeTabela)) {
				DadosGetInfoRedeEMV retInfoRede = perifericos.getPin().getInfoRedeEMV(Integer.parseInt(redeTabela));
				if (retInfoRede == null || retInfoRede.getRetorno() == 22)
				    redesPPNoApplication.add(redeTabela);
			    }
			}
		    }
		    logger.info("redesPPNoApplication: " + redesPPNoApplication);
		}

		DecimalFormat formatador = new DecimalFormat("00");
		int count = 0;

		// The loop runs at most four attempts: count is incremented before the test, so it stops
		// once it passes 3 or as soon as an attempt ends without error.
		do {
		    
		    error = false;
		    int retCarga = leitorCartao.iniciaCargaTabelas(strCMOS);
		    // Return codes 0 and 20 both let the load proceed; any other start result marks the
		    // attempt failed without sending tables.
		    if (retCarga == 0 || retCarga == 20) {
			
			// The total counts every table string, including empty ones that are skipped, while
			// iterator advances only for strings actually sent, so the shown counter can end below
			// the total.
			Integer numberOfTables = getNumberOfTables(icargaTabelasPinpad.getConteudoTabelas());
			int iterator = 1;
			
			for (Map.Entry<String, List<String>> tabela : icargaTabelasPinpad.getConteudoTabelas().entrySet()) {
			    for(String strTabela: tabela.getValue()) {				    
				// After the first failed execute, the remaining tables of this attempt are
				// skipped, but finalizaCargaTabelas is still called before the attempt is judged.
				if (!error) {
				    int numRegistros = numRegistros(strTabela);
				    if (numRegistros != 0) {

					logger.info("Dados tabela: " + "01" + strTabela);
					aids.addLinhaCargaTabelas(strTabela, isPriorityTable(tabela.getKey()));
					perifericos.imprimeDisplay(new LayoutDisplay(
							inter.getMessage("ENV2M_ATUALIZANDO") + " (" + formatador.format(iterator) + "/" + numberOfTables + ")"));
					
					// Each table string is sent with the prefix 01. Its line is also recorded in
					// aids, with priority when its key is the TAB1_PIN code.
					int retExecuta = leitorCartao.executaCargaTabelas("01" + strTabela);
					if (retExecuta != 0) {
					    error = true;
					} else {
					    error = false;
					}
					iterator++;
				    }
				}
			    }
			}
			
			int retFinal = leitorCartao.finalizaCargaTabelas();
			if (retFinal != 0 || error) {
			    error = true;
			} else {
			    error = false;
			}
		    } else {
			error = true;
		    }
		} while (!(++count > 3) && error);
		
		if (!error) {
		    
		    cmos.habilitaCargaTabelas(index);
		    
		    logger.info("Persistindo AIDs que serão utilizados na GetCard...");
		    
		    try {
			// A persistence failure here is only logged; the method still returns SUCESS, since
			// the pinpad load itself has already completed.
			ControladorAIDsGetCard.getInstance(identTerminalCTFClient).saveMapAid(aids.getMapAIDs());
			leitorCartao.setSolicitaCargaTabelas(LeitorCartaoEMV.CARGA_TABELA_OK);
			if (config.isIntegracaoAndroid()) {
			    leitorCartao.desabilita();
			}
			logger.info("AIDs persistidos com sucesso");
		    } catch (Exception e) {
			e.printStackTrace();
			logger.warn("Problema ao persistir os AIDs para leitura na GetCard");
		    }
		    
		    logger.info("******************************************************************");
		    logger.info("******** CARGA DE TABELA NO PIN EFETUADA COM SUCESSO *************");
		    logger.info("******************************************************************");
		} else {
		    logger.error("******************************************************************");
		    logger.error("*************** ERRO NA CARGA DE TABELA NO PIN *******************");
		    logger.error("******************************************************************");
		    return ERRO;
		}
	    } catch (Exception e) {
		logger.error(e.getMessage(), e);
		// An integration error set earlier is kept; TENTE_NOVAMENTE is recorded only when none
		// exists.
		if(Contexto.getContexto().getErroIntegracao()==null){
		    Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.TENTE_NOVAMENTE,"TENTE NOVAMENTE"));
		}
		return ERRO;
	    }

	    return SUCESS;
	}
	
	private Integer getNumberOfTables(Map<String, List<String>> conteudoTabelas) {
	    
	    Integer converter = 0;
	    for(Map.Entry<String, List<String>> line: conteudoTabelas.entrySet()){
		converter += line.getValue().size();
	    }
	    
	    return converter;
	}

	private boolean isPriorityTable(String tableTag) {
	    return SubField.TAB1_PIN.getCode().equals(tableTag);
	}
}
