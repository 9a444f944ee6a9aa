/*
 * Callback interface through which the POS payment result arrives as an EventoDispositivoEntrada.
 */
package com.fensaro.ctfclient.tools.devices.postef;

import com.fensaro.ctfclient.tools.devices.EventoDispositivoEntrada;

/**
 * Ouvinte do resultado de um pagamento feito no POS movel.
 */
public interface POSTefListener {

	void eventoPOSTef(EventoDispositivoEntrada evento);
}
