/*
 * Shows the ENVIO FACIL menu and runs a domestic-transfer query, an account deposit or a
 * withdrawal as a sub-process, each built from the shared integration input. Unlike the card menu,
 * it leaves the input's operation code untouched and branches on the returned option number. After
 * the chosen child runs, its error is copied to the parent and its state is mapped to the result
 * strings.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaTransferenciaDomestica;
import com.fensaro.ctfclient.operacoes.action.ProcessDepositoConta;
import com.fensaro.ctfclient.operacoes.action.ProcessSaqueTransferenciaDomestica;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;

public class MicTefIpOperacaoEnvioFacil {
	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR = "ERROR";
	public static final String ERROR_AC = "ERROR_AC";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String USER_CANCEL_INTERNAL = "USER_CANCEL_INTERNAL";
	
	public MicTefIpOperacaoEnvioFacil() {
		
	}
	
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws Exception {
		ControladorPerifericos perifericos = process.getPerifericos();
		ProcessManager pm = ProcessManager.getInstance( );
		// The input is fetched before the menu is shown, so it is read even when the operator
		// cancels and is then handed to whichever process is chosen.
		EntradaCTFClientCtrl entrada = Contexto.getContexto( ).getEntradaIntegracao( );
		
		LayoutMenu menu = new LayoutMenu("ENVIO FACIL", true);
		menu.addItem(new ItemMenu("CONSULTA", "1"));
		menu.addItem(new ItemMenu("DEPOSITO", "2"));
		menu.addItem(new ItemMenu("SAQUE", "3"));
		
		int opcao = perifericos.imprimeMenu(menu);
		/* estados do processo
		0 = sucesso
		1 = erro
		3 = cancelado pelo usuario
		6 = erro de AC
		*/
		int exit = -1;

		if (opcao == -1) {
			return USER_CANCEL; 
		} else if (opcao == 1){
			ProcessConsultaTransferenciaDomestica pt = new ProcessConsultaTransferenciaDomestica( 
					entrada );

			pt.setParent(process);
			pm.subProcess(process.getIdProcess( ), pt);
			process.setErro(pt.getErro( ));
			exit = pt.getState( );
		} else if (opcao == 2){
			ProcessDepositoConta dc = new ProcessDepositoConta(entrada); 
			dc.setParent(process);
			pm.subProcess(process.getIdProcess( ), dc);
			process.setErro(dc.getErro( ));
			exit = dc.getState( );
		} else if (opcao == 3){
			ProcessSaqueTransferenciaDomestica st = new ProcessSaqueTransferenciaDomestica(entrada); 
			st.setParent(process);	
			pm.subProcess(process.getIdProcess( ), st);
			process.setErro(st.getErro( ));
			exit = st.getState( );
		}
		
		// An option outside 1 to 3 leaves exit at -1, which falls through to SUCCESS like any
		// other unlisted state.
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
