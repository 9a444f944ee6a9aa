/*
 * Sends a dynamic-menu request for several operation types through genericExecute, skipping it
 * when a successful response is already in the context. Before sending, it calls an inherited
 * due-date helper and forwards up to three optional settings from the integration input, each
 * gated by its own control flag. After sending, it clears the due date if the helper returned
 * true. Forwarding the financing setting also marks this instance so that getTimeout1F adds 15 to
 * the inherited timeout.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
* Esta é a implementação que sobrescreve as outras possíveis para operações que disparam
* um pedido de menu dinâmico
* 
*/
public class MicEnvio1FMenuDinamico extends MicAbstractEnvio1F {
	
	/**
	 * Public marker returned when the send is skipped because a successful response already
	 * exists.
	 */
	public static final String UNNECESSARY ="UNNECESSARY";
	
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
    /**
     * Read by getTimeout1F. In this class only execute assigns it, and only ever to true.
     */
    protected boolean timeoutCustomizado;
	
	@Override
	public String execute(Process processo) throws ExcecaoApiAc {
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		
		//Envia a transação, somente se NÃO possuir resposta com sucesso
		if ( saida != null && saida.getRetorno() == 0 ) {
			return UNNECESSARY;
		}
		
		// Runs only when the send will happen. Its boolean result is kept so that the due date can
		// be cleared after genericExecute returns.
		boolean alterouDataVencimento = this.setDataVencimentoQuandoCartaoDigitadoPara1DiaNoFuturo();

	    // With no integration input, none of the three settings is forwarded and the timeout is
	    // not extended.
	    if (entradaIntegracao != null) {
	      if (entradaIntegracao.isPermiteAprovacaoValorParcialCtrl()) {
	        //Pega a info do EntradaCTFClientCtrl
	        logger.info("Pagamento com saldo do voucher (AC): " + entradaIntegracao.isPermiteAprovacaoValorParcial());

	        //Seta no EntradaApiTefC, assim repassa para a ApiTefC fazer o tratamento respectivo
	        entrada.setPermiteAprovacaoValorParcial(entradaIntegracao.isPermiteAprovacaoValorParcial());
	      }
	      if (entradaIntegracao.isTipoAutorizadoraCtrl()) {
	        //Pega a info do EntradaCTFClientCtrl
	        logger.info("Tipo da autorizadora: " + entradaIntegracao.getTipoAutorizadora());

	        //Seta no EntradaApiTefC, assim repassa para a ApiTefC fazer o tratamento respectivo
	        entrada.setTipoAutorizadora(entradaIntegracao.getTipoAutorizadora());

	      }
	      if (entradaIntegracao.isExecutaFinanciamentoAutorizadoraCtrl()) {
		     logger.info("Executa Financiamento Autorizadora: " + entradaIntegracao.isExecutaConsultaFinanciamentoAutorizadora());
		     entrada.setExecutaFinanciamentoAutorizadora(entradaIntegracao.isExecutaConsultaFinanciamentoAutorizadora());
		     timeoutCustomizado = true;
	      }
	    }


		String passoExecutado = super.genericExecute(processo);
 
		// The due date is cleared whatever genericExecute returned. If genericExecute throws, this
		// line is skipped and the due date stays set.
		if (alterouDataVencimento) {
			entrada.setDataVencimento(null);
	    }
		return passoExecutado;
	}
	
	@Override
	protected int getTimeout1F() {
	    // Adds 15 to the inherited value when timeoutCustomizado is set; for example, an inherited
	    // 60 becomes 75. Otherwise the inherited value is returned unchanged.
	    int timeout1F = super.getTimeout1F();
	    if (timeoutCustomizado) {
	      timeout1F += 15;
	    }
	    return timeout1F;
	}
	
	@Override
	protected String getCodigoTransacao(Process processo) {
		// The type is compared against each description in order. Credit is split by card:
		// DIGITADO gives "24" and any other card gives "12". Both CDC query types share "5C", and
		// an unmatched or null type throws.
		if(OperationEnum.OP_CREDITO_GENERICO.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
	    		if (Contexto.getContexto().getCartao() == Cartao.DIGITADO) {
	    			return "24";
	    		}
	    		return "12";
	    }else if(OperationEnum.OP_DEBITO_GENERICO.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
    			return "10";
	    } else if(OperationEnum.OP_OUTRAS_TRANSACOES.getDescription().equals(Contexto.getContexto().getTipoOperacao() )) {
	    		return "2R";
	    } else if(OperationEnum.OP_DEB_VOUCHER.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
	    		return "6A";
	    } else if(((OperationEnum.OP_CONSULTA_CDC_COM_PARC_AVISTA.getDescription().equals(Contexto.getContexto().getTipoOperacao())) ||
	    		(OperationEnum.OP_CONSULTA_CDC_SEM_PARC_AVISTA.getDescription().equals(Contexto.getContexto().getTipoOperacao())))) {	    		
	    		return "5C";
	    } else if(OperationEnum.OP_CANCELAMENTO_GENERICO.getDescription().equals(Contexto.getContexto().getTipoOperacao())){
	    	return "2W";
	    } else if(OperationEnum.OP_CREDIARIO_DE_DEBITO.getDescription().equals(Contexto.getContexto().getTipoOperacao())){
		    	return "GB";
	    } else if(OperationEnum.OP_SIMULACAO_CREDIARIO_DE_CREDITO.getDescription().equals(Contexto.getContexto().getTipoOperacao())){
		    	return "4F";
	    } else if(OperationEnum.OP_CREDIARIO_DE_CREDITO.getDescription().equals(Contexto.getContexto().getTipoOperacao())){
		    	return "1S";
	    }
		
		throw new IllegalStateException("Codigo transação não encontrada!");
	}
}
