/*
 * Recovers from a failed pinpad connection by telling the operator that automatic setup is
 * starting, running pinpad detection and saving the detected pinpad in the client configuration.
 * On success the integration error in Contexto is cleared and CONFIG_OK is returned. Otherwise an
 * error screen is shown, and ERRO is returned after the operator confirms it.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.emvfull.ControladorDetectaPinpad;

public class MicConfiguraPinpad {

    public static final String CONFIG_OK = "CONFIG_OK";
    public static final String ERRO = "ERRO";

    public String execute(com.fensaro.ctfclient.operacoes.Process process) throws Exception {

	String pinPad = null;
	LayoutDisplay mainLayout = new LayoutDisplay();
	// The notice layout carries a 4000 ms delay and is shown before detection starts.
	mainLayout.setDelay(4000);

	Linha row_01 = new Linha("A COMUNICACAO COM O PINPAD FALHOU");
	Linha row_02 = new Linha("A CONFIGURACAO AUTOMATICA", 0, 1);
	Linha row_03 = new Linha("SERA INICIALIZADA.");
	Linha row_04 = new Linha("POR FAVOR AGUARDE...", 0, 1);

	mainLayout.addLinha(row_01);
	mainLayout.addLinha(row_02);
	mainLayout.addLinha(row_03);
	mainLayout.addLinha(row_04);

	ControladorPerifericos perifericos = process.getPerifericos();

	perifericos.imprimeDisplay(mainLayout);

	ControladorDetectaPinpad detectaPinpad = ControladorDetectaPinpad.getInstancia();
	pinPad = detectaPinpad.detectaPinpad(perifericos);

	if (pinPad != null) {
	    ControladorConfCTFClient.getInstance().configuraPinpad(pinPad);
	    // The integration error left by the failed communication is cleared only on this path; on
	    // failure it stays set.
	    Contexto.getContexto().setErroIntegracao(null);
	    return CONFIG_OK;
	}

	LayoutDisplay mainLayoutErrorConf = new LayoutDisplay();
	row_01 = new Linha("NAO FOI POSSIVEL CONFIGURAR");
	row_02 = new Linha("O PINPAD.");
	row_03 = new Linha("POR FAVOR VERIFIQUE SE O MESMO", 0, 1);
	row_04 = new Linha("ESTA DEVIDAMENTE CONECTADO.");
	Linha row_05 = new Linha("[ENTER] PARA CONTINUAR...", 0, 1);

	mainLayoutErrorConf.addLinha(row_01);
	mainLayoutErrorConf.addLinha(row_02);
	mainLayoutErrorConf.addLinha(row_03);
	mainLayoutErrorConf.addLinha(row_04);
	mainLayoutErrorConf.addLinha(row_05);

	// The error screen asks for ENTER, and ERRO is returned only after confirmaDado returns.
	perifericos.confirmaDado(mainLayoutErrorConf);

	return ERRO;
    }
}
