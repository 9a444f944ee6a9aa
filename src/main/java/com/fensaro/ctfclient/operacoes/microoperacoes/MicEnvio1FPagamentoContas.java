/*
 * Sends a bill payment or banking-correspondent transaction through genericExecute unless a
 * successful response already exists. It builds the barcode entry from the request's entry mode
 * and barcode and the context's payment type, then stores it in a different request field
 * depending on that type. getCodigoTransacao uses the same payment type, plus the account type, to
 * pick the code.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.CorrespondenteBancario;

/**
 * Paga um convênio qualquer solicitado pelo cliente
 */
public class MicEnvio1FPagamentoContas extends MicAbstractEnvio1F {

	@Override
	public String execute(Process processo) throws ExcecaoApiAc {
		//Envia a transação, somente se NÃO possuir resposta com sucesso
		if ( Contexto.getContexto().getSaidaApiTefC() != null && Contexto.getContexto().getSaidaApiTefC().getRetorno() == 0 )
			return "UNECESSARY";
		
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		
		// Monta a entrada barras do conv. Pagamento abaixo.
		String info =  CorrespondenteBancario.montaEntrada(
		        entradaApiTefC.getModoEntradaCodigoBarras(), entradaApiTefC.getCodigoBarras(),
		        Contexto.getContexto().getTipoPagamento());
		
		// 1: pagamento; 4: correspondente bancário
		if (Contexto.getContexto().getTipoPagamento() == 1) {
		    // For a payment type other than 1 or 4, the built string is not stored and the request
		    // is sent without it.
		    entradaApiTefC.setInfo(info);
		} else if (Contexto.getContexto().getTipoPagamento() == 4) {
		    entradaApiTefC.setDadosCorrespondenteBancario(info);
		}
		
		return super.genericExecute(processo);
	}

	@Override
	protected String getCodigoTransacao(Process processo) {
		int tipoPagamento = Contexto.getContexto().getTipoPagamento();
		int tipoConta = Contexto.getContexto().getTipoConta();
		
		// Payment type 1 needs account type 2 ("E7") or 1 ("E6"), while type 4 gives "2P"
		// regardless of account. Any other combination falls through to the
		// IllegalArgumentException; for example, payment 1 with account 3.
		if (tipoPagamento == 1) {
		    if (tipoConta == 2) {
		        return "E7";
		    } else if (tipoConta == 1) {
		        return "E6";
		    }
		} else if (tipoPagamento == 4) {
		    return "2P";
		}
		throw new IllegalArgumentException("Operação não encontrada"); 
	}

}
