/*
 * Obtains the CMC7 code of a check and stores it in the context's TEF input, returning a status
 * string. Capture runs only when the client configuration enables it; otherwise the method returns
 * UNNECESSARY. A code already in the TEF input, or one supplied by a flagged integration input, is
 * used without prompting. Otherwise the scanner and document reader are enabled, and the prompt
 * accepts keyboard, document reader or scanner events until the trimmed code is 30 or 34
 * characters long. VOLTA on the keyboard returns USER_CANCEL, and an event of any other type
 * raises IllegalArgumentException.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.PerifericoEventHandler;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.EventoDispositivoEntrada;
import com.fensaro.ctfclient.tools.devices.EventoLeitorDocumento;
import com.fensaro.ctfclient.tools.devices.EventoScanner;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.LeitorDocumento;
import com.fensaro.ctfclient.tools.devices.Scanner;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicCapturaCmc7 {

	public static final String SUCESS = "SUCESS";

	public static final String UNNECESSARY = "UNNECESSARY";

	public static final String FILLED = "FILLED";

	public static final String USER_CANCEL = "USER_CANCEL";

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	/**
	 * Holds the scanner obtained from the peripherals so it can be enabled. It is only assigned
	 * inside execute.
	 */
	private Scanner scanner;

	public String execute(com.fensaro.ctfclient.operacoes.Process ctf) throws ExcecaoApiAc {

		// Carrega a configuração para saber se a captura está habilitada
		InternacionalizacaoUtil _INTL = InternacionalizacaoUtil.getInstance();
		boolean capturaCmc7 = ControladorConfCTFClient.getInstance().getConfig().isCapturaCmc7();

		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		String codigo;
		if (!capturaCmc7) {
			return UNNECESSARY;
		}

		// Desconsidera se esta preenchido a informação de cmc7 na api ac
		if (entradaApiTefC.getCmc7() != null) {
			return FILLED;
		}

		// Verifica se o parâmetro de entrada foi preenchido
		if ((Contexto.getContexto().getEntradaIntegracao() != null)) {
			if (Contexto.getContexto().getEntradaIntegracao().isCmc7Ctrl()) {
				entradaApiTefC.setCmc7(Contexto.getContexto().getEntradaIntegracao().getCmc7());
				return SUCESS;
			}
		}

		ControladorPerifericos perifericos = ctf.getPerifericos();

		// Failure to reach either device is only logged, so capture continues with whatever
		// devices respond, including the keyboard alone.
		try {
			this.scanner = perifericos.getScanner();
			if (this.scanner != null) {
				this.scanner.habilita();
			}
		} catch (ExcecaoPerifericos e) {
			logger.info("Scanner não conectado");
		}

		LeitorDocumento leitorDocumento = perifericos.getLeitorDocumento();
		if (leitorDocumento != null) {
			try {
				leitorDocumento.habilita();
			} catch (ExcecaoPerifericos e) {
				logger.info("Leitor de documentos não conectado");
			}
		}

		EventoDispositivoEntrada capturaCep;
		codigo = "";
		// Starting from an empty code guarantees at least one prompt. A read of any other length,
		// such as 29 characters, repeats the prompt.
		while ((codigo.trim().length() != 30) && (codigo.trim().length() != 34)) {

			// On each pass the current code is handed to capturaDado together with the layout, so
			// the next prompt receives the previous read rather than an empty value.
			LayoutDisplay layout = new LayoutDisplay(_INTL.getMessage("CAPCMC7_TITLE"));
			
			// Activates the peripheral event handler before each prompt. This method never
			// deactivates it.
			PerifericoEventHandler.setActive(true);

			// tipos de evento aceitos: teclado, leitor de documentos e scanner
			capturaCep = perifericos.capturaDado(layout, ConstantesApiAc.CAP_CMC7, true, codigo,
					new long[] { 1L, 16L, 2L });

			if (capturaCep instanceof EventoTeclado) {
				EventoTeclado eventoTeclado = (EventoTeclado) capturaCep;
				// se teclou VOLTA, retorna que o usuario cancelou o processo
				if ("VOLTA".equals(eventoTeclado.getTeclaFinalizadora())) {
					return USER_CANCEL;
				}
				// Keyboard input keeps only the last characters typed, whereas the device reads
				// use the whole code they return.
				codigo = eventoTeclado.getStringLida().substring(
						eventoTeclado.getStringLida().length() - eventoTeclado.getNumCaracteresDigitados());
			} else {
				if (capturaCep instanceof EventoLeitorDocumento) {
					codigo = ((EventoLeitorDocumento) capturaCep).getCodigo();
					logger.debug("Documento lido pelo leitor de documentos");
				} else {
					if (capturaCep instanceof EventoScanner) {
						// Scanner events contribute their string representation. All three sources
						// are checked only by trimmed length in the loop condition.
						codigo = ((EventoScanner) capturaCep).getRepresentacaoString();
					} else {
						throw new IllegalArgumentException("Tipo de evento não esperado");
					}
				}
			}
		}

		// Preenche o cmc7 na api Ac para ficar disponivel para o TEF
		entradaApiTefC.setCmc7(codigo);

		return SUCESS;
	}
}
