/*
 * Asks the operator whether to pay with the card's insufficient voucher balance, showing the sale
 * value from the request beside the balance from the response. It loops on captured keyboard input
 * until 1 or 2 is typed. Choice 1 returns SUCCESS. Choice 2 records a
 * voucher-balance-not-authorized integration error, sets motivoDesfazimento to 3 on the request
 * and returns DENIED. The VOLTA key records the same error and returns USER_CANCEL without
 * touching motivoDesfazimento.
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
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.text.DecimalFormat;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicQuestionaVoucherSaldoParcial {

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String DENIED = "DENIED";
	public static final String SUCCESS = "SUCCESS";


	public String execute(Process process) throws ExcecaoNaoLocal {

		//obtem controladores
		InternacionalizacaoUtil intern = InternacionalizacaoUtil.getInstance();
		logger.debug("Pagamento com saldo do voucher permitido pela automação e pelo TEF");

		EntradaApiTefC entrada = 
			Contexto.getContexto().getEntradaApiTefC();

		SaidaApiTefC saida =
			Contexto.getContexto().getSaidaApiTefC();

		ControladorPerifericos perifericos = 
			process.getPerifericos();

		DecimalFormat format = new DecimalFormat("#,##0.00");

		String formatedValorVenda = format.format(entrada.getValorTransacao().doubleValue());
		// The response's transaction value is the card balance shown on the display.
		String formatedSaldoCartao = format.format(saida.getValorTransacao().doubleValue());

		//layout
		LayoutDisplay layout = new LayoutDisplay();
		
		layout.addLinha(new Linha("SALDO INSUFIC. PARA PAGAMENTO TOTAL")); 
		
		// Starts at 0 so an empty entry repeats the question.
		int opcao = 0;
		
		layout.addLinha(new Linha(
				"VALOR VENDA:  " + 
				formatedValorVenda,
				0,
				1));
		
		layout.addLinha(new Linha(
				"SALDO CARTAO: " +
				formatedSaldoCartao));
		
		// Question and option texts come from the internationalization messages, while the first
		// three lines are literal.
		layout.addLinha(new Linha(
				intern.getMessage("QUEVOUSALPAR_TITLE"),
				0,
				2));
		layout.addLinha(new Linha(
				intern.getMessage("QUEVOUSALPAR_PERMITE")));
		layout.addLinha(new Linha(
				intern.getMessage("QUEVOUSALPAR_NEGA")));
			
		do {
			// The capture is tagged with CAP_QUESTIONAMENTO_SALDO_VOUCHER and its result is cast
			// to EventoTeclado; any other event type would raise ClassCastException.
			EventoTeclado evento = (EventoTeclado)perifericos.capturaDado(layout, true, ConstantesApiAc.CAP_QUESTIONAMENTO_SALDO_VOUCHER);
			
			if (evento.getTeclaFinalizadora().equals("VOLTA")){
				Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(
						CodigoErroIntegracaoEnum.PAGAMENTO_COM_SALDO_VOUCHER_NAO_AUTORIZADO, 
							"PAGAMENTO COM SALDO DO VOUCHER NAO AUTORIZADO"));
				return MicQuestionaVoucherSaldoParcial.USER_CANCEL;
			}
			
			// Keeps only the characters typed in this capture, the tail of the read string:
			// "ABC12" with 2 typed gives "12", which parses to 12 and asks again.
			int maxLenght = evento.getStringLida().length() - evento.getNumCaracteresDigitados();
			int idxCariteres = evento.getStringLida().length();
			String str = evento.getStringLida().substring(maxLenght, idxCariteres);	
			if (str.length() > 0){
				// Non-numeric input makes parseInt throw NumberFormatException out of execute.
				opcao = Integer.parseInt(str);
			}

		} while (opcao != 1 && opcao != 2);

		
		switch(opcao){
		case 1:
			return SUCCESS;
		case 2:
			Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(
					CodigoErroIntegracaoEnum.PAGAMENTO_COM_SALDO_VOUCHER_NAO_AUTORIZADO, 
						"PAGAMENTO COM SALDO DO VOUCHER NAO AUTORIZADO"));
			entrada.setMotivoDesfazimento(3);
			return DENIED;
		}
		
		return DENIED;
	}
}
