/*
 * Drives a card reader through a shared EMV library, with all device calls going through the
 * ProtocoloBibliotecaCompartilhada object and the library version string. habilita opens
 * communication, marks the reader enabled and starts a thread that runs run(). That thread builds
 * the AID lists, polls a check-event first when contactless is active, then waits for GetCard,
 * restores PAN and track data when secure communication is on, and reports through lancaEvento.
 * The enabled flag is shared between that thread and callers: clearing it makes the polling loops
 * abort and return null. Table loading must go iniciaCargaTabelas, then executaCargaTabelas, then
 * finalizaCargaTabelas.
 */
package com.fensaro.ctfclient.tools.devices.emvfull;

import com.fensaro.ctfclient.apitef.model.Aid;
import com.fensaro.ctfclient.excecoes.ExcecaoInteiroInvalido;
import com.fensaro.ctfclient.operacoes.constantes.AidListType;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.Periferico;
import com.fensaro.ctfclient.tools.devices.emv.ConstantesEMV;
import com.fensaro.ctfclient.tools.devices.emv.LeitorCartaoEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaCheckEventEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGenericCmdEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetCardEMV;
import com.fensaro.ctfclient.tools.util.MinoniaSecurity;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.DisplayFisicoCSILanguage;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

// BIBLIOTECA EMV COMPARTILHADA
public class LeitorCartaoBibliotecaCompartilhada extends LeitorCartaoEMV implements ConstantesEMV, Runnable
{
	/**
	 * Logs under the Periferico category rather than this class.
	 */
	private static final Logger logger = LogManager.getLogger(Periferico.class);

	/**
	 * Command text sent to startCheckEvent to begin event polling.
	 */
	private static final String CHECK_EVENT_CMD = "1111";

	/**
	 * Library version, passed as the first argument to every protocol call; copied in the
	 * constructor from a static on the protocol class.
	 */
	private String versao = "";

	/**
	 * Formatted AID lists built by setAidLists; getAidList picks one by aidListType, and
	 * montaCmdStartGetCard puts it in the command.
	 */
	private String priorityList;

	private String fullList;

	private String notPriorityList;

	/**
	 * Starts as PRIORITY_AIDS. It moves to NOT_PRIORITY_AIDS once on PP_CARDAPPNAV, and to
	 * ALL_AIDS on a reread or a contactless card.
	 */
	private AidListType aidListType;

	private String srvConPar = "";

	/**
	 * True while run() executes on the reader thread; read through isLeitura.
	 */
	private boolean emLeitura;

	private Thread leitor = null;

	private ProtocoloBibliotecaCompartilhada protocolo;

	/**
	 * Derived by setCardTechnology from the first character of the check-event buffer; null when
	 * unknown.
	 */
	private Cartao cardTechnology;

	private SaidaCheckEventEMV saidaCheckEventEMV;

	/**
	 * GetCard result built from the check-event buffer for a magnetic card, so esperaGetCard can
	 * report it without calling GetCard.
	 */
	private SaidaGetCardEMV saidaCartaoMagneticoCheckEvent;

	/**
	 * Reset by setAidLists and recomputed by formataIdsRedeIndTabs; it decides whether run() polls
	 * check-event and which flag ends the GetCard command.
	 */
	private boolean activeContactless;

	///////////////////////////////////////////////////////////
	// CONSTRUTORES

	//--------------------------------------------------------
	public LeitorCartaoBibliotecaCompartilhada(ProtocoloBibliotecaCompartilhada protocolo) throws ExcecaoPerifericos
	{
		// Defaults read by montaCmdStartGetCard until callers change them: network 0, application
		// type 0, initial value 100, and a fixed transaction date and timestamp.
		this.protocolo = protocolo;
		this.setIdRedeAdquirente(0);
		this.setTipoAplicacao(0);
		this.setValorInicialTransacao(100);
		this.setDataTransacao(new GregorianCalendar(2006, 0, 16).getTime());
		this.setTimeStamp("1602200602");
		this.setIdsRedeIndTab(null);
		this.activeContactless = false;
		this.versao = ProtocoloBibliotecaCompartilhada.versaoBiblioteca;
	}

	///////////////////////////////////////////////////////////
	// MÉTODOS IMPLEMENTADOS DE RUNNABLE 

