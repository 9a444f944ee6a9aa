/*
 * Builds the CDC query flow as a table of named steps. Each Action binds a string key to a
 * micro-operation class, and each ActionForward maps a result code that step reports either to the
 * key of the next step or to a terminal STATE_ constant inherited from Process. The constructors
 * put the plan into the context returned by Contexto.getContexto(); the integration constructor
 * also puts the amount, transaction number and operation type there. Control starts at
 * leituraValor and moves through card reading, the 1F request, the pinpad encryption check, card
 * checks and installment capture, then PIN or chip handling, the CDC request and the chip finish.
 * A final communication check then chooses success or integrator error. Result codes ending in _AC
 * lead to STATE_ERROR_INTEGRATOR_AC, while their plain counterparts re-run the same capture step
 * or return to card reading.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaConfirmacaoPositiva;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaData1Parcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaValor1Parcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaValorEntrada;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoTransacaoCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FConsultaCDC;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCardErro;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoConsultaCDC;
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
 * Classe responsável por realizar a consulta do CDC.
 */
public class ProcessConsultaCDC extends com.fensaro.ctfclient.operacoes.Process {
    

	/**
	 * Construtor que apenas define o plano CDC.
	 */
	public ProcessConsultaCDC(String param) {
		// The String argument is never read. This constructor only records Plano.CDC in the shared
		// context and leaves the amount, transaction number and operation type there untouched.
		Plano plano = Plano.CDC;
		Contexto.getContexto().setPlano(plano);
	}

	/**
	 * valores must be non-null because its getters are called directly. The amount and transaction
	 * number are copied into the API input held by the context, and the whole input object is
	 * stored as the integration entry. The operation type is set from the description of
	 * OP_CONSULTA_CDC_COM_PARC_AVISTA, so these values end up in Contexto rather than on this
	 * object.
	 */
	public ProcessConsultaCDC(EntradaCTFClientCtrl valores) {
	    Contexto.getContexto().getEntradaApiTefC().setValorTransacao(valores.getValorTransacao());
        Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(valores.getNumeroTransacao());
        Contexto.getContexto().setEntradaIntegracao(valores);
        Plano plano = Plano.CDC;
        Contexto.getContexto().setPlano(plano);
        Contexto.getContexto().setTipoOperacao(OperationEnum.OP_CONSULTA_CDC_COM_PARC_AVISTA.getDescription());
    }

