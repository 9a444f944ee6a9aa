/*
 * Sends the 1F request for a pre-authorization or a pre-authorization change through the inherited
 * genericExecute, picking the transaction code from the operation type and card entry mode in the
 * Contexto. After the send, it copies the product code, flow key and brand code from the
 * response's Produto into EntradaApiTefC, so any later step that reads the request entity sees
 * them.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.model.Produto;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

import java.math.BigDecimal;

public class MicEnvio1FPreAutorizacao extends MicAbstractEnvio1F {

	@Override
	public String execute(Process proc) throws ExcecaoApiAc {
		
		// Runs before genericExecute so the request is built with whatever this helper has put
		// into the context.
		setDataVencimentoQuandoCartaoDigitadoPara1DiaNoFuturo();
		
		String result =  genericExecute(proc);
		
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		if ( null != saidaApiTefC ){
			
			if ( Cartao.DIGITADO == Contexto.getContexto().getCartao() 
					&& saidaApiTefC.isSolicitarDataVencimentoCartao() ){
				// For a typed card whose response asks for the expiry date, the date is cleared
				// from the request entity, so nothing built from it afterwards carries it.
				Contexto.getContexto().getEntradaApiTefC().setDataVencimento(null);	
			}
		
			Produto p = saidaApiTefC.getProduto();
			// The product fields are copied only when the response has a Produto; otherwise the
			// request keeps its previous values.
			if( null != p ){
				Contexto.getContexto().getEntradaApiTefC().setCodigoProduto( p.getCodigo() );
				Contexto.getContexto().getEntradaApiTefC().setFluxoTef( p.getKeyFluxo() );
				Contexto.getContexto().getEntradaApiTefC().setCodigoBandeira(p.getCodigoBandeira());
			}
		}
	
		return result;
	}

	@Override
	protected String getCodigoTransacao(Process p) {
		// A pre-authorization gets "7D" for a typed card and "5F" for a non-typed one. A change
		// gets "GI" when a value is present and nonzero, otherwise "GJ". compareTo ignores scale,
		// so a value of 0.00 still gives "GJ".
		if (OperationEnum.OP_PRE_AUT_CRED.getDescription().equals(
				Contexto.getContexto().getTipoOperacao()) ) {
			if (Contexto.getContexto().getCartao() == Cartao.DIGITADO) {
				return "7D";
			} else if (Contexto.getContexto().isCartaoNaoDigitado()) {
				return "5F";
			}
		} else if (OperationEnum.OP_ALTERACAO_PRE_AUT.getDescription().equals(
				Contexto.getContexto().getTipoOperacao())) {
			if( Contexto.getContexto().getEntradaApiTefC().getValorTransacao() != null &&
					Contexto.getContexto().getEntradaApiTefC().getValorTransacao().compareTo(BigDecimal.ZERO) != 0 ){
				return "GI";
			}else{
				return "GJ";
			}
		}
		// Reached by any other operation type, and by a pre-authorization whose card is neither
		// typed nor non-typed.
		throw new IllegalStateException("Codigo da transação não encotrada");
	}
}