	//--------------------------------------------------------
	public void run()
	{
		// Cleared at the end of run(), so isLeitura reports true only while this read is in
		// progress.
		this.emLeitura = true;

		// Must come first, because it computes activeContactless, which selects the branch below.
		setAidLists();

		if (this.activeContactless)
		{
			// Blocks until an event is returned, the reader is disabled or an exception occurs; a
			// null result leaves cardTechnology null.
			this.saidaCheckEventEMV = callCheckEvent();

			this.setCardTechnology();

			if (this.cardTechnology != null)
			{
				// For a magnetic card the track data already came with the check-event, so
				// esperaGetCard(true) reuses it instead of starting GetCard.
				if (Cartao.MAGNETICO.equals(this.cardTechnology) && this.saidaCheckEventEMV != null)
				{
					this.setSaidaCartaoMagneticoCheckEvent(this.saidaCheckEventEMV);
				}
				// Para contactless, deve utilizar todos os AID's
				else if (Cartao.CONTACTLESS_BOTH.equals(this.cardTechnology))
				{
					this.aidListType = AidListType.ALL_AIDS;
				}

				// When the technology is null, nothing is read or reported and run() just ends.
				this.esperaGetCard(Cartao.MAGNETICO.equals(this.cardTechnology));
			}
		}
		else
		{
			this.esperaGetCard(false);
		}

		this.emLeitura = false;
	}

	///////////////////////////////////////////////////////////
	// MÉTODOS IMPLEMENTADOS DA ABSTRATA LEITORCARTAOEMV

	private void setAidLists()
	{
		logger.debug("Iniciando o processo de criação das listas AID's");

		// formataIdsRedeIndTabs only turns the flag on while it is false, so a value left over
		// from an earlier read must be cleared first.
		this.activeContactless = false;

		// Lista de AID's completa
		this.fullList = this.formataIdsRedeIndTabs(AidListType.ALL_AIDS, true);
		logger.debug("Lista de AID's Completa = " + this.fullList);

		// Se for uma releitura, usa todos os AID's
		if (isRereading())
		{
			// On a reread the priority lists are not rebuilt and keep their earlier values; only
			// fullList is current.
			this.aidListType = AidListType.ALL_AIDS;
		}
		else
		{
			// Lista de AID's prioritários
			this.priorityList = this.formataIdsRedeIndTabs(AidListType.PRIORITY_AIDS, false);
			logger.debug("Lista de AID's Prioritária = " + this.priorityList);

			// Lista de AID's não prioritários
			this.notPriorityList = this.formataIdsRedeIndTabs(AidListType.NOT_PRIORITY_AIDS, false);
			logger.debug("Lista de AID's Secundária = " + this.notPriorityList);

			// Deve ser usada inicialmente a lista de AID's prioritários.
			this.aidListType = AidListType.PRIORITY_AIDS;
		}

		logger.debug("Fim do processo de criação das listas AID's");
	}

	private void setCardTechnology()
	{
		// With no check-event output or an empty buffer, the technology stays null.
		cardTechnology = null;
		// Maps the first buffer character: '1' is magnetic, '2' is chip and '3' is contactless.
		// For example, a buffer starting with '3' gives CONTACTLESS_BOTH, and any other character
		// gives null.
		if (this.saidaCheckEventEMV != null && !this.saidaCheckEventEMV.getBufferResposta().isEmpty())
		{
			switch (this.saidaCheckEventEMV.getBufferResposta().charAt(0))
			{
				case '1':
					cardTechnology = Cartao.MAGNETICO;
					break;
				case '2':
					cardTechnology = Cartao.CHIP;
					break;
				case '3':
					cardTechnology = Cartao.CONTACTLESS_BOTH;
					break;
				default:
					cardTechnology = null;
					break;
			}

			logger.info("Tecnologia do Cartão = " + ((cardTechnology == null) ? "NÃO IDENTIFICADA" : cardTechnology.toString()));
		}
	}

	private void setSaidaCartaoMagneticoCheckEvent(SaidaCheckEventEMV saidaCheckEventEMV)
	{
		// Wraps the raw check-event buffer as magnetic data in a new GetCard output.
		this.saidaCartaoMagneticoCheckEvent = new SaidaGetCardEMV();
		this.saidaCartaoMagneticoCheckEvent.setMagneticCheckEvent(saidaCheckEventEMV.getBufferResposta());
	}

	//--------------------------------------------------------
	public boolean isLeitura()
	{
		return emLeitura;
	}

	//--------------------------------------------------------
	public char[] getSrvConPar()
	{
		return srvConPar.toCharArray();
	}

