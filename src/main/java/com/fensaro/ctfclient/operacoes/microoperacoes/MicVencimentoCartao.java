/*
 * Captures the expiry month and year of a typed credit card and stores it in the TEF entry as the
 * first day of that month. Nothing is done when the response does not ask for the date or the
 * entry already has one, and the card must be a typed card. A date supplied by the integration
 * entry is checked for expiry and for being at most 20 years ahead. A multi-terminal integration
 * without such a date fails; otherwise the operator keys four MMyy digits on the peripherals. The
 * returned string names the next flow step.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Micro-Operação para capturar a data de vencimento para cartões de crédito digitado.
 *
 */
public class MicVencimentoCartao {

	public static final String SUCESS = "SUCESS";

	public static final String UNECESSARY = "UNECESSARY";

	public static final String USERCANCEL = "USERCANCEL";

	public static final String FILLED = "FILLED";

	public static final String ERRO_INVALID_DATA = "ERRO_INVALID_DATA";
	
	public static final String ERRO_INVALID_DATA_AC = "ERRO_INVALID_DATA_AC";

	public static final String ERRO_INVALID_DATA_21YEAR = "ERRO_INVALID_DATA_21YEAR";
	
	public static final String ERRO_INVALID_DATA_21YEAR_AC = "ERRO_INVALID_DATA_21YEAR_AC";

