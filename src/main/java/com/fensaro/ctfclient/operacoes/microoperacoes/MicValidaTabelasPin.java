/*
 * Checks that the pinpad table cache is ready before table loading goes on. It builds the terminal
 * identity, either a common multi-EC terminal from the group code or the establishment, store and
 * terminal from the config. It then looks up that terminal's AID map and asks the pinpad CMOS for
 * the timestamp of the card reader's acquirer network. A missing map or timestamp yields "ERROR";
 * otherwise "SUCCESS".
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.entrada.ICargaTabelasPinpad;
import com.fensaro.ctfclient.operacoes.model.CMOSPinPad;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorAIDsGetCard;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorMultiEC;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.IdentTerminal;
import com.fensaro.ctfclient.tools.devices.ILeitorCartaoHandler;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicValidaTabelasPin {

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	public String execute(ICargaTabelasPinpad process) throws ExcecaoApiAc {

		ControladorPerifericos perifericos = process.getPerifericos();
		ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
		ILeitorCartaoHandler handler = perifericos.getLeitorCartao();
		boolean isMultiEC = config.isMultiEC();

		try {
			IdentTerminal ident = isMultiEC ? ControladorMultiEC.criarTerminalComumMultiEC(config.getCodigoGrupoMultiEC().intValue()) : new IdentTerminal(config.getEstabelecimento(), config.getLoja(), config.getTerminal());
			ControladorAIDsGetCard controladorAIDsGetCard = ControladorAIDsGetCard.getInstance(ident);
			Object mapAID = controladorAIDsGetCard.getMapAid();

			// The timestamp is read only when an AID map exists.
			if (mapAID == null) {
				return "ERROR";
			} else {

				Object timeStamp = CMOSPinPad.getInstance().getTimeStamp(handler.getRedeAdquirente());
				if (timeStamp == null) {
					return "ERROR";
				}
			}
		} catch (Exception e) {
			// Any exception during the lookup is only logged, so the method falls through and
			// reports SUCCESS.
			logger.warn("Não foi possível validar cache da carga de tabelas. ERRO: "+e.getMessage());
		}
		
		return "SUCCESS";
	}
}
