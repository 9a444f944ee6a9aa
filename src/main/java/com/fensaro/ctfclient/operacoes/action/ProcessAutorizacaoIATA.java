/*
 * Builds the flow for an IATA authorization as a table of named steps. Each step is bound to a
 * micro-operation class, and its forwards map each result key that class returns to the next
 * step's name or to a terminal state constant inherited from Process. The constructors write into
 * the shared Contexto singleton (operation type and, optionally, the transaction number,
 * integration input and value), so building this process changes global state before any step
 * runs. initialize() registers every step, starts the flow at leituraValor and names
 * joinRemoveCard as the end step.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaValorEntradaIATA;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaValorParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoTransacaoCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FAutorizacaoIATA;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvioTransacaoAutorizacaoIATA;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTaxaEmbarque;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTipoFinanciamentoIATA;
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
 * Steps are wired only by name strings, so a forward pointing to a name that no addAction
 * registers cannot be caught here. The result keys are not spelled the same across steps ("SUCESS"
 * in most steps, "SUCCESS" in others such as the DUKPT and installment steps), so copy each key
 * exactly as its micro-operation uses it.
 */
public class ProcessAutorizacaoIATA extends com.fensaro.ctfclient.operacoes.Process {

    /**
     * Only records the operation type, as the enum's description string, on the process-wide
     * context. It leaves the transaction number and value as they already are.
     */
    public ProcessAutorizacaoIATA(ProcessConstructorArguments args) {
        super(args);
        Contexto.getContexto().setTipoOperacao(OperationEnum.OP_AUT_IATA.getDescription());
    }

    /**
     * The transaction number goes onto the context's shared EntradaApiTefC before the operation
     * type is set, so later steps read it from the context rather than from this object.
     */
    public ProcessAutorizacaoIATA(ProcessConstructorArguments args, int numeroTransacao) {
        super(args);
        Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(numeroTransacao);
        Contexto.getContexto().setTipoOperacao(OperationEnum.OP_AUT_IATA.getDescription());
    }


    /**
     * Chains to the int constructor first, so the transaction number and operation type are set
     * before the integration input is attached and its value copied.
     */
    public ProcessAutorizacaoIATA(ProcessConstructorArguments args, EntradaCTFClientCtrl entrada) {
        this(args, entrada.getNumeroTransacao());

        // Keeps the whole integration input on the context next to the API input, which receives
        // only the number and the value here.
        Contexto.getContexto().setEntradaIntegracao(entrada);
        EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();

        entradaApiTefC.setValorTransacao(entrada.getValorTransacao());
        entradaApiTefC.setValorTransacao(entrada.getValorTransacao()); // TODO: ??? ENTENDER SE NECESSARIO...
    }

