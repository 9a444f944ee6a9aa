/*
 * Reads the payment card for a transaction, typed or from the card reader, and records the card
 * data in the shared Contexto and its EntradaApiTefC, returning one of the outcome strings
 * declared at the top. execute is the single entry point: it returns at once if a card kind is
 * already recorded, takes a card number supplied by the integration input, or runs the pinpad
 * capture loop. A reader event is then mapped to an error outcome by its error code, or passed to
 * verificaCartaoLido, which fills the entry fields by card type. Error codes and the read status
 * kept in Contexto carry over between calls and steer later reads.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.MinoniaLogger;
import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.model.CartaoSeguro;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CMOSPinPad;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.PerifericoEventHandler;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoDispositivoEntrada;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.Teclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.emv.EventoLeitorCartaoEMV;
import com.fensaro.ctfclient.tools.devices.emv.LeitorCartaoEMV;
import com.fensaro.ctfclient.tools.devices.emvfull.KeyFactory;
import com.fensaro.ctfclient.tools.devices.emvfull.LeitorCartaoBibliotecaCompartilhada;
import com.fensaro.ctfclient.tools.devices.emvfull.ProtocoloBibliotecaCompartilhada;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

/**
 * Outcome strings returned by execute; the caller branches on them, so changing a value changes
 * which branch runs.
 */
public class MicLeituraCartao {

	public static final String USERCANCEL = "USERCANCEL";
	public static final String ERROR_FALLBACK = "ERROR_FALLBACK";
	public static final String SUCESS_CARDTYPE = "SUCESS_CARDTYPE";
	public static final String FILLED_CARDTYPE = "FILLED_CARDTYPE";
	public static final String SUCESS_CARDCHIP = "SUCESS_CARDCHIP";
	public static final String FILLED_CARDCHIP = "FILLED_CARDCHIP";
	public static final String SUCESS_CARDMAGNETIC = "SUCESS_CARDMAGNETIC";
	public static final String FILLED_CARDMAGNETIC = "FILLED_CARDMAGNETIC";
	public static final String SUCESS_CARDCONTACTLESS_TARJA = "SUCESS_CARDCONTACTLESS_TARJA";
	public static final String FILLED_CARDCONTACTLESS_TARJA = "FILLED_CARDCONTACTLESS_TARJA";
	public static final String SUCESS_CARDCONTACTLESS_EMV = "SUCESS_CARDCONTACTLESS_EMV";
	public static final String FILLED_CARDCONTACTLESS_EMV = "FILLED_CARDCONTACTLESS_EMV";
	public static final String ERRO = "ERRO";
	public static final String ERRO_READCARD = "ERRO_READCARD";
	public static final String ERRO_CARDCHIP = "ERRO_CARDCHIP";
	public static final String ERRO_ABORT = "ERRO_ABORT";
	public static final String ERRO_INVALID_NUMBER_TYPE = "ERRO_INVALID_NUMBER_TYPE";
	public static final String ERRO_INVALID_NUMBER_TYPE_AC = "ERRO_INVALID_NUMBER_TYPE_AC";
	public static final String ERRO_COMM = "ERRO_COMM";
	public static final String NECESSITA_CARGA_TABELA = "NECESSITA_CARGA_TABELA";
	public static final String REDIRECT_CREDITO_CELULAR = "REDIRECT_CREDITO_CELULAR";
	public static final String REDIRECT_IDENTIFICACAO_ASSOCIADO = "REDIRECT_IDENTIFICACAO_ASSOCIADO";

	private static final String MSG_ERRO_FALLBACK = "CARTAO DE FALLBACK DIFERE DO ORIGINAL";
	private static final String MST_ERRO_READ_CARD1 = "ERRO DE LEITURA";
	private static final String MST_ERRO_READ_CARD2 = "TENTE NOVAMENTE";
	private static final String MST_ERRO_COMM1 = "VERIFIQUE PINPAD";
	private static final String MST_ERRO_VALID_CARD = "CARTAO INVALIDO";

	/**
	 * Set at the start of each execute call; gera3DESReversoCartaoDigitado logs through it, so it
	 * is only usable after execute has begun.
	 */
	private MinoniaLogger logger;

