/*
 * Decides the guarantee type for a transaction, stores it in EntradaApiTefC and returns a status
 * string for the caller to branch on. A type already set (anything other than -1) returns FILLED.
 * A CDC/PRE flag of 2 in SaidaApiTefC returns UNECESSARY without touching the type. When the
 * integration input controls the type, its value is copied or checked against the CDC/PRE flag.
 * Without that control, the operator is told the sale is guaranteed or is asked on the pin pad to
 * pick 1 or 2, until a valid digit or VOLTA arrives.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaTipoGarantia
{
	public static final String	SUCESS					= "SUCESS";
	public static final String	FILLED					= "FILLED";
	public static final String	UNECESSARY				= "UNECESSARY";
	public static final String	INVALID_TRANSACTION_AC	= "INVALID_TRANSACTION_AC";
	public static final String	USERCANCEL				= "USERCANCEL";

	public String execute(com.fensaro.ctfclient.operacoes.Process processo) throws ExcecaoApiAc
	{
		int tipoGarantia;
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		InternacionalizacaoUtil strings = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos controladorPerifericos = processo.getPerifericos();
		
		// -1: tipo de garantia ainda nao informado
		if (entradaApiTefC.getTipoGarantia() != -1)
		{
			return FILLED;
		}

		// Verificando se a transacao e possivel via CDC/PRE
		if (saidaApiTefC.getHabilitaCDC_PRE() == 2)
		{
			return UNECESSARY;
		}

		// pre is 1 only when the flag equals 1. Any other remaining value, such as 0, is treated
		// as no CDC/PRE support, because 2 has already returned above.
		int pre = saidaApiTefC.getHabilitaCDC_PRE() == 1 ? 1 : 0;

		if (Contexto.getContexto().getEntradaIntegracao() != null
				&& Contexto.getContexto().getEntradaIntegracao().isTipoGarantiaCtrl())
		{
			if (pre != 0)
			{
				// With CDC/PRE enabled, the integration value is copied unchanged into the API
				// input.
				tipoGarantia = Contexto.getContexto().getEntradaIntegracao().getTipoGarantia();
				
				entradaApiTefC.setTipoGarantia(tipoGarantia);
			}
			else
			{
				// Without CDC/PRE, an integration request for 2 records
				// CAPTIPGAR_INVALID_TRANSACTION in Contexto and returns INVALID_TRANSACTION_AC.
				// Any other requested value is replaced by 1.
				if (Contexto.getContexto().getEntradaIntegracao().getTipoGarantia() == 2)
				{
					// se foi pedido PRE e nao ha suporte ao CDC/PRE
					Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(
							CodigoErroIntegracaoEnum.CAPTIPGAR_INVALID_TRANSACTION,
							strings.getMessage("CAPTIPGAR_INVALID_TRANSACTION")));

					return INVALID_TRANSACTION_AC;
				}
				else
				{
					entradaApiTefC.setTipoGarantia(1);
				}
			}
		}
		else
		{
			if (pre == 0)
			{
				// Without CDC/PRE and without integration control, the guaranteed-sale message is
				// shown with 1500L passed to the layout, type 1 is stored and the step ends as
				// UNECESSARY.
				LayoutDisplay layout = new LayoutDisplay(strings.getMessage("CAPTIPGAR_VENDA_GARANTIDA"), 1500L);
				controladorPerifericos.imprimeDisplay(layout);

				entradaApiTefC.setTipoGarantia(1);
				return UNECESSARY;
			}
			
			// Here pre is nonzero and the type is still -1 from the first check, so the prompt is
			// always reached on this path.
			if (entradaApiTefC.getTipoGarantia() == -1
					&& pre != 0)
			{
				boolean perguntaTipo = true;
	
				LayoutDisplay layout = new LayoutDisplay(strings.getMessage("CAPTIPGAR_TITLE"));

				layout.addLinha(new Linha("[1] - COM GARANTIA"));
				layout.addLinha(new Linha("[2] - SEM GARANTIA"));
				
				// The same layout is captured again until a 1 or a 2 is read. Any other number
				// falls to default and the loop repeats.
				while (perguntaTipo)
				{
					EventoTeclado evento = (EventoTeclado) controladorPerifericos.capturaDado(layout, 
							ConstantesApiAc.CAP_TIPO_GARANTIA);
					
					// The VOLTA finishing key ends the step before the typed text is parsed, and
					// the type stays at -1.
					if (evento.getTeclaFinalizadora().equals("VOLTA"))
					{
						return USERCANCEL;
					}
					
					switch (Integer.parseInt(evento.getStringLida()))
					{
					// Garantido.
						case 1:
							tipoGarantia = 1;
							entradaApiTefC.setTipoGarantia(tipoGarantia);
							perguntaTipo = false;
							break;
						// PRE.
						case 2:
							tipoGarantia = 2;
							entradaApiTefC.setTipoGarantia(tipoGarantia);
							perguntaTipo = false;
							break;
						default:
							continue;
					}
				}
			}
		}
		// Reached both when the integration supplied the type and when the operator chose it.
		return SUCESS;
	}
}
