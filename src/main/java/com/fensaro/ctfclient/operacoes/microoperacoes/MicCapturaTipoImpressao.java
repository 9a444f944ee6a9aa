/*
 * Chooses between reprinting the last receipt and reprinting a specific one, and returns the
 * matching status. A nonzero print type already in Contexto returns FILLED. When integration input
 * exists, its operation code alone decides the status and nothing is stored. Only without
 * integration is a menu shown; its choice is saved as the print type and then mapped to a status.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

/**
 * Microoperacão responsável apenas por capturar qual o tipo de impressão a ser
 * realizado do comprovante da transação.
 */
public class MicCapturaTipoImpressao
{
	/**
	 * The value is "OUTRO_COMPROVANTE", so callers comparing strings must use that text, not the
	 * constant's name.
	 */
	public static final String	COMPROVANTE_ESPECIFICO	= "OUTRO_COMPROVANTE";
	public static final String	ULTIMO_COMPROVANTE		= "ULTIMO_COMPROVANTE";
	public static final String	USERCANCEL				= "USERCANCEL";
	public static final String	FILLED					= "FILLED";

	public String execute(com.fensaro.ctfclient.operacoes.Process processo) throws ExcecaoNaoLocal, ExcecaoPerifericos
	{
		InternacionalizacaoUtil strings = InternacionalizacaoUtil.getInstance();
		int tipoImpressao = Contexto.getContexto().getTipoImpressao();

		if (tipoImpressao != 0)
		{
			return FILLED;
		}
		else
		{
			if (Contexto.getContexto().getEntradaIntegracao() != null)
			{
				// Only OP_REIMPRESSAO_OUTRO_COMPROVANTE selects the specific receipt. Every other
				// operation code leads to the last receipt.
				if (Contexto.getContexto().getEntradaIntegracao().getOperacao() == OperationEnum.OP_REIMPRESSAO_OUTRO_COMPROVANTE.getKey())
				{
					return COMPROVANTE_ESPECIFICO;
				}
				else
				{
					return ULTIMO_COMPROVANTE;
				}
			}
		}

		ControladorPerifericos controladorPerifericos = processo.getPerifericos();

		LayoutMenu layoutMenu = new LayoutMenu(strings.getMessage("CAPTIPIMP_TITLE"), true);
		layoutMenu.addItem(new ItemMenu(strings.getMessage("CAPTIPIMP_ULTIMO_COMPROVANTE"), "1"));
		layoutMenu.addItem(new ItemMenu(strings.getMessage("CAPTIPIMP_OUTRO_COMPROVANTE"), "2"));

		int opcao = controladorPerifericos.imprimeMenu(layoutMenu);
		if (opcao == -1)
		{
			return USERCANCEL;
		}

		// Saving the option before mapping it means a later run of this step returns FILLED
		// instead of asking again.
		Contexto.getContexto().setTipoImpressao(opcao);

		switch (opcao)
		{
			// Ultimo Comprovante
			case 1:
				return ULTIMO_COMPROVANTE;
			// Comprovante especifico
			case 2:
				return COMPROVANTE_ESPECIFICO;
			// Any other option is reported as a cancel, even though it was already stored as the
			// print type.
			default:
				return USERCANCEL;
		}
	}
}
