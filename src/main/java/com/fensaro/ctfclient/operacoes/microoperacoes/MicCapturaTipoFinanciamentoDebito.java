/*
 * Picks the debit financing plan and stores it in the shared context. If the integration input
 * carries an operation other than generic debit or the two cancellation codes, the plan comes from
 * that operation, provided the matching SaidaApiTefC limit allows it; otherwise an integration
 * error is recorded. In every other case the operator chooses from a menu. Cash is always offered,
 * and CDC, pre-dated and installment plans are added when their limits are positive. A single item
 * is taken without asking.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.util.HashMap;
import java.util.Map;

public class MicCapturaTipoFinanciamentoDebito
{
	public static final String SUCESS = "SUCESS";
	public static final String USERCANCEL = "USERCANCEL";
	public static final String FILLED = "FILLED";
	public static final String ERROR_AC = "ERROR_AC";
	private static final String MSG_OPERATION_NOT_ALLOWED = "OPERACAO NAO PERMITIDA";
	
	public String execute(Process process) throws ExcecaoApiAc
	{
		if (Contexto.getContexto().getPlano() != null)
		{
			// Campo já preenchido
			return FILLED;
		}

		InternacionalizacaoUtil i18n = InternacionalizacaoUtil.getInstance();
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		Plano plano = null;

		// Missing integration input, generic debit and the two cancellation operations all go to
		// the menu instead of the mapping.
		if (entradaIntegracao != null && entradaIntegracao.getOperacao() != OperationEnum.OP_DEBITO_GENERICO.getKey().intValue()
				&& entradaIntegracao.getOperacao() != OperationEnum.OP_CANCELAMENTO_GENERICO.getKey().intValue()
				&& entradaIntegracao.getOperacao() != OperationEnum.OP_CANCELAMENTO_DIGITADO.getKey().intValue())
		{
			int operacao = entradaIntegracao.getOperacao();
			// Plain debit always maps to AVISTA. Pre-dated needs a positive maximum of days or of
			// scheduling months, installments need a positive interest-free maximum, and CDC needs
			// a positive with-interest maximum.
			if (operacao == OperationEnum.OP_DEBITO.getKey())
			{
				plano = Plano.AVISTA;
			}
			else if (operacao == OperationEnum.OP_DEB_PRE_DATADO.getKey())
			{
				if (saidaApiTefC.getMaximaDiaPre() > 0 || saidaApiTefC.getMaximoMesesAgendamento() > 0)
				{
					plano = Plano.PREDATADO;
				}
			}
			else if (operacao == OperationEnum.OP_DEB_PARCELADO_SEM_PARC_AVISTA.getKey() || operacao == OperationEnum.OP_DEB_PARCELADO_COM_PARC_AVISTA.getKey())
			{
				if (saidaApiTefC.getQtdMaximaParcelaSemJuros() > 0)
				{
					plano = Plano.PARCELADO;
				}
			}
			else if (operacao == OperationEnum.OP_DEB_CDC_GENERICO.getKey() || operacao == OperationEnum.OP_DEB_CDC_COM_PARC_AVISTA.getKey()
					|| operacao == OperationEnum.OP_DEB_CDC_SEM_PARC_AVISTA.getKey())
			{
				if (saidaApiTefC.getQtdMaximaParcelaComJuros() > 0)
				{
					plano = Plano.CDC;
				}
			}
			// A null plan here means either an unrecognised operation or a zero limit, and both
			// get the same error.
			if (plano == null)
			{
				Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.OPERACAO_NAO_PERMITIDA, MSG_OPERATION_NOT_ALLOWED));
				return ERROR_AC;
			}
			else
			{
				Contexto.getContexto().setPlano(plano);
				return SUCESS;
			}
		}
		ControladorPerifericos perifericos = process.getPerifericos();
		LayoutMenu menu = new LayoutMenu(i18n.getMessage("CAPTIPFINDEB_TITLE"), true);
		int int_plano = 1;
		// mapaPlanos ties each menu key to its plan, and int_plano advances both together so the
		// chosen option can be looked up directly. For example, with CDC at 0 and the other two
		// limits positive, the keys are 1 AVISTA, 2 PREDATADO and 3 PARCELADO.
		Map<String, Plano> mapaPlanos = new HashMap<String, Plano>();
		mapaPlanos.put(String.valueOf(int_plano), Plano.AVISTA);
		// Cash is added unconditionally with literal labels, so the menu always has at least one
		// item.
		menu.addItem(new ItemMenu("A VISTA", String.valueOf(int_plano++)));
		if (saidaApiTefC.getQtdMaximaParcelaComJuros() > 0)
		{
			mapaPlanos.put(String.valueOf(int_plano), Plano.CDC);
			menu.addItem(new ItemMenu("CDC", String.valueOf(int_plano++)));
		}
		if (saidaApiTefC.getMaximaDiaPre() > 0 || saidaApiTefC.getMaximoMesesAgendamento() > 0)
		{
			mapaPlanos.put(String.valueOf(int_plano), Plano.PREDATADO);
			menu.addItem(new ItemMenu("PRE-DATADO", String.valueOf(int_plano++)));
		}
		if (saidaApiTefC.getQtdMaximaParcelaSemJuros() > 0)
		{
			mapaPlanos.put(String.valueOf(int_plano), Plano.PARCELADO);
			menu.addItem(new ItemMenu("PARCELADO", String.valueOf(int_plano++)));
		}
		int opcao;

		// When only cash is offered, key "1" maps to AVISTA and is stored without prompting.
		if (menu.getItens().size() == 1)
		{
			Contexto.getContexto().setPlano(mapaPlanos.get(String.valueOf(1)));

			return SUCESS;
		}
		else
		{
			opcao = perifericos.imprimeMenu(menu);
			if (opcao == -1)
			{
				return USERCANCEL;
			}
			// The option number is looked up as a string; an option with no entry stores a null
			// plan and still returns SUCESS.
			Contexto.getContexto().setPlano(mapaPlanos.get(String.valueOf(opcao)));
			return SUCESS;
		}
	}
}
