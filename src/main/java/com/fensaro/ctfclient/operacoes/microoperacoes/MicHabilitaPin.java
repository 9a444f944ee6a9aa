/*
 * Arms the pinpad for PIN entry for an operation that supplies peripherals, cryptography settings,
 * PIN request data and a read type. Under DLL integration it first replaces the abort listener,
 * then copies the encryption mode, working key and master-key index onto the pinpad. It picks the
 * card number, and with secure communication an encrypted form of it, from the TEF output, a fixed
 * zero-filled value or the TEF input. Finally it loads any PIN request data, activates the event
 * handler and calls habilita, returning SUCESS unless an exception escapes.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.entrada.ILeituraPin;
import com.fensaro.ctfclient.operacoes.model.Criptografia;
import com.fensaro.ctfclient.operacoes.model.PerifericoEventHandler;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.AbortPinPadListener;
import com.fensaro.ctfclient.tools.devices.emv.DadoSolicitaPin;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.devices.emvfull.KeyFactory;
import com.fensaro.ctfclient.tools.devices.emvfull.LeitorCartaoBibliotecaCompartilhada;
import com.fensaro.ctfclient.tools.devices.emvfull.ProtocoloBibliotecaCompartilhada;
import com.fensaro.ctfclient.tools.util.StringUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicHabilitaPin {
	public static final String SUCESS = "SUCESS";
	public static final String ERRO = "ERRO";
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	@SuppressWarnings("deprecation")
	public String execute(ILeituraPin operacao) throws ExcecaoApiAc {
		ControladorPerifericos perifericos = operacao.getPerifericos();
		ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
		PinEMV pinPad = perifericos.getPin();

		if (config.isIntegracaoDll()) {
			//let's clean up our situation first...
			if (perifericos.getEventoNaoEsperadoListener() != null) {
				pinPad.removeListener(perifericos.getEventoNaoEsperadoListener());
				perifericos.setEventoNaoEsperadoListener(null);
				perifericos.setEventoNaoEsperado(null);
			}
			
			perifericos.setEventoNaoEsperadoListener(new AbortPinPadListener(perifericos));
			
			pinPad.addListener(perifericos.getEventoNaoEsperadoListener());
		};

		Criptografia criptografia = operacao.getCriptografia();
		// Without cryptography settings, no mode or key is set here, so the pinpad keeps whatever
		// it already had.
		if (criptografia != null) {
			pinPad.setTipoCriptografia(criptografia.getModoCriptografia());
			pinPad.setWorkingKey(criptografia.getWorkingKey());
			pinPad.setIndiceMasterKey(criptografia.getIndiceMasterKey());
		}
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();
		// The card number comes from the first match: the TecBan PAN in the TEF output, then the
		// Minonia-index case, then the PAN in the TEF input.
		if (saida != null && saida.getPanTecBan() != null) {
			String cardNumber = saida.getPanTecBan();
			// Numbers shorter than 13 characters are filled with '0' up to 13 before use.
			if (cardNumber.length() < 13) {
				cardNumber = StringUtil.completaString(cardNumber, 13, '0', 3);
			}
			pinPad.setNumeroCartao(cardNumber);

			if (ProtocoloBibliotecaCompartilhada.isComunicacaoSegura()) {
				// With a local key the encrypted form is computed here; otherwise the TEF output's
				// secure PAN is used as given.
				if (KeyFactory.isChaveLocal()) {
					pinPad.setNumeroCartaoCripto(geraPan3DESReverso(cardNumber));
				} else {
					pinPad.setNumeroCartaoCripto(saida.getPanSeguroPPGetPin());
				}
			}
		} else if (criptografia != null && criptografia.isIndiceMinonia()) {
			if (ProtocoloBibliotecaCompartilhada.isComunicacaoSegura()) {
				if (KeyFactory.isChaveLocal()) {
					// A fixed number of 13 zeros is filled with 'F' up to 16 and passed through
					// descriptografaPAN. If that fails, the error is logged and the padded value
					// is sent unchanged.
					String numero = "0000000000000";
					numero = StringUtil.completaString(numero, 16, 'F', 4);
					try {
						numero = LeitorCartaoBibliotecaCompartilhada.descriptografaPAN(numero, false);
					} catch (Exception e) {
						logger.error("Erro ao descriptografar o PAN para gerar o 3des reverso do habilitaPin", e);
					}
					pinPad.setNumeroCartao(numero);
				} else {
					pinPad.setNumeroCartao(saida != null ? saida.getPanSeguroPPGetPin() : null);
				}
			} else {
				// Without secure communication, the fixed 13-zero number is sent as the card
				// number.
				pinPad.setNumeroCartao("0000000000000");
			}
		} else {
			// A missing PAN becomes an empty string, which the padding below turns into 13 zeros.
			String numero = "";
			if (entrada.getPAN() != null) {
				numero = entrada.getPAN();
			}
			if (numero != null && numero.length() < 13) {
				numero = StringUtil.completaString(numero, 13, '0', 3);
			}
			pinPad.setNumeroCartao(numero);

			if (ProtocoloBibliotecaCompartilhada.isComunicacaoSegura()) {
				if (KeyFactory.isChaveLocal()) {
					pinPad.setNumeroCartaoCripto(geraPan3DESReverso(numero));
				} else {
					pinPad.setNumeroCartaoCripto(saida != null ? saida.getPanSeguroPPGetPin() : null);
				}
			}
		}
		// resetParms runs only when request data is present, so a null array leaves any earlier
		// PIN request data on the pinpad.
		if (operacao.getDadosSolicitaPin() != null) {
			DadoSolicitaPin[] dadosSolicitaPin = operacao.getDadosSolicitaPin();
			pinPad.resetParms();
			for (int i = 0; i < dadosSolicitaPin.length; i++) {
				pinPad.addDadoSolicitaPin(dadosSolicitaPin[i]);
			}
		}
		PerifericoEventHandler.setActive(true);
		pinPad.habilita(operacao.getTipoLeituraPin());
		return SUCESS;
	}

	/**
	 * Fills numbers shorter than 16 characters with 'F' and passes them through descriptografaPAN.
	 * On any exception the error is logged and the padded, unconverted number is returned, so
	 * callers always get a value.
	 */
	private String geraPan3DESReverso(String numero) {
		if (numero.length() < 16) {
			numero = StringUtil.completaString(numero, 16, 'F', 4);
		}
		try {
			numero = LeitorCartaoBibliotecaCompartilhada.descriptografaPAN(numero, false);
		} catch (Exception e) {
			logger.error("Erro ao gerar o PAN 3des reverso", e);
		}
		return numero;
	}

}
