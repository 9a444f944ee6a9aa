package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;

/**
 * Micro-operation that stores the service tax in EntradaApiTefC after checking it against the
 * negotiated maximum.
 */
public class MicLeituraTaxaServico {
	public static final String SUCESS = "SUCESS";
	public static final String FILLED = "FILLED";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String TAX_EXCEED = "TAX_EXCEED";
	public static final String TAX_EXCEED_AC = "TAX_EXCEED_AC";
	private InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();

	public String execute(com.fensaro.ctfclient.operacoes.Process processo) throws ExcecaoNaoLocal {
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();

		boolean pedeTaxaServico = saidaApiTefC.isPedeTaxaServico();
		// A value already in the API input is accepted without validation.
		if (entradaApiTefC.getValorTaxaServico() != null) { //valor da taxa de serviço já veio preenchido na entrada da API
			return FILLED;
		} else {
			if (pedeTaxaServico) { //realiza a captura se for permitido na pré negociação
				// The negotiated tax is passed to isValorValido as the percentage.
				BigDecimal taxaServicoSaida = saidaApiTefC.getTaxaServico();
				// An integration value over the limit records an integration error and returns
				// TAX_EXCEED_AC. The tax stays unset.
				if (Contexto.getContexto().getEntradaIntegracao() != null && Contexto.getContexto().getEntradaIntegracao().isValorTaxaServicoCtrl()) {
					if (isValorValido(entradaApiTefC.getValorTransacao(), taxaServicoSaida, Contexto.getContexto().getEntradaIntegracao().getValorTaxaServico())) {
						entradaApiTefC.setValorTaxaServico(Contexto.getContexto().getEntradaIntegracao().getValorTaxaServico());
					} else {
						Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.LEITAXSER_EXCEDE_TAXA_SERVICO, inter.getMessage("LEITAXSER_EXCEDE_TAXA_SERVICO")));
						return TAX_EXCEED_AC;
					}
				} else {
					ControladorPerifericos perifericos = processo.getPerifericos();
					LayoutDisplay display = new LayoutDisplay();
					display.addLinha(new Linha(inter.getMessage("LEITAXSER_TAXA_SERVICO")));
					display.addLinha(new Linha(inter.getMessage("LEITAXSER_TAXA_SERVICO_VALOR")));
					EventoTeclado eventoTecla = ((EventoTeclado) perifericos.capturaDado(display, ConstantesApiAc.CAP_TAXA_SERVICO, false, 8, false));
					if (eventoTecla.getTeclaFinalizadora().equals("VOLTA")) { //opção de fechar a janela sem salvar valor informado
						return USER_CANCEL;
					} else if (eventoTecla.getTeclaFinalizadora().equals("ENTRA")) { //salva o valor digitado da taxa de serviço
						// The digits are parsed as in the boarding tax: "1250" becomes 12.50, and
						// no digits become 0.00.
						int inicio = eventoTecla.getStringLida().length() - eventoTecla.getNumCaracteresDigitados();
						String stringValor = eventoTecla.getStringLida().substring(inicio);
						if (stringValor.equals(""))
							stringValor = "000";
						BigDecimal taxaServicoInformada = new BigDecimal(stringValor).movePointLeft(2);

						if (isValorValido(entradaApiTefC.getValorTransacao(), taxaServicoSaida, taxaServicoInformada)) { //valor é valido?
							entradaApiTefC.setValorTaxaServico(taxaServicoInformada); // continua o normal.
						} else {
							exibeMensagemExcedeTaxa(processo); // exibe a mensagem de taxa excedida
							return TAX_EXCEED;
						}
					}
				}
			}
		}
		return SUCESS; // ainda não capturado ou não será capturado
	}

	/*
	 * Método para emitir a mensagem de excedeu o percentual da taxa informada na negociação
	 */
	private void exibeMensagemExcedeTaxa(com.fensaro.ctfclient.operacoes.Process processo) throws ExcecaoNaoLocal {
		ControladorPerifericos perifericos = processo.getPerifericos();
		LayoutDisplay display = new LayoutDisplay();
		display.addLinha(new Linha(inter.getMessage("LEITAXSER_EXCEDE_TAXA1")));
		display.addLinha(new Linha(inter.getMessage("LEITAXSER_EXCEDE_TAXA2")));
		perifericos.confirmaDado(display);
	}

	/*
	 * Método para calcular o valor máximo permitido para a taxa de serviço um cada caso de utilização
	 */
	public BigDecimal calcularValorMaximo(BigDecimal valorTransacao, BigDecimal percentualTaxasaida, BigDecimal valorTaxaSaida) {
		BigDecimal valorMaximoTaxa = null;
		if (percentualTaxasaida != null && percentualTaxasaida.doubleValue() > 0) {
			valorMaximoTaxa = valorTransacao.multiply(percentualTaxasaida).divide(new BigDecimal(100), 5);
		} else { //é um valor fixo
			valorMaximoTaxa = valorTaxaSaida;
		}

		return valorMaximoTaxa;
	}

	/*
	 * Método de validação; baseando-se nos parâmetros retornados pelo calcularValorMaximo. 
	 * 
	 */
	public boolean isValorValido(BigDecimal valorTransacao, BigDecimal percentualTaxasaida, BigDecimal valorTaxaSaida) {
		BigDecimal valorMaximo = calcularValorMaximo(valorTransacao, percentualTaxasaida, valorTaxaSaida); // valor do percentual ou o valor fixo

		// BigDecimal.compareTo returns -1, 0 or 1, so only a value strictly above the maximum
		// fails, and a value equal to it passes.
		int compare = valorTaxaSaida.compareTo(valorMaximo);
		if (compare == 1) {
			return false;
		}
		return true;
	}
}
