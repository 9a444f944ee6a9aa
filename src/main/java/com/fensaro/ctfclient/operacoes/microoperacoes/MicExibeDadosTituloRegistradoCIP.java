/*
 * Shows the title registration data (issuing institution, beneficiary, drawer and payer) on the
 * operator display and asks the operator to confirm it. The output flag is checked before the
 * multiterminal flag. So when there is no output, or the output does not ask for this screen, the
 * method returns UNECESSARY even in multiterminal mode. In multiterminal mode with the flag set,
 * it returns SUCCESS without showing anything. Otherwise it builds a layout from the fields that
 * are present and returns SUCCESS or ABORT depending on the key that ends the confirmation.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;

/**
 * Exibe na tela as informações retornadas no registro CIP
 * 
 */

public class MicExibeDadosTituloRegistradoCIP {
 
	// Valor de Retorno
	public static final String SUCCESS = "SUCCESS";
	public static final String UNECESSARY = "UNECESSARY";
	public static final String ABORT = "ABORT";
	
	/**
	 * Método principal da microoperação
	 * 
	 * @throws ExcecaoNaoLocal
	 */
	public String execute( Process process ) throws ExcecaoNaoLocal {
		
		// Obtem Contexto
		EntradaApiTefC		entradaApiTefC	= Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC 		saidaApiTefC  	= Contexto.getContexto().getSaidaApiTefC();
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		
		//Caso seja multi terminal, retorna
		boolean multiTerminal = entradaIntegracao != null && entradaIntegracao.isMultiTerminal() ? true : false;
		
		// Realiza a validação se há dados de confirmação
		if (saidaApiTefC == null || !saidaApiTefC.isExibeDadosTituloRegistradoCIP()) {
			return UNECESSARY;
		} else if (multiTerminal) {
			return SUCCESS;
		}

		// Controla Perifericos
		ControladorPerifericos perifericos = process.getPerifericos();

		// Monta o LayoutDisplay
		LayoutDisplay layout = new LayoutDisplay(2);
		
		// Each field takes the entry value first and falls back to the output value. Only null
		// counts as missing, so an empty entry string wins over a filled output value and is later
		// printed as an empty label.
		String instituicaoEmissora   = retornaUmDosCampos(entradaApiTefC.getInstituicaoEmissora(), saidaApiTefC.getInstituicaoEmissora());
		String beneficiarioNome	= retornaUmDosCampos(entradaApiTefC.getBeneficiarioNomeFantasia(), saidaApiTefC.getBeneficiarioNomeFantasia());
		String beneficiarioRazao   = retornaUmDosCampos(entradaApiTefC.getBeneficiarioRazaoSocial(), saidaApiTefC.getBeneficiarioRazaoSocial());
		String beneficiarioCpfCnpj = retornaUmDosCampos(entradaApiTefC.getBeneficiarioCpfCnpj(), saidaApiTefC.getBeneficiarioCpfCnpj());
		String sacadorRazao		= retornaUmDosCampos(entradaApiTefC.getSacadorRazaoSocial(), saidaApiTefC.getSacadorRazaoSocial());
		String sacadorCpfCnpj	   = retornaUmDosCampos(entradaApiTefC.getSacadorCpfCnpj(), saidaApiTefC.getSacadorCpfCnpj());
		String pagadorRazao		= retornaUmDosCampos(entradaApiTefC.getPagadorRazaoSocial(), saidaApiTefC.getPagadorRazaoSocial());
		String pagadorCpfCnpj	   = retornaUmDosCampos(entradaApiTefC.getPagadorCpfCnpj(), saidaApiTefC.getPagadorCpfCnpj());
		
		// Monta os dados da instituição emissora
		if(instituicaoEmissora != null){
			layout.addLinha(new Linha("INST: " + instituicaoEmissora));
			// The blank line separates the institution block from the beneficiary lines that
			// follow.
			layout.addLinha(new Linha(""));
		}

		// Monta os dados do beneficiário
		if(beneficiarioNome != null){
			layout.addLinha(new Linha("BENEF/NOME: " + beneficiarioNome));
		}
		if(beneficiarioRazao != null){
			layout.addLinha(new Linha("RAZAO: " + beneficiarioRazao));
		}
		if(beneficiarioCpfCnpj != null){
			layout.addLinha(new Linha("BEN CNPJ/CPF: " + beneficiarioCpfCnpj));
		}
		// The separator after the beneficiary group is added only when at least one of its three
		// lines was added, so an absent group leaves no stray blank line.
		if(beneficiarioNome != null || beneficiarioRazao != null || beneficiarioCpfCnpj != null){
			layout.addLinha(new Linha(""));
		}

		// Monta os dados do sacador
		if(sacadorRazao != null){
			layout.addLinha(new Linha("SACADOR: " + sacadorRazao));
		}
		if(sacadorCpfCnpj != null){
			layout.addLinha(new Linha("SAC CNPJ/CPF: " + sacadorCpfCnpj));
		} 
		// The same rule applies to the drawer group: one blank line only if the name or the
		// CPF/CNPJ was shown.
		if(sacadorRazao != null || sacadorCpfCnpj != null){
			layout.addLinha(new Linha(""));
		}

		// Monta os dados do pagador
		if(pagadorRazao != null){
			layout.addLinha(new Linha("PAGADOR: " + pagadorRazao));
		}
		// In the payer group the blank line is tied to the CPF/CNPJ alone, so a payer name without
		// a CPF/CNPJ is followed directly by the prompt.
		if(pagadorCpfCnpj != null){
			layout.addLinha(new Linha("PAG CNPJ/CPF: " + pagadorCpfCnpj));
			layout.addLinha(new Linha(""));
		}
		// The prompt is always appended, so with every field null the screen holds only this line.
		layout.addLinha(new Linha("CONFIRMA?"));

		// Captura o EventoTeclado
		EventoTeclado eventoTeclado = (EventoTeclado) perifericos.confirmaDado(layout);			

		// Retorna o tipo de teclado utilizado
		if (eventoTeclado.getTeclaFinalizadora().equals("ENTRA")) {
			// Only ENTRA confirms; VOLTA and any other finishing key both lead to ABORT.
			return SUCCESS;
		} else if (eventoTeclado.getTeclaFinalizadora().equals("VOLTA")) {
			return ABORT;
		} else {
			return ABORT;
		}
	}

	/**
	 * Retorna um dos campos dependendo de seu preenchimento
	 * 
	 * @param campo1
	 * @param campo2
	 * @return
	 */
	private String retornaUmDosCampos(String campo1, String campo2) {
		// A plain null-coalesce of two values: the first non-null argument, or null when both are
		// null.
		if (campo1 != null) {
			return campo1;
		} else if (campo2 != null) {
			return campo2;
		} else {
			return null;
		}
	}
}
