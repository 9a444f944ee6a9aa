/*
 * Reads a card through a graph of named actions, each backed by a micro-operation class, whose
 * result labels choose the next action or a final STATE_ constant. The path builds the AID list
 * and sends a card pre-query, then loops around habilitaCartao and leituraCartao. Reader errors,
 * communication errors, table loads and card removals route back to habilitaCartao until a read
 * succeeds, the user cancels or an abort occurs. Every success label of the read goes through
 * estatisticaLeituraCartao and then desHabilitaLeitorCartaoPadrao, ending in STATE_SUCESS. Several
 * actions share one class under different names so the same operation can lead to different final
 * states.
 */
package com.fensaro.ctfclient.operacoes.action.processleituracartao;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicConfiguraPinpad;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDeshabilitaLeitorCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvioCargaTabelaGetCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvioPreConsultaCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEstatisticaLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicGeraListaAID;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicHabilitaLeitorCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCardErro;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessCargaTabela;

public class ProcessLeituraCartao extends Process {

    public ProcessLeituraCartao() {
    }

    @Override
    public void initialize() {
        setKey("100");
        setDescription("Leitura do cartão");

        // Any failure to build the AID list ends the process at once, before the reader is
        // enabled.
        Action geraListaAIDAction = new Action("geraListaAID",
                MicGeraListaAID.class);
        geraListaAIDAction.addActionForward(new ActionForward("SUCCESS",
                "envioPreConsultaCartao"));
        geraListaAIDAction.addActionForward(new ActionForward("ERROR",
                STATE_ERROR));
        addAction(geraListaAIDAction);

        // Each of the three registered results leads to habilitaCartao, so a failed or skipped
        // pre-query does not stop the read.
        Action envioPreConsultaCartao = new Action("envioPreConsultaCartao",
                MicEnvioPreConsultaCartao.class);
        envioPreConsultaCartao.addActionForward(new ActionForward("SUCCESS",
                "habilitaCartao"));
        envioPreConsultaCartao.addActionForward(new ActionForward("UNECESSARY",
                "habilitaCartao"));
        envioPreConsultaCartao.addActionForward(new ActionForward("ERROR",
                "habilitaCartao"));
        addAction(envioPreConsultaCartao);

        Action habilitaCartaoAction = new Action("habilitaCartao",
                MicHabilitaLeitorCartao.class);
        habilitaCartaoAction.addActionForward(new ActionForward("SUCESS",
                "leituraCartao"));
        habilitaCartaoAction.addActionForward(new ActionForward("UNECESSARY",
                "leituraCartao"));
        habilitaCartaoAction.addActionForward(new ActionForward("ERRO",
                STATE_ERROR));
        // CONFIGURA_PINPAD sends control to configuraPinpad, whose CONFIG_OK returns here so
        // enabling is tried again after each configuration. A configuration ERRO ends in
        // STATE_ERROR.
        habilitaCartaoAction.addActionForward(new ActionForward(
                "CONFIGURA_PINPAD", "configuraPinpad"));
        addAction(habilitaCartaoAction);

        Action configuraPinpadAction = new Action("configuraPinpad",
                MicConfiguraPinpad.class);
        configuraPinpadAction.addActionForward(new ActionForward("CONFIG_OK",
                "habilitaCartao"));
        configuraPinpadAction.addActionForward(new ActionForward("ERRO",
                STATE_ERROR));
        addAction(configuraPinpadAction);

        Action leituraCartaoAction = new Action("leituraCartao",
                MicLeituraCartao.class);
        // Ten success labels lead to estatisticaLeituraCartao: FILLED_ and SUCESS_ variants for
        // each of the five card kinds named in the labels. The path after a successful read
        // therefore does not depend on the card kind.
        leituraCartaoAction.addActionForward(new ActionForward(
                "FILLED_CARDCHIP", "estatisticaLeituraCartao"));
        leituraCartaoAction.addActionForward(new ActionForward(
                "FILLED_CARDMAGNETIC", "estatisticaLeituraCartao"));
        leituraCartaoAction.addActionForward(new ActionForward(
                "FILLED_CARDTYPE", "estatisticaLeituraCartao"));
        leituraCartaoAction.addActionForward(new ActionForward(
                "FILLED_CARDCONTACTLESS_EMV", "estatisticaLeituraCartao"));
        leituraCartaoAction.addActionForward(new ActionForward(
                "FILLED_CARDCONTACTLESS_TARJA", "estatisticaLeituraCartao"));
        leituraCartaoAction.addActionForward(new ActionForward(
                "SUCESS_CARDTYPE", "estatisticaLeituraCartao"));
        leituraCartaoAction.addActionForward(new ActionForward(
                "SUCESS_CARDCHIP", "estatisticaLeituraCartao"));
        leituraCartaoAction.addActionForward(new ActionForward(
                "SUCESS_CARDMAGNETIC", "estatisticaLeituraCartao"));
        leituraCartaoAction.addActionForward(new ActionForward(
                "SUCESS_CARDCONTACTLESS_EMV", "estatisticaLeituraCartao"));
        leituraCartaoAction.addActionForward(new ActionForward(
                "SUCESS_CARDCONTACTLESS_TARJA", "estatisticaLeituraCartao"));
        // NECESSITA_CARGA_TABELA runs the table-load subprocess, and on its SUCESS the reader is
        // enabled again and the card is read anew.
        leituraCartaoAction.addActionForward(new ActionForward(
                "NECESSITA_CARGA_TABELA", "subProcessCargaTabela"));
        // An invalid number type retries the read directly without re-enabling the reader, while
        // the _AC variant ends in STATE_ERROR_INTEGRATOR_AC.
        leituraCartaoAction.addActionForward(new ActionForward(
                "ERRO_INVALID_NUMBER_TYPE", "leituraCartao"));
        leituraCartaoAction.addActionForward(new ActionForward(
                "ERRO_INVALID_NUMBER_TYPE_AC", STATE_ERROR_INTEGRATOR_AC));
        // ERRO_READCARD and plain ERRO both go to removeCard, whose SUCESS returns to
        // habilitaCartao, so a bad read restarts from enabling once removeCard has run.
        leituraCartaoAction.addActionForward(new ActionForward("ERRO_READCARD",
                "removeCard"));
        // A communication error skips removal and goes straight back to enabling the reader.
        leituraCartaoAction.addActionForward(new ActionForward("ERRO_COMM",
                "habilitaCartao"));
        leituraCartaoAction
                .addActionForward(new ActionForward("ERRO", "removeCard"));
        // A chip error first tries a table load through cargaTabelaGetCard. If that step reports
        // CARGA_TABELA_GETCARD the reader is enabled again directly, and otherwise removeCardErro
        // runs before control returns to habilitaCartao.
        leituraCartaoAction.addActionForward(new ActionForward("ERRO_CARDCHIP",
                "cargaTabelaGetCard"));
        leituraCartaoAction.addActionForward(new ActionForward("USERCANCEL",
                "desHabilitaLeitorCartaoUserCancel"));
        // REDIRECT_CREDITO_CELULAR disables the reader and ends in STATE_SUCESS without recording
        // statistics. REDIRECT_IDENTIFICACAO_ASSOCIADO disables it and ends in STATE_ERROR.
        leituraCartaoAction.addActionForward(new ActionForward(
                "REDIRECT_CREDITO_CELULAR", "desHabilitaLeitorCartaoPadrao"));
        leituraCartaoAction.addActionForward(new ActionForward(
                "REDIRECT_IDENTIFICACAO_ASSOCIADO",
                "desHabilitaLeitorCartaoErro"));
        // ERRO_ABORT leaves the retry loop: removeCardAbort runs, then desHabilitaLeitorCartaoErro
        // ends the process in STATE_ERROR.
        leituraCartaoAction.addActionForward(new ActionForward("ERRO_ABORT",
                "removeCardAbort"));
        addAction(leituraCartaoAction);

        Action cargaTabelaGetCard = new Action("cargaTabelaGetCard",
                MicEnvioCargaTabelaGetCard.class);
        cargaTabelaGetCard.addActionForward(new ActionForward(
                "CARGA_TABELA_GETCARD", "habilitaCartao"));
        cargaTabelaGetCard.addActionForward(new ActionForward("UNECESSARY",
                "removeCardErro"));
        cargaTabelaGetCard.addActionForward(new ActionForward("SUCESS",
                "removeCardErro"));
        cargaTabelaGetCard.addActionForward(new ActionForward("ERROR",
                "removeCardErro"));
        addAction(cargaTabelaGetCard);

        Action removeCardErro = new Action("removeCardErro",
                MicRemoveCardErro.class);
        removeCardErro.addActionForward(new ActionForward("SUCESS",
                "habilitaCartao"));
        addAction(removeCardErro);

        Action estatisticaLeituraCartao = new Action(
                "estatisticaLeituraCartao", MicEstatisticaLeituraCartao.class);
        estatisticaLeituraCartao.addActionForward(new ActionForward("SUCESS",
                "desHabilitaLeitorCartaoPadrao"));
        addAction(estatisticaLeituraCartao);

        // Both SUCESS and UNECESSARY count as success, so a reader that needed no disabling still
        // finishes the process normally.
        Action desHabilitaLeitorCartao = new Action(
                "desHabilitaLeitorCartaoPadrao", MicDeshabilitaLeitorCartao.class);
        desHabilitaLeitorCartao.addActionForward(new ActionForward("SUCESS",
                STATE_SUCESS));
        desHabilitaLeitorCartao.addActionForward(new ActionForward("UNECESSARY",
                STATE_SUCESS));
        addAction(desHabilitaLeitorCartao);

        // REFAZ_LEITURA ends this process in STATE_SUCESS instead of rereading here. USERCANCEL
        // ends in STATE_USER_CANCEL without running a disable action in this process.
        Action subProcessCargaTabela = new Action("subProcessCargaTabela",
                MicSubProcessCargaTabela.class);
        subProcessCargaTabela.addActionForward(new ActionForward("SUCESS",
                "habilitaCartao"));
        subProcessCargaTabela.addActionForward(new ActionForward("USERCANCEL",
                STATE_USER_CANCEL));
        subProcessCargaTabela.addActionForward(new ActionForward("ERRO",
                "removeCard"));
        subProcessCargaTabela.addActionForward(new ActionForward(
                "REFAZ_LEITURA", STATE_SUCESS));
        addAction(subProcessCargaTabela);

        // The user-cancel path disables the reader and ends in STATE_USER_CANCEL whether disabling
        // reports SUCESS or UNECESSARY.
        Action desHabilitaUserCancel = new Action(
                "desHabilitaLeitorCartaoUserCancel", MicDeshabilitaLeitorCartao.class);
        desHabilitaUserCancel.addActionForward(new ActionForward("SUCESS",
                STATE_USER_CANCEL));
        desHabilitaUserCancel.addActionForward(new ActionForward("UNECESSARY",
                STATE_USER_CANCEL));
        addAction(desHabilitaUserCancel);

        Action desHabilitaUserCancelInternal = new Action(
                "desHabilitaLeitorCartaoUserCancelInternal", MicDeshabilitaLeitorCartao.class);
        desHabilitaUserCancelInternal.addActionForward(new ActionForward("SUCESS",
                STATE_USER_CANCEL_INTERNAL));
        addAction(desHabilitaUserCancelInternal);

        // Reuses MicRemoveCardErro under another name: removeCardErro loops back to
        // habilitaCartao, but this action leads out to desHabilitaLeitorCartaoErro.
        Action removeCardAbort = new Action("removeCardAbort",
                MicRemoveCardErro.class);
        removeCardAbort.addActionForward(new ActionForward("SUCESS",
                "desHabilitaLeitorCartaoErro"));
        addAction(removeCardAbort);

        Action desHabilitaLeitorCartaoErro = new Action(
                "desHabilitaLeitorCartaoErro",
                MicDeshabilitaLeitorCartao.class);
        desHabilitaLeitorCartaoErro.addActionForward(new ActionForward("SUCESS",
                STATE_ERROR));
        desHabilitaLeitorCartaoErro.addActionForward(new ActionForward(
                "UNECESSARY", STATE_ERROR));
        addAction(desHabilitaLeitorCartaoErro);

        Action removeCard = new Action("removeCard", MicRemoveCard.class);
        removeCard.addActionForward(new ActionForward("SUCESS", "habilitaCartao"));
        addAction(removeCard);

        setStartKeyAction("geraListaAID");
    }
}
