/*
 * Builds and sends a credit-family authorization request to the TEF API and turns the reply into a
 * result label. getCodigoTransacao maps the context's operation type, card entry mode, plan and
 * installment count to an operation code. execute writes that code into the shared request input
 * held by Contexto, then copies integration overrides, shows the waiting screen and assembles the
 * adicionais field before calling solicitacao. The reply replaces the context output unless the
 * earlier output marks a resend after host denial, so the earlier output must be read before it is
 * replaced.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.operacoes.util.CriptografiaOperacoesUtil;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.text.SimpleDateFormat;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicEnvioTrasacaoCredito
{

  /**
   * Result labels returned by execute; SUCESS is also returned for a resend after host denial,
   * whatever the new response says.
   */
  public final static String SUCESS = "SUCESS";
  public final static String ERRO = "ERRO";
  public final static String CREDITO_REFERIDO = "CREDITO_REFERIDO";
  public final static String ERRO_TRANS_JA_EFETUADA = "ERRO_TRANS_JA_EFETUADA";
  public final static String ERRO_NAO_AUT_CARTAO = "ERRO_NAO_AUT_CARTAO";
  
  private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

  /**
   * Método para obtenção do código da transação TEF.
   * 
   * @param process Processo.
   * @return String Código da transação TEF.
   * @throws IllegalStateException Se a transação não for encontrada.
   */
  protected String getCodigoTransacao(Process process) throws IllegalStateException
  {
    EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
    SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();

    // The code depends on operation type, then card entry mode, then plan. Within a card mode
    // AVISTA is checked first, then the two installment plans only when more than one installment
    // is requested, then the revolving flag last. Example: OP_CREDITO, non-typed card, LOJISTA
    // plan, 3 installments gives 21.
    if( OperationEnum.OP_CREDITO.getDescription().equals( Contexto.getContexto().getTipoOperacao() ) )
    {
      // A card that is neither DIGITADO nor reported by isCartaoNaoDigitado skips both blocks and
      // reaches the exception.
      if( Contexto.getContexto().getCartao() == Cartao.DIGITADO )
      {
        if( Contexto.getContexto().getPlano() == Plano.AVISTA )
        {
          return "24";
        }
        else if( Contexto.getContexto().getPlano() == Plano.ADMINISTRADORA && entradaApiTefC.getNumeroParcelas() > 1 )
        {
          return "25";
        }
        else if( Contexto.getContexto().getPlano() == Plano.LOJISTA && entradaApiTefC.getNumeroParcelas() > 1 )
        {
          return "1E";
        }
        else if( saidaApiTefC.isRotativoHabilitado() )
        {
          return "24";
        }
      }
      else if( Contexto.getContexto().isCartaoNaoDigitado() )
      {
        if( Contexto.getContexto().getPlano() == Plano.AVISTA )
        {
          return "12";
        }
        else if( Contexto.getContexto().getPlano() == Plano.ADMINISTRADORA && entradaApiTefC.getNumeroParcelas() > 1 )
        {
          return "22";
        }
        else if( Contexto.getContexto().getPlano() == Plano.LOJISTA && entradaApiTefC.getNumeroParcelas() > 1 )
        {
          return "21";
        }
        else if( saidaApiTefC.isRotativoHabilitado() )
        {
          return "12";
        }
      }
    }
    else if( OperationEnum.OP_CREDITO_PRIMEIRA_COMPRA.getDescription().equals( Contexto.getContexto().getTipoOperacao() ) )
    {
      // First-purchase credit only handles typed cards, and both installment plans share one code;
      // any other card reaches the exception.
      if( Contexto.getContexto().getCartao() == Cartao.DIGITADO )
      {
        if( Contexto.getContexto().getPlano() == Plano.AVISTA )
        {
          return "48";
        }
        else if( Contexto.getContexto().getPlano() == Plano.ADMINISTRADORA && entradaApiTefC.getNumeroParcelas() > 1 )
        {
          return "54";
        }
        else if( Contexto.getContexto().getPlano() == Plano.LOJISTA && entradaApiTefC.getNumeroParcelas() > 1 )
        {
          return "54";
        }
      }
    }
    else if( OperationEnum.OP_PAGAMENTO_FATURA_CARTAO_CREDITO.getDescription().equals( Contexto.getContexto().getTipoOperacao() ) )
    {
      // Payment operations get a fixed code whatever the card and plan.
      return "GR";
    }
    else if( OperationEnum.OP_PAGAMENTO_CONTA_BANCARIA.getDescription().equals( Contexto.getContexto().getTipoOperacao() ) )
    {
      return "GT";
    }
    else if( OperationEnum.OP_PAGAMENTO_CONTA_CONCESSIONARIA.getDescription().equals( Contexto.getContexto().getTipoOperacao() ) )
    {
      return "GS";
    }

    // Reached for any unmatched combination, e.g. OP_CREDITO with ADMINISTRADORA plan, one
    // installment and revolving disabled; the exception leaves execute before anything is sent.
    throw new IllegalStateException( "Codigo da transação não encotrada" );
  }

  public String execute( Process process ) throws ExcecaoApiAc
  {
    InternacionalizacaoUtil language = InternacionalizacaoUtil.getInstance();
    ControladorPerifericos controladorPerifericos = process.getPerifericos();
    ConfCTFClient confCTFClient = ControladorConfCTFClient.getInstance().getConfig();
    EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
    EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();

    SaidaApiTefC saidaApiTefC;
    // The code is chosen before the AVISTA installment reset below, but the AVISTA branches never
    // read the installment count.
    String codigoTransacao = getCodigoTransacao( process );
    entradaApiTefC.setOperacao( codigoTransacao );

    CriptografiaOperacoesUtil.atualizaEntradaCriptografia( controladorPerifericos.getPin(), ControladorCriptografia.getTabelaCriptografia() );

    boolean multiTerminal = false;

    // Without integration input, multiTerminal stays false and MCC, complementary data, product
    // type and table code keep whatever the request already holds.
    if( entradaIntegracao != null )
    {
      multiTerminal = entradaIntegracao.isMultiTerminal();

      if( entradaIntegracao.isMccCtrl() )
      {
        entradaApiTefC.setMcc( entradaIntegracao.getMcc() );
      }
      
      if( Contexto.getContexto().getEntradaIntegracao().getDadosComplementaresTef() != null )
      {
        entradaApiTefC.setDadosComplementaresTef( Contexto.getContexto().getEntradaIntegracao().getDadosComplementaresTef() );
      }

      if( Contexto.getContexto().getEntradaIntegracao().getTipoProduto() != null )
      {
        entradaApiTefC.setTipoProduto( Contexto.getContexto().getEntradaIntegracao().getTipoProduto() );
      }

      // Table code precedence: the integration value when it controls the table code, else the
      // configured value when positive, else the request's current value.
      if( entradaIntegracao.isCodigoTabelaCtrl() )
      {
        entradaApiTefC.setCodigoTabela( entradaIntegracao.getCodigoTabela() );
      }
      else if( confCTFClient.getCodigoTabela() > 0 )
      {
        entradaApiTefC.setCodigoTabela( confCTFClient.getCodigoTabela() );
      }
    }

    boolean mensagemEnviandoMostrada = false;

    // Multi-terminal skips the waiting screen and the later pinpad message;
    // mensagemEnviandoMostrada is true only for a single terminal with a pinpad present.
    if( !multiTerminal )
    {
      mensagemEnviandoMostrada = ( controladorPerifericos.getPin() != null );

      if( !Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost() )
      {
        LayoutDisplay layoutDisplay = new LayoutDisplay();
        layoutDisplay.addLinha( new Linha( language.getMessage( "ENVTRA_SOLICITACAO1" ) ) );
        layoutDisplay.addLinha( new Linha( language.getMessage( "ENVTRA_SOLICITACAO2" ) ) );
        layoutDisplay.addLinha( new Linha( language.getMessage( "ENVTRA_SOLICITACAO3" ) ) );
        layoutDisplay.setImagem( LayoutDisplay.imagens.aguarde_autorizacao );
        controladorPerifericos.imprimeDisplay( layoutDisplay );
      }
    }

    entradaApiTefC.setAcSuportaPlataformaPromocional( confCTFClient.isAcSuportaPlataformaPromocional() );
    entradaApiTefC.setClientSuportaPlataformaPromocional( true );

    // Cash plan always sends one installment, whatever count was requested.
    if( Contexto.getContexto().getPlano() == Plano.AVISTA )
    {
      entradaApiTefC.setNumeroParcelas( 1 );
    }

    if( mensagemEnviandoMostrada && !Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost() )
    {
      controladorPerifericos.getPin().setMsgDisplay( language.getMessage( "ENVIO_TITLE" ) );
    }

    // adicionais is the emission date, the cycle count and the optional authorization code,
    // concatenated in that order.
    StringBuffer buffer = new StringBuffer();
    SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMdd" );

    if( entradaApiTefC.getDataEmissao() != null )
      buffer.append( sdf.format( entradaApiTefC.getDataEmissao() ) );
    else
    {
      // A missing emission date is sent as eight zeros.
      buffer.append( "00000000" );
      entradaApiTefC.setDataEmissao( null );
    }
    // Negative cycle counts are sent as 00 and reset to 0 in the request; other counts go through
    // completaString with width 2 and fill '0'.
    if( entradaApiTefC.getNumeroCiclos() >= 0 )
    {
      buffer.append( StringUtil.completaString( "" + entradaApiTefC.getNumeroCiclos(), 2, '0', 3 ) );
    }
    else
    {
      buffer.append( "00" );
      entradaApiTefC.setNumeroCiclos( 0 );
    }
    // The authorization code is appended only when present, with width 6 and fill '0'; otherwise
    // the field ends after the cycles.
    if( entradaApiTefC.getCodigoAutorizacao() != null )
    {
      buffer.append( StringUtil.completaString( entradaApiTefC.getCodigoAutorizacao(), 6, '0', 3 ) );
    }
    entradaApiTefC.setAdicionais( buffer.toString() );

    saidaApiTefC = process.getApitef().solicitacao( Contexto.getContexto().getIdentApiTefC(  ), entradaApiTefC );
    // Reads the context output from before this request; its chip capture data is carried into the
    // new response, which must happen before the context output is replaced below.
    if( Contexto.getContexto().getSaidaApiTefC().isFluxoChipNaoEMV() )
    {
    	saidaApiTefC.setCapturaDadosChip(Contexto.getContexto().getSaidaApiTefC().getCapturaDadosChip());
    }
    
    // Also reads the earlier output: on a resend the new response is not stored in the context and
    // its return code is not checked.
    if( !Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost() )
    {
      Contexto.getContexto().setSaidaApiTefC( saidaApiTefC );

      // Return 0 fills the output data and succeeds; otherwise the authorizer response code picks
      // the label, 077 counting as referred credit only with positive confirmation, and any
      // unlisted code giving ERRO.
      if( saidaApiTefC.getRetorno() == 0 )
      {
        VerifyContentUtil.preencheDadosSaida( saidaApiTefC );
        return SUCESS;
      }
      else
      {
        logger.info( "Resposta autorizadora: " + saidaApiTefC.getCodigoRespostaAutorizadora() );
        if( saidaApiTefC.getCodigoRespostaAutorizadora().equals( "0ER" ) )
        {
          return ERRO_TRANS_JA_EFETUADA;
        }
        else if( ( saidaApiTefC.getCodigoRespostaAutorizadora().equals( "077" ) ) && ( saidaApiTefC.isConfirnacaoPositiva() ) )
        {
          return CREDITO_REFERIDO;
        }
        else if( saidaApiTefC.getCodigoRespostaAutorizadora().equals( "0F5" ) )
        {
          return ERRO_NAO_AUT_CARTAO;
        }
        return ERRO;
      }
    }
    else
    {
      return SUCESS;
    }
  }

}
