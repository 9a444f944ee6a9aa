/*
 * Fills the first-installment value of an installment transaction from the integration input's
 * installment list or from the keypad, and checks it against the transaction total. execute stops
 * early when the output marks no installments or when the value is already set. Either source is
 * then validated through isValidaValorParcela, which rejects a first installment that, repeated
 * over every installment and added to the down payment, exceeds the transaction value. An
 * integration-supplied value that fails sets an integration error instead of prompting.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.Parcela;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;
import java.util.Iterator;

public class MicCapturaValor1Parcela{

	public static final String FILLED      	    = "FILLED";
	public static final String UNECESSARY  	    = "UNECESSARY";
	public static final String SUCESS      	    = "SUCESS";
	public static final String VALUE_NOT_VALID  = "VALUE_NOT_VALID";
	public static final String VALUE_NOT_VALID_AC  = "VALUE_NOT_VALID_AC";
	public static final String USERCANCEL  	    = "USERCANCEL";
	
	public String execute(com.fensaro.ctfclient.operacoes.Process p) throws ExcecaoApiAc {
		
		InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();
		
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();
		EntradaCTFClientCtrl entCheckout = Contexto.getContexto().getEntradaIntegracao();
		
		
		// Veririca a necessidade da captura
		if (!saida.isParcela()) {
			return UNECESSARY;
		}
		
		ControladorPerifericos equip = p.getPerifericos();	

		if (entrada.getValorParcela() != null) 
        	return FILLED;
		   	
		if (entCheckout != null && entCheckout.isParcelasCtrl()){
						
			// Only the first installment of the list is read; an empty list leaves the value unset
			// and still ends in SUCESS.
			Iterator<Parcela> iterator = entCheckout.getParcelas().iterator();
			if( iterator.hasNext()){
				
				Parcela parcela = iterator.next();				
				
				if(!isValidaValorParcela(entrada.getValorTransacao(), entrada.getValorEntrada(), parcela.getValor(), entrada.getNumeroParcelas())){
					Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.CAPVAL1PAR_VALOR_INVALIDO, inter.getMessage("CAPVAL1PAR_VALOR_INVALIDO")));
					return VALUE_NOT_VALID_AC;
				}				   	
						
				entrada.setValorParcela(parcela.getValor());
				
			}
						
		}
		else {
		
		// Monta a mensagem
		LayoutDisplay msg = new LayoutDisplay();
		msg.addLinha(new Linha(inter.getMessage("CAPVAL1PAR_ 1PARCELA")));
		msg.addLinha(new Linha(inter.getMessage("CAPVAL1PAR_VALOR")));
		
		// Efetuando a captura		
		EventoTeclado evento = (EventoTeclado) equip.capturaDado(msg, ConstantesApiAc.CAP_VALOR_1PARCELA, false, 8, false);
		
		
		if("VOLTA".equals(evento.getTeclaFinalizadora()))
			return USERCANCEL;			
		else
		{
			// Recupera a string digitada
			int tamlimpa = evento.getStringLida().length() - evento.getNumCaracteresDigitados();
			// The last getNumCaracteresDigitados characters of the read string are the digits the
			// user typed.
			String digitos = evento.getStringLida().substring(tamlimpa);
			
			// Nothing typed is treated as zero, so the BigDecimal parse does not fail on an empty
			// string.
			if (digitos.equals("")) digitos = "000";
			
			// Digits are cents: 12345 becomes 123.45 and 000 becomes 0.00.
			BigDecimal valor = new BigDecimal(digitos).movePointLeft(2);
			
			//Valida Valor da Primeira Parcela
			if(!isValidaValorParcela(entrada.getValorTransacao(), entrada.getValorEntrada(), valor, entrada.getNumeroParcelas()))
			{
				String tecla = exibeMensagem(equip, inter.getMessage("CAPVAL1PAR_VALOR_INVALIDO"));
				
				// After the invalid-value message, ENTRA leads to VALUE_NOT_VALID and any other
				// key leads to USERCANCEL.
				if(tecla.equals("ENTRA"))
					return VALUE_NOT_VALID;
				else				
					return USERCANCEL;
			}
			
			entrada.setValorParcela(valor);
		}
		}
		
		return SUCESS;
	}
	
	private String exibeMensagem(ControladorPerifericos equip, String titulo) throws ExcecaoNaoLocal
	{	    
	    LayoutDisplay entrada = new LayoutDisplay(titulo);		
	    EventoTeclado evento = (EventoTeclado)equip.confirmaDado(entrada);
	    return evento.getTeclaFinalizadora();
	}
	
	/**
	 * A null down payment counts as zero; the other amounts must be non-null. Example: total
	 * 100.00, down payment 10.00, first installment 30.00 and 3 installments give 90.00 + 10.00 =
	 * 100.00, which is accepted, while a first installment of 31.00 gives 103.00 and is rejected.
	 */
	public boolean isValidaValorParcela(BigDecimal valorTransacao, BigDecimal valorEntrada, BigDecimal valorPrimeiraParcela, int numeroParcelas ){
		
		if(valorEntrada == null)
			valorEntrada = new BigDecimal(0);
		
		BigDecimal mul = valorPrimeiraParcela.multiply(new BigDecimal(numeroParcelas));
		mul = mul.add(valorEntrada);
		
		// BigDecimal.compareTo returns -1, 0 or 1, so this accepts any sum less than or equal to
		// the total.
		return (mul.compareTo(valorTransacao) != 1) ? true : false;
	}
	
}
