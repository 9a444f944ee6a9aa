/*
 * Fills the document type in the shared EntradaApiTefC. It returns FILLED if a positive type is
 * already stored. Otherwise it copies the type from the integration input when that input's
 * control flag is set. Multi-terminal input with no value gets an integration error, and any other
 * case prompts the operator with a two-item menu.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaTipoDocumento
{
	public static final String SUCESS = "SUCESS";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String FILLED = "FILLED";
	public static final String ERROR_AC = "ERROR_AC";

	public String execute(Process process) throws ExcecaoNaoLocal
	{
		InternacionalizacaoUtil i18n = InternacionalizacaoUtil.getInstance();
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		// Verificar se campo entrada ja foi preenchido
		if (entradaApiTefC.getTipoDocumento() > 0)
		{
			return FILLED;
		}
		if (Contexto.getContexto().getEntradaIntegracao() != null)
		{
			if (Contexto.getContexto().getEntradaIntegracao().isTipoDocumentoCtrl())
			{
				// Only 1 and 2 are accepted and stored as given; any other value, 0 included,
				// records TIPO_DOCUMENTO_INVALIDO and returns ERROR_AC.
				if ((Contexto.getContexto().getEntradaIntegracao().getTipoDocumento() == 1) || (Contexto.getContexto().getEntradaIntegracao().getTipoDocumento() == 2))
				{
					entradaApiTefC.setTipoDocumento(Contexto.getContexto().getEntradaIntegracao().getTipoDocumento());
					return SUCESS;
				}
				else
				{
					Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.TIPO_DOCUMENTO_INVALIDO, "TIPO DE DOCUMENTO INVALIDO"));
					return ERROR_AC;
				}
			}
			else if (Contexto.getContexto().getEntradaIntegracao().isMultiTerminal())
			{
				Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.TIPO_DOCUMENTO_INVALIDO, "TIPO DE DOCUMENTO AUSENTE"));
				return ERROR_AC;
			}
		}
		ControladorPerifericos perifericos = process.getPerifericos();
		LayoutMenu layout = new LayoutMenu(i18n.getMessage("CAPTIPDOC_TITLE"), true);
		layout.addItem(new ItemMenu(i18n.getMessage("CAPTIPDOC_CPF"), "1"));
		layout.addItem(new ItemMenu(i18n.getMessage("CAPTIPDOC_CNPJ"), "2"));

		int opcao = perifericos.imprimeMenu(layout);
		if (opcao == -1)
		{
			return USER_CANCEL;
		}
		// Menu keys and stored values are crossed: item 1 stores type 2 and item 2 stores type 1,
		// while the integration path stores its value unchanged. Any other option leaves the type
		// unset but still returns SUCESS.
		switch (opcao)
		{
			case 1:
				entradaApiTefC.setTipoDocumento(2);
				break;
			case 2:
				entradaApiTefC.setTipoDocumento(1);
				break;
			default:
				break;
		}
		return SUCESS;
	}
}
