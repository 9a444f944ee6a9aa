/*
 * Builds the step graph for the operation described as Correspondente Bancário. Each Action binds
 * a key to a microoperation class, and its forwards map the outcome labels that step reports
 * either to the next key or to an inherited STATE_ constant. The constructor seeds the shared
 * Contexto, and initialize then registers the steps. A run starts with barcode capture and a 1F
 * request, after which joinOperacaoCorBan picks a query-only, pay-only or query-then-pay path. The
 * paths meet at joinTipoPagamentoDinamico, which sends cash, cheque and most card types to one
 * request step, and the own-flow debit and credit types into separate card-reading sections.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicAlterarDataVencimentoCorBan;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicAlterarValorDocumentoCorBan;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicAlterarValorPagamentoCorBan;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaBeneficiarioCpfCnpj;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaBeneficiarioNomeFantasia;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaBeneficiarioRazaoSocial;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCmc7;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoBarras;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCompraSaque;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaConfirmacaoPositiva;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaDataVencimentoCorBan;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaInformacoesAdicionais;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaInstituicaoEmissora;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaPagadorCpfCnpj;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaPagadorRazaoSocial;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaSacadorCpfCnpj;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaSacadorRazaoSocial;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaSenhaOpcional;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaTipoFinanciamentoCorrespondenteBancario;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaTipoPagamentoDinamico;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaValorAcrescimo;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaValorDesconto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaValorDocumentoCorBan;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoTransacaoCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FCorrespondenteBancario;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvioTrasacaoCredito;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEstatisticaVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeDadosConsultaCorrespondenteBancario;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeDadosCorrespondenteBancario;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeDadosTituloRegistradoCIP;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinOperacaoCorrespondenteBancario;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinTipoPagamentoDinamico;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTaxaEmbarque;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTaxaServico;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicPreparaLeituraMinoniaEMV;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoCorrespondenteBancario;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoDebito;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessConsultaCorrespondenteBancario;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessCriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicValidaCodigoBarras;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaTrocaPinpad;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificacaoCriptografia3DES;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * Holds no fields of its own. The only state this class writes is the context set in the
 * constructor; the rest of its work is the graph registered by initialize.
 */
public class ProcessCorrespondenteBancario extends com.fensaro.ctfclient.operacoes.Process {

    /**
     * Writes into the context reached through the static Contexto.getContexto(), so these values
     * are already there before any step registered in initialize can run. tipo is stored as given,
     * with no check here; a null tipo, for example, goes straight to setTipoOperacao.
     */
    public ProcessCorrespondenteBancario(EntradaCTFClientCtrl entradaCTFClientCtrl, String tipo) {
        // A null entradaCTFClientCtrl skips both writes, leaving whatever integration input and
        // transaction number the context already held. The block number and operation type below
        // are still set.
        if (entradaCTFClientCtrl != null){
            Contexto.getContexto().setEntradaIntegracao(entradaCTFClientCtrl);
            // Copies the transaction number from the integration input into the EntradaApiTefC
            // object held by the context, so after construction that object carries the number of
            // the input just stored.
            Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(entradaCTFClientCtrl.getNumeroTransacao());
        }

        // The block number is reset to 1 on every construction, whatever value an earlier process
        // left in the shared context.
        Contexto.getContexto().setNumeroBloco(1);
        Contexto.getContexto().setTipoOperacao(tipo);
    }

