/*
 * Decides the due date of the first installment, stores it in the shared EntradaApiTefC and
 * returns a result string the caller routes on. execute tries these steps in order: skip when
 * SaidaApiTefC does not ask for the date, keep a date already filled, use the reference date from
 * the integration input for operations that are not cancellations, and otherwise prompt on the
 * peripherals until a blank or six-character entry is typed. A prompted date is parsed and then
 * checked against the transaction date (cancellations only), against today, and against the
 * maximum days or months allowed. Each failed check shows a message and clears the date. The
 * validators read the due date from Contexto, so they must run after it has been set there.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.DateUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MicCapturaData1Parcela {

	/**
	 * Result strings. The _AC variants come from the integration-reference path and record a
	 * CodigoErroIntegracao without prompting. INVALID_DATE and EXCEDE_PRAZO come after a prompt
	 * when the operator presses ENTRA, and the date is then cleared.
	 */
	public static final String UNECESSARY = "UNECESSARY";
	public static final String FILLED = "FILLED";
	public static final String USERCANCEL = "USERCANCEL";
	public static final String SUCESS = "SUCESS";
	//CONST - ERROS
	public static final String INVALID_DATE = "INVALID_DATE";
	public static final String EXCEDE_PRAZO = "EXCEDE_PRAZO";
	public static final String INVALID_DATE_AC = "INVALID_DATE_AC";
	public static final String EXCEDE_PRAZO_AC = "EXCEDE_PRAZO_AC";

	public String execute(Process process) throws ExcecaoApiAc {

		InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		ControladorPerifericos perifericos = process.getPerifericos();

		/*
		 * Se a data da primeira parcela nao for solicitada, assume a data atual e
		 * retorna UNECESSARY. Se ja estiver preenchida retorna FILLED. Senao obtem a
		 * data da entrada de integracao ou captura a data.
		 */
		if (!saidaApiTefC.isData1Parcela()) {
			entradaApiTefC.setDataVencimento(new Date());
			return UNECESSARY;
		}

		// A date left by an earlier pass is kept as is. The failure paths below reset it to null
		// so that a retry does not stop here.
		if (entradaApiTefC.getDataVencimento() != null) {
			return FILLED;
		}

		/*
		 * Se nao for cancelamento, usa a data de referencia da entrada de integracao
		 */
		if (entradaIntegracao != null && isValida1ParcelaCancelamento(entradaIntegracao)) {
			/*
			 * Somente confirma a data da primeira parcela se for especificado
			 */
			if (entradaIntegracao.isDataReferenciaCtrl()) {
				/*
				 * Com parcela a vista a data de referencia deve ser a data atual
				 * (process.getStartProcess()); sem parcela a vista nao pode ser a data atual.
				 * Caso contrario ocorre o erro 5313-Data inválida.
				 */
				int operacao = entradaIntegracao.getOperacao();

				// With a cash first installment, a reference date on a different day from the
				// process start fails. Without one, a reference on the start day fails. Both
				// branches compare with DateUtil.equalsData.
				if (isTransacaoComParcAvista(operacao)) {
					if (!DateUtil.equalsData(entradaIntegracao.getDataReferencia(), process.getStartProcess())) {
						Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao (CodigoErroIntegracaoEnum.ERRO_5313, internacionalizacaoUtil.getMessage("CAPDAT1PAR_INVALID_DATE")));
						return INVALID_DATE_AC;
					}
					/*
					 * Se tiver parcela a vista então será aceita a data atual
					 */
				} else if (!isTransacaoComParcAvista(operacao)) {
					if (DateUtil.equalsData(entradaIntegracao.getDataReferencia(), process.getStartProcess())) {
						Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao (CodigoErroIntegracaoEnum.ERRO_5313, internacionalizacaoUtil.getMessage("CAPDAT1PAR_INVALID_DATE")));
						return INVALID_DATE_AC;
					}
					/*
					 * permite maior que data atual, o prazo sera validado no proximo bloco
					 */
				}

				/*
				 * Verifica se a data de primeira parcela é menor que a data de inicio da
				 * transação ou se a data de primeira parcela é maior que a data de inicio da
				 * transação, mais o maximo de dias.
				 */
				if (!isData1ParcelaValida(process.getStartProcess(), entradaIntegracao.getDataReferencia())) {
					// Example with maximoDiasCDC 30: a reference before the start day, or more
					// than 30 days after it, returns EXCEDE_PRAZO_AC.
					Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao (CodigoErroIntegracaoEnum.CAPDAT1PAR_EXCEDE_PRAZO, internacionalizacaoUtil.getMessage("CAPDAT1PAR_EXCEDE_PRAZO")));
					return EXCEDE_PRAZO_AC;
				}

				/*
				 * Data escolhida esta valida, passa a nova data para o
				 * entradaApiTefC.DataVencimento
				 */
				entradaApiTefC.setDataVencimento(entradaIntegracao.getDataReferencia());

				return SUCESS;
			}
			// Informacao da data da 1a parcela eh opcional e nao foi fornecida.
			else if (isData1ParcelaObrigarotoria(entradaIntegracao.getOperacao()) && isTransacaoComParcAvista(entradaIntegracao.getOperacao())) {
				/*
				 * Data referencia nao foi escolhida entao usa data atual como padrao
				 */
				entradaApiTefC.setDataVencimento(new Date());
				// When no reference was sent, today is used only for operations that have a cash
				// installment and are outside the non-mandatory list. All other operations fall
				// through to the prompt.
				return SUCESS;
			}
		}

		// Stays empty when a blank entry is accepted, which later means today.
		String dataDigitada = "";
		boolean entradaInvalida = true;
		/*
		 * Entrada de dados ainda nao foi validada
		 */
		do {

			/*
			 * Exibe mensagem na tela pedindo para o usuario digitar a data da 1a parcela
			 */
			LayoutDisplay layoutDisplay = new LayoutDisplay(internacionalizacaoUtil.getMessage("CAPDAT1PAR_TITLE"));
			EventoTeclado eventoTeclado = (EventoTeclado) perifericos.capturaDado(layoutDisplay, ConstantesApiAc.CAP_DATA_1_PARCELA, 0, true, 10, true);

			// VOLTA as the finishing key ends the whole step with USERCANCEL and leaves the due
			// date untouched.
			if ("VOLTA".equals(eventoTeclado.getTeclaFinalizadora())) {
				// Cancelou a digitacao da data.
				return USERCANCEL;
			}
			int tamanho = eventoTeclado.getNumCaracteresDigitados();
			// The read string can be longer than what was typed, so it is cut to the number of
			// typed characters.
			dataDigitada = eventoTeclado.getStringLida().substring(0, tamanho);
			// verificar se data eh de 6 digitos(DDMMAA) ou em branco
			if (dataDigitada.length() != 6) {
				// Six characters leave the loop and are parsed later. A blank entry also leaves
				// it, except for CREDIARIO and for CDC with a mandatory date, which show the
				// invalid-date message and ask again. Any other length asks again without a
				// message.
				if (dataDigitada.length() == 0) {
					// data em branco.
					if (Contexto.getContexto().getPlano() == Plano.CREDIARIO) {
						exibeMensagemDataInvalida(perifericos, internacionalizacaoUtil.getMessage("CAPDAT1PAR_INVALID_DATE"));
					} else if (Contexto.getContexto().getPlano() == Plano.CDC) {
						if (saidaApiTefC != null) {
							if (saidaApiTefC.isData1ParcelaObrigatoria()) {
								exibeMensagemDataInvalida(perifericos, internacionalizacaoUtil.getMessage("CAPDAT1PAR_INVALID_DATE"));
							} else {
								entradaInvalida = false;
							}
						} else {
							entradaInvalida = false;
						}
					} else {
						entradaInvalida = false;
					}

				} // data invalida.
			} else {
				entradaInvalida = false;
			}
		} while (entradaInvalida);

		/*
		 * Dados foram validados(Usuario digitou ou dado esta em branco)
		 */
		try {

			// The two-digit year is placed by SimpleDateFormat within 80 years before and 20 years
			// after the moment the formatter is created. Non-lenient parsing rejects 301306 (month
			// 13) or 300206 (30 February) with ParseException, which the catch below handles.
			SimpleDateFormat formatter = new SimpleDateFormat("ddMMyy");

			/*
			 * verificar se data eh valida -- nao permite ((ex.32/13/2006))
			 */
			formatter.setLenient(false);

			/*
			 * Se formatou data para entrada entao eh data valida(digitada pelo usuario).
			 * Senao formatou, entao sera atribuida a data corrente(data em branco).
			 */
			if (dataDigitada.equals("")) {
				entradaApiTefC.setDataVencimento(new Date());
			} else {
				entradaApiTefC.setDataVencimento(formatter.parse(dataDigitada));
			}

			/*
			 * Se for cancelamento e a data de vencimento esta menor que a data da
			 * transacao, a data eh invalida
			 */
			if (entradaIntegracao != null && !isValida1ParcelaCancelamento(entradaIntegracao)) {
				// Only for cancellations: a due date strictly before the transaction date is
				// refused, and Date.compareTo returns -1 in exactly that case.
				if (entradaApiTefC.getDataVencimento().compareTo(entradaApiTefC.getDataTransacao()) == -1) {
					String resultadoEvent = exibeMensagemDataInvalida(perifericos, internacionalizacaoUtil.getMessage("CAPDAT1PAR_INVALID_DATE"));
					// ENTRA lets the operator retry, and clearing the date keeps the next run from
					// returning FILLED. Any other key cancels.
					if (resultadoEvent.equals("ENTRA")) {// tecla ENT pressionada
						entradaApiTefC.setDataVencimento(null);
						return INVALID_DATE;
					} else {
						return USERCANCEL;
					}
				}
			}
			/*
			 * Verifica se a data de vencimento nao eh anterior a data atual.
			 */
			if (!isData1ParcelaAPartirDeHoje(process.getStartProcess())) {
				// The comparison is with midnight of the current day, so a blank entry (the
				// current moment) or a typed date for today passes.
				String resultadoEvent = exibeMensagemPrazoExcedido(perifericos, internacionalizacaoUtil.getMessage("CAPDAT1PAR_INVALID_DATE"));
				if (resultadoEvent.equals("ENTRA")) {// tecla ENT pressionada
					entradaApiTefC.setDataVencimento(null);
					return INVALID_DATE;
				} else {
					return USERCANCEL;
				}
			}
			/*
			 * Verifica se a data de vencimento respeita o maximo de dias CDC ou o maximo
			 * de meses de agendamento a partir da data de inicio da transação.
			 */
			if (!isData1ParcelaValida(process.getStartProcess())) {
				// Same ENTRA and cancel handling as above, applied to the maximum-days or
				// maximum-months limit.
				String resultadoEvent = exibeMensagemPrazoExcedido(perifericos, internacionalizacaoUtil.getMessage("CAPDAT1PAR_EXCEDE_PRAZO"));
				if (resultadoEvent.equals("ENTRA")) {// tecla ENT pressionada
					entradaApiTefC.setDataVencimento(null);
					return EXCEDE_PRAZO;
				} else {
					return USERCANCEL;
				}
			}
		} catch (Exception e) {
			/*
			 * houve uma falha na data(Data invalida ex.30/13/2006).
			 */
			String resultadoEvent = exibeMensagemDataInvalida(perifericos, internacionalizacaoUtil.getMessage("CAPDAT1PAR_INVALID_DATE"));
			if (resultadoEvent.equals("ENTRA")) {// tecla ENT pressionada
				entradaApiTefC.setDataVencimento(null);
				return INVALID_DATE;
			} else {
				return USERCANCEL;
			}
		}

		// Reached only when the prompted date passed every check; it stays in EntradaApiTefC.
		return SUCESS;
	}

	/**
	 * Both message helpers show msg, wait for confirmation and return the name of the finishing
	 * key, which callers compare with ENTRA.
	 */
	private String exibeMensagemPrazoExcedido(ControladorPerifericos perifericos, String msg) throws ExcecaoNaoLocal {
		LayoutDisplay layoutDisplay = new LayoutDisplay(msg);
		EventoTeclado eventoTeclado = (EventoTeclado) perifericos.confirmaDado(layoutDisplay);
		return eventoTeclado.getTeclaFinalizadora();
	}

	private String exibeMensagemDataInvalida(ControladorPerifericos perifericos, String msg) throws ExcecaoNaoLocal {
		LayoutDisplay layoutDisplay = new LayoutDisplay(msg);
		EventoTeclado eventoTeclado = (EventoTeclado) perifericos.confirmaDado(layoutDisplay);
		return eventoTeclado.getTeclaFinalizadora();
	}

	/**
	 * Returns false only for the seven listed operations; every other code, including unknown
	 * ones, counts as mandatory.
	 */
	private boolean isData1ParcelaObrigarotoria(int operacao) {

		if (operacao == OperationEnum.OP_OUTRAS_TRANSACOES.getKey().intValue()) {
			return false;
		}
		if (operacao == OperationEnum.OP_DEB_CDC_GENERICO.getKey().intValue()) {
			return false;
		}
		if (operacao == OperationEnum.OP_CONSULTA_CDC_GENERICO.getKey().intValue()) {
			return false;
		}
		if (operacao == OperationEnum.OP_TEF_IP_MENU_ADM.getKey().intValue()) {
			return false;
		}
		if (operacao == OperationEnum.OP_DEB_CDC_SEM_PARC_AVISTA.getKey().intValue()) {
			return false;
		}
		if (operacao == OperationEnum.OP_CONSULTA_CDC_SEM_PARC_AVISTA.getKey().intValue()) {
			return false;
		}
		if (operacao == OperationEnum.OP_CREDIARIO_DE_DEBITO.getKey().intValue()) {
			return false;
		}

		return true;
	}

	/**
	 * True only for the three with-cash operations; the explicit false cases give the same result
	 * as the final default.
	 */
	private boolean isTransacaoComParcAvista(int operacao) {

		if (operacao == OperationEnum.OP_DEB_PARCELADO_COM_PARC_AVISTA.getKey().intValue()) {
			return true;
		}
		if (operacao == OperationEnum.OP_DEB_CDC_COM_PARC_AVISTA.getKey().intValue()) {
			return true;
		}
		if (operacao == OperationEnum.OP_CONSULTA_CDC_COM_PARC_AVISTA.getKey().intValue()) {
			return true;
		}
		if (operacao == OperationEnum.OP_DEB_PARCELADO_SEM_PARC_AVISTA.getKey().intValue()) {
			return false;
		}
		if (operacao == OperationEnum.OP_DEB_CDC_SEM_PARC_AVISTA.getKey().intValue()) {
			return false;
		}
		if (operacao == OperationEnum.OP_CONSULTA_CDC_SEM_PARC_AVISTA.getKey().intValue()) {
			return false;
		}

		return false;
	}

	/**
	 * Returns false for the two cancellation operations and true for all others. execute takes the
	 * reference path on true and applies the transaction-date check on false.
	 */
	private boolean isValida1ParcelaCancelamento(EntradaCTFClientCtrl entradaIntegracao) {
		if (entradaIntegracao.getOperacao() == OperationEnum.OP_CANCELAMENTO_GENERICO.getKey().intValue()) {
			return false;
		}
		if (entradaIntegracao.getOperacao() == OperationEnum.OP_CANCELAMENTO_DIGITADO.getKey().intValue()) {
			return false;
		}
		return true;
	}

	/**
	 * Verifica se a data de primeira parcela é menor que a data de inicio da
	 * transação ou se a data de primeira parcela é maior que a data de inicio da
	 * transação, mais o maximo de dias.
	 *
	 * @param dataInicioTransac - data de inicio da transacao (process.getStartProcess())
	 * @param data1Parcela      - data de vencimento da primeira parcela
	 * @return boolean - retorna true se estiver dentro das regras e false caso
	 *         contrario
	 */
	public boolean isData1ParcelaValida(Date dataInicioTransac, Date data1Parcela) {

		try {
			// Formatting and parsing back with ddMMyyyy drops the time of day, so both dates
			// compare as midnight of their days.
			SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy");

			/*
			 * remove a hora das datas
			 */
			Date dateInicioTransac = formatter.parse(formatter.format(dataInicioTransac));

			Date dateParcela = formatter.parse(formatter.format(data1Parcela));

			/* se a data de parcela for anterior a data de inicio */
			if (dateParcela.before(dateInicioTransac)) {
				return false;
			}

			// A negative maximum disables the upper bound. Example with start day D and maxDias
			// 30: D+30 passes, D+31 fails, and D-1 has already failed above.
			int maxDias = Contexto.getContexto().getSaidaApiTefC().getMaximoDiasCDC();

			// Verifica qual data maxima que eh dada como inicio + maximoDiasCDC.
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(dateInicioTransac);

			if (maxDias >= 0) {
				calendar.add(Calendar.DATE, maxDias);

				if (dateParcela.after(calendar.getTime())) {
					return false;
				}
			}

		} catch (ParseException e) {
			// Any parse failure counts as an invalid date.
			return false;
		}
		return true;
	}

	/**
	 * Verifica se a data de vencimento eh menor que a data atual.
	 *
	 * @param dateInicioTransac - data de inicio da transacao; a data atual eh
	 *                          obtida do sistema
	 * @return boolean- retorna true se estiver dentro das regras e false caso
	 *         contrario
	 */
	public boolean isData1ParcelaAPartirDeHoje(Date dateInicioTransac) {
		EntradaApiTefC salvarContexto = Contexto.getContexto().getEntradaApiTefC();
		Date hoje = null;
		try {
			hoje = removerHora(dateInicioTransac);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Precondition: a due date must already be set, otherwise before throws
		// NullPointerException; execute calls this only after setDataVencimento.
		if (salvarContexto.getDataVencimento().before(hoje)) {
			return false;
		}
		return true;
	}

	/**
	 * Verifica se a data de vencimento esta compreendida dentro das especificacoes
	 * de SaidaApiTefC.Maximo Dias CDC ou SaidaApiTefC.Maximo Meses Agendamento
	 *
	 * @param dateTransac - data de inicio da transacao(process.getStartProcess())
	 * @return boolean - true se a data de vencimento respeitar as regras,false caso
	 *         contrario
	 */
	public boolean isData1ParcelaValida(Date dateTransac) {
		EntradaApiTefC salvarContexto = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();

		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(dateTransac);
		if (saidaApiTefC.getMaximoDiasCDC() >= 0) {
			calendar.add(Calendar.DATE, saidaApiTefC.getMaximoDiasCDC());
			if (salvarContexto.getDataVencimento().after(calendar.getTime())) {
				return false;
			}
		} else if (saidaApiTefC.getMaximoMesesAgendamento() >= 0) {
			calendar.add(Calendar.MONTH, saidaApiTefC.getMaximoMesesAgendamento());
			if (salvarContexto.getDataVencimento().after(calendar.getTime())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds today's day and month as two digits each, then the four-digit year, and parses the
	 * text with the two-digit-year pattern. With more than two digits SimpleDateFormat takes the
	 * year literally, so the result is midnight today. Example: day 5 and month 3 give 0503
	 * followed by the year.
	 */
	private Date removerHora(Date data) throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat("ddMMyy");

		/*
		 * verificar se data eh valida
		 */
		formatter.setLenient(false);

		Date hoje = null;
		Calendar today = Calendar.getInstance();
		int dia = today.get(Calendar.DAY_OF_MONTH);
		int mes = today.get(Calendar.MONTH) + 1; // O indice de mes eh 0-based.
		int ano = today.get(Calendar.YEAR);

		String diaStr = "";
		String mesStr = "";
		String anoStr = "";

		if (dia < 10) {
			diaStr = "0" + dia;
		} else {
			diaStr = String.valueOf(dia);
		}

		if (mes < 10) {
			mesStr = "0" + mes;
		} else {
			mesStr = String.valueOf(mes);
		}
		anoStr = String.valueOf(ano);

		hoje = formatter.parse(diaStr + mesStr + anoStr);

		return hoje;
	}

}
