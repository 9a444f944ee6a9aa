/*
 * Defines the start-of-day transaction as a graph of actions under key 225. The constructor stores
 * the integration input in the Contexto singleton, sets the operation type and, when the input is
 * present, copies its origin code into the API transaction identification. Control runs the
 * start-of-day request, then the DUKPT cryptography subprocess, then optional statistics
 * collection and deletion, then the Multi-EC establishment query, which leads to STATE_SUCESS.
 * Statistics and cryptography failures do not end the run; they fall through to the next step.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicApagarEstatisticas;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExecutaInicioDia;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoEstatistica;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessConsultaEstabelecimentosMultiEC;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessCriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaEstatistica;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * The fully qualified base type keeps the simple name Process from resolving to java.lang.Process.
 */
public class ProcessInicioDia extends com.fensaro.ctfclient.operacoes.Process {

    /**
     * Public constant used as this process's key in initialize.
     */
    public static final String KEY = "225";

    /**
     * With no explicit super call, the base class's no-argument constructor runs before the
     * context fields are written.
     */
    public ProcessInicioDia(EntradaCTFClientCtrl entradaInicioDiaCTF) {
        // The input is stored even when it is null.
        Contexto.getContexto().setEntradaIntegracao(entradaInicioDiaCTF);
        Contexto.getContexto().setTipoOperacao(OperationEnum.OP_INICIO_DIA.getDescription());
        // With a null input, the transaction identification in getEntradaApiTefC() keeps its
        // previous value.
        if (null != entradaInicioDiaCTF) {
            Contexto.getContexto().getEntradaApiTefC().setIdentificacaoTransacao(entradaInicioDiaCTF.getCodigoOrigemTransacao());
        }
    }

    @Override
    public void initialize() {
        this.setKey(KEY);
        this.setDescription("Transação de Inicio Dia");
        Action actionExecutaInicioDia = new Action("executaInicioDia", MicExecutaInicioDia.class);
        // Only a successful start of day reaches the cryptography subprocess.
        actionExecutaInicioDia.addActionForward(new ActionForward("SUCESS", "subProcessCriptografiaDUKPT"));
        // On failure, control goes to a communication check whose routes all end in error.
        actionExecutaInicioDia.addActionForward(new ActionForward("ERRO", "verificaComunicacaoCTF"));
        this.addAction(actionExecutaInicioDia);

		//Embedded Process
        Action actionSubProcessCriptografia = new Action("subProcessCriptografiaDUKPT", MicSubProcessCriptografiaDUKPT.class);
        // Every outcome, including both cancel forms, continues to verificaEstatistica, so the
        // cryptography subprocess never ends the run.
        actionSubProcessCriptografia.addActionForward(new ActionForward("SUCCESS", "verificaEstatistica"));
        actionSubProcessCriptografia.addActionForward(new ActionForward("USER_CANCEL", "verificaEstatistica"));
        actionSubProcessCriptografia.addActionForward(new ActionForward("USERCANCEL_INTERNAL", "verificaEstatistica"));
        actionSubProcessCriptografia.addActionForward(new ActionForward("ERROR", "verificaEstatistica"));
        this.addAction(actionSubProcessCriptografia);

        //Certifica a existencia de comunicacao com o terminal
        Action actionVerificaComunicacaoCTF = new Action("verificaComunicacaoCTF", MicVerificaComunicacaoCTF.class);
        // Only error results are routed from this check, and both end in
        // STATE_ERROR_INTEGRATOR_AC.
        actionVerificaComunicacaoCTF.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
        actionVerificaComunicacaoCTF.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
        this.addAction(actionVerificaComunicacaoCTF);

        //Avalia se existe necessidade de coleta de estatisticas
        Action actionVerificaEstatistica = new Action("verificaEstatistica", MicVerificaEstatistica.class);
        // NOT_REQUIRED skips collection and deletion and goes straight to the establishment query.
        actionVerificaEstatistica.addActionForward(new ActionForward("REQUIRED", "solicitacaoEstatistica"));
        actionVerificaEstatistica.addActionForward(new ActionForward("NOT_REQUIRED", "subProcessConsultaEstabelecimentosMultiEC"));
        this.addAction(actionVerificaEstatistica);

        Action microOperacaoSolicitacaoEstatistica = new Action("solicitacaoEstatistica", MicSolicitacaoEstatistica.class);
        // Statistics are deleted only after a successful collection.
        microOperacaoSolicitacaoEstatistica.addActionForward(new ActionForward("SUCESS", "apagarEstatisticas"));
        // ERROR_CTF is checked for communication first, while a plain ERROR skips directly to the
        // establishment query.
        microOperacaoSolicitacaoEstatistica.addActionForward(new ActionForward("ERROR_CTF", "verificaComunicacaoEstatistica"));
        microOperacaoSolicitacaoEstatistica.addActionForward(new ActionForward("ERROR", "subProcessConsultaEstabelecimentosMultiEC"));
        this.addAction(microOperacaoSolicitacaoEstatistica);
        
        //Solicita Apagar Estatisticas
        Action microOperacaoApagarEstatisticas = new Action("apagarEstatisticas", MicApagarEstatisticas.class);
        // Deletion success or failure both continue to the establishment query.
        microOperacaoApagarEstatisticas.addActionForward(new ActionForward("SUCESS", "subProcessConsultaEstabelecimentosMultiEC"));
        microOperacaoApagarEstatisticas.addActionForward(new ActionForward("ERROR", "subProcessConsultaEstabelecimentosMultiEC"));
        this.addAction(microOperacaoApagarEstatisticas);
        
        Action actionVerificaComunicacaoEstatistica = new Action("verificaComunicacaoEstatistica", MicVerificaComunicacaoCTF.class);
        // Only ERRO is routed, and it still continues the run at the establishment query.
        actionVerificaComunicacaoEstatistica.addActionForward(new ActionForward("ERRO", "subProcessConsultaEstabelecimentosMultiEC"));
        this.addAction(actionVerificaComunicacaoEstatistica);
        
        //subProcess Consulta Estabelecimentos MultiEC
        Action actionSubConsultaEstabelecimentos = new Action("subProcessConsultaEstabelecimentosMultiEC", MicSubProcessConsultaEstabelecimentosMultiEC.class);
        // ERROR leads to verificaComunicacaoConsultaEstabelecimentos, the communication check
        // for this query.
        actionSubConsultaEstabelecimentos.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
        actionSubConsultaEstabelecimentos.addActionForward(new ActionForward("ERROR", "verificaComunicacaoConsultaEstabelecimentos"));
        this.addAction(actionSubConsultaEstabelecimentos);
        
        //Avalia se a solicitacao de consulta foi realizada com exito
        Action actionVerificaComunicacaoConsultaEstabelecimentos = new Action("verificaComunicacaoConsultaEstabelecimentos", MicVerificaComunicacaoCTF.class);
        // After an establishment query error, the communication check alone decides between
        // STATE_SUCESS and STATE_ERROR.
        actionVerificaComunicacaoConsultaEstabelecimentos.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
        actionVerificaComunicacaoConsultaEstabelecimentos.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        this.addAction(actionVerificaComunicacaoConsultaEstabelecimentos);
        
        //Define Actions Keys
        this.setStartKeyAction("executaInicioDia");


    }

}
