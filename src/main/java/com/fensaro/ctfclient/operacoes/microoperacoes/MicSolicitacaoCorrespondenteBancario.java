/*
 * Sends a bank-correspondent request (a bill or agreement payment, or a query for one) to the
 * authorizer and turns the reply into one of the outcome strings declared below. The request
 * object, the previous reply and the operation and payment types are all read from the shared
 * Contexto. execute picks the transaction code and places the barcode data in the request. It
 * fills defaults, copies details from the previous reply and shows a waiting message. It then
 * calls solicitacao and stores the reply back in the context. Finally it restores the request's
 * original nulls and either maps the authorizer code to an error or loads the returned data.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.TrataLegadoUtil;
import com.fensaro.ctfclient.operacoes.model.CorrespondenteBancario;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.operacoes.util.CriptografiaOperacoesUtil;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/***
 * Esta classe realiza a solicitacao para transacoes de CoorespondenteBancario
 *
 */
public class MicSolicitacaoCorrespondenteBancario {

    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

    /**
     * Returned when the reply's retorno is 0, after the returned data has been loaded into the
     * context.
     */
    public static final String SUCESS = "SUCESS";

    /**
     * Returned for a nonzero retorno whose authorizer code matches none of the specific cases
     * below.
     */
    public static final String ERROR = "ERROR";

    /**
     * Returned only when the authorizer code is "077" and the reply also carries a positive
     * confirmation; "077" without it yields ERROR.
     */
    public static final String CREDITO_REFERIDO = "CREDITO_REFERIDO";

    /**
     * Returned when the authorizer code is "0ER".
     */
    public static final String ERRO_TRANS_JA_EFETUADA = "ERRO_TRANS_JA_EFETUADA";

    /**
     * Returned when the authorizer code is "0F5".
     */
    public static final String ERRO_NAO_AUT_CARTAO = "ERRO_NAO_AUT_CARTAO";


