/*
 * Builds the confirmation of a pre-authorization as a table of named steps. Each step is bound to
 * a micro-operation class and to forwards that map that class's outcome strings to the next step
 * or to a STATE_ constant of the Process base. The constructors put the operation type into the
 * context returned by Contexto.getContexto(). When built from EntradaCTFClientCtrl, they also set
 * the transaction number, value and identification there. The main path runs from value entry
 * through card reading and the 1F send, a pinpad key check, a branch on card entry type, several
 * data captures, fees and voucher, then PIN or go-on-chip, the confirmation send, chip finishing
 * and a final response check, with undo and resend branches. The table exists only once initialize
 * has run, which names leituraValor as start and joinRemoveCard as end.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoPreAutorizacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoVoucherCtah;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaDataTransacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNsuAutorizacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroTerminalOriginal;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoTransacaoCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FConfirmacaoPreAutorizacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvioTransacaoConfirmacaoPreAutorizacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTaxaEmbarque;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTaxaServico;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTipoFinanciamentoCredito;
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
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaTrocaPinpad;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificacaoCriptografia3DES;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * Holds no instance fields of its own: routing lives in the Action table built by initialize, and
 * the data the constructors set goes into the shared Contexto.
 */
public class ProcessConfirmacaoPreAutorizacao extends com.fensaro.ctfclient.operacoes.Process {
	/**
	 * Value handed to setKey in initialize; it has no other use in this class.
	 */
	public static final String KEY = "404";



