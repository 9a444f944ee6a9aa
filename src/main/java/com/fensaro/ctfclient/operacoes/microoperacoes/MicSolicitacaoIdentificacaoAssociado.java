/*
 * Sends the associate card identification transaction ("GE") using the shared context request and
 * returns SUCCESS or ERROR from the new response's return code. The client date and product type
 * come from the integration input when it is present. The timeout and resend flag come from the
 * previous response, so a response must already be stored in Contexto before this runs.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoIdentificacaoAssociado {

    public static final String SUCCESS = "SUCCESS";
    public static final String ERROR = "ERROR";

    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

    public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc {

        final InternacionalizacaoUtil strings = InternacionalizacaoUtil.getInstance();
        final ControladorPerifericos perifericos = process.getPerifericos();
        final EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
        // This is the previous response. It is read without a null check for the timeout and the
        // resend flag.
        final SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();

        // The product code is cleared to 0 before sending, whatever value an earlier step left in
        // the shared request.
        entradaApiTefC.setCodigoProduto(0);
        entradaApiTefC.setOperacao(getCodigoTransacao(process));

        EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
        // With integration input, the client date is the AC's opening date, and the product type
        // is overwritten only when the AC supplied one. Without that input, the date is the
        // process start.
        if (entradaIntegracao != null) {
            entradaApiTefC.setDataCliente(Contexto.getContexto().getEntradaIntegracao().getDataAbertura());
            if (entradaIntegracao.getTipoProduto() != null) {
                entradaApiTefC.setTipoProduto(entradaIntegracao.getTipoProduto());
            }
        } else {
            entradaApiTefC.setDataCliente(process.getStartProcess());
        }

        final PinEMV pin = perifericos.getPin();
        final boolean pinInformado = (pin != null) ? true : false;
        entradaApiTefC.setTimeoutCtf(saidaApiTefC.getTimeOutCTF());
        final LayoutDisplay layout = new LayoutDisplay();
        layout.addLinha(new Linha(strings.getMessage("ENVTRA_SOLICITACAO1")));
        layout.addLinha(new Linha(strings.getMessage("ENVTRA_SOLICITACAO2")));
        layout.addLinha(new Linha(strings.getMessage("ENVTRA_SOLICITACAO3")));
        perifericos.imprimeDisplay(layout);

        // The pin message is set only when a pin exists and this is not a resend after a host
        // denial.
        if (pinInformado && !saidaApiTefC.isReenvioNegadaHost()) {
            pin.setMsgDisplay(strings.getMessage("ENVIO_TITLE"));
        }

        final SaidaApiTefC saidaApiTefCNovo = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(),
                entradaApiTefC);

        // The new response replaces the previous one in Contexto, whether it succeeded or failed.
        Contexto.getContexto().setSaidaApiTefC(saidaApiTefCNovo);

        // On failure, only the authorizer code is logged. Unlike the other requests, no output
        // data is filled on success.
        if (saidaApiTefCNovo.getRetorno() != 0) {
            logger.info("Resposta autorizadora: " + saidaApiTefCNovo.getCodigoRespostaAutorizadora());
            return ERROR;
        } else
            return SUCCESS;
    }

    /**
     * Only OP_IDENTIFICACAO_CARTAO_ASSOCIADO is accepted, giving "GE". Any other operation type,
     * including null, throws IllegalStateException.
     */
    protected String getCodigoTransacao(final com.fensaro.ctfclient.operacoes.Process process) throws IllegalStateException {
        String codigoTransacao = "";

        if (OperationEnum.OP_IDENTIFICACAO_CARTAO_ASSOCIADO.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
            codigoTransacao = "GE";
        else
            throw new IllegalStateException("Codigo da transação não encotrada");

        return codigoTransacao;
    }
}
