/*
 * Obtains the prepaid-card identifier for the current transaction, stores it in the TEF input of
 * the shared Contexto and returns a string outcome code. It returns FILLED when a barcode or card
 * is already set. It takes the barcode from the integration entry when that entry flags both the
 * barcode and its entry mode. Otherwise it enables the scanner, the document reader and, unless
 * the operation is a FastPin sale or return, the card reader, then makes a single capture call.
 * The type of the returned event decides what is stored: a typed or scanned barcode, or
 * magnetic-stripe card data.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CMOSPinPad;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.PerifericoEventHandler;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.DadosLeitorCartao;
import com.fensaro.ctfclient.tools.devices.EventoDispositivoEntrada;
import com.fensaro.ctfclient.tools.devices.EventoLeitorDocumento;
import com.fensaro.ctfclient.tools.devices.EventoScanner;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.ILeitorCartaoHandler;
import com.fensaro.ctfclient.tools.devices.LeitorDocumento;
import com.fensaro.ctfclient.tools.devices.Scanner;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.emv.EventoLeitorCartaoEMV;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.util.Date;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicCapturaCartaoPrepago {

	public static final String SUCCESS = "SUCCESS";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String FILLED = "FILLED";
	public static final String ERROR = "ERROR";
	public static final String ERROR_AC = "ERROR_AC";
	
	/**
	 * Log lines go to the CTFClientCore category, not to this class.
	 */
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	public String execute(com.fensaro.ctfclient.operacoes.Process proc) throws ExcecaoApiAc {
		InternacionalizacaoUtil i18n = InternacionalizacaoUtil.getInstance();
		
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		
		// Either a barcode already set or a card type in the context counts as filled, such as the
		// MAGNETICO value set by the card branch below.
		if (entrada.getCodigoBarrasCartaoPrepago() != null || Contexto.getContexto().getCartao() != null)  {
			return FILLED;
		}
		
		// Verificar se a integracao trouxe o codigo de barras do cartao prepago
		EntradaCTFClientCtrl entradaCtrl = Contexto.getContexto().getEntradaIntegracao();
		
		if(entradaCtrl != null && entradaCtrl.isCodigoBarrasCtrl() && entradaCtrl.isModoEntradaCodigoBarrasCtrl()) {
			
			// Integration barcodes shorter than 30 characters are rejected with an integration
			// error instead of falling back to manual capture. The length is checked before trim,
			// so padding spaces count toward the 30.
			if(entradaCtrl.getCodigoBarras().length() >= 30) {
				final int modoEntradaCodigoBarras = entradaCtrl.getModoEntradaCodigoBarras();
				entrada.setCodigoBarrasCartaoPrepago(entradaCtrl.getCodigoBarras().trim());
				Contexto.getContexto().setModoEntradaCodigoBarrasCartaoPrepago(modoEntradaCodigoBarras);
				return MicCapturaCartaoPrepago.SUCCESS;
			}else {
				logger.error("O código de barras possui menos de 30 dígitos");
				Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_5399, "CODIGO DE BARRAS INVALIDO"));
				
				return ERROR_AC;
			}
		}
		else {
			ControladorPerifericos perifericos = proc.getPerifericos();
			// These are the entry-type flags passed to capturaDado; 8L is appended only once the
			// card reader has been enabled below.
			long[] entryType = new long[] { 1L, 2L, 16L };
			String title = i18n.getMessage("CAPCODBARCATPRE_TITLE");
			// This is the entry mode recorded for scanner and document-reader captures; keypad
			// entry records 1 instead.
			int modoEntrada = 3;
			boolean requerTeclado = true; 
			
			if (entradaCtrl != null && ((entradaCtrl.getOperacao() == OperationEnum.OP_VENDA_FASTPIN.getKey().intValue()) ||
                ( entradaCtrl.getOperacao() == OperationEnum.OP_RETORNO_FASTPIN.getKey().intValue()))) {
			    // For FastPin sale and return, this flag only skips the card-reader setup below;
			    // keypad capture itself still happens.
			    requerTeclado = false; // Elimina entrada por Teclado
            }
			
			Scanner scanner = null;
			// The scanner and document reader are optional: a failure to enable either one is only
			// logged, and the capture still runs.
			try {
				scanner = perifericos.getScanner();
				if (scanner != null) {
					scanner.habilita();
				}
			} catch (ExcecaoPerifericos e) {
				logger.info("Scanner não conectado");
			}
			LeitorDocumento leitorDocumento = perifericos.getLeitorDocumento();
			if (leitorDocumento != null) {
				try {
					leitorDocumento.habilita();					
				} catch (ExcecaoPerifericos ex) {
					logger.info("Leitor de documentos não conectado");
				}
			}
			ILeitorCartaoHandler leitorCartao = null;
			try {
                if (requerTeclado && perifericos.getLeitorCartao() != null) {
                    leitorCartao = perifericos.getLeitorCartao();
    				// The card reader data is primed with an application type, a pinpad timestamp
    				// and the client-side date before the tracks are enabled.
    				DadosLeitorCartao dados = (DadosLeitorCartao) leitorCartao.getLeitorCartao();
    				dados.setTipoAplicacao(99);
    				dados.setTimeStamp(CMOSPinPad.getInstance().getTimeStamp(0));
    				dados.setDataTransacao(new Date()); //Timestamp Cliente
    				
    				try {
    					CMOSPinPad.getInstance();
    					
    					PerifericoEventHandler.setActive(true);

    				    // Only if tracks 1 and 2 and the reader are all enabled does the prompt
    				    // switch to the card title and accept the card entry flag. Any failure
    				    // here releases pin and card resources and keeps the barcode-only prompt.
    				    leitorCartao.habilitaTrilha(new Integer(1));
                        leitorCartao.habilitaTrilha(new Integer(2));
                        leitorCartao.habilita();
						title = i18n.getMessage("CAPCARTPRE_TITLE");
    					entryType = new long[]{ 1L, 2L, 16L, 8L };
					} catch (Exception e) {
						perifericos.liberarRecursosPinCartao();
					}
				}
			} catch (ExcecaoPerifericos e) {
				logger.info("Leitor de cartao não conectado");
			}
			
			LayoutDisplay layout = new LayoutDisplay(title);
			ConstantesApiAc.TipoCampo tipoCampo = ConstantesApiAc.CAP_CODIGO_BARRAS_CARTAO_PREPAGO_BLACKHAWK;
			
			// Início de Captura de Evento
			PerifericoEventHandler.setActive(true);
			// This is a single capture call; the concrete type of the returned event tells which
			// device finished the entry and selects the branch below.
			EventoDispositivoEntrada evento = perifericos.capturaDado(layout, tipoCampo, true, "", entryType);
			
			// Tratamento de Evento (falta conferir se cobre todos os possíveis tipos de eventos)
			
			if (evento instanceof EventoTeclado) {
				
				EventoTeclado eventoTeclado = (EventoTeclado) evento;
				
				// On cancel, all three devices are disabled before returning, and each one ignores
				// its own failure.
				if ("VOLTA".equals(eventoTeclado.getTeclaFinalizadora())) {
					if (scanner != null) {
						try {
							scanner.desabilita();
						} catch (ExcecaoPerifericos e) {
							// Fica vazio mesmo pois nao nos importa
						}
					}
					if (leitorDocumento != null) {
						try {
							leitorDocumento.desabilita();
						} catch (ExcecaoPerifericos e) {
							// Fica vazio mesmo pois nao nos importa	
						}
					}
					if(leitorCartao != null){
						try {
							leitorCartao.desabilita();
						} catch (ExcecaoPerifericos e) {
							// Fica vazio mesmo pois nao nos importa	
						}
					}
				    return USER_CANCEL;
				}
				
				// The typed value is the trailing getNumCaracteresDigitados characters of the read
				// string. For example, a length of 30 with 12 typed gives i = 18 and keeps the
				// last 12 characters; zero typed characters yield an empty value and an error.
				int i = eventoTeclado.getStringLida().length() - eventoTeclado.getNumCaracteresDigitados();
				String valor = eventoTeclado.getStringLida().substring(i);
				
				if (valor.length() == 0) {
					perifericos.confirmaDado(new LayoutDisplay(i18n.getMessage("CAPCODBARCATPRE_ERRO_TAMANHO_MINIMO")));
					return ERROR;
				}
				
				entrada.setCodigoBarrasCartaoPrepago(valor);
				// Keypad entry records mode 1, while the scanner and document-reader branch
				// records modoEntrada, which is 3.
				Contexto.getContexto().setModoEntradaCodigoBarrasCartaoPrepago(1);
				
			} else if (evento instanceof EventoScanner || evento instanceof EventoLeitorDocumento) {
				
				String dados = "";
				
				if (evento instanceof EventoScanner) { 
					
					EventoScanner eventoScanner = (EventoScanner) evento;
					dados = eventoScanner.getRepresentacaoString();
				} else {
					EventoLeitorDocumento eventoLeitorDoc = (EventoLeitorDocumento) evento;
					dados = eventoLeitorDoc.getRepresentacaoString();
				}
				
				// An empty reading is treated like an empty typed value: an error message waits
				// for confirmation and ERROR is returned.
				if (dados.length() == 0) {
					perifericos.confirmaDado(new LayoutDisplay(i18n.getMessage("CAPCODBARCATPRE_ERRO_TAMANHO_MINIMO")));
					return MicCapturaCartaoPrepago.ERROR;
				}
				entrada.setCodigoBarrasCartaoPrepago(dados);
				Contexto.getContexto().setModoEntradaCodigoBarrasCartaoPrepago(modoEntrada);
				
			} else if (evento instanceof EventoLeitorCartaoEMV) {
				
                EventoLeitorCartaoEMV eventoLeitor = (EventoLeitorCartaoEMV) evento;
                System.out.println(eventoLeitor.getErroCodigo());
                // Reader error code 13 is returned as USER_CANCEL. Any other non-zero code shows a
                // two-line read error for 1500 ms and returns ERROR.
                if (eventoLeitor.getErroCodigo() == 13)
                    return USER_CANCEL;
                if (eventoLeitor.getErroCodigo() != 0) {
                	exibeMensagemDuasLinhas(perifericos, MST_ERRO_READ_CARD1, MST_ERRO_READ_CARD2);
                    return ERROR;
                }
                // Verifica se eh tarja. Deve ser apenas tarja
                if (eventoLeitor.getTipoCartao() != 0) {
                	exibeMensagemDuasLinhas(perifericos, i18n.getMessage("CAPCODBARCATPRE_ERRO_TARJA"), "");
                    return MicCapturaCartaoPrepago.ERROR;
                }
                
                // Define modalidade de entrada
                Contexto.getContexto().setCartao(Cartao.MAGNETICO);
                entrada.setModoEntrada(2);
                
                if (eventoLeitor.getNomePortadorCartao() != null && !eventoLeitor.getNomePortadorCartao().equals("")) {
                    // The holder name is copied only when the reader returned a non-empty one,
                    // formatted through MicLeituraCartao.
                    entrada.setNomeCliente(MicLeituraCartao.getNomePortador(eventoLeitor));
                }
                // In this branch, card data is stored instead of a barcode: chip status, card
                // type, flags, PAN, encrypted PAN and tracks go into the TEF input, and track 2
                // goes through setInfo.
                entrada.setStatusChip(eventoLeitor.getStatusUltLeitura());
                entrada.setTipoCartao(eventoLeitor.getTipoCartao());
                entrada.setIssuerCountryCode(eventoLeitor.getIssuerCountryCode());
                entrada.setWFlags(eventoLeitor.getFlags());
                entrada.setDadosRedeAdquirente(eventoLeitor.getDadosRestantes());
                entrada.setPAN(MicLeituraCartao.getNumero(eventoLeitor)); 
                entrada.setPANCripto(eventoLeitor.getPANCripto());
                if(eventoLeitor.getTrilha1() != null) {
                    entrada.setTrilha1(eventoLeitor.getTrilha1());
                }
                if(eventoLeitor.getTrilha2() != null) {
                    entrada.setInfo(eventoLeitor.getTrilha2()); 
                }
            } else {
				// Any other event type aborts with an unchecked exception rather than an outcome
				// code.
				throw new IllegalArgumentException("Tipo de evento não esperado");
			}
			
			// Cleanup after a successful capture disables the scanner and the card reader,
			// ignoring their failures, and then deactivates the event handler.
			if (scanner != null) {
				try {
					scanner.desabilita();
				} catch (ExcecaoPerifericos e) {
					// Fica vazio mesmo pois nao nos importa
				}
			}
			
			if(leitorCartao != null){
				try {
					leitorCartao.desabilita();
				} catch (ExcecaoPerifericos e) {
					// Fica vazio mesmo pois nao nos importa	
				}
			}
			
			PerifericoEventHandler.setActive(false);
			
			return SUCCESS;
		}
	}
	
	private static final String MST_ERRO_READ_CARD1 = "ERRO DE LEITURA";
	private static final String MST_ERRO_READ_CARD2 = "TENTE NOVAMENTE";
	
	/**
	 * Shows two display lines with a 1500 ms delay; the second line may be empty, as in the
	 * stripe-only error.
	 */
	private void exibeMensagemDuasLinhas(ControladorPerifericos perifericos, String linha01, String linha02) throws ExcecaoApiAc {
		LayoutDisplay mensagem = new LayoutDisplay();
		mensagem.setDelay(1500l);
		mensagem.addLinha(new Linha(linha01));
		mensagem.addLinha(new Linha(linha02));
		perifericos.imprimeDisplay(mensagem);
	}

}
