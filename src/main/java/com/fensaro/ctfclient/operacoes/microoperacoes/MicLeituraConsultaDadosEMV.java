/*
 * Reads EMV card data through a generic pinpad command and reduces the outcome to one of three
 * result strings. Capture repeats while the user presses VOLTA and the pin device stays enabled.
 * An abort disables the device and polls until its read ends. A resulting pin event either records
 * an error in the shared Contexto (error code, plus an integration error or return 20) and shows a
 * timed message, or stores the response buffer minus its first three characters as the
 * generic-command tags.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.EventoDispositivoEntrada;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.emv.EventoPinEMV;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * É responsável por ler a consulta dos dados do cartão pelo leitor.
 */
public class MicLeituraConsultaDadosEMV {
	
	/**
	 * Result strings returned by execute; the caller routes on these values, so their text must
	 * stay unchanged.
	 */
	public static final String SUCCESS = "SUCCESS";
	
	public static final String ERROR = "ERROR";
	
	public static final String USER_CANCEL = "USER_CANCEL";
        
    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
    /**
     * Método execute da microoperacao
     * 
     * @throws ExcecaoPerifericos
     * @throws ExcecaoNaoLocal
     */
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoPerifericos, ExcecaoNaoLocal
	{

        InternacionalizacaoUtil  im = InternacionalizacaoUtil.getInstance();
		LayoutDisplay layoutDisplay = new LayoutDisplay(im.getMessage( "LEICONDADEMV_TITLE" ));
        ControladorPerifericos controladorPerifericos = process.getPerifericos();
        EventoDispositivoEntrada eventoDispEntrada ;
        boolean aborta;
		
		do
		{

		    if (!"".equals( "" ))
            {
                layoutDisplay = new LayoutDisplay( "" );
                controladorPerifericos.imprimeDisplay( layoutDisplay );
            }
		
            // Each pass captures with CAP_GENERIC_COMMAND and blocks until a keyboard or
            // pin-device event arrives; the flag and the long array are forwarded unchanged.
            eventoDispEntrada = controladorPerifericos.capturaDado(layoutDisplay, ConstantesApiAc.CAP_GENERIC_COMMAND, false, new long[] {4L} );
			aborta = false;
			
			if (eventoDispEntrada instanceof EventoTeclado)
			{
				EventoTeclado eventoTeclado = (EventoTeclado)eventoDispEntrada;
				
				// ABORT always aborts, while VOLTA aborts only when the cancel menu answers 1. Any
				// other VOLTA answer leaves aborta false, and the loop captures again as long as
				// the pin device is still enabled.
				aborta = "ABORT".equals(eventoTeclado.getTeclaFinalizadora()) || ("VOLTA".equals(eventoTeclado.getTeclaFinalizadora()) && controladorPerifericos.exibeMenuCancelamento() == 1);
				
				if (aborta)
				{
					if (controladorPerifericos.getPin() != null)
					{
						// Disabling the device ends the pending command, which then finishes by
						// itself.
						controladorPerifericos.getPin().desabilita();
						
						//Deve aguardar a biblioteca retornar antes de cair no loop novamente
						while(controladorPerifericos.getPin().isLeitura()) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								// An interruption is only printed; polling goes on until isLeitura
								// turns false.
								e.printStackTrace();
							}
						}
					}
				}
			}
				
		}
		while(eventoDispEntrada instanceof EventoTeclado && "VOLTA".equals(((EventoTeclado)eventoDispEntrada).getTeclaFinalizadora()) && controladorPerifericos.getPin().getHabilitado());
		
		if (eventoDispEntrada instanceof EventoPinEMV)
		{
			EventoPinEMV eventoPinEMV = (EventoPinEMV) eventoDispEntrada;
			
			// A device-reported error fills the shared error code first, then chooses where to
			// report. With integration input present it sets a TENTE_NOVAMENTE integration error;
			// otherwise it sets return code 20 on the TEF output.
			if (eventoPinEMV.getErro())
			{
				Contexto.getContexto().setErrorCode(eventoPinEMV.getErroCodigo());
				if (Contexto.getContexto().getEntradaIntegracao() != null)
					Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.TENTE_NOVAMENTE, "TENTE NOVAMENTE"));
				else 
					Contexto.getContexto().getSaidaApiTefC().setRetorno(20);

				// Informa o erro ou cancelamento ao usuário
				layoutDisplay = new LayoutDisplay( im.getMessage( "LEIPIN_ERRO" ) + eventoPinEMV.getErroCodigo(), 1500L );
				controladorPerifericos.imprimeDisplay( layoutDisplay );

				// Returns ERROR only after the error message has been shown for 1500 ms.
				return MicLeituraConsultaDadosEMV.ERROR;
			}
			 else if (eventoPinEMV.getDigitacaoCancelada())
			 {
				 return MicLeituraConsultaDadosEMV.USER_CANCEL;
             }
            // Codes 1 and 2 without the error flag are logged as unexpected. They get the same
            // bookkeeping as an error but end as USER_CANCEL. Here the TEF output is null-checked
            // before use.
            switch (eventoPinEMV.getErroCodigo())
			{
				case 1:
				case 2:
				{
					logger.debug("Retorno: " + eventoPinEMV.getErroCodigo() + " inesperado na PP_Generic_Command");

					Contexto.getContexto().setErrorCode(eventoPinEMV.getErroCodigo());
					if (Contexto.getContexto().getEntradaIntegracao() != null)
						Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.TENTE_NOVAMENTE, "TENTE NOVAMENTE"));
					else if (Contexto.getContexto().getSaidaApiTefC() != null)
						Contexto.getContexto().getSaidaApiTefC().setRetorno(20);
					
					// Informa o erro ou cancelamento ao usuário
					layoutDisplay = new LayoutDisplay( im.getMessage( "LEIPIN_ERRO" ) + eventoPinEMV.getErroCodigo(), 1500L );
					controladorPerifericos.imprimeDisplay( layoutDisplay );
					
					return MicLeituraConsultaDadosEMV.USER_CANCEL;
				}
                default:
				{
					// Every other code counts as success, and the response buffer carries the data
					// read.
					String rPINPADLe3 = eventoPinEMV.getBufferRespostaGenericCommand();

					//Resposta ausente ou menor que o esperado
					if (rPINPADLe3 == null || rPINPADLe3.length() < 3)
					{
						// A buffer that is null or shorter than 3 characters holds no tags. It
						// yields ERROR with an integration error and leaves the TEF input
						// untouched.
						logger.error("Buffer de resposta do PP_GenericCmd menor que o esperado: " + rPINPADLe3);

						//Erro na execução da PP_GenericCmd ao tentar ler dados EMV
						Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_AO_TENTAR_GERAR_CERTIFICADO_DUKPT, "ERRO NA EXECUCAO DA PP_GENERIC_COMMAND AO TENTAR LER DADOS EMV"));
						return MicLeituraConsultaDadosEMV.ERROR;
					}

					//Remover as 3 primeiras posições
					Contexto.getContexto().getEntradaApiTefC().setTagsGenericCommand(rPINPADLe3.substring(3, rPINPADLe3.length()));
					// After the tags (e.g. buffer "000ABCD" gives "ABCD") are stored, the TEF
					// output is cleared from the shared context.
					Contexto.getContexto().setSaidaApiTefC(null);
					return MicLeituraConsultaDadosEMV.SUCCESS;
				}
			}
		}
        // No pin event was received. A keyboard event that ended the loop (ABORT, or VOLTA with
        // the device disabled) means USER_CANCEL; anything else means ERROR.
        return eventoDispEntrada instanceof EventoTeclado ? MicLeituraConsultaDadosEMV.USER_CANCEL : MicLeituraConsultaDadosEMV.ERROR;
	}
}
