package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/***
 * Classe utilizada pela mensagem de solicitação de carga de produtos promocionais.
 */
public class MicSolicitacaoCargaProdutosPromocionais {

    public static final String ERROR = "ERROR";
    public static final String SUCCESS = "SUCCESS";
    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

    /**
     * Requests promotional products page by page until the reply reports none pending, or until
     * three requests fail in a row. Returns ERROR if the last request failed; otherwise returns
     * SUCCESS and puts the accumulated list on the last reply.
     */
    public String execute(final Process process) throws ExcecaoApiAc {

        InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();

        final ControladorPerifericos perifericos = process.getPerifericos();

        // Obtem o contexto e preenche os parâmetros necessários
        final ContextoCTFClient contexto = Contexto.getContexto();

        final EntradaApiTefC entradaApiTefC = contexto.getEntradaApiTefC();
        entradaApiTefC.setOperacao(this.getCodigoTransacao(process));

        if(contexto.getEntradaIntegracao() != null) {

            final EntradaCTFClientCtrl entradaIntegracao = contexto.getEntradaIntegracao();
            entradaApiTefC.setDataCliente(entradaIntegracao.getDataAbertura());

            // Seta o timestamp, quando vindo da integração
            if (entradaIntegracao.isTimestampProdutosPromocionaisCtrl()) {
                entradaApiTefC.setTimestampProdutosPromocionais(entradaIntegracao.getTimestampProdutosPromocionais());
            } else {
                // Without a timestamp flagged by the integration, the fixed fourteen-zero value is
                // sent.
                entradaApiTefC.setTimestampProdutosPromocionais("00000000000000");
            }
        } else {
            // Without integration input only the client date is set; the timestamp keeps whatever
            // the context entry already holds.
            entradaApiTefC.setDataCliente(process.getStartProcess());
        }

        final ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();

        // A zero or negative configured timeout falls back to 15.
        if(config.getTimeOutDefault() > 0) {
            entradaApiTefC.setTimeoutCtf(config.getTimeOutDefault());
        }else {
            entradaApiTefC.setTimeoutCtf(15);
        }

        LayoutDisplay layoutDisplay = new LayoutDisplay();
        layoutDisplay.addLinha(new Linha(internacionalizacao.getMessage("ENVTRA_SOLICITACAO1")));
        layoutDisplay.addLinha(new Linha(internacionalizacao.getMessage("ENVTRA_SOLICITACAO2")));
        layoutDisplay.addLinha(new Linha(internacionalizacao.getMessage("ENVTRA_SOLICITACAO3")));
        perifericos.imprimeDisplay(layoutDisplay);

        final IdentApiTefC identApiTefC = new IdentApiTefC();
        identApiTefC.setNumeroEstabelecimento(config.getEstabelecimento());
        identApiTefC.setNumeroLoja(config.getLoja());
        identApiTefC.setNumeroPdv(config.getTerminal());
        identApiTefC.setNumeroSites(String.valueOf(config.getNumeroSites()));
        identApiTefC.setQuantidadeVias(config.getQuantidadeVias());

        // Objeto para acumular o resultado da consulta de produtos promocionais
        List produtos = new ArrayList<>();

        // Envia até que todos os produtos sejam recebidos
        int sequencial = 0;
        boolean existemProdutosPendentes;
        int tentativas = 0;
        SaidaApiTefC saidaApiTefC;

        do {
            // The first request sends 0, and each later one sends the index returned by the last
            // successful reply. After a failure the index is unchanged, so the same page is
            // requested again.
            entradaApiTefC.setIndiceCargaTabelaPin((sequencial));

            logger.info("Solicitando carga de produtos sequencial: " + sequencial + ".");

            // Chama serviço de solicitação
            saidaApiTefC = process.getApitef().solicitacao(identApiTefC, entradaApiTefC);

            // Each reply overwrites the context, so after the loop the context holds the last
            // reply.
            Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);
            existemProdutosPendentes = saidaApiTefC.isCargaProdutosPromocionais();

            if (saidaApiTefC.getRetorno() == 0) {
                // Obtêm o sequencial atual
                sequencial = saidaApiTefC.getIndiceTabelaPin();

                // Acumular resultados da consulta
                produtos.addAll(saidaApiTefC.getProdutosPromocionais());

                // Zera o contador de muitas tentativas para permitir outra nova baterias de tentativas
                tentativas = 0;

            } else {
                // Efetua uma nova tentativa de prosseguir com a carga, caso haja tentativas disponíveis.
                tentativas++;

                logger.warn("Erro na tentativa de carga de produtos. "
                        + "Efetuando tentativa " + tentativas + " de 3.");

                // Garante que o laço seja executado, mesmo se todos tenham sido recebidos
                existemProdutosPendentes = true;
            }

            // Condição de saída: Verifica se ocorreu algum erro, e se o número máximo de tentativas
            // foi alcançado ou se não existe mais nenhum produto promocional pendente a ser carregado
            // nesta operação.
        } while (existemProdutosPendentes && tentativas < 3);

        logger.info("Quantidade de produtos recebido na(s) consulta(s): " + produtos.size());

        // Verifica se a última solicitação foi bem-sucedida
        if (saidaApiTefC.getRetorno() != 0) {
            logger.info("Resposta autorizadora: " + saidaApiTefC.getCodigoRespostaAutorizadora());
            return ERROR;
        }

        // Devolve o objeto de saída e a resposta final ao fluxo do processo
        saidaApiTefC.setProdutosPromocionais(produtos);

        return SUCCESS;
    }

    /**
     * Always "AF"; subclasses may override it.
     */
    protected String getCodigoTransacao(final Process process) throws IllegalStateException {
        return "AF";
    }
}