	/**
	 * Each exit sets Contexto state (card kind, entry mode, error code, read status) before
	 * returning its outcome string; IllegalArgumentException from the entry setters is turned into
	 * an error outcome, while peripheral and API exceptions propagate.
	 */
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc, ExcecaoPerifericos {
		InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();

		logger = process.getLoggerFactory().getLogger(getClass());
		// A card kind already stored in Contexto means this step ran before in the same flow, so
		// the matching FILLED_ outcome is returned without touching the peripherals; a stored kind
		// outside the five checked falls through to a new read.
		if (Contexto.getContexto().getCartao() != null) {
			if (Contexto.getContexto().getCartao() == Cartao.CHIP)
				return FILLED_CARDCHIP;
			else if (Contexto.getContexto().getCartao() == Cartao.DIGITADO)
				return FILLED_CARDTYPE;
			else if (Contexto.getContexto().getCartao() == Cartao.MAGNETICO)
				return FILLED_CARDMAGNETIC;
			else if (Contexto.getContexto().getCartao() == Cartao.CONTACTLESS_EMV)
				return FILLED_CARDCONTACTLESS_EMV;
			else if (Contexto.getContexto().getCartao() == Cartao.CONTACTLESS_TARJA)
				return FILLED_CARDCONTACTLESS_TARJA;
		}

		ControladorPerifericos perifericos = process.getPerifericos();
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();

		// When the integration input supplies the card number, it is taken as a typed card (entry
		// mode 1) with no pinpad interaction beyond an info query.
		if (entradaIntegracao != null && entradaIntegracao.isNumeroCartaoCtrl()) {
			try {
				Contexto.getContexto().getEntradaApiTefC().setPAN(entradaIntegracao.getNumeroCartao());
				entradaApiTefC.setInfo(entradaIntegracao.getNumeroCartao());
				Contexto.getContexto().setCartao(Cartao.DIGITADO);
				entradaApiTefC.setModoEntrada(1);

				boolean temPin = false;

				// temPin only records that a pinpad object exists; getInfo is called for its
				// effect on the pinpad, and its result is discarded.
				if (perifericos.getPin() != null) {
					perifericos.getPin().getInfo();
					temPin = true;
				}

				// With a local key the typed PAN is encrypted here; otherwise an already present
				// CartaoSeguro supplies the encrypted PAN, and if none exists PANCripto is left
				// unchanged.
				if (temPin && ProtocoloBibliotecaCompartilhada.isComunicacaoSegura()) {
					String panCriptografado;
					if (KeyFactory.isChaveLocal()) {
						panCriptografado = gera3DESReversoCartaoDigitado(Contexto.getContexto().getEntradaApiTefC().getPAN());
						Contexto.getContexto().getEntradaApiTefC().setPANCripto(panCriptografado);
					} else {
						CartaoSeguro cartaoSeguro = Contexto.getContexto().getEntradaApiTefC().getCartaoSeguro();
						if (cartaoSeguro != null) {
							Contexto.getContexto().getEntradaApiTefC().setPANCripto(cartaoSeguro.getPan());
						}
					}

					if (temPin && perifericos.getLeitorCartao() != null && perifericos.getLeitorCartao().isHabilitado()) {
						perifericos.getLeitorCartao().desabilita();
					}
				}
				// An error code of -1 marks a read that ended without a reader error;
				// verificaCartaoLido treats only codes above 0 as a library return to report.
				Contexto.getContexto().setErrorCode(-1);
				return SUCESS_CARDTYPE;
			} catch (IllegalArgumentException e) {
				Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.LEICAR_CARTAO_INVALIDO, MST_ERRO_READ_CARD1));
				return ERRO_INVALID_NUMBER_TYPE_AC;
			}
		} else if (entradaIntegracao != null && entradaIntegracao.isMultiTerminal()) {
			Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.LEICAR_CARTAO_INVALIDO,
					internacionalizacao.getMessage("LEICAR_CARTAO_INVALIDO")));
			return ERRO_INVALID_NUMBER_TYPE_AC;
		} else {

			String mensagem = "";

			ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();

			// Redirection to credit by mobile phone applies only to the two credit operation
			// descriptions and only if the configuration enables it; it is used when the operator
			// presses VOLTA.
			boolean redirecionaCredito = (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CREDITO.getDescription()) || Contexto
					.getContexto().getTipoOperacao().equals(OperationEnum.OP_CREDITO_GENERICO.getDescription()))
					&& config.isCreditoCelularHabilitado();

			boolean OV_DIG = false;

			boolean transacaoIdentificada = false;

			EventoDispositivoEntrada evento = null;
			LayoutDisplay layout = null;
			// The pinpad info query is repeated only for transactions whose identification is 1.
			if (perifericos.getPin() != null && Contexto.getContexto().getEntradaApiTefC().getIdentificacaoTransacao() == 1) {
				perifericos.getPin().getInfo();
			}

			// An identified transaction (identification 1 or 2) never enables the card reader, so
			// the card must be typed.
			transacaoIdentificada = ((entradaApiTefC.getIdentificacaoTransacao() == 1) || (entradaApiTefC.getIdentificacaoTransacao() == 2));

			// OV_DIG is set for the listed typed-card operation keys of the integration input; it
			// also limits the accepted event types to 1 and blocks the reader.
			if (Contexto.getContexto().getEntradaIntegracao() != null
					&& (Contexto.getContexto().getEntradaIntegracao().getOperacao() == OperationEnum.OP_CRED_DIGITADO.getKey().intValue()
							|| Contexto.getContexto().getEntradaIntegracao().getOperacao() == OperationEnum.OP_CRED_DIGITADO_PARC_SEM_JUROS.getKey()
									.intValue()
							|| Contexto.getContexto().getEntradaIntegracao().getOperacao() == OperationEnum.OP_CRED_DIGITADO_PARC_COM_JUROS.getKey()
									.intValue()
							|| Contexto.getContexto().getEntradaIntegracao().getOperacao() == OperationEnum.OP_IDENTIFICACAO_CARTAO_ASSOCIADO_DIGITADO
									.getKey().intValue()
							|| Contexto.getContexto().getEntradaIntegracao().getOperacao() == OperationEnum.OP_CRED_DIGITADO_PRIMEIRA_COMPRA.getKey()
									.intValue()
							|| Contexto.getContexto().getEntradaIntegracao().getOperacao() == OperationEnum.OP_CRED_DIGITADO_PRIMEIRA_COMPRA_PARC_S_JRS
									.getKey().intValue()
							|| Contexto.getContexto().getEntradaIntegracao().getOperacao() == OperationEnum.OP_CRED_DIGITADO_PRIMEIRA_COMPRA_PARC_C_JRS
									.getKey().intValue()
							|| Contexto.getContexto().getEntradaIntegracao().getOperacao() == OperationEnum.OP_CONSULTA_CREDITO_DIGITADO.getKey().intValue() || Contexto
							.getContexto().getEntradaIntegracao().getOperacao() == OperationEnum.OP_CANCELAMENTO_DIGITADO.getKey().intValue())) {
				OV_DIG = true;
			}

			// The outer loop repeats the prompt only after VOLTA while the reader is still enabled
			// and no credit redirection applies; every other event leaves it after one pass.
			boolean sair = false;
			boolean voltar = false;

			/*
			 * Se a leitura do cartão foi requisitada através da integração (operação digitada), o leitor de cartões não
			 * é habilitado, sendo forçada a digitação do cartão independente do atributo desabilitaDigitação.
			 */
			while (!sair) {
				if (perifericos.getLeitorCartao() != null && !transacaoIdentificada && !OV_DIG) {

					// The normal read prompt is built only when the table-load status is OK or a
					// load-request error and no message is pending; otherwise the reader is
					// enabled and left waiting for a card.
					if ((perifericos.getLeitorCartao().getSolicitaCargaTabelas() == LeitorCartaoEMV.CARGA_TABELA_OK || perifericos
							.getLeitorCartao().getSolicitaCargaTabelas() == LeitorCartaoEMV.ERRO_SOLICITA_CARGA_TABELA) && mensagem.trim().equals("")) {

						// Nesse ponto estamos na leitura do cartão, sem mensagem de
						// carga de tabelas, seguindo o fluxo normal.
						if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_DEBITO.getDescription()))
							layout = getDisplayLeituraCartao(perifericos);
						else if (Contexto.getContexto().getStatusLeituraCartao() == 1)
							layout = getDisplayLeituraCartao(perifericos);
						else {
							// After an authorizer response of F3 or 0F3, the prompt comes from the
							// host display lines, each split on '#', so an entry "INSIRA#CARTAO"
							// becomes two lines.
							if (validaFallBack()) {
								if (perifericos.getLeitorCartao().getSolicitaCargaTabelas() == LeitorCartaoEMV.CARGA_TABELA_OK && mensagem.trim().equals("")) {
									layout = new LayoutDisplay();
									for (int i = 0; i < saidaApiTefC.getDisplayCTF().length; i++) {
										String linha[] = saidaApiTefC.getDisplayCTF()[i].split("#");
										for (String aLinha : linha) {
											layout.addLinha(new Linha(aLinha));
										}
									}
								}
							} else
								layout = getDisplayLeituraCartao(perifericos);
						}
					} else {
						// Habilitamos o leitor de cartão, que fica aguardando leitura.
						PerifericoEventHandler.setActive(true);
						if (!perifericos.getLeitorCartao().isHabilitado()) {
							perifericos.getLeitorCartao().habilita();
						}
					}

				} else {
					// Without a reader, or when the transaction is identified or OV_DIG, only
					// typing is offered; setting mensagem makes the check below rebuild the same
					// layout.
					mensagem = internacionalizacao.getMessage("LEICAR_TITLE_TYPED");
					layout = new LayoutDisplay(internacionalizacao.getMessage("LEICAR_TITLE_TYPED"));
				}

				if (!mensagem.equals(""))
					layout = new LayoutDisplay(mensagem);

				boolean click_entra = false;
				// The inner loop repeats the capture until a usable event arrives: ENTRA with no
				// digits, or VOLTA refused in the cancellation menu, asks again.
				while (!click_entra) {
					ConstantesApiAc.TipoCampo tipoCampoTeclado = ConstantesApiAc.CAP_CARTAO_DIGITADO;

					long[] tiposAceitos;

					// Typed operations accept only event type 1; otherwise types 1 and 8 are
					// accepted, and the field becomes reader-only when typing is disabled.
					if (OV_DIG) {
						tiposAceitos = new long[] { 1L };
					} else {
						tiposAceitos = new long[] { 1L, 8L };

						// A disable-typing setting sent by the integration takes precedence over
						// the configuration; when the integration sends it as false, typing stays
						// enabled even if the configuration disables it.
						if (entradaIntegracao != null && entradaIntegracao.isDesabilitaDigitacaoCtrl()) {
							if (entradaIntegracao.isDesabilitaDigitacao()) {
								tipoCampoTeclado = ConstantesApiAc.CAP_CARTAO;
							}
						} else if (config.isDesabilitadaDigitacao()) {
							tipoCampoTeclado = ConstantesApiAc.CAP_CARTAO; // checa se a digitação de cartões deve ser desabilitada.
						}
					}

					evento = perifericos.capturaDado(layout, tipoCampoTeclado, false, Contexto.getContexto().getLastInputData(),
							tiposAceitos);

					if (evento instanceof EventoTeclado) {
						EventoTeclado eventoTeclado = (EventoTeclado) evento;
						boolean abort = false;
						if ("ENTRA".equals(eventoTeclado.getTeclaFinalizadora())) {
							// The typed digits are the last getNumCaracteresDigitados characters
							// of the read string, e.g. "CARTAO 1234" with a count of 4 gives
							// "1234"; a count of 0 gives an empty string and a new prompt.
							String digitado = eventoTeclado.getStringLida().substring(
									eventoTeclado.getStringLida().length() - eventoTeclado.getNumCaracteresDigitados());
							if (digitado.length() == 0)
								click_entra = false;
							else
								click_entra = true;
						} else if ("ABORT".equals(eventoTeclado.getTeclaFinalizadora())) {
							abort = true;
							click_entra = true;
						} else if ("VOLTA".equals(eventoTeclado.getTeclaFinalizadora())) {
							// VOLTA opens the cancellation menu; a result of 1 is handled as
							// ABORT, any other result repeats the capture.
							if (perifericos.exibeMenuCancelamento() == 1) {
								abort = true;
								click_entra = true;
							} else {
								click_entra = false;
								abort = false;
							}
						} else
							click_entra = true;

						// On abort the reader is disabled, and the loop polls every 100 ms until
						// any read in progress ends, so no card event arrives after the cancel
						// outcome.
						if (perifericos.getLeitorCartao() != null && abort) {
							perifericos.getLeitorCartao().desabilita();
							while (perifericos.getLeitorCartao().isLeitura()) {
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}

					} else if (evento instanceof EventoLeitorCartaoEMV) {
						// Outside DLL integration, keyboard input made before the card event is
						// kept in Contexto and shown again at the next capture.
						if (!config.isIntegracaoDll()) {
							Teclado teclado = perifericos.getTeclado();
							if (teclado != null) {
								Contexto.getContexto().setLastInputData(teclado.getBuffer());
							}
						}
						click_entra = true;
					} else
						click_entra = true;
				}

				// With sair false the outer loop shows the prompt again; this only happens after
				// VOLTA, with the reader present and still enabled and no credit redirection.
				voltar = evento instanceof EventoTeclado && "VOLTA".equals(((EventoTeclado) evento).getTeclaFinalizadora());
				sair = !voltar || perifericos.getLeitorCartao() == null || !perifericos.getLeitorCartao().isHabilitado() || redirecionaCredito;
			}

			// da entre as opções de evento gerado pela API, aquela gerada
			// pelo leitor
			// de cartões pode vir com a informação do cartão na trilha 1 ou
			// trilha 2
			// então pegamos o número do cartão de alguma dessas trilhas.
			if (evento instanceof EventoLeitorCartaoEMV) {
				EventoLeitorCartaoEMV eventoCartao = (EventoLeitorCartaoEMV) evento;
				// Error code 13 is checked before the card error flag and ends as a user cancel.
				if (eventoCartao.getErroCodigo() == 13) {
					Contexto.getContexto().setErrorCode(-1);
					return USERCANCEL;
				} else if (eventoCartao.getCartaoComErro()) {
					logger.debug("cartao com erro: " + eventoCartao.getErroCodigo());
					entradaApiTefC.setRetornoBibliotecaCompartilhada(eventoCartao.getErroCodigo());

					// The order of these checks matters: codes of 900 and above are matched before
					// the general 50-and-above branch, so for example 950 gives ERRO_ABORT and 60
					// gives ERRO_CARDCHIP.
					if (eventoCartao.getErroCodigo() == 100) {
						Contexto.getContexto().setErrorCode(eventoCartao.getErroCodigo());
						Contexto.getContexto().setStatusLeituraCartao(1);
						return ERRO_CARDCHIP;
					} else if (eventoCartao.getErroCodigo() == 81) {
						// The error code kept in Contexto from the previous read lets a second
						// consecutive 81 disable contactless on the next read, as the log line
						// states.
						if (Contexto.getContexto().getErrorCode() == 81) {
							logger.info("Retornado o erro PP_CTLSSCOMMERR duas vezes seguidas, desabilitando o contactless na próxima leitura");
							Contexto.getContexto().setDesabilitaContactlessProximaLeitura(true);
						}
						Contexto.getContexto().setErrorCode(eventoCartao.getErroCodigo());
						Contexto.getContexto().setStatusLeituraCartao(1);
						return ERRO_CARDCHIP;
					} else if (eventoCartao.getErroCodigo() == 82
							|| eventoCartao.getErroCodigo() == 83
							|| eventoCartao.getErroCodigo() == 84
							|| eventoCartao.getErroCodigo() == 85
							|| eventoCartao.getErroCodigo() == 87) {
						logger.info("Desabilitando interface contactless o contactless para a próxima leitura");
						Contexto.getContexto().setDesabilitaContactlessProximaLeitura(true);
						Contexto.getContexto().setErrorCode(eventoCartao.getErroCodigo());
						Contexto.getContexto().setStatusLeituraCartao(1);
					} else if (eventoCartao.getErroCodigo() >= 22
							&& eventoCartao.getErroCodigo() <= 29) {
						Contexto.getContexto().setErrorCode(eventoCartao.getErroCodigo());
						Contexto.getContexto().setStatusLeituraCartao(1);
						return ERRO_CARDCHIP;
					} else if (eventoCartao.getErroCodigo() >= 900) {
						// Codes of 900 and above are stored as error code 68 rather than their own
						// value and are reported to the integration as a read error.
						Contexto.getContexto().setErrorCode(68);
						Contexto.getContexto().setStatusLeituraCartao(1);
						Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.LEICAR_CARTAO_INVALIDO,
								MST_ERRO_READ_CARD1));
						return ERRO_ABORT;
					} else if (eventoCartao.getErroCodigo() == 86) {
						Contexto.getContexto().setErrorCode(eventoCartao.getErroCodigo());
						Contexto.getContexto().setStatusLeituraCartao(1);
						return ERRO_CARDCHIP;
					} else if (eventoCartao.getErroCodigo() >= 50) {
						Contexto.getContexto().setErrorCode(eventoCartao.getErroCodigo());
						Contexto.getContexto().setStatusLeituraCartao(1);
						return ERRO_CARDCHIP;
					}

					switch (eventoCartao.getErroCodigo()) {
					// Code 41 shows a read error for 1.5 seconds; a read status of 1 becomes 3,
					// which makes a following typed entry count as typed fallback.
					case 41:
						exibeMensagemDuasLinhas(perifericos, MST_ERRO_READ_CARD1, MST_ERRO_READ_CARD2);
						Contexto.getContexto().setErrorCode(-1);
						if (Contexto.getContexto().getStatusLeituraCartao() == 1)
							Contexto.getContexto().setStatusLeituraCartao(3);

						if ((entradaIntegracao != null)
								&& (entradaIntegracao.getOperacao() == OperationEnum.OP_IDENTIFICACAO_CARTAO_ASSOCIADO.getKey().intValue())) {
							logger.info("Leitura de cartão de uma Identificação de associado associado com erro");
							return REDIRECT_IDENTIFICACAO_ASSOCIADO;
						}
						return ERRO_READCARD;
					// Code 20 asks the caller to reload the tables; on Android the pinpad reload
					// is also started here.
					case 20:
						Contexto.getContexto().setErrorCode(eventoCartao.getErroCodigo());
						if (config.isIntegracaoAndroid()) {
							CMOSPinPad.getInstance().refazerCargaTabelas(0);
						}
						return NECESSITA_CARGA_TABELA;
					case 31:
						exibeMensagemDuasLinhas(perifericos, MST_ERRO_COMM1, "");
						Contexto.getContexto().setErrorCode(-1);
						return ERRO_COMM;
					default:
						logger.debug("saida default");
						return ERRO;
					}
				} else if (validaCartao(perifericos, eventoCartao)) {
					Contexto.getContexto().setStatusLeituraCartao(0);
					logger.debug("saida verifica cartão lido");
					return verificaCartaoLido(eventoCartao);
				}

			} else if (evento instanceof EventoTeclado) {
				EventoTeclado eventoTeclado = (EventoTeclado) evento;
				// VOLTA reaches here only when the loop ended without repeating, so credit
				// redirection or a user cancel is decided now.
				if ("VOLTA".equals(eventoTeclado.getTeclaFinalizadora())) {
					if (redirecionaCredito) {
						logger.info("Crédito com celular habilitado, redirecionando para fluxo de crédito com celular");
						Contexto.getContexto().setSubfluxoCreditoCelular(true);
						return REDIRECT_CREDITO_CELULAR;
					} else {
						Contexto.getContexto().setErrorCode(-1);
						return USERCANCEL;
					}
				} else if ("ABORT".equals(eventoTeclado.getTeclaFinalizadora())) {
					Contexto.getContexto().setErrorCode(-1);
					return USERCANCEL;
				} else {
					String digitado = eventoTeclado.getStringLida()
							.substring(eventoTeclado.getStringLida().length() - eventoTeclado.getNumCaracteresDigitados());

					try {
						// Read status 3 is set after a code 41 read error, so the typed number is
						// flagged as fallback.
						if (Contexto.getContexto().getStatusLeituraCartao() == 3) {
							entradaApiTefC.setFallbackDigitado(true);
						}
						// A typed number that differs from a PAN already in the entry data is
						// rejected as a fallback mismatch.
						if (validaCartaoAnterior(Contexto.getContexto().getEntradaApiTefC().getPAN(), digitado)) {
							Contexto.getContexto().setCartao(Cartao.DIGITADO);
							entradaApiTefC.setModoEntrada(1);
							entradaApiTefC.setInfo(digitado);
							entradaApiTefC.setPAN(digitado);

							// With a pinpad, the reader is disabled only if it was enabled for
							// this read, and the sending message is shown before the PAN is
							// encrypted or wrapped.
							if (perifericos.getPin() != null) {
								if (perifericos.getLeitorCartao() != null && !transacaoIdentificada && !OV_DIG) {
									perifericos.getLeitorCartao().desabilita();
								}

								perifericos.getPin().setMsgDisplay(internacionalizacao.getMessage("ENVIO_TITLE"));

								if (ProtocoloBibliotecaCompartilhada.isComunicacaoSegura()) {

									if (KeyFactory.isChaveLocal()) {
										entradaApiTefC.setPANCripto(gera3DESReversoCartaoDigitado(digitado));
									} else {
										// Without a local key the typed card gets an empty
										// CartaoSeguro, so PANCripto is not set in this case.
										entradaApiTefC.setCartaoSeguro(new CartaoSeguro());
									}

								}
							}
							Contexto.getContexto().setErrorCode(-1);
							return SUCESS_CARDTYPE;
						} else {
							Contexto.getContexto()
									.setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_5399, MSG_ERRO_FALLBACK));
							return ERROR_FALLBACK;
						}
					} catch (IllegalArgumentException e) {
						exibeMensagem(perifericos);
						return ERRO_INVALID_NUMBER_TYPE;
					}
				}
			}
		}
		// Reached when no reader or keyboard event was captured, or when a reader event had no
		// error but no track data.
		logger.debug("saida cartão não emv , teclado");
		return ERRO;
	}

	/***
	 * verifica se o event é diferente de nulo e não vazio
	 * 
	 * @param perifericos
	 * @param evento
	 * @return true se alguma trilha foi lida
	 */
	private boolean validaCartao(ControladorPerifericos perifericos, EventoLeitorCartaoEMV evento) throws ExcecaoApiAc {
		// A track that is only spaces counts as empty, so an event with trilha1 "   " and no
		// trilha2 is rejected and the invalid card message is shown.
		if ((evento.getTrilha1() != null && !evento.getTrilha1().trim().equals("")) || (evento.getTrilha2() != null && !evento.getTrilha2().trim()
				.equals(""))) {
			return true;
		} else {
			exibeMensagem(perifericos);
			return false;
		}
	}

	/**
	 * Card type 3 or 4 is chip (entry mode 5), 5 is contactless stripe (mode 6), 6 is contactless
	 * EMV (mode 7), and 0 is magnetic stripe (mode 2); any other type leaves the result ERRO.
	 */
	private String verificaCartaoLido(EventoLeitorCartaoEMV evento) {
		String retorno = "ERRO";
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();

		// The number compared with the earlier PAN comes from getNumero, so an external card
		// number takes precedence over the PAN and the tracks.
		String numeroCartao = getNumero(evento);

		switch (evento.getTipoCartao()) {
		case 4:
		case 3:
			if (validaCartaoAnterior(Contexto.getContexto().getEntradaApiTefC().getPAN(), numeroCartao)) {
				// The cardholder name keeps only letters, digits, space and the listed
				// punctuation; any other character is removed.
				if (evento.getNomePortadorCartao() != null && !evento.getNomePortadorCartao().equals(""))
					entradaApiTefC.setNomeCliente(evento.getNomePortadorCartao().replaceAll("[^(a-zA-Z0-9\\-\\/\\!\\\"\\#\\$\\%\\&\\'\\(\\)\\*\\+\\,\\.\\:\\;\\<\\=\\>\\?\\@\\ )]", ""));

				Contexto.getContexto().setCartao(Cartao.CHIP);
				entradaApiTefC.setModoEntrada(5);
				entradaApiTefC.setStatusChip(evento.getStatusUltLeitura());
				entradaApiTefC.setTipoCartao(evento.getTipoCartao());
				entradaApiTefC.setIssuerCountryCode(evento.getIssuerCountryCode());
				entradaApiTefC.setWFlags(evento.getFlags());

				// With a local key the plain tracks, PAN and encrypted PAN go into the entry data;
				// otherwise they are wrapped in a CartaoSeguro whose PAN comes from the event PAN
				// rather than from getNumero.
				if (KeyFactory.isChaveLocal()) {
					if (evento.getTrilha1() != null) {
						entradaApiTefC.setTrilha1(evento.getTrilha1());
					}

					if (evento.getTrilha2() != null) {
						entradaApiTefC.setInfo(evento.getTrilha2());
					}

					entradaApiTefC.setPAN(numeroCartao);
					entradaApiTefC.setPANCripto(evento.getPANCripto());
					entradaApiTefC.setNumeroAplicacao(numeroCartao);
				} else {
					CartaoSeguro cartaoSeguro = new CartaoSeguro();
					cartaoSeguro.setPan(evento.getPAN());
					cartaoSeguro.setTrilha1(evento.getTrilha1());
					cartaoSeguro.setTrilha2(evento.getTrilha2());
					cartaoSeguro.setNumeroAplicacao(numeroCartao);
					entradaApiTefC.setCartaoSeguro(cartaoSeguro);
				}

				entradaApiTefC.setIndiceAid(evento.getIndiceRegistro());
				entradaApiTefC.setAidSelecionado(evento.getSelectedAID());
				entradaApiTefC.setCodigoRedeAdquirenteChip(evento.getTipoRedeAdquirente());
				entradaApiTefC.setCardSequenceNumber(evento.getPANSequenceNumber());
				entradaApiTefC.setTipoAplicacaoChip(evento.getTipoAplicacaoSelecionada());
				entradaApiTefC.setApplicationExpirationDate(evento.getAppExpirationDate());
				entradaApiTefC.setApplicationLabel(evento.getAppLabel());
				entradaApiTefC.setDadosRedeAdquirente(evento.getDadosRestantes());

				// An error code above 0 left by an earlier failed read is reported as the library
				// return before the code is reset to 0 for this successful read.
				if (Contexto.getContexto().getErrorCode() > 0) {
					Contexto.getContexto().getEntradaApiTefC().setRetornoBibliotecaCompartilhada(Contexto.getContexto().getErrorCode());
				}
				Contexto.getContexto().setErrorCode(0);
				retorno = SUCESS_CARDCHIP;
			} else {
				Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_5399, MSG_ERRO_FALLBACK));
				retorno = ERROR_FALLBACK;
			}
			break;
		case 6:
		case 5:
			// Unlike the chip and magnetic cases, a PAN mismatch here sets no integration error
			// and leaves the result ERRO rather than ERROR_FALLBACK.
			if (validaCartaoAnterior(Contexto.getContexto().getEntradaApiTefC().getPAN(), numeroCartao)) {
				if (evento.getNomePortadorCartao() != null && !evento.getNomePortadorCartao().equals(""))
					entradaApiTefC.setNomeCliente(evento.getNomePortadorCartao().replaceAll("[^(a-zA-Z0-9\\-\\/\\!\\\"\\#\\$\\%\\&\\'\\(\\)\\*\\+\\,\\.\\:\\;\\<\\=\\>\\?\\@\\ )]", ""));
				if (evento.getTipoCartao() == 5) {
					Contexto.getContexto().setCartao(Cartao.CONTACTLESS_TARJA);
					entradaApiTefC.setModoEntrada(6);
				} else if (evento.getTipoCartao() == 6) {
					Contexto.getContexto().setCartao(Cartao.CONTACTLESS_EMV);
					entradaApiTefC.setModoEntrada(7);

					// Only contactless EMV carries the application fields; contactless stripe
					// stores just the common card data below.
					entradaApiTefC.setIndiceAid(evento.getIndiceRegistro());
					entradaApiTefC.setAidSelecionado(evento.getSelectedAID());
					entradaApiTefC.setCodigoRedeAdquirenteChip(evento.getTipoRedeAdquirente());
					entradaApiTefC.setCardSequenceNumber(evento.getPANSequenceNumber());
					entradaApiTefC.setTipoAplicacaoChip(evento.getTipoAplicacaoSelecionada());
					entradaApiTefC.setApplicationExpirationDate(evento.getAppExpirationDate());
					entradaApiTefC.setApplicationLabel(evento.getAppLabel());
					entradaApiTefC.setDadosRedeAdquirente(evento.getDadosRestantes());
				}

				entradaApiTefC.setStatusChip(evento.getStatusUltLeitura());
				entradaApiTefC.setTipoCartao(evento.getTipoCartao());
				entradaApiTefC.setIssuerCountryCode(evento.getIssuerCountryCode());
				entradaApiTefC.setWFlags(evento.getFlags());

				if (KeyFactory.isChaveLocal()) {
					if (evento.getTrilha1() != null) {
						entradaApiTefC.setTrilha1(evento.getTrilha1());
					}

					if (evento.getTrilha2() != null) {
						entradaApiTefC.setInfo(evento.getTrilha2());
					}

					entradaApiTefC.setPAN(numeroCartao);
					entradaApiTefC.setPANCripto(evento.getPANCripto());
					entradaApiTefC.setNumeroAplicacao(numeroCartao);
				} else {
					CartaoSeguro cartaoSeguro = new CartaoSeguro();
					cartaoSeguro.setPan(evento.getPAN());
					cartaoSeguro.setTrilha1(evento.getTrilha1());
					cartaoSeguro.setTrilha2(evento.getTrilha2());
					cartaoSeguro.setNumeroAplicacao(numeroCartao);
					entradaApiTefC.setCartaoSeguro(cartaoSeguro);
				}

				if (Contexto.getContexto().getErrorCode() > 0) {
					Contexto.getContexto().getEntradaApiTefC().setRetornoBibliotecaCompartilhada(Contexto.getContexto().getErrorCode());
				}
				Contexto.getContexto().setErrorCode(0);
				if (evento.getTipoCartao() == 5) {
					retorno = SUCESS_CARDCONTACTLESS_TARJA;
				} else if (evento.getTipoCartao() == 6) {
					retorno = SUCESS_CARDCONTACTLESS_EMV;
				} else {
					throw new IllegalArgumentException("Tipo inesperado, tratamento contactless");
				}
			}
			break;
		case 0:
			// The magnetic case reports a pending error code and sets it to -1 before the PAN
			// comparison, so the reset happens on a mismatch too.
			if (Contexto.getContexto().getErrorCode() > 0) {
				Contexto.getContexto().getEntradaApiTefC().setRetornoBibliotecaCompartilhada(Contexto.getContexto().getErrorCode());
			}

			Contexto.getContexto().setErrorCode(-1);
			if (validaCartaoAnterior(Contexto.getContexto().getEntradaApiTefC().getPAN(), numeroCartao)) {
				Contexto.getContexto().setCartao(Cartao.MAGNETICO);
				entradaApiTefC.setModoEntrada(2);
				if (evento.getNomePortadorCartao() != null && !evento.getNomePortadorCartao().equals("")) {
					// getNomePortador returns the event name when it is not blank; a name made
					// only of spaces falls back to the name field of track 1.
					entradaApiTefC.setNomeCliente(getNomePortador(evento).replaceAll("[^(a-zA-Z0-9\\-\\/\\!\\\"\\#\\$\\%\\&\\'\\(\\)\\*\\+\\,\\.\\:\\;\\<\\=\\>\\?\\@\\ )]", ""));
				}

				entradaApiTefC.setStatusChip(evento.getStatusUltLeitura());
				entradaApiTefC.setTipoCartao(evento.getTipoCartao());
				entradaApiTefC.setIssuerCountryCode(evento.getIssuerCountryCode());
				entradaApiTefC.setWFlags(evento.getFlags());
				entradaApiTefC.setDadosRedeAdquirente(evento.getDadosRestantes());
				if (KeyFactory.isChaveLocal()) {
					entradaApiTefC.setPAN(numeroCartao);
					entradaApiTefC.setPANCripto(evento.getPANCripto());
					if (evento.getTrilha1() != null) {
						entradaApiTefC.setTrilha1(evento.getTrilha1());
					}

					if (evento.getTrilha2() != null) {
						entradaApiTefC.setInfo(evento.getTrilha2());
					}
				} else {
					// The magnetic CartaoSeguro gets no application number, unlike the chip and
					// contactless cases.
					CartaoSeguro cartaoSeguro = new CartaoSeguro();
					cartaoSeguro.setPan(evento.getPAN());
					cartaoSeguro.setTrilha1(evento.getTrilha1());
					cartaoSeguro.setTrilha2(evento.getTrilha2());
					entradaApiTefC.setCartaoSeguro(cartaoSeguro);
				}
				retorno = SUCESS_CARDMAGNETIC;
			} else {
				Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_5399, MSG_ERRO_FALLBACK));
				retorno = ERROR_FALLBACK;
			}
			break;
		default:
			break;
		}
		return retorno;
	}

	/**
	 * Shows CARTAO INVALIDO with the pinpad error image and waits for confirmation through
	 * confirmaDado.
	 */
	private void exibeMensagem(ControladorPerifericos perifericos) throws ExcecaoApiAc {
		LayoutDisplay layoutDisplayTemp = new LayoutDisplay(MST_ERRO_VALID_CARD);
		layoutDisplayTemp.setImagem(LayoutDisplay.imagens.erro_pinpad);
		perifericos.confirmaDado(layoutDisplayTemp);
	}

	/**
	 * Shows two lines with the error image for 1500 ms; an empty second line is still added as a
	 * line.
	 */
	private void exibeMensagemDuasLinhas(ControladorPerifericos perifericos, String primeiraLinha, String segundaLinha) throws ExcecaoApiAc {
		LayoutDisplay layout = new LayoutDisplay();
		layout.setImagem(LayoutDisplay.imagens.erro_pinpad);
		layout.setDelay(1500);
		layout.addLinha(new Linha(primeiraLinha));
		layout.addLinha(new Linha(segundaLinha));

		perifericos.imprimeDisplay(layout);
	}

	/**
	 * Returns true only when the authorizer response code is exactly "F3" or "0F3"; a missing
	 * output or code gives false.
	 */
	public boolean validaFallBack() {
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		boolean retorno = false;
		if (saidaApiTefC != null && saidaApiTefC.getCodigoRespostaAutorizadora() != null) {
			String codigoRespostaAutorizadora = saidaApiTefC.getCodigoRespostaAutorizadora();
			if (codigoRespostaAutorizadora.equals("F3") || codigoRespostaAutorizadora.equals("0F3")) {
				retorno = true;
			}
		} else {
			return false;
		}
		return retorno;
	}

	/**
	 * verifica se o cartão lido é o mesmo do cartão de fallback.
	 */
	private boolean validaCartaoAnterior(String cartaoFallback, String cartaoDigitado) {
		// With no earlier PAN any number passes; otherwise an exact string match is required, so
		// "4111" against "41110" fails.
		boolean retorno = true;
		if (cartaoFallback != null) {
			if (!cartaoFallback.equals(cartaoDigitado)) {
				retorno = false;
			}
		}
		return retorno;
	}

	/**
	 * Criptografa número digitado utilizando 3DES reverso.
	 */
	private String gera3DESReversoCartaoDigitado(String numeroCartao) {
		// The number is split into one 16-character block and a remainder: a 13-digit number is
		// padded with 'F' through StringUtil.completaString, and a 19-digit one keeps its last 3
		// digits to be appended unchanged.
		String parte16Digitos;
		String extraDeCartaoMaior = "";
		// O numero de cartão deve ter 16 digitos, perfazendo um bloco.
		// Se não tiver, completar com FFFF.
		if (numeroCartao.length() < 16) {
			parte16Digitos = StringUtil.completaString(numeroCartao, 16, 'F', 4);
		} else if (numeroCartao.length() > 16) {
			parte16Digitos = numeroCartao.substring(0, 16);
			extraDeCartaoMaior = numeroCartao.substring(16);
		} else {
			parte16Digitos = numeroCartao;
		}

		String numeroCartaoCriptografado;

		try {
			// The block goes through LeitorCartaoBibliotecaCompartilhada.descriptografaPAN; a
			// failure is logged and gives an empty result, to which any remainder is still
			// appended.
			numeroCartaoCriptografado = LeitorCartaoBibliotecaCompartilhada.descriptografaPAN(parte16Digitos, false);
		} catch (Exception e) {
			logger.error("Erro ao descriptografar o cartao digitado", e);
			numeroCartaoCriptografado = "";
		}

		String retorno = numeroCartaoCriptografado;

		if (numeroCartao.length() > 16) {
			retorno = retorno + extraDeCartaoMaior;
		}

		return retorno;
	}

	/**
	 * The number comes first from the external card number, then from the PAN, then from the
	 * tracks; an external number made only of spaces is skipped, but a PAN of spaces is returned
	 * as it is.
	 */
	public static String getNumero(EventoLeitorCartaoEMV scr) {
		if (scr.getNumeroExternoCartao() != null && scr.getNumeroExternoCartao().trim().length() > 0) {
			return scr.getNumeroExternoCartao();
		} else if (scr.getPAN() != null && scr.getPAN().length() > 0) {
			return scr.getPAN();
		} else {

			StringBuilder cartao = new StringBuilder();

			// A leading non-digit such as a format code is skipped, digits are collected, spaces
			// are ignored, and the first other character stops the scan, so "B4111 1111^NOME"
			// gives "41111111".
			if (scr.getTrilha1() != null && !scr.getTrilha1().trim().equals("")) {
				int i = 0;
				if (!Character.isDigit(scr.getTrilha1().charAt(0)))
					i++;
				for (; i < scr.getTrilha1().length(); i++) {
					if (Character.isDigit(scr.getTrilha1().charAt(i)))
						cartao.append(scr.getTrilha1().charAt(i));
					else if (!Character.isSpaceChar(scr.getTrilha1().charAt(i)))
						break;
				}
			}

			// Track 2 is scanned the same way only if track 1 gave no digits, so ";4111=2512"
			// gives "4111".
			if (cartao.toString().trim().equals("") && scr.getTrilha2() != null && !scr.getTrilha2().trim().equals("")) {
				int i = 0;
				if (!Character.isDigit(scr.getTrilha2().charAt(0)))
					i++;
				for (; i < scr.getTrilha2().length(); i++) {
					if (Character.isDigit(scr.getTrilha2().charAt(i)))
						cartao.append(scr.getTrilha2().charAt(i));
					else if (!Character.isSpaceChar(scr.getTrilha2().charAt(i)))
						break;
				}
			}

			return cartao.toString();
		}
	}

	public static String getNomePortador(EventoLeitorCartaoEMV scr) {
		if (scr.getNomePortadorCartao() != null && scr.getNomePortadorCartao().trim().length() != 0)
			return scr.getNomePortadorCartao();
		// The name lies between the first and second '^' of track 1, e.g. "B4111^SILVA/JOAO^2512"
		// gives "SILVA/JOAO"; no '^' gives an empty string, and a missing second '^' takes the
		// rest of the track.
		int i = scr.getTrilha1().indexOf((int) '^') + 1;
		int k;
		if (i == 0)
			return "";
		k = scr.getTrilha1().indexOf((int) '^', i);
		if (k == -1)
			k = scr.getTrilha1().length();
		return scr.getTrilha1().substring(i, k);
	}

	private LayoutDisplay getDisplayLeituraCartao(ControladorPerifericos perifericos) throws ExcecaoPerifericos {
		InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();

		LayoutDisplay layoutDisplayTemp;

		LeitorCartaoEMV leitorCartaoEMV = null;
		
		// The contactless prompt is used only when the wrapped reader is a LeitorCartaoEMV with
		// contactless enabled; its second line is added only when that message is not empty.
		if (perifericos.getLeitorCartao() != null && perifericos.getLeitorCartao().getLeitorCartao() instanceof LeitorCartaoEMV) {
			leitorCartaoEMV = (LeitorCartaoEMV)perifericos.getLeitorCartao().getLeitorCartao();
		}

		if (leitorCartaoEMV != null && leitorCartaoEMV.isHabilitaContactless()) {
			layoutDisplayTemp = new LayoutDisplay(internacionalizacao.getMessage("LEICAR_TITLE_CONTACTLESS1"));

			if (internacionalizacao.getMessage("LEICAR_TITLE_CONTACTLESS2").length() > 0) {
				layoutDisplayTemp.addLinha(new Linha(internacionalizacao.getMessage("LEICAR_TITLE_CONTACTLESS2")));
			}
		} else {
			layoutDisplayTemp = new LayoutDisplay(internacionalizacao.getMessage("LEICAR_TITLE"));
		}
		
		// Every read prompt, contactless or not, shows the insert-card image.
		layoutDisplayTemp.setImagem(LayoutDisplay.imagens.inserir_cartao);
		
		return layoutDisplayTemp;
	}

}
