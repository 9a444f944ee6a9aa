/*
 * Sends a statistics transaction to the TEF API (operation "2O") and reports the result as SUCESS
 * or ERROR. It builds its own request rather than using the shared context input. The request
 * carries the pinpad type and identity, the TEF and AC versions, and the card-reading counters
 * held by the ControladorEstatistica singleton. The response is stored in the shared Contexto only
 * for the manual statistics operation. A success also passes through
 * VerifyContentUtil.preencheDadosSaida.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.model.ResumoEstatistica;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.ControladorEstatistica;
import com.fensaro.ctfclient.operacoes.model.DadosEstatistica;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetInfoEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetInfoRedecardEMV;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoEstatistica {

    private static final String OPERACAO = "2O";

    public static final String SUCESS = "SUCESS";
    public static final String ERROR = "ERROR";
    public static final String ERROR_CTF = "ERROR_CTF";

    /**
     * The logger uses the CTFClientCore category, so these messages appear under that class's log
     * output rather than under this class.
     */
    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

    public String execute(final com.fensaro.ctfclient.operacoes.Process process) {

        EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();

        // A fresh request object, so the statistics fields and operation code never overwrite the
        // transaction request kept in Contexto.
        final EntradaApiTefC entradaApiTefC = new EntradaApiTefC();
        final ControladorPerifericos perifericos = process.getPerifericos();

        try {
            entradaApiTefC.setOperacao(OPERACAO);

            final DadosEstatistica dadosEstatistica = ControladorEstatistica.getInstance().getDadosEstatistica();
            final ResumoEstatistica estatistica = new ResumoEstatistica();

            // The pin type has three outcomes: an EMV-library pin gives PIN_EMV, any other pin
            // gives PIN_PPVISA, and no pin gives "**".
            final boolean isPinUtilizado = perifericos.getPin() != null;
            if (isPinUtilizado) {
                if (perifericos.getPin().isBibliotecaEMV()) {
                    final SaidaGetInfoEMV saidaGetInfo = perifericos.getPin().getInfo();
                    // When getInfo returns null, every pinpad identity field stays unset, but the
                    // type is still reported as PIN_EMV.
                    if (saidaGetInfo != null) {
                        estatistica.setFabricantePinpad(saidaGetInfo.getFabricante());
                        estatistica.setNumeroSeriePinpad(saidaGetInfo.getNumSeriePinpad());
                        estatistica.setVersaoHardwarePinpad(saidaGetInfo.getModeloHardware());
                        estatistica.setVersaoEspecificacao(saidaGetInfo.getVersaoEspecificacao());
                        estatistica.setVersaoFirmwarePinpad(saidaGetInfo.getVersaoFirmware());
                        estatistica.setVersaoAplBasica(saidaGetInfo.getVersaoAplBasica());

                        // The proprietary information from the Redecard query goes into the
                        // request's shared-library version, and its kernel version goes into the
                        // statistics.
                        final SaidaGetInfoRedecardEMV informacaoRedecardEmv = perifericos.getPin().getInfoRedecard();
                        entradaApiTefC.setVersaoBibliotecaCompartilhada(informacaoRedecardEmv.getInformacaoProprietaria());
                        estatistica.setVersaoKernelEMV(informacaoRedecardEmv.getVersaoKernelEMV());

                        // The pinpad serial number is sent twice: inside the statistics summary
                        // and in the request's own pin serial field.
                        entradaApiTefC.setNumeroSeriePin(saidaGetInfo.getNumSeriePinpad());
                        entradaApiTefC.setRetornoGetInfo(saidaGetInfo.getRetorno());
                    }

                    entradaApiTefC.setTipoPin(ControladorConfCTFClient.PIN_EMV);
                } else {
                    entradaApiTefC.setTipoPin(ControladorConfCTFClient.PIN_PPVISA);
                }
            } else {
                entradaApiTefC.setTipoPin("**");
            }
            estatistica.setNomeFabricanteTef("EXEMPLO SISTEMAS LTDA");
            estatistica.setVersaoAplTef(ControladorConfCTFClient.VERSAO_CLIENT);

            // Without integration input, the AC name and version are left unset in the summary.
            if (entradaIntegracao != null) {
                estatistica.setNomeFabricanteAc(entradaIntegracao.getNomeAc());
                estatistica.setVersaoAplAc(entradaIntegracao.getVersaoAc());
            }                    

            // Each counter is copied from the current DadosEstatistica snapshot, so the values
            // reflect whatever that controller has gathered when this call is made.
            estatistica.setQtdeLeituraMagnetico(dadosEstatistica.getQtdeLeituraMagnetico());
            estatistica.setQtdeErroLeituraMagnetico(dadosEstatistica.getQtdeErroLeituraMagnetico());
            estatistica.setQtdeSenhaPinMagnetico(dadosEstatistica.getQtdeSenhaPinMagnetico());
            estatistica.setQtdeErroSenhaPinMagnetico(dadosEstatistica.getQtdeErroSenhaPinMagnetico());
            estatistica.setQtdeSenhaOnlineChip(dadosEstatistica.getQtdeSenhaOnlineChip());
            estatistica.setQtdeErroSenhaOnlineChip(dadosEstatistica.getQtdeErroSenhaOnlineChip());
            estatistica.setQtdeSenhaOfflineChip(dadosEstatistica.getQtdeSenhaOfflineChip());
            estatistica.setQtdeErroSenhaOfflineChip(dadosEstatistica.getQtdeErroSenhaOfflineChip());
            estatistica.setQtdeCartoesBloqErroSenhaChip(dadosEstatistica.getQtdeCartoesBloqErroSenhaChip());
            estatistica.setQtdeLeituraSmart(dadosEstatistica.getQtdeLeituraSmart());
            estatistica.setQtdeFallbackChipCredito(dadosEstatistica.getQtdeFallbackChipCredito());
            estatistica.setQtdeFallbackChipDebito(dadosEstatistica.getQtdeFallbackChipDebito());

            entradaApiTefC.setEstatistica(estatistica);

            // The timeout reuses the one from the last CTF response kept in Contexto. When no
            // response exists yet, for example on a first call, it falls back to 30.
            if (Contexto.getContexto().getSaidaApiTefC() != null) {
                entradaApiTefC.setTimeoutCtf(Contexto.getContexto().getSaidaApiTefC().getTimeOutCTF());
            } else {
                entradaApiTefC.setTimeoutCtf(30);
            }

            entradaApiTefC.setDataCliente(process.getStartProcess());

            // This sends with the identification held in Contexto, unlike the request itself,
            // which is built locally.
            final SaidaApiTefC saidaApiTefC = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entradaApiTefC);

            // Only a manual statistics run replaces the saved response. Other runs leave the
            // transaction's stored response untouched.
            if (Contexto.getContexto().getTipoOperacao() != null &&
                    Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_ESTATISTICA_MANUAL.getDescription())) {
                Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);
            }

            // A nonzero return code is logged with the error code and mapped to ERROR, and the
            // output data is not filled.
            if (saidaApiTefC.getRetorno() != 0) {
                logger.info("nao foi possivel enviar a transação de estatística: ");
                logger.info("codigo retorno = " + saidaApiTefC.getRetorno() + " erro = " + saidaApiTefC.getCodigoErro());
                return ERROR;
            }
            VerifyContentUtil.preencheDadosSaida(saidaApiTefC);
            return SUCESS;
        } catch (final ExcecaoApiAc excecao) {
            // Only ExcecaoApiAc is turned into ERROR here. Other runtime exceptions, such as
            // IllegalStateException, propagate to the caller.
            logger.error("Erro ao solicitar a transação de estatística: " + excecao.getMessage());
            return ERROR;
        }
    }
}
