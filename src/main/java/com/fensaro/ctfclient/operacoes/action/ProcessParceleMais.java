/*
 * Runs a Parcele Mais installment sale as a table of named actions. Each action binds a
 * micro-operation class and maps the outcome strings it reports to the next action key or to a
 * terminal state constant. initialize builds this table. The flow reads the amount, then the card,
 * then sends the 1F request and checks the pinpad cryptography. It then branches by how the card
 * was entered and captures the last digits, security code, financing type, installment count,
 * first due date and installment value. After that come the chip or PIN step, a positive
 * confirmation, the Parcele Mais request, finishChip and a final communication check. The
 * constructors store integration input in the shared Contexto singleton before the flow runs.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaConfirmacaoPositiva;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaPrazo1aParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaTipoFinanciamentoParceleMais;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaValorParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoTransacaoCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FParceleMais;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEstatisticaVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicForcaRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCardErro;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoParceleMais;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessCriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaTipoFinanciamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaTrocaPinpad;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificacaoCriptografia3DES;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessParceleMais extends com.fensaro.ctfclient.operacoes.Process {

    /**
     * Construtor vazio.
     * 
     */
    public ProcessParceleMais() {
        // The operation type goes on the context reached through the static accessor. Both other
        // constructors chain here through this(), so every construction path records it before any
        // integration data is stored.
        Contexto.getContexto().setTipoOperacao(OperationEnum.OP_PARCELE_MAIS.getDescription());
    }

    public ProcessParceleMais(EntradaCTFClientCtrl entradaIntegracao) {
        // The transaction number and coupon come from the same integration input, and the
        // generic-transaction flag is fixed at false.
        this(entradaIntegracao, entradaIntegracao.getNumeroTransacao(), entradaIntegracao.getNumeroCupom(), false);
    }

    public ProcessParceleMais(EntradaCTFClientCtrl entradaIntegracao, int numTran, String numeroCupom, boolean transGenerica) {
        // This must stay the first statement, as Java requires for this(). It also means the
        // operation type is set before the integration fields below.
        this();

        Contexto.getContexto().setEntradaIntegracao(entradaIntegracao);
        // The number and coupon are written to the TEF C entry object that the context holds, not
        // to entradaIntegracao. In the two-argument constructor they are copied out of
        // entradaIntegracao into that object.
        Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(numTran);
        Contexto.getContexto().getEntradaApiTefC().setNumeroCupom(numeroCupom);
        Contexto.getContexto().setTransacaoGenerica(transGenerica);
    }

    public void initialize() {
        // Key "238" and the description identify this operation; the start and end actions are
        // chosen explicitly further down.
        setKey("238");
        setDescription("Parcele Mais");
        Action action;

        // Usuario fornece um valor e o setor de captura valida se o valor é um número de fato
        action = new Action("leituraValor", MicLeituraValor.class);
        // Invalid input loops back to this same action so the value is asked for again. A pattern
        // repeats across the table: retry outcomes point to their own action, while the matching
        // "_AC" outcomes end at STATE_ERROR_INTEGRATOR_AC instead of retrying.
        action.addActionForward(new ActionForward("INVALID_NUMBER", "leituraValor"));
        // SUCESS and FILLED lead to the same next action, so the two outcomes need no different
        // handling later.
        action.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
        action.addActionForward(new ActionForward("FILLED", "subProcessLeituraCartao"));
        action.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
        action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        addAction(action);

        // Cartao é lido
        action = new Action("subProcessLeituraCartao", MicSubProcessLeituraCartao.class);
        action.addActionForward(new ActionForward("SUCESS", "solicita1F"));
        action.addActionForward(new ActionForward("FILLED", "solicita1F"));
        // At this step a plain USERCANCEL also ends in the internal cancel state, whereas the
        // amount step sends USERCANCEL to STATE_USER_CANCEL.
        action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
        action.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
        action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        addAction(action);

        // Envia a solicitação “1F” do Parcele Mais.
        action = new Action("solicita1F", MicEnvio1FParceleMais.class);
        action.addActionForward(new ActionForward("SUCESS", "verificaTrocaPinpad"));
        action.addActionForward(new ActionForward("UNECESSARY", "verificaTrocaPinpad"));
        // A failed 1F send does not stop the sale. verificaComunicao1F decides: SUCESS continues
        // at joinVerificaCartao without the pinpad check, and ERRO goes through joinCartaoErro,
        // which brings the flow back to card reading.
        action.addActionForward(new ActionForward("ERRO", "verificaComunicao1F"));
        action.addActionForward(new ActionForward("ERRO_TRANSGENERICA", "trataResposta1FGenerica"));
        // A table-load request sends the flow back to card reading, so reading and the 1F send can
        // repeat until another outcome occurs.
        action.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartao"));
        addAction(action);

        // Both outcomes end at STATE_REDIRECT, so this check does not change where the flow ends.
        action = new Action("trataResposta1FGenerica", MicVerificaComunicacaoCTF.class);
        action.addActionForward(new ActionForward("SUCESS", STATE_REDIRECT));
        action.addActionForward(new ActionForward("ERRO", STATE_REDIRECT));
        addAction(action);

        // Escolhe se a criptografia do pinpad deve ser verificada (DUKPT ou 3DES) ou não.
        action = new Action("verificaTrocaPinpad", MicVerificaTrocaPinpad.class);
        // All three routes come back together at joinVerificaCartao. Only the chosen cryptography
        // check runs in between.
        action.addActionForward(new ActionForward("VERIFY_DUKPT_3DES", "subProcessCriptografiaDUKPT"));
        action.addActionForward(new ActionForward("VERIFY_3DES", "verificacaoCriptografia3DES"));
        action.addActionForward(new ActionForward("NOT_REQUIRED", "joinVerificaCartao"));
        addAction(action);

        // This micro-operation reports SUCCESS, USER_CANCEL and ERROR, whereas most steps here
        // spell them SUCESS and USERCANCEL. Each forward must use exactly the string its own
        // micro-operation reports. DUKPT ERROR still continues to joinVerificaCartao.
        action = new Action("subProcessCriptografiaDUKPT", MicSubProcessCriptografiaDUKPT.class);
        action.addActionForward(new ActionForward("SUCCESS", "joinVerificaCartao"));
        action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        action.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
        action.addActionForward(new ActionForward("ERROR", "joinVerificaCartao"));
        addAction(action);

        action = new Action("verificacaoCriptografia3DES", MicVerificacaoCriptografia3DES.class);
        action.addActionForward(new ActionForward("SUCCESS", "joinVerificaCartao"));
        action.addActionForward(new ActionForward("SUCCESS_3DES", "joinVerificaCartao"));
        action.addActionForward(new ActionForward("SUCCESS_CRIPTOGRAFIA_CONTINGENCIA", "joinVerificaCartao"));
        action.addActionForward(new ActionForward("NOT_REQUIRED", "joinVerificaCartao"));
        action.addActionForward(new ActionForward("NO_PINPAD", "joinVerificaCartao"));
        // Unlike the DUKPT branch, a 3DES ERROR ends the sale at STATE_ERROR; every other 3DES
        // outcome continues.
        action.addActionForward(new ActionForward("ERROR", STATE_ERROR));

        addAction(action);

        // Branches on the card entry mode. Typed cards go through the expiry check first; chip,
        // contactless and magnetic cards go straight to the last-digits capture.
        action = new Action("joinVerificaCartao", MicJoinCartao.class);
        action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "captura4UltimosDigito"));
        action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "captura4UltimosDigito"));
        action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "captura4UltimosDigito"));
        action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "captura4UltimosDigito"));
        // A typed card has no read expiry date, so it is routed to verificaVencimento. That step
        // returns to captura4UltimosDigito on every accepted outcome.
        action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaVencimento"));
        action.addActionForward(new ActionForward("ERROR", STATE_REDIRECT));
        addAction(action);

        action = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);
        action.addActionForward(new ActionForward("SUCESS", "joinVerificaCartao"));
        action.addActionForward(new ActionForward("ERRO", "joinCartaoErro"));
        action.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
        addAction(action);

        // Uses the same micro-operation as joinVerificaCartao, but on the error path. A chip card,
        // or an ERROR result, passes through removeCard before reading again. Every other entry
        // mode returns to card reading directly.
        action = new Action("joinCartaoErro", MicJoinCartao.class);
        action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCard"));
        action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "subProcessLeituraCartao"));
        action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraCartao"));
        action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraCartao"));
        action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraCartao"));
        action.addActionForward(new ActionForward("ERROR", "removeCard"));
        addAction(action);

        action = new Action("forcaRemoveCard", MicForcaRemoveCard.class);
        action.addActionForward(new ActionForward("SUCESS", "removeCard"));
        addAction(action);

        // The only forward is back to card reading, so removal is followed by a fresh read.
        action = new Action("removeCard", MicRemoveCard.class);
        action.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
        addAction(action);

        action = new Action("verificaVencimento", MicVencimentoCartao.class);
        action.addActionForward(new ActionForward("SUCESS", "captura4UltimosDigito"));
        action.addActionForward(new ActionForward("FILLED", "captura4UltimosDigito")); // usuario ja digitou toda a data
        action.addActionForward(new ActionForward("UNECESSARY", "captura4UltimosDigito"));
        action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        // An invalid date asks again at this same step.
        action.addActionForward(new ActionForward("ERRO_INVALID_DATA", "verificaVencimento"));
        action.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
        // The 21-year error does not ask for the date again; it restarts from card reading.
        action.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR", "subProcessLeituraCartao"));
        action.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC", STATE_ERROR_INTEGRATOR_AC));
        addAction(action);

        action = new Action("captura4UltimosDigito", MicCaptura4UltimodigitoCartao.class);
        action.addActionForward(new ActionForward("SUCESS", "capturaCodigoSeguranca"));
        action.addActionForward(new ActionForward("UNECESSARY", "capturaCodigoSeguranca"));
        // A last-digits mismatch restarts from card reading rather than asking again.
        action.addActionForward(new ActionForward("ERRO_NOT_VALID", "subProcessLeituraCartao"));
        action.addActionForward(new ActionForward("ERRO_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
        action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        addAction(action);

        action = new Action("capturaCodigoSeguranca", MicCapturaCodigoSeguranca.class);
        action.addActionForward(new ActionForward("FILLED", "capturaTipoFinanciamentoParceleMais"));
        action.addActionForward(new ActionForward("SUCESS", "capturaTipoFinanciamentoParceleMais"));
        action.addActionForward(new ActionForward("INVALID_LENGTH", "capturaCodigoSeguranca"));
        action.addActionForward(new ActionForward("INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));
        action.addActionForward(new ActionForward("ERRO_IS_REQUIRED", "capturaCodigoSeguranca"));
        action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        // USERCANCEL_MOTIVO returns to the security code prompt; only USERCANCEL cancels the sale.
        action.addActionForward(new ActionForward("USERCANCEL_MOTIVO", "capturaCodigoSeguranca"));
        addAction(action);

        action = new Action("capturaTipoFinanciamentoParceleMais", MicCapturaTipoFinanciamentoParceleMais.class);
        // SUCCESS is the only mapped outcome, so the financing type always moves on to
        // verificaFinanciamento.
        action.addActionForward(new ActionForward("SUCCESS", "verificaFinanciamento"));
        addAction(action);

        action = new Action("verificaFinanciamento", MicVerificaTipoFinanciamento.class);
        // Only PLANO_PARCELEMAIS continues. The parcelado, pre-dated, CDC and cash plans all end
        // in STATE_ERROR, so this process accepts only its own plan type.
        action.addActionForward(new ActionForward("PLANO_PARCELADO", STATE_ERROR));
        action.addActionForward(new ActionForward("PLANO_PREDATADO", STATE_ERROR));
        action.addActionForward(new ActionForward("PLANO_CDC", STATE_ERROR));
        action.addActionForward(new ActionForward("PLANO_PARCELEMAIS", "capturaNumeroParcela"));
        action.addActionForward(new ActionForward("PLANO_AVISTA", STATE_ERROR));
        addAction(action);

        action = new Action("capturaNumeroParcela", MicCapturaNumeroParcela.class);
        action.addActionForward(new ActionForward("FILLED", "capturaPrazo1aParcela"));
        action.addActionForward(new ActionForward("SUCCESS", "capturaPrazo1aParcela"));
        // NOT_REQUIRED still moves on to the first due date, just as a captured count does.
        action.addActionForward(new ActionForward("NOT_REQUIRED", "capturaPrazo1aParcela"));
        // An invalid installment count asks again; the integrator variant ends at
        // STATE_ERROR_INTEGRATOR_AC.
        action.addActionForward(new ActionForward("PARCELA_INVALIDA", "capturaNumeroParcela"));
        action.addActionForward(new ActionForward("PARCELA_INVALIDA_AC", STATE_ERROR_INTEGRATOR_AC));
        action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(action);

        action = new Action("capturaPrazo1aParcela", MicCapturaPrazo1aParcela.class);
        action.addActionForward(new ActionForward("SUCCESS", "capturaValorParcela"));
        action.addActionForward(new ActionForward("FILLED", "capturaValorParcela"));
        action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(action);

        action = new Action("capturaValorParcela", MicCapturaValorParcela.class);
        // Every accepted value outcome goes to joinCartao, which picks the chip or PIN path from
        // the entry mode.
        action.addActionForward(new ActionForward("SUCESS", "joinCartao"));
        action.addActionForward(new ActionForward("FILLED", "joinCartao"));
        action.addActionForward(new ActionForward("UNECESSARY", "joinCartao"));
        action.addActionForward(new ActionForward("VALUE_NOT_VALID", "capturaValorParcela"));
        action.addActionForward(new ActionForward("VALUE_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
        action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        addAction(action);

        // Registered here but reached only after the chip or PIN step, whose SUCESS and
        // NOTREQUIRED outcomes both lead to it. Both confirmation outcomes that continue send the
        // Parcele Mais request.
        action = new Action("capturaConfirmacaoPositiva", MicCapturaConfirmacaoPositiva.class);
        action.addActionForward(new ActionForward("SUCESS", "solicitacaoParceleMais"));
        action.addActionForward(new ActionForward("NOT_REQUIRED", "solicitacaoParceleMais"));
        action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        action.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
        action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        addAction(action);

        // Despite its key, this step runs MicJoinPin. Chip and contactless EMV go to chip
        // processing; contactless stripe, magnetic and typed cards go to PIN reading.
        action = new Action("joinCartao", MicJoinPin.class);
        action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "subProcessGoOnChip"));
        action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "subProcessGoOnChip"));
        action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraPin"));
        action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraPin"));
        action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraPin"));
        action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        addAction(action);

        action = new Action("subProcessGoOnChip", MicSubProcessGoOnChip.class);
        action.addActionForward(new ActionForward("SUCESS", "capturaConfirmacaoPositiva"));
        action.addActionForward(new ActionForward("NOTREQUIRED", "capturaConfirmacaoPositiva"));
        action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
        action.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
        action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        // A chip fallback removes the card through removeCardErro and then restarts at card
        // reading.
        action.addActionForward(new ActionForward("ERROR_FALLBACK", "removeCardErro"));
        addAction(action);

        action = new Action("removeCardErro", MicRemoveCardErro.class);
        action.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
        addAction(action);

        // The PIN branch ends at capturaConfirmacaoPositiva, just as the chip branch does.
        action = new Action("subProcessLeituraPin", MicSubProcessLeituraPin.class);
        action.addActionForward(new ActionForward("SUCESS", "capturaConfirmacaoPositiva"));
        action.addActionForward(new ActionForward("NOTREQUIRED", "capturaConfirmacaoPositiva"));
        action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
        action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        addAction(action);

        action = new Action("solicitacaoParceleMais", MicSolicitacaoParceleMais.class);
        // Success and error take the same route, so the request result is handled by the later
        // steps, not by this forward.
        action.addActionForward(new ActionForward("SUCCESS", "estatisticaVerificaComunicacao"));
        action.addActionForward(new ActionForward("ERROR", "estatisticaVerificaComunicacao"));
        addAction(action);

        // All three outcomes go to joinCartaoFinishChip, so this statistics check never changes
        // the route.
        action = new Action("estatisticaVerificaComunicacao", MicEstatisticaVerificaComunicacaoCTF.class);
        action.addActionForward(new ActionForward("SUCESS", "joinCartaoFinishChip"));
        action.addActionForward(new ActionForward("ERROR", "joinCartaoFinishChip"));
        action.addActionForward(new ActionForward("UNECESSARY", "joinCartaoFinishChip"));
        addAction(action);

        // Chip modes must run finishChip, and stripe and typed modes skip straight to the
        // communication check.
        action = new Action("joinCartaoFinishChip", MicJoinPin.class);
        action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "finishChip"));
        action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "finishChip"));
        action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "verificaComunicaoSolicitacao"));
        action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "verificaComunicaoSolicitacao"));
        action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaComunicaoSolicitacao"));
        action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        addAction(action);

        // Approval, ERRO, host denial and UNECESSARY all end at the final communication check.
        // Card denial and ERRO_FINISH_CHIP instead lead to undoing the operation.
        action = new Action("finishChip", MicFinishChip.class);
        action.addActionForward(new ActionForward("SUCESS_APROVADA", "verificaComunicaoSolicitacao"));
        action.addActionForward(new ActionForward("ERRO", "verificaComunicaoSolicitacao"));
        // Apresentar a mensagem de “cartão não aceito”
        action.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO", "trataRespostaCartao"));
        // Apresentar mensagem de que a transação não foi autorizada
        action.addActionForward(new ActionForward("SUCESS_NEGADA_HOST", "verificaComunicaoSolicitacao"));
        // Reenvio da negada pelo Host
        action.addActionForward(new ActionForward("SUCCESS_NEGADA_HOST_REENVIO", "verificaComunicaoReenvioNegadaHost"));
        action.addActionForward(new ActionForward("UNECESSARY", "verificaComunicaoSolicitacao"));
        // Erro no finish chip: desfaz a operação
        action.addActionForward(new ActionForward("ERRO_FINISH_CHIP", "desfazimentoOperacao"));
        addAction(action);

        // Both outcomes continue to the message step, so the card-denied path always shows its
        // message and then undoes the operation.
        action = new Action("trataRespostaCartao", MicVerificaComunicacaoCTF.class);
        action.addActionForward(new ActionForward("SUCESS", "exibeMensagemFinishChip"));
        action.addActionForward(new ActionForward("ERRO", "exibeMensagemFinishChip"));
        addAction(action);

        action = new Action("exibeMensagemFinishChip", MicExibeMensagemFinishChip.class);
        // After the message, the operation is undone in desfazimentoOperacao.
        action.addActionForward(new ActionForward("SUCESS", "desfazimentoOperacao"));
        addAction(action);

        action = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
        // This is the main success exit. ERRO ends at the integrator error state rather than the
        // plain error state.
        action.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
        action.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
        addAction(action);

        action = new Action("verificaComunicaoReenvioNegadaHost", MicVerificaComunicacaoCTF.class);
        // Only ERRO is mapped here, so the resend of a host-denied request runs only when this
        // check reports ERRO.
        action.addActionForward(new ActionForward("ERRO", "reenvioSolicitacaoNegadaHostParceleMais"));
        addAction(action);

        // A second instance of the request micro-operation under its own key. Only SUCCESS is
        // mapped, and it ends at STATE_SUCESS.
        action = new Action("reenvioSolicitacaoNegadaHostParceleMais", MicSolicitacaoParceleMais.class);
        action.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
        addAction(action);

        action = new Action("desfazimentoOperacao", MicDesfazimentoOperacaoTransacaoCorrente.class);
        // A successful undo maps to STATE_SUCESS. So the card-denied and finish-chip-error paths
        // also end in the success state once the undo succeeds.
        action.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
        action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        addAction(action);

        // The flow starts at the amount prompt, leituraValor.
        setStartKeyAction("leituraValor");

        // Only the chip-card and ERROR outcomes are mapped, and both go to removeCardFinally.
        action = new Action("joinRemoveCard", MicJoinCartao.class);
        action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCardFinally"));
        action.addActionForward(new ActionForward("ERROR", "removeCardFinally"));
        addAction(action);

        // No forwards are added, so this removal is the last step of the table.
        action = new Action("removeCardFinally", MicRemoveCard.class);
        addAction(action);

        // joinRemoveCard is registered as the end action key. It is added after the start key is
        // set, and no forward in the table points to it.
        setEndKeyAction("joinRemoveCard");
    }

}
