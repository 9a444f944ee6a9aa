/*
 * Sends a bypass request to the TEF API whose operation code comes from the integration input
 * rather than being derived locally. execute fills the context's EntradaApiTefC with the operation
 * code, encryption data, client date, optional additional data and guarantee type, pin pad type,
 * timeout, timestamp and, when flagged, the authorizer code. It then calls solicitacao and stores
 * the response in the context. A zero return reports SUCESS after the response data is copied out;
 * any other return logs the authorizer response code and reports ERROR.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.operacoes.util.CriptografiaOperacoesUtil;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetInfoEMV;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.util.Date;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoBypass {

	private static final Logger logger =  LogManager.getLogger(CTFClientCore.class);

	public static final String SUCESS = "SUCESS";

	public static final String ERROR = "ERROR";

	public String execute(Process ctfClientProcess) throws ExcecaoApiAc {
		InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos controladorPerifericos = ctfClientProcess.getPerifericos();
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		EntradaCTFClientCtrl entradaCTFClientCtrl = Contexto.getContexto().getEntradaIntegracao();
		// getCodigoTransacao throws when there is no integration input or its code flag is off, so
		// later steps, including the authorizer-code check, can rely on entradaCTFClientCtrl being
		// non-null.
		entradaApiTefC.setOperacao(getCodigoTransacao(ctfClientProcess));
		CriptografiaOperacoesUtil.atualizaEntradaCriptografia(controladorPerifericos.getPin(),ControladorCriptografia.getTabelaCriptografia());
		boolean temPin = (controladorPerifericos.getPin() != null);
		LayoutDisplay layoutDisplay = new LayoutDisplay();
		layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO1")));
        layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO2")));
        layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO3")));
        controladorPerifericos.imprimeDisplay(layoutDisplay);
		// With integration input, the client date is its opening date, and the additional data and
		// guarantee type are copied only when their control flags are set.
		if(Contexto.getContexto().getEntradaIntegracao() != null){
			entradaApiTefC.setDataCliente(Contexto.getContexto().getEntradaIntegracao().getDataAbertura());
			if(Contexto.getContexto().getEntradaIntegracao().isInfoAdicionaisCtrl()){
				entradaApiTefC.setAdicionais(Contexto.getContexto().getEntradaIntegracao().getInfoAdicionais());
			}
			if(Contexto.getContexto().getEntradaIntegracao().isTipoGarantiaCtrl()){
				entradaApiTefC.setTipoGarantia(Contexto.getContexto().getEntradaIntegracao().getTipoGarantia());
			}
		}else{
			entradaApiTefC.setDataCliente(ctfClientProcess.getStartProcess());
		}
		// An EMV-library pin pad sends PIN_EMV, plus its serial number and getInfo return when
		// getInfo yields data. Any other pin pad sends PIN_PPVISA, and no pin pad sends "**".
		if(temPin){
			if(controladorPerifericos.getPin().isBibliotecaEMV()){
				SaidaGetInfoEMV saidaGetInfoEMV = controladorPerifericos.getPin().getInfo();
				if(saidaGetInfoEMV != null){
					entradaApiTefC.setNumeroSeriePin(saidaGetInfoEMV.getNumSeriePinpad());
					entradaApiTefC.setRetornoGetInfo(saidaGetInfoEMV.getRetorno());
				}
				entradaApiTefC.setTipoPin(ControladorConfCTFClient.PIN_EMV);
			}else{
				entradaApiTefC.setTipoPin(ControladorConfCTFClient.PIN_PPVISA);
			}
		}else{
			entradaApiTefC.setTipoPin("**");
		}
		// The timeout of the response already in the context is reused; when the context holds
		// none, 28 is sent.
		entradaApiTefC.setTimeoutCtf((Contexto.getContexto().getSaidaApiTefC() != null ? Contexto.getContexto().getSaidaApiTefC().getTimeOutCTF() : 28));
		entradaApiTefC.setTimestamp(new Date());
		if(entradaCTFClientCtrl.isCodigoAutorizadoraCtrl()){
			entradaApiTefC.setCodigoAutorizadora(entradaCTFClientCtrl.getCodigoAutorizadora());
			// The authorizer code is set in its own field and is also appended to the info field
			// by trataCodigoOperadoraInfo.
			entradaApiTefC.setInfo(trataCodigoOperadoraInfo(entradaApiTefC.getInfo(), entradaCTFClientCtrl.getCodigoAutorizadora()));
		}
		IdentApiTefC identApiTefC = Contexto.getContexto().getIdentApiTefC();
		SaidaApiTefC saidaApiTefC = ctfClientProcess.getApitef().solicitacao(identApiTefC, entradaApiTefC);
		// The response replaces the context's one whatever its return code.
		Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);
		if(saidaApiTefC.getRetorno() == 0){
			VerifyContentUtil.preencheDadosSaida(saidaApiTefC);
			return SUCESS;
		}
		logger.info("Resposta autorizadora: " + saidaApiTefC.getCodigoRespostaAutorizadora());
		return ERROR;
	}

	protected String getCodigoTransacao(Process ctfClientProcess) {
		EntradaCTFClientCtrl entradaCTFClientCtrl = Contexto.getContexto().getEntradaIntegracao();
		if(entradaCTFClientCtrl != null && entradaCTFClientCtrl.isCodigoTransacaoCtrl()){
			return entradaCTFClientCtrl.getCodigoTransacao();
		}
		throw new IllegalStateException("Codigo transação não encontrada!");
	}

	// Pads the info with zeros up to 68 characters and appends the authorizer code (at least two characters)
	private String trataCodigoOperadoraInfo(String info, String codigoAutorizadora) {
		// A null info is treated as empty, so the result is 68 zeros followed by the code.
		if(info == null)
			info = "";
		StringBuffer sb = new StringBuffer();
		// Zeros are added after the existing text, and only while its length is below 68; info of
		// 68 or more characters gets none. For example, info "ABC" receives 65 zeros, making 68
		// characters.
		for(int i = info.length(); i < 68; i++){
			sb.append("0");
		}
		// A one-character code gets a trailing space so that the suffix is two characters. Longer
		// codes are appended unchanged, and the code must be non-null.
		if(codigoAutorizadora.length() == 1){
			codigoAutorizadora += " ";
		}
		// Continuing the example, info "ABC" with code "7" yields 70 characters: "ABC", 65 zeros
		// and "7 ".
		info += sb.toString() + codigoAutorizadora;
		return info;
	}
}
