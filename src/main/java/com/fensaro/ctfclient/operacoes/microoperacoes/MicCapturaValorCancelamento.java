/*
 * Sets the cancellation amount on the transaction input. When the query output does not allow a
 * partial cancellation, the whole transaction value is used, unless the integration input tries to
 * supply an amount, which is reported as an integration error. For partial cancellations the
 * amount comes from the integration input (its transaction value on multiterminal checkouts,
 * otherwise its cancellation amount) or, failing that, from the keypad.
 */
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
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;

public class MicCapturaValorCancelamento 
{
	public static final String SUCESS               = "SUCESS";
	public static final String UNECESSARY           = "UNECESSARY";
	public static final String USER_CANCEL          = "USER_CANCEL";
	public static final String INVALID_NUMBER       = "INVALID_NUMBER";
	public static final String VERIFICAR_FINANCIAMENTO = "VERIFICAR_FINANCIAMENTO";
	public static final String OPERATION_NOT_ALLOWAD  = "OPERATION_NOT_ALLOWAD";
	
	public String execute(com.fensaro.ctfclient.operacoes.Process p) throws ExcecaoNaoLocal 
	{
		EntradaApiTefC entrada       		 = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC   saida         		 = Contexto.getContexto().getSaidaApiTefC();
		EntradaCTFClientCtrl entCheckout	 = Contexto.getContexto().getEntradaIntegracao();
		
		InternacionalizacaoUtil inter  		 = InternacionalizacaoUtil.getInstance();
		
		// Veririca a necessidade da captura
		if (!saida.isCancelamentoParcial()){
			if (entCheckout != null && entCheckout.isValorCancelamentoCtrl()){
				Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.CANCELAMENTO_INVALIDO, "CANCELAMENTO INVALIDO"));
				return OPERATION_NOT_ALLOWAD;
			}
			else{
				entrada.setValorCancelamento(entrada.getValorTransacao());
				// A transaction flagged as having no log returns VERIFICAR_FINANCIAMENTO instead
				// of UNECESSARY, though the amount is set either way.
				if(Contexto.getContexto().isTransacaoSemLog()){
					return VERIFICAR_FINANCIAMENTO;
				}else{
					return UNECESSARY;
				}
			}	
		}
		
		if (entCheckout != null){
			// Multiterminal takes precedence over a supplied cancellation amount.
			if (entCheckout.isMultiTerminal()){
				entrada.setValorCancelamento(entCheckout.getValorTransacao());
				return UNECESSARY;
			}
			else if (entCheckout.isValorCancelamentoCtrl()){
				entrada.setValorCancelamento(entCheckout.getValorCancelamento());
				return UNECESSARY;
			}
		}
		
		
		ControladorPerifericos equip=p.getPerifericos();

		// Captura o valor
		// Monta a mensagem
		LayoutDisplay msg=new LayoutDisplay();
		msg.addLinha(new Linha(inter.getMessage("CAPVALCAN_TITLE")));
		
		EventoTeclado evento=(EventoTeclado) equip.capturaDado(msg, ConstantesApiAc.CAP_VALOR_CANCELAMENTO, true, 12, true);
		
		// Se efetuou a captura
		if(evento.getTeclaFinalizadora().equals("ENTRA"))
		{
			// Recupera a string digitada
			int tamlimpa=evento.getStringLida().length()-evento.getNumCaracteresDigitados();
			// The typed digits are the last getNumCaracteresDigitados characters of the read
			// string.
			String digitos= evento.getStringLida().substring(tamlimpa);

			// Unlike the other capture steps, an empty entry is rejected rather than read as zero.
			if(digitos.equals(""))
				return INVALID_NUMBER;
			
			BigDecimal valor=new BigDecimal(digitos);
			// Zero is rejected too: a typed 0 or 000 parses to a zero with scale 0, which equals
			// new BigDecimal(0).
			if (valor.equals(new BigDecimal(0)))
				return INVALID_NUMBER;
			
			// Typed digits are cents, so 2500 becomes 25.00.
			entrada.setValorCancelamento(valor.movePointLeft(2));
		}

		else if(evento.getTeclaFinalizadora().equals("VOLTA"))
			return USER_CANCEL;
		
		// A finishing key other than ENTRA or VOLTA also reaches SUCESS, leaving the amount unset.
		return SUCESS;
	}
	


}
