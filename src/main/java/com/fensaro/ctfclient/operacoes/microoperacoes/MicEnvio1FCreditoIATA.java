package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FCreditoIATA extends MicAbstractEnvio1F {
	
	/**
	 * Realiza o envio 1F para iniciar a venda a credito IATA
	 * 
	 * @param processo - operação atual
	 * @return String - retorno da micro operacao 1F
	 * @throws ExcecaoApiAc
	 */
	@Override
	public String execute(Process processo) throws ExcecaoApiAc {
		return super.genericExecute(processo);
	}
	
	/**
	 * Retorna o código de transação correto para a operação
	 * 
	 * @return dados do cod da transacao
	 */
	@Override
	protected String getCodigoTransacao(Process processo) {
		// A typed card sends 4B and a non-typed card sends 4A. A card in neither state, or any
		// other operation, throws.
		if(OperationEnum.OP_CRED_IATA.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			if(Contexto.getContexto().getCartao() == Cartao.DIGITADO)
				return "4B";

			if(Contexto.getContexto().isCartaoNaoDigitado())
				return "4A";
		}
		
		throw new IllegalStateException("Código da transação não encontrada");
	}
}