    @Override
    public void initialize() {

        // The key and description identify this process within the Process framework. The steps
        // below are the flow it runs.
        setKey("AI");
        setDescription("Autorização IATA");

        Action action;

		//Inicio Captura Valor
		action = new Action("leituraValor", MicLeituraValor.class);
        // Both a typed value (SUCESS) and a value already present (FILLED) lead to card reading.
        // INVALID_NUMBER runs this same step again, so the operator is asked again until the value
        // is valid or they cancel.
        action.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
        action.addActionForward(new ActionForward("FILLED", "subProcessLeituraCartao"));
        action.addActionForward(new ActionForward("INVALID_NUMBER", "leituraValor"));
        // ERROR_AC ends in the integrator error state instead of retrying. The same pattern recurs
        // below: a retry outcome with an _AC suffix goes to STATE_ERROR_INTEGRATOR_AC rather than
        // looping back.
        action.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
        action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        addAction(action);

        // Inicio Subprocess Leitura Cartao
        action = new Action("subProcessLeituraCartao", MicSubProcessLeituraCartao.class);
        // ERRO loops back to this same sub-process to read the card again. Both cancel keys end in
        // the internal cancel state, unlike the value step, which uses STATE_USER_CANCEL.
        action.addActionForward(new ActionForward("SUCESS", "solicita1F"));
        action.addActionForward(new ActionForward("FILLED", "solicita1F"));
        action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
        action.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
        action.addActionForward(new ActionForward("ERRO", "subProcessLeituraCartao"));
        addAction(action);
        // Fim Subprocess Leitura Cartao

        action = new Action("solicita1F", MicEnvio1FAutorizacaoIATA.class);
        // A table-load request sends the flow back to card reading. A failed 1F request is routed
        // through the communication check, not straight to an error state.
        action.addActionForward(new ActionForward("SUCESS", "verificaTrocaPinpad"));
        action.addActionForward(new ActionForward("ERRO", "verificaComunicao1F"));
        action.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartao"));

        addAction(action);

        action = new Action("verificaTrocaPinpad", MicVerificaTrocaPinpad.class);
        // One of three routes is taken: DUKPT encryption, 3DES verification, or no key check at
        // all, going straight to the card-type branch.
        action.addActionForward(new ActionForward("VERIFY_DUKPT_3DES", "subProcessCriptografiaDUKPT"));
        action.addActionForward(new ActionForward("VERIFY_3DES", "verificacaoCriptografia3DES"));
        action.addActionForward(new ActionForward("NOT_REQUIRED", "joinCartaoVerificaVencimento"));

        addAction(action);

        action = new Action("subProcessCriptografiaDUKPT", MicSubProcessCriptografiaDUKPT.class);
        // ERROR continues to the card-type branch just as SUCCESS does. Only the two cancel keys
        // stop the process at this step.
        action.addActionForward(new ActionForward("SUCCESS", "joinCartaoVerificaVencimento"));
        action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        action.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
        action.addActionForward(new ActionForward("ERROR", "joinCartaoVerificaVencimento"));

        addAction(action);

        action = new Action("verificacaoCriptografia3DES", MicVerificacaoCriptografia3DES.class);
        // Five outcomes, including NO_PINPAD and contingency encryption, continue. Only ERROR ends
        // the process, in STATE_ERROR.
        action.addActionForward(new ActionForward("SUCCESS", "joinCartaoVerificaVencimento"));
        action.addActionForward(new ActionForward("SUCCESS_3DES", "joinCartaoVerificaVencimento"));
        action.addActionForward(new ActionForward("SUCCESS_CRIPTOGRAFIA_CONTINGENCIA", "joinCartaoVerificaVencimento"));
        action.addActionForward(new ActionForward("NOT_REQUIRED", "joinCartaoVerificaVencimento"));
        action.addActionForward(new ActionForward("NO_PINPAD", "joinCartaoVerificaVencimento"));
        action.addActionForward(new ActionForward("ERROR", STATE_ERROR));

        addAction(action);


        // Reached only after a failed 1F request. Just two outcomes are wired: ERRO recovers
        // through the card-type join, and ERRO_RETURN_AC ends with the integrator error.
        action = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);

