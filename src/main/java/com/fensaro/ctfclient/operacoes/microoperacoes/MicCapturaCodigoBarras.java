/*
 * Obtains one block of a bill's barcode or typed digitable line and stores it in the context's TEF
 * input, returning a status string. An existing barcode returns FILLED. An integration input with
 * the barcode flags set supplies the value when its entry mode is 1 or 3, and any other mode
 * returns ERROR_AC with an integration error. Otherwise the scanner (block 1 only) and the
 * document reader are enabled, and a prompt whose field and minimum length depend on the account
 * type and block number accepts keyboard, scanner or document reader events. Keyboard entries are
 * stored as the digitable line with mode 1, and device reads as the barcode with mode 3.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.PerifericoEventHandler;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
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

public class MicCapturaCodigoBarras {

	public final static String FILLED = "FILLED";

	public final static String SUCESS = "SUCESS";

	public final static String USER_CANCEL = "USER_CANCEL";

	public final static String ERROR_AC = "ERROR_AC";

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	/**
	 * Only assigned when the block number is 1. On other blocks it keeps whatever an earlier call
	 * on this instance stored, or null, and the disable calls below act on that value.
	 */
	private Scanner scanner;

	public String execute(com.fensaro.ctfclient.operacoes.Process ctf) throws ExcecaoApiAc {

		InternacionalizacaoUtil _INTL = InternacionalizacaoUtil.getInstance();
		ControladorConfCTFClient controladorConf = ControladorConfCTFClient.getInstance();
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		LeitorDocumento leitorDocumento;
		String codigo;
		int numeroBloco;

		if (entradaApiTefC.getCodigoBarras() != null) {
			return FILLED;
		}

		if (entradaIntegracao != null) {
			if (entradaIntegracao.isCodigoBarrasCtrl()) {
				// With the entry-mode flag unset, the integration input is ignored and the prompt
				// is shown even though a barcode flag is set.
				if (entradaIntegracao.isModoEntradaCodigoBarrasCtrl()) {
					// modos de entrada aceitos: 1 (teclado) e 3 (scanner / leitor de documentos)
					if ((entradaIntegracao.getModoEntradaCodigoBarras() == 1)
							|| (entradaIntegracao.getModoEntradaCodigoBarras() == 3)
							|| (entradaIntegracao.getModoEntradaCodigoBarras() == 3)) {
						entradaApiTefC.setCodigoBarras(Contexto.getContexto().getEntradaIntegracao().getCodigoBarras());
						entradaApiTefC.setModoEntradaCodigoBarras(Contexto.getContexto()
								.getEntradaIntegracao().getModoEntradaCodigoBarras());
						return SUCESS;
					} else {
						Contexto.getContexto().setErroIntegracao(
								new CodigoErroIntegracao(
										CodigoErroIntegracaoEnum.MODO_DE_ENTRADA_INVALIDO,
										"MODO DE ENTRADA INVALIDO"));
						return ERROR_AC;
					}
				}
			}
		}

		ControladorPerifericos perifericos = ctf.getPerifericos();

		// The block number is read once from context, so each call captures a single block.
		numeroBloco = Contexto.getContexto().getNumeroBloco();

		if (numeroBloco == 1) {
			try {
				this.scanner = perifericos.getScanner();
				if (this.scanner != null) {
					this.scanner.habilita();
				}
			} catch (ExcecaoPerifericos e) {
				logger.info("Scanner não conectado");
			}
		}

		leitorDocumento = perifericos.getLeitorDocumento();
		if (leitorDocumento != null) {
			try {
				leitorDocumento.habilita();
			} catch (ExcecaoPerifericos e) {
				logger.info("Leitor de documentos não conectado");
			}
		}

		EventoDispositivoEntrada capturaCep;
		codigo = null;
		int minCaracteres;
		// Stays true until a usable read arrives. Keyboard entries that are too short or empty
		// keep it true and repeat the prompt.
		boolean podeProsseguir = true;

		while (podeProsseguir) {

			minCaracteres = 0;
			LayoutDisplay layout = null;
			ConstantesApiAc.TipoCampo tipoCampo = null;
			// Account type 1 uses per-block title fields, with minimums of 10, 11, 11 and 1
			// characters for blocks 1 to 4 and no minimum for block 5.
			if (Contexto.getContexto().getTipoConta() == 1) {

				if (numeroBloco == 1) {
					layout = new LayoutDisplay(_INTL.getMessage("CAPCODBAR_TITLE") + numeroBloco);
					tipoCampo = ConstantesApiAc.CAP_CODIGO_BARRAS_TITULO_BL1;
					minCaracteres = 10;
				} else if (numeroBloco == 2) {
					layout = new LayoutDisplay(_INTL.getMessage("CAPCODBAR_TITLE") + numeroBloco);
					tipoCampo = ConstantesApiAc.CAP_CODIGO_BARRAS_TITULO_BL2;
					minCaracteres = 11;
				} else if (numeroBloco == 3) {
					layout = new LayoutDisplay(_INTL.getMessage("CAPCODBAR_TITLE") + numeroBloco);
					tipoCampo = ConstantesApiAc.CAP_CODIGO_BARRAS_TITULO_BL3;
					minCaracteres = 11;
				} else if (numeroBloco == 4) {
					layout = new LayoutDisplay(_INTL.getMessage("CAPCODBAR_TITLE") + numeroBloco);
					tipoCampo = ConstantesApiAc.CAP_CODIGO_BARRAS_TITULO_BL4;
					minCaracteres = 1;
				} else if (numeroBloco == 5) {
					layout = new LayoutDisplay(_INTL.getMessage("CAPCODBAR_TITLE") + numeroBloco);
					tipoCampo = ConstantesApiAc.CAP_CODIGO_BARRAS_TITULO_BL5;
				}

			} else {

				layout = new LayoutDisplay(_INTL.getMessage("CAPCODBAR_TITLE") + numeroBloco);

				// With the digitable-line-only setting, block 1 uses the generic barcode field and
				// needs 10 characters.
				if (controladorConf.getConfig().isCapturaApenasLinhaDigitavel() && (numeroBloco == 1)) {
					tipoCampo = ConstantesApiAc.CAP_CODIGO_BARRAS;
					minCaracteres = 10;
				} else {

					tipoCampo = ConstantesApiAc.CAP_CODIGO_BARRAS;
					minCaracteres = 0;

					// Block 1 needs no minimum here, while block 2 and above need 12. A block
					// above 4 keeps the generic barcode field.
					if (numeroBloco == 1) {
						tipoCampo = ConstantesApiAc.CAP_CODIGO_BARRAS_CONVENIO_BL1;

					} else if (numeroBloco == 2) {
						tipoCampo = ConstantesApiAc.CAP_CODIGO_BARRAS_CONVENIO_BL2;

					} else if (numeroBloco == 3) {
						tipoCampo = ConstantesApiAc.CAP_CODIGO_BARRAS_CONVENIO_BL3;

					} else if (numeroBloco == 4) {
						tipoCampo = ConstantesApiAc.CAP_CODIGO_BARRAS_CONVENIO_BL4;

					}

					if (numeroBloco > 1) {

						minCaracteres = 12;
					}

				}

			}

			PerifericoEventHandler.setActive(true);

			// tipos de evento aceitos: teclado, scanner e leitor de documentos
			capturaCep = perifericos.capturaDado(layout, tipoCampo, true, "", new long[] {
					1L, 2L, 16L });

			if (capturaCep instanceof EventoTeclado) {
				EventoTeclado eventoTeclado = (EventoTeclado) capturaCep;
				// se teclou VOLTA, retorna que o usuario cancelou o processo
				if ("VOLTA".equals(eventoTeclado.getTeclaFinalizadora())) {
					// The scanner is disabled before returning, and failures while disabling are
					// ignored. The event handler is left active on this path.
					try {
						if (this.scanner != null) {
							this.scanner.desabilita();
						}
					} catch (ExcecaoPerifericos e) {

					}
					return USER_CANCEL;
				}

				codigo = eventoTeclado.getStringLida().substring(
						eventoTeclado.getStringLida().length() - eventoTeclado.getNumCaracteresDigitados());
				
				// For example, account type 1 on block 2 with 9 characters typed gives 9 < 11, so
				// the prompt repeats without storing anything. A zero minimum skips this check.
				if (minCaracteres != 0 && codigo.length() < minCaracteres) {
					continue;
				}

				// An empty entry with no minimum leaves the loop running, so a keyboard entry only
				// ends the loop with at least one character.
				if (codigo.length() > 0) {
					podeProsseguir = false;
					entradaApiTefC.setModoEntradaCodigoBarras(1);
				}

			} else if (capturaCep instanceof EventoScanner) {
				// Scanner and document reader reads are accepted without any length check.
				codigo = ((EventoScanner) capturaCep).getRepresentacaoString();
				entradaApiTefC
						.setModoEntradaCodigoBarras(3);
				podeProsseguir = false;

			} else if (capturaCep instanceof EventoLeitorDocumento) {
				codigo = ((EventoLeitorDocumento) capturaCep).getCodigo();
				entradaApiTefC
						.setModoEntradaCodigoBarras(3);
				podeProsseguir = false;

			} else {
				throw new IllegalArgumentException("Tipo de evento não esperado");
			}
		}

		// Parando a captura de código de barras
		try {
			if (this.scanner != null) {
				this.scanner.desabilita();
			}
		} catch (ExcecaoPerifericos e) {

		}

		// Deactivates the peripheral event handler once a read is accepted; the cancel path
		// returns before reaching this line.
		PerifericoEventHandler.setActive(false);

		// The mode set in the loop decides where the code goes: mode 3 stores it as the barcode
		// and mode 1 as the digitable line.
		if (entradaApiTefC.getModoEntradaCodigoBarras() == 3) {
			entradaApiTefC.setCodigoBarras(codigo);
		} else if (entradaApiTefC.getModoEntradaCodigoBarras() == 3) {
			entradaApiTefC.setCodigoBarras(codigo);
		} else if (entradaApiTefC.getModoEntradaCodigoBarras() == 1) {
			entradaApiTefC.setLinhaDigitavel(codigo);
		}

		return SUCESS;
	}
}
