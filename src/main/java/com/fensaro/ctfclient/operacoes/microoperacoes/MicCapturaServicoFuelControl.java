/*
 * Lets the operator choose a Fuel Control service code from the list in the API output and stores
 * the code in the API input. The menu lists each service as code-description, and the operator
 * types a code, which is padded with '0' to two characters. The code "00" is rejected. When the
 * output restricts capture, a code not in the list is also rejected. After a rejection the menu is
 * shown again. Any finalizing key other than ENTRA or VOLTA returns ERROR, and without a service
 * list the step returns UNECESSARY.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.model.DadosServicosFuelControl;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.util.List;

public class MicCapturaServicoFuelControl {

	public static final String SUCCESS = "SUCCESS";
	public static final String UNECESSARY  = "UNECESSARY";
	public static final String ERROR = "ERROR";
	public static final String USERCANCEL = "USERCANCEL";
	
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc {
		InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos controladorPerifericos = process.getPerifericos();
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();

		List<DadosServicosFuelControl> servicosFuelControl = saidaApiTefC != null ? saidaApiTefC.getServicosFuelControl() : null;
		
		if (servicosFuelControl != null) {
			// The outer loop body always returns on its first pass. Repeated prompting happens
			// only in the inner while.
			for (;;) {
				String codigoSelecionado = null;
				while (null == codigoSelecionado){
					// The menu is rebuilt on every retry from the same service list.
					LayoutMenu layout = new LayoutMenu(inter.getMessage("CAPSERVICO_FUEL_CONTROL_TITLE"), false);
	
					for (DadosServicosFuelControl s: servicosFuelControl) {
						layout.addItem(new ItemMenu(s.getCodigo()+"-"+s.getDescricao()));
					}
					// The result is the keypad event for the typed code, not a menu index. The
					// menu only shows the options.
					EventoTeclado evento = controladorPerifericos.imprimeMenu(layout, new String[]{inter.getMessage("CAP_CODIGO_SERVICO_FUEL_CONTROL")} , ConstantesApiAc.CAP_SERVICO_CONVENIO_COMBUSTIVEL);
					if(evento.getTeclaFinalizadora().equals("ENTRA")) {
						// Takes the typed characters, which are the tail of the read string.
						codigoSelecionado = evento.getStringLida().substring(evento.getStringLida().length()-evento.getNumCaracteresDigitados());
						// Padding empty input with '0' to two characters gives "00", which the
						// next check rejects.
						codigoSelecionado = StringUtil.completaString( codigoSelecionado, 2, '0', 3);
						// && binds tighter than ||, so "00" is always rejected. The list lookup
						// applies only when the output exists and its restriction flag is set.
						if (codigoSelecionado.equals("00")
								|| saidaApiTefC != null && saidaApiTefC.isRestringeCapturaServico() && !isServicoDisponivel(codigoSelecionado, servicosFuelControl)) {
							// A null code keeps the inner loop running, so the menu is shown
							// again.
							codigoSelecionado = null;
						}
					} else if(evento.getTeclaFinalizadora().equals("VOLTA")) {
						return USERCANCEL;
					} else {
						return ERROR;
					}
				}
				entradaApiTefC.setServicoFuelControl(codigoSelecionado);
				return SUCCESS;
			}
		} else {
			return UNECESSARY;
		}
	}
	
	/**
	 * Compares codes with exact string equality, so a list code must match the padded code
	 * character for character.
	 */
	private boolean isServicoDisponivel(String codigoDigitado, List<DadosServicosFuelControl> servicosFuelControl) {

		for (DadosServicosFuelControl servico : servicosFuelControl) {
			if (servico.getCodigo().equals(codigoDigitado)) {
				return true;
			}
		}
		return false;
	}
}
