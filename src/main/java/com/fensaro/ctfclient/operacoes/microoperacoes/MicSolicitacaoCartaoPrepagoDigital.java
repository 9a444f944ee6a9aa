/*
 * Sends a digital prepaid card request, either a query or the card operation, chosen from the
 * context operation type. It sets the transaction code on the shared entry and shows three waiting
 * lines. It then sends the request with the context identification and stores the output in the
 * context. On return zero it fills the result data from that output; any other return is logged
 * with the authorizer response and reported as ERROR.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoCartaoPrepagoDigital {

	public static final String ERROR = "ERROR";
	public static final String SUCCESS = "SUCCESS";
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);


	public String execute(final Process process) 
			throws ExcecaoApiAc {

		InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();

		final ControladorPerifericos perifericos = process.getPerifericos();

		final EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		// This runs before the message keys are chosen. An operation type that is neither the
		// query nor the card operation throws here, so the display step below is only reached with
		// all three keys set.
		entradaApiTefC.setOperacao(this.getCodigoTransacao(process));

		String mensagem1 = null;
		String mensagem2 = null;
		String mensagem3 = null;
		// The operation description is compared with the context type string, so a null type gives
		// false rather than an exception.
		boolean consulta = OperationEnum.OP_CONSULTA_CARTAO_PREPAGO_DIGITAL.getDescription().equals(Contexto.getContexto().getTipoOperacao());
		
		if (consulta) {
			mensagem1 = "SOLCREDIG_SOLICITACAO_CONSULTA1";
			mensagem2 = "SOLCREDIG_SOLICITACAO_CONSULTA2";
			mensagem3 = "SOLCREDIG_SOLICITACAO_CONSULTA3";
		} else if (OperationEnum.OP_CARTAO_PREPAGO_DIGITAL.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			mensagem1 = "ENVTRA_SOLICITACAO1";
			mensagem2 = "ENVTRA_SOLICITACAO2";
			mensagem3 = "ENVTRA_SOLICITACAO3";
		} 

		LayoutDisplay layoutDisplay = new LayoutDisplay();
		layoutDisplay.addLinha(new Linha(internacionalizacao.getMessage(mensagem1)));
		layoutDisplay.addLinha(new Linha(internacionalizacao.getMessage(mensagem2)));
		layoutDisplay.addLinha(new Linha(internacionalizacao.getMessage(mensagem3)));
		perifericos.imprimeDisplay(layoutDisplay);

		// Uses the identification already held in the context.
		final SaidaApiTefC saidaApiTefC = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(),
				entradaApiTefC);

		// The output is stored before the return is checked, so later steps see it even when the
		// request is refused.
		Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);

		//Verifica se o retorno foi o de confirmacao ou negado
		if (saidaApiTefC.getRetorno() == 0) {

			//Preenche o Resultado com base na saida da solicitacao
			VerifyContentUtil.preencheDadosSaida(saidaApiTefC);

			return SUCCESS;
		}  

		logger.info("Resposta autorizadora: " + saidaApiTefC.getCodigoRespostaAutorizadora());
		return ERROR;
	}

	private String getCodigoTransacao(final Process process) {

		// The query maps to GK and the card operation to GL; any other type throws
		// IllegalStateException.
		if( OperationEnum.OP_CONSULTA_CARTAO_PREPAGO_DIGITAL.getDescription().equals(Contexto.getContexto().getTipoOperacao()) ){
			return "GK";
		}else if(OperationEnum.OP_CARTAO_PREPAGO_DIGITAL.getDescription().equals(Contexto.getContexto().getTipoOperacao()) ){
			return "GL";
		}else{
			throw new IllegalStateException("Codigo da transação não encotrada");
		}
	}
}
