/*
 * Sends a confirmation or undo request for a transaction identified by its CTF NSU and stores the
 * authorizer reply in the shared context. getCodigoTransacao picks the operation code from the
 * context's operation type. execute then fills the request input, shows three waiting lines,
 * builds the terminal identity from the loaded configuration and calls solicitacao. A return code
 * of 0 maps to SUCCESS; any other code is logged and mapped to ERROR.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitaConfirmacaoDesfazimentoNSUCTF
{

    // Retornos
    public static final String ERROR = "ERROR";
    public static final String SUCCESS = "SUCCESS";

    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

    public String execute(Process process) throws ExcecaoApiAc
    {

        InternacionalizacaoUtil messageSource = InternacionalizacaoUtil.getInstance();
        ControladorPerifericos peri = process.getPerifericos();
        EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
        SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();

        entrada.setNumeroTransacao(0);
        // getCodigoTransacao runs before any display or request, so an unknown operation type
        // aborts with IllegalStateException and nothing is sent.
        entrada.setOperacao(getCodigoTransacao(process));

        // The client date is the integration's opening date when an integration input exists,
        // otherwise the moment the process started.
        if (Contexto.getContexto().getEntradaIntegracao() != null)
        {
            entrada.setDataCliente(Contexto.getContexto().getEntradaIntegracao().getDataAbertura());
        }
        else
        {
            entrada.setDataCliente(process.getStartProcess());
        }

        // This request always uses a fixed timeout of 15, set on the input shared through the
        // context.
        entrada.setTimeoutCtf(15);

        // Imprime Display
        LayoutDisplay layoutDisplay = new LayoutDisplay();
        layoutDisplay.addLinha(new Linha(messageSource.getMessage("ENVTRA_SOLICITACAO1")));
        layoutDisplay.addLinha(new Linha(messageSource.getMessage("ENVTRA_SOLICITACAO2")));
        layoutDisplay.addLinha(new Linha(messageSource.getMessage("ENVTRA_SOLICITACAO3")));
        peri.imprimeDisplay(layoutDisplay);

        ConfCTFClient conf = ControladorConfCTFClient.getInstance().getConfig();
        // The identity is rebuilt from ConfCTFClient on each call instead of being taken from the
        // context, and the number of sites is sent as its decimal string.
        IdentApiTefC identApiTefC = new IdentApiTefC();
        identApiTefC.setNumeroEstabelecimento(conf.getEstabelecimento());
        identApiTefC.setNumeroLoja(conf.getLoja());
        identApiTefC.setNumeroPdv(conf.getTerminal());
        identApiTefC.setNumeroSites(String.valueOf(conf.getNumeroSites()));
        identApiTefC.setQuantidadeVias(conf.getQuantidadeVias());

        saida = process.getApitef().solicitacao(identApiTefC, entrada);

        // The reply replaces the context's output whether or not it succeeded, so later steps see
        // this reply even on ERROR.
        Contexto.getContexto().setSaidaApiTefC(saida);

        if (saida.getRetorno() == 0)
        {
            return SUCCESS;
        }
        logger.info("Resposta autorizadora: " + saida.getCodigoRespostaAutorizadora());
        return ERROR;
    }

    /**
     * Maps the context's operation type to a request code: confirmation gives 9Y and undo gives
     * 9Z. Any other type, including null, throws because both equals checks fail.
     */
    protected String getCodigoTransacao(Process process) throws IllegalStateException
    {
        if (OperationEnum.OP_CONFIRMACAO_NSU_CTF.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
        {
            return "9Y";
        }
        else if (OperationEnum.OP_DESFAZIMENTO_NSU_CTF.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
        {
            return "9Z";
        }
        else
        {
            throw new IllegalStateException("Codigo da transação não encotrada");
        }
    }

}
