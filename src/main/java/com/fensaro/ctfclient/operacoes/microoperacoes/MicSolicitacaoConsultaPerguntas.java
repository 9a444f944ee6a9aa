/*
 * Fetches the questions for a fuel-control transaction with operation "6H" and merges the result
 * into the response held in Contexto. It is skipped with UNECESSARY when an earlier response says
 * no questions are needed, and it proceeds when no earlier response exists. A successful reply
 * whose technical write-off flag is '1' or '2' also triggers persisteBaixaTecnica on the
 * ControladorBaixaTecnica instance.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorBaixaTecnica;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoConsultaPerguntas {

	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR = "ERROR";
	public static final String UNECESSARY = "UNECESSARY";
	
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	public String execute(Process process) throws ExcecaoApiAc {
		SaidaApiTefC saidaApiTefC;

		// A missing earlier response does not skip the query; only a present one that answers
		// false to isConsultarPerguntas does.
		if (Contexto.getContexto().getSaidaApiTefC() != null 
				&& !Contexto.getContexto().getSaidaApiTefC().isConsultarPerguntas())
			return UNECESSARY;

		InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos controladorPerifericos = process.getPerifericos();
		ControladorBaixaTecnica controladorBaixa = ControladorBaixaTecnica.getInstance();
		
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		// Any operation other than fuel control throws IllegalStateException here, before the
		// message is shown or the request sent.
		entradaApiTefC.setOperacao(getCodigoTransacao(process));
		
		controladorPerifericos.imprimeDisplay(new LayoutDisplay(internacionalizacaoUtil.getMessage("ENVIO1F_TITLE")));
		
		IdentApiTefC ident = Contexto.getContexto().getIdentApiTefC();
		saidaApiTefC = process.getApitef().solicitacao(ident, entradaApiTefC);
		// On failure the new response replaces the one in the context. On success an existing context
		// response is kept, and only the additional-info buffer, the positive-confirmation buffer
		// and its version are copied into it; if there is none, the new response is stored.
		if (saidaApiTefC.getRetorno() != 0) {
			Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);
			logger.info("Resposta autorizadora: "+saidaApiTefC.getCodigoRespostaAutorizadora());
			return ERROR;
		} else {
			
			SaidaApiTefC saidaApiTefCProcessado = Contexto.getContexto().getSaidaApiTefC();
			if (saidaApiTefCProcessado == null) {
				Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);
			} else {
				saidaApiTefCProcessado.setInformacoesAdicionaisBuffer(saidaApiTefC.getInformacoesAdicionaisBuffer());
				saidaApiTefCProcessado.setConfirmacaoPositivaBuffer(saidaApiTefC.getConfirmacaoPositivaBuffer());
				saidaApiTefCProcessado.setVersaoConfirmacaoPositiva(saidaApiTefC.getVersaoConfirmarcaoPositiva());
			}
			
			// The flag is read from the new reply, not from the merged context response.
			if(saidaApiTefC.getFlagBaixaTecnica() == '1' || saidaApiTefC.getFlagBaixaTecnica() == '2') {
				controladorBaixa.persisteBaixaTecnica();
			}
		}
		
		// Output data is filled from the new reply, even when only its buffers were merged into an
		// existing context response.
		VerifyContentUtil.preencheDadosSaida(saidaApiTefC);
		return SUCCESS;
	}

	protected String getCodigoTransacao(Process process) throws IllegalStateException {
		if (OperationEnum.OP_FUEL_CONTROL.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
			return "6H";
		else
			throw new IllegalStateException("Codigo da transação não encotrada");
	}
}
