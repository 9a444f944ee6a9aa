/*
 * Sends a request with the fixed operation code 4U after checking that an authorizer code and a
 * product were captured in the shared input message. If either is missing,
 * IllegalArgumentException is thrown before the operation code is set or anything is shown or
 * sent. Otherwise the sending message is shown, solicitacao is called with the context's
 * identification and the response is stored in Contexto. It returns ERROR on a non-zero return, or
 * SUCCESS after preencheDadosSaida.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoValeGas {
  private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
  public static final String ERROR = "ERROR";
  public static final String SUCCESS = "SUCCESS";

  public String execute(Process process) throws ExcecaoApiAc {
    InternacionalizacaoUtil i18n = InternacionalizacaoUtil.getInstance();
    EntradaApiTefC msgEnvioAc = Contexto.getContexto().getEntradaApiTefC();
    ControladorPerifericos perifericos = process.getPerifericos();

    // The checks run in this order, so when both values are missing the exception message names
    // the authorizer.
    if (msgEnvioAc.getCodigoAutorizadora() == null) {
      throw new IllegalArgumentException("Operadora vale gás não capturada.");
    }

    if (msgEnvioAc.getProdutoValeGas() == null) {
      throw new IllegalArgumentException("Produto vale gás não capturado.");
    }

    msgEnvioAc.setOperacao(getCodigoTransacao(process));

    LayoutDisplay layout = new LayoutDisplay();
    layout.addLinha(new Linha(i18n.getMessage("ENVTRA_SOLICITACAO1")));
    layout.addLinha(new Linha(i18n.getMessage("ENVTRA_SOLICITACAO2")));
    layout.addLinha(new Linha(i18n.getMessage("ENVTRA_SOLICITACAO3")));
    perifericos.imprimeDisplay(layout);

    IdentApiTefC identApiTefC = Contexto.getContexto().getIdentApiTefC();
    // Identification is taken from the context as already prepared, not rebuilt from
    // configuration.
    SaidaApiTefC saidaACSolicitacao = process.getApitef().solicitacao(identApiTefC, msgEnvioAc);
    Contexto.getContexto().setSaidaApiTefC(saidaACSolicitacao);
    if (saidaACSolicitacao.getRetorno() != 0) {
      logger.info("Resposta autorizadora: " + saidaACSolicitacao.getCodigoRespostaAutorizadora());
      return ERROR;
    }

    VerifyContentUtil.preencheDadosSaida(saidaACSolicitacao);
    return SUCCESS;
  }

  /**
   * Returns the fixed code 4U; a subclass may override it.
   */
  protected String getCodigoTransacao(Process process) {
    return "4U";
  }

}
