/*
 * Requests a DUKPT certificate from the pinpad through a generic-command capture, then stores the
 * returned key identifier and certificate in the operation and the shared context. execute loops
 * on capturaDado while the operator presses VOLTA and the pinpad stays enabled. It then reads the
 * last event. A pinpad event is checked for its error flag, cancellation and error code before its
 * buffer is parsed. A keyboard event means cancellation, and anything else is an error.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.entrada.ICriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.EventoDispositivoEntrada;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.emv.EventoPinEMV;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicLeituraCertificadoDUKPT {

    public static final String SUCCESS = "SUCCESS"; // Sucesso na requisição do certificado DUKPT
    public static final String USER_CANCEL = "USER_CANCEL"; // Operação cancelada pelo operador
    public static final String ERROR = "ERROR"; // Ocorreu algum problema na operação.

    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

    /**
     * The operation supplies the peripherals and receives the parsed values. The shared context
     * must hold an EntradaApiTefC for the success path.
     */
    public String execute(ICriptografiaDUKPT operacao) throws ExcecaoApiAc {

        InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();

        LayoutDisplay layoutFrontEnd = new LayoutDisplay(internacionalizacaoUtil.getMessage("INJCHADUK_TITLE"));
        ControladorPerifericos perifericos = operacao.getPerifericos();

        EventoDispositivoEntrada dispositivo = null;
        boolean isEventoTeclado;
        // The loop repeats only while the last event is a keyboard event ending in VOLTA and the
        // pinpad reports itself enabled. A pinpad event or any other key leaves it.
        do {
            if (!"".equals("")) {
                layoutFrontEnd = new LayoutDisplay("");
                perifericos.imprimeDisplay(layoutFrontEnd);
            }

            long[] teclasFuncao = new long[]{4L};
            dispositivo = perifericos.capturaDado(layoutFrontEnd, ConstantesApiAc.CAP_GENERIC_COMMAND, false, teclasFuncao);
            isEventoTeclado = dispositivo instanceof EventoTeclado;

            if (isEventoTeclado) {
                boolean sair = false;
                EventoTeclado eventoTeclado = (EventoTeclado) dispositivo;
                // Because && binds tighter than ||, the cancellation menu is shown only for VOLTA.
                // ABORT exits at once, and VOLTA exits only when the menu returns 1.
                if ("ABORT".equals(eventoTeclado.getTeclaFinalizadora()) || ("VOLTA".equals(eventoTeclado.getTeclaFinalizadora())) && perifericos.exibeMenuCancelamento() == 1) {
                    sair = true;
                }

                // On exit the pinpad is disabled and polled every 100 ms until it stops reading,
                // so no read is still running when the loop ends. An interrupt is printed and
                // polling continues.
                if (sair && perifericos.getPin() != null) {
                    perifericos.getPin().desabilita();

                    while (perifericos.getPin().isLeitura()) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            // VOLTA repete a captura enquanto o pinpad continuar habilitado
        } while (isEventoTeclado && "VOLTA".equals(((EventoTeclado) dispositivo).getTeclaFinalizadora()) && perifericos.getPin().getHabilitado());

        // Resposta do pinpad ao comando genérico
        if (dispositivo instanceof EventoPinEMV) {
            EventoPinEMV eventoPinEMV = (EventoPinEMV) dispositivo;
            // The error flag is tested before cancellation and codes. The error code goes into the
            // context. With integration input an integration error is set; otherwise the API
            // output gets return 20. LEIPIN_ERRO plus the code is shown for 1500 ms.
            if (eventoPinEMV.getErro()) {
                Contexto.getContexto().setErrorCode(eventoPinEMV.getErroCodigo());
                if (Contexto.getContexto().getEntradaIntegracao() != null) {
                    Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_AO_TENTAR_GERAR_CERTIFICADO_DUKPT, "ERRO NA EXECUCAO DA PP_GENERIC_COMMAND AO TENTAR GERAR O CERTIFICADO DUKPT"));
                } else {
                    Contexto.getContexto().getSaidaApiTefC().setRetorno(20);
                }
                perifericos.imprimeDisplay(new LayoutDisplay(internacionalizacaoUtil.getMessage("LEIPIN_ERRO") + eventoPinEMV.getErroCodigo(), 1500L));
                return ERROR;
            }

            if (eventoPinEMV.getDigitacaoCancelada()) {
                return USER_CANCEL;
            }

            // Without the error flag, codes 1 and 2 are still recorded as failures but return
            // USER_CANCEL, and this branch checks the API output for null. Any other code, 0
            // included, goes on to buffer parsing.
            switch (eventoPinEMV.getErroCodigo()) {
                case 1:
                case 2:
                    logger.debug("");
                    Contexto.getContexto().setErrorCode(eventoPinEMV.getErroCodigo());

                    if (Contexto.getContexto().getEntradaIntegracao() != null) {
                        Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_AO_TENTAR_GERAR_CERTIFICADO_DUKPT, "ERRO NA EXECUCAO DA PP_GENERIC_COMMAND AO TENTAR GERAR O CERTIFICADO DUKPT"));
                    }else if (Contexto.getContexto().getSaidaApiTefC() != null) {
                        Contexto.getContexto().getSaidaApiTefC().setRetorno(20);
                    }
                    perifericos.imprimeDisplay(new LayoutDisplay(internacionalizacaoUtil.getMessage("LEIPIN_ERRO") + eventoPinEMV.getErroCodigo(), 1500L));
                    return USER_CANCEL;
                default:
                    String bufferRespostaPPGenericCommand = eventoPinEMV.getBufferRespostaGenericCommand();
                    // 263 is 7 + 256: three leading characters are skipped, four hold the key
                    // identifier and 256 hold the certificate.
                    final int TAMANHO_MINIMO_BUFFER = 263;

                    // A null or short buffer is logged and sets the integration error whether or
                    // not integration input exists.
                    if(bufferRespostaPPGenericCommand == null || bufferRespostaPPGenericCommand.length() < TAMANHO_MINIMO_BUFFER) {
                        logger.error("Buffer de resposta do PP_GenericCmd menor que o esperado: " + bufferRespostaPPGenericCommand);
                        Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_AO_TENTAR_GERAR_CERTIFICADO_DUKPT, "ERRO NA EXECUCAO DA PP_GENERIC_COMMAND AO TENTAR GERAR O CERTIFICADO DUKPT"));
                        return ERROR;
                    }

                    // Posições 3-7: identificador da chave RSA; 7-263: certificado
                    operacao.setIdentificadorChaveRSA(bufferRespostaPPGenericCommand.substring(3, 7));
                    // Characters past 263 are ignored, so a 300-character buffer still yields a
                    // 4-character identifier and a 256-character certificate.
                    operacao.setCertificadoCriptografico(bufferRespostaPPGenericCommand.substring(7, 263));

                    // The same values are copied into the API input in the context, which must be
                    // non-null or this path throws.
                    EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();

                    entrada.setIdentificadorChaveRSA(bufferRespostaPPGenericCommand.substring(3, 7));
                    entrada.setCertificadoCriptografico(bufferRespostaPPGenericCommand.substring(7, 263));

                    return SUCCESS;
            }

        }

        // Captura encerrada pelo teclado
        if (dispositivo instanceof EventoTeclado) {
            // A keyboard event after the loop means capture was ended from the keyboard, whichever
            // key ended it.
            return USER_CANCEL;
        }

        // Any other event, including null, is an error.
        return ERROR;
    }
}
