/*
 * Parses the fixed-width text answer of a network information query into acquirer name,
 * application version, proprietary data and SAM identification, and keeps the return code. The raw
 * text arrives either through the constructor, which only takes the first two characters as
 * redeCaptura, or through setRespostaDLL, which splits it by position. The two paths fill
 * different fields.
 */
package com.fensaro.ctfclient.tools.devices.emv;

import com.fensaro.ctfclient.tools.devices.Periferico;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class DadosGetInfoRedeEMV
{
  private final static Logger logger = LogManager.getLogger(Periferico.class);

  private String nomeRedeAdquirente;
  private String versaoAplicacao;
  private String informacoesProprietarias;
  private String identificacaoSAM;
  private String resposta;
  private int retorno;
  private String redeCaptura;
  // informações possiveis para o campo rede captura temos
  // 01 AMEX
  // 02 Redecard
  // 03 Visa
  // 04 Outras
  public static final int AMEX = 01;
  public static final int REDECARD = 02;
  public static final int VISA = 03;
  public static final int OUTRAS = 04;

  public DadosGetInfoRedeEMV()
  {

  }

  public String getRedeCaptura()
  {
    return redeCaptura;
  }

  /**
   * Seta o retorno e informações de rede de captura da transação
   * 
   * @param retorno
   * @param buffer
   */
  public DadosGetInfoRedeEMV(final int retorno, final char[] buffer)
  {
    this.retorno = retorno;
    this.resposta = new String(buffer);
    // Requires more than two characters, so a buffer of exactly two leaves redeCaptura null. For
    // example, 03ABC gives 03.
    if ((resposta != null) && (resposta.length() > 2))
    {
      redeCaptura = resposta.substring(0, 2);
    }
  }

  public void setRetorno(final int ret)
  {
    retorno = ret;
  }

  public int getRetorno()
  {
    return retorno;
  }

  public void setRespostaDLL(String resposta)
  {
    logger.debug("Buffer DadosGetInfoRedeEMV: " + resposta);
    // Stores the text as passed, before the empty-input replacement below, so getRespostaDLL
    // returns the original even when parsing used the default.
    this.resposta = resposta;
    try
    {
      if (resposta.length() == 0)
      {
        resposta = "                                        00";
      }

      // Split por posicao
      nomeRedeAdquirente = resposta.substring(0, 20);
      versaoAplicacao = resposta.substring(20, 33);
      informacoesProprietarias = resposta.substring(33, 40);
      final int tamSAM = Integer.parseInt(resposta.substring(40, 42));
      identificacaoSAM = resposta.substring(42, 42 + tamSAM);
    }
    catch (final Exception e)
    {
      logger.error("não foi possível montar DadosGetInfoRedeEMV.", e);
    }
  }

  public String getRespostaDLL()
  {
    return this.resposta;
  }

  public String getNomeRedeAdquirente()
  {
    return nomeRedeAdquirente;
  }

  public void setNomeRedeAdquirente(final String nomeRedeAdquirente)
  {
    this.nomeRedeAdquirente = nomeRedeAdquirente;
  }

  public String getVersaoAplicacao()
  {
    return versaoAplicacao;
  }

  public void setVersaoAplicacao(final String versaoAplicacao)
  {
    this.versaoAplicacao = versaoAplicacao;
  }

  public String getInformacoesProprietarias()
  {
    return informacoesProprietarias;
  }

  public void setInformacoesProprietarias(final String informacoesProprietarias)
  {
    this.informacoesProprietarias = informacoesProprietarias;
  }

  public String getIdentificacaoSAM()
  {
    return identificacaoSAM;
  }

  public void setIdentificacaoSAM(final String identificacaoSAM)
  {
    this.identificacaoSAM = identificacaoSAM;
  }
}
