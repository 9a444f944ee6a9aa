/*
 * Builds the state machine for a fuel-card convenio transaction. The constructor writes the
 * transaction identifiers, operation type and an initial capture order into the shared context
 * returned by Contexto.getContexto(). initialize then registers named actions, each bound to a
 * micro-operation class, and maps each result string to either the next action name or a terminal
 * STATE_ constant. The flow tests Fusion communication, reads and validates the card, sends 1F,
 * and then uses joinOperacaoAbastecimento to choose between a pre-validation path (products, pump,
 * extra info, PIN, request, pump release) and an authorization path (request with retries, preset
 * finalization).
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaBombaCombustivel;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaInformacoesAdicionais;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaProdutoServicoConvenioCombustivel;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDetectaOperacaoAbastecimento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FConvenioCombustivel;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEstatisticaVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeStatusBombasCombustivel;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinalizarPresetConvenioCombustivel;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCapturaMaisServicos;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinOperacaoAbastecimento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLiberaBombaCombustivel;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoConvenioCombustivel;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoDesfazimentoPreValidacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicTestaComunicacaoFusion;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessConvenioCombustivel extends com.fensaro.ctfclient.operacoes.Process {
    
    /**
     * The class keeps no fields of its own: every value set here goes into the context from
     * Contexto.getContexto(), where the micro-operations registered in initialize run against the
     * same context instance.
     */
    public ProcessConvenioCombustivel(EntradaCTFClientCtrl entradaCTFClientCtrl, String tipoOperacao) {
        EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
        entradaApiTefC.setNumeroTransacao(entradaCTFClientCtrl.getNumeroTransacao());
        entradaApiTefC.setNumeroCupom(entradaCTFClientCtrl.getNumeroCupom());
        // The source code of the transaction is stored as its identification, so the context's
        // identification field carries getCodigoOrigemTransacao and not a separate id.
        entradaApiTefC.setIdentificacaoTransacao(entradaCTFClientCtrl.getCodigoOrigemTransacao());        
        Contexto.getContexto().setTipoOperacao(tipoOperacao);
        // Sets the additional-information capture order back to 1 every time a process is built,
        // so an earlier transaction's order does not carry over into this one.
        Contexto.getContexto().setOrdemCapturaInformacaoAdicional(1);
    }
    
    public void initialize() {
    	// The key and description registered with the parent identify this process; the numeric
    	// key is kept exactly as given.
    	super.setKey("282");
    	super.setDescription("Convênio Combustível - Shell Expers");    	
        
        
        /*#################################################################################
        ##################################  AÇÕES ####################################### 
        ##################################################################################*/
        
        Action action = new Action("testaComunicacaoFusion", MicTestaComunicacaoFusion.class);
        // Fusion communication yields two different successes. A pre-authorized sale first shows
        // pump status, while a post-authorized sale goes straight to card reading.
        action.addActionForward(new ActionForward(MicTestaComunicacaoFusion.SUCCESS_PRE_AUTORIZADO, "exibeStatusBombasCombustivel"));
        action.addActionForward(new ActionForward(MicTestaComunicacaoFusion.SUCCESS_POS_AUTORIZADO, "subProcessLeituraCartao"));
        action.addActionForward(new ActionForward(MicTestaComunicacaoFusion.USER_CANCEL, STATE_USER_CANCEL));
        super.addAction(action);
        
        // The pump status screen has only two outcomes. An error ends the process with STATE_ERROR
        // instead of continuing to the card read.
        action = new Action("exibeStatusBombasCombustivel", MicExibeStatusBombasCombustivel.class);
        action.addActionForward(new ActionForward(MicExibeStatusBombasCombustivel.SUCCESS, "subProcessLeituraCartao"));
        action.addActionForward(new ActionForward(MicExibeStatusBombasCombustivel.ERROR, STATE_ERROR));
        super.addAction(action);
        
        // Card reading is the common restart point: joinCartaoErro, removeCard, verificaVencimento
        // and captura4UltimosDigito all send the flow back here. SUCESS and FILLED lead on alike,
        // and both cancel results end as an internal cancel.
        action = new Action("subProcessLeituraCartao", MicSubProcessLeituraCartao.class);
        action.addActionForward(new ActionForward("SUCESS", "detectaOperacaoAbastecimento"));
        action.addActionForward(new ActionForward("FILLED", "detectaOperacaoAbastecimento"));
        action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
        action.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
        action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        super.addAction(action);
		
        // SUCCESS and NOT_REQUIRED both continue to solicita1F. DESFAZER_PRE_VALIDACAO first runs
        // the undo request and then reaches the same 1F step.
        action = new Action("detectaOperacaoAbastecimento", MicDetectaOperacaoAbastecimento.class);
        action.addActionForward(new ActionForward("SUCCESS", "solicita1F"));
        action.addActionForward(new ActionForward("NOT_REQUIRED", "solicita1F"));
        action.addActionForward(new ActionForward("DESFAZER_PRE_VALIDACAO", "solicitacaoDesfazimentoPreValidacao"));
        action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        action.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
        action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        super.addAction(action);
                
        // The undo step always tries to reach solicita1F. On ERROR it checks communication, and
        // only a failed check ends the process.
        action = new Action("solicitacaoDesfazimentoPreValidacao", MicSolicitacaoDesfazimentoPreValidacao.class);
        action.addActionForward(new ActionForward("SUCCESS", "solicita1F"));
        action.addActionForward(new ActionForward("ERROR", "verificaComunicaoDesfazimentoPreValidacao"));
        super.addAction(action);
                
        // Forward keys here use the SUCESS/ERRO spelling, unlike the SUCCESS/ERROR keys of the
        // undo action above. Each action lists the result strings of its own micro-operation.
        action = new Action("verificaComunicaoDesfazimentoPreValidacao", MicVerificaComunicacaoCTF.class);
        action.addActionForward(new ActionForward("SUCESS", "solicita1F"));
        action.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
        super.addAction(action);
                
        
        // Both SUCESS and UNECESSARY continue to card type checks. A plain ERRO goes to a
        // communication check, while ERRO_TRANSGENERICA leaves through a separate handler.
        action = new Action("solicita1F", MicEnvio1FConvenioCombustivel.class);
        action.addActionForward(new ActionForward("SUCESS", "joinVerificaCartao"));
        action.addActionForward(new ActionForward("UNECESSARY", "joinVerificaCartao"));
        action.addActionForward(new ActionForward("ERRO", "verificaComunicao1F"));
        action.addActionForward(new ActionForward("ERRO_TRANSGENERICA", "trataResposta1FGenerica"));
        super.addAction(action);
 
        // The communication check class is reused under several action names. Here both outcomes
        // end in STATE_REDIRECT, so the check's result does not change the path.
        action = new Action("trataResposta1FGenerica", MicVerificaComunicacaoCTF.class);
        action.addActionForward(new ActionForward("SUCESS", STATE_REDIRECT));
        action.addActionForward(new ActionForward("ERRO", STATE_REDIRECT));
        super.addAction(action);
        
        // This check serves both 1F sends, solicita1F and solicita1FProduto. On SUCESS it always
        // continues to joinVerificaCartao, so a failure after product capture also re-runs the
        // card checks. ERRO retries the card read through joinCartaoErro.
        action = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);
        action.addActionForward(new ActionForward("SUCESS", "joinVerificaCartao"));
        action.addActionForward(new ActionForward("ERRO", "joinCartaoErro"));
        action.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
        super.addAction(action);
	
		// A chip card, and any ERROR, passes through removeCard before the card is read again.
		// Contactless, magnetic and typed entries return to the card read directly.
		action = new Action("joinCartaoErro", MicJoinCartao.class);
        action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCard"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraCartao"));
        action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraCartao"));
        action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraCartao"));
        action.addActionForward(new ActionForward("ERROR", "removeCard"));
        super.addAction(action);
		
		// Only SUCESS has a forward here, and it goes back to the card read; no other result of
		// this action is mapped.
		action = new Action("removeCard", MicRemoveCard.class);
        action.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
        super.addAction(action);
	
        // Typed cards must pass an expiry check first. Chip, contactless and magnetic cards skip
        // it and go straight to the last-four-digits capture.
        action = new Action("joinVerificaCartao", MicJoinCartao.class);
        action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "captura4UltimosDigito"));
        action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "captura4UltimosDigito"));
        action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "captura4UltimosDigito"));
        action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaVencimento"));
        action.addActionForward(new ActionForward("ERROR", STATE_REDIRECT));
        super.addAction(action);
		
		// Plain ERRO_INVALID_DATA repeats this same action so the date can be entered again. The
		// 21YEAR variant restarts the whole card read, and each _AC variant ends the process with
		// STATE_ERROR_INTEGRATOR_AC instead of retrying.
		action = new Action("verificaVencimento", MicVencimentoCartao.class);
        action.addActionForward(new ActionForward("SUCESS", "captura4UltimosDigito"));
        action.addActionForward(new ActionForward("FILLED", "captura4UltimosDigito"));
        action.addActionForward(new ActionForward("UNECESSARY", "captura4UltimosDigito"));
        action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        action.addActionForward(new ActionForward("ERRO_INVALID_DATA", "verificaVencimento"));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC", STATE_ERROR_INTEGRATOR_AC));
        super.addAction(action);
        
        // An invalid last-four entry restarts the card read, while ERRO_NOT_VALID_AC ends the
        // process with the integrator error instead.
        action = new Action("captura4UltimosDigito", MicCaptura4UltimodigitoCartao.class);
        action.addActionForward(new ActionForward("SUCESS", "capturaCodigoSeguranca"));
        action.addActionForward(new ActionForward("UNECESSARY", "capturaCodigoSeguranca"));
        action.addActionForward(new ActionForward("ERRO_NOT_VALID", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERRO_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
        action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        super.addAction(action);

        // INVALID_LENGTH, ERRO_IS_REQUIRED and USERCANCEL_MOTIVO all loop back to this action to
        // ask again. Only USERCANCEL and INVALID_LENGTH_AC leave without a security code.
        action = new Action("capturaCodigoSeguranca", MicCapturaCodigoSeguranca.class);
        action.addActionForward(new ActionForward("FILLED", "joinOperacaoAbastecimento"));
        action.addActionForward(new ActionForward("SUCESS", "joinOperacaoAbastecimento"));
        action.addActionForward(new ActionForward("INVALID_LENGTH", "capturaCodigoSeguranca"));
		action.addActionForward(new ActionForward("INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));
        action.addActionForward(new ActionForward("ERRO_IS_REQUIRED", "capturaCodigoSeguranca"));
        action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        action.addActionForward(new ActionForward("USERCANCEL_MOTIVO", "capturaCodigoSeguranca"));
        super.addAction(action);
		
		
		// VERIFICA SE PRE AUTORIZACAO OU AUTORIZACAO
		action = new Action("joinOperacaoAbastecimento", MicJoinOperacaoAbastecimento.class);
		// First of three uses of the same join class. Pre-validation and post-authorized sales
		// both go to product capture, while a plain authorization skips products, pump and PIN and
		// goes to the request.
		action.addActionForward(new ActionForward("SUCCESS_PRE_VALIDACAO", "capturaProdutoServicoConvenioCombustivel"));
		action.addActionForward(new ActionForward("SUCCESS_AUTORIZACAO", "solicitacaoConvenioCombustivelAutorizacao"));
		action.addActionForward(new ActionForward("SUCCESS_POS_AUTORIZADA", "capturaProdutoServicoConvenioCombustivel"));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR_INTEGRATOR_AC));
		super.addAction(action);
		
		// SUCCESS, SUCCESS_BLANK and UNECESSARY all send a product 1F.
		// SUCCESS_CAPTURA_SERVICOS_FINALIZADA skips 1F, pump and the first info capture and goes
		// to the second info capture.
		action = new Action("capturaProdutoServicoConvenioCombustivel", MicCapturaProdutoServicoConvenioCombustivel.class);
		action.addActionForward(new ActionForward("SUCCESS", "solicita1FProduto"));
		action.addActionForward(new ActionForward("SUCCESS_CAPTURA_SERVICOS_FINALIZADA", "capturaInformacoesAdicionaisSegundaCaptura"));
		action.addActionForward(new ActionForward("SUCCESS_BLANK", "solicita1FProduto"));
		action.addActionForward(new ActionForward("UNECESSARY", "solicita1FProduto"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		super.addAction(action);
		
		// Second registration of the 1F class. On success it moves on to the pump instead of card
		// checks, but its error paths share verificaComunicao1F and trataResposta1FGenerica with
		// solicita1F.
		action = new Action("solicita1FProduto", MicEnvio1FConvenioCombustivel.class);
        action.addActionForward(new ActionForward("SUCESS", "capturaBombaCombustivel"));
        action.addActionForward(new ActionForward("UNECESSARY", "capturaBombaCombustivel"));
        action.addActionForward(new ActionForward("ERRO", "verificaComunicao1F"));
        action.addActionForward(new ActionForward("ERRO_TRANSGENERICA", "trataResposta1FGenerica"));
        super.addAction(action);
		
		// SUCCESS and UNECESSARY both lead to the pre-validation info capture. A pump capture
		// ERROR ends with the integrator error, not STATE_ERROR.
		action = new Action("capturaBombaCombustivel", MicCapturaBombaCombustivel.class);
		action.addActionForward(new ActionForward("SUCCESS", "capturaInformacoesAdicionaisPreValidacao"));
		action.addActionForward(new ActionForward("UNECESSARY", "capturaInformacoesAdicionaisPreValidacao"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR_INTEGRATOR_AC));
		super.addAction(action);
	
		// Also the target of REFAZER_PERGUNTAS from the pre-validation request, so re-asked
		// answers go through joinCapturaMaisServicos again before the next request.
		action = new Action("capturaInformacoesAdicionaisPreValidacao", MicCapturaInformacoesAdicionais.class);
        action.addActionForward(new ActionForward("SUCESS", "joinCapturaMaisServicos"));
        action.addActionForward(new ActionForward("NOT_REQUIRED", "joinCapturaMaisServicos"));
        action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        action.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
        action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        super.addAction(action);
		
		// Controls the product loop. SUCCESS_CAPTURA_MAIS_SERVICOS returns to product capture for
		// one more item, the maximum reached moves to the second info capture, and UNECESSARY goes
		// straight to PIN, skipping that capture.
		action = new Action("joinCapturaMaisServicos", MicJoinCapturaMaisServicos.class);
		action.addActionForward(new ActionForward(MicJoinCapturaMaisServicos.SUCCESS_CAPTURA_MAIS_SERVICOS, "capturaProdutoServicoConvenioCombustivel"));
		action.addActionForward(new ActionForward(MicJoinCapturaMaisServicos.SUCCESS_CAPTURA_MAXIMA_ATINGIDA, "capturaInformacoesAdicionaisSegundaCaptura"));
		action.addActionForward(new ActionForward(MicJoinCapturaMaisServicos.UNECESSARY, "subProcessLeituraPinPreValidacao"));
		super.addAction(action);
		
		// Same capture class as the pre-validation step, but registered under its own name so its
		// successes lead to PIN reading instead of the services loop.
		action = new Action("capturaInformacoesAdicionaisSegundaCaptura", MicCapturaInformacoesAdicionais.class);
        action.addActionForward(new ActionForward("SUCESS", "subProcessLeituraPinPreValidacao"));
        action.addActionForward(new ActionForward("NOT_REQUIRED", "subProcessLeituraPinPreValidacao"));
        action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        super.addAction(action);
		
		// SUCESS and NOTREQUIRED both reach the second join. A PIN cancel maps to the internal
		// cancel state, not STATE_USER_CANCEL.
		action = new Action("subProcessLeituraPinPreValidacao", MicSubProcessLeituraPin.class);
        action.addActionForward(new ActionForward("SUCESS", "joinOperacaoAbastecimentoVerificaPreValidacao"));
        action.addActionForward(new ActionForward("NOTREQUIRED", "joinOperacaoAbastecimentoVerificaPreValidacao"));
        action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
        action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        super.addAction(action);
		
		// Only SUCCESS_PRE_VALIDACAO and SUCCESS_POS_AUTORIZADA are mapped, because a plain
		// authorization leaves at the first join and never reaches this step. A post-authorized
		// sale uses its PIN here and then goes to the authorization request.
		action = new Action("joinOperacaoAbastecimentoVerificaPreValidacao", MicJoinOperacaoAbastecimento.class);
		action.addActionForward(new ActionForward("SUCCESS_PRE_VALIDACAO", "solicitacaoConvenioCombustivelPreValidacao"));
		action.addActionForward(new ActionForward("SUCCESS_POS_AUTORIZADA", "solicitacaoConvenioCombustivelAutorizacao"));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR_INTEGRATOR_AC));
		super.addAction(action);
		
		// SUCCESS releases the pump. REFAZER_PERGUNTAS re-asks additional info, REFAZER_TRANSACAO
		// repeats this same request, and ERROR goes straight to statistics, skipping pump release.
		action = new Action("solicitacaoConvenioCombustivelPreValidacao", MicSolicitacaoConvenioCombustivel.class);
        action.addActionForward(new ActionForward("SUCCESS", "liberaBombaCombustivel"));
        action.addActionForward(new ActionForward("REFAZER_PERGUNTAS", "capturaInformacoesAdicionaisPreValidacao"));
        action.addActionForward(new ActionForward("REFAZER_TRANSACAO", "solicitacaoConvenioCombustivelPreValidacao"));
        action.addActionForward(new ActionForward("ERROR", "estatisticaVerificaComunicacao"));
        super.addAction(action);
		
		// After a release the flow still records statistics and checks communication; a failed
		// release ends with STATE_ERROR.
		action = new Action("liberaBombaCombustivel", MicLiberaBombaCombustivel.class);
		action.addActionForward(new ActionForward(MicLiberaBombaCombustivel.SUCCESS, "estatisticaVerificaComunicacao"));
		action.addActionForward(new ActionForward(MicLiberaBombaCombustivel.ERROR, STATE_ERROR));
		super.addAction(action);
	
		// All three outcomes lead to the same check, so the statistics result never changes the
		// path.
		action = new Action("estatisticaVerificaComunicacao", MicEstatisticaVerificaComunicacaoCTF.class);
        action.addActionForward(new ActionForward("SUCESS", "verificaComunicaoPreValidacao"));
        action.addActionForward(new ActionForward("ERROR", "verificaComunicaoPreValidacao"));
        action.addActionForward(new ActionForward("UNECESSARY", "verificaComunicaoPreValidacao"));
        super.addAction(action);
		
		// Last step of the pre-validation path: only a good communication check ends in
		// STATE_SUCESS.
		action = new Action("verificaComunicaoPreValidacao", MicVerificaComunicacaoCTF.class);
        action.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
        action.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
        super.addAction(action);	
		
		
		// AUTORIZACAO	
		action = new Action("solicitacaoConvenioCombustivelAutorizacao", MicSolicitacaoConvenioCombustivel.class);
        action.addActionForward(new ActionForward("SUCCESS", "verificaComunicaoAutorizacao"));
        action.addActionForward(new ActionForward("REFAZER_PERGUNTAS", "capturaInformacoesAdicionaisAutorizacao"));
        action.addActionForward(new ActionForward("CAPTURAR_SENHA", "subProcessLeituraPinAutorizacao"));
        action.addActionForward(new ActionForward("REFAZER_TRANSACAO", "solicitacaoConvenioCombustivelAutorizacao"));
        action.addActionForward(new ActionForward("ERROR", "verificaComunicaoAutorizacao"));
        super.addAction(action);
		
		// Both successes send the new answers back to the authorization request, forming a loop
		// that ends only on cancel, error or another request result.
		action = new Action("capturaInformacoesAdicionaisAutorizacao", MicCapturaInformacoesAdicionais.class);
        action.addActionForward(new ActionForward("SUCESS", "solicitacaoConvenioCombustivelAutorizacao"));
        action.addActionForward(new ActionForward("NOT_REQUIRED", "solicitacaoConvenioCombustivelAutorizacao"));
        action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        super.addAction(action);
		
		// Registered apart from the pre-validation PIN read so that both successes return to the
		// authorization request instead of the join.
		action = new Action("subProcessLeituraPinAutorizacao", MicSubProcessLeituraPin.class);
        action.addActionForward(new ActionForward("SUCESS", "solicitacaoConvenioCombustivelAutorizacao"));
        action.addActionForward(new ActionForward("NOTREQUIRED", "solicitacaoConvenioCombustivelAutorizacao"));
        action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
        action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        super.addAction(action);
		
        // A good check leads to the third join and a failed one ends with the integrator error, so
        // this step decides whether the authorization path continues.
        action = new Action("verificaComunicaoAutorizacao", MicVerificaComunicacaoCTF.class);
        action.addActionForward(new ActionForward("SUCESS", "joinOperacaoAbastecimentoFinalizarAbastecimento"));
        action.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
        super.addAction(action);	
		
		// Third use of the join class. An authorization finishes the pump preset, while a
		// post-authorized sale ends in STATE_SUCESS with no preset step.
		action = new Action("joinOperacaoAbastecimentoFinalizarAbastecimento", MicJoinOperacaoAbastecimento.class);
		action.addActionForward(new ActionForward("SUCCESS_AUTORIZACAO", "finalizarPresetConvenioCombustivel"));
		action.addActionForward(new ActionForward("SUCCESS_POS_AUTORIZADA", STATE_SUCESS));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR_INTEGRATOR_AC));
		super.addAction(action);		
		
		
		// A denied preset ends the same way as a failure, with the integrator error; only an
		// approved preset is a success.
		action = new Action("finalizarPresetConvenioCombustivel", MicFinalizarPresetConvenioCombustivel.class);
        action.addActionForward(new ActionForward(MicFinalizarPresetConvenioCombustivel.SUCCESS_APROVADA, STATE_SUCESS));
        action.addActionForward(new ActionForward(MicFinalizarPresetConvenioCombustivel.SUCCESS_NEGADA, STATE_ERROR_INTEGRATOR_AC));
        action.addActionForward(new ActionForward(MicFinalizarPresetConvenioCombustivel.ERROR, STATE_ERROR_INTEGRATOR_AC));
        super.addAction(action);
		
		// Registered as the end action. Chip cards and ERROR go to the final card removal, and
		// other card types have no forward here.
		action = new Action("joinRemoveCard", MicJoinCartao.class);
        action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCardFinally"));
        action.addActionForward(new ActionForward("ERROR", "removeCardFinally"));
        super.addAction(action);

		// Has no forwards, so nothing follows this removal.
		action = new Action("removeCardFinally", MicRemoveCard.class);
        super.addAction(action);
        

        // The start and end actions are named by string and must match names registered above; the
        // flow starts at the Fusion communication test.
        setStartKeyAction("testaComunicacaoFusion");
        setEndKeyAction("joinRemoveCard");
    }

}
