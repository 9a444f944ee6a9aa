/*
 * Decides whether the start-of-day ('Inicio Dia') routine must run before the current transaction,
 * and answers with one of the three string outcomes below. It reads the integration input and API
 * TEF input from the shared Contexto, the client configuration singleton, and the start-of-day
 * record stored for the resolved terminal identity. On most paths that do not use web integration,
 * it also sets static pinpad state in ProtocoloBibliotecaCompartilhada and may load the terminal
 * key into KeyFactory. Later steps that talk to the pinpad therefore rely on this check having run
 * first. An ExcecaoApiAc from any step is caught and turned into REQUIRED, except during terminal
 * configuration.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.ControladorInicioDia;
import com.fensaro.ctfclient.operacoes.model.DadosInicioDia;
import com.fensaro.ctfclient.operacoes.model.TerminalSeguro;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.servicos.IdentTerminal;
import com.fensaro.ctfclient.tools.devices.emvfull.KeyFactory;
import com.fensaro.ctfclient.tools.devices.emvfull.ProtocoloBibliotecaCompartilhada;

import java.util.Date;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Micro-Operação para verificar se a operação 'Inicio Dia' é necessária.
 */
public class MicVerificaInicioDia {

	/**
	 * Returned when the start-of-day record is missing or has no date, when a standalone client's
	 * record is dated on another day, and when loading fails outside terminal configuration.
	 */
	public static final String REQUIRED = "REQUIRED";
	/**
	 * Returned for terminal configuration and pinpad data capture, for follow-up, confirmation and
	 * undo transactions on a client without web integration, and for a standalone client whose
	 * record is dated today.
	 */
	public static final String NOT_REQUIRED = "NOT_REQUIRED";
	/**
	 * Returned when a dated record exists but the client is not standalone, so the date is not
	 * compared here.
	 */
	public static final String CONFIG_MANUAL = "CONFIG_MANUAL";

	private static final Logger logger = LogManager
			.getLogger(CTFClientCore.class);

	/**
	 * The Process argument is not read. The order of the checks decides the outcome: the operation
	 * exemptions come first, then the transaction-sequence rule, then the record and date checks.
	 */
	public String execute(com.fensaro.ctfclient.operacoes.Process process) {

		EntradaCTFClientCtrl entradaCTFClientCtrl = null;

		ConfCTFClient confCTFClient = null;

		IdentTerminal identTerminal = null;
		

		try {
			entradaCTFClientCtrl = Contexto.getContexto()
					.getEntradaIntegracao();

			// Verifica se é operação de configuração de terminal ou captura de
			// dado pinpad, nestes casos, não é realizado o Inicio Dia
			if (entradaCTFClientCtrl != null
					&& (entradaCTFClientCtrl.getOperacao() == OperationEnum.OP_CONFIGURACAO_TERMINAL
							.getKey().intValue() || entradaCTFClientCtrl
							.getOperacao() == OperationEnum.OP_CAPTURA_DADO_PINPAD
							.getKey().intValue())) {
				// Returning here happens before the configuration or the record is touched, so no
				// pinpad settings change for these two operations.
				return NOT_REQUIRED;
			}

			confCTFClient = ControladorConfCTFClient.getInstance().getConfig();

			// controler inicio dia
			ControladorInicioDia controlerInicioDia = ControladorInicioDia
					.getInstance();

			// Multi-store mode comes from the API TEF input's transaction identification being 1,
			// independent of the integration input.
			boolean multiLoja = (Contexto.getContexto().getEntradaApiTefC()
					.getIdentificacaoTransacao() == 1);

			boolean multiTerminal = (entradaCTFClientCtrl != null && entradaCTFClientCtrl
					.isMultiTerminal());

			boolean multiEC = confCTFClient.isMultiEC();

			// The integration input supplies the terminal identity only when that input exists and
			// any multi mode is on. Otherwise the identity is built from the configured
			// establishment, store and terminal. For example, an input with all three flags false
			// uses the configured identity.
			if (Contexto.getContexto().getEntradaIntegracao() != null
					&& (multiTerminal || multiLoja || multiEC)) {
				identTerminal = Contexto.getContexto().getEntradaIntegracao()
						.getIdentTerminal();

			} else {
				identTerminal = new IdentTerminal(
						confCTFClient.getEstabelecimento(),
						confCTFClient.getLoja(), confCTFClient.getTerminal());
			}

			// recupero dados do arquivo de inicio dia associado ao terminal
			DadosInicioDia dadosInicioDia = controlerInicioDia
					.getDadosInicioDia(identTerminal);

			// Transações que não são a primeira, ou de confirmação, desfazimento
			// e configuração de terminal, não exigem o Inicio Dia
			if (Contexto.getContexto().getEntradaIntegracao() != null
					&& (Contexto.getContexto().getEntradaIntegracao()
							.getNumeroTransacao() != 1
					|| Contexto.getContexto().getEntradaIntegracao()
							.getOperacao() == OperationEnum.OP_CONFIRMACAO
							.getKey().intValue()
							|| Contexto.getContexto().getEntradaIntegracao()
									.getOperacao() == OperationEnum.OP_DESFAZIMENTO
									.getKey().intValue() || Contexto
							.getContexto().getEntradaIntegracao().getOperacao() == OperationEnum.OP_CONFIGURACAO_TERMINAL
							.getKey().intValue())
					&& !confCTFClient.isIntegracaoWeb()) {

				// Reached when an integration input exists, the client is not web-integrated, and
				// the transaction is not number 1 or is a confirmation, undo or terminal
				// configuration. For example, transaction 2 of a sale lands here without any date
				// check. The record may be null here, so the pinpad library type is set only when
				// the record was loaded.
				if (dadosInicioDia != null)
					ProtocoloBibliotecaCompartilhada
							.setTipoBibliotecaPinpad(dadosInicioDia
									.getTipoBibliotecaPinpad());

				// The secure-communication flag and the key are still applied here, so follow-up
				// transactions reach the pinpad with the same settings as the first one.
				preencheTerminalSeguro(dadosInicioDia, confCTFClient);
				return NOT_REQUIRED;
			} else {

				// Verifica se o arquivo de inicio dia existe
				if (dadosInicioDia == null
						|| dadosInicioDia.getDataInicioDia() == null) {
					// The banner is logged only for non-standalone clients. A standalone client
					// with no dated record also gets REQUIRED, but without the warning.
					if (!confCTFClient.isStandAlone()) {
						logger.warn("##########################################################");
						logger.warn("#  CTFClient configurado para Inicio dia Manual. \t\t  #");
						logger.warn("#  Não foi possível carregar o arquivo de inicialização. #");
						logger.warn("##########################################################");

					}
					return REQUIRED;
				} else { // Se existe
						 // Verifica a data
					if (!confCTFClient.isIntegracaoWeb()) {
						// Web integration skips the static pinpad setup, yet still reaches the
						// standalone/date decision below.
						ProtocoloBibliotecaCompartilhada
								.setTipoBibliotecaPinpad(dadosInicioDia
										.getTipoBibliotecaPinpad());

						preencheTerminalSeguro(dadosInicioDia, confCTFClient);
					}

					if (confCTFClient.isStandAlone()) {
						// The record's date is compared with the current moment; a record dated
						// yesterday gives REQUIRED.
						if (!dadosInicioDia.equalsData(new Date())) {
							return REQUIRED;
						} else {
							return NOT_REQUIRED;
						}
					} else {
						return CONFIG_MANUAL;
					}
				}
			}

		} catch (ExcecaoApiAc e) {
			// If the failure happened before the terminal was resolved, the log shows a null
			// terminal.
			logger.warn("não foi possível carregar o arquivo de controle inicio dia para o terminal "
					+ identTerminal);

			// Terminal configuration tolerates an unreadable record, because that operation does
			// not need the start-of-day routine.
			if (Contexto.getContexto().getEntradaIntegracao() != null
					&& Contexto.getContexto().getEntradaIntegracao()
							.getOperacao() == OperationEnum.OP_CONFIGURACAO_TERMINAL
							.getKey().intValue()) {
				return NOT_REQUIRED;
			} else {
				if (!confCTFClient.isStandAlone()) {
					logger.warn("##########################################################");
					logger.warn("#  CTFClient configurado para Inicio dia Manual.         #");
					logger.warn("#  Não foi possível carregar o arquivo de inicialização. #");
					logger.warn("##########################################################");

				}

				return REQUIRED;
			}

		}

	}

