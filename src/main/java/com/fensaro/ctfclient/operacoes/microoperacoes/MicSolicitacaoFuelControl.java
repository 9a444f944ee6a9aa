/*
 * Sends a fuel-control or fuel-control reservation transaction using the transaction request
 * already stored in Contexto. The operation code comes from the context's operation type.
 * Encryption fields are refreshed from the pin and the encryption table, and the partial-approval
 * choice is forwarded when the AC controls it. A "sending" screen is shown before the request goes
 * out. The response is saved in Contexto and then mapped to a result string from the authorizer
 * response code, with technical write-off data persisted when the host flags it.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorBaixaTecnica;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.operacoes.util.CriptografiaOperacoesUtil;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoFuelControl {

    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

    public static final String SUCESS = "SUCESS";
    public static final String ERRO = "ERRO";
    public static final String ERRO_NAO_AUT_CARTAO = "ERRO_NAO_AUT_CARTAO";
    public static final String ERRO_TRANS_JA_EFETUADA = "ERRO_TRANS_JA_EFETUADA";
    public static final String ERRO_REJEITADO_AUTORIZADORA = "ERRO_REJEITADO_AUTORIZADORA";

    /**
     * The method works on the shared context request, so fields set earlier in the flow, such as
     * amount or card data, are sent as they stand.
     */
    public String execute(final com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc {

        final InternacionalizacaoUtil strings = InternacionalizacaoUtil.getInstance();
        final ControladorPerifericos perifericos = process.getPerifericos();
        final ControladorBaixaTecnica controladorBaixaTecnica = ControladorBaixaTecnica.getInstance();
        final EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();

        final EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
        // This is resolved first, so an unsupported operation type throws IllegalStateException
        // before anything is shown or sent.
        entradaApiTefC.setOperacao(getCodigoTransacao(process));

        CriptografiaOperacoesUtil.atualizaEntradaCriptografia(perifericos.getPin(), ControladorCriptografia
                .getTabelaCriptografia());

        if (entradaIntegracao != null) {
            // The AC's partial-approval value is forwarded only when its control flag says the AC
            // supplied it. Otherwise the request keeps its existing setting.
            if (entradaIntegracao.isPermiteAprovacaoValorParcialCtrl()) {
                logger.info("Permite aprovação parcial do valor (AC): " + entradaIntegracao.isPermiteAprovacaoValorParcial());
                entradaApiTefC.setPermiteAprovacaoValorParcial(entradaIntegracao.isPermiteAprovacaoValorParcial());
            }
        }

        // Three localized lines are shown on the pinpad or display while the blocking request
        // runs.
        final LayoutDisplay layout = new LayoutDisplay();
        layout.addLinha(new Linha(strings.getMessage("ENVTRA_SOLICITACAO1")));
        layout.addLinha(new Linha(strings.getMessage("ENVTRA_SOLICITACAO2")));
        layout.addLinha(new Linha(strings.getMessage("ENVTRA_SOLICITACAO3")));
        perifericos.imprimeDisplay(layout);

        final SaidaApiTefC saidaApiTefC = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(),
                entradaApiTefC);

        // The new response replaces the context response whatever its outcome, so later steps see
        // this result even on failure.
        Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);

        // Failures are mapped by authorizer code: "0ER" gives ERRO_TRANS_JA_EFETUADA, "0F5" gives
        // ERRO_NAO_AUT_CARTAO, and any other code gives ERRO.
        if (saidaApiTefC.getRetorno() != 0) {
            logger.info("Resposta autorizadora: " + saidaApiTefC.getCodigoRespostaAutorizadora());

            // transacao ja efetuada
            if (saidaApiTefC.getCodigoRespostaAutorizadora().equals("0ER")) {
                return ERRO_TRANS_JA_EFETUADA;
            }

            if (saidaApiTefC.getCodigoRespostaAutorizadora().equals("0F5")) {
                return ERRO_NAO_AUT_CARTAO;
            }

            return ERRO;
        } else if (saidaApiTefC.getFlagBaixaTecnica() == '1' || saidaApiTefC.getFlagBaixaTecnica() == '2') {
            // This runs only on a successful return with write-off flag '1' or '2'. A flag of '0'
            // or any other value persists nothing.
            controladorBaixaTecnica.persisteBaixaTecnica();
        }

        VerifyContentUtil.preencheDadosSaida(saidaApiTefC);

        return SUCESS;
    }

    /**
     * OP_FUEL_CONTROL maps to "6G" and OP_RESERVA_FUEL_CONTROL maps to "6Z". The comparison is
     * made on the enum description, so a null operation type falls through to the exception
     * instead of causing a NullPointerException.
     */
    protected String getCodigoTransacao(final com.fensaro.ctfclient.operacoes.Process process) throws IllegalStateException {
        String codigoTransacao = "";

        if (OperationEnum.OP_FUEL_CONTROL.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
            codigoTransacao = "6G";
        } else if (OperationEnum.OP_RESERVA_FUEL_CONTROL.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
            codigoTransacao = "6Z";
        } else {
            throw new IllegalStateException("Codigo da transação não encotrada");
        }
        return codigoTransacao;
    }
}
