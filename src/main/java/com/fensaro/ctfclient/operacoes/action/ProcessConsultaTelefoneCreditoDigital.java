/*
 * Builds the digital-credit phone-query flow: a value read, a first-phase send, phone and PIN
 * capture, the query request and a final communication check. The constructor passes its arguments
 * to Process and copies the transaction number, origin code and coupon number into the
 * EntradaApiTefC held by the Contexto singleton. It then stores the operation description from
 * OperationEnum. initialize() registers the steps, each mapping its result names to the next key
 * or to a STATE_ constant, and starts at leituraValor.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaTelefonePin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FRecargaTelefone;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoConsultaTelefoneCreditoDigital;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessConsultaTelefoneCreditoDigital extends com.fensaro.ctfclient.operacoes.Process {

	public ProcessConsultaTelefoneCreditoDigital(ProcessConstructorArguments arguments, EntradaCTFClientCtrl entrada) {

		super(arguments);
		
		// Fetched once and written in place. entrada itself is not put into the context here, only
		// these three fields.
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		
		entradaApiTefC.setNumeroTransacao(entrada.getNumeroTransacao());
		// The transaction identification is taken from the origin code of the input, not from a
		// field of the same name.
		entradaApiTefC.setIdentificacaoTransacao(entrada.getCodigoOrigemTransacao());
		entradaApiTefC.setNumeroCupom(entrada.getNumeroCupom());
		
		// Seta a descricao da operacao
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_CONSULTA_TELEFONE_CREDITO_DIGITAL.getDescription());

	}

	@Override
	public void initialize() {

		setKey("383");
		setDescription("Consulta Telefone Crédito digital");

		// INVALID_NUMBER repeats the read, while ERROR_AC and USERCANCEL end the flow.
		Action leituraValor = new Action("leituraValor", MicLeituraValor.class);
		leituraValor.addActionForward(new ActionForward("INVALID_NUMBER", "leituraValor"));
		leituraValor.addActionForward(new ActionForward("SUCESS", "solicita1F"));
		leituraValor.addActionForward(new ActionForward("FILLED", "solicita1F"));
		leituraValor.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		leituraValor.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(leituraValor);
		
		// Every mapped result except ERRO continues to the phone capture, ERRO_TRANSGENERICA and
		// SOLICITA_CARGA_TABELA included.
		Action solicitaPrimeiraFase = new Action("solicita1F", MicEnvio1FRecargaTelefone.class);
		solicitaPrimeiraFase.addActionForward(new ActionForward("SUCESS", "capturaTelefonePin"));
		solicitaPrimeiraFase.addActionForward(new ActionForward("UNECESSARY", "capturaTelefonePin"));
		solicitaPrimeiraFase.addActionForward(new ActionForward("ERRO", "verificaComunicao1F"));
		solicitaPrimeiraFase.addActionForward(new ActionForward("ERRO_TRANSGENERICA", "capturaTelefonePin"));
		solicitaPrimeiraFase.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "capturaTelefonePin"));
		addAction(solicitaPrimeiraFase);
		
		// ERRO here ends at STATE_ERROR instead of returning to an earlier step.
		Action verificaComunicao1F = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);
		verificaComunicao1F.addActionForward(new ActionForward("SUCESS", "capturaTelefonePin"));
		verificaComunicao1F.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		verificaComunicao1F.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(verificaComunicao1F);

		// INVALID_CONFIRMATION and INVALID_TELEPHONE repeat this capture. The cancel results are
		// spelled USER_CANCEL with an underscore and split between the plain and internal cancel
		// states.
		Action capturaTelefonePin =  new Action("capturaTelefonePin", MicCapturaTelefonePin.class);
		capturaTelefonePin.addActionForward(new ActionForward("SUCESS","solicitacaoConsultaTelefoneCreditoDigital"));
		capturaTelefonePin.addActionForward(new ActionForward("FILLED","solicitacaoConsultaTelefoneCreditoDigital"));
		capturaTelefonePin.addActionForward(new ActionForward("ERROR",STATE_ERROR));	
		capturaTelefonePin.addActionForward(new ActionForward("USER_CANCEL",STATE_USER_CANCEL));	
		capturaTelefonePin.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));	
		capturaTelefonePin.addActionForward(new ActionForward("INVALID_CONFIRMATION","capturaTelefonePin"));	
		capturaTelefonePin.addActionForward(new ActionForward("INVALID_TELEPHONE","capturaTelefonePin"));	
		addAction(capturaTelefonePin);

		
		// SUCCESS and ERROR both go to the final check, so that check alone decides between
		// STATE_SUCESS and STATE_ERROR_INTEGRATOR_AC.
		Action solicitacaoConsultaTelefoneCreditoDigital =  new Action("solicitacaoConsultaTelefoneCreditoDigital", MicSolicitacaoConsultaTelefoneCreditoDigital.class);
		solicitacaoConsultaTelefoneCreditoDigital.addActionForward(new ActionForward("SUCCESS","verificaComunicaoSolicitacao"));
		solicitacaoConsultaTelefoneCreditoDigital.addActionForward(new ActionForward("ERROR","verificaComunicaoSolicitacao"));
		addAction(solicitacaoConsultaTelefoneCreditoDigital);
		
		Action verificaComunicacaoSolicitacao =  new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
		verificaComunicacaoSolicitacao.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		verificaComunicacaoSolicitacao.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		addAction(verificaComunicacaoSolicitacao);	

		setStartKeyAction("leituraValor");

	}

}