    /**
     * Registers each step with addAction and wires the steps together by key strings. Forward
     * targets are plain strings, so renaming a key means changing every forward that names it.
     * subProcessLeituraCartaoDebito, for one, is named by forwards in the payment-type join and in
     * the read-error, remove-card, expiry and last-digits steps. Classes are reused under several
     * keys (MicVerificaComunicacaoCTF under twelve), and each Action instance carries its own
     * forward table.
     */
    @Override
    public void initialize() {
        setKey("328");
        setDescription("Correspondente Bancário");
        
        // Entry step, named by setStartKeyAction near the end of initialize. ERROR_AC leaves
        // through STATE_ERROR_INTEGRATOR_AC rather than STATE_ERROR.
        Action capturaCodigoBarras = new Action("capturaCodigoBarras", MicCapturaCodigoBarras.class);
        // Outcome labels are plain strings, and steps in this graph use both the SUCESS and
        // SUCCESS spellings. Each forward is keyed on the exact text written, so copying a forward
        // between steps has to keep the spelling used at that step.
        capturaCodigoBarras.addActionForward(new ActionForward("SUCESS", "validaCodigoBarras"));
        capturaCodigoBarras.addActionForward(new ActionForward("FILLED", "validaCodigoBarras"));
        capturaCodigoBarras.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        capturaCodigoBarras.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
        addAction(capturaCodigoBarras);
        
        Action validaCodigoBarras = new Action("validaCodigoBarras", MicValidaCodigoBarras.class);
        validaCodigoBarras.addActionForward(new ActionForward("SUCESS", "capturaDataVencimentoCorBan"));
        validaCodigoBarras.addActionForward(new ActionForward("UNECESSARY", "capturaDataVencimentoCorBan"));
        // INVALID_CODE, DOCUMENT_ALREADY_READ and CONTINUE_READING all loop back to
        // capturaCodigoBarras, so these results re-run the capture rather than ending the run.
        // This step maps no USER_CANCEL; cancelling out of the loop happens at the capture step.
        validaCodigoBarras.addActionForward(new ActionForward("INVALID_CODE", "capturaCodigoBarras"));
        validaCodigoBarras.addActionForward(new ActionForward("DOCUMENT_ALREADY_READ", "capturaCodigoBarras"));
        validaCodigoBarras.addActionForward(new ActionForward("CONTINUE_READING", "capturaCodigoBarras"));
        validaCodigoBarras.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
        addAction(validaCodigoBarras);
        
        Action capturaDataVenc = new Action("capturaDataVencimentoCorBan", MicCapturaDataVencimentoCorBan.class);
        capturaDataVenc.addActionForward(new ActionForward("SUCESS", "capturaValorDocumento"));
        capturaDataVenc.addActionForward(new ActionForward("FILLED", "capturaValorDocumento"));
        capturaDataVenc.addActionForward(new ActionForward("UNECESSARY", "capturaValorDocumento"));
        // INVALID_DATE re-enters this same step, so the due date is asked again. SUCESS, FILLED
        // and UNECESSARY all continue to the amount capture.
        capturaDataVenc.addActionForward(new ActionForward("INVALID_DATE", "capturaDataVencimentoCorBan"));
        capturaDataVenc.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(capturaDataVenc);

        // Three labels re-run the amount step: CONFIRM_VALUE, INVALID_CONFIRMATION and
        // INVALID_NUMBER. Only INVALID_CONFIRMATION_AC leaves, through STATE_ERROR_INTEGRATOR_AC.
        // The same split, a local retry for X and an integrator error for X_AC, recurs in the
        // expiry, last-digits, security-code and tax steps below.
        Action capturaValor = new Action("capturaValorDocumento", MicCapturaValorDocumentoCorBan.class);
        capturaValor.addActionForward(new ActionForward("SUCESS", "solicita1F"));
        capturaValor.addActionForward(new ActionForward("FILLED", "solicita1F"));
        capturaValor.addActionForward(new ActionForward("CONFIRM_VALUE", "capturaValorDocumento"));
        capturaValor.addActionForward(new ActionForward("INVALID_CONFIRMATION", "capturaValorDocumento"));
        capturaValor.addActionForward(new ActionForward("INVALID_CONFIRMATION_AC", STATE_ERROR_INTEGRATOR_AC));
        capturaValor.addActionForward(new ActionForward("INVALID_NUMBER", "capturaValorDocumento"));
        capturaValor.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(capturaValor);

        // Four of the five outcomes, ERRO and SOLICITA_CARGA_TABELA included, continue to
        // joinOperacaoCorBan, so a failed 1F does not stop this path. Only ERROR_CTF detours
        // through a communication check. The debit and credit sections wire the same class with
        // different labels, and there SOLICITA_CARGA_TABELA leads back to card reading instead.
        Action sol1F = new Action("solicita1F", MicEnvio1FCorrespondenteBancario.class);
        sol1F.addActionForward(new ActionForward("SUCESS", "joinOperacaoCorBan"));
        sol1F.addActionForward(new ActionForward("UNECESSARY", "joinOperacaoCorBan"));
        sol1F.addActionForward(new ActionForward("ERRO", "joinOperacaoCorBan"));
        sol1F.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "joinOperacaoCorBan"));
        sol1F.addActionForward(new ActionForward("ERROR_CTF", "verificaComunicao1F"));
        addAction(sol1F);

        // Communication check after ERROR_CTF. On SUCESS the run resumes at joinOperacaoCorBan,
        // the same step a normal 1F result reaches. Both ERRO and ERRO_RETURN_AC end at
        // STATE_ERROR_INTEGRATOR_AC.
        Action verificaCom1f = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);
        verificaCom1f.addActionForward(new ActionForward("SUCESS", "joinOperacaoCorBan"));
        verificaCom1f.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
        verificaCom1f.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
        addAction(verificaCom1f);
        
        // Splits on the operation variant. The CONSULTA_TITULO and CONSULTA_CONVENIO labels go to
        // a query request that ends the run after its communication check. PGTO_TITULO and
        // PGTO_CONVENIO go straight to exibeDadosCorrespondenteBancario, skipping every capture
        // step from exibeDadosConsultaCorrespondenteBancario to alterarValorPagamentoCorBan.
        // CONSULTA_PGTO_TITULO and CONSULTA_PGTO_CONVENIO run the query subprocess and that whole
        // capture chain before reaching the same display step. ERROR is the one outcome that ends
        // here, at STATE_ERROR.
        Action joinOperacao = new Action("joinOperacaoCorBan", MicJoinOperacaoCorrespondenteBancario.class);
        joinOperacao.addActionForward(new ActionForward("SUCESS_CONSULTA_TITULO", "solicitacaoConsultaCorrespondenteBancario"));
        joinOperacao.addActionForward(new ActionForward("SUCESS_CONSULTA_CONVENIO", "solicitacaoConsultaCorrespondenteBancario"));
        joinOperacao.addActionForward(new ActionForward("SUCESS_PGTO_TITULO", "exibeDadosCorrespondenteBancario"));
        joinOperacao.addActionForward(new ActionForward("SUCESS_PGTO_CONVENIO", "exibeDadosCorrespondenteBancario"));
        joinOperacao.addActionForward(new ActionForward("SUCESS_CONSULTA_PGTO_TITULO", "subProcessConsultaCorrespondenteBancario"));
        joinOperacao.addActionForward(new ActionForward("SUCESS_CONSULTA_PGTO_CONVENIO", "subProcessConsultaCorrespondenteBancario"));
        joinOperacao.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        addAction(joinOperacao);


        // Query-only request. All three wired outcomes, ERRO_TRANS_JA_EFETUADA and ERROR included,
        // pass to the communication check, which alone decides between STATE_SUCESS and
        // STATE_ERROR.
        Action solicCorBan = new Action("solicitacaoConsultaCorrespondenteBancario", MicSolicitacaoCorrespondenteBancario.class);
        solicCorBan.addActionForward(new ActionForward("SUCESS", "verificaComunicaoSolicitacaoConsulta"));
        solicCorBan.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA", "verificaComunicaoSolicitacaoConsulta"));
        solicCorBan.addActionForward(new ActionForward("ERROR", "verificaComunicaoSolicitacaoConsulta"));
        addAction(solicCorBan);

        // Unlike the payment checks further down, an ERRO here ends at STATE_ERROR and not at
        // STATE_ERROR_INTEGRATOR_AC.
        Action verificaCom = new Action("verificaComunicaoSolicitacaoConsulta", MicVerificaComunicacaoCTF.class);
        verificaCom.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
        verificaCom.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        addAction(verificaCom);

        // Runs the query for the query-then-pay variants. USER_CANCEL and USER_CANCEL_INTERNAL
        // both map to STATE_USER_CANCEL here. exibeDadosCorrespondenteBancario, by contrast, maps
        // ABORT_INTERNAL to STATE_USER_CANCEL_INTERNAL.
        Action subProcessConsultaCorBan = new Action("subProcessConsultaCorrespondenteBancario", MicSubProcessConsultaCorrespondenteBancario.class);
        subProcessConsultaCorBan.addActionForward(new ActionForward("SUCESS", "exibeDadosConsultaCorrespondenteBancario"));
        subProcessConsultaCorBan.addActionForward(new ActionForward("FILLED", "exibeDadosConsultaCorrespondenteBancario"));
        subProcessConsultaCorBan.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        subProcessConsultaCorBan.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL));
        subProcessConsultaCorBan.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        addAction(subProcessConsultaCorBan);

        // SUCCESS and UNECESSARY both go on to the due-date change. From this step to
        // alterarValorPagamentoCorBan, every step uses the SUCCESS spelling rather than SUCESS.
        Action exibeConsultaCorBan = new Action("exibeDadosConsultaCorrespondenteBancario", MicExibeDadosConsultaCorrespondenteBancario.class);
        exibeConsultaCorBan.addActionForward(new ActionForward("SUCCESS", "alterarDataVencimentoCorBan"));
        exibeConsultaCorBan.addActionForward(new ActionForward("UNECESSARY", "alterarDataVencimentoCorBan"));
        exibeConsultaCorBan.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(exibeConsultaCorBan);

        // INVALID_DATE repeats the due-date change. Unlike the amount capture near the start, no
        // _AC label is mapped at this step.
        Action alterarDtVencto = new Action("alterarDataVencimentoCorBan", MicAlterarDataVencimentoCorBan.class);
        alterarDtVencto.addActionForward(new ActionForward("SUCCESS", "capturaInstituicaoEmissora"));
        alterarDtVencto.addActionForward(new ActionForward("UNECESSARY", "capturaInstituicaoEmissora"));
        alterarDtVencto.addActionForward(new ActionForward("INVALID_DATE", "alterarDataVencimentoCorBan"));
        alterarDtVencto.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(alterarDtVencto);

        // Starts a fixed chain of captures: instituição emissora, then beneficiário nome fantasia,
        // razão social and CPF/CNPJ, then sacador razão social and CPF/CNPJ, then pagador razão
        // social and CPF/CNPJ. Every step in the chain moves on with SUCCESS, FILLED or
        // NOT_REQUIRED alike, and USER_CANCEL at any of them ends at STATE_USER_CANCEL.
        Action capturaInstEmissora = new Action("capturaInstituicaoEmissora", MicCapturaInstituicaoEmissora.class);
        capturaInstEmissora.addActionForward(new ActionForward("SUCCESS", "capturaBeneficiarioNomeFantasia"));
        capturaInstEmissora.addActionForward(new ActionForward("FILLED", "capturaBeneficiarioNomeFantasia"));
        capturaInstEmissora.addActionForward(new ActionForward("NOT_REQUIRED", "capturaBeneficiarioNomeFantasia"));
        capturaInstEmissora.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(capturaInstEmissora);

        // No retry label is mapped for the name captures; in this chain only the CPF/CNPJ steps
        // re-prompt.
        Action capturaBNomeFantasia = new Action("capturaBeneficiarioNomeFantasia", MicCapturaBeneficiarioNomeFantasia.class);
        capturaBNomeFantasia.addActionForward(new ActionForward("SUCCESS", "capturaBeneficiarioRazaoSocial"));
        capturaBNomeFantasia.addActionForward(new ActionForward("FILLED", "capturaBeneficiarioRazaoSocial"));
        capturaBNomeFantasia.addActionForward(new ActionForward("NOT_REQUIRED", "capturaBeneficiarioRazaoSocial"));
        capturaBNomeFantasia.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(capturaBNomeFantasia);

        Action capturaBRazaoSocial = new Action("capturaBeneficiarioRazaoSocial", MicCapturaBeneficiarioRazaoSocial.class);
        capturaBRazaoSocial.addActionForward(new ActionForward("SUCCESS", "capturaBeneficiarioCpfCnpj"));
        capturaBRazaoSocial.addActionForward(new ActionForward("FILLED", "capturaBeneficiarioCpfCnpj"));
        capturaBRazaoSocial.addActionForward(new ActionForward("NOT_REQUIRED", "capturaBeneficiarioCpfCnpj"));
        capturaBRazaoSocial.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(capturaBRazaoSocial);

        // INVALID_CPF_CNPJ re-runs this same capture. The sacador and pagador CPF/CNPJ steps below
        // repeat the same self-loop.
        Action capturaBCpfCnpj = new Action("capturaBeneficiarioCpfCnpj", MicCapturaBeneficiarioCpfCnpj.class);
        capturaBCpfCnpj.addActionForward(new ActionForward("SUCCESS", "capturaSacadorRazaoSocial"));
        capturaBCpfCnpj.addActionForward(new ActionForward("FILLED", "capturaSacadorRazaoSocial"));
        capturaBCpfCnpj.addActionForward(new ActionForward("NOT_REQUIRED", "capturaSacadorRazaoSocial"));
        capturaBCpfCnpj.addActionForward(new ActionForward("INVALID_CPF_CNPJ", "capturaBeneficiarioCpfCnpj"));
        capturaBCpfCnpj.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(capturaBCpfCnpj);

        // The sacador pair follows the beneficiário steps and mirrors them, with the same three
        // pass-through labels.
        Action capturaSRazaoSocial = new Action("capturaSacadorRazaoSocial", MicCapturaSacadorRazaoSocial.class);
        capturaSRazaoSocial.addActionForward(new ActionForward("SUCCESS", "capturaSacadorCpfCnpj"));
        capturaSRazaoSocial.addActionForward(new ActionForward("FILLED", "capturaSacadorCpfCnpj"));
        capturaSRazaoSocial.addActionForward(new ActionForward("NOT_REQUIRED", "capturaSacadorCpfCnpj"));
        capturaSRazaoSocial.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(capturaSRazaoSocial);

        Action capturaSCpfCnpj = new Action("capturaSacadorCpfCnpj", MicCapturaSacadorCpfCnpj.class);
        capturaSCpfCnpj.addActionForward(new ActionForward("SUCCESS", "capturaPagadorRazaoSocial"));
        capturaSCpfCnpj.addActionForward(new ActionForward("FILLED", "capturaPagadorRazaoSocial"));
        capturaSCpfCnpj.addActionForward(new ActionForward("NOT_REQUIRED", "capturaPagadorRazaoSocial"));
        capturaSCpfCnpj.addActionForward(new ActionForward("INVALID_CPF_CNPJ", "capturaSacadorCpfCnpj"));
        capturaSCpfCnpj.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(capturaSCpfCnpj);

        // The pagador pair is the last of the party captures. After the pagador CPF/CNPJ, the
        // chain moves from party data to amounts.
        Action capturaPRazaoSocial = new Action("capturaPagadorRazaoSocial", MicCapturaPagadorRazaoSocial.class);
        capturaPRazaoSocial.addActionForward(new ActionForward("SUCCESS", "capturaPagadorCpfCnpj"));
        capturaPRazaoSocial.addActionForward(new ActionForward("FILLED", "capturaPagadorCpfCnpj"));
        capturaPRazaoSocial.addActionForward(new ActionForward("NOT_REQUIRED", "capturaPagadorCpfCnpj"));
        capturaPRazaoSocial.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(capturaPRazaoSocial);

        Action capturaPCpfCnpj = new Action("capturaPagadorCpfCnpj", MicCapturaPagadorCpfCnpj.class);
        capturaPCpfCnpj.addActionForward(new ActionForward("SUCCESS", "alterarValorDocumentoCorBan"));
        capturaPCpfCnpj.addActionForward(new ActionForward("FILLED", "alterarValorDocumentoCorBan"));
        capturaPCpfCnpj.addActionForward(new ActionForward("NOT_REQUIRED", "alterarValorDocumentoCorBan"));
        capturaPCpfCnpj.addActionForward(new ActionForward("INVALID_CPF_CNPJ", "capturaPagadorCpfCnpj"));
        capturaPCpfCnpj.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(capturaPCpfCnpj);

        // First of four amount steps: document amount change, capturaFlagValorDesconto,
        // capturaFlagValorAcrescimo and alterarValorPagamentoCorBan. INVALID_NUMBER repeats the
        // step in the first three of them.
        Action alteraValorDoc = new Action("alterarValorDocumentoCorBan", MicAlterarValorDocumentoCorBan.class);
        alteraValorDoc.addActionForward(new ActionForward("SUCCESS", "capturaFlagValorDesconto"));
        alteraValorDoc.addActionForward(new ActionForward("UNECESSARY", "capturaFlagValorDesconto"));
        alteraValorDoc.addActionForward(new ActionForward("INVALID_NUMBER", "alterarValorDocumentoCorBan"));
        alteraValorDoc.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(alteraValorDoc);

        // Forwards name this step by its key capturaFlagValorDesconto, which is separate from the
        // class MicCapturaValorDesconto. Changing one does not change the other.
        Action capturaFlagDesconto = new Action("capturaFlagValorDesconto", MicCapturaValorDesconto.class);
        capturaFlagDesconto.addActionForward(new ActionForward("SUCCESS", "capturaFlagValorAcrescimo"));
        capturaFlagDesconto.addActionForward(new ActionForward("FILLED", "capturaFlagValorAcrescimo"));
        capturaFlagDesconto.addActionForward(new ActionForward("UNECESSARY", "capturaFlagValorAcrescimo"));
        capturaFlagDesconto.addActionForward(new ActionForward("INVALID_NUMBER", "capturaFlagValorDesconto"));
        capturaFlagDesconto.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(capturaFlagDesconto);

        // The surcharge capture mirrors the discount step, with the same retry on INVALID_NUMBER,
        // and hands over to the payment-amount change.
        Action capturaFlagAcrescimo = new Action("capturaFlagValorAcrescimo", MicCapturaValorAcrescimo.class);
        capturaFlagAcrescimo.addActionForward(new ActionForward("SUCCESS", "alterarValorPagamentoCorBan"));
        capturaFlagAcrescimo.addActionForward(new ActionForward("FILLED", "alterarValorPagamentoCorBan"));
        capturaFlagAcrescimo.addActionForward(new ActionForward("UNECESSARY", "alterarValorPagamentoCorBan"));
        capturaFlagAcrescimo.addActionForward(new ActionForward("INVALID_NUMBER", "capturaFlagValorAcrescimo"));
        capturaFlagAcrescimo.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(capturaFlagAcrescimo);

        // Last step of the query-then-pay chain. It maps no invalid-number label, and both SUCCESS
        // and UNECESSARY lead to exibeDadosCorrespondenteBancario, the same step the pay-only
        // variants reach directly from joinOperacaoCorBan.
        Action alteraValorPgto = new Action("alterarValorPagamentoCorBan", MicAlterarValorPagamentoCorBan.class);
        alteraValorPgto.addActionForward(new ActionForward("SUCCESS", "exibeDadosCorrespondenteBancario"));
        alteraValorPgto.addActionForward(new ActionForward("UNECESSARY", "exibeDadosCorrespondenteBancario"));
        alteraValorPgto.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(alteraValorPgto);

        // Merge point of the pay-only and query-then-pay paths. ABORT and ABORT_INTERNAL are kept
        // apart, mapping to STATE_USER_CANCEL and STATE_USER_CANCEL_INTERNAL respectively.
        Action exibeDadosCorBan = new Action("exibeDadosCorrespondenteBancario", MicExibeDadosCorrespondenteBancario.class);
        exibeDadosCorBan.addActionForward(new ActionForward("SUCESS", "exibeDadosTituloRegistradoCIP"));
        exibeDadosCorBan.addActionForward(new ActionForward("ABORT", STATE_USER_CANCEL));
        exibeDadosCorBan.addActionForward(new ActionForward("ABORT_INTERNAL", STATE_USER_CANCEL_INTERNAL));
        addAction(exibeDadosCorBan);

        // UNECESSARY continues to the same payment-type capture as SUCCESS, and ABORT ends at
        // STATE_USER_CANCEL.
        Action exibeDadosCip = new Action("exibeDadosTituloRegistradoCIP", MicExibeDadosTituloRegistradoCIP.class);
        exibeDadosCip.addActionForward(new ActionForward("SUCCESS", "capturaTipoPagamentoDinamico"));
        exibeDadosCip.addActionForward(new ActionForward("UNECESSARY", "capturaTipoPagamentoDinamico"));
        exibeDadosCip.addActionForward(new ActionForward("ABORT", STATE_USER_CANCEL));
        addAction(exibeDadosCip);
        
        // The variable is named capturaTipoFin, but forwards refer to the key
        // capturaTipoPagamentoDinamico. SUCESS and FILLED both pass the chosen type to
        // joinTipoPagamentoDinamico, and ERROR ends at STATE_ERROR.
        Action capturaTipoFin = new Action("capturaTipoPagamentoDinamico", MicCapturaTipoPagamentoDinamico.class);
        capturaTipoFin.addActionForward(new ActionForward("SUCESS", "joinTipoPagamentoDinamico"));
        capturaTipoFin.addActionForward(new ActionForward("FILLED", "joinTipoPagamentoDinamico"));
        capturaTipoFin.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        capturaTipoFin.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(capturaTipoFin);

        // Branches on the payment type. DINHEIRO, DEBITO, CREDITO and CARTAO_PROPRIO all go
        // straight to solicitacaoCorrespondenteBancario, with no card reading in this process. The
        // two CHEQUE labels capture CMC7 first. Only DEBITO_FLUXO_PROPRIO and
        // CREDITO_FLUXO_PROPRIO enter the card sections defined below, at
        // subProcessLeituraCartaoDebito and subProcessLeituraCartaoCredito.
        Action joinTipoFin = new Action("joinTipoPagamentoDinamico", MicJoinTipoPagamentoDinamico.class);
        joinTipoFin.addActionForward(new ActionForward("SUCESS_PAGAMENTO_DINHEIRO", "solicitacaoCorrespondenteBancario"));
        joinTipoFin.addActionForward(new ActionForward("SUCESS_PAGAMENTO_CHEQUE", "capturaCmc7"));
        joinTipoFin.addActionForward(new ActionForward("SUCESS_PAGAMENTO_CHEQUE_BANCO", "capturaCmc7"));
        joinTipoFin.addActionForward(new ActionForward("SUCESS_PAGAMENTO_DEBITO", "solicitacaoCorrespondenteBancario"));
        joinTipoFin.addActionForward(new ActionForward("SUCESS_PAGAMENTO_DEBITO_FLUXO_PROPRIO", "subProcessLeituraCartaoDebito"));
        joinTipoFin.addActionForward(new ActionForward("SUCESS_PAGAMENTO_CREDITO", "solicitacaoCorrespondenteBancario"));
        joinTipoFin.addActionForward(new ActionForward("SUCESS_PAGAMENTO_CREDITO_FLUXO_PROPRIO", "subProcessLeituraCartaoCredito"));
        joinTipoFin.addActionForward(new ActionForward("SUCESS_PAGAMENTO_CARTAO_PROPRIO", "solicitacaoCorrespondenteBancario"));
        joinTipoFin.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        addAction(joinTipoFin);
        
        Action capturaCMC7 = new Action("capturaCmc7", MicCapturaCmc7.class);
        // SUCESS, FILLED and UNNECESSARY all lead to the same request used for cash, so in this
        // graph a cheque payment differs from a cash one only by this capture.
        capturaCMC7.addActionForward(new ActionForward("SUCESS", "solicitacaoCorrespondenteBancario"));
        capturaCMC7.addActionForward(new ActionForward("FILLED", "solicitacaoCorrespondenteBancario"));
        capturaCMC7.addActionForward(new ActionForward("UNNECESSARY", "solicitacaoCorrespondenteBancario"));
        capturaCMC7.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(capturaCMC7);

        // Shared request for cash, cheque, plain debit, plain credit and own-card payments. All
        // three wired outcomes go to verificaComunicaoSolicitacao, which alone picks the final
        // state.
        Action solicitacaoPagamentoDinheiro = new Action("solicitacaoCorrespondenteBancario", MicSolicitacaoCorrespondenteBancario.class);
        solicitacaoPagamentoDinheiro.addActionForward(new ActionForward("SUCESS", "verificaComunicaoSolicitacao"));
        solicitacaoPagamentoDinheiro.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA", "verificaComunicaoSolicitacao"));
        solicitacaoPagamentoDinheiro.addActionForward(new ActionForward("ERROR", "verificaComunicaoSolicitacao"));
        addAction(solicitacaoPagamentoDinheiro);

        // Payment-path check. SUCESS ends the run at STATE_SUCESS, and ERRO ends it at
        // STATE_ERROR_INTEGRATOR_AC.
        Action verificaCO = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
        verificaCO.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
        verificaCO.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
        addAction(verificaCO);
        
        ///////////////////////////////////////////////////////////////////////////////////////////////////////
        //DÉBITO
        //
        Action subProcessLeituraCartaoDebito = new Action("subProcessLeituraCartaoDebito", MicSubProcessLeituraCartao.class);
        // Debit entry point, reached from joinTipoPagamentoDinamico and re-entered from the
        // card-error, remove-card, EMV preparation, expiry and last-digits steps. Both cancel
        // labels use the USERCANCEL spelling and end at STATE_USER_CANCEL_INTERNAL. ERRO re-runs
        // this same step, so a failed read loops here rather than ending the run.
        subProcessLeituraCartaoDebito.addActionForward(new ActionForward("SUCESS", "solicita1FDebito"));
        subProcessLeituraCartaoDebito.addActionForward(new ActionForward("FILLED", "solicita1FDebito"));
        subProcessLeituraCartaoDebito.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
        subProcessLeituraCartaoDebito.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
        subProcessLeituraCartaoDebito.addActionForward(new ActionForward("ERRO", "subProcessLeituraCartaoDebito"));
        subProcessLeituraCartaoDebito.addActionForward(new ActionForward("ERRO", "subProcessLeituraCartaoDebito"));
        addAction(subProcessLeituraCartaoDebito);
       
        // LEITURA_MINONIA_EMV and SOLICITA_CARGA_TABELA both go through the EMV preparation step,
        // and from there back to card reading. The card is read again before the 1F is retried.
        // ERRO_TRANSGENERICA is handled apart from ERRO and always leaves at 4.
        Action sol1FDebito = new Action("solicita1FDebito", MicEnvio1FCorrespondenteBancario.class);
        // SUCESS and UNECESSARY pass through the pinpad check before the card join. In the credit
        // section, the same labels go straight to its card join.
        sol1FDebito.addActionForward(new ActionForward("SUCESS", "verificaTrocaPinpadDebito"));
        sol1FDebito.addActionForward(new ActionForward("UNECESSARY", "verificaTrocaPinpadDebito"));
        // ERRO goes to verificaComunicao1FDebito, which either resumes at the card join or routes
        // the card back to be read again.
        sol1FDebito.addActionForward(new ActionForward("ERRO", "verificaComunicao1FDebito"));
        sol1FDebito.addActionForward(new ActionForward("ERRO_TRANSGENERICA", "trataResposta1FGenericaDebito"));
        sol1FDebito.addActionForward(new ActionForward("LEITURA_MINONIA_EMV", "preparaLeituraMinoniaEMVDebito"));
        sol1FDebito.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "preparaLeituraMinoniaEMVDebito"));
        addAction(sol1FDebito);

        Action preparaLeituraAuttatEMV = new Action("preparaLeituraMinoniaEMVDebito", MicPreparaLeituraMinoniaEMV.class);
        preparaLeituraAuttatEMV.addActionForward(new ActionForward("SUCCESS", "subProcessLeituraCartaoDebito"));
        addAction(preparaLeituraAuttatEMV);

        // Both outcomes of this check lead to STATE_REDIRECT, so the check runs but its result
        // does not change the route.
        Action trataResposta1FGenerica = new Action("trataResposta1FGenericaDebito", MicVerificaComunicacaoCTF.class);
        trataResposta1FGenerica.addActionForward(new ActionForward("SUCESS", STATE_REDIRECT));
        trataResposta1FGenerica.addActionForward(new ActionForward("ERRO", STATE_REDIRECT));
        addAction(trataResposta1FGenerica);

        // Chooses between the DUKPT subprocess, the 3DES verification or neither. All three routes
        // converge at joinVerificaCartaoDebito.
        Action verificaTrocaPinpadDebito = new Action("verificaTrocaPinpadDebito", MicVerificaTrocaPinpad.class);
        verificaTrocaPinpadDebito.addActionForward(new ActionForward("VERIFY_DUKPT_3DES", "subProcessCriptografiaDUKPT"));
        verificaTrocaPinpadDebito.addActionForward(new ActionForward("VERIFY_3DES", "verificacaoCriptografia3DES"));
        verificaTrocaPinpadDebito.addActionForward(new ActionForward("NOT_REQUIRED", "joinVerificaCartaoDebito"));
        addAction(verificaTrocaPinpadDebito);

        // ERROR still continues to joinVerificaCartaoDebito, so a failed DUKPT subprocess does not
        // end the run. The two cancel labels are the only outcomes that leave, one to each cancel
        // state.
        Action subProcessCriptografiaDUKPT = new Action("subProcessCriptografiaDUKPT", MicSubProcessCriptografiaDUKPT.class);
        subProcessCriptografiaDUKPT.addActionForward(new ActionForward("SUCCESS", "joinVerificaCartaoDebito"));
        subProcessCriptografiaDUKPT.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        subProcessCriptografiaDUKPT.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
        subProcessCriptografiaDUKPT.addActionForward(new ActionForward("ERROR", "joinVerificaCartaoDebito"));
        addAction(subProcessCriptografiaDUKPT);

        // Five outcomes continue to the card join, including NO_PINPAD and
        // SUCCESS_CRIPTOGRAFIA_CONTINGENCIA. ERROR alone ends at STATE_ERROR, unlike the DUKPT
        // subprocess, whose ERROR continues.
        Action verificacaoCriptografia3DES = new Action("verificacaoCriptografia3DES", MicVerificacaoCriptografia3DES.class);
        verificacaoCriptografia3DES.addActionForward(new ActionForward("SUCCESS", "joinVerificaCartaoDebito"));
        verificacaoCriptografia3DES.addActionForward(new ActionForward("SUCCESS_3DES", "joinVerificaCartaoDebito"));
        verificacaoCriptografia3DES.addActionForward(new ActionForward("SUCCESS_CRIPTOGRAFIA_CONTINGENCIA", "joinVerificaCartaoDebito"));
        verificacaoCriptografia3DES.addActionForward(new ActionForward("NOT_REQUIRED", "joinVerificaCartaoDebito"));
        verificacaoCriptografia3DES.addActionForward(new ActionForward("NO_PINPAD", "joinVerificaCartaoDebito"));
        verificacaoCriptografia3DES.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        addAction(verificacaoCriptografia3DES);

        // Branches on card entry mode. The chip, contactless EMV, contactless TARJA and magnetic
        // labels go straight to the last-digits capture. Only SUCESS_TYPEDCARD passes through
        // verificaVencimentoDebito first, so in debit the expiry step runs for typed cards alone.
        // ERROR ends at STATE_REDIRECT.
        Action joinVerificaCartaoDebito = new Action("joinVerificaCartaoDebito", MicJoinCartao.class);
        joinVerificaCartaoDebito.addActionForward(new ActionForward("SUCESS_CHIPCARD", "captura4UltimosDigitoDebito"));
        joinVerificaCartaoDebito.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "captura4UltimosDigitoDebito"));
        joinVerificaCartaoDebito.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "captura4UltimosDigitoDebito"));
        joinVerificaCartaoDebito.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "captura4UltimosDigitoDebito"));
        joinVerificaCartaoDebito.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaVencimentoDebito"));
        joinVerificaCartaoDebito.addActionForward(new ActionForward("ERROR", STATE_REDIRECT));
        addAction(joinVerificaCartaoDebito);

        // Reached when the debit 1F reports ERRO. SUCESS resumes at joinVerificaCartaoDebito,
        // passing over the pinpad check that a SUCESS or UNECESSARY 1F result goes through. ERRO
        // hands the restart decision to joinCartaoErroDebito.
        Action verificaComunicao1F = new Action("verificaComunicao1FDebito", MicVerificaComunicacaoCTF.class);
        verificaComunicao1F.addActionForward(new ActionForward("SUCESS", "joinVerificaCartaoDebito"));
        verificaComunicao1F.addActionForward(new ActionForward("ERRO", "joinCartaoErroDebito"));
        verificaComunicao1F.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
        addAction(verificaComunicao1F);

        // Restart router after a 1F failure. A chip card and an ERROR result go through
        // removeCardDebito before reading again, while contactless, magnetic and typed entries are
        // read again at once.
        Action joinCartaoErro = new Action("joinCartaoErroDebito", MicJoinCartao.class);
        joinCartaoErro.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCardDebito"));
        joinCartaoErro.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "subProcessLeituraCartaoDebito"));
        joinCartaoErro.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraCartaoDebito"));
        joinCartaoErro.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraCartaoDebito"));
        joinCartaoErro.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraCartaoDebito"));
        joinCartaoErro.addActionForward(new ActionForward("ERROR", "removeCardDebito"));
        addAction(joinCartaoErro);

        // Its single SUCESS forward closes the loop back to card reading. This is the one step
        // between a chip-card 1F failure and the next read.
        Action removeCard = new Action("removeCardDebito", MicRemoveCard.class);
        removeCard.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartaoDebito"));
        addAction(removeCard);

        // Typed-card expiry check. ERRO_INVALID_DATA re-asks the date, while
        // ERRO_INVALID_DATA_21YEAR restarts at card reading instead. Each has an _AC variant
        // ending at STATE_ERROR_INTEGRATOR_AC. USERCANCEL here ends at STATE_USER_CANCEL, not at
        // the internal cancel state used by card reading.
        Action verificaVencto = new Action("verificaVencimentoDebito", MicVencimentoCartao.class);
        verificaVencto.addActionForward(new ActionForward("SUCESS", "captura4UltimosDigitoDebito"));
        verificaVencto.addActionForward(new ActionForward("FILLED", "captura4UltimosDigitoDebito"));
        verificaVencto.addActionForward(new ActionForward("UNECESSARY", "captura4UltimosDigitoDebito"));
        verificaVencto.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        verificaVencto.addActionForward(new ActionForward("ERRO_INVALID_DATA", "verificaVencimentoDebito"));
        verificaVencto.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
        verificaVencto.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR", "subProcessLeituraCartaoDebito"));
        verificaVencto.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC", STATE_ERROR_INTEGRATOR_AC));
        addAction(verificaVencto);

        // ERRO_NOT_VALID restarts card reading rather than re-prompting for the digits, and
        // ERRO_NOT_VALID_AC ends at STATE_ERROR_INTEGRATOR_AC. USERCANCEL ends at
        // STATE_USER_CANCEL.
        Action captura4UltimosDebito = new Action("captura4UltimosDigitoDebito", MicCaptura4UltimodigitoCartao.class);
        captura4UltimosDebito.addActionForward(new ActionForward("SUCESS", "capturaCodigoSegurancaDebito"));
        captura4UltimosDebito.addActionForward(new ActionForward("UNECESSARY", "capturaCodigoSegurancaDebito"));
        captura4UltimosDebito.addActionForward(new ActionForward("ERRO_NOT_VALID", "subProcessLeituraCartaoDebito"));
        captura4UltimosDebito.addActionForward(new ActionForward("ERRO_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
        captura4UltimosDebito.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        addAction(captura4UltimosDebito);

        // Debit security-code capture. INVALID_LENGTH, ERRO_IS_REQUIRED and USERCANCEL_MOTIVO all
        // re-run this step, while plain USERCANCEL ends the run. The credit version maps
        // ERRO_IS_REQUIRED forward instead of back to the prompt.
        Action capturaSegurancaDebito = new Action("capturaCodigoSegurancaDebito", MicCapturaCodigoSeguranca.class);
        capturaSegurancaDebito.addActionForward(new ActionForward("FILLED", "capturaTaxaEmbarqueDebito"));
        capturaSegurancaDebito.addActionForward(new ActionForward("SUCESS", "capturaTaxaEmbarqueDebito"));
        capturaSegurancaDebito.addActionForward(new ActionForward("INVALID_LENGTH", "capturaCodigoSegurancaDebito"));
        capturaSegurancaDebito.addActionForward(new ActionForward("INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));
        capturaSegurancaDebito.addActionForward(new ActionForward("ERRO_IS_REQUIRED", "capturaCodigoSegurancaDebito"));
        capturaSegurancaDebito.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        capturaSegurancaDebito.addActionForward(new ActionForward("USERCANCEL_MOTIVO", "capturaCodigoSegurancaDebito"));
        addAction(capturaSegurancaDebito);

        // Debit runs capturaTaxaEmbarqueDebito and capturaTaxaServicoDebito before the financing
        // type, whereas credit asks for the financing type first. TAX_EXCEED re-asks the tax, and
        // TAX_EXCEED_AC ends at STATE_ERROR_INTEGRATOR_AC.
        Action capturaTaxaEmbarqueDebito = new Action("capturaTaxaEmbarqueDebito", MicLeituraTaxaEmbarque.class);
        capturaTaxaEmbarqueDebito.addActionForward(new ActionForward("FILLED", "capturaTaxaServicoDebito"));
        capturaTaxaEmbarqueDebito.addActionForward(new ActionForward("SUCESS", "capturaTaxaServicoDebito"));
        capturaTaxaEmbarqueDebito.addActionForward(new ActionForward("TAX_EXCEED", "capturaTaxaEmbarqueDebito"));
        capturaTaxaEmbarqueDebito.addActionForward(new ActionForward("TAX_EXCEED_AC", STATE_ERROR_INTEGRATOR_AC));
        capturaTaxaEmbarqueDebito.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(capturaTaxaEmbarqueDebito);

        // Same retry and _AC rules as the previous tax step. A passing service tax hands over to
        // the debit financing type.
        Action capturaTaxaServicoDebito = new Action("capturaTaxaServicoDebito", MicLeituraTaxaServico.class);
        capturaTaxaServicoDebito.addActionForward(new ActionForward("FILLED", "tipoFinanciamentoCorrespondenteBancarioDebito"));
        capturaTaxaServicoDebito.addActionForward(new ActionForward("SUCESS", "tipoFinanciamentoCorrespondenteBancarioDebito"));
        capturaTaxaServicoDebito.addActionForward(new ActionForward("TAX_EXCEED", "capturaTaxaServicoDebito"));
        capturaTaxaServicoDebito.addActionForward(new ActionForward("TAX_EXCEED_AC", STATE_ERROR_INTEGRATOR_AC));
        capturaTaxaServicoDebito.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(capturaTaxaServicoDebito);

        // Both mapped labels, SUCCESS_AVISTA and FILLED, lead to capturaCompraSaqueDebito, so the
        // financing result does not change the debit route.
        Action tipoFinanciamentoCorrespondenteBancarioDebito = new Action("tipoFinanciamentoCorrespondenteBancarioDebito", MicCapturaTipoFinanciamentoCorrespondenteBancario.class);
        tipoFinanciamentoCorrespondenteBancarioDebito.addActionForward(new ActionForward("SUCCESS_AVISTA", "capturaCompraSaqueDebito"));
        tipoFinanciamentoCorrespondenteBancarioDebito.addActionForward(new ActionForward("FILLED", "capturaCompraSaqueDebito"));
        addAction(tipoFinanciamentoCorrespondenteBancarioDebito);

        // MicCapturaCompraSaque is used only in the debit section. ERROR_AC ends at
        // STATE_ERROR_INTEGRATOR_AC, and USERCANCEL ends at STATE_USER_CANCEL.
        Action captureCompraSaqueDebito = new Action("capturaCompraSaqueDebito", MicCapturaCompraSaque.class);
        captureCompraSaqueDebito.addActionForward(new ActionForward("SUCESS", "capturaInformacoesAdicionaisDebito"));
        captureCompraSaqueDebito.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        captureCompraSaqueDebito.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
        addAction(captureCompraSaqueDebito);

        // SUCESS and NOT_REQUIRED both continue, and the two cancel labels keep their public and
        // internal cancel states apart.
        Action captureInfoAdicionaisDebito = new Action("capturaInformacoesAdicionaisDebito", MicCapturaInformacoesAdicionais.class);
        captureInfoAdicionaisDebito.addActionForward(new ActionForward("SUCESS", "capturaConfirmacaoPositivaDebito"));
        captureInfoAdicionaisDebito.addActionForward(new ActionForward("NOT_REQUIRED", "capturaConfirmacaoPositivaDebito"));
        captureInfoAdicionaisDebito.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        captureInfoAdicionaisDebito.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
        addAction(captureInfoAdicionaisDebito);
        
        // In debit, every run that reaches the PIN join passes through this confirmation first.
        // Credit runs its confirmation only after a CREDITO_REFERIDO request result. ERRO ends at
        // STATE_ERROR.
        Action capturaConfirmPositiva = new Action("capturaConfirmacaoPositivaDebito", MicCapturaConfirmacaoPositiva.class);
        capturaConfirmPositiva.addActionForward(new ActionForward("SUCESS", "joinCartaoDebito"));
		capturaConfirmPositiva.addActionForward(new ActionForward("NOT_REQUIRED", "joinCartaoDebito"));
		capturaConfirmPositiva.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		capturaConfirmPositiva.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
        capturaConfirmPositiva.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        addAction(capturaConfirmPositiva);

        // Picks the PIN route by entry mode: chip and contactless EMV go to
        // subProcessGoOnChipDebito, and TARJA, magnetic and typed go to
        // subProcessLeituraPinDebito. Debit has no optional-PIN decision, so every mode mapped
        // here passes a chip or PIN step before the request.
        Action joinCartaoDebito = new Action("joinCartaoDebito", MicJoinPin.class);
        joinCartaoDebito.addActionForward(new ActionForward("SUCESS_CHIPCARD", "subProcessGoOnChipDebito"));
        joinCartaoDebito.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "subProcessGoOnChipDebito"));
        joinCartaoDebito.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraPinDebito"));
        joinCartaoDebito.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraPinDebito"));
        joinCartaoDebito.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraPinDebito"));
        joinCartaoDebito.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        addAction(joinCartaoDebito);

        // SUCESS and NOTREQUIRED both reach the debit request. Both cancel labels end at
        // STATE_USER_CANCEL_INTERNAL, and ERRO ends at STATE_ERROR.
        Action subProcessGoOnChipDebito = new Action("subProcessGoOnChipDebito", MicSubProcessGoOnChip.class);
        subProcessGoOnChipDebito.addActionForward(new ActionForward("SUCESS", "solicitacaoPagamentoContasDebito"));
        subProcessGoOnChipDebito.addActionForward(new ActionForward("NOTREQUIRED", "solicitacaoPagamentoContasDebito"));
        subProcessGoOnChipDebito.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
        subProcessGoOnChipDebito.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
        subProcessGoOnChipDebito.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        addAction(subProcessGoOnChipDebito);

        // Same targets as the chip subprocess: NOTREQUIRED proceeds like SUCESS, USERCANCEL ends
        // at the internal cancel state and ERRO at STATE_ERROR.
        Action subProcessLeituraPinDebito = new Action("subProcessLeituraPinDebito", MicSubProcessLeituraPin.class);
        subProcessLeituraPinDebito.addActionForward(new ActionForward("SUCESS", "solicitacaoPagamentoContasDebito"));
        subProcessLeituraPinDebito.addActionForward(new ActionForward("NOTREQUIRED", "solicitacaoPagamentoContasDebito"));
        subProcessLeituraPinDebito.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
        subProcessLeituraPinDebito.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        addAction(subProcessLeituraPinDebito);

        // Debit payment request. SUCESS and ERROR both go through the statistics step and the
        // finish-chip join, so a chip or contactless EMV run reaches finishChipDebito even after
        // ERROR. ERRO_TRANS_JA_EFETUADA and ERRO_NAO_AUT_CARTAO skip both steps and go straight to
        // the final communication check.
        Action solicitacaoPagamentoContasDebito = new Action("solicitacaoPagamentoContasDebito", MicSolicitacaoCorrespondenteBancario.class);
        solicitacaoPagamentoContasDebito.addActionForward(new ActionForward("SUCESS", "estatisticaVerificaComunicacaoDebito"));
        solicitacaoPagamentoContasDebito.addActionForward(new ActionForward("ERROR", "estatisticaVerificaComunicacaoDebito"));
        solicitacaoPagamentoContasDebito.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA", "verificaComunicaoSolicitacaoDebito"));
        solicitacaoPagamentoContasDebito.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO", "verificaComunicaoSolicitacaoDebito"));
        addAction(solicitacaoPagamentoContasDebito);
        
        // All three outcomes lead to joinCartaoFinishChipDebito, so this step's result does not
        // change the route.
        Action estatisticaVerificaCom = new Action("estatisticaVerificaComunicacaoDebito", MicEstatisticaVerificaComunicacaoCTF.class);
        estatisticaVerificaCom.addActionForward(new ActionForward("SUCESS", "joinCartaoFinishChipDebito"));
        estatisticaVerificaCom.addActionForward(new ActionForward("ERROR", "joinCartaoFinishChipDebito"));
        estatisticaVerificaCom.addActionForward(new ActionForward("UNECESSARY", "joinCartaoFinishChipDebito"));
        addAction(estatisticaVerificaCom);
        
        // Chip and contactless EMV runs go through finishChipDebito. TARJA, magnetic and typed
        // runs skip it and go to the final check.
        Action joinCartaoFinishChipDebito = new Action("joinCartaoFinishChipDebito", MicJoinPin.class);
        joinCartaoFinishChipDebito.addActionForward(new ActionForward("SUCESS_CHIPCARD", "finishChipDebito"));
        joinCartaoFinishChipDebito.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "finishChipDebito"));
        joinCartaoFinishChipDebito.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "verificaComunicaoSolicitacaoDebito"));
        joinCartaoFinishChipDebito.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "verificaComunicaoSolicitacaoDebito"));
        joinCartaoFinishChipDebito.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaComunicaoSolicitacaoDebito"));
        joinCartaoFinishChipDebito.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        addAction(joinCartaoFinishChipDebito);
        
        // Routes the finish-chip result. Approved, host-declined, UNECESSARY and plain ERRO
        // results go to the final check. The two offline results, SUCCESS_APROVADA_OFF and
        // NEGADA_CARTAO_OFF, go to a debit request through solicitaDebitoOff. SUCESS_NEGADA_CARTAO
        // shows a message and then runs desfazimentoOperacaoDebito, while ERRO_FINISH_CHIP runs it
        // directly. SUCCESS_NEGADA_HOST_REENVIO starts the resend path.
        Action finishChipDebito = new Action("finishChipDebito", com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip.class);
        finishChipDebito.addActionForward(new ActionForward("SUCESS_APROVADA", "verificaComunicaoSolicitacaoDebito"));
        finishChipDebito.addActionForward(new ActionForward("SUCCESS_APROVADA_OFF", "solicitaDebitoOff"));
        finishChipDebito.addActionForward(new ActionForward("ERRO", "verificaComunicaoSolicitacaoDebito"));
        finishChipDebito.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO", "trataRespostaCartaoDebito"));
        finishChipDebito.addActionForward(new ActionForward("NEGADA_CARTAO_OFF", "solicitaDebitoOff"));
        finishChipDebito.addActionForward(new ActionForward("SUCESS_NEGADA_HOST", "verificaComunicaoSolicitacaoDebito"));
        finishChipDebito.addActionForward(new ActionForward("SUCCESS_NEGADA_HOST_REENVIO", "verificaComunicaoReenvioNegadaHostDebito"));
        finishChipDebito.addActionForward(new ActionForward("UNECESSARY", "verificaComunicaoSolicitacaoDebito"));
        finishChipDebito.addActionForward(new ActionForward("ERRO_FINISH_CHIP", "desfazimentoOperacaoDebito"));
        addAction(finishChipDebito);
        
        // Uses MicSolicitacaoDebito rather than the correspondent request class. All five outcomes
        // converge on verificaComunicaoSolicitacaoDebito.
        Action solicitaDebitoOff = new Action("solicitaDebitoOff", MicSolicitacaoDebito.class);
        solicitaDebitoOff.addActionForward(new ActionForward("SUCESS", "verificaComunicaoSolicitacaoDebito"));
        solicitaDebitoOff.addActionForward(new ActionForward("ERRO_REJEITADO_AUTORIZADORA", "verificaComunicaoSolicitacaoDebito"));
        solicitaDebitoOff.addActionForward(new ActionForward("ERRO", "verificaComunicaoSolicitacaoDebito"));
        solicitaDebitoOff.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA", "verificaComunicaoSolicitacaoDebito"));
        solicitaDebitoOff.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO", "verificaComunicaoSolicitacaoDebito"));
        addAction(solicitaDebitoOff);
        
        // Both outcomes lead to the finish-chip message, so this check's result does not alter the
        // route to desfazimentoOperacaoDebito.
        Action trataRespostaCartao = new Action("trataRespostaCartaoDebito", MicVerificaComunicacaoCTF.class);
        trataRespostaCartao.addActionForward(new ActionForward("SUCESS", "exibeMensagemFinishChipDebito"));
        trataRespostaCartao.addActionForward(new ActionForward("ERRO", "exibeMensagemFinishChipDebito"));
        addAction(trataRespostaCartao);

        Action exibeMensagemCartao = new Action("exibeMensagemFinishChipDebito", MicExibeMensagemFinishChip.class);
        exibeMensagemCartao.addActionForward(new ActionForward("SUCESS", "desfazimentoOperacaoDebito"));
        addAction(exibeMensagemCartao);

        // Convergence point for most debit endings. SUCESS ends at STATE_SUCESS and ERRO at
        // STATE_ERROR_INTEGRATOR_AC.
        Action verificaComunicacaoSolicitacaoDebito = new Action("verificaComunicaoSolicitacaoDebito", MicVerificaComunicacaoCTF.class);
        verificaComunicacaoSolicitacaoDebito.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
        verificaComunicacaoSolicitacaoDebito.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
        addAction(verificaComunicacaoSolicitacaoDebito);
        
        // Entered only from SUCCESS_NEGADA_HOST_REENVIO. An ERRO from this check leads to
        // reenviosolicitaNegadaHostDebito, which runs MicSolicitacaoDebito again; its SUCESS ends
        // at STATE_SUCESS.
        Action verificaComunicaoReenvioNegadaHostDebito = new Action("verificaComunicaoReenvioNegadaHostDebito", MicVerificaComunicacaoCTF.class);
        verificaComunicaoReenvioNegadaHostDebito.addActionForward(new ActionForward("ERRO", "reenviosolicitaNegadaHostDebito"));
        addAction(verificaComunicaoReenvioNegadaHostDebito);
        
        Action reenviosolicitaNegadaHostDebito = new Action("reenviosolicitaNegadaHostDebito", MicSolicitacaoDebito.class);
        reenviosolicitaNegadaHostDebito.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
        addAction(reenviosolicitaNegadaHostDebito);

        // Reached only after a card decline (through the finish-chip message) or after
        // ERRO_FINISH_CHIP. Its SUCCESS ends at STATE_SUCESS, so the final state here reflects the
        // outcome of the desfazimento step, not an approval.
        Action desfazimentoOperacaoDebito = new Action("desfazimentoOperacaoDebito", MicDesfazimentoOperacaoTransacaoCorrente.class);
        desfazimentoOperacaoDebito.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
        desfazimentoOperacaoDebito.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        addAction(desfazimentoOperacaoDebito);

        //
        ///CREDITO
        ///////////////////////////////////////////////////////////////////////////////////////////////////////

        Action subProcessLeituraCartaoCredito = new Action("subProcessLeituraCartaoCredito", MicSubProcessLeituraCartao.class);
        // Credit entry point. Unlike debit, ERRO here ends at STATE_ERROR instead of re-running
        // the read. Both cancel labels end at STATE_USER_CANCEL_INTERNAL.
        subProcessLeituraCartaoCredito.addActionForward(new ActionForward("SUCESS", "solicita1FCredito"));
        subProcessLeituraCartaoCredito.addActionForward(new ActionForward("FILLED", "solicita1FCredito"));
        subProcessLeituraCartaoCredito.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
        subProcessLeituraCartaoCredito.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
        subProcessLeituraCartaoCredito.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        addAction(subProcessLeituraCartaoCredito);

        Action sol1FCredito = new Action("solicita1FCredito", MicEnvio1FCorrespondenteBancario.class);
        // SUCESS and UNECESSARY go straight to joinCardVerificaCargaCredito. SOLICITA_CARGA_TABELA
        // returns directly to card reading, without the EMV preparation that LEITURA_MINONIA_EMV
        // goes through; in debit, both labels share the preparation step.
        sol1FCredito.addActionForward(new ActionForward("SUCESS", "joinCardVerificaCargaCredito"));
        sol1FCredito.addActionForward(new ActionForward("UNECESSARY", "joinCardVerificaCargaCredito"));
        // ERRO goes to trataResposta1FCredito, the credit counterpart of
        // verificaComunicao1FDebito.
        sol1FCredito.addActionForward(new ActionForward("ERRO", "trataResposta1FCredito"));
        sol1FCredito.addActionForward(new ActionForward("LEITURA_MINONIA_EMV", "preparaLeituraMinoniaEMVCredito"));
        sol1FCredito.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartaoCredito"));
        addAction(sol1FCredito);

        Action preparaLeituraAuttatEMVCredito = new Action( "preparaLeituraMinoniaEMVCredito", MicPreparaLeituraMinoniaEMV.class);
        // The single SUCCESS forward sends the run back to credit card reading, so the 1F is sent
        // again only after a fresh read.
        preparaLeituraAuttatEMVCredito.addActionForward(new ActionForward("SUCCESS", "subProcessLeituraCartaoCredito"));
        addAction(preparaLeituraAuttatEMVCredito);
     
        // SUCESS resumes at the credit card join. ERRO hands the restart decision to
        // joinCartaoErroCredito, and ERRO_RETURN_AC ends at STATE_ERROR_INTEGRATOR_AC.
        Action trataResposta1FCredito = new Action("trataResposta1FCredito", MicVerificaComunicacaoCTF.class);
        trataResposta1FCredito.addActionForward(new ActionForward("SUCESS", "joinCardVerificaCargaCredito"));
        trataResposta1FCredito.addActionForward(new ActionForward("ERRO", "joinCartaoErroCredito"));
        trataResposta1FCredito.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
        addAction(trataResposta1FCredito);
        
        // Same restart rules as the debit error join: chip cards and ERROR pass through
        // removeCardCredito first, and the other modes are read again at once.
        Action joinCartaoErroCredito = new Action("joinCartaoErroCredito", MicJoinCartao.class);
        joinCartaoErroCredito.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCardCredito"));
        joinCartaoErroCredito.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "subProcessLeituraCartaoCredito"));
        joinCartaoErroCredito.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraCartaoCredito"));
        joinCartaoErroCredito.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraCartaoCredito"));
        joinCartaoErroCredito.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraCartaoCredito"));
        joinCartaoErroCredito.addActionForward(new ActionForward("ERROR", "removeCardCredito"));
        addAction(joinCartaoErroCredito);

        Action removeCardCredito = new Action("removeCardCredito", MicRemoveCard.class);
        removeCardCredito.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartaoCredito"));
        addAction(removeCardCredito);
        
        Action verificaTrocaPinpadCredito = new Action("verificaTrocaPinpadCredito", MicVerificaTrocaPinpad.class);
        verificaTrocaPinpadCredito.addActionForward(new ActionForward("VERIFY_DUKPT_3DES", "subProcessCriptografiaDUKPTCredito"));
        verificaTrocaPinpadCredito.addActionForward(new ActionForward("VERIFY_3DES", "verificacaoCriptografia3DESCredito"));
        verificaTrocaPinpadCredito.addActionForward(new ActionForward("NOT_REQUIRED", "joinCardVerificaCargaCredito"));
        addAction(verificaTrocaPinpadCredito);

        Action subProcessCriptografiaDUKPTCredito = new Action("subProcessCriptografiaDUKPTCredito", MicSubProcessCriptografiaDUKPT.class);
        subProcessCriptografiaDUKPTCredito.addActionForward(new ActionForward("SUCCESS", "joinCardVerificaCargaCredito"));
        subProcessCriptografiaDUKPTCredito.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        subProcessCriptografiaDUKPTCredito.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
        subProcessCriptografiaDUKPTCredito.addActionForward(new ActionForward("ERROR", "joinCardVerificaCargaCredito"));
        addAction(subProcessCriptografiaDUKPTCredito);

        Action verificacaoCriptografia3DESCredito = new Action("verificacaoCriptografia3DESCredito", MicVerificacaoCriptografia3DES.class);
        verificacaoCriptografia3DESCredito.addActionForward(new ActionForward("SUCCESS", "joinCardVerificaCargaCredito"));
        verificacaoCriptografia3DESCredito.addActionForward(new ActionForward("SUCCESS_3DES", "joinCardVerificaCargaCredito"));
        verificacaoCriptografia3DESCredito.addActionForward(new ActionForward("SUCCESS_CRIPTOGRAFIA_CONTINGENCIA", "joinCardVerificaCargaCredito"));
        verificacaoCriptografia3DESCredito.addActionForward(new ActionForward("NOT_REQUIRED", "joinCardVerificaCargaCredito"));
        verificacaoCriptografia3DESCredito.addActionForward(new ActionForward("NO_PINPAD", "joinCardVerificaCargaCredito"));
        verificacaoCriptografia3DESCredito.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        addAction(verificacaoCriptografia3DESCredito);

        // Credit counterpart of joinVerificaCartaoDebito, entered from solicita1FCredito and
        // trataResposta1FCredito. Typed cards go through verificaVencimentoCredito, and the other
        // modes go straight to captura4UltimosDigitoCredito. ERROR ends at STATE_REDIRECT.
        Action joinCardVerificaCargaCredito = new Action("joinCardVerificaCargaCredito", MicJoinCartao.class);
        joinCardVerificaCargaCredito.addActionForward(new ActionForward("SUCESS_CHIPCARD", "captura4UltimosDigitoCredito"));
        joinCardVerificaCargaCredito.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "captura4UltimosDigitoCredito"));
        joinCardVerificaCargaCredito.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "captura4UltimosDigitoCredito"));
        joinCardVerificaCargaCredito.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "captura4UltimosDigitoCredito"));
        joinCardVerificaCargaCredito.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaVencimentoCredito"));
        joinCardVerificaCargaCredito.addActionForward(new ActionForward("ERROR", STATE_REDIRECT));
        addAction(joinCardVerificaCargaCredito);

        // Registered under the key verificaVencimentoCredito, which is what the typed-card forward
        // above names, whatever the variable is called. Retry, restart and _AC rules match the
        // debit expiry check.
        Action captura4UltimosCredito = new Action("verificaVencimentoCredito", MicVencimentoCartao.class);
        captura4UltimosCredito.addActionForward(new ActionForward("SUCESS", "captura4UltimosDigitoCredito"));
        captura4UltimosCredito.addActionForward(new ActionForward("FILLED", "captura4UltimosDigitoCredito"));
        captura4UltimosCredito.addActionForward(new ActionForward("UNECESSARY", "captura4UltimosDigitoCredito"));
        captura4UltimosCredito.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        captura4UltimosCredito.addActionForward(new ActionForward("ERRO_INVALID_DATA", "verificaVencimentoCredito"));
        captura4UltimosCredito.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
        captura4UltimosCredito.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR", "subProcessLeituraCartaoCredito"));
        captura4UltimosCredito.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC", STATE_ERROR_INTEGRATOR_AC));
        addAction(captura4UltimosCredito);
	
        // As in debit, ERRO_NOT_VALID restarts credit card reading rather than re-prompting for
        // the digits.
        Action captura4UltimosDigitoCredito = new Action("captura4UltimosDigitoCredito", MicCaptura4UltimodigitoCartao.class);
        captura4UltimosDigitoCredito.addActionForward(new ActionForward("SUCESS", "capturaCodigoSegurancaCredito"));
        captura4UltimosDigitoCredito.addActionForward(new ActionForward("UNECESSARY", "capturaCodigoSegurancaCredito"));
        captura4UltimosDigitoCredito.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        captura4UltimosDigitoCredito.addActionForward(new ActionForward("ERRO_NOT_VALID", "subProcessLeituraCartaoCredito"));
        captura4UltimosDigitoCredito.addActionForward(new ActionForward("ERRO_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
        addAction(captura4UltimosDigitoCredito);

        // Differs from debit in two routes. ERRO_IS_REQUIRED proceeds like SUCESS, and the next
        // step is the financing type rather than the tax captures. INVALID_LENGTH and
        // USERCANCEL_MOTIVO still re-run this step.
        Action capturaCodigoSegurancaCredito = new Action("capturaCodigoSegurancaCredito", MicCapturaCodigoSeguranca.class);
        capturaCodigoSegurancaCredito.addActionForward(new ActionForward("SUCESS", "tipoFinanciamentoCorrespondenteBancarioCredito"));
        capturaCodigoSegurancaCredito.addActionForward(new ActionForward("ERRO_IS_REQUIRED", "tipoFinanciamentoCorrespondenteBancarioCredito"));
        capturaCodigoSegurancaCredito.addActionForward(new ActionForward("FILLED", "tipoFinanciamentoCorrespondenteBancarioCredito"));
        capturaCodigoSegurancaCredito.addActionForward(new ActionForward("INVALID_LENGTH", "capturaCodigoSegurancaCredito"));
        capturaCodigoSegurancaCredito.addActionForward(new ActionForward("INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));
        capturaCodigoSegurancaCredito.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        capturaCodigoSegurancaCredito.addActionForward(new ActionForward("USERCANCEL_MOTIVO", "capturaCodigoSegurancaCredito"));
        addAction(capturaCodigoSegurancaCredito);

        // Both labels continue to leituraTaxaEmbarqueCredito, so credit asks for the financing
        // type before the taxes.
        Action tipoFinanciamentoCorrespondenteBancarioCredito = new Action("tipoFinanciamentoCorrespondenteBancarioCredito", MicCapturaTipoFinanciamentoCorrespondenteBancario.class);
        tipoFinanciamentoCorrespondenteBancarioCredito.addActionForward(new ActionForward("SUCCESS_AVISTA", "leituraTaxaEmbarqueCredito"));
        tipoFinanciamentoCorrespondenteBancarioCredito.addActionForward(new ActionForward("FILLED", "leituraTaxaEmbarqueCredito"));
        addAction(tipoFinanciamentoCorrespondenteBancarioCredito);

        // TAX_EXCEED re-asks the tax and TAX_EXCEED_AC ends at STATE_ERROR_INTEGRATOR_AC, as in
        // the debit tax steps.
        Action leituraTaxaEmbarqueCredito = new Action("leituraTaxaEmbarqueCredito", MicLeituraTaxaEmbarque.class);
        leituraTaxaEmbarqueCredito.addActionForward(new ActionForward("SUCESS", "leituraTaxaServicoCredito"));
        leituraTaxaEmbarqueCredito.addActionForward(new ActionForward("FILLED", "leituraTaxaServicoCredito"));
        leituraTaxaEmbarqueCredito.addActionForward(new ActionForward("TAX_EXCEED", "leituraTaxaEmbarqueCredito"));
        leituraTaxaEmbarqueCredito.addActionForward(new ActionForward("TAX_EXCEED_AC", STATE_ERROR_INTEGRATOR_AC));
        leituraTaxaEmbarqueCredito.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(leituraTaxaEmbarqueCredito);

        // The service tax is the last capture before additional information. The credit section
        // has no compra/saque step.
        Action leituraTaxaServicoCredito = new Action("leituraTaxaServicoCredito", MicLeituraTaxaServico.class);
        leituraTaxaServicoCredito.addActionForward(new ActionForward("SUCESS", "capturaInformacoesAdicionaisCredito"));
        leituraTaxaServicoCredito.addActionForward(new ActionForward("FILLED", "capturaInformacoesAdicionaisCredito"));
        leituraTaxaServicoCredito.addActionForward(new ActionForward("TAX_EXCEED", "leituraTaxaServicoCredito"));
        leituraTaxaServicoCredito.addActionForward(new ActionForward("TAX_EXCEED_AC", STATE_ERROR_INTEGRATOR_AC));
        leituraTaxaServicoCredito.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(leituraTaxaServicoCredito);

        // Both continue labels lead to the optional-PIN decision, a step the debit section does
        // not have.
        Action capturaInformacoesAdicionaisCredito = new Action("capturaInformacoesAdicionaisCredito", MicCapturaInformacoesAdicionais.class);
        capturaInformacoesAdicionaisCredito.addActionForward(new ActionForward("SUCESS", "verificaSenhaOpcionalCredito"));
        capturaInformacoesAdicionaisCredito.addActionForward(new ActionForward("NOT_REQUIRED", "verificaSenhaOpcionalCredito"));
        capturaInformacoesAdicionaisCredito.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(capturaInformacoesAdicionaisCredito);

        // REQUIRED sends the run through the PIN join. NOTREQUIRED goes straight to
        // solicitacaoPagamentoContasCredito with neither the chip nor the PIN subprocess, so on
        // that route a chip card meets its first chip step at the finish-chip join.
        Action verificaSenhaOpcionalCredito = new Action("verificaSenhaOpcionalCredito", MicCapturaSenhaOpcional.class);
        verificaSenhaOpcionalCredito.addActionForward(new ActionForward("REQUIRED", "joinCartaoGoOnChipCredito"));
        verificaSenhaOpcionalCredito.addActionForward(new ActionForward("NOTREQUIRED", "solicitacaoPagamentoContasCredito"));
        addAction(verificaSenhaOpcionalCredito);

        // Same mode split as the debit PIN join: chip and contactless EMV go on-chip, and the
        // other three modes read a PIN.
        Action joinCartaoGoOnChipCredito = new Action("joinCartaoGoOnChipCredito", MicJoinPin.class);
        joinCartaoGoOnChipCredito.addActionForward(new ActionForward("SUCESS_CHIPCARD", "subProcessGoOnChipCredito"));
        joinCartaoGoOnChipCredito.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "subProcessGoOnChipCredito"));
        joinCartaoGoOnChipCredito.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraPinCredito"));
        joinCartaoGoOnChipCredito.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraPinCredito"));
        joinCartaoGoOnChipCredito.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraPinCredito"));
        joinCartaoGoOnChipCredito.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        addAction(joinCartaoGoOnChipCredito);

        // SUCESS and NOTREQUIRED reach the credit request. Both cancel labels end at the internal
        // cancel state, and ERRO ends at STATE_ERROR.
        Action subProcessGoOnChipCredito = new Action("subProcessGoOnChipCredito", MicSubProcessGoOnChip.class);
        subProcessGoOnChipCredito.addActionForward(new ActionForward("SUCESS", "solicitacaoPagamentoContasCredito"));
        subProcessGoOnChipCredito.addActionForward(new ActionForward("NOTREQUIRED", "solicitacaoPagamentoContasCredito"));
        subProcessGoOnChipCredito.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
        subProcessGoOnChipCredito.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
        subProcessGoOnChipCredito.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        addAction(subProcessGoOnChipCredito);

        // NOTREQUIRED proceeds to the request like SUCESS, and ERRO ends at STATE_ERROR.
        Action subProcessLeituraPinCredito = new Action("subProcessLeituraPinCredito", MicSubProcessLeituraPin.class);
        subProcessLeituraPinCredito.addActionForward(new ActionForward("SUCESS", "solicitacaoPagamentoContasCredito"));
        subProcessLeituraPinCredito.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        subProcessLeituraPinCredito.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
        subProcessLeituraPinCredito.addActionForward(new ActionForward("NOTREQUIRED", "solicitacaoPagamentoContasCredito"));
        addAction(subProcessLeituraPinCredito);

        // Credit request. CREDITO_REFERIDO sends the run to capturaConfirmacaoPositivaCredito,
        // whose SUCESS comes back to this same step, so the loop repeats for as long as the
        // request reports CREDITO_REFERIDO and the confirmation reports SUCESS.
        // ERRO_TRANS_JA_EFETUADA and ERRO_NAO_AUT_CARTAO skip the statistics and finish-chip
        // steps.
        Action solicitacaoPagamentoContasCredito = new Action("solicitacaoPagamentoContasCredito", MicSolicitacaoCorrespondenteBancario.class);
        solicitacaoPagamentoContasCredito.addActionForward(new ActionForward("SUCESS", "estatisticaVerificaComunicacaoCredito"));
        solicitacaoPagamentoContasCredito.addActionForward(new ActionForward("ERROR", "estatisticaVerificaComunicacaoCredito"));
        solicitacaoPagamentoContasCredito.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA", "trataRespostaSolicitacaoCredito"));
        solicitacaoPagamentoContasCredito.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO", "trataRespostaSolicitacaoCredito"));
        solicitacaoPagamentoContasCredito.addActionForward(new ActionForward("CREDITO_REFERIDO", "capturaConfirmacaoPositivaCredito"));
        addAction(solicitacaoPagamentoContasCredito);
        
        // NOT_REQUIRED skips a second request and continues to the statistics step, the same place
        // a SUCESS or ERROR request result leads. ERRO ends at STATE_ERROR.
        Action capturaConfirmPositivaCredito = new Action("capturaConfirmacaoPositivaCredito", MicCapturaConfirmacaoPositiva.class);
        capturaConfirmPositivaCredito.addActionForward(new ActionForward("SUCESS", "solicitacaoPagamentoContasCredito"));
        capturaConfirmPositivaCredito.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        capturaConfirmPositivaCredito.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
        capturaConfirmPositivaCredito.addActionForward(new ActionForward("NOT_REQUIRED", "estatisticaVerificaComunicacaoCredito"));
        capturaConfirmPositivaCredito.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        addAction(capturaConfirmPositivaCredito);

        // All three outcomes lead to joinCartaoFinishChipCredito, so this step's result does not
        // change the route.
        Action estatisticaVerificaComCredito = new Action("estatisticaVerificaComunicacaoCredito", MicEstatisticaVerificaComunicacaoCTF.class);
        estatisticaVerificaComCredito.addActionForward(new ActionForward("SUCESS", "joinCartaoFinishChipCredito"));
        estatisticaVerificaComCredito.addActionForward(new ActionForward("ERROR", "joinCartaoFinishChipCredito"));
        estatisticaVerificaComCredito.addActionForward(new ActionForward("UNECESSARY", "joinCartaoFinishChipCredito"));
        addAction(estatisticaVerificaComCredito);
        
        // TARJA, magnetic and typed runs skip finishChipCredito and go to
        // trataRespostaSolicitacaoCredito.
        Action joinCartaoFinishChipCredito = new Action("joinCartaoFinishChipCredito", MicJoinPin.class);
        joinCartaoFinishChipCredito.addActionForward(new ActionForward("SUCESS_CHIPCARD", "finishChipCredito"));
        joinCartaoFinishChipCredito.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "finishChipCredito"));
        joinCartaoFinishChipCredito.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "trataRespostaSolicitacaoCredito"));
        joinCartaoFinishChipCredito.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "trataRespostaSolicitacaoCredito"));
        joinCartaoFinishChipCredito.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "trataRespostaSolicitacaoCredito"));
        joinCartaoFinishChipCredito.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        addAction(joinCartaoFinishChipCredito);
        
        // Same routing as finishChipDebito, with two differences. ERRO_PIN_PAD ends at
        // STATE_ERROR, and the two offline results go to envioTrasacaoCreditoOff instead of a
        // debit request.
        Action finishChipCredito = new Action("finishChipCredito", com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip.class);
        finishChipCredito.addActionForward(new ActionForward("SUCESS_APROVADA", "trataRespostaSolicitacaoCredito"));
        finishChipCredito.addActionForward(new ActionForward("SUCCESS_APROVADA_OFF", "envioTrasacaoCreditoOff"));
        finishChipCredito.addActionForward(new ActionForward("ERRO", "trataRespostaSolicitacaoCredito"));
        finishChipCredito.addActionForward(new ActionForward("ERRO_PIN_PAD", STATE_ERROR));
        finishChipCredito.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO", "trataRespostaCartaoCredito"));
        finishChipCredito.addActionForward(new ActionForward("NEGADA_CARTAO_OFF", "envioTrasacaoCreditoOff"));
        finishChipCredito.addActionForward(new ActionForward("SUCESS_NEGADA_HOST", "trataRespostaSolicitacaoCredito"));
        finishChipCredito.addActionForward(new ActionForward("SUCCESS_NEGADA_HOST_REENVIO", "verificaComunicaoReenvioNegadaHostCredito"));
        finishChipCredito.addActionForward(new ActionForward("UNECESSARY", "trataRespostaSolicitacaoCredito"));
        finishChipCredito.addActionForward(new ActionForward("ERRO_FINISH_CHIP", "desfazimentoOperacaoCredito"));
        addAction(finishChipCredito);
        
        // All four outcomes lead to trataRespostaSolicitacaoCredito, so the offline send's result
        // does not change the route.
        Action envioTrasacaoCreditoOff = new Action("envioTrasacaoCreditoOff", MicEnvioTrasacaoCredito.class);
        envioTrasacaoCreditoOff.addActionForward(new ActionForward("SUCESS", "trataRespostaSolicitacaoCredito"));
        envioTrasacaoCreditoOff.addActionForward(new ActionForward("ERRO", "trataRespostaSolicitacaoCredito"));
        envioTrasacaoCreditoOff.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA", "trataRespostaSolicitacaoCredito"));
        envioTrasacaoCreditoOff.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO", "trataRespostaSolicitacaoCredito"));
        addAction(envioTrasacaoCreditoOff);
        
        // Card-declined path. Both outcomes reach the message step, which then runs
        // desfazimentoOperacaoCredito.
        Action trataRespostaCartaoCredito = new Action("trataRespostaCartaoCredito", MicVerificaComunicacaoCTF.class);
        trataRespostaCartaoCredito.addActionForward(new ActionForward("SUCESS", "exibeMensagemFinishChipCredito"));
        trataRespostaCartaoCredito.addActionForward(new ActionForward("ERRO", "exibeMensagemFinishChipCredito"));
        addAction(trataRespostaCartaoCredito);

        Action exibeMensagemCartaoCredito = new Action("exibeMensagemFinishChipCredito", MicExibeMensagemFinishChip.class);
        exibeMensagemCartaoCredito.addActionForward(new ActionForward("SUCESS", "desfazimentoOperacaoCredito"));
        addAction(exibeMensagemCartaoCredito);

        // Final credit check, where most credit routes end. SUCESS ends at STATE_SUCESS and ERRO
        // at STATE_ERROR_INTEGRATOR_AC.
        Action trataRespostaSolicitacaoCredito = new Action("trataRespostaSolicitacaoCredito", MicVerificaComunicacaoCTF.class);
        trataRespostaSolicitacaoCredito.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
        trataRespostaSolicitacaoCredito.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
        addAction(trataRespostaSolicitacaoCredito);
        
        // Reached after the card-decline message or after ERRO_FINISH_CHIP. SUCCESS ends at
        // STATE_SUCESS, reflecting the desfazimento step rather than an approval.
        Action desfazimentoOperacaoCredito = new Action("desfazimentoOperacaoCredito", MicDesfazimentoOperacaoTransacaoCorrente.class);
        desfazimentoOperacaoCredito.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
        desfazimentoOperacaoCredito.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        addAction(desfazimentoOperacaoCredito);
        
        // Entered only from SUCCESS_NEGADA_HOST_REENVIO. ERRO leads to
        // reenvioNegadaHostTrasacaoCredito, which runs MicEnvioTrasacaoCredito again.
        Action verificaComunicaoReenvioNegadaHostCredito = new Action("verificaComunicaoReenvioNegadaHostCredito", MicVerificaComunicacaoCTF.class);
        verificaComunicaoReenvioNegadaHostCredito.addActionForward(new ActionForward("ERRO", "reenvioNegadaHostTrasacaoCredito"));
        addAction(verificaComunicaoReenvioNegadaHostCredito);
        
        // The resend's SUCESS ends at STATE_SUCESS and its ERRO at STATE_ERROR.
        Action reenvioNegadaHostTrasacaoCredito = new Action("reenvioNegadaHostTrasacaoCredito", MicEnvioTrasacaoCredito.class);
        reenvioNegadaHostTrasacaoCredito.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
        reenvioNegadaHostTrasacaoCredito.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        addAction(reenvioNegadaHostTrasacaoCredito);
        
        Action desfazimentoOperacaoDebito2 = new Action("desfazimentoOperacaoDebito", MicDesfazimentoOperacaoTransacaoCorrente.class);
        desfazimentoOperacaoDebito2.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
        desfazimentoOperacaoDebito2.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        addAction(desfazimentoOperacaoDebito2);
        
        ///////////////////////////////////////////////////////////////////////////////////////////////////////
        
		setStartKeyAction("capturaCodigoBarras");

		// Registered after the start key is set. SUCESS_CHIPCARD and ERROR are the labels mapped
		// here, and both lead to removeCardFinally.
		Action joinCartaoRemove = new Action("joinRemoveCard", MicJoinCartao.class);
		joinCartaoRemove.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCardFinally"));
		joinCartaoRemove.addActionForward(new ActionForward("ERROR", "removeCardFinally"));

		addAction(joinCartaoRemove);

		// Registered with no forwards, so no outcome of this step leads to another step in this
		// graph.
		Action removeCardFinally = new Action("removeCardFinally", MicRemoveCard.class);

		addAction(removeCardFinally);

		// No forward in the graph names joinRemoveCard. Apart from its registration above, this
		// call is the only reference to that key.
		setEndKeyAction("joinRemoveCard");
    }
}