        action.addActionForward(new ActionForward("ERRO", "joinCartaoErro"));
        action.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));

        addAction(action);

        // Inicio Join Verifica Cartao Requisicao 1F Falhou para o estado anterior ou remove card
        action = new Action("joinCartaoErro", MicJoinCartao.class);
        // Branches on the card type after a 1F failure. A chip card goes through removeCard first,
        // and ERROR also goes there. Every other type returns straight to card reading, so the
        // flow loops: read card, 1F, communication check, join, read card.
        action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCard"));
        action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "subProcessLeituraCartao"));
        action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraCartao"));
        action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraCartao"));
        action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraCartao"));
        action.addActionForward(new ActionForward("ERROR", "removeCard"));

        addAction(action);
        // Fim Join Verifica Cartao Requisicao 1F Falhou para o estado anterior ou remove card

        // Inicio Remove Card Erro de Requisicao 1F
        action = new Action("removeCard", MicRemoveCard.class);
        // Its only wired outcome returns to card reading, which closes the 1F retry loop for chip
        // cards.
        action.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
        addAction(action);
        // Fim Remove Card Erro de Requisicao 1F

        // Inicio Join Verifica Cartao Vencimento
        action = new Action("joinCartaoVerificaVencimento", MicJoinCartao.class);
        // Uses the same MicJoinCartao class as joinCartaoErro, with different routing. Chip and
        // contactless EMV check the table load first, stripe and magnetic cards go to the
        // last-four-digits step, and typed cards check the expiry date before that.
        action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "verificaCargaTabela"));
        action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "verificaCargaTabela"));
        action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "captura4UltimosDigito"));
        action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "captura4UltimosDigito"));
        action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaVencimento"));
        action.addActionForward(new ActionForward("ERROR", STATE_REDIRECT));

        addAction(action);
        // Fim Join Verifica Cartao Vencimento

        // Inicio Verificar Carga de Tabela
        action = new Action("verificaCargaTabela", MicVerificaCargaTabela1F.class);
        // A pending table load leaves the process through STATE_REDIRECT. Otherwise the flow
        // continues to digit capture.
        action.addActionForward(new ActionForward("CARGA_TABELA", STATE_REDIRECT));
        action.addActionForward(new ActionForward("SUCESS", "captura4UltimosDigito"));

        addAction(action);
        // Fim Verificar Carga de Tabela

        action = new Action("verificaVencimento", MicVencimentoCartao.class);
        // Filled or unnecessary expiry data passes like a typed one. A bad date asks again, but
        // the 21-year error sends the flow back to read the card instead.
        action.addActionForward(new ActionForward("SUCESS", "captura4UltimosDigito"));
        action.addActionForward(new ActionForward("FILLED", "captura4UltimosDigito"));
        action.addActionForward(new ActionForward("UNECESSARY", "captura4UltimosDigito"));
        action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        action.addActionForward(new ActionForward("ERRO_INVALID_DATA", "verificaVencimento"));
        action.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
        action.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR", "subProcessLeituraCartao"));
        action.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC", STATE_ERROR_INTEGRATOR_AC));

        addAction(action);

        action = new Action("captura4UltimosDigito", MicCaptura4UltimodigitoCartao.class);
        // ERRO_NOT_VALID goes back to card reading rather than asking for the digits again, so a
        // mismatch forces a new card read.
        action.addActionForward(new ActionForward("SUCESS", "capturaCodigoSeguranca"));
        action.addActionForward(new ActionForward("UNECESSARY", "capturaCodigoSeguranca"));
        action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        action.addActionForward(new ActionForward("ERRO_NOT_VALID", "subProcessLeituraCartao"));
        action.addActionForward(new ActionForward("ERRO_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));

        addAction(action);

        action = new Action("capturaCodigoSeguranca", MicCapturaCodigoSeguranca.class);
        // ERRO_IS_REQUIRED moves on to the financing step just as SUCESS does. A wrong length or a
        // cancel with a reason (USERCANCEL_MOTIVO) asks for the code again.
        action.addActionForward(new ActionForward("SUCESS", "leituraTipoFinanciamentoIATA"));
        action.addActionForward(new ActionForward("ERRO_IS_REQUIRED", "leituraTipoFinanciamentoIATA"));
        action.addActionForward(new ActionForward("FILLED", "leituraTipoFinanciamentoIATA"));
        action.addActionForward(new ActionForward("INVALID_LENGTH", "capturaCodigoSeguranca"));
        action.addActionForward(new ActionForward("INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));
        action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        action.addActionForward(new ActionForward("USERCANCEL_MOTIVO", "capturaCodigoSeguranca"));
        addAction(action);

        action = new Action("leituraTipoFinanciamentoIATA", MicLeituraTipoFinanciamentoIATA.class);
        // Both instalment types go to the instalment count. Cash payment (SUCESS_AVISTA) or a type
        // already FILLED skips the instalment, down-payment and instalment-value steps and goes
        // straight to the boarding tax.
        action.addActionForward(new ActionForward("SUCESS_APRAZOADMINISTRADO", "capturaNumeroParcela"));
        action.addActionForward(new ActionForward("SUCESS_APRAZOLOJISTA", "capturaNumeroParcela"));
        action.addActionForward(new ActionForward("SUCESS_AVISTA", "leituraTaxaEmbarque"));
        action.addActionForward(new ActionForward("FILLED", "leituraTaxaEmbarque"));
        action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        action.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));

        addAction(action);

        action = new Action("capturaNumeroParcela", MicCapturaNumeroParcela.class);
        // Supplied, prefilled or unnecessary counts all move on to the down payment. An invalid
        // count asks again.
        action.addActionForward(new ActionForward("SUCCESS", "capturaValorEntrada"));
        action.addActionForward(new ActionForward("FILLED", "capturaValorEntrada"));
        action.addActionForward(new ActionForward("NOT_REQUIRED", "capturaValorEntrada"));
        action.addActionForward(new ActionForward("PARCELA_INVALIDA", "capturaNumeroParcela"));
        action.addActionForward(new ActionForward("PARCELA_INVALIDA_AC", STATE_ERROR_INTEGRATOR_AC));
        action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));

        addAction(action);

        action = new Action("capturaValorEntrada", MicCapturaValorEntradaIATA.class);

        // The down payment is read only on the instalment path. The three accepted outcomes lead
        // to the instalment value.
        action.addActionForward(new ActionForward("SUCCESS", "capturaValorParcela"));
        action.addActionForward(new ActionForward("FILLED", "capturaValorParcela"));
        action.addActionForward(new ActionForward("UNECESSARY", "capturaValorParcela"));
        action.addActionForward(new ActionForward("VALUE_NOT_VALID", "capturaValorEntrada"));
        action.addActionForward(new ActionForward("VALUE_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
        action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));

        addAction(action);

        action = new Action("capturaValorParcela", MicCapturaValorParcela.class);

        // Accepted outcomes lead to the boarding tax, where the cash path joins again. An invalid
        // value asks again.
        action.addActionForward(new ActionForward("SUCESS", "leituraTaxaEmbarque"));
        action.addActionForward(new ActionForward("FILLED", "leituraTaxaEmbarque"));
        action.addActionForward(new ActionForward("UNECESSARY", "leituraTaxaEmbarque"));
        action.addActionForward(new ActionForward("VALUE_NOT_VALID", "capturaValorParcela"));
        action.addActionForward(new ActionForward("VALUE_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
        action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));

        addAction(action);

        action = new Action("leituraTaxaEmbarque", MicLeituraTaxaEmbarque.class);
        // TAX_EXCEED asks for the tax again, and its _AC twin ends the process. Both accepted
        // outcomes lead to the PIN and chip branch.
        action.addActionForward(new ActionForward("SUCESS", "joinCartaoGoOnChip"));
        action.addActionForward(new ActionForward("FILLED", "joinCartaoGoOnChip"));
        action.addActionForward(new ActionForward("TAX_EXCEED", "leituraTaxaEmbarque"));
        action.addActionForward(new ActionForward("TAX_EXCEED_AC", STATE_ERROR_INTEGRATOR_AC));
        action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));

        addAction(action);

        // Uses MicJoinPin with the same card-type keys. Chip and contactless EMV go to the chip
        // sub-process, and the other three types go to PIN reading, so exactly one of the two runs
        // before sending.
        action = new Action("joinCartaoGoOnChip", MicJoinPin.class);
        action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "subProcessGoOnChip"));
        action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "subProcessGoOnChip"));
        action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraPin"));
        action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraPin"));
        action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraPin"));
        action.addActionForward(new ActionForward("ERROR", STATE_ERROR));

        addAction(action);

        action = new Action("subProcessGoOnChip", MicSubProcessGoOnChip.class);
        // ERROR_FALLBACK leads, through removeCardErro, back to card reading, so the flow restarts
        // from the card and not from value entry. Plain ERRO ends in STATE_ERROR.
        action.addActionForward(new ActionForward("SUCESS", "envioTransacaoAutorizacaoIATA"));
        action.addActionForward(new ActionForward("NOTREQUIRED", "envioTransacaoAutorizacaoIATA"));
        action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
        action.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
        action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        action.addActionForward(new ActionForward("ERROR_FALLBACK", "removeCardErro"));

        addAction(action);

        action = new Action("removeCardErro", MicRemoveCardErro.class);
        // Its only wired outcome is SUCESS, which returns to card reading.
        action.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));

        addAction(action);

        action = new Action("subProcessLeituraPin", MicSubProcessLeituraPin.class);
        // NOTREQUIRED sends the transaction without a PIN. Cancelling here ends in the internal
        // cancel state.
        action.addActionForward(new ActionForward("SUCESS", "envioTransacaoAutorizacaoIATA"));
        action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
        action.addActionForward(new ActionForward("NOTREQUIRED", "envioTransacaoAutorizacaoIATA"));

        addAction(action);

        action = new Action("envioTransacaoAutorizacaoIATA", MicEnvioTransacaoAutorizacaoIATA.class);
        // SUCESS and ERRO both go to the finish-chip join, so a failed send still reaches
        // finishChip for chip cards. A transaction already done skips straight to the final
        // response check.
        action.addActionForward(new ActionForward("SUCESS", "joinCartaoFinishChip"));
        action.addActionForward(new ActionForward("ERRO", "joinCartaoFinishChip"));
        action.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA", "trataRespostaSolicitacao"));

        addAction(action);

        action = new Action("joinCartaoFinishChip", MicJoinPin.class);
        // Only chip and contactless EMV run finishChip. Stripe, magnetic and typed cards go
        // directly to the final response check.
        action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "finishChip"));
        action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "finishChip"));
        action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "trataRespostaSolicitacao"));
        action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "trataRespostaSolicitacao"));
        action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "trataRespostaSolicitacao"));
        action.addActionForward(new ActionForward("ERROR", STATE_ERROR));

        addAction(action);

        action = new Action("finishChip", MicFinishChip.class);
        // Routes the chip's final decision. A card decline shows a message and then undoes the
        // transaction. An offline card decline sends the authorization again. A host decline that
        // needs a resend has its own branch. A finish-chip failure undoes the transaction at once.
        action.addActionForward(new ActionForward("SUCESS_APROVADA", "trataRespostaSolicitacao"));
        action.addActionForward(new ActionForward("ERRO", "trataRespostaSolicitacao"));
        action.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO", "trataRespostaCartao"));
        action.addActionForward(new ActionForward("NEGADA_CARTAO_OFF", "envioTransacaoAutorizacaoIATAOff"));
        action.addActionForward(new ActionForward("SUCESS_NEGADA_HOST", "trataRespostaSolicitacao"));
        action.addActionForward(new ActionForward("SUCCESS_NEGADA_HOST_REENVIO", "trataRespostaSolicitacaoReenvioNegadaHost"));
        action.addActionForward(new ActionForward("UNECESSARY", "trataRespostaSolicitacao"));
        action.addActionForward(new ActionForward("ERRO_FINISH_CHIP", "desfazimentoOperacao"));
        addAction(action);

        // A second step name for the same send class. All three of its outcomes go to the response
        // check and never back to finishChip, so the offline resend cannot loop.
        action = new Action("envioTransacaoAutorizacaoIATAOff", MicEnvioTransacaoAutorizacaoIATA.class);
        action.addActionForward(new ActionForward("SUCESS", "trataRespostaSolicitacao"));
        action.addActionForward(new ActionForward("ERRO", "trataRespostaSolicitacao"));
        action.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA", "trataRespostaSolicitacao"));

        addAction(action);

        // Whether the communication check passes or fails, the card-decline path goes on to the
        // message step.
        action = new Action("trataRespostaCartao", MicVerificaComunicacaoCTF.class);
        action.addActionForward(new ActionForward("SUCESS", "exibeMensagemFinishChip"));
        action.addActionForward(new ActionForward("ERRO", "exibeMensagemFinishChip"));
        addAction(action);

        action = new Action("exibeMensagemFinishChip", MicExibeMensagemFinishChip.class);
        // After the message the flow always undoes the current transaction.
        action.addActionForward(new ActionForward("SUCESS", "desfazimentoOperacao"));

        addAction(action);

        // Only ERRO is wired here, and it leads to a resend whose only wired outcome, SUCESS, ends
        // in STATE_SUCESS.
        action = new Action("trataRespostaSolicitacaoReenvioNegadaHost", MicVerificaComunicacaoCTF.class);
        action.addActionForward(new ActionForward("ERRO", "envioNegadaHostTransacaoAutorizacaoIATA"));
        addAction(action);

        action = new Action("envioNegadaHostTransacaoAutorizacaoIATA", MicEnvioTransacaoAutorizacaoIATA.class);
        action.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
        addAction(action);

        // The common last check for most paths: SUCESS ends in STATE_SUCESS, ERRO in the
        // integrator error state.
        action = new Action("trataRespostaSolicitacao", MicVerificaComunicacaoCTF.class);
        action.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
        action.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
        addAction(action);

        // A successful undo still ends the process in STATE_SUCESS. A failed undo ends in
        // STATE_ERROR.
        action = new Action("desfazimentoOperacao", MicDesfazimentoOperacaoTransacaoCorrente.class);
        action.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
        action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        addAction(action);


        // Names the first step to run. It is a key into the steps registered above.
        setStartKeyAction("leituraValor");

        // The end step branches only on SUCESS_CHIPCARD, so only a chip card is routed to
        // removeCardFinally. No other card-type key is wired here.
        action = new Action("joinRemoveCard", MicJoinCartao.class);
        action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCardFinally"));
        addAction(action);

        // Has no forwards, so it is the last step reached in the end sequence.
        action = new Action("removeCardFinally", MicRemoveCard.class);
        addAction(action);
        // Names joinRemoveCard as the end step, which enters the card-removal sequence registered
        // just above.
        setEndKeyAction("joinRemoveCard");
    }

}
