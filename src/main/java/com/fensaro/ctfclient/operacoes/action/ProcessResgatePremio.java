/*
 * Defines the prize redemption operation as a table of named steps. initialize registers each step
 * with the micro-operation class that performs it. It also gives each step a set of forwards, and
 * each forward pairs a result label with the next step's key or an inherited STATE_ constant. The
 * constructor puts the integration input, transaction number, operation type and cancel message
 * into the shared Contexto singleton, and the steps run later read them from there. The flow reads
 * the card, sends 1F, collects card data, queries redemption, takes a prize choice and quantity,
 * confirms, then sends the redemption request.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroPremios;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicConfirmacaoResgatePremio;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FResgatePremio;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvioConsultaAID;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemPinpad;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMenuResgatePremios;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoResgatePremio;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaExecucaoConsulta;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessResgatePremio extends com.fensaro.ctfclient.operacoes.Process{
	
	
	
	 /**
	  * Instance field initialised before the constructor body runs, so the two-argument
	  * constructor can already hand it to Contexto as the cancel text.
	  */
	 private String USER_CANCEL_MESSAGE = "RESGATE NAO EFETUADO";
	
	 /**
	  * Process key passed to setKey in initialize; the shell variant registers under a different
	  * key.
	  */
	 private static final String KEY = "254";
	 
	 /**
	  * Leaves Contexto untouched, unlike the two-argument constructor.
	  */
	 public ProcessResgatePremio(){
	 }
	 
	 /**
	  * Nothing is stored on this object; each value goes into the Contexto singleton, so the
	  * micro-operations can read it once the steps run.
	  */
	 public ProcessResgatePremio(EntradaCTFClientCtrl entradaCtrl, int numeroTransacao){
	        Contexto.getContexto().setEntradaIntegracao(entradaCtrl);
	        Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(numeroTransacao);
	        Contexto.getContexto().setTipoOperacao(OperationEnum.OP_CONSULTA_RESGATE_PREMIO.getDescription()); 
	        Contexto.getContexto().setUserCancelMessage(USER_CANCEL_MESSAGE);
	    }

	 
	/**
	 * Forwards refer to steps by key, so steps can be registered in any order. Chip card happy
	 * path: envioConsultaAID, subProcessLeituraCartao, solicita1F, joinVerificaCartao,
	 * captura4UltimosDigito, capturaCodigoSeguranca, verificaConsulta (IS_NOT_SEARCH),
	 * solicitacaoConsultaResgate, exibeMenuResgatePremios, capturaNumeroPremios,
	 * confirmacaoResgatePremio, solicitacaoResgatePremio, exibeMensagemPinpad,
	 * verificaComunicaoSolicitacao, then STATE_SUCESS.
	 */
	public void initialize() {
	        
			setKey(KEY);
	        setDescription("Resgate de pr\u00eamios");
	        
			//ENVIO INCIAL DA CONSULTA  
		    Action envio = new Action("envioConsultaAID",
		             MicEnvioConsultaAID.class);
		     // Every result of the AID query, ERROR included, continues to card reading, so this
		     // step never ends the flow.
		     envio.addActionForward(new ActionForward("SUCESS",
		            "subProcessLeituraCartao"));
		     envio.addActionForward(new ActionForward("UNECESSARY",
		            "subProcessLeituraCartao"));
		     envio.addActionForward(new ActionForward("ERROR",
		            "subProcessLeituraCartao"));
		    addAction(envio);
	        
	        //Leitura do cartao
		     Action subProcessLeituraCartao = new Action("subProcessLeituraCartao",
		             MicSubProcessLeituraCartao.class);
		     subProcessLeituraCartao.addActionForward(new ActionForward(
		    		"SUCESS", "solicita1F"));
		     subProcessLeituraCartao.addActionForward(new ActionForward("FILLED",
		            "solicita1F"));
		     // Both cancel labels end in STATE_USER_CANCEL_INTERNAL, whereas the later capture
		     // steps use STATE_USER_CANCEL.
		     subProcessLeituraCartao.addActionForward(new ActionForward(
		    		 "USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		     subProcessLeituraCartao.addActionForward(new ActionForward(
		    		 "USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		     // This step's error label is ERRO, while envio above uses ERROR; each forward only
		     // covers the label written here.
		     subProcessLeituraCartao.addActionForward(new ActionForward(
		    		 "ERRO", STATE_ERROR));
		    addAction(subProcessLeituraCartao);
	        
	        //Transacao 1F
	        Action aSolicitacao1F = new Action("solicita1F", MicEnvio1FResgatePremio.class);                                                                   
	        aSolicitacao1F.addActionForward(new ActionForward("SUCESS","joinVerificaCartao"));
	        aSolicitacao1F.addActionForward(new ActionForward("UNECESSARY", "joinVerificaCartao"));
	        // A plain ERRO goes to the communication check, and a generic-transaction error goes
	        // to a separate check that only redirects.
	        aSolicitacao1F.addActionForward(new ActionForward("ERRO","verificaComunicao1F"));
	        aSolicitacao1F.addActionForward(new ActionForward("ERRO_TRANSGENERICA","trataResposta1FGenerica"));
	        // A table-load request loops back to card reading, so the card is read again and 1F is
	        // sent again.
	        aSolicitacao1F.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA","subProcessLeituraCartao"));
	        addAction(aSolicitacao1F);
	        
	        //Verifica 1F	        
	        Action verificacao1F = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);
	        verificacao1F.addActionForward(new ActionForward("ERRO","joinCartaoErro"));
	        verificacao1F.addActionForward(new ActionForward("ERRO_RETURN_AC",STATE_ERROR_INTEGRATOR_AC));
	        addAction(verificacao1F);
	        
	        // Reuses MicVerificaComunicacaoCTF under its own key; both of its results end in
	        // STATE_REDIRECT.
	        Action trataResposta1FGenerica = new Action("trataResposta1FGenerica", MicVerificaComunicacaoCTF.class);
	        trataResposta1FGenerica.addActionForward(new ActionForward("SUCESS", STATE_REDIRECT));
	        trataResposta1FGenerica.addActionForward(new ActionForward("ERRO", STATE_REDIRECT));
	        addAction(trataResposta1FGenerica);
	        
	      //Verifica o tipo de cartao lido
	        Action joinVerificaCartao = new Action("joinVerificaCartao", MicJoinCartao.class);
	        // Chip, contactless and magnetic cards skip the expiry check and go straight to
	        // last-four-digit capture; only a typed card passes through verificaVencimento first.
	        joinVerificaCartao.addActionForward(new ActionForward("SUCESS_CHIPCARD", "captura4UltimosDigito"));
	        joinVerificaCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "captura4UltimosDigito"));
	        joinVerificaCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "captura4UltimosDigito"));
	        joinVerificaCartao.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "captura4UltimosDigito"));
	        joinVerificaCartao.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaVencimento"));
	        joinVerificaCartao.addActionForward(new ActionForward("ERROR", STATE_ERROR));
	        addAction(joinVerificaCartao);	    
	        
	        
	        //verifica Vencimento
	        Action aVencimento = new Action("verificaVencimento", MicVencimentoCartao.class);
	        aVencimento.addActionForward(new ActionForward("SUCESS", "captura4UltimosDigito"));
	        aVencimento.addActionForward(new ActionForward("FILLED", "captura4UltimosDigito"));
	        aVencimento.addActionForward(new ActionForward("UNECESSARY", "captura4UltimosDigito"));
	        aVencimento.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
	        // An invalid date re-runs this same step. The _AC variants end at
	        // STATE_ERROR_INTEGRATOR_AC, and the 21-year error goes back to reading the card.
	        aVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA", "verificaVencimento"));
	        aVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
	        aVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR", "subProcessLeituraCartao"));
	        aVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC", STATE_ERROR_INTEGRATOR_AC));
	        addAction(aVencimento);
	        
	        //captura os 4 ultimos digitos 
	        Action aCaptura4UltimosDigitos = new Action("captura4UltimosDigito", MicCaptura4UltimodigitoCartao.class);
	        aCaptura4UltimosDigitos.addActionForward(new ActionForward("SUCESS", "capturaCodigoSeguranca"));
	        aCaptura4UltimosDigitos.addActionForward(new ActionForward("UNECESSARY", "capturaCodigoSeguranca"));
	        aCaptura4UltimosDigitos.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
	        // An invalid digit entry restarts card reading rather than asking for the digits
	        // again.
	        aCaptura4UltimosDigitos.addActionForward(new ActionForward("ERRO_NOT_VALID", "subProcessLeituraCartao"));
	        aCaptura4UltimosDigitos.addActionForward(new ActionForward("ERRO_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
	        addAction(aCaptura4UltimosDigitos);
	        
	        //captura o codigo de seguranca
	        Action aCodigoSeguranca = new Action("capturaCodigoSeguranca", MicCapturaCodigoSeguranca.class);
	        // ERRO_IS_REQUIRED and FILLED continue just like SUCESS. A wrong length or
	        // USERCANCEL_MOTIVO asks for the code again.
	        aCodigoSeguranca.addActionForward(new ActionForward("SUCESS", "verificaConsulta"));
	        aCodigoSeguranca.addActionForward(new ActionForward("ERRO_IS_REQUIRED", "verificaConsulta"));
	        aCodigoSeguranca.addActionForward(new ActionForward("FILLED", "verificaConsulta"));
	        aCodigoSeguranca.addActionForward(new ActionForward("INVALID_LENGTH", "capturaCodigoSeguranca"));
	        aCodigoSeguranca.addActionForward(new ActionForward("INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));
	        aCodigoSeguranca.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
	        aCodigoSeguranca.addActionForward(new ActionForward("USERCANCEL_MOTIVO", "capturaCodigoSeguranca"));
	        addAction(aCodigoSeguranca);
	        
	        
	        //verifica se a consulta deve ser executada
	        Action aVerificaConsulta =  new Action("verificaConsulta", MicVerificaExecucaoConsulta.class);
	        // IS_SEARCH ends the operation at STATE_SUCESS right after card data capture, with no
	        // query or redemption; IS_NOT_SEARCH continues to the redemption query.
	        aVerificaConsulta.addActionForward(new ActionForward("IS_SEARCH", STATE_SUCESS));
	        aVerificaConsulta.addActionForward(new ActionForward("IS_NOT_SEARCH", "solicitacaoConsultaResgate"));
	        addAction(aVerificaConsulta);	
	        
	        //SOLICITACAO CONSULTA DA TRANSACAO
	        Action aSolicitacaoResgatePremio =  new Action("solicitacaoConsultaResgate", MicSolicitacaoResgatePremio.class);
	        aSolicitacaoResgatePremio.addActionForward(new ActionForward("SUCESS", "exibeMenuResgatePremios"));
	        aSolicitacaoResgatePremio.addActionForward(new ActionForward("ERRO_REJEITADO_AUTORIZADORA","verificaComunicaoConsulta"));
	        aSolicitacaoResgatePremio.addActionForward(new ActionForward("ERRO","verificaComunicaoConsulta"));
	        aSolicitacaoResgatePremio.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA","verificaComunicaoConsulta"));
	        aSolicitacaoResgatePremio.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO","verificaComunicaoConsulta"));
	        addAction(aSolicitacaoResgatePremio);
	        
	        //Verifica Comunicacao
	        Action aVerificaComunicacaoConsulta =   new Action("verificaComunicaoConsulta", MicVerificaComunicacaoCTF.class); 
	        // Mirrors verificaComunicao1F, so query errors and 1F errors share the joinCartaoErro
	        // cleanup.
	        aVerificaComunicacaoConsulta.addActionForward(new ActionForward("ERRO", "joinCartaoErro"));
	        aVerificaComunicacaoConsulta.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));	
	        addAction(aVerificaComunicacaoConsulta);
	        
	        //Se chip ---> remove
	        Action aJoinCartaoErro = new Action("joinCartaoErro", MicJoinCartao.class);
	        // Error cleanup by card type. A chip card, or a failed type check, is removed before
	        // ending at STATE_ERROR_INTEGRATOR_AC; contactless, magnetic and typed cards end there
	        // directly.
	        aJoinCartaoErro.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCardConsulta"));
	        aJoinCartaoErro.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", STATE_ERROR_INTEGRATOR_AC));
	        aJoinCartaoErro.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", STATE_ERROR_INTEGRATOR_AC));
	        aJoinCartaoErro.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", STATE_ERROR_INTEGRATOR_AC));
	        aJoinCartaoErro.addActionForward(new ActionForward("SUCESS_TYPEDCARD", STATE_ERROR_INTEGRATOR_AC));
	        aJoinCartaoErro.addActionForward(new ActionForward("ERROR", "removeCardConsulta"));
	        addAction(aJoinCartaoErro);
	        
	        //Remove Card
            Action aRemoveConsulta = new Action("removeCardConsulta", MicRemoveCard.class);
            // SUCESS is the only forward, and it ends in the integrator error state.
            aRemoveConsulta.addActionForward(new ActionForward("SUCESS", STATE_ERROR_INTEGRATOR_AC));
	        addAction(aRemoveConsulta);
	        
	        // menu com opcoes
	        Action menuOpcoes = new Action("exibeMenuResgatePremios", MicExibeMenuResgatePremios.class);
	        // These steps use the SUCCESS spelling. REWARD_UNAVAILABLE ends at STATE_SUCESS, so
	        // having no prize to redeem leaves through the success state.
	        menuOpcoes.addActionForward(new ActionForward("SUCCESS", "capturaNumeroPremios"));
	        menuOpcoes.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
	        menuOpcoes.addActionForward(new ActionForward("REWARD_UNAVAILABLE", STATE_SUCESS));
	        addAction(menuOpcoes);
	        	        
	        //captura Numero premios
	        Action capturaNumeroPremios = new Action("capturaNumeroPremios", MicCapturaNumeroPremios.class);
	        capturaNumeroPremios.addActionForward(new ActionForward("SUCCESS", "confirmacaoResgatePremio"));
	        // Cancel here goes back to the menu, and cancel at confirmation goes back to quantity
	        // capture, so the user backs out one screen at a time.
	        capturaNumeroPremios.addActionForward(new ActionForward("USER_CANCEL", "exibeMenuResgatePremios"));
	        capturaNumeroPremios.addActionForward(new ActionForward("ERROR", STATE_ERROR));
	        addAction(capturaNumeroPremios);
	        
	        // Confirmacao resgate Premio
	        Action confirmacaoResgate = new Action("confirmacaoResgatePremio",
					MicConfirmacaoResgatePremio.class);
	        confirmacaoResgate.addActionForward(new ActionForward("SUCCESS", "solicitacaoResgatePremio"));
	        confirmacaoResgate.addActionForward(new ActionForward("USER_CANCEL", "capturaNumeroPremios"));
	        confirmacaoResgate.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", "capturaNumeroPremios"));
	        // A confirmation error skips the card-type check and ends at
	        // STATE_ERROR_INTEGRATOR_AC.
	        confirmacaoResgate.addActionForward(new ActionForward("ERROR", STATE_ERROR_INTEGRATOR_AC));
	        addAction(confirmacaoResgate);
	        
	        //SOLICITACAO DO RESGATE
	        Action aSolicitacaoresgatePremio =  new Action("solicitacaoResgatePremio", MicSolicitacaoResgatePremio.class);
	        // Second use of MicSolicitacaoResgatePremio. All four error labels go to
	        // verificaComunicaoSolicitacao, which has no card-removal branch, unlike the query's
	        // error path.
	        aSolicitacaoresgatePremio.addActionForward(new ActionForward("SUCESS", "exibeMensagemPinpad"));
	        aSolicitacaoresgatePremio.addActionForward(new ActionForward("ERRO_REJEITADO_AUTORIZADORA","verificaComunicaoSolicitacao"));
	        aSolicitacaoresgatePremio.addActionForward(new ActionForward("ERRO","verificaComunicaoSolicitacao"));
	        aSolicitacaoresgatePremio.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA","verificaComunicaoSolicitacao"));
	        aSolicitacaoresgatePremio.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO","verificaComunicaoSolicitacao"));
	        addAction(aSolicitacaoresgatePremio);
	        
            //EXIBE MENSAGEM PINPAD
	        Action exibemensagemPinpad = new Action("exibeMensagemPinpad", MicExibeMensagemPinpad.class);
	        // The message is shown or not, and both results go on to the final communication
	        // check.
	        exibemensagemPinpad.addActionForward(new ActionForward("SUCCESS", "verificaComunicaoSolicitacao"));
	        exibemensagemPinpad.addActionForward(new ActionForward("SUCCESS_BLANK_MESSAGE", "verificaComunicaoSolicitacao"));
	        addAction(exibemensagemPinpad);
	                	     	        
	        //Verifica Comunicacao
	        Action aVerificaComunicacaoSolicitacao =   new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class); 
	        // Reached after the pinpad message on success and directly on request errors; its
	        // SUCESS is the only way from the redemption request to STATE_SUCESS.
	        aVerificaComunicacaoSolicitacao.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
	        aVerificaComunicacaoSolicitacao.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));	
	        aVerificaComunicacaoSolicitacao.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));	
	        addAction(aVerificaComunicacaoSolicitacao);
	                 	     	        	        
	        setStartKeyAction("envioConsultaAID");
	        
	        //Ao final, remove o cartao chip
	        Action aCartaoInserido = new Action("joinRemoveCard", MicJoinCartao.class);
	        // Only a chip card or a failed type check reaches removeCardFinally; other card types
	        // have no forward from here.
	        aCartaoInserido.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCardFinally"));
	        aCartaoInserido.addActionForward(new ActionForward("ERROR", "removeCardFinally"));
	        addAction(aCartaoInserido);
	        
	        // Registered with no forwards, so whatever it returns leads to no further step here.
	        Action aHoldChipCard = new Action("removeCardFinally", MicRemoveCard.class);
	        addAction(aHoldChipCard);
	        
	        // joinRemoveCard is reached through no forward above; setting it as the end action
	        // attaches the chip removal check to the end of the process.
	        setEndKeyAction("joinRemoveCard");
	        
    }

}