	//--------------------------------------------------------
	public char[] montaCmdStartGetCard()
	{
		// Builds the GetCard command as: two-digit network, "00", a twelve-digit amount, yyMMdd,
		// HHmmss, the timestamp, the AID list and, for library specification 1.08 or later, a
		// contactless flag. For example, network 3 and value 100 start with "0300000000000100".
		// This is called again on every GetCard poll, so a change of aidListType is sent on the
		// next call.
		boolean debugEMV = ProtocoloBibliotecaCompartilhada.isBibliotecaEMV();

		Date data = getDataTransacao();

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");

		StringBuffer sb = new StringBuffer();

		DecimalFormat df = new DecimalFormat("00");

		String listaAID = "00";

		// Outside EMV-library mode the network is always 0 and the AID list stays "00".
		int idRede = (debugEMV) ? getIdRedeAdquirente() : 0;
		String campo = df.format(idRede);
		sb.append(campo);

		// Valida se a lista de AID's precisa ser montada e se existe alguma lista de AID's
		// a ser selecionada ou não.
		if (debugEMV && (idRede == 0 || (idRede > 0 && getIndiceAID() != null)))
		{
			listaAID = this.getAidList();
		}

		// Segunda Versão do Cm
		sb.append("00");

		// Valor financeiro
		df.applyPattern("000000000000");
		campo = df.format(getValorInicialTransacao());
		sb.append(campo);

		// Data e Hora local
		campo = dateFormat.format(data);
		sb.append(campo);
		dateFormat.applyPattern("HHmmss");
		campo = dateFormat.format(data);
		sb.append(campo);

		// TimeStamp
		sb.append(getTimeStamp());

		// Lista de AID's
		sb.append(listaAID);

		// Integration Protocol Version
		if (this.protocolo.getInfoEMV(this.versao.toCharArray(), "00".toCharArray()).getVersaoEspecificacao().compareTo("1.08") >= 0)
		{
			if (this.activeContactless)
			{
				sb.append("1");
			}
			else
			{
				sb.append("0");
			}
		}

		return sb.toString().toCharArray();
	}

	private String getAidList()
	{
		// Returns the list for the current aidListType.
		switch (this.aidListType)
		{
			case PRIORITY_AIDS:
				return this.priorityList;

			case NOT_PRIORITY_AIDS:
				return this.notPriorityList;

			case ALL_AIDS:
				return this.fullList;

			default:
				// Não deveria cair neste caso, mas devido a não existência da constante a compilação falha
				return null;
		}
	}

	/**
	 * Starts a fresh GetCard when the table-load status is OK, requested or a request error. Any
	 * other status, such as the one PP_TABEXP sets, resumes the paused GetCard and marks the
	 * status OK. Returns false only on PP_COMMERR, after resetSerial has already disabled the
	 * reader and raised the error event.
	 */
	private boolean callStartGetCard() throws ExcecaoPerifericos
	{
		logger.debug("Iniciada a função PP_GetCard, usando a lista " + this.aidListType.toString());

		//Ai já foi capturado, precisa realizar o resumeGetCard ou é a primeira vez que se tenta ler o cartão.
		if (getSolicitaCargaTabelas() == CARGA_TABELA_OK || getSolicitaCargaTabelas() == CARGA_TABELA_SOLICITADA
				|| getSolicitaCargaTabelas() == LeitorCartaoEMV.ERRO_SOLICITA_CARGA_TABELA)
		{
			int retornoStartGetCard = protocolo.startGetCard(this.versao.toCharArray(), this.getSrvConPar(), this.montaCmdStartGetCard());

			logger.info("retorno startGetCard = " + retornoStartGetCard);

			if (retornoStartGetCard == PP_COMMERR)
			{
				resetSerial();
				return false;
			}

			ProtocoloBibliotecaCompartilhada.testaRetorno(this, retornoStartGetCard);
		}
		else
		{
			setSolicitaCargaTabelas(LeitorCartaoEMV.CARGA_TABELA_OK);
			int retornoResumeGetCard = protocolo.resumeGetCard(this.versao.toCharArray());

			logger.info("retorno resumeGetCard = " + retornoResumeGetCard);

			if (retornoResumeGetCard == PP_COMMERR)
			{
				resetSerial();
				return false;
			}
		}

		return true;
	}

