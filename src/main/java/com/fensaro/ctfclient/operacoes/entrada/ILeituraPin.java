/*
 * PIN-entry process contract: encryption settings, PIN request data, read type, wait title and the
 * function key pressed.
 */
package com.fensaro.ctfclient.operacoes.entrada;

import com.fensaro.ctfclient.operacoes.model.Criptografia;
import com.fensaro.ctfclient.tools.devices.emv.DadoSolicitaPin;

/**
 * Processo de leitura de senha no pinpad.
 */
public interface ILeituraPin extends IDevices {

	Criptografia getCriptografia();

	DadoSolicitaPin[] getDadosSolicitaPin();

	int getTipoLeituraPin();

	String getTituloAguardaPin();

	boolean isCapturaSenha();

	/**
	 * Whether a contingency key exists is read-only here, while the choice to use it can be set
	 * separately.
	 */
	boolean isPossuiChaveContingencia();

	void setTeclaFuncaoPressionada(int teclaFuncaoPressionada);
	int getTeclaFuncaoPressionada();
	void setCriptografia(Criptografia criptografia);
	void setTipoLeituraPin(int tipoLeituraPin);
	void setTituloAguardaPin(String tituloAguardaPin);
	boolean isUtilizarChaveContingencia();
	void setUtilizarChaveContingencia(boolean utilizarChaveContingencia);
}
