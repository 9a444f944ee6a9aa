/*
 * Obtains the prepaid card barcode for the current transaction and stores it in the shared
 * Contexto's EntradaApiTefC. If a value is already there, it returns FILLED. A barcode supplied by
 * the integration input under entry-mode control is accepted only in mode 3. Otherwise the scanner
 * and document reader are enabled and one capture is run, accepting keyboard, scanner or document
 * reader events. Captured text must match the edit mask length exactly, or ERROR is returned after
 * a message is shown.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.PerifericoEventHandler;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.EventoDispositivoEntrada;
import com.fensaro.ctfclient.tools.devices.EventoLeitorDocumento;
import com.fensaro.ctfclient.tools.devices.EventoScanner;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.LeitorDocumento;
import com.fensaro.ctfclient.tools.devices.Scanner;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicCapturaCodigoBarrasCartaoPrepago {

	/**
	 * Outcome constants returned by execute. FILLED means nothing was captured because a barcode
	 * was already set.
	 */
	public static final String FILLED = "FILLED";
	public static final String SUCCESS = "SUCCESS";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String ERROR_AC = "ERROR_AC";
	public static final String ERROR = "ERROR";

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	public String execute(Process process) throws ExcecaoApiAc {

		InternacionalizacaoUtil int18n = InternacionalizacaoUtil.getInstance();

		if(Contexto.getContexto().getEntradaApiTefC().getCodigoBarrasCartaoPrepago()!= null) {
			return FILLED;
		}
		
		// The integration path applies only when both control flags are set and the supplied code
		// has at least 32 characters; shorter codes fall through to interactive capture.
		// getCodigoBarras() is dereferenced here, so it must be non-null whenever both flags are
		// true.
		if( ( Contexto.getContexto().getEntradaIntegracao() != null) && 
				Contexto.getContexto().getEntradaIntegracao().isCodigoBarrasCtrl() && 
				Contexto.getContexto().getEntradaIntegracao().isModoEntradaCodigoBarrasCtrl() &&
				Contexto.getContexto().getEntradaIntegracao().getCodigoBarras().length() >= 32) {
			
			int modoEntrada = Contexto.getContexto().getEntradaIntegracao().getModoEntradaCodigoBarras();
			String codigoBarrasFinal;
			
			// Only mode 3 is accepted. A 40-character code, for example, keeps its first 32
			// characters. Mode 1 is logged before the shared error, and any other mode reaches the
			// same error without a log line.
			if( modoEntrada == 3 || 
					modoEntrada == 3 ) {
				
				//tira a máscara que estiver em excesso
				codigoBarrasFinal = Contexto.getContexto().getEntradaIntegracao().getCodigoBarras().substring(0, 32);
				Contexto.getContexto().getEntradaApiTefC().setCodigoBarrasCartaoPrepago(codigoBarrasFinal);
				return SUCCESS;
				
			}else if(modoEntrada == 1) {
				logger.error("Captura do código de barras pelo teclado não permitido.");
			}
			
			// Records MODO_DE_ENTRADA_INVALIDO in the context, so the reason is kept alongside the
			// ERROR_AC result.
			Contexto.getContexto().setErroIntegracao(
					new CodigoErroIntegracao(CodigoErroIntegracaoEnum.MODO_DE_ENTRADA_INVALIDO,
							"MODO DE ENTRADA INVALIDO"));
			
			return ERROR_AC;
		}
		
		ControladorPerifericos perifericos = process.getPerifericos();
		Scanner scanner = null;
		// A failure to obtain or enable the scanner is only logged. If getScanner throws, scanner
		// stays null; if habilita throws, it holds the instance whose enabling failed. Capture
		// proceeds either way.
		try {
            scanner = perifericos.getScanner();
            if (scanner != null) {
                scanner.habilita();
            }
        } catch (ExcecaoPerifericos e) {
           logger.info("Scanner não conectado");
        }
		
		
		
		LeitorDocumento leitorDoc = perifericos.getLeitorDocumento();
        
        // The document reader is optional: a null reader is skipped and an enabling failure is
        // only logged.
        if (leitorDoc != null) {
        	try {
        		leitorDoc.habilita();
        	}catch (ExcecaoPerifericos e) {
        		logger.info("Leitor de documentos não conectado");
        	}
        }
		
		LayoutDisplay layout = new LayoutDisplay(int18n.getMessage("CAPCODBARCATPRE_TITLE"));
		
		ConstantesApiAc.TipoCampo tipo = ConstantesApiAc.CAP_CODIGO_BARRAS_CARTAO_PREPAGO_BLACKHAWK;
		
		EventoDispositivoEntrada evento;
		
		// Marks the peripheral event handler active for the capture; it is set back to false only
		// at the successful end of execute.
		PerifericoEventHandler.setActive(true);
		
		// modos de entrada habilitados para a captura
		evento = perifericos.capturaDado (layout, tipo, true, "", new long[] {1L, 2L, 16L} );
		
		String codigoBarras;
		
		// On keyboard input, VOLTA cancels after disabling the scanner. Otherwise only the last
		// getNumCaracteresDigitados characters of the read string are taken; a 48-character read
		// with 44 typed gives offset 4.
		if(evento instanceof EventoTeclado) {
			
			EventoTeclado evTeclado = (EventoTeclado) evento;
			
			if ("VOLTA".equals(evTeclado.getTeclaFinalizadora())) {
				if(scanner != null) {
            		try {
            			scanner.desabilita();
            		}catch(ExcecaoPerifericos ex) {
            			
            		}
            	}
				return USER_CANCEL;
			}
			
			int contCaractDigitados = evTeclado.getNumCaracteresDigitados();
			int offset = evTeclado.getStringLida().length() - contCaractDigitados;
			codigoBarras = ((EventoTeclado) evento).getStringLida().substring(offset);
			
			// The typed length must equal the edit mask length exactly. Both shorter and longer
			// input return ERROR after the size error screen is confirmed.
			if(codigoBarras.length() != tipo.getMascaraEdicao().length()) {
				logger.info("Tamanho digitado é menor que o" +
			            " requerido. Digitado: " + codigoBarras.length() + ", requerido: " + tipo.getMascaraEdicao().length());
				perifericos.confirmaDado(new LayoutDisplay(int18n.getMessage("CAPCODBARCATPRE_ERRO_TAMANHO_MINIMO")));
				return ERROR;
			}
			
			Contexto.getContexto().getEntradaApiTefC().setCodigoBarrasCartaoPrepago(codigoBarras);
			
			
		}else if(evento instanceof EventoScanner || evento instanceof EventoLeitorDocumento) {
			codigoBarras = "";
			
			if(evento instanceof EventoScanner ) {
				codigoBarras = ((EventoScanner) evento).getRepresentacaoString();
			}else if(evento instanceof EventoLeitorDocumento) {
				codigoBarras = ((EventoLeitorDocumento) evento).getRepresentacaoString();
			}
			
			// The same exact-length rule as for keyboard input applies here, without the log line.
			if(codigoBarras.length() != tipo.getMascaraEdicao().length()) {
				perifericos.confirmaDado(new LayoutDisplay(int18n.getMessage("CAPCODBARCATPRE_ERRO_TAMANHO_MINIMO")));
				return ERROR;
			}
			
			Contexto.getContexto().getEntradaApiTefC().setCodigoBarrasCartaoPrepago(codigoBarras);
			
		}else {
			// Any other event type from capturaDado propagates as an unchecked exception instead
			// of a result string.
			throw new IllegalArgumentException("Tipo de evento não esperado");
		}

		// Scanner disable errors are ignored, so a stored barcode still returns SUCCESS.
		if(scanner != null) {
    		try {
    			scanner.desabilita();
    		}catch(ExcecaoPerifericos ex) {
    			
    		}
    	}
		PerifericoEventHandler.setActive(false);
		return SUCCESS;
	}

}