	/**
	 * Runs two independent steps. If an integration input exists, secure pinpad communication is
	 * switched off for the six digital credit and mobile top-up operations, and taken from
	 * configuration for every other operation; without an input, the flag is left unchanged. Then,
	 * if the record carries secure-terminal data, the key is configured and its index is copied
	 * into the API TEF input.
	 */
	private void preencheTerminalSeguro(DadosInicioDia dadosInicioDia,
			ConfCTFClient confCTFClient) {

		if (Contexto.getContexto().getEntradaIntegracao() != null) {
			if (Contexto.getContexto().getEntradaIntegracao().getOperacao() == OperationEnum.OP_COMPRA_CREDITO_DIGITAL
					.getKey().intValue()
					|| Contexto.getContexto().getEntradaIntegracao()
							.getOperacao() == OperationEnum.OP_CONSULTA_VALORES_CREDITO_DIGITAL
							.getKey().intValue()
					|| Contexto.getContexto().getEntradaIntegracao()
							.getOperacao() == OperationEnum.OP_CONSULTA_TELEFONE_CREDITO_DIGITAL
							.getKey().intValue()
					|| Contexto.getContexto().getEntradaIntegracao()
							.getOperacao() == OperationEnum.OP_CREDITO_CELULAR_AVISTA
							.getKey().intValue()
					|| Contexto.getContexto().getEntradaIntegracao()
							.getOperacao() == OperationEnum.OP_CREDITO_CELULAR_PARC_LOJISTA
							.getKey().intValue()
					|| Contexto.getContexto().getEntradaIntegracao()
							.getOperacao() == OperationEnum.OP_CREDITO_CELULAR_PARC_ADMINISTRADORA
							.getKey().intValue()) {
				ProtocoloBibliotecaCompartilhada
						.setComunicacaoSeguraHabilitada(false);
			} else {
				ProtocoloBibliotecaCompartilhada
						.setComunicacaoSeguraHabilitada(confCTFClient
								.isComunicacaoSeguraPinpad());
			}
		}

		// A null record, or a record without secure-terminal data, leaves KeyFactory and the
		// terminal key index untouched.
		if (dadosInicioDia != null
				&& dadosInicioDia.getTerminalSeguro() != null) {
			logger.debug("Habilitando Terminal seguro");
			TerminalSeguro terminalSeguro = dadosInicioDia.getTerminalSeguro();
			KeyFactory.configureKey(terminalSeguro.getIndiceChave(),
					terminalSeguro.getModuloChave(),
					terminalSeguro.getExponenteChave());
			// The index is read back from KeyFactory after configureKey rather than taken from the
			// record, so the API TEF input carries what KeyFactory holds.
			Contexto.getContexto().getEntradaApiTefC()
					.setIndiceChaveTerminal(KeyFactory.getIndiceChave());
		}

	}
}
