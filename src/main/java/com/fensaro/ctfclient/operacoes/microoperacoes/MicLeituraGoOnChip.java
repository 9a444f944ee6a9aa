/*
 * Captures the card PIN and chip data with CAP_LEITURA_PIN and turns the pin-device event into a
 * result string, a shared PinInfo and usage statistics. The capture loop matches the EMV data
 * read, but it redisplays the device's last screen on each retry. The result is then checked in a
 * fixed order: code 13, the fallback codes, the error flag, and finally success. Only success
 * writes PinInfo into Contexto and updates the persisted statistics.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.entrada.IleituraGoOnChip;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.ControladorEstatistica;
import com.fensaro.ctfclient.operacoes.model.DadosEstatistica;
import com.fensaro.ctfclient.operacoes.model.PerifericoEventHandler;
import com.fensaro.ctfclient.operacoes.model.PinInfo;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.EventoDispositivoEntrada;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.emv.ConstantesEMV;
import com.fensaro.ctfclient.tools.devices.emv.EventoPinEMV;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * É responsável pela leitura do PIN do cartão na leitora (EMV).
 */
public class MicLeituraGoOnChip implements ConstantesEMV
{
	public static final String SUCESS = "SUCESS";

	public static final String ERRO = "ERRO";

	public static final String USERCANCEL = "USERCANCEL";

	public static final String ERROR_FALLBACK = "ERROR_FALLBACK";