	//--------------------------------------------------------
	private synchronized SaidaGetCardEMV getCardSync() throws ExcecaoPerifericos
	{
		if (!getHabilitado())
		{
			return null;
		}

		if (!this.callStartGetCard())
		{
			return null;
		}

		SaidaGetCardEMV saida;
		boolean retryAll;

		do
		{
			retryAll = false;

			if (getHabilitado())
			{
				// Chama a protocolo.getcard
				saida = protocolo.getCard(this.versao.toCharArray(), montaCmdStartGetCard());

				logger.info("Retorno da GetCard = " + saida.getRetorno());

				switch (saida.getRetorno())
				{
					case PP_OK:
						// On success, network 3 and 4 cards also get the selected AID read through
						// a generic command.
						this.setSelectedAidByTag84(saida);
						break;

					case PP_NOTIFY:
						lancaEventoMensagem(this, saida.getMsgNotify());
						break;

					// ERRO: FALHA EM LER A TABELA DE EXPOENTES
					case PP_TABEXP:
						// Records the exponent-table failure so the next callStartGetCard resumes
						// rather than restarts.
						setSolicitaCargaTabelas(LeitorCartaoEMV.CARGA_TABELA_TABEXP);
						break;

					case PP_COMMERR:
						this.resetSerial();
						break;

					// Tenta novamente com a lista de AID's não prioritários
					case PP_CARDAPPNAV:
						// Falls back to the non-priority list only once: after the switch,
						// aidListType is no longer PRIORITY_AIDS, so a second PP_CARDAPPNAV ends
						// the loop.
						if (this.aidListType == AidListType.PRIORITY_AIDS)
						{
							this.aidListType = AidListType.NOT_PRIORITY_AIDS;
							retryAll = true;
							if (!this.callStartGetCard())
							{
								return null;
							}
						}
						break;

				} // Fim do switch

			}
			else
			{
				protocolo.abort(this.versao.toCharArray());
				logger.debug("desabilita leitor cartão -> abort");
				logger.info("retorno GetCard = abort");
				return null;
			}
		}
		while (saida.getRetorno() == PP_PROCESSING || saida.getRetorno() == PP_NOTIFY || retryAll);

		logger.debug("Fim da função PP_GetCard");
		return saida;
	}

