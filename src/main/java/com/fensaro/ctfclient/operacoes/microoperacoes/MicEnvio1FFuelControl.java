/*
 * Sends a fuel-control or reservation transaction through genericExecute, skipping it when a
 * successful response is already held. Before sending, it copies the partial-approval flag from
 * the integration input to the request input, but only when that input exists and its control flag
 * is set. After sending, it copies a non-empty fuel-agreement product list from the response into
 * the context.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicEnvio1FFuelControl extends MicAbstractEnvio1F {

	/**
	 * The logger is obtained under the CTFClientCore class, so its output appears in that category
	 * rather than under this class.
	 */
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	@Override
	public String execute(Process processo) throws ExcecaoApiAc {
		//Envia a transação, somente se NÃO possuir resposta com sucesso
		if ( Contexto.getContexto().getSaidaApiTefC() != null && Contexto.getContexto().getSaidaApiTefC().getRetorno() == 0 )
			return "UNECESSARY";

		//Verifica se a aprovação parcial do valor foi informada
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();

		// The Ctrl flag decides whether the value is forwarded at all. When it is false, the
		// request keeps whatever partial-approval value it already had.
		if (entradaIntegracao != null && entradaIntegracao.isPermiteAprovacaoValorParcialCtrl()) {
			//Pega a info do EntradaCTFClientCtrl
			logger.info("Permite aprovação parcial do valor (AC): " + entradaIntegracao.isPermiteAprovacaoValorParcial());

			//Seta no EntradaApiTefC, assim repassa para a ApiTefC fazer o tratamento respectivo
			Contexto.getContexto().getEntradaApiTefC().setPermiteAprovacaoValorParcial(entradaIntegracao.isPermiteAprovacaoValorParcial());
		}

		String execute = super.genericExecute(processo);

		//Verifica se tem produtos do Fuel Control disponíveis
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		// A null response or a null or empty product list leaves the context's list unchanged, so
		// an earlier list is not overwritten.
		if (saidaApiTefC != null &&
				saidaApiTefC.getListaProdutosConvenioCombustivel() != null &&
				!saidaApiTefC.getListaProdutosConvenioCombustivel().isEmpty()) {
			Contexto.getContexto()
			.setListProdutosConvenioCombustivelDisponiveis(saidaApiTefC.getListaProdutosConvenioCombustivel());
		}

		return execute;
	}

	@Override
	protected String getCodigoTransacao(Process processo) {
		
		if(OperationEnum.OP_FUEL_CONTROL.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
			return "6G";
		
		if(OperationEnum.OP_RESERVA_FUEL_CONTROL.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
			return "6Z";
		
		throw new IllegalStateException("Código transação não encontrada!"); 
	}

}
