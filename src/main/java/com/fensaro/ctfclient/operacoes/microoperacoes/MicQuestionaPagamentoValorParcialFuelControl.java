/*
 * Handles a TEF response that may approve only part of the sale. A nonzero return code gives
 * ERROR. Return 0 with CTF response code "01" shows the sale value beside the approved amount and
 * loops until the operator types 1 or 2; any other code gives SUCCESS_VALOR_TOTAL. The VOLTA key
 * or a choice of 2 records a partial-payment-not-authorized integration error in the context, and
 * choice 2 also sets motivoDesfazimento to 3 on the request.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;

import java.text.DecimalFormat;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicQuestionaPagamentoValorParcialFuelControl {
	
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String DENIED_VALOR_PARCIAL = "DENIED_VALOR_PARCIAL";
	public static final String SUCCESS_VALOR_TOTAL = "SUCCESS_VALOR_TOTAL";
	public static final String SUCCESS_VALOR_PARCIAL = "SUCCESS_VALOR_PARCIAL";
	public static final String ERROR = "ERROR";
	
	public String execute(Process process) throws ExcecaoNaoLocal {
		
		SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();
		
		//obtem codigo de retorno
		int retorno = saida.getRetorno();
		//obtem codigo resposta CTF
		String codResposta = saida.getCodigoRespostaCTF();
		// Both codes are logged before any branching, so every outcome has them in the debug log.
		logger.debug("Código de retorno: " + retorno);
		logger.debug("Código de resposta do CTF: " + codResposta);
		
		//testa se nao houve erro no retorno
		if (retorno == 0 ) {
			
			// Null-safe check; only "01" triggers the question.
			if (codResposta != null && codResposta.equals("01")) { //se for pagamento parcial (Fuel Control)
				logger.info("Pagamento parcial do valor da transação, questionando o operador");
				EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
				
				ControladorPerifericos perifericos = process.getPerifericos();
				DecimalFormat format = new DecimalFormat("#,##0.00");
				
				//Obter valores para colocar no display
				String valorTotalVendaStr = format.format(entrada.getValorTransacao().doubleValue());
				// The amount from the response is shown as the approved balance next to the
				// requested sale value.
				String saldoAprovadoStr = format.format(saida.getValorTransacao().doubleValue());
				
				//Montar menu
				LayoutDisplay layout = new LayoutDisplay();
				layout.addLinha(new Linha("SALDO INSUFIC PARA PAGAMENTO TOTAL"));
				// Starts at 0 so an empty first entry keeps the loop going.
				int opcao = 0;
				layout.addLinha(new Linha("VALOR VENDA:    " + valorTotalVendaStr, 0, 1));
				layout.addLinha(new Linha("SALDO APROVADO: " + saldoAprovadoStr));
				layout.addLinha(new Linha("CONFIRMA PAGAMENTO PARCIAL?", 0, 2));
				layout.addLinha(new Linha("     [1] - SIM"));
				layout.addLinha(new Linha("     [2] - NAO"));

				//Obter respostas
				do {
					EventoTeclado evento = (EventoTeclado)perifericos.capturaDado(layout, true, ConstantesApiAc.CAP_QUESTIONA_PAGAMENTO_VALOR_PARCIAL);//recebe o evento inteiro
					// VOLTA ends the question at once with USER_CANCEL instead of waiting for 1 or
					// 2.
					if (evento.getTeclaFinalizadora().equals("VOLTA")){
						Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(
								CodigoErroIntegracaoEnum.PAGAMENTO_PARCIAL_NAO_AUTORIZADO, 
								"PAGAMENTO PARCIAL DO VALOR DA TRANSACAO NAO AUTORIZADO"));
						return MicQuestionaPagamentoValorParcialFuelControl.USER_CANCEL;
					}
					// Takes the last getNumCaracteresDigitados characters of the read string:
					// "OPCAO1" with 1 typed gives substring(5, 6), which is "1".
					int maxLenght = evento.getStringLida().length() - evento.getNumCaracteresDigitados();
					int idxCariteres = evento.getStringLida().length();
					String str = evento.getStringLida().substring(maxLenght, idxCariteres);	
					// Empty input keeps the previous value, and a non-numeric string makes
					// parseInt throw NumberFormatException out of execute.
					if (str.length() > 0){
						opcao = Integer.parseInt(str);
					}

				} while (opcao != 1 && opcao != 2);

				
				switch(opcao){
				case 1:
					return SUCCESS_VALOR_PARCIAL;
				case 2:
					Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(
							CodigoErroIntegracaoEnum.PAGAMENTO_PARCIAL_NAO_AUTORIZADO, 
							"PAGAMENTO PARCIAL DO VALOR DA TRANSACAO NAO AUTORIZADO"));
					// Set only on an explicit refusal, not on VOLTA.
					entrada.setMotivoDesfazimento(3);
					return DENIED_VALOR_PARCIAL;
				default:
					return DENIED_VALOR_PARCIAL;
				}
				
			}
			
			return SUCCESS_VALOR_TOTAL;
		}
		return ERROR;
	}

}
