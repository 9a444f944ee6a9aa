/*
 * Runs an insurance enrollment ("Adesao Seguro") as a graph of named steps, each tying a
 * micro-operation class to result names that choose the next step. The constructor only copies the
 * transaction number into the shared context. `initialize` registers every step: card reading, the
 * 1F message, a card-type join, data capture (expiry, last four digits, security code, CPF, extra
 * data), then PIN or chip, positive confirmation, the enrollment request, statistics, chip finish
 * and undo. Many error results loop back to card reading. The start key is
 * `subProcessLeituraCartao` and the end key is `joinRemoveCard`, which runs the card-removal
 * steps.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaConfirmacaoPositiva;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCpf;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaInformacoesAdicionais;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoTransacaoCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FAdesaoSeguro;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEstatisticaVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCardErro;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoAdesaoSeguro;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * Processo da operacao de solicitacao do seguro.
 *
 */
public class ProcessAdesaoSeguro extends com.fensaro.ctfclient.operacoes.Process {

  /**
   * Builds the process from the shared constructor arguments and, when an entry control is given,
   * takes the transaction number from it. The number is stored in the global `Contexto` input
   * object, not in this instance.
   */
  public ProcessAdesaoSeguro(ProcessConstructorArguments processConstructorArguments,
                             EntradaCTFClientCtrl entradaCtrl) {

    super(processConstructorArguments);
    
    // With a null entry control the context is left untouched, so it keeps whatever transaction
    // number it already held.
    if (entradaCtrl != null) {
      Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(entradaCtrl.getNumeroTransacao());
    }
  }

