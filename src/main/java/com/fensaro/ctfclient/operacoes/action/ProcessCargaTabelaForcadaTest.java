/*
 * Defines a forced table-load process, registered under key 189. It runs the table-load subprocess
 * and, on success, disables the PIN. On error it first goes to a step that captures the
 * automation's reply, then ends in STATE_ERROR. It also implements ILeituraPin with fixed answers:
 * every setter drops its argument and every getter returns false, 0 or null, so password capture
 * is reported as off and no PIN data is offered.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.entrada.ILeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesabilitaPIN;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRetornoAutomacaoCargaTabela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessCargaTabela;
import com.fensaro.ctfclient.operacoes.model.Criptografia;
import com.fensaro.ctfclient.tools.devices.emv.DadoSolicitaPin;

/**
 * Satisfies ILeituraPin with constant answers, and none of the PIN methods below take part in the
 * action flow built in initialize.
 */
public class ProcessCargaTabelaForcadaTest extends com.fensaro.ctfclient.operacoes.Process implements ILeituraPin  {
	public ProcessCargaTabelaForcadaTest(final ProcessConstructorArguments constructorArguments) {
		super(constructorArguments);
	}

	@Override
	public void initialize() {
		// Key 189 is the same key that ProcessCargaTabelaMenu sets, and both processes use the
		// same description.
		setKey("189");
		setDescription("Carga Tabela Menu");

		//SubProcesso carga de tabela
		Action subProcessCargaTabela = new Action("subProcessCargaTabela", MicSubProcessCargaTabela.class);
		subProcessCargaTabela.addActionForward(new ActionForward("SUCESS","desabilitaPin"));
		subProcessCargaTabela.addActionForward(new ActionForward("USERCANCEL",STATE_USER_CANCEL));
		// Unlike ProcessCargaTabelaMenu, a failed load does not end here but goes to
		// retornoCargaForcada, so the automation's reply is captured before the process ends.
		subProcessCargaTabela.addActionForward(new ActionForward("ERRO","retornoCargaForcada"));
		this.addAction(subProcessCargaTabela);

		//Envia micro desativa pin
		Action desabilitaPin = new Action("desabilitaPin", MicDesabilitaPIN.class);
		desabilitaPin.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		desabilitaPin.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		this.addAction(desabilitaPin);

		// Captura o retorno da solicitacao de carga de tabela por parte do automacao
		Action retornoCargaForcada = new Action("retornoCargaForcada",MicRetornoAutomacaoCargaTabela.class);
		// This is the reply step's only forward, and it leads to STATE_ERROR, so capturing the
		// reply never turns the failed load into a success.
		retornoCargaForcada.addActionForward(new ActionForward("SUCESS",STATE_ERROR));
		this.addAction(retornoCargaForcada);

		setStartKeyAction("subProcessCargaTabela");
	}

	@Override
	public boolean isCapturaSenha() {
		return false;
	}


	@Override
	public int getTipoLeituraPin() {
		return 0;
	}

	/**
	 * The setters keep nothing, so a get always returns the constant: for example,
	 * setTipoLeituraPin(2) followed by getTipoLeituraPin() still yields 0.
	 */
	@Override
	public void setTipoLeituraPin(int tipoLeituraPin) {

	}

	@Override
	public boolean isUtilizarChaveContingencia() {
		return false;
	}

	@Override
	public void setUtilizarChaveContingencia(boolean utilizarChaveContingencia) {

	}

	@Override
	public String getTituloAguardaPin() {
		return null;
	}

	@Override
	public void setTituloAguardaPin(String tituloAguardaPin) {

	}

	@Override
	public int getTeclaFuncaoPressionada() {
		return 0;
	}

	@Override
	public void setTeclaFuncaoPressionada(int teclaFuncaoPressionada) {

	}

	@Override
	public boolean isPossuiChaveContingencia() {
		return false;
	}

	@Override
	public void setCriptografia(Criptografia criptografia) {

	}

	/**
	 * setCriptografia drops its argument, so this always returns null.
	 */
	@Override
	public Criptografia getCriptografia() {
		return null;
	}

	@Override
	public DadoSolicitaPin[] getDadosSolicitaPin() {
		// Returns null rather than an empty array.
		return null;
	}

}
