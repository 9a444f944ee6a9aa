/*
 * Checks that the card's last four digits typed on the keypad match the card number held in the
 * shared Contexto, and returns one of the status strings declared below. It first skips the prompt
 * when the card-output data does not ask for four digits or when they were already captured.
 * Otherwise it captures the digits and compares them with the full PAN when KeyFactory reports a
 * local key, or with the masked PAN otherwise. A mismatch shows a message and clears the card from
 * the context.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.emvfull.KeyFactory;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCaptura4UltimodigitoCartao
{
	public static final String SUCESS = "SUCESS";
	public static final String USERCANCEL = "USERCANCEL";
	public static final String ERRO_NOT_VALID = "ERRO_NOT_VALID";
	public static final String ERRO_NOT_VALID_AC = "ERRO_NOT_VALID_AC";
	public static final String UNECESSARY = "UNECESSARY";
	
	public MicCaptura4UltimodigitoCartao()
	{
	}
	
	public String execute(Process perifericos) throws ExcecaoNaoLocal
	{
		InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();
		
		// A missing card is a precondition failure, raised before any other check, so even a
		// prompt that would be skipped fails here.
		if (Contexto.getContexto().getCartao() == null)
			throw new IllegalArgumentException("Cartao não informado");
		
		if (!Contexto.getContexto().getSaidaApiTefC().isPede4Digitos())
			return UNECESSARY;
		
		// This flag is set only at the end of a successful run for a consulta integration, so
		// repeated runs in that flow return here without prompting again.
		if (Contexto.getContexto().isQuatroUltimosDigCapturados())
			return UNECESSARY;
		
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		if(entradaIntegracao != null){
			// A multi-terminal integration is not prompted for the digits: it fails with error 5303.
			if(entradaIntegracao.isMultiTerminal()){
				Contexto.getContexto().setErroIntegracao(
						new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_5303, internacionalizacao.getMessage("CAP4ULTDIG_ERRO_NOT_VALID")));
				return ERRO_NOT_VALID_AC;
			}
		}

		ControladorPerifericos ctrl = perifericos.getPerifericos();
		String ultimos4digitos = null;

		LayoutDisplay layoutDisplay = new LayoutDisplay();
		layoutDisplay.addLinha(new Linha(internacionalizacao.getMessage("CAP4ULTDIG_TITLE1")));
		layoutDisplay.addLinha(new Linha(internacionalizacao.getMessage("CAP4ULTDIG_TITLE2")));

		EventoTeclado evt = (EventoTeclado) ctrl.capturaDado(layoutDisplay, ConstantesApiAc.CAP_4ULTIMOS_DIGITOS, false, 12, true);
		
		if("VOLTA".equals(evt.getTeclaFinalizadora()))
			return USERCANCEL;

		// The typed value is taken as the tail of the read string, e.g. a read string of length 9
		// with 4 typed characters gives ini 5 and keeps the last 4.
		int ini = evt.getStringLida().length()-evt.getNumCaracteresDigitados();
		ultimos4digitos = evt.getStringLida().substring(ini);
		
		// Only the last four characters of whichever PAN is chosen take part in the comparison.
		if (!isvalid4UltimoDigito(KeyFactory.isChaveLocal() ? Contexto.getContexto().getEntradaApiTefC().getPAN() : Contexto.getContexto().getSaidaApiTefC().getPanMascarado(), ultimos4digitos))
		{
			// Mensagem dos ultimos 4 digitos incompativeis
			exibeMensagem(ctrl, internacionalizacao.getMessage("CAP4ULTDIG_ERRO_NOT_VALID"));
			// Clearing the card means any further call fails the null-card check above until a
			// card is set again.
			Contexto.getContexto().setCartao(null);
			return ERRO_NOT_VALID;
		}

		if (entradaIntegracao != null && entradaIntegracao.isConsulta())
			Contexto.getContexto().setQuatroUltimosDigCapturados(true);

		return SUCESS;
	}

	/**
	 * Compares the input with the last four characters of the PAN, e.g. "****1234" has length 8,
	 * so substring(4, 8) is "1234"; input of any other length never matches, and a PAN shorter
	 * than four characters throws StringIndexOutOfBoundsException.
	 */
	private boolean isvalid4UltimoDigito(String pan, String ultimosDigitos)
	{
		int rest = pan.length();
		return ultimosDigitos.equals(pan.substring(rest-4, rest));
	}

	private void exibeMensagem(ControladorPerifericos ctrl, String mensagem) throws ExcecaoNaoLocal
	{
		ctrl.confirmaDado(new LayoutDisplay(mensagem));
	}
}
