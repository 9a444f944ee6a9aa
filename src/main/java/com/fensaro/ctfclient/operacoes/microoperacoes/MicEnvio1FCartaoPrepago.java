/*
 * Sends prepaid card requests for several prepaid and fast-pin operations, choosing the code from
 * the integration input's operation key. execute may skip sending, and it forces barcode entry
 * mode when no card was read. It then calls genericExecute and inspects the output in the context.
 * A nonzero return clears the barcode and the card; a zero return with no transaction value sends
 * the flow to value capture. Pre-authorization activation is sent as FM inside the consultation
 * subflow and skipped outside it.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class MicEnvio1FCartaoPrepago extends MicAbstractEnvio1F {

	/**
	 * Returned after a zero-return response that carries no transaction value.
	 */
	public static final String CAPTURA_VALOR = "CAPTURA_VALOR";
	
	@Override
	public String execute(Process process) throws ExcecaoApiAc {
		
		ContextoCTFClient contexto = Contexto.getContexto();
		SaidaApiTefC saidaApiAc = contexto.getSaidaApiTefC();
		
		//NA ATIVAÇÃO COM PRÉ-AUTORIZAÇÃO FORA DO SUBFLUXO DE CONSULTA, OU SE JÁ HOUVE
		//RETORNO 0, NÃO É NECESSÁRIO ENVIAR. PORTANTO, RETORNA UNNECESSARY.
		
		if((isOperacaoOpAtivacaoPreAutorizacaoCartaoPrePago() && 
			 !contexto.isSubFluxoConsulta()) || 
		   (saidaApiAc != null && 
			saidaApiAc.getRetorno() == 0))
		{					
			return "UNECESSARY";
		}

		EntradaApiTefC entradaApiTefC = contexto.getEntradaApiTefC();
		
		//Se não houver cartão lido então coloco o modo de entrada codigo de barras do cartão pré-pago
        if (contexto.getCartao() == null)
        {
            // With no card read, the request is marked with the context's prepaid barcode entry
            // mode before it is sent.
            entradaApiTefC.setModoEntrada(contexto.getModoEntradaCodigoBarrasCartaoPrepago());
        }
        
    	String retorno = genericExecute(process);
    	
    	// The output is read again after the send instead of reusing saidaApiAc from before it. A
    	// null output here makes the step return ERRO.
    	SaidaApiTefC saidaApiTefCPosExecucao = contexto.getSaidaApiTefC();
    	
    	if(saidaApiTefCPosExecucao == null)
    	{
    		return "ERRO";
    	}

    	if (saidaApiTefCPosExecucao.getRetorno() != 0)
		{
			// On a nonzero return, clears the barcode and resets the card in the context, then
			// still returns genericExecute's result.
			entradaApiTefC.setCodigoBarrasCartaoPrepago(null);
			contexto.resetCartao();			
		}
		else if(saidaApiTefCPosExecucao.getValorTransacao() == null)
		{
			return CAPTURA_VALOR;
		}
	
		return retorno;
		
	}

	private boolean isOperacaoOpAtivacaoPreAutorizacaoCartaoPrePago() 
	{
		return Contexto.getContexto().getEntradaIntegracao().getOperacao() == OperationEnum.OP_ATIVACAO_PRE_AUTORIZACAO_CARTAO_PREPAGO.getKey();
	}

	@Override
	protected String getCodigoTransacao(Process process) {
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		
		if(entradaIntegracao.getOperacao() == OperationEnum.OP_ATIVACAO_CARTAO_PREPAGO.getKey())
		{
			return "FG";
		}
		else if(entradaIntegracao.getOperacao() == OperationEnum.OP_PRE_AUTORIZACAO_CARTAO_PREPAGO.getKey())
		{
			return "FM";
		}
		else if(entradaIntegracao.getOperacao() == OperationEnum.OP_DESATIVACAO_CARTAO_PREPAGO.getKey())
		{
			return "E9";
		}
		else if(entradaIntegracao.getOperacao() == OperationEnum.OP_ATIVACAO_PRE_AUTORIZACAO_CARTAO_PREPAGO.getKey())
		{
			// The same operation maps to FM during consultation and to FG otherwise. execute skips
			// sending when it is outside consultation.
			if(Contexto.getContexto().isSubFluxoConsulta())
			{
				return "FM";	
			}
			else
			{
				return "FG";
			}
			
		}
		else if(entradaIntegracao.getOperacao() == OperationEnum.OP_VENDA_FASTPIN.getKey())
		{
			return "FJ";
		}
		else if(entradaIntegracao.getOperacao() == OperationEnum.OP_RETORNO_FASTPIN.getKey())
		{
			return "FL";
		}
		// Unlike the sibling steps, an unmatched operation yields an empty code instead of
		// throwing.
		return "";
	}

}
