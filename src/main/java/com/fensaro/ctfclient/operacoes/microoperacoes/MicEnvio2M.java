/*
 * Loads the pinpad tables by sending repeated 2M requests to the TEF API and collecting the
 * returned table records per subfield code. A cached table set for the card reader's acquirer
 * network is used instead when its timestamp matches today's date. Each successful reply gives the
 * index for the next request and a flag that says whether more rounds follow. Failed replies are
 * retried up to three times in a row before the load is marked for redo and ERRO is returned. On
 * success the collected tables are handed to the caller's table-load object.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.SubField;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.entrada.ICargaTabelasPinpad;
import com.fensaro.ctfclient.operacoes.model.CMOSPinPad;
import com.fensaro.ctfclient.operacoes.model.GetInfo;
import com.fensaro.ctfclient.operacoes.model.PerifericoEventHandler;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.ILeitorCartaoHandler;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.emv.LeitorCartaoEMV;
import com.fensaro.ctfclient.tools.devices.emvfull.ProtocoloBibliotecaCompartilhada;
import com.fensaro.ctfclient.tools.util.DateUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicEnvio2M {
	/**
	 * Erro Detectado.
	 */
	public static final String ERRO = "ERRO";

	/**
	 * Processamento OK.
	 */
	public static final String SUCESS = "SUCESS";

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	public MicEnvio2M() throws ExcecaoApiAc {
	}
	
	public String execute(ICargaTabelasPinpad cargaTabelaPinpad) throws ExcecaoApiAc {
		
		InternacionalizacaoUtil iu = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos perifericos = cargaTabelaPinpad.getPerifericos();
		
		perifericos.imprimeDisplay(new LayoutDisplay(iu.getMessage("ENV2M_ATUALIZANDO")));

		ILeitorCartaoHandler leitorCartao = perifericos.getLeitorCartao();
		
		try {
			Map<String, List<String>> cacheCargaTabelas = CMOSPinPad.getInstance().getCacheCargaTabelas(leitorCartao.getRedeAdquirente());
			if (cacheCargaTabelas != null) {
				String timeStamp = CMOSPinPad.getInstance().getTimeStamp(leitorCartao.getRedeAdquirente());
				// The first eight characters of the timestamp are read as ddMMyyyy; a cache from
				// any other day falls through to a full load.
				if (timeStamp != null && DateUtil.equalsData(new SimpleDateFormat("ddMMyyyy").parse(timeStamp.substring(0, 8)), new Date())) {
					logger.info("cache de tabelas valido.");
					cargaTabelaPinpad.setConteudoTabelas(cacheCargaTabelas);
					SaidaApiTefC saida = new SaidaApiTefC();
					saida.setRetorno(0);
					Contexto.getContexto().setSaidaApiTefC(saida);
					return SUCESS;
				}
			}
		} catch (Exception ex) {
			// Any failure while checking the cache, such as a short or unparseable timestamp, only
			// logs a warning and continues with a full load.
			logger.warn("nao foi possivel validar cache da carga de tabelas. " + ex.getMessage());
		}

		// Peripheral event handling is switched off before the request loop starts.
		PerifericoEventHandler.setActive(false);

		EntradaApiTefC entrada = new EntradaApiTefC();
		entrada.setNumeroTransacao(0);

		ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
		// The configured default timeout is used only under Android integration and when it is
		// positive; otherwise 15 is used.
		if ( config.isIntegracaoAndroid() && config.getTimeOutDefault() > 0) {
			entrada.setTimeoutCtf(config.getTimeOutDefault());
		} else {
			entrada.setTimeoutCtf(15);
		}

		GetInfo dadosGetInfo = Contexto.getContexto().getDadosGetInfo();
		if (dadosGetInfo != null) {
			entrada.setFabricantePinpad(dadosGetInfo.getFabricante());
			entrada.setModeloHardware(dadosGetInfo.getModeloHardware());
			entrada.setVersaoFirmwarePinpad(dadosGetInfo.getVersaoFirmware());
			entrada.setVersaoEspecificacao(dadosGetInfo.getVersaoEspecificao());
			entrada.setVersaoAplicacaoBasica(dadosGetInfo.getVersaoAplicacao());
			entrada.setNumeroSeriePin(dadosGetInfo.getNumeroSerie());
		}
		entrada.setDataCliente(cargaTabelaPinpad.getStartProcess());
		entrada.setOperacao("2M"); // preenche o cod. da operação
		int redeAdquirente = leitorCartao.getRedeAdquirente();

		if (leitorCartao != null) {
			entrada.setCodigoRedeAdquirenteChip(redeAdquirente);
		}
		// The first request starts from network code 00 at index 0, with the table-load flag set.
		entrada.setCodigoRedeCargaTabelaPin("00");
		entrada.setIndiceCargaTabelaPin(0);
		entrada.setFlagCargaTabela(true);
		entrada.setTipoBibliotecaPinpad(ProtocoloBibliotecaCompartilhada.getTipoBibliotecaPinpad());
		
		

		if (perifericos.getPin() != null) {
			entrada.setVersaoEspecificacao(perifericos.getPin().getInfo().getVersaoEspecificacao());
		}
		
		if (config.isMultiEC()) {
			entrada.setMultiEC(config.isMultiEC());
			entrada.setCodigoGrupoMultiEC(config.getCodigoGrupoMultiEC());
		}

		int contadorCarga = 1;
		int nroTentativas = 0;

		Map<String, List<String>> conteudoTabelas = new HashMap<String, List<String>>();

		// Starts as '1' so the loop runs at least once; after each successful reply it takes the
		// reply's flag, and the loop ends when that flag is '0'.
		char flagContinuar = '1';
		do {
			perifericos.imprimeDisplay(new LayoutDisplay(iu.getMessage("ENV2M_ATUALIZANDO") + " (" + contadorCarga + ")"));
			
			SaidaApiTefC ret = cargaTabelaPinpad.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entrada);

			Contexto.getContexto().setSaidaApiTefC(ret);

			// On a failed reply the flag is unchanged and the same request is sent again; the
			// counter allows three retries, so the fourth consecutive failure gives up.
			if (ret.getRetorno() != 0) {
				if (nroTentativas < 3) {
					nroTentativas++;
					logger.warn("Erro na tentativa de carga de tabelas. Efetuando tentativa " + nroTentativas + " de 3.");
				} else {
					// Giving up marks the tables for reload on this network and flags the card
					// reader with the load-error state before returning ERRO.
					CMOSPinPad.getInstance().refazerCargaTabelas(redeAdquirente);
					if (perifericos.getLeitorCartao() != null) {
						perifericos.getLeitorCartao().setSolicitaCargaTabelas(LeitorCartaoEMV.ERRO_SOLICITA_CARGA_TABELA);
					}

					Contexto.getContexto().atualizaEntradaApiTefC(entrada);

					return ERRO;
				}

			} else {
				flagContinuar = ret.getFlagCargaTabela();

				// Each non-blank table field is split into records and added to the list under its
				// subfield code, so records from later rounds are appended to those from earlier
				// rounds.
				if (!ret.getTabela1Pin().trim().equals("")) {
					if (conteudoTabelas.containsKey(SubField.TAB1_PIN.getCode())) {
						conteudoTabelas.get(SubField.TAB1_PIN.getCode()).addAll(converteDadosTabelaPin(ret.getTabela1Pin()));
					} else {
						conteudoTabelas.put(SubField.TAB1_PIN.getCode(), converteDadosTabelaPin(ret.getTabela1Pin()));
					}
				}

				if (!ret.getTabela2Pin().trim().equals("")) {
					if (conteudoTabelas.containsKey(SubField.TAB2_PIN.getCode())) {
						conteudoTabelas.get(SubField.TAB2_PIN.getCode()).addAll(converteDadosTabelaPin(ret.getTabela2Pin()));
					} else {
						conteudoTabelas.put(SubField.TAB2_PIN.getCode(), converteDadosTabelaPin(ret.getTabela2Pin()));
					}
				}

				if (!ret.getTabela3Pin().trim().equals("")) {
					if (conteudoTabelas.containsKey(SubField.TAB3_PIN.getCode())) {
						conteudoTabelas.get(SubField.TAB3_PIN.getCode()).addAll(converteDadosTabelaPin(ret.getTabela3Pin()));
					} else {
						conteudoTabelas.put(SubField.TAB3_PIN.getCode(), converteDadosTabelaPin(ret.getTabela3Pin()));
					}
				}
				
				if (!ret.getTabela1PinSegundaLeitura().trim().equals("")) {
					if (conteudoTabelas.containsKey(SubField.TAB1_PIN_SEGUNDA_LEITURA.getCode())) {
						conteudoTabelas.get(SubField.TAB1_PIN_SEGUNDA_LEITURA.getCode()).addAll(converteDadosTabelaPin(ret.getTabela1PinSegundaLeitura()));
					} else {
						conteudoTabelas.put(SubField.TAB1_PIN_SEGUNDA_LEITURA.getCode(), converteDadosTabelaPin(ret.getTabela1PinSegundaLeitura()));
					}
				}

				// The index returned by the server is sent in the next request, so each round
				// continues where the last one stopped.
				entrada.setIndiceCargaTabelaPin(ret.getIndiceTabelaPin());
				entrada.setCodigoRedeCargaTabelaPin("00");

				// A success resets the retry counter, so only consecutive failures count toward
				// the limit.
				nroTentativas = 0;
				contadorCarga++;
			}

		} while (flagContinuar != '0');

		// The collected tables are cached only under Android integration when the POS digital TEF
		// integration is off.
		if (config.isIntegracaoAndroid() && !config.isIntegracaoPOSTefDigital()) {
			CMOSPinPad.getInstance().setCacheCargaTabelas(leitorCartao.getRedeAdquirente(), conteudoTabelas);
		}

		cargaTabelaPinpad.setConteudoTabelas(conteudoTabelas);

		return SUCESS;
	}

	/**
	 * Splits a table string into records. Each record is a four-digit total body length followed
	 * by the body, whose first three digits give the length of the part kept. For example
	 * "0007007ABCD" reads 0007, then 007, keeps "007ABCD" and advances the index by 11. A null
	 * table gives an empty list.
	 */
	public List<String> converteDadosTabelaPin(String tabela) {
		List<String> listaRetorno = new ArrayList<String>();

		if (tabela == null) {
			return listaRetorno;
		}

		int idx = 0;
		while (idx < tabela.length()) {
			String strTamCorpo = tabela.substring(idx, idx + 4);
			String strCorpo = tabela.substring(idx + 4, idx + 4 + 3);

			int tamCorpo = Integer.parseInt(strTamCorpo);

			listaRetorno.add(tabela.substring(idx + 4, idx + 4 + Integer.parseInt(strCorpo)));

			// The step uses the four-digit length, not the three-digit one, so any bytes between
			// the two lengths are skipped.
			idx += 4 + tamCorpo;
		}

		return listaRetorno;
	}
}
