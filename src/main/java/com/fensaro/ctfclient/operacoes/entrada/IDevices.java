/*
 * Gives a process access to its peripheral controller.
 */
package com.fensaro.ctfclient.operacoes.entrada;

import com.fensaro.ctfclient.operacoes.ControladorPerifericos;

/**
 * Processo que da acesso aos perifericos.
 */
public interface IDevices {

	ControladorPerifericos getPerifericos();
}
