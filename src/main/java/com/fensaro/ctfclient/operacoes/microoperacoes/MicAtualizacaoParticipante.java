/*
 * Registers or updates a participant through the APITEF. It copies the document, mobile phone and
 * promotion opt-in from the integration input into the shared APITEF input held by Contexto, and
 * sends that input under operation code 7W. It then stores the reply back in Contexto and reports
 * SUCCESS or ERROR.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicAtualizacaoParticipante {

	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR = "ERROR";

	private Logger logger = LogManager.getLogger(CTFClientCore.class);

	/**
	 * Efetua a atualização do participante. É efetuada uma chamada ao APITEF.
	 * 
	 * @return sucesso ou erro
	 */
	public String execute(Process process) throws ExcecaoApiAc {

		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();

		entradaApiTefC.setOperacao("7W");
		entradaApiTefC.setCpf(entradaIntegracao.getDocumento());
		entradaApiTefC.setTelefoneMovel(entradaIntegracao.getTelefoneMovel());
		entradaApiTefC.setOptInPromocao(entradaIntegracao.getOptInPromocao());

		// The reply is stored in Contexto on both outcomes, replacing whatever output an earlier
		// step left there.
		SaidaApiTefC saidaApiTefC = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(),
				entradaApiTefC);
		Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);

		// Any non-zero return code, negative or positive, counts as failure.
		if (saidaApiTefC.getRetorno() != 0) {
			return ERROR;
		} else {
			return SUCCESS;
		}

	}

}
