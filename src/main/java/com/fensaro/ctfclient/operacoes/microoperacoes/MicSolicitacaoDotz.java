/*
 * Sends a Dotz request (accrual, redemption, balance or statement query) as a follow-up to an
 * earlier exchange with the host. execute reuses the shared context's EntradaApiTefC and reads the
 * earlier SaidaApiTefC stored there, taking the timeout and the host resend flag from it. A prior
 * reply must therefore already be in the context. The method refreshes encryption input from the
 * PIN device and fills operator, date, product type and promotional flags. It then shows the
 * request display and sends. getCodigoTransacao picks the code from the context's operation type.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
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

public class MicSolicitacaoDotz {

    public static final String ERROR = "ERROR";
    public static final String SUCCESS = "SUCCESS";
    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

    public String execute(Process process) throws ExcecaoApiAc {

        InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();
        ControladorPerifericos perifericos = process.getPerifericos();
        ControladorPerifericos perifericosDotz = process.getPerifericos();
        EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();

        // This earlier reply is dereferenced below for the timeout and the resend flag, so it must
        // not be null here.
        SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();

        // The code is resolved before anything is sent, so an unknown operation type throws
        // IllegalStateException before any display is shown.
        entradaApiTefC.setOperacao(getCodigoTransacao(process));

        // Dados Informados
        CriptografiaOperacoesUtil.atualizaEntradaCriptografia(
                perifericos.getPin(), ControladorCriptografia.getTabelaCriptografia());

        EntradaCTFClientCtrl entradaCTFClientCtrl = Contexto.getContexto().getEntradaIntegracao();
        if (entradaCTFClientCtrl != null && entradaCTFClientCtrl.isMatriculaOperadorCtrl()) {
            entradaApiTefC.setMatriculaOperador(entradaCTFClientCtrl.getMatriculaOperador());
        }

        // Dados Informados
        if (entradaCTFClientCtrl != null) {
            entradaApiTefC.setDataCliente(entradaCTFClientCtrl.getDataAbertura());
            // Product type is copied only when the integration input carries one; a null keeps the
            // entry's current value.
            if (entradaCTFClientCtrl.getTipoProduto() != null) {
                entradaApiTefC.setTipoProduto(entradaCTFClientCtrl.getTipoProduto());
            }
        } else {
            entradaApiTefC.setDataCliente(process.getStartProcess());
        }
        // The timeout comes from the previous reply, not from the configuration.
        entradaApiTefC.setTimeoutCtf( saidaApiTefC.getTimeOutCTF() );


        entradaApiTefC.setAcSuportaPlataformaPromocional(
                ControladorConfCTFClient.getInstance().getConfig().isAcSuportaPlataformaPromocional());

        entradaApiTefC.setClientSuportaPlataformaPromocional(true);

        // Solicitação
        LayoutDisplay display = new LayoutDisplay();
        display.addLinha(new Linha(inter.getMessage("ENVTRA_SOLICITACAO1")));
        display.addLinha(new Linha(inter.getMessage("ENVTRA_SOLICITACAO2")));
        display.addLinha(new Linha(inter.getMessage("ENVTRA_SOLICITACAO3")));
        perifericosDotz.imprimeDisplay(display);
        // The sending title goes on the PIN pad only when a PIN device exists and the earlier
        // reply was not a host-requested resend.
        if (perifericosDotz.getPin() != null && !saidaApiTefC.isReenvioNegadaHost()) {
            perifericosDotz.getPin().setMsgDisplay(inter.getMessage("ENVIO_TITLE"));
        }

        // Solicitação
        SaidaApiTefC saidaDotzApiTefC = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entradaApiTefC);

        // The new reply's resend flag is checked first, so such a reply returns SUCCESS whatever
        // its return code.
        if (saidaDotzApiTefC.isReenvioNegadaHost()) {
            // resend requested by the host: the reply is not checked here
        } else {
            if (saidaDotzApiTefC.getRetorno() != 0) {
                logger.info("Resposta autorizadora: " + saidaDotzApiTefC.getCodigoRespostaAutorizadora());
                return ERROR;
            } else {
                // Output data is filled only for a zero return code.
                VerifyContentUtil.preencheDadosSaida(saidaDotzApiTefC);
            }
        }
        return SUCCESS;
    }

    protected String getCodigoTransacao(Process process) throws IllegalStateException {
        // For example, an operation type equal to OP_DOTZ_RESGATE's description gives "2C". A null
        // or unmatched type falls through every branch to the exception.
        String tipoOperacao = Contexto.getContexto().getTipoOperacao();
        
        if (OperationEnum.OP_DOTZ_ACUMULO.getDescription().equals(tipoOperacao)) {
            return "6S";
        } else if (OperationEnum.OP_DOTZ_RESGATE.getDescription().equals(tipoOperacao)) {
            return "2C";
        } else if (OperationEnum.OP_DOTZ_CONSULTA_SALDO.getDescription().equals(tipoOperacao)) {
            return "2B";
        } else if (OperationEnum.OP_DOTZ_CONSULTA_EXTRATO.getDescription().equals(tipoOperacao)) {
            return "6R";
        }
        throw new IllegalStateException("Codigo transação não encontrada!");
    }
}
