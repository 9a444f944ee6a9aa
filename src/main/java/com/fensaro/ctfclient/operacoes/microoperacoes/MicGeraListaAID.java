package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.CardApplicationTypeEnum;
import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.model.Aid;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorAIDsGetCard;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorMultiEC;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.IdentTerminal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Classe responsável por gerar uma lista de AIDs (Application Identification)
 * que serão utilizadas para identificar qual é a aplicação do cartão que
 * será inserido no Pinpad.
 */
public class MicGeraListaAID {

    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

    /**
     * Gera uma lista de AIDs
     *
     * @param contexto Process, não está sendo utilizado.
     * @return "SUCCESS " informa que não ouveram erros durante a execução, e o preenchimento da lista de AIDs foi efetuado com sucesso.
     * @throws ExcecaoApiAc Indica um problema na configuração do terminal ou na estabelecimento e loja, durante a consulta da lista AIDs.
     */

    public String execute(com.fensaro.ctfclient.operacoes.Process contexto) throws ExcecaoApiAc {

        // The list is built only once per context. When one is already set, this step returns
        // "SUCCESS" without reloading it.
        if (Contexto.getContexto().getListAID() == null) {
            try {
                ControladorAIDsGetCard controladorAIDsGetCard = ControladorAIDsGetCard.getInstance(this
                        .getTerminalId(ControladorConfCTFClient.getInstance().getConfig()));
                // A null map becomes an ExcecaoApiAc, so it is logged and reported as "ERROR"
                // below instead of leaving the context list unset silently.
                if (controladorAIDsGetCard.getMapAid() == null) {
                    throw new ExcecaoApiAc("controladorAIDsGetCard.getMapAid() está nulo!");
                }
                this.setAidList(controladorAIDsGetCard.getMapAid());
            } catch (ExcecaoApiAc e) {
                logger.error("Não foi possível gerar a Lista de AID's. Erro: "
                        .concat(e.getMessage()));
                return "ERROR";
            }
        }
        return "SUCCESS";
    }

    /**
     * Este método cria um identificador do terminal.
     * @param confCTFClient
     * @return O terminal identificado, formado pelo estabelecimento, loja ou terminal.
     */
    private IdentTerminal getTerminalId(ConfCTFClient confCTFClient) {
        IdentTerminal terminal;

        // Verifica se o método é multiEC, pegando o código do grupo, ou pegando o terminal do contexto da entrada de integração,
        // e se não for null, pega seus identificadores, por último pega o identificador do arquivo de configuração.
        if (confCTFClient.isMultiEC()) {
            // getCodigoGrupoMultiEC must be non-null whenever multi-EC is enabled, because it is
            // unboxed here.
            terminal = ControladorMultiEC.criarTerminalComumMultiEC(confCTFClient
                    .getCodigoGrupoMultiEC().intValue());
        } else if (Contexto.getContexto().getEntradaIntegracao() != null) {
            terminal = Contexto.getContexto().getEntradaIntegracao()
                    .getIdentTerminal();
        } else {
            terminal = new IdentTerminal(confCTFClient.getEstabelecimento(),
                    confCTFClient.getLoja(), confCTFClient.getTerminal());
        }
        return terminal;
    }

    /**
     * Este método seta uma lista de AIDs, formada pelo código da aplicação do tipo de operação, caso tenha.
     * Caso contrário será formada por todas as AIDs da tabela.
     * @param tableAID
     */
    private void setAidList(Map<String, List<Aid>> tableAID) {
        OperationEnum operationType = OperationEnum.getEnumByDescription(Contexto.getContexto().getTipoOperacao());
        CardApplicationTypeEnum ctPlication = null;
        boolean isMultiAID = false;

        if (operationType != null) {
            ctPlication = operationType.getApplication();
        }

        // An unknown operation description and an operation with no application both fall back to
        // every AID in the table.
        if (ctPlication == null) {
            logger.info("Aplicação do cartão definida como múltiplo ou não confirmada");
            isMultiAID = true;
        } else {
            logger.info("Cartão identificado como aplicação de ".concat(ctPlication.getDescription()));
        }

        List<Aid> listAid;
        if (isMultiAID) {
            // Every list of the table is appended in turn, so an AID listed under several
            // application codes appears once per list.
            listAid = new ArrayList<Aid>();
            Collection<List<Aid>> values = tableAID.values();
            for (List<Aid> list : values) {
                listAid.addAll(list);
            }

        } else {
            // Map.get returns null when the table has no entry for this code. That null is stored,
            // so the next execute call rebuilds the list.
            listAid = tableAID.get(ctPlication.getCode());
        }
        Contexto.getContexto().setListAID(listAid);
    }

}
