/*
 * Computes the latest allowed due date for a post-dated payment. It takes today at midnight and
 * adds the maximum number of days from the APITEF output already stored in Contexto. The result is
 * stored as the due date of the shared APITEF input.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class MicCalculaDiasPreDatado {

	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR = "ERROR";

	/**
	 * Calcula a data de vencimento máxima do pré-datado.
	 * 
	 * @return sucesso ou erro
	 */
	public String execute(Process process) {
		EntradaApiTefC entradaApitef = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saidaApitef = Contexto.getContexto().getSaidaApiTefC();

		SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");
		sdf.setLenient(false);

		GregorianCalendar hoje = new GregorianCalendar();
		try {
			// Formatting today as ddMMyy and parsing it back drops the time of day, so with a
			// maximum of 30 the due date is midnight thirty days from today.
			hoje.setTime(sdf.parse(sdf.format(new Date())));
		} catch (ParseException e) {
			return ERROR;
		}

		// The calendar rolls months and years over as needed, and a maximum of 0 leaves today.
		hoje.add(GregorianCalendar.DATE, saidaApitef.getMaximaDiaPre());
		entradaApitef.setDataVencimento(hoje.getTime());
		return SUCCESS;
	}
}
