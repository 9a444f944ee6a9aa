/*
 * Counts online PIN errors for statistics when the authorizer response code in the context output
 * is 055, separating magnetic stripe and chip cards. Counts are persisted through
 * ControladorEstatistica; a failure there returns ERROR, anything else SUCESS.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.ControladorEstatistica;
import com.fensaro.ctfclient.operacoes.model.DadosEstatistica;

public class MicEstatisticaVerificaComunicacaoCTF
{
  public static final String SUCESS = "SUCESS";
  public static final String ERROR = "ERROR";
  public static final String UNECESSARY = "UNECESSARY";



  public MicEstatisticaVerificaComunicacaoCTF()
  {
    super();
  }



  public String execute(Process process)
  {
    SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();
    boolean persistir = false;

    try
    {
      ControladorEstatistica controlador = null;
      DadosEstatistica dados = null;

      // controlador, dados and persistir are only set inside this branch, so persisting never runs
      // with null references; other card types load the data but persist nothing.
      if( saida.getCodigoRespostaAutorizadora().equals( "055" ) )
      {
        controlador = ControladorEstatistica.getInstance();
        dados = controlador.getDadosEstatistica();
        
        if( Contexto.getContexto().getCartao() == Cartao.MAGNETICO )
        {
          dados.addErroSenhaPinMagnetico();
          persistir = true;
        }
        else if( Contexto.getContexto().getCartao() == Cartao.CHIP )
        {
          dados.addErroSenhaOnlineChip();
          persistir = true;
        }
      }
      
      if( persistir )
      {
        controlador.persistirDados( dados );
      }
    }
    catch( ExcecaoApiAc e )
    {
      e.printStackTrace();
      return ERROR;
    }

    return SUCESS;
  }
}
