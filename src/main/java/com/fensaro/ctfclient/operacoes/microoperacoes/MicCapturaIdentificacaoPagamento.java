/*
 * Decides how a bill payment is identified and stores that choice, 1 or 2, on the API input held
 * by the shared context. A positive value already present ends the step as FILLED. When the
 * integration input controls the choice, its value is checked and copied over. Otherwise the user
 * picks from a two-item menu on the peripherals. The result is one of the string constants below,
 * which callers use to choose the next step.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaIdentificacaoPagamento {

	public static final String ERROR = "ERROR";
	public static final String SUCCESS = "SUCCESS";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String FILLED = "FILLED";

	public String execute(Process pProcesso) throws ExcecaoNaoLocal {
		ContextoCTFClient lContexto = Contexto.getContexto();
		EntradaApiTefC lEntradaApiTefC = lContexto.getEntradaApiTefC();

		// Any positive value counts as already captured, so the step is skipped; zero or a
		// negative value falls through to capture.
		if (lEntradaApiTefC.getIdentificacaoPagamento() > 0) {
			return FILLED;
		}

		EntradaCTFClientCtrl lEntradaCTFClientCtrl = lContexto
				.getEntradaIntegracao();
		// The integration path wins over the menu whenever its control flag is set, so the user is
		// never prompted in that case.
		if (lEntradaCTFClientCtrl != null
				&& lEntradaCTFClientCtrl.isFormaIdentificacaoPagamentoFaturaCtrl()) {

			// Only 1 or 2 is accepted here; for example a value of 3 records an integration error
			// on the context and returns ERROR without touching the API input.
			if (lEntradaCTFClientCtrl.getFormaIdentificacaoPagamentoFatura() != 1
					&& lEntradaCTFClientCtrl
							.getFormaIdentificacaoPagamentoFatura() != 2) {
				Contexto
						.getContexto()
						.setErroIntegracao(
								new CodigoErroIntegracao(
										CodigoErroIntegracaoEnum.IDENTIFICACAO_PAGTO_FATURA_INVALIDO,
										"VALOR DA FORMA DE IDENTIFICAÇÃO DO PAGAMENTO DE FATURA INVÁLIDO"));
				return ERROR;
			}

			lEntradaApiTefC.setIdentificacaoPagamento(lEntradaCTFClientCtrl
					.getFormaIdentificacaoPagamentoFatura());
			return SUCCESS;
		}

		InternacionalizacaoUtil lInternacionalizacaoUtil = InternacionalizacaoUtil
				.getInstance();
		LayoutMenu lLayoutMenu = new LayoutMenu(lInternacionalizacaoUtil
				.getMessage("CAPIDEPAG_TITLE"), true);
		lLayoutMenu.addItem(new ItemMenu(lInternacionalizacaoUtil
				.getMessage("CAPIDEPAG_CARTAO"), "1"));
		lLayoutMenu.addItem(new ItemMenu(lInternacionalizacaoUtil
				.getMessage("CAPIDEPAG_CODIGO_BARRAS"), "2"));
		
		// The key is read as an int and matched against the menu item values "1" and "2".
		int liTeclaDigitada = pProcesso.getPerifericos().imprimeMenu(lLayoutMenu);
		switch (liTeclaDigitada) {
			case -1: {
				// Cancelling resets the identification to 0 so a later run does not see a positive
				// value and return FILLED.
				lEntradaApiTefC.setIdentificacaoPagamento(0);
				return USER_CANCEL;
			}
			case 1: {
				lEntradaApiTefC.setIdentificacaoPagamento(1);
				break;
			}
			case 2: {
				lEntradaApiTefC.setIdentificacaoPagamento(2);
				break;
			}
		}

		return SUCCESS;
	}
}
