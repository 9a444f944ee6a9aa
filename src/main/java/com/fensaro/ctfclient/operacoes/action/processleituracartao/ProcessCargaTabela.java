/*
 * Loads pinpad tables as a three-step chain of named actions: envio2M runs first and on SUCESS
 * goes to persisteTabelas. On ERRO it detours through verificaComunicacaoCTF, which either resumes
 * at persisteTabelas or ends in STATE_ERROR. Table contents travel in the tabelas map through the
 * ICargaTabelasPinpad accessors.
 */
package com.fensaro.ctfclient.operacoes.action.processleituracartao;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.entrada.ICargaTabelasPinpad;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCargaTabelaPinpad;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio2M;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;

import java.util.List;
import java.util.Map;

public class ProcessCargaTabela extends Process implements
	ICargaTabelasPinpad {

	/**
	 * Null until setConteudoTabelas is called, and the getter hands back this same map reference
	 * rather than a copy.
	 */
	private Map<String, List<String>> tabelas;

	@Override
	public void initialize() {
		setKey("100");
		setDescription("Leitura do cartão");

		Action envio2MAction = new Action("envio2M", MicEnvio2M.class);
		envio2MAction.addActionForward(new ActionForward("SUCESS",
				"persisteTabelas"));
		envio2MAction.addActionForward(new ActionForward("ERRO",
				"verificaComunicacaoCTF"));
		addAction(envio2MAction);

		Action verificaComunicacaoCTFAction = new Action(
				"verificaComunicacaoCTF", MicVerificaComunicacaoCTF.class);
		verificaComunicacaoCTFAction.addActionForward(new ActionForward(
				"SUCESS", "persisteTabelas"));
		verificaComunicacaoCTFAction.addActionForward(new ActionForward("ERRO",
				STATE_ERROR));
		addAction(verificaComunicacaoCTFAction);

		Action persisteTabelasAction = new Action("persisteTabelas",
				MicCargaTabelaPinpad.class);
		persisteTabelasAction.addActionForward(new ActionForward("SUCESS",
				STATE_SUCESS));
		// A failed persist is also mapped to STATE_SUCESS, so once persisteTabelas is reached the
		// process finishes successfully whichever of these two results it reports.
		persisteTabelasAction.addActionForward(new ActionForward("ERRO",
				STATE_SUCESS));
		addAction(persisteTabelasAction);

		setStartKeyAction("envio2M");

	}

	@Override
	public Map<String, List<String>> getConteudoTabelas() {
		return tabelas;
	}

	@Override
	public void setConteudoTabelas(Map<String, List<String>> tabelas) {
		this.tabelas = tabelas;
	}

}