	/**
	 * Método principal da operação. Esse método captura a data de vencimento caso a operação necessite dessa data.
	 * 
	 * 
	 * @param process
	 *            Processo que controla o fluxo das micro-operações.
	 * @return <code>Status de retorno das operações.</code>
	 * @throws ExcecaoNaoLocal
	 *             Responsável por gerenciar a excessão disparada
	 */
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoNaoLocal, IllegalArgumentException {
		InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();

		EntradaCTFClientCtrl entradaCTFClientCtrl = Contexto.getContexto().getEntradaIntegracao();
		EntradaApiTefC entradaTefc = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saidaTefc = Contexto.getContexto().getSaidaApiTefC();

		// Verifica se foi solicitada a digitacao da data de vencimento.
		if (saidaTefc != null && !saidaTefc.isSolicitarDataVencimentoCartao()) {
			return UNECESSARY;
		}
		// Verifica se já existe os 4 dígitos que se referem ao vencimento do cartao digitado.
		if (entradaTefc.getDataVencimento() != null) {
			return UNECESSARY;
		}

		// Verifica se o tipo de cartao é o digitado.
		Cartao cartao = Contexto.getContexto().getCartao();
		// Cartao is compared by identity; any other card type aborts with IllegalArgumentException
		// instead of a status string.
		if (!(cartao == Cartao.DIGITADO)) {
			throw new IllegalArgumentException("Argumento do parametro getCartao() não é uma instancia de CartaoDigitado");
		}

		String dataVencimentoCartao = null;
		// PROCESSAMENTO PARA CTRL
		if (entradaCTFClientCtrl != null) {
			// VERIFICA SE É CTRL
			if (entradaCTFClientCtrl.isDataVencimentoCartaoCtrl()) {
				dataVencimentoCartao = entradaCTFClientCtrl.getDataVencimentoCartao();

				if (!isValidaVencimento(dataVencimentoCartao)) {
					Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.VENCAR_CARTAO_VENCIDO, internacionalizacao.getMessage("VENCAR_CARTAO_VENCIDO")));
					return ERRO_INVALID_DATA_AC;
				}

				// The 20-year check records ERRO_5303 with VENCAR_NOT_VALID, the same code used
				// below for a missing multi-terminal date, but returns the distinct _21YEAR_AC
				// status.
				if (!isValidaVencimento21Anos(dataVencimentoCartao)) {
					Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_5303, internacionalizacao.getMessage("VENCAR_NOT_VALID")));
					return ERRO_INVALID_DATA_21YEAR_AC;
				}
				
				Contexto.getContexto().getEntradaApiTefC().setDataVencimento(formataVencimento(dataVencimentoCartao));

				return SUCESS;
			} else {
				// For multi-terminal integration a missing CTRL date ends with
				// ERRO_INVALID_DATA_AC instead of a keypad prompt; other integrations fall through
				// to the prompt.
				if(entradaCTFClientCtrl.isMultiTerminal()){
					Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_5303, internacionalizacao.getMessage("VENCAR_NOT_VALID")));
					return ERRO_INVALID_DATA_AC;
				}
			}
		}

		// Pede para o usuario digitar os 4 dígitos referente a data de vencimento.
		ControladorPerifericos controladorPerifericos = process.getPerifericos();
		int numCaracteresDigitados = 0;
		EventoTeclado capturaDado;
		String vencCartao = null;

		// Controla o loop de digitacao
		while (numCaracteresDigitados < 4) {
			LayoutDisplay layout = new LayoutDisplay(internacionalizacao.getMessage("VENCAR_TITLE"));
			capturaDado = (EventoTeclado) controladorPerifericos.capturaDado(layout, ConstantesApiAc.CAP_DATA_VENCIMENTO_CARTAO, 0, false, 9, false);

			if ("VOLTA".equals(capturaDado.getTeclaFinalizadora())) {
				return USERCANCEL;
			}

			numCaracteresDigitados = capturaDado.getNumCaracteresDigitados();
			vencCartao = capturaDado.getStringLida().substring(0, numCaracteresDigitados);
		}

		// Verifica se a data é valida
		SimpleDateFormat formatador = new SimpleDateFormat("MMyy");
		formatador.setLenient(false);
		try {
			formatador.parse(vencCartao);
		} catch (ParseException pe) {
			exibeMensagem(controladorPerifericos, internacionalizacao.getMessage("VENCAR_NOT_VALID_DATE"));
			return ERRO_INVALID_DATA;
		}

		Contexto.getContexto().getEntradaApiTefC().setDataVencimento(formataVencimento(vencCartao));
		return SUCESS;
	}

	/**
	 * Shows the message and waits for confirmation; the key pressed is ignored.
	 */
	private void exibeMensagem(ControladorPerifericos controladorPerifericos, String message) throws ExcecaoNaoLocal {
		LayoutDisplay layout = new LayoutDisplay(message);
		controladorPerifericos.confirmaDado(layout);
	}

	/**
	 * Reads the year as 2000 plus the last two digits and the month from the first two, then
	 * parses day 01, month and four-digit year as ddMMyyyy; e.g. "0527" gives year 2027 and month
	 * 5. Any failure, including non-digits, becomes an IllegalArgumentException naming the input.
	 */
	private Date formataVencimento(String vencimento) {
		try {
			int anoDouble = Integer.parseInt(vencimento.substring(2)) + 2000;
			int mesDouble = Integer.parseInt(vencimento.substring(0, 2));

			String diaStr = StringUtil.completaString("" + 1, 2, '0', 3);
			String mesStr = StringUtil.completaString("" + mesDouble, 2, '0', 3);
			String ano = "" + anoDouble;

			String date = diaStr + mesStr + ano;

			SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
			return sdf.parse(date);

		} catch (Exception e) {
			throw new IllegalArgumentException("Vencimento Invalido " + vencimento);
		}
	}

	/**
	 * Valida vencimento de 21 anos
	 * 
	 * @return verdadeiro se é valida
	 */
	public static boolean isValidaVencimento21Anos(String dataVencimento) {
		try {
			Date date = new Date();
			Calendar c = GregorianCalendar.getInstance();
			c.setTime(date);
			c.add(Calendar.YEAR, 20);

			int anoDouble = Integer.parseInt(dataVencimento.substring(2)) + 2000;
			int mesDouble = Integer.parseInt(dataVencimento.substring(0, 2));

			SimpleDateFormat formato = new SimpleDateFormat("MMyy");
			formato.setLenient(false);

			return !formato.parse((mesDouble < 10 ? "0" + mesDouble : "" + mesDouble) + anoDouble).after(c.getTime());
		} catch (ParseException pe) {
			return false;
		}
	}

	/**
	 * Valida vencimento
	 * 
	 * @return verdadeiro se é valida
	 */
	public static boolean isValidaVencimento(String dataVencimento) {
		if (dataVencimento.length() != 4) {
			return false;
		}
		try {
			final Date hoje = new Date();
			final SimpleDateFormat formatoData = new SimpleDateFormat("MMyyyy");
			final String hojeDtStr = formatoData.format(hoje);
			final Date primeiroDiaMesAtual = formatoData.parse(hojeDtStr);

			int anoDouble = Integer.parseInt(dataVencimento.substring(2)) + 2000;
			int mesDouble = Integer.parseInt(dataVencimento.substring(0, 2));

			SimpleDateFormat formato = new SimpleDateFormat("MMyyyy");
			formato.setLenient(false);

			return !formato.parse((mesDouble < 10 ? "0" + mesDouble : "" + mesDouble) + anoDouble).before(primeiroDiaMesAtual);
		} catch (ParseException pe) {
			return false;
		}
	}

}
