/*
 * Decides the transaction date in EntradaApiTefC by trying sources in order. It returns UNECESSARY
 * when SaidaApiTefC says the date is not needed. Otherwise it checks a date already in
 * EntradaApiTefC, then uses the integration reference date if its control flag is set, and finally
 * prompts the operator for ddMMyy. In web integration mode and on integration-sourced failures, no
 * screen is shown: a CodigoErroIntegracao with ERRO_5313 is stored in Contexto and INVALID_DATE_AC
 * is returned. Validity here only rejects dates after the process start and has no lower bound.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MicCapturaDataTransacao {

	public static final String SUCESS = "SUCESS";
	public static final String FILLED = "FILLED";
	public static final String INVALID_DATE = "INVALID_DATE";
	public static final String INVALID_DATE_AC = "INVALID_DATE_AC";
	public static final String UNECESSARY = "UNECESSARY";
	/**
	 * The value is USERCANCEL without the underscore.
	 */
	public static final String USER_CANCEL = "USERCANCEL";
	
	private InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();
	
	/**
	 * Executa a captura da data de uma transação.
	 */
	public String execute(Process process) throws ExcecaoApiAc {

		// A null SaidaApiTefC skips this check, so the capture goes ahead.
		if ((Contexto.getContexto().getSaidaApiTefC() != null) && (! Contexto.getContexto().getSaidaApiTefC().isCapturaDataTransacao()) ){
			return UNECESSARY;
		}
		
		// The config is read only for the isIntegracaoWeb decision below.
		ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
		
		ControladorPerifericos perifericos = process.getPerifericos();
				
		if (Contexto.getContexto().getEntradaApiTefC().getDataTransacao() != null) {
			// A valid date that is already present returns FILLED and changes nothing.
			if (dataValida(Contexto.getContexto().getEntradaApiTefC().getDataTransacao(), process.getStartProcess())){
				return FILLED;
			} else{
				// Web integration has no operator screen, so the error is recorded in Contexto for
				// the integration reply instead.
				if (config.isIntegracaoWeb()){
					Contexto.getContexto().setErroIntegracao(
							new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_5313, inter.getMessage("CAPDATTRA_ERROR")));
					return INVALID_DATE_AC;
				}
				
				// ENTRA yields INVALID_DATE, and any other key yields USER_CANCEL.
				String tecla = exibeMensagemDataInvalida(perifericos);
				if (tecla.equals("ENTRA")) {
					return INVALID_DATE;
				}
				
				return USER_CANCEL;
			}
		}
		else {
			if (Contexto.getContexto().getEntradaIntegracao() != null) {
				// dataObrigatoria returns false for every operation. A missing reference date
				// therefore falls through to the flag check and then to the prompt.
				if (! Contexto.getContexto().getEntradaIntegracao().isDataReferenciaCtrl()
						&& dataObrigatoria(Contexto.getContexto().getEntradaIntegracao().getOperacao()) ) {
					
					Contexto.getContexto().setErroIntegracao(
							new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_5313, inter.getMessage("CAPDATTRA_ERROR")));
					return INVALID_DATE_AC;
				}
				
				// The reference date is validated, then copied into EntradaApiTefC. The result is
				// SUCESS rather than FILLED because the value was newly stored here.
				if (Contexto.getContexto().getEntradaIntegracao().isDataReferenciaCtrl()){
					if (dataValida(Contexto.getContexto().getEntradaIntegracao().getDataReferencia()
							, process.getStartProcess())){
						Contexto.getContexto().getEntradaApiTefC().setDataTransacao(
								Contexto.getContexto().getEntradaIntegracao().getDataReferencia());

						return SUCESS;
					} else{
						Contexto.getContexto().setErroIntegracao(
								new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_5313, inter.getMessage("CAPDATTRA_ERROR")));
						return INVALID_DATE_AC;
					}
				}
			}
		}

		// This point is reached when there is no integration input or its reference flag is off.
		String strData = "";
		
		boolean continua = true;
		while (continua) {

			// TELA CAPDATTRA - Informa Cartao Loja/Data Transacao 
			// Chamada normal ao servico de captura de dados
			LayoutDisplay layout = new LayoutDisplay(inter.getMessage("CAPDATTRA_TITLE"));
			EventoTeclado teclado = (EventoTeclado) perifericos.capturaDado(layout, ConstantesApiAc.CAP_DATA_TRANSACAO_ORIGINAL,
					0, false, 19, true);
			
			if ("VOLTA".equals(teclado.getTeclaFinalizadora())) {
				return USER_CANCEL;
			}

			int numCharDig = teclado.getNumCaracteresDigitados();
			// Only the first getNumCaracteresDigitados characters of the read string are kept, and
			// the loop repeats until there are exactly six.
			strData = teclado.getStringLida().substring(0, numCharDig);

			if (strData.length() == 6) {
				continua = false;
			}
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");
			// Strict parsing rejects impossible days and months, such as "310224", by throwing.
			sdf.setLenient(false);
			Contexto.getContexto().getEntradaApiTefC().setDataTransacao(
					sdf.parse(strData));
		} catch (Exception e) {
			String tecla = exibeMensagemDataInvalida(perifericos);
			if (tecla.equals("ENTRA")) {
				return INVALID_DATE;
			} else {
				return USER_CANCEL;
			}
		}
		
		if (! dataValida(Contexto.getContexto().getEntradaApiTefC().getDataTransacao()
				, process.getStartProcess())){
			Contexto.getContexto().getEntradaApiTefC().setDataTransacao(null);

			String tecla = exibeMensagemDataInvalida(perifericos);
			if (tecla.equals("ENTRA")) {
				return INVALID_DATE;
			} else {
				return USER_CANCEL;
			}
		}
		
		return SUCESS;
	}

	private String exibeMensagemDataInvalida(ControladorPerifericos perifericos)
			throws ExcecaoNaoLocal {
		LayoutDisplay mensagem = new LayoutDisplay(inter.getMessage("CAPDATTRA_ERROR"));
		EventoTeclado eTeclado = (EventoTeclado) perifericos.confirmaDado(mensagem);
		return eTeclado.getTeclaFinalizadora();
	}


	/**
	 * Only the upper bound is checked. A typed date for the current day parses to midnight, which
	 * is not after the start time, so it is accepted.
	 */
	private boolean dataValida(Date data, Date startOperationTime){
		boolean valida = true;
		
		if (data.after(startOperationTime)){
			valida = false; 
		}
		
		return valida;
	}
	
	private boolean dataObrigatoria(int operacao) {
		// Nenhuma operacao exige a data
		return false;
	}

}
