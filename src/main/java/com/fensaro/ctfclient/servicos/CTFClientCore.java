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
import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.integracao.InexistentTeminalException;
import com.fensaro.ctfclient.integracao.Terminal;
import com.fensaro.ctfclient.operacoes.ControladorCupons;
import com.fensaro.ctfclient.operacoes.action.ProcessCreditoMultiTerminal;
import com.fensaro.ctfclient.operacoes.action.ProcessIntegracao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.DadosConfirmacaoDesfazimento;
import com.fensaro.ctfclient.operacoes.model.DadosInicioDia;
import com.fensaro.ctfclient.tools.util.DateUtil;
import com.fensaro.ctfclient.tools.util.ReflectHelp;
import java.util.Collection;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorMultiEC;
import com.fensaro.ctfclient.operacoes.model.controller.IdentificadorMultiECNaoEncontradoException;
import com.fensaro.ctfclient.apitef.model.CartaoPrepagoDigital;
import com.fensaro.ctfclient.apitef.model.ConsultaValoresCreditoDigital;
import com.fensaro.ctfclient.apitef.model.EstabelecimentoMultiEC;
import com.fensaro.ctfclient.apitef.model.ProdutoPromocional;
import com.fensaro.ctfclient.apitef.model.ValorRecargaTelefone;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.constantes.ICapturaCodigoBarrasPagamento;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.model.CorrespondenteBancario;
import com.fensaro.ctfclient.operacoes.util.MascaraCartaoUtil;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.codigobarras.CodigoBarrasUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.action.ProcessAdesaoSeguro;
import com.fensaro.ctfclient.operacoes.action.ProcessAlteracaoPreAutorizacao;
import com.fensaro.ctfclient.operacoes.action.ProcessAtivacaoSolucaoCerta;
import com.fensaro.ctfclient.operacoes.action.ProcessAtualizacaoChip;
import com.fensaro.ctfclient.operacoes.action.ProcessAtualizacaoParticipante;
import com.fensaro.ctfclient.operacoes.action.ProcessAuto;
import com.fensaro.ctfclient.operacoes.action.ProcessAutorizacaoIATA;
import com.fensaro.ctfclient.operacoes.action.ProcessBaixaTecnicaManual;
import com.fensaro.ctfclient.operacoes.action.ProcessBypass;
import com.fensaro.ctfclient.operacoes.action.ProcessCancelamento;
import com.fensaro.ctfclient.operacoes.action.ProcessCancelamentoMultiTerminal;
import com.fensaro.ctfclient.operacoes.action.ProcessCapturaCredito;
import com.fensaro.ctfclient.operacoes.action.ProcessCapturaDadosPinpad;
import com.fensaro.ctfclient.operacoes.action.ProcessCargaProdutosPromocionais;
import com.fensaro.ctfclient.operacoes.action.ProcessCargaTabelaForcadaTest;
import com.fensaro.ctfclient.operacoes.action.ProcessCartaoPrepago;
import com.fensaro.ctfclient.operacoes.action.ProcessCartaoPrepagoDigital;
import com.fensaro.ctfclient.operacoes.action.ProcessCartaoPresente;
import com.fensaro.ctfclient.operacoes.action.ProcessCashPrivateLabel;
import com.fensaro.ctfclient.operacoes.action.ProcessConfigurarTerminal;
import com.fensaro.ctfclient.operacoes.action.ProcessConfirmacao;
import com.fensaro.ctfclient.operacoes.action.ProcessConfirmacaoDesfazimentoNSUCTF;
import com.fensaro.ctfclient.operacoes.action.ProcessConfirmacaoPreAutorizacao;
import com.fensaro.ctfclient.operacoes.action.ProcessConfirmacaoPreAutorizacaoWEB;
import com.fensaro.ctfclient.operacoes.action.ProcessConfirmacaoPreVenda;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaAnaliticaSpc;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaAnaliticaSpcWeb;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaAvs;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaAvsMultiTerminal;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaCPFPromocaoShell;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaCartao;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaCheque;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaContaCartao;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaEstabelecimentosMultiEC;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaFinanciamentoCredito;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaFinanciamentoCreditoWeb;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaPendencia;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaSaldo;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaTelefoneCreditoDigital;
import com.fensaro.ctfclient.operacoes.action.ProcessConvenioCombustivel;
import com.fensaro.ctfclient.operacoes.action.ProcessCorrespondenteBancario;
import com.fensaro.ctfclient.operacoes.action.ProcessCredito;
import com.fensaro.ctfclient.operacoes.action.ProcessCreditoCelular;
import com.fensaro.ctfclient.operacoes.action.ProcessCreditoDebito4All;
import com.fensaro.ctfclient.operacoes.action.ProcessCreditoDigital;
import com.fensaro.ctfclient.operacoes.action.ProcessCreditoDigitalMultiTerminal;
import com.fensaro.ctfclient.operacoes.action.ProcessCreditoIATA;
import com.fensaro.ctfclient.operacoes.action.ProcessCreditoPrivateLabel;
import com.fensaro.ctfclient.operacoes.action.ProcessCriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.action.ProcessDepositoCartao;
import com.fensaro.ctfclient.operacoes.action.ProcessDepositoConta;
import com.fensaro.ctfclient.operacoes.action.ProcessDesbloqueioCartao;
import com.fensaro.ctfclient.operacoes.action.ProcessDescontoProdutosPromocionais;
import com.fensaro.ctfclient.operacoes.action.ProcessDesfazimento;
import com.fensaro.ctfclient.operacoes.action.ProcessDesfazimentoGeral;
import com.fensaro.ctfclient.operacoes.action.ProcessDotz;
import com.fensaro.ctfclient.operacoes.action.ProcessECO;
import com.fensaro.ctfclient.operacoes.action.ProcessEcommerceAutenticado;
import com.fensaro.ctfclient.operacoes.action.ProcessEmprestimo;
import com.fensaro.ctfclient.operacoes.action.ProcessEstatisticaManual;
import com.fensaro.ctfclient.operacoes.action.ProcessFidelidadeMilhas;
import com.fensaro.ctfclient.operacoes.action.ProcessFuelControl;
import com.fensaro.ctfclient.operacoes.action.ProcessGeracaoBeneficio;
import com.fensaro.ctfclient.operacoes.action.ProcessIdentificacaoAssociado;
import com.fensaro.ctfclient.operacoes.action.ProcessInicioDia;
import com.fensaro.ctfclient.operacoes.action.ProcessOperacoesDrogao;
import com.fensaro.ctfclient.operacoes.action.ProcessPagamentoContas;
import com.fensaro.ctfclient.operacoes.action.ProcessPagamentoDinheiroBrPremmia;
import com.fensaro.ctfclient.operacoes.action.ProcessPagamentoFaturaCartao;
import com.fensaro.ctfclient.operacoes.action.ProcessPreAutorizacao;
import com.fensaro.ctfclient.operacoes.action.ProcessPreAutorizacaoAdicional;
import com.fensaro.ctfclient.operacoes.action.ProcessPreAutorizacaoWEB;
import com.fensaro.ctfclient.operacoes.action.ProcessRecargaCartaoPrePago;
import com.fensaro.ctfclient.operacoes.action.ProcessReimpressaoComprovante;
import com.fensaro.ctfclient.operacoes.action.ProcessResgateBrPremmia;
import com.fensaro.ctfclient.operacoes.action.ProcessResgateFacil;
import com.fensaro.ctfclient.operacoes.action.ProcessResgateFidelidade;
import com.fensaro.ctfclient.operacoes.action.ProcessResgatePremio;
import com.fensaro.ctfclient.operacoes.action.ProcessResgatePremiosShell;
import com.fensaro.ctfclient.operacoes.action.ProcessSaqueCartao;
import com.fensaro.ctfclient.operacoes.action.ProcessSaqueTransferencia;
import com.fensaro.ctfclient.operacoes.action.ProcessTefIPFuncoesADM;
import com.fensaro.ctfclient.operacoes.action.ProcessTefIPOperacoesCheque;
import com.fensaro.ctfclient.operacoes.action.ProcessTefIPVendaCartao;
import com.fensaro.ctfclient.operacoes.action.ProcessTefIpEnvioFacil;
import com.fensaro.ctfclient.operacoes.action.ProcessTesteComunicacao;
import com.fensaro.ctfclient.operacoes.action.ProcessTransacoesGenericas;
import com.fensaro.ctfclient.operacoes.action.ProcessTransacoesSAA;
import com.fensaro.ctfclient.operacoes.action.ProcessTrocaSenha;
import com.fensaro.ctfclient.operacoes.action.ProcessTroco;
import com.fensaro.ctfclient.operacoes.action.ProcessValeGas;
import com.fensaro.ctfclient.operacoes.action.ProcessVoucher;
import com.fensaro.ctfclient.operacoes.microoperacoes.ProcessUltimoComprovante;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorApitefC;
import java.util.Calendar;

public class CTFClientCore {

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	/**
	 * Set only inside getInstancia. It is null until the first call; after that every call returns
	 * this same object, and later factory arguments are ignored.
	 */
	private static CTFClientCore instance;

	/**
	 * Handed to ProcessConstructorArguments, which getProcess builds once per call for the
	 * Processes that take an arguments object.
	 */
	private MinoniaLoggerFactory minoniaLoggerFactory;

	/**
	 * Calendar day of the last version banner. Outside getInstancia it is written only by
	 * efetuarTransacao, which compares it with today's date and calls init again when the day has
	 * changed.
	 */
	private static Date dataAtual = null;
	
	/**
	 * These controllers are static and stay null until getInstancia has run. Every instance method
	 * reads them, so no instance method works before getInstancia has completed.
	 */
	private static ConfiguracaoPerifericos confPerifericos = null;
	private static ControladorPerifericos controladorPerifericos = null;
	private static ControladorConfCTFClient controladorConfCTFClient = null;
	
	/**
	 * Created only when getInstancia sees web integration with terminal control enabled; in every
	 * other mode it stays null. That is why each use in efetuarTransacao sits under web and
	 * multiTerminal checks.
	 */
	private static TerminalManager terminalManager = null;
	
	/**
	 * Context of the last consulta that finished without error. efetuarTransacao with
	 * identConsulta compares its identifier to decide whether a follow-up request can reuse it.
	 * Only a successful consulta overwrites it, and nothing in this class clears it.
	 */
	private	ContextoCTFClient searchContexto = null;

	/**
	 * Private, so instances come only from getInstancia. It stores the logger factory and does no
	 * other setup; all shared state is prepared by getInstancia after construction.
	 */
	private CTFClientCore(MinoniaLoggerFactory logger) throws ExcecaoApiAc {
		minoniaLoggerFactory = logger;
	}
	
	/**
	 * Registra no log as certificacoes, a versao e a data de versao do CTFClient.
	 */
	public static void init() {
		// The version label is two configuration constants joined by a hyphen. The banner goes to
		// the log at startup and again whenever efetuarTransacao detects a new day.
		String verCTFClient = ControladorConfCTFClient.VERSAO_CLIENT+"-"+ControladorConfCTFClient.VERSAO_CLIENT_DRAFT;
		String verDataCTFClient = ControladorConfCTFClient.DATA_VERSAO;
		
		logger.info("#########################################");
		logger.info("#  Certificação Cielo    -> "+ControladorConfCTFClient.VERSAO_CIELO+"       #");
		logger.info("#  Certificação Redecard -> "+ControladorConfCTFClient.VERSAO_REDECARD+"       #");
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
		
		// One-time setup. Everything in this block runs only on the first call; the method is
		// static synchronized, so two first calls cannot both build an instance.
		if (instance == null) {
			instance = new CTFClientCore(factory);
			// Seeds the day tracker with the startup time, so the first transactions on the same
			// day do not log the banner a second time.
			dataAtual = new Date();				
			init();
			controladorConfCTFClient = ControladorConfCTFClient.getInstance();
			ConfCTFClient config = controladorConfCTFClient.getConfig();
			
			
			logger.info("Carregando estrutura de perifericos");
			
			// The peripheral configuration receives the negation of the web flag, so web
			// integration builds it with false and every other mode with true.
			confPerifericos = new ConfiguracaoPerifericos(!config.isIntegracaoWeb());
			
			InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();
			
			// The display language follows the peripheral configuration: a physical-display
			// language when an external display is configured, a panel language otherwise.
			if (confPerifericos.isDisplayExterno()) {
				internacionalizacaoUtil.setLanguage(new DisplayFisicoCSILanguage());
			} else {
				internacionalizacaoUtil.setLanguage(new JPanelLanguage());
			}
			
			logger.info("InternacionalizacaoUtil carregada");
			
			// Any one of the DLL, web or Android integration modes makes the peripheral controller
			// run in integration mode; standalone alone leaves the flag false.
			boolean integracao = config.isIntegracaoDll() || config.isIntegracaoWeb() || config.isIntegracaoAndroid();
			
			controladorPerifericos = new ControladorPerifericos(confPerifericos, integracao);
			
			logger.info("Estrutura de perifericos carregada");
			
			String pathTrabalho = ControladorConfCTFClient.getDiretorioTrabalho();
			
			// An empty working-directory setting is passed on as null, so the three path setters
			// below never receive an empty string.
			if ("".equals(pathTrabalho)) {
				pathTrabalho = null;
			}
			
			// PersistService, ControladorPersistencia and ControladorInicioDia receive the same
			// base path and path version, so records, persistence files and day-start data live
			// under one working directory.
			PersistService.setPathApp(pathTrabalho, config.getVersaoPathTerminal());
			ControladorPersistencia.setPathApp(pathTrabalho, config.getVersaoPathTerminal());
			ControladorInicioDia.setPathApp(pathTrabalho, config.getVersaoPathTerminal());
			
			// Mode-specific setup. Web mode creates the terminal pool only when terminal control
			// is on. Android gives the pinpad the raw working directory (not the null-mapped
			// value) and sets secure pinpad communication. Every other mode sets secure
			// communication, optional PIN timeouts and, when the client service is enabled, the
			// POSTef connection.
			if (config.isIntegracaoWeb()) {
				if (config.isControleTerminais()) {
					terminalManager = TerminalManager.getInstance();
				}	
			} else if (config.isIntegracaoAndroid()) {
				CMOSPinPad.setPathApp(ControladorConfCTFClient.getDiretorioTrabalho());
				ProtocoloBibliotecaCompartilhada.setComunicacaoSeguraHabilitada(config.isComunicacaoSeguraPinpad());
			} else {
				ProtocoloBibliotecaCompartilhada.setComunicacaoSeguraHabilitada(config.isComunicacaoSeguraPinpad());
				// Timeouts are applied only when a timeout block is configured. The default,
				// blocking and non-blocking values are passed together.
				if (config.getTimeoutPin() != null) {
					ProtocoloBibliotecaCompartilhada.setTimeoutPin(
						config.getTimeoutPin().getTimeoutDefault(), 
						config.getTimeoutPin().getTimeoutBlocking(),
						config.getTimeoutPin().getTimeoutNoblocking());
				}
				
				if (config.getConfClienteServico() != null && config.getConfClienteServico().isHabilitado()) {
					// POSTef is initialised with the service class before getInstance is called,
					// and conecta then opens the connection during startup rather than on the
					// first transaction.
					POSTef.init(POSTefServico.class);
					POSTef.getInstance().conecta();
				}
			}
			
			// Obtains the pinpad singleton during startup in every integration mode, after the
			// Android path setting above has run.
			CMOSPinPad.getInstance();
		}
		
		return instance;
	}

