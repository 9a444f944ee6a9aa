/*
 * Sends a chip update request with code 5T and, depending on a resend flag in the previous reply,
 * either stores the new reply or leaves the context's output as it was. execute copies the product
 * type from the integration input when present, sets the operation code and sends the request with
 * the context's identity. It shows three waiting lines first unless the previous reply is marked
 * for resend after a host denial.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoAtualizacaoChip {

    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

    // Retornos
    public static final String SUCCESS = "SUCCESS";
    public static final String ERROR = "ERROR";

    public String execute(final Process process) throws ExcecaoApiAc {

        final InternacionalizacaoUtil messageSource = InternacionalizacaoUtil.getInstance();
        final ControladorPerifericos peri = process.getPerifericos();

        // definicoes de entrada de dados
        final EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();

        // resposta da AC
        final SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();

        final EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();

        // The product type is copied only when both the integration input and its product type are
        // non-null; otherwise the input keeps whatever it already had.
        if (entradaIntegracao != null) {
            if (entradaIntegracao.getTipoProduto() != null) {
                entrada.setTipoProduto(entradaIntegracao.getTipoProduto());
            }
        }

        // Other operation types throw IllegalStateException here, after the product type is set
        // but before any display or request.
        entrada.setOperacao(getCodigoTransacao(process));

        if (!Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost()) {
            // Imprime Display
            final LayoutDisplay layoutDisplaySolicitacao = new LayoutDisplay();
            layoutDisplaySolicitacao.addLinha(new Linha(messageSource.getMessage("ENVTRA_SOLICITACAO1")));
            layoutDisplaySolicitacao.addLinha(new Linha(messageSource.getMessage("ENVTRA_SOLICITACAO2")));
            layoutDisplaySolicitacao.addLinha(new Linha(messageSource.getMessage("ENVTRA_SOLICITACAO3")));

            peri.imprimeDisplay(layoutDisplaySolicitacao);
        }

        SaidaApiTefC novaSaidaApiTefC = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entrada);

        // The flag is read again from the context's reply, which this method has not yet replaced.
        // When the flag is set, the new reply is neither stored nor examined and SUCCESS is
        // returned whatever its return code. When it is clear, the reply is stored and return code
        // 0 decides between SUCCESS and ERROR.
        if (!Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost()) {
            Contexto.getContexto().setSaidaApiTefC(novaSaidaApiTefC);

            if (novaSaidaApiTefC.getRetorno() == 0) {
                VerifyContentUtil.preencheDadosSaida(novaSaidaApiTefC);
                return SUCCESS;
            }

            logger.info("Resposta autorizadora: " + novaSaidaApiTefC.getCodigoRespostaAutorizadora());

            return ERROR;
        } else {
            return SUCCESS;
        }

    }

    /**
     * Only the chip update operation type maps to 5T; null or any other type throws.
     */
    protected String getCodigoTransacao(final Process process) throws IllegalStateException {
        final String descricaoOperacao = Contexto.getContexto().getTipoOperacao();
        if (OperationEnum.OP_ATUALIZACAO_CHIP.getDescription().equals(descricaoOperacao)) {
            return "5T";
        } else {
            throw new IllegalStateException("Codigo da transação não encotrado");
        }
    }

}
