/*
 * Runs a private label credit sale as a state machine of named steps, or a card and security-code
 * lookup when the operation type is the private label consultation. The steps read and write state
 * through the context returned by Contexto.getContexto(). The constructors fill that context with
 * the transaction number and operation type. When built from an EntradaCTFClientCtrl, they also
 * add the amount, the origin code and the ctrl itself. initialize then registers the steps: each
 * Action binds a step key to a micro-operation class and to forwards that map outcome names to the
 * next key or to a terminal state constant. Flow starts at leituraValor and goes through card
 * reading, a 1F request, pinpad crypto, card checks, financing data, PIN or chip handling,
 * sending, chip finishing and response handling, with joinRemoveCard set as the end step.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroCiclos;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroItem;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroPlanoPrivateLabel;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoTransacaoCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FCreditoPrivateLabel;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvioTransacaoCreditoPrivateLabel;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEstatisticaVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinFluxoChipNaoEMV;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTipoFinanciamentoCreditoPrivateLabel;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCardErro;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessCriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaCargaTabela1F;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaExecucaoConsulta;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaTrocaPinpad;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificacaoCriptografia3DES;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * Extends Process, from which addAction, setKey, setDescription, the start and end key setters and
 * the STATE_ constants used as terminal forwards are inherited.
 */
