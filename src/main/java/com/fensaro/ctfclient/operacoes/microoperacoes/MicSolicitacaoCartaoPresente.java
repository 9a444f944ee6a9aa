/*
 * Sends a gift card query, top-up or activation request, with the code chosen from the context
 * operation type. Before sending, it fills a missing transaction value from the previous output,
 * refreshes the encryption data for the PIN pad and shows three waiting lines. It also sets the
 * PIN pad title when a PIN pad is present and this is not a resend after a host refusal. The new
 * output replaces the one in the context. Return zero fills the result data and gives SUCCESS;
 * anything else is logged and gives ERROR.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.operacoes.util.CriptografiaOperacoesUtil;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoCartaoPresente {
    public static final String ERROR = "ERROR";
    public static final String SUCCESS = "SUCCESS";
    /**
     * Transaction codes sent to the service, one for each gift card operation.
     */
    private static final String RECARGA_CARTAO_PRESENTE = "E8";
    private static final String ATIVACAO_CARTAO_PRESENTE = "GC";
    private static final String CONSULTA_CARTAO_PRESENTE = "6B";
    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

    @SuppressWarnings("static-access")
	public String execute(final Process process) throws ExcecaoApiAc {

        InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();

        final ControladorPerifericos perifericos = process.getPerifericos();

        // Obtem o contexto para obter os parâmetros a serem
        // preenchidos na mensagem.
        final EntradaApiTefC entradaApiTefC =
        		Contexto.getContexto().getEntradaApiTefC();

        final SaidaApiTefC saidaApiTefC =
        		Contexto.getContexto().getSaidaApiTefC();

        // An unknown operation type throws here, before anything is shown or sent.
        entradaApiTefC.setOperacao(this.getCodigoTransacao(process));

        // Only an empty entry value is filled. A value already on the entry is kept, and nothing
        // changes when there is no previous output or that output has no value.
        if (entradaApiTefC.getValorTransacao() == null) {
            if (saidaApiTefC != null) {
                if (saidaApiTefC.getValorTransacao() != null) {
                    entradaApiTefC.setValorTransacao(saidaApiTefC.getValorTransacao());
                }
            }
        }

       CriptografiaOperacoesUtil.atualizaEntradaCriptografia(perifericos.getPin(), ControladorCriptografia.getTabelaCriptografia());

       // Checked before the display step, so the PIN pad title step below knows whether a device
       // exists.
       boolean isToHit = perifericos.getPin() != null;

       LayoutDisplay layoutDisplay = new LayoutDisplay();
       layoutDisplay.addLinha(new Linha(internacionalizacao.getMessage("ENVTRA_SOLICITACAO1")));
       layoutDisplay.addLinha(new Linha(internacionalizacao.getMessage("ENVTRA_SOLICITACAO2")));
       layoutDisplay.addLinha(new Linha(internacionalizacao.getMessage("ENVTRA_SOLICITACAO3")));
       perifericos.imprimeDisplay(layoutDisplay);

        // Example: a PIN pad with no earlier output gets the title. A PIN pad whose earlier output
        // is marked as a resend after a host refusal keeps its current message.
        if(isToHit && (saidaApiTefC == null || !saidaApiTefC.isReenvioNegadaHost()) ) {
             perifericos.getPin().setMsgDisplay(internacionalizacao.getMessage(
             "ENVIO_TITLE"));
         }

        final SaidaApiTefC apiSaida = process.getApitef().solicitacao(
          	Contexto.getContexto().getIdentApiTefC(), entradaApiTefC);

        // Replaces the output read at the start, so later steps see this request's result.
        Contexto.getContexto().setSaidaApiTefC(apiSaida);

        /*
         * Verifica se o retorno foi o de confirmacao ou negado
         */
        if (apiSaida.getRetorno() == 0) {

            VerifyContentUtil.preencheDadosSaida(apiSaida);
            return SUCCESS;

        }  else {

        	logger.info("Resposta autorizadora: " + apiSaida.getCodigoRespostaAutorizadora());
                return ERROR;
        }

    }

    /**
     * Protected, so subclasses may override it. The three known types map to 6B, E8 and GC; any
     * other type throws.
     */
    protected String getCodigoTransacao(final Process process)
            throws IllegalStateException {

        if (OperationEnum.OP_CONSULTA_CARTAO_PRESENTE.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
            return CONSULTA_CARTAO_PRESENTE;
        } else if (OperationEnum.OP_RECARGA_CARTAO_PRESENTE.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
            return RECARGA_CARTAO_PRESENTE;
        } else if (OperationEnum.OP_ATIVACAO_CARTAO_PRESENTE.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
            return ATIVACAO_CARTAO_PRESENTE;
        } else {
            throw new IllegalStateException("Codigo da transação não encotrada");
        }

    }
}
