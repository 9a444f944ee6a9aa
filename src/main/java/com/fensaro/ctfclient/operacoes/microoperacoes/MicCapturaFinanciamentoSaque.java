/*
 * Picks the plan for a withdrawal (saque) transaction and stores it in the shared context as
 * Plano.AVISTA or Plano.ADMINISTRADORA, returning a string that names the branch taken. Rules are
 * tried in order: an existing plan, the operation code and instalment count from the integration
 * input, the single plan allowed by SaidaApiTefC, then a numbered keypad menu when both plans are
 * allowed. The flow matches MicCapturaFinanciamentoEmprestimo except for the debit withdrawal skip
 * and the two simulation codes.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicCapturaFinanciamentoSaque {

	/**
	 * Messages are logged under the CTFClientCore category, not under this class.
	 */
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	public static final String UNECESSARY = "UNECESSARY";
	public static final String FILLED = "FILLED";

	public static final String SAQUE_AVISTA = "SAQUE_AVISTA";
	public static final String ERROR = "ERROR";
	public static final String SAQUE_PARCELADO = "SAQUE_PARCELADO";
	public static final String SIMULACAO = "SIMULACAO";
	public static final String USERCANCEL = "USERCANCEL";

	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoNaoLocal {

		InternacionalizacaoUtil util = InternacionalizacaoUtil.getInstance();
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();

		boolean pedePlanoAVista = saidaApiTefC.isPedePlanoAVista();
		boolean pedePlanoAdministradora = saidaApiTefC.isPedePlanoAdministradora();
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();

		if (Contexto.getContexto().getPlano() != null) {
			// vai para proxima microoperacao
			return FILLED;
		}

		if(entradaIntegracao != null) {
			
			// A debit withdrawal needs no plan: the step returns UNECESSARY and leaves the plan in
			// the context as it was.
			if(entradaIntegracao.getOperacao() == OperationEnum.OP_SAQUE_DEBITO.getKey().intValue()){
				return UNECESSARY;
			}

			// Simulacao saque administradora
			if(entradaIntegracao.getOperacao() == OperationEnum.OP_SIMULACAO_SAQUE_CREDITO.getKey().intValue() || entradaIntegracao.getOperacao() == OperationEnum.OP_SIMULACAO_SAQUE_TRANSFERENCIA_CREDITO.getKey().intValue()){
				Contexto.getContexto().setPlano(Plano.ADMINISTRADORA);
				return SIMULACAO;
			}
    		
    		if(!pedePlanoAdministradora){
				// If instalments are not offered, a missing count or a count of 1 or less selects
				// cash; a larger count goes on to the block below.
				if(!entradaIntegracao.isNumeroParcelasCtrl() || (entradaIntegracao.isNumeroParcelasCtrl() && entradaIntegracao.getNumeroParcelas() <= 1)){
					logger.info("plano parcelado n\u00e3o habilitado. selecionado plano a vista");
					Contexto.getContexto().setPlano(Plano.AVISTA); 
					return SAQUE_AVISTA;
				}
    			
    		} 
    		
		} 
    	
    	if(entradaIntegracao != null && entradaIntegracao.isNumeroParcelasCtrl()) {
			logger.info("numero de parcelas informada pela ac = "+ entradaIntegracao.getNumeroParcelas());

			// Any count of 1 or less means cash and more than 1 means instalments; for example, 2
			// gives SAQUE_PARCELADO even if SaidaApiTefC does not offer that plan.
			if (entradaIntegracao.getNumeroParcelas() <= 1) {
				Contexto.getContexto().setPlano(Plano.AVISTA);
				return SAQUE_AVISTA;
			} else {
				Contexto.getContexto().setPlano(Plano.ADMINISTRADORA);
				return SAQUE_PARCELADO;
				
			}
		}  
   
        Vector itens = new Vector();
        
        if (pedePlanoAVista) {
        	itens.add(util.getMessage("LEITIPFIN_MENU_AVISTA"));
        }
        if (pedePlanoAdministradora) {
        	itens.add(util.getMessage("LEITIPFINCRE_MENU_PARCELADO"));
        }
		
        ControladorPerifericos perifericos = process.getPerifericos();
        
        // With neither plan allowed, the plan is reset to null and the step fails.
        if(itens.size() == 0){
        	Contexto.getContexto().setPlano(null);
        	return ERROR;
        }

        // um unico plano habilitado!!!
        if(itens.size() == 1){
        	
        	// plano a vista!!!
        	if(pedePlanoAVista){
            	// With only one plan allowed, no menu is shown and that plan is stored directly.
            	Contexto.getContexto().setPlano(Plano.AVISTA);
            	return SAQUE_AVISTA;
        	} 
        	
        	// plano parcelado!!!
        	if(pedePlanoAdministradora){
            	Contexto.getContexto().setPlano(Plano.ADMINISTRADORA);
            	return SAQUE_PARCELADO;
        	}
       
        } else {
        	
        	LayoutMenu menu = new LayoutMenu(util.getMessage("LEITIPFIN_TITLE"), true);
        	
        	int indexMenu = 1;
        	
            for(int i = 0 ; i < itens.size() ; i++){        	
            	ItemMenu item = new ItemMenu( (String)itens.get(i), String.valueOf(indexMenu) );
            	menu.addItem(item);
            	indexMenu++;
            }        	
            
        	// Returns -1 when the menu is cancelled; any other value is treated as the 1-based
        	// number shown beside the item.
        	int indice = perifericos.imprimeMenu(menu);
        	
            //cancelou menu
            if (indice == -1) {
    			return USERCANCEL;
            }	
            
    		ItemMenu itemSelecionado = menu.getItens().get(indice - 1);
    		
    		
    		// The selected text is compared with the two menu messages; if it matches neither,
    		// execution reaches the final ERROR.
    		if (itemSelecionado.getTexto().equals(util.getMessage("LEITIPFIN_MENU_AVISTA"))) {
				Contexto.getContexto().setPlano(Plano.AVISTA);
				return SAQUE_AVISTA;
    		} else if (itemSelecionado.getTexto().equals(util.getMessage("LEITIPFINCRE_MENU_PARCELADO"))) {
				Contexto.getContexto().setPlano(Plano.ADMINISTRADORA);
				return SAQUE_PARCELADO;
    		} 
        	
        }   
        
		return ERROR;

	}
}