	//--------------------------------------------------------
	private void esperaGetCard(boolean semContato)
	{
		try
		{
			SaidaGetCardEMV saida = semContato ? this.saidaCartaoMagneticoCheckEvent : this.getCardSync();

			if (saida == null)
			{
				return;
			}

			if (getHabilitado())
			{
				// SE: BIBLIOTECA EMV COM COMUNICAÇÃO SEGURA
				if (ProtocoloBibliotecaCompartilhada.isBibliotecaEMV() && ProtocoloBibliotecaCompartilhada.isComunicacaoSegura())
				{
					// SE: CASO CHAVE LOCAL
					if (KeyFactory.isChaveLocal())
					{
						// SE: PAN maior que 12 digitos
						if (saida.getPAN().trim().length() > 12)
						{
							String panCriptoIn = saida.getPAN();
							String trilha1PanCriptoIn = saida.getPANTrilha1();
							String trilha2PanCriptoIn = saida.getPANTrilha2();
							String panOut = "";

							try
							{
								// Each decrypt failure is only logged, leaving that output empty;
								// the track check below turns "both track PANs empty" into error
								// 68.
								panOut = descriptografaPAN(panCriptoIn, true);
							}
							catch (Exception e)
							{
								logger.error("Erro na descriptografia do pan");
							}

							// Descriptografa PAN Trilha 1
							String trilha1PanOut = "";

							if (trilha1PanCriptoIn != null && !trilha1PanCriptoIn.equals(""))
							{
								try
								{
									trilha1PanOut = descriptografaPAN(trilha1PanCriptoIn, true);
								}
								catch (Exception e)
								{
									logger.error("Erro na descriptografia do pan da trilha 1");
								}
							}

							// Descriptografa PAN Trilha 2
							String trilha2PanOut = "";

							if (trilha2PanCriptoIn != null && !trilha2PanCriptoIn.equals(""))
							{
								try
								{
									trilha2PanOut = descriptografaPAN(trilha2PanCriptoIn, true);
								}
								catch (Exception e)
								{
									logger.error("Erro na descriptografia do pan da trilha 2");
								}
							}

							if ((trilha1PanOut == null || trilha1PanOut.length() == 0) && (trilha2PanOut == null || trilha2PanOut.length() == 0))
							{
								logger.error("erro no comando esperaGetCard, nenhuma trilha foi descritografadas, forçando erro: 68");
								this.setHabilitado(false);

								lancaEvento(this, null, true, 68);
								return;
							}

							// Verifica se a trilha 1 veio com caracter a mais na frente
							if (trilha1PanCriptoIn.length() > 16)
							{
								trilha1PanCriptoIn = trilha1PanCriptoIn.substring(trilha1PanCriptoIn.length() - 16, trilha1PanCriptoIn.length());
							}

							// Verifica se a trilha 2 veio com caracter a mais na frente
							if (trilha2PanCriptoIn.length() > 16)
							{
								trilha2PanCriptoIn = trilha2PanCriptoIn.substring(trilha2PanCriptoIn.length() - 16, trilha2PanCriptoIn.length());
							}

							// Atualiza trilha 1
							if (trilha1PanCriptoIn.length() > 0)
							{
								saida.setTrilha1(atualizaTrilha(saida.getTrilha1(), trilha1PanCriptoIn, trilha1PanOut));
							}

							// Atualiza trilha 2
							if (trilha2PanCriptoIn.length() > 0)
							{
								saida.setTrilha2(atualizaTrilha(saida.getTrilha2(), trilha2PanCriptoIn, trilha2PanOut));
							}

							// descriptografaPAN used only the last 16 characters, so any leading
							// characters are put back before the clear PAN; for an 18-character
							// input, the first 2 are prefixed.
							if (panCriptoIn.length() > 16)
							{
								String remaining = panCriptoIn.substring(0, (panCriptoIn.length() - 16));
								logger.debug("Restante PAN: " + remaining);
								panOut = remaining + panOut;
							}

							panOut = retiraEspacosPAN(panOut);

							// When the tracks have no delimiters, the PAN becomes the first digits
							// of track 2, up to 19, skipping non-digits.
							if (saida.isTrilhasSemDelimitadores())
							{
								logger.info("Delimitadores das trilhas não encontrados, capturando o PAN do inicio da trilha...");

								StringBuffer sbPAN = new StringBuffer();

								for (int i = 0; i < saida.getTrilha2().length(); i++)
								{
									if (Character.isDigit(saida.getTrilha2().charAt(i)))
									{
										sbPAN.append(saida.getTrilha2().charAt(i));

									}

									if (sbPAN.length() == 19)
									{
										break;
									}

								}

								panOut = sbPAN.toString();

								logger.info("Foram capturados os " + panOut.length() + " primeiros dígitos da trilha 2 para constituir o PAN");
							}

							String panCriptoOut;
							// The 16-character block is built by padding a short PAN or taking the
							// first 16 characters of a long one. For a 19-digit PAN, the first 16
							// go through descriptografaPAN without reverting, and the last 3 are
							// appended in clear below.
							if (panOut.length() < 16)
							{
								// Preenche o PAN até 16 posições com F
								panCriptoOut = StringUtil.completaString(panOut, 16, 'F', 4);
							}
							else
							{
								if (panOut.length() > 16)
								{
									panCriptoOut = panOut.substring(0, 16);
								}
								else
								{
									panCriptoOut = panOut;
								}
							}

							panCriptoOut = descriptografaPAN(panCriptoOut, false);

							if (panOut.length() > 16)
							{
								String remaining = panOut.substring(16);
								logger.debug("Restante PAN: " + remaining);
								panCriptoOut = panCriptoOut + remaining;
								logger.debug("Pan 3Des reverso: " + panCriptoOut);
							}

							saida.setPANCripto(panCriptoOut);
							saida.setPAN(panOut);

							logger.debug("PAN do cartão descriptografado.");
						}
						else
						{
							if (saida.getRetorno() == PP_OK)
							{
								logger.debug("PAN do cartão menor que 13 dígitos, as trilhas não serão descriptografadas.");
							}
						}
					}
				}
				// Biblioteca não EMV ou comunicação não segura
				else
				{
					// Without EMV secure communication the PAN is only stripped of spaces.
					saida.setPAN(retiraEspacosPAN(saida.getPAN()));
				}

				logger.info("Lista de AID's usada = " + this.aidListType.toString());

				// Disables before reporting. The error flag is set for any return other than PP_OK
				// or PP_CANCEL, so a returned PP_TABEXP is reported as an error with its code.
				setHabilitado(false);
				lancaEvento(this, saida, saida.getRetorno() != PP_OK && saida.getRetorno() != PP_CANCEL, saida.getRetorno());
			}
		}
		catch (ExcecaoPerifericos e)
		{
			logger.error("erro no comando esperaGetCard.", e);
			this.setHabilitado(false);

			// Peripheral exceptions are reported with code 999 and any other exception with 900,
			// each after disabling the reader.
			lancaEvento(this, null, true, 999);
		}
		catch (Exception e)
		{
			logger.error("erro no comando esperaGetCard, forçando erro: 900", e);
			this.setHabilitado(false);

			lancaEvento(this, null, true, 900);
		}
	}

