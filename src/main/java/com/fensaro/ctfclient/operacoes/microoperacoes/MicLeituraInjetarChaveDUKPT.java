/*
 * Runs the generic pinpad command that injects the DUKPT key and reduces the outcome to a result
 * string. Capture repeats while the user presses ENTRA, or presses VOLTA and the cancel menu
 * answers 2. Any non-keyboard event leaves the loop at once. A pin event may record an error
 * (error code, plus an integration error or return 20, and a timed message), report a cancel, or
 * succeed. A keyboard event that ends the loop disables the pin device and returns USER_CANCEL.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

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
import com.fensaro.ctfclient.tools.devices.emvfull.BibliotecaPinpad;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * É responsável pela injeção da chave DUKPT no pinpad.
 */
public class MicLeituraInjetarChaveDUKPT {
                
        public static final String SUCCESS = "SUCCESS";

        public static final String ERROR = "ERROR";

        public static final String USER_CANCEL = "USER_CANCEL";
        
        private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

        public String execute(ICriptografiaDUKPT operacao) throws ExcecaoApiAc{

            InternacionalizacaoUtil im = InternacionalizacaoUtil.getInstance();
            LayoutDisplay layoutDisplay = new LayoutDisplay( im.getMessage( "INJCHADUK_TITLE" ) );
            ControladorPerifericos controladorPerifericos = operacao.getPerifericos();
            ConstantesApiAc.TipoCampo tipocampo ;
            EventoDispositivoEntrada eventoDispEntrada ;          
            EventoTeclado eventoTeclado;
            // The capture type is fixed; every pass runs the same generic command.
            tipocampo = ConstantesApiAc.CAP_GENERIC_COMMAND;
            
            do
            {   
                if (!"".equals( "" ))
                {
                    layoutDisplay = new LayoutDisplay( "" );
                    controladorPerifericos.imprimeDisplay( layoutDisplay );
                }

                // The flag and the long array are passed to capturaDado as given.
                eventoDispEntrada = controladorPerifericos.capturaDado(layoutDisplay, tipocampo, false, new long[] {1L, 4L});

                // Breaking here ends the loop for pin events. It also means eventoTeclado is only
                // read in the condition after being assigned on this pass.
                if (!(eventoDispEntrada instanceof EventoTeclado))
                    break;

                eventoTeclado = (EventoTeclado) eventoDispEntrada;
            }
            // Here menu answer 2 means keep going, the reverse of the abort test in the other
            // readers. VOLTA with any other answer, or a key other than ENTRA and VOLTA, ends the
            // loop with a keyboard event.
            while(("VOLTA".equals(eventoTeclado.getTeclaFinalizadora()) && controladorPerifericos.exibeMenuCancelamento() == 2)
                    || "ENTRA".equals(eventoTeclado.getTeclaFinalizadora()));
            
            
            if (eventoDispEntrada instanceof EventoPinEMV)
            {
                EventoPinEMV eventoPinEMV = (EventoPinEMV) eventoDispEntrada;
                if (eventoPinEMV.getErro())
                {
                    // The error path stores the code and then reports either to the integration,
                    // when its input exists, or as return 20 on the TEF output. The message
                    // combines the code with the injection-error text.
                    Contexto.getContexto().setErrorCode(eventoPinEMV.getErroCodigo());
                    if (Contexto.getContexto().getEntradaIntegracao() != null)
                        Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_AO_TENTAR_GERAR_CERTIFICADO_DUKPT, "ERRO NA EXECUCAO DA PP_GENERIC_COMMAND AO TENTAR INJETAR A CHAVE DUKPT"));
                    else 
                        Contexto.getContexto().getSaidaApiTefC().setRetorno(20);

                    // Informa o erro ou cancelamento ao usuário
                    layoutDisplay = new LayoutDisplay( im.getMessage( "LEIPIN_ERRO" ) + eventoPinEMV.getErroCodigo() +" "+ im.getMessage( "LEIINJCHADUK_ERRO_INJECAO" ), 1500L );
                    controladorPerifericos.imprimeDisplay( layoutDisplay );

                    // Returned after the 1500 ms message, so the user sees the code before the
                    // flow moves on.
                    return MicLeituraInjetarChaveDUKPT.ERROR;
                }
                else if (eventoPinEMV.getDigitacaoCancelada())
                    return MicLeituraInjetarChaveDUKPT.USER_CANCEL;

                // Codes 1 and 2 without the error flag get the same bookkeeping with a shorter
                // message. They return USER_CANCEL, and the TEF output is null-checked first.
                switch (eventoPinEMV.getErroCodigo())
                    {
                        case 1:
                        case 2:
                        {
                            logger.debug("");
							
                            Contexto.getContexto().setErrorCode(eventoPinEMV.getErroCodigo());
                            if (Contexto.getContexto().getEntradaIntegracao() != null)
                                Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_AO_TENTAR_GERAR_CERTIFICADO_DUKPT, "ERRO NA EXECUCAO DA PP_GENERIC_COMMAND AO TENTAR INJETAR A CHAVE DUKPT"));
                            else if (Contexto.getContexto().getSaidaApiTefC() != null)
                                Contexto.getContexto().getSaidaApiTefC().setRetorno(20);


                            // Informa o erro ou cancelamento ao usuário
                            layoutDisplay = new LayoutDisplay( im.getMessage( "LEIPIN_ERRO" ) + eventoPinEMV.getErroCodigo(), 1500L );
                            controladorPerifericos.imprimeDisplay( layoutDisplay );

                            return MicLeituraInjetarChaveDUKPT.USER_CANCEL;
                        }
                        default:
                        {
                            // Every other code is success. Nothing from the response buffer is
                            // stored, and the shared context is not changed.
                            return MicLeituraInjetarChaveDUKPT.SUCCESS;
                        }
                    }
            }
            else if (eventoDispEntrada instanceof EventoTeclado)
            {
                // The pin device is disabled through the BibliotecaPinpad type, then the keyboard
                // exit is reported as a user cancel.
                if (controladorPerifericos.getPin() != null)
                    ((BibliotecaPinpad)controladorPerifericos.getPin()).desabilita();

                return MicLeituraInjetarChaveDUKPT.USER_CANCEL;
            }

        // Reached only for an event that is neither a pin event nor a keyboard event.
        return MicLeituraInjetarChaveDUKPT.ERROR;
        }
}
