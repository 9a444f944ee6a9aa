/*
 * Fills the credit-consultation type in the shared EntradaApiTefC, which must end up as 1 or 2. It
 * tries three sources in order: a nonzero value already stored, then the integration input when
 * its control flag is set, then a two-item menu on the terminal peripherals. Each outcome is
 * reported as one of the four string constants, and integration failures also record an error code
 * in the shared context.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

/**
 * Solicita o tipo de consulta cadastro Spc automatica ou mandatoria
 */
public class MicCapturaTipoConsultaCredito
{
	/**
	 * Returned when a nonzero type was already stored, so nothing is read or changed.
	 */
	public static final String FILLED = "FILLED";
	public static final String SUCCESS = "SUCCESS";
	public static final String USER_CANCEL = "USER_CANCEL";
	/**
	 * Both integration failure paths return this after storing TIPO_CONSULTA_SPC_INVALIDO in the
	 * context's integration error.
	 */
	public static final String INVALID_TIPO_CONSULTA_AC = "INVALID_TIPO_CONSULTA_AC";

	public String execute(Process process) throws ExcecaoNaoLocal
	{
		ContextoCTFClient contexto = Contexto.getContexto();
		EntradaApiTefC entradaApiTefC = contexto.getEntradaApiTefC();
		EntradaCTFClientCtrl entradaIntegracao = contexto.getEntradaIntegracao();
		// Zero means not yet captured, and any nonzero value counts as filled, even one outside 1
		// and 2.
		if (entradaApiTefC.getTipoConsultaCredito() != 0)
		{
			return FILLED;
		}
		if (entradaIntegracao != null)
		{
			if (entradaIntegracao.isTipoConsultaSpcCtrl())
			{
				int tipoConsultaIntegracao = entradaIntegracao.getTipoConsultaSpc();
				// Only 1 and 2 are copied through; for example a supplied 3 or 0 records the
				// invalid-type error instead.
				if (tipoConsultaIntegracao == 1 || tipoConsultaIntegracao == 2)
				{
					entradaApiTefC.setTipoConsultaCredito(tipoConsultaIntegracao);
					return SUCCESS;
				}
				else
				{
					contexto.setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.TIPO_CONSULTA_SPC_INVALIDO,
							"O tipo da consulta SPC é inválido, utilizar 1 \u0096 Automática ou 2 \u0096 mandatória"));
					return INVALID_TIPO_CONSULTA_AC;
				}
			}
			else if (entradaIntegracao.isMultiTerminal())
			{
				contexto.setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.TIPO_CONSULTA_SPC_INVALIDO,
						"O tipo da consulta SPC é inválido, utilizar 1 \u0096 Automática ou 2 \u0096 mandatória"));
				return INVALID_TIPO_CONSULTA_AC;
			}
		}
		InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos controladorPerifericos = process.getPerifericos();
		LayoutMenu menu = new LayoutMenu(internacionalizacao.getMessage("CAPTIPCONSPC_TITLE"), true);
		menu.addItem(new ItemMenu(internacionalizacao.getMessage("CAPTIPCONSPC_CONSULTA_AUTOMATICA"), "1"));
		menu.addItem(new ItemMenu(internacionalizacao.getMessage("CAPTIPCONSPC_CONSULTA_MANDATORIA"), "2"));
		int opcao = controladorPerifericos.imprimeMenu(menu);
		// imprimeMenu returns -1 when the operator cancels, and the stored type stays 0.
		if (opcao == -1)
		{
			return USER_CANCEL;
		}
		// An option other than 1 or 2 leaves the type at 0 but still returns SUCCESS.
		switch (opcao)
		{
			case 1:
				entradaApiTefC.setTipoConsultaCredito(1);
				break;
			case 2:
				entradaApiTefC.setTipoConsultaCredito(2);
				break;
		}
		return SUCCESS;
	}

}
