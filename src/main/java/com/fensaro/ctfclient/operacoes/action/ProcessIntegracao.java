/*
 * Builds the integration entry process, key 001, which prepares the terminal and then runs the
 * process requested by the integration input. It first checks whether start of day is needed, and
 * may run it. It then queries Multi-EC establishments and handles statistics, then checks whether
 * a Multi-EC terminal must be identified. That check can loop back to the start-of-day check or to
 * the query. Once the terminal is settled, pending transactions are validated, POSTEF is
 * evaluated, integration fields are formatted and MicSubProcessMenu runs the requested process. A
 * separate Process can be attached through setProcessMenu.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicApagarEstatisticas;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExecutaInicioDia;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFormataCamposIntegracao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicPOSTef;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoConsultaEstabelecimentosMultiEC;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoEstatistica;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessMenu;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicTefIPVerificaPendencia;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaEstatistica;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaInicioDia;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaTerminalMultiEC;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessIntegracao extends com.fensaro.ctfclient.operacoes.Process {

    
    /**
     * Public reference set by setProcessMenu and returned by getProcessMenu; no other code in this
     * class reads it, and it can also be assigned directly.
     */
    public com.fensaro.ctfclient.operacoes.Process process;

    /**
     * Public constant passed to setKey in initialize.
     */
    public static final String KEY = "001";

    /**
     * Same context setup as ProcessInicioDia, except that the operation type is not set here.
     */
    public ProcessIntegracao(EntradaCTFClientCtrl entradaIntegracao) {
        Contexto.getContexto().setEntradaIntegracao(entradaIntegracao);
        // With a null input, the transaction identification keeps its previous value.
        if (null != entradaIntegracao){
            Contexto.getContexto().getEntradaApiTefC().setIdentificacaoTransacao(entradaIntegracao.getCodigoOrigemTransacao());
        }
    }

    @Override
    public void initialize() {
        this.setKey(KEY);
        this.setDescription("Integração");
        //Verifica se a configuracao foi realizada
        Action actionVerificaInicioDia = new Action("verificaInicioDia", MicVerificaInicioDia.class);
        // Only REQUIRED runs start of day; NOT_REQUIRED and CONFIG_MANUAL skip straight to the
        // Multi-EC terminal check.
        actionVerificaInicioDia.addActionForward(new ActionForward("REQUIRED", "executaInicioDia"));
        actionVerificaInicioDia.addActionForward(new ActionForward("NOT_REQUIRED", "verificaTerminalMultiEC"));
        actionVerificaInicioDia.addActionForward(new ActionForward("CONFIG_MANUAL", "verificaTerminalMultiEC"));
        this.addAction(actionVerificaInicioDia);

        //Solicita Inicio Dia
        Action microOperacaoExecutaInicioDia = new Action("executaInicioDia", MicExecutaInicioDia.class);
        // After a successful start of day, establishments are queried before statistics are
        // considered.
        microOperacaoExecutaInicioDia.addActionForward(new ActionForward("SUCESS", "solicitacaoConsultaEstabelecimentosMultiEC"));
        // A start-of-day failure goes to a check whose routed results both end in
        // STATE_ERROR_INTEGRATOR_AC.
        microOperacaoExecutaInicioDia.addActionForward(new ActionForward("ERRO", "verificaComunicacaoCTF"));
        this.addAction(microOperacaoExecutaInicioDia);

        //Certifica a existencia de comunicacao com o terminal
        Action actionVerificaComunicacaoCTF = new Action("verificaComunicacaoCTF", MicVerificaComunicacaoCTF.class);
        actionVerificaComunicacaoCTF.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
        actionVerificaComunicacaoCTF.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
        this.addAction(actionVerificaComunicacaoCTF);

        //Solicita Consulta Estabelecimentos MultiEC Ativos
        Action actionSolicitacaoConsultaEstabelecimentosMultiEC = new Action("solicitacaoConsultaEstabelecimentosMultiEC", MicSolicitacaoConsultaEstabelecimentosMultiEC.class);
        // SUCCESS and NOT_REQUIRED both continue to statistics; ERROR is checked for
        // communication, while ERROR_AC ends immediately.
        actionSolicitacaoConsultaEstabelecimentosMultiEC.addActionForward(new ActionForward("SUCCESS", "verificaEstatistica"));
        actionSolicitacaoConsultaEstabelecimentosMultiEC.addActionForward(new ActionForward("NOT_REQUIRED", "verificaEstatistica"));
        actionSolicitacaoConsultaEstabelecimentosMultiEC.addActionForward(new ActionForward("ERROR", "verificaComunicacaoCTFConsultaEstabelecimentosMultiEC"));
        actionSolicitacaoConsultaEstabelecimentosMultiEC.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
        this.addAction(actionSolicitacaoConsultaEstabelecimentosMultiEC);

        //Avalia se a solicitacao de consulta foi realizada com exito
        Action actionVerificaComunicacaoCTFConsultaEstabelecimentosMultiEC = new Action("verificaComunicacaoCTFConsultaEstabelecimentosMultiEC", MicVerificaComunicacaoCTF.class);
        // If communication holds after a query error, the run continues to statistics; otherwise
        // it ends in STATE_ERROR.
        actionVerificaComunicacaoCTFConsultaEstabelecimentosMultiEC.addActionForward(new ActionForward("SUCESS", "verificaEstatistica"));
        actionVerificaComunicacaoCTFConsultaEstabelecimentosMultiEC.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        this.addAction(actionVerificaComunicacaoCTFConsultaEstabelecimentosMultiEC);

        //Avalia se existe necessidade de coleta de estatisticas
        Action actionVerificaEstatistica = new Action("verificaEstatistica", MicVerificaEstatistica.class);
        actionVerificaEstatistica.addActionForward(new ActionForward("REQUIRED", "solicitacaoEstatistica"));
        // Without statistics to collect, control goes directly to the terminal check.
        actionVerificaEstatistica.addActionForward(new ActionForward("NOT_REQUIRED", "verificaTerminalMultiEC"));
        this.addAction(actionVerificaEstatistica);

        //Solicita Obter Estatisticas
        Action microOperacaoSolicitacaoEstatistica = new Action("solicitacaoEstatistica", MicSolicitacaoEstatistica.class);
        microOperacaoSolicitacaoEstatistica.addActionForward(new ActionForward("SUCESS", "apagarEstatisticas"));
        // ERROR_CTF takes a communication check first, while a plain ERROR continues to the
        // terminal check.
        microOperacaoSolicitacaoEstatistica.addActionForward(new ActionForward("ERROR_CTF", "verificaComunicacaoEstatistica"));
        microOperacaoSolicitacaoEstatistica.addActionForward(new ActionForward("ERROR", "verificaTerminalMultiEC"));
        this.addAction(microOperacaoSolicitacaoEstatistica);

        //Solicita Apagar Estatisticas
        Action microOperacaoApagarEstatisticas = new Action("apagarEstatisticas", MicApagarEstatisticas.class);
        // Deletion success or failure both reach the terminal check.
        microOperacaoApagarEstatisticas.addActionForward(new ActionForward("SUCESS", "verificaTerminalMultiEC"));
        microOperacaoApagarEstatisticas.addActionForward(new ActionForward("ERROR", "verificaTerminalMultiEC"));
        this.addAction(microOperacaoApagarEstatisticas);

        //Avalia se a solicitacao de coleta estatisticas foi realizada com exito
        Action actionVerificaComunicacaoEstatistica = new Action("verificaComunicacaoEstatistica", MicVerificaComunicacaoCTF.class);
        // A communication error here does not stop the run; it still continues at the terminal
        // check.
        actionVerificaComunicacaoEstatistica.addActionForward(new ActionForward("ERRO", "verificaTerminalMultiEC"));
        this.addAction(actionVerificaComunicacaoEstatistica);

        //Verifica se exige identificacao de terminal Multi-EC
        Action actionVerificaTerminalMultiEC = new Action("verificaTerminalMultiEC", MicVerificaTerminalMultiEC.class);
        // Three results go on to pending-transaction validation, and two loop back to earlier
        // actions. For example, verificaInicioDia returns NOT_REQUIRED, this check returns
        // CONSULTAR_ESTABELECIMENTOS, the query returns SUCCESS and verificaEstatistica returns
        // NOT_REQUIRED, so control arrives here a second time.
        actionVerificaTerminalMultiEC.addActionForward(new ActionForward("SUCCESS_CONSULTA_MULTIEC", "validaTransacaoPendente"));
        // A newly determined terminal re-enters verificaInicioDia, so the start-of-day check runs
        // again after the terminal is determined.
        actionVerificaTerminalMultiEC.addActionForward(new ActionForward("TERMINAL_DETERMINED", "verificaInicioDia"));
        actionVerificaTerminalMultiEC.addActionForward(new ActionForward("TERMINAL_ALREADY_DETERMINED", "validaTransacaoPendente"));
        actionVerificaTerminalMultiEC.addActionForward(new ActionForward("NOT_REQUIRED", "validaTransacaoPendente"));
        actionVerificaTerminalMultiEC.addActionForward(new ActionForward("CONSULTAR_ESTABELECIMENTOS", "solicitacaoConsultaEstabelecimentosMultiEC"));
        actionVerificaTerminalMultiEC.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
        this.addAction(actionVerificaTerminalMultiEC);

        Action actionVerificaComunicacaoConsultaEstabelecimentos = new Action("verificaComunicacaoConsultaEstabelecimentos", MicVerificaComunicacaoCTF.class);
        actionVerificaComunicacaoConsultaEstabelecimentos.addActionForward(new ActionForward("SUCESS", "validaTransacaoPendente"));
        actionVerificaComunicacaoConsultaEstabelecimentos.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        this.addAction(actionVerificaComunicacaoConsultaEstabelecimentos);
        
        //Avaliar pendencia
        Action microOperacaoConfirmaTransacao = new Action("validaTransacaoPendente", MicTefIPVerificaPendencia.class);
        // SUCCESS, CONFIRMED and NOT_CONFIRMED all proceed to posTef; only USER_CANCEL and ERROR
        // end the run here.
        microOperacaoConfirmaTransacao.addActionForward(new ActionForward("SUCCESS", "posTef"));
        microOperacaoConfirmaTransacao.addActionForward(new ActionForward("CONFIRMED", "posTef"));
        microOperacaoConfirmaTransacao.addActionForward(new ActionForward("NOT_CONFIRMED", "posTef"));
        microOperacaoConfirmaTransacao.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        microOperacaoConfirmaTransacao.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        this.addAction(microOperacaoConfirmaTransacao);

        //Avaliar requisicao para POSTEF
        Action actionPosTef = new Action("posTef", MicPOSTef.class);
        // SUCCESS and POSTEF_LOCAL continue to field formatting and the requested process.
        actionPosTef.addActionForward(new ActionForward("SUCCESS", "formataCamposIntegracao"));
        actionPosTef.addActionForward(new ActionForward("POSTEF_LOCAL", "formataCamposIntegracao"));
        // POSTEF_REMOTO ends in STATE_SUCESS at once, skipping field formatting and
        // executeProcess.
        actionPosTef.addActionForward(new ActionForward("POSTEF_REMOTO", STATE_SUCESS));
        actionPosTef.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        actionPosTef.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        this.addAction(actionPosTef);

        Action microOperacaoFormataCamposIntegracao = new Action("formataCamposIntegracao", MicFormataCamposIntegracao.class);
        // Formatting either result leads to executeProcess, so formatting never ends the run.
        microOperacaoFormataCamposIntegracao.addActionForward(new ActionForward("SUCCESS", "executeProcess"));
        microOperacaoFormataCamposIntegracao.addActionForward(new ActionForward("NOT_REQUIRED", "executeProcess"));
        this.addAction(microOperacaoFormataCamposIntegracao);

        //Executa Processo desejado requisitado pela Integracao
        Action microOperacaoExecutaProcesso = new Action("executeProcess", MicSubProcessMenu.class);
        // The requested process's outcome sets the final state, and its ERRO maps to
        // STATE_ERROR_INTEGRATOR_AC rather than STATE_ERROR.
        microOperacaoExecutaProcesso.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
        microOperacaoExecutaProcesso.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
        microOperacaoExecutaProcesso.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));

        this.addAction(microOperacaoExecutaProcesso);

        //Define Actions Keys
        this.setStartKeyAction("verificaInicioDia");
    }

    /**
     * Stores the given process in the public process field, replacing any earlier value.
     */
    public void setProcessMenu(com.fensaro.ctfclient.operacoes.Process process) {
        this.process = process;
    }

    public com.fensaro.ctfclient.operacoes.Process getProcessMenu() {
        return this.process;
    }
}