	/**
	 * Both getters expose static controllers that are null until getInstancia has completed.
	 */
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
		// Saves through the configuration controller singleton. Later getConfig calls and
		// transactions read the saved values, but startup decisions made once in getInstancia
		// (language, terminal pool, POSTef connection) are not redone.
		ControladorConfCTFClient.getInstance().save(config);
	}
	
	/**
	 * @return
	 * @throws ExcecaoApiAc 
	 */
	public synchronized ConfCTFClient getConfig() throws ExcecaoApiAc {
		// Reads through the controller singleton on each call rather than through the static
		// field, and is synchronized like the transaction methods.
		return ControladorConfCTFClient.getInstance().getConfig();
	}

	
	/**
	 * Efetua uma transacao, 
	 * o usuario deve informar os parametrios obrigatorios na classe EntradaCTFClient.
	 * @param entrada
	 * @return
	 */
	public synchronized SaidaCTFClient efetuarTransacao(IdentTerminal identTerminal, EntradaCTFClient entrada) {
		// Plain entry point: not a consulta and no stored context, so the private method chooses a
		// new Process for this request.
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
		// Generic debit and generic credit are refused as consultas with return 20 and code 5306
		// before any peripheral is touched.
		if (entrada.getOperacao() == OperationEnum.OP_DEBITO_GENERICO.getKey() ||
			entrada.getOperacao() == OperationEnum.OP_CREDITO_GENERICO.getKey()
		) {
			saida = getSaidaCTFClientErro(20, "5306", new String[] { "OPERACAO  NAO PERMITIDA" }, identTerminal, entrada, false, false);
			logger.warn("consulta não habilitada para essa operação.");
			return saida;
		} else {
			try {
				// Peripheral resources are released with key removal (argument true) before the
				// consulta starts. A failure is only logged and the consulta still runs.
				controladorPerifericos.liberarRecursos(true);
			} catch (ExcecaoPerifericos e) {
				logger.error("erro ao liberar recusos");
			}
			// consulta=true makes the private method skip the sequence-number check, keep the
			// encryption table, skip persistence of undo data, store the context in searchContexto
			// on success and put its identifier in the result.
			return efetuarTransacao(identTerminal, entrada, true, null);
		}
	}
	
	public synchronized SaidaCTFClient efetuarTransacao(IdentTerminal identTerminal, EntradaCTFClient entrada, long identConsulta) {
		SaidaCTFClient saida = null;
		
		// No stored consulta, or an identifier different from the stored one's, means the stored
		// context is not used for this request.
		if (searchContexto == null || identConsulta != getIdentConsulta(searchContexto)) {
			logger.info("Execução de transação: Identificador da consulta não encontrado");
			// Falls back to a fresh transaction when the caller sent 0, nothing is stored, or the
			// stored context is not a card consulta. Only a nonzero identifier that misses a
			// stored card consulta is refused with 5365. The encryption table is cleared first
			// because the consulta path leaves it in place.
			if (identConsulta == 0 || searchContexto == null || !OperationEnum.OP_CONSULTA_CARTAO.getDescription().equals(searchContexto.getTipoOperacao())) {
				ControladorCriptografia.limparTabelaCriptografia();
				saida =  efetuarTransacao(identTerminal, entrada);
			} else {
				saida =  getSaidaCTFClientErro(20, "5365", "IDENTIFICADOR DA CONSULTA NAO ENCONTRADO", identTerminal, entrada, false, false);
			}
			return saida;
		}
		
		// Reuse happens only when validaGrupoTransacao accepts the new operation for the
		// consulta's operation. The stored TEF input then takes the new request's value.
		if (validaGrupoTransacao(searchContexto.getEntradaIntegracao().getOperacao(), entrada.getOperacao())) {
			
			searchContexto.getEntradaApiTefC().setValorTransacao(entrada.getValorTransacao());
			EntradaCTFClientCtrl entradaCTF = searchContexto.getEntradaIntegracao();
			
			// After a phone-linked credit consulta, plain credit codes are moved to their
			// phone-linked counterparts: OP_CREDITO becomes OP_CREDITO_CELULAR_AVISTA,
			// OP_CRED_PARC_SEM_JUROS becomes the lojista variant, and OP_CRED_PARC_COM_JUROS
			// becomes the administradora variant. Other codes pass unchanged.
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
			
			// Logs the consulta's operation next to the (possibly remapped) operation that will
			// now run.
			logger.info("Transação consulta " + searchContexto.getEntradaIntegracao().getOperacao() + " setada para " + entrada.getOperacao());
			
			// The stored context is passed on. Unless it is a card consulta, the private method
			// makes it current again and chooses the Process from the consulta's stored request,
			// not from this one.
			saida = efetuarTransacao(identTerminal, entrada, false, searchContexto);
		} else {
			logger.info("Execução de transação: Entrada difere da consulta");
			// A different operation family runs as a fresh transaction; searchContexto keeps the
			// old consulta.
			saida = efetuarTransacao(identTerminal, entrada);
		}
		
		return saida;
	}

	/**
	 * Lanca t como esta, checada ou nao (o "sneaky throw" que efetuarTransacao usa).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
		// The cast to T is erased, so the throwable leaves unchanged, checked or not. The
		// RuntimeException return type only lets callers write throw rethrow$(t); no value is ever
		// returned.
		throw (T) t;
	}

	/**
	 * Non-static inner exception that carries the three parts of an error result. validaEntrada
	 * throws it, and efetuarTransacao turns it into a SaidaCTFClient through getSaidaCTFClientErro
	 * with no multitransaction handling.
	 */
	class ExcecaoEntradaCTFClient extends Exception {

		private static final long serialVersionUID = 1L;
		/**
		 * Return code of the error result; every throw in validaEntrada uses 20.
		 */
		private int retorno;
		private String erro;
		/**
		 * Message lines for the result; validaEntrada always sends a single line.
		 */
		private String[] mensagem;

		public ExcecaoEntradaCTFClient(final int retorno, final String erro,
				final String[] mensagem) {
			this.retorno = retorno;
			this.erro = erro;
			this.mensagem = mensagem;
		}

		/**
		 * @return the erro
		 */
		public String getErro() {
			return erro;
		}

		/**
		 * @param erro
		 *            the erro to set
		 */
		public void setErro(final String erro) {
			this.erro = erro;
		}

		/**
		 * @return the mensagem
		 */
		public String[] getMensagem() {
			return mensagem;
		}

		/**
		 * @param mensagem
		 *            the mensagem to set
		 */
		public void setMensagem(final String[] mensagem) {
			this.mensagem = mensagem;
		}

		/**
		 * @return the retorno
		 */
		public int getRetorno() {
			return retorno;
		}

		/**
		 * @param retorno
		 *            the retorno to set
		 */
		public void setRetorno(final int retorno) {
			this.retorno = retorno;
		}

	}

	/**
	 * Efetua a transação.
	 * 
	 * @param identTerminal
	 *            ident terminal
	 * @param entradaCTFClient
	 *            parâmetro da integração
	 * @param consulta
	 *            transação configurada para consulta
	 * @param contexto
	 *            contexto a reutilizar, ou null
	 * @return resultado da transação
	 */
	private SaidaCTFClient efetuarTransacao(final IdentTerminal identTerminal,
			EntradaCTFClient entradaCTFClient, boolean consulta,
			ContextoCTFClient contexto) {
		// The outer try hands any Throwable to rethrow$, so checked exceptions escape this method
		// unchanged. The inner try/finally makes the peripheral cleanup run outside web mode even
		// when the body returns early or throws.
		try {
			// Completando informações de contexto para solicitação de execução do
			// processamento da mensagem de entrada
			Contexto.limparContexto();

			ConfCTFClient confCTFClient;
			Date date = new Date();
			// DateUtil compares the two values as dates. The first call on a new calendar day
			// stores the new date and logs the banner again.
			if (!(DateUtil.equalsData(dataAtual, date))) {
				// houve mudanca de dia
				dataAtual = date;
				logger.info("mudanca de dia detectada");
				init();
			}
			logger.info("Iniciando solicitação de execução da transação");

			// Mode flags, the result and tid are declared outside the inner try because the
			// finally block reads web, consulta, saidaCTFClient and tid.
			boolean standalone = false;
			boolean web = false;
			boolean multiTerminal = false;
			boolean multitransacaoWeb = false;
			SaidaCTFClient saidaCTFClient = null;
			// tid starts as the caller's own object, so setter calls on tid (HTTPS handling,
			// blank-field filling) change the caller's identifier too. It is later replaced by a
			// pooled, delivery, Multi-EC or configured identifier where those apply.
			IdentTerminal tid = identTerminal;

			try {
				// Recuperando configurações
				confCTFClient = controladorConfCTFClient.getConfig();

				// Configuration is read again for each transaction, so a config call takes effect
				// on the next request.
				standalone = confCTFClient.getTipoIntegracao().equals(
						ControladorConfCTFClient.INTEGRACAO_STANDALONE);
				// Standalone, DLL and web-socket modes require the stored establishment, store,
				// terminal and IP list to be valid before anything runs, except for terminal
				// configuration and Multi-EC setups. Otherwise the call returns 20/5382.
				if (standalone
						|| confCTFClient.getTipoIntegracao().equals(ControladorConfCTFClient.INTEGRACAO_DLL)
						|| (confCTFClient.getTipoIntegracao()
								.equals(ControladorConfCTFClient.INTEGRACAO_WEB_SOCKET))) {
					// configuração de terminal e multi EC dispensam a
					// validação da configuração do CTFClient
					if ((entradaCTFClient.getOperacao() != OperationEnum.OP_CONFIGURACAO_TERMINAL
							.getKey())
							&& (!confCTFClient.isMultiEC())) {
						if (!controladorConfCTFClient.isEstabelecimentoValido()
								|| !controladorConfCTFClient.isLojaValida()
								|| !controladorConfCTFClient.isTerminalValido()
								|| !controladorConfCTFClient.isListaIPValida()) {
							return getSaidaCTFClientErro(20, "5382",
									"REALIZE A CONFIGURACAO DO CTFCLIENT",
									identTerminal, entradaCTFClient, false, false);
						}
					}
				}

				web = confCTFClient.isIntegracaoWeb();
				multitransacaoWeb = confCTFClient.isMultitransacaoWeb();

				multiTerminal = confCTFClient.isControleTerminais();

				boolean isDelivery = false;

				// Origin code 1 marks a delivery request. Delivery takes its terminal from the
				// multitransaction code and skips the HTTPS swap, the port check and the version
				// check.
				if (entradaCTFClient.getCodigoOrigemTransacao() == 1) {
					isDelivery = true;
				}

				final boolean multiEC = confCTFClient.isMultiEC();

				boolean configTerminalInt = entradaCTFClient
						.isConfigTerminalInterno();

				// VERIFICA SE É NECESSÁRIO ABRIR O MODO TERMINAL INTERNO.
				if (configTerminalInt) {
					// Internal-terminal mode is switched on when requested. Outside web mode the
					// finally block switches it off again.
					controladorPerifericos.configTerminalInterno(true);
				}

				// VERIFICA SE TERMINAL POSSUI SUPORTE HTTPS
				boolean suporteHttps = confCTFClient.isSuporteHttps();
				IdentTerminal tidOriginal = null;
				// With HTTPS support, and not delivery, web or Multi-EC, a copy of the caller's
				// identifier is kept in tidOriginal and tid is overwritten with the configured
				// one. Cupons produced under the configured terminal are later copied back to
				// tidOriginal. Example: a caller 1/2/3 with configuration 9/9/9 runs as 9/9/9 and
				// receives copies of its cupom files under 1/2/3.
				if (suporteHttps && !isDelivery && !web && !multiEC) {
					tidOriginal = new IdentTerminal(tid.getEstabelecimento(),
							tid.getLoja(), tid.getTerminal());
					tid.setEstabelecimento(confCTFClient.getEstabelecimento());
					tid.setLoja(confCTFClient.getLoja());
					tid.setTerminal(confCTFClient.getTerminal());
					logger.debug("suporte https habilitado. terminal: " + tid);
				}

				if (consulta) {
					logger.info("transação configurada para consulta");
				}

				// terminalAtivo is set only in web mode with terminal control. diFlag (true by
				// default) says whether that pooled terminal may be released after a confirmation
				// or undo.
				Terminal terminalAtivo = null;
				// indica se o terminal ativo pode ser liberado após
				// confirmação/desfazimento
				boolean diFlag = true;

				// Web mode takes the terminal from the pool when terminal control is on and
				// otherwise keeps the caller's identifier. Other modes derive it from the delivery
				// code, the Multi-EC group or the configuration.
				if (web) // Integração web
				{
					logger.debug("transação configurada para múltiplos terminais");

					if (multiTerminal) {
						// Confirmations and undos must find the terminal that holds the
						// transaction. The lookup key is the parsed multitransaction code in
						// multitransaction web, and the CTF NSU otherwise.
						if (entradaCTFClient.getOperacao() == OperationEnum.OP_CONFIRMACAO
								.getKey()
								|| entradaCTFClient.getOperacao() == OperationEnum.OP_DESFAZIMENTO
										.getKey()
								|| entradaCTFClient.getOperacao() == OperationEnum.OP_DESFAZIMENTO_TODAS_TRANS
										.getKey()) {
							IdentTransacoes identTransacoes = null;
							TerminalTransacoes terminalTransacoes = null;
							try {
								if (multitransacaoWeb) {
									IdentTerminal tidMultitransacao = IdentTerminal
											.parseIdentTerminal(entradaCTFClient
													.getCodigoMultitransacao());
									identTransacoes = new IdentTransacoes(
											tidMultitransacao);
								} else {
									identTransacoes = new IdentTransacoes(
											entradaCTFClient.getNsuCTF());
								}
								terminalTransacoes = terminalManager
										.getTerminalAtivo(identTransacoes);
								// diFlag turns false only when multitransaction web is on, the
								// terminal still holds at least one transaction, and the request
								// is not undo-all. Example: confirming while two transactions are
								// held keeps the terminal; an undo-all lets it be released.
								diFlag = (!(multitransacaoWeb
										&& (terminalTransacoes
												.getNumeroTransacoes() > 0) && (entradaCTFClient
										.getOperacao() != OperationEnum.OP_DESFAZIMENTO_TODAS_TRANS
										.getKey())));
								terminalAtivo = terminalTransacoes.getTerminal();

							} catch (final InexistentTeminalException e) {
								logger.info(e.getMessage());
								// An unknown or expired holder returns 5368, and a
								// multitransaction code that fails to parse returns 5369. Both
								// return before any Process runs.
								return getSaidaCTFClientErro(20, "5368",
										"NSU/COD. MULTITRANSACAO INVALIDO OU LIBERADO POR TIMEOUT",
										identTerminal, entradaCTFClient, false,
										false);
							} catch (final IllegalArgumentException e) {
								logger.info("Código identificador da multitransação inválido. Identificador: "
										+ entradaCTFClient
												.getCodigoMultitransacao());
								return getSaidaCTFClientErro(20, "5369",
										"CÓDIGO IDENTIFICADOR DA MULTITRANSACAO INVALIDO",
										identTerminal, entradaCTFClient, false,
										false);
							}
						} else {
							// A request continues a multitransaction when its sequence number is
							// above 1 and it carries a non-blank multitransaction code. Sequence 2
							// with a code continues; sequence 1, or any sequence with a blank
							// code, takes a free terminal instead.
							boolean multiTransacao = false;

							if ((entradaCTFClient.getNumeroTransacao() > 1)
									&& (entradaCTFClient.getCodigoMultitransacao() != null)
									&& (entradaCTFClient.getCodigoMultitransacao()
											.trim().length() > 0)) {
								multiTransacao = true;
							}

							if (multiTransacao) {
								TerminalTransacoes terminalTransacoesMulti = null;
								try {
									if (multitransacaoWeb) {
										IdentTerminal tidMultitransacao = IdentTerminal
												.parseIdentTerminal(entradaCTFClient
														.getCodigoMultitransacao());
										IdentTransacoes identTransacoes = new IdentTransacoes(
												tidMultitransacao);
										terminalTransacoesMulti = terminalManager
												.getTerminalAtivo(
														identTransacoes, false);
									} else {
										final IdentTransacoes identTransacoes = new IdentTransacoes(
												entradaCTFClient.getNsuCTF());
										terminalTransacoesMulti = terminalManager
												.getTerminalAtivo(
														identTransacoes, false);
									}
									// For a continuation, the terminal may be released after
									// confirmation only while it holds at most one transaction.
									diFlag = terminalTransacoesMulti
											.getNumeroTransacoes() <= 1;
									terminalAtivo = terminalTransacoesMulti
											.getTerminal();
								} catch (final InexistentTeminalException e) {
									logger.error(e.getMessage());
									return getSaidaCTFClientErro(20, "5368",
											"NSU INVALIDO OU LIBERADO POR TIMEOUT",
											identTerminal, entradaCTFClient,
											false, false);
								} catch (final IllegalArgumentException e) {
									logger.error("Código identificador da multitransação inválido. Identificador: "
											+ entradaCTFClient
													.getCodigoMultitransacao());
									return getSaidaCTFClientErro(20, "5369",
											"CÓDIGO IDENTIFICADOR DA MULTITRANSACAO INVALIDO",
											identTerminal, entradaCTFClient,
											false, false);
								}
							} else {
								// aloca um terminal disponível
								try {
									// A new request takes any free terminal from the pool; when
									// none is free the call returns 5367.
									terminalAtivo = terminalManager
											.getTerminalDisponivel();
								} catch (InexistentTeminalException e) {
									logger.error(e.getMessage());
									return getSaidaCTFClientErro(20, "5367",
											"NAO EXISTE TERMINAL DISPONIVEL",
											identTerminal, entradaCTFClient,
											false, false);
								}
							}
						}
						// From here on the pooled terminal is the identifier used for logging,
						// persistence, cupons and the result.
						tid = terminalAtivo;
					}
				} else {

					ConfCTFClient conf = null;
					try {
						// The non-web path reads the configuration once more. A read failure
						// returns 5102 and logs the multitransaction code with the message.
						conf = ControladorConfCTFClient.getInstance()
								.getConfig();
					} catch (final ExcecaoApiAc e) {
						logger.error("ERRO LENDO ARQUIVO DE CONFIGURAÇÃO DO CTFCLIENT (CONFCLIENTCTF.XML)"
								+ entradaCTFClient.getCodigoMultitransacao());
						return getSaidaCTFClientErro(
								20,
								"5102",
								"ERRO LENDO ARQUIVO DE CONFIGURAÇÃO DO CTFCLIENT (CONFCLIENTCTF.XML)",
								identTerminal, entradaCTFClient, false, false);
					}

					// Delivery parses the terminal from the multitransaction code. A malformed
					// code returns 5369.
					if (isDelivery) {
						logger.info("Transação configurada para delivery");
						try {
							tid = IdentTerminal
									.parseIdentTerminal(entradaCTFClient
											.getCodigoMultitransacao());
						} catch (final IllegalArgumentException e) {
							logger.error("CÓDIGO IDENTIFICADOR DO DELIVERY INVÁLIDO. IDENTIFICADOR: "
									+ entradaCTFClient
											.getCodigoMultitransacao());
							return getSaidaCTFClientErro(20, "5369",
									"CÓDIGO IDENTIFICADOR DO DELIVERY INVALIDO",
									identTerminal, entradaCTFClient, false,
									false);
						}
					} else if (multiEC)
						tid = configuraTerminalMultiEC(conf);
					else {
						// Blank or missing parts of the caller's identifier are filled from the
						// configuration one by one. A caller may send only a terminal and inherit
						// the configured establishment and store; because tid refers to the same
						// object, later steps see the filled values.
						if ((identTerminal.getEstabelecimento() == null)
								|| (identTerminal.getEstabelecimento().trim()
										.length() == 0)) {
							identTerminal.setEstabelecimento(conf
									.getEstabelecimento());
						}
						if ((identTerminal.getLoja() == null)
								|| (identTerminal.getLoja().trim().length() == 0)) {
							identTerminal.setLoja(conf.getLoja());
						}
						if ((identTerminal.getTerminal() == null)
								|| (identTerminal.getTerminal().trim().length() == 0)) {
							identTerminal.setTerminal(conf.getTerminal());
						}
					}
				}

				// Logged before validation, so refused requests also appear with their terminal,
				// operation, sequence and value.
				logger.info("terminal " + tid + " solicita transação "
						+ entradaCTFClient.getOperacao()
						+ " com sequencial "
						+ entradaCTFClient.getNumeroTransacao() + ". valor= "
						+ entradaCTFClient.getValorTransacao());

				// Valida o número sequencial da transação
				if ((entradaCTFClient.getOperacao() != OperationEnum.OP_CONFIRMACAO
						.getKey())
						&& (entradaCTFClient.getOperacao() != OperationEnum.OP_CONFIRMACAO_PRE_VENDA
								.getKey())
						&& (entradaCTFClient.getOperacao() != OperationEnum.OP_DESFAZIMENTO
								.getKey())
						&& (entradaCTFClient.getOperacao() != OperationEnum.OP_DESFAZIMENTO_TODAS_TRANS
								.getKey())
						&& (entradaCTFClient.getOperacao() != OperationEnum.OP_INICIO_DIA
								.getKey())
						&& (entradaCTFClient.getOperacao() != OperationEnum.OP_ESTATISTICA_MANUAL
								.getKey())
						&& (entradaCTFClient.getOperacao() != OperationEnum.OP_CONFIGURACAO_TERMINAL
								.getKey()) && !consulta) {
					// Sequence rule for ordinary requests (not confirmation, undo, day start,
					// statistics, terminal configuration or consulta). Number 1 in web mode starts
					// over by deleting this terminal's stored records, unless the automation
					// confirms undos itself. A number above 1 outside Multi-EC needs the previous
					// record to exist. Number 1 outside web and number 0 pass unchecked. Example:
					// sequence 3 is refused with 5378 unless record "2" exists for tid.
					final int nTrn = entradaCTFClient.getNumeroTransacao();
					final PersistService persist = PersistService.getInstance();
					// 1a. transação
					if ((nTrn == 1) && confCTFClient.isIntegracaoWeb()) {
						boolean isAutomacao = confCTFClient
								.isConfirmarDesfazimento();
						// isConfirmarDesfazimento false means stale records are removed here. A
						// failure while loading or removing is only logged, and the transaction
						// goes on.
						if (!isAutomacao) {
							try {
								// remove a confirmação antiga
								Collection<DadosConfirmacaoDesfazimento> conf = (Collection<DadosConfirmacaoDesfazimento>) (Collection) persist
										.loadAll(tid);

								// Each stored record is keyed by its transaction number as text,
								// so removal rebuilds the same key from the record.
								if (conf != null && !conf.isEmpty()) {
									for (DadosConfirmacaoDesfazimento dados : conf) {
										persist.remove(Integer
												.toString(dados
														.getNumeroTransacao()),
												tid);
									}
								}
							} catch (ExcecaoApiAc ex) {
								logger.error("erro ao remover arquivos .dat",
										ex);
							}
						}
					} else if ((nTrn > 1) && !multiEC) {
						// The key is the previous sequence number as a decimal string, matching
						// how records are saved after approval with String.valueOf of the
						// transaction number.
						String key = String.valueOf((nTrn - 1));
						if (!persist.exists(key, tid)) {
							return getSaidaCTFClientErro(20, "5378",
									"NUMERO TRANS INVALIDO", tid,
									entradaCTFClient, false, false);
						}

					}
				}

				boolean isPortServer = false;

				// isPortServer gates everything below. The identifier must match the configured
				// establishment, store and terminal only in standalone or DLL mode without HTTPS,
				// delivery, Multi-EC or terminal configuration; every other combination passes
				// without a check.
				if (!confCTFClient.isSuporteHttps()) {
					if ((confCTFClient.isIntegracaoStandAlone() || confCTFClient
							.isIntegracaoDll())
							&& !isDelivery
							&& !multiEC
							&& entradaCTFClient.getOperacao() != OperationEnum.OP_CONFIGURACAO_TERMINAL
									.getKey()) {
						isPortServer = validaIdentTerminal(tid);
					} else {
						isPortServer = true;
					}
				} else {
					isPortServer = true;
				}

				if (isPortServer) { // o identificador do cliente confere com
					// o da configuração
					EntradaCTFClientCtrl entradaCtrl = new EntradaCTFClientCtrl();
					entradaCtrl.setMultiTerminal(web);
					entradaCtrl.setIdentTerminal(tid);
					try {
						ReflectHelp.populate(entradaCtrl, entradaCTFClient);
					} catch (final IllegalAccessException e) {
						logger
								.error("Erro ao copiar entrada para estrutura interna.");
						e.printStackTrace();
					}

					try {
						// Required-field checks (sequence number, opening date, and the automation
						// version in standalone) turn into an error result carrying the
						// exception's return code, error code and message.
						validaEntrada(entradaCtrl, confCTFClient);
					} catch (final ExcecaoEntradaCTFClient e) {
						saidaCTFClient = getSaidaCTFClientErro(
								e.getRetorno(), e.getErro(), e.getMensagem(), tid,
								entradaCTFClient, false, false);
						return saidaCTFClient;
					}

					// Standalone and DLL callers, except delivery and terminal configuration, must
					// send the configured automation version; otherwise the call returns 5326.
					if ((confCTFClient.isIntegracaoStandAlone() || confCTFClient
							.isIntegracaoDll()) && !isDelivery) {
						if (!validaVersaoAc(entradaCtrl.getVersaoAc())
								&& entradaCtrl.getOperacao() != OperationEnum.OP_CONFIGURACAO_TERMINAL
										.getKey()) {
							saidaCTFClient = getSaidaCTFClientErro(20, "5326",
									"VERSAO AC DIFERE DA CONFIGURACAO",
									tid, entradaCTFClient, false, false);
							return saidaCTFClient;
						}
					}
					IdentTerminal idTerm;
					// idTerm is the identifier sent to the TEF layer and used to load cupons for
					// the result: the request's own for web and delivery, the Multi-EC common
					// terminal, or the configured terminal. It can differ from tid, which keys the
					// persisted records.
					if (web || isDelivery) {
						idTerm = entradaCtrl.getIdentTerminal();
					} else if (multiEC) {
						idTerm = configuraTerminalMultiEC(confCTFClient);
					} else {
						idTerm = new IdentTerminal(
								confCTFClient.getEstabelecimento(),
								confCTFClient.getLoja(), confCTFClient
										.getTerminal());
					}
					// Identificação do terminal para a ApiTefC
					final IdentApiTefC identApiTefC = Contexto.getContexto()
							.getIdentApiTefC();

					// The fresh context's IdentApiTefC receives the terminal, site count and copy
					// count. The copy count may later be replaced by the value in the authorizer
					// reply.
					identApiTefC.setNumeroEstabelecimento(idTerm
							.getEstabelecimento());
					identApiTefC.setNumeroLoja(idTerm.getLoja());
					identApiTefC.setNumeroPdv(idTerm.getTerminal());
					identApiTefC.setNumeroSites(String.valueOf(confCTFClient
							.getNumeroSites()));
					identApiTefC
							.setQuantidadeVias(confCTFClient.getQuantidadeVias());
					boolean isByPass = false;

					com.fensaro.ctfclient.operacoes.Process processo;
					// The Process is chosen in one of three ways. Without a stored context a new
					// one is built. A stored card consulta also builds a new one and marks the run
					// as bypass. Any other stored context is made current again, its original
					// request picks the Process, and the new request then replaces it in the
					// context.
					if (contexto == null) {
						// Com pinpad POSTef remoto, confirmação e desfazimento
						// são feitos pelo NSU do CTF
						boolean posTefHabilitado = confCTFClient.getConfPOSTef() != null
								&& confCTFClient.getConfPOSTef().isHabilitado();

						// With POSTef enabled, a confirmation or undo of a transaction taken on a
						// remote POSTef pinpad in integration mode 1 or 4 is rewritten to its
						// NSU-based variant. The request is filled from the saved record (client
						// date, NSU, original terminal), with control flags set so the Process
						// treats those fields as supplied. Any exception is only printed.
						if (posTefHabilitado) {
							if (entradaCtrl.getOperacao() == OperationEnum.OP_CONFIRMACAO
									.getKey()
									|| entradaCtrl.getOperacao() == OperationEnum.OP_DESFAZIMENTO
											.getKey()) {
								try {
									final String key = String
											.valueOf(entradaCtrl
													.getNumeroTransacao());

									// Loads the record saved after the original transaction, keyed
									// by this sequence number under tid. A null result leaves the
									// request unchanged.
									final DadosConfirmacaoDesfazimento request = (DadosConfirmacaoDesfazimento) PersistService
											.getInstance().load(key, tid);

									if (request != null) {
										if (request.isPinpadPOSTefRemoto()) {
											final int modoIntegracao = request
													.getModoIntegracaoPOSTef();

											if ((modoIntegracao == 1)
													|| (modoIntegracao == 4)) {
												if (entradaCtrl.getOperacao() == OperationEnum.OP_CONFIRMACAO
														.getKey()) {
													entradaCtrl
															.setOperacao(OperationEnum.OP_CONFIRMACAO_NSU_CTF
																	.getKey());
												} else {
													entradaCtrl
															.setOperacao(OperationEnum.OP_DESFAZIMENTO_NSU_CTF
																	.getKey());
												}

												entradaCtrl
														.setDataReferencia(request
																.getDataCliente());
												entradaCtrl
														.setDataReferenciaCtrl(true);
												entradaCtrl
														.setNsuCTF(request.getNsu());
												entradaCtrl
														.setNsuCTFCtrl(true);
												entradaCtrl
														.setCodigoTerminalOriginal(request.getTerminalOriginal());
												entradaCtrl
												.setCodigoTerminalOriginalCtrl(true);
											}
										}
									}
								} catch (final Exception e) {
									e.printStackTrace();
								}
							}
						}

						processo = getProcess(entradaCtrl);
					} else if (OperationEnum.OP_CONSULTA_CARTAO
							.getDescription().equals(
									contexto.getTipoOperacao())) {
						// The card consulta's stored context is not made current here; the new
						// request chooses its own Process.
						processo = getProcess(entradaCtrl);
						isByPass = true;

					} else {
						// Definindo processo de integração no contexto

						Contexto.setContexto(contexto);
						// The Process comes from the consulta's stored request, so the follow-up
						// runs the consulta's flow with the new request placed in the context.
						processo = getProcess(contexto
								.getEntradaIntegracao());

						contexto.setEntradaIntegracao(entradaCtrl);
					}

					// In the bypass case, when the current Contexto's operation type is bypass,
					// the stored context is reinstalled with the new request and cupom number, and
					// trataByPass copies the request's fields into its TEF input.
					if (isByPass) {
						if (OperationEnum.OP_BYPASS.getDescription().equals(
								Contexto.getContexto().getTipoOperacao())) {
							contexto
									.setTipoOperacao(OperationEnum.OP_BYPASS
											.getDescription());
							contexto.setEntradaIntegracao(entradaCtrl);
							contexto.getEntradaApiTefC().setNumeroCupom(
									entradaCtrl.getNumeroCupom());
							Contexto.setContexto(contexto);
							trataByPass(entradaCtrl);
						}
					}

					// A null Process (an operation getProcess does not know) goes to the else
					// branch and returns 5306.
					if (processo != null) {
						final EntradaCTFClientCtrl entrada = entradaCtrl;

						com.fensaro.ctfclient.operacoes.Process process;
						entradaCtrl.setConsulta(consulta);

						// Every Process except the multi-terminal credit one is wrapped in
						// ProcessIntegracao and registered as the context's sub-process. The
						// multi-terminal credit Process runs as it is.
						if (!(processo instanceof ProcessCreditoMultiTerminal)) {

							process = new ProcessIntegracao(entrada);
							Contexto.getContexto().setSubProcess(processo);
						} else {
							logger.info("crédito multiplos terminais");
							process = processo;
						}

						Contexto.getContexto().setFinishChipMessage(
								"     RETIRE         O CARTAO    ");

						// The TEF input is filled from the request: the origin code only when it
						// was sent, the client date from the opening date or from now, then the
						// sequence number, the cupom number and a timestamp of this call.
						if (entrada.isCodigoOrigemTransacaoCtrl()) {
							Contexto.getContexto().getEntradaApiTefC()
									.setIdentificacaoTransacao(
											entrada.getCodigoOrigemTransacao());
						}

						if (!entrada.isDataAberturaCtrl()) {
							Contexto.getContexto().getEntradaApiTefC()
									.setDataCliente(new Date());
						} else {
							Contexto.getContexto().getEntradaApiTefC()
									.setDataCliente(entrada.getDataAbertura());
						}

						Contexto.getContexto().getEntradaApiTefC()
								.setNumeroTransacao(
										entrada.getNumeroTransacao());

						Contexto.getContexto().getEntradaApiTefC()
								.setNumeroCupom(entrada.getNumeroCupom());
						// Timestamp da chamada
						Contexto.getContexto().getEntradaApiTefC()
								.setTimestamp(new Date());

						// Efetua o processamento

						executeProcess(process);

						// For Multi-EC the terminal is read back from the control request after
						// the run, because the Process may have replaced it; both idTerm and tid
						// follow it.
						if (multiEC) {
							idTerm = entradaCtrl.getIdentTerminal();
							tid = entradaCtrl.getIdentTerminal();
						}

						// Outcome order. A Process error gives the generic 5331 result. A TEF
						// return other than 0 or 13 with no integration error maps the TEF reply.
						// Otherwise an integration error maps to its code, and a clean run maps
						// the reply and updates the persisted records. Failures on sequence 0 or 1
						// free the pooled terminal in web multi-terminal mode.
						if (processo.getErro() != null) {
							processo.setErro(null);
							if (multiTerminal
									&& (web && (entradaCTFClient
											.getNumeroTransacao() == 0 || entradaCTFClient
											.getNumeroTransacao() == 1))) {
								terminalManager
										.liberaTerminal(terminalAtivo);
							}
							// Uses the fixed 20/5331 TENTE NOVAMENTE result, with multitransaction
							// handling driven by the web and multitransaction-web flags.
							return getSaidaCTFClientErro(tid,
									entradaCTFClient, web, multitransacaoWeb);
						} else if ((Contexto.getContexto().getSaidaApiTefC() != null)
								&& (Contexto.getContexto().getSaidaApiTefC()
										.getRetorno() != 0)
								&& (Contexto.getContexto().getSaidaApiTefC()
										.getRetorno() != 13)
								&& (Contexto.getContexto().getErroIntegracao() == null)) {

							if (multiTerminal
									&& (web && (entradaCTFClient
											.getNumeroTransacao() == 0 || entradaCTFClient
											.getNumeroTransacao() == 1))) {
								terminalManager
										.liberaTerminal(terminalAtivo);
							}

							final SaidaApiTefC saidaTefC = Contexto
									.getContexto().getSaidaApiTefC();

							// The reply's own return and error codes reach the caller through
							// getSaidaCTFClient; nothing is persisted for this outcome.
							return getSaidaCTFClient(saidaTefC,
									entradaCtrl.getOperacao(), processo,
									tid, entradaCTFClient, web,
									multitransacaoWeb);
						} else {
							// Erro de integração
							if (Contexto.getContexto().getErroIntegracao() != null) {
								// Integration errors free the pooled terminal whatever the
								// sequence number, then report the error's numeric code and
								// description with return 20.
								if (multiTerminal && web) {
									terminalManager
									.liberaTerminal(terminalAtivo);
								}
								saidaCTFClient = getSaidaCTFClientErro(
										20,
										String.valueOf(Contexto.getContexto()
												.getErroIntegracao().getCodigo()
												.getCode()), Contexto
												.getContexto()
												.getErroIntegracao()
												.getDescricao(), tid,
										entradaCTFClient, web, multitransacaoWeb);
							} else if ((Contexto.getContexto()
									.getErroIntegracao() != null)
									&& (Contexto.getContexto()
											.getErroIntegracao().getCodigo() == CodigoErroIntegracaoEnum.USERCANCEL)) {

								saidaCTFClient = getSaidaCTFClientErro(
										20,
										String.valueOf(Contexto.getContexto()
												.getErroIntegracao().getCodigo()
												.getCode()), Contexto
												.getContexto()
												.getErroIntegracao()
												.getDescricao(), tid,
										entradaCTFClient, web, multitransacaoWeb);
							} else {
								// Verificando se houve erro na transação
								final SaidaApiTefC saidaTefC = Contexto
										.getContexto().getSaidaApiTefC();

								// Clean run: the TEF reply is mapped first, so the persistence
								// steps below can still replace saidaCTFClient with an undo result
								// if they fail.
								saidaCTFClient = getSaidaCTFClient(saidaTefC,
										entrada.getOperacao(), processo, tid,
										entradaCTFClient, web, multitransacaoWeb);

								if (consulta) {
									// Only a consulta that reaches this branch is remembered. Its
									// identifier (the authorizer date in milliseconds for a card
									// consulta, otherwise the context hash) goes into the result
									// so the next call can send it back.
									searchContexto = Contexto
											.getContexto();
									saidaCTFClient
											.setIdentConsulta(getIdentConsulta(searchContexto));
								}

								final IdentTransacoes identTransacoes;

								try {

									// Pool key for the finished transaction: a clone of the
									// terminal identifier in multitransaction web, otherwise the
									// CTF NSU from the TEF reply.
									if (multitransacaoWeb) {

										final IdentTerminal tidMultitransacao = (IdentTerminal) tid
												.clone();
										identTransacoes = new IdentTransacoes(
												tidMultitransacao);
									} else {
										identTransacoes = new IdentTransacoes(
												saidaTefC.getNsuCTF());

									}

									// equivale a 0 ou 13
									if (((saidaTefC.getRetorno() == 0) || (saidaTefC
											.getRetorno() == 13))
											&& ((entradaCTFClient.getOperacao() != OperationEnum.OP_CONFIRMACAO
													.getKey())
													&& (entradaCTFClient
															.getOperacao() != OperationEnum.OP_CONFIRMACAO_PRE_VENDA
															.getKey())
													&& (entradaCTFClient
															.getOperacao() != OperationEnum.OP_CONFIRMACAO_NSU_CTF
															.getKey())
													&& (entradaCTFClient
															.getOperacao() != OperationEnum.OP_DESFAZIMENTO
															.getKey())
													&& (entradaCTFClient
															.getOperacao() != OperationEnum.OP_DESFAZIMENTO_TODAS_TRANS
															.getKey())
													&& (entradaCTFClient
															.getOperacao() != OperationEnum.OP_DESFAZIMENTO_NSU_CTF
															.getKey())
													&& (entradaCTFClient
															.getOperacao() != OperationEnum.OP_INICIO_DIA
															.getKey())
													&& (entradaCTFClient
															.getOperacao() != OperationEnum.OP_ESTATISTICA_MANUAL
															.getKey())
													&& (entradaCTFClient
															.getOperacao() != OperationEnum.OP_REIMPRESSAO_ULTIMO_COMPROVANTE
															.getKey())
													&& (entradaCTFClient
															.getOperacao() != OperationEnum.OP_CONFIGURACAO_TERMINAL
															.getKey())
													&& (entradaCTFClient
															.getOperacao() != OperationEnum.OP_CAPTURA_DADO_PINPAD
															.getKey())
													&& (entradaCTFClient
															.getOperacao() != OperationEnum.OP_CONSULTA_ESTABELECIMENTOS_MULTI_EC
															.getKey())
													&& (entradaCTFClient
															.getOperacao() != OperationEnum.OP_CARGA_TABELA
															.getKey())
													&& !consulta)) {
										// Reached for a 0 or 13 return on an ordinary transaction:
										// not a confirmation, undo, day start, statistics,
										// reprint, terminal configuration, pinpad capture,
										// Multi-EC lookup, table load or consulta. These are the
										// transactions whose undo data is persisted below and
										// whose pooled terminal may be held.
										final EntradaApiTefC entradaTefC = Contexto
												.getContexto().getEntradaApiTefC();

										// The admin menu with TEF operation code F7 skips the
										// cupom handling; every other approved operation goes
										// through it.
										if ((entradaCTFClient.getOperacao() == OperationEnum.OP_TEF_IP_MENU_ADM
												.getKey())
												&& ((entradaCTFClient.getOperacao() == OperationEnum.OP_TEF_IP_MENU_ADM
														.getKey()) && entradaTefC
														.getOperacao().equals("F7"))) {
										} else {

											// Cupom and copy-count handling applies only when the
											// pinpad is not a remote POSTef one.
											if (!Contexto.getContexto()
													.isPinpadPOSTefRemoto()) {
												final ConfCTFClient confClient = ControladorConfCTFClient
														.getInstance().getConfig();
												// Outside web, delivery and Multi-EC, tid is reset
												// to the configured terminal. That is the source the
												// HTTPS cupom copy below reads from.
												if (!web && !isDelivery && !multiEC) {
													tid = new IdentTerminal(
															confClient
																	.getEstabelecimento(),
															confClient.getLoja(),
															confClient.getTerminal());
												}
												// The copy count from the authorizer reply wins when
												// present; otherwise the configured count is
												// restored.
												if (saidaTefC
														.getNumeroViasCupom() != null) {
													identApiTefC
															.setQuantidadeVias(saidaTefC
																	.getNumeroViasCupom());
												} else {
													identApiTefC
															.setQuantidadeVias(confClient.getQuantidadeVias());
												}

												processo.getApitef().getCupom();
												// With HTTPS and a caller identifier that differs
												// from the configured one, client, merchant and
												// reduced cupons are copied to the caller's
												// identifier. Sequence 1 first deletes the caller's
												// old cupons so no earlier set remains beside the
												// new one.
												if (confClient.isSuporteHttps()
														&& tidOriginal != null
														&& !tidOriginal
																.equals(tid)) {
													ControladorCupons controlador = ControladorCupons
															.getInstance();
													if (entradaCTFClient
															.getNumeroTransacao() == 1) {
														controlador
																.deleteCupons(tidOriginal);
													}
													controlador
															.copiarCupom(
																	tid,
																	tidOriginal,
																	ControladorCupons.CUPOM_CLIENTE,
																	entradaCTFClient
																			.getNumeroTransacao());
													controlador
															.copiarCupom(
																	tid,
																	tidOriginal,
																	ControladorCupons.CUPOM_LOJISTA,
																	entradaCTFClient
																			.getNumeroTransacao());
													controlador
															.copiarCupom(
																	tid,
																	tidOriginal,
																	ControladorCupons.CUPOM_REDUZIDO,
																	entradaCTFClient
																			.getNumeroTransacao());
												}
											}
										}
										// When the integration is not DLL and cupon return is
										// enabled, the five cupom files (client, client reprint,
										// merchant, merchant reprint, reduced) for idTerm and this
										// sequence are read into the result.
										if (!confCTFClient.isIntegracaoDll()
												&& confCTFClient
														.isEnvioCupomIntegracao()) {
											logger
													.info("Lendo os cupons para retorno na integração...");
											final ControladorCupons controladorCupons = ControladorCupons
													.getInstance();

											saidaCTFClient
													.setCupomCliente(controladorCupons
															.carregarCupom(
																	idTerm,
																	ControladorCupons.CUPOM_CLIENTE,
																	entradaCTFClient
																			.getNumeroTransacao()));
											saidaCTFClient
											.setCupomClienteReimpressao(controladorCupons
													.carregarCupom(
															idTerm,
															ControladorCupons.CUPOM_CLIENTE_REIMP_TEMP,
															entradaCTFClient
																	.getNumeroTransacao()));
											saidaCTFClient
													.setCupomLojista(controladorCupons
															.carregarCupom(
																	idTerm,
																	ControladorCupons.CUPOM_LOJISTA,
																	entradaCTFClient
																			.getNumeroTransacao()));
											saidaCTFClient
											.setCupomLojistaReimpressao(controladorCupons
													.carregarCupom(
															idTerm,
															ControladorCupons.CUPOM_LOJISTA_REIMP_TEMP,
															entradaCTFClient
																	.getNumeroTransacao()));
											saidaCTFClient
													.setCupomReduzido(controladorCupons
															.carregarCupom(
																	idTerm,
																	ControladorCupons.CUPOM_REDUZIDO,
																	entradaCTFClient
																			.getNumeroTransacao()));
										}

										// In web multi-terminal mode, the listed consultas (AVS,
										// digital credit values, financing, typed credit) free the
										// terminal at once. Every other approved transaction
										// leaves the terminal held under identTransacoes, awaiting
										// its confirmation or undo.
										if (web && multiTerminal) {
											if (entradaCTFClient.getOperacao() != OperationEnum.OP_CONSULTA_AVS
													.getKey()
													&& entradaCTFClient
															.getOperacao() != OperationEnum.OP_CONSULTA_VALORES_CREDITO_DIGITAL
															.getKey()
													&& entradaCTFClient
															.getOperacao() != OperationEnum.OP_CONSULTA_FINANCIAMENTO_CREDITO
															.getKey()
													&& entradaCTFClient
															.getOperacao() != OperationEnum.OP_CONSULTA_CREDITO_DIGITADO
															.getKey()) {
												terminalManager
														.aguardandoConfirmacao(
																identTransacoes,
																terminalAtivo);
											} else {
												terminalManager
														.liberaTerminal(terminalAtivo);
											}
										}

										// Undo/confirmation record built from the TEF input and
										// reply. It includes the chip final data, NSU, value and
										// the POSTef flags and original terminal that the
										// confirmation rewrite above reads back.
										final DadosConfirmacaoDesfazimento request = new DadosConfirmacaoDesfazimento(
												entradaTefC
														.getDadosFinaisChip(),
												new Date(), entradaTefC
														.getIssuerScriptResult(),
												entradaTefC
														.getNumeroSeriePin(),
												entradaTefC
														.getNumeroTransacao(),
												entradaTefC
														.getOperacao(),
												entradaTefC
														.getTimeoutCtf(), entradaTefC
														.getTimestamp(), entradaTefC
														.getTipoResposta(),
												saidaTefC.getNsuCTF(), saidaTefC
														.getValorTransacao(), entradaTefC.getApplicationExpirationDate(),
												Contexto.getContexto()
														.isPinpadPOSTefRemoto(),
												Contexto.getContexto()
														.getModoIntegracaoPOSTef(),
														entradaTefC
														.getCodigoTerminalOriginal());

										// Saved only for positive sequence numbers, keyed by the
										// number as text under tid. This is the record the next
										// sequence number looks for and that a later confirmation
										// or undo removes.
										if (request.getNumeroTransacao() > 0) {
											final String key = String
													.valueOf(request
															.getNumeroTransacao());
											PersistService.getInstance().save(key,
													request, tid);
										}

									} else {
										// Confirmação/desfazimento efetuado:
										// remove os dados persistidos
										if (((entradaCTFClient.getOperacao() == OperationEnum.OP_CONFIRMACAO
												.getKey())
												|| (entradaCTFClient.getOperacao() == OperationEnum.OP_CONFIRMACAO_PRE_VENDA
														.getKey()) || (entradaCTFClient
												.getOperacao() == OperationEnum.OP_DESFAZIMENTO
												.getKey()))
												&& (saidaTefC
														.getRetorno() == 0 || saidaTefC
														.getRetorno() == 13)) {
											// After a confirmation, pre-sale confirmation or undo
											// with return 0 or 13, the record for this sequence is
											// removed. Undo-all does not remove records here; the
											// check uses the caller's original operation, so a
											// request rewritten to an NSU variant still counts.
											final String key = String
													.valueOf(entradaCTFClient
															.getNumeroTransacao());

											PersistService
													.getInstance().remove(key, tid);

											// With HTTPS and a differing caller identifier, the
											// caller's copies of client, merchant and reduced
											// cupons are deleted, and the client and merchant
											// reprint versions are copied over.
											if (confCTFClient.isSuporteHttps()
													&& tidOriginal != null
													&& !tidOriginal.equals(tid)) {
												ControladorCupons controlador = ControladorCupons
														.getInstance();

												controlador.deleteCupom(
														tidOriginal,
														ControladorCupons.CUPOM_CLIENTE,
														entradaCTFClient
																.getNumeroTransacao());
												controlador.deleteCupom(
														tidOriginal,
														ControladorCupons.CUPOM_LOJISTA,
														entradaCTFClient
																.getNumeroTransacao());
												controlador.deleteCupom(
														tidOriginal,
														ControladorCupons.CUPOM_REDUZIDO,
														entradaCTFClient
																.getNumeroTransacao());
												controlador
														.copiarCupom(
																tid,
																tidOriginal,
																ControladorCupons.CUPOM_CLIENTE_REIMP,
																entradaCTFClient
																		.getNumeroTransacao());
												controlador
														.copiarCupom(
																tid,
																tidOriginal,
																ControladorCupons.CUPOM_LOJISTA_REIMP,
																entradaCTFClient
																		.getNumeroTransacao());
											}
										}

										// Released only when diFlag allows it, so a
										// multitransaction with transactions still held keeps its
										// terminal.
										if (web && diFlag && multiTerminal) {
											terminalManager
													.liberaTerminal(terminalAtivo);
										}
									}
								} catch (final ExcecaoApiAc e) {
									// If saving or removing a record fails, the caller gets
									// 18/2001. Before returning, an undo for the same sequence,
									// date, version, origin, multitransaction code and NSU runs
									// through the public entry point on the same thread,
									// re-entering the synchronized lock and clearing the context.
									logger
											.fatal("Erro ao persistir dados de entrada");

									saidaCTFClient = getSaidaCTFClientErro(18,
											"2001", "TRANSACAO DESFEITA", tid,
											entradaCTFClient, web, multitransacaoWeb);

									final EntradaCTFClient entradaDesfazimento = new EntradaCTFClient();
									entradaDesfazimento
											.setOperacao(OperationEnum.OP_DESFAZIMENTO
													.getKey());
									entradaDesfazimento
											.setNumeroTransacao(entradaCtrl
													.getNumeroTransacao());
									entradaDesfazimento
											.setDataAbertura(entradaCtrl
													.getDataAbertura());
									entradaDesfazimento
											.setVersaoAc(entradaCtrl
													.getVersaoAc());
									entradaDesfazimento
											.setCodigoOrigemTransacao(entradaCTFClient
													.getCodigoOrigemTransacao());
									entradaDesfazimento
											.setCodigoMultitransacao(IdentTerminal
													.parseCodigoMultitransacao(tid));
									entradaDesfazimento
											.setNsuCTF(saidaTefC.getNsuCTF());
									efetuarTransacao(
											tid,
											entradaDesfazimento);
									return saidaCTFClient;
								}
							}

							// For "other transactions" the operation reported is the one selected
							// during the run, which the context keeps.
							if (entradaCtrl.getOperacao() == OperationEnum.OP_OUTRAS_TRANSACOES
									.getKey()) {
								saidaCTFClient.setOperacao(Contexto.getContexto()
										.getOperacao());
							} else {
								saidaCTFClient.setOperacao(entradaCtrl
										.getOperacao());
							}
							saidaCTFClient.setNumeroTransacao(entradaCTFClient
									.getNumeroTransacao());
							// A missing card expiry is reported as four asterisks rather than
							// null.
							if (saidaCTFClient.getDataVencimentoCartao() == null) {
								saidaCTFClient.setDataVencimentoCartao("****");
							}
							// The result names the terminal by tid, which may be the configured or
							// pooled identifier rather than the one the caller sent.
							saidaCTFClient.setEstabelecimento(tid
									.getEstabelecimento());
							saidaCTFClient.setLoja(tid.getLoja());
							saidaCTFClient.setTerminal(tid.getTerminal());
							return saidaCTFClient;
						}
					} else {
						saidaCTFClient = getSaidaCTFClientErro(
								20, "5306",
								"OPERACAO  NAO PERMITIDA", tid,
								entradaCTFClient, web, multitransacaoWeb);
						return saidaCTFClient;
					}
				} else {
					// The identifier did not match the configuration, so no Process runs.
					saidaCTFClient = getSaidaCTFClientErro(
							20, "5000",
							"IDENTIFICADOR DIFERE DA CONFIGURACAO", tid,
							entradaCTFClient, web, multitransacaoWeb);
					return saidaCTFClient;
				}
			} finally {
				// Cleanup outside web mode for every outcome, early returns included: the
				// encryption table is cleared unless this was a consulta, and peripherals are
				// released.
				if (!web) {
					if (!consulta) {
						ControladorCriptografia.limparTabelaCriptografia();
					}

					boolean isRemoverChaves = true;

					// A successful consulta keeps the pinpad keys when the day-start data names
					// pinpad library type 1 or 2. Any other type, missing data or a failed read
					// removes them. Example: type 2 gives isRemoverChaves false.
					if (consulta) {
						if (saidaCTFClient != null
								&& saidaCTFClient.getCodigoRetorno() == 0) {
							try {
								// recupera a flag emv.
								final DadosInicioDia dadosInicioDia = ControladorInicioDia
										.getInstance().getDadosInicioDia(tid);
								if (dadosInicioDia != null) {
									isRemoverChaves = (dadosInicioDia
											.getTipoBibliotecaPinpad() != 1 && dadosInicioDia
											.getTipoBibliotecaPinpad() != 2);
								} else {
									logger
											.error("erro ao liberar recusos. não foi possível recuperar flag EMV.");
								}
							} catch (final ExcecaoApiAc e2) {
								logger
										.error("erro ao liberar recusos. não foi possível recuperar dados do inicio de dia.");
							}
						}
					}

					try {
						logger
								.debug("Iniciando rotina para liberar recursos");
						// libera os recursos.
						controladorPerifericos.liberarRecursos(isRemoverChaves);
						logger
								.debug("Rotina de liberação de recursos finalizada");

						// Ends the internal-terminal mode switched on at the start of this call.
						if (entradaCTFClient.isConfigTerminalInterno()) {
							controladorPerifericos
									.configTerminalInterno(false);
						}
					} catch (final ExcecaoPerifericos e2) {
						logger.error("erro ao liberar recusos");
					}
				}
			}
		} catch (Throwable t) {
			// Rethrows without wrapping. The call never returns normally, so the throw keyword
			// only satisfies the compiler.
			throw rethrow$(t);
		}
	}

    /*
     * Monta um identificador de terminal com os valores correspondentes
     * à configuração
     */
    private IdentTerminal configuraTerminalMultiEC(ConfCTFClient conf)
    {
        // Builds the common Multi-EC terminal from the configured group code. It is used both to
        // resolve tid before the run and to set idTerm for the TEF identification.
        return ControladorMultiEC.criarTerminalComumMultiEC(conf.getCodigoGrupoMultiEC());
    }    
    


    /**
     * Retorna o terminal de acordo com o identificador Multi-EC enviado pela
     * automação ou, na falta deste ou se não for encontrado, registra o erro
     * de integração e retorna null.
     */
    private IdentTerminal determinarTerminalMultiECConfirmacao(EntradaCTFClientCtrl entrada_ctrl)
    {
        // The lookup happens only when the control flag is set and the identifier is non-empty. A
        // lookup miss records the not-found error together with the value sent, and a missing
        // identifier records the not-sent error; both return null and leave the error in the
        // context.
        if ((entrada_ctrl != null) &&
            (entrada_ctrl.isIdentificadorMultiECCtrl()) &&
            (entrada_ctrl.getIdentificadorMultiEC() != null) &&
            (entrada_ctrl.getIdentificadorMultiEC().length() != 0))
        {
            ControladorMultiEC controlador = ControladorMultiEC.getInstance();
            IdentTerminal terminal_encontrado = null;
            
            try
            {
                terminal_encontrado = controlador.determinarTerminal(entrada_ctrl.getIdentificadorMultiEC());
            }
            catch (IdentificadorMultiECNaoEncontradoException ex)
            {
                Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(
                                                             CodigoErroIntegracaoEnum.IDENTIFICADOR_TERMINAL_MULTI_EC_NAO_ENCONTRADO,
                                                             "IDENTIFICADOR DO TERMINAL MULTI-EC NAO ENCONTRADO, EC ENVIADO PELA AUTOMACAO: " + entrada_ctrl.getIdentificadorMultiEC()));
                
                return null;
            }
            
            return terminal_encontrado;
        }
        
        
        logger.error("Identificador do terminal Multi-EC não enviado, enviar o campo 102");
        Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(
                                                     CodigoErroIntegracaoEnum.IDENTIFICADOR_TERMINAL_MULTI_EC_NAO_ENVIADO,
                                                     "IDENTIFICADOR DO TERMINAL MULTI-EC NAO ENVIADO PELA AUTOMACAO"));
                
        return null;        
    }

    /**
     * Método responsável por verificar se a identificação do terminal coincide
     * com a do CTFCliente.
     */
    private boolean validaIdentTerminal(IdentTerminal identTerminal) {
        try {
            ControladorConfCTFClient controlador = ControladorConfCTFClient.getInstance();
            ConfCTFClient conf = controlador.getConfig();
            // The establishment must match exactly, while store and terminal go through the
            // configuration's own validators. Any exception, such as a null establishment, makes
            // the terminal invalid.
            if (!identTerminal.getEstabelecimento().equals(conf.getEstabelecimento())) {
                logger.warn("Estabelecimento difere da configuração. CTFClient -> " + conf.getEstabelecimento() + " / PDV -> " + identTerminal.getEstabelecimento());
                return false;
            } else if (!conf.validaLoja(identTerminal.getLoja())) {
                logger.warn("Loja difere da configuração. CTFClient -> " + conf.getLoja() + " / PDV -> " + identTerminal.getLoja());
                return false;
            } else if (!conf.validaTerminal(identTerminal.getTerminal())) {
                logger.warn("Terminal (PDV) difere da configuração. CTFClient -> " + conf.getTerminal() + " / PDV -> " + identTerminal.getTerminal());
                return false;
            }
            return true;

        } catch (Exception e) {
            return false;
        }
    }

    private boolean validaVersaoAc(String versao) {
        try {
            ControladorConfCTFClient controlador = ControladorConfCTFClient.getInstance();
            ConfCTFClient conf = controlador.getConfig();
            // A null version, or one that differs from the configured automation version, is
            // rejected with a warning. Any exception also gives false.
            if ((versao == null)) {
                logger.warn("Versão difere da configuração. Versão não informada pela AC");
                return false;
            } else if (!versao.equals(conf.getVersaoAC())) {
                logger.warn("Versão difere da configuração. CTFClient -> " + conf.getVersaoAC() + " / PDV -> " + versao);
                return false;
            }
            return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @throws ExcecaoEntradaCTFClient Excecao com o erro de entrada encontrado
     */
    private void validaEntrada(EntradaCTFClientCtrl entrada_ctrl, ConfCTFClient conf) throws ExcecaoEntradaCTFClient
    {
        // Checks stop at the first failure: the sequence number (not required for undo-all) gives
        // 5323, the opening date gives 5324, and then, in standalone mode only, the version (not
        // required for terminal configuration) gives 5325.
        int operacao = entrada_ctrl.getOperacao();

        // -- Verifica se o número de transação foi informado.
        if (!entrada_ctrl.isNumeroTransacaoCtrl() && (operacao != OperationEnum.OP_DESFAZIMENTO_TODAS_TRANS.getKey()))
        {
            throw (new ExcecaoEntradaCTFClient(20, "5323", new String[] {"NUMERO TRANS INVALIDO"}));
        }
        // -- Verifica se a data-hora da abertura da Administradora foi
        // informada.
        else if (!entrada_ctrl.isDataAberturaCtrl())
        {
            throw (new ExcecaoEntradaCTFClient(20, "5324", new String[] {"DATA AC INVALIDA"}));
        }
        // -- Verifica se a versão da AC foi informada. Verificação ocorre
        // somente para AC stand-alone.
        else if (conf.isIntegracaoStandAlone() && (operacao != OperationEnum.OP_CONFIGURACAO_TERMINAL.getKey())
                && !entrada_ctrl.isVersaoAcCtrl())
        {
            throw (new ExcecaoEntradaCTFClient(20, "5325", new String[] {"VERSAO AC INVALIDA"}));
        }
    }


	private SaidaCTFClient getSaidaCTFClient(SaidaApiTefC saidaApiC, int codigoOperacao, 
    		com.fensaro.ctfclient.operacoes.Process process, IdentTerminal identTerminal, 
    		EntradaCTFClient entradaCTFClient,boolean executarMultitransacao,
    		boolean multitransacaoValida
    		) 
    {
    	// Builds the result from the TEF reply together with the current Contexto.
    	// executarMultitransacao and multitransacaoValida must both be true to add a
    	// multitransaction code.
    	ConfCTFClient confCTFClient = controladorConfCTFClient.getConfig(); 
    	
        SaidaCTFClient saidaCTFClient = new SaidaCTFClient(); 
        // The TEF input comes from the current Contexto, so it reflects the run that has just
        // finished.
        EntradaApiTefC entradaApiC = Contexto.getContexto().getEntradaApiTefC();
        
        if (entradaCTFClient != null) {
            saidaCTFClient.setOperacao(entradaCTFClient.getOperacao());	
            saidaCTFClient.setDocumento(entradaCTFClient.getNumeroCupom());
        }

        if (identTerminal != null) {
            saidaCTFClient.setEstabelecimento(identTerminal.getEstabelecimento());    
            saidaCTFClient.setLoja(identTerminal.getLoja());		        
            saidaCTFClient.setTerminal(identTerminal.getTerminal());
        }

        // Se o retorno do HOST não existir, algum problema grave ocorreu no processo
        if (saidaApiC == null) {
            return getSaidaCTFClientErro(
                    20,
                    "5306",
                    "OPERACAO NAO PERMITIDA",
                    identTerminal,
                    entradaCTFClient,
                    executarMultitransacao,
                    multitransacaoValida
            );
        }

        
        // Return 0 maps the approval fields, then fills one operation-specific block chosen by
        // codigoOperacao (or, for "other transactions", by the operation recorded in the context).
        if (saidaApiC.getRetorno() == 0) {
        	// tratamento nivel alto
            saidaCTFClient.setCodigoAprovacao(saidaApiC.getCodigoAprovacao());
            saidaCTFClient.setMaxParcCJuros(saidaApiC.getQtdMaximaParcelaComJuros());
            saidaCTFClient.setMaxParcSJuros(saidaApiC.getQtdMaximaParcelaSemJuros());
            saidaCTFClient.setMinParcCJuros(saidaApiC.getQtdMinimaParcelaComJuros());
            saidaCTFClient.setMinParcSJuros(saidaApiC.getQtdMinimaParcelaSemJuros());
            saidaCTFClient.setNomeCliente(saidaApiC.getNomeCliente());
            saidaCTFClient.setNomeInstFinanceira(saidaApiC.getNomeInstituicaoFinanceira());
            saidaCTFClient.setTaxaJuros(saidaApiC.getTaxaJuros());
            saidaCTFClient.setValorParcela(saidaApiC.getValorParcela());
            saidaCTFClient.setValorTotal(saidaApiC.getValorTotal());
            saidaCTFClient.setValorTransacao(saidaApiC.getValorTransacao());
            saidaCTFClient.setTipoCapturaPreAutorizacao(saidaApiC.getTipoCapturaPreAutorizacao());
            saidaCTFClient.setCodigoTransacaoCanceladaCTF(saidaApiC.getCodigoTransacao());
            saidaCTFClient.setDadosConsultaFinanciamento(saidaApiC.getDadosConsultaFinanciamento());
            if (saidaApiC.getSplitPagamentoMktTransactionID()!=null) {
            	saidaCTFClient.setSplitPagamentoMktTransactionID(saidaApiC.getSplitPagamentoMktTransactionID());
                saidaCTFClient.setSplitPagamentoPaymentID(saidaApiC.getSplitPagamentoPaymentID());            	
            }
            

            saidaCTFClient.setStatusParticipantePromocao(saidaApiC.getStatusParticipantePromocao());

            // Only when a card was read: the reply's masked PAN is preferred when non-blank;
            // otherwise the PAN from the TEF input is masked by MascaraCartaoUtil.
            if (Contexto.getContexto().getCartao() != null) {
                if (saidaApiC.getPanMascarado() != null && saidaApiC.getPanMascarado().trim().length() > 0)
                {
                    saidaCTFClient.setNumeroCartao(saidaApiC.getPanMascarado());
                } 
                else if (entradaApiC.getPAN() != null) {
                    saidaCTFClient.setNumeroCartao(MascaraCartaoUtil.getNumeroMascaradoLegado4UltimosDigitos(entradaApiC.getPAN()));
                }
            }
            
            // For phone-linked cash credit the card-number field carries the DDD followed by the
            // phone number.
            if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CREDITO_CELULAR_AVISTA.getDescription())) {
            	saidaCTFClient.setNumeroCartao(entradaApiC.getDdd() +entradaApiC.getTelefone());
            }
            
            int operacaoPinpad;	
            
            // For "other transactions" the actual operation comes from the context, so the AVS and
            // digital-credit blocks can still match it; otherwise operacaoPinpad is 0 and only
            // codigoOperacao counts.
            if (codigoOperacao == OperationEnum.OP_OUTRAS_TRANSACOES.getKey())
            	operacaoPinpad = Contexto.getContexto().getOperacao();
            else
            	operacaoPinpad = 0;
            	
            // Monta saída dos dados gerais
            if ((codigoOperacao == OperationEnum.OP_CONSULTA_AVS.getKey() || operacaoPinpad == OperationEnum.OP_CONSULTA_AVS.getKey())) {
                RespostaConsultaAvs respostaConsultaAvs = new RespostaConsultaAvs();
                respostaConsultaAvs.setCodigoResposta(saidaApiC.getCodigoRespostaAvs());
                respostaConsultaAvs.setResultadoConsulta(saidaApiC.getResultadoAvs());
                saidaCTFClient.setRespostaConsultaAvs(respostaConsultaAvs);
            }            
            else if ((codigoOperacao == OperationEnum.OP_CONSULTA_FICHA_COMPENSACAO.getKey() || 
                     codigoOperacao == OperationEnum.OP_CONSULTA_CONVENIO.getKey() || 
                     codigoOperacao == OperationEnum.OP_PGTO_FICHA_COMPENSACAO.getKey() ||  
                     codigoOperacao == OperationEnum.OP_PGTO_CONVENIO.getKey() ||  
                     codigoOperacao == OperationEnum.OP_PGTO_FICHA_COMPENSACAO_COM_CONSULTA.getKey() ||
                     codigoOperacao == OperationEnum.OP_PGTO_CONVENIO_COM_CONSULTA.getKey())) {

                RespostaCorrespondenteBancario respostaCorrespondenteBancario = new RespostaCorrespondenteBancario();
                respostaCorrespondenteBancario.setCorrespondenteBancario(Contexto.getContexto().getCorrespondenteBancario());
                
                // Value order: the reply's value when present and not equal to 0, otherwise the
                // input's value, otherwise 0.
                BigDecimal valor = new BigDecimal(0);
                if (saidaApiC.getValorTransacao() != null && !saidaApiC.getValorTransacao().equals(new BigDecimal(0)))
                    valor = saidaApiC.getValorTransacao();
                else if (entradaApiC.getValorTransacao() != null) {
                    valor = entradaApiC.getValorTransacao();
                }
                respostaCorrespondenteBancario.setValor(valor);

                if (entradaApiC.getValorDesconto() != null) {
                    respostaCorrespondenteBancario.setValorDesconto(entradaApiC.getValorDesconto());
                }
                if (entradaApiC.getValorAcrescimo() != null) {
                    respostaCorrespondenteBancario.setValorAcrescimo(entradaApiC.getValorAcrescimo());
                }
                if (entradaApiC.getDataVencimento() != null) {
                    respostaCorrespondenteBancario.setDataVencimento(entradaApiC.getDataVencimento());
                }
                // The correspondent due date overrides the plain due date when both are set,
                // because it is applied second.
                if (entradaApiC.getDataVencimentoCorBan() != null) {
                    respostaCorrespondenteBancario.setDataVencimento(entradaApiC.getDataVencimentoCorBan());
                }
                // Only processes that capture payment barcodes report one. With entry mode 3 and
                // typed-line-only capture configured, account types 1 and 2 are converted to
                // barcode form and reported with mode 1; other types are left as entered.
                if(process instanceof ICapturaCodigoBarrasPagamento)
                {
                    String codigoBarras = entradaApiC.getCodigoBarras();
                    int modoEntrada = entradaApiC.getModoEntradaCodigoBarras();
                    
                    if (modoEntrada == 3 && confCTFClient.isCapturaApenasLinhaDigitavel()){	
                		if (CodigoBarrasUtil.identificaTipoConta(codigoBarras)==1)
                		{
                			codigoBarras = CodigoBarrasUtil.converteCodigoBarrasTitulo(codigoBarras);
                			modoEntrada = 1;
                		}
                		else if (CodigoBarrasUtil.identificaTipoConta(codigoBarras)==2){
                			codigoBarras = CodigoBarrasUtil.converteCodigoBarrasConvenio(codigoBarras);
                			modoEntrada = 1;
                		}                	
                	}
                    
                    respostaCorrespondenteBancario.setCodigoBarras(codigoBarras);
                    respostaCorrespondenteBancario.setModoEntrada(modoEntrada);
                }
                respostaCorrespondenteBancario.setModalidadePagamento(Contexto.getContexto().getTipoPagamento());
                
                if (entradaApiC.getCmc7() != null) {
                    respostaCorrespondenteBancario.setCmc7(entradaApiC.getCmc7());
                }
                saidaCTFClient.setRespostaCorrespondenteBancario(respostaCorrespondenteBancario);
            }
            else if (codigoOperacao == OperationEnum.OP_BYPASS.getKey() || 
                    codigoOperacao == OperationEnum.OP_CONSULTA_FINANCIAMENTO_CREDITO.getKey() ||  
                    codigoOperacao == OperationEnum.OP_CONSULTA_CREDITO_DIGITADO.getKey() ||
                    codigoOperacao == OperationEnum.OP_IDENTIFICACAO_CARTAO_ASSOCIADO.getKey() ||
                    codigoOperacao == OperationEnum.OP_CONSULTA_FATURA_CARTAO.getKey() ||
                    codigoOperacao == OperationEnum.OP_CONSULTA_CONTA.getKey()
                    ) {
                    
                RespostaBypass respostaBypass = new RespostaBypass();
                // The bypass text is the additional data, then, when present, the complementary
                // TEF data prefixed by its length in decimal. Example: "AB" and "XYZ" give
                // "AB3XYZ".
                StringBuilder dados = new StringBuilder();
                dados.append(saidaApiC.getDadosAdicionais() == null ? "" : saidaApiC.getDadosAdicionais());
                if (saidaApiC.getDadosComplementaresTef() != null) {
                    dados.append(saidaApiC.getDadosComplementaresTef().length());
                    dados.append(saidaApiC.getDadosComplementaresTef());
                }
                respostaBypass.setValue(dados.toString());
                saidaCTFClient.setRespostaBypass(respostaBypass);
            }
            else if (codigoOperacao == OperationEnum.OP_CONSULTA_VALORES_CREDITO_DIGITAL.getKey() ||
                     operacaoPinpad == OperationEnum.OP_CONSULTA_VALORES_CREDITO_DIGITAL.getKey()) {

                RespostaConsultaValoresCreditoDigital respostaConsultaValoresCreditoDigital = new RespostaConsultaValoresCreditoDigital();
                respostaConsultaValoresCreditoDigital.setVersaoLayout(confCTFClient.getVersaoLayoutCD());
                respostaConsultaValoresCreditoDigital.setCodigoOperadora(saidaApiC.getOperadoraTelefonia());
                respostaConsultaValoresCreditoDigital.setDDD(saidaApiC.getDDD());
                respostaConsultaValoresCreditoDigital.setTelefone(saidaApiC.getTelefone());
                        
                // Both lists are attached before filling, so the response always carries them,
                // empty when the reply has no values. Each recharge entry adds its value and its
                // bonus at the same position.
                Collection<BigDecimal> valoresCreditoDigital = new ArrayList<BigDecimal>();
                Collection<BigDecimal> valoresBonus = new ArrayList<BigDecimal>();
                
                respostaConsultaValoresCreditoDigital.setValoresCreditoDigital(valoresCreditoDigital);
                respostaConsultaValoresCreditoDigital.setValoresBonus(valoresBonus);

                ConsultaValoresCreditoDigital consultaValoresCreditoDigital = saidaApiC.getValoresRecarga();
                
                if(consultaValoresCreditoDigital != null) {
                    respostaConsultaValoresCreditoDigital.setQtdeValores(consultaValoresCreditoDigital.getQtdeValores());
                    respostaConsultaValoresCreditoDigital.setQtdeBonus(consultaValoresCreditoDigital.getQtdeValores());
                    respostaConsultaValoresCreditoDigital.setValorVariavelMinimo(consultaValoresCreditoDigital.getValorVariavelMinimo());
                    respostaConsultaValoresCreditoDigital.setValorVariavelMaximo(consultaValoresCreditoDigital.getValorVariavelMaximo());
                    
                    if (consultaValoresCreditoDigital.getValores() != null) {
                        for (ValorRecargaTelefone valorRecargaTelefone : consultaValoresCreditoDigital.getValores()) {
                            valoresCreditoDigital.add(valorRecargaTelefone.getValor());
                            valoresBonus.add(valorRecargaTelefone.getBonus());
                        }
                    }
                }
                saidaCTFClient.setRespostaConsultaValoresCreditoDigital(respostaConsultaValoresCreditoDigital);
            }
            else if (codigoOperacao == OperationEnum.OP_COMPRA_CREDITO_DIGITAL.getKey()) {
                RespostaCompraCreditoDigital respostaCompraCreditoDigital = new RespostaCompraCreditoDigital();
                respostaCompraCreditoDigital.setVersaoLayout(confCTFClient.getVersaoLayoutCD());
                respostaCompraCreditoDigital.setCodigoOperadora(saidaApiC.getOperadoraTelefonia());
                respostaCompraCreditoDigital.setDdd(saidaApiC.getDDD());
                respostaCompraCreditoDigital.setTelefone(saidaApiC.getTelefone());
                // For digital credit purchase the input's transaction value replaces the one
                // mapped from the reply above.
                saidaCTFClient.setValorTransacao(entradaApiC.getValorTransacao());
                saidaCTFClient.setRespostaCompraCreditoDigital(respostaCompraCreditoDigital);
            }
            else if (codigoOperacao == OperationEnum.OP_COMPRA_VALE_GAS.getKey()) {
                RespostaValeGas respostaValeGas = new RespostaValeGas();
                
                if (entradaApiC.getOperadoraValeGas() != null) {
                    respostaValeGas.setDescricaoOperadora(entradaApiC.getOperadoraValeGas().getNome());
                }
                
                if (entradaApiC.getProdutoValeGas() != null) {
                    respostaValeGas.setCodigoProduto(entradaApiC.getProdutoValeGas().getCodigo());
                    respostaValeGas.setDescricaoProduto(entradaApiC.getProdutoValeGas().getDescricao());
                }
                
                respostaValeGas.setNumeroEVale(saidaApiC.getNumeroEVale());
                saidaCTFClient.setRespostaValeGas(respostaValeGas);
            }
            else if (codigoOperacao == OperationEnum.OP_TEF_IP_CHEQUE.getKey()) {
                RespostaOperacaoCheque respostaOperacaoCheque = new RespostaOperacaoCheque();
                respostaOperacaoCheque.setCmc7(entradaApiC.getCmc7());
                respostaOperacaoCheque.setTipoDocumento(entradaApiC.getTipoDocumento());
                
                // Document type 1 reports the CNPJ; any other type reports the CPF.
                if(entradaApiC.getTipoDocumento() == 1) 
                {
                	respostaOperacaoCheque.setDocumento(entradaApiC.getCnpj());
                } else 
                {
                	respostaOperacaoCheque.setDocumento(entradaApiC.getCpf());
                }
                respostaOperacaoCheque.setDataCheque(entradaApiC.getDataCheque());
                respostaOperacaoCheque.setBanco(entradaApiC.getBanco());
                respostaOperacaoCheque.setAgencia(entradaApiC.getAgencia());
                respostaOperacaoCheque.setContaCorrente(entradaApiC.getContaCorrente());
                saidaCTFClient.setRespostaCheque(respostaOperacaoCheque);
            }
            else if (codigoOperacao == OperationEnum.OP_PAGAMENTO_FATURA_CARTAO.getKey()) {
                RespostaPagamentoFaturaCartao respostaPagamentoFaturaCartao = new RespostaPagamentoFaturaCartao();
                
                CorrespondenteBancario correspondenteBancario = new CorrespondenteBancario();
                
                correspondenteBancario.setCedente("");
                correspondenteBancario.setDataContabil(new Date());

                // Payment types 1 to 6 each set one payment flag. Zero, negative values and values
                // above 6 set none.
                int tipoPagamento = Contexto.getContexto().getTipoPagamento();
                if (tipoPagamento > 0) {
                    switch (tipoPagamento) {
                        case 1: {
                            correspondenteBancario.setPagamentoDinheiro(true);
                        }
                        break;
                        case 2: {
                            correspondenteBancario.setPagamentoCheque(true);
                        }
                        break;
                        case 3: {
                            correspondenteBancario.setPagamentoChequeBanco(true);
                        }
                        break;
                        case 4: {
                            correspondenteBancario.setPagamentoDebito(true);
                        }
                        break;
                        case 5: {
                            correspondenteBancario.setPagamentoCredito(true);
                        }
                        break;
                        case 6: {
                            correspondenteBancario.setPagamentoCartaoProprio(true);
                        }
                        break;
                    }
                }
                
                correspondenteBancario.setNumeroConvenio("");
                correspondenteBancario.setFiller("");
                correspondenteBancario.setAutenticacao("");

                respostaPagamentoFaturaCartao.setCorrespondenteBancario(correspondenteBancario);

                // Same value order as for correspondent banking; the result serves as the due,
                // original and minimum amounts.
                BigDecimal valor;
                if (saidaApiC.getValorTransacao() != null && !saidaApiC.getValorTransacao().equals(new BigDecimal(0)))
                    valor = saidaApiC.getValorTransacao();
                else if (entradaApiC.getValorTransacao() != null) {
                    valor = entradaApiC.getValorTransacao();
                } else {
                    valor = new BigDecimal(0);
                }
                respostaPagamentoFaturaCartao.setValorDevido(valor);
                respostaPagamentoFaturaCartao.setValorOriginal(valor);
                respostaPagamentoFaturaCartao.setPagamentoMinimo(valor);
                
                respostaPagamentoFaturaCartao.setNumeroDocumento("0");
                if (entradaApiC.getValorDesconto() != null) {
                    respostaPagamentoFaturaCartao.setValorDesconto(entradaApiC.getValorDesconto());
                }
                if (entradaApiC.getValorAcrescimo() != null) {
                    respostaPagamentoFaturaCartao.setValorAcrescimo(entradaApiC.getValorAcrescimo());
                }

                // Here the correspondent due date takes precedence over the plain one, and the
                // plain one is used only as a fallback.
                if (entradaApiC.getDataVencimentoCorBan() != null) {
                    respostaPagamentoFaturaCartao.setDataVencimento(entradaApiC.getDataVencimentoCorBan());
                } else if (entradaApiC.getDataVencimento() != null) {
                    respostaPagamentoFaturaCartao.setDataVencimento(entradaApiC.getDataVencimento());
                }

                String codigoBarras = entradaApiC.getCodigoBarras();
                if (codigoBarras != null) {
                    int modoEntrada = entradaApiC.getModoEntradaCodigoBarras();
                    if (modoEntrada == 3 && confCTFClient.isCapturaApenasLinhaDigitavel()) {
                        if (CodigoBarrasUtil.identificaTipoConta(codigoBarras)==1)
                        {
                            codigoBarras = CodigoBarrasUtil.converteCodigoBarrasTitulo(codigoBarras);
                            modoEntrada = 1;
                        }
                        else if (CodigoBarrasUtil.identificaTipoConta(codigoBarras)==2) {
                            codigoBarras = CodigoBarrasUtil.converteCodigoBarrasConvenio(codigoBarras);
                            modoEntrada = 1;
                        }                   
                    }
                        
                    respostaPagamentoFaturaCartao.setCodigoBarras(codigoBarras);
                    respostaPagamentoFaturaCartao.setModoEntrada(modoEntrada);
                }
                
                respostaPagamentoFaturaCartao.setModalidadePagamento(Contexto.getContexto().getTipoPagamento());
                if (entradaApiC.getCmc7() != null) {
                    respostaPagamentoFaturaCartao.setCmc7(entradaApiC.getCmc7());
                }
                saidaCTFClient.setRespostaPagamentoFaturaCartao(respostaPagamentoFaturaCartao);
            }
            else if (codigoOperacao == OperationEnum.OP_CONSULTA_ANALITICA_SPC.getKey()) {
            	
            	// The bit 62 data is copied only when present; the response object is attached
            	// either way.
            	RespostaConsultaAnaliticaSPC respostaConsultaAnaliticaSPC = new RespostaConsultaAnaliticaSPC();
            	if(saidaApiC.getBit62() != null) {
            		respostaConsultaAnaliticaSPC.setBit62(saidaApiC.getBit62());
            	}
            	
            	saidaCTFClient.setRespostaConsultaAnaliticaSPC(respostaConsultaAnaliticaSPC);
            }
            else if(codigoOperacao == OperationEnum.OP_ATIVACAO_CARTAO_PREPAGO.getKey()) {
            	// The activation value comes from the reply's acrescimo and the amount paid from
            	// its transaction value.
            	RespostaAtivacaoCartaoPrepago respostaAtivacaoCartaoPrepago = new RespostaAtivacaoCartaoPrepago();
            	respostaAtivacaoCartaoPrepago.setValorCartaoPrepago(saidaApiC.getValorCartaoPrepago());
            	respostaAtivacaoCartaoPrepago.setValorBonus(saidaApiC.getValorBonus());
            	respostaAtivacaoCartaoPrepago.setValorAtivacao(saidaApiC.getValorAcrescimo());
            	respostaAtivacaoCartaoPrepago.setValorDesconto(saidaApiC.getValorDesconto());
            	respostaAtivacaoCartaoPrepago.setValorPago(saidaApiC.getValorTransacao());
            	saidaCTFClient.setRespostaAtivacaoCartaoPrepago(respostaAtivacaoCartaoPrepago);
            }
            else if(codigoOperacao == OperationEnum.OP_CARGA_PRODUTOS_PROMOCIONAIS.getKey() || 
                    codigoOperacao == OperationEnum.OP_DESCONTO_PRODUTOS_PROMOCIONAIS.getKey()) {
                
                RespostaProdutosPromocionais respostaProdutosPromocionais = new RespostaProdutosPromocionais();
                respostaProdutosPromocionais.setTimestamp(saidaApiC.getTimestampProdutosPromocionais());

                // Each product in the reply becomes a new object with its EAN; quantity and
                // discount are copied only for the discount operation. A null product list leaves
                // the response unset.
                List<ProdutoPromocional> stubMinonia = new ArrayList<ProdutoPromocional>();
                List<ProdutoPromocional> stubRedecard = null;
                
                if(codigoOperacao == OperationEnum.OP_CARGA_PRODUTOS_PROMOCIONAIS.getKey()) {
                    stubRedecard = saidaApiC.getProdutosPromocionais();
                } else if(codigoOperacao == OperationEnum.OP_DESCONTO_PRODUTOS_PROMOCIONAIS.getKey()) {
                    stubRedecard = saidaApiC.getDadosProdutosPromocionais();
                }
                
                if(stubRedecard != null) {
                    
                    for (ProdutoPromocional redecardProdutoPromocional : stubRedecard) {
                        ProdutoPromocional minoniaProdutoPromocional = new ProdutoPromocional();
                        minoniaProdutoPromocional.setCodigoEAN(redecardProdutoPromocional.getCodigoEAN());
                        
                        if(codigoOperacao == OperationEnum.OP_DESCONTO_PRODUTOS_PROMOCIONAIS.getKey()) {
                        	minoniaProdutoPromocional.setQuantidade(redecardProdutoPromocional.getQuantidade());
                        	minoniaProdutoPromocional.setValorDesconto(redecardProdutoPromocional.getValorDesconto());
                        }
                        
                        stubMinonia.add(minoniaProdutoPromocional);
                    }
                    
                    respostaProdutosPromocionais.setListProdutosPromocionais(stubMinonia);
                    saidaCTFClient.setRespostaProdutosPromocionais(respostaProdutosPromocionais);
                }
                
            } 
            else if (codigoOperacao == OperationEnum.OP_CONSULTA_PENDENCIAS.getKey()) {
                // Pending transactions are read as 6-character slices of the additional data, each
                // parsed as an integer. Example: "000123000456" gives 123 and 456.
                String bit62 = saidaApiC.getDadosAdicionais();
                
                if (bit62 != null) {
                    String[] transacoesPendentes = StringUtil.splitPorTamanho(bit62, 6);
                    
                    if (transacoesPendentes != null && transacoesPendentes.length > 0) {
                        
                    	List<TransacaoPendente> saidaTransacoesPendentes = new ArrayList<TransacaoPendente>();
                        
                        for (int i = 0; i < transacoesPendentes.length; i++) {
                            saidaTransacoesPendentes.add(new TransacaoPendente(Integer.parseInt(transacoesPendentes[i])));
                        }
                        
                        saidaCTFClient.setTransacoesPendentes(saidaTransacoesPendentes);
                    }
                }
            }
            else if (codigoOperacao == OperationEnum.OP_SIMULACAO_CREDIARIO_DE_CREDITO.getKey()) {
            	RespostaSimulacaoCrediario stubRespostaSimulacaoCrediario = new RespostaSimulacaoCrediario();
            	// Uses the reply's financing data when present; otherwise the first cupom of the
            	// product selected in the context.
            	if (saidaApiC.getDadosFinanciamentoCrediario() != null) {
            		stubRespostaSimulacaoCrediario.setDadosSimulacao(saidaApiC.getDadosFinanciamentoCrediario());
            	} else {
            		stubRespostaSimulacaoCrediario.setDadosSimulacao(Contexto.getContexto().getProdutoSimulacaoCrediarioSelecionado().getCupom(0));
            	}
            	saidaCTFClient.setRespostaSimulacaoCrediario(stubRespostaSimulacaoCrediario);
            }
            else if (codigoOperacao == OperationEnum.OP_CONSULTA_TELEFONE_CREDITO_DIGITAL.getKey()) {
                // Layout version comes from the configuration; DDD and phone come from the reply.
                RespostaConsultaTelefoneCreditoDigital respostaConsultaTelefoneCreditoDigital = new RespostaConsultaTelefoneCreditoDigital();
                respostaConsultaTelefoneCreditoDigital.setVersaoLayout(confCTFClient.getVersaoLayoutCD());
                respostaConsultaTelefoneCreditoDigital.setDdd(saidaApiC.getDDD());
                respostaConsultaTelefoneCreditoDigital.setTelefone(saidaApiC.getTelefone());
                saidaCTFClient.setRespostaConsultaTelefoneCreditoDigital(respostaConsultaTelefoneCreditoDigital);
            } 
            else if(codigoOperacao == OperationEnum.OP_CAPTURA_DADO_PINPAD.getKey()) {
                // The pinpad capture result comes from the context, not from the TEF reply.
                saidaCTFClient.setCapturaDadoPinpad(Contexto.getContexto().getCapturaDadoPinpad());
            } 
            else if(codigoOperacao == OperationEnum.OP_EMISSAO_VALE_TROCA.getKey() || 
                    codigoOperacao == OperationEnum.OP_RESGATE_VALE_TROCA.getKey() ||
                    codigoOperacao == OperationEnum.OP_CONSULTA_REIMPRESSAO_VALE_TROCA.getKey() ||
                    codigoOperacao == OperationEnum.OP_REIMPRESSAO_VALE_TROCA.getKey() ||                    
                    codigoOperacao == OperationEnum.OP_CONSULTA_GARANTIA_ESTENDIDA.getKey() || 
                    codigoOperacao == OperationEnum.OP_CONSULTA_GARANTIA_ROUBO_FURTO.getKey() ||
                    codigoOperacao == OperationEnum.OP_PAGAMENTO_GARANTIA_EXTENDIDA.getKey() || 
                    codigoOperacao == OperationEnum.OP_PAGAMENTO_GARANTIA_ROUBO_FURTO.getKey() ||
                    codigoOperacao == OperationEnum.OP_CONSULTA_RESGATE_GARANTIA_NAO_MAGNETICA.getKey() || 
                    codigoOperacao == OperationEnum.OP_COMPRA_RESGATE_GARANTIA_NAO_MAGNETICA.getKey() ||
                    codigoOperacao == OperationEnum.OP_CONSULTA_ASSOCIADO.getKey() || 
                    codigoOperacao == OperationEnum.OP_COMPRA_ASSOCIADO.getKey() ||
                    codigoOperacao == OperationEnum.OP_CARGA_HABILITACAO_CARTAO_PRESENTE.getKey() ||
                    codigoOperacao == OperationEnum.OP_RESGATE_CARTAO_PRESENTE_SAA.getKey() ||
                    codigoOperacao == OperationEnum.OP_CONSULTA_CARTAO_PRESENTE_SAA.getKey() ||
                    codigoOperacao == OperationEnum.OP_CARGA_HABILITACAO_CUPONAGEM.getKey()  ||
                    codigoOperacao == OperationEnum.OP_CONSULTA_CUPONAGEM.getKey() ||
                    codigoOperacao == OperationEnum.OP_RESGATE_CUPONAGEM.getKey()) {
                // Every listed operation returns the raw additional data as bit 62.
                RespostaTransacoesSAA respostaTransacoesSAA = new RespostaTransacoesSAA();
                respostaTransacoesSAA.setBit62(saidaApiC.getDadosAdicionais());
                saidaCTFClient.setRespostaTransacoesSAA(respostaTransacoesSAA);
                // numero do vale troca: ultimos 8 digitos do numero do cartao
                if(codigoOperacao == OperationEnum.OP_EMISSAO_VALE_TROCA.getKey() || codigoOperacao == OperationEnum.OP_RESGATE_VALE_TROCA.getKey())
                	if( saidaApiC != null && ( saidaApiC.getNumeroCartao() != null && saidaApiC.getNumeroCartao().length() >= 8  ))
                	{
                		String numeroCupom = saidaApiC.getNumeroCartao().substring(saidaApiC.getNumeroCartao().length()-8,saidaApiC.getNumeroCartao().length());
                		saidaCTFClient.setNumeroValeTroca(numeroCupom);
                	}
            }
            else if(codigoOperacao == OperationEnum.OP_CONSULTA_ESTABELECIMENTOS_MULTI_EC.getKey()) {
            	RespostaConsultaEstabelecimentosMultiEC respostaConsultaEstabelecimentosMultiEC = new RespostaConsultaEstabelecimentosMultiEC();

            	List<EstabelecimentoMultiECResposta> listEstabelecimentosComerciais = new ArrayList<EstabelecimentoMultiECResposta>();
            	ControladorMultiEC controladorMultiEC = ControladorMultiEC.getInstance();
                // Copies each configured Multi-EC establishment into the response. Without data
                // the list is empty but still attached.
                if ( (controladorMultiEC.getDadosEstabelecimentosMultiEC() != null) && (controladorMultiEC.getDadosEstabelecimentosMultiEC().getListEstabelecimentoMultiECs() != null) ) {
                	for (EstabelecimentoMultiEC controladorEstabelecimentoMultiEC : controladorMultiEC.getDadosEstabelecimentosMultiEC().getListEstabelecimentoMultiECs()) {
                		EstabelecimentoMultiECResposta estabelecimentoMultiECResposta = new EstabelecimentoMultiECResposta();
                		estabelecimentoMultiECResposta.setEstabelecimento(controladorEstabelecimentoMultiEC.getEstabelecimento());
                		estabelecimentoMultiECResposta.setLoja(controladorEstabelecimentoMultiEC.getLoja());
                		estabelecimentoMultiECResposta.setDescricao(controladorEstabelecimentoMultiEC.getDescricao());
                		estabelecimentoMultiECResposta.setIdentificadorEstabelecimento(controladorEstabelecimentoMultiEC.getIdentificadorEstabelecimento());
                		listEstabelecimentosComerciais.add(estabelecimentoMultiECResposta);
                	}
                }
                respostaConsultaEstabelecimentosMultiEC.setListEstabelecimentosComerciais(listEstabelecimentosComerciais);
                
                saidaCTFClient.setRespostaConsultaEstabelecimentosMultiEC(respostaConsultaEstabelecimentosMultiEC);
            }
            else if (codigoOperacao == OperationEnum.OP_CREDITO.getKey()) {
            	// Plain credit returns the financing-consulta data as bypass text when the request
            	// asked the authorizer for it and data came back.
            	if (entradaCTFClient.isExecutaConsultaFinanciamentoAutorizadora() && (saidaCTFClient.getDadosConsultaFinanciamento() != null))  {            		
                    RespostaBypass respostaBypass = new RespostaBypass();
                    respostaBypass.setValue(saidaCTFClient.getDadosConsultaFinanciamento());
                    saidaCTFClient.setRespostaBypass(respostaBypass);
            	}
            }
            else if (codigoOperacao == OperationEnum.OP_CONSULTA_CARTAO_PREPAGO_DIGITAL.getKey()) {
            	// Each prepaid digital card becomes a response entry with its EAN, description and
            	// value. A null list leaves the response unset.
            	List<CartaoPrepagoDigital> listCartaoPrepagoDigital = saidaApiC.getListCartaoPrepagoDigital();
            	if (listCartaoPrepagoDigital != null) {
            		List<CartaoPrepagoDigitalResposta> listCartaoPrepagoDigitalResposta = new ArrayList<CartaoPrepagoDigitalResposta>();
            		for (CartaoPrepagoDigital cartaoPrepagoDigital : listCartaoPrepagoDigital) {
            			CartaoPrepagoDigitalResposta cartaoPrepagoDigitalResposta = new CartaoPrepagoDigitalResposta();
            			cartaoPrepagoDigitalResposta.setCodigoEAN(cartaoPrepagoDigital.getCodigoEAN());
            			cartaoPrepagoDigitalResposta.setDescricao(cartaoPrepagoDigital.getDescricao());
            			cartaoPrepagoDigitalResposta.setValor(cartaoPrepagoDigital.getValor());
            			listCartaoPrepagoDigitalResposta.add(cartaoPrepagoDigitalResposta);
            		}
            		RespostaConsultaCartaoPrepagoDigital respostaConsultaCartaoPrepagoDigital = new RespostaConsultaCartaoPrepagoDigital();
            		respostaConsultaCartaoPrepagoDigital.setListCartaoPrepagoDigital(listCartaoPrepagoDigitalResposta);
            		
            		saidaCTFClient.setRespostaConsultaCartaoPrepagoDigital(respostaConsultaCartaoPrepagoDigital);            		
            	}		
            }
        } else if (saidaApiC != null && saidaApiC.getRetorno() == 20) {
        	if(logger.isDebugEnabled()) {                                                
	            logger.debug("Verificar CTFClient, altera\u00e7\u00e3o na leitura do chip");
        	}
            return getSaidaCTFClientErro(
                    identTerminal,
                    entradaCTFClient,
                    executarMultitransacao,multitransacaoValida);
        }
        
        // Capture type by card kind: typed 1, magnetic 2, chip 5, contactless EMV 7, contactless
        // stripe 6. Other kinds leave it unset.
        if(Contexto.getContexto().getCartao() != null) {
            final Cartao card = Contexto.getContexto().getCartao();
            if(card == Cartao.DIGITADO) {
                saidaCTFClient.setTipoCapturaCartao(1);
            } else if(card == Cartao.MAGNETICO) {
                saidaCTFClient.setTipoCapturaCartao(2);
            } else if(card == Cartao.CHIP) {
                saidaCTFClient.setTipoCapturaCartao(5);
            } else if(card == Cartao.CONTACTLESS_EMV) {
                saidaCTFClient.setTipoCapturaCartao(7);
            } else if(card == Cartao.CONTACTLESS_TARJA) {
                saidaCTFClient.setTipoCapturaCartao(6);
            }
        }
        
        // PIN verified online or offline gives 1. Contactless with no PIN and no signature gives
        // 3, and any other PIN info gives 2. Without PIN info, approved replies get 2.
        if(Contexto.getContexto().getPinInfo() != null) {
        	
        	if (Contexto.getContexto().getPinInfo().isCapturadoVerificacaoOnline() || Contexto.getContexto().getPinInfo().isVerificadoOffline()) {
        		saidaCTFClient.setVerificacaoPortadorCartao(1);
        	} else {
        		
        		if ((Contexto.getContexto().getCartao() == Cartao.CONTACTLESS_TARJA || Contexto.getContexto().getCartao() == Cartao.CONTACTLESS_EMV)
        				&& !(Contexto.getContexto().getPinInfo().isCapturadoVerificacaoOnline()
        						|| Contexto.getContexto().getPinInfo().isVerificadoOffline()
        						|| Contexto.getContexto().getPinInfo().isRequerAssinatura())
        				) 
        		{
        			saidaCTFClient.setVerificacaoPortadorCartao(3); // verificado por bypass                		           	
        		} else
        		{
        			saidaCTFClient.setVerificacaoPortadorCartao(2);
        		}
        	} 
        	
        } else {
        	if (saidaApiC.getRetorno() == 0) {
        		saidaCTFClient.setVerificacaoPortadorCartao(2);
        	}
        }
        
        // Display message, return and error codes come straight from the reply.
        if (saidaApiC.getRetorno() != 20) {
            saidaCTFClient.setMensagemCTF(saidaApiC.getDisplayCTF());
            saidaCTFClient.setCodigoRetorno(saidaApiC.getRetorno());
            saidaCTFClient.setCodigoErro(saidaApiC.getCodigoErro());
        }
        saidaCTFClient.setNsuCTF(saidaApiC.getNsuCTF());
        saidaCTFClient.setCodigoRespAutorizadora(saidaApiC.getCodigoRespostaAutorizadora());

        // The authorizer NSU is converted to a Long; text that does not convert leaves the field
        // unset.
        if (saidaApiC.getNsuAutorizacao() != null) {
            try {
                saidaCTFClient.setNsuAutorizadora(new Long(saidaApiC.getNsuAutorizacao()));
            } catch (Exception ex) {
                // ignora excecoes de conversao
            }
        }
        
        saidaCTFClient.setDadosComplementaresTef(saidaApiC.getDadosComplementaresTef());
        
        if (saidaApiC != null) VerifyContentUtil.preencheDadosSaida(saidaApiC);
        
        // Transaction time: the reply's authorizer date, else the context's, else the current
        // time.
        if (saidaApiC.getDataAutorizadora() != null) {
            saidaCTFClient.setHorarioTransacao(saidaApiC.getDataAutorizadora());
        } else if (Contexto.getContexto().getDataAutorizadora() != null) {
            saidaCTFClient.setHorarioTransacao(Contexto.getContexto().getDataAutorizadora());
        } else {
            saidaCTFClient.setHorarioTransacao(new Date());
        }
        
        // VAN, authorizer and financial institution come from the context when set. The
        // institution name set here replaces the one mapped from the reply above.
        if (Contexto.getContexto().getCodigoVan() > 0)
            saidaCTFClient.setCodigoVan(Contexto.getContexto().getCodigoVan());
        
        if (Contexto.getContexto().getNomeVan() != null) 
            saidaCTFClient.setNomeVan(Contexto.getContexto().getNomeVan());
        
        if (Contexto.getContexto().getCodigoVanAlfa() != null)
            saidaCTFClient.setCodigoVanAlfa(Contexto.getContexto().getCodigoVanAlfa());
        
        if (Contexto.getContexto().getCodigoAutorizadora() != null) {
            saidaCTFClient.setCodigoAutorizadora(Contexto.getContexto().getCodigoAutorizadora());
            saidaCTFClient.setNomeAutorizadora(Contexto.getContexto().getNomeAutorizadora());
        }
        
        if (Contexto.getContexto().getCodigoInstituicaoFinanceira() > 0) {
            saidaCTFClient.setCodigoInstFinanceira(Contexto.getContexto().getCodigoInstituicaoFinanceira());
            saidaCTFClient.setNomeInstFinanceira(Contexto.getContexto().getNomeInstituicaoFinanceira());
        }
            
        if(saidaApiC.getNomeBandeiraProduto() != null) {
            saidaCTFClient.setNomeBandeiraProduto(saidaApiC.getNomeBandeiraProduto());
        }
        
        if(saidaApiC.getNomeRedeAdquirente() != null) {
            saidaCTFClient.setNomeRedeAdquirente(saidaApiC.getNomeRedeAdquirente());
        }
        

        if (entradaApiC.getOperacao() != null) {
            saidaCTFClient.setCodigoTransacaoCTF(entradaApiC.getOperacao());
        }
        
        // This method always returns the encrypted-information field empty.
        saidaCTFClient.setInformacaoCriptografada("");
        
        if(saidaApiC != null) {
        	saidaCTFClient.setSaldoCliente(saidaApiC.getSaldoCliente());
        	saidaCTFClient.setLogomarca(saidaApiC.getLogomarca());
        }
        
        // The original CTF NSU is reported only when the input carried a positive one.
        if(entradaApiC.getNsuCtf() > 0) {
        	saidaCTFClient.setNsuCTFOriginal(entradaApiC.getNsuCtf());
        }
        
        final Plano plano = Contexto.getContexto().getPlano();
        
        // The instalment count needs an instalment plan; the other plan fields below need only a
        // plan.
        if(plano != null && Plano.isPlanoParcelado(plano)) {
        	saidaCTFClient.setNumeroParcelas(entradaApiC.getNumeroParcelas());
        }
        
        if (plano != null) {
        	
        	if(entradaApiC.getValorEntrada() != null){
        		saidaCTFClient.setValorEntrada(entradaApiC.getValorEntrada());
        	}
        	
        	// First instalment date: the debit due date first, otherwise the general due date.
        	if(entradaApiC.getDataVencimentoDebito() != null){
        		saidaCTFClient.setData1aParcela(entradaApiC.getDataVencimentoDebito());
        	} else if(entradaApiC.getDataVencimento() != null) {
        		saidaCTFClient.setData1aParcela(entradaApiC.getDataVencimento());
        	}
        	
        	if(entradaApiC.getValorParcela() != null){
        		saidaCTFClient.setValorParcela(entradaApiC.getValorParcela());
        	}
        	
        	// The guarantee type is reported only for pre-dated plans whose type is not -1.
        	if(plano == Plano.PREDATADO && entradaApiC.getTipoGarantia() != -1){
        		saidaCTFClient.setTipoGarantia(entradaApiC.getTipoGarantia());
        	}
        	
        	// For cash plans the cashback amount is reported as the withdrawal value.
        	if(plano == Plano.AVISTA){
				saidaCTFClient.setValorSaque(entradaApiC.getValorCashBack());
			}
        }
        
        Contexto.getContexto().getEntradaApiTefC().getDataTransacao();
        
        if(Contexto.getContexto().getParcelas() != null) {
        	saidaCTFClient.setConsultaParcelas(Contexto.getContexto().getParcelas());
        }
        
        if(Contexto.getContexto().getValorDescontoMonetario() != null){
        	saidaCTFClient.setValorDesconto(Contexto.getContexto().getValorDescontoMonetario());
        }

        // Both flags must be true; the code is derived from the result's terminal identifier.
        if (executarMultitransacao && multitransacaoValida) {
        	saidaCTFClient.setCodigoMultitransacao(IdentTerminal.parseCodigoMultitransacao(identTerminal));
        }
        
        // Operations that mapped no value fall back to the TEF input's value.
        if (saidaCTFClient.getValorTransacao() == null && entradaApiC.getValorTransacao() != null) {
        	saidaCTFClient.setValorTransacao(entradaApiC.getValorTransacao());
        }
        
        // The reply's customer name is used unless empty; otherwise the context's name.
        if(!StringUtil.isEmpty(saidaApiC.getNomeCliente())){
        	saidaCTFClient.setNomeCliente(saidaApiC.getNomeCliente());
        } else {
        	saidaCTFClient.setNomeCliente(Contexto.getContexto().getNomeCliente());
        	
        }
        // Card expiry: the reply's date or the context's, parsed with pattern MMyy. Otherwise a
        // 4-character CTF value has its halves swapped. Example: "2512" becomes "1225".
        if (saidaApiC.getDataVencimento() != null) {
        	saidaCTFClient.setDataVencimentoCartao(DateUtil.parse(saidaApiC.getDataVencimento(),"MMyy"));
        }
        else if (Contexto.getContexto().getDataVencimento() != null) {
        	saidaCTFClient.setDataVencimentoCartao(DateUtil.parse(Contexto.getContexto().getDataVencimento(),"MMyy"));
        }
        else if (saidaApiC.getVencimentoCartao() != null && saidaApiC.getVencimentoCartao().trim().length() ==4 ) {
        	String dtCtf = saidaApiC.getVencimentoCartao();
        	saidaCTFClient.setDataVencimentoCartao(dtCtf.substring(2)+dtCtf.substring(0,2));
        }
        
        // Nulls are replaced with zeros or empty values before logging and returning.
        validaSaidaCTFClient(saidaCTFClient);
        logger.info("terminal "
        		+ identTerminal
				+ " retorno=" + saidaCTFClient.getCodigoRetorno()
				+ " erro=" + saidaCTFClient.getCodigoErro()
				+ " nsu_ctf=" + saidaCTFClient.getNsuCTF()
				+ " resp_autorizadora=" + saidaCTFClient.getCodigoRespAutorizadora());
        
        return saidaCTFClient;
    }


    private void trataByPass(EntradaCTFClientCtrl entradaCTFClientCtrl) {
        // Fills the reused consulta's TEF input from the new request only where the input is still
        // empty. When no plan is set, the instalment count decides it: more than 1 with an entry
        // value is CDC, more than 1 without one is ADMINISTRADORA, exactly 1 is AVISTA with
        // optional cashback, and anything else sets 0 instalments. Example: 3 instalments and no
        // entry value gives ADMINISTRADORA with 3.
        EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();

        if(entradaCTFClientCtrl.isValorTransacaoCtrl())
            entradaApiTefC.setValorTransacao(entradaApiTefC.getValorTransacao());
        else
            entradaApiTefC.setValorTransacao(null);

        if(entradaApiTefC.getInfo() == null && entradaCTFClientCtrl.isInfoCtrl())
            entradaApiTefC.setInfo(entradaCTFClientCtrl.getInfo());

        if(entradaApiTefC.getValorDesconto() == null && entradaCTFClientCtrl.isValorDescontoCtrl())
            entradaApiTefC.setValorDesconto(entradaCTFClientCtrl.getValorDesconto());

        if(entradaApiTefC.getValorAcrescimo() == null && entradaCTFClientCtrl.isValorAcrescimoCtrl())
            entradaApiTefC.setValorAcrescimo(entradaCTFClientCtrl.getValorAcrescimo());

        if(Contexto.getContexto().getCartao() == null && entradaCTFClientCtrl.isModoEntradaCartaoCtrl())
            entradaApiTefC.setModoEntrada(entradaCTFClientCtrl.getModoEntradaCartao());

        if(Contexto.getContexto().getPlano() == null && entradaCTFClientCtrl.isNumeroParcelasCtrl()) {
            int numeroParcelas = entradaCTFClientCtrl.getNumeroParcelas();
            if(numeroParcelas > 1) {
                if(entradaCTFClientCtrl.isValorEntradaCtrl()) {
                    Contexto.getContexto().setPlano(Plano.CDC);
                    entradaApiTefC.setValorEntrada(entradaCTFClientCtrl.getValorEntrada());
                    entradaApiTefC.setNumeroParcelas(numeroParcelas);
                }
                else {
                    Contexto.getContexto().setPlano(Plano.ADMINISTRADORA);
                    entradaApiTefC.setNumeroParcelas(numeroParcelas);
                }
            }
            else if(numeroParcelas == 1) {
                Contexto.getContexto().setPlano(Plano.AVISTA);
                if(entradaCTFClientCtrl.isValorSaqueCtrl())
                    entradaApiTefC.setValorCashBack(entradaCTFClientCtrl.getValorSaque());
                entradaApiTefC.setNumeroParcelas(1);
            }
            else
                entradaApiTefC.setNumeroParcelas(0);
        }

        if(entradaApiTefC.getNsuCtf() == 0 && entradaCTFClientCtrl.isNsuCTFCtrl())
            entradaApiTefC.setNsuCtf(entradaCTFClientCtrl.getNsuCTF());

        if(entradaApiTefC.getValorTaxaEmbarque() == null && entradaCTFClientCtrl.isValorTaxaEmbarqueCtrl())
            entradaApiTefC.setValorTaxaEmbarque(entradaCTFClientCtrl.getValorTaxaEmbarque());

        if(entradaApiTefC.getValorTaxaServico() == null && entradaCTFClientCtrl.isValorTaxaServicoCtrl())
            entradaApiTefC.setValorTaxaServico(entradaCTFClientCtrl.getValorTaxaServico());
    }

    private com.fensaro.ctfclient.operacoes.Process getProcess(EntradaCTFClientCtrl entradaApp) {

        // A key that matches no enum returns null before the switch, because switching on a null
        // enum is not allowed. entradaApp must also be non-null here, since it
        // is read before any null check further down.
        OperationEnum enumByKey = OperationEnum.getEnumByKey( entradaApp.getOperacao());
        if (enumByKey == null) {
            logger.info("Processo não encontrado...");
            return null;
        }

		// One argument holder is built per call and shared by every Process constructor below that
		// takes it.
		ProcessConstructorArguments arguments = new ProcessConstructorArguments(minoniaLoggerFactory);

        switch (enumByKey) {
            case OP_CONSULTA_CPF_PROMOCAO_SHELL:
                return new ProcessConsultaCPFPromocaoShell(entradaApp);
            case OP_RESGATE_PREMIO_SHELL:
                return new ProcessResgatePremiosShell(entradaApp);
            case OP_ATUALIZACAO_PARTICIPANTE:
                return new ProcessAtualizacaoParticipante(arguments, entradaApp);
            case OP_GERACAO_BENEFICIO:
                return new ProcessGeracaoBeneficio(entradaApp);
            case OP_CONFIRMACAO:
                return new ProcessConfirmacao(entradaApp);

            case OP_DESFAZIMENTO:
                // Undo in TEF IP or TEF Disc integration passes the request's sequence number. Any
                // other mode forces the request to sequence 1 and passes 1.
                int numeroTrans = 1;
                if (controladorConfCTFClient.getConfig().isIntegracaoTefIP() || controladorConfCTFClient.getConfig().isIntegracaoTefDisc()) {
                    numeroTrans = entradaApp.getNumeroTransacao();
                } else {
                    if (null != entradaApp) {
                        entradaApp.setNumeroTransacao(1);
                    }
                }

                return new ProcessDesfazimento(entradaApp, numeroTrans);
            case OP_DESFAZIMENTO_TODAS_TRANS:
                // Undo-all always runs as sequence 1, on the request and in the Process.
                if (null != entradaApp) {
                    entradaApp.setNumeroTransacao(1);
                }
                return new ProcessDesfazimentoGeral(entradaApp, 1);
            case OP_DEBITO:
            case OP_DEB_PRE_DATADO:
            case OP_DEB_PARCELADO_COM_PARC_AVISTA:
            case OP_DEB_PARCELADO_SEM_PARC_AVISTA:
            case OP_DEB_CDC_COM_PARC_AVISTA:
            case OP_DEB_CDC_SEM_PARC_AVISTA:
            case OP_DEB_CDC_GENERICO:
                // Debit variants use the authenticated e-commerce Process when the request asks
                // for issuer authentication; otherwise the generic Process, labelled as generic
                // debit.
                if (entradaApp.isAutenticacaoEmissor()) {
                    return new ProcessEcommerceAutenticado(entradaApp);
                } else {
                    return new ProcessTransacoesGenericas(entradaApp.getNumeroTransacao(), entradaApp, OperationEnum.OP_DEBITO_GENERICO.getDescription());
                }
            case OP_DEBITO_GENERICO:
                // Generic debit passes origin 0, while generic credit below also sets the
                // context's value and passes the request's origin code.
                return new ProcessTransacoesGenericas(entradaApp.getNumeroTransacao(), entradaApp.getValorTransacao(), entradaApp.getNumeroCupom(),
                        enumByKey.getDescription(), 0);
            case OP_DEB_VOUCHER:
                return new ProcessTransacoesGenericas(entradaApp.getNumeroTransacao(), entradaApp, enumByKey.getDescription());
            case OP_VOUCHER:
                return new ProcessVoucher(entradaApp);
            case OP_CONSULTA_CDC_GENERICO:
            case OP_CONSULTA_CDC_SEM_PARC_AVISTA:
            case OP_CONSULTA_CDC_COM_PARC_AVISTA:
                return new ProcessTransacoesGenericas(entradaApp.getNumeroTransacao(), entradaApp, OperationEnum.OP_CONSULTA_CDC_COM_PARC_AVISTA.getDescription());
            case OP_CREDITO:
            case OP_CRED_PARC_COM_JUROS:
            case OP_CRED_PARC_SEM_JUROS:
            	return new ProcessTransacoesGenericas(entradaApp.getNumeroTransacao(), entradaApp, enumByKey.getDescription());
            case OP_CRED_DIGITADO:
            case OP_CRED_DIGITADO_PARC_COM_JUROS:
            case OP_CRED_DIGITADO_PARC_SEM_JUROS:
                // Typed credit checks issuer authentication first, then multi-terminal mode, and
                // otherwise runs as generic credit.
                if (entradaApp.isAutenticacaoEmissor()) {
                    return new ProcessEcommerceAutenticado(entradaApp);
                } else if (entradaApp.isMultiTerminal()) {
                    return new ProcessCreditoMultiTerminal(arguments, entradaApp);
                } else {
                    return new ProcessTransacoesGenericas(entradaApp.getNumeroTransacao(), entradaApp,OperationEnum.OP_CREDITO_GENERICO.getDescription());
                }
            case OP_CREDITO_GENERICO:
                Contexto.getContexto().getEntradaApiTefC().setValorTransacao(entradaApp.getValorTransacao());
                return new ProcessTransacoesGenericas(entradaApp.getNumeroTransacao(), entradaApp.getValorTransacao(), entradaApp.getNumeroCupom(),
                        enumByKey.getDescription(), entradaApp.getCodigoOrigemTransacao());
            case OP_CRED_PRIVATE_LABEL:
            case OP_CRED_PRIVATE_LABEL_DIGITADO:
                return new ProcessCreditoPrivateLabel(entradaApp, enumByKey.getDescription());
            case OP_CASH_PRIVATE_LABEL_ROTATIVO_OU_PARC:
                return new ProcessCashPrivateLabel(entradaApp, 1);
            case OP_CONSULTA_CASH_PRIVATE_LABEL:
                return new ProcessCashPrivateLabel(entradaApp, 2);
            case OP_CRED_IATA_GENERICO:
            case OP_CRED_IATA:
            case OP_CRED_IATA_COM_JUROS:
            case OP_CRED_IATA_SEM_JUROS:
            case OP_CRED_DIGITADO_IATA:
            case OP_CRED_DIGITADO_IATA_COM_JUROS:
            case OP_CRED_DIGITADO_IATA_SEM_JUROS:
            	return new ProcessCreditoIATA(entradaApp);
            case OP_AUT_IATA_GENERICO:
            case OP_AUT_IATA: 
            case OP_AUT_IATA_DIGITADO: 
            case OP_AUT_IATA_DIGITADO_SEM_JUROS: 
            case OP_AUT_IATA_SEM_JUROS:
                return new ProcessAutorizacaoIATA(arguments, entradaApp);

            case OP_CONFIRMACAO_PRE_AUT_GENERICO:
            case OP_CONFIRMACAO_PRE_AUT:
            case OP_CONFIRMACAO_PRE_AUT_COM_JUROS:
            case OP_CONFIRMACAO_PRE_AUT_SEM_JUROS:
            case OP_CONFIRMACAO_PRE_AUT_DIGITADO:
            case OP_CONFIRMACAO_PRE_AUT_DIGITADO_COM_JUROS:
            case OP_CONFIRMACAO_PRE_AUT_DIGITADO_SEM_JUROS:
                // In multi-terminal mode, capture type 1 runs as multi-terminal credit and other
                // types through the web confirmation; outside it the plain confirmation Process
                // runs.
                if (entradaApp.isMultiTerminal()) {
                    if (entradaApp.getTipoCapturaPreAutorizacao() == 1) {
                        return new ProcessCreditoMultiTerminal(arguments, entradaApp);
                    } else {
                        return new ProcessConfirmacaoPreAutorizacaoWEB(entradaApp);
                    }
                } else {
                    return new ProcessConfirmacaoPreAutorizacao(entradaApp);
                }

            case OP_CANCELAMENTO_CRED:
            case OP_CANCELAMENTO_DEB:
            case OP_CANCELAMENTO_GENERICO:
            case OP_CANCELAMENTO_PRE_AUT:
            case OP_CANCELAMENTO_DIGITADO:
                String tipoOperacao = null;
                // The request's operation is rewritten: typed cancellation keeps its code, the
                // others become generic cancellation. The type passed is the pre-authorization
                // description only for pre-authorization cancellation; multi-terminal mode does
                // not use it.
                if (enumByKey == OperationEnum.OP_CANCELAMENTO_DIGITADO) {
                    entradaApp.setOperacao(enumByKey.getKey());
                } else {
                    entradaApp.setOperacao(OperationEnum.OP_CANCELAMENTO_GENERICO.getKey());
                }

                if (enumByKey == OperationEnum.OP_CANCELAMENTO_PRE_AUT) {
                    tipoOperacao = enumByKey.getDescription();
                } else {
                    tipoOperacao = OperationEnum.OP_CANCELAMENTO_GENERICO.getDescription();
                }

                if (entradaApp.isMultiTerminal()) {
                    return new ProcessCancelamentoMultiTerminal(arguments, entradaApp);
                } else {
                    return new ProcessCancelamento(arguments, entradaApp, tipoOperacao);
                }
            case OP_ESTORNO_PAG:

                if (entradaApp.isMultiTerminal()) {
                    return new ProcessCancelamentoMultiTerminal(arguments, entradaApp);
                } else {
                    return new ProcessCancelamento(arguments, entradaApp);
                }
            case OP_CONSULTA_AVS:

                if (entradaApp.isMultiTerminal()) {
                    return new ProcessConsultaAvsMultiTerminal(entradaApp);
                } else {
                    return new ProcessConsultaAvs(arguments, entradaApp);
                }
            case OP_CONSULTA_PRIVATE_LABEL:
            case OP_CONSULTA_PRIVATE_LABEL_DIGITADO:
                return new ProcessCreditoPrivateLabel(entradaApp, enumByKey.getDescription());
            case OP_REIMPRESSAO_OUTRO_COMPROVANTE:
                return new ProcessReimpressaoComprovante(arguments, entradaApp);

            case OP_CONSULTA_FICHA_COMPENSACAO:
            case OP_CONSULTA_CONVENIO:
            case OP_PGTO_FICHA_COMPENSACAO:
            case OP_PGTO_CONVENIO:
            case OP_PGTO_CONVENIO_COM_CONSULTA:
            case OP_PGTO_FICHA_COMPENSACAO_COM_CONSULTA:
                return new ProcessCorrespondenteBancario(entradaApp, enumByKey.getDescription());
            case OP_CONSULTA_CHEQUE:
            case OP_GARANTIA_CHEQUE:
                return new ProcessConsultaCheque(entradaApp, entradaApp.getNumeroTransacao(), enumByKey.getDescription());
            case OP_PAGUE_CONTAS_CONCECIONARIA:
            case OP_PAGUE_CONTAS_FICHA_COMPENSACAO:
                return new ProcessPagamentoContas(entradaApp, false);
            case OP_CONSULTA_FATURA_CARTAO:
            case OP_CONSULTA_FATURA_CARTAO_DETALHADA:
            case OP_PAGAMENTO_FATURA_CARTAO:
                return new ProcessPagamentoFaturaCartao(entradaApp, null, enumByKey.getDescription());
            case OP_OUTRAS_TRANSACOES:
            	return new ProcessTransacoesGenericas(entradaApp.getNumeroTransacao(), entradaApp.getValorTransacao(), entradaApp.getNumeroCupom(), enumByKey.getDescription()
            			, 0);
            case OP_PRE_AUT_CRED_GENERICO:
            case OP_PRE_AUT_CRED:
            case OP_PRE_AUT_CRED_DIGITADO:
            	if (entradaApp.isMultiTerminal()) {
            		return new ProcessPreAutorizacaoWEB(entradaApp);
            	}else{
            		return new ProcessPreAutorizacao(entradaApp);
            	}
            case OP_CARGA_TABELA:
            	return new ProcessCargaTabelaForcadaTest(arguments);
            case OP_CONSULTA_VALORES_CREDITO_DIGITAL:
            case OP_COMPRA_CREDITO_DIGITAL:
                
                if (entradaApp.isMultiTerminal()) {
                    return new ProcessCreditoDigitalMultiTerminal(entradaApp, enumByKey.getDescription());
                } else {
                    return new ProcessCreditoDigital(entradaApp, entradaApp.getNumeroTransacao(), enumByKey.getDescription());
                }
            case OP_INICIO_DIA:
                return new ProcessInicioDia(entradaApp);
            case OP_CONSULTA_CARTAO:
                return new ProcessConsultaCartao(arguments, entradaApp, entradaApp.getNumeroTransacao());
            // OP_BYPASS has no body, so it falls through and shares the Process of the three sale
            // variants below.
            case OP_BYPASS:
                
            case OP_VENDA_PBM_GETNET_AVISTA:
            case OP_VENDA_PBM_GETNET_SEM_JUROS:
            case OP_VENDA_PBM_GETNET_COM_JUROS:
            	return new ProcessBypass(arguments, entradaApp, entradaApp.getNumeroTransacao());                
            case OP_CREDITO_CELULAR_AVISTA:
            case OP_CREDITO_CELULAR_PARC_LOJISTA:
            case OP_CREDITO_CELULAR_PARC_ADMINISTRADORA:
                return new ProcessCreditoCelular(entradaApp, entradaApp.getNumeroTransacao());
            case OP_COMPRA_VALE_GAS:
            	return new ProcessValeGas(entradaApp, entradaApp.getNumeroTransacao(), entradaApp.getNumeroCupom());
            case OP_TROCO_SURPRESA:
            	return new ProcessTroco(entradaApp, entradaApp.getNumeroTransacao(), entradaApp.getNumeroCupom(), enumByKey.getDescription());
            case OP_RESGATE_PREMIO:
                return new ProcessResgatePremio(entradaApp, entradaApp.getNumeroTransacao());
            case OP_ESTATISTICA_MANUAL:
                return new ProcessEstatisticaManual(entradaApp);
            case OP_BAIXA_TECNICA_MANUAL:
                return new ProcessBaixaTecnicaManual(arguments, entradaApp.getNumeroTransacao());
            case OP_CONSULTA_FINANCIAMENTO_CREDITO:
            case OP_CONSULTA_CREDITO_DIGITADO:
                logger.info("transação " + enumByKey.getKey().toString() + " redirecionada para " + OperationEnum.OP_CONSULTA_FINANCIAMENTO_CREDITO.toString());
                if (entradaApp.isMultiTerminal()) {
                    return new ProcessConsultaFinanciamentoCreditoWeb(entradaApp);
                } else {
                    return new ProcessConsultaFinanciamentoCredito(entradaApp);
                }
            case OP_SAQUE_CREDITO:
            case OP_SAQUE_DEBITO:
            	return new ProcessSaqueCartao(entradaApp, enumByKey.getDescription());
            case OP_TEF_IP_MENU_ADM:
                return new ProcessTefIPFuncoesADM(entradaApp);
            case OP_TEF_IP_VENDA_CARTAO:
                return new ProcessTefIPVendaCartao(entradaApp);
            case OP_TEF_IP_CHEQUE:
                return new ProcessTefIPOperacoesCheque(entradaApp);
            case OP_TEF_IP_ENVIO_FACIL:
                return new ProcessTefIpEnvioFacil(entradaApp);
            case OP_FUEL_CONTROL:
            case OP_RESERVA_FUEL_CONTROL:
                
                // The description is recorded as the context's operation type before the Process
                // is built.
                Contexto.getContexto().setTipoOperacao(enumByKey.getDescription());
                return new ProcessFuelControl(arguments, entradaApp);
            case OP_REIMPRESSAO_ULTIMO_COMPROVANTE:
                return new ProcessUltimoComprovante();
                
            case OP_CONFIGURACAO_TERMINAL:
                return new ProcessConfigurarTerminal();

            case OP_CONSULTA_DROGAO_COM_CARTAO:
            case OP_CONSULTA_DROGAO_COM_CPF:
            case OP_PAGAMENTO_EMS_DROGAO:
                return new ProcessOperacoesDrogao(entradaApp, entradaApp.getNumeroTransacao(), enumByKey.getDescription());
            case OP_CONSULTA_SAQUE_DEBITO:
            case OP_CONSULTA_SAQUE_CREDITO:
            	return new ProcessConsultaSaldo(entradaApp, enumByKey.getDescription());
            case OP_SAQUE_TRANSFERENCIA_CREDITO:
            case OP_SIMULACAO_SAQUE_TRANSFERENCIA_CREDITO:
            	return new ProcessSaqueTransferencia(entradaApp, enumByKey.getDescription());
            case OP_SIMULACAO_SAQUE_CREDITO:
            	return new ProcessSaqueCartao(entradaApp, enumByKey.getDescription());
            case OP_RESGATE_FIDELIDADE:
                return new ProcessResgateFidelidade(entradaApp);
            case OP_RECARGA_CARTAO_PREPAGO:
                return new ProcessRecargaCartaoPrePago(entradaApp);
            case OP_CONSULTA_ANALITICA_SPC:
                if (entradaApp.isMultiTerminal()){
                    return new ProcessConsultaAnaliticaSpcWeb(entradaApp, entradaApp.getNumeroTransacao(), entradaApp.getNumeroCupom(), entradaApp.getIdentTerminal());
                }else{
                    return new ProcessConsultaAnaliticaSpc(entradaApp, entradaApp.getNumeroTransacao(), entradaApp.getNumeroCupom(), entradaApp.getIdentTerminal());
                }
            case OP_INJECAO_MANUAL_CHAVE_DUKPT:
                return new ProcessCriptografiaDUKPT(enumByKey.getDescription(), entradaApp, 0, 0);
            case OP_CONSULTA_CARTAO_PRESENTE:
            case OP_RECARGA_CARTAO_PRESENTE:
            case OP_ATIVACAO_CARTAO_PRESENTE:
                return new ProcessCartaoPresente(enumByKey.getDescription(), entradaApp, entradaApp.getNumeroTransacao(), entradaApp.getNumeroCupom());
            case OP_DEPOSITO_COM_DOCUMENTO:
                return new ProcessDepositoConta(entradaApp);
            case OP_DEPOSITO_COM_CARTAO:
                return new ProcessDepositoCartao(entradaApp);
            case OP_CREDIARIO_DE_DEBITO:
            case OP_CREDIARIO_DE_CREDITO:
            case OP_SIMULACAO_CREDIARIO_DE_CREDITO:
                return new ProcessTransacoesGenericas(entradaApp.getNumeroTransacao(), entradaApp, enumByKey.getDescription());
            case OP_CARGA_PRODUTOS_PROMOCIONAIS:
                return new ProcessCargaProdutosPromocionais(arguments, entradaApp, entradaApp.getNumeroTransacao(), entradaApp.getNumeroCupom());
            case OP_DESCONTO_PRODUTOS_PROMOCIONAIS:
                return new ProcessDescontoProdutosPromocionais(entradaApp, entradaApp.getNumeroTransacao(), entradaApp.getNumeroCupom(), entradaApp.getIdentTerminal());
            case OP_CONSULTA_PENDENCIAS:
            	return new ProcessConsultaPendencia(entradaApp);
            case OP_TROCA_SENHA:
            	return new ProcessTrocaSenha(entradaApp, entradaApp.getNumeroTransacao());
            case OP_CONFIRMACAO_PRE_VENDA:
                return new ProcessConfirmacaoPreVenda(arguments, entradaApp);
            
            case OP_CONFIRMACAO_NSU_CTF:
    		case OP_DESFAZIMENTO_NSU_CTF:
    			return new ProcessConfirmacaoDesfazimentoNSUCTF(entradaApp, entradaApp.getNumeroTransacao(), enumByKey.getDescription());

            case OP_CONVENIO_COMBUSTIVEL_PRE_VALIDACAO:
            case OP_CONVENIO_COMBUSTIVEL_AUTORIZACAO:
                return new ProcessConvenioCombustivel(entradaApp, enumByKey.getDescription());

            case OP_CONSULTA_TELEFONE_CREDITO_DIGITAL:
                return new ProcessConsultaTelefoneCreditoDigital(arguments, entradaApp);

            case OP_CAPTURA_CREDITO:
                return new ProcessCapturaCredito(arguments, entradaApp);

            case OP_DOTZ_ACUMULO:
            case OP_DOTZ_RESGATE:               
            case OP_DOTZ_CONSULTA_SALDO:
            case OP_DOTZ_CONSULTA_EXTRATO:
                return new ProcessDotz(entradaApp, enumByKey.getDescription());

            case OP_IDENTIFICACAO_CARTAO_ASSOCIADO:
            case OP_IDENTIFICACAO_CARTAO_ASSOCIADO_DIGITADO:
                return new ProcessIdentificacaoAssociado(arguments);

            case OP_ATIVACAO_CARTAO_PREPAGO:
            case OP_PRE_AUTORIZACAO_CARTAO_PREPAGO:
            case OP_DESATIVACAO_CARTAO_PREPAGO:
            case OP_VENDA_FASTPIN:
            case OP_RETORNO_FASTPIN:
                return new ProcessCartaoPrepago(false, entradaApp);

            case OP_ATIVACAO_PRE_AUTORIZACAO_CARTAO_PREPAGO:
                return new ProcessCartaoPrepago(true, entradaApp);

            case OP_AUTO:
            case OP_AUTO_CONSULTA_SALDO:
                return new ProcessAuto(arguments, enumByKey.getDescription());
            
            case OP_CAPTURA_DADO_PINPAD:
                return new ProcessCapturaDadosPinpad(arguments, entradaApp);
            
			case OP_ATUALIZACAO_CHIP:
			    return new ProcessAtualizacaoChip(arguments);

              
            case OP_EMISSAO_VALE_TROCA:
            case OP_RESGATE_VALE_TROCA:
            case OP_CONSULTA_REIMPRESSAO_VALE_TROCA:
            case OP_REIMPRESSAO_VALE_TROCA:
            case OP_CONSULTA_GARANTIA_ESTENDIDA:                    
            case OP_CONSULTA_GARANTIA_ROUBO_FURTO:                  
            case OP_PAGAMENTO_GARANTIA_EXTENDIDA:                    
            case OP_PAGAMENTO_GARANTIA_ROUBO_FURTO:                  
            case OP_CONSULTA_RESGATE_GARANTIA_NAO_MAGNETICA:          
            case OP_COMPRA_RESGATE_GARANTIA_NAO_MAGNETICA:                   
            case OP_CONSULTA_ASSOCIADO:                                
            case OP_COMPRA_ASSOCIADO:                                 
            case OP_CARGA_HABILITACAO_CARTAO_PRESENTE:               
            case OP_RESGATE_CARTAO_PRESENTE_SAA:                      
            case OP_CONSULTA_CARTAO_PRESENTE_SAA:                     
            case OP_CARGA_HABILITACAO_CUPONAGEM:                     
            case OP_CONSULTA_CUPONAGEM:                              
            case OP_RESGATE_CUPONAGEM:       
            	return new ProcessTransacoesSAA ( enumByKey.getDescription());
            
            case OP_CONSULTA_ESTABELECIMENTOS_MULTI_EC:
            	return new ProcessConsultaEstabelecimentosMultiEC(arguments, entradaApp);
            	
            case OP_RESGATE_FACIL:
            case OP_RESGATE_FACIL_EXTRATO:
                // As for fuel control, the operation type is set in the context before
                // construction.
                Contexto.getContexto().setTipoOperacao(enumByKey.getDescription());
                return new ProcessResgateFacil(entradaApp.getNumeroTransacao());
            	
            case OP_ECO:
                return new ProcessECO(arguments);
                
            case OP_ATIVACAO_SERVICO_SOLUCAO_CERTA:
                return new ProcessAtivacaoSolucaoCerta(arguments);

            case OP_CONSULTA_FIDELIDADE_MILHAS:
            case OP_PRECIFICACAO_FIDELIDADE_EM_MILHAS:
                return new ProcessFidelidadeMilhas(entradaApp, enumByKey.getDescription());
                
            case OP_ALTERACAO_PRE_AUT:
            	return new ProcessAlteracaoPreAutorizacao(arguments, entradaApp);
            case OP_CREDITO_4ALL:
            case OP_DEBITO_4ALL:
            	return new ProcessCreditoDebito4All(entradaApp, enumByKey.getDescription());

            case OP_DESBLOQUEIO_CARTAO:
                return new ProcessDesbloqueioCartao(arguments, entradaApp);
                
            case OP_CONSULTA_CARTAO_PREPAGO_DIGITAL:
            case OP_CARTAO_PREPAGO_DIGITAL:
            	return new ProcessCartaoPrepagoDigital(entradaApp, enumByKey.getDescription());
            case OP_CONSULTA_CONTA:
            case OP_CONSULTA_CONTA_CREDITO:
            	return new ProcessConsultaContaCartao(entradaApp);
            case OP_SIMULACAO_EMPRESTIMO:
            case OP_EMPRESTIMO:
            	return new ProcessEmprestimo (entradaApp);
	
            case OP_PAGAMENTO_FATURA_CARTAO_CREDITO:
            case OP_PAGAMENTO_CONTA_BANCARIA:
            case OP_PAGAMENTO_CONTA_CONCESSIONARIA:
            	return new ProcessCredito(entradaApp, enumByKey.getDescription());
            	
           case OP_ADESAO_SEGURO:
        	   return new ProcessAdesaoSeguro(arguments, entradaApp);
           case OP_PRE_AUTORIZACAO_ADICIONAL:
        	   return new ProcessPreAutorizacaoAdicional (entradaApp);
           case OP_TESTE_COMUNICACAO_5N:
               return new ProcessTesteComunicacao(arguments);
           case OP_RESGATE_BR_PREMMIA:
        	   return new ProcessResgateBrPremmia();
           
           case OP_PAGAMENTO_DINHEIRO_BR_PREMMIA:
        	   return new ProcessPagamentoDinheiroBrPremmia();
        	   
            default:
            	// Unknown mapped operations return null, which efetuarTransacao reports as 5306.
            	logger.info("Processo não encontrado...");
                return null;
        }
    }


	/**
	 * Executa o processo pelo ProcessManager, com a ApiTefC e os perifericos
	 * @param process
	 * @return o proprio processo
	 */
	private com.fensaro.ctfclient.operacoes.Process executeProcess(com.fensaro.ctfclient.operacoes.Process process) {
		// Each run gets a new ApiTefC instance and the shared peripheral controller before
		// ProcessManager runs it. efetuarTransacao then reads the outcome from the Process and
		// Contexto.
		process.setApitef(ControladorApitefC.newInstancia());
		process.setPerifericos(controladorPerifericos);
		ProcessManager.getInstance().process(process);
		return process;
	}
	
	private boolean validaGrupoTransacao(int opPrincipal, int opSecundario){
		 // Decides whether a request may reuse a stored consulta. Each consulta family lists the
		 // operations it accepts, a card consulta accepts any operation, and unlisted principals
		 // return false. Example: a stored credit consulta accepts OP_CRED_PARC_SEM_JUROS but not
		 // OP_DEBITO.
		 if (opPrincipal == OperationEnum.OP_DEBITO.getKey().intValue()){
		    	if(
		    	 opSecundario == OperationEnum.OP_DEBITO.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_DEB_PRE_DATADO.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_DEB_PARCELADO_COM_PARC_AVISTA.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_DEB_PARCELADO_SEM_PARC_AVISTA.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_DEB_CDC_COM_PARC_AVISTA.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_DEB_CDC_SEM_PARC_AVISTA.getKey().intValue())
		    		return true;
		    }else if(opPrincipal == OperationEnum.OP_CREDITO.getKey().intValue() ||
		    		opPrincipal == OperationEnum.OP_CRED_DIGITADO.getKey().intValue()){
		    	if(
		    	 opSecundario == OperationEnum.OP_CREDITO.getKey().intValue() ||	
		    	 opSecundario == OperationEnum.OP_CRED_PARC_COM_JUROS.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_CRED_PARC_SEM_JUROS.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_CRED_DIGITADO.getKey().intValue() ||	
		    	 opSecundario == OperationEnum.OP_CRED_DIGITADO_PARC_COM_JUROS.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_CRED_DIGITADO_PARC_SEM_JUROS.getKey().intValue() ||	
		    	 opSecundario == OperationEnum.OP_CREDITO_CELULAR_AVISTA.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_CREDITO_CELULAR_PARC_ADMINISTRADORA.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_CREDITO_CELULAR_PARC_LOJISTA.getKey().intValue()
		    	 ){
		    		return true;
		    	}
		    }else if(opPrincipal == OperationEnum.OP_CRED_IATA.getKey().intValue()){
		    	if(
		    	 opSecundario == OperationEnum.OP_CRED_IATA.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_CRED_IATA_COM_JUROS.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_CRED_IATA_SEM_JUROS.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_CRED_DIGITADO_IATA.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_CRED_DIGITADO_IATA_COM_JUROS.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_CRED_DIGITADO_IATA_SEM_JUROS.getKey().intValue())
		    		return true;
		    }else if(opPrincipal == OperationEnum.OP_CRED_PRIVATE_LABEL.getKey().intValue()){
		    	if(
		    	opSecundario == OperationEnum.OP_CRED_PRIVATE_LABEL.getKey().intValue() ||
		    	opSecundario == OperationEnum.OP_CRED_PRIVATE_LABEL_DIGITADO.getKey().intValue())
		    		return true;
		    }else if(opPrincipal == OperationEnum.OP_DEB_VOUCHER.getKey().intValue()){
		    	if(
		    	  opSecundario == OperationEnum.OP_DEB_VOUCHER.getKey().intValue())
		    		return true;
		    }else if(opPrincipal == OperationEnum.OP_CONSULTA_CDC_GENERICO.getKey().intValue()){
		    	if(
		    	 opSecundario == OperationEnum.OP_CONSULTA_CDC_GENERICO.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_CONSULTA_CDC_SEM_PARC_AVISTA.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_CONSULTA_CDC_COM_PARC_AVISTA.getKey().intValue())
		    		return true;
		    }else if(opPrincipal == OperationEnum.OP_CONSULTA_CARTAO.getKey().intValue())
		    		return true;
			else if (opPrincipal == OperationEnum.OP_CREDITO_CELULAR_AVISTA.getKey().intValue() ||
					opPrincipal == OperationEnum.OP_CREDITO_CELULAR_PARC_ADMINISTRADORA.getKey().intValue() ||
					opPrincipal == OperationEnum.OP_CREDITO_CELULAR_PARC_LOJISTA.getKey().intValue()){
	    		if (opSecundario == OperationEnum.OP_CREDITO.getKey().intValue() ||
	    				opSecundario == OperationEnum.OP_CRED_PARC_COM_JUROS.getKey().intValue() ||
	    				opSecundario == OperationEnum.OP_CRED_PARC_SEM_JUROS.getKey().intValue())
	    		return true;
			}else if(opPrincipal == OperationEnum.OP_CONSULTA_DROGAO_COM_CARTAO.getKey().intValue()){
		    	if(opSecundario == OperationEnum.OP_CONSULTA_DROGAO_COM_CARTAO.getKey().intValue())
		    		return true;
		    }else if(opPrincipal == OperationEnum.OP_CONSULTA_DROGAO_COM_CPF.getKey().intValue()){
		    	if(opSecundario == OperationEnum.OP_CONSULTA_DROGAO_COM_CPF.getKey().intValue())
		    		return true;
		    }else if (opPrincipal == OperationEnum.OP_ATIVACAO_CARTAO_PREPAGO.getKey().intValue()){
		    	if(opSecundario == OperationEnum.OP_ATIVACAO_CARTAO_PREPAGO.getKey().intValue())
		    		return true;
		    }
		return false;
	}
	
	/**
	 * Retorna data da consulta em milissegundos (0 se nao recuperada);
	 * para outras operacoes retorna o hash do contexto
	 */
	private long getIdentConsulta(ContextoCTFClient contexto) {
		//ENTRADA -> Consulta
		if (contexto.getEntradaIntegracao() != null && 
				contexto.getEntradaIntegracao().getOperacao() == OperationEnum.OP_CONSULTA_CARTAO.getKey().intValue()){
			//SAIDA -> Data
			if(contexto.getSaidaApiTefC() != null && contexto.getSaidaApiTefC().getDataAutorizadora()!= null){
				// Going through Calendar yields the date's own epoch milliseconds. Two card
				// consultas share an identifier only if their authorizer dates are equal to the
				// millisecond.
				Calendar dt = Calendar.getInstance();
				dt.setTime(contexto.getSaidaApiTefC().getDataAutorizadora());
				
				return dt.getTimeInMillis();
			} else {
				logger.warn("Consulta não efetuada ou data não recuperada, a captura do timestamp não pôde ser realizada");
			}
			return 0;
		}
		// Other operations use the context's hashCode widened to long.
		return contexto.hashCode();
	}
	
	/**
	 * metodo principal
	 * @param args
	 */
	public static void main(String[] args) {
		// Prints usage when there are no arguments, or one information line for a matching flag
		// (case-insensitive). Unknown flags print nothing. Exits with status 0 in every case.
		if (args == null || args.length == 0) {
			System.out.println("opções deste programa:");
			System.out.println("  -versao\t  versão do CTFClient");
			System.out.println("  -fabricante   fabricante da solução CTFClient");
		} else if (args[0].equalsIgnoreCase("-versao")) {
			System.out.println("versão: C0214");
		} else if (args[0].equalsIgnoreCase("-fabricante")) {
			System.out.println("fabricante: FORNECEDOR EXEMPLO LTDA");
		}
		System.exit(0);
	}
	
	/**
	 * Retorna a saida de erro de forma padronizada usando a mensagem de erro padrão
	 * @return
	 */
	private SaidaCTFClient getSaidaCTFClientErro(
			IdentTerminal identTerminal,
			EntradaCTFClient entrada,
			boolean tratarMultitransacao, boolean gerarCodigoMultitransacao){
		// Fixed generic failure: return 20, code 5331, message TENTE NOVAMENTE.
		return getSaidaCTFClientErro(20, 
					"5331", 
					"TENTE NOVAMENTE", identTerminal, entrada, tratarMultitransacao,
					gerarCodigoMultitransacao);
	}
	
	/**
	 * Retorna a saida de erro de forma padronizada com uma unica linha de mensagem
	 */
	private SaidaCTFClient getSaidaCTFClientErro(
			int codigoRetorno, 
			String codigoMsgErro, String textoMsgErro, 
			IdentTerminal identTerminal,
			EntradaCTFClient entrada,
			boolean tratarMultitransacao, boolean gerarCodigoMultitransacao){
		// Wraps the single message into a one-element array for the full overload.
		return getSaidaCTFClientErro(codigoRetorno, codigoMsgErro, new String[]{textoMsgErro}, identTerminal, entrada, tratarMultitransacao, gerarCodigoMultitransacao);
	}
	
	/**
	 * Retorna a saida de erro de forma padronizada
	 * @param identTerminal
	 * @return
	 */
	private SaidaCTFClient getSaidaCTFClientErro(
			int codigoRetorno, 
			String codigoMsgErro, String[] textoMsgErro, 
			IdentTerminal identTerminal,
			EntradaCTFClient entrada,
			boolean tratarMultitransacao, boolean gerarCodigoMultitransacao){
		
		SaidaCTFClient saida = new SaidaCTFClient(
				codigoRetorno, 
				codigoMsgErro, textoMsgErro);
		
		//Log cliente
		logger.info("transação recusada: "+identTerminal+" retorno="+codigoRetorno+" erro="+codigoMsgErro);

		// Operation and document come from the request when one was given. The terminal fields,
		// and a multitransaction code when both flags are true, come from the identifier.
		if (entrada !=null) {
			saida.setOperacao(entrada.getOperacao());
			saida.setDocumento(entrada.getNumeroCupom());
		}
		
		if (identTerminal !=null){
			saida.setEstabelecimento(identTerminal.getEstabelecimento());
			saida.setLoja(identTerminal.getLoja());
			saida.setTerminal(identTerminal.getTerminal());
		}
		
		if (tratarMultitransacao){
			if (gerarCodigoMultitransacao){
				saida.setCodigoMultitransacao(IdentTerminal.parseCodigoMultitransacao(identTerminal));
			}
		}
		
		//
		//Valor da transação: da transacao TEF ou, na falta, da entrada do CTF
		//
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		// The value comes from the current context's TEF input first, and from the request only as
		// a fallback.
		if (entradaApiTefC != null && entradaApiTefC. getValorTransacao() != null)
			saida.setValorTransacao(entradaApiTefC. getValorTransacao());
		else
			if(entrada != null && entrada.getValorTransacao() != null)
			saida.setValorTransacao(entrada.getValorTransacao());
			
		validaSaidaCTFClient(saida);
		
		return saida;
	}
	/**
	 * Atualiza saídas para que todos os campos sejam inicializados
	 * @param saidaCTFClient
	 * 	A saída do CTFClient
	 */
	private void validaSaidaCTFClient(SaidaCTFClient saidaCTFClient){
		// Replaces null amounts with 0 and null texts with empty strings, and a null display
		// message with one empty line, so every result carries defined values in these fields.
		if (saidaCTFClient.getTaxaJuros() == null){
			saidaCTFClient.setTaxaJuros(new BigDecimal(0));
		}
		if (saidaCTFClient.getValorParcela() == null){
			saidaCTFClient.setValorParcela(new BigDecimal(0));
		}
		if (saidaCTFClient.getValorTransacao() == null){
			saidaCTFClient.setValorTransacao(new BigDecimal(0));
		}
		if (saidaCTFClient.getValorTotal() == null){
			saidaCTFClient.setValorTotal(new BigDecimal(0));
		}
		if (saidaCTFClient.getNomeVan() == null){
			saidaCTFClient.setNomeVan("");
		}
		if (saidaCTFClient.getNomeCliente() == null){
			saidaCTFClient.setNomeCliente("");
		}
		if (saidaCTFClient.getNomeOperacao() == null){
			saidaCTFClient.setNomeOperacao("");
		}
		if (saidaCTFClient.getCodigoAprovacao() == null){
			saidaCTFClient.setCodigoAprovacao("");
		}
		if (saidaCTFClient.getMensagemCTF() == null){ 
			saidaCTFClient.setMensagemCTF(new String[]{""});
		}
	}
}
