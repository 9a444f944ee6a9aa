/*
 * Sends the 1F request with the fixed transaction code "GX". For a typed card it first sets the
 * request's expiry date to the current moment plus one day, then delegates to genericExecute.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MicEnvio1FPreAutorizacaoAdicional extends MicAbstractEnvio1F {
	@Override
	public String execute(Process p) throws ExcecaoApiAc {
		
		// cartao digitado: data de vencimento fixada em um dia a frente
		if(Contexto.getContexto().getCartao() == Cartao.DIGITADO){
			Calendar calendario = GregorianCalendar.getInstance();
			calendario.setTime(new Date());
			// Adding to DATE carries over month and year ends and keeps the time of day, so the
			// result is exactly one day later.
			calendario.add(Calendar.DATE, 1);
			Contexto.getContexto().getEntradaApiTefC().setDataVencimento( calendario.getTime() );
		}
	
		return genericExecute(p);
	}

	@Override
	protected String getCodigoTransacao(Process p) throws IllegalStateException {
		return "GX";
	}
}
