/*
 * Fills the bank-branch number of the card-input data in the shared Contexto and returns a status
 * string. Sources are tried in a fixed order: a value already present, the integration input when
 * it controls the branch, the branch field parsed from a CMC7 line, and finally keypad entry. The
 * result is stored as an int parsed from text.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.Cmc7;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaAgencia
{
	public static final String SUCESS = "SUCESS";
	public static final String FILLED = "FILLED";
	public static final String USER_CANCEL = "USER_CANCEL";
	
	public MicCapturaAgencia()
	{
	}
	
	public String execute(Process process) throws ExcecaoNaoLocal
	{
		InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();
		
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		// A branch of 0 or less counts as not filled, so 0 falls through to the other sources.
		if (entrada.getAgencia() > 0)
		{
			return FILLED;
		}
		else if (entradaIntegracao != null && entradaIntegracao.isAgenciaCtrl())
		{
			entrada.setAgencia(entradaIntegracao.getAgencia());
			return SUCESS;
		}
		else if (entrada.getCmc7() != null)
		{
			Cmc7 cmc7 = new Cmc7(entrada.getCmc7());
			// Integer.parseInt throws NumberFormatException when the CMC7 branch text is not a
			// plain decimal number.
			entrada.setAgencia(Integer.parseInt(cmc7.getAgencia()));
			return SUCESS;
		}

		ControladorPerifericos ctrl = process.getPerifericos();
		EventoTeclado evt = null;
		String agencia = null;
		
		// On the first pass evt is still null; the agencia == null test comes first and
		// short-circuits, so evt is not dereferenced. The prompt repeats while zero characters
		// were typed.
		while (agencia == null || evt.getNumCaracteresDigitados() < 1)
		{
			evt = (EventoTeclado) ctrl.capturaDado(
					new LayoutDisplay(internacionalizacao.getMessage("CAPAGE_TITLE")), ConstantesApiAc.CAP_NUMERO_AGENCIA);
			
			if(evt.getTeclaFinalizadora().equals("VOLTA"))
				return USER_CANCEL;
			
			
			// Takes the typed tail of the read string and trims it before parsing.
			int ini = evt.getStringLida().length()-evt.getNumCaracteresDigitados();
			agencia = evt.getStringLida().substring(ini).trim();
		}
		// A trimmed value that is not a decimal integer makes parseInt throw
		// NumberFormatException.
		entrada.setAgencia(Integer.parseInt(agencia));
		return SUCESS;
	}
}
