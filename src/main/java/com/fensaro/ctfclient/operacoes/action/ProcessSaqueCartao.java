/*
 * Builds the screen and processing flow for a card cash withdrawal as a named graph of steps. Each
 * Action binds a step key to a micro-operation class, and each ActionForward maps a result label
 * from that step to the next step's key or to a terminal state inherited from Process. The
 * constructor puts the integration input, transaction number, amount and operation type into the
 * context before initialize builds the graph. Control enters at leituraValor and moves through
 * card reading, optional encryption checks, product and card-type branches, amounts and fees, PIN
 * or chip handling, the withdrawal request and chip finalization. The end key is joinRemoveCard.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaConfirmacaoPositiva;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaFinanciamentoSaque;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaInformacoesAdicionais;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaProdutoDinamico;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaToken;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoTransacaoCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FSaque;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEstatisticaVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTaxaEmbarque;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTaxaServico;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCardErro;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoSaque;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessCriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaExecucaoConsulta;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaTrocaPinpad;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificacaoCriptografia3DES;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * A Process subclass whose behaviour is entirely the step graph registered in initialize. It
 * declares no fields, so steps share data only through the context returned by
 * Contexto.getContexto().
 */
public class ProcessSaqueCartao extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * Stores the caller's data in the context, the only channel this class offers the steps for
	 * reaching it. It therefore has to run before the graph executes.
	 */
	public ProcessSaqueCartao( EntradaCTFClientCtrl entradaIntegracao, String tipoOperacao) {

        ContextoCTFClient contexto =  Contexto.getContexto();

		// Keeps the whole integration request in the context, while the next two lines copy only
		// its transaction number and amount into the API input object.
		Contexto.getContexto().setEntradaIntegracao( entradaIntegracao );
		
        // Preenchimento de alguns campos de entrada.
        contexto.getEntradaApiTefC().setNumeroTransacao( entradaIntegracao.getNumeroTransacao() );
        contexto.getEntradaApiTefC().setValorTransacao( entradaIntegracao.getValorTransacao() );

        // Stored as passed, with no check against the two operations named in the description
        // below.
        contexto.setTipoOperacao(tipoOperacao);
    }

    /**
     * Inicializa o fluxo de tela da operação.
     */
    @Override
    public void initialize() {

        // Two codes are passed in one string, separated by a comma and a space, exactly as
        // written.
        setKey("245, 248");
        setDescription("Saque crédito ou débito, Simulação saque crédito");

        // This is the entry step (see setStartKeyAction). INVALID_NUMBER re-runs this same step,
        // while SUCESS and FILLED both continue to card reading. Labels are plain strings, so each
        // one must match what the micro-operation returns character for character.
        Action actionLeituraValor = new Action("leituraValor", MicLeituraValor.class );
        actionLeituraValor.addActionForward(new ActionForward("INVALID_NUMBER", "leituraValor"));
        actionLeituraValor.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
        actionLeituraValor.addActionForward(new ActionForward("FILLED",  "subProcessLeituraCartao"));
        // ERROR_AC ends the flow at the integrator error state instead of retrying, unlike
        // INVALID_NUMBER above.
        actionLeituraValor.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
        actionLeituraValor.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        addAction(actionLeituraValor);
        
        
        // Card reading is the hub that most recovery paths return to. SOLICITA_CARGA_TABELA from
        // both 1F requests, communication errors, the 21-year expiry error, a failed
        // last-four-digit check and the chip fallback via removeCardErro all route back here.
        // Changing this key or its forwards therefore affects many retries.
        Action actionSubProcessLeituraCartao = new Action("subProcessLeituraCartao", MicSubProcessLeituraCartao.class );
        actionSubProcessLeituraCartao.addActionForward(new ActionForward("SUCESS", "capturaToken"));
        actionSubProcessLeituraCartao.addActionForward(new ActionForward("FILLED", "capturaToken"));
		// USERCANCEL and USERCANCEL_INTERNAL both lead to the internal cancel state here, whereas
		// leituraValor sends USERCANCEL to the plain cancel state.
		actionSubProcessLeituraCartao.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		actionSubProcessLeituraCartao.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		actionSubProcessLeituraCartao.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        addAction(actionSubProcessLeituraCartao);
                
        // Only FILLED and NOT_REQUIRED are mapped, and both lead to solicita1F, so either result
        // gives the same next step.
        Action actionCapturaToken = new Action("capturaToken", MicCapturaToken.class );
        actionCapturaToken.addActionForward(new ActionForward("FILLED",  "solicita1F"));
        actionCapturaToken.addActionForward(new ActionForward("NOT_REQUIRED",  "solicita1F"));
        addAction(actionCapturaToken);
        
        // First use of MicEnvio1FSaque. The same class is bound again as solicita1FProduto with
        // the same labels but different targets, so only the forwards distinguish the two calls.
        // ERRO does not abort: it goes to verificaComunicao1F, whose SUCESS jumps straight to
        // joinVerificaCartao, skipping the pinpad and product steps.
        Action actionAtencaoPortador = new Action("solicita1F", MicEnvio1FSaque.class );
        actionAtencaoPortador.addActionForward(new ActionForward("SUCESS", "verificaTrocaPinpad"));
        actionAtencaoPortador.addActionForward(new ActionForward("UNECESSARY", "verificaTrocaPinpad"));
        actionAtencaoPortador.addActionForward(new ActionForward("ERRO", "verificaComunicao1F"));
        // Restarts the path at card reading, not at the amount step, so leituraValor is not
        // re-run.
        actionAtencaoPortador.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartao"));
        addAction(actionAtencaoPortador);
           
        // Chooses one of three routes: DUKPT processing, a 3DES check, or product capture
        // directly. All three reach capturaProduto unless a cancel label or a 3DES ERROR is
        // returned.
        Action actionVerificaTrocaPinpad = new Action("verificaTrocaPinpad", MicVerificaTrocaPinpad.class );
        actionVerificaTrocaPinpad.addActionForward(new ActionForward("VERIFY_DUKPT_3DES", "subProcessCriptografiaDUKPT"));
        actionVerificaTrocaPinpad.addActionForward(new ActionForward("VERIFY_3DES", "verificacaoCriptografia3DES"));
        actionVerificaTrocaPinpad.addActionForward(new ActionForward("NOT_REQUIRED", "capturaProduto"));     
        addAction(actionVerificaTrocaPinpad);

        // Note the spellings SUCCESS and USER_CANCEL here, versus SUCESS and USERCANCEL in most
        // other steps. Each forward must carry the exact label its own micro-operation returns.
        Action actionCriptografiaDUKPT = new Action("subProcessCriptografiaDUKPT",MicSubProcessCriptografiaDUKPT.class);
        actionCriptografiaDUKPT.addActionForward(new ActionForward("SUCCESS","capturaProduto"));
        actionCriptografiaDUKPT.addActionForward(new ActionForward("USER_CANCEL",STATE_USER_CANCEL));
        actionCriptografiaDUKPT.addActionForward(new ActionForward("USERCANCEL_INTERNAL",STATE_USER_CANCEL_INTERNAL));
        // ERROR continues to product capture just like SUCCESS, so a DUKPT failure does not stop
        // the withdrawal at this point.
        actionCriptografiaDUKPT.addActionForward(new ActionForward("ERROR","capturaProduto"));
        addAction(actionCriptografiaDUKPT);

        // Five labels, including the contingency encryption result and NO_PINPAD, all continue to
        // capturaProduto. Only ERROR leaves the flow, at the generic error state.
        Action actionVerificacaoCriptografia3DES = new Action("verificacaoCriptografia3DES",MicVerificacaoCriptografia3DES.class);
        actionVerificacaoCriptografia3DES.addActionForward(new ActionForward("SUCCESS","capturaProduto"));
        actionVerificacaoCriptografia3DES.addActionForward(new ActionForward("SUCCESS_3DES","capturaProduto"));
        actionVerificacaoCriptografia3DES.addActionForward(new ActionForward("SUCCESS_CRIPTOGRAFIA_CONTINGENCIA","capturaProduto"));
        actionVerificacaoCriptografia3DES.addActionForward(new ActionForward("NOT_REQUIRED","capturaProduto"));
        actionVerificacaoCriptografia3DES.addActionForward(new ActionForward("NO_PINPAD","capturaProduto"));
        actionVerificacaoCriptografia3DES.addActionForward(new ActionForward("ERROR",STATE_ERROR));
        addAction(actionVerificacaoCriptografia3DES);
        
        // A selected product triggers a second 1F request before the card checks, while the
        // default product goes straight to joinVerificaCartao. Cancel here uses the label
        // CANCELADO_USUARIO, which no other step uses.
        Action actionCapturaProduto = new Action("capturaProduto", MicCapturaProdutoDinamico.class );
        actionCapturaProduto.addActionForward(new ActionForward("PRODUTO_SELECIONADO", "solicita1FProduto"));
        actionCapturaProduto.addActionForward(new ActionForward("PRODUTO_DEFAULT",  "joinVerificaCartao"));
        actionCapturaProduto.addActionForward(new ActionForward("CANCELADO_USUARIO", STATE_USER_CANCEL));
        addAction(actionCapturaProduto);
        
        // Mirrors solicita1F with targets moved one stage forward. Success goes to
        // joinVerificaCartao instead of the pinpad check, and ERRO goes to its own communication
        // check. SOLICITA_CARGA_TABELA still restarts at card reading.
        Action actionAtencaoPortadorProduto = new Action("solicita1FProduto", MicEnvio1FSaque.class );
        actionAtencaoPortadorProduto.addActionForward(new ActionForward("SUCESS", "joinVerificaCartao"));
        actionAtencaoPortadorProduto.addActionForward(new ActionForward("UNECESSARY", "joinVerificaCartao"));
        actionAtencaoPortadorProduto.addActionForward(new ActionForward("ERRO", "verificaComunicao1FProduto"));
        actionAtencaoPortadorProduto.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartao"));
        addAction(actionAtencaoPortadorProduto);
        
        // Registers the same three forwards as verificaComunicao1F under a separate key. ERRO
        // retries from card reading, and ERRO_RETURN_AC ends at the integrator error state.
        Action actionVerificaComunicao1FProduto = new Action("verificaComunicao1FProduto", MicVerificaComunicacaoCTF.class );
        actionVerificaComunicao1FProduto.addActionForward(new ActionForward("SUCESS", "joinVerificaCartao"));
        actionVerificaComunicao1FProduto.addActionForward(new ActionForward("ERRO", "subProcessLeituraCartao"));
        actionVerificaComunicao1FProduto.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));				
        addAction(actionVerificaComunicao1FProduto);	
        
        // First of two card-type branches. Chip, contactless EMV, contactless stripe and magnetic
        // stripe all go to the last-four-digit capture. Only a typed card passes through
        // verificaVencimento first, so in this graph expiry is checked only for typed cards.
        Action actionJoinVerificaCartao = new Action("joinVerificaCartao", MicJoinCartao.class );
        actionJoinVerificaCartao.addActionForward(new ActionForward("SUCESS_CHIPCARD", "captura4UltimosDigito"));
        actionJoinVerificaCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "captura4UltimosDigito"));
        actionJoinVerificaCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "captura4UltimosDigito"));
        actionJoinVerificaCartao.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "captura4UltimosDigito"));
        actionJoinVerificaCartao.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaVencimento"));
        // ERROR ends with STATE_REDIRECT, the only use of that state in this graph.
        actionJoinVerificaCartao.addActionForward(new ActionForward("ERROR", STATE_REDIRECT));
        addAction(actionJoinVerificaCartao);
        
        // Reached only from the ERRO result of solicita1F.
        Action actionVerificaComunicao1F = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class );
        actionVerificaComunicao1F.addActionForward(new ActionForward("SUCESS", "joinVerificaCartao"));
        actionVerificaComunicao1F.addActionForward(new ActionForward("ERRO", "subProcessLeituraCartao"));
        actionVerificaComunicao1F.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));				
        addAction(actionVerificaComunicao1F);
          
        // Bad data has four outcomes: ERRO_INVALID_DATA re-runs this step,
        // ERRO_INVALID_DATA_21YEAR restarts at card reading, and each _AC variant ends at the
        // integrator error state. The same pairing of a retry label with an _AC label that ends
        // the flow recurs in the digits, security code, installment and fee steps.
        Action actionVencimentoCartao = new Action("verificaVencimento", MicVencimentoCartao.class );
        actionVencimentoCartao.addActionForward(new ActionForward("SUCESS", "captura4UltimosDigito"));
        actionVencimentoCartao.addActionForward(new ActionForward("FILLED" , "captura4UltimosDigito"));
        actionVencimentoCartao.addActionForward(new ActionForward("UNECESSARY" , "captura4UltimosDigito"));
		actionVencimentoCartao.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		actionVencimentoCartao.addActionForward(new ActionForward("ERRO_INVALID_DATA", "verificaVencimento"));
		actionVencimentoCartao.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
		actionVencimentoCartao.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR", "subProcessLeituraCartao"));
		actionVencimentoCartao.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC", STATE_ERROR_INTEGRATOR_AC));        
        addAction(actionVencimentoCartao);
        
        // A mismatch (ERRO_NOT_VALID) restarts at card reading rather than re-running this step.
        // Its _AC variant ends the flow instead.
        Action actionCaptura4UltimosDigito = new Action("captura4UltimosDigito", MicCaptura4UltimodigitoCartao.class );
        actionCaptura4UltimosDigito.addActionForward(new ActionForward("SUCESS", "capturaCodigoSeguranca"));
        actionCaptura4UltimosDigito.addActionForward(new ActionForward("UNECESSARY", "capturaCodigoSeguranca"));
		actionCaptura4UltimosDigito.addActionForward(new ActionForward("ERRO_NOT_VALID", "subProcessLeituraCartao"));
		actionCaptura4UltimosDigito.addActionForward(new ActionForward("ERRO_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
		actionCaptura4UltimosDigito.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        addAction(actionCaptura4UltimosDigito);        
        
        // INVALID_LENGTH, ERRO_IS_REQUIRED and USERCANCEL_MOTIVO all re-run this step. Only
        // USERCANCEL and INVALID_LENGTH_AC leave the flow. FILLED and SUCESS both go to the query
        // check.
        Action actionCapturaCodigoSeguranca = new Action("capturaCodigoSeguranca", MicCapturaCodigoSeguranca.class );
		actionCapturaCodigoSeguranca.addActionForward(new ActionForward("FILLED", "verificaConsulta"));
        actionCapturaCodigoSeguranca.addActionForward(new ActionForward("SUCESS", "verificaConsulta"));
        actionCapturaCodigoSeguranca.addActionForward(new ActionForward("INVALID_LENGTH", "capturaCodigoSeguranca"));
		actionCapturaCodigoSeguranca.addActionForward(new ActionForward("INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));
		actionCapturaCodigoSeguranca.addActionForward(new ActionForward("ERRO_IS_REQUIRED", "capturaCodigoSeguranca"));
		actionCapturaCodigoSeguranca.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		actionCapturaCodigoSeguranca.addActionForward(new ActionForward("USERCANCEL_MOTIVO", "capturaCodigoSeguranca"));
        addAction(actionCapturaCodigoSeguranca);

        // IS_SEARCH ends the flow at STATE_SUCESS right after card data is collected, with no
        // amount fees, PIN, chip or withdrawal request. IS_NOT_SEARCH continues to financing
        // selection.
        Action actionVerificaConsulta = new Action("verificaConsulta", MicVerificaExecucaoConsulta.class );
        actionVerificaConsulta.addActionForward(new ActionForward("IS_SEARCH", STATE_SUCESS));
        actionVerificaConsulta.addActionForward(new ActionForward("IS_NOT_SEARCH", "financiamentoSaque"));
        addAction(actionVerificaConsulta);        
        
        // FILLED, UNECESSARY and SAQUE_AVISTA skip installments and go to the boarding fee.
        // SIMULACAO and SAQUE_PARCELADO first capture the installment count. ERROR here ends at
        // the integrator error state, not the generic one.
        Action actionFinanciamentoSaque = new Action("financiamentoSaque", MicCapturaFinanciamentoSaque.class );
		actionFinanciamentoSaque.addActionForward(new ActionForward("FILLED", "capturaTaxaEmbarque"));
		actionFinanciamentoSaque.addActionForward(new ActionForward("UNECESSARY", "capturaTaxaEmbarque"));
		actionFinanciamentoSaque.addActionForward(new ActionForward("SIMULACAO", "capturaNumeroParcela"));
		actionFinanciamentoSaque.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		actionFinanciamentoSaque.addActionForward(new ActionForward("SAQUE_AVISTA", "capturaTaxaEmbarque"));
		actionFinanciamentoSaque.addActionForward(new ActionForward("SAQUE_PARCELADO", "capturaNumeroParcela"));
		actionFinanciamentoSaque.addActionForward(new ActionForward("ERROR", STATE_ERROR_INTEGRATOR_AC));	
        addAction(actionFinanciamentoSaque);
        
		// FILLED, SUCCESS and NOT_REQUIRED all continue to the boarding fee. PARCELA_INVALIDA
		// re-runs this step and its _AC variant ends the flow. Cancel is spelled USER_CANCEL here,
		// unlike USERCANCEL in financiamentoSaque.
		Action actionNumeroParcela = new Action("capturaNumeroParcela", MicCapturaNumeroParcela.class );
		actionNumeroParcela.addActionForward(new ActionForward("FILLED", "capturaTaxaEmbarque"));
		actionNumeroParcela.addActionForward(new ActionForward("SUCCESS", "capturaTaxaEmbarque"));
		actionNumeroParcela.addActionForward(new ActionForward("NOT_REQUIRED", "capturaTaxaEmbarque"));
		actionNumeroParcela.addActionForward(new ActionForward("PARCELA_INVALIDA", "capturaNumeroParcela"));
		actionNumeroParcela.addActionForward(new ActionForward("PARCELA_INVALIDA_AC", STATE_ERROR_INTEGRATOR_AC));
		actionNumeroParcela.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(actionNumeroParcela);
		
        // TAX_EXCEED re-runs this step, while TAX_EXCEED_AC ends at the integrator error state.
        // Either success label moves on to the service fee.
        Action actionTaxaEmbarque = new Action("capturaTaxaEmbarque", MicLeituraTaxaEmbarque.class );
        actionTaxaEmbarque.addActionForward(new ActionForward("FILLED", "capturaTaxaServico"));
        actionTaxaEmbarque.addActionForward(new ActionForward("SUCESS", "capturaTaxaServico"));
		actionTaxaEmbarque.addActionForward(new ActionForward("TAX_EXCEED", "capturaTaxaEmbarque"));
		actionTaxaEmbarque.addActionForward(new ActionForward("TAX_EXCEED_AC", STATE_ERROR_INTEGRATOR_AC));
		actionTaxaEmbarque.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(actionTaxaEmbarque);

        // Uses the same labels and retry rules as the boarding fee step, then moves on to
        // additional information.
        Action actionTaxaServico = new Action("capturaTaxaServico", MicLeituraTaxaServico.class );
        actionTaxaServico.addActionForward(new ActionForward("FILLED", "capturaInformacoesAdicionais"));
        actionTaxaServico.addActionForward(new ActionForward("SUCESS", "capturaInformacoesAdicionais"));
		actionTaxaServico.addActionForward(new ActionForward("TAX_EXCEED", "capturaTaxaServico"));
		actionTaxaServico.addActionForward(new ActionForward("TAX_EXCEED_AC", STATE_ERROR_INTEGRATOR_AC));
		actionTaxaServico.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(actionTaxaServico);
        
        // SUCESS and NOT_REQUIRED both lead to joinCartao. The two cancel labels go to different
        // terminal states.
        Action actionCapturaInformacoesAdicionais = new Action("capturaInformacoesAdicionais", MicCapturaInformacoesAdicionais.class );
        actionCapturaInformacoesAdicionais.addActionForward(new ActionForward("SUCESS", "joinCartao"));
        actionCapturaInformacoesAdicionais.addActionForward(new ActionForward("NOT_REQUIRED", "joinCartao"));
        actionCapturaInformacoesAdicionais.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        actionCapturaInformacoesAdicionais.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));  
        addAction(actionCapturaInformacoesAdicionais);

        // Second card-type branch, bound to MicJoinPin. Chip and contactless EMV go to chip
        // processing; contactless stripe, magnetic stripe and typed cards go to PIN reading. Both
        // paths meet again at capturaConfirmacaoPositiva.
        Action actionJoinCartao = new Action("joinCartao", MicJoinPin.class );
        actionJoinCartao.addActionForward(new ActionForward("SUCESS_CHIPCARD", "subProcessGoOnChip"));
        actionJoinCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "subProcessGoOnChip"));
        actionJoinCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraPin"));
        actionJoinCartao.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraPin"));
        actionJoinCartao.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraPin"));
        actionJoinCartao.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        addAction(actionJoinCartao);
        
        // Besides cancel and error, ERROR_FALLBACK leads to removeCardErro, whose only forward
        // returns to card reading. That loop is the route by which a chip failure leads to another
        // card read.
        Action actionSubProcessGoOnChip = new Action("subProcessGoOnChip", MicSubProcessGoOnChip.class );
        actionSubProcessGoOnChip.addActionForward(new ActionForward("SUCESS", "capturaConfirmacaoPositiva"));
        actionSubProcessGoOnChip.addActionForward(new ActionForward("NOTREQUIRED", "capturaConfirmacaoPositiva"));
		actionSubProcessGoOnChip.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		actionSubProcessGoOnChip.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		actionSubProcessGoOnChip.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		actionSubProcessGoOnChip.addActionForward(new ActionForward("ERROR_FALLBACK", "removeCardErro"));	//FallBack	
        addAction(actionSubProcessGoOnChip);
        
        // Maps only SUCESS, and that one forward restarts at card reading.
        Action actionRemoveCardErro = new Action("removeCardErro", MicRemoveCardErro.class );
        actionRemoveCardErro.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));		
        addAction(actionRemoveCardErro);             
        
        // Unlike the chip step, this maps no USERCANCEL_INTERNAL and no fallback. USERCANCEL goes
        // to the internal cancel state.
        Action actionSubProcessLeituraPin = new Action("subProcessLeituraPin", MicSubProcessLeituraPin.class );
        actionSubProcessLeituraPin.addActionForward(new ActionForward("SUCESS", "capturaConfirmacaoPositiva"));
        actionSubProcessLeituraPin.addActionForward(new ActionForward("NOTREQUIRED", "capturaConfirmacaoPositiva"));
		actionSubProcessLeituraPin.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		actionSubProcessLeituraPin.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        addAction(actionSubProcessLeituraPin);
        
        // SUCESS and NOT_REQUIRED both lead to the withdrawal request, so every card type that got
        // past the chip or PIN step reaches solicitaSaque through this node.
        Action actionCapturaConfirmacaoPositiva = new Action("capturaConfirmacaoPositiva", MicCapturaConfirmacaoPositiva.class );
        actionCapturaConfirmacaoPositiva.addActionForward(new ActionForward("SUCESS", "solicitaSaque"));
		actionCapturaConfirmacaoPositiva.addActionForward(new ActionForward("NOT_REQUIRED", "solicitaSaque"));
		actionCapturaConfirmacaoPositiva.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		actionCapturaConfirmacaoPositiva.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		actionCapturaConfirmacaoPositiva.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        addAction(actionCapturaConfirmacaoPositiva);        

        // SUCESS, rejection by the authorizer and generic ERRO all go to the statistics step, so
        // chip cards still reach finishChip after a failed request. ERRO_TRANS_JA_EFETUADA and
        // ERRO_NAO_AUT_CARTAO skip statistics and chip finalization and go straight to the final
        // communication check.
        Action actionSolicitacaoSaque = new Action("solicitaSaque", MicSolicitacaoSaque.class );
        actionSolicitacaoSaque.addActionForward(new ActionForward("SUCESS", "estatisticaVerificaComunicacao"));
        actionSolicitacaoSaque.addActionForward(new ActionForward("ERRO_REJEITADO_AUTORIZADORA", "estatisticaVerificaComunicacao"));
        actionSolicitacaoSaque.addActionForward(new ActionForward("ERRO", "estatisticaVerificaComunicacao"));
        actionSolicitacaoSaque.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA", "verificaComunicaoSolicitacao"));
        actionSolicitacaoSaque.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO", "verificaComunicaoSolicitacao"));
        addAction(actionSolicitacaoSaque);
      
        // Every mapped label goes to joinCartaoFinishChip, so this step's result never changes the
        // route.
        Action actionEstatisticaVerificaComunicacao = new Action("estatisticaVerificaComunicacao", MicEstatisticaVerificaComunicacaoCTF.class );
        actionEstatisticaVerificaComunicacao.addActionForward(new ActionForward("SUCESS", "joinCartaoFinishChip"));
        actionEstatisticaVerificaComunicacao.addActionForward(new ActionForward("ERROR", "joinCartaoFinishChip"));
		actionEstatisticaVerificaComunicacao.addActionForward(new ActionForward("UNECESSARY", "joinCartaoFinishChip"));
        addAction(actionEstatisticaVerificaComunicacao);
        
        // MicJoinPin is bound again under a new key. Chip and contactless EMV go to finishChip;
        // the other card types skip it and go to the final communication check.
        Action actionJoinCartaoFinishChip = new Action("joinCartaoFinishChip", MicJoinPin.class );
        actionJoinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_CHIPCARD", "finishChip"));
        actionJoinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "finishChip"));
        actionJoinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "verificaComunicaoSolicitacao"));
        actionJoinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "verificaComunicaoSolicitacao"));
        actionJoinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaComunicaoSolicitacao"));
        actionJoinCartaoFinishChip.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        addAction(actionJoinCartaoFinishChip);
      
        // Approved and host-declined results, ERRO and UNECESSARY all close at
        // verificaComunicaoSolicitacao. SUCCESS_APROVADA_OFF and NEGADA_CARTAO_OFF go to a second
        // withdrawal request. SUCESS_NEGADA_CARTAO passes through trataRespostaCartao and the
        // message step, while ERRO_FINISH_CHIP goes straight to undoing the current transaction.
        // Both of those last routes end at desfazimentoOperacao.
        Action actionFinishChip = new Action("finishChip", MicFinishChip.class );
        actionFinishChip.addActionForward(new ActionForward("SUCESS_APROVADA", "verificaComunicaoSolicitacao"));
        actionFinishChip.addActionForward(new ActionForward("SUCCESS_APROVADA_OFF","solicitaSaqueOff"));
        actionFinishChip.addActionForward(new ActionForward("ERRO", "verificaComunicaoSolicitacao"));
        actionFinishChip.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO", "trataRespostaCartao"));
        actionFinishChip.addActionForward(new ActionForward("NEGADA_CARTAO_OFF", "solicitaSaqueOff"));
        actionFinishChip.addActionForward(new ActionForward("SUCESS_NEGADA_HOST", "verificaComunicaoSolicitacao"));
		actionFinishChip.addActionForward(new ActionForward("UNECESSARY", "verificaComunicaoSolicitacao"));
		actionFinishChip.addActionForward(new ActionForward("ERRO_FINISH_CHIP", "desfazimentoOperacao"));
        addAction(actionFinishChip);
        
        // Reuses MicSolicitacaoSaque with the same five labels as solicitaSaque, but every one
        // goes straight to the final communication check. This second request therefore never
        // loops back into chip finalization.
        Action actionSolicitacaoSaqueOff = new Action("solicitaSaqueOff", MicSolicitacaoSaque.class );
        actionSolicitacaoSaqueOff.addActionForward(new ActionForward("SUCESS", "verificaComunicaoSolicitacao"));
        actionSolicitacaoSaqueOff.addActionForward(new ActionForward("ERRO_REJEITADO_AUTORIZADORA", "verificaComunicaoSolicitacao"));
        actionSolicitacaoSaqueOff.addActionForward(new ActionForward("ERRO", "verificaComunicaoSolicitacao"));
        actionSolicitacaoSaqueOff.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA", "verificaComunicaoSolicitacao"));
        actionSolicitacaoSaqueOff.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO", "verificaComunicaoSolicitacao"));
        addAction(actionSolicitacaoSaqueOff);

        // Bound to MicVerificaComunicacaoCTF like the other communication checks. SUCESS and ERRO
        // both lead to the message step.
        Action actionTrataRespostaCartao = new Action("trataRespostaCartao", MicVerificaComunicacaoCTF.class );
        actionTrataRespostaCartao.addActionForward(new ActionForward("SUCESS", "exibeMensagemFinishChip"));
        actionTrataRespostaCartao.addActionForward(new ActionForward("ERRO", "exibeMensagemFinishChip"));
        addAction(actionTrataRespostaCartao);
        
        // After the message, the flow continues only to desfazimentoOperacao; no other label is
        // mapped.
        Action actionExibeMsgFinishChip = new Action("exibeMensagemFinishChip", MicExibeMensagemFinishChip.class );
        actionExibeMsgFinishChip.addActionForward(new ActionForward("SUCESS", "desfazimentoOperacao"));
        addAction(actionExibeMsgFinishChip);
        
        // Common last check for most completed paths. SUCESS ends at STATE_SUCESS and ERRO at the
        // integrator error state.
        Action actionVerificaComunicaoSolicitacao = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class );
        actionVerificaComunicaoSolicitacao.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
        actionVerificaComunicaoSolicitacao.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));				
        addAction(actionVerificaComunicaoSolicitacao);      
      
        // Reached from the card-declined branch and from ERRO_FINISH_CHIP. SUCCESS ends at
        // STATE_SUCESS and ERROR at STATE_ERROR.
        Action actionDesfazimentoOperacao = new Action("desfazimentoOperacao", MicDesfazimentoOperacaoTransacaoCorrente.class );      
        actionDesfazimentoOperacao.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
        actionDesfazimentoOperacao.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        addAction(actionDesfazimentoOperacao);
        
        // Sets the entry step to leituraValor, the amount capture at the top of the graph.
        setStartKeyAction("leituraValor");
        
        // No forward in this graph targets this step; it is named as the end key below.
        // MicJoinCartao is bound a second time: a chip card result and ERROR both go to
        // removeCardFinally, and no other card-type label is mapped.
        Action actionJoinRemoveCard = new Action("joinRemoveCard", MicJoinCartao.class );
        actionJoinRemoveCard.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCardFinally"));
        actionJoinRemoveCard.addActionForward(new ActionForward("ERROR", "removeCardFinally"));
        addAction(actionJoinRemoveCard);
        
        // Registers no forwards, so no step follows removeCardFinally in this graph.
        Action actionRemoveCard = new Action("removeCardFinally", MicRemoveCard.class );
        addAction(actionRemoveCard);
        
        // Names joinRemoveCard as the end step. This is the only link the class makes between the
        // card-removal pair and the rest of the flow.
        setEndKeyAction("joinRemoveCard");
        

      }  
}
