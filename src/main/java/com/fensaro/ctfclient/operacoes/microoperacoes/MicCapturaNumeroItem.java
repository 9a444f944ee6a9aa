package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;

public class MicCapturaNumeroItem {
	//status devolvidos para o processamento das operações
	public static final String SUCESS = "SUCESS";
	public static final String FILLED = "FILLED";
	public static final String NUMERO_ITEM_INVALIDO = "NUMERO_INVALIDO";
	public static final String NUMERO_ITEM_INVALIDO_AC = "NUMERO_INVALIDO_AC";
	public static final String USERCANCEL = "USERCANCEL";
	public static final String NOT_REQUIRED = "NOT_REQUIRED";
	
	/** 
	 * Microoperacao responsavel por verificar o numero do item passado na chamada da API do TEF 
	 * e se o numero nao for valido solicita um novo valor
	 *   
	 */	
	public String execute( Process p) throws ExcecaoApiAc{
		SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();
		// A non-null item flag selects the flag flow; otherwise the legacy behaviour is kept.
		if(saida != null && saida.getFlagItem()!= null){
			return flagFlow(p);
		}
		return legacyFlow(p);
	
	}

    /** Fluxo de numero do item antes da alteração para flags
	 * 
	 * Microoperacao responsavel por verificar o numero do item passado na chamada da API do TEF 
	 * e se o numero nao for valido solicita um novo valor
	 */
	private String legacyFlow ( Process p) throws ExcecaoApiAc {

		EntradaApiTefC entradaTef = Contexto.getContexto().getEntradaApiTefC();
		// In the legacy flow any non-null item number counts as filled.
		if (entradaTef.getNumeroItem() != null){
			return FILLED;
		}
		//entrada não nula e possui o numero do item
		if(Contexto.getContexto().getEntradaIntegracao() != null && Contexto.getContexto().getEntradaIntegracao().isNumeroItemCtrl()){
			entradaTef.setNumeroItem(Contexto.getContexto().getEntradaIntegracao().getNumeroItem());
			return SUCESS;
		}
		return getUserInput(entradaTef, p, ConstantesApiAc.CAP_NUMERO_ITEM);
	}
	
	/** Metodo responsavel por verificar o numero do item passado na chamada da API do TEF 
	 * e se o numero nao for valido solicita um novo valor
	 */
	private String flagFlow ( Process p) throws ExcecaoApiAc {
		ContextoCTFClient contexto = Contexto.getContexto();
		
		// The flag flow does not look at a number already in the entry. Only the plan and flag
		// decide.
		if(shouldCapture( contexto.getPlano(), contexto.getSaidaApiTefC().getFlagItem())){
		    // Without an integration input, or without a number in it, the user is prompted.
		    if(contexto.getEntradaIntegracao() != null && contexto.getEntradaIntegracao().getNumeroItem() != null ){
		      	// Unlike the legacy flow, an integration-supplied number returns FILLED here, not
		      	// SUCESS.
		      	contexto.getEntradaApiTefC().setNumItem(contexto.getEntradaIntegracao().getNumeroItem());
		    	return FILLED;
		    } else {
				return getUserInput( contexto.getEntradaApiTefC() , p, ConstantesApiAc.CAP_NUMERO_ITEM_RAMO);	
		    }
		}  
		
		// The flag does not ask for the item under the current plan, so nothing is stored.
		return NOT_REQUIRED;
		
	}
	
	
	/**
	 * Same plan and flag table as MicCapturaNumeroCiclos.shouldCapture; both must change together.
	 */
	private boolean shouldCapture(Plano plano, String saida){
		if (plano != null && saida != null) {
			if (plano.equals(Plano.AVISTA)) {
				if (saida.matches("1|5|6|7|B|C|D")) {
					return true;				
				}
			} else if (plano.equals(Plano.LOJISTA)) {
				if (saida.matches("2|5|8|9|B|C|E")) {
					return true;
				}
			} else if (plano.equals(Plano.ADMINISTRADORA)) {
				if (saida.matches("3|6|8|A|B|D|E")) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Busca o valor digitado pelo usuário. 
	 * Caso seja interrompido (SEM VALOR), retorna MicCapturaNumeroItem.USERCANCEL
	 * Senao, devolve o valor para o numero do item e o status de sucesso.
	 * @param entradaTef
	 * @param p
	 * @param tipo 
	 * @return
	 * @throws ExcecaoApiAc
	 */

	@SuppressWarnings("static-access")
	private String getUserInput(EntradaApiTefC entradaTef, Process p, ConstantesApiAc.TipoCampo tipo) throws ExcecaoApiAc {

		EventoTeclado teclado = p.getPerifericos().getUserInput(p, tipo,
				"CAPNUMITE_TITLE");
		
		if ("VOLTA".equals(teclado.getTeclaFinalizadora())) {
			return USERCANCEL;				
		}
		
		// Stores the whole read string, not just the typed tail used by the other captures.
		entradaTef.setNumeroItem(teclado.getStringLida());
		
		return SUCESS;

	}

}
