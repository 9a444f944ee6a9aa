package com.fensaro.ctfclient.servicos;
import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.integracao.InexistentTeminalException;
import com.fensaro.ctfclient.integracao.Terminal;
import com.fensaro.ctfclient.integracao.TerminalManager;
import com.fensaro.ctfclient.operacoes.ControladorCupons;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.action.ProcessCreditoMultiTerminal;
import com.fensaro.ctfclient.operacoes.action.ProcessIntegracao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.ControladorInicioDia;
import com.fensaro.ctfclient.operacoes.model.DadosConfirmacaoDesfazimento;
import com.fensaro.ctfclient.operacoes.model.DadosInicioDia;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.util.DateUtil;
import com.fensaro.ctfclient.tools.util.PersistService;
import com.fensaro.ctfclient.tools.util.ReflectHelp;
import java.util.Collection;
import java.util.Date;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Shared static state (current date, peripherals, configuration, terminal manager) is set up by
 * init(), which efetuarTransacao calls again on each day change.
 */
public class CTFClientCore {
	/**
	 * Instancia logger.
	 */
	private static final Logger logger = LogManager
			.getLogger(CTFClientCore.class);

	/**
	 * Instancia core CTFClientCore.
	 */
	private static CTFClientCore instance = null;

	/** Data atual. */
	private static Date dataAtual = null;

	/**
	 * Instancia controladorPerifericos.
	 */
	private static ControladorPerifericos controladorPerifericos = null;

	/**
	 * Instancia configuração do CTFClient.
	 */
	private static ControladorConfCTFClient controladorConfCTFClient = null;

	/**
	 * Terminal manager.
	 */
	private static TerminalManager terminalManager = null;

	/** procura contexto. */
	private ContextoCTFClient searchContexto = null;
	/**
	 * Carries a return code, an error code and message lines out of input validation. The caller
	 * turns it into an error response with these values.
	 */
	class ExcecaoEntradaCTFClient extends Exception {

