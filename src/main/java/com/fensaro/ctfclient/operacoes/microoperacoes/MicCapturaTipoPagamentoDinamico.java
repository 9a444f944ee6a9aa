/*
 * Determines how a bill is paid and stores a code from 1 to 6 in Contexto (cash, cheque, bank
 * cheque, debit, credit, own card). A code already above zero returns FILLED. When the integration
 * input controls the method, its code is accepted only if it is in range or, with a banking
 * correspondent present, only if that correspondent enables that method. A rejected code records
 * FORMA_PAGAMENTO_INVALIDA and returns ERROR_AC. Otherwise a menu lists only the enabled methods,
 * numbered from 1, and the chosen position is turned back into its code through the inner
 * TipoPagamento pairs.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.CorrespondenteBancario;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicCapturaTipoPagamentoDinamico
{
	/**
	 * Entries are logged under the CTFClientCore category, not this class.
	 */
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	public static final String	SUCESS							= "SUCESS";
	public static final String	ERROR							= "ERROR";
	public static final String	ERROR_AC						= "ERROR_AC";
	public static final String	USER_CANCEL						= "USER_CANCEL";
	public static final String	FILLED							= "FILLED";
	/**
	 * Text placed in the integration error when no method can be offered.
	 */
	private static final String	TIPO_PAGAMENTO_NAO_HABILITADO	= "NENHUMA MODALIDADE DE PAGAMENTO HABILITADA";

	public String execute(final com.fensaro.ctfclient.operacoes.Process processo) throws ExcecaoNaoLocal
	{
		if (Contexto.getContexto().getTipoPagamento() > 0)
		{
			return FILLED;
		}

		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		CorrespondenteBancario correspondenteBancario = Contexto.getContexto().getCorrespondenteBancario();

		if (entradaIntegracao != null && entradaIntegracao.isFormaPagamentoContasCtrl())
		{
			int formaPagamentoContas = entradaIntegracao.getFormaPagamentoContas();

			// With no correspondent there is no per-method restriction, so only the range 1 to 6
			// is checked. For example, 0 or 7 is rejected.
			if (correspondenteBancario == null)
			{
				if (formaPagamentoContas >= 1 && formaPagamentoContas <= 6)
				{
					Contexto.getContexto().setTipoPagamento(entradaIntegracao.getFormaPagamentoContas());
					return SUCESS;
				}
				else
				{
					Contexto.getContexto().setErroIntegracao(
							new CodigoErroIntegracao(
									CodigoErroIntegracaoEnum.FORMA_PAGAMENTO_INVALIDA,
									"FORMA DE PAGAMENTO INVALIDA"));

					return ERROR_AC;
				}
			}
			else
			// deve-se validar se forma de pagamento é possível através do
			// correspondente bancário.
			{

				// Each enable flag pairs with exactly one code. For example, code 4 passes only if
				// isPagamentoDebito() is true, and a code outside 1 to 6 never passes.
				if ((correspondenteBancario.isPagamentoDinheiro() && formaPagamentoContas == 1)
						|| (correspondenteBancario.isPagamentoCheque() && formaPagamentoContas == 2)
						|| (correspondenteBancario.isPagamentoChequeBanco() && formaPagamentoContas == 3)
						|| (correspondenteBancario.isPagamentoDebito() && formaPagamentoContas == 4)
						|| (correspondenteBancario.isPagamentoCredito() && formaPagamentoContas == 5)
						|| (correspondenteBancario.isPagamentoCartaoProprio() && 
								formaPagamentoContas == 6))
				{
					Contexto.getContexto().setTipoPagamento(entradaIntegracao.getFormaPagamentoContas());
					return SUCESS;
				}
				else
				{
					Contexto.getContexto().setErroIntegracao(
							new CodigoErroIntegracao(
									CodigoErroIntegracaoEnum.FORMA_PAGAMENTO_INVALIDA,
									"FORMA DE PAGAMENTO INVALIDA"));
					return ERROR_AC;
				}
			}
		}
		else
		{
			InternacionalizacaoUtil strings = InternacionalizacaoUtil.getInstance();
			List<TipoPagamento> pagamentos = new ArrayList<TipoPagamento>();

			// Each block adds a method when there is no correspondent or when the correspondent
			// enables it. The list therefore keeps code order 1 to 6, with gaps for disabled
			// methods.
			if (correspondenteBancario == null
					|| (correspondenteBancario != null && correspondenteBancario.isPagamentoDinheiro()))
			{
				pagamentos.add(new TipoPagamento(
						1,
						strings.getMessage("CAPTIPPAGDIN_PAGAMENTO_DINHEIRO")));
			}

			if (correspondenteBancario == null
					|| (correspondenteBancario != null && correspondenteBancario.isPagamentoCheque()))
			{
				pagamentos.add(new TipoPagamento(
						2,
						strings.getMessage("CAPTIPPAGDIN_PAGAMENTO_CHEQUE")));
			}

			if (correspondenteBancario == null
					|| (correspondenteBancario != null && correspondenteBancario.isPagamentoChequeBanco()))
			{
				pagamentos.add(new TipoPagamento(
						3,
						strings.getMessage("CAPTIPPAGDIN_PAGAMENTO_CHEQUE_BANCO")));
			}

			if (correspondenteBancario == null
					|| (correspondenteBancario != null && correspondenteBancario.isPagamentoDebito()))
			{
				pagamentos.add(new TipoPagamento(
						4,
						strings.getMessage("CAPTIPPAGDIN_PAGAMENTO_DEBITO")));
			}

			if (correspondenteBancario == null
					|| (correspondenteBancario != null && correspondenteBancario.isPagamentoCredito()))
			{

				pagamentos.add(new TipoPagamento(
						5,
						strings.getMessage("CAPTIPPAGDIN_PAGAMENTO_CREDITO")));
			}

			if (correspondenteBancario == null
					|| (correspondenteBancario != null && correspondenteBancario.isPagamentoCartaoProprio()))
			{

				pagamentos.add(new TipoPagamento(
						6,
						strings.getMessage("CAPTIPPAGDIN_PAGAMENTO_CARTAO_PROPRIO")));
			}

			// The list can only be empty when a correspondent enables nothing. This path returns
			// ERROR, a different status from the ERROR_AC used for a rejected integration code.
			if (pagamentos.isEmpty())
			{
				logger.error("Nenhuma forma de pagamento foi habilitada no concentrador para o pagamento da conta.");
				Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(
						CodigoErroIntegracaoEnum.TIPO_PAGAMENTO_NAO_HABILITADO, TIPO_PAGAMENTO_NAO_HABILITADO));
				return ERROR;
			}

			Object[] tipos = pagamentos.toArray();

			ControladorPerifericos controladorPerifericos = processo.getPerifericos();

			LayoutMenu layoutMenu = new LayoutMenu(strings.getMessage("CAPTIPPAG_TITLE"), true);

			// Menu codes are list positions, not payment codes. If only debit and credit are
			// enabled, debit becomes item 1 and credit item 2.
			int cont = 1;
			for (int i = 0; i < tipos.length; i++)
			{
				layoutMenu.addItem(new ItemMenu(((TipoPagamento) tipos[i]).getDescricao(), String.valueOf(cont++)));
			}

			int opcao = controladorPerifericos.imprimeMenu(layoutMenu);
			if (opcao == -1)
			{
				return USER_CANCEL;
			}
			else
			{
				// Menu position n reads index n - 1. In the example above, option 2 reads tipos[1]
				// and stores code 5.
				Contexto.getContexto().setTipoPagamento(((TipoPagamento) tipos[opcao - 1]).getId());
			}
		}
		return SUCESS;
	}

	/**
	 * Pairs a payment code with its menu text so a chosen menu position can be mapped back to the
	 * code.
	 */
	private class TipoPagamento
	{
		private int id;
		private String descricao;

		public TipoPagamento(int id, String descricao)
		{
			this.id = id;
			this.descricao = descricao;
		}

		public String getDescricao()
		{
			return descricao;
		}

		public int getId()
		{
			return id;
		}
	}

}
