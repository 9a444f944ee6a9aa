/*
 * Copies optional fields from the integration input into the EntradaApiTefC held in the Contexto,
 * each only when its own Ctrl flag is set. Fields whose flag is off keep whatever the TEF input
 * already had. Without integration input nothing is touched and NOT_REQUIRED is returned.
 * Otherwise the result is always SUCCESS, even when the sub-merchant text cannot be parsed.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.model.SubComercio;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicFormataCamposIntegracao {
	
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	public static final String NOT_REQUIRED = "NOT_REQUIRED";
	public static final String SUCCESS = "SUCCESS";
	
	public String execute(Process operacaoPrincipal) {
		
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();

		if(entradaIntegracao == null) {
			return NOT_REQUIRED;
		}

		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();

		if(entradaIntegracao.isSoftDescriptorCtrl()) {
			logger.info("Software descriptor enviado pela AC: (" + entradaIntegracao.getSoftDescriptor() + ")");
			entradaApiTefC.setSoftDescriptor(entradaIntegracao.getSoftDescriptor());
		} 
		
		if(entradaIntegracao.isMccCtrl()) {
			logger.info("MCC enviado pela AC: (" + entradaIntegracao.getMcc() + ")");
			entradaApiTefC.setMcc(entradaIntegracao.getMcc());
		} 
		
		if(entradaIntegracao.isWalletUtilizadoCtrl()) {
			logger.info("Wallet utilizado enviado pela AC: (" + entradaIntegracao.getWalletUtilizado() + ")");
			entradaApiTefC.setWalletUtilizado(entradaIntegracao.getWalletUtilizado());
		} 
		
		if(entradaIntegracao.isIdentificadorWalletCtrl()) {
			logger.info("Identificador Wallet enviado pela AC: (" + entradaIntegracao.getIdentificadorWallet() + ")");
			entradaApiTefC.setIdentificadorWallet(entradaIntegracao.getIdentificadorWallet());
		} 
		
		// The sub-merchant text has a fixed layout: 15 id chars, 14 CNPJ chars, a two-digit street
		// length L, L street chars, 13 city chars, 2 UF chars and 8 CEP chars. E.g. with L = 10
		// the street spans 31-41, the city 41-54, UF 54-56 and CEP 56-64, so the text must be at
		// least 64 chars long.
		if(entradaIntegracao.isConfigSubComercioCtrl()) {
						
			try {
						
				String configSubComercio = entradaIntegracao.getConfigSubComercio();
				
				SubComercio subComercio = new SubComercio();
				// Identificador do comércio tem sempre 15 caracteres.
				subComercio.setId(configSubComercio.substring(0, 15).trim());
				// CNPJ tem 14 caracteres
				subComercio.setCnpj(configSubComercio.substring(15, (15+14)));
				// Logradouro tem tamanho variado (max. 99)...
				int tamanhoLogradouro = Integer.parseInt(configSubComercio.substring(29, 31));
				subComercio.setLogradouro(configSubComercio.substring(31, 31+tamanhoLogradouro));
				// Cidade tem 13 caracteres (com padding à direita).
				subComercio.setCidade(configSubComercio.substring(31+tamanhoLogradouro, 31+tamanhoLogradouro+13).trim());
				// UF é formado por 2 caracteres.
				subComercio.setEstado(configSubComercio.substring(31+tamanhoLogradouro+13, 31+tamanhoLogradouro+15));
				// CEP tem 8 caracteres.  
				subComercio.setCep(configSubComercio.substring(31+tamanhoLogradouro+15, 31+tamanhoLogradouro+15+8));
				// The SubComercio is attached only after every substring succeeds. A short text or
				// non-numeric length is just logged and leaves the TEF input's sub-merchant
				// untouched.
				entradaApiTefC.setSubComercio(subComercio);
				
			} catch (Exception e)
			{
				logger.error("nao foi possivel recuperar dados do subcomercio. " + e.getMessage());
			}
		}
			
		// Supervisor, operator and plan fields are copied without logging, unlike the fields
		// above.
		if(entradaIntegracao.isMatriculaSupervisorCtrl()) {
			entradaApiTefC.setMatriculaSupervisor(entradaIntegracao.getMatriculaSupervisor());
		}
		
		if(entradaIntegracao.isMatriculaOperadorCtrl()) {
			entradaApiTefC.setMatriculaOperador(entradaIntegracao.getMatriculaOperador());
		}
		
		if(entradaIntegracao.isNumeroPlanoCtrl()) {
			entradaApiTefC.setCodigoPlano(entradaIntegracao.getNumeroPlano());
		} 
		return SUCCESS;
	}
}
