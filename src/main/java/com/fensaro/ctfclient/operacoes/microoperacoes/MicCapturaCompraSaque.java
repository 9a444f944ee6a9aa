/*
 * Decides the cash-back amount of a purchase-with-withdrawal and stores it in the shared TEF
 * request. With the integration amount flag on, the supplied amount is checked against the
 * response's maximum when withdrawal is allowed. When withdrawal is not allowed, only a
 * non-positive amount is accepted, and it is stored as zero. Without that flag, the operator is
 * prompted only when the response allows withdrawal. The prompt shows an issuer line and reads the
 * amount in cents. An amount already present, even zero, ends the step as FILLED.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.emvfull.ProtocoloBibliotecaCompartilhada;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;

public class MicCapturaCompraSaque {
	public static final String SUCESS = "SUCESS";
	public static final String INVALID_NUMBER = "INVALID_NUMBER";
	public static final String ERROR_AC = "ERROR_AC";
	public static final String FILLED = "FILLED";
	private static final String MSG_DADOS_INVALIDOS = "DADOS INVALIDOS";
	public static final String USERCANCEL = "USERCANCEL";

	@SuppressWarnings("static-access")
	public String execute(Process processo) throws  ExcecaoApiAc {
        Process op = processo;
        InternacionalizacaoUtil message_i18n = InternacionalizacaoUtil.getInstance();
        EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
        SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();

        BigDecimal valorCashBack = entradaApiTefC.getValorCashBack();
        if( valorCashBack != null) {
        	return FILLED;
        }
        
        ControladorPerifericos perifericos = op.getPerifericos();
        
        if (Contexto.getContexto().getEntradaIntegracao() != null) {
			if (Contexto.getContexto().getEntradaIntegracao().isValorSaqueCtrl()) {
				// An allowed amount above the maximum records a DADOS_INVALIDOS integration error
				// and returns ERROR_AC.
				if (saidaApiTefC.isCompraSaque()) {
					if (isValidaValorSaque(Contexto.getContexto().getEntradaIntegracao().getValorSaque())) {
						Contexto.getContexto().getEntradaApiTefC().setValorCashBack(Contexto.getContexto().getEntradaIntegracao().getValorSaque());
					} else {
						Contexto.getContexto().setErroIntegracao(
								new CodigoErroIntegracao(CodigoErroIntegracaoEnum.DADOS_INVALIDOS, MSG_DADOS_INVALIDOS));
						return ERROR_AC;
					}
				} else {
					// longValue truncates, so 0.50 counts as zero here and is accepted, with 0
					// stored as the cash-back.
					if (Contexto.getContexto().getEntradaIntegracao().getValorSaque().longValue() > 0) {
						Contexto.getContexto().setErroIntegracao(
								new CodigoErroIntegracao(CodigoErroIntegracaoEnum.DADOS_INVALIDOS, MSG_DADOS_INVALIDOS));
						return ERROR_AC;
					}else{
						Contexto.getContexto().getEntradaApiTefC().setValorCashBack(new BigDecimal(0));
					}
				}
			} else if (saidaApiTefC.isCompraSaque()) {
				return captuaValorSaque(message_i18n, perifericos , saidaApiTefC);
			}
		}else if (saidaApiTefC.isCompraSaque()) {
			return captuaValorSaque(message_i18n, perifericos , saidaApiTefC);
		}
        return SUCESS;
    }
	

	/**
	 * Shows the message and returns the name of the key that closed the screen.
	 */
	private String exibeMensagem(String msg, ControladorPerifericos perifericos) throws ExcecaoNaoLocal {
		EventoTeclado evento = (EventoTeclado) perifericos.confirmaDado(new LayoutDisplay(msg));
	
		return evento.getTeclaFinalizadora();
	}
	private String captuaValorSaque(InternacionalizacaoUtil message_i18n, ControladorPerifericos perifericos , SaidaApiTefC saidaApiTefC) throws ExcecaoApiAc, ExcecaoNaoLocal {
			String nameIssuer = saidaApiTefC.getNomeIssuer();
			String nameTopIssuer;
			// The logo replaces the issuer name only when the EMV library is not in use and the
			// name is null or empty; with the library the name is used as is.
			if(!ProtocoloBibliotecaCompartilhada.isBibliotecaEMV() && (nameIssuer == null || nameIssuer.length() == 0)) {
				nameTopIssuer = saidaApiTefC.getLogomarca();
			}else{
				nameTopIssuer = nameIssuer;
			}	
			
			LayoutDisplay d = new LayoutDisplay();
			
			d.addLinha(new Linha(nameTopIssuer));

			d.addLinha(new Linha(message_i18n.getMessage("CAPCOMSAQ_TITLE")));
	
			EventoTeclado evento = (EventoTeclado) perifericos.
				capturaDado(d,	ConstantesApiAc.CAP_VALOR_SAQUE, false, 8, false);

			if (evento.getTeclaFinalizadora().equals(
						"VOLTA")) {
					return USERCANCEL;
				}
	
			int tamanhoDigitado = evento.getStringLida().length() - evento.getNumCaracteresDigitados();
			String valorSaqueDigitado = evento.getStringLida().substring(tamanhoDigitado) ;
			
			
			// An empty entry becomes "000", i.e. 0.00, so it passes validation but is not stored.
			if (valorSaqueDigitado.equals("")) {
				valorSaqueDigitado  = "000";
			}
			
			// The digits are read as cents; e.g. "1250" becomes 12.50.
			BigDecimal valorCashBack = new BigDecimal(valorSaqueDigitado).movePointLeft(2);		
			
			// On an invalid amount, ENTRA on the message returns INVALID_NUMBER and any other key
			// returns USERCANCEL.
			if (!isValidaValorSaque(valorCashBack)) {
				String tecla = exibeMensagem(message_i18n.getMessage("VALVALCAN_INVALID_VALUE"), perifericos);
			
				if (tecla.equals("ENTRA")) {
					return INVALID_NUMBER;
				}else{
					return USERCANCEL;
				}
			}
			// A zero amount is not stored, so the cash-back stays null and a later call prompts
			// again instead of returning FILLED.
			if( valorCashBack.doubleValue() > 0 ){
				Contexto.getContexto().getEntradaApiTefC().setValorCashBack(valorCashBack);
			}
			return SUCESS;
	}

	/**
	 * Fails only when the response gives a positive maximum and the amount is strictly above it;
	 * e.g. with maximum 100.00, 100.00 passes and 100.01 fails, while a null or zero maximum lets
	 * any amount pass.
	 */
	private boolean isValidaValorSaque(BigDecimal valorCashBack) {
		BigDecimal valorSaqueMaximo = Contexto.getContexto().getSaidaApiTefC().getValorMaxSaque();
		if (valorSaqueMaximo != null && valorSaqueMaximo.doubleValue() > 0) {
			if (valorCashBack.compareTo(valorSaqueMaximo) == 1) {
				return false;
			}
		}
		return true;
	}
	
}
