package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.entrada.ICriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.model.PerifericoEventHandler;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.util.StringUtil;

/**
 * Injeta chave DUKPT no pinpad
 */
public class MicHabilitaInjetarChaveDUKPT {


	public static final String SUCCESS = "SUCCESS";

	/**
	 * Injeta chave DUKPT no pinpad
	 * 02 - Modo de criptografia
	 * 062 - Tamanho da string que segue
	 * K2 - comando
	 * <Initial Key Serial number, KSN>
	 * <Initial PIN Encrypting Key, IPEK>
	 * <Check Value IPEK>
	 *
	 * @param dukpt
	 * @return o sucesso da operação
	 * @throws ExcecaoPerifericos
	 */
	public String execute(ICriptografiaDUKPT dukpt) throws ExcecaoPerifericos {
		PinEMV pin = dukpt.getPerifericos().getPin();

		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		StringBuffer buffer = new StringBuffer();

		// "062" equals 2 (K2) + 20 (KSN) + 32 (IPEK) + 8 (check value), so each padded field must
		// keep exactly that width.
		buffer.append("02").append("062").append("K2")
				.append(StringUtil.completaString(
						String.valueOf(saidaApiTefC.getIlksn()), 20,
						'0', 3))
						.append(StringUtil.completaString(
								String.valueOf(saidaApiTefC.getIpek()), 32, '0', 3))
								.append(StringUtil.completaString(
										String.valueOf(saidaApiTefC.getCheckValueIpek()), 8, '0', 3));

		pin.setBufferGenericCommand(buffer.toString());

		// Events are activated before habilita(4), after the command buffer is loaded, as in the
		// other DUKPT step.
		PerifericoEventHandler.setActive(true);
		pin.habilita(4);
		return SUCCESS;
	}
}
