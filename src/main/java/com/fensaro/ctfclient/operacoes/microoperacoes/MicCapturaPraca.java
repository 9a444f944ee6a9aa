/*
 * Fills the pracaCompensacao number on EntradaApiTefC from the first source available, in this
 * order. An existing positive value returns FILLED. Next comes the integration input when it flags
 * the field, then the praça field of a CMC7 already present on the entrada. Keyboard entry comes
 * last: VOLTA cancels it, and a blank entry stores 0.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.Cmc7;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaPraca
{
    public static final String SUCESS = "SUCESS";
    public static final String FILLED = "FILLED";
    public static final String USER_CANCEL = "USER_CANCEL";
    
    public String execute(com.fensaro.ctfclient.operacoes.Process p) throws ExcecaoNaoLocal
    {
        
        InternacionalizacaoUtil i18n = InternacionalizacaoUtil.getInstance();
        
        //Obtém o contexto de integração
        EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
        
        EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
        
        // Zero or negative means not yet set.
        if(entrada.getPracaCompensacao() > 0)
        {
            return MicCapturaPraca.FILLED;
        }
        
        
        if( ( entradaIntegracao != null ) && entradaIntegracao.isPracaCompensacaoCtrl() )
        {
            // The integration value is stored as given, without a range check.
            entrada.setPracaCompensacao(entradaIntegracao.getPracaCompensacao());
            
            return MicCapturaPraca.SUCESS;
        }
        
        if(entrada.getCmc7() != null)
        {
            Cmc7 cmc7 = new Cmc7(entrada.getCmc7());
            
            // The praça field of the CMC7 is parsed with Integer.parseInt, so a non-numeric field
            // throws NumberFormatException.
            entrada.setPracaCompensacao(Integer.parseInt(cmc7.getPraca()));
            return MicCapturaPraca.SUCESS;
        }
        
        // -1 keeps the loop running until capturaDado reports a non-negative count of typed
        // characters.
        int contDigitados = -1;
        String input = null;
        
        ControladorPerifericos perifericos = p.getPerifericos();
        
        while(contDigitados < 0)
        {
            LayoutDisplay display = new LayoutDisplay( i18n.getMessage("CAPPRA_TITLE"));
            EventoTeclado evento = (EventoTeclado) perifericos.capturaDado(display, ConstantesApiAc.CAP_NUMERO_PRACA,true);

            if(evento.getTeclaFinalizadora().equals("VOLTA"))
            {
                return MicCapturaPraca.USER_CANCEL;
            }
            
            contDigitados = evento.getNumCaracteresDigitados();
            
            // The last typed characters are taken from the end of the read string and trimmed so
            // that spaces never reach parseInt.
            int posicao = evento.getStringLida().length() - evento.getNumCaracteresDigitados();
            input = evento.getStringLida().substring(posicao);
            input = input.trim();
        }
        
        // Example: "  25" trims to "25" and stores 25. An all-space entry trims to empty and
        // stores 0, which the FILLED check above still treats as unset.
        if(input.length() > 0)
        {
            entrada.setPracaCompensacao(Integer.parseInt(input));            
        }
        else
        {
            entrada.setPracaCompensacao(0);
        }

        return MicCapturaPraca.SUCESS;
    }
}