	//--------------------------------------------------------
	public static String descriptografaPAN(String pan, boolean reverter) throws Exception
	{
		String retorno = null;
		int tamanhoPan = pan.length();

		// PAN
		if (tamanhoPan > 16)
		{
			pan = pan.substring(tamanhoPan - 16, tamanhoPan);
		}

		try
		{
			// Descodifica
			retorno = MinoniaSecurity.decrypt3DES(ProtocoloBibliotecaCompartilhada.wkpan, pan);
		}
		catch (Exception e)
		{
			logger.error(e.getMessage(), e);
			throw e;
		}

		if (retorno == null)
		{
			logger.error("Pan nulo antes desconvertê-lo. lenght pan cripto=" + pan.length());
		}

		return (reverter && retorno != null) ? desconverterPan(retorno) : retorno;
	}

	private String formataIdsRedeIndTabs(AidListType priorities, boolean isFullAidList)
	{
		List idsRedeIndTabs = this.getIdsRedeIndTab(priorities);

		BigDecimal valorTransacao = new BigDecimal(0);

		// The transaction value defaults to 0 when the integration input or its value is absent.
		if (Contexto.getContexto().getEntradaIntegracao() != null
				&& Contexto.getContexto().getEntradaIntegracao().getValorTransacao() != null)
		{
			valorTransacao = Contexto.getContexto().getEntradaIntegracao().getValorTransacao();
		}

		if (idsRedeIndTabs != null && idsRedeIndTabs.size() > 0)
		{
			String idsFormatados = StringUtil.completaString("" + idsRedeIndTabs.size(), 2, '0', 3);
			for (Iterator idsRedeIndTabIt = idsRedeIndTabs.iterator(); idsRedeIndTabIt.hasNext();)
			{
				Aid rit = (Aid) idsRedeIndTabIt.next();

				// While still false, every contactless AID is re-evaluated, so the flag ends up
				// true if any contactless AID's limit exceeds the transaction value.
				if (isFullAidList && !this.activeContactless && rit.isContactless())
				{
					this.activeContactless = rit.getLimiteTransacionalContactless().compareTo(valorTransacao) > 0;
				}

				idsFormatados = idsFormatados + StringUtil.completaString(rit.getRede(), 2, '0', 3)
						+ StringUtil.completaString(rit.getIndice(), 2, '0', 3);
			}

			// Even a true result is cleared unless the library reports contactless support and
			// isHabilitaContactless allows it; this check also runs for the priority lists.
			this.activeContactless = this.activeContactless
					&& this.protocolo.getInfoEMV(this.versao.toCharArray(), "00".toCharArray()).isSuportaContactless()
					&& isHabilitaContactless();

			return idsFormatados;
		}
		else
		{
			return "00";
		}
	}

	//--------------------------------------------------------
	public void desabilita() throws ExcecaoPerifericos
	{
		this.setHabilitado(false);
	}

	//--------------------------------------------------------
	public void resetSerial()
	{
		// Disables first, so the polling loops stop, then resets the port and reports PP_COMMERR
		// as an error.
		this.setHabilitado(false);
		this.protocolo.resetSerial();
		lancaEvento(this, null, true, PP_COMMERR);
	}

	//--------------------------------------------------------
	public void desabilitaTrilha(int trilha) throws ExcecaoInteiroInvalido
	{
		// Only tracks 1 to 3 are valid; anything else throws with code "PER62".
		switch (trilha)
		{
			case 1:
				trilha1Habilitada = false;
				break;
			case 2:
				trilha2Habilitada = false;
				break;
			case 3:
				trilha3Habilitada = false;
				break;
			default:
				throw new ExcecaoInteiroInvalido("PER62");
		}
	}

