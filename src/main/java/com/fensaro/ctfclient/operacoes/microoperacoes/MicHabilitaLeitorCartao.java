/*
 * Prepares and enables the pinpad card reader for a card read and returns a status string: SUCESS,
 * ERRO, CONFIGURA_PINPAD or UNECESSARY. execute first shows a wait screen and, under DLL
 * integration, swaps in a fresh abort listener. It then skips reading for typed-card flows.
 * Otherwise it loads the reader with AIDs, application type, amount, timestamp and date, decides
 * whether contactless is on, enables tracks 1 to 3 and calls habilita, retrying when no attempt
 * limit is configured. Failures are turned into a CodigoErroIntegracao stored in the shared
 * Contexto. Private helpers derive the application type from the context's operation, shift
 * amounts two decimal places and build single AID entries.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.MinoniaLogger;
import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.model.Aid;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoInteiroInvalido;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CMOSPinPad;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.ControladorInicioDia;
import com.fensaro.ctfclient.operacoes.model.DadosInicioDia;
import com.fensaro.ctfclient.operacoes.model.PerifericoEventHandler;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.servicos.IdentTerminal;
import com.fensaro.ctfclient.tools.devices.AbortPinPadListener;
import com.fensaro.ctfclient.tools.devices.DadosLeitorCartao;
import com.fensaro.ctfclient.tools.devices.ExcecaoBibliotecaCompartilhada;
import com.fensaro.ctfclient.tools.devices.ExcecaoComunicacaoSegura;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.ILeitorCartaoHandler;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.emv.LeitorCartaoEMV;
import com.fensaro.ctfclient.tools.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MicHabilitaLeitorCartao {

	public static final String SUCESS = "SUCESS";
	public static final String ERRO = "ERRO";
	public static final String CONFIGURA_PINPAD = "CONFIGURA_PINPAD";
	public static final String MSG_SEM_PINPAD = "999 - ERRO CONECTE PINPAD";
	public static final String MSG_ERRO_COMUNICACAO_SEGURA = "ERRO CHAVE";
	public static final String UNECESSARY = "UNECESSARY";
	/**
	 * Static, and reassigned from the process's logger factory at the start of each execute, so
	 * every instance logs through whichever logger was set last.
	 */
	private static MinoniaLogger logger;

	private static final String VERSAO_MINIMA_CONTACTLESS = "1.08";

	/**
	 * Application-type codes passed to setTipoAplicacao; 99 is used when an operation matches
	 * neither the credit nor the debit lists.
	 */
	private static final int TIPO_APLICACAO_CREDITO = 1;
	private static final int TIPO_APLICACAO_DEBITO = 2;
	private static final int TIPO_APLICACAO_QUALQUER = 99;

	@SuppressWarnings("deprecation")
	public String execute(Process process) throws ExcecaoApiAc {
		logger = process.getLoggerFactory().getLogger(CTFClientCore.class);
		ControladorPerifericos perifericos = process.getPerifericos();
		ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
		EntradaApiTefC entradaApiTef = Contexto.getContexto().getEntradaApiTefC();
		// True when the TEF input's transaction identification is 1 or 2. Together with the
		// typed-card check below, this makes execute return UNECESSARY without enabling the
		// reader.
		boolean isPrimeiraCompraOuCancelamentoCartaoDigitado = (entradaApiTef.getIdentificacaoTransacao() == 1
				|| entradaApiTef.getIdentificacaoTransacao() == 2);

		// The wait screen and listener swap run whenever a reader exists, even on paths that later
		// return UNECESSARY or SUCESS without enabling it.
		if (perifericos.getLeitorCartao() != null) {
			LayoutDisplay layout = new LayoutDisplay("AGUARDE...");
			layout.setImagem(LayoutDisplay.imagens.aguarde_pinpad);
			perifericos.imprimeDisplay(layout);
			
	        if (config.isIntegracaoDll()) {
				// let's clean up our situation first...
				if (perifericos.getEventoNaoEsperadoListener() != null) {
					perifericos.getLeitorCartao().getLeitorCartao()
							.removeListener(perifericos.getEventoNaoEsperadoListener());
					perifericos.setEventoNaoEsperadoListener(null);
					perifericos.setEventoNaoEsperado(null);
				}

				perifericos.setEventoNaoEsperadoListener(new AbortPinPadListener(perifericos));

				perifericos.getLeitorCartao().getLeitorCartao().addListener(perifericos.getEventoNaoEsperadoListener());
			};
		}
		
		// True when the integration input asks for a typed card number or its operation is one of
		// the typed-card operations listed. False when there is no integration input.
		boolean isLeituraCartaoDigitado = Contexto.getContexto().getEntradaIntegracao() != null
				&& (Contexto.getContexto().getEntradaIntegracao().isNumeroCartaoCtrl()
				|| Contexto.getContexto().getEntradaIntegracao().getOperacao() == OperationEnum.OP_CRED_DIGITADO.getKey().intValue()
				|| Contexto.getContexto().getEntradaIntegracao().getOperacao() == OperationEnum.OP_CRED_DIGITADO_PARC_SEM_JUROS.getKey().intValue()
				|| Contexto.getContexto().getEntradaIntegracao().getOperacao() == OperationEnum.OP_CRED_DIGITADO_PARC_COM_JUROS.getKey().intValue()
				|| Contexto.getContexto().getEntradaIntegracao().getOperacao() == OperationEnum.OP_IDENTIFICACAO_CARTAO_ASSOCIADO_DIGITADO.getKey().intValue()
				|| Contexto.getContexto().getEntradaIntegracao().getOperacao() == OperationEnum.OP_CRED_DIGITADO_PRIMEIRA_COMPRA.getKey().intValue()
				|| Contexto.getContexto().getEntradaIntegracao().getOperacao() == OperationEnum.OP_CRED_DIGITADO_PRIMEIRA_COMPRA_PARC_S_JRS.getKey().intValue()
				|| Contexto.getContexto().getEntradaIntegracao().getOperacao() == OperationEnum.OP_CRED_DIGITADO_PRIMEIRA_COMPRA_PARC_C_JRS.getKey().intValue()
				|| Contexto.getContexto().getEntradaIntegracao().getOperacao() == OperationEnum.OP_CONSULTA_CREDITO_DIGITADO.getKey().intValue()
				|| Contexto.getContexto().getEntradaIntegracao().getOperacao() == OperationEnum.OP_CANCELAMENTO_DIGITADO.getKey().intValue());

		if (!isPrimeiraCompraOuCancelamentoCartaoDigitado && perifericos.getLeitorCartao() != null
				&& !isLeituraCartaoDigitado) {
			ILeitorCartaoHandler leitor = perifericos.getLeitorCartao();

			// A card already marked DIGITADO in the context needs no reader, so SUCESS is returned
			// before any reader setup, contactless decision or attempt counting.
			if (Contexto.getContexto().getCartao() != null
					&& Contexto.getContexto().getCartao() == Cartao.DIGITADO) {
				return SUCESS;
			}

			LeitorCartaoEMV leitorEMV = (LeitorCartaoEMV) leitor.getLeitorCartao();
			List<Aid> listaRedeIndTab;
			// When the reader already holds a positive acquirer network id and an AID index, the
			// AID list is narrowed to that single entry. Otherwise it gets the full list from the
			// context.
			if (leitorEMV.getIdRedeAdquirente() > 0 && leitorEMV.getIndiceAID() != null) {
				leitor.getRedeAdquirente();

				listaRedeIndTab = new ArrayList<Aid>();
				listaRedeIndTab.add(createAID(leitorEMV.getIdRedeAdquirente(), leitorEMV.getIndiceAID()));
				leitorEMV.setIdsRedeIndTab(listaRedeIndTab);
			} else {
				leitorEMV.setIdsRedeIndTab(Contexto.getContexto().getListAID());
			}

		    DadosLeitorCartao dadosLeitorCartao = (DadosLeitorCartao) leitor.getLeitorCartao();
		    
		    dadosLeitorCartao.setTipoAplicacao(infTipoAplicacao(process));
		    
			// With no transaction value, the initial amount is left unset on the reader.
			if (entradaApiTef.getValorTransacao() != null) {
			    dadosLeitorCartao.setValorInicialTransacao(infValorTransacao(entradaApiTef.getValorTransacao()));
			}
		    	
			CMOSPinPad cmosPinPad = CMOSPinPad.getInstance();

			// Only when the TEF output reports library type 2 is the timestamp looked up by the
			// reader's acquirer network id. Otherwise, including when there is no TEF output, key
			// 0 is used.
			if (Contexto.getContexto().getSaidaApiTefC() != null
					&& Contexto.getContexto().getSaidaApiTefC().getTipoBibliotecaPinpad() == 2) {
				dadosLeitorCartao.setTimeStamp(cmosPinPad.getTimeStamp(leitorEMV.getIdRedeAdquirente()));
			} else {
				dadosLeitorCartao.setTimeStamp(cmosPinPad.getTimeStamp(0));
			}

			dadosLeitorCartao.setDataTransacao(process.getStartProcess());
			
			try {
				ConfCTFClient confCTFClient = ControladorConfCTFClient.getInstance().getConfig();
				EntradaCTFClientCtrl entrada = Contexto.getContexto().getEntradaIntegracao();
				boolean isMultiterminal = entrada != null && entrada.isMultiTerminal() ? true : false;
				boolean isMultiEC = confCTFClient.isMultiEC();
				//Tratar se a CTFClient está no modo multi terminal ou em modo normal para recuperar o
				//identificador do terminal correto.
				IdentTerminal idTerminal = entrada != null && (isMultiterminal || isMultiEC) ? Contexto
						.getContexto().getEntradaIntegracao().getIdentTerminal() : new IdentTerminal(
						confCTFClient.getEstabelecimento(), confCTFClient.getLoja(), confCTFClient.getTerminal());
				DadosInicioDia dadosInicioDia = ControladorInicioDia.getInstance().getDadosInicioDia(idTerminal);
				boolean statusHabContactless = false;
				// Contactless precedence: the per-read fallback flag in the context wins, then
				// pinpad support, then the establishment setting from the day-start data. The
				// day-start setting is consulted only when the first two allow it.
				boolean pinpadSuportaContactless = perifericos.getPin().getInfo().isSuportaContactless();

				if (Contexto.getContexto().isDesabilitaContactlessProximaLeitura()) {
					logger.info("Cartão contactless desabilitado para esta leitura (FALLBACK)");
					statusHabContactless = false;
				} else if (!pinpadSuportaContactless) {
					logger.info("Pinpad não suporta contactless");
					statusHabContactless = false;
				} else {
					if (dadosInicioDia.isHabilitaContactless()) {
						statusHabContactless = true;
					} else {
						logger.info("Contactless desabilitado para este EC");
						statusHabContactless = false;
					}
				}

				logger.info("Para essa transação, o contactless está " + (statusHabContactless ? "LIGADO" : "DESLIGADO"));

				leitorEMV.setHabilitaContactless(statusHabContactless);
				// The decision is stored both on the reader and on the TEF input, so later steps
				// see the same contactless capability.
				entradaApiTef.setCapacidadeContactlessPinpad(statusHabContactless);
				cmosPinPad = CMOSPinPad.getInstance();
				// The event handler is activated and tracks 1 to 3 are enabled before habilita, so
				// the enable call runs with them already in place.
				PerifericoEventHandler.setActive(true);
				leitor.habilitaTrilha(1);
				leitor.habilitaTrilha(2);
				leitor.habilitaTrilha(3);
				int qtdeTentativa = 0;
				// Sem limite configurado: tenta habilitar o leitor ate 10 vezes
				if (config.getTentativasConexaoPinpad() == 0) {
					ExcecaoPerifericos e1 = null;
					do {
						qtdeTentativa++;
						try {
							leitor.habilita();
							e1 = null;
						} catch (ExcecaoPerifericos e) {
							e1 = e;
							perifericos.imprimeDisplay(new LayoutDisplay("Erro no PINPAD (" + qtdeTentativa + ")..") );
							try {
								Thread.sleep(1500);
							} catch (Exception ignorada) {};
						}
					} while (e1 != null && qtdeTentativa < 10);
					if (e1 != null) {
						throw e1;
					}
				} else {
					// With a configured limit there is one attempt per call; repeated failures are
					// counted across calls in the ExcecaoPerifericos catch.
					leitor.habilita();
				}
				// Clears the connection-attempt count held by CMOSPinPad, which the failure path
				// compares with the configured limit.
				cmosPinPad.limpaTentativaConexoes();
				return SUCESS;
			} catch (ExcecaoInteiroInvalido e) {
				logger.error("Erro ao habilitar o leitor cartão", e);
				perifericos.liberarRecursosPinCartao();
				Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.CONECTE_PIN_PAD, MSG_SEM_PINPAD));
				return ERRO;
			} catch (ExcecaoBibliotecaCompartilhada ebc) {
				logger.error("Erro ao habilitar o leitor cartão", ebc);
				perifericos.liberarRecursosPinCartao();
				Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.PINPAD_SEM_API_COMPARTILHADA, "PINPAD SEM API COMPARTILHADA"));
				return ERRO;
			} catch (ExcecaoComunicacaoSegura ecs) {
				logger.error("Erro ao habilitar a comunicação segura com o pinpad", ecs);
				perifericos.liberarRecursosPinCartao();
				Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.MSG_ERRO_COMUNICACAO_SEGURA, MSG_ERRO_COMUNICACAO_SEGURA));
				return ERRO;
			} catch (ExcecaoPerifericos e) {
				logger.error("Erro ao habilitar o leitor cartão", e);
				perifericos.liberarRecursosPinCartao();
				Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.CONECTE_PIN_PAD, MSG_SEM_PINPAD));
				// Example: not on Android, with a limit of 3, each failing call registers an
				// attempt through novaTentativaConexao. Once it returns 3, the result becomes
				// CONFIGURA_PINPAD instead of ERRO. With a limit of 0, or on Android, the
				// short-circuit skips novaTentativaConexao and no attempt is registered.
				if (!config.isIntegracaoAndroid() && config.getTentativasConexaoPinpad() > 0 && cmosPinPad.novaTentativaConexao() >= config.getTentativasConexaoPinpad()) {
					return CONFIGURA_PINPAD;
				}
				return ERRO;
			}
		} else {
			// Reached when there is no reader, the transaction identification is 1 or 2, or the
			// flow is a typed-card operation.
			return UNECESSARY;
		}
	}
	
	/**
	 * Shifts the decimal point two places and truncates: 12.34 becomes 1234, and 12.345 also
	 * becomes 1234 because longValue drops the remaining fraction.
	 */
	private long infValorTransacao(BigDecimal valorTransacao) {
		return valorTransacao.movePointRight(2).longValue();
	}

	/**
	 * Compares the context's operation description with OperationEnum descriptions. A null or
	 * unmatched description falls through to TIPO_APLICACAO_QUALQUER, since equals with a null
	 * argument returns false.
	 */
	private int infTipoAplicacao(Process process) {
		int tipoAplicacao;
		String tipoOperacao = Contexto.getContexto().getTipoOperacao();
		if (OperationEnum.OP_CREDITO.getDescription().equals(tipoOperacao)
				|| OperationEnum.OP_CREDITO_GENERICO.getDescription().equals(tipoOperacao)) {
			tipoAplicacao = TIPO_APLICACAO_CREDITO;
		} else if (OperationEnum.OP_DEBITO.getDescription().equals(tipoOperacao)
				|| OperationEnum.OP_DEBITO_GENERICO.getDescription().equals(tipoOperacao)
				|| OperationEnum.OP_CREDIARIO_DE_DEBITO.getDescription().equals(tipoOperacao)) {
			tipoAplicacao = TIPO_APLICACAO_DEBITO;
		} else if (OperationEnum.OP_AUT_IATA.getDescription().equals(tipoOperacao)
				|| OperationEnum.OP_CRED_IATA.getDescription().equals(tipoOperacao)
				|| OperationEnum.OP_SIMULACAO_CREDIARIO_DE_CREDITO.getDescription().equals(tipoOperacao)
				|| OperationEnum.OP_CREDIARIO_DE_CREDITO.getDescription().equals(tipoOperacao)
				|| OperationEnum.OP_PRE_AUT_CRED.getDescription().equals(tipoOperacao)
				|| OperationEnum.OP_CONFIRMACAO_PRE_AUT.getDescription().equals(tipoOperacao)
				|| OperationEnum.OP_CONSULTA_FATURA_CARTAO.getDescription().equals(tipoOperacao)
				|| OperationEnum.OP_CONSULTA_FATURA_CARTAO_DETALHADA.getDescription().equals(tipoOperacao)
				|| OperationEnum.OP_PAGAMENTO_FATURA_CARTAO.getDescription().equals(tipoOperacao)
				|| OperationEnum.OP_CRED_PRIVATE_LABEL.getDescription().equals(tipoOperacao)) {
			tipoAplicacao = TIPO_APLICACAO_CREDITO;
		} else if (OperationEnum.OP_CANCELAMENTO_GENERICO.getDescription().equals(tipoOperacao)) {
			// For a generic cancellation, the type follows the transaction code of the earlier
			// consultation: "12" gives credit and "10" gives debit. Any other code, or no
			// consultation, gives the any-type code.
			if (Contexto.getContexto().getSaidaConsulta() != null
					&& Contexto.getContexto().getSaidaConsulta().getCodigoTransacao() != null) {
				String codigoOperacao = Contexto.getContexto().getSaidaConsulta().getCodigoTransacao();

				if(codigoOperacao.equals("12")) {
					tipoAplicacao = TIPO_APLICACAO_CREDITO;
				} else if(codigoOperacao.equals("10")) {
					tipoAplicacao = TIPO_APLICACAO_DEBITO;
				} else {
					tipoAplicacao = TIPO_APLICACAO_QUALQUER;
				}
			} else {
				tipoAplicacao = TIPO_APLICACAO_QUALQUER;
			}
		} else if (OperationEnum.OP_PGTO_FICHA_COMPENSACAO_COM_CONSULTA.getDescription().equals(tipoOperacao) || 
				OperationEnum.OP_PGTO_FICHA_COMPENSACAO.getDescription().equals(tipoOperacao) ||
				OperationEnum.OP_PGTO_CONVENIO_COM_CONSULTA.getDescription().equals(tipoOperacao) ||
				OperationEnum.OP_PGTO_CONVENIO.getDescription().equals(tipoOperacao)) {
			// For bill and agreement payments, the context's payment type decides: 5 gives credit,
			// 4 gives debit, and any other value gives the any-type code.
			if(Contexto.getContexto().getTipoPagamento() == 5) {
				tipoAplicacao = TIPO_APLICACAO_CREDITO;
			} else if(Contexto.getContexto().getTipoPagamento() == 4) {
				tipoAplicacao = TIPO_APLICACAO_DEBITO;
			} else {
				tipoAplicacao = TIPO_APLICACAO_QUALQUER;
			}
        } else if (OperationEnum.OP_PAGAMENTO_FATURA_CARTAO_CREDITO.getDescription().equals(tipoOperacao) ||
                OperationEnum.OP_PAGAMENTO_CONTA_BANCARIA.getDescription().equals(tipoOperacao)||
                OperationEnum.OP_PAGAMENTO_CONTA_CONCESSIONARIA.getDescription().equals(tipoOperacao)) {
        	tipoAplicacao = TIPO_APLICACAO_CREDITO;
        } else {
			tipoAplicacao = TIPO_APLICACAO_QUALQUER;
		}
		return tipoAplicacao;
	}

	/**
	 * Builds one AID entry from the network id and index, each turned into a string and
	 * zero-filled by StringUtil.completaString with width argument 2. The index must be non-null
	 * because intValue is called on it; the caller checks this before use.
	 */
	private Aid createAID(int rede, Integer indice) {
		Aid aid = new Aid();
		aid.setRede(StringUtil.completaString(String.valueOf(rede), 2, '0', 3));
		aid.setIndice(StringUtil.completaString(String.valueOf(indice.intValue()), 2, '0', 3));
		return aid;
	}
}
