/*
 * Builds and sends a query request to the TEF API for a subclass-defined operation and turns the
 * answer into a navigation string. genericExecute fills the request object held in the shared
 * Contexto and may show a title on the display. It adds multi-EC data from the client
 * configuration and sends the request through the Process API. Subclasses supply the operation
 * code, the optional queried transaction code and their own execute entry point. The answer is
 * always stored as the query output in Contexto, and on a nonzero return it also replaces the main
 * TEF output there.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 *
 * Classe abstrata para micro operacao de consulta.
 *
 *         
 */
public abstract class MicAbstractEnvioConsulta {

    /**
     * genericExecute returns only SUCESS or ERROR.
     */
    public static final String SUCESS = "SUCESS";
    public static final String ERROR = "ERROR";
    public static final String UNECESSARY = "UNECESSARY";
    /**
     * Logs under the CTFClientCore category, so messages go to that logger rather than to one
     * named for this class.
     */
    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

    /**
     * Metodo Generico que contem os acoes animicas da classe
     *
     * @param process
     * @return
     * @throws ExcecaoApiAc
     */
    public String genericExecute(Process process) throws ExcecaoApiAc {

        // The request object is shared through Contexto, so fields set here remain for later
        // steps, and fields not set here keep whatever earlier steps left in them.
        EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();

        imprimeDisplayQuandoIntegracaoWeb(process);

        entrada.setDataCliente(process.getStartProcess());
        // The timeout is fixed at 15 here instead of being copied from a previous output.
        entrada.setTimeoutCtf(15);
        entrada.setOperacao(getOperacao());

        String operacaoConsultada = getCodigoTransacao(process);

        // A null code leaves any queried operation already in the request unchanged.
        if (operacaoConsultada != null) {
            entrada.setOperacaoConsultada(operacaoConsultada);
        }

        setDadosMultiECEntradaApiTefc(entrada);
        
        SaidaApiTefC saidaApiTefC = realizaSolicitacao(process, entrada);

        // Only a return code of 0 counts as approval; for example 0 yields SUCESS, while any other
        // value such as 5 yields ERROR.
        if (saidaApiTefC.getRetorno() == 0) {
            logger.info(getOperacao()+" APROVADA");
            return SUCESS;
        } else {
          logger.info(getOperacao()+" NÃO APROVADA RETORNO :" +saidaApiTefC.getRetorno()+" CODIGO DETALHE "+saidaApiTefC.getCodigoErro());
            // On failure the answer also becomes the main TEF output in Contexto, so later steps
            // reading getSaidaApiTefC see this rejection; on success that slot keeps its previous
            // value.
            Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);
            return ERROR;
        }
    }

    protected SaidaApiTefC realizaSolicitacao(Process process, EntradaApiTefC entrada) {
        // Sends with the API identity held in Contexto and records the answer as the query output
        // before returning it.
        SaidaApiTefC saidaApiTefC = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entrada);
        Contexto.getContexto().setSaidaConsulta(saidaApiTefC);
        return saidaApiTefC;
    }

    protected void setDadosMultiECEntradaApiTefc(EntradaApiTefC entrada) throws ExcecaoApiAc  {
        ConfCTFClient conf = ControladorConfCTFClient.getInstance().getConfig();
        // Multi-EC fields are set only when enabled; otherwise the request keeps its current
        // values for them.
        if(conf.isMultiEC()) {            
            entrada.setMultiEC(true);
            entrada.setCodigoGrupoMultiEC(
                    conf.getCodigoGrupoMultiEC());
        }
    }

    protected void imprimeDisplayQuandoIntegracaoWeb(Process process) throws ExcecaoApiAc  {
        // The title is shown only when web integration is off.
        if (!ControladorConfCTFClient.getInstance().getConfig().isIntegracaoWeb()) {
            LayoutDisplay layout = new LayoutDisplay( InternacionalizacaoUtil.getInstance().getMessage("ENVIO1G_TITLE") );
            process.getPerifericos().imprimeDisplay(layout);
        }
    }

    /**
     * metodo abstrato para execucao da classe.
     *
     * @param process
     * @return
     * @throws ExcecaoApiAc 
     */
    public abstract String execute(Process process) throws ExcecaoApiAc;

    /**
     * retorna a operacao chamada dentro da entradaApiTefC.
     *
     * @return
     */
    protected abstract String getOperacao();

    /**
     * retorna a operacao consultada dentro da entradaApiTefC.
     *
     * @param process
     * @return
     */
    protected abstract String getCodigoTransacao(Process process);

}
