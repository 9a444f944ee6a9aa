/*
 * Builds and sends a request to the authorizer for the SAA operations, filling the shared input
 * message from configuration, the integration input and the PIN pad. execute first resets the
 * product code and input value, then runs the protected setters in sequence, each changing the
 * context's input message in place. Identification is built fresh from configuration rather than
 * taken from the context. The response is stored in Contexto; a non-zero return gives ERROR,
 * otherwise SUCCESS, without calling preencheDadosSaida.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoTransacoesSAA {
  private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

  public static final String ERROR = "ERROR";
  public static final String SUCCESS = "SUCCESS";

  public String execute(Process process) throws ExcecaoApiAc {
    ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
    PinEMV pinEMV = process.getPerifericos().getPin();
    EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
    entradaApiTefC.setCodigoProduto(0);
    entradaApiTefC.setAcSuportaPlataformaPromocional(config.isAcSuportaPlataformaPromocional());
    entradaApiTefC.setClientSuportaPlataformaPromocional(true);
    entradaApiTefC.setOperacao(MicTransacoesSAAUtil.getCodigoTransacao());
    entradaApiTefC.setValorEntrada(BigDecimal.ZERO);
    setDadosEntradaApiTefCFromEntradaIntegracao(process, entradaApiTefC);
    setInfoEntradaApiTefC(entradaApiTefC);
    setTipoPinEntradaApiTefC(pinEMV, entradaApiTefC);
    // Must run before the new response is stored later in execute, because it reads the timeout
    // from the previous response still held in the context.
    setTimeoutCtfEntradaApiTefC(entradaApiTefC);
    setValorTransacaoEntradaApiTefC(entradaApiTefC);
    process.getPerifericos().imprimeDisplay(createLayoutDisplay());
    // The PIN pad message is set only when a PIN pad exists; setTipoPinEntradaApiTefC handles the
    // absent case separately.
    if (pinEMV != null) {
      pinEMV.setMsgDisplay(InternacionalizacaoUtil.getInstance().getMessage("ENVIO_TITLE"));
    }
    SaidaApiTefC saidaApiTefC = process.getApitef().solicitacao(createIdentApiTefC(config), entradaApiTefC);
    // Stored before the check, so the response remains in the context even when ERROR is returned.
    Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);
    if (saidaApiTefC.getRetorno() != 0) {
      logger.info("Resposta autorizadora: " + saidaApiTefC.getCodigoRespostaAutorizadora());
      return ERROR;
    }
    return SUCCESS;
  }

  /**
   * Copies the opening date, additional info, card entry mode and product type from the
   * integration input when it exists. Each optional field is copied only if present or flagged,
   * otherwise the message keeps its earlier value. Without integration input, the process start
   * time becomes the client date.
   */
  protected void setDadosEntradaApiTefCFromEntradaIntegracao(Process process, EntradaApiTefC entradaApiTefC) {
    EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
    if (entradaIntegracao != null) {
      entradaApiTefC.setDataCliente(entradaIntegracao.getDataAbertura());
      if (entradaIntegracao.getInfoAdicionais() != null) {
        entradaApiTefC.setAdicionais(entradaIntegracao.getInfoAdicionais());
      }
      if (entradaIntegracao.isModoEntradaCartaoCtrl()) {
        entradaApiTefC.setModoEntrada(entradaIntegracao.getModoEntradaCartao());
      }
      if (entradaIntegracao.getTipoProduto() != null) {
        entradaApiTefC.setTipoProduto(entradaIntegracao.getTipoProduto());
      }
    } else {
      entradaApiTefC.setDataCliente(process.getStartProcess());
    }
  }

  protected void setInfoEntradaApiTefC(EntradaApiTefC entradaApiTefC) {
    // Formats the same additional info that was copied to adicionais. It is set as info only when
    // the result is non-null and non-empty, so an empty result keeps the previous info.
    String info = MicTransacoesSAAUtil.formataNumeroCartao(getBit62());
    if (info != null && info.length() > 0) {
      entradaApiTefC.setInfo(info);
    }
  }

  /**
   * Método acessor que visa retorna os dados do Bit 62
   * 
   * @return Bit62 Q foi recebido na Integração
   */
  private String getBit62() {
    return (Contexto.getContexto().getEntradaIntegracao() != null)
        ? Contexto.getContexto().getEntradaIntegracao().getInfoAdicionais() : null;
  }

  /**
   * Every identification field comes from configuration; the site count is sent in its string
   * form.
   */
  protected IdentApiTefC createIdentApiTefC(ConfCTFClient config) {
    IdentApiTefC identApiTefC = new IdentApiTefC();
    identApiTefC.setNumeroEstabelecimento(config.getEstabelecimento());
    identApiTefC.setNumeroLoja(config.getLoja());
    identApiTefC.setNumeroPdv(config.getTerminal());
    identApiTefC.setNumeroSites(String.valueOf(config.getNumeroSites()));
    identApiTefC.setQuantidadeVias(config.getQuantidadeVias());
    return identApiTefC;
  }

  protected LayoutDisplay createLayoutDisplay() {
    InternacionalizacaoUtil i18n = InternacionalizacaoUtil.getInstance();
    LayoutDisplay layoutDisplay = new LayoutDisplay();
    layoutDisplay.addLinha(new Linha(i18n.getMessage("ENVTRA_SOLICITACAO1")));
    layoutDisplay.addLinha(new Linha(i18n.getMessage("ENVTRA_SOLICITACAO2")));
    layoutDisplay.addLinha(new Linha(i18n.getMessage("ENVTRA_SOLICITACAO3")));
    return layoutDisplay;
  }

  /**
   * With a PIN pad, its EMV library flag chooses between the two PIN type constants; without one,
   * the literal ** is sent.
   */
  protected void setTipoPinEntradaApiTefC(PinEMV pinEMV, EntradaApiTefC entradaApiTefC) {
    if (pinEMV != null) {
      if (pinEMV.isBibliotecaEMV()) {
        entradaApiTefC.setTipoPin(ControladorConfCTFClient.PIN_EMV);
      } else {
        entradaApiTefC.setTipoPin(ControladorConfCTFClient.PIN_PPVISA);
      }
    } else {
      entradaApiTefC.setTipoPin("**");
    }
  }

  /**
   * Reuses a positive timeout from the response already in the context; for example, 45 there
   * gives 45 here. A missing response, or a value of zero or less, falls back to 30.
   */
  protected void setTimeoutCtfEntradaApiTefC(EntradaApiTefC entradaApiTefC) {
    SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
    if ((saidaApiTefC != null) && (saidaApiTefC.getTimeOutCTF() > 0)) {
      entradaApiTefC.setTimeoutCtf(saidaApiTefC.getTimeOutCTF());
    } else {
      entradaApiTefC.setTimeoutCtf(30);
    }
  }

  protected void setValorTransacaoEntradaApiTefC(EntradaApiTefC entradaApiTefC) {

    String tipoOperacao = Contexto.getContexto().getTipoOperacao();
    // Estas operações seguem com o valor de 0,01 (um centavo).
    if (OperationEnum.OP_CONSULTA_REIMPRESSAO_VALE_TROCA.getDescription().equals(tipoOperacao)
        || OperationEnum.OP_REIMPRESSAO_VALE_TROCA.getDescription().equals(tipoOperacao)
        || OperationEnum.OP_CONSULTA_CARTAO_PRESENTE_SAA.getDescription().equals(tipoOperacao)
        || OperationEnum.OP_CARGA_HABILITACAO_CUPONAGEM.getDescription().equals(tipoOperacao)
        || OperationEnum.OP_CONSULTA_CUPONAGEM.getDescription().equals(tipoOperacao)
        || OperationEnum.OP_RESGATE_CUPONAGEM.getDescription().equals(tipoOperacao)) {
      // 1 with its decimal point moved two places left is 0.01; any other operation type leaves
      // valorTransacao unchanged.
      entradaApiTefC.setValorTransacao(BigDecimal.ONE.movePointLeft(2));
    }
  }
}