    /**
     * Metodo responsavel pela solicitacao ao servidor autorizador
     *
     * @param process
     * @throws ExcecaoApiAc
     */
    public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc {


        InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();
        EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
        SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();
        ControladorPerifericos controladorPerifericos = process.getPerifericos();
        // Runs before anything touches entrada, so an unrecognised operation type throws
        // IllegalStateException while the request is still unchanged.
        String codigoTransacao = this.getCodigoTransacao(process);
        // Correspondente Bancario... iniciar dados da Transacao
        String info = CorrespondenteBancario.montaEntrada(entrada.getModoEntradaCodigoBarras(), entrada
                .getCodigoBarras(), Contexto.getContexto().getTipoPagamento());


        /**
         * DATA VENCIMENTO
         */
        if (entrada.getDataVencimentoCorBan() != null) {

            // When no bank-correspondent due date is set, the general due date keeps whatever
            // value it already had.
            entrada.setDataVencimento(entrada.getDataVencimentoCorBan());

        }


        //DadosCorrespondenteBancario
        if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CONSULTA_FICHA_COMPENSACAO.getDescription())
                || Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CONSULTA_CONVENIO.getDescription())) {

            // For both query types the barcode data always goes in info, whatever the subflow flag
            // or payment type.
            entrada.setInfo(info);


        } else {


            /***
             *  caso correspondente bancario execute os subfluxos DE CO_BAN':
             */
            if (Contexto.getContexto().isCorbanExecutaSubfluxos()) {

                /**
                 * Tipos de pagamento 1, 2, 3 e 6 preenchem a tag <info>.
                 */
                if (Contexto.getContexto().getTipoPagamento() == 1
                        || Contexto.getContexto().getTipoPagamento() == 2
                        || Contexto.getContexto().getTipoPagamento() == 3
                        || Contexto.getContexto().getTipoPagamento() == 6) {

                    // With subflows, payment types 1, 2, 3 and 6 send the barcode data in info.
                    entrada.setInfo(info);

                } else {
                    /** Tipos de pagamento 4 e 5 preenchem a tag <DadosCorrespondenteBancario>.*/

                    if (Contexto.getContexto().getTipoPagamento() == 5 || Contexto.getContexto().getTipoPagamento() == 4) {

                        // Types 4 and 5 use the separate field instead. These are the same types
                        // that select the 2T/EY/2P/EZ codes in getCodigoTransacao.
                        entrada.setDadosCorrespondenteBancario(info);

                    } else {

                        // A type outside 1 to 6 sets neither field, but the request is still sent
                        // without the barcode data.
                        logger.error("Tipo de pagamento não identificado, código de barras não será enviado");
                    }
                }

            } else {


                /**
                 * Sem subfluxos, sempre preenche a tag <info>.
                 */
                entrada.setInfo(info);
            }
        }


        /**
         * Usa o timeout da saida anterior ou 15 quando nao houver saida
         */
        entrada.setTimeoutCtf(saida != null ? saida.getTimeOutCTF() : 15);

        /**
         * Caso informado CMC7, envia nos adicionais
         */
        if (entrada.getCmc7() != null) entrada.setAdicionais(entrada.getCmc7());
        // Copia para a entrada os campos da consulta CIP ainda nao preenchidos
        this.ecoarCamposConsultaCIP(saida, entrada);


        // The flag records that zero was inserted only so the request can be sent. After the call,
        // a null acrescimo goes out as 0 and is then reset to null, so later steps still see it as
        // not informed.
        boolean setouValorAcrescimo = false;
        if (entrada.getValorAcrescimo() == null) {
            setouValorAcrescimo = true;
            entrada.setValorAcrescimo(new BigDecimal(0));
        }

        // Same pattern as acrescimo: the flag lets the zero default be turned back into null after
        // the request.
        boolean setouValorDesconto = false;
        if (entrada.getValorDesconto() == null) {
            setouValorDesconto = true;
            entrada.setValorDesconto(new BigDecimal(0));
        }

        // Overwrites any transaction value already held in entrada with the one computed from the
        // process.
        entrada.setValorTransacao(TrataLegadoUtil.calculaValorTransacao(process));
        // Uses the code chosen at the start, for example E4 for a compensation slip query.
        entrada.setOperacao(codigoTransacao);

        /**
         * Atualiza os dados de criptografia da entrada
         */
        CriptografiaOperacoesUtil.atualizaEntradaCriptografia(controladorPerifericos.getPin(), ControladorCriptografia.getTabelaCriptografia());


        // The three display lines depend on whether the operation is a query or a payment.
        String msgLine1 = null;
        String msgLine2 = null;
        String msgLine3 = null;

        if (OperationEnum.OP_CONSULTA_CONVENIO.getDescription().equals(Contexto.getContexto().getTipoOperacao()) || OperationEnum.OP_CONSULTA_FICHA_COMPENSACAO.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {

            msgLine1 = internacionalizacao.getMessage("SOLCORBAN_SOLICITACAO_CONSULTA1");
            msgLine2 = internacionalizacao.getMessage("SOLCORBAN_SOLICITACAO_CONSULTA2");
            msgLine3 = internacionalizacao.getMessage("SOLCORBAN_SOLICITACAO_CONSULTA3");

        } else {
            msgLine1 = internacionalizacao.getMessage("ENVTRA_SOLICITACAO1");
            msgLine2 = internacionalizacao.getMessage("ENVTRA_SOLICITACAO2");
            msgLine3 = internacionalizacao.getMessage("ENVTRA_SOLICITACAO3");

        }


        // Shown on the peripheral display before the request is sent.
        LayoutDisplay layoutDisplay = new LayoutDisplay();
        layoutDisplay.addLinha(new Linha(msgLine1));
        layoutDisplay.addLinha(new Linha(msgLine2));
        layoutDisplay.addLinha(new Linha(msgLine3));
        controladorPerifericos.imprimeDisplay(layoutDisplay);


        // Replaces the local reference; the earlier reply was used only for the timeout and the
        // CIP field copy.
        saida = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entrada);

        // From here on, the context holds this reply instead of the one read at the start.
        Contexto.getContexto().setSaidaApiTefC(saida);


        if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CONSULTA_FICHA_COMPENSACAO.getDescription()) || Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CONSULTA_CONVENIO.getDescription())) {

            // Queries also keep the reply as saidaConsulta, in addition to the general reply set
            // just above.
            Contexto.getContexto().setSaidaConsulta(saida);

        }


        // These are used only in the query branch, to log the due date change.
        String dataVencimentoAnteriorFormatado = null;
        String dataVencimentoCorBanNovoFormatado = null;
        SimpleDateFormat simpleDateFormat = null;
        // Restaura os valores nulos originais da entrada
        if (setouValorAcrescimo)
            entrada.setValorAcrescimo(null);
        // Restoring happens before the result checks, so both the error and the success returns
        // leave the two fields as the caller had them.
        if (setouValorDesconto)
            entrada.setValorDesconto(null);

        // Any nonzero retorno is a failure. Only the authorizer response code decides which error
        // string is returned.
        if (saida.getRetorno() != 0) {

            /**Verifica Mensagem especifica da AUTORIZADORA***/
            logger.info("Resposta autorizadora: " + saida.getCodigoRespostaAutorizadora());

            if (saida.getCodigoRespostaAutorizadora().equals("0ER")) {

                return ERRO_TRANS_JA_EFETUADA;

            } else if (saida.getCodigoRespostaAutorizadora().equals("077") && saida
                    .isConfirnacaoPositiva()) {

                return CREDITO_REFERIDO;

            } else if (saida.getCodigoRespostaAutorizadora().equals("0F5")) {

                return ERRO_NAO_AUT_CARTAO;

            } else {

                return ERROR;

            }

        }


        /** Carrega dados do proprio SaidaApiTefC*/
        VerifyContentUtil.preencheDadosSaida(saida);
        /**  ATUALIZAR CORRESPONDENTE BANCARIO COM INFORMACOES RETORNADAS */
        /**  Salva CorrespondenteBancario em contexto*/
        CorrespondenteBancario correspondenteBancario = CorrespondenteBancario.createCorrespondenteBancario(saida.getAdicionais());
        // Built from the reply's adicionais and stored only on success; error returns leave the
        // context's previous value in place.
        Contexto.getContexto().setCorrespondenteBancario(correspondenteBancario);

        /** Em consultas, atualiza a data de vencimento da entrada com a retornada pelo servidor*/
        if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CONSULTA_FICHA_COMPENSACAO.getDescription()) || Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CONSULTA_CONVENIO.getDescription())) {

            // A two-digit-year format used only for the log message below.
            simpleDateFormat = new SimpleDateFormat("dd/MM/yy");
            if (entrada.getDataVencimentoCorBan() != null) {
                // Formatted before the replacement, so the log shows the previous date; it stays
                // null if none was set.
                dataVencimentoAnteriorFormatado = simpleDateFormat.format(entrada.getDataVencimentoCorBan());
            }
            if (saida.getDataVencimentoCorBan() != null) {
                dataVencimentoCorBanNovoFormatado = simpleDateFormat.format(saida.getDataVencimentoCorBan());
            }
            if (saida.getDataVencimentoCorBan() != null) {
                logger.info("Data de vencimento do boleto retornada pela consulta, substituindo " + dataVencimentoAnteriorFormatado + " por " + dataVencimentoCorBanNovoFormatado);
                // Later steps that read entrada see the date returned by the server rather than
                // the one typed in.
                entrada.setDataVencimentoCorBan(saida.getDataVencimentoCorBan());
            }
        }

        // Reached only when retorno was 0.
        return SUCESS;
    }

    /**
     * Copia os dados da consulta CIP da saida para a entrada, quando ainda nao preenchidos
     *
     * @param saida
     * @param entradaApiTefC
     */
    private void ecoarCamposConsultaCIP(SaidaApiTefC saida, EntradaApiTefC entradaApiTefC) {
        // A null reply means there is no earlier response to copy from.
        if (saida == null)
            return;
        // Each field is copied only when the reply has it and the request still lacks it, so
        // values already in entrada are never overwritten. For example, if entrada already holds a
        // payer CPF/CNPJ, a different one in saida is ignored.
        if (saida.getInstituicaoEmissora() != null && entradaApiTefC.getInstituicaoEmissora() == null)
            entradaApiTefC.setInstituicaoEmissora(saida.getInstituicaoEmissora());
        if (saida.getBeneficiarioNomeFantasia() != null && entradaApiTefC.getBeneficiarioNomeFantasia() == null)
            entradaApiTefC.setBeneficiarioNomeFantasia(saida.getBeneficiarioNomeFantasia());
        if (saida.getBeneficiarioRazaoSocial() != null && entradaApiTefC.getBeneficiarioRazaoSocial() == null)
            entradaApiTefC.setBeneficiarioRazaoSocial(saida.getBeneficiarioRazaoSocial());
        if (saida.getBeneficiarioCpfCnpj() != null && entradaApiTefC.getBeneficiarioCpfCnpj() == null)
            entradaApiTefC.setBeneficiarioCpfCnpj(saida.getBeneficiarioCpfCnpj());
        if (saida.getSacadorRazaoSocial() != null && entradaApiTefC.getSacadorRazaoSocial() == null)
            entradaApiTefC.setSacadorRazaoSocial(saida.getSacadorRazaoSocial());
        if (saida.getSacadorCpfCnpj() != null && entradaApiTefC.getSacadorCpfCnpj() == null)
            entradaApiTefC.setSacadorCpfCnpj(saida.getSacadorCpfCnpj());
        if (saida.getPagadorRazaoSocial() != null && entradaApiTefC.getPagadorRazaoSocial() == null)
            entradaApiTefC.setPagadorRazaoSocial(saida.getPagadorRazaoSocial());
        if (saida.getPagadorCpfCnpj() != null && entradaApiTefC.getPagadorCpfCnpj() == null)
            entradaApiTefC.setPagadorCpfCnpj(saida.getPagadorCpfCnpj());

    }

    /**
     * Método com mapeamento de negócio para retornar o código da transacao
     * a partir do tipo de operação de correspondente bancario e, quando executa
     * os subfluxos, do tipo de pagamento.
     *
     * @param process {@link com.fensaro.ctfclient.operacoes.Process}
     * @return Codigo da Transacao
     * @throws IllegalStateException Para tipos de operação não identificados
     */
    private String getCodigoTransacao(com.fensaro.ctfclient.operacoes.Process process) {
        // Read once; it matters only for the payment operations, because the two query codes
        // ignore it.
        final boolean isCorbanExecutaSubfluxos = Contexto.getContexto().isCorbanExecutaSubfluxos();
        if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CONSULTA_FICHA_COMPENSACAO.getDescription())) {
            // Queries map straight to E4 or E5, with no dependence on payment type or subflows.
            return "E4";
        } else if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CONSULTA_CONVENIO.getDescription())) {
            return "E5";
        } else if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_PGTO_FICHA_COMPENSACAO.getDescription())) {
            // For example, a compensation slip payment with subflows and payment type 4 gives
            // "2T". With subflows off, the same type 4 gives "E6".
            if (isCorbanExecutaSubfluxos && Contexto.getContexto().getTipoPagamento() == 4) {
                return "2T";
            } else if (isCorbanExecutaSubfluxos && Contexto.getContexto().getTipoPagamento() == 5) {
                return "EY";
            }
            return "E6";
        } else if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_PGTO_CONVENIO.getDescription())) {
            if (isCorbanExecutaSubfluxos && Contexto.getContexto().getTipoPagamento() == 4) {
                return "2P";
            } else if (isCorbanExecutaSubfluxos && Contexto.getContexto().getTipoPagamento() == 5) {
                return "EZ";
            }
            return "E7";
        } else if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_PGTO_FICHA_COMPENSACAO_COM_CONSULTA.getDescription())) {
            if (isCorbanExecutaSubfluxos && Contexto.getContexto().getTipoPagamento() == 4) {
                return "2T";
            } else if (isCorbanExecutaSubfluxos && Contexto.getContexto().getTipoPagamento() == 5) {
                return "EY";
            }
            return "E6";
        } else if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_PGTO_CONVENIO_COM_CONSULTA.getDescription())) {
            if (isCorbanExecutaSubfluxos && Contexto.getContexto().getTipoPagamento() == 4) {
                return "2P";
            } else if (isCorbanExecutaSubfluxos && Contexto.getContexto().getTipoPagamento() == 5) {
                return "EZ";
            }
            return "E7";
        } else {
            // Any operation type outside the six handled above ends here, and execute stops before
            // sending anything.
            throw new IllegalStateException("Codigo da transação não encotrada");
        }

    }

}