    /**
	 * Inicializa a transação. Cadastra todas as actions da transação.
	 */
	@Override
	public void initialize() {

		// Forwards name their targets by the string key passed to each Action constructor.
		// Renaming a key therefore means changing every forward that points at it.
		setKey("CDC");
		setDescription("Consulta CDC");
		/**
		 * Início da Transação
		 */
		Action mic67LeituraValor = new Action("leituraValor",
				MicLeituraValor.class);
		// SUCESS and FILLED both go straight to card reading. ERROR_AC ends in the integrator
		// error state and USERCANCEL in the plain user-cancel state.
		mic67LeituraValor.addActionForward(new ActionForward("SUCESS",
				"subProcessLeituraCartao"))
		.addActionForward(new ActionForward("FILLED", "subProcessLeituraCartao"))
		.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC))
		.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(mic67LeituraValor);

		// Chamada do SubProcesso de Leitura do Cartão

		Action subProcessoLeituraCartao = new Action(
				"subProcessLeituraCartao",
				MicSubProcessLeituraCartao.class);
		// Card reading is where the flow starts over. The 1F table-load result, a failed 1F
		// communication check, the 21YEAR date error, invalid last digits and a chip fallback all
		// forward back here.
		subProcessoLeituraCartao.addActionForward(new ActionForward(
				"SUCESS", "solicita1F"));
		subProcessoLeituraCartao.addActionForward(new ActionForward(
				"FILLED", "solicita1F"));
		// Unlike leituraValor, a user cancel here maps to STATE_USER_CANCEL_INTERNAL, the same
		// state as USERCANCEL_INTERNAL.
		subProcessoLeituraCartao.addActionForward(new ActionForward(
				"USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		subProcessoLeituraCartao.addActionForward(new ActionForward(
				"USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		subProcessoLeituraCartao.addActionForward(new ActionForward(
				"ERRO", STATE_ERROR));
		addAction(subProcessoLeituraCartao);

		// Chamada do Serviço de Consulta de Cartão (1F)

		Action servico1F = new Action(
				"solicita1F",
				MicEnvio1FConsultaCDC.class);
		// SUCESS and UNECESSARY continue to the pinpad check. ERRO goes to a communication check
		// whose SUCESS resumes at joinVerificaCartao, which bypasses the pinpad and encryption
		// steps. ERRO_TRANSGENERICA leads to a step that only ends in STATE_ERROR.
		servico1F.addActionForward(new ActionForward("SUCESS",
				"verificaTrocaPinpad"));
		servico1F.addActionForward(new ActionForward("UNECESSARY",
				"verificaTrocaPinpad"));
		servico1F.addActionForward(new ActionForward(
				"ERRO", "verificaComunicao1F"));
		servico1F.addActionForward(new ActionForward(
				"ERRO_TRANSGENERICA", "trataResposta1FGenerica"));
		// SOLICITA_CARGA_TABELA loops back to card reading, so the card is read and the 1F request
		// is sent again.
		servico1F.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA"  ,
				"subProcessLeituraCartao"));
		addAction(servico1F);

		// Both mapped outcomes end in STATE_ERROR, so the route after a generic 1F error does not
		// depend on this check's result.
		Action trataResposta1FGenerica = new Action(
				"trataResposta1FGenerica", MicVerificaComunicacaoCTF.class);

		trataResposta1FGenerica.addActionForward(new ActionForward(
				"SUCESS", STATE_ERROR));
		trataResposta1FGenerica.addActionForward(new ActionForward(
				"ERRO", STATE_ERROR));
		addAction(trataResposta1FGenerica);

		Action verificaTrocaPinpad = new Action("verificaTrocaPinpad",
				MicVerificaTrocaPinpad.class);
		// The three results choose a DUKPT step, a 3DES step or no encryption step. Every one of
		// these paths rejoins at joinVerificaCartao.
		verificaTrocaPinpad.addActionForward(new ActionForward(
				"VERIFY_DUKPT_3DES", "subProcessCriptografiaDUKPT"));
		verificaTrocaPinpad.addActionForward(new ActionForward(
				"VERIFY_3DES", "verificacaoCriptografia3DES"));
		verificaTrocaPinpad.addActionForward(new ActionForward(
				"NOT_REQUIRED", "joinVerificaCartao"));
		addAction(verificaTrocaPinpad);

		// Chamada do SubProcesso de Criptografia DUKPT

		Action subProcessoCriptografiaDukpt = new Action(
				"subProcessCriptografiaDUKPT", MicSubProcessCriptografiaDUKPT.class);
		// Only the two cancels leave this sub-process early; ERROR forwards to joinVerificaCartao
		// just like SUCCESS, so a DUKPT failure does not stop the query. This step's codes are
		// spelled SUCCESS, ERROR and USER_CANCEL, unlike the SUCESS, ERRO and USERCANCEL of
		// earlier steps, so a new forward here should copy this step's spelling.
		subProcessoCriptografiaDukpt.addActionForward(new ActionForward(
				"SUCCESS", "joinVerificaCartao"));
		subProcessoCriptografiaDukpt.addActionForward(new ActionForward(
				"USER_CANCEL", STATE_USER_CANCEL));
		subProcessoCriptografiaDukpt.addActionForward(new ActionForward(
				"USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		subProcessoCriptografiaDukpt.addActionForward(new ActionForward(
				"ERROR", "joinVerificaCartao"));
		addAction(subProcessoCriptografiaDukpt);
		
		// Five of the six results continue to joinVerificaCartao; only ERROR ends the flow in
		// STATE_ERROR.
		Action mic82VerificacaoCriptografia3DES = new Action("verificacaoCriptografia3DES",
				MicVerificacaoCriptografia3DES.class);
		mic82VerificacaoCriptografia3DES.addActionForward(new ActionForward("SUCCESS",
				"joinVerificaCartao"));
		mic82VerificacaoCriptografia3DES.addActionForward(new ActionForward("SUCCESS_3DES",
				"joinVerificaCartao"));
		mic82VerificacaoCriptografia3DES.addActionForward(new ActionForward("SUCCESS_CRIPTOGRAFIA_CONTINGENCIA",
				"joinVerificaCartao"));
		mic82VerificacaoCriptografia3DES.addActionForward(new ActionForward("NOT_REQUIRED",
				"joinVerificaCartao"));
		mic82VerificacaoCriptografia3DES.addActionForward(new ActionForward("NO_PINPAD",
				"joinVerificaCartao"));
		mic82VerificacaoCriptografia3DES.addActionForward(new ActionForward("ERROR",
				STATE_ERROR));
		addAction(mic82VerificacaoCriptografia3DES);

		// MicJoinCartao branches on the card mode named in its result. Chip, contactless and
		// magnetic cards go straight to last-digit capture, while typed cards first pass the
		// expiry check. ERROR ends in STATE_REDIRECT.
		Action joinVerificaCartao = new Action("joinVerificaCartao",
				MicJoinCartao.class);
		joinVerificaCartao.addActionForward(new ActionForward(
				"SUCESS_CHIPCARD", "captura4UltimosDigito"));
		joinVerificaCartao.addActionForward(new ActionForward(
				"SUCESS_CONTACTLESS_EMV", "captura4UltimosDigito"));
		joinVerificaCartao.addActionForward(new ActionForward(
				"SUCESS_CONTACTLESS_TARJA", "captura4UltimosDigito"));
		joinVerificaCartao.addActionForward(new ActionForward(
				"SUCESS_MAGNETICCARD", "captura4UltimosDigito"));
		joinVerificaCartao.addActionForward(new ActionForward(
				"SUCESS_TYPEDCARD", "verificaVencimento"));
		joinVerificaCartao.addActionForward(new ActionForward(
				"ERROR", STATE_REDIRECT));
		addAction(joinVerificaCartao);

		// This step is reached only from an ERRO of the 1F request. SUCESS resumes at
		// joinVerificaCartao without the pinpad check, ERRO restarts card reading, and
		// ERRO_RETURN_AC ends in the integrator error state.
		Action verificaComunicao1F = new Action("verificaComunicao1F",
				MicVerificaComunicacaoCTF.class);
		verificaComunicao1F.addActionForward(new ActionForward("SUCESS",
				"joinVerificaCartao"));
		verificaComunicao1F.addActionForward(new ActionForward("ERRO",
				"subProcessLeituraCartao"));
		verificaComunicao1F.addActionForward(new ActionForward(
				"ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(verificaComunicao1F);

		Action microVencimentoCartao = new Action("verificaVencimento",
				MicVencimentoCartao.class);
		microVencimentoCartao.addActionForward(new ActionForward("SUCESS",
				"captura4UltimosDigito"));
		microVencimentoCartao.addActionForward(new ActionForward("FILLED",
				"captura4UltimosDigito"));
		microVencimentoCartao.addActionForward(new ActionForward(
				"UNECESSARY", "captura4UltimosDigito"));
		microVencimentoCartao.addActionForward(new ActionForward(
				"USERCANCEL", STATE_USER_CANCEL));
		microVencimentoCartao.addActionForward(new ActionForward(
				"ERRO_INVALID_DATA", "verificaVencimento"));
		microVencimentoCartao.addActionForward(new ActionForward(
				"ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
		microVencimentoCartao.addActionForward(new ActionForward(
				"ERRO_INVALID_DATA_21YEAR", "subProcessLeituraCartao"));
		microVencimentoCartao.addActionForward(new ActionForward(
				"ERRO_INVALID_DATA_21YEAR_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(microVencimentoCartao);

		Action captura4UltimosDigitoMicroOperacao = new Action(
				"captura4UltimosDigito",
				MicCaptura4UltimodigitoCartao.class);
		captura4UltimosDigitoMicroOperacao.addActionForward(new ActionForward(
				"SUCESS", "capturaCodigoSeguranca"));
		captura4UltimosDigitoMicroOperacao.addActionForward(new ActionForward(
				"UNECESSARY", "capturaCodigoSeguranca"));
		// An invalid entry of the last digits sends the flow back to card reading rather than
		// asking again; the _AC variant ends in the integrator error state.
		captura4UltimosDigitoMicroOperacao.addActionForward(new ActionForward(
				"ERRO_NOT_VALID", "subProcessLeituraCartao"));
		captura4UltimosDigitoMicroOperacao
				.addActionForward(new ActionForward("ERRO_NOT_VALID_AC",
						STATE_ERROR_INTEGRATOR_AC));
		captura4UltimosDigitoMicroOperacao.addActionForward(new ActionForward(
				"USERCANCEL", STATE_USER_CANCEL));
		addAction(captura4UltimosDigitoMicroOperacao);

		Action mic19CapturaCodigoSeguranca = new Action(
				"capturaCodigoSeguranca",
				MicCapturaCodigoSeguranca.class);

		mic19CapturaCodigoSeguranca.addActionForward(new ActionForward(
				"FILLED", "verificaConsulta"));
		mic19CapturaCodigoSeguranca.addActionForward(new ActionForward(
				"SUCESS", "verificaConsulta"));
		// INVALID_LENGTH and ERRO_IS_REQUIRED both repeat this capture. Only the length error has
		// an _AC variant, and that variant ends the flow.
		mic19CapturaCodigoSeguranca.addActionForward(new ActionForward(
				"INVALID_LENGTH", "capturaCodigoSeguranca"));
		mic19CapturaCodigoSeguranca.addActionForward(new ActionForward(
				"INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));
		mic19CapturaCodigoSeguranca.addActionForward(new ActionForward(
				"ERRO_IS_REQUIRED", "capturaCodigoSeguranca"));
		mic19CapturaCodigoSeguranca.addActionForward(new ActionForward(
				"USERCANCEL", STATE_USER_CANCEL));
		addAction(mic19CapturaCodigoSeguranca);
		
		Action verificaConsulta = new Action(
				"verificaConsulta",
				MicVerificaExecucaoConsulta.class);
		// IS_SEARCH ends the flow in STATE_SUCESS straight after the security code. That skips
		// installment capture, PIN or chip handling and the CDC request registered below.
		// IS_NOT_SEARCH continues into the installment chain.
		verificaConsulta.addActionForward(new ActionForward("IS_SEARCH", STATE_SUCESS));
		verificaConsulta.addActionForward(new ActionForward("IS_NOT_SEARCH", "capturaNumeroParcelaCDC"));
		addAction(verificaConsulta);

		// capturaNumeroParcelaCDC, capturaValorEntrada, capturaValor1Parcela and
		// capturaData1Parcela run as a fixed chain. Each one moves on for a success, FILLED or
		// not-required result and repeats itself on an invalid value. Each ends the flow on its
		// _AC variant or on a cancel.
		Action mic27_CapturaParcelaCDC = new Action(
				"capturaNumeroParcelaCDC",
				MicCapturaNumeroParcela.class);

		mic27_CapturaParcelaCDC.addActionForward(new ActionForward("FILLED",
				"capturaValorEntrada"));
		mic27_CapturaParcelaCDC.addActionForward(new ActionForward("SUCCESS",
				"capturaValorEntrada"));
		mic27_CapturaParcelaCDC.addActionForward(new ActionForward(
				"NOT_REQUIRED", "capturaValorEntrada"));
		mic27_CapturaParcelaCDC.addActionForward(new ActionForward(
				"PARCELA_INVALIDA", "capturaNumeroParcelaCDC"));
		mic27_CapturaParcelaCDC.addActionForward(new ActionForward(
				"PARCELA_INVALIDA_AC", STATE_ERROR_INTEGRATOR_AC));
		// This step reports a cancel as USER_CANCEL and success as SUCCESS, while the next two
		// steps use USERCANCEL and SUCESS.
		mic27_CapturaParcelaCDC.addActionForward(new ActionForward(
				"USER_CANCEL", STATE_USER_CANCEL));

		addAction(mic27_CapturaParcelaCDC);

		Action mic28_CapturaValorEntradaCDC = new Action(
				"capturaValorEntrada",
				MicCapturaValorEntrada.class);

		mic28_CapturaValorEntradaCDC.addActionForward(new ActionForward(
				"SUCESS", "capturaValor1Parcela"));

		mic28_CapturaValorEntradaCDC.addActionForward(new ActionForward(
				"FILLED", "capturaValor1Parcela"));

		mic28_CapturaValorEntradaCDC.addActionForward(new ActionForward(
				"UNECESSARY", "capturaValor1Parcela"));

		mic28_CapturaValorEntradaCDC.addActionForward(new ActionForward(
				"VALUE_NOT_VALID", "capturaValorEntrada"));

		mic28_CapturaValorEntradaCDC.addActionForward(new ActionForward(
				"USERCANCEL", STATE_USER_CANCEL));

		mic28_CapturaValorEntradaCDC.addActionForward(new ActionForward(
				"VALUE_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));

		addAction(mic28_CapturaValorEntradaCDC);

		Action mic29_CapturaValor1Parcela = new Action(
				"capturaValor1Parcela",
				MicCapturaValor1Parcela.class);

		mic29_CapturaValor1Parcela.addActionForward(new ActionForward("SUCESS",
				"capturaData1Parcela"));

		mic29_CapturaValor1Parcela.addActionForward(new ActionForward("FILLED",
				"capturaData1Parcela"));

		mic29_CapturaValor1Parcela.addActionForward(new ActionForward(
				"UNECESSARY", "capturaData1Parcela"));

		mic29_CapturaValor1Parcela.addActionForward(new ActionForward(
				"VALUE_NOT_VALID", "capturaValor1Parcela"));

		mic29_CapturaValor1Parcela.addActionForward(new ActionForward(
				"USERCANCEL", STATE_USER_CANCEL));

		mic29_CapturaValor1Parcela.addActionForward(new ActionForward(
				"VALUE_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));

		addAction(mic29_CapturaValor1Parcela);

		Action mic30_CapturaData1Parcela = new Action(
				"capturaData1Parcela",
				MicCapturaData1Parcela.class);

		mic30_CapturaData1Parcela.addActionForward(new ActionForward("FILLED",
				"joinCartao"));

		mic30_CapturaData1Parcela.addActionForward(new ActionForward("SUCESS",
				"joinCartao"));

		mic30_CapturaData1Parcela.addActionForward(new ActionForward(
				"UNECESSARY", "joinCartao"));

		mic30_CapturaData1Parcela.addActionForward(new ActionForward(
				"INVALID_DATE", "capturaData1Parcela"));

		mic30_CapturaData1Parcela.addActionForward(new ActionForward(
				"INVALID_DATE_AC", STATE_ERROR_INTEGRATOR_AC));

		// Besides INVALID_DATE, EXCEDE_PRAZO also repeats the date capture, and each of the two
		// has its own _AC variant ending in the integrator error state.
		mic30_CapturaData1Parcela.addActionForward(new ActionForward(
				"EXCEDE_PRAZO", "capturaData1Parcela"));

		mic30_CapturaData1Parcela.addActionForward(new ActionForward(
				"EXCEDE_PRAZO_AC", STATE_ERROR_INTEGRATOR_AC));

		mic30_CapturaData1Parcela.addActionForward(new ActionForward(
				"USERCANCEL", STATE_USER_CANCEL));

		addAction(mic30_CapturaData1Parcela);

		// joinCartao runs MicJoinPin, not MicJoinCartao. Chip and contactless EMV cards go to the
		// chip sub-process, while SUCESS_CONTACTLESS_TARJA, magnetic and typed cards go to PIN
		// reading.
		Action joinCartao = new Action("joinCartao",
				MicJoinPin.class);
		joinCartao.addActionForward(new ActionForward("SUCESS_CHIPCARD",
				"subProcessGoOnChip"));
		joinCartao.addActionForward(new ActionForward(
				"SUCESS_CONTACTLESS_EMV", "subProcessGoOnChip"));
		joinCartao.addActionForward(new ActionForward(
				"SUCESS_CONTACTLESS_TARJA", "subProcessLeituraPin"));
		joinCartao.addActionForward(new ActionForward(
				"SUCESS_MAGNETICCARD", "subProcessLeituraPin"));
		joinCartao.addActionForward(new ActionForward(
				"SUCESS_TYPEDCARD", "subProcessLeituraPin"));
		joinCartao.addActionForward(new ActionForward(
				"ERROR", STATE_ERROR));
		addAction(joinCartao);

		Action subProcessoGoOnChip = new Action(
				"subProcessGoOnChip", MicSubProcessGoOnChip.class);
		subProcessoGoOnChip.addActionForward(new ActionForward(
				"SUCESS",  "capturaConfirmacaoPositiva"));
		subProcessoGoOnChip.addActionForward(new ActionForward(
				"USERCANCEL",  STATE_USER_CANCEL));
		subProcessoGoOnChip.addActionForward(new ActionForward(
				"ERRO",  STATE_ERROR));
		// ERROR_FALLBACK leaves the chip path through removeCardErro, whose SUCESS returns to card
		// reading, so everything from card reading onward runs again.
		subProcessoGoOnChip.addActionForward(new ActionForward(
				"ERROR_FALLBACK",  "removeCardErro"));
		addAction(subProcessoGoOnChip);
		
		// SUCESS is the only result mapped for this step.
		Action removeCardErro = new Action( "removeCardErro",  MicRemoveCardErro.class);
		removeCardErro.addActionForward(new ActionForward("SUCESS",  "subProcessLeituraCartao"));
		addAction(removeCardErro);

		Action subProcessoLeituraPin = new Action(
				"subProcessLeituraPin", MicSubProcessLeituraPin.class);
		// NOTREQUIRED joins SUCESS at positive confirmation. As in card reading, a user cancel
		// here maps to the internal cancel state.
		subProcessoLeituraPin.addActionForward(new ActionForward(
				"SUCESS", "capturaConfirmacaoPositiva"));
		subProcessoLeituraPin.addActionForward(new ActionForward(
				"NOTREQUIRED", "capturaConfirmacaoPositiva"));
		subProcessoLeituraPin.addActionForward(new ActionForward(
				"USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		subProcessoLeituraPin.addActionForward(new ActionForward(
				"ERRO", STATE_ERROR));
		addAction(subProcessoLeituraPin);

		// The PIN and chip paths converge here, and both SUCESS and NOT_REQUIRED lead to the CDC
		// request.
		Action mic31_CapturaConfirmacaoPositiva = new Action("capturaConfirmacaoPositiva", MicCapturaConfirmacaoPositiva.class);

		mic31_CapturaConfirmacaoPositiva.addActionForward(new ActionForward("SUCESS", "solicitaConsultaCDC"));
		mic31_CapturaConfirmacaoPositiva.addActionForward(new ActionForward("NOT_REQUIRED", "solicitaConsultaCDC"));
		mic31_CapturaConfirmacaoPositiva.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		mic31_CapturaConfirmacaoPositiva.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		mic31_CapturaConfirmacaoPositiva.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		addAction(mic31_CapturaConfirmacaoPositiva);

		
        Action mic32_SolicitacaoConsultaCDC = new Action(
                "solicitaConsultaCDC",
                MicSolicitacaoConsultaCDC.class);

        // SUCESS, ERRO_REJEITADO_AUTORIZADORA and ERRO all pass through joinCartaoFinishChip, so a
        // chip or contactless EMV card reaches finishChip whatever the request returned. Only
        // ERRO_NAO_AUT_CARTAO skips it and goes straight to the final communication check.
        mic32_SolicitacaoConsultaCDC.addActionForward(new ActionForward(
                "SUCESS", "joinCartaoFinishChip"));

        mic32_SolicitacaoConsultaCDC
                .addActionForward(new ActionForward(
                        "ERRO_REJEITADO_AUTORIZADORA",
                        "joinCartaoFinishChip"));

        mic32_SolicitacaoConsultaCDC.addActionForward(new ActionForward("ERRO",
                "joinCartaoFinishChip"));

        mic32_SolicitacaoConsultaCDC.addActionForward(new ActionForward(
                "ERRO_NAO_AUT_CARTAO", "verificaComunicaoSolicitacao"));
        addAction(mic32_SolicitacaoConsultaCDC);

		// A second step under another key reuses MicJoinPin so it can carry different forwards.
		// Here chip and contactless EMV cards go to finishChip, and the other entry modes go to
		// the final communication check.
		Action joinCartaoFinishChip = new Action("joinCartaoFinishChip", MicJoinPin.class);
		joinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_CHIPCARD", "finishChip"));
		joinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "finishChip"));
		joinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "verificaComunicaoSolicitacao"));
		joinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "verificaComunicaoSolicitacao"));
		// Typed cards go through the same communication check as the other non-chip modes.
		joinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaComunicaoSolicitacao"));
		joinCartaoFinishChip.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(joinCartaoFinishChip);

		// Approval, ERRO, host denial and UNECESSARY all go to the final communication check. Card
		// denial passes through trataRespostaCartao and a message before the undo,
		// SUCCESS_NEGADA_HOST_REENVIO starts the resend branch, and ERRO_FINISH_CHIP goes straight
		// to the undo.
		Action mic63FinishChip = new Action("finishChip", MicFinishChip.class);
		mic63FinishChip.addActionForward(new ActionForward("SUCESS_APROVADA","verificaComunicaoSolicitacao"));
		mic63FinishChip.addActionForward(new ActionForward("ERRO",	"verificaComunicaoSolicitacao"));
		mic63FinishChip.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO", "trataRespostaCartao"));
		mic63FinishChip.addActionForward(new ActionForward("SUCESS_NEGADA_HOST", "verificaComunicaoSolicitacao"));
		mic63FinishChip.addActionForward(new ActionForward("SUCCESS_NEGADA_HOST_REENVIO",	"verificaComunicaoSolicitacaoReenvioNegadaHost"));
		mic63FinishChip.addActionForward(new ActionForward("UNECESSARY", "verificaComunicaoSolicitacao"));
		mic63FinishChip.addActionForward(new ActionForward("ERRO_FINISH_CHIP","desfazimentoOperacao"));
		addAction(mic63FinishChip);

		// Only ERRO is mapped for this check, and it leads to the finish-chip message step.
		Action mic70FinishChip = new Action("trataRespostaCartao", MicVerificaComunicacaoCTF.class);
		mic70FinishChip.addActionForward(new ActionForward("ERRO", "exibeMensagemFinishChip"));
		addAction(mic70FinishChip);

		Action mic71_ExibeMensagemFinishChip = new Action("exibeMensagemFinishChip",
				MicExibeMensagemFinishChip.class);

		// The only mapped result, SUCESS, leads to the undo step.
		mic71_ExibeMensagemFinishChip.addActionForward(new ActionForward("SUCESS", "desfazimentoOperacao"));
		addAction(mic71_ExibeMensagemFinishChip);

		// This check is the shared exit of the request phase: SUCESS ends in STATE_SUCESS and ERRO
		// in STATE_ERROR_INTEGRATOR_AC.
		Action mic101_VerificaComunicacaoCTF = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);

		mic101_VerificaComunicacaoCTF.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));

		mic101_VerificaComunicacaoCTF.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));

		addAction(mic101_VerificaComunicacaoCTF);
		
        Action mic110_VerificaComunicacaoCTF2 = new Action("verificaComunicaoSolicitacaoReenvioNegadaHost",
                MicVerificaComunicacaoCTF.class);
        // In the resend branch only ERRO of this check is mapped, and it leads to sending the CDC
        // request again under a separate key.
        mic110_VerificaComunicacaoCTF2.addActionForward(new ActionForward("ERRO", "reenvioNegadaHostSolicitaConsultaCDC"));

        addAction(mic110_VerificaComunicacaoCTF2);
        
        // This step runs the same MicSolicitacaoConsultaCDC as solicitaConsultaCDC, but its own
        // key lets it carry its own forwards. Its only mapped result, SUCESS, ends the flow in
        // STATE_SUCESS without another chip finish.
        Action mic32_ReenvioNegadaHostSolicitacaoConsultaCDC = new Action("reenvioNegadaHostSolicitaConsultaCDC",
                MicSolicitacaoConsultaCDC.class);
        mic32_ReenvioNegadaHostSolicitacaoConsultaCDC.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));

        addAction(mic32_ReenvioNegadaHostSolicitacaoConsultaCDC);

		/**
		 * Faz a chamada à operação de desfazimento.
		 */
		Action mic150_desfazimentoOperacao = new Action("desfazimentoOperacao", MicDesfazimentoOperacaoTransacaoCorrente.class);

		// The undo is entered after the card-denial message or directly on ERRO_FINISH_CHIP. Its
		// SUCCESS ends in STATE_SUCESS and its ERROR in STATE_ERROR.
		mic150_desfazimentoOperacao.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		mic150_desfazimentoOperacao.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(mic150_desfazimentoOperacao);

		// Execution begins at leituraValor. The two actions registered after this call are not
		// targets of any forward above; they are tied in only by setEndKeyAction below.
		setStartKeyAction("leituraValor");

		Action mic21JoinRemoveCard = new Action("joinRemoveCard", MicJoinCartao.class);
		// The end step runs MicJoinCartao again. Only SUCESS_CHIPCARD and ERROR are mapped, and
		// both lead to removeCardFinally.
		mic21JoinRemoveCard.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCardFinally"));
		mic21JoinRemoveCard.addActionForward(new ActionForward("ERROR", "removeCardFinally"));
		addAction(mic21JoinRemoveCard);

		Action mic22RemoveCard = new Action("removeCardFinally", MicRemoveCard.class);
		// removeCardFinally has no forwards registered.
		addAction(mic22RemoveCard);

		setEndKeyAction("joinRemoveCard");

	}
}