public class ProcessCreditoPrivateLabel extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * O processo serve para realizar o Fluxo da Operação de Crédito Private Label
	 */

	private String key = "CPL";
	
	/**
	 * Construtor Vazio 
	 */
	public ProcessCreditoPrivateLabel(){
						
	}

	/**
	 * Construtor 
	 * @param numeroTransacao
	 * @param tipoTransacao
	 */
	public ProcessCreditoPrivateLabel(int numeroTransacao, String tipoTransacao)  {
		
		// Steps are created from classes and get no arguments from this object, so the transaction
		// number is placed in the API input object held by the context, where later steps can
		// reach it.
		Contexto.getContexto().getEntradaApiTefC()
			.setNumeroTransacao(numeroTransacao);

		// The type is stored before the consultation check below; tipoTransacao must not be null,
		// since equals is called on it and would throw NullPointerException.
		Contexto.getContexto().setTipoOperacao(tipoTransacao);
		
		// Quando é uma consulta de crédito privatelabel, o plano a ser apresentado é apenas a Prazo Administrado
		if(tipoTransacao.equals(OperationEnum.OP_CONSULTA_PRIVATE_LABEL.getDescription()))
			Contexto.getContexto().setPlano(Plano.PRIVATELABEL_APRAZO);
	}
	
	/**
	 * Construtor 
	 * @param ctrl
	 * @param tipoTransacao
	 */
	public ProcessCreditoPrivateLabel(EntradaCTFClientCtrl ctrl, String tipoTransacao){
		// Delegates first, so the number, type and any consultation plan are in the context before
		// the integration fields are added; a null ctrl fails here with NullPointerException.
		this(ctrl.getNumeroTransacao(),tipoTransacao);

		// The amount and origin code go into the API input object, while the whole ctrl is kept in
		// the context as integration input.
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		Contexto.getContexto().setEntradaIntegracao(ctrl);
		entradaApiTefC.setValorTransacao(ctrl.getValorTransacao());
		entradaApiTefC.setIdentificacaoTransacao(ctrl.getCodigoOrigemTransacao());
	
	}

	/**
	 * Builds the step graph; outcome names are matched as written, so each forward must use the
	 * exact spelling its micro-operation reports, and the code uses both SUCESS and SUCCESS,
	 * USERCANCEL and USER_CANCEL, ERRO and ERROR.
	 */
	@Override
	public void initialize() {

		// Registers this flow under the fixed key held in the key field, CPL, before any step is
		// added.
		setKey(key);

		// Sets the readable name of this flow.
		setDescription("Crédito Private Label");

		//Leitura do valor
		Action leituraValorAction = new Action("leituraValor", MicLeituraValor.class);

		// FILLED is treated like SUCESS here and in most later steps, so a step ending either way
		// advances to the same next key.
		leituraValorAction.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
		leituraValorAction.addActionForward(new ActionForward("FILLED", "subProcessLeituraCartao"));
		leituraValorAction.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		// An invalid amount loops back to this same step until a valid value or a cancel; ERROR_AC
		// instead ends the flow in the integrator error state, a pattern the _AC outcomes follow
		// throughout.
		leituraValorAction.addActionForward(new ActionForward("INVALID_NUMBER", "leituraValor"));
		leituraValorAction.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		// Forward targets name steps by their string key, so renaming a key means updating every
		// forward that points to it.
		addAction(leituraValorAction);

		//Leitura do cartao
		Action subProcessLeituraCartaoAction = new Action("subProcessLeituraCartao", MicSubProcessLeituraCartao.class);

		subProcessLeituraCartaoAction.addActionForward(new ActionForward("SUCESS", "solicita1F"));
		subProcessLeituraCartaoAction.addActionForward(new ActionForward("FILLED", "solicita1F"));
		// A cancel during card reading ends in the internal cancel state, unlike the amount step,
		// whose cancel uses STATE_USER_CANCEL.
		subProcessLeituraCartaoAction.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		subProcessLeituraCartaoAction.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		subProcessLeituraCartaoAction.addActionForward(new ActionForward("ERRO", STATE_ERROR));

		addAction(subProcessLeituraCartaoAction);

		//Envio da solicitacao 1F
		Action solicita1FAction = new Action("solicita1F", MicEnvio1FCreditoPrivateLabel.class);

		// UNECESSARY is handled like success, so the flow reaches the pinpad check whether or not
		// a 1F request was sent.
		solicita1FAction.addActionForward(new ActionForward("SUCESS", "verificaTrocaPinpad"));
		solicita1FAction.addActionForward(new ActionForward("UNECESSARY", "verificaTrocaPinpad"));
		// A failed 1F goes through a communication check rather than ending the flow.
		solicita1FAction.addActionForward(new ActionForward("ERRO", "verificaComunicao1F"));
		// Both retry outcomes restart at card reading, not at the amount, so the amount step is
		// not repeated.
		solicita1FAction.addActionForward(new ActionForward("REFAZER_LEITURA_CARTAO", "subProcessLeituraCartao"));
		solicita1FAction.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartao"));
		addAction(solicita1FAction);

		//Verifica Comunicação do 1F
		Action verificaComunicao1FAction = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);

		// ERRO from the check restarts card reading, so the 1F path can repeat until
		// ERRO_RETURN_AC ends it in the integrator error state.
		verificaComunicao1FAction.addActionForward(new ActionForward("ERRO", "subProcessLeituraCartao"));
		verificaComunicao1FAction.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(verificaComunicao1FAction);	

		//Remove o cartao
		Action removeCardAction = new Action("removeCard", MicRemoveCard.class);

		// After this removal step, the flow returns to card reading.
		removeCardAction.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));

		addAction(removeCardAction);

		//Define se o teclado do pinpad serah trocado, qual sera a criptografia
		//do pinpad
		Action verificaTrocaPinpadAction = new Action("verificaTrocaPinpad", MicVerificaTrocaPinpad.class);

		// VERIFY_DUKPT_3DES and VERIFY_3DES pick a crypto sub-step, and NOT_REQUIRED skips both;
		// the non-cancel, non-error branches of each rejoin at joinCartaoVerificaVencimento.
		verificaTrocaPinpadAction.addActionForward(new ActionForward("VERIFY_DUKPT_3DES", "subProcessCriptografiaDUKPT"));
		verificaTrocaPinpadAction.addActionForward(new ActionForward("VERIFY_3DES", "verificacaoCriptografia3DES"));
		verificaTrocaPinpadAction.addActionForward(new ActionForward("NOT_REQUIRED", "joinCartaoVerificaVencimento"));

		addAction(verificaTrocaPinpadAction);

		//Criptografia de dados padrao DUKPT
		Action subProcessCriptografiaDUKPTAction = new Action("subProcessCriptografiaDUKPT", MicSubProcessCriptografiaDUKPT.class);

		subProcessCriptografiaDUKPTAction.addActionForward(new ActionForward("SUCCESS", "joinCartaoVerificaVencimento"));
		// This step reports cancel as USER_CANCEL with an underscore, so its forward name differs
		// from most other steps.
		subProcessCriptografiaDUKPTAction.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		subProcessCriptografiaDUKPTAction.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		// A DUKPT error still continues to card routing, whereas the 3DES step's ERROR below ends
		// the flow in STATE_ERROR.
		subProcessCriptografiaDUKPTAction.addActionForward(new ActionForward("ERROR", "joinCartaoVerificaVencimento"));

		addAction(subProcessCriptografiaDUKPTAction);

		//Criptografia de dados padrao 3DES
		Action verificacaoCriptografia3DESAction = new Action("verificacaoCriptografia3DES", MicVerificacaoCriptografia3DES.class);

		// Five outcomes, including NO_PINPAD and the contingency crypto outcome, all lead on to
		// card routing.
		verificacaoCriptografia3DESAction.addActionForward(new ActionForward("SUCCESS", "joinCartaoVerificaVencimento"));
		verificacaoCriptografia3DESAction.addActionForward(new ActionForward("SUCCESS_3DES", "joinCartaoVerificaVencimento"));
		verificacaoCriptografia3DESAction.addActionForward(new ActionForward("SUCCESS_CRIPTOGRAFIA_CONTINGENCIA", "joinCartaoVerificaVencimento"));
		verificacaoCriptografia3DESAction.addActionForward(new ActionForward("NOT_REQUIRED", "joinCartaoVerificaVencimento"));
		verificacaoCriptografia3DESAction.addActionForward(new ActionForward("NO_PINPAD", "joinCartaoVerificaVencimento"));
		verificacaoCriptografia3DESAction.addActionForward(new ActionForward("ERROR", STATE_ERROR));	

		addAction(verificacaoCriptografia3DESAction);

		//Direciona o fluxo conforme o tipo de cartao
		Action joinCartaoVerificaVencimentoAction = new Action("joinCartaoVerificaVencimento", MicJoinCartao.class);

		// Routes by card entry mode: chip and contactless EMV first check the table load, magnetic
		// and contactless stripe go straight to digit capture, and typed cards check expiry first.
		// For example, a typed card runs verificaVencimento and then captura4UltimosDigito.
		joinCartaoVerificaVencimentoAction.addActionForward(new ActionForward("SUCESS_CHIPCARD", "verificaCargaTabela"));
		joinCartaoVerificaVencimentoAction.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "verificaCargaTabela"));
		joinCartaoVerificaVencimentoAction.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "captura4UltimosDigito"));
		joinCartaoVerificaVencimentoAction.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "captura4UltimosDigito"));
		joinCartaoVerificaVencimentoAction.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaVencimento"));

		// Routing errors leave the flow through STATE_REDIRECT instead of STATE_ERROR.
		joinCartaoVerificaVencimentoAction.addActionForward(new ActionForward("ERROR", STATE_REDIRECT));

		addAction(joinCartaoVerificaVencimentoAction);

		// Reached only from the chip and contactless EMV branches of joinCartaoVerificaVencimento.
		Action verificaCargaTabelaAction = new Action("verificaCargaTabela", MicVerificaCargaTabela1F.class);

		// When a table load is reported, the flow leaves through STATE_REDIRECT rather than
		// continuing to digit capture.
		verificaCargaTabelaAction.addActionForward(new ActionForward("CARGA_TABELA", STATE_REDIRECT));
		verificaCargaTabelaAction.addActionForward(new ActionForward("SUCESS", "captura4UltimosDigito"));

		addAction(verificaCargaTabelaAction);

		//Verifica se o cartao esta vencido
		Action verificaVencimentoAction = new Action("verificaVencimento", MicVencimentoCartao.class);

		verificaVencimentoAction.addActionForward(new ActionForward("SUCESS", "captura4UltimosDigito"));
		verificaVencimentoAction.addActionForward(new ActionForward("FILLED", "captura4UltimosDigito"));
		verificaVencimentoAction.addActionForward(new ActionForward("UNECESSARY", "captura4UltimosDigito"));
		verificaVencimentoAction.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		// ERRO_INVALID_DATA re-asks this same step, while the 21YEAR variant restarts card
		// reading; each has an _AC variant that ends in the integrator error state.
		verificaVencimentoAction.addActionForward(new ActionForward("ERRO_INVALID_DATA", "verificaVencimento"));
		verificaVencimentoAction.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
		verificaVencimentoAction.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR", "subProcessLeituraCartao"));
		verificaVencimentoAction.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC", STATE_ERROR_INTEGRATOR_AC));

		addAction(verificaVencimentoAction);

		Action captura4UltimosDigitoAction = new Action("captura4UltimosDigito", MicCaptura4UltimodigitoCartao.class);

		captura4UltimosDigitoAction.addActionForward(new ActionForward("SUCESS", "capturaCodigoSeguranca"));
		captura4UltimosDigitoAction.addActionForward(new ActionForward("UNECESSARY", "capturaCodigoSeguranca"));
		captura4UltimosDigitoAction.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		// ERRO_NOT_VALID restarts card reading rather than repeating digit capture.
		captura4UltimosDigitoAction.addActionForward(new ActionForward("ERRO_NOT_VALID", "subProcessLeituraCartao"));
		captura4UltimosDigitoAction.addActionForward(new ActionForward("ERRO_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));

		addAction(captura4UltimosDigitoAction);

		//Captura o codigo de seguranca
		Action capturaCodigoSegurancaAction = new Action("capturaCodigoSeguranca", MicCapturaCodigoSeguranca.class);

		capturaCodigoSegurancaAction.addActionForward(new ActionForward("SUCESS", "verificaConsulta"));
		// ERRO_IS_REQUIRED still proceeds to the consultation check, while INVALID_LENGTH and
		// USERCANCEL_MOTIVO both return to this step instead of ending the flow.
		capturaCodigoSegurancaAction.addActionForward(new ActionForward("ERRO_IS_REQUIRED", "verificaConsulta"));
		capturaCodigoSegurancaAction.addActionForward(new ActionForward("FILLED", "verificaConsulta"));
		capturaCodigoSegurancaAction.addActionForward(new ActionForward("INVALID_LENGTH", "capturaCodigoSeguranca"));
		capturaCodigoSegurancaAction.addActionForward(new ActionForward("INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));
		capturaCodigoSegurancaAction.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		capturaCodigoSegurancaAction.addActionForward(new ActionForward("USERCANCEL_MOTIVO", "capturaCodigoSeguranca"));

		addAction(capturaCodigoSegurancaAction);

		//Verifica se a operacao e uma consulta
		Action verificaConsultaAction = new Action("verificaConsulta", MicVerificaExecucaoConsulta.class); 

		// A consultation ends here with STATE_SUCESS, after the card data and security code but
		// before financing, PIN and sending. This matches the constructor fixing the plan for that
		// operation type.
		verificaConsultaAction.addActionForward(new ActionForward("IS_SEARCH", STATE_SUCESS));
		verificaConsultaAction.addActionForward(new ActionForward("IS_NOT_SEARCH", "leituraTipoFinanciamentoCredito"));

		addAction(verificaConsultaAction);

		// Leitura do Tipo de Financiamento
		Action leituraTipoFinanciamentoCreditoAction = new Action("leituraTipoFinanciamentoCredito", MicLeituraTipoFinanciamentoCreditoPrivateLabel.class);

		// À vista skips the installment and plan steps. Before leituraNumeroItem, a
		// SUCESS_APRAZOADMINISTRADO outcome runs three capture steps (capturaNumeroParcela,
		// leituraNumeroPlano, leituraNumeroCiclos), and an à vista one runs only
		// leituraNumeroCiclos.
		leituraTipoFinanciamentoCreditoAction.addActionForward(new ActionForward("SUCESS_AVISTA", "leituraNumeroCiclos")  );
		leituraTipoFinanciamentoCreditoAction.addActionForward(new ActionForward("SUCESS_APRAZOADMINISTRADO", "capturaNumeroParcela") );
		leituraTipoFinanciamentoCreditoAction.addActionForward(new ActionForward("FILLED_AVISTA", "leituraNumeroCiclos")  );
		leituraTipoFinanciamentoCreditoAction.addActionForward(new ActionForward("FILLED_APRAZOADMINISTRADO", "capturaNumeroParcela") );
		leituraTipoFinanciamentoCreditoAction.addActionForward(new ActionForward("TIPO_INVALIDO_AC", STATE_ERROR_INTEGRATOR_AC)  );
		leituraTipoFinanciamentoCreditoAction.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL)  );

		addAction(leituraTipoFinanciamentoCreditoAction);	

		//Captura número de Parcela
		Action capturaNumeroParcelaAction = new Action("capturaNumeroParcela", MicCapturaNumeroParcela.class);

		// NOT_REQUIRED also continues to the plan step, so installment capture can end without a
		// value and the chain still advances.
		capturaNumeroParcelaAction.addActionForward(new ActionForward("SUCCESS", "leituraNumeroPlano")  );
		capturaNumeroParcelaAction.addActionForward(new ActionForward("FILLED", "leituraNumeroPlano") );
		capturaNumeroParcelaAction.addActionForward(new ActionForward("NOT_REQUIRED", "leituraNumeroPlano")  );
		// An invalid installment re-asks this step, and the _AC variant ends in the integrator
		// error state.
		capturaNumeroParcelaAction.addActionForward(new ActionForward("PARCELA_INVALIDA", "capturaNumeroParcela") );
		capturaNumeroParcelaAction.addActionForward(new ActionForward("PARCELA_INVALIDA_AC", STATE_ERROR_INTEGRATOR_AC) );
		// Cancel is reported here as USER_CANCEL, with an underscore.
		capturaNumeroParcelaAction.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL) );

		addAction(capturaNumeroParcelaAction);

		// Leitura do Número de Plano
		Action leituraNumeroPlanoAction = new Action("leituraNumeroPlano", MicCapturaNumeroPlanoPrivateLabel.class);

		leituraNumeroPlanoAction.addActionForward(new ActionForward("SUCESS", "leituraNumeroCiclos")  );
		leituraNumeroPlanoAction.addActionForward(new ActionForward("FILLED", "leituraNumeroCiclos") );
		// As with installments, NOT_REQUIRED moves on, so plan capture can be passed without
		// input.
		leituraNumeroPlanoAction.addActionForward(new ActionForward("NOT_REQUIRED", "leituraNumeroCiclos")  );
		leituraNumeroPlanoAction.addActionForward(new ActionForward("NUMERO_INVALIDO", "leituraNumeroPlano") );
		leituraNumeroPlanoAction.addActionForward(new ActionForward("NUMERO_INVALIDO_AC", STATE_ERROR_INTEGRATOR_AC) );
		leituraNumeroPlanoAction.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL) );

		addAction(leituraNumeroPlanoAction);

		//Captura número de ciclos
		Action leituraNumeroCiclosAction = new Action("leituraNumeroCiclos", MicCapturaNumeroCiclos.class);

		leituraNumeroCiclosAction.addActionForward(new ActionForward("SUCESS", "leituraNumeroItem")  );
		leituraNumeroCiclosAction.addActionForward(new ActionForward("FILLED", "leituraNumeroItem") );
		// Cycle capture has no NOT_REQUIRED forward, so it always needs a value or a cancel to
		// move on.
		leituraNumeroCiclosAction.addActionForward(new ActionForward("NUMERO_INVALIDO", "leituraNumeroCiclos")  );
		leituraNumeroCiclosAction.addActionForward(new ActionForward("NUMERO_INVALIDO_AC", STATE_ERROR_INTEGRATOR_AC) );
		leituraNumeroCiclosAction.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL) );

		addAction(leituraNumeroCiclosAction);

		//	Captura número Item
		Action leituraNumeroItemAction = new Action("leituraNumeroItem", MicCapturaNumeroItem.class);

		// Every completion outcome of item capture leads to the PIN or chip routing step.
		leituraNumeroItemAction.addActionForward(new ActionForward("SUCESS", "joinCartaoGoOnChip")  );
		leituraNumeroItemAction.addActionForward(new ActionForward("FILLED", "joinCartaoGoOnChip") );
		leituraNumeroItemAction.addActionForward(new ActionForward("NOT_REQUIRED", "joinCartaoGoOnChip")  );
		leituraNumeroItemAction.addActionForward(new ActionForward("NUMERO_INVALIDO", "leituraNumeroItem")  );
		leituraNumeroItemAction.addActionForward(new ActionForward("NUMERO_INVALIDO_AC", STATE_ERROR_INTEGRATOR_AC) );
		leituraNumeroItemAction.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL) );

		addAction(leituraNumeroItemAction);

		//Direciona para o go on chip ou para a captura da senha
		Action joinCartaoGoOnChipAction = new Action("joinCartaoGoOnChip", MicJoinPin.class);

		// MicJoinPin sends chip and contactless EMV cards to the EMV decision, and stripe and
		// typed cards straight to PIN reading.
		joinCartaoGoOnChipAction.addActionForward(new ActionForward("SUCESS_CHIPCARD", "joinFluxoChipNaoEMVGoOnChip"));
		joinCartaoGoOnChipAction.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "joinFluxoChipNaoEMVGoOnChip"));
		joinCartaoGoOnChipAction.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraPin"));
		joinCartaoGoOnChipAction.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraPin"));
		joinCartaoGoOnChipAction.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraPin"));

		// An unroutable card type ends the flow in STATE_ERROR here, unlike the earlier card
		// routing, which redirects.
		joinCartaoGoOnChipAction.addActionForward(new ActionForward("ERROR", STATE_ERROR));

		addAction(joinCartaoGoOnChipAction);	

		//Decide qual fluxo será realizado: NOT_EMV ou EMV		
		Action joinFluxoChipNaoEMVGoOnChipAction = new Action("joinFluxoChipNaoEMVGoOnChip", MicJoinFluxoChipNaoEMV.class);

		// Chip cards outside the EMV flow fall back to plain PIN reading instead of going on chip.
		joinFluxoChipNaoEMVGoOnChipAction.addActionForward(new ActionForward("SUCCESS_EMV", "subProcessGoOnChip"));
		joinFluxoChipNaoEMVGoOnChipAction.addActionForward(new ActionForward("SUCCESS_NOT_EMV", "subProcessLeituraPin"));

		addAction(joinFluxoChipNaoEMVGoOnChipAction);
		
		//	Processo de leitura de Chip
		Action subProcessGoOnChipAction = new Action("subProcessGoOnChip", MicSubProcessGoOnChip.class);

		subProcessGoOnChipAction.addActionForward(new ActionForward("SUCESS", "envioTransacaoPrivateLabel") );
		subProcessGoOnChipAction.addActionForward(new ActionForward("NOTREQUIRED", "envioTransacaoPrivateLabel") );
		subProcessGoOnChipAction.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL) );
		subProcessGoOnChipAction.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL) );
		subProcessGoOnChipAction.addActionForward(new ActionForward("ERRO", STATE_ERROR) );
		// ERROR_FALLBACK removes the card and then restarts at card reading, after which the 1F
		// request and later checks run again.
		subProcessGoOnChipAction.addActionForward(new ActionForward("ERROR_FALLBACK", "removeCardErro") );

		addAction(subProcessGoOnChipAction);

		//	 Remove cartão apos o processo de go on chip
		Action removeCardErroAction = new Action("removeCardErro", MicRemoveCardErro.class);

		// This removal step always returns to card reading.
		removeCardErroAction.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));

		addAction(removeCardErroAction);

		//	Processo de leitura de pin
		Action subProcessLeituraPinAction = new Action("subProcessLeituraPin", MicSubProcessLeituraPin.class);

		subProcessLeituraPinAction.addActionForward(new ActionForward("SUCESS", "envioTransacaoPrivateLabel") );
		subProcessLeituraPinAction.addActionForward(new ActionForward("NOTREQUIRED", "envioTransacaoPrivateLabel") );
		// Cancel during PIN reading ends in the internal cancel state, as in card reading.
		subProcessLeituraPinAction.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL) );
		subProcessLeituraPinAction.addActionForward(new ActionForward("ERRO", STATE_ERROR) );

		addAction(subProcessLeituraPinAction);

		//	Envio da solicitacao
		Action envioTransacaoPrivateLabelAction = new Action("envioTransacaoPrivateLabel", MicEnvioTransacaoCreditoPrivateLabel.class);

		// Success and error both pass through the statistics step; only ERRO_TRANS_JA_EFETUADA
		// skips it and chip finishing, going straight to response handling.
		envioTransacaoPrivateLabelAction.addActionForward(new ActionForward("SUCESS", "estatisticaVerificaComunicacao")  );
		envioTransacaoPrivateLabelAction.addActionForward(new ActionForward("ERRO", "estatisticaVerificaComunicacao") );
		envioTransacaoPrivateLabelAction.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA", "trataRespostaSolicitacao")  );

		addAction(envioTransacaoPrivateLabelAction);
		
		//	Estatisticas CTF
		Action estatisticaVerificaComunicacaoAction = new Action("estatisticaVerificaComunicacao", MicEstatisticaVerificaComunicacaoCTF.class);

		// All three registered outcomes continue to the same step, so the statistics step does not
		// change the path taken.
		estatisticaVerificaComunicacaoAction.addActionForward(new ActionForward("SUCESS", "joinCartaoFinishChip")  );
		estatisticaVerificaComunicacaoAction.addActionForward(new ActionForward("ERROR", "joinCartaoFinishChip") );
		estatisticaVerificaComunicacaoAction.addActionForward(new ActionForward("UNECESSARY", "joinCartaoFinishChip")  );

		addAction(estatisticaVerificaComunicacaoAction);
		
		//Direciona para o finish chip ou para o tratamento da resposta
		Action joinCartaoFinishChipAction = new Action("joinCartaoFinishChip", MicJoinPin.class);

		// Uses the same MicJoinPin class as joinCartaoGoOnChip, but with its own forwards: chip
		// and contactless EMV cards go to finishChip, and the others go straight to response
		// handling.
		joinCartaoFinishChipAction.addActionForward(new ActionForward("SUCESS_CHIPCARD", "finishChip"));
		joinCartaoFinishChipAction.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "finishChip"));
		joinCartaoFinishChipAction.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "trataRespostaSolicitacao"));
		joinCartaoFinishChipAction.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "trataRespostaSolicitacao"));
		joinCartaoFinishChipAction.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "trataRespostaSolicitacao"));

		joinCartaoFinishChipAction.addActionForward(new ActionForward("ERROR", STATE_ERROR));

		addAction(joinCartaoFinishChipAction);
		
		//    Decide se o Finish Chip sera realizado
		Action joinFluxoChipNaoEMVFinishChipAction = new Action("joinFluxoChipNaoEMVFinishChip", MicJoinFluxoChipNaoEMV.class);

		// EMV chips go to finishChip, and non-EMV ones go to response handling.
		joinFluxoChipNaoEMVFinishChipAction.addActionForward(new ActionForward("SUCCESS_EMV", "finishChip"));
		joinFluxoChipNaoEMVFinishChipAction.addActionForward(new ActionForward("SUCCESS_NOT_EMV", "trataRespostaSolicitacao"));

		addAction(joinFluxoChipNaoEMVFinishChipAction);
		
		//    Trata Finish Chip
		Action finishChipAction = new Action("finishChip", MicFinishChip.class);

		// Approved, host-declined, error and UNECESSARY outcomes share response handling. A card
		// decline shows the chip message and then undoes the transaction, and ERRO_FINISH_CHIP
		// undoes it directly.
		finishChipAction.addActionForward(new ActionForward("SUCESS_APROVADA", "trataRespostaSolicitacao")  );
		finishChipAction.addActionForward(new ActionForward("ERRO", "trataRespostaSolicitacao") );
		finishChipAction.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO", "trataRespostaCartao")  );
		finishChipAction.addActionForward(new ActionForward("SUCESS_NEGADA_HOST", "trataRespostaSolicitacao") );
		// A host decline flagged for resend goes to its own response check, which on ERRO sends
		// the transaction again.
		finishChipAction.addActionForward(new ActionForward("SUCCESS_NEGADA_HOST_REENVIO","trataRespostaSolicitacaoReenvioNegadaHost") );
		finishChipAction.addActionForward(new ActionForward("UNECESSARY", "trataRespostaSolicitacao"));
		finishChipAction.addActionForward(new ActionForward("ERRO_FINISH_CHIP", "desfazimentoOperacao")  );

		addAction(finishChipAction);
		
		//    Trata Resposta quando o Finish Chip responde negada em chip
		Action trataRespostaCartaoAction = new Action("trataRespostaCartao", MicVerificaComunicacaoCTF.class);

		// Both outcomes of this reused communication check lead to the message step, so the
		// message is shown before the undo runs.
		trataRespostaCartaoAction.addActionForward(new ActionForward("SUCESS", "exibeMensagemFinishChip") );
		trataRespostaCartaoAction.addActionForward(new ActionForward("ERRO", "exibeMensagemFinishChip"));
		
		addAction(trataRespostaCartaoAction);
		
		//    Exibe mensagem do Finish Chip
		Action exibeMensagemFinishChipAction = new Action("exibeMensagemFinishChip", MicExibeMensagemFinishChip.class);

		// After the message, the transaction is undone.
		exibeMensagemFinishChipAction.addActionForward(new ActionForward("SUCESS", "desfazimentoOperacao") );

		addAction(exibeMensagemFinishChipAction);
		
		//    Trata Resposta da solicitação				
		Action trataRespostaSolicitacaoAction = new Action("trataRespostaSolicitacao", MicVerificaComunicacaoCTF.class);

		// The normal end of a sale: SUCESS finishes the flow, and ERRO ends it in the integrator
		// error state.
		trataRespostaSolicitacaoAction.addActionForward(new ActionForward("SUCESS", STATE_SUCESS) );
		trataRespostaSolicitacaoAction.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));

		addAction(trataRespostaSolicitacaoAction);
		

		//    Trata Resposta da solicitação				
		Action trataRespostaSolicitacaoReenvioNegadaHostAction = new Action("trataRespostaSolicitacaoReenvioNegadaHost", MicVerificaComunicacaoCTF.class);
		// Only ERRO has a forward here, and it leads to the resend step.
		trataRespostaSolicitacaoReenvioNegadaHostAction.addActionForward(new ActionForward("ERRO", "reenvioNegadaHostTransacaoPrivateLabel") );


		addAction(trataRespostaSolicitacaoReenvioNegadaHostAction);
		
		// Reenvio da solicitacao apos finish chip retornar negada no host
		Action reenvioNegadaHostTransacaoPrivateLabelAction = new Action("reenvioNegadaHostTransacaoPrivateLabel", MicEnvioTransacaoCreditoPrivateLabel.class);
		// The resend reuses the sending micro-operation with a single forward, SUCESS, which ends
		// in STATE_SUCESS.
		reenvioNegadaHostTransacaoPrivateLabelAction.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		
		addAction(reenvioNegadaHostTransacaoPrivateLabelAction);

		//	 Processo de desfazimento de operacoes
		Action desfazimentoOperacaoAction = new Action("desfazimentoOperacao", MicDesfazimentoOperacaoTransacaoCorrente.class);

		// Reached from a card decline or ERRO_FINISH_CHIP; a successful undo ends in STATE_SUCESS
		// and a failed one in STATE_ERROR.
		desfazimentoOperacaoAction.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS) );
		desfazimentoOperacaoAction.addActionForward(new ActionForward("ERROR", STATE_ERROR)  );

		addAction(desfazimentoOperacaoAction);
		
		//Seta a key inicial, antes da leitura do valor
		setStartKeyAction("leituraValor");
		
		//Se cartao for chip, remove o cartao
		Action joinRemoveCardAction = new Action("joinRemoveCard", MicJoinCartao.class);
		// This is the end step set below: chip cards and ERROR go to removeCardFinally, and no
		// other entry mode has a forward here.
		joinRemoveCardAction.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCardFinally"));
		joinRemoveCardAction.addActionForward(new ActionForward("ERROR", "removeCardFinally"));
		
		addAction(joinRemoveCardAction);
		
		// Uses the same MicRemoveCard class as removeCard, but with no forwards, unlike
		// removeCard, which returns to card reading.
		Action removeCardFinallyAction = new Action("removeCardFinally", MicRemoveCard.class);
		addAction(removeCardFinallyAction);
				
    	//Seta a key final
    	setEndKeyAction("joinRemoveCard");
		
	}	

	
}
