/*
 * Sends a digital credit request, either a value consultation or a purchase, for a phone number to
 * the TEF API and returns ERROR or SUCESS. execute copies the phone data from the context input
 * into a DadosTelefone and picks the operation code. Only when the terminal is neither
 * multi-terminal nor in the Android mode that sets capturaPinpad does it record the PIN device
 * type, set a 35 timeout and show a waiting screen. After solicitacao, the output is stored in
 * Contexto and stamped with the operator code, DDD and phone before its return code is checked.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.model.DadosTelefone;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetInfoEMV;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoCreditoDigital {
	
	public static final String ERROR = "ERROR";
	
	public static final String SUCESS = "SUCESS";
	
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	public String execute(final Process process) throws ExcecaoApiAc {
		InternacionalizacaoUtil int_UTIL = InternacionalizacaoUtil.getInstance();
		
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		ConfCTFClient conf = ControladorConfCTFClient.getInstance().getConfig();
		ControladorPerifericos  perif = process.getPerifericos();
		// A missing integration input counts as single-terminal.
		boolean multiTerminal = entradaIntegracao != null && entradaIntegracao.isMultiTerminal();
		
		EntradaApiTefC entradaAC = Contexto.getContexto().getEntradaApiTefC();
		DadosTelefone dados = new DadosTelefone();
		dados.setCodigoAutorizadora(entradaAC.getCodigoAutorizadora ());
		// For a purchase, the check digit is copied only when capturaDigito is set, otherwise it
		// keeps the DadosTelefone default; any other operation forces it to 0.
		if (OperationEnum.OP_COMPRA_CREDITO_DIGITAL.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			if (entradaAC.isCapturaDigito())
				dados.setDigitoVerificadortelefone (entradaAC.getDigitoVerificadortelefone());
		} else {
			dados.setDigitoVerificadortelefone (0);
		}
		dados.setCodigoUsuarioPdv (entradaAC.getCodigoUsuarioPdv());
		dados.setTipoCreditoCompra (entradaAC.getTipoCreditoCompra());
		dados.setDdd (entradaAC.getDdd());
		dados.setTelefone (entradaAC.getTelefone());
		dados.setVersaoLayout (conf.getVersaoLayoutCD());
		entradaAC.setDadosCreditoDigital (dados);            
		// getCodigoTransacao throws for any operation other than consultation or purchase, so the
		// display keys chosen further down are always set once this line returns.
		String transacao = this.getCodigoTransacao(process);
		entradaAC.setOperacao(transacao);
		if (entradaIntegracao != null && entradaIntegracao.isTipoRecargaCelularCtrl()) {
			logger.info("Tipo recarga celular: (" + entradaIntegracao.getTipoRecargaCelular() + ")");
			entradaAC.setTipoRecargaCelular(entradaIntegracao.getTipoRecargaCelular());
		}
		boolean capturaPinpad = false;
		// capturaPinpad is true only for Android integration without phone capture on the pinpad;
		// like multi-terminal, it then skips the PIN typing, timeout and display block.
		if (conf.isIntegracaoAndroid() && !conf.isCapturaTelefonePinpad()) {
			capturaPinpad = true;
		}
		if (!multiTerminal && !capturaPinpad) {
			if (perif.getPin() != null) {
				// An EMV-library PIN also reports its serial number and getInfo return code, and a
				// null getInfo result leaves those fields untouched; a missing PIN is sent as type
				// **.
				if (perif.getPin().isBibliotecaEMV()) {
					SaidaGetInfoEMV saidaGetInfoEMV = perif.getPin().getInfo();
					if (saidaGetInfoEMV != null) {
						entradaAC.setNumeroSeriePin(saidaGetInfoEMV.getNumSeriePinpad());
						entradaAC.setRetornoGetInfo(saidaGetInfoEMV.getRetorno());
					}
					entradaAC.setTipoPin(ControladorConfCTFClient.PIN_EMV);
				} else {
					entradaAC.setTipoPin(ControladorConfCTFClient.PIN_PPVISA);
				}
				
			} else {
				entradaAC.setTipoPin("**");
			}
			// The 35 timeout is set only inside this block, so multi-terminal and capturaPinpad
			// requests keep whatever timeout the input already had.
			entradaAC.setTimeoutCtf(35);
	
			String linha1 = null;
			String linha2 = null;
			String linha3 = null;
			if (OperationEnum.OP_CONSULTA_VALORES_CREDITO_DIGITAL.getDescription()
					.equals(Contexto.getContexto().getTipoOperacao())) {
				linha1 = "SOLCREDIG_SOLICITACAO_CONSULTA1";
				linha2 = "SOLCREDIG_SOLICITACAO_CONSULTA2";
				linha3 = "SOLCREDIG_SOLICITACAO_CONSULTA3";
			} else if (OperationEnum.OP_COMPRA_CREDITO_DIGITAL.getDescription()
					.equals(Contexto.getContexto().getTipoOperacao())) {
				linha1 = "ENVTRA_SOLICITACAO1";
				linha2 = "ENVTRA_SOLICITACAO2";
				linha3 = "ENVTRA_SOLICITACAO3";
			}
			
			LayoutDisplay layout = new LayoutDisplay();
			layout.addLinha(new Linha(int_UTIL.getMessage(linha1)));
			layout.addLinha(new Linha(int_UTIL.getMessage(linha2)));
			layout.addLinha(new Linha(int_UTIL.getMessage(linha3)));
			perif.imprimeDisplay(layout);
	
		}
		
		SaidaApiTefC saida = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entradaAC);
		Contexto.getContexto().setSaidaApiTefC(saida);
		
		// These fields are set before the return code check, so error outputs stored in Contexto
		// carry the operator, DDD and phone too.
		saida.setOperadoraTelefonia (dados.getCodigoAutorizadora ());
		saida.setDDD(entradaAC.getDdd());
		saida.setTelefone(entradaAC.getTelefone());   
		
		if (saida.getRetorno() != 0) {
			logger.info("Resposta autorizadora: " + saida.getCodigoRespostaAutorizadora());
			return ERROR;
		} else {		
			VerifyContentUtil.preencheDadosSaida (saida);
			return SUCESS;
		}
	}
	
	/**
	 * Define o codigo da transacao sendo consulta ou compra do credito digital
	 * 
	 * @throws IllegalStateException
	 */
	private String getCodigoTransacao(final Process process) {
		String transacao = null;
					
		// Consultation maps to F4 and purchase to F5; any other operation type throws
		// IllegalStateException.
		if (OperationEnum.OP_CONSULTA_VALORES_CREDITO_DIGITAL.getDescription()
				.equals(Contexto.getContexto().getTipoOperacao())) {
			transacao = "F4";
		} else if (OperationEnum.OP_COMPRA_CREDITO_DIGITAL.getDescription()
				.equals(Contexto.getContexto().getTipoOperacao())) {
			transacao = "F5";
		}
		
		if (transacao != null) {
			return transacao;
		} else {
			throw new IllegalStateException("Codigo da transação não encotrada");
		}
		
	}
	
}
