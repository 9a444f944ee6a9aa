package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.entrada.ICriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.model.PerifericoEventHandler;
import com.fensaro.ctfclient.operacoes.model.RegistroCriptografia;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.util.StringUtil;

/**
 * Habilita a leitura do certificado DUKPT.
 */
public class MicHabilitaCertificadoDUKPT {

	public static final String SUCCESS = "SUCCESS";

	/**
	 * Habilita a leitura do certificado DUKPT.
	 * 02 - Modo de criptografia
	 * 007 - Tamanho da string que segue
	 * K1 - comando
	 * <master key>
	 * <slot DUKPT>
	 * 1 - Opcao (compatibilidade com ANSI X9.24-1)
	 * 
	 * @param dukpt
	 * @return o sucesso da operação
	 * @throws ExcecaoPerifericos
	 */
	public String execute(ICriptografiaDUKPT dukpt) throws ExcecaoPerifericos {
		PinEMV pin = dukpt.getPerifericos().getPin();

		RegistroCriptografia criptografia = ControladorCriptografia
				.getTabelaCriptografia().getCriptografiaSenhaPrincipal();
		StringBuffer buffer = new StringBuffer();

		// The fixed length "007" holds only while both padded fields are 2 characters wide: 2 (K1)
		// + 2 + 2 + 1 = 7.
		buffer.append("02").append("007").append("K1")
				.append(StringUtil.completaString(
						String.valueOf(criptografia.getIndiceMasterKey()), 2,
						'0', 3))
						.append(StringUtil.completaString(
								String.valueOf(criptografia.getSlotDUKPT()), 2, '0', 3))
								.append("1");

		// The command buffer is loaded before habilita(4), so the pinpad is enabled with this
		// command ready.
		pin.setBufferGenericCommand(buffer.toString());

		// Event handling is activated before the device is enabled, the same order used by the
		// other generic-command steps.
		PerifericoEventHandler.setActive(true);
		pin.habilita(4);
		return SUCCESS;
	}
}
