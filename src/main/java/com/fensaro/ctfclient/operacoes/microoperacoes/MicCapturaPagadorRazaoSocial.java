/*
 * Captures the payer's company name from the keyboard and stores it on EntradaApiTefC. A name
 * already present returns FILLED, and NOT_REQUIRED is returned when saida does not ask for it. The
 * VOLTA finishing key returns USER_CANCEL; any other finishing key stores the typed text and
 * returns SUCCESS.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaPagadorRazaoSocial
{
    public static final String SUCCESS = "SUCCESS";
    public static final String FILLED = "FILLED";
    public static final String NOT_REQUIRED = "NOT_REQUIRED";
    public static final String USER_CANCEL = "USER_CANCEL";
    
    public String execute(com.fensaro.ctfclient.operacoes.Process p) throws ExcecaoNaoLocal
    {        
        InternacionalizacaoUtil i18n = InternacionalizacaoUtil.getInstance();
        
        EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
        SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();
        
        // Only null triggers capture; an empty string already set counts as filled.
        if(entrada.getPagadorRazaoSocial() != null)
        {
            return MicCapturaPagadorRazaoSocial.FILLED;
        }
        
        if( ! saida.isCapturaPagadorRazaoSocial())
        {
            return MicCapturaPagadorRazaoSocial.NOT_REQUIRED;
        }
        
        EventoTeclado evento = (EventoTeclado) p.getPerifericos().capturaDado( new LayoutDisplay( i18n.getMessage("CAPPAGRAZSOC_TITLE")),
                                                      ConstantesApiAc.CAP_PAGADOR_RAZAO_SOCIAL);
               
        // VOLTA is the only cancel key checked; any other finishing key accepts the input.
        if(evento.getTeclaFinalizadora().equals("VOLTA"))
        {
            return MicCapturaPagadorRazaoSocial.USER_CANCEL;
        }
        
        // Only the last getNumCaracteresDigitados characters of the read string are kept. For
        // example, a 40-character read string with 12 typed gives posicao 28 and keeps the final
        // 12 characters.
        int posicao = evento.getStringLida().length() - evento.getNumCaracteresDigitados();
        
        String razaoSocial = evento.getStringLida().substring(posicao);
        
        // The text is stored untrimmed, unlike the praça capture.
        entrada.setPagadorRazaoSocial( razaoSocial);
        
        return MicCapturaPagadorRazaoSocial.SUCCESS;
    }
}
