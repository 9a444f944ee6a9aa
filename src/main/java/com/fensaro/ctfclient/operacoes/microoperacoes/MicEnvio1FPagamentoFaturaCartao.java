/*
 * Sends a card-invoice query, detailed query or payment through genericExecute on every call, with
 * no skip check. When the request's payment identification is 2, it first builds the barcode entry
 * into the info field. After the send, it clears the request's due date, and it overrides
 * isResetCartaoAposErroRetornoCTF to return false.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.CorrespondenteBancario;

public class MicEnvio1FPagamentoFaturaCartao extends MicAbstractEnvio1F {

	@Override
	public String execute(Process processo) throws ExcecaoApiAc {
		
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		
		if ( entradaApiTefC.getIdentificacaoPagamento() == 2 ) {
		    // Monta a entrada barras do conv. Pagamento abaixo.
		    entradaApiTefC.setInfo(CorrespondenteBancario.montaEntrada(
		            entradaApiTefC.getModoEntradaCodigoBarras(), entradaApiTefC.getCodigoBarras(),
		            Contexto.getContexto().getTipoPagamento()));
		}
		
		String resp = super.genericExecute(processo);
		
		// Runs whether the send succeeded or failed, but not if genericExecute throws.
		entradaApiTefC.setDataVencimento(null);
		
		return resp;
	}

	@Override
	protected String getCodigoTransacao(Process processo) {		
		
		if (OperationEnum.OP_CONSULTA_FATURA_CARTAO.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			return "FA";
		}
		
		if (OperationEnum.OP_CONSULTA_FATURA_CARTAO_DETALHADA.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			return "7J";
		}
		
		if (OperationEnum.OP_PAGAMENTO_FATURA_CARTAO.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			return "FB";
		}
		
		throw new IllegalStateException("Codigo da transação não encotrada");
	}

	/**
	 * Overrides the inherited default with false. What the flag controls is decided by the
	 * superclass.
	 */
	@Override
	protected boolean isResetCartaoAposErroRetornoCTF() {
		return false;
	}

}
