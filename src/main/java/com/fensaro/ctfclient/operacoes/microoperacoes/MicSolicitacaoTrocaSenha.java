/*
 * Sends a PIN change request to the authorizer, choosing the operation code from the chip
 * application type kept in the shared input message. execute sets that code, a zero value, the
 * client date and the encryption methods from ControladorCriptografia's table. It then shows the
 * sending message, builds identification from configuration and sets the PIN pad message. The
 * response is stored in Contexto; a non-zero return gives ERROR, otherwise the response goes
 * through preencheDadosSaida and SUCCESS is returned.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.CardApplicationTypeEnum;
import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.model.TabelaCriptografia;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoTrocaSenha {

  private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
  public static final String ERROR = "ERROR";
  public static final String SUCCESS = "SUCCESS";

  public String execute(Process process) throws ExcecaoApiAc {
    InternacionalizacaoUtil i18n = InternacionalizacaoUtil.getInstance();
    ControladorPerifericos perifericos = process.getPerifericos();
    EntradaApiTefC msgEnvioAc = Contexto.getContexto().getEntradaApiTefC();

    // getCodigoTransacao runs first and throws IllegalStateException for anything other than a
    // chip PIN change, before any field is changed, anything is displayed or the request is sent.
    msgEnvioAc.setOperacao(getCodigoTransacao(process));
    msgEnvioAc.setValorTransacao(new BigDecimal(0));

    // The integration opening date takes priority; without integration input, the process start
    // time is used.
    if (Contexto.getContexto().getEntradaIntegracao() != null) {
      msgEnvioAc.setDataCliente(Contexto.getContexto().getEntradaIntegracao().getDataAbertura());
    } else {
      msgEnvioAc.setDataCliente(process.getStartProcess());
    }

    boolean existePin = false;
    PinEMV pin = perifericos.getPin();
    if (pin != null) {
      existePin = true;
    }

    /* SETA INFORMAÇÕES DE CRIPTOGRAFIA */
    TabelaCriptografia tabelaCripto = ControladorCriptografia.getTabelaCriptografia();
    // With no table, both encryption methods keep whatever the message already holds; the data
    // method is also left unchanged when the table has no main data entry.
    if (tabelaCripto != null) {
      msgEnvioAc.setMetodoCriptografiaSenha(tabelaCripto.getCriptografiaSenhaPrincipal().getAlgoritmo());
      if (tabelaCripto.getCriptografiaDadosPrincipal() != null) {
        msgEnvioAc.setMetodoCriptografiaDados(tabelaCripto.getCriptografiaDadosPrincipal().getAlgoritmo());
      }
    }

    ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
    LayoutDisplay layout = new LayoutDisplay();
    layout.addLinha(new Linha(i18n.getMessage("ENVTRA_SOLICITACAO1")));
    layout.addLinha(new Linha(i18n.getMessage("ENVTRA_SOLICITACAO2")));
    layout.addLinha(new Linha(i18n.getMessage("ENVTRA_SOLICITACAO3")));
    perifericos.imprimeDisplay(layout);

    IdentApiTefC identApiTefC = new IdentApiTefC();
    identApiTefC.setNumeroEstabelecimento(config.getEstabelecimento());
    identApiTefC.setNumeroLoja(config.getLoja());
    identApiTefC.setNumeroPdv(config.getTerminal());
    identApiTefC.setNumeroSites(String.valueOf(config.getNumeroSites()));
    identApiTefC.setQuantidadeVias(config.getQuantidadeVias());

    // Seta a mensagem a ser exibida no display do pin.
    if (existePin) {
      pin.setMsgDisplay(i18n.getMessage("ENVIO_TITLE"));
    }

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
   * @throws IllegalStateException caso não seja troca de senha com cartão chip de crédito ou débito/voucher.
   */
  protected String getCodigoTransacao(Process process) throws IllegalStateException {
    // Requires both the PIN change operation type and a chip card. The chip application type read
    // from the input message is then compared with the integer form of the credit and
    // debit/voucher codes, giving 3V or 3W; any other value also throws.
    if ((Contexto.getContexto().getTipoOperacao().equals((OperationEnum.OP_TROCA_SENHA.getDescription())))
        && (Contexto.getContexto().getCartao() == Cartao.CHIP)) {
      if (Contexto.getContexto().getEntradaApiTefC().getTipoAplicacaoChip() == Integer
          .parseInt(CardApplicationTypeEnum.CREDIT.getCode())) {
        return "3V";
      } else if (Contexto.getContexto().getEntradaApiTefC().getTipoAplicacaoChip() == Integer
          .parseInt(CardApplicationTypeEnum.DEBIT_OR_VOUCHER.getCode())) {
        return "3W";
      } else {
        throw new IllegalStateException("Codigo da transação não encotrada");
      }
    }
    throw new IllegalStateException("Codigo da transação não encotrada");
  }

}
