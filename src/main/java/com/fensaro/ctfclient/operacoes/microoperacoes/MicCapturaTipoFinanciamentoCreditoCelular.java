/*
 * Picks the financing plan for this sale and stores it as a Plano in the shared context. The
 * returned constant tells which plan was set or why none was. If the integration input is present,
 * its operation code must be one of three credit operations and agree with the installment count,
 * and an accepted operation sets the plan directly. Otherwise a menu is built from the three
 * pedePlano flags of SaidaApiTefC. With no items the result is an error, one item is taken without
 * asking, and two or more are shown to the operator.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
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

public class MicCapturaTipoFinanciamentoCreditoCelular
{
	public static final String SUCESS_AVISTA = "SUCESS_AVISTA";
	public static final String SUCESS_APRAZOADMINISTRADO = "SUCESS_APRAZOADMINISTRADO";
	public static final String SUCESS_APRAZOLOJISTA = "SUCESS_APRAZOLOJISTA";
	public static final String USERCANCEL = "USERCANCEL";
	public static final String FILLED = "FILLED";
	public static final String ERROR = "ERROR";
	public static final String ERROR_AC = "ERROR_AC";
	public static final String FINANCIAMENTO_INVALIDO_AC = "FINANCIAMENTO_INVALIDO_AC";
	/**
	 * Stored as the integration error message when the installment count contradicts the chosen
	 * operation.
	 */
	private static final String TIPO_FINANCIAMENTO_NAO_COERENTE = "O TIPO DE FINANCIAMENTO NAO E COERENTE COM O NUMERO DE PARCELAS";
	private static final String MSG_OPERATION_NOT_ALLOWED = "OPERACAO NAO PERMITIDA";

	public String execute(Process process) throws ExcecaoNaoLocal
	{
		// A non-null plan was set earlier, so it is kept and nothing is evaluated.
		if (Contexto.getContexto().getPlano() != null)
		{
			// Campo já preenchido
			return FILLED;
		}
		InternacionalizacaoUtil i18n = InternacionalizacaoUtil.getInstance();
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();

		// These flags decide which menu items are offered; they matter only on the menu path.
		boolean pedePlanoAVista = saidaApiTefC.isPedePlanoAVista();
		boolean pedePlanoLojista = saidaApiTefC.isPedePlanoLojista();
		boolean pedePlanoAdministradora = saidaApiTefC.isPedePlanoAdministradora();

		// true quando o plano e definido pela operacao da integracao
		boolean isCapturaPlano = false;
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();

		if (entradaIntegracao != null)
		{
			if (entradaIntegracao.getOperacao() == OperationEnum.OP_CREDITO_CELULAR_AVISTA.getKey().intValue())
			{
				// For the cash operation only a controlled, nonzero count is checked, and it must
				// be exactly 1 (a count of 3 fails). With no count, isCapturaPlano stays false and
				// the plan is still asked through the menu.
				if (entradaIntegracao.isNumeroParcelasCtrl() && entradaIntegracao.getNumeroParcelas() != 0)
				{
					if (entradaIntegracao.getNumeroParcelas() != 1)
					{
						Contexto.getContexto().setErroIntegracao(
								new CodigoErroIntegracao(CodigoErroIntegracaoEnum.TIPO_FINANCIAMENTO_NAO_COERENTE, TIPO_FINANCIAMENTO_NAO_COERENTE));
						return FINANCIAMENTO_INVALIDO_AC;
					}
					isCapturaPlano = true;
				}
			}
			else if (entradaIntegracao.getOperacao() == OperationEnum.OP_CREDITO_CELULAR_PARC_ADMINISTRADORA.getKey().intValue()
					|| entradaIntegracao.getOperacao() == OperationEnum.OP_CREDITO_CELULAR_PARC_LOJISTA.getKey().intValue())
			{

				// For the two installment operations a controlled count of exactly 1 is rejected;
				// any other count, or no controlled count, lets the operation decide the plan.
				if (entradaIntegracao.isNumeroParcelasCtrl() && entradaIntegracao.getNumeroParcelas() == 1)
				{
					Contexto.getContexto().setErroIntegracao(
							new CodigoErroIntegracao(CodigoErroIntegracaoEnum.TIPO_FINANCIAMENTO_NAO_COERENTE, TIPO_FINANCIAMENTO_NAO_COERENTE));
					return FINANCIAMENTO_INVALIDO_AC;
				}
				else
				{
					isCapturaPlano = true;
				}
			}
			else
			{
				// Any other operation code is refused before a menu is built.
				Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.OPERACAO_NAO_PERMITIDA, MSG_OPERATION_NOT_ALLOWED));
				return ERROR_AC;
			}
		}

		int plano;

		LayoutMenu menu = null;
		if (!isCapturaPlano)
		{
			menu = new LayoutMenu(i18n.getMessage("LEITIPFIN_TITLE"), true);
			// Keys are numbered in the order items are added, so a key is a position. For example,
			// with the cash flag off and the other two on, ADMINISTRADORA gets "1" and LOJISTA
			// gets "2".
			plano = 1;

			if (pedePlanoAVista)
			{
				menu.addItem(new ItemMenu(i18n.getMessage("LEITIPFIN_MENU_AVISTA"), String.valueOf(plano++)));
			}

			if (pedePlanoAdministradora)
			{
				menu.addItem(new ItemMenu(i18n.getMessage("LEITIPFIN_MENU_ADMINISTRADORA"), String.valueOf(plano++)));
			}

			if (pedePlanoLojista)
			{
				menu.addItem(new ItemMenu(i18n.getMessage("LEITIPFIN_MENU_FINANCIADO_LOJISTA"), String.valueOf(plano++)));
			}

		}
		else
		{
			// Each operation accepted above maps straight to its plan without prompting.
			int operacao = entradaIntegracao.getOperacao();

			if (operacao == OperationEnum.OP_CREDITO_CELULAR_AVISTA.getKey())
			{
				Contexto.getContexto().setPlano(Plano.AVISTA);
				return SUCESS_AVISTA;
			}
			else if (operacao == OperationEnum.OP_CREDITO_CELULAR_PARC_LOJISTA.getKey())
			{
				Contexto.getContexto().setPlano(Plano.LOJISTA);
				return SUCESS_APRAZOLOJISTA;
			}
			else if (operacao == OperationEnum.OP_CREDITO_CELULAR_PARC_ADMINISTRADORA.getKey())
			{
				Contexto.getContexto().setPlano(Plano.ADMINISTRADORA);
				return SUCESS_APRAZOADMINISTRADO;
			}
			else
			{
				Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.OPERACAO_NAO_PERMITIDA, MSG_OPERATION_NOT_ALLOWED));
				return ERROR_AC;
			}
		}
		ControladorPerifericos perifericos = process.getPerifericos();

		int opcao;

		// menu is not null here because the integration branch above always returns. An empty menu
		// clears the plan and returns ERROR.
		if (menu.getItens().isEmpty())
		{
			Contexto.getContexto().setPlano(null);
			return ERROR;
		}
		else if (menu.getItens().size() == 1)
		{
			// Flags are tested in the same order the items were added, so the single true flag
			// picks its plan without prompting.
			if (pedePlanoAVista)
			{
				Contexto.getContexto().setPlano(Plano.AVISTA);
				return SUCESS_AVISTA;
			}
			else if (pedePlanoAdministradora)
			{
				Contexto.getContexto().setPlano(Plano.ADMINISTRADORA);
				return SUCESS_APRAZOADMINISTRADO;
			}
			else if (pedePlanoLojista)
			{
				Contexto.getContexto().setPlano(Plano.LOJISTA);
				return SUCESS_APRAZOLOJISTA;
			}
			return ERROR;
		}
		else
		{
			opcao = perifericos.imprimeMenu(menu);
			if (opcao == -1)
			{
				// On cancel the plan stays null.
				return USERCANCEL;
			}

			// The option is used as a 1-based position in the item list, matching keys numbered
			// from 1. The plan is then chosen by comparing the item's text with the same localized
			// labels, not by its position.
			ItemMenu itemEscolhido = menu.getItens().get(opcao - 1);

			if (itemEscolhido.getTexto().equals(i18n.getMessage("LEITIPFIN_MENU_AVISTA")))
			{
				Contexto.getContexto().setPlano(Plano.AVISTA);

				return SUCESS_AVISTA;
			}
			else if (itemEscolhido.getTexto().equals(i18n.getMessage("LEITIPFIN_MENU_FINANCIADO_LOJISTA")))
			{
				Contexto.getContexto().setPlano(Plano.LOJISTA);

				return SUCESS_APRAZOLOJISTA;
			}
			else if (itemEscolhido.getTexto().equals(i18n.getMessage("LEITIPFIN_MENU_ADMINISTRADORA")))
			{
				Contexto.getContexto().setPlano(Plano.ADMINISTRADORA);

				return SUCESS_APRAZOADMINISTRADO;
			}
			else
			{
				// Text that matches none of the three labels returns ERROR with the plan still
				// unset.
				return ERROR;
			}
		}
	}

}
