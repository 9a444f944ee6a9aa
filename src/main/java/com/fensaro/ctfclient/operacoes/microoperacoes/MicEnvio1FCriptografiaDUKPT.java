package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FCriptografiaDUKPT extends MicAbstractEnvio1F {
	
	/**
	 * Realiza o envio 1F para a injecao de chaves DUKPT
	 * 
	 * @param processo - operação atual
	 * @return String - retorno da micro operacao 1F 
	 * @throws ExcecaoApiAc 
	 */
	@Override
	public String execute(Process processo) throws ExcecaoApiAc {
		// Any existing output skips the send, whatever its retorno. Other 1F steps skip only on
		// retorno 0.
		if(Contexto.getContexto().getSaidaApiTefC() != null)
			return "UNECESSARY";

		String retorno = super.genericExecute(processo);
		// Sem saída após o envio, assume retorno 0 (exceto na injeção manual de chave)
		if(Contexto.getContexto().getSaidaApiTefC() == null && !OperationEnum.OP_INJECAO_MANUAL_CHAVE_DUKPT.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			SaidaApiTefC saida = new SaidaApiTefC();
			saida.setRetorno(0);
			Contexto.getContexto().setSaidaApiTefC(saida);
		}
		
		return retorno;
	}
	
	/**
	 * Retorna o código de transação correto para a operação
	 * 
	 * @return dados do cod da transacao
	 */
	@Override
	protected String getCodigoTransacao(Process processo) {
		// Only manual DUKPT key injection maps, to GA. A null or other operation type throws.
		if(OperationEnum.OP_INJECAO_MANUAL_CHAVE_DUKPT.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
			return "GA";
		else
			throw new IllegalStateException("Código da transação não encontrada");
	}
}
