/*
 * Starts the 1F send for credit sales. execute returns "UNECESSARY" when the context already holds
 * a response with retorno 0. Otherwise, for a first purchase, it sets a due date and CVV2 reason
 * '9' before sending. getCodigoTransacao maps the operation type and the card entry mode to a
 * transaction code.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class MicEnvio1FCredito extends MicAbstractEnvio1F {
	
	/**
	 * Realiza o envio 1F para iniciar a venda a credito
	 * 
	 * @param processo - operação atual
	 * @return String - retorno da micro operacao 1F
	 * @throws ExcecaoApiAc 
	 */
	@Override
	public String execute(Process processo) throws ExcecaoApiAc {
		if(Contexto.getContexto().getSaidaApiTefC() != null && Contexto.getContexto().getSaidaApiTefC().getRetorno() == 0) 
			return "UNECESSARY";
		else {
			if(OperationEnum.OP_CREDITO_PRIMEIRA_COMPRA.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
				Calendar calendar = Calendar.getInstance();
				// Example: a sale on the 17th gets the 1st of the same month, with the time
				// removed first by DateUtil.removerHora.
				calendar.setTime(DateUtil.removerHora(new Date()));
				calendar.set(Calendar.DATE, 1);
				Contexto.getContexto().getEntradaApiTefC().setDataVencimento(calendar.getTime());
				Contexto.getContexto().getEntradaApiTefC().setMotivoCVV2('9');
			}	
				
			return super.genericExecute(processo);
		}
	}
	
	/**
	 * Retorna o código de transação correto para a operação
	 * 
	 * @return dados do cod da transacao
	 */
	@Override
	protected String getCodigoTransacao(Process processo) {
		final String tipoPagamento = Contexto.getContexto().getTipoOperacao();

		// A plain credit card that is neither DIGITADO nor reported as not typed falls through to
		// the exception below.
		if(OperationEnum.OP_CREDITO.getDescription().equals(tipoPagamento)) {
			if(Contexto.getContexto().getCartao() == Cartao.DIGITADO)
				return "24";
			if(Contexto.getContexto().isCartaoNaoDigitado())
				return "12";
		}
		
		// A first purchase only maps a typed card, to "48"; any other card ends in the exception.
		if(OperationEnum.OP_CREDITO_PRIMEIRA_COMPRA.getDescription().equals(tipoPagamento)) {
			if(Contexto.getContexto().getCartao() == Cartao.DIGITADO)
				return "48";
		}
		
		if(OperationEnum.OP_PAGAMENTO_FATURA_CARTAO_CREDITO.getDescription().equals(tipoPagamento))
			return "GR";
		
		if(OperationEnum.OP_PAGAMENTO_CONTA_BANCARIA.getDescription().equals(tipoPagamento))
			return "GT";
		if(OperationEnum.OP_PAGAMENTO_CONTA_CONCESSIONARIA.getDescription().equals(tipoPagamento))
			return "GS";

		throw new IllegalStateException("Codigo da transação não encotrada");
	}
}
