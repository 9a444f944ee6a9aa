package com.fensaro.ctfclient.servicos;

import br.com.minonia.MinoniaLoggerFactory;
import br.com.minonia.model.constants.OperationEnum;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.action.ProcessAdesaoSeguro;
import com.fensaro.ctfclient.operacoes.action.ProcessAlteracaoPreAutorizacao;
import com.fensaro.ctfclient.operacoes.action.ProcessAtivacaoSolucaoCerta;
import com.fensaro.ctfclient.operacoes.action.ProcessAtualizacaoChip;
import com.fensaro.ctfclient.operacoes.action.ProcessAtualizacaoParticipante;
import com.fensaro.ctfclient.operacoes.action.ProcessAuto;
import com.fensaro.ctfclient.operacoes.action.ProcessAutorizacaoIATA;
import com.fensaro.ctfclient.operacoes.action.ProcessBaixaTecnicaManual;
import com.fensaro.ctfclient.operacoes.action.ProcessBypass;
import com.fensaro.ctfclient.operacoes.action.ProcessCancelamento;
import com.fensaro.ctfclient.operacoes.action.ProcessCancelamentoMultiTerminal;
import com.fensaro.ctfclient.operacoes.action.ProcessCapturaCredito;
import com.fensaro.ctfclient.operacoes.action.ProcessCapturaDadosPinpad;
import com.fensaro.ctfclient.operacoes.action.ProcessCargaProdutosPromocionais;
import com.fensaro.ctfclient.operacoes.action.ProcessCargaTabelaForcadaTest;
import com.fensaro.ctfclient.operacoes.action.ProcessCartaoPrepago;
import com.fensaro.ctfclient.operacoes.action.ProcessCartaoPrepagoDigital;
import com.fensaro.ctfclient.operacoes.action.ProcessCartaoPresente;
import com.fensaro.ctfclient.operacoes.action.ProcessCashPrivateLabel;
import com.fensaro.ctfclient.operacoes.action.ProcessConfigurarTerminal;
import com.fensaro.ctfclient.operacoes.action.ProcessConfirmacao;
import com.fensaro.ctfclient.operacoes.action.ProcessConfirmacaoDesfazimentoNSUCTF;
import com.fensaro.ctfclient.operacoes.action.ProcessConfirmacaoPreAutorizacao;
import com.fensaro.ctfclient.operacoes.action.ProcessConfirmacaoPreAutorizacaoWEB;
import com.fensaro.ctfclient.operacoes.action.ProcessConfirmacaoPreVenda;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaAnaliticaSpc;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaAnaliticaSpcWeb;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaAvs;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaAvsMultiTerminal;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaCPFPromocaoShell;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaCartao;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaCheque;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaContaCartao;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaEstabelecimentosMultiEC;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaFinanciamentoCredito;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaFinanciamentoCreditoWeb;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaPendencia;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaSaldo;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaTelefoneCreditoDigital;
import com.fensaro.ctfclient.operacoes.action.ProcessConvenioCombustivel;
import com.fensaro.ctfclient.operacoes.action.ProcessCorrespondenteBancario;
import com.fensaro.ctfclient.operacoes.action.ProcessCredito;
import com.fensaro.ctfclient.operacoes.action.ProcessCreditoCelular;
import com.fensaro.ctfclient.operacoes.action.ProcessCreditoDebito4All;
import com.fensaro.ctfclient.operacoes.action.ProcessCreditoDigital;
import com.fensaro.ctfclient.operacoes.action.ProcessCreditoDigitalMultiTerminal;
import com.fensaro.ctfclient.operacoes.action.ProcessCreditoIATA;
import com.fensaro.ctfclient.operacoes.action.ProcessCreditoMultiTerminal;
import com.fensaro.ctfclient.operacoes.action.ProcessCreditoPrivateLabel;
import com.fensaro.ctfclient.operacoes.action.ProcessCriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.action.ProcessDepositoCartao;
import com.fensaro.ctfclient.operacoes.action.ProcessDepositoConta;
import com.fensaro.ctfclient.operacoes.action.ProcessDesbloqueioCartao;
import com.fensaro.ctfclient.operacoes.action.ProcessDescontoProdutosPromocionais;
import com.fensaro.ctfclient.operacoes.action.ProcessDesfazimento;
import com.fensaro.ctfclient.operacoes.action.ProcessDesfazimentoGeral;
import com.fensaro.ctfclient.operacoes.action.ProcessDotz;
import com.fensaro.ctfclient.operacoes.action.ProcessECO;
import com.fensaro.ctfclient.operacoes.action.ProcessEcommerceAutenticado;
import com.fensaro.ctfclient.operacoes.action.ProcessEmprestimo;
import com.fensaro.ctfclient.operacoes.action.ProcessEstatisticaManual;
import com.fensaro.ctfclient.operacoes.action.ProcessFidelidadeMilhas;
import com.fensaro.ctfclient.operacoes.action.ProcessFuelControl;
import com.fensaro.ctfclient.operacoes.action.ProcessGeracaoBeneficio;
import com.fensaro.ctfclient.operacoes.action.ProcessIdentificacaoAssociado;
import com.fensaro.ctfclient.operacoes.action.ProcessInicioDia;
import com.fensaro.ctfclient.operacoes.action.ProcessOperacoesDrogao;
import com.fensaro.ctfclient.operacoes.action.ProcessPagamentoContas;
import com.fensaro.ctfclient.operacoes.action.ProcessPagamentoDinheiroBrPremmia;
import com.fensaro.ctfclient.operacoes.action.ProcessPagamentoFaturaCartao;
import com.fensaro.ctfclient.operacoes.action.ProcessPreAutorizacao;
import com.fensaro.ctfclient.operacoes.action.ProcessPreAutorizacaoAdicional;
import com.fensaro.ctfclient.operacoes.action.ProcessPreAutorizacaoWEB;
import com.fensaro.ctfclient.operacoes.action.ProcessRecargaCartaoPrePago;
import com.fensaro.ctfclient.operacoes.action.ProcessReimpressaoComprovante;
import com.fensaro.ctfclient.operacoes.action.ProcessResgateBrPremmia;
import com.fensaro.ctfclient.operacoes.action.ProcessResgateFacil;
import com.fensaro.ctfclient.operacoes.action.ProcessResgateFidelidade;
import com.fensaro.ctfclient.operacoes.action.ProcessResgatePremio;
import com.fensaro.ctfclient.operacoes.action.ProcessResgatePremiosShell;
import com.fensaro.ctfclient.operacoes.action.ProcessSaqueCartao;
import com.fensaro.ctfclient.operacoes.action.ProcessSaqueTransferencia;
import com.fensaro.ctfclient.operacoes.action.ProcessTefIPFuncoesADM;
import com.fensaro.ctfclient.operacoes.action.ProcessTefIPOperacoesCheque;
import com.fensaro.ctfclient.operacoes.action.ProcessTefIPVendaCartao;
import com.fensaro.ctfclient.operacoes.action.ProcessTefIpEnvioFacil;
import com.fensaro.ctfclient.operacoes.action.ProcessTesteComunicacao;
import com.fensaro.ctfclient.operacoes.action.ProcessTransacoesGenericas;
import com.fensaro.ctfclient.operacoes.action.ProcessTransacoesSAA;
import com.fensaro.ctfclient.operacoes.action.ProcessTrocaSenha;
import com.fensaro.ctfclient.operacoes.action.ProcessTroco;
import com.fensaro.ctfclient.operacoes.action.ProcessValeGas;
import com.fensaro.ctfclient.operacoes.action.ProcessVoucher;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.ProcessUltimoComprovante;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Maps each operation key from the caller's input to the Process implementation that runs it.
 */
