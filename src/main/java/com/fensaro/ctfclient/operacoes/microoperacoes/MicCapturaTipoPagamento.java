/*
 * Records the payment type in Contexto as cash (1) or debit (4). When a card is already in the
 * context, the menu is skipped and the default option 1 stores cash. Without a card, the operator
 * chooses, and -1 returns USER_CANCEL. A debit choice made without integration input also sets the
 * operation from the account type.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

/**
 * Microoperacão responsável apenas por capturar qual a forma de pagamento que será realizada na transação.
 */
public class MicCapturaTipoPagamento
{
	public static final String SUCESS = "SUCESS";
	public static final String USER_CANCEL = "USER_CANCEL";
	
	public String execute(final com.fensaro.ctfclient.operacoes.Process processo) throws ExcecaoNaoLocal
	{
		InternacionalizacaoUtil strings = InternacionalizacaoUtil.getInstance();
		// The default of 1 is what sends the card-present path to case 1.
		int opcao = 1;
		
		if (Contexto.getContexto().getCartao() == null)
		{
			ControladorPerifericos controladorPerifericos = processo.getPerifericos();

			LayoutMenu layout = new LayoutMenu(strings.getMessage("CAPTIPPAG_TITLE"), true);
			layout.addItem(new ItemMenu(strings.getMessage("CAPTIPPAG_PAGAMENTO_DINHEIRO"), "1"));
			layout.addItem(new ItemMenu(strings.getMessage("CAPTIPPAG_PAGAMENTO_DEBITO"), "2"));
			
			opcao = controladorPerifericos.imprimeMenu(layout);
			if (opcao == -1)
			{
				return USER_CANCEL;
			}
		}
		
		switch (opcao)
		{
			// Pagamento em dinheiro.
			case 1:
				Contexto.getContexto().setTipoPagamento(1);
			break;
			// Pagamento em debito.
			case 2:
				// With integration input present, the operation set elsewhere is left alone and
				// only the payment type changes.
				if (Contexto.getContexto().getEntradaIntegracao() == null)
				{
					// Account type 2 selects OP_PGTO_CONVENIO and 1 selects
					// OP_PGTO_FICHA_COMPENSACAO. Any other value throws IllegalArgumentException
					// before the payment type is stored.
					if (Contexto.getContexto().getTipoConta() == 2)
					{
						Contexto.getContexto().setOperacao(OperationEnum.OP_PGTO_CONVENIO.getKey());
					}
					else if (Contexto.getContexto().getTipoConta() == 1)
					{
						Contexto.getContexto().setOperacao(OperationEnum.OP_PGTO_FICHA_COMPENSACAO.getKey());
					}
					else
					{
						throw new IllegalArgumentException("Tipo da conta necessário não preenchido em uma transação genérica.");
					}
				}
				
				// Debit is stored as 4, the same code MicCapturaTipoPagamentoDinamico uses for
				// debit.
				Contexto.getContexto().setTipoPagamento(4);
			break;
		}
		
		return SUCESS;
	}
}
