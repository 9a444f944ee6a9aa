/*
 * Fills the address number in the context's API entry. A value already there returns FILLED, and
 * an integration input flagged with isNumeroCtrl supplies the number. A multi-terminal integration
 * without that flag records ERRO_5399 and fails. In every other case the operator is prompted
 * until something is typed.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

/**
 * Microoperação que verifica se já foi informado o número e caso contrário captura do usuário  
 */
public class MicCapturaNumero {
	/**
	 * Fixed text used as the integration error message, not looked up through
	 * InternacionalizacaoUtil.
	 */
	private static final String MSG_INVALID_NUMBER = "NUMERO DO ENDERECO INVALIDO";

	/** valores de retorno da microoperacao responsável pela captura do numero do endereco */
	public static final String SUCESS = "SUCESS";
	public static final String FILLED = "FILLED";
	public static final String INVALID_NUMBER = "INVALID_NUMBER";
	public static final String INVALID_NUMBER_AC = "INVALID_NUMBER_AC";
	public static final String USER_CANCEL = "USER_CANCEL";	

	public String execute(Process process) throws ExcecaoNaoLocal {
		InternacionalizacaoUtil intl = InternacionalizacaoUtil.getInstance();

		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		// Any non-null value, even an empty string, counts as filled.
		if (entrada.getNumeroEndereco() != null) {
			return FILLED;
		}
		
		if (Contexto.getContexto().getEntradaIntegracao() != null) {
			if (Contexto.getContexto().getEntradaIntegracao().isNumeroCtrl()) {
				// The integration number is copied as it comes and the result is SUCESS.
				entrada.setNumeroEndereco(Contexto.getContexto().getEntradaIntegracao().getNumero());
				return SUCESS;
			} 
			else if (Contexto.getContexto().getEntradaIntegracao().isMultiTerminal()) {
				Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_5399, 
						MSG_INVALID_NUMBER));
				return INVALID_NUMBER_AC;
			}
		}

		int count = 0;
		String numero = null;
		ControladorPerifericos ctrl = process.getPerifericos();
		// Repeats while nothing was typed: zero typed characters give an empty string and the
		// prompt shows again, while VOLTA leaves at any pass.
		do {
			LayoutDisplay ld = new LayoutDisplay(intl.getMessage("CAPNUM_TITLE"));
			EventoTeclado cap = (EventoTeclado) ctrl.capturaDado(ld,
				ConstantesApiAc.CAP_NUMERO_ENDERECO);
			
			if (cap.getTeclaFinalizadora().equals("VOLTA")) {
				return USER_CANCEL;
			}
			// E.g. read "12" with 2 typed gives init 0, numero "12" and count 2, so the loop ends.
			int init = cap.getStringLida().length() - cap.getNumCaracteresDigitados();
			numero = cap.getStringLida().substring(init);
			count = numero.length();
				
		} while (count == 0);
		entrada.setNumeroEndereco(numero);

		return SUCESS;
	}
}
