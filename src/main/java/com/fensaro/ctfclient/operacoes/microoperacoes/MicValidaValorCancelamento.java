/*
 * Validates the amount the user asked to cancel against limits from the host response and returns
 * the name of the next step in the operation flow. The amount is tested in order against the
 * maximum cancel amount and then the original transaction amount. For partial cancellations it is
 * also tested against a percentage ceiling and, with what was already cancelled, against both
 * ceilings. When an amount is rejected in a multi-terminal integration, an error code is recorded
 * in the context; after the first check this returns ERROR_AC without any display. Otherwise the
 * operator sees an invalid-value message, and the finishing key picks the next step.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;

public class MicValidaValorCancelamento {

	public static final String SUCESS = "SUCESS";

	public static final String ERROR = "ERROR";

	public static final String USER_CANCEL = "USER_CANCEL";

	public static final String UNECESSARY = "UNECESSARY";

	public static final String EXIBIR_DADOS_CANCELAMENTO = "EXIBIR_DADOS_CANCELAMENTO";

	public static final String CANCELAMENTO_PARCIAL = "CANCELAMENTO_PARCIAL";

	public static final String ERROR_AC = "ERROR_AC";

	public static final String VERIFICAR_FINANCIAMENTO = "VERIFICAR_FINANCIAMENTO";

	/**
	 * Micro-operacao de validacao do valor de cancelamento.
	 * 
	 * 
	 * @return O fluxo da operacao que segue.
	 * @throws ExcecaoApiAc
	 *             Responsavel por gerenciar a excessão disparada
	 */
	@SuppressWarnings("null")
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc {
		InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();
		// True only when an integration entry exists and is flagged multi-terminal; in that case a
		// rejection records an error code for the integrator.
		boolean isIntegracaoMultiterminal = Contexto.getContexto().getEntradaIntegracao() != null && Contexto.getContexto().getEntradaIntegracao().isMultiTerminal();
		ControladorPerifericos perifericos = process.getPerifericos();
		boolean cancelamentoParcial = Contexto.getContexto().getSaidaApiTefC().isCancelamentoParcial();

		// Variaveis
		EntradaApiTefC entradaTef = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();
		BigDecimal valorTransacao = entradaTef.getValorTransacao();
		BigDecimal valorCancelamento = entradaTef.getValorCancelamento();
		BigDecimal valor2 = null;
		BigDecimal percentualParaCancelamento = new BigDecimal(0);
		BigDecimal valorMaxPercentual = null;
		BigDecimal valorMaxCancelamento = null;

		// Obtencao dos valores
		if (saida.getValorMaxCancelamento() != null) {
			valorMaxCancelamento = saida.getValorMaxCancelamento();
		} else {
			valorMaxCancelamento = valorTransacao;
		}

		// A missing percentage stays at zero with scale 0, which makes valorMaxPercentual equal to
		// the transaction amount.
		if (saida.getPercentualMaxCancelamento() != null) {
			percentualParaCancelamento = saida.getPercentualMaxCancelamento();
		}
		// Divisao com duas casas a mais que a escala do percentual, arredondando para cima
		BigDecimal percentual = valorTransacao.add(valorTransacao.multiply(percentualParaCancelamento.divide(new BigDecimal(100), percentualParaCancelamento.scale() + 2, BigDecimal.ROUND_UP)));
		valorMaxPercentual = percentual;

		// Validacao

		if (valorCancelamento.compareTo(valorMaxCancelamento) == 1) {
			if (isIntegracaoMultiterminal) {
				Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.VALOR_MAIOR_QUE_PERMITIDO_PARA_CANCELAMENTO, "O VALOR E MAIOR QUE O VALOR PERMITIDO PARA CANCELAMENTO"));
			}
			// Caso o valor exceda o valor total permitido
			String teclaFinalizadora = exibeMensagem(internacionalizacao.getMessage("VALVALCAN_INVALID_VALUE"), perifericos);
			if (teclaFinalizadora.equals("ENTRA")) {
				if (cancelamentoParcial) {
					return CANCELAMENTO_PARCIAL;
				}
				// Clears the date, the NSU (set to -1), both amounts and the card data in the
				// context before signalling ERROR.
				entradaTef.setDataTransacao(null);
				entradaTef.setNsuCtf(-1);
				entradaTef.setValorTransacao(null);
				entradaTef.setValorCancelamento(null);
				Contexto.getContexto().resetCartao();

				return ERROR;
			} else {
				return USER_CANCEL;
			}
		} else if (valorCancelamento.compareTo(valorTransacao) == 1) {
			// Caso o valor exceda o valor total da transação

			// Se o cancelamento não for parcial.
			if (!cancelamentoParcial) {
				// Multi-terminal integration records the error and returns ERROR_AC without
				// prompting.
				if (isIntegracaoMultiterminal) {
					Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.VALOR_CANCELAMENTO_MAIOR_QUE_VALOR_ORIGINAL, "O VALOR DO CANCELAMENTO E MAIOR QUE O VALOR DA TRANSACAO ORIGINAL"));
					return ERROR_AC;
				}

				// Exibe a mensagem de valor inválido
				String teclaFinalizadora = exibeMensagem(internacionalizacao.getMessage("VALVALCAN_INVALID_VALUE"), perifericos);
				// [Caso ENTRA]
				if (teclaFinalizadora.equals("ENTRA")) {
					return CANCELAMENTO_PARCIAL;
				} else {
					return USER_CANCEL;
				}
			} else {
				// Se for cancelamento parcial, faz algumas verificações...
				if (valorCancelamento.compareTo(valorMaxPercentual) == 1) {
					// caso o valor de cancelamento exceda o valor do percentual permitido para cancelamento
					if (isIntegracaoMultiterminal) {
						Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.VALOR_MAIOR_QUE_PERCENTUAL_PARA_CANCELAMENTO, "O VALOR E MAIOR QUE O PERCENTUAL PARA CANCELAMENTO"));
						return ERROR_AC;
					}

					// Exibe a mensagem de valor inválido
					String teclaFinalizadora = exibeMensagem(internacionalizacao.getMessage("VALVALCAN_INVALID_VALUE"), perifericos);
					if (teclaFinalizadora.equals("ENTRA")) {
						if (cancelamentoParcial) {
							return CANCELAMENTO_PARCIAL;
						} else {
							return ERROR;
						}
					} else {
						return USER_CANCEL;
					}
				} else {
					// Aceita o valor de cancelamento inserido
					if (Contexto.getContexto().isTransacaoSemLog()) {
						return VERIFICAR_FINANCIAMENTO;
					}
					return EXIBIR_DADOS_CANCELAMENTO;
				}
			}
		} else {
			// verifica se a transação está parcialmente cancelada
			if (Contexto.getContexto().isTransacaoSemLog()) {
				return VERIFICAR_FINANCIAMENTO;
			}
			if (cancelamentoParcial) {
				// A missing already-cancelled amount counts as zero.
				if (saida.getValorJaCancelado() != null) {
					valor2 = saida.getValorJaCancelado();
				} else {
					valor2 = new BigDecimal(0);
				}
				BigDecimal somaValorTransacaoComValorJaCancelado = valorCancelamento.add(valor2);

				// E.g. transaction 100.00, no percentage, 60.00 already cancelled and 50.00
				// requested: the sum 110.00 exceeds both ceilings of 100.00 and is rejected.
				if (somaValorTransacaoComValorJaCancelado.compareTo(valorMaxPercentual) == 1 || somaValorTransacaoComValorJaCancelado.compareTo(valorMaxCancelamento) == 1) {
					// caso o valor de cancelamento somado ao ja cancelado exceda o valor permitido para cancelamento
					if (isIntegracaoMultiterminal) {
						Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.VALOR_CANCELAMENTO_E_CANCELADO_MAIOR_QUE_PERCENTUAL_PARA_CANCELAMENTO, "O VALOR DO CANCELAMENTO SOMADO AO VALOR JA CANCELADO E MAIOR QUE O PERCENTUAL PARA CANCELAMENTO"));
						return ERROR_AC;
					}

					String teclaFinalizadora = exibeMensagem(internacionalizacao.getMessage("VALVALCAN_INVALID_VALUE"), perifericos);
					if (teclaFinalizadora.equals("ENTRA")) {
						return CANCELAMENTO_PARCIAL;
					} else {
						return USER_CANCEL;
					}
				}
			}
		}
		// Chegando aqui, o valor aceito é válido.
		return EXIBIR_DADOS_CANCELAMENTO;
	}

	/**
	 * Shows the message for confirmation and returns the finishing key of the keyboard event;
	 * callers branch on "ENTRA" versus any other key.
	 */
	private String exibeMensagem(String message, ControladorPerifericos perifericos) throws ExcecaoNaoLocal {
		LayoutDisplay layout = new LayoutDisplay(message);
		EventoTeclado retornoTeclado = (EventoTeclado) perifericos.confirmaDado(layout);
		return retornoTeclado.getTeclaFinalizadora();
	}

}