		private static final long serialVersionUID = 1L;
		private int retorno;
		private String erro;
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
		// Any Throwable, checked or not, is passed to rethrow$ and the result is thrown.
		try {
			// Completando informações de contexto para solicitação de execução do
			// processamento da mensagem de entrada
			Contexto.limparContexto();

			ConfCTFClient confCTFClient;
			Date date = new Date();
			// When the date held in dataAtual is no longer today, it is updated and init() runs
			// again before the transaction.
			if (!(DateUtil.equalsData(dataAtual, date))) {
				// houve mudanca de dia
				dataAtual = date;
				logger.info("mudanca de dia detectada");
				init();
			}
			logger.info("Iniciando solicitação de execução da transação");

			// These are declared outside the inner try because the finally block reads them.
			boolean standalone = false;
			boolean web = false;
			boolean multiTerminal = false;
			boolean multitransacaoWeb = false;
			SaidaCTFClient saidaCTFClient = null;
			IdentTerminal tid = identTerminal;

			try {
				// Recuperando configurações
				confCTFClient = controladorConfCTFClient.getConfig();

				standalone = confCTFClient.getTipoIntegracao().equals(
						"standalone");
				// Only standalone, dll and websocket integrations check the configuration.
				// Terminal configuration and multiEC skip it, since they are how the configuration
				// gets filled.
				if (standalone
						|| confCTFClient.getTipoIntegracao().equals("dll")
						|| (confCTFClient.getTipoIntegracao()
								.equals("websocket"))) {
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

				// Origin code 1 marks a delivery transaction. Its terminal comes from the
				// multitransaction code.
				if (entradaCTFClient.getCodigoOrigemTransacao() == 1) {
					isDelivery = true;
				}

				final boolean multiEC = confCTFClient.isMultiEC();

				boolean configTerminalInt = entradaCTFClient
						.isConfigTerminalInterno();

				// VERIFICA SE É NECESSÁRIO ABRIR O MODO TERMINAL INTERNO.
				if (configTerminalInt) {
					// This mode is closed again in the finally block, but only outside web
					// integration.
					controladorPerifericos.configTerminalInterno(true);
				}

				// VERIFICA SE TERMINAL POSSUI SUPORTE HTTPS
				boolean suporteHttps = confCTFClient.isSuporteHttps();
				IdentTerminal tidOriginal = null;
				// tid is the same object as the caller's identTerminal, so these setters also
				// change the caller's identifier. tidOriginal keeps a copy of the requested ids so
				// that coupons written under the configured terminal can later be copied back to
				// it.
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

				Terminal terminalAtivo = null;
				// indica se o terminal ativo pode ser liberado após
				// confirmação/desfazimento
				boolean diFlag = true;

				if (web) // Integração web
				{
					logger.debug("transação configurada para múltiplos terminais");

					if (multiTerminal) {
						// Confirmation and undo must reach the terminal that ran the transaction.
						// It is found by the parsed multitransaction code or by the NSU CTF, never
						// allocated anew.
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
								// diFlag turns false only for a web multitransaction whose
								// terminal still counts transactions, unless this is an undo of
								// all transactions. This keeps the terminal held until the rest
								// are confirmed.
								diFlag = (!(multitransacaoWeb
										&& (terminalTransacoes
												.getNumeroTransacoes() > 0) && (entradaCTFClient
										.getOperacao() != OperationEnum.OP_DESFAZIMENTO_TODAS_TRANS
										.getKey())));
								terminalAtivo = terminalTransacoes.getTerminal();

							} catch (final InexistentTeminalException e) {
								logger.info(e.getMessage());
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
							boolean multiTransacao = false;

							// A transaction joins an existing sequence only when its number is
							// above 1 and it has a non-blank multitransaction code. Otherwise a
							// free terminal is allocated.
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
									// The terminal may be released after confirmation only when at
									// most one transaction is tied to it.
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
						// Terminal is assignable to IdentTerminal, so the allocated terminal
						// becomes the identity for the rest of the call.
						tid = terminalAtivo;
					}
				} else {

					ConfCTFClient conf = null;
					try {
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
						// Blank or null ids are filled from the configuration. Ids the caller
						// supplied are kept.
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
					// Transaction 1 in web mode without confirmarDesfazimento discards every
					// pending record for this terminal. Transaction n>1 outside multiEC needs the
					// record of n-1: transaction 3 is refused with 5378 unless key "2" exists. A
					// value of 0 or below skips the check.
					final int nTrn = entradaCTFClient.getNumeroTransacao();
					final PersistService persist = PersistService.getInstance();
					// 1a. transação
					if ((nTrn == 1) && confCTFClient.isIntegracaoWeb()) {
						boolean isAutomacao = confCTFClient
								.isConfirmarDesfazimento();
						if (!isAutomacao) {
							try {
								// remove a confirmação antiga
								Collection<DadosConfirmacaoDesfazimento> conf = (Collection<DadosConfirmacaoDesfazimento>) (Collection) persist
										.loadAll(tid);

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
						String key = String.valueOf((nTrn - 1));
						if (!persist.exists(key, tid)) {
							return getSaidaCTFClientErro(20, "5378",
									"NUMERO TRANS INVALIDO", tid,
									entradaCTFClient, false, false);
						}

					}
				}

				boolean isPortServer = false;

				// Only standalone or dll integrations without HTTPS, delivery or multiEC, and
				// outside terminal configuration, must match the configured identifier. All other
				// cases are accepted.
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
						// A copy failure is only logged, and processing continues with whatever
						// was copied.
						ReflectHelp.populate(entradaCtrl, entradaCTFClient);
					} catch (final IllegalAccessException e) {
						logger
								.error("Erro ao copiar entrada para estrutura interna.");
						e.printStackTrace();
					}

					try {
						validaEntrada(entradaCtrl, confCTFClient);
					} catch (final ExcecaoEntradaCTFClient e) {
						saidaCTFClient = getSaidaCTFClientErro(
								e.getRetorno(), e.getErro(), e.getMensagem(), tid,
								entradaCTFClient, false, false);
						return saidaCTFClient;
					}

					if ((confCTFClient.isIntegracaoStandAlone() || confCTFClient
							.isIntegracaoDll()) && !isDelivery) {
						// The AC version check covers standalone and dll only, and never blocks
						// terminal configuration.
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
					// idTerm identifies the terminal to ApiTefC and is also the directory coupons
					// are loaded from below. It can differ from tid.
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
					// With no context a new flow starts. A card query context becomes a bypass
					// candidate. Any other context is resumed: the process is taken from the
					// context's previous input before that input is replaced by the new one, so
					// this order must be kept.
					if (contexto == null) {
						// Com pinpad POSTef remoto, confirmação e desfazimento
						// são feitos pelo NSU do CTF
						boolean posTefHabilitado = confCTFClient.getConfPOSTef() != null
								&& confCTFClient.getConfPOSTef().isHabilitado();

						if (posTefHabilitado) {
							if (entradaCtrl.getOperacao() == OperationEnum.OP_CONFIRMACAO
									.getKey()
									|| entradaCtrl.getOperacao() == OperationEnum.OP_DESFAZIMENTO
											.getKey()) {
								try {
									final String key = String
											.valueOf(entradaCtrl
													.getNumeroTransacao());

									final DadosConfirmacaoDesfazimento request = (DadosConfirmacaoDesfazimento) PersistService
											.getInstance().load(key, tid);

									if (request != null) {
										if (request.isPinpadPOSTefRemoto()) {
											final int modoIntegracao = request
													.getModoIntegracaoPOSTef();

											// Only remote POSTef records in integration mode 1 or
											// 4 are redirected to the NSU CTF operations, using
											// the date, NSU and original terminal saved with the
											// transaction. Any failure here is only printed, and
											// the operation proceeds unchanged.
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
						processo = getProcess(entradaCtrl);
						isByPass = true;

					} else {
						// Definindo processo de integração no contexto

						Contexto.setContexto(contexto);
						processo = getProcess(contexto
								.getEntradaIntegracao());

						contexto.setEntradaIntegracao(entradaCtrl);
					}

					if (isByPass) {
						// Bypass applies only when the current context already has type OP_BYPASS.
						// isByPass is set only where contexto is not null.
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

					if (processo != null) {
						final EntradaCTFClientCtrl entrada = entradaCtrl;

						com.fensaro.ctfclient.operacoes.Process process;
						entradaCtrl.setConsulta(consulta);

						// Processes other than multi-terminal credit run wrapped in
						// ProcessIntegracao, with the original registered as its subprocess.
						if (!(processo instanceof ProcessCreditoMultiTerminal)) {

							process = new ProcessIntegracao(entrada);
							Contexto.getContexto().setSubProcess(processo);
						} else {
							logger.info("crédito multiplos terminais");
							process = processo;
						}

						Contexto.getContexto().setFinishChipMessage(
								"     RETIRE         O CARTAO    ");

						if (entrada.isCodigoOrigemTransacaoCtrl()) {
							Contexto.getContexto().getEntradaApiTefC()
									.setIdentificacaoTransacao(
											entrada.getCodigoOrigemTransacao());
						}

						// Without an opening date the client date is the moment of this call.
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

						// In multiEC the process may set the terminal itself, so the identity is
						// read again after execution.
						if (multiEC) {
							idTerm = entradaCtrl.getIdentTerminal();
							tid = entradaCtrl.getIdentTerminal();
						}

						if (processo.getErro() != null) {
							processo.setErro(null);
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

							return getSaidaCTFClient(saidaTefC,
									entradaCtrl.getOperacao(), processo,
									tid, entradaCTFClient, web,
									multitransacaoWeb);
						} else {
							// Erro de integração
							if (Contexto.getContexto().getErroIntegracao() != null) {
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

								saidaCTFClient = getSaidaCTFClient(saidaTefC,
										entrada.getOperacao(), processo, tid,
										entradaCTFClient, web, multitransacaoWeb);

								if (consulta) {
									// The context of a consulta is kept in searchContexto so that
									// a later call can continue from it.
									searchContexto = Contexto
											.getContexto();
									saidaCTFClient
											.setIdentConsulta(getIdentConsulta(searchContexto));
								}

								final IdentTransacoes identTransacoes;

								try {

									if (multitransacaoWeb) {

										// The key uses a clone, so later changes to the tid object
										// do not alter the identity the terminal is waiting under.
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
										final EntradaApiTefC entradaTefC = Contexto
												.getContexto().getEntradaApiTefC();

										if ((entradaCTFClient.getOperacao() == OperationEnum.OP_TEF_IP_MENU_ADM
												.getKey())
												&& ((entradaCTFClient.getOperacao() == OperationEnum.OP_TEF_IP_MENU_ADM
														.getKey()) && entradaTefC
														.getOperacao().equals("F7"))) {
										} else {

											if (!Contexto.getContexto()
													.isPinpadPOSTefRemoto()) {
												// Outside web, delivery and multiEC the persisted
												// data and coupons belong to the configured
												// terminal, not the caller's ids.
												final ConfCTFClient confClient = ControladorConfCTFClient
														.getInstance().getConfig();
												if (!web && !isDelivery && !multiEC) {
													tid = new IdentTerminal(
															confClient
																	.getEstabelecimento(),
															confClient.getLoja(),
															confClient.getTerminal());
												}
												// The number of copies returned by the host takes
												// priority over the configured quantity.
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
												// Coupons are copied only when HTTPS support swapped
												// the identity. On transaction 1 the original
												// terminal's old coupons are deleted first, so they
												// do not mix with the new sequence.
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
																	"CUPOMCTF.1",
																	entradaCTFClient
																			.getNumeroTransacao());
													controlador
															.copiarCupom(
																	tid,
																	tidOriginal,
																	"CUPOMCTF.2",
																	entradaCTFClient
																			.getNumeroTransacao());
													controlador
															.copiarCupom(
																	tid,
																	tidOriginal,
																	"REDUZIDO.1",
																	entradaCTFClient
																			.getNumeroTransacao());
												}
											}
										}
										// Coupons go back in the response only outside dll
										// integration, when sending them is enabled. They are read
										// from idTerm.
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
																	"CUPOMCTF.1",
																	entradaCTFClient
																			.getNumeroTransacao()));
											saidaCTFClient
											.setCupomClienteReimpressao(controladorCupons
													.carregarCupom(
															idTerm,
															"CUPOMCTF.5",
															entradaCTFClient
																	.getNumeroTransacao()));
											saidaCTFClient
													.setCupomLojista(controladorCupons
															.carregarCupom(
																	idTerm,
																	"CUPOMCTF.2",
																	entradaCTFClient
																			.getNumeroTransacao()));
											saidaCTFClient
											.setCupomLojistaReimpressao(controladorCupons
													.carregarCupom(
															idTerm,
															"CUPOMCTF.6",
															entradaCTFClient
																	.getNumeroTransacao()));
											saidaCTFClient
													.setCupomReduzido(controladorCupons
															.carregarCupom(
																	idTerm,
																	"REDUZIDO.1",
																	entradaCTFClient
																			.getNumeroTransacao()));
										}

										// Query operations free the terminal immediately. Every
										// other operation leaves it waiting for confirmation under
										// identTransacoes.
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

										// The key is the transaction number as text, e.g. 3
										// becomes "3". This is the key the next transaction looks
										// for as nTrn-1, and the key a later confirmation or undo
										// removes.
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
											final String key = String
													.valueOf(entradaCTFClient
															.getNumeroTransacao());

											PersistService
													.getInstance().remove(key, tid);

											// Once confirmed or undone, the sale coupons copied to
											// the original terminal are removed, and the coupons
											// of this step are copied there.
											if (confCTFClient.isSuporteHttps()
													&& tidOriginal != null
													&& !tidOriginal.equals(tid)) {
												ControladorCupons controlador = ControladorCupons
														.getInstance();

												controlador.deleteCupom(
														tidOriginal,
														"CUPOMCTF.1",
														entradaCTFClient
																.getNumeroTransacao());
												controlador.deleteCupom(
														tidOriginal,
														"CUPOMCTF.2",
														entradaCTFClient
																.getNumeroTransacao());
												controlador.deleteCupom(
														tidOriginal,
														"REDUZIDO.1",
														entradaCTFClient
																.getNumeroTransacao());
												controlador
														.copiarCupom(
																tid,
																tidOriginal,
																"CUPOMCTF.3",
																entradaCTFClient
																		.getNumeroTransacao());
												controlador
														.copiarCupom(
																tid,
																tidOriginal,
																"CUPOMCTF.4",
																entradaCTFClient
																		.getNumeroTransacao());
											}
										}

										// The terminal is freed after confirmation or undo only
										// when diFlag allows it.
										if (web && diFlag && multiTerminal) {
											terminalManager
													.liberaTerminal(terminalAtivo);
										}
									}
								} catch (final ExcecaoApiAc e) {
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
									efetuarTransacao(
											tid,
											entradaDesfazimento);
									return saidaCTFClient;
								}
							}

							// For OP_OUTRAS_TRANSACOES the operation actually chosen during
							// processing is reported, not the one requested.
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
							// A missing card expiry date is returned as "****".
							if (saidaCTFClient.getDataVencimentoCartao() == null) {
								saidaCTFClient.setDataVencimentoCartao("****");
							}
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
					saidaCTFClient = getSaidaCTFClientErro(
							20, "5000",
							"IDENTIFICADOR DIFERE DA CONFIGURACAO", tid,
							entradaCTFClient, web, multitransacaoWeb);
					return saidaCTFClient;
				}
			} finally {
				// This runs on every return, including the early error returns. Those returns
				// never assign saidaCTFClient, so here it is still null and the keys are always
				// removed. All of this cleanup is skipped in web integration.
				if (!web) {
					if (!consulta) {
						ControladorCriptografia.limparTabelaCriptografia();
					}

					boolean isRemoverChaves = true;

					// Keys are kept only after a successful consulta whose start-of-day data has
					// pinpad library type 1 or 2. In every other case, including missing data or a
					// read failure, isRemoverChaves stays true.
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

						// This closes the internal terminal mode only when the request opened it.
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
			throw rethrow$(t);
		}
	}
}
