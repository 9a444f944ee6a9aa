/*
 * Plugs the beneficiary's CPF/CNPJ into the generic capture flow of MicAbstractCapturaCpfCnpj by
 * supplying the capture condition, the display title, and read and write access to the field in
 * the card-input data.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaBeneficiarioCpfCnpj extends MicAbstractCapturaCpfCnpj
{
	/**
	 * Both objects are read from the context once, when the instance is created, so the instance
	 * keeps those objects even if the context replaces them later.
	 */
	private EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
	private SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();
	
	public MicCapturaBeneficiarioCpfCnpj()
	{
	}
	
	@Override
	protected boolean isCapturaCpfCnpj()
	{
		// A null output object disables capture instead of throwing.
		return saida != null && saida.isCapturaBeneficiarioCpfCnpj();
	}
	
	@Override
	protected String getTituloDisplay()
	{
		return InternacionalizacaoUtil.getInstance().getMessage("CAPBENCPFCNP_TITLE");
	}
	
	@Override
	protected String getCpfCnpj()
	{
		return entrada.getBeneficiarioCpfCnpj();
	}
	
	@Override
	protected void setCpfCnpj(String valor)
	{
		entrada.setBeneficiarioCpfCnpj(valor);
	}
}
