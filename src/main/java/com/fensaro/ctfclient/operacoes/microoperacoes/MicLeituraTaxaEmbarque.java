/*
 * Decides the boarding tax for the transaction and stores it in the API input held by Contexto.
 * isCapturaTaxaEmbarque first decides from the negotiated flags, plan and operation type whether
 * the tax may be captured. execute then takes the value already present, or copies it from
 * integration input, or asks the user on the peripherals. It returns a status string.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.EventoDispositivoEntrada;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;

public class MicLeituraTaxaEmbarque {
	public static final String	SUCESS		= "SUCESS";
	public static final String	FILLED		= "FILLED";
	public static final String	USER_CANCEL	= "USER_CANCEL";
	public static final String	TAX_EXCEED	= "TAX_EXCEED";
	public static final String	TAX_EXCEED_AC	= "TAX_EXCEED_AC";
	private static final String	DEBITO_CREDITO_SEM_JUROS = "D";							

	private InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();

	public String execute(com.fensaro.ctfclient.operacoes.Process processo) throws ExcecaoApiAc {
		ControladorPerifericos perifericos = processo.getPerifericos();
		boolean capturarTaxaEmbarque = isCapturaTaxaEmbarque();
		// A preset value gives FILLED when capture is allowed. Otherwise the exceeded-tax message
		// is confirmed and TAX_EXCEED is returned.
		if (Contexto.getContexto().getEntradaApiTefC().getValorTaxaEmbarque() != null) { //valor da taxa de embarque já veio preenchido na entrada da API
			if (capturarTaxaEmbarque) {
				return FILLED;
			} else {
				exibeMensagemExcedeTaxa(perifericos);
				return TAX_EXCEED;
			}
		} else {
			// When integration input controls the tax, its value is copied without prompting.
			if (capturarTaxaEmbarque && Contexto.getContexto().getEntradaIntegracao() != null && Contexto.getContexto().getEntradaIntegracao().isValorTaxaEmbarqueCtrl()) {
				Contexto.getContexto().getEntradaApiTefC().setValorTaxaEmbarque(Contexto.getContexto().getEntradaIntegracao().getValorTaxaEmbarque());
			} else {
				if (capturarTaxaEmbarque) { //realiza a captura se for permitido na pré negociação
					LayoutDisplay display = new LayoutDisplay();
					display.addLinha(new Linha(inter.getMessage("TAXA DE EMBARQUE?")));
					display.addLinha(new Linha(inter.getMessage("LEITAXEMB_TAXA_EMBARQUE_VALOR")));
					// The result is cast straight to EventoTeclado. An ending key other than VOLTA
					// or ENTRA leaves the tax unset and falls through to SUCESS.
					EventoTeclado eventoTecla = ((EventoTeclado) perifericos.capturaDado(display, ConstantesApiAc.CAP_TAXA_EMBARQUE, false, 8, false));
					if ("VOLTA".equals(eventoTecla.getTeclaFinalizadora())) {
						return USER_CANCEL;
					} else if ("ENTRA".equals(eventoTecla.getTeclaFinalizadora())) {
						// Only the last getNumCaracteresDigitados characters of the read string
						// are kept as cents. With "R$ 1250" and 4 typed, "1250" becomes 12.50.
						// Empty input becomes "000", which is 0.00.
						int inicio = eventoTecla.getStringLida().length() - eventoTecla.getNumCaracteresDigitados();
						String stringValor = eventoTecla.getStringLida().substring(inicio);
						if ("".equals(stringValor)) {
							stringValor = "000";
						}
						BigDecimal valorTaxaEmbarqueDigitada = new BigDecimal(stringValor).movePointLeft(2);
						Contexto.getContexto().getEntradaApiTefC().setValorTaxaEmbarque(valorTaxaEmbarqueDigitada);
					}
				}
			}
		}

		// Also reached when capture is not allowed and no value was given, leaving the tax null.
		return SUCESS;
	}

	/**
	 * Exibe a mensagem de taxa de embarque excedida e aguarda a confirmação do usuário.
	 * 
	 * @param perifericos
	 * @return tecla finalizadora pressionada
	 * @throws ExcecaoNaoLocal
	 */
	private String exibeMensagemExcedeTaxa(ControladorPerifericos perifericos) throws ExcecaoNaoLocal {
		// Shows the exceeded-tax message, waits for confirmation and returns the ending key
		// pressed.
		LayoutDisplay layoutDisplay = new LayoutDisplay(inter.getMessage("LEITAXEMB_TAXA_EXCEDIDA"));
		EventoDispositivoEntrada eventoTeclado = perifericos.confirmaDado(layoutDisplay);
		String resultado = ((EventoTeclado) eventoTeclado).getTeclaFinalizadora();
		return resultado;
	}
	
	/**
	 * 
	 * @return boolean - Indicador de que a taxa de embarque será capturada ou não , vai depender da negociação(plano de taxas) e do cartão utilizado(Credito,Debito ou Debito Vista)
	 */
	private boolean isCapturaTaxaEmbarque() { 
		// No request means no capture, and a request with no rule means capture. Under rule "D",
		// debit captures only when the plan is neither ADMINISTRADORA nor LOJISTA. Credit captures
		// unless the plan is ADMINISTRADORA, or whenever it is LOJISTA. Any other rule gives
		// false.
		boolean pedeTaxaEmbarque = Contexto.getContexto().getSaidaApiTefC().isPedeTaxaEmbarque(); 
		if (!pedeTaxaEmbarque)
			return false;

		boolean captura = false;
		String regraCaptura = Contexto.getContexto().getSaidaApiTefC().getCapturaTaxaEmbarque();
		if (regraCaptura == null)
			return true;

		boolean administradora = Plano.ADMINISTRADORA.equals(Contexto.getContexto().getPlano());
		boolean lojista = Plano.LOJISTA.equals(Contexto.getContexto().getPlano());
		boolean cartaoDebito = OperationEnum.OP_DEBITO_GENERICO.getDescription().equals(Contexto.getContexto().getTipoOperacao()) || OperationEnum.OP_DEBITO.getDescription().equals(Contexto.getContexto().getTipoOperacao());
		boolean cartaoCredito = OperationEnum.OP_CREDITO_GENERICO.getDescription().equals(Contexto.getContexto().getTipoOperacao()) || OperationEnum.OP_CREDITO.getDescription().equals(Contexto.getContexto().getTipoOperacao());

		if (DEBITO_CREDITO_SEM_JUROS.equals(regraCaptura)) { //captura taxa de embarque de débito sem juros
			if (cartaoDebito && !administradora && !lojista) {
				captura = true;
			}

			// Example: credit with plan LOJISTA gives true, while debit with LOJISTA stays false.
			if (cartaoCredito && (!administradora || lojista)) {
				captura = true;
			}
		}

		return captura;
	}
}