	/**
	 * Besides delegating to the superclass, it only tags the shared context with the
	 * confirmation-of-pre-authorization operation type and leaves the transaction number
	 * untouched.
	 */
	public ProcessConfirmacaoPreAutorizacao(ProcessConstructorArguments args) {
		super(args);
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_CONFIRMACAO_PRE_AUT.getDescription());
	}

	/**
	 * Chains to the int constructor first, so the transaction number and operation type are set
	 * before the integration input is stored. Value and identification, the latter taken from
	 * getCodigoOrigemTransacao, are then copied onto the EntradaApiTefC the int constructor
	 * already wrote to; a null from getEntradaApiTefC would throw NullPointerException.
	 */
	public ProcessConfirmacaoPreAutorizacao(EntradaCTFClientCtrl entrada) {
		this(entrada.getNumeroTransacao());
		Contexto.getContexto().setEntradaIntegracao(entrada);

		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		entradaApiTefC.setValorTransacao(entrada.getValorTransacao());
		entradaApiTefC.setIdentificacaoTransacao(entrada.getCodigoOrigemTransacao());

	}
	/**
	 * Has no explicit super call, so the superclass no-argument constructor runs; the number is
	 * written into the shared context rather than into this object.
	 */
	public ProcessConfirmacaoPreAutorizacao(int numeroTransacao){
		Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(numeroTransacao);
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_CONFIRMACAO_PRE_AUT.getDescription());
	}
	/**
	 * Forward keys are exact strings, so SUCESS and SUCCESS, or USERCANCEL and USER_CANCEL, are
	 * different keys and each step uses the spelling listed for it. A step name, not its class,
	 * decides the routing: MicVerificaComunicacaoCTF, MicJoinPin and the confirmation sender each
	 * appear under several names with different forwards.
	 */
	@Override
	public void initialize() {
		setKey(KEY);
		setDescription("Confirmação Pré-Autorização");
		// One variable is reused for every step, so each block must call addAction before
		// reassigning it or that step is lost.
		Action action;

		// Leitura do Valor ----------------------------------------------------
		action = new Action("leituraValor", MicLeituraValor.class);
		// SUCESS and FILLED both go on to card reading and INVALID_NUMBER repeats this step.
		// Throughout the method, outcomes ending in _AC go to STATE_ERROR_INTEGRATOR_AC instead of
		// repeating the step.
		action.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("FILLED", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("INVALID_NUMBER", "leituraValor"));
		action.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(action);

		// Leitura do cartão  -------------------------------------------------
		action = new Action("subProcessLeituraCartao",MicSubProcessLeituraCartao.class);
		// Both cancel outcomes here go to STATE_USER_CANCEL_INTERNAL, unlike the value step. Later
		// steps send the flow back here (ERRO_NOT_VALID, the 21-year date error, removeCardErro),
		// and that repeats the 1F send as well.
		action.addActionForward(new ActionForward("SUCESS","envio1f"));
		action.addActionForward(new ActionForward("FILLED","envio1f"));
		action.addActionForward(new ActionForward("USERCANCEL",STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("USERCANCEL_INTERNAL",STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERRO",STATE_ERROR));
		addAction(action);

		//1F---------------------------------------------------------------------
		action = new Action("envio1f", MicEnvio1FConfirmacaoPreAutorizacao.class);
		// REFAZER_LEITURA_CARTAO and SOLICITA_CARGA_TABELA both restart card reading; a plain ERRO
		// and ERRO_TRANSGENERICA are split into two handlers that run the same class but are wired
		// differently.
		action.addActionForward(new ActionForward("SUCESS", "verificaTrocaPinpad"));
		action.addActionForward(new ActionForward("ERRO", "trataResposta1F"));
		action.addActionForward(new ActionForward("ERRO_TRANSGENERICA", "trataResposta1FGenerica"));
		action.addActionForward(new ActionForward("REFAZER_LEITURA_CARTAO", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartao"));
		addAction(action);

		//TRATA RESPOSTA GENERICA
		action = new Action("trataResposta1FGenerica",MicVerificaComunicacaoCTF.class);
		// Both outcomes leave for STATE_REDIRECT, so after a generic 1F error the process never
		// reaches the pinpad check.
		action.addActionForward(new ActionForward("SUCESS",STATE_REDIRECT));
		action.addActionForward(new ActionForward("ERRO",STATE_REDIRECT));
		addAction(action);

		//TRATA RESPOSTA 1F
		action = new Action("trataResposta1F",MicVerificaComunicacaoCTF.class);
		// SUCESS rejoins the main path at verificaTrocaPinpad as if the 1F send had worked, ERRO
		// restarts card reading, and ERRO_RETURN_AC ends in the integrator error state.
		action.addActionForward(new ActionForward("SUCESS","verificaTrocaPinpad"));
		action.addActionForward(new ActionForward("ERRO","subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERRO_RETURN_AC",STATE_ERROR_INTEGRATOR_AC));
		addAction(action);


		//VERIFICA TROCA DO PIN PAD
		action = new Action("verificaTrocaPinpad",MicVerificaTrocaPinpad.class);
		// Three branches that all converge on joinCardVerificaCarga: DUKPT setup, a 3DES check, or
		// straight there when NOT_REQUIRED.
		action.addActionForward(new ActionForward("VERIFY_DUKPT_3DES","subProcessCriptografiaDUKPT"));
		action.addActionForward(new ActionForward("VERIFY_3DES","verificacaoCriptografia3DES"));
		action.addActionForward(new ActionForward("NOT_REQUIRED","joinCardVerificaCarga"));
		addAction(action);


		// GET DUKPT  -----------------------------------------------------------
		action = new Action("subProcessCriptografiaDUKPT", MicSubProcessCriptografiaDUKPT.class);
		// Uses the SUCCESS and USER_CANCEL spellings; ERROR is also mapped to
		// joinCardVerificaCarga, so a DUKPT failure does not stop the transaction.
		action.addActionForward(new ActionForward("SUCCESS","joinCardVerificaCarga"));
		action.addActionForward(new ActionForward("USER_CANCEL",STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("USERCANCEL_INTERNAL",STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERROR","joinCardVerificaCarga"));
		addAction(action);

		// VERIFICACAO 3DES  ----------------------------------------------
		action = new Action("verificacaoCriptografia3DES", MicVerificacaoCriptografia3DES.class);
		// Five outcomes, including NO_PINPAD, continue to joinCardVerificaCarga; only ERROR ends
		// in STATE_ERROR.
		action.addActionForward(new ActionForward("SUCCESS","joinCardVerificaCarga"));
		action.addActionForward(new ActionForward("SUCCESS_3DES","joinCardVerificaCarga"));
		action.addActionForward(new ActionForward("SUCCESS_CRIPTOGRAFIA_CONTINGENCIA","joinCardVerificaCarga"));
		action.addActionForward(new ActionForward("NOT_REQUIRED","joinCardVerificaCarga"));
		action.addActionForward(new ActionForward("NO_PINPAD","joinCardVerificaCarga"));
		action.addActionForward(new ActionForward("ERROR",STATE_ERROR));
		addAction(action);

		//JOIN CARTAO - VERIFICA CARGA TABELA  ----------------------------------------------
		action = new Action("joinCardVerificaCarga", MicJoinCartao.class);
		// Branches on how the card was entered: chip and contactless EMV first check the table
		// load, contactless stripe and magnetic cards go straight to the last-four-digits capture,
		// and a typed card detours through the expiry check. For example a magnetic card runs
		// joinCardVerificaCarga, captura4UltimosDigito, then capturaCodigoSeguranca.
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "verificaCargaTabela"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "verificaCargaTabela"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD","captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD","verificaVencimento"));
		action.addActionForward(new ActionForward("ERROR",STATE_REDIRECT));
		addAction(action);

		// VERIFICA ATUALIZACAO DA TABELA
		action = new Action("verificaCargaTabela", MicVerificaCargaTabela1F.class);
		// CARGA_TABELA leaves for STATE_REDIRECT, so a table load ends this flow before any data
		// capture; only SUCESS continues.
		action.addActionForward(new ActionForward("CARGA_TABELA",STATE_REDIRECT));
		action.addActionForward(new ActionForward("SUCESS","captura4UltimosDigito"));
		addAction(action);

		// VERIFICACAO VENCIMENTO  ----------------------------------------------
		action = new Action("verificaVencimento", MicVencimentoCartao.class);
		// Reached only from SUCESS_TYPEDCARD. ERRO_INVALID_DATA repeats this step while
		// ERRO_INVALID_DATA_21YEAR restarts card reading; each has an _AC variant that goes to the
		// integrator error state.
		action.addActionForward(new ActionForward("SUCESS","captura4UltimosDigito"));
		action.addActionForward(new ActionForward("FILLED","captura4UltimosDigito"));
		action.addActionForward(new ActionForward("UNECESSARY","captura4UltimosDigito"));
		action.addActionForward(new ActionForward("USERCANCEL",STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA","verificaVencimento"));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC",STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR","subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC",STATE_ERROR_INTEGRATOR_AC));
		addAction(action);


		// CAPTURA 4 ULTIMOS DIGITOS DO CARTAO -------------------------------------------------
		action = new Action("captura4UltimosDigito",MicCaptura4UltimodigitoCartao.class);
		// ERRO_NOT_VALID goes back to card reading rather than re-prompting, so a mismatch costs a
		// new card read and 1F send.
		action.addActionForward(new ActionForward("SUCESS", "capturaCodigoSeguranca"));
		action.addActionForward(new ActionForward("UNECESSARY", "capturaCodigoSeguranca"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("ERRO_NOT_VALID", "subProcessLeituraCartao"));
		addAction(action);


		// CAPTURA CODIGO DE SEGURANCA --------------------------------------------------------
		action = new Action("capturaCodigoSeguranca",MicCapturaCodigoSeguranca.class);
		// ERRO_IS_REQUIRED is forwarded to the next step just like SUCESS, so this step does not
		// stop the flow there; INVALID_LENGTH and USERCANCEL_MOTIVO both repeat this step.
		action.addActionForward(new ActionForward("SUCESS", "capturaCodigoAutorizacao"));
		action.addActionForward(new ActionForward("ERRO_IS_REQUIRED", "capturaCodigoAutorizacao"));
		action.addActionForward(new ActionForward("FILLED", "capturaCodigoAutorizacao"));
		action.addActionForward(new ActionForward("INVALID_LENGTH", "capturaCodigoSeguranca"));
		action.addActionForward(new ActionForward("INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("USERCANCEL_MOTIVO", "capturaCodigoSeguranca"));
		addAction(action);


		// CAPTURA CODIGO AUTORIZACAO --------------------------------------------------------
		action = new Action("capturaCodigoAutorizacao",MicCapturaNsuAutorizacao.class);
		// Bound to MicCapturaNsuAutorizacao; SUCESS, FILLED and UNECESSARY all move on to the date
		// capture and INVALID_CODIGO repeats this step.
		action.addActionForward(new ActionForward("SUCESS", "capturaDataPreAutorizacao"));
		action.addActionForward(new ActionForward("FILLED", "capturaDataPreAutorizacao"));
		action.addActionForward(new ActionForward("UNECESSARY", "capturaDataPreAutorizacao"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("INVALID_CODIGO", "capturaCodigoAutorizacao"));
		addAction(action);


		// CAPTURA DATA PRE-AUTORIZACAO -------------------------------------------------------
		action = new Action("capturaDataPreAutorizacao",MicCapturaDataTransacao.class);
		// INVALID_DATE repeats this step and INVALID_DATE_AC ends in the integrator error state;
		// the three other non-cancel outcomes move on to the pre-authorization code.
		action.addActionForward(new ActionForward("SUCESS", "capturaCodigoPreAutorizacao"));
		action.addActionForward(new ActionForward("UNECESSARY", "capturaCodigoPreAutorizacao"));
		action.addActionForward(new ActionForward("FILLED", "capturaCodigoPreAutorizacao"));
		action.addActionForward(new ActionForward("INVALID_DATE", "capturaDataPreAutorizacao"));
		action.addActionForward(new ActionForward("INVALID_DATE_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL",STATE_USER_CANCEL));
		addAction(action);


		// CAPTURA CODIGO PRE AUTORIZACAO --------------------------------------------------------
		action = new Action("capturaCodigoPreAutorizacao",MicCapturaCodigoPreAutorizacao.class);
		// Only SUCESS and FILLED continue; INVALID_CODIGO repeats this step and there is no _AC
		// variant.
		action.addActionForward(new ActionForward("SUCESS", "capturaNumeroTerminalOriginal"));
		action.addActionForward(new ActionForward("FILLED", "capturaNumeroTerminalOriginal"));
		action.addActionForward(new ActionForward("INVALID_CODIGO", "capturaCodigoPreAutorizacao"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);


		// CAPTURA NUMERO TERMINAL ORIGINAL -----------------------------------------------------------
		action = new Action("capturaNumeroTerminalOriginal",MicCapturaNumeroTerminalOriginal.class);
		// All three non-cancel outcomes, NOT_REQUIRED included, continue to the financing type
		// read.
		action.addActionForward(new ActionForward("SUCCESS", "leituraTipoFinanciamentoPreAutorizacao"));
		action.addActionForward(new ActionForward("FILLED", "leituraTipoFinanciamentoPreAutorizacao"));
		action.addActionForward(new ActionForward("NOT_REQUIRED", "leituraTipoFinanciamentoPreAutorizacao"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);


		//LEITURA TIPO DE FINANCIAMENTO --  -------------------------------------------------------
		action = new Action("leituraTipoFinanciamentoPreAutorizacao",MicLeituraTipoFinanciamentoCredito.class);
		// SUCESS_AVISTA and FILLED skip installments and go to leituraTaxaEmbarque; both
		// installment types pass through capturaNumeroParcela, which then rejoins
		// leituraTaxaEmbarque. ERROR goes to the integrator error state.
		action.addActionForward(new ActionForward("SUCESS_AVISTA", "leituraTaxaEmbarque"));
		action.addActionForward(new ActionForward("SUCESS_APRAZOLOJISTA","capturaNumeroParcela"));
		action.addActionForward(new ActionForward("SUCESS_APRAZOADMINISTRADO","capturaNumeroParcela"));
		action.addActionForward(new ActionForward("FILLED","leituraTaxaEmbarque"));
		action.addActionForward(new ActionForward("ERROR",STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL",STATE_USER_CANCEL));
		addAction(action);




		// CAPTURA DADOS PRE-AUT (taxa de embarque, taxa de servico, numero de parcelas) -------------------------------
		action = new Action("leituraTaxaEmbarque", MicLeituraTaxaEmbarque.class);
		// Fees are read in a fixed order, leituraTaxaEmbarque, leituraTaxaServico, then
		// capturaVoucherCtah; TAX_EXCEED repeats the same fee.
		action.addActionForward(new ActionForward("SUCESS", "leituraTaxaServico"));
		action.addActionForward(new ActionForward("FILLED", "leituraTaxaServico"));
		action.addActionForward(new ActionForward("TAX_EXCEED", "leituraTaxaEmbarque"));
		action.addActionForward(new ActionForward("TAX_EXCEED_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USER_CANCEL",STATE_USER_CANCEL));
		addAction(action);

		// Same retry and _AC pattern as the previous fee, leading on to capturaVoucherCtah.
		action = new Action("leituraTaxaServico", MicLeituraTaxaServico.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaVoucherCtah"));
		action.addActionForward(new ActionForward("FILLED","capturaVoucherCtah"));
		action.addActionForward(new ActionForward("TAX_EXCEED", "leituraTaxaServico"));
		action.addActionForward(new ActionForward("TAX_EXCEED_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USER_CANCEL",STATE_USER_CANCEL));
		addAction(action);

		// Declared after the fee steps but reached before them from the financing step;
		// PARCELA_INVALIDA repeats this step and NOT_REQUIRED still continues.
		action = new Action("capturaNumeroParcela", MicCapturaNumeroParcela.class);
		action.addActionForward(new ActionForward("SUCCESS","leituraTaxaEmbarque"));
		action.addActionForward(new ActionForward("FILLED","leituraTaxaEmbarque"));
		action.addActionForward(new ActionForward("NOT_REQUIRED","leituraTaxaEmbarque"));
		action.addActionForward(new ActionForward("PARCELA_INVALIDA","capturaNumeroParcela"));
		action.addActionForward(new ActionForward("PARCELA_INVALIDA_AC",STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USER_CANCEL",STATE_USER_CANCEL));
		addAction(action);

		// CAPTURA VOUCHER CTAH -------------------------------------------------------------
		action = new Action("capturaVoucherCtah",MicCapturaCodigoVoucherCtah.class);
		// Every outcome except USER_CANCEL continues to joinCartaoGoOnChip.
		action.addActionForward(new ActionForward("SUCCESS", "joinCartaoGoOnChip"));
		action.addActionForward(new ActionForward("FILLED", "joinCartaoGoOnChip"));
		action.addActionForward(new ActionForward("UNECESSARY", "joinCartaoGoOnChip"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);

		// Join Cartão para leitura do Pin - GO ON CHIP -----------------------------------------------------------------------
		action = new Action("joinCartaoGoOnChip", MicJoinPin.class);
		// Second card-type branch: chip and contactless EMV go through go-on-chip, while
		// contactless stripe, magnetic and typed cards use the PIN subprocess. Both paths lead to
		// envioConfirmacaoPreAutorizacao.
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "subProcessGoOnChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "subProcessGoOnChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraPin"));
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD","subProcessLeituraPin"));
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD","subProcessLeituraPin"));
		action.addActionForward(new ActionForward("ERROR",STATE_ERROR));
		addAction(action);

		// GO ON CHIP   ----------------------------------------------------------------
		action = new Action("subProcessGoOnChip", MicSubProcessGoOnChip.class);
		// ERROR_FALLBACK goes through removeCardErro and back to card reading, so the capture
		// sequence from the 1F send onward runs again.
		action.addActionForward(new ActionForward("SUCESS","envioConfirmacaoPreAutorizacao"));
		action.addActionForward(new ActionForward("NOTREQUIRED","envioConfirmacaoPreAutorizacao"));
		action.addActionForward(new ActionForward("USERCANCEL",STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("USERCANCEL_INTERNAL",STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERRO",STATE_ERROR));
		action.addActionForward(new ActionForward("ERROR_FALLBACK","removeCardErro"));
		addAction(action);

		// Its only forward, SUCESS, goes back to subProcessLeituraCartao.
		action = new Action("removeCardErro", MicRemoveCardErro.class);
		action.addActionForward(new ActionForward("SUCESS","subProcessLeituraCartao"));
		addAction(action);


		// LEITURA DO PIN  -----------------------------------------------------------
		action = new Action("subProcessLeituraPin",MicSubProcessLeituraPin.class);
		// USERCANCEL maps to STATE_USER_CANCEL_INTERNAL; NOTREQUIRED still sends the confirmation.
		action.addActionForward(new ActionForward("SUCESS","envioConfirmacaoPreAutorizacao"));
		action.addActionForward(new ActionForward("ERRO",STATE_ERROR));
		action.addActionForward(new ActionForward("USERCANCEL",STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("NOTREQUIRED","envioConfirmacaoPreAutorizacao"));
		addAction(action);



		// ENVIO DA CONFIRMACAO DE PRE-AUTORIZACAO  ----------------------------------------------------------
		action = new Action("envioConfirmacaoPreAutorizacao",MicEnvioTransacaoConfirmacaoPreAutorizacao.class);
		// SUCESS and ERROR both continue to joinCartaoFinishChip, so a chip card reaches the
		// finish step either way; ERROR_TRANS_JA_EFETUADA skips it and goes straight to the
		// response check.
		action.addActionForward(new ActionForward("SUCESS", "joinCartaoFinishChip"));
		action.addActionForward(new ActionForward("ERROR", "joinCartaoFinishChip"));
		action.addActionForward(new ActionForward("ERROR_TRANS_JA_EFETUADA", "trataRespostaSolicitacao"));
		addAction(action);

		// Join Cartão - Finish Chip ------------------------------------------------------------
		action = new Action("joinCartaoFinishChip", MicJoinPin.class);
		// Same class as joinCartaoGoOnChip under its own name: chip and contactless EMV get
		// finishChip, other entry types go straight to trataRespostaSolicitacao.
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD","finishChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "finishChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA","trataRespostaSolicitacao"));
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD","trataRespostaSolicitacao"));
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD","trataRespostaSolicitacao"));
		action.addActionForward(new ActionForward("ERROR",STATE_ERROR));
		addAction(action);



		// Finish Chip - Processamento Final GO ON CHIP  ----------------------------------------------------------------------------
		action = new Action("finishChip",MicFinishChip.class);
		// Approved, host-declined, NOTREQUIRED and ERRO go to the response check, while
		// SUCCESS_APROVADA_OFF sends the confirmation again via envioConfPreAutorizacaoOff. A card
		// refusal or UNECESSARY shows a message and then undoes the operation, ERRO_FINISH_CHIP
		// undoes it directly, and SUCCESS_NEGADA_HOST_REENVIO takes the resend path.
		action.addActionForward(new ActionForward("SUCESS_APROVADA", "trataRespostaSolicitacao"));
		action.addActionForward(new ActionForward("SUCCESS_APROVADA_OFF","envioConfPreAutorizacaoOff"));
		action.addActionForward(new ActionForward("NOTREQUIRED","trataRespostaSolicitacao"));
		action.addActionForward(new ActionForward("ERRO","trataRespostaSolicitacao"));
		action.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO","trataRespostaCartao"));
		action.addActionForward(new ActionForward("NEGADA_CARTAO_OFF","trataRespostaSolicitacao"));
		action.addActionForward(new ActionForward("SUCESS_NEGADA_HOST","trataRespostaSolicitacao"));
		action.addActionForward(new ActionForward("SUCCESS_NEGADA_HOST_REENVIO","trataRespostaSolicitacaoReenvioNegadaHost"));
		action.addActionForward(new ActionForward("UNECESSARY","trataRespostaCartao"));
		action.addActionForward(new ActionForward("ERRO_FINISH_CHIP","desfazimentoOperacao"));
		addAction(action);

		// Reuses the confirmation sender under a new name so that all three outcomes lead to
		// trataRespostaSolicitacao instead of looping back into joinCartaoFinishChip and
		// finishChip.
		action = new Action("envioConfPreAutorizacaoOff",MicEnvioTransacaoConfirmacaoPreAutorizacao.class);
		action.addActionForward(new ActionForward("SUCESS", "trataRespostaSolicitacao"));
		action.addActionForward(new ActionForward("ERROR", "trataRespostaSolicitacao"));
		action.addActionForward(new ActionForward("ERROR_TRANS_JA_EFETUADA", "trataRespostaSolicitacao"));
		addAction(action);

		//TRATA ERRO de Cartão
		action = new Action("trataRespostaCartao",MicVerificaComunicacaoCTF.class);
		// Both outcomes lead to the finish-chip message, so it is shown whatever the communication
		// check returns.
		action.addActionForward(new ActionForward("SUCESS","exibeMensagemFinishChip"));
		action.addActionForward(new ActionForward("ERRO","exibeMensagemFinishChip"));
		addAction(action);


		// Its only forward, SUCESS, leads to desfazimentoOperacao.
		action = new Action("exibeMensagemFinishChip", MicExibeMensagemFinishChip.class);
		action.addActionForward(new ActionForward("SUCESS","desfazimentoOperacao"));
		addAction(action);

		//TRATA RESPOSTA
		action = new Action("trataRespostaSolicitacao",MicVerificaComunicacaoCTF.class);
		// Final check on the normal path: SUCESS ends in STATE_SUCESS and ERRO in the integrator
		// error state.
		action.addActionForward(new ActionForward("SUCESS",STATE_SUCESS));
		action.addActionForward(new ActionForward("ERRO",STATE_ERROR_INTEGRATOR_AC));
		addAction(action);


		//TRATA RESPOSTA
		action = new Action("trataRespostaSolicitacaoReenvioNegadaHost",MicVerificaComunicacaoCTF.class);
		// Only ERRO is forwarded here, and it leads to the resend step.
		action.addActionForward(new ActionForward("ERRO","reenvioNegadaHostConfirmacaoPreAutorizacao"));
		addAction(action);

		//REENVIO NEGADA HOST
		action = new Action("reenvioNegadaHostConfirmacaoPreAutorizacao",MicEnvioTransacaoConfirmacaoPreAutorizacao.class);
		// Only SUCESS is forwarded, straight to STATE_SUCESS.
		action.addActionForward(new ActionForward("SUCESS",STATE_SUCESS));
		addAction(action);

		//DESFAZIMENTO DA OPERACAO
		action = new Action("desfazimentoOperacao",MicDesfazimentoOperacaoTransacaoCorrente.class);
		// SUCCESS after undoing the current transaction maps to STATE_SUCESS, so a card refusal or
		// finish-chip failure can end in the success state once the undo works; ERROR ends in
		// STATE_ERROR.
		action.addActionForward(new ActionForward("SUCCESS",STATE_SUCESS));
		action.addActionForward(new ActionForward("ERROR",STATE_ERROR));
		addAction(action);

		//START ACTION
		setStartKeyAction("leituraValor");

		// END ACTION - remocao do cartao
		action = new Action("joinRemoveCard", MicJoinCartao.class);
		// No forward in this method targets joinRemoveCard; it is named only as the end action
		// below. Only chip, contactless EMV and contactless stripe outcomes are mapped to card
		// removal.
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCardFinally"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "removeCardFinally"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "removeCardFinally"));
		addAction(action);

		// Registered without forwards, so nothing follows it in the table.
		addAction(new Action("removeCardFinally", MicRemoveCard.class));

		// Names joinRemoveCard, added just above, as the end action; like the start key, it is set
		// after its action is registered.
		setEndKeyAction("joinRemoveCard");

	}
}