	//--------------------------------------------------------
	public synchronized void habilita() throws ExcecaoPerifericos
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("habilita leitor cartão");
		}

		protocolo.abrirComunicacao();

		this.setHabilitado(true);

		leitor = new Thread(this);
		leitor.start();

		notifyAll();
	}

	//--------------------------------------------------------
	public void habilitaTrilha(int trilha) throws ExcecaoInteiroInvalido, ExcecaoPerifericos
	{
		switch (trilha)
		{
			case 1:
				trilha1Habilitada = true;
				break;
			case 2:
				trilha2Habilitada = true;
				break;
			case 3:
				trilha3Habilitada = true;
				break;
			default:
				throw new ExcecaoInteiroInvalido("PER62");
		}
	}

	@Override
	public synchronized void liberaRecursos() throws ExcecaoPerifericos
	{
		logger.debug("Libera recursos leitor cartao biblioteca compartilhada");
	}

	/**
	 * Replaces the first occurrence of pan in the track with panCrip, keeping the text on both
	 * sides. For example, "AB12CD" with pan "12" and panCrip "99" gives "AB99CD". An empty or null
	 * track, or one without pan, is returned unchanged.
	 */
	public static String atualizaTrilha(String trilhaIn, String pan, String panCrip)
	{
		String trilhaOut = trilhaIn;

		if (trilhaOut != null && trilhaOut.trim().length() > 0)
		{

			int poz = trilhaOut.indexOf(pan);

			if (poz != -1)
			{
				String septo = trilhaOut.substring(0, poz);
				panCrip = septo + panCrip;

				septo = trilhaOut.substring(poz + pan.length(), trilhaOut.length());
				panCrip = panCrip + septo;

				trilhaOut = panCrip;
			}

		}

		return trilhaOut;
	}

	/**
	 * Removes only space characters; null is returned as is.
	 */
	private String retiraEspacosPAN(String pan)
	{
		if (pan != null)
		{
			StringBuffer sbPAN = new StringBuffer();

			for (int i = 0; i < pan.length(); i++)
			{
				if (pan.charAt(i) != ' ')
				{
					sbPAN.append(pan.charAt(i));

				}
			}

			pan = sbPAN.toString();
		}
		return pan;

	}

	/**
	 * Each 'E' becomes a space and trailing 'F' characters are cut. For example, "1234E5FF" gives
	 * "1234 5". The F scan uses the original string, whose positions match because replace keeps
	 * the length.
	 */
	private static String desconverterPan(String cripto)
	{
	      // Retira as letras E e monta o PAN até fim, com caracteres,
	      // transformando os caracteres E em espaços em branco e
	      // ignorando os caracteres F.

	      // Transforma as letras E em espaços-em-branco
		  String panOut = cripto.replace('E', ' ');
	      
		  // Descobre locais em que existem os caracteres F
	      int poz = panOut.length();
	      
	      while (poz > 0 && cripto.substring(poz-1, poz).equals("F")) {
	      	poz = poz-1;
	      }
	      
	      panOut = panOut.substring(0, poz);
	     
	      return panOut;
	}

	public int iniciaCargaTabelas(String diretorioTabelas) throws ExcecaoPerifericos
	{
		protocolo.abrirComunicacao();

		// Prefixes the network id padded to two digits: network 3 with directory "X" sends "03X",
		// and network 12 sends "12X".
		String rede = (getIdRedeAdquirente() < 10) ? "0" : "";
		rede += getIdRedeAdquirente();
		diretorioTabelas = rede + diretorioTabelas;

		int retorno = protocolo.tableLoadInit(this.versao.toCharArray(), diretorioTabelas.toCharArray());
		logger.info("retorno tableLoadInit = " + retorno);

		ProtocoloBibliotecaCompartilhada.testaRetorno(this, retorno);
		return retorno;
	}

	public int executaCargaTabelas(String parametros) throws ExcecaoPerifericos
	{
		// Sends one table record; must come between iniciaCargaTabelas and finalizaCargaTabelas.
		int retorno = protocolo.tableLoadRec(this.versao.toCharArray(), parametros.toCharArray());

		logger.info("retorno tableLoadRec = " + retorno);

		ProtocoloBibliotecaCompartilhada.testaRetorno(this, retorno);
		return retorno;
	}

	public int finalizaCargaTabelas() throws ExcecaoPerifericos
	{
		int retorno = protocolo.tableLoadEnd(this.versao.toCharArray());

		logger.info("retorno tableLoadEnd = " + retorno);

		ProtocoloBibliotecaCompartilhada.testaRetorno(this, retorno);
		return retorno;
	}

	private void setSelectedAidByTag84(SaidaGetCardEMV saida)
	{

		logger.debug("Iniciada a função PP_GenericCmd, para encontrar AID selecionado");
		String genericCmd = null;
		// Only networks 4 and 3 have a generic command; any other network returns without setting
		// the selected AID.
		int rede = saida.getIdRedeAdquirente();

		// Comando GenericCmd de acordo com a rede
		if (rede == 4)
		{
			genericCmd = "040070400184";
		}
		else if (rede == 3)
		{
			genericCmd = "030040284";
		}
		else
		{
			return; //Fim para outras redes
		}

		int retornoStartGenericCmd = protocolo.startGenericCmd(this.versao.toCharArray(), genericCmd.toCharArray());

		if (retornoStartGenericCmd == PP_OK)
		{
			SaidaGenericCmdEMV saidaGcmd = protocolo.genericCmd(this.versao.toCharArray());

			// The AID is set only when both the start and the poll return PP_OK with a buffer; it
			// may still be null if getEnvdatValue rejects the response.
			if (saidaGcmd != null && saidaGcmd.getRetorno() == PP_OK && saidaGcmd.getBufferResposta() != null)
			{
				String aid = getEnvdatValue(rede, saidaGcmd.getBufferResposta());
				saida.setAidSelecionado(aid);

				logger.info("AID selecionado = " + ((aid == null) ? "" : aid));
			}
		}

		logger.debug("Fim da função PP_GenericCmd");
	}

	private String getEnvdatValue(int rede, String response)
	{
		// The header is 10 characters for network 4 and 7 otherwise. Its last four hold the tag id
		// and a hex byte length, which is doubled to a character count. For example, with network
		// 3, "84" then "07" gives 14 characters, accepted only if exactly 14 follow the header.
		int sizeBytes = rede == 4 ? 10 : 7;

		try
		{
			if (response.length() > sizeBytes)
			{
				String tagId = response.substring(sizeBytes - 4, sizeBytes - 2);
				int sizeTag = Integer.valueOf(response.substring(sizeBytes - 2, sizeBytes), 16) * 2;

				if ("84".equals(tagId) && sizeTag > 0 && sizeTag == response.length() - sizeBytes)
				{
					// Limpando ENVDAT
					return response.substring(sizeBytes, sizeTag + sizeBytes);
				}
			}
		}
		catch (Exception e)
		{
			// Parse failures, such as a non-hex length, are logged and yield null.
			logger.error("Houve um erro ao pegar o ENVDAT da TAG 84 com a rede " + rede + ". ERRO: " + e.getMessage());
		}

		return null;
	}

	/**
	 * Este método possui um retry em caso determinado erro
	 */
	private SaidaCheckEventEMV callCheckEvent()
	{
		// The outer loop shows the reading message, starts the check-event and polls while
		// PP_PROCESSING. It starts over while the result is PP_MCDATAERR, when the magnetic tracks
		// were not read. Exceptions are logged and the last result is returned, possibly null.
		SaidaCheckEventEMV saida = null;

		try
		{
			do
			{
				logger.debug("Iniciada a função PP_CheckEvent, usando a lista " + this.aidListType.toString());

				// Apresenta mensagem de leitura
				protocolo.display(this.versao.toCharArray(), new DisplayFisicoCSILanguage().getMessage("LEICAR_TITLE_CONTACTLESS1").toCharArray());

				if (protocolo.startCheckEvent(this.versao.toCharArray(), CHECK_EVENT_CMD.toCharArray()) == PP_OK)
				{
					do
					{
						if (getHabilitado())
						{
							// Chama a protocolo.CheckEvent
							saida = protocolo.checkEvent(this.versao.toCharArray());

							logger.info("Retorno da CheckEvent = " + saida.getRetorno());

							switch (saida.getRetorno())
							{
								case PP_OK:
								{
									Integer event = Integer.valueOf(saida.getBufferResposta().substring(0, 1));
									logger.info("Evento = " + event.toString());

									// An event of 0 whose next two digits are 13 is reported as
									// error 13, and the result is still returned.
									if (event.intValue() == 0)
									{
										// Aplicação de origem
										int appOrigin = Integer.valueOf(saida.getBufferResposta().substring(1, 3)).intValue();

										if (appOrigin == 13)
										{
											this.lancaEvento(this, null, true, 13);
										}
									}

								}
									break;

								case PP_COMMERR:
									this.resetSerial();
									break;

								case PP_MCDATAERR:
									logger.info("Evento não detectou as trilhas do cartão magnético");
									break;

							}

						}
						else
						{
							protocolo.abort(this.versao.toCharArray());
							logger.debug("desabilita leitor cartão -> abort");
							logger.info("retorno CheckEvent = abort");
							return null;
						}

					}
					while (saida.getRetorno() == PP_PROCESSING);
				}

			}
			while (saida.getRetorno() == PP_MCDATAERR);
		}
		catch (Exception e)
		{
			logger.info("Erro ao identificar a tecnologia do cartão. ERRO: " + e.getMessage());
		}

		logger.debug("Finalizada a função PP_CheckEvent");
		return saida;
	}
}
