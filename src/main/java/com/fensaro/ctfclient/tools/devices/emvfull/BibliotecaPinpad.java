package com.fensaro.ctfclient.tools.devices.emvfull;

import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.Periferico;
import com.fensaro.ctfclient.tools.devices.emv.ConstantesEMV;
import com.fensaro.ctfclient.tools.devices.emv.DadoSolicitaPin;
import com.fensaro.ctfclient.tools.devices.emv.DadosGetInfoRedeEMV;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaEncryptBufferEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaFinishChipEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGenericCmdEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetDUKPTEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetInfoEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetInfoRedecardEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetInfoVisanetEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetPinEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetTimeStampEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGoOnChipEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaRemoveCardEMV;
import com.fensaro.ctfclient.tools.util.StringUtil;

import java.text.DecimalFormat;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Pinpad EMV acessado por meio da biblioteca compartilhada. As leituras
 * (GoOnChip, GetKey, GenericCommand e GetPin) sao executadas em uma thread
 * propria iniciada por {@link #habilita()}.
 */
public class BibliotecaPinpad extends PinEMV implements Runnable,
		ConstantesEMV {

	/** O tipo de biblioteca. */
	public static final int BIBLIOTECA_PP_VISA = 0;

	/** O tipo de biblioteca. */
	public static final int BIBLIOTECA_EMV = 1;

	/** O tipo de biblioteca. */
	public static final int BIBLIOTECA_MINONIA_EMV = 2;

	/** The logger. */
	final private static Logger logger = LogManager.getLogger(Periferico.class);

	/** Esta em leitura. */
	private boolean emLeitura;

	/** Thread de leitura. */
	Thread pinThread;

	/** Indica se a thread pronta. */
	boolean threadPronta = false;

	/** Versao utilizada. */
	private String versao;

	/** O protocolo. */
	private ProtocoloBibliotecaCompartilhada protocolo;

	/**
	 * Instancia um novo BibliotecaPIN.
	 * 
	 * @param nomeComunicacao
	 *            the _porta pinpad
	 * @param promptPin
	 *            mesagem a ser usado durante a leitura do pinpad e que
	 *            voltara para o display apos o termino da leitura.
	 * 
	 * @throws ExcecaoPerifericos
	 *             the excecao perifericos
	 */
	@SuppressWarnings("deprecation")
	public BibliotecaPinpad(String nomeComunicacao, String promptPin)
			throws ExcecaoPerifericos {
		super();
		setMsgPrompt(promptPin);
		// versao is read once here. Methods that pass versaoBiblioteca directly use its value at
		// call time instead.
		versao = ProtocoloBibliotecaCompartilhada.versaoBiblioteca;
		protocolo = ProtocoloBibliotecaCompartilhada.getInstancia(nomeComunicacao);
	}

	/**
	 * Instancia um novo BibliotecaPIN.
	 * 
	 * @param nomeComunicacao
	 *            the _porta pinpad
	 * @param promptPin
	 *            mesagem a ser usado durante a leitura do pinpad e que
	 *            voltara para o display apos o termino da leitura.
	 *            [DEPRECATED] parametro ignorado
	 * @deprecated [DEPRECATED] parametro ignorado
	 * @throws ExcecaoPerifericos
	 *             the excecao perifericos
	 */
	@Deprecated
	public BibliotecaPinpad(String nomeComunicacao, String promptPin, String idxMasterKey, String tipoCriptografia)
			throws ExcecaoPerifericos {
		super();
		setMsgPrompt(promptPin);
		versao = ProtocoloBibliotecaCompartilhada.versaoBiblioteca;
		protocolo = ProtocoloBibliotecaCompartilhada.getInstancia(nomeComunicacao);
	}

	/**
	 * Gets the tipo biblioteca.
	 * 
	 * @return the tipo biblioteca
	 */
	public static int getTipoBiblioteca() {
		return ProtocoloBibliotecaCompartilhada.getTipoBibliotecaPinpad();
	}

	/**
	 * @return the bibliotecaEMV
	 */
	@Override
	public boolean isBibliotecaEMV() {
		return ProtocoloBibliotecaCompartilhada.isBibliotecaEMV();
	}

	/**
	 * @return the emLeitura
	 */		
	@Override
	public boolean isLeitura() {
		return emLeitura;
	}

	/**
	 * Envia uma mensagem para o display.
	 * 
	 * @param msg
	 *            the msg
	 * 
	 * @throws ExcecaoPerifericos
	 *             the excecao perifericos
	 */
	@Override
	public void setMsgDisplay(String msg) throws ExcecaoPerifericos {
		// When disabled, the communication is opened before writing to the display.
		if(getHabilitado()) {
			protocolo.display(versao.toCharArray(), msg.toCharArray());
		} else {
			protocolo.abrirComunicacao();
			protocolo.display(versao.toCharArray(), msg.toCharArray());
		}
	}

	/**
	 * Envia a mensagem "PROCESSANDO..." para o pinpad.
	 * 
	 * @throws ExcecaoPerifericos
	 *             the excecao perifericos
	 */
	public void displayProcessando() throws ExcecaoPerifericos {
		setMsgDisplay("PROCESSANDO...");
	}

	/**
	 * Retorna a working key.
	 * 
	 * @return a working key
	 */
	@Override
	public String getKey() {
		// Returns the stored working key; nothing is read from the pinpad.
		return getWorkingKey();
	}

	/**
	 * Desabilita.
	 * 
	 * @throws ExcecaoPerifericos
	 *             the excecao perifericos
	 */
	@Override
	public void desabilita() throws ExcecaoPerifericos {
		setHabilitado(false);
	}
	
	/**
	 * Desabilita e fecha a comunicacao.
	 * 
	 * @param fecharSerial
	 *            repassado ao fechamento da comunicacao
	 * 
	 * @throws ExcecaoPerifericos
	 *             the excecao perifericos
	 */
	public void desabilita(boolean fecharSerial) throws ExcecaoPerifericos {
		if (logger.isDebugEnabled()) {
			logger.debug("desabilita periferico");
		}
		// The flag is cleared before taking the lock, so the reader thread sees it at its next
		// poll and aborts.
		setHabilitado(false);
		synchronized (this) {
			protocolo.fecharComunicacao(fecharSerial, versao.toCharArray(), getMsgPrompt().toCharArray());

			try {
				// The 200 ms pause happens while the lock is still held, so no reader can call the
				// library during it. notifyAll then wakes threads waiting on this object.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			notifyAll();
		}

	}

	/**
	 * Habilita o PINPAD, abre a comunicacao e cria uma nova Thread de
	 * leitura.
	 * 
	 * @throws ExcecaoPerifericos
	 *             the excecao perifericos
	 */
	@Override
	public synchronized void habilita() throws ExcecaoPerifericos {

		if (logger.isDebugEnabled()) {
			logger.debug(getClass().getName() + " -> habilita periférico");
		}

		// Communication is opened before the flag is set and the reader thread is started, so the
		// first poll finds it open. Each call starts a new reader thread.
		protocolo.abrirComunicacao();

		setHabilitado(true);

		if (logger.isDebugEnabled()) {
			logger.debug(getClass().getName() + " -> periférico habilitado");
		}

		pinThread = new Thread(this);
		pinThread.start();
		notifyAll();
	}

	/**
	 * liberar recursos.
	 * 
	 * @throws ExcecaoPerifericos
	 *             the excecao perifericos
	 */
	@Override
	public synchronized void liberaRecursos() throws ExcecaoPerifericos {
		if (protocolo != null) {
			if (protocolo.isComunicacaoAberta()) {
				desabilita(true);
			}
		}
	}
	
	/**
	 * liberar recursos.
	 * 
	 * @throws ExcecaoPerifericos
	 *             the excecao perifericos
	 */
	public synchronized void liberaRecursos(boolean fecharSerial) throws ExcecaoPerifericos {
		if (protocolo != null) {
			// Releases also when only the shared library is still open, not just when the
			// communication is.
			if (protocolo.isComunicacaoAberta() || ProtocoloBibliotecaCompartilhada.isLibBBCompAberta()) {
				desabilita(fecharSerial);
			}
		}
	}


	/**
	 * Obtem o key serial number DUKPT.
	 * 
	 * @param tipoDaCriptografia
	 *            the tipo criptografia
	 * @param indiceChaveMestra
	 *            the indice chave ms
	 * 
	 * @return o key serial number
	 * 
	 * @throws ExcecaoPerifericos
	 *             the excecao perifericos
	 */
	@Override
	public String getDUKPT(int tipoDaCriptografia, int indiceChaveMestra) throws ExcecaoPerifericos {
		protocolo.abrirComunicacao();

		// Crypto type in one digit and key index in two, so type 3 with index 5 gives "305".
		String param = StringUtil.sprintf("%d%02d", new Object[] {
				new Integer(tipoDaCriptografia),
				new Integer(indiceChaveMestra) });

		SaidaGetDUKPTEMV saida = protocolo.getDUKPT(versao.toCharArray(), param
				.toCharArray());

		ProtocoloBibliotecaCompartilhada.testaRetorno(this, saida.getRetorno());

		return saida.getKeySerialNumber();
	}

	/**
	 * TimeStamp da tabela. se a tabela e desconheda um erro e lancado.
	 * 
	 * @param tabela
	 *            numero da tabela
	 * 
	 * @return stimeStamp
	 * 
	 * @throws ExcecaoPerifericos
	 *             the excecao perifericos
	 */
	@Override
	public String getTimeStampTabelas(int tabela) throws ExcecaoPerifericos {
		protocolo.abrirComunicacao();

		// The table number is padded to two digits: 7 becomes "07", 12 stays "12".
		String infoTabela = (tabela < 10 ? "0" : "") + tabela;

		SaidaGetTimeStampEMV saida = protocolo.getTimeStamp(versao.toCharArray(),
				infoTabela.toCharArray());
		ProtocoloBibliotecaCompartilhada.testaRetorno(this, saida.getRetorno());
		if (logger.isDebugEnabled()) {
			logger.debug("TimeStamp do Pin = " + saida.getTimeStamp());
		}

		// The communication opened above is closed again once the timestamp has been read.
		protocolo.fecharComunicacao(versao.toCharArray(), getMsgPrompt().toCharArray());
		return saida.getTimeStamp();
	}

	/**
	 * Converte um caracter para dois digitos hexadecimais.
	 * 
	 * @param c
	 *            the c
	 * 
	 * @return A string no formato hex de um caracter
	 */
	private String convChar2Hex(char c) {
		// Splits the char into its high and low nibble. Adding 48 maps 0-9 to '0'-'9' and adding
		// 55 maps 10-15 to 'A'-'F'. Example: 'A' (0x41) gives nibbleAlto = 4 and nibbleBaixo = 1, so "41". The
		// input must be no greater than 0xFF so that nibbleAlto stays a single hex digit.
		int nibbleBaixo = c & 0xF;
		int nibbleAlto = c >> 4;
		String ret = "";
		ret += (char) (nibbleAlto < 10 ? nibbleAlto + 48 : nibbleAlto + 55);
		ret += "";
		ret += (char) (nibbleBaixo < 10 ? nibbleBaixo + 48 : nibbleBaixo + 55);
		return ret;
	}

	/**
	 * Converte uma string para hexadecimal, caracter a caracter.
	 * 
	 * @param str
	 *            the str
	 * 
	 * @return A string no formato hex de uma string
	 */
	private String convStrDadosStrHex(String str) {
		// Each input char becomes two hex digits, so the output is twice as long. For example,
		// "12" becomes "3132".
		String ret = "";

		for (int i = 0; i < str.length(); i++)
			ret += convChar2Hex(str.charAt(i));
		return ret;
	}

	/**
	 * Criptografa um buffer no pinpad.
	 * 
	 * @param keyIndex
	 *            the key index
	 * @param encryptionMode
	 *            the encryption mode
	 * @param buffer
	 *            the buffer
	 * @param keyName
	 *            the key name
	 * 
	 * @return the string
	 * @throws ExcecaoPerifericos 
	 */
	public String encryptBuffer(int keyIndex, int encryptionMode,
			String buffer, String keyName) throws ExcecaoPerifericos {
		protocolo.abrirComunicacao();
		SaidaEncryptBufferEMV saida = protocolo.encryptBuffer2(versao.toCharArray(),
				keyIndex, encryptionMode, buffer.toCharArray(), keyName
						.toCharArray());

		int ret = saida.getRetorno();
		logger.info("encryptBuffer = " + ret);
		// Any non-zero code becomes an exception carrying the library's message for that code.
		if (ret != PP_OK)
			throw new ExcecaoPerifericos(this, ProtocoloBibliotecaCompartilhada.retornaMensagemErro(saida
					.getRetorno()));

		return saida.getDadosCriptografados();
	}

	
	
	/**
	 * Executa a opcao de leitura definida pelo usuario.
	 */
	private void executaLeitura() {
		// emLeitura stays true for the whole read. With the EMV library, the polling loops treat
		// it turning false as a cancel.
		emLeitura = true;
		// cmdLeitura picks the read: 1 is GoOnChip, 3 is GetKey, 4 is the generic command, and any
		// other value is the PIN read.
		switch (cmdLeitura) {

		case 1:
			esperaGoOnChip();
			break;

		case 3:
			esperaGetKey();
			break;
		case 4:
			esperaGenericCommand();
			break;
		default:
			esperaGetPin();
			break;
		}
		emLeitura = false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		executaLeitura();
	}

	/**
	 * Implementa o formato aceito pelo pinpad para o usa no comando GETPIN.
	 * 
	 * @return char[] com os argumentos para o GetPin
	 */
	private char[] parmsGetPin() {

		Vector vDados = getParmsPedido();

		// The header is the entry count in as many digits as it needs, so 3 entries give "3".
		String msg = "" + vDados.size();

		for (int i = 0; i < vDados.size(); i++) {
			// Each entry is min and max length in two digits each, then the prompt left-justified
			// in 32 chars. For example, 4, 12 and "SENHA" become "0412SENHA" followed by 27
			// spaces.
			msg += StringUtil.sprintf("%02d%02d%-32s", new Object[] {
					new Integer(((DadoSolicitaPin) vDados.elementAt(i))
							.getTamMin()),
					new Integer(((DadoSolicitaPin) vDados.elementAt(i))
							.getTamMax()),
					((DadoSolicitaPin) vDados.elementAt(i))
							.getMensagemSolicitacao() });
		}

		// Runs only after every entry has been written into msg, so the reset does not change this
		// request.
		resetParms();

		String ppan = null;

		// The encrypted card number wins when present and non-blank. Otherwise the plain one is
		// used, and it must not be null because its trimmed length is taken below.
		if (getNumeroCartaoCripto() != null
				&& getNumeroCartaoCripto().trim().length() > 0) {
			ppan = getNumeroCartaoCripto();
		} else {
			ppan = getNumeroCartao();
		}

		// Example: a 16-digit card number goes out as length "16", followed by the number padded
		// with spaces to 19 chars.
		String parms = StringUtil.sprintf("%d%02d%-32s%02d%-19s%s",
				new Object[] { new Integer(getTipoCriptografia()),
						new Integer(getIndiceMasterKey()), getWorkingKey(),
						new Integer(ppan.trim().length()), ppan, msg });

		return parms.toCharArray();
	}

	private char[] parmsGetGenericCommand() {
		String saida = this.getBufferGenericCommand();
		return saida.toCharArray();
	}
	
	/**
	 * Implementa o formato aceito pelo pinpad para o usa no comando GOONCHIP.
	 * 
	 * @return char[] com os argumentos para o GoOnChip
	 */
	private char[] parmsGoOnChip() {
		String dados;

		// With no remaining data the field is just the three-digit length "000". Otherwise the
		// char count goes in front of the data, so 5 chars give "005" plus the data. The count
		// must stay below 1000 to fit in three digits.
		if (getDadosRestantes() == null) {
			dados = "000";
		} else {
			DecimalFormat tresDigitos = new DecimalFormat("000");
			String tam = tresDigitos.format(getDadosRestantes().length());
			dados = tam + getDadosRestantes();
		}

		String ThresholdValueBiasedRandomSelection = convStrDadosStrHex(StringUtil
				.completaString(
						"" + getThresholdValueBiasedRandomSelection(), 4, '0',
						true));

		// The working key field has a fixed width of 32 chars and is filled with '0' to reach it.
		String km = StringUtil.completaString(this.getWorkingKey(), 32, '0',
				false);
		// Fixed-width layout: two 12-digit amounts, the blacklist, online and table-PIN flags as 1
		// or 0, the crypto type, the two-digit master key index, the 32-char key, the risk flag,
		// then floor limit, target percentage, threshold, max percentage and the remaining data.
		// An amount of 1500 becomes "000000001500". Any change to order or width changes the
		// GoOnChip argument.
		String parms = StringUtil.sprintf(
				"%012ld%012ld%d%d%d%d%02d%s%d%s%02d%s%02d%s", new Object[] {
						new Long(getNovoValorTransacao()),
						new Long(getParcelaValorTransacao()),
						new Integer(getConstaListaNegra() ? 1 : 0),
						new Integer(getObrigaTransacaoOnline() ? 1 : 0),
						new Integer(getReqPINTabelasServTEF() ? 1 : 0),
						new Integer(getTipoCriptografia()),
						new Integer(getIndiceMasterKey()),
						km,
						new Integer(getGerencRisco() ? 1 : 0),
						getTermFloorLimit(),
						new Integer(getTargetPercBiasedRandomSelection()),
						getThresholdValueBiasedRandomSelection(),
						new Integer(getMaxTargetPerc()), dados, });

		return parms.toCharArray();
	}
	
	/**
	 * Remove cartao.
	 * 
	 * @param msg
	 *            the msg
	 * 
	 * @throws ExcecaoPerifericos
	 *             the excecao perifericos
	 */
	@Override
	public void removeCard(String msg) throws ExcecaoPerifericos {
		SaidaRemoveCardEMV saida = null;
		try {
			protocolo.abrirComunicacao();
			int retorno = 0;
			synchronized (this) {
				// The message is padded with spaces to 32 chars before being sent.
				retorno = protocolo
						.startRemoveCard(versao.toCharArray(), StringUtil
								.completaString(msg, 32, ' ', false)
								.toCharArray());
			}

			logger.info("retorno startRemoveCard() = " + retorno);
			ProtocoloBibliotecaCompartilhada.testaRetorno(this, retorno);

			do {
				synchronized (this) {
					saida = protocolo.removeCard(versao.toCharArray());
				}
				if (saida.getRetorno() == PP_NOTIFY
						&& saida.getMsgNotify() != null
						&& saida.getMsgNotify().trim().length() > 0) {

					lancaEventoMensagem(this, saida.getMsgNotify());
				}

				logger
						.info("retorno da removeCard() = "
								+ saida.getRetorno());

			} while (saida.getRetorno() == PP_PROCESSING
					|| saida.getRetorno() == PP_NOTIFY);
		} finally {
			// The abort runs even when start or polling throws, so the remove-card command is
			// always aborted. The check after it uses the last polled code.
			protocolo.abort(versao.toCharArray());
		}

		ProtocoloBibliotecaCompartilhada.testaRetorno(this, saida.getRetorno());
	}
	
	/**
	 * Remove cartao.
	 * 
	 * @param msg
	 *            the msg
	 * 
	 * @throws ExcecaoPerifericos
	 *             the excecao perifericos
	 */
	public void removeCardNoClose(String msg) throws ExcecaoPerifericos {
		SaidaRemoveCardEMV saida = null;
		try {
			protocolo.abrirComunicacao();
			int retorno = 0;
			synchronized (this) {
				retorno = protocolo
						.startRemoveCard(versao.toCharArray(), StringUtil
								.completaString(msg, 32, ' ', false)
								.toCharArray());
			}

			logger.info("retorno startRemoveCard() = " + retorno);
			ProtocoloBibliotecaCompartilhada.testaRetorno(this, retorno);

			do {
				synchronized (this) {
					saida = protocolo.removeCard(versao.toCharArray());
				}
				if (saida.getRetorno() == PP_NOTIFY
						&& saida.getMsgNotify() != null
						&& saida.getMsgNotify().trim().length() > 0) {

					lancaEventoMensagem(this, saida.getMsgNotify());
				}

				logger
						.info("retorno da removeCard() = "
								+ saida.getRetorno());

			} while (saida.getRetorno() == PP_PROCESSING
					|| saida.getRetorno() == PP_NOTIFY);
		} finally {
			protocolo.abort(versao.toCharArray());
		}

		ProtocoloBibliotecaCompartilhada.testaRetorno(this, saida.getRetorno());
	}

	/**
	 * Espera pin.
	 */
	private void esperaGetPin() {

		try {
			int retorno = 0;
			// Every library call in the reader runs while holding this lock, so
			// desabilita(boolean), which closes the communication under the same lock, cannot
			// interleave with a call in progress.
			synchronized (this) {
				if (!getHabilitado()) {
					return;
				}
				retorno = protocolo.startGetPIN(versao.toCharArray(),
						parmsGetPin());
			}
			logger.info("retorno startGetPin = " + retorno);

			ProtocoloBibliotecaCompartilhada.testaRetorno(this, retorno);

			SaidaGetPinEMV saida;

			// Codes 0x01 and 0x02 mean the command is still running, so polling continues. 0x02
			// also carries a message that is forwarded as an event.
			do {
				synchronized (this) {
					// If the device was disabled in the meantime, the command is aborted and no
					// PIN event is raised.
					if (!getHabilitado()) {
						protocolo.abort(versao.toCharArray());
						logger.info("retorno getPin = abort");
						return;
					}

					saida = protocolo.getPin(versao.toCharArray());
					// With the EMV library, emLeitura turning false ends the read as a cancel with
					// code 0x0D.
					if (isBibliotecaEMV() && !emLeitura) {
						logger.debug("abort esperaGetPin()");
						saida = new SaidaGetPinEMV();
						saida.setRetorno(PP_CANCEL);
						break;
					}
				}
				logger.info("retorno getPin = " + saida.getRetorno());
				if (saida.getRetorno() == PP_NOTIFY) {

					lancaEventoMensagem(this, saida.getMsgNotify());
				}

			} while (saida.getRetorno() == PP_PROCESSING
					|| saida.getRetorno() == PP_NOTIFY);

			// The event fires only while still enabled, and the flag is cleared first, so it fires
			// at most once per read.
			if (getHabilitado()) {
				setHabilitado(false);

				// 0xD --> Operacao cancelada
				boolean abortado = (saida.getRetorno() == PP_CANCEL);

				boolean erro = (saida.getRetorno() != PP_CANCEL && saida.getRetorno() != PP_OK);

				lancaEventoPin(this, abortado, erro, saida.getRetorno(),
						getTipoCriptografia(), saida);
			}

		} catch (ExcecaoPerifericos e) {
			setHabilitado(false);
			logger.error("erro no comando esperaGetPin.", e);
			// 999 marks a failure raised by an exception rather than a code returned by the
			// pinpad.
			lancaEventoPin(this, false, true, 999,
					getTipoCriptografia(), null);
		}

	}

	/**
	 * Espera Key.
	 */
	private void esperaGetKey() {

		try {
			int retorno = 0;
			synchronized (this) {
				if (!getHabilitado()) {
					return;
				}
				retorno = protocolo.startGetKey(versao.toCharArray());
			}
			logger.info("retorno startGetKey = " + retorno);

			ProtocoloBibliotecaCompartilhada.testaRetorno(this, retorno);

			int result;

			do {
				synchronized (this) {
					if (!getHabilitado()) {
						protocolo.abort(versao.toCharArray());
						logger.info("retorno getKey = abort");
						return;
					}
					result = protocolo.getKey(versao.toCharArray());
					if (isBibliotecaEMV() && !emLeitura) {
						logger.debug("abort esperaGetKey()");
						result = PP_CANCEL;
						break;
					}
				}
				logger.info("retorno getKey = " + result);

			} while (result == PP_PROCESSING || result == PP_NOTIFY);

			if (getHabilitado()) {
				setHabilitado(false);

				boolean cancelado = result == PP_CANCEL;

				// retornos que nao sao tratados como erro no evento
				boolean erro = cancelado || result == PP_OK
						|| result == PP_F1
						|| result == PP_F2
						|| result == PP_F3
						|| result == PP_F4
						|| result == PP_BACKSP;

				// lancaEventoKey receives !erro, so true there means the code is outside the
				// listed set.
				lancaEventoKey(this, cancelado, !erro, result);
			}
		} catch (ExcecaoPerifericos e) {
			setHabilitado(false);
			lancaEventoPin(this, false, true, 999,
					getTipoCriptografia(), null);

		} finally {
			// Whatever the outcome, the device ends disabled.
			setHabilitado(false);
		}

	}

	private void esperaGenericCommand() {

		try {
			int retorno = 0;
			synchronized (this) {
				if (!getHabilitado()) {
					return;
				}
				retorno = protocolo.startGenericCmd(versao.toCharArray(),parmsGetGenericCommand());
			}
			logger.info("retorno startGetGenericCommand = " + retorno);

			ProtocoloBibliotecaCompartilhada.testaRetorno(this, retorno);

			SaidaGenericCmdEMV saida;

			do {
				synchronized (this) {
					if (!getHabilitado()) {
						protocolo.abort(versao.toCharArray());
						logger.info("retorno genericCommand = abort");
						return;
					}
					saida = protocolo.genericCmd(versao.toCharArray());
					if (isBibliotecaEMV() && !emLeitura) {
						logger.debug("abort esperaGenericCommand()");
						saida = new SaidaGenericCmdEMV();
						saida.setRetorno(PP_CANCEL);
						break;
					}
				}
				logger.info("retorno genericCommand = " + saida.getRetorno());
				if (saida.getRetorno() == PP_NOTIFY) {

					lancaEventoMensagem(this, saida.getMsgNotify());
				}

			} while (saida.getRetorno() == PP_PROCESSING
					|| saida.getRetorno() == PP_NOTIFY);

			if (getHabilitado()) {
				setHabilitado(false);

				// 0xD --> Operacao cancelada
				boolean abortado = (saida.getRetorno() == PP_CANCEL);

				boolean erro = (saida.getRetorno() != PP_CANCEL && saida
						.getRetorno() != PP_OK);

				lancaEventoGenericCommand(this, abortado, erro, saida
						.getRetorno(), saida);
			}

		} catch (ExcecaoPerifericos e) {
			setHabilitado(false);
			logger.error("erro no comando esperaGenericCommand.", e);
			lancaEventoPin(this, false, true, 999,
					getTipoCriptografia(), null);
		}

	}
	
	/**
	 * Formata tags para o formato aceito pelo pinpad.
	 * 
	 * @param tags
	 *            the tags
	 * 
	 * @return char[] com os dados formatados
	 */
	private char[] formataTags(String tags) {
		char[] ret = null;
		if (tags != null) {
			// The prefix counts bytes, not chars: tags is a hex string with two chars per byte,
			// and the count is written as three digits. For example, "9F2701" has 6 chars, so it
			// counts as 3 bytes. A null list is sent as "000", meaning zero bytes.
			ret = (StringUtil.completaString("" + tags.length() / 2, 3, '0',
					true) + tags).toCharArray();
		} else {
			ret = "000".toCharArray();
		}
		return ret;
	}

	/**
	 * Espera go chip.
	 */
	private void esperaGoOnChip() {

		try {
			
			int retorno = 0;
			synchronized (this) {
				if (!getHabilitado()) { return; }
				
				retorno = protocolo.startGoOnChip(versao.toCharArray(),
								parmsGoOnChip(), formataTags(getTags()),
								formataTags(getTagsOpt()));
			}
			logger.info("retorno startGoOnChip = " + retorno);
			ProtocoloBibliotecaCompartilhada.testaRetorno(this, retorno);

			SaidaGoOnChipEMV saida;

			do {

				synchronized (this) {
					if (!getHabilitado()) {
						protocolo.abort(versao.toCharArray());
						logger.info("retorno goOnChip = abort");
						return;
					}
					
					saida = protocolo.goOnChip(versao.toCharArray());
					logger.debug("esperaGoOnChip");
					
					if (isBibliotecaEMV() && !emLeitura) {
						logger.debug("abort esperaGoOnChip()");
						saida = new SaidaGoOnChipEMV();
						saida.setRetorno(PP_CANCEL);
						break;
					}
				}

				logger.info("retorno goOnChip = " + saida.getRetorno());

				if (saida.getRetorno() == PP_NOTIFY) {
					if (logger.isDebugEnabled()) {
						logger.debug("GoOnChip. notify result = "
								+ saida.getRetorno() + " - "
								+ saida.getMsgNotify());
					}

					lancaEventoMensagem(this, saida.getMsgNotify());
				}

			} while ((saida == null) || saida.getRetorno() == PP_PROCESSING
					|| saida.getRetorno() == PP_NOTIFY);

			if (getHabilitado()) {
				setHabilitado(false);
				boolean abortado = (saida.getRetorno() == PP_CANCEL);

				boolean erro = (saida.getRetorno() != PP_CANCEL && saida
						.getRetorno() != PP_OK);
				lancaEventoLeituraChip(this, abortado, erro, saida.getRetorno(),
						getTipoCriptografia(), saida);
			}

		} catch (ExcecaoPerifericos e) {
			logger.error("erro no comando esperaGoOnChip.", e);
			setHabilitado(false);
			lancaEventoLeituraChip(this, false, true, 999,
					getTipoCriptografia(), null);
		}

	}

	/**
	 * Finaliza transacao no PinPad com o cartao.
	 * 
	 * @return a saida do finishChip
	 * 
	 * @throws ExcecaoPerifericos
	 *             the excecao perifericos
	 */
	@Override
	public SaidaFinishChipEMV finishChip() throws ExcecaoPerifericos {
		protocolo.abrirComunicacao();
		
		SaidaFinishChipEMV saida = null;

		// Dados restantes. Nao eh reprocessado
		String dadosRestantes = getDadosRestantes();
		if (dadosRestantes == null) {
			dadosRestantes = "";
		}
		
		// tags
		String dadosTemplate = getTags();
		if (dadosTemplate == null) {
			dadosTemplate = "";
		}
		
		// Codigo de resposta Autorizador
		String codigoResposta = getAuthRespCode();
		// Trunca para ter 2 Bytes
		if (codigoResposta.length()==3) {
			// Example: "000" becomes "00". Codes of any other length pass unchanged.
			codigoResposta = codigoResposta.substring(1);
		}

		// Field 55 and the remaining data are both sized in bytes (hex chars / 2) as three digits.
		// For example, 20 hex chars of field 55 give "010". parmsGoOnChip counts the remaining
		// data in chars instead.
		String dados = StringUtil.sprintf("%d%d%s%03d%s%03d%s",
				new Object[] { 
						new Integer(getComunicacaoHost()),
						new Integer(getTipoEmissor()),
						codigoResposta,
						new Integer(getCampo55().length() / 2),
						getCampo55(),
						new Integer(dadosRestantes.length() / 2),
						dadosRestantes
				});

		saida = protocolo.finishChip(
				ProtocoloBibliotecaCompartilhada.versaoBiblioteca.toCharArray(),
				dados.toCharArray(), formataTags(dadosTemplate));

		logger.info("retorno finishChip = " + saida.getRetorno());
		
		ProtocoloBibliotecaCompartilhada.testaRetorno(this, saida.getRetorno());
		
		return saida;
	}	

	/**
	 * Pega informacoes do pinpad.
	 * 
	 * @return Os dados do pinpad
	 * 
	 * @throws ExcecaoPerifericos
	 *             the excecao perifericos
	 */
	@Override
	public SaidaGetInfoEMV getInfo() throws ExcecaoPerifericos {
		protocolo.abrirComunicacao();
		SaidaGetInfoEMV saida = protocolo.getInfoEMV(
				ProtocoloBibliotecaCompartilhada.versaoBiblioteca.toCharArray(), 
				"00".toCharArray());
		logger.debug("Retorno 'getInfo()': " + saida.getRetorno());
		logger.debug("getInfo() -> Fabricante: " + saida.getFabricante());
		logger.debug("getInfo() -> Modelo hardware: " + saida.getModeloHardware());
		logger.debug("getInfo() -> Numero de serie: " + saida.getNumSeriePinpad());
		logger.debug("getInfo() -> Versao aplic. basica: " + saida.getVersaoAplBasica());
		logger.debug("getInfo() -> Versao especificacao: " + saida.getVersaoEspecificacao());
		logger.debug("getInfo() -> Versao firmware: " + saida.getVersaoFirmware());
		logger.debug("getInfo() -> Suporta contactless: " + (saida.isSuportaContactless() ? "true" : "false"));
		ProtocoloBibliotecaCompartilhada.testaRetorno(this, saida.getRetorno());
		// After the info is read, the display is set back to the prompt.
		protocolo.display(versao.toCharArray(), getMsgPrompt().toCharArray());
		return saida;
	}

	/**
	 * Pega informacoes do pinpad.
	 * 
	 * @return Os dados do pinpad
	 * 
	 * @throws ExcecaoPerifericos
	 *             the excecao perifericos
	 */
	@Override
	public SaidaGetInfoVisanetEMV getInfoVisanet() throws ExcecaoPerifericos {
		protocolo.abrirComunicacao();
		SaidaGetInfoVisanetEMV saida = protocolo.getInfoCieloEMV(ProtocoloBibliotecaCompartilhada.versaoBiblioteca
				.toCharArray());

		logger.info("retorno getInfoVisanet = " + saida.getRetorno());
		ProtocoloBibliotecaCompartilhada.testaRetorno(this, saida.getRetorno());
		return saida;
	}

	/**
	 * Pega informacoes do pinpad.
	 * 
	 * @return Os dados do pinpad
	 * 
	 * @throws ExcecaoPerifericos
	 *             the excecao perifericos
	 */
	@Override
	public SaidaGetInfoRedecardEMV getInfoRedecard() throws ExcecaoPerifericos {
		protocolo.abrirComunicacao();
		SaidaGetInfoRedecardEMV saida = protocolo
				.getInfoRedecardEMV(ProtocoloBibliotecaCompartilhada.versaoBiblioteca.toCharArray());
		logger.info("retorno getInfoRedecard = " + saida.getRetorno());
		ProtocoloBibliotecaCompartilhada.testaRetorno(this, saida.getRetorno());
		protocolo.display(versao.toCharArray(), getMsgPrompt().toCharArray());
		return saida;
	}

	/**
	 * Pega informacoes do pinpad.
	 * 
	 * @param selectRede
	 *            the select rede
	 * 
	 * @return Os dados do pinpad, ou null em caso de erro
	 * 
	 * @throws ExcecaoPerifericos
	 *             the excecao perifericos
	 */
	@Override
	public DadosGetInfoRedeEMV getInfoRedeEMV(int selectRede)
			throws ExcecaoPerifericos {
		DadosGetInfoRedeEMV saida = null;
		try {
			protocolo.abrirComunicacao();
			saida = protocolo.getInfoPorRedeEMV(selectRede, ProtocoloBibliotecaCompartilhada.versaoBiblioteca.toCharArray());
			logger.info("retorno getInfoRedeEMV -> " + selectRede + " = " + saida.getRetorno());

			ProtocoloBibliotecaCompartilhada.testaRetorno(this, saida.getRetorno());
			return saida;
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Muda parametros do pinpad.
	 * 
	 * @param parm
	 *            the parm
	 * 
	 * @return o codigo de retorno do comando
	 * 
	 * @throws ExcecaoPerifericos
	 *             the excecao perifericos
	 */
	@Override
	public int changeParameter(String parm) throws ExcecaoPerifericos {
		protocolo.abrirComunicacao();
		int ret = protocolo.changeParameter(ProtocoloBibliotecaCompartilhada.versaoBiblioteca.toCharArray(), parm
				.toCharArray());
		logger.debug("retorno changeParameter = " + ret);
		ProtocoloBibliotecaCompartilhada.testaRetorno(this, ret);
		return ret;
	}

	/**
	 * Main da classe.
	 * 
	 * @param args
	 *            the arguments
	 */
	public static void main(String[] args) {
	}
}
