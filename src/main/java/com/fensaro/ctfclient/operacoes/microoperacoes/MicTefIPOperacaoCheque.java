/*
 * Offers a two-item cheque menu, query or guarantee, and runs a ProcessConsultaCheque sub-process
 * for either choice. The two choices differ only in the operation description passed to that
 * process. Cancelling the menu returns USER_CANCEL before any sub-process is created. Otherwise
 * the child's error is copied to the parent process and its state is mapped to the result strings.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaCheque;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;

public class MicTefIPOperacaoCheque {
	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR = "ERROR";
	public static final String ERROR_AC = "ERROR_AC";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String USER_CANCEL_INTERNAL = "USER_CANCEL_INTERNAL";
	
	public MicTefIPOperacaoCheque() {
		
	}
	
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws Exception {
		ControladorPerifericos perifericos = process.getPerifericos();	
		LayoutMenu menu = new LayoutMenu("OPERACOES COM CHEQUE", true);
		menu.addItem(new ItemMenu("CONSULTA CHEQUE", "1"));
		menu.addItem(new ItemMenu("GARANTIA DE CHEQUE", "2"));
		
		int opcao = perifericos.imprimeMenu(menu); 
		EntradaCTFClientCtrl entrada = null;
		ProcessManager pm = ProcessManager.getInstance( );
		int exit = -1;

		if (opcao == -1) {
			return USER_CANCEL; 
		} else {
			entrada = Contexto.getContexto( ).getEntradaIntegracao( );
		}

		// The description chosen here is the only thing that separates a query from a guarantee,
		// because the same process class handles both.
		String tipoOperacao = ""; 

		if(opcao == 1){
			/* consulta cheque */
			tipoOperacao = OperationEnum.OP_CONSULTA_CHEQUE.getDescription( );
			
		} else if(opcao == 2){
			/* garantia cheque */
			tipoOperacao = OperationEnum.OP_GARANTIA_CHEQUE.getDescription( );
		}
		
		ProcessConsultaCheque pc = new ProcessConsultaCheque(entrada,
				entrada.getNumeroTransacao( ),
				tipoOperacao); 
		// Linking the parent before subProcess, then copying the child's error and state
		// afterwards, follows the same order as the other menu operations.
		pc.setParent(process);									  
		pm.subProcess(process.getIdProcess( ), pc);
		process.setErro(pc.getErro( ));						
		exit = pc.getState( );

		// State 3 means the operator cancelled inside the sub-process, so it is reported as
		// USER_CANCEL_INTERNAL rather than the menu-level USER_CANCEL; states not listed yield
		// SUCCESS.
		if (exit == 1) {
			return ERROR;
		} else if (exit == 0) {
			return SUCCESS;
		} else if (exit == 3) {
			return USER_CANCEL_INTERNAL;
		} else if (exit == 6) {
			return ERROR_AC;
		} else {
			return SUCCESS;
		}
	}
}
