package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FCreditoPrivateLabel extends MicAbstractEnvio1F {

	/**
	 * Realiza o envio 1F para iniciar a venda a credito ou a consulta private label
	 * 
	 * @param processo - operação atual
	 * @return String - retorno da micro operacao 1F
	 * @throws ExcecaoApiAc 
	 */
	@Override
	public String execute(Process processo) throws ExcecaoApiAc {
		// A successful output already in the context (retorno 0) skips the send.
		if(Contexto.getContexto().getSaidaApiTefC() != null && Contexto.getContexto().getSaidaApiTefC().getRetorno() == 0) 
			return "UNECESSARY";
		else 
			return super.genericExecute(processo);
	}
	
	/**
	 * Retorna o código de transação correto para a operação
	 * 
	 * @return dados do cod da transacao
	 */
	@Override
	protected String getCodigoTransacao(Process processo) {
		// Each operation picks its code pair through checkCartao: typed first, then non-typed.
		if(OperationEnum.OP_CRED_PRIVATE_LABEL.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
			return this.checkCartao("DA", "D9");

		if(OperationEnum.OP_CONSULTA_PRIVATE_LABEL.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
			return this.checkCartao("DC", "DB");	
		
		throw new IllegalStateException("Codigo da transação não encotrada");
	}

	/**
	 * A typed card is checked first. A card that is neither typed nor non-typed throws, even for a
	 * known operation.
	 */
	private String checkCartao(String digitado, String naoDigitado) {
		if(Contexto.getContexto().getCartao() == Cartao.DIGITADO)
			return digitado;

		if(Contexto.getContexto().isCartaoNaoDigitado())
			return naoDigitado;

		throw new IllegalStateException("Codigo da transação não encotrada");
	}
}
