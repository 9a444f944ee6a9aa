/*
 * Fills the cheque number in the context's API entry from the first source that applies. The
 * sources, in order, are: a positive number already present, the integration input's cheque when
 * isChequeCtrl is set, the cheque field parsed from a CMC7 line in the API entry, and last the
 * operator's keyboard entry. Each path returns a status constant.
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

public class MicCapturaNumeroCheque {
	//status devolvidos para o processamento das operações
	public static final String SUCESS = "SUCESS";
	public static final String FILLED = "FILLED";
	public static final String USER_CANCEL = "USER_CANCEL";
	
	/** 
	 * Microoperacao responsavel por verificar o numero do cheque informado na chamada da API do TEF 
	 * e se o numero nao for valido solicita um novo valor
	 *   
	 */	
	public String execute(Process process) throws ExcecaoNaoLocal {
		InternacionalizacaoUtil intl = InternacionalizacaoUtil.getInstance();

		EntradaCTFClientCtrl ctrl = Contexto.getContexto().getEntradaIntegracao();
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();

		// Zero or a negative value means the number is not filled yet.
		if (entrada.getNumeroCheque() > 0) {
			return FILLED;
		}

		if ((ctrl!= null) && (ctrl.isChequeCtrl())) {
			entrada.setNumeroCheque(ctrl.getCheque());
			return SUCESS;
		}

		if (entrada.getCmc7() != null) {
			Cmc7 cmc7 = new Cmc7 (entrada.getCmc7());
			// The cheque text taken from the CMC7 line is converted with Integer.parseInt before
			// storing.
			entrada.setNumeroCheque(Integer.parseInt(cmc7.getCheque()));
			return SUCESS;
			
		}

		int count = 0;
		String numero = null;
		ControladorPerifericos controladorTeclado = process.getPerifericos();
		
		// Loops until at least one character was typed; count holds the typed count of the last
		// entry.
		while (count < 1) {
			LayoutDisplay layout = new LayoutDisplay(
					intl.getMessage("CAPNUMCHE_TITLE"));
            EventoTeclado cap = (EventoTeclado) controladorTeclado.capturaDado(
					layout, ConstantesApiAc.CAP_NUMERO_CHEQUE);
			
            if (cap.getTeclaFinalizadora().equals("VOLTA")) {
				return USER_CANCEL;
			}
			count = cap.getNumCaracteresDigitados();
			int init = cap.getStringLida().length() - cap.getNumCaracteresDigitados();
			// trim removes surrounding spaces before parsing, e.g. " 42" becomes "42" and is
			// stored as 42.
			numero = cap.getStringLida().substring(init).trim();
		}
		entrada.setNumeroCheque(Long.parseLong(numero));
		return SUCESS;
	}
	
}
