/*
 * Validates and records the number of installments for a credit sale, taking it either from the
 * integration input or from the keypad. execute first loads plan-specific limits into the instance
 * fields through configuraAtributosPlano. It then checks the count against the minimum count, the
 * maximum count and the minimum installment value, and on success stores it in the context's
 * EntradaApiTefC. A failing integration-supplied count sets an error code in the context and
 * returns PARCELA_INVALIDA_AC without any display. A failing typed count shows a message and
 * returns PARCELA_INVALIDA on ENTRA, or USER_CANCEL on any other key.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicCapturaNumeroParcela {
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	public static final String FILLED = "FILLED";
	public static final String USERCANCEL = "USER_CANCEL";
	public static final String PARCELA_INVALIDA = "PARCELA_INVALIDA";
	public static final String PARCELA_INVALIDA_AC = "PARCELA_INVALIDA_AC";
	public static final String SUCESS = "SUCCESS";
	public static final String NOT_REQUIRED = "NOT_REQUIRED";

	private int minParcelas, maxParcelas;
	/**
	 * The two value minimums are assigned only for the ADMINISTRADORA and LOJISTA plan families;
	 * otherwise they keep their earlier value (null on a new instance), and the value check then
	 * returns false.
	 */
	private BigDecimal valorMinParcelaComJuros;
	private BigDecimal valorMinParcelaSemJuros;

	public String execute(com.fensaro.ctfclient.operacoes.Process process)
			throws ExcecaoApiAc {

		InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos perifericos = process.getPerifericos();
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();

		//Configura atributos taxas
		this.configuraAtributosPlano();

		String msg = null;
		logger.info("N\u00famero minimo de parcelas: " + this.minParcelas);
		logger.info("N\u00famero maximo de parcelas: " + this.maxParcelas);

		// Integration path: when the caller marks the count as controlled, it is validated here
		// with no keypad interaction, and the value check runs before the count checks.
		if (Contexto.getContexto().getEntradaIntegracao() != null){
			if (Contexto.getContexto().getEntradaIntegracao().isNumeroParcelasCtrl()){
				logger.info("Parcela informada AC: "+Contexto.getContexto().getEntradaIntegracao().getNumeroParcelas());

				if(Contexto.getContexto().getPlano() == Plano.LOJISTA){
					if (entrada.getValorTransacao() != null){
						// Lojista plans are compared against the interest-free minimum and
						// administradora plans against the with-interest minimum; other plans skip
						// the value check on this path.
						if(isValorTransacaoMenorQueValorMinimoParcela(entrada.getValorTransacao()
								, this.valorMinParcelaSemJuros, Contexto.getContexto().getEntradaIntegracao().getNumeroParcelas())){

							Contexto.getContexto().setErroIntegracao(
									new CodigoErroIntegracao(
											CodigoErroIntegracaoEnum.VALOR_MINIMO_PARCELA_INVALIDO,
											internacionalizacao.getMessage("CAPNUMPAR_VALOR_MIN_PARCELA")));
							return PARCELA_INVALIDA_AC;
						}
					}
				}else if (Contexto.getContexto().getPlano() == Plano.ADMINISTRADORA){
					if (entrada.getValorTransacao() != null){
						if(isValorTransacaoMenorQueValorMinimoParcela(entrada.getValorTransacao()
								, this.valorMinParcelaComJuros, Contexto.getContexto().getEntradaIntegracao().getNumeroParcelas())){
							
							Contexto.getContexto().setErroIntegracao(
									new CodigoErroIntegracao(
											CodigoErroIntegracaoEnum.VALOR_MINIMO_PARCELA_INVALIDO,
											internacionalizacao.getMessage("CAPNUMPAR_VALOR_MIN_PARCELA")));
							return PARCELA_INVALIDA_AC;
						}
					}
				}

				// The minimum check is skipped only when rotativo is enabled and the count is 0 or
				// 1; such counts go straight on to the maximum check.
				if(verificaRotativo(saida.isRotativoHabilitado(), Contexto.getContexto().getEntradaIntegracao().getNumeroParcelas())){
					if(isQtdMinimaParcelasInvalida(Contexto.getContexto().getEntradaIntegracao().getNumeroParcelas())){
						Contexto.getContexto().setErroIntegracao(
								new CodigoErroIntegracao(
										CodigoErroIntegracaoEnum.NUMERO_PARCELA_INVALIDO,
										internacionalizacao.getMessage("CAPNUMPAR_NR_PARC_INVALIDO")));
						return PARCELA_INVALIDA_AC;
					}
				}

				if (isQtdMaximaParcelasInvalida(Contexto.getContexto().getEntradaIntegracao().getNumeroParcelas())){
					Contexto.getContexto().setErroIntegracao(
							new CodigoErroIntegracao(
									CodigoErroIntegracaoEnum.EXCEDE_PARCELA,
									internacionalizacao.getMessage("CAPNUMPAR_EXCEDE_PARCELA")));
					return PARCELA_INVALIDA_AC;
				}

				// Reached only after every check passes, so the stored count satisfies the loaded
				// limits.
				entrada.setNumeroParcelas(Contexto.getContexto().getEntradaIntegracao().getNumeroParcelas());

				return SUCESS; 
			}
		}

		// Any non-negative count already in the input, including 0, is treated as filled, and a
		// negative one means capture is still pending. When maxParcelas is below 1, no count is
		// needed and the keypad is not used.
		if (entrada.getNumeroParcelas() >= 0) {
			return FILLED;
		} else if (this.maxParcelas < 1) {
			return NOT_REQUIRED;
		}
		EventoTeclado evTeclado = (EventoTeclado) perifericos.capturaDado(
				new LayoutDisplay(internacionalizacao.getMessage("CAPNUMPAR_TITLE"))
				, ConstantesApiAc.CAP_NUMERO_PARCELAS, true, 14, true);

		if ("VOLTA".equals(evTeclado.getTeclaFinalizadora())) {
			return USERCANCEL;
		}
		// Keeps only the trailing characters the user typed: a read string of length 5 with 2
		// typed characters gives ini 3 and the last two characters. An empty result makes parseInt
		// throw, which leads to the invalid-count message.
		int ini = evTeclado.getStringLida().length() - evTeclado.getNumCaracteresDigitados();
		String valor = evTeclado.getStringLida().substring(ini);

		int qtdParcelas;
		try {
			qtdParcelas = Integer.parseInt(valor);
			logger.info("Número parcelas digitada: " + qtdParcelas);
		} catch (NumberFormatException e) {
			msg = internacionalizacao.getMessage("CAPNUMPAR_NR_PARC_INVALIDO");
			if (this.exibeMensagem(msg, perifericos).equals("ENTRA")) {
				return PARCELA_INVALIDA;
			} else {
				return USERCANCEL;
			}
		}

		// Same rule as the integration path: with rotativo on, a count of 0 or 1 skips the minimum
		// check.
		if (verificaRotativo(saida.isRotativoHabilitado(), qtdParcelas)){
			if(isQtdMinimaParcelasInvalida(qtdParcelas)){
				msg = internacionalizacao.getMessage("CAPNUMPAR_NR_PARC_INVALIDO");
				if (this.exibeMensagem(msg, perifericos).equals("ENTRA")) {
					logger.info("número de parcelas invalido, " + msg);
					return PARCELA_INVALIDA;
				} else {
					return USERCANCEL;
				}
			}
		}

		if (isQtdMaximaParcelasInvalida(qtdParcelas)){
			msg = internacionalizacao.getMessage("CAPNUMPAR_EXCEDE_PARCELA");
			if (this.exibeMensagem(msg, perifericos).equals("ENTRA")) {
				logger.info("excede parcelas, " + msg);
				return PARCELA_INVALIDA;
			} else {
				return USERCANCEL;
			}
		}

		// Unlike the integration path, the value check here runs after the count checks and only
		// when rotativo is disabled.
		if(Contexto.getContexto().getPlano() == Plano.LOJISTA){
			if (entrada.getValorTransacao() != null
					&& !saida.isRotativoHabilitado()){
				if(isValorTransacaoMenorQueValorMinimoParcela(entrada.getValorTransacao()
						, this.valorMinParcelaSemJuros, qtdParcelas)){
					msg = internacionalizacao.getMessage("CAPNUMPAR_VALOR_MIN_PARCELA");
					if (this.exibeMensagem(msg, perifericos).equals("ENTRA")) {
						return PARCELA_INVALIDA;
					}else{
						return USERCANCEL;
					}
				}
			}
		}else if (Contexto.getContexto().getPlano() == Plano.ADMINISTRADORA){
			if (entrada.getValorTransacao() != null
					&& !saida.isRotativoHabilitado()){
				if(isValorTransacaoMenorQueValorMinimoParcela(entrada.getValorTransacao()
						, this.valorMinParcelaComJuros, qtdParcelas)){
					msg = internacionalizacao.getMessage("CAPNUMPAR_VALOR_MIN_PARCELA");
					if (this.exibeMensagem(msg, perifericos).equals("ENTRA")) {
						return PARCELA_INVALIDA;
					}else{
						return USERCANCEL;
					}
				}
			}
		}

		// Writes through the context getter, which returns the same object held in entrada.
		Contexto.getContexto().getEntradaApiTefC().setNumeroParcelas(qtdParcelas);

		return SUCESS;

	}

	/**
	 * Sets minParcelas and maxParcelas from the SaidaApiTefC limits chosen by plan, plus the
	 * minimum installment value for plans that have one. A null plan, or a plan outside the listed
	 * cases, throws IllegalStateException before any validation happens.
	 */
	protected void configuraAtributosPlano() throws IllegalStateException{
		if (Contexto.getContexto().getPlano() == null) {
			throw new IllegalStateException("Plano A prazo invalido");
		}

		// Se for plano CREDIARIO e os parcelamentos mínimo e máximo estiverem informados
		// então usa esses valores (PS: validação de valor mínimo não é aplicada)
		if(Contexto.getContexto().getPlano() == Plano.CREDIARIO && Contexto.getContexto().getSaidaApiTefC().getMinParcelas() != null){
			minParcelas = Contexto.getContexto().getSaidaApiTefC().getMinParcelas();
			maxParcelas = Contexto.getContexto().getSaidaApiTefC().getMaxParcelas();

		
		} else {
			switch (Contexto.getContexto().getPlano()) {
			// ADMINISTRADORA and ADMINISTRADORA_IATA set the with-interest value minimum and then
			// fall through to the with-interest count limits. CREDIARIO reaches this case only
			// when its own minimum from the output is null.
			case ADMINISTRADORA:
			case ADMINISTRADORA_IATA:
				this.valorMinParcelaComJuros = Contexto.getContexto().getSaidaApiTefC().getValorMinimoParcelaComJuros();
				// segue para o caso seguinte
			case CREDIARIO:
			case CDC:
			case PRIVATELABEL_APRAZO:
				this.maxParcelas = Contexto.getContexto().getSaidaApiTefC().getQtdMaximaParcelaComJuros();
				this.minParcelas = Contexto.getContexto().getSaidaApiTefC().getQtdMinimaParcelaComJuros();
				break;
			// The LOJISTA cases likewise set the interest-free value minimum, then fall through to
			// the interest-free count limits.
			case LOJISTA:
			case LOJISTA_IATA:
				this.valorMinParcelaSemJuros = Contexto.getContexto().getSaidaApiTefC().getValorMinimoParcelaSemJuros();
				// segue para o caso seguinte
			case PARCELEMAIS:
			case PARCELADO:
			case IATA: 
				this.maxParcelas = Contexto.getContexto().getSaidaApiTefC().getQtdMaximaParcelaSemJuros();
				this.minParcelas = Contexto.getContexto().getSaidaApiTefC().getQtdMinimaParcelaSemJuros();
				break;
			default:
				throw new IllegalStateException("Plano A prazo invalido");
			}
		}
	}

	/**
	 * Shows msg, waits for a confirmation key and returns the name of the finishing key, which
	 * callers compare with "ENTRA".
	 */
	private String exibeMensagem(String msg, ControladorPerifericos perifericos) throws ExcecaoNaoLocal{
		EventoTeclado evTeclado =(EventoTeclado) perifericos.confirmaDado(
				new LayoutDisplay(msg));
		return evTeclado.getTeclaFinalizadora();
	}

	private boolean isQtdMinimaParcelasInvalida(int qtdDigitada){
		// A count below the plan minimum, or at most 1, is invalid: with minParcelas 0, a count of
		// 1 is still rejected and 2 passes.
		return qtdDigitada < this.minParcelas || qtdDigitada <= 1 ? true : false;
	}

	private boolean isQtdMaximaParcelasInvalida(int qtdDigitada){
		// For example, with maxParcelas 12, a count of 13 is rejected and 12 passes.
		return qtdDigitada > this.maxParcelas ? true : false;
	}

	/**
	 * Divides the transaction value by the count and reports whether each installment falls below
	 * the minimum. The quotient keeps the scale of valorTransacao and rounds half-even: 100.00
	 * over 3 gives 33.33, which is below 35.00, so the result is true. A null minimum or a count
	 * of 0 returns false, which also prevents a division by zero.
	 */
	protected boolean isValorTransacaoMenorQueValorMinimoParcela(BigDecimal valorTransacao, BigDecimal valorMinimoParcela, int qtdParcelas){
		// Se não estiver informado, o teste de valor mínimo não se aplica
		if(valorMinimoParcela == null || qtdParcelas == 0) return false;

		BigDecimal calculoValorMinimoParcela = valorTransacao.divide(new BigDecimal(qtdParcelas), BigDecimal.ROUND_HALF_EVEN);
		return calculoValorMinimoParcela.compareTo(valorMinimoParcela) == -1 ? true : false; 
	}


	private boolean verificaRotativo(boolean isRotativo, int qtdDigitada) {
		// Returns true unless rotativo is on and the count is 0 or 1: with rotativo on, a count of
		// 1 gives false; with rotativo off, a count of 1 gives true.
		return !isRotativo || (qtdDigitada != 0 && qtdDigitada != 1) ? true : false;
	}
}
