/*
 * Prepares a prepaid card request by handing the whole flow to the superclass and overriding two
 * of its hooks: the entry setup and the transaction code. The code comes from the integration
 * operation number, and the combined activation and pre-authorization operation is split by
 * whether the context is in a query subflow.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class MicSolicitacaoCartaoPrepago extends MicAbstractSolicitacaoTEF{

	public static final String ERROR = "ERROR";
	public static final String SUCCESS = "SUCCESS";
	
	@Override
	public String execute(final Process process) throws ExcecaoApiAc {

		return super.genericExecute(process);
	}
	
	@Override
	protected void initEntradaApiTefC(final EntradaApiTefC entradaApiTefC, final Process process){
		// The inherited setup runs first, so the settings below are applied on top of whatever the
		// superclass put on the entry.
		super.initEntradaApiTefC(entradaApiTefC, process);
		
		// With no card in the context, the entry mode comes from the barcode setting kept for
		// prepaid cards.
		if(Contexto.getContexto().getCartao()==null){
			int modoEntrada = Contexto.getContexto().getModoEntradaCodigoBarrasCartaoPrepago();
			entradaApiTefC.setModoEntrada(modoEntrada);
		}
		
		final EntradaApiTefC entradaApiTefCContexto = Contexto.getContexto().getEntradaApiTefC();
		final EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		
		// The client date goes on the context entry: the integration opening date when integration
		// input exists, otherwise the process start.
		if(entradaIntegracao != null) {
			entradaApiTefCContexto.setDataCliente(entradaIntegracao.getDataAbertura());
        } else {
        	entradaApiTefCContexto.setDataCliente(process.getStartProcess());
        }
	}

	@Override
	protected String getCodigoTransacao(final Process process) {
	
		final EntradaCTFClientCtrl entrada = Contexto.getContexto().getEntradaIntegracao();
		
		if(entrada.getOperacao() == OperationEnum.OP_ATIVACAO_CARTAO_PREPAGO.getKey().intValue()){
			return "FG";
		}else if(entrada.getOperacao() == OperationEnum.OP_PRE_AUTORIZACAO_CARTAO_PREPAGO.getKey().intValue()){
			return "FM";
		}else if(entrada.getOperacao() == OperationEnum.OP_DESATIVACAO_CARTAO_PREPAGO.getKey().intValue()) {
			return "E9";
		}else if(entrada.getOperacao() == OperationEnum.OP_ATIVACAO_PRE_AUTORIZACAO_CARTAO_PREPAGO.getKey().intValue()) { 
			// For the combined activation and pre-authorization, a query subflow sends FM and any
			// other case sends FG.
			if (Contexto.getContexto().isSubFluxoConsulta()) {
				return "FM";
			} else {
				return "FG";
			}
		}else if(entrada.getOperacao() == OperationEnum.OP_VENDA_FASTPIN.getKey().intValue()) {			
			return "FJ";
		}else if(entrada.getOperacao() == OperationEnum.OP_RETORNO_FASTPIN.getKey().intValue()) {			
			return "FL";
		}else{
			// Any operation number outside the six handled here stops the request with an
			// IllegalStateException.
			throw new IllegalStateException("Código da transação não encontrado");
		}
	}
}