	public static final String USERCANCEL_INTERNAL = "USERCANCEL_INTERNAL";

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	public String execute(IleituraGoOnChip operacao) throws ExcecaoNaoLocal, ExcecaoApiAc
	{
		ControladorPerifericos controlador = operacao.getPerifericos();
		// The TEF output is read once here and is consulted only to decide whether the fallback
		// codes may return ERROR_FALLBACK.
		SaidaApiTefC saidaApiTef = Contexto.getContexto().getSaidaApiTefC();
		// Variaveis utilizadas na captura do evento de entrada de dados
		EventoDispositivoEntrada eventoDispEntradaPin = null;
		LayoutDisplay layoutAtual = null;
		boolean aborta;

		do
		{
			if (layoutAtual != null)
			{
				controlador.imprimeDisplay(layoutAtual);
			}
			
			// On the first pass layoutAtual is null, so nothing is printed first and capturaDado
			// gets a null layout.
			eventoDispEntradaPin = controlador.capturaDado(layoutAtual, ConstantesApiAc.CAP_LEITURA_PIN, false, new long[] {1L, 4L});

			// Saving the device's last display lets a VOLTA retry show the same screen again
			// instead of a blank one.
			layoutAtual = controlador.getUltimoDisplay();

			aborta = false;
			
			if (eventoDispEntradaPin instanceof EventoTeclado)
			{
				EventoTeclado eventoTeclado = (EventoTeclado) eventoDispEntradaPin;
				
				// Abort rule: ABORT, or VOLTA with the cancel menu answering 1. In that case the
				// pin device is disabled and its read is awaited in 100 ms steps.
				if ("ABORT".equals(eventoTeclado.getTeclaFinalizadora()) || ("VOLTA".equals(eventoTeclado.getTeclaFinalizadora()) && controlador.exibeMenuCancelamento() == 1))
					aborta = true;
				if (aborta)
				{
					if (controlador.getPin() != null)
					{
						controlador.getPin().desabilita();
						
						//Deve aguardar a biblioteca retornar antes de cair no loop novamente
						while(controlador.getPin().isLeitura()) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		while(eventoDispEntradaPin instanceof EventoTeclado && "VOLTA".equals(((EventoTeclado)eventoDispEntradaPin).getTeclaFinalizadora())
				&& controlador.getPin().getHabilitado());
		
		// A keyboard event still present after the loop is always a user cancel, whatever key
		// ended it.
		if (eventoDispEntradaPin instanceof EventoTeclado)
			return MicLeituraGoOnChip.USERCANCEL;

		// From here on the event is handled as an EventoPinEMV.
		EventoPinEMV eventoPinEMV = (EventoPinEMV) eventoDispEntradaPin;

		// Code 13 is checked before the error flag, and it resets the shared error code to 0, so
		// this cancel leaves no error behind.
		if (eventoPinEMV.getErroCodigo() == 13)
		{
			Contexto.getContexto().setErrorCode(0);
			return MicLeituraGoOnChip.USERCANCEL;
		}

		// para fallback
		// verifica se habilitou fallback do go on chip
		if (eventoPinEMV.getErroCodigo() == 50 
				|| eventoPinEMV.getErroCodigo() == 60 
				|| eventoPinEMV.getErroCodigo() == 61 
				|| eventoPinEMV.getErroCodigo() == 70
				|| eventoPinEMV.getErroCodigo() == 76)
		{
			// Fallback needs both a listed code (50, 60, 61, 70, 76) and permission on the TEF
			// output. It keeps the code, deactivates PerifericoEventHandler and returns
			// ERROR_FALLBACK. Without permission, execution falls through to the error check
			// below.
			if(saidaApiTef.isPermiteFallbackGoonchip()){
				logger.debug("Fallback habilitado na GoOnChip");
				Contexto.getContexto().setErrorCode(eventoPinEMV.getErroCodigo());
				PerifericoEventHandler.setActive(false);
				return MicLeituraGoOnChip.ERROR_FALLBACK;
			}
			else
			{
				logger.info("Fallback na GoOnChip desabilitado");
			}
			
		}
            
            
		if (eventoPinEMV.getErro())
		{
			Contexto.getContexto().setErrorCode(eventoPinEMV.getErroCodigo());
			
			//Com chave de contingência, o erro 42 não registra erro de integração
			if (operacao.isPossuiChaveContingencia() && eventoPinEMV.getErroCodigo() == 42)
			{
				// With a contingency key, code 42 still returns ERRO, but the integration error
				// stays unset.
				logger.info("Erro ao utilizar a criptografia principal de senha, a contingência será utilizada");
				return MicLeituraGoOnChip.ERRO;
			}
			
			// Any other flagged error, including fallback codes whose fallback is disabled, is
			// reported as ERRO_CAPTURA_CHIP.
			Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_CAPTURA_CHIP, "ERRO NA CAPTURA DO CHIP"));
			return MicLeituraGoOnChip.ERRO;
		}

		// Success clears the error code and copies each relevant event field into a new PinInfo,
		// which replaces the one in the shared context.
		Contexto.getContexto().setErrorCode(0);
		PinInfo pinInfo = new PinInfo();
		pinInfo.setPinCriptografado(eventoPinEMV.getCodigo());
		pinInfo.setDecisaoTomada(eventoPinEMV.getStatusAprovacaoTransacao());
		pinInfo.setRequerAssinatura(eventoPinEMV.getRequerAssinaturaPapel());
		pinInfo.setVerificadoOffline(eventoPinEMV.getPinVerificadoOffline());
		pinInfo.setNumApresentacoesInvalidasPinOff(eventoPinEMV.getNumApresentacoesInvalidasPinOff());
		pinInfo.setOfflineBloqueado(eventoPinEMV.getPinOfflineBloqueado());
		pinInfo.setNumeroSerieChaveDUKPT(eventoPinEMV.getNumeroSerieChaveDUKPT());
		pinInfo.setDadosCampo55(eventoPinEMV.getCampo55()); //dados do cartao lidos no chip
		pinInfo.setCapturadoVerificacaoOnline(eventoPinEMV.getPinCapturadoVerificacaoOnline());
		Contexto.getContexto().setPinInfo(pinInfo);

		try
		{
			ControladorEstatistica controladorEstatistica = ControladorEstatistica.getInstance();
			DadosEstatistica dadosEst = controladorEstatistica.getDadosEstatistica();

			// Counts one chip PIN as offline or online, then one offline error per invalid
			// presentation: a count of 2 adds two errors, and 0 or less adds none.
			if (pinInfo.isVerificadoOffline())
				dadosEst.addSenhaOfflineChip();
			else
				dadosEst.addSenhaOnlineChip();

			for (int apresentOff = 0; apresentOff < pinInfo.getNumApresentacoesInvalidasPinOff(); apresentOff++)
			{
				dadosEst.addErroSenhaOfflineChip();
			}

			if (pinInfo.isOfflineBloqueado())
				dadosEst.addCartoesBloqErroSenhaChip();


			// Persisting happens once, after every counter has been updated.
			controladorEstatistica.persistirDados(dadosEst);
		}
		catch (ExcecaoApiAc exc)
		{
			// A statistics failure is only logged; the PIN was already stored, and the method
			// still returns SUCESS.
			logger.error("Erro ao contabilizar estatística em MicLeituraPin: ", exc);
		}

		return MicLeituraGoOnChip.SUCESS;
    }
}
