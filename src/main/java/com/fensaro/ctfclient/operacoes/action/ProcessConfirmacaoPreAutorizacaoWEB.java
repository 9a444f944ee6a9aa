/*
 * Defines the flow that confirms a pre-authorization, labelled WEB. The constructors record the
 * operation type in the shared context from Contexto.getContexto(), and depending on the
 * constructor also the transaction number, the integration input and the value. initialize
 * registers actions that each pair a key with a micro-operation class and map its result names to
 * another key or to a terminal STATE_ constant. From value entry the run validates the card and
 * sends the 1F request. It then captures the last four digits, security code, expiry,
 * authorization NSU, pre-authorization date and code, financing type, installments and voucher,
 * sends the confirmation, and lets the communication check pick success or the integrator error.
 * Day-start and statistics actions are also registered, linked from verificaInicioDia.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicApagarEstatisticas;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoPreAutorizacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoVoucherCtah;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaDataTransacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNsuAutorizacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FConfirmacaoPreAutorizacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvioTransacaoConfirmacaoPreAutorizacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExecutaInicioDia;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTipoFinanciamentoCredito;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoEstatistica;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicValidaCartaoIntegracao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaEstatistica;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaInicioDia;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessConfirmacaoPreAutorizacaoWEB extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * Public constant, so other code can refer to this process by the same key that initialize
	 * passes to setKey.
	 */
	public  static final String KEY = "CPA";


	/**
	 * Sets only the operation type; the transaction number, value and integration input stay
	 * whatever the shared context already holds.
	 */
	public ProcessConfirmacaoPreAutorizacaoWEB(){
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_CONFIRMACAO_PRE_AUT.getDescription());
	}

	public ProcessConfirmacaoPreAutorizacaoWEB(EntradaCTFClientCtrl entrada) {
		// The this(...) call must come first, so the int constructor sets the operation type and
		// transaction number before this constructor adds the integration input and copies the
		// transaction value into the API input.
		this(entrada.getNumeroTransacao());
		Contexto.getContexto().setEntradaIntegracao(entrada);
		Contexto.getContexto().getEntradaApiTefC().setValorTransacao(entrada.getValorTransacao());
	}
	public ProcessConfirmacaoPreAutorizacaoWEB(int numeroTransacao) {
		// The operation type is the description of OperationEnum.OP_CONFIRMACAO_PRE_AUT, the same
		// value the no-argument constructor sets.
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_CONFIRMACAO_PRE_AUT.getDescription());
		Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(numeroTransacao);
	}

	@Override
	public void initialize() {

        setKey(KEY);
		setDescription("Confirmação Pré-Autorização WEB");
		
		// **************************************************
		// *********** VERIFICA INICIO DIA *****************
		// **************************************************	
		Action acao = new Action("verificaInicioDia",MicVerificaInicioDia.class);        
        //EXECUTAR INICIODIA.
        ActionForward successor = new ActionForward("REQUIRED", "executaInicioDia");
        // REQUIRED runs the day start; NOT_REQUIRED and CONFIG_MANUAL both skip it and go directly
        // to value entry.
        acao.addActionForward(successor);
        //ACEITA A DATA ATUAL E SEGUE O PROCESSAMENTO.
        successor = new ActionForward("NOT_REQUIRED", "leituraValor");
        acao.addActionForward(successor);
		//CONFIGURA A TRANSACAO MANUAL E SEGUE O PROCESSAMENTO.
        successor = new ActionForward("CONFIG_MANUAL", "leituraValor");
        acao.addActionForward(successor);
        
        addAction(acao);
        // FIM VERIFICA INICIO DIA
        
   	 	// *******************************************************************
   	 	// ********************** EXECUTA INICIODIA ACTION ******************* 
   	 	// ******************************************************************   
   	 	acao = new Action("executaInicioDia",MicExecutaInicioDia.class);        
        //CTF RETORNOU 0 - OPERACAO EXECUTADA COM SUCESSO
        successor = new ActionForward("SUCESS","verificaEstatistica");
        // After a successful day start, statistics are checked before value entry; an exception
        // result goes to the communication check instead.
        acao.addActionForward(successor);
   	 	//CTF RETORNOU UMA EXCESSAO
   	 	successor = new ActionForward("ERRO","verificaComunicacaoCTF");
   	 	acao.addActionForward(successor);
        addAction(acao);
        
        // *******************************************************************
        // ******************** VERIFICA ERRO COMUNICACAO CT ACTION *******************
        // *******************************************************************
        acao = new Action("verificaComunicacaoCTF", MicVerificaComunicacaoCTF.class);        
        // Both results registered on this check end in the integrator error state, so a day start
        // that reaches it does not continue to value entry.
        successor = new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC);
        acao.addActionForward(successor);        
        successor = new ActionForward("ERRO_RETURN_AC",STATE_ERROR_INTEGRATOR_AC);
        acao.addActionForward(successor);
        
        addAction(acao);
        // FIM ERRO INICIO DIA

        
        // *******************************************************************
        // ********************** VERIFICA ESTATISTICA ACTION ******************* 
        // ******************************************************************   
        acao = new Action("verificaEstatistica",MicVerificaEstatistica.class);
        
        //Envia ação de solicitação de estatistica
        successor = new ActionForward("REQUIRED", "solicitacaoEstatistica");
        // REQUIRED fetches statistics first; NOT_REQUIRED goes straight on to value entry.
        acao.addActionForward(successor);
        //Não recupera a estatistica e segue o processo
        successor = new ActionForward("NOT_REQUIRED", "leituraValor");
        acao.addActionForward(successor);
        
        addAction(acao);
        
        // *******************************************************************
        // ********************** SOLICITACAO ESTATISTICA ACTION ******************* 
        // ******************************************************************        
        acao = new Action("solicitacaoEstatistica",MicSolicitacaoEstatistica.class);
        
        //CTF RETORNOU 0 E SEGUE PRO APAGARESTATISTICA
        successor = new ActionForward("SUCESS","apagarEstatisticas");
        // No statistics outcome aborts the flow. SUCESS clears the statistics. ERROR_CTF passes
        // through verificaComunicacaoEstatistica, whose ERRO forward leads to leituraValor. ERROR
        // goes straight to leituraValor.
        acao.addActionForward(successor);
        //CTF RETORNOU OUTRO CODIGO, SEGUE PARA COMUNIDACAO CTF
        successor = new ActionForward("ERROR_CTF","verificaComunicacaoEstatistica");
        acao.addActionForward(successor);
        //RETORNOU UMA EXCESSAO
        successor = new ActionForward("ERROR","leituraValor");
        acao.addActionForward(successor);
        
        addAction(acao);
        
        // *******************************************************************
        // ********************** APAGAR ESTATISTICA ACTION ******************* 
        // ******************************************************************
        acao = new Action("apagarEstatisticas",MicApagarEstatisticas.class);
        
        //CTF RETORNOU 0 - OPERACAO EXECUTADA COM SUCESSO
        successor = new ActionForward("SUCESS","leituraValor");
        // Clearing statistics leads to value entry whether it succeeds or fails.
        acao.addActionForward(successor);
        //CTF RETORNOU UMA EXCESSAO
        successor = new ActionForward("ERROR","leituraValor");
        acao.addActionForward(successor);
        
        addAction(acao);
        // *******************************************************************
        // ********************** FIM APAGARESTATISTICA ACTION ****************
        // ******************************************************************        
        
        // *******************************************************************
        // ********************** VERIFICA COMUNICAO ESTATISTICA ACTION ******************* 
        // ******************************************************************
        
        acao = new Action("verificaComunicacaoEstatistica",MicVerificaComunicacaoCTF.class);
        successor = new ActionForward("ERRO","leituraValor");
        acao.addActionForward(successor);
        addAction(acao);
        
        
        
        // *******************************************************************
        // ********************** LEITURA VALOR ACTION ******************* 
        // ******************************************************************
        acao = new Action("leituraValor",MicLeituraValor.class);
        // SUCESS and FILLED both continue to card validation.
        successor = new ActionForward("SUCESS","validaCartao");
        acao.addActionForward(successor);
        
        successor = new ActionForward("FILLED","validaCartao");
        acao.addActionForward(successor);
        
        // INVALID_NUMBER loops back to this key, so value entry repeats; for example, a bad value
        // gives INVALID_NUMBER, which routes to leituraValor and reads again. ERROR_AC ends the
        // flow with the integrator error instead.
        successor = new ActionForward("INVALID_NUMBER","leituraValor");
        acao.addActionForward(successor);
        
        successor = new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC);
        acao.addActionForward(successor);
        
        // USERCANCEL ends the process in STATE_USER_CANCEL without running any later capture.
        successor = new ActionForward("USERCANCEL",STATE_USER_CANCEL);
        acao.addActionForward(successor);
        
        addAction(acao);
        // *******************************************************************
        // ********************** FIM LEITURA VALOR ACTION ******************* 
        // ******************************************************************        
        
        // *******************************************************************
        // ********************** VALIDACARTAO ACTION ******************* 
        // ******************************************************************        
        //VERIFICA SE CARTÃO É VALIDO
        acao = new Action("validaCartao",MicValidaCartaoIntegracao.class);
        
        //CARTÃO OK SEGUE
        successor = new ActionForward("SUCESS","envio1f");
        // Only a SUCESS card check reaches the 1F request; ERRO_INVALID_NUMBER ends with the
        // integrator error and is not retried.
        acao.addActionForward(successor);
        //CARTÃO INVÁLIDO, POR ISSO SE ENCERRA PROCESSO
        successor = new ActionForward("ERRO_INVALID_NUMBER",STATE_ERROR_INTEGRATOR_AC);
        acao.addActionForward(successor);
        
        addAction(acao);
        
        // *******************************************************************
        // ********************** EXECUTA ENVIO 1F ACTION ******************* 
        // ******************************************************************        
        acao = new Action("envio1f",MicEnvio1FConfirmacaoPreAutorizacao.class);
        
        //CTF RETORNOU 0 - OPERACAO EXECUTADA COM SUCESSO
        successor = new ActionForward("SUCESS","captura4UltimosDigito");
        // The 1F result splits three ways. SUCESS goes straight to the four-digit capture. ERRO
        // goes to a communication check that can still rejoin that capture. ERRO_TRANSGENERICA
        // goes to a separate check.
        acao.addActionForward(successor);
        
        //CTF RETORNOU OUTRO CODIGO DIFERENTE DE 0
        successor = new ActionForward("ERRO", "trataResposta1F");
        acao.addActionForward(successor);
        
        //TRANSGENERICA
        successor = new ActionForward("ERRO_TRANSGENERICA", "trataResposta1FGenerica");
        acao.addActionForward(successor);
        addAction(acao);
        
        // *******************************************************************
        // ********************** VERIFICA TRANSGENERICA ACTION *****************
        // *******************************************************************
        acao = new Action("trataResposta1FGenerica", MicVerificaComunicacaoCTF.class);
        
   	 	//CTF RETORNOU 0 - OPERACAO GERADA COM SUCESSO
        successor = new ActionForward("SUCESS", STATE_REDIRECT);
        acao.addActionForward(successor);

   	 	//CTF RETORNOU OUTRO CODIGO
        successor = new ActionForward("ERRO", STATE_REDIRECT);
        acao.addActionForward(successor); 
        
        addAction(acao);
        // *******************************************************************
        // ******************** FIM VERIFICA TRANSGENERICA ACTION *****************
        // *******************************************************************
        
        
        
        // *******************************************************************
        // ********************** VERIFICA 1F ACTION *****************
        // *******************************************************************
        acao = new Action("trataResposta1F", MicVerificaComunicacaoCTF.class);
        
   	 	//CTF RETORNOU 0 - OPERACAO GERADA COM SUCESSO
        successor = new ActionForward("SUCESS", "captura4UltimosDigito");
        // A SUCESS here rejoins the main path at the four-digit capture, the same point a direct
        // 1F success reaches. ERRO ends in STATE_ERROR, and ERRO_RETURN_AC ends in the integrator
        // error.
        acao.addActionForward(successor);

   	 	//CTF RETORNOU OUTRO CODIGO
        successor = new ActionForward("ERRO", STATE_ERROR);
        acao.addActionForward(successor);      
        
        successor = new ActionForward("ERRO_RETURN_AC",STATE_ERROR_INTEGRATOR_AC);
        acao.addActionForward(successor);
        
        addAction(acao);
        // *******************************************************************
        // ******************** FIM VERIFICA 1F ACTION *****************
        // *******************************************************************
        
        // *******************************************************************
        // ************************* CAPTURA 4 ULTIMOS DIGITOS ACTION ****************
        // ******************************************************************* 
        acao = new Action("captura4UltimosDigito",MicCaptura4UltimodigitoCartao.class);          

        // SUCESS and UNECESSARY both continue to the security-code capture.
        successor = new ActionForward("SUCESS", "capturaCodigoSeguranca");
        acao.addActionForward(successor);
        
        successor = new ActionForward("UNECESSARY", "capturaCodigoSeguranca");
        acao.addActionForward(successor);
        
        // Invalid digits end the flow rather than asking again: ERRO_NOT_VALID goes to
        // STATE_ERROR, and its _AC variant goes to the integrator error.
        successor = new ActionForward("ERRO_NOT_VALID",STATE_ERROR);
        acao.addActionForward(successor);        
        
        successor = new ActionForward("ERRO_NOT_VALID_AC",STATE_ERROR_INTEGRATOR_AC);
        acao.addActionForward(successor);
        
        successor = new ActionForward("USERCANCEL",STATE_USER_CANCEL);
        acao.addActionForward(successor);
        
        addAction(acao);
        
   	 	// ******************************************************************
	 	// ************* FIM SOLICITACAO VERIFICA QUATRO DIGITOS ***********
	 	// ***************************************************************** 
        
        // *******************************************************************
        // ********************** CAPTURA CODIGO SEGURANCA ACTION *****************
        // *******************************************************************
           acao = new Action("capturaCodigoSeguranca", MicCapturaCodigoSeguranca.class);
		   successor = new ActionForward("SUCESS", "verificaVencimento");
		   acao.addActionForward(successor);      
		   
		   // ERRO_IS_REQUIRED still continues to the expiry check, the same as SUCESS and FILLED.
		   successor = new ActionForward("ERRO_IS_REQUIRED", "verificaVencimento");
		   acao.addActionForward(successor);
      
	       successor = new ActionForward("FILLED", "verificaVencimento");
	       acao.addActionForward(successor);

	       successor = new ActionForward("INVALID_LENGTH", STATE_ERROR);
	       acao.addActionForward(successor);
	       
	       successor = new ActionForward("INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC);
	       acao.addActionForward(successor);
	       
	       successor = new ActionForward("USERCANCEL",STATE_USER_CANCEL);
	       acao.addActionForward(successor);
	       
	       // The two cancel results differ: USERCANCEL ends the process, while USERCANCEL_MOTIVO
	       // reruns this same capture.
	       successor = new ActionForward("USERCANCEL_MOTIVO", "capturaCodigoSeguranca");
	       acao.addActionForward(successor);
	       
	       addAction(acao);
        
           // ****************************************************************
           // ********************* FIM SOLICITACAO VERIFICA CODIGO CVC2 *****
           // ****************************************************************   
        
        // *******************************************************************
        // ********************** VERIFICA VENCIMENTO ACTION *****************
        // *******************************************************************
        acao = new Action("verificaVencimento", MicVencimentoCartao.class);
        // SUCESS, FILLED and UNECESSARY all lead to the authorization capture.
        successor = new ActionForward("SUCESS", "capturaCodigoAutorizacao");
        acao.addActionForward(successor);
        
        successor = new ActionForward("FILLED", "capturaCodigoAutorizacao");
        acao.addActionForward(successor);    
        
        successor = new ActionForward("UNECESSARY", "capturaCodigoAutorizacao");
        acao.addActionForward(successor);    
        
   	 	successor = new ActionForward("USERCANCEL",STATE_USER_CANCEL);
        acao.addActionForward(successor);

        successor = new ActionForward("ERRO_INVALID_DATA",STATE_ERROR);
        acao.addActionForward(successor);
        
        successor = new ActionForward("ERRO_INVALID_DATA_AC",STATE_ERROR_INTEGRATOR_AC);
        acao.addActionForward(successor);
   
        // ERRO_INVALID_DATA_21YEAR reruns the expiry check, while ERRO_INVALID_DATA ends in
        // STATE_ERROR. Each has an _AC variant that ends in the integrator error.
        successor = new ActionForward("ERRO_INVALID_DATA_21YEAR","verificaVencimento");
        acao.addActionForward(successor);
        
        successor = new ActionForward("ERRO_INVALID_DATA_21YEAR_AC",STATE_ERROR_INTEGRATOR_AC);
        acao.addActionForward(successor);
        
        addAction(acao);
        // *******************************************************************
        // ************************* FIM VERIFICA VENCIMENTO ACTION **********
        // ******************************************************************* 
        
  	 	// ****************************************************************
	 	// ************************* SOLICITACAO NSU ACTION ****************
	 	// ***************************************************************** 
        acao = new Action("capturaCodigoAutorizacao", MicCapturaNsuAutorizacao.class);
        // This key runs MicCapturaNsuAutorizacao. Its SUCESS, FILLED and UNECESSARY results all
        // move on to the pre-authorization date, and no _AC forward is registered for it.
        successor = new ActionForward("SUCESS", "capturaDataPreAutorizacao");
        acao.addActionForward(successor);
   	 	
        successor = new ActionForward("FILLED", "capturaDataPreAutorizacao");
   	 	acao.addActionForward(successor);
   	 	
        successor = new ActionForward("UNECESSARY", "capturaDataPreAutorizacao");
   	 	acao.addActionForward(successor);
   	 	
   	 	
   	 	successor = new ActionForward("USER_CANCEL", STATE_USER_CANCEL);
   	 	acao.addActionForward(successor);
   	 	
   	 	successor = new ActionForward("INVALID_CODIGO", STATE_ERROR);
   	 	acao.addActionForward(successor);
   	 	

	 	addAction(acao); 	 	
	 	// ****************************************************************
	 	// ************************* FIM SOLICITACAO NSU ACTION ************
	 	// ***************************************************************** 
        
        // *******************************************************************
        // ********************** CAPTURA DATA PRE AUTORIZACAO ACTION *****************
        // *******************************************************************
        acao = new Action("capturaDataPreAutorizacao",MicCapturaDataTransacao.class);
        
        // Reuses MicCapturaDataTransacao under its own key with its own forwards. Here
        // INVALID_DATE ends in STATE_ERROR rather than looping back as it does in the NSU
        // confirmation flow.
        successor = new ActionForward("SUCESS","capturaCodigoPreAutorizacao");
        acao.addActionForward(successor);
        
        successor = new ActionForward("UNECESSARY", "capturaCodigoPreAutorizacao");
        acao.addActionForward(successor);

        successor = new ActionForward("FILLED", "capturaCodigoPreAutorizacao");
        acao.addActionForward(successor);
        
        successor = new ActionForward("INVALID_DATE",STATE_ERROR);
        acao.addActionForward(successor);
        
        successor = new ActionForward("INVALID_DATE_AC",STATE_ERROR_INTEGRATOR_AC);
        acao.addActionForward(successor);
        
        successor = new ActionForward("USERCANCEL", STATE_USER_CANCEL);
        acao.addActionForward(successor);

        addAction(acao);
        // *******************************************************************
        // ************************* FIM CAPTURA DATA PAC AC ****************
        // ******************************************************************* 
               
        // *******************************************************************
        // ********************** CAPTURA AC ACTION *****************
        // *******************************************************************
        acao = new Action("capturaCodigoPreAutorizacao",MicCapturaCodigoPreAutorizacao.class);
        
        // SUCESS and FILLED continue to reading the financing type. INVALID_CODIGO ends in
        // STATE_ERROR, and no _AC variant is registered.
        successor = new ActionForward("SUCESS","leituraTipoFinanciamentoPreAutorizacao");
        acao.addActionForward(successor);
        
	    successor = new ActionForward("FILLED","leituraTipoFinanciamentoPreAutorizacao");
		acao.addActionForward(successor);
        
        
        successor = new ActionForward("INVALID_CODIGO",STATE_ERROR);
        acao.addActionForward(successor);
        
        successor = new ActionForward("USER_CANCEL", STATE_USER_CANCEL);
        acao.addActionForward(successor);

        addAction(acao);
        // *******************************************************************
        // ************************* FIM CAPTURA AC ****************
        // ******************************************************************* 
        
        // *******************************************************************
        // ********************** LEITURA TIPO FINANCIAMENTO PRE-AUTORIZACAO ACTION *****************
        // *******************************************************************
        acao = new Action("leituraTipoFinanciamentoPreAutorizacao",MicLeituraTipoFinanciamentoCredito.class);
        
        // The financing type decides whether installments are captured. SUCESS_AVISTA and FILLED
        // go straight to the voucher, while SUCESS_APRAZOLOJISTA and SUCESS_APRAZOADMINISTRADO go
        // through capturaNumeroParcela first. For example, an APRAZOLOJISTA result runs the
        // installment capture, and its SUCCESS then leads to the voucher.
        successor = new ActionForward("SUCESS_AVISTA","capturaVoucherCtah");
        acao.addActionForward(successor);
        
        successor = new ActionForward("SUCESS_APRAZOLOJISTA","capturaNumeroParcela");
        acao.addActionForward(successor);
        
        successor = new ActionForward("SUCESS_APRAZOADMINISTRADO","capturaNumeroParcela");
        acao.addActionForward(successor);
        
        successor = new ActionForward("FILLED","capturaVoucherCtah");
        acao.addActionForward(successor);
        
        successor = new ActionForward("ERROR",STATE_ERROR_INTEGRATOR_AC);
        acao.addActionForward(successor);
        
        successor = new ActionForward("USERCANCEL",STATE_USER_CANCEL);
        acao.addActionForward(successor);


        addAction(acao);
        // *******************************************************************
        // ************************* FIM TIPO FINANCIAMENTO  ****************
        // ******************************************************************* 

   	 	// *******************************************************************
   	 	// ******************* NUMERO DE PARCELAS ACTION ******************* 
   	 	// ******************************************************************
   	 	acao = new Action("capturaNumeroParcela",MicCapturaNumeroParcela.class);

   	 	// SUCCESS, FILLED and NOT_REQUIRED all lead to the voucher, so every outcome other than an
   	 	// error or a cancel reaches the same next step.
   	 	successor = new ActionForward("SUCCESS", "capturaVoucherCtah");
   	 	acao.addActionForward(successor);

   	 	successor = new ActionForward("FILLED", "capturaVoucherCtah");
   	 	acao.addActionForward(successor);

   	 	successor = new ActionForward("NOT_REQUIRED", "capturaVoucherCtah");
   	 	acao.addActionForward(successor);

   	 	// An invalid installment count is not asked again: PARCELA_INVALIDA ends in STATE_ERROR,
   	 	// and PARCELA_INVALIDA_AC ends in the integrator error.
   	 	successor = new ActionForward("PARCELA_INVALIDA", STATE_ERROR);
   	 	acao.addActionForward(successor);

   	 	successor = new ActionForward("PARCELA_INVALIDA_AC",STATE_ERROR_INTEGRATOR_AC);
   	 	acao.addActionForward(successor);

   	 	successor = new ActionForward("USER_CANCEL",STATE_USER_CANCEL);
   	 	acao.addActionForward(successor);

   	 	addAction(acao);
   	 	// *******************************************************************
   	 	// ***************** FIM NUMERO DE PARCELAS ACTION ***************
   	 	// ******************************************************************

   	 	// *******************************************************************
   	 	// ******************* CAPTURA VOUCHER ACTION ******************* 
   	 	// ******************************************************************
   	 	acao = new Action("capturaVoucherCtah",MicCapturaCodigoVoucherCtah.class);

   	 	// Every non-cancel result of the voucher step leads to sending the confirmation.
   	 	successor = new ActionForward("SUCCESS", "envioConfirmacaoPreAutorizacao");
   	 	acao.addActionForward(successor);
    	 	
        successor = new ActionForward("FILLED", "envioConfirmacaoPreAutorizacao");
	 	acao.addActionForward(successor);
        
        successor = new ActionForward("UNECESSARY", "envioConfirmacaoPreAutorizacao");
	 	acao.addActionForward(successor);

   	 	successor = new ActionForward("USER_CANCEL", STATE_USER_CANCEL);
   	 	acao.addActionForward(successor);


   	 	addAction(acao);
   	 	// *******************************************************************
   	 	// ***************** FIM CAPTURA VOUCHER ACTION ***************
   	 	// ******************************************************************   	
   	 	
        
		
        // ****************************************************************
        // *********************** ENVIO PREAUTORIZACAO WEB ACTION**********
        // ***************************************************************** 
        acao = new Action("envioConfirmacaoPreAutorizacao",MicEnvioTransacaoConfirmacaoPreAutorizacao.class);
   	 	//SUCESSO. SEGUE PARA TRATAMENTO DA RESPOSTA.
        successor = new ActionForward("SUCESS", "trataRespostaSolicitacao");
        // All three send results, including ERROR_TRANS_JA_EFETUADA, go to the same communication
        // check, so the final state depends on that check rather than on which send result came
        // back.
        acao.addActionForward(successor);
   	 	
   	 	//ERRO AO EXECUTAR A TRANSMISSAO. SEGUE PARA TRATAMENTO DO ERRO.
        successor = new ActionForward("ERROR", "trataRespostaSolicitacao");
        acao.addActionForward(successor);

        // ERRO DE TRANSACAO JA EFETUADA. SEGUE PARA TRATAMENTO DO ERRO.
        successor = new ActionForward("ERROR_TRANS_JA_EFETUADA", "trataRespostaSolicitacao");
        acao.addActionForward(successor);

        addAction(acao);
        // ****************************************************************
        // *********************** FIM CONFIRMACAO PREAUTORIZACAO WEB ACTION**********
        // ***************************************************************** 
		
		
        // *******************************************************************
        // ******************** VERIFICA ERRO COMUNICACAO ACTION *******************
        // *******************************************************************
        acao = new Action("trataRespostaSolicitacao", MicVerificaComunicacaoCTF.class);
        
   	 	//CTF RETORNOU 0 - OPERACAO GERADA COM SUCESSO
        successor = new ActionForward("SUCESS", STATE_SUCESS);
        // This is the only forward to STATE_SUCESS in this flow; ERRO ends in the integrator
        // error.
        acao.addActionForward(successor);

   	 	//CTF RETORNOU OUTRO CODIGO
        successor = new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC);
        acao.addActionForward(successor);
        
        addAction(acao);
		
        // Processing begins at value entry, and each step reaches the next through the key strings
        // passed to ActionForward, which must equal the keys given to Action above.
        setStartKeyAction("leituraValor");
	}

}
