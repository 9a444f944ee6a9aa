/*
 * Shows a payment-method menu for card operations, runs the chosen transaction as a sub-process
 * and turns its final state into one of the result strings declared below. execute builds the
 * terminal identity from the shared configuration and reads that terminal's start-of-day data.
 * That data decides whether the easy-redemption and miles-loyalty items join the three fixed
 * items. In every branch the operation code on the integration input shared through Contexto is
 * saved, overwritten for the chosen operation, then restored once ProcessManager has run the
 * sub-process and its error has been copied to the parent process.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.ProcessFidelidadeMilhas;
import com.fensaro.ctfclient.operacoes.action.ProcessPreAutorizacao;
import com.fensaro.ctfclient.operacoes.action.ProcessResgateFacil;
import com.fensaro.ctfclient.operacoes.action.ProcessTransacoesGenericas;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.ControladorInicioDia;
import com.fensaro.ctfclient.operacoes.model.DadosInicioDia;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.servicos.IdentTerminal;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;

public class MicTefIPOperacaoCartao {
	/**
	 * Result strings returned by execute; callers compare the returned value against these
	 * constants.
	 */
	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR = "ERROR";
	public static final String ERROR_AC = "ERROR_AC";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String USER_CANCEL_INTERNAL = "USER_CANCEL_INTERNAL";
	
	public MicTefIPOperacaoCartao() {
		
	}
	
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws Exception {
		ControladorPerifericos perifericos = process.getPerifericos();
		
		ConfCTFClient conf = ControladorConfCTFClient.getInstance().getConfig();
		IdentTerminal ident = new IdentTerminal(conf.getEstabelecimento( ), conf.getLoja( ), conf.getTerminal( ));
		// When no start-of-day data exists for this terminal, both optional items stay disabled
		// and only the three fixed items are offered.
		DadosInicioDia tmpDados = ControladorInicioDia.getInstance().getDadosInicioDia(ident);
		
		Boolean habilitaResgateFacil = false;
		Boolean habilitaResgateMilhasEmFidelidade = false;

		if(tmpDados != null) {
			habilitaResgateFacil = tmpDados.isResgateFacil();
			habilitaResgateMilhasEmFidelidade = tmpDados.isResgateFidelidadeMilhas();
		}
		
		LayoutMenu menu = new LayoutMenu("MEIO DE PAGAMENTO", true);
		menu.addItem(new ItemMenu("CREDITO", "1"));
		menu.addItem(new ItemMenu("DEBITO", "2"));
		menu.addItem(new ItemMenu("PRE-AUTORIZACAO", "3"));
		
		// Optional items are numbered after the fixed ones, so their codes shift: with both
		// enabled, easy redemption is 4 and miles is 5; with only miles enabled, miles gets 4.
		int ultimaOpcao = 4;
 
		if(habilitaResgateFacil){
			menu.addItem(new ItemMenu("RESGATE FACIL", ""+ultimaOpcao));
			ultimaOpcao++;
		}
 
		if(habilitaResgateMilhasEmFidelidade){
			menu.addItem(new ItemMenu("RESGATE FIDELIDADE MILHAS", ""+ultimaOpcao));
		}

		// A result of -1 is treated as cancellation; any other value is taken as a 1-based
		// position in the item list and used to pick the item below.
		int opcao = perifericos.imprimeMenu(menu); 
		EntradaCTFClientCtrl entrada = null;
		ProcessManager pm = ProcessManager.getInstance( );
		
		/* estados do processo
		0 = sucesso
		1 = erro
		3 = cancelado pelo usuario
		6 = erro de AC
		*/
		int exit = -1;

		if (opcao == -1) {
			return USER_CANCEL; 
		} else {
			entrada = Contexto.getContexto( ).getEntradaIntegracao( );
		}

		// Branches are chosen by the item's text rather than its code, so the selection still
		// matches when the numbering of the optional items shifts.
		ItemMenu item = menu.getItens( ).get(opcao - 1);
 
		if (item.getTexto( ).equals("CREDITO")){
			// The caller's operation code is saved here and written back after the sub-process, so
			// the shared input carries the generic credit code only while that sub-process runs.
			int op = Contexto.getContexto( ).getEntradaIntegracao( ).getOperacao( );
			Contexto.getContexto( ).getEntradaIntegracao( ).setOperacao(OperationEnum.OP_CREDITO_GENERICO.getKey( ));
			
			ProcessTransacoesGenericas tgs = new ProcessTransacoesGenericas(entrada.getNumeroTransacao( ),
					entrada.getValorTransacao( ),
					entrada.getNumeroCupom( ), 
					OperationEnum.OP_CREDITO_GENERICO.getDescription( ),
					0);

			// The parent link is set before subProcess runs the child; the child's error and state
			// are read only after subProcess returns.
			tgs.setParent(process);										 
			pm.subProcess(process.getIdProcess( ), tgs);
			process.setErro(tgs.getErro( ));			
			
			Contexto.getContexto( ).getEntradaIntegracao( ).setOperacao(op);	
			exit = tgs.getState( );
		} else if(item.getTexto( ).equals("DEBITO")){
			int op = Contexto.getContexto( ).getEntradaIntegracao( ).getOperacao( );
			Contexto.getContexto( ).getEntradaIntegracao( ).setOperacao(OperationEnum.OP_DEBITO_GENERICO.getKey( ));
			
			ProcessTransacoesGenericas tgs = new ProcessTransacoesGenericas(entrada.getNumeroTransacao( ),
					entrada.getValorTransacao( ),
					entrada.getNumeroCupom( ), 
					OperationEnum.OP_DEBITO_GENERICO.getDescription( ),
					0);

			tgs.setParent(process);											 
			pm.subProcess(process.getIdProcess( ), tgs);
			process.setErro(tgs.getErro( ));
			
			Contexto.getContexto( ).getEntradaIntegracao( ).setOperacao(op);
			exit = tgs.getState( );
		} else if(item.getTexto( ).equals("PRE-AUTORIZACAO")){
			int op = Contexto.getContexto( ).getEntradaIntegracao( ).getOperacao( );
			Contexto.getContexto( ).getEntradaIntegracao( ).setOperacao(OperationEnum.OP_PRE_AUT_CRED_GENERICO.getKey( ));
			
			ProcessPreAutorizacao pa = new ProcessPreAutorizacao( entrada );
			pa.setParent(process);																 
			pm.subProcess(process.getIdProcess( ), pa);
			process.setErro(pa.getErro( ));
			
			Contexto.getContexto( ).getEntradaIntegracao( ).setOperacao(op);
			exit = pa.getState( );
		} else if(item.getTexto( ).equals("RESGATE FACIL")) {
			// This is the only branch that also sets the context's operation type, and that value
			// is not restored afterwards.
			Contexto.getContexto( ).setTipoOperacao(OperationEnum.OP_RESGATE_FACIL.getDescription( ));
			
			int op = Contexto.getContexto( ).getEntradaIntegracao( ).getOperacao( );
			Contexto.getContexto( ).getEntradaIntegracao( ).setOperacao(OperationEnum.OP_RESGATE_FACIL.getKey( ));
			
			ProcessResgateFacil rf = new ProcessResgateFacil(entrada.getNumeroTransacao( ));

			rf.setParent(process);										 
			pm.subProcess(process.getIdProcess( ), rf);
			process.setErro(rf.getErro( ));
			
			Contexto.getContexto( ).getEntradaIntegracao( ).setOperacao(op);
			exit = rf.getState( );
		} else if(item.getTexto( ).equals("RESGATE FIDELIDADE MILHAS")) {
			int op = Contexto.getContexto( ).getEntradaIntegracao( ).getOperacao( );
			Contexto.getContexto( ).getEntradaIntegracao( ).setOperacao(OperationEnum.OP_PRECIFICACAO_FIDELIDADE_EM_MILHAS.getKey( ));
			
			// The miles branch passes the pricing operation's description to the process and sets
			// the matching operation code on the shared input.
			ProcessFidelidadeMilhas pfm = new ProcessFidelidadeMilhas (entrada, OperationEnum.OP_PRECIFICACAO_FIDELIDADE_EM_MILHAS.getDescription( ));

			pfm.setParent(process);										 
			pm.subProcess(process.getIdProcess( ), pfm);
			process.setErro(pfm.getErro( ));
			
			Contexto.getContexto( ).getEntradaIntegracao( ).setOperacao(op);
			exit = pfm.getState( );			
		}
		

		// States map as 0 to SUCCESS, 1 to ERROR, 3 (cancelled inside the sub-process) to
		// USER_CANCEL_INTERNAL and 6 to ERROR_AC; any other state, including -1 when no branch
		// matched, yields SUCCESS.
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
