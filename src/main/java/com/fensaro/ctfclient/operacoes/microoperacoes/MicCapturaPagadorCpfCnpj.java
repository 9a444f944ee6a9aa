/*
 * Captures the payer's CPF/CNPJ by supplying the hooks of MicAbstractCapturaCpfCnpj: whether
 * capture applies, the display title, and where the value is read from and written to on
 * EntradaApiTefC.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaPagadorCpfCnpj extends MicAbstractCapturaCpfCnpj
{
    private EntradaApiTefC entrada = null;
    private SaidaApiTefC saida = null;
    
    
    public MicCapturaPagadorCpfCnpj()
    {
        super();
        // Entrada and saida are taken from the context once at construction, so this instance
        // stays bound to the objects present when it was created.
        entrada = Contexto.getContexto().getEntradaApiTefC();
        
        saida = Contexto.getContexto().getSaidaApiTefC();
    }
    
    
    @Override
    protected boolean isCapturaCpfCnpj()
    {
        // A null saida counts as capture not required.
        return ( saida != null && saida.isCapturaPagadorCpfCnpj());
    }
    
    @Override
    protected String getTituloDisplay()
    {
        return InternacionalizacaoUtil.getInstance().getMessage("CAPPAGCPFCNP_TITLE");
    }
    
    
    @Override
    protected String getCpfCnpj()
    {
        return entrada.getPagadorCpfCnpj();
    }
    
    @Override
    protected void setCpfCnpj(String cpfCnpj)
    {
        entrada.setPagadorCpfCnpj(cpfCnpj);        
    }
}
