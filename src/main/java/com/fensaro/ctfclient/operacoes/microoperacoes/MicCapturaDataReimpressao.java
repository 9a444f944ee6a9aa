/*
 * Captures the original transaction date needed to reprint a transaction and stores it in the
 * EntradaApiTefC held by Contexto. If the application already sent a date, that date is only
 * range-checked. Otherwise the operator is prompted until exactly six digits are typed, and those
 * digits are parsed strictly as ddMMyy and then range-checked. An invalid date shows an error
 * screen, where ENTRA yields INVALID_DATE and any other key yields USER_CANCEL. VOLTA at the
 * prompt yields USER_CANCEL.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MicCapturaDataReimpressao {

	public static final String SUCESS = "SUCESS";
	public static final String FILLED = "FILLED";
	public static final String INVALID_DATE = "INVALID_DATE";
	/**
	 * The value is USERCANCEL without the underscore, so callers must compare against the constant
	 * rather than its name.
	 */
	public static final String USER_CANCEL = "USERCANCEL";
	private InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();
	
	/**
	 * Executa a captura da data para reimprimir uma transação.
	 */
	public String execute(Process process) throws ExcecaoNaoLocal {
		Date data = null;
		boolean continua = true;
		String strData = "";

		ControladorPerifericos perifericos = process.getPerifericos();

		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		
		// Teste de validade da data passada pela aplicacao
		if (entradaApiTefC.getDataTransacao() != null) {
			
			// An application-supplied date goes through the same two-day window as a typed one.
			if (! dataValida(entradaApiTefC.getDataTransacao(), process)){
				String tecla = exibeMensagemDataInvalida(perifericos);
				if (tecla.equals("ENTRA")) {
					return INVALID_DATE;
				} else {
					return USER_CANCEL;
				}
			}
			
			// FILLED means the date came from the application and no prompt was shown.
			return FILLED;
			
		}
		
		while (continua) {

			// TELA CAPDATREIMP - Cartao de Loja/Data Reimpressao
			// Chamada normal ao servico de captura de dados
			LayoutDisplay layout = new LayoutDisplay(inter.getMessage("CAPDATREIMP_TITLE"));
			EventoTeclado teclado = (EventoTeclado) perifericos.capturaDado(layout, ConstantesApiAc.CAP_DATA_TRANSACAO_ORIGINAL,
					0, false, 19, true);

			if ("VOLTA".equals(teclado.getTeclaFinalizadora())) {
				return USER_CANCEL;
			}

			int numCharDig = teclado.getNumCaracteresDigitados();
			// The read string can be longer than the input, so only the first
			// getNumCaracteresDigitados characters are kept.
			strData = teclado.getStringLida().substring(0, numCharDig);

			// Any length other than six re-prompts. For example, "150324" ends the loop and "1503"
			// asks again.
			if (strData.length() == 6) {
				continua = false;
			}
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");
			// With lenient parsing off, an entry such as "320124" throws instead of rolling over
			// into the next month, and the catch below handles it.
			sdf.setLenient(false);
			data = sdf.parse(strData);
			
			entradaApiTefC.setDataTransacao(data);
		} 
		catch (Exception e) {
			
			// TELA CAPDATREIMP - DATA INVALIDA
			String tecla = exibeMensagemDataInvalida(perifericos);
			if (tecla.equals("ENTRA")) {
				return INVALID_DATE;
			} else {
				return USER_CANCEL;
			}
		}
		
		if (! dataValida(data, process)){
			entradaApiTefC.setDataTransacao(null);
			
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
		LayoutDisplay mensagem = new LayoutDisplay(inter.getMessage("CAPDATREIMP_ERROR"));
		EventoTeclado tecla = (EventoTeclado) perifericos.confirmaDado(mensagem);
		return tecla.getTeclaFinalizadora();
	}
	

	/** 
	 * Verifica se a data informada pelo operador é válida, 
	 * ou seja, se não é posterior ao início do processo nem anterior
	 * ao dia que fica dois dias antes dele.
	 */
	private boolean dataValida(Date data, Process process) {
		// For a process started on day D at 10:30, a typed D parses to midnight, which is not
		// after the start, so it is accepted, while D+1 is rejected.
		if (data.after(process.getStartProcess())){
			return false;
		}
		
		Calendar c = GregorianCalendar.getInstance();
		c.setTime(process.getStartProcess());
		c.add(Calendar.DAY_OF_MONTH, -2);

		SimpleDateFormat formato = new SimpleDateFormat("ddMMyy");
		Date dataLimite; //dataLimite corresponde a dois dias anteriores ao dia de inicio do processo
		try {
			// Formatting to ddMMyy and parsing back drops the time, so the limit is D-2 at 00:00.
			// As a result, D-2, D-1 and D pass, and D-3 fails.
			dataLimite = formato.parse(formato.format(c.getTime()));
		} catch (ParseException e) {
			return false;
		}
		
		if (data.before(dataLimite)){
			return false;
		}
		
		return true;
	}
}
