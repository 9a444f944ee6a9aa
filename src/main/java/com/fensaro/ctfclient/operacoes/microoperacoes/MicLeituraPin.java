/*
 * Reads the card PIN through the peripherals controller and turns the result into one of the four
 * status strings. execute builds a waiting screen from the configured title, or from the
 * LEIPIN_TITLE message when the title is empty, then asks getEvent for an input event. The capture
 * is repeated while the user backs out with VOLTA and the pin reader stays enabled. The final
 * event is mapped to SUCESS, USERCANCEL or ERRO. Along the way, error codes, integration errors,
 * PinInfo and PIN statistics are written into the shared Contexto.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.constantes.RemoveCardMessage;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.entrada.ILeituraPin;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.ControladorEstatistica;
import com.fensaro.ctfclient.operacoes.model.DadosEstatistica;
import com.fensaro.ctfclient.operacoes.model.PinInfo;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.EventoDispositivoEntrada;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.emv.EventoPinEMV;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicLeituraPin {
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	public static final String	SUCESS			= "SUCESS";
	public static final String	USERCANCEL		= "USERCANCEL";
	public static final String	ERRO			= "ERRO";
	public static final String	USERCANCEL_RETRY= "USERCANCEL_RETRY";

	public String execute(ILeituraPin leituraPin) throws ExcecaoApiAc {
		InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos perifericos = leituraPin.getPerifericos();
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();

		LayoutDisplay display = null;
		EventoDispositivoEntrada ev = null;
		String mensagemPerifericos;
		if (leituraPin.getTituloAguardaPin() == null || leituraPin.getTituloAguardaPin().equals(""))
			mensagemPerifericos = inter.getMessage("LEIPIN_TITLE");
		else
			mensagemPerifericos = leituraPin.getTituloAguardaPin();

		// A title starting with '#' is shown as one literal line with no image. Any other title is
		// split on '#' and shown with the aguarde_senha image: "DIGITE#A SENHA" gives the lines
		// "DIGITE" and "A SENHA", and a title with no '#' gives a single line.
		int iHash = mensagemPerifericos.indexOf("#");
		if (iHash == 0) {
			display = new LayoutDisplay();
			display.addLinha(new Linha(mensagemPerifericos));
		} else {
			String texto_tokens[] = mensagemPerifericos.split("#");// separa a mensagem pelo caracter #
			display = new LayoutDisplay();
			display.setImagem(LayoutDisplay.imagens.aguarde_senha);
			for (int i = 0; i < texto_tokens.length; i++) {
				display.addLinha(new Linha(texto_tokens[i]));
			}
		}
		// The capture repeats only when the ending key is VOLTA and the pin reader still reports
		// enabled. A VOLTA confirmed by the cancel menu disables the reader first. A null event, a
		// PIN event or any other key ends the loop.
		do {
			if (!"".equals("")) {
				display = new LayoutDisplay("");
				perifericos.imprimeDisplay(display);
			}

			ev = getEvent(display, perifericos);

			if (ev instanceof EventoTeclado) {
				EventoTeclado evT = (EventoTeclado) ev;
				String tecla = evT.getTeclaFinalizadora();
				// Because of short-circuit evaluation, the cancel menu is only shown when the
				// ending key is VOLTA.
				boolean voltaSenha = "VOLTA".equals(tecla) && perifericos.exibeMenuCancelamento() == 1;

				if (("ABORT".equals(tecla)
						|| voltaSenha) && perifericos.getPin() != null) {
					// After disabling, the reader is polled every 100 ms until it stops reading,
					// so the next capture or return does not overlap a read still in progress. An
					// interrupt only prints its trace, and polling continues.
					perifericos.getPin().desabilita();
					// aguarda o pinpad encerrar a leitura
					while (perifericos.getPin().isLeitura()) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}

		} while (ev instanceof EventoTeclado && "VOLTA".equals(((EventoTeclado) ev).getTeclaFinalizadora()) && perifericos.getPin().getHabilitado());

		if (ev instanceof EventoPinEMV) {
			EventoPinEMV evPin = (EventoPinEMV) ev;
			// A reported error stores its code in the context. It also records a PIN capture
			// error, or sets return 20 when there is no integration input.
			if (evPin.getErro()) {
				Contexto.getContexto().setErrorCode(evPin.getErroCodigo());

				if (Contexto.getContexto().getEntradaIntegracao() != null) {
					Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_CAPTURA_PIN, "ERRO NA CAPTURA DO PIN"));
				} else {
					saidaApiTefC.setRetorno(20);
				}

				// With a contingency key and error code 42, ERRO is returned without the error
				// screen; only the log says the contingency will be used.
				if (leituraPin.isPossuiChaveContingencia() && evPin.getErroCodigo() == 42) {
					logger.info("Erro ao utilizar a criptografia principal de senha, a contingência será utilizada");
					return MicLeituraPin.ERRO;	
				}
				// Shows LEIPIN_ERRO followed by the numeric code, with 1500L passed as the display
				// duration.
				perifericos.imprimeDisplay(new LayoutDisplay(inter.getMessage("LEIPIN_ERRO") + evPin.getErroCodigo(), 1500L));
				return MicLeituraPin.ERRO;
			}
						
			// For an EMV library with a chip card, this sets the approved-transaction removal
			// message and resets the error code to 0. It runs before the cancel check, so a
			// cancelled entry is affected too.
			if (perifericos.getPin().isBibliotecaEMV() && Contexto.getContexto().getCartao() == Cartao.CHIP) {
				Contexto.getContexto().setRemoveCardMessage(RemoveCardMessage.MSG_TRANS_APROVADA);
				Contexto.getContexto().setErrorCode(0);
			}
			
			if (evPin.getDigitacaoCancelada()) {
				return MicLeituraPin.USERCANCEL;
			}
			
			// Codes 1 and 2 are treated as capture errors even though no error flag was set. Any
			// other code is stored as the function key pressed, and the PIN data is kept.
			switch (evPin.getErroCodigo()) {
				case 1:
				case 2:
					logger.debug("");
					Contexto.getContexto().setErrorCode(evPin.getErroCodigo());
					if (Contexto.getContexto().getEntradaIntegracao() != null) {
						Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_CAPTURA_PIN, "ERRO NA CAPTURA DO PIN"));
					} else if (Contexto.getContexto().getSaidaApiTefC() != null) {
						saidaApiTefC.setRetorno(20);
					}
					perifericos.imprimeDisplay(new LayoutDisplay(inter.getMessage("LEIPIN_ERRO") + evPin.getErroCodigo(), 1500L));
					return MicLeituraPin.ERRO;
				default:
					leituraPin.setTeclaFuncaoPressionada(evPin.getErroCodigo());

					PinInfo pinInfo = new PinInfo();
					pinInfo.setPinCriptografado(evPin.getCodigo());
					pinInfo.setNumeroSerieChaveDUKPT(evPin.getNumeroSerieChaveDUKPT());
					pinInfo.setStatusAprovacaoTransacao(evPin.getStatusAprovacaoTransacao());
					pinInfo.setCapturadoVerificacaoOnline(true);
					pinInfo.setVerificadoOffline(evPin.getPinVerificadoOffline());
					pinInfo.setRequerAssinatura(evPin.getRequerAssinaturaPapel());
					
					Contexto.getContexto().setPinInfo(pinInfo);

					// Only magnetic-stripe cards are counted. A failure while counting or
					// persisting is logged, and SUCESS is still returned.
					if (leituraPin.isCapturaSenha()) {
						try {
							ControladorEstatistica controladorEstatistica = ControladorEstatistica.getInstance();
							DadosEstatistica dadosEstatistica = controladorEstatistica.getDadosEstatistica();

							boolean contabilizou = false;

							if (Contexto.getContexto().getCartao() == Cartao.MAGNETICO) {
								dadosEstatistica.addSenhaPinMagnetico();
								contabilizou = true;
							}

							if (contabilizou) {
								controladorEstatistica.persistirDados(dadosEstatistica);
							}
						} catch (ExcecaoApiAc e) {
							logger.error("Erro ao contabilizar estatística em MicLeituraPin: ", e);
						}
					}
					return MicLeituraPin.SUCESS;
			}
		} else if (ev instanceof EventoTeclado) {
			return MicLeituraPin.USERCANCEL;
		} else {
			return MicLeituraPin.ERRO;
		}
	}

	/**
	 * Retorna um objeto Evento que contem a tecla pressionada pelo usuario.
	 * 
	 * @return evento capturado ou null em caso de erro
	 * @throws ExcecaoNaoLocal
	 */
	public EventoDispositivoEntrada getEvent(LayoutDisplay display, ControladorPerifericos perifericos) throws ExcecaoNaoLocal {
		EventoDispositivoEntrada ev;
		long[] eventos = { 1L, 4L };
		// A null event records a system integration error and is returned as is. execute then
		// leaves its loop and returns ERRO.
		ev = perifericos.capturaDado(display, ConstantesApiAc.CAP_LEITURA_PIN, false, eventos);
		if (ev == null) {
			Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_DE_SISTEMA, "ERRO DE SISTEMA!"));
			logger.error("Erro no MicLeituraPin ao capturar o PIN. Atributo evento está nulo!");
		}

		return ev;
	}
}
