package com.fensaro.ctfclient.servicos;

import br.com.minonia.MinoniaLoggerFactory;
import br.com.minonia.model.constants.OperationEnum;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.integracao.TerminalManager;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.operacoes.model.CMOSPinPad;
import com.fensaro.ctfclient.operacoes.model.ControladorInicioDia;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorPersistencia;
import com.fensaro.ctfclient.tools.devices.ConfiguracaoPerifericos;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.emvfull.ProtocoloBibliotecaCompartilhada;
import com.fensaro.ctfclient.tools.devices.postef.POSTef;
import com.fensaro.ctfclient.tools.devices.postef.servico.POSTefServico;
import com.fensaro.ctfclient.tools.util.PersistService;
import com.fensaro.ctfclient.tools.util.internacionalizacao.DisplayFisicoCSILanguage;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.JPanelLanguage;
import java.util.Date;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class CTFClientCore {

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	private static CTFClientCore instance;

	private MinoniaLoggerFactory minoniaLoggerFactory;

	private static Date dataAtual = null;
	
	private static ConfiguracaoPerifericos confPerifericos = null;
	private static ControladorPerifericos controladorPerifericos = null;
	private static ControladorConfCTFClient controladorConfCTFClient = null;
	
	private static TerminalManager terminalManager = null;
	
	private	ContextoCTFClient searchContexto = null;

	private CTFClientCore(MinoniaLoggerFactory logger) throws ExcecaoApiAc {
		minoniaLoggerFactory = logger;
	}
	
	/**
	 * Registra no log as certificacoes, a versao e a data de versao do CTFClient.
	 */
	public static void init() {
		String verCTFClient = ControladorConfCTFClient.VERSAO_CLIENT+"-"+ControladorConfCTFClient.VERSAO_CLIENT_DRAFT;
		String verDataCTFClient = ControladorConfCTFClient.DATA_VERSAO;
		
		logger.info("#########################################");
		logger.info("#  Certificação Cielo    -> "+"C0214"+"       #");
		logger.info("#  Certificação Redecard -> "+"C0138"+"       #");
		logger.info("#  CTFClient versão      -> "+verCTFClient+" #");
		logger.info("#  Data versão           -> "+verDataCTFClient+"  #");
		logger.info("#########################################");		
	}
	
	/**
	 * Produz uma instancia unica para o servico central do CTFClient. Tambem faz a
	 * inicializacao do servico.
	 * 
	 * @param factory
	 * @return
	 * @throws ExcecaoApiAc 
	 */
	public synchronized static CTFClientCore getInstancia(MinoniaLoggerFactory factory) throws ExcecaoApiAc {
		
		// Only the first call builds and configures the service; later calls return the same
		// instance and ignore the factory argument. The method is synchronized, so setup runs
		// once.
		if (instance == null) {
			instance = new CTFClientCore(factory);
			dataAtual = new Date();				
			init();
			controladorConfCTFClient = ControladorConfCTFClient.getInstance();
			ConfCTFClient config = controladorConfCTFClient.getConfig();
			
			
			logger.info("Carregando estrutura de perifericos");
			
			// The constructor receives the negation of web integration, so web mode builds the
			// peripheral structure with false.
			confPerifericos = new ConfiguracaoPerifericos(!config.isIntegracaoWeb());
			
			InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();
			
			// The display language follows the peripheral setup: an external display gets the
			// physical display language, anything else gets the panel language.
			if (confPerifericos.isDisplayExterno()) {
				internacionalizacaoUtil.setLanguage(new DisplayFisicoCSILanguage());
			} else {
				internacionalizacaoUtil.setLanguage(new JPanelLanguage());
			}
			
			logger.info("InternacionalizacaoUtil carregada");
			
			// True when any of the DLL, web or Android integrations is enabled.
			boolean integracao = config.isIntegracaoDll() || config.isIntegracaoWeb() || config.isIntegracaoAndroid();
			
			controladorPerifericos = new ControladorPerifericos(confPerifericos, integracao);
			
			logger.info("Estrutura de perifericos carregada");
			
			String pathTrabalho = ControladorConfCTFClient.getDiretorioTrabalho();
			
			// An empty working directory is passed on as null rather than as an empty path.
			if ("".equals(pathTrabalho)) {
				pathTrabalho = null;
			}
			
			// The same directory and path version go to all three persistence classes, so they
			// resolve the same files.
			PersistService.setPathApp(pathTrabalho, config.getVersaoPathTerminal());
			ControladorPersistencia.setPathApp(pathTrabalho, config.getVersaoPathTerminal());
			ControladorInicioDia.setPathApp(pathTrabalho, config.getVersaoPathTerminal());
			
			// Only one integration mode is set up. Web mode gets a terminal manager only when
			// terminal control is on.
			if (config.isIntegracaoWeb()) {
				if (config.isControleTerminais()) {
					terminalManager = TerminalManager.getInstance();
				}	
			} else if (config.isIntegracaoAndroid()) {
				// This receives the raw working directory, not the null-normalized value used
				// above.
				CMOSPinPad.setPathApp(ControladorConfCTFClient.getDiretorioTrabalho());
				ProtocoloBibliotecaCompartilhada.setComunicacaoSeguraHabilitada(config.isComunicacaoSeguraPinpad());
			} else {
				ProtocoloBibliotecaCompartilhada.setComunicacaoSeguraHabilitada(config.isComunicacaoSeguraPinpad());
				if (config.getTimeoutPin() != null) {
					ProtocoloBibliotecaCompartilhada.setTimeoutPin(
						config.getTimeoutPin().getTimeoutDefault(), 
						config.getTimeoutPin().getTimeoutBlocking(),
						config.getTimeoutPin().getTimeoutNoblocking());
				}
				
				// POSTef is started and connected only when a client service configuration exists
				// and is enabled.
				if (config.getConfClienteServico() != null && config.getConfClienteServico().isHabilitado()) {
					POSTef.init(POSTefServico.class);
					POSTef.getInstance().conecta();
				}
			}
			
			// Runs in every mode, after the Android path has been set.
			CMOSPinPad.getInstance();
		}
		
		return instance;
	}

	protected ControladorPerifericos getControladorPerifericos() {
		return controladorPerifericos;
	}

	protected ControladorConfCTFClient getControladorConfCTFClient() {
		return controladorConfCTFClient;
	}
	
	/**
	 * Realiza a configuracao do servico para futuras execucoes de Transacoes. 	 	  
	 */	
	public synchronized void config(ConfCTFClient config) throws ExcecaoApiAc {	
		ControladorConfCTFClient.getInstance().save(config);
	}
	
	/**
	 * @return
	 * @throws ExcecaoApiAc 
	 */
	public synchronized ConfCTFClient getConfig() throws ExcecaoApiAc {
		return ControladorConfCTFClient.getInstance().getConfig();
	}

	
	/**
	 * Efetua uma transacao, 
	 * o usuario deve informar os parametrios obrigatorios na classe EntradaCTFClient.
	 * @param entrada
	 * @return
	 */
	public synchronized SaidaCTFClient efetuarTransacao(IdentTerminal identTerminal, EntradaCTFClient entrada) {
		return efetuarTransacao(identTerminal, entrada, false, null);
	}	
	
	/**
	 * Efetua uma transacao de Consulta, 
	 * o usuario deve informar os parametrios obrigatorios na classe EntradaCTFClient.
	 * @param entrada
	 * @return
	 */
	public synchronized SaidaCTFClient efetuarConsulta(IdentTerminal identTerminal, EntradaCTFClient entrada) {
		SaidaCTFClient saida;
		// Generic debit and credit are rejected as queries with error 5306, before peripherals are
		// touched.
		if (entrada.getOperacao() == OperationEnum.OP_DEBITO_GENERICO.getKey() ||
			entrada.getOperacao() == OperationEnum.OP_CREDITO_GENERICO.getKey()
		) {
			saida = getSaidaCTFClientErro(20, "5306", new String[] { "OPERACAO  NAO PERMITIDA" }, identTerminal, entrada, false, false);
			logger.warn("consulta não habilitada para essa operação.");
			return saida;
		} else {
			try {
				// A failure to release resources is only logged; the query still runs.
				controladorPerifericos.liberarRecursos(true);
			} catch (ExcecaoPerifericos e) {
				logger.error("erro ao liberar recusos");
			}
			return efetuarTransacao(identTerminal, entrada, true, null);
		}
	}
	
	public synchronized SaidaCTFClient efetuarTransacao(IdentTerminal identTerminal, EntradaCTFClient entrada, long identConsulta) {
		SaidaCTFClient saida = null;
		
		// Without a stored query context, or with a different identifier, the call is not tied to
		// a query.
		if (searchContexto == null || identConsulta != getIdentConsulta(searchContexto)) {
			logger.info("Execução de transação: Identificador da consulta não encontrado");
			// An identifier of 0, no context, or a last context that was not a card query runs a
			// plain transaction after clearing the cryptography table. A nonzero identifier
			// against a card query that does not match returns error 5365.
			if (identConsulta == 0 || searchContexto == null || !OperationEnum.OP_CONSULTA_CARTAO.getDescription().equals(searchContexto.getTipoOperacao())) {
				ControladorCriptografia.limparTabelaCriptografia();
				saida =  efetuarTransacao(identTerminal, entrada);
			} else {
				saida =  getSaidaCTFClientErro(20, "5365", "IDENTIFICADOR DA CONSULTA NAO ENCONTRADO", identTerminal, entrada, false, false);
			}
			return saida;
		}
		
		// The stored context is reused only when the query operation and the new operation are
		// accepted as the same group.
		if (validaGrupoTransacao(searchContexto.getEntradaIntegracao().getOperacao(), entrada.getOperacao())) {
			
			// The new entry's amount replaces the amount stored from the query.
			searchContexto.getEntradaApiTefC().setValorTransacao(entrada.getValorTransacao());
			EntradaCTFClientCtrl entradaCTF = searchContexto.getEntradaIntegracao();
			
			// After a cellphone-linked credit query, the caller's entry is rewritten. Credit
			// becomes cash, interest-free installments become merchant installments, and
			// installments with interest become issuer installments.
			if (entradaCTF.getOperacao() == OperationEnum.OP_CREDITO_CELULAR_AVISTA.getKey() ||
		   			entradaCTF.getOperacao() == OperationEnum.OP_CREDITO_CELULAR_PARC_ADMINISTRADORA.getKey() ||
		   			entradaCTF.getOperacao() == OperationEnum.OP_CREDITO_CELULAR_PARC_LOJISTA.getKey()) {
		   		// Ajusta código de Crédito para vinculado a Celular
			   if (entrada.getOperacao() == OperationEnum.OP_CREDITO.getKey()) {
				   entrada.setOperacao(OperationEnum.OP_CREDITO_CELULAR_AVISTA.getKey());
		   		} else if (entrada.getOperacao() == OperationEnum.OP_CRED_PARC_SEM_JUROS.getKey()) {
		   			entrada.setOperacao(OperationEnum.OP_CREDITO_CELULAR_PARC_LOJISTA.getKey());
		   		} else if (entrada.getOperacao() == OperationEnum.OP_CRED_PARC_COM_JUROS.getKey()) {
		   			entrada.setOperacao(OperationEnum.OP_CREDITO_CELULAR_PARC_ADMINISTRADORA.getKey());
		   		}
			}
			
			logger.info("Transação consulta " + searchContexto.getEntradaIntegracao().getOperacao() + " setada para " + entrada.getOperacao());
			
			saida = efetuarTransacao(identTerminal, entrada, false, searchContexto);
		} else {
			logger.info("Execução de transação: Entrada difere da consulta");
			saida = efetuarTransacao(identTerminal, entrada);
		}
		
		return saida;
	}

}
