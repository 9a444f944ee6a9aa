/*
 * Chooses which cancellation flow a generic transaction follows, based on the flow number stored
 * in the request input. The flow keys come from the TransacoesGenericas instance for the
 * dynamic-menu network in the context output. The first matching key decides the returned label;
 * when none matches, an error screen goes to the peripheral and ERROR is returned.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.TransacoesGenericas;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicExecutaFluxoCancelamentoGenerico
{

  /**
   * Labels returned by execute, one per generic flow, plus ERROR for an unrecognized flow.
   */
  public static final String CREDIARIO = "CREDIARIO";

  public static final String ERROR = "ERROR";

  public static final String FINANCIAMENTO_CREDITO = "FINANCIAMENTO_CREDITO";

  public static final String FINANCIAMENTO_DEBITO = "FINANCIAMENTO_DEBITO";

  public static final String PAGUE_CONTA = "PAGUE_CONTA";

  public static final String PRE_AUTORIZACAO = "PRE_AUTORIZACAO";

  public static final String VOUCHER = "VOUCHER";

  /**
   * Contrutor padrão.
   */
  public MicExecutaFluxoCancelamentoGenerico()
  {
    super();
  }

  /**
   * Método para execução do fluxo de cancelamento de transações genéricas.
   * 
   * @param process Processo.
   * @return String ERROR, FINANCIAMENTO_CREDITO, FINANCIAMENTO_DEBITO, PAGUE_CONTA, PRE_AUTORIZACAO, VOUCHER ou CREDIARIO.
   * @throws ExcecaoApiAc
   *           plataforma.
   */
  public String execute( Process process ) throws ExcecaoApiAc
  {
    InternacionalizacaoUtil language = InternacionalizacaoUtil.getInstance();
    EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();

    // The flow number is only read when a product code is present; otherwise it stays 0 and leads
    // to a flow only if one of the keys equals 0.
    int fluxoCapturado = 0;

    if( entradaApiTefC.getCodigoProduto() != null )
    {
      fluxoCapturado = entradaApiTefC.getFluxoTef();
    }

    TransacoesGenericas transacoesGenericas = TransacoesGenericas.getInstance( Contexto.getContexto().getSaidaApiTefC().getRedeMenuDinamico() );

    // Keys are compared in this order, so if two keys share a value the earlier label wins.
    if( fluxoCapturado == transacoesGenericas.KEY_FLUXO_DEBITO )
    {
      return FINANCIAMENTO_DEBITO;
    }
    else if( fluxoCapturado == transacoesGenericas.KEY_FLUXO_CREDITO )
    {
      return FINANCIAMENTO_CREDITO;
    }
    else if( fluxoCapturado == transacoesGenericas.KEY_FLUXO_PGTO_CONTAS )
    {
      return PAGUE_CONTA;
    }
    else if( fluxoCapturado == transacoesGenericas.KEY_FLUXO_PRE_AUTORIZACAO )
    {
      return PRE_AUTORIZACAO;
    }
    else if( fluxoCapturado == transacoesGenericas.KEY_FLUXO_VOUCHER )
    {
      return VOUCHER;
    }
    else if( fluxoCapturado == transacoesGenericas.KEY_FLUXO_CREDIARIO )
    {
      return CREDIARIO;
    }

    // The error message goes through confirmaDado on the peripheral controller before ERROR is
    // returned.
    process.getPerifericos().confirmaDado( new LayoutDisplay( language.getMessage( "EXEFLUCANGEN_ERROR" ) ) );

    return ERROR;
  }
}