public class CTFClientCore {
    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

    /**
     * Static and null until assigned. Only the undo branch of getProcess reads it.
     */
    private static ControladorConfCTFClient controladorConfCTFClient = null;

    /**
     * Handed to every process built with ProcessConstructorArguments.
     */
    private MinoniaLoggerFactory minoniaLoggerFactory;


    /**
     * Builds the Process that runs the requested operation, chosen by the operation key in
     * entradaApp. Some branches change entradaApp (transaction number, operation key) or the
     * shared Contexto as a side effect. Returns null when the key has no branch here.
     */
    private com.fensaro.ctfclient.operacoes.Process getProcess(EntradaCTFClientCtrl entradaApp) {

        // The switch below throws NullPointerException if no enum matches the key, because
        // switching on a null enum is not allowed. entradaApp must also be non-null here, since it
        // is read before any null check further down.
        OperationEnum enumByKey = OperationEnum.getEnumByKey( entradaApp.getOperacao());

		// Built once per call. Only the process classes whose constructors take it receive it; the
		// others ignore it.
		ProcessConstructorArguments arguments = new ProcessConstructorArguments(minoniaLoggerFactory);

        switch (enumByKey) {
            case OP_CONSULTA_CPF_PROMOCAO_SHELL:
                return new ProcessConsultaCPFPromocaoShell(entradaApp);
            case OP_RESGATE_PREMIO_SHELL:
                return new ProcessResgatePremiosShell(entradaApp);
            case OP_ATUALIZACAO_PARTICIPANTE:
                return new ProcessAtualizacaoParticipante(arguments, entradaApp);
            case OP_GERACAO_BENEFICIO:
                return new ProcessGeracaoBeneficio(entradaApp);
            case OP_CONFIRMACAO:
                return new ProcessConfirmacao(entradaApp);

            // With TefIP or TefDisc integration the caller's transaction number selects which
            // transaction to undo. Otherwise the input is rewritten to 1 and the process gets 1,
            // so only the first transaction is undone. This branch reads the static
            // controladorConfCTFClient, so that field must be assigned before an undo request is
            // dispatched, or this line throws NullPointerException.
            case OP_DESFAZIMENTO:
                int numeroTrans = 1;
                if (controladorConfCTFClient.getConfig().isIntegracaoTefIP() || controladorConfCTFClient.getConfig().isIntegracaoTefDisc()) {
                    numeroTrans = entradaApp.getNumeroTransacao();
                } else {
                    if (null != entradaApp) {
                        entradaApp.setNumeroTransacao(1);
                    }
                }

                return new ProcessDesfazimento(entradaApp, numeroTrans);
            // Undo-all always uses transaction 1, whatever number the caller sent, and writes 1
            // back into the input as well.
            case OP_DESFAZIMENTO_TODAS_TRANS:
                if (null != entradaApp) {
                    entradaApp.setNumeroTransacao(1);
                }
                return new ProcessDesfazimentoGeral(entradaApp, 1);
            case OP_DEBITO:
            case OP_DEB_PRE_DATADO:
            case OP_DEB_PARCELADO_COM_PARC_AVISTA:
            case OP_DEB_PARCELADO_SEM_PARC_AVISTA:
            case OP_DEB_CDC_COM_PARC_AVISTA:
            case OP_DEB_CDC_SEM_PARC_AVISTA:
            case OP_DEB_CDC_GENERICO:
                // Issuer authentication takes priority. Otherwise all seven debit keys run the
                // generic flow under the OP_DEBITO_GENERICO description, so the specific debit
                // variant is not visible through the description.
                if (entradaApp.isAutenticacaoEmissor()) {
                    return new ProcessEcommerceAutenticado(entradaApp);
                } else {
                    return new ProcessTransacoesGenericas(entradaApp.getNumeroTransacao(), entradaApp, OperationEnum.OP_DEBITO_GENERICO.getDescription());
                }
            // Uses the explicit value/receipt constructor with origin code 0, not the constructor
            // that takes the whole input.
            case OP_DEBITO_GENERICO:
                return new ProcessTransacoesGenericas(entradaApp.getNumeroTransacao(), entradaApp.getValorTransacao(), entradaApp.getNumeroCupom(),
                        enumByKey.getDescription(), 0);
            case OP_DEB_VOUCHER:
                return new ProcessTransacoesGenericas(entradaApp.getNumeroTransacao(), entradaApp, enumByKey.getDescription());
            case OP_VOUCHER:
                return new ProcessVoucher(entradaApp);
            case OP_CONSULTA_CDC_GENERICO:
            case OP_CONSULTA_CDC_SEM_PARC_AVISTA:
            case OP_CONSULTA_CDC_COM_PARC_AVISTA:
                // All three CDC query keys share the OP_CONSULTA_CDC_COM_PARC_AVISTA description,
                // so downstream code cannot tell them apart by description.
                return new ProcessTransacoesGenericas(entradaApp.getNumeroTransacao(), entradaApp, OperationEnum.OP_CONSULTA_CDC_COM_PARC_AVISTA.getDescription());
            case OP_CREDITO:
            case OP_CRED_PARC_COM_JUROS:
            case OP_CRED_PARC_SEM_JUROS:
            	return new ProcessTransacoesGenericas(entradaApp.getNumeroTransacao(), entradaApp, enumByKey.getDescription());
            case OP_CRED_DIGITADO:
            case OP_CRED_DIGITADO_PARC_COM_JUROS:
            case OP_CRED_DIGITADO_PARC_SEM_JUROS:
                // The checks run in order: issuer authentication first, then multi-terminal, then
                // the generic credit flow under the OP_CREDITO_GENERICO description. A request
                // flagged both authenticated and multi-terminal takes the e-commerce path.
                if (entradaApp.isAutenticacaoEmissor()) {
                    return new ProcessEcommerceAutenticado(entradaApp);
                } else if (entradaApp.isMultiTerminal()) {
                    return new ProcessCreditoMultiTerminal(arguments, entradaApp);
                } else {
                    return new ProcessTransacoesGenericas(entradaApp.getNumeroTransacao(), entradaApp,OperationEnum.OP_CREDITO_GENERICO.getDescription());
                }
            case OP_CREDITO_GENERICO:
                // The value is copied into the shared context's TEF input before the process is
                // built. Generic credit is the only branch here that does this, and it passes the
                // caller's origin code, where generic debit and other transactions pass 0.
                Contexto.getContexto().getEntradaApiTefC().setValorTransacao(entradaApp.getValorTransacao());
                return new ProcessTransacoesGenericas(entradaApp.getNumeroTransacao(), entradaApp.getValorTransacao(), entradaApp.getNumeroCupom(),
                        enumByKey.getDescription(), entradaApp.getCodigoOrigemTransacao());
            case OP_CRED_PRIVATE_LABEL:
            case OP_CRED_PRIVATE_LABEL_DIGITADO:
                return new ProcessCreditoPrivateLabel(entradaApp, enumByKey.getDescription());
            case OP_CASH_PRIVATE_LABEL_ROTATIVO_OU_PARC:
                // Both private label cash keys use the same class. Only the integer argument
                // differs: 1 here and 2 for the query.
                return new ProcessCashPrivateLabel(entradaApp, 1);
            case OP_CONSULTA_CASH_PRIVATE_LABEL:
                return new ProcessCashPrivateLabel(entradaApp, 2);
            case OP_CRED_IATA_GENERICO:
            case OP_CRED_IATA:
            case OP_CRED_IATA_COM_JUROS:
            case OP_CRED_IATA_SEM_JUROS:
            case OP_CRED_DIGITADO_IATA:
            case OP_CRED_DIGITADO_IATA_COM_JUROS:
            case OP_CRED_DIGITADO_IATA_SEM_JUROS:
            	return new ProcessCreditoIATA(entradaApp);
            case OP_AUT_IATA_GENERICO:
            case OP_AUT_IATA: 
            case OP_AUT_IATA_DIGITADO: 
            case OP_AUT_IATA_DIGITADO_SEM_JUROS: 
            case OP_AUT_IATA_SEM_JUROS:
                return new ProcessAutorizacaoIATA(arguments, entradaApp);

            case OP_CONFIRMACAO_PRE_AUT_GENERICO:
            case OP_CONFIRMACAO_PRE_AUT:
            case OP_CONFIRMACAO_PRE_AUT_COM_JUROS:
            case OP_CONFIRMACAO_PRE_AUT_SEM_JUROS:
            case OP_CONFIRMACAO_PRE_AUT_DIGITADO:
            case OP_CONFIRMACAO_PRE_AUT_DIGITADO_COM_JUROS:
            case OP_CONFIRMACAO_PRE_AUT_DIGITADO_SEM_JUROS:
                // Only multi-terminal requests with capture type 1 go through the multi-terminal
                // credit flow. Any other capture type uses the web confirmation.
                // Non-multi-terminal requests ignore the capture type entirely.
                if (entradaApp.isMultiTerminal()) {
                    if (entradaApp.getTipoCapturaPreAutorizacao() == 1) {
                        return new ProcessCreditoMultiTerminal(arguments, entradaApp);
                    } else {
                        return new ProcessConfirmacaoPreAutorizacaoWEB(entradaApp);
                    }
                } else {
                    return new ProcessConfirmacaoPreAutorizacao(entradaApp);
                }

            // Cancellations mutate the caller's input before building the process. Every key
            // except OP_CANCELAMENTO_DIGITADO is rewritten to the generic cancellation key, so
            // code that reads entradaApp.getOperacao() later sees OP_CANCELAMENTO_GENERICO and not
            // the original credit, debit or pre-auth key.
            case OP_CANCELAMENTO_CRED:
            case OP_CANCELAMENTO_DEB:
            case OP_CANCELAMENTO_GENERICO:
            case OP_CANCELAMENTO_PRE_AUT:
            case OP_CANCELAMENTO_DIGITADO:
                String tipoOperacao = null;
                if (enumByKey == OperationEnum.OP_CANCELAMENTO_DIGITADO) {
                    entradaApp.setOperacao(enumByKey.getKey());
                } else {
                    entradaApp.setOperacao(OperationEnum.OP_CANCELAMENTO_GENERICO.getKey());
                }

                // The description passed on is the generic one except for pre-authorization
                // cancellation. The multi-terminal path below ignores this value.
                if (enumByKey == OperationEnum.OP_CANCELAMENTO_PRE_AUT) {
                    tipoOperacao = enumByKey.getDescription();
                } else {
                    tipoOperacao = OperationEnum.OP_CANCELAMENTO_GENERICO.getDescription();
                }

                if (entradaApp.isMultiTerminal()) {
                    return new ProcessCancelamentoMultiTerminal(arguments, entradaApp);
                } else {
                    return new ProcessCancelamento(arguments, entradaApp, tipoOperacao);
                }
            // Payment reversal uses the cancellation constructor without a description, unlike the
            // cancellation keys above.
            case OP_ESTORNO_PAG:

                if (entradaApp.isMultiTerminal()) {
                    return new ProcessCancelamentoMultiTerminal(arguments, entradaApp);
                } else {
                    return new ProcessCancelamento(arguments, entradaApp);
                }
            case OP_CONSULTA_AVS:

                if (entradaApp.isMultiTerminal()) {
                    return new ProcessConsultaAvsMultiTerminal(entradaApp);
                } else {
                    return new ProcessConsultaAvs(arguments, entradaApp);
                }
            case OP_CONSULTA_PRIVATE_LABEL:
            case OP_CONSULTA_PRIVATE_LABEL_DIGITADO:
                return new ProcessCreditoPrivateLabel(entradaApp, enumByKey.getDescription());
            case OP_REIMPRESSAO_OUTRO_COMPROVANTE:
                return new ProcessReimpressaoComprovante(arguments, entradaApp);

            case OP_CONSULTA_FICHA_COMPENSACAO:
            case OP_CONSULTA_CONVENIO:
            case OP_PGTO_FICHA_COMPENSACAO:
            case OP_PGTO_CONVENIO:
            case OP_PGTO_CONVENIO_COM_CONSULTA:
            case OP_PGTO_FICHA_COMPENSACAO_COM_CONSULTA:
                return new ProcessCorrespondenteBancario(entradaApp, enumByKey.getDescription());
            case OP_CONSULTA_CHEQUE:
            case OP_GARANTIA_CHEQUE:
                return new ProcessConsultaCheque(entradaApp, entradaApp.getNumeroTransacao(), enumByKey.getDescription());
            case OP_PAGUE_CONTAS_CONCECIONARIA:
            case OP_PAGUE_CONTAS_FICHA_COMPENSACAO:
                return new ProcessPagamentoContas(entradaApp, false);
            case OP_CONSULTA_FATURA_CARTAO:
            case OP_CONSULTA_FATURA_CARTAO_DETALHADA:
            case OP_PAGAMENTO_FATURA_CARTAO:
                return new ProcessPagamentoFaturaCartao(entradaApp, null, enumByKey.getDescription());
            case OP_OUTRAS_TRANSACOES:
            	return new ProcessTransacoesGenericas(entradaApp.getNumeroTransacao(), entradaApp.getValorTransacao(), entradaApp.getNumeroCupom(), enumByKey.getDescription()
            			, 0);
            case OP_PRE_AUT_CRED_GENERICO:
            case OP_PRE_AUT_CRED:
            case OP_PRE_AUT_CRED_DIGITADO:
            	if (entradaApp.isMultiTerminal()) {
            		return new ProcessPreAutorizacaoWEB(entradaApp);
            	}else{
            		return new ProcessPreAutorizacao(entradaApp);
            	}
            case OP_CARGA_TABELA:
            	return new ProcessCargaTabelaForcadaTest(arguments);
            case OP_CONSULTA_VALORES_CREDITO_DIGITAL:
            case OP_COMPRA_CREDITO_DIGITAL:
                
                if (entradaApp.isMultiTerminal()) {
                    return new ProcessCreditoDigitalMultiTerminal(entradaApp, enumByKey.getDescription());
                } else {
                    return new ProcessCreditoDigital(entradaApp, entradaApp.getNumeroTransacao(), enumByKey.getDescription());
                }
            case OP_INICIO_DIA:
                return new ProcessInicioDia(entradaApp);
            case OP_CONSULTA_CARTAO:
                return new ProcessConsultaCartao(arguments, entradaApp, entradaApp.getNumeroTransacao());
            // OP_BYPASS has no body and falls through, so it runs the same bypass process as the
            // PBM sale keys.
            case OP_BYPASS:
                
            case OP_VENDA_PBM_GETNET_AVISTA:
            case OP_VENDA_PBM_GETNET_SEM_JUROS:
            case OP_VENDA_PBM_GETNET_COM_JUROS:
            	return new ProcessBypass(arguments, entradaApp, entradaApp.getNumeroTransacao());                
            case OP_CREDITO_CELULAR_AVISTA:
            case OP_CREDITO_CELULAR_PARC_LOJISTA:
            case OP_CREDITO_CELULAR_PARC_ADMINISTRADORA:
                return new ProcessCreditoCelular(entradaApp, entradaApp.getNumeroTransacao());
            case OP_COMPRA_VALE_GAS:
            	return new ProcessValeGas(entradaApp, entradaApp.getNumeroTransacao(), entradaApp.getNumeroCupom());
            case OP_TROCO_SURPRESA:
            	return new ProcessTroco(entradaApp, entradaApp.getNumeroTransacao(), entradaApp.getNumeroCupom(), enumByKey.getDescription());
            case OP_RESGATE_PREMIO:
                return new ProcessResgatePremio(entradaApp, entradaApp.getNumeroTransacao());
            case OP_ESTATISTICA_MANUAL:
                return new ProcessEstatisticaManual(entradaApp);
            case OP_BAIXA_TECNICA_MANUAL:
                return new ProcessBaixaTecnicaManual(arguments, entradaApp.getNumeroTransacao());
            case OP_CONSULTA_FINANCIAMENTO_CREDITO:
            case OP_CONSULTA_CREDITO_DIGITADO:
                // Both keys are logged as redirected to the financing query. The multi-terminal
                // flag then picks the web or the local variant.
                logger.info("transação " + enumByKey.getKey().toString() + " redirecionada para " + OperationEnum.OP_CONSULTA_FINANCIAMENTO_CREDITO.toString());
                if (entradaApp.isMultiTerminal()) {
                    return new ProcessConsultaFinanciamentoCreditoWeb(entradaApp);
                } else {
                    return new ProcessConsultaFinanciamentoCredito(entradaApp);
                }
            case OP_SAQUE_CREDITO:
            case OP_SAQUE_DEBITO:
            	return new ProcessSaqueCartao(entradaApp, enumByKey.getDescription());
            case OP_TEF_IP_MENU_ADM:
                return new ProcessTefIPFuncoesADM(entradaApp);
            case OP_TEF_IP_VENDA_CARTAO:
                return new ProcessTefIPVendaCartao(entradaApp);
            case OP_TEF_IP_CHEQUE:
                return new ProcessTefIPOperacoesCheque(entradaApp);
            case OP_TEF_IP_ENVIO_FACIL:
                return new ProcessTefIpEnvioFacil(entradaApp);
            case OP_FUEL_CONTROL:
            case OP_RESERVA_FUEL_CONTROL:
                
                // The shared context's operation type is set before the process is built, so the
                // Fuel Control flow can read it from the context.
                Contexto.getContexto().setTipoOperacao(enumByKey.getDescription());
                return new ProcessFuelControl(arguments, entradaApp);
            case OP_REIMPRESSAO_ULTIMO_COMPROVANTE:
                return new ProcessUltimoComprovante();
                
            case OP_CONFIGURACAO_TERMINAL:
                return new ProcessConfigurarTerminal();

            case OP_CONSULTA_DROGAO_COM_CARTAO:
            case OP_CONSULTA_DROGAO_COM_CPF:
            case OP_PAGAMENTO_EMS_DROGAO:
                return new ProcessOperacoesDrogao(entradaApp, entradaApp.getNumeroTransacao(), enumByKey.getDescription());
            case OP_CONSULTA_SAQUE_DEBITO:
            case OP_CONSULTA_SAQUE_CREDITO:
            	return new ProcessConsultaSaldo(entradaApp, enumByKey.getDescription());
            case OP_SAQUE_TRANSFERENCIA_CREDITO:
            case OP_SIMULACAO_SAQUE_TRANSFERENCIA_CREDITO:
            	return new ProcessSaqueTransferencia(entradaApp, enumByKey.getDescription());
            case OP_SIMULACAO_SAQUE_CREDITO:
            	return new ProcessSaqueCartao(entradaApp, enumByKey.getDescription());
            case OP_RESGATE_FIDELIDADE:
                return new ProcessResgateFidelidade(entradaApp);
            case OP_RECARGA_CARTAO_PREPAGO:
                return new ProcessRecargaCartaoPrePago(entradaApp);
            case OP_CONSULTA_ANALITICA_SPC:
                if (entradaApp.isMultiTerminal()){
                    return new ProcessConsultaAnaliticaSpcWeb(entradaApp, entradaApp.getNumeroTransacao(), entradaApp.getNumeroCupom(), entradaApp.getIdentTerminal());
                }else{
                    return new ProcessConsultaAnaliticaSpc(entradaApp, entradaApp.getNumeroTransacao(), entradaApp.getNumeroCupom(), entradaApp.getIdentTerminal());
                }
            case OP_INJECAO_MANUAL_CHAVE_DUKPT:
                // The manual DUKPT injection is built with both numeric arguments fixed at 0.
                return new ProcessCriptografiaDUKPT(enumByKey.getDescription(), entradaApp, 0, 0);
            case OP_CONSULTA_CARTAO_PRESENTE:
            case OP_RECARGA_CARTAO_PRESENTE:
            case OP_ATIVACAO_CARTAO_PRESENTE:
                return new ProcessCartaoPresente(enumByKey.getDescription(), entradaApp, entradaApp.getNumeroTransacao(), entradaApp.getNumeroCupom());
            case OP_DEPOSITO_COM_DOCUMENTO:
                return new ProcessDepositoConta(entradaApp);
            case OP_DEPOSITO_COM_CARTAO:
                return new ProcessDepositoCartao(entradaApp);
            case OP_CREDIARIO_DE_DEBITO:
            case OP_CREDIARIO_DE_CREDITO:
            case OP_SIMULACAO_CREDIARIO_DE_CREDITO:
                return new ProcessTransacoesGenericas(entradaApp.getNumeroTransacao(), entradaApp, enumByKey.getDescription());
            case OP_CARGA_PRODUTOS_PROMOCIONAIS:
                return new ProcessCargaProdutosPromocionais(arguments, entradaApp, entradaApp.getNumeroTransacao(), entradaApp.getNumeroCupom());
            case OP_DESCONTO_PRODUTOS_PROMOCIONAIS:
                return new ProcessDescontoProdutosPromocionais(entradaApp, entradaApp.getNumeroTransacao(), entradaApp.getNumeroCupom(), entradaApp.getIdentTerminal());
            case OP_CONSULTA_PENDENCIAS:
            	return new ProcessConsultaPendencia(entradaApp);
            case OP_TROCA_SENHA:
            	return new ProcessTrocaSenha(entradaApp, entradaApp.getNumeroTransacao());
            case OP_CONFIRMACAO_PRE_VENDA:
                return new ProcessConfirmacaoPreVenda(arguments, entradaApp);
            
            case OP_CONFIRMACAO_NSU_CTF:
    		case OP_DESFAZIMENTO_NSU_CTF:
    			return new ProcessConfirmacaoDesfazimentoNSUCTF(entradaApp, entradaApp.getNumeroTransacao(), enumByKey.getDescription());

            case OP_CONVENIO_COMBUSTIVEL_PRE_VALIDACAO:
            case OP_CONVENIO_COMBUSTIVEL_AUTORIZACAO:
                return new ProcessConvenioCombustivel(entradaApp, enumByKey.getDescription());

            case OP_CONSULTA_TELEFONE_CREDITO_DIGITAL:
                return new ProcessConsultaTelefoneCreditoDigital(arguments, entradaApp);

            case OP_CAPTURA_CREDITO:
                return new ProcessCapturaCredito(arguments, entradaApp);

            case OP_DOTZ_ACUMULO:
            case OP_DOTZ_RESGATE:               
            case OP_DOTZ_CONSULTA_SALDO:
            case OP_DOTZ_CONSULTA_EXTRATO:
                return new ProcessDotz(entradaApp, enumByKey.getDescription());

            case OP_IDENTIFICACAO_CARTAO_ASSOCIADO:
            case OP_IDENTIFICACAO_CARTAO_ASSOCIADO_DIGITADO:
                return new ProcessIdentificacaoAssociado(arguments);

            case OP_ATIVACAO_CARTAO_PREPAGO:
            case OP_PRE_AUTORIZACAO_CARTAO_PREPAGO:
            case OP_DESATIVACAO_CARTAO_PREPAGO:
            case OP_VENDA_FASTPIN:
            case OP_RETORNO_FASTPIN:
                // false for all of these keys. Only the combined activation plus pre-authorization
                // key below passes true.
                return new ProcessCartaoPrepago(false, entradaApp);

            case OP_ATIVACAO_PRE_AUTORIZACAO_CARTAO_PREPAGO:
                return new ProcessCartaoPrepago(true, entradaApp);

            case OP_AUTO:
            case OP_AUTO_CONSULTA_SALDO:
                return new ProcessAuto(arguments, enumByKey.getDescription());
            
            case OP_CAPTURA_DADO_PINPAD:
                return new ProcessCapturaDadosPinpad(arguments, entradaApp);
            
			case OP_ATUALIZACAO_CHIP:
			    return new ProcessAtualizacaoChip(arguments);

              
            case OP_EMISSAO_VALE_TROCA:
            case OP_RESGATE_VALE_TROCA:
            case OP_CONSULTA_REIMPRESSAO_VALE_TROCA:
            case OP_REIMPRESSAO_VALE_TROCA:
            case OP_CONSULTA_GARANTIA_ESTENDIDA:                    
            case OP_CONSULTA_GARANTIA_ROUBO_FURTO:                  
            case OP_PAGAMENTO_GARANTIA_EXTENDIDA:                    
            case OP_PAGAMENTO_GARANTIA_ROUBO_FURTO:                  
            case OP_CONSULTA_RESGATE_GARANTIA_NAO_MAGNETICA:          
            case OP_COMPRA_RESGATE_GARANTIA_NAO_MAGNETICA:                   
            case OP_CONSULTA_ASSOCIADO:                                
            case OP_COMPRA_ASSOCIADO:                                 
            case OP_CARGA_HABILITACAO_CARTAO_PRESENTE:               
            case OP_RESGATE_CARTAO_PRESENTE_SAA:                      
            case OP_CONSULTA_CARTAO_PRESENTE_SAA:                     
            case OP_CARGA_HABILITACAO_CUPONAGEM:                     
            case OP_CONSULTA_CUPONAGEM:                              
            case OP_RESGATE_CUPONAGEM:       
            	// The SAA process receives only the operation description, not the caller's input.
            	return new ProcessTransacoesSAA ( enumByKey.getDescription());
            
            case OP_CONSULTA_ESTABELECIMENTOS_MULTI_EC:
            	return new ProcessConsultaEstabelecimentosMultiEC(arguments, entradaApp);
            	
            case OP_RESGATE_FACIL:
            case OP_RESGATE_FACIL_EXTRATO:
                // As with Fuel Control, the operation type goes into the shared context, because
                // ProcessResgateFacil receives only the transaction number.
                Contexto.getContexto().setTipoOperacao(enumByKey.getDescription());
                return new ProcessResgateFacil(entradaApp.getNumeroTransacao());
            	
            case OP_ECO:
                return new ProcessECO(arguments);
                
            case OP_ATIVACAO_SERVICO_SOLUCAO_CERTA:
                return new ProcessAtivacaoSolucaoCerta(arguments);

            case OP_CONSULTA_FIDELIDADE_MILHAS:
            case OP_PRECIFICACAO_FIDELIDADE_EM_MILHAS:
                return new ProcessFidelidadeMilhas(entradaApp, enumByKey.getDescription());
                
            case OP_ALTERACAO_PRE_AUT:
            	return new ProcessAlteracaoPreAutorizacao(arguments, entradaApp);
            case OP_CREDITO_4ALL:
            case OP_DEBITO_4ALL:
            	return new ProcessCreditoDebito4All(entradaApp, enumByKey.getDescription());

            case OP_DESBLOQUEIO_CARTAO:
                return new ProcessDesbloqueioCartao(arguments, entradaApp);
                
            case OP_CONSULTA_CARTAO_PREPAGO_DIGITAL:
            case OP_CARTAO_PREPAGO_DIGITAL:
            	return new ProcessCartaoPrepagoDigital(entradaApp, enumByKey.getDescription());
            case OP_CONSULTA_CONTA:
            case OP_CONSULTA_CONTA_CREDITO:
            	return new ProcessConsultaContaCartao(entradaApp);
            case OP_SIMULACAO_EMPRESTIMO:
            case OP_EMPRESTIMO:
            	return new ProcessEmprestimo (entradaApp);
	
            case OP_PAGAMENTO_FATURA_CARTAO_CREDITO:
            case OP_PAGAMENTO_CONTA_BANCARIA:
            case OP_PAGAMENTO_CONTA_CONCESSIONARIA:
            	return new ProcessCredito(entradaApp, enumByKey.getDescription());
            	
           case OP_ADESAO_SEGURO:
        	   return new ProcessAdesaoSeguro(arguments, entradaApp);
           case OP_PRE_AUTORIZACAO_ADICIONAL:
        	   return new ProcessPreAutorizacaoAdicional (entradaApp);
           case OP_TESTE_COMUNICACAO_5N:
               return new ProcessTesteComunicacao(arguments);
           case OP_RESGATE_BR_PREMMIA:
        	   return new ProcessResgateBrPremmia();
           
           case OP_PAGAMENTO_DINHEIRO_BR_PREMMIA:
        	   return new ProcessPagamentoDinheiroBrPremmia();
        	   
            // Keys with no branch only log and return null, so every caller must check for null
            // before running the process.
            default:
            	logger.info("Processo não encontrado...");
                return null;
        }
    }
}
