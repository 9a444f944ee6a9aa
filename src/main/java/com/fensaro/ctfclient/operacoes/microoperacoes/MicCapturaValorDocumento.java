package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoDispositivoEntrada;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Micro-operation that captures the document value. It can run more than once in a flow, and the
 * context flag isConfirmaValorDocumento tells the first entry from the confirmation pass.
 */
public class MicCapturaValorDocumento{
	
	public static final String SUCESS = "SUCESS";
	public static final String FILLED = "FILLED";
	public static final String CONFIRM_VALUE = "CONFIRM_VALUE";
	public static final String INVALID_CONFIRMATION = "INVALID_CONFIRMATION";
	public static final String INVALID_CONFIRMATION_AC = "INVALID_CONFIRMATION_AC";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String INVALID_NUMBER = "INVALID_NUMBER";
	public static final String ERROR_AC = "ERROR_AC";
	
	private InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();
	
	public MicCapturaValorDocumento() {
	}
	
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoNaoLocal {
		ControladorPerifericos controladorPerifericos = process.getPerifericos();
		
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();
		EntradaCTFClientCtrl entradaAC = Contexto.getContexto().getEntradaIntegracao();
		
		// A document value already set is kept only when no confirmation is pending.
		if(entrada.getValorDocumento() != null && !Contexto.getContexto().isConfirmaValorDocumento()){
			return FILLED;
		}
		BigDecimal valorTransacao = null;
		
		// With an integration input, valorTransacao stays null; it is read from the input only
		// when there is none.
		if (entradaAC != null){
			if(entradaAC.isValorTransacaoCtrl()){
				if(entrada.getValorDocumento() != null){
					// A document value already set must match the integration value by compareTo,
					// so 10.0 and 10.00 match.
					if( entradaAC.getValorTransacao().compareTo(entrada.getValorDocumento()) == 0){
						return SUCESS;
					}else{ 
						Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.CAPVALDOC_INVALID_CONFIRMATION, inter.getMessage("CAPVALDOC_INVALID_CONFIRMATION")));
						return INVALID_CONFIRMATION_AC;
					}
				}else{
					entrada.setValorDocumento(entradaAC.getValorTransacao());
				}
			}
		}else{
			valorTransacao = entrada.getValorTransacao();
		}
		
		// A AC pediu para verificar o valor digitado pelo operador está correto
		if(entradaAC != null && entradaAC.isValorTransacaoCtrl()){
			// Reached after the document value was set from the integration value just above. This
			// check uses equals, so scale counts.
			if(entradaAC.getValorTransacao().equals(entrada.getValorDocumento())){
				return SUCESS;
			}
			Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.CAPVALDOC_INVALID_CONFIRMATION, inter.getMessage("CAPVALDOC_INVALID_CONFIRMATION")));
			return INVALID_CONFIRMATION_AC;
			// O endpoint é quem pede para verificar o valor digitado pelo operador está correto
		}else if(saida != null && saida.isExigeConfirmacaoValorDocumento()){
			BigDecimal valorCapturado = null;
			
			// Se ele já informou o valor e ja confirmou ele vai reutilizar o valor informado evitando que o operador tenha que digitar novamente
			if(valorTransacao != null && Contexto.getContexto().isConfirmaValorDocumento()){				
				valorCapturado = valorTransacao;
			}else{
				try{
					valorCapturado = solicitaValorUsuario(controladorPerifericos);
				}catch(UserCancelException e){
					return  USER_CANCEL;
				}catch(invalidNumberException e1){
					return  INVALID_NUMBER;
				}
			}
			
			// E guarda o valor informado
			if(!Contexto.getContexto().isConfirmaValorDocumento()){
				entrada.setValorDocumento(valorCapturado);
				// e volta para pedir que ele confirme o valor informado
				Contexto.getContexto().setConfirmaValorDocumento(true);
				return CONFIRM_VALUE;
			}
			
			// Second pass: the new entry must equal the stored one by equals, so scale counts.
			if(valorCapturado.equals(entrada.getValorDocumento())){
				return SUCESS;
			}else{
				// With a preset transaction value, a mismatch ends with an integration error.
				// Otherwise the operator sees the message and may retry unless VOLTA is pressed.
				if(valorTransacao != null){ // se o valor foi informado e ele não reconfirmou, finalizamos o processo informando que ele errou as validacoes
					Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.CAPVALDOC_INVALID_CONFIRMATION, inter.getMessage("CAPVALDOC_INVALID_CONFIRMATION")));
					return INVALID_CONFIRMATION_AC;
				}else{
					String msg = inter.getMessage("CAPVALDOC_INVALID_CONFIRMATION");
					EventoTeclado eventoTeclado = (EventoTeclado) exibeMensagem(controladorPerifericos, msg);
					if("VOLTA".equals(eventoTeclado.getTeclaFinalizadora())){
						return USER_CANCEL;
					}else{
						if(!Contexto.getContexto().isValorDocumentoCapturado()){ // se ele pediu pra pular captura evitamos apagar o valor indevidamente
							entrada.setValorDocumento(null);
							Contexto.getContexto().setConfirmaValorDocumento(false);
						}
						return INVALID_CONFIRMATION;
					}
				}
			}
			
			
		}else{
			// O valor do documento já foi informado
			if(entrada.getValorDocumento() != null){
				if(valorTransacao != null){
					if(!valorTransacao.equals(entrada.getValorDocumento())){ // Se o valor da transacao e o valor do documento são diferentes, informa erro de validacao
						Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.CAPVALDOC_INVALID_CONFIRMATION, inter.getMessage("CAPVALDOC_INVALID_CONFIRMATION")));
						return INVALID_CONFIRMATION_AC;
					}
				}
				DecimalFormat df = new DecimalFormat("#,##0.00");
				String msg = inter.getMessage("CAPVALDOC_DOC_VALUE")+" " + df.format(entrada.getValorDocumento());
				
				EventoTeclado eventoTeclado = (EventoTeclado) exibeMensagem(controladorPerifericos, msg);
				if("VOLTA".equals(eventoTeclado.getTeclaFinalizadora())){
					return USER_CANCEL;
				}
				// Once the operator accepts the shown document value, it also becomes the
				// transaction value.
				entrada.setValorTransacao(entrada.getValorDocumento());
				return SUCESS;
			}else{
				// O operador já informou o valor da transacao, nao vamos solicitar ele de novo
				if(valorTransacao != null){
					entrada.setValorDocumento(valorTransacao);
					entrada.setValorTransacao(valorTransacao);
					return SUCESS;
				}
				
				BigDecimal valorDocumento = null;
				try{
					valorDocumento = solicitaValorUsuario(controladorPerifericos);
				}catch(UserCancelException e){
					return  USER_CANCEL;
				}catch(invalidNumberException e){
					return  INVALID_NUMBER;
				}				
				entrada.setValorDocumento(valorDocumento);
				
				// Considera o valor do documento como o valor da transação
				entrada.setValorTransacao(valorDocumento);
				return SUCESS;
			}
		}
	}

	/**
	 *  Solicita o valor do documento para o usuário
	 */
	private BigDecimal solicitaValorUsuario(ControladorPerifericos controladorPerifericos) throws ExcecaoNaoLocal, UserCancelException, invalidNumberException{
		LayoutDisplay layoutDisplay = new LayoutDisplay(inter.getMessage("CAPVALDOC_TITLE"));
		EventoTeclado eventoTeclado = (EventoTeclado) controladorPerifericos.capturaDado(layoutDisplay, ConstantesApiAc.CAP_VALOR_DOCUMENTO, false);
		
		if("VOLTA".equals(eventoTeclado.getTeclaFinalizadora())){
			throw new UserCancelException();
		}
		
		// Only typed digits are read, as cents: "2599" gives 25.99. An empty or zero entry throws
		// invalidNumberException, and VOLTA throws UserCancelException.
		int indexStringValorDocumento = eventoTeclado.getStringLida().length() - eventoTeclado.getNumCaracteresDigitados();
		String strValorDocumento = eventoTeclado.getStringLida().substring(indexStringValorDocumento);
		if(strValorDocumento.equals("")){
			throw new invalidNumberException();
		}else{
			BigDecimal transacao = new BigDecimal(strValorDocumento);
			if(transacao.equals(new BigDecimal(0))){
				throw new invalidNumberException();
			}
			transacao = transacao.movePointLeft(2);
			return transacao;
		}
	}
	
	/**
	 * Shows the message for confirmation; callers check the finishing key for VOLTA.
	 */
	private EventoDispositivoEntrada exibeMensagem(ControladorPerifericos controladorPerifericos, String msg) throws ExcecaoNaoLocal{
		LayoutDisplay layoutDisplay = new LayoutDisplay(msg);
		EventoDispositivoEntrada eventoTeclado = controladorPerifericos.confirmaDado(layoutDisplay);
		return eventoTeclado;
	}

	//excecoes internas do fluxo de captura
	class UserCancelException extends Exception {
		private static final long serialVersionUID = 1L;
	}

	class invalidNumberException extends Exception {
		private static final long serialVersionUID = 2L;
	}
}
