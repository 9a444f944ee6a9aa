/*
 * Records a chip fallback statistic when a magnetic stripe read ended with read status
 * PASSIVEL_FALLBACK, split between credit and debit operations. The counters come from the
 * ControladorEstatistica singleton, are incremented and persisted back. execute returns SUCESS in
 * every case, including when loading or persisting fails.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.ControladorEstatistica;
import com.fensaro.ctfclient.operacoes.model.DadosEstatistica;

public class MicEstatisticaLeituraCartao
{
  public static final String SUCESS = "SUCESS";
  /**
   * Read status value from the context that marks a magnetic read as a fallback case; any other
   * status records nothing.
   */
  private static final int PASSIVEL_FALLBACK = 1;



  public MicEstatisticaLeituraCartao()
  {
    super();
  }



  public String execute( Process process )
  {
    Cartao cartao = Contexto.getContexto().getCartao();

    if( ( cartao != null ) && ( cartao == Cartao.MAGNETICO ) )
    {
      int statusLeitura = Contexto.getContexto().getStatusLeituraCartao();

      if( statusLeitura == PASSIVEL_FALLBACK )
      {
        try
        {
          ControladorEstatistica controlador = ControladorEstatistica.getInstance();
          DadosEstatistica dados = controlador.getDadosEstatistica();
          boolean operacaoValida = false;

          // Credit, generic credit, pre-authorization and pre-authorization confirmation count as
          // credit; debit and generic debit count as debit. Any other operation increments nothing
          // and nothing is persisted.
          if( Contexto.getContexto().getTipoOperacao().equals( OperationEnum.OP_CREDITO.getDescription() ) || Contexto.getContexto().getTipoOperacao().equals( OperationEnum.OP_CREDITO_GENERICO.getDescription() ) || Contexto.getContexto().getTipoOperacao().equals( OperationEnum.OP_PRE_AUT_CRED.getDescription() ) || Contexto.getContexto().getTipoOperacao().equals( OperationEnum.OP_CONFIRMACAO_PRE_AUT.getDescription() ) )
          {
            dados.addFallbackChipCredito();
            operacaoValida = true;
          }
          else if( Contexto.getContexto().getTipoOperacao().equals( OperationEnum.OP_DEBITO.getDescription() ) || Contexto.getContexto().getTipoOperacao().equals( OperationEnum.OP_DEBITO_GENERICO.getDescription() ) )
          {
            dados.addFallbackChipDebito();
            operacaoValida = true;
          }

          if( operacaoValida )
          {
            controlador.persistirDados( dados );
          }
        }
        catch( ExcecaoApiAc e )
        {
          // A failure only prints the stack trace; the statistic is not recorded and SUCESS is
          // still returned.
          e.printStackTrace();
        }
      }
    }
    return SUCESS;
  }
}
