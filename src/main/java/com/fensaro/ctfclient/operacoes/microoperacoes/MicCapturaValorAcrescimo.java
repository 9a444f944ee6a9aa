/*
 * Decides the acréscimo value of a transaction and, when it is split, its fine and interest parts,
 * and writes them to the transaction input. execute takes the value from the query output when
 * that output does not ask for capture, from the integration input when that input supplies one,
 * or else from the keypad. Keypad capture is either one unified amount or separate fine and
 * interest prompts through capturaValor. capturaValorAcrescimo stores the result and, when the
 * output's total was already computed with the old value, shifts that total by the difference.
 * Prompt amounts travel as cent digits.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicCapturaValorAcrescimo {

	public static final String FILLED = "FILLED"; // Já estava preenchido
	public static final String SUCCESS = "SUCCESS"; // Preencheu o campo sem
													// problemas.
	public static final String UNECESSARY = "UNECESSARY"; // Não há necessidade
															// da captura desse
															// campo.
	public static final String USER_CANCEL = "USER_CANCEL"; // Usuário
															// cancelou
															// digitação.
	public static final String INVALID_NUMBER = "INVALID_NUMBER"; // Usuário
																	// digitou
																	// valor
																	// Inválido.
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	/**
	 * Message lookup shared by execute and capturaValorAcrescimo for prompt titles.
	 */
	private InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();


	public String execute(com.fensaro.ctfclient.operacoes.Process p) throws ExcecaoApiAc {

		// Defaults to zero so that later arithmetic and the unified prompt have a value when the
		// output carries none.
		BigDecimal acrescimoAtual = new BigDecimal(0);
		boolean isCapturaUnificada = false;
		BigDecimal valorMultaParcelado = null;
		BigDecimal valorJurosParcelado = null;

		ControladorPerifericos equip = p.getPerifericos();
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();

		boolean capturarAcrescimo = false;

		if (saida != null) {
			if(saida.getValorAcrescimo() != null)
				acrescimoAtual = saida.getValorAcrescimo();
			
			// When capture is requested but the input already holds a value, the step ends as
			// SUCCESS without prompting.
			if (saida.isCapturaAcrescimo()){
				if (entrada.getValorAcrescimo() != null) {
					return SUCCESS;
				} else {
					capturarAcrescimo = true;
				}
			} else {				
				
				logger.info("Assumindo o acr\u00e9scimo retornado pela consulta");
				
				// Without a capture request, the output's value (zero if it had none) is taken as
				// it is, along with any fine and interest the output carries.
				entrada.setValorAcrescimo(acrescimoAtual);
				if(saida.getValorMultaCorban() != null)
					entrada.setValorMultaCorban(saida.getValorMultaCorban());
				if(saida.getValorJurosCorban() != null)
					entrada.setValorJurosCorban(saida.getValorJurosCorban());
				
				return UNECESSARY;
			}
		} else {
			// With no query output, capture depends only on the CCB charges setting.
			if(ControladorConfCTFClient.getInstance().getConfig().isCapturaEncargosCCB())
				capturarAcrescimo = true;
		}

		// Only reachable with a preset value when there is no query output, because the output
		// branch above already returned in that case.
		if (entrada.getValorAcrescimo() != null) {
			return FILLED;
		}

		// An integration-supplied value takes precedence over any keypad prompt.
		if ((Contexto.getContexto().getEntradaIntegracao() != null) && (Contexto.getContexto().getEntradaIntegracao().isValorAcrescimoCtrl())) {
			logger.info("Assumindo o acr\u00e9scimo informado pela AC");
			entrada.setValorAcrescimo(Contexto.getContexto().getEntradaIntegracao().getValorAcrescimo());
			return SUCCESS;
		}
		

		if (capturarAcrescimo) {
			// Separate prompts run when the output asks for fine or interest capture. Each part
			// that is not captured falls back to the output's value, which may stay null.
			if (saida != null && (saida.isCapturaValorMulta() || saida.isCapturaValorJuros())) {
				// Se a opção de captura do valor for igual a captura múltipla
				// Efetua a captura do valor de multa e juros separadamente

				if (saida.isCapturaValorMulta()) {
					BigDecimal valorMulta;
					try {
						valorMulta = capturaValor(saida.getValorMultaCorban(), equip, inter.getMessage("CAPVALACR_MULTA"),
								ConstantesApiAc.CAP_VALOR_MULTA);
					} catch (UserCancelException e) {
						// A cancel on either prompt ends the step before anything is written to
						// the input.
						return USER_CANCEL;
					}
					logger.info("Valor de multa capturado " + valorMulta);
					valorMultaParcelado = valorMulta;
				} else {
					if(saida.getValorMultaCorban() != null) {
						logger.info("Assumindo a multa retornada pela consulta: " + saida.getValorMultaCorban());
						valorMultaParcelado = saida.getValorMultaCorban();
					}
				}
					
				
				if (saida.isCapturaValorJuros()) {
					BigDecimal valorJuros;
					try {
						valorJuros = capturaValor(saida.getValorJurosCorban(), equip, inter.getMessage("CAPVALACR_JUROS"),
								ConstantesApiAc.CAP_VALOR_JUROS);
					} catch (UserCancelException e) {
						return USER_CANCEL;
					}
					logger.info("Valor de juros capturado " + valorJuros);
					valorJurosParcelado = valorJuros;
				} else {
					if(saida.getValorJurosCorban() != null) {
						logger.info("Assumindo os juros retornado pela consulta: " + saida.getValorJurosCorban());
						valorJurosParcelado = saida.getValorJurosCorban();
					}
				}

			} else {
				// Opção de captura do valor de juros e multa igual a Nulo
				// Realiza a captura dos encargos de maneira unificada
				isCapturaUnificada = true;
			}
			return capturaValorAcrescimo(acrescimoAtual, equip, isCapturaUnificada, valorMultaParcelado, valorJurosParcelado);
		}

		logger.info("CTFClient configurado para n\u00e3o capturar engargos para CCB");
		return UNECESSARY;
	}

	/**
	 * Stores the final acréscimo. In unified mode it comes from a keypad prompt prefilled with the
	 * current value; otherwise it is the sum of the non-null fine and interest, and each of those
	 * is also stored. valorAcrescimo is the value already known from the query output.
	 */
	private String capturaValorAcrescimo(BigDecimal valorAcrescimo, ControladorPerifericos equip,
			boolean isCapturaUnificada, BigDecimal valorMulta, BigDecimal valorJuros) throws ExcecaoApiAc {

		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();

		BigDecimal valorDigitado;

		if (isCapturaUnificada) {
			// Converte o valor em centavos a ser exibido
			String valorExibir = new DecimalFormat("#").format(valorAcrescimo.multiply(new BigDecimal(100)));

			// Efetuando a captura
			LayoutDisplay msg = new LayoutDisplay(inter.getMessage("CAPVALACR_TITLE"));
			// The prefill is the current value in cents with no decimals, so 12.50 is shown as
			// 1250.
			EventoTeclado evento = (EventoTeclado) equip.capturaDado(msg, ConstantesApiAc.CAP_VALOR_ACRESCIMO, valorExibir, true);

			if ("VOLTA".equals(evento.getTeclaFinalizadora())) {
				return USER_CANCEL;
			} else {
				// Recupera a string digitada
				int tamlimpa = evento.getStringLida().length() - evento.getNumCaracteresDigitados();
				String digitos = evento.getStringLida().substring(tamlimpa);

				if (digitos.equals("")) {
					digitos = "000";
				}

				// Typed digits are cents: 1575 becomes 15.75, and nothing typed counts as 0.00.
				valorDigitado = new BigDecimal(digitos).movePointLeft(2);
				entrada.setValorAcrescimo(valorDigitado);
			}
		} else {
			// With neither part present, the acréscimo becomes zero.
			valorDigitado = new BigDecimal(0);

			if (valorMulta != null) {
				entrada.setValorMultaCorban(valorMulta);
				valorDigitado = valorDigitado.add(valorMulta);
			}

			if (valorJuros != null) {
				entrada.setValorJurosCorban(valorJuros);
				valorDigitado = valorDigitado.add(valorJuros);
			}

			entrada.setValorAcrescimo(valorDigitado);
		}

		//Verifica se o valor total da transação já veio calculado
		SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();
		// Only a total already computed with the old acréscimo is corrected, by the difference: a
		// total of 110.00 with acréscimo 10.00 and 15.00 entered becomes 115.00.
		if(saida != null && saida.getValorTransacao() != null && saida.isValorTotalJaCalculado()){
			// BigDecimal.equals also compares scale, so 10.0 against 10.00 enters the branch but
			// adds a zero difference.
			if(!valorAcrescimo.equals(valorDigitado)) {
				BigDecimal novoValor = saida.getValorTransacao().add(valorDigitado.subtract(valorAcrescimo));
				logger.info("Novo valor da transa\u00e7\u00e3o: " + novoValor);
				saida.setValorTransacao(novoValor);
			}
		}
		return SUCCESS;
	}

	/**
	 * Prompts for one part, prefilled with its current value in cents (zero when null), and
	 * returns the typed cents as a decimal amount. Because the return value is the amount, the
	 * VOLTA key is signalled by UserCancelException rather than by a status string.
	 */
	private BigDecimal capturaValor(BigDecimal valorCapturado, ControladorPerifericos equip, String titulo, ConstantesApiAc.TipoCampo tipoCampo)
			throws ExcecaoApiAc, UserCancelException {
		// Converte o valor em centavos a ser exibido
		if (valorCapturado == null)
			valorCapturado = new BigDecimal(0);
		String valorExibir = new DecimalFormat("#").format(valorCapturado.multiply(new BigDecimal(100)));

		// Efetuando a captura
		LayoutDisplay msg = new LayoutDisplay(titulo);
		EventoTeclado evento = (EventoTeclado) equip.capturaDado(msg, tipoCampo, valorExibir, true);
		if ("VOLTA".equals(evento.getTeclaFinalizadora())) {
			throw new UserCancelException();
		} else {
			// Recupera a string digitada
			int tamlimpa = evento.getStringLida().length() - evento.getNumCaracteresDigitados();
			String digitos = evento.getStringLida().substring(tamlimpa);

			if (digitos.equals("")) {
				digitos = "000";
			}

			return new BigDecimal(digitos).movePointLeft(2);
		}
	}

	/**
	 * Checked exception used only to carry a keypad cancel from capturaValor back to execute,
	 * which turns it into USER_CANCEL.
	 */
	private class UserCancelException extends Exception {
		private static final long serialVersionUID = 1L;
	}
}
