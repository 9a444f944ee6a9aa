/*
 * Builds an on-screen preview of the customer and merchant receipts held in the shared Contexto
 * and lets the operator choose the next step through a dialog. execute returns early when the
 * ApiTEF output reports no receipt. Otherwise it writes a printing message to the peripheral
 * display and joins the receipt lines in the order given by the context's print options. It then
 * resets those options and maps the dialog's chosen option to one of the outcome strings declared
 * here, which the calling process uses to branch.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.action.ProcessReimpressaoComprovante;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.ExibeDialog;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

/**
 * Micro-operação para exibir a mensagem de Impressão de Comprovantes
 */
public class MicImpressaoComprovantes {

	public static final String ERRO = "ERRO";
	public static final String SUCESS_IMPRIME = "SUCESS_IMPRIME";
	public static final String SUCESS_CONFIRMACAO = "SUCESS_CONFIRMACAO";
	public static final String SUCESS_DESFAZ = "SUCESS_DESFAZ";
	public static final String SUCESS_SEM_CUPOM = "SUCESS_SEM_CUPOM";
	public static final String USERCANCEL = "USERCANCEL";
	private final String SEPARATOR = "--------------------------------------";

	/**
	 * Exibe Display
	 */
	public String execute(Process process) throws ExcecaoApiAc, ExcecaoNaoLocal {

		String[] linhasCupomCliente = null;
		InternacionalizacaoUtil id = InternacionalizacaoUtil.getInstance();

		if (!Contexto.getContexto().getSaidaApiTefC().isCupomPresente()) {
			// With no receipt to show, the flow goes straight to confirmation without touching the
			// display or opening the dialog.
			return SUCESS_CONFIRMACAO;
		}

		// Without a customer or merchant receipt nothing is shown or printed and the flow returns USERCANCEL.
		if (Contexto.getContexto().getCupomCliente() == null || Contexto.getContexto().getCupomLojista() == null) {
			return USERCANCEL;
		}

		// The reprint subprocess uses the single-argument LayoutDisplay constructor; every other
		// flow passes 0L and 1 as well.
		process.getPerifericos().imprimeDisplay(
				Contexto.getContexto().getSubProcess() instanceof ProcessReimpressaoComprovante
						? new LayoutDisplay(id.getMessage("IMPCOM_PRINTING"))
						: new LayoutDisplay(id.getMessage("IMPCOM_PRINTING"), 0L, 1));

		int contador;
		String resumo = "";
		String[] linhas = null;

		// Each print option selects which receipt's lines are appended: 1 takes the customer
		// receipt and 2 takes the merchant receipt.
		for (contador = 0; contador < Contexto.getContexto().getOpcoesImpressao().length; contador++) {

			switch (Contexto.getContexto().getOpcoesImpressao()[contador]) {
				case 1: // comprovante do cliente
					linhasCupomCliente = Contexto.getContexto().getCupomCliente().getLinhas();
					linhas = linhasCupomCliente;
					break;
				case 2: // comprovante do lojista
					linhasCupomCliente = Contexto.getContexto().getCupomLojista().getLinhas();
					linhas = linhasCupomCliente;
					break;
				default:
					break;
			}
			// Monta String contendo as linhas do cupom
			for (int contadorLinhas = 0; contadorLinhas < linhas.length; contadorLinhas++)
				resumo += linhas[contadorLinhas] + "\n";

			// Proximo cupom
			resumo += "\n";

			// Only the first receipt is followed by the separator. With options {1, 2} the text is
			// the customer lines, a blank line, the separator and two newlines, then the merchant
			// lines and a final blank line.
			if (contador == 0) {
				resumo += SEPARATOR;
				resumo += "\n\n";
			}
		}

		// Resetting to {1, 2} means the next call shows both receipts, customer first, whatever
		// order this call used.
		Contexto.getContexto().setOpcoesImpressao(new int[] { 1, 2 });

		// Chama tela de Dialog com as informações
		ExibeDialog comprovante = new ExibeDialog();

		comprovante.setTitle("Comprovantes");
		comprovante.setTextResumo(resumo);
		comprovante.show();

		// Option 1 prints, 2 confirms and 3 undoes; any other value returns ERRO.
		if (comprovante.getOption() == 1) {
			return MicImpressaoComprovantes.SUCESS_IMPRIME;
		} else if (comprovante.getOption() == 2)
			return MicImpressaoComprovantes.SUCESS_CONFIRMACAO;
		else if (comprovante.getOption() == 3)
			return MicImpressaoComprovantes.SUCESS_DESFAZ;
		else
			return MicImpressaoComprovantes.ERRO;
	}
}