  /**
   * Inicializa o processo.
   */
  @Override
  public void initialize() {

    // Sets this process's key and description before any action is registered.
    this.setKey("414");
    this.setDescription("Adesao Seguro");

    // Card reading is the entry step, named again by `setStartKeyAction` at the end of the method.
    // Several later errors send the flow back to this key to read the card again. Both `SUCESS`
    // and `FILLED` (card data already present) continue to the 1F request.
    Action subProcessLeituraCartao = new Action("subProcessLeituraCartao", MicSubProcessLeituraCartao.class);
    subProcessLeituraCartao.addActionForward(new ActionForward("SUCESS", "solicita1F"));
    subProcessLeituraCartao.addActionForward(new ActionForward("FILLED" ,
                                                               "solicita1F"));
    // Both cancel results end in the internal cancel state, not the plain user-cancel state that
    // the data-capture steps use.
    subProcessLeituraCartao.addActionForward(new ActionForward("USERCANCEL",
                                                               STATE_USER_CANCEL_INTERNAL));
    subProcessLeituraCartao.addActionForward(new ActionForward("USERCANCEL_INTERNAL",
                                                               STATE_USER_CANCEL_INTERNAL));
    subProcessLeituraCartao.addActionForward(new ActionForward("ERRO",
                                                               STATE_ERROR));
    this.addAction(subProcessLeituraCartao);

    // Adesao Seguro
    // Enviando 1F de acordo com o numero do cartao.
    Action solicita1F = new Action("solicita1F", MicEnvio1FAdesaoSeguro.class);
    // `SUCESS` and `UNECESSARY` lead to the same step, so skipping the 1F message does not change
    // the rest of the path.
    solicita1F.addActionForward(new ActionForward("SUCESS", "joinDadosCartao"));
    solicita1F.addActionForward(new ActionForward("UNECESSARY", "joinDadosCartao"));
    // A plain `ERRO` goes to a communication check instead of ending the process, so the flow can
    // still continue at `joinDadosCartao` if that check succeeds.
    solicita1F.addActionForward(new ActionForward("ERRO",
                                                  "verificaComunicao1F"));
    solicita1F.addActionForward(new ActionForward("ERRO_TRANSGENERICA",
                                                  "trataResposta1FGenerica"));
    // A table-load request restarts from card reading.
    solicita1F.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA",
                                                  "subProcessLeituraCartao"));
    // A request to redo the card read also restarts from the card reading step.
    solicita1F.addActionForward(new ActionForward("REFAZER_LEITURA_CARTAO",
                                                  "subProcessLeituraCartao"));
    solicita1F.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA",
                                                  "subProcessLeituraCartao"));
    solicita1F.addActionForward(new ActionForward("ERRO_TRANSGENERICA",
                                                  "subProcessLeituraCartao"));
    this.addAction(solicita1F);
    
    // Runs `MicVerificaComunicacaoCTF` after a failed 1F. `SUCESS` rejoins the main path as if the
    // 1F had worked. `ERRO` repeats card reading. `ERRO_RETURN_AC` ends in the integrator error
    // state.
    Action verificaComunicao1F = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);
    verificaComunicao1F.addActionForward(new ActionForward("SUCESS", "joinDadosCartao"));
    verificaComunicao1F.addActionForward(new ActionForward("ERRO", "subProcessLeituraCartao"));
    verificaComunicao1F.addActionForward(new ActionForward("ERRO_RETURN_AC",
                                                            STATE_ERROR_INTEGRATOR_AC));
    this.addAction(verificaComunicao1F);
        
    // Reuses the same communication-check class under a different key with its own forwards. Both
    // of its results lead to `STATE_REDIRECT`, so its outcome does not change where the flow goes.
    Action trataResposta1FGenerica = new Action("trataResposta1FGenerica", MicVerificaComunicacaoCTF.class);
    trataResposta1FGenerica.addActionForward(new ActionForward("SUCESS", 
                                                               STATE_REDIRECT));
    trataResposta1FGenerica.addActionForward(new ActionForward("ERRO", 
                                                               STATE_REDIRECT));
    this.addAction(trataResposta1FGenerica);
    
    // Adesao Seguro
    // Join de acordo com o tipo do cartao para a coleta dos dados do cartao.
    Action joinDadosCartao = new Action("joinDadosCartao", MicJoinCartao.class);
    // Routes by card type. Chip, both contactless kinds and magnetic cards go straight to the
    // last-four-digits capture. A typed card first goes through the expiry-date step. For example,
    // a magnetic card goes to `captura4UltimosDigitos`, while a typed card goes to
    // `vencimentoCartao` and then to `captura4UltimosDigitos`.
    joinDadosCartao.addActionForward(new ActionForward("SUCESS_CHIPCARD", 
                                                       "captura4UltimosDigitos"));
    joinDadosCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV",
                                                       "captura4UltimosDigitos"));
    joinDadosCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA",
                                                       "captura4UltimosDigitos"));
    joinDadosCartao.addActionForward(new ActionForward("SUCESS_MAGNETICCARD",
                                                       "captura4UltimosDigitos"));
    joinDadosCartao.addActionForward(new ActionForward("SUCESS_TYPEDCARD", 
                                                       "vencimentoCartao"));
    // This join's `ERROR` redirects, whereas the later PIN joins end in `STATE_ERROR` on the same
    // result name.
    joinDadosCartao.addActionForward(new ActionForward("ERROR", 
                                                       STATE_REDIRECT));
    this.addAction(joinDadosCartao);
    
    // Adesao Seguro 
    // Coleta da data de vencimento.
    Action vencimentoCartao = new Action("vencimentoCartao", MicVencimentoCartao.class);
    // Entered, already filled and not needed all converge on the last-four-digits step.
    vencimentoCartao.addActionForward(new ActionForward("SUCESS", "captura4UltimosDigitos"));
    vencimentoCartao.addActionForward(new ActionForward("FILLED", "captura4UltimosDigitos"));
    vencimentoCartao.addActionForward(new ActionForward("UNECESSARY" , "captura4UltimosDigitos"));
    vencimentoCartao.addActionForward(new ActionForward("USERCANCEL",
                                                        STATE_USER_CANCEL));
    // An invalid date loops back to the same key so the date is asked for again. The `_AC` variant
    // of each error ends in the integrator error state instead of retrying.
    vencimentoCartao.addActionForward(new ActionForward("ERRO_INVALID_DATA",
                                                        "vencimentoCartao"));
    vencimentoCartao.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC",
                                                        STATE_ERROR_INTEGRATOR_AC));
    // An out-of-range date (the 21-year case) does more than re-ask. It restarts card reading, so
    // the whole card capture runs again.
    vencimentoCartao.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR",
                                                        "subProcessLeituraCartao"));
    vencimentoCartao.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC",
                                                        STATE_ERROR_INTEGRATOR_AC));
    this.addAction(vencimentoCartao);
        
    // Adesao Seguro 
    // Coleta dos ultimos 4 digitos.
    Action captura4UltimosDigitos = new Action("captura4UltimosDigitos", MicCaptura4UltimodigitoCartao.class);
    // Both an entered value and a skipped step continue to the security code.
    captura4UltimosDigitos.addActionForward(new ActionForward("SUCESS", "capturaCodigoSeguranca"));
    captura4UltimosDigitos.addActionForward(new ActionForward("UNECESSARY", "capturaCodigoSeguranca"));
    // Digits that do not match send the flow back to card reading, not to the digit prompt. The
    // `_AC` form ends the process instead.
    captura4UltimosDigitos.addActionForward(new ActionForward("ERRO_NOT_VALID",
                                                              "subProcessLeituraCartao"));
    captura4UltimosDigitos.addActionForward(new ActionForward("ERRO_NOT_VALID_AC",
                                                              STATE_ERROR_INTEGRATOR_AC));
    captura4UltimosDigitos.addActionForward(new ActionForward("USERCANCEL",
                                                              STATE_USER_CANCEL));
    this.addAction(captura4UltimosDigitos);

    // Adesao Seguro 
    // Coleta do codigo de seguranca.
    Action capturaCodigoSeguranca = new Action("capturaCodigoSeguranca", MicCapturaCodigoSeguranca.class);
    // A code already present (`FILLED`) or just entered (`SUCESS`) moves on to the CPF.
    capturaCodigoSeguranca.addActionForward(new ActionForward("FILLED", "capturaCpf"));
    capturaCodigoSeguranca.addActionForward(new ActionForward("SUCESS", "capturaCpf"));
    // Wrong length and missing value both loop back to the same key, so the code is asked for
    // again. `INVALID_LENGTH_AC` ends in the integrator error state instead.
    capturaCodigoSeguranca.addActionForward(new ActionForward("INVALID_LENGTH",
                                                              "capturaCodigoSeguranca"));
    capturaCodigoSeguranca.addActionForward(new ActionForward("INVALID_LENGTH_AC",
                                                              STATE_ERROR_INTEGRATOR_AC));
    capturaCodigoSeguranca.addActionForward(new ActionForward("ERRO_IS_REQUIRED",
                                                              "capturaCodigoSeguranca"));
    capturaCodigoSeguranca.addActionForward(new ActionForward("USERCANCEL",
                                                              STATE_USER_CANCEL));
    // `USERCANCEL_MOTIVO` also returns to this prompt, while plain `USERCANCEL` ends the process.
    capturaCodigoSeguranca.addActionForward(new ActionForward("USERCANCEL_MOTIVO",
                                                              "capturaCodigoSeguranca"));
    this.addAction(capturaCodigoSeguranca);
    
    // Adesao Seguro 
    // Coleta do cpf.
    Action capturaCpf = new Action("capturaCpf", MicCapturaCpf.class);
    // This step's result names are spelled `SUCCESS` and `USER_CANCEL`, unlike the `SUCESS` and
    // `USERCANCEL` used by most other steps. Keep the exact strings when editing.
    capturaCpf.addActionForward(new ActionForward("SUCCESS", "capturaInformacoesAdicionais"));
    capturaCpf.addActionForward(new ActionForward("FILLED", "capturaInformacoesAdicionais"));
    capturaCpf.addActionForward(new ActionForward("UNECESSARY", "capturaInformacoesAdicionais"));
    // An invalid CPF re-asks for the CPF. `INVALID_CPF_AC` ends in the integrator error state
    // instead.
    capturaCpf.addActionForward(new ActionForward("INVALID_CPF", "capturaCpf"));
    capturaCpf.addActionForward(new ActionForward("USER_CANCEL",
                                                  STATE_USER_CANCEL));
    capturaCpf.addActionForward(new ActionForward("INVALID_CPF_AC",
                                                  STATE_ERROR_INTEGRATOR_AC));
    this.addAction(capturaCpf);
        
    // Adesao Seguro 
    // Coleta das informacoes adicionais.
    Action capturaInformacoesAdicionais = new Action("capturaInformacoesAdicionais", MicCapturaInformacoesAdicionais.class);
    // Entered and not-required both go to the PIN join.
    capturaInformacoesAdicionais.addActionForward(new ActionForward("SUCESS", "joinCartao"));
    capturaInformacoesAdicionais.addActionForward(new ActionForward("NOT_REQUIRED", "joinCartao"));
    // The two cancel results lead to different end states: user cancel versus internal cancel.
    capturaInformacoesAdicionais.addActionForward(new ActionForward("USER_CANCEL",
                                                                    STATE_USER_CANCEL));
    capturaInformacoesAdicionais.addActionForward(new ActionForward("USER_CANCEL_INTERNAL",
                                                                    STATE_USER_CANCEL_INTERNAL));
    this.addAction(capturaInformacoesAdicionais);

    // Adesao Seguro
    // Join de acordo com o tipo do cartao para a coleta do pin.
    Action joinCartao = new Action("joinCartao", MicJoinPin.class);
    // A second card-type join, using `MicJoinPin`, picks how the PIN is gathered. Chip and
    // contactless EMV cards go to Go On Chip. Contactless stripe, magnetic and typed cards go to
    // PIN reading. Both branches meet again at positive confirmation.
    joinCartao.addActionForward(new ActionForward("SUCESS_CHIPCARD",
                                                  "subProcessGoOnChip"));
    joinCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV",
                                                  "subProcessGoOnChip"));
    joinCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA",
                                                  "subProcessLeituraPin"));
    joinCartao.addActionForward(new ActionForward("SUCESS_MAGNETICCARD",
                                                  "subProcessLeituraPin"));
    joinCartao.addActionForward(new ActionForward("SUCESS_TYPEDCARD",
                                                  "subProcessLeituraPin"));
    // Unlike `joinDadosCartao`, an `ERROR` here ends in `STATE_ERROR` instead of redirecting.
    joinCartao.addActionForward(new ActionForward("ERROR",
                                                  STATE_ERROR));
    this.addAction(joinCartao);

    // Adesao Seguro
    // Cartao com chip - Go On Chip para adesao ao seguro.
    Action subProcessGoOnChip = new Action("subProcessGoOnChip", MicSubProcessGoOnChip.class);
    // Success and not-required both lead to positive confirmation, the same step the PIN-reading
    // branch reaches.
    subProcessGoOnChip.addActionForward(new ActionForward("SUCESS", "capturaConfirmacaoPositiva"));
    subProcessGoOnChip.addActionForward(new ActionForward("NOTREQUIRED", "capturaConfirmacaoPositiva"));
    subProcessGoOnChip.addActionForward(new ActionForward("USERCANCEL",
                                                          STATE_USER_CANCEL_INTERNAL));
    subProcessGoOnChip.addActionForward(new ActionForward("USERCANCEL_INTERNAL",
                                                          STATE_USER_CANCEL_INTERNAL));
    subProcessGoOnChip.addActionForward(new ActionForward("ERRO",
                                                          STATE_ERROR));
    // A chip fallback leads to removing the card and then, through `removeCardErro`, back to card
    // reading, so the card is read again from the start.
    subProcessGoOnChip.addActionForward(new ActionForward("ERROR_FALLBACK", "removeCardErro"));
    this.addAction(subProcessGoOnChip);
    
    // This step registers only `SUCESS`, and that result restarts card reading.
    Action removeCardErro = new Action("removeCardErro", MicRemoveCardErro.class);
    removeCardErro.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
    this.addAction(removeCardErro);

    // Adesao Seguro
    // Cartao nao chip.
    Action subProcessLeituraPin = new Action("subProcessLeituraPin", MicSubProcessLeituraPin.class);
    // Same continuations as the chip branch. This step registers no `USERCANCEL_INTERNAL` forward.
    subProcessLeituraPin.addActionForward(new ActionForward("SUCESS", "capturaConfirmacaoPositiva"));
    subProcessLeituraPin.addActionForward(new ActionForward("NOTREQUIRED", "capturaConfirmacaoPositiva"));
    subProcessLeituraPin.addActionForward(new ActionForward("USERCANCEL",
                                                            STATE_USER_CANCEL_INTERNAL));
    subProcessLeituraPin.addActionForward(new ActionForward("ERRO",
                                                            STATE_ERROR));
    this.addAction(subProcessLeituraPin);

    // Adesao Seguro
    // Captura de confirmacao positiva.
    Action capturaConfirmacaoPositiva = new Action("capturaConfirmacaoPositiva", MicCapturaConfirmacaoPositiva.class);
    // Confirmed or not required, the flow moves on to the enrollment request.
    capturaConfirmacaoPositiva.addActionForward(new ActionForward("SUCESS", "solicitacaoAdesaoSeguro"));
    capturaConfirmacaoPositiva.addActionForward(new ActionForward("NOT_REQUIRED",
                                                                  "solicitacaoAdesaoSeguro"));
    capturaConfirmacaoPositiva.addActionForward(new ActionForward("USER_CANCEL",
                                                                  STATE_USER_CANCEL));
    capturaConfirmacaoPositiva.addActionForward(new ActionForward("USER_CANCEL_INTERNAL",
                                                                  STATE_USER_CANCEL_INTERNAL));
    capturaConfirmacaoPositiva.addActionForward(new ActionForward("ERRO",
                                                                  STATE_ERROR));
    this.addAction(capturaConfirmacaoPositiva);

    // Adesao Seguro
    // Enviando mensagem de solicitacao de adesao ao seguro.
    Action solicitacaoAdesaoSeguro = new Action("solicitacaoAdesaoSeguro", MicSolicitacaoAdesaoSeguro.class);
    // Success, authorizer rejection and generic error all go through the statistics step, which
    // sends each of its results to `joinCartaoFinishChip`. So the request's outcome does not
    // change the path until the card-type join.
    solicitacaoAdesaoSeguro.addActionForward(new ActionForward("SUCESS",
                                                               "estatisticaVerificaComunicacao"));
    solicitacaoAdesaoSeguro.addActionForward(new ActionForward("ERRO_REJEITADO_AUTORIZADORA",
                                                               "estatisticaVerificaComunicacao"));
    solicitacaoAdesaoSeguro.addActionForward(new ActionForward("ERRO",
                                                               "estatisticaVerificaComunicacao"));
    // An already-done transaction or a card not authorized skips statistics and chip finish.
    // Either one goes straight to the final communication check.
    solicitacaoAdesaoSeguro.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA",
                                                               "verificaComunicaoSolicitacao"));
    solicitacaoAdesaoSeguro.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO",
                                                               "verificaComunicaoSolicitacao"));
    this.addAction(solicitacaoAdesaoSeguro);
    
    // Forwards refer to steps by key, not by variable name. The key here
    // (`estatisticaVerificaComunicacao`) is the one named at the request's forwards, even though
    // the variable is spelled differently.
    Action estatisticaVerificaComunicao = new Action("estatisticaVerificaComunicacao", MicEstatisticaVerificaComunicacaoCTF.class);
    estatisticaVerificaComunicao.addActionForward(new ActionForward("SUCESS", "joinCartaoFinishChip"));
    estatisticaVerificaComunicao.addActionForward(new ActionForward("ERROR", "joinCartaoFinishChip"));
    estatisticaVerificaComunicao.addActionForward(new ActionForward("UNECESSARY", "joinCartaoFinishChip"));
    this.addAction(estatisticaVerificaComunicao);
    
    // Final check that many paths reach. `SUCESS` ends the process in `STATE_SUCESS`, and `ERRO`
    // ends it in the integrator error state.
    Action verificaComunicaoSolicitacao = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
    verificaComunicaoSolicitacao.addActionForward(new ActionForward("SUCESS", 
                                                                    STATE_SUCESS));
    verificaComunicaoSolicitacao.addActionForward(new ActionForward("ERRO", 
                                                                    STATE_ERROR_INTEGRATOR_AC));
    this.addAction(verificaComunicaoSolicitacao);
    
    // This is a second MicJoinPin action under a different key, so it routes the card type again
    // after the request with its own forwards. Chip and contactless EMV cards go to finishChip,
    // stripe-type and typed cards go to the final check.
    Action joinCartaoFinishChip = new Action("joinCartaoFinishChip", MicJoinPin.class);
    joinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_CHIPCARD",
                                                            "finishChip"));
    joinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV",
                                                            "finishChip"));
    joinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA",
                                                            "verificaComunicaoSolicitacao"));
    joinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_MAGNETICCARD",
                                                            "verificaComunicaoSolicitacao"));
    joinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_TYPEDCARD",
                                                            "verificaComunicaoSolicitacao"));
    // A failed join after the request ends in `STATE_ERROR`.
    joinCartaoFinishChip.addActionForward(new ActionForward("ERROR",
                                                            STATE_ERROR));
    this.addAction(joinCartaoFinishChip);
    
    // Chip finish has three routes. Approval, host denial, error and `UNECESSARY` go to the final
    // check. Offline approval and offline card denial resend the request through
    // `solicitacaoAdesaoSeguroOff`. An online card denial shows a message and then undoes the
    // operation.
    Action finishChip = new Action("finishChip", MicFinishChip.class);
    finishChip.addActionForward(new ActionForward("SUCESS_APROVADA",
                                                  "verificaComunicaoSolicitacao"));
    finishChip.addActionForward(new ActionForward("SUCCESS_APROVADA_OFF",
                                                  "solicitacaoAdesaoSeguroOff"));
    finishChip.addActionForward(new ActionForward("ERRO",
                                                  "verificaComunicaoSolicitacao"));
    // Trace for a card denial: `trataRespostaCartao` leads to `exibeMensagemFinishChip`, then to
    // `desfazimentoOperacao`, which ends in `STATE_SUCESS` if the undo returns `SUCCESS`.
    finishChip.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO",
                                                  "trataRespostaCartao"));
    finishChip.addActionForward(new ActionForward("NEGADA_CARTAO_OFF",
            "solicitacaoAdesaoSeguroOff"));
    finishChip.addActionForward(new ActionForward("SUCESS_NEGADA_HOST",
                                                  "verificaComunicaoSolicitacao"));
    finishChip.addActionForward(new ActionForward("UNECESSARY",
                                                  "verificaComunicaoSolicitacao"));
    // A failure inside chip finish skips the message and goes straight to undoing the current
    // transaction.
    finishChip.addActionForward(new ActionForward("ERRO_FINISH_CHIP",
                                                  "desfazimentoOperacao"));
    this.addAction(finishChip);
    
    // Second step using `MicSolicitacaoAdesaoSeguro`, under its own key. Every result goes
    // straight to the final check, so it never passes through statistics or `finishChip` again,
    // and the offline branch cannot loop.
    Action solicitacaoAdesaoSeguroOff = new Action("solicitacaoAdesaoSeguroOff", MicSolicitacaoAdesaoSeguro.class);
    solicitacaoAdesaoSeguroOff.addActionForward(new ActionForward("SUCESS",
            "verificaComunicaoSolicitacao"));
    solicitacaoAdesaoSeguroOff.addActionForward(new ActionForward("ERRO_REJEITADO_AUTORIZADORA",
            "verificaComunicaoSolicitacao"));
    solicitacaoAdesaoSeguroOff.addActionForward(new ActionForward("ERRO",
            "verificaComunicaoSolicitacao"));
    solicitacaoAdesaoSeguroOff.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA",
            "verificaComunicaoSolicitacao"));
    solicitacaoAdesaoSeguroOff.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO",
            "verificaComunicaoSolicitacao"));
    this.addAction(solicitacaoAdesaoSeguroOff);
    
    // Another reuse of the communication-check class. Both results lead to showing the chip-finish
    // message, so its outcome does not change the path.
    Action trataRespostaCartao = new Action("trataRespostaCartao", MicVerificaComunicacaoCTF.class);
    trataRespostaCartao.addActionForward(new ActionForward("SUCESS", "exibeMensagemFinishChip"));
    trataRespostaCartao.addActionForward(new ActionForward("ERRO", "exibeMensagemFinishChip"));
    this.addAction(trataRespostaCartao);
    
    // After the message is shown, the flow always continues to the undo step.
    Action exibeMensagemFinishChip = new Action("exibeMensagemFinishChip", MicExibeMensagemFinishChip.class);
    exibeMensagemFinishChip.addActionForward(new ActionForward("SUCESS", "desfazimentoOperacao"));
    this.addAction(exibeMensagemFinishChip);
    
    // Reached after a card denial or a chip-finish failure. `SUCCESS` ends in `STATE_SUCESS` and
    // `ERROR` ends in `STATE_ERROR`.
    Action desfazimentoOperacao = new Action("desfazimentoOperacao", MicDesfazimentoOperacaoTransacaoCorrente.class);
    desfazimentoOperacao.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
    desfazimentoOperacao.addActionForward(new ActionForward("ERROR",
                                                            STATE_ERROR));
    this.addAction(desfazimentoOperacao);
    
    // The start key must match a registered action key, here the card reading step at the top.
    this.setStartKeyAction("subProcessLeituraCartao");

    // No forward in this method names this key. It is reached only as the end key set below. Only
    // the chip-card result and `ERROR` lead on to removing the card.
    Action joinRemoveCard = new Action("joinRemoveCard", MicJoinCartao.class);
    joinRemoveCard.addActionForward(new ActionForward("SUCESS_CHIPCARD",
                                                      "removeCardFinally"));
    joinRemoveCard.addActionForward(new ActionForward("ERROR", "removeCardFinally"));
    this.addAction(joinRemoveCard);

    // The last step in the chain, registered with no forwards.
    this.addAction(new Action("removeCardFinally", MicRemoveCard.class));

    // Marks the card-removal join as the end action.
    this.setEndKeyAction("joinRemoveCard");
  }
}
