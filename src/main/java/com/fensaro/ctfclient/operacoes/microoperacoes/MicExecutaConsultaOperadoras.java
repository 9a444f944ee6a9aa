/*
 * Runs the operator query transaction through a new ControladorTransacaoPersistencia, using the
 * integration input and operator type held in the context. A title goes to the display first, then
 * the controller's output replaces the context output whether or not the query succeeded. A
 * non-zero return code also copies the controller's request input into the context and yields
 * ERROR. ExcecaoApiAc is logged and rethrown to the caller.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorTransacaoPersistencia;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicExecutaConsultaOperadoras
{
  public static final String SUCCESS = "SUCCESS";

  public static final String ERROR = "ERROR";

  private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

  /**
   * Construtor padrão.
   */
  public MicExecutaConsultaOperadoras()
  {
    super();
  }

  /**
   * Método para execução da transação de consulta de operadoras.
   * 
   * @param process Processo.
   * @return String SUCCESS ou ERROR.
   * @throws ExcecaoApiAc
   *           plataforma.
   */
  public String execute( Process process ) throws ExcecaoApiAc
  {
    InternacionalizacaoUtil language = InternacionalizacaoUtil.getInstance();

    try
    {
      ControladorTransacaoPersistencia controladorTransacaoPersistencia = new ControladorTransacaoPersistencia();

      process.getPerifericos().imprimeDisplay( new LayoutDisplay( language.getMessage( "EXECONOPE_TITLE" ) ) );

      controladorTransacaoPersistencia.executaConsultaOperadoras( Contexto.getContexto().getEntradaIntegracao(), Contexto.getContexto().getTipoOperadora() );

      SaidaApiTefC saida = controladorTransacaoPersistencia.getSaida();

      // Stored before the return check, so the context holds this output on both SUCCESS and
      // ERROR.
      Contexto.getContexto().setSaidaApiTefC( saida );

      if( saida.getRetorno() != 0 )
      {
        // Only the failure path refreshes the context request input from the controller.
        Contexto.getContexto().atualizaEntradaApiTefC( controladorTransacaoPersistencia.getEntrada() );
        return ERROR;
      }

      return SUCCESS;
    }
    catch( ExcecaoApiAc ea )
    {
      // If the exception comes from the display or the query, the context output and input are
      // left as they were.
      logger.error( "Não foi possível realizar a transação de consulta das operadoras. " + ea.getMessage() );
      throw ea;
    }
  }
}
