package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.util.StringUtil;

public class MicCapturaDigitoVerificadorTelefone {
	public static final String UNNECESSARY = "UNNECESSARY";
	public static final String FILLED = "FILLED";
	public static final String SUCESS = "SUCESS";

	/**
	 * Micro que obtem o digito verificador do telefone, recebido da integracao
	 * ou calculado por modulo 11 sobre DDD e telefone.
	 * @param process
	 * @return 
	 *         "FILLED" caso o digito verificador ja esteja preenchido. <br>
	 *         "UNNECESSARY" caso nao haja telefone ou a captura do digito nao seja solicitada. <br>
	 *         "SUCESS" caso o digito seja obtido
	 */
	public String execute(Process process) {
		
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		
		if ((entradaApiTefC.getTelefone()==null) || (!entradaApiTefC.isCapturaDigito())){
			return UNNECESSARY;
		}
		
		// Zero means not filled, so a computed check digit of 0 is recalculated on the next run.
		if (entradaApiTefC.getDigitoVerificadortelefone() != 0){
			return FILLED;
		}
		
		if (entradaIntegracao!=null && entradaIntegracao.isDigitoVerificadorTelefoneCtrl()){
			entradaApiTefC.setDigitoVerificadortelefone(entradaIntegracao.getDigitoVerificadorTelefone());
		} else {
			// DDD and number are concatenated and padded to 13 positions, since peso holds one
			// weight per position.
			String telefoneDDD = StringUtil.completaString(entradaApiTefC.getDdd()+entradaApiTefC.getTelefone(), 13, '0', 3);

			entradaApiTefC.setDigitoVerificadortelefone(modulo11(telefoneDDD));
		}
		
		return SUCESS;
	}
	
	private int modulo11(String valor){
		int[] peso = new int[]{2,7,6,5,4,3,2,7,6,5,4,3,2};
		int DV = 0;
		int resultado = 0;
		int somador = 0;
		
		for (int i = valor.length()-1 ; i > 0; i--) {
			int numero = 0;
			
			// Every character must be a decimal digit, or parseInt throws NumberFormatException.
			numero = (Integer.parseInt(valor.substring(i, i+1))) * peso[i];
			
			somador = somador + numero;
		}
		
		// Remainders 0 and 1 give 11 and 10, and both map to 0. A sum of 100 leaves 1 and yields
		// 0; a sum of 103 leaves 4 and yields 7.
		resultado = 11-(somador % 11);
		
		if (resultado == 10 || resultado == 11){
			DV = 0;
		} else {
			DV = resultado;
		}
		
		return DV;
	}
}
