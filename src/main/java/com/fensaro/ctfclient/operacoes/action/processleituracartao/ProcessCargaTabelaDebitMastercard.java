/*
 * Runs the same envio2M, verificaComunicacaoCTF and persisteTabelas chain as the general table
 * load, but first runs micValidaTabelasPin to decide whether a load is needed at all. Only its
 * ERROR result enters the chain, while SUCCESS and UNNECESSARY both finish at STATE_SUCESS without
 * sending anything. The tables map reaches the steps through the ICargaTabelasPinpad accessors.
 */
package com.fensaro.ctfclient.operacoes.action.processleituracartao;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.entrada.ICargaTabelasPinpad;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCargaTabelaPinpad;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio2M;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicValidaTabelasPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;

import java.util.List;
import java.util.Map;

public class ProcessCargaTabelaDebitMastercard extends Process implements
	ICargaTabelasPinpad {

	/**
	 * Stays null until setConteudoTabelas stores a map, and getConteudoTabelas returns that same
	 * reference.
	 */
	private Map<String, List<String>> tabelas;

	@Override
	public void initialize() {
		setKey("100");
		setDescription("Cargas de tabelas Mastercard");

		Action micValidaTabelasPin = new Action("micValidaTabelasPin",
				MicValidaTabelasPin.class);
		// This step's forwards use the labels ERROR, UNNECESSARY and SUCCESS, while the steps
		// below use SUCESS and ERRO, so each label has to match the exact spelling its own
		// micro-operation returns.
		micValidaTabelasPin.addActionForward(new ActionForward("ERROR",
				"envio2M"));
		micValidaTabelasPin.addActionForward(new ActionForward("UNNECESSARY",
				STATE_SUCESS));
		micValidaTabelasPin.addActionForward(new ActionForward("SUCCESS",
				STATE_SUCESS));

		addAction(micValidaTabelasPin);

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
		persisteTabelasAction.addActionForward(new ActionForward("ERRO",
				STATE_SUCESS));
		addAction(persisteTabelasAction);

		// Starting here rather than at envio2M is what lets a valid table set skip the download
		// entirely.
		setStartKeyAction("micValidaTabelasPin");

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
