/*
 * Captures the cheque date and stores it on the TEF API input object held in the shared context. A
 * date that is already stored returns FILLED without change. If the integration input flags a
 * reference date, that date is copied without prompting. Otherwise the operator is prompted until
 * exactly six characters are typed, and they are parsed strictly as ddMMyy. A parse failure shows
 * an error screen and returns INVALID_DATE, while the "VOLTA" finishing key returns USER_CANCEL.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MicCapturaDataCheque {
	public static final String FILLED       = "FILLED";
	public static final String SUCESS       = "SUCESS";
	public static final String USER_CANCEL  = "USER_CANCEL";
	public static final String INVALID_DATE = "INVALID_DATE";

	/**
	 * Captura a data do cheque.
 	 *@return  FILLED, SUCESS, USER_CANCEL ou INVALID_DATE
	 */
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal{
		InternacionalizacaoUtil internacionalizar            = InternacionalizacaoUtil.getInstance();
		EntradaCTFClientCtrl    entrada                      = Contexto.getContexto().getEntradaIntegracao();
		EntradaApiTefC          entradaC                     = Contexto.getContexto().getEntradaApiTefC();
		ControladorPerifericos  controladorPerifericos       = process.getPerifericos();

		// An already stored cheque date ends the step at once, so running it again never
		// overwrites that date.
		if(entradaC.getDataCheque() != null)
			return FILLED;
		
		// The prompt runs only when there is no integration input or it does not flag a reference
		// date; the else branch relies on entrada being non-null.
		if (!(entrada != null && entrada.isDataReferenciaCtrl())) {
			// o programa permanecerá no while enquanto a data não for capturada
			boolean repete = true;
			String dataDigitada = "";
	
			// Preparando para a captura de dados
			// captura da data do cheque
	
			while (repete) {
				LayoutDisplay layout  = new LayoutDisplay(internacionalizar.getMessage("CAPDATCHE_TITLE"));
				EventoTeclado evento  =
					(EventoTeclado) controladorPerifericos.capturaDado(layout, ConstantesApiAc.CAP_DATA_CHEQUE,
							                                          0, true, 10, true);
	
				// Verificando se o usurio cancelou o evento
				if ("VOLTA".equals(evento.getTeclaFinalizadora()))
					return USER_CANCEL ;
	
				// Capturando a data digitada
				int vlrLidoTam = evento.getNumCaracteresDigitados();
				// Only the first getNumCaracteresDigitados characters of the read string are kept
				// as the entry.
				dataDigitada = evento.getStringLida().substring(0, vlrLidoTam);
	
				// Any length other than six, including an empty entry, shows the prompt again
				// instead of failing.
				if (dataDigitada.length() ==6)
					repete = false;
			}
	
			Date data = null;
			try {
				SimpleDateFormat formatadorData = new SimpleDateFormat("ddMMyy");
				// Strict parsing rejects out-of-range fields, such as day 32, instead of rolling
				// them into the next month.
				formatadorData.setLenient(false);
				data = formatadorData.parse(dataDigitada);
	
			} catch (Exception e) {
				// The error screen is only confirmed, and its finishing key is ignored, so
				// INVALID_DATE is returned whichever key the operator presses.
				exibeMensagemErro(controladorPerifericos, internacionalizar.getMessage("CAPDATCHE_ERROR"));
	
				return INVALID_DATE;
			}
	
			// Atribuindo a data do cheque
			entradaC.setDataCheque(data);
		} else {
			// The integration date is stored as given, without the ddMMyy parse.
			entradaC.setDataCheque(entrada.getDataReferencia());
		}
		return SUCESS;
	}    

    private void exibeMensagemErro(ControladorPerifericos controladorPerifericos, String message) throws com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal {
    	LayoutDisplay layout = new LayoutDisplay(message);
		controladorPerifericos.confirmaDado(layout);
    }

}
