package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.model.InformacoesAdicionais;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

import java.util.List;

/**
 * Operação utilizada para captura de informações adicionais prévias.
 *
 */
public class MicCapturaInformacoesAdicionaisPrevias extends MicCapturaInformacoesAdicionais {
	
	/**
	 * Captura de informações adicionais prévias.
	 */
	@Override
	public String execute(Process process) throws ExcecaoApiAc {
		// Behaviour is unchanged; the overridden getters and setter below decide which lists are
		// read and written.
		return super.execute(process);
	}

	/**
	 * Retorna a lista de informações adicionais de saída.
	 */
	@Override
	protected List<InformacoesAdicionais> getListInformacoesAdicionaisSaida(){
		return Contexto.getContexto().getSaidaApiTefC().getInformacoesAdicionaisPrevias();
	}

	/**
	 * Retorna a lista de informações adicionais de entrada.
	 */
	@Override
	protected List<InformacoesAdicionais> getListInformacoesAdicionaisEntrada(){
		return Contexto.getContexto().getEntradaApiTefC().getInformacoesAdicionaisPrevias();
	}
	
	/**
	 * Persiste a lista de Informações Adicionais de entrada.
	 */
	@Override
	protected void setListInformacoesAdicionaisEntrada(List<InformacoesAdicionais> listInformacoesAdicionais){
		// Same append-or-replace rule as the base class, applied to the "previas" entry list.
		Contexto.getContexto().getEntradaApiTefC().setInformacoesAdicionaisPrevias(listInformacoesAdicionais);
	}
	
	
	
}
