/*
 * Decides which document identifies the customer in the Dotz flow and stores 1 (CPF) or 2 (Dotz
 * card) in EntradaApiTefC. A positive value already stored returns FILLED unchanged. When the
 * integration input controls the document type and sends 2, the value 1 is stored without a prompt
 * and SUCCESS is returned. Otherwise a menu offers both options: -1 gives USER_CANCEL and a choice
 * gives SUCCESS.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Microoperacão responsável apenas por capturar qual o tipo de documento utilizado na identificação.
 */
public class MicCapturaTipoIdentificacaoDotz
{
	/**
	 * Entries go to the logger named after CTFClientCore, so they appear under that category and
	 * not under this class.
	 */
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	public static final String	SUCCESS		= "SUCCESS";
	public static final String	FILLED		= "FILLED";
	public static final String	USER_CANCEL	= "USER_CANCEL";

	public String execute(final com.fensaro.ctfclient.operacoes.Process processo) throws ExcecaoNaoLocal
	{
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();

		if (entradaApiTefC.getTipoIdentificacaoDotz() > 0)
		{
			return FILLED;
		}
		
		// Tipo de documento 2 (CPF) informado na integracao dispensa a captura
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		// The integration object may be null, and its document type is only considered when the
		// control flag is set. Integration code 2 and this step's menu code 1 both mean CPF, which
		// is why 2 becomes 1 here.
		if (entradaIntegracao != null && entradaIntegracao.isTipoDocumentoCtrl() &&
				entradaIntegracao.getTipoDocumento() == 2) {
			logger.info("Considerando tipo do documento CPF informado na integração");
			entradaApiTefC.setTipoIdentificacaoDotz(1);
			return SUCCESS;
		}

		InternacionalizacaoUtil strings = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos controladorPerifericos = processo.getPerifericos();
		LayoutMenu layout = new LayoutMenu(strings.getMessage("CAPTIPIDECLI_TITLE"), true);

		layout.addItem(new ItemMenu(strings.getMessage("CAPTIPIDECLI_CPF"), "1"));

		layout.addItem(new ItemMenu(strings.getMessage("CAPTIPIDECLI_CARTAO_DOTZ"), "2"));

		int opcao = controladorPerifericos.imprimeMenu(layout);
		if (opcao == -1)
		{
			return USER_CANCEL;
		}

		// Menu code 1 (CPF) and code 2 (Dotz card) are stored as the same numbers.
		switch (opcao)
		{
			case 1:
				entradaApiTefC.setTipoIdentificacaoDotz(1);
			break;
			case 2:
				entradaApiTefC.setTipoIdentificacaoDotz(2);
			break;
		}
		return SUCCESS;
	}
}
