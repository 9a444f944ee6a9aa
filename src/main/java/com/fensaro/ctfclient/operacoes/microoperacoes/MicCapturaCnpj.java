/*
 * Obtains a CNPJ for the transaction and stores it in the context's TEF input, returning a status
 * string. An existing CNPJ returns FILLED. An integration input with the document and
 * document-type flags set and type 1 supplies a document that must pass CnpjUtil.validaCnpj; if it
 * fails, INVALID_CNPJ_AC is returned with error 5318. Otherwise the user types on the peripherals
 * until exactly 14 characters are entered, and that value is validated the same way. A typed CNPJ
 * that fails validation leads to a confirmation screen, where ENTRA yields INVALID_CNPJ and any
 * other key yields USER_CANCEL.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.CnpjUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaCnpj {

	public final static String FILLED = "FILLED";

	public final static String SUCESS = "SUCESS";

	public final static String INVALID_CNPJ = "INVALID_CNPJ";

	public final static String INVALID_CNPJ_AC = "INVALID_CNPJ_AC";

	public final static String USER_CANCEL = "USER_CANCEL";

	public String execute(com.fensaro.ctfclient.operacoes.Process ctf) throws ExcecaoNaoLocal {

		InternacionalizacaoUtil _INTL = InternacionalizacaoUtil.getInstance();
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();

		if (entradaApiTefC.getCnpj() != null) {
			return FILLED;
		}
		String cnpjDigitado;

		if (Contexto.getContexto().getEntradaIntegracao() != null) {
			if (Contexto.getContexto().getEntradaIntegracao().isDocumentoCtrl()) {
				if (Contexto.getContexto().getEntradaIntegracao().isTipoDocumentoCtrl()) {
					// Any other document type, or a missing flag, falls through to the keyboard
					// prompt rather than failing.
					if (Contexto.getContexto().getEntradaIntegracao().getTipoDocumento() == 1) {
						cnpjDigitado = Contexto.getContexto().getEntradaIntegracao().getDocumento();
						
						if (CnpjUtil.validaCnpj(cnpjDigitado)) {
							// Preenche o cnpj na api TEF para ficar disponivel para o TEF
							entradaApiTefC.setCnpj(cnpjDigitado);
							return SUCESS;
						} else {
							Contexto.getContexto().setErroIntegracao(
									new CodigoErroIntegracao(
											CodigoErroIntegracaoEnum.ERRO_5318,
											_INTL.getMessage("CAPCNP_INVALID_CNPJ")));
							return INVALID_CNPJ_AC;
						}
					}
				}
			}
		}

		ControladorPerifericos perifericos = ctf.getPerifericos();

		cnpjDigitado = null;
		int numDigitos = 0;

		// Entries shorter or longer than 14 characters just repeat the prompt. Validity is checked
		// only after the loop ends.
		while (numDigitos != 14) {
			// chama display para pedir cnpj
			EventoTeclado capCnpj = (EventoTeclado) perifericos.capturaDado(
					new LayoutDisplay(_INTL.getMessage("CAPCNP_TITLE")), ConstantesApiAc.CAP_CNPJ);

			// se precionou voltar cancela a operaçao
			if (capCnpj.getTeclaFinalizadora().equals("VOLTA")) {
				return USER_CANCEL;
			} else {
				numDigitos = capCnpj.getNumCaracteresDigitados();
				// Takes the last typed characters from the buffer; for example, a 20-character
				// buffer with 14 typed yields substring(6). Unlike CEP capture, no trim is
				// applied.
				cnpjDigitado = capCnpj.getStringLida().substring(
						capCnpj.getStringLida().length() - capCnpj.getNumCaracteresDigitados());
			}
		}

		// Verifica se o cnpj e valido aritmeticamente
		if (CnpjUtil.validaCnpj(cnpjDigitado)) {
			// Preenche o cnpj na api TEF para ficar disponivel para o TEF
			entradaApiTefC.setCnpj(cnpjDigitado);
			return SUCESS;
		} else {

			EventoTeclado confirma = (EventoTeclado) perifericos.confirmaDado(new LayoutDisplay(
					_INTL.getMessage("CAPCNP_INVALID_CNPJ")));

			// Only ENTRA on the error screen reports an invalid CNPJ; every other finishing key is
			// treated as a cancellation.
			if (confirma.getTeclaFinalizadora().equals("ENTRA")) {
				return INVALID_CNPJ;
			} else {
				return USER_CANCEL;
			}

		}

	}
}
