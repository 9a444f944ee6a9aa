/*
 * Sends a credit capture request to the TEF API using a newly built EntradaApiTefC that carries
 * only the operation code, the timeout from the context's current response and a timestamp. The
 * waiting screen is shown first, then getCodigoTransacao picks the code and solicitacao is called.
 * A zero return copies the response data and gives SUCCESS; anything else logs the authorizer
 * response code and gives ERROR. The response is not stored in the context, and a response must
 * already be in the context for its timeout.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.util.Date;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoCapturaCredito {

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR = "ERROR";

	public String execute(Process process) throws ExcecaoApiAc{
		InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos controladorPerifericos = process.getPerifericos();
		// Because this is a new request object rather than the context's, values set on the
		// context's request do not reach this call.
		EntradaApiTefC entradaApiTefC = new EntradaApiTefC();
		LayoutDisplay layoutDisplay = new LayoutDisplay();
		layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO1")));
		layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO2")));
		layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO3")));
		controladorPerifericos.imprimeDisplay(layoutDisplay);
		// This is called after the screen is drawn, so an unmapped operation or plan throws while
		// the waiting screen is shown.
		entradaApiTefC.setOperacao(getCodigoTransacao(process));
		entradaApiTefC.setTimeoutCtf(Contexto.getContexto().getSaidaApiTefC().getTimeOutCTF());
		entradaApiTefC.setTimestamp(new Date());
		SaidaApiTefC saidaApiTefC = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entradaApiTefC);
		if(saidaApiTefC.getRetorno() == 0){
			VerifyContentUtil.preencheDadosSaida(saidaApiTefC);
			return SUCCESS;
		}
		logger.info("Resposta autorizadora: " + saidaApiTefC.getCodigoRespostaAutorizadora());
		return ERROR;
	}

	protected String getCodigoTransacao(Process ctfClientProcess) throws IllegalStateException {
		if(OperationEnum.OP_CAPTURA_CREDITO.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
		{
			// Only OP_CAPTURA_CREDITO with plan AVISTA, ADMINISTRADORA or LOJISTA yields "GD". Any
			// other plan, null included, or any other operation type throws IllegalStateException.
			if(Contexto.getContexto().getPlano() == Plano.AVISTA)
				return "GD";
			if(Contexto.getContexto().getPlano() == Plano.ADMINISTRADORA)
				return "GD";
			if(Contexto.getContexto().getPlano() == Plano.LOJISTA)
				return "GD";
		}
		throw new IllegalStateException("Código da transação não encotrada");
	}
}
