package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;

public class MicEnvio1FCreditoMultiTerminal extends MicAbstractEnvio1F {
	
	/**
	 * Realiza o envio 1F para iniciar a venda a credito
	 * 
	 * @param processo - operação atual
	 * @return String - retorno da micro operacao 1F
	 * @throws ExcecaoApiAc 
	 */
	@Override
	public String execute(Process processo) throws ExcecaoApiAc {
		// The due date is adjusted before the send. Only a "SUCESS" result checks the output
		// products, which may change the returned result.
		this.setDataVencimentoQuandoCartaoDigitadoPara1DiaNoFuturo();
		String retorno = super.genericExecute(processo);
		
		if(retorno.equals("SUCESS"))
			retorno = this.checkProdutosSaida(retorno);

		return retorno;
	}
	
	/**
	 * Retorna o código de transação correto para a operação
	 * 
	 * @return dados do cod da transacao
	 */
	@Override
	protected String getCodigoTransacao(Process processo) {
		// Always 24, whatever the operation type or card.
		return "24";
	}
}
