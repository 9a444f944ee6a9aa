package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Micro-operation that fills the scheduled debit date, either from the integration input or from
 * the keypad. The returned constant tells the process which path to take next.
 */
@SuppressWarnings("deprecation")
public class MicCapturaDataAgendamento {
	
	public static final String FILLED = "FILLED";
	public static final String SUCESS = "SUCESS";
	public static final String USERCANCEL = "USERCANCEL";
	public static final String INVALID_DATE = "INVALID_DATE";
	public static final String INVALID_DATE_AC = "INVALID_DATE_AC";
	public static final String EXCEDE_PRAZO_AC = "EXCEDE_PRAZO_AC";
	public static final String EXCEDE_PRAZO = "EXCEDE_PRAZO";

	// -1 indica que nenhum prazo foi definido
	private int prazoAgendamentoDia = -1;
	/**
	 * A value of -1 means no limit was set. For the maximum, a negative value turns the upper
	 * check off, but the minimum is always added as it is.
	 */
	private int prazoMinimoAgendamentoDia = -1;
	
	/**
	 * Captura a data para agendamento (p1,p2 e p3) para ser utilizado a partir de 1 dia utíl.
	 *@return  returna uma String com FILLED para dado preenchido
	 *				   SUCESS para dado capturado com sucesso
	 *                 USERCANCEL se operador cancelar a entrada de dados
	 *                 INVALID_DATE se for digitada uma data não válida
	 */
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc{
		
		InternacionalizacaoUtil internacionalizar 	   = InternacionalizacaoUtil.getInstance();
		EntradaApiTefC entradaC						   = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saidaApi 						   = Contexto.getContexto().getSaidaApiTefC();
		EntradaCTFClientCtrl entradaApiAc 		   = Contexto.getContexto().getEntradaIntegracao();
		ControladorPerifericos controladorPerifericos = process.getPerifericos();
		// Se a data de vencimento já tiver sido preenchida, sai do método
		if (entradaC.getDataVencimentoDebito() != null)
			return FILLED;

		// verifica se a interface definiu um prazo máximo para agendamento
		prazoAgendamentoDia 	   =	saidaApi.getMaximaDiaPre();
		// Both limits are reloaded on every execute, so the public validators use the current
		// SaidaApiTefC values. If they are called before execute, they see -1.
		prazoMinimoAgendamentoDia  =    saidaApi.getMinDiasPre();
		 
		// Preparando para a captura de dados
		// se houver flag indicando que a data foi enviada pela API AC, utiliza essa data
		if(entradaApiAc!=null &&isValidaAgendamentoCancelamento(entradaApiAc) && entradaApiAc.isDataReferenciaCtrl()){
			// validação de data >= hoje + prazo minimo predatado pela API TEF
			if(!isDataMinAgendamento(process.getStartProcess(),entradaApiAc.getDataReferencia())) {
				Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_5313,internacionalizar.getMessage("CAPDATAGE_INVALID_DATE")));
				return INVALID_DATE_AC;
			}
			// validação de data <= hoje + predatado pela API TEF
			if(!isDataAgendamentoValida(process.getStartProcess(),entradaApiAc.getDataReferencia())) {
				Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.CAPDAT1PAR_EXCEDE_PRAZO,internacionalizar.getMessage("CAPDATAGE_EXCEDE_PRAZO")));
				return EXCEDE_PRAZO_AC;
			}
			setDataVencimento(entradaC,entradaApiAc.getDataReferencia());
			return SUCESS;
		}
		
		int operacao = 0;
		// operação informada pela integração, usada no título e na validação de cancelamento
		if (entradaApiAc != null)
		     operacao = entradaApiAc.getOperacao();
		
		// O programa permanecerá no while enquanto a data não for capturada
		boolean repete = true;
		String dataDigitada = "";
		Date data = null;
		// The loop only ends on exactly 6 characters (ddMMyy) or VOLTA. Any other length
		// re-prompts without a message.
		while (repete) {
			// captura da data do agendamento
			String tituloDisplay = operacao == OperationEnum.OP_CANCELAMENTO_GENERICO.getKey().intValue() || operacao == OperationEnum.OP_CANCELAMENTO_DIGITADO.getKey().intValue()?
					internacionalizar.getMessage("CAPDATAGE_TITLE_CANCEL") : 
					internacionalizar.getMessage("CAPDATAGE_TITLE");
			
			EventoTeclado evento = (EventoTeclado) controladorPerifericos.capturaDado(
					new LayoutDisplay(tituloDisplay),
					ConstantesApiAc.CAP_DATA_AGENDAMENTO, 0, true, 10, true);
			// Verificando se o usurio cancelou o evento
			if ("VOLTA".equals(evento.getTeclaFinalizadora()))
				return USERCANCEL;

			// Capturando a data digitada
			int vlrLidoTam = evento.getNumCaracteresDigitados();
			// The read buffer can be longer than what was typed, so only the typed count is kept.
			dataDigitada = evento.getStringLida().substring(0, vlrLidoTam);

			if (dataDigitada.length() ==6)
				repete = false;
		}

		try {
			SimpleDateFormat formatadorData = new SimpleDateFormat("ddMMyy");
			// Non-lenient parsing makes 310225 (31 Feb) throw instead of rolling over into March.
			formatadorData.setLenient(false);
			data = formatadorData.parse(dataDigitada);
			Calendar dataAtual = new GregorianCalendar();
			
			// Valida se a data digitada eh superior a data atual
			// Se sim, usa data corrente + 1
			int diaMin = saidaApi.getMinDiasPre(); // dias adicionais a data atual
			// On the keypad path a minimum of 0 is raised to 1, so the earliest accepted date is
			// tomorrow. For example, typed on day 10 with min 0, day 11 is the first accepted
			// date.
			if (diaMin == 0) {
				diaMin = diaMin + 1;
			}		
			// Valida se a data digitada eh superior a data atual para operacao de cancelamento
			if ((operacao == OperationEnum.OP_CANCELAMENTO_GENERICO.getKey().intValue()) && (data.compareTo(entradaC.getDataTransacao()) != 1)) {
				String decisao = exibeMensagemDataInvalida(controladorPerifericos, internacionalizar.getMessage("CAPDATAGE_INVALID_DATE"));
				if (decisao.equals("ENTRA")) {
		            setDataVencimento(entradaC, null);
		            return INVALID_DATE;
				}
				return USERCANCEL;
			}
			
			// The format/parse round trip drops the time of day, so today is midnight, matching
			// the parsed typed date.
			dataAtual.setTime(formatadorData.parse(formatadorData.format(new Date())));
			dataAtual.add(Calendar.DATE,diaMin);
			// Rejects a date earlier than today + diaMin. Today + diaMin itself is accepted.
			if (dataAtual.getTime().compareTo(data) == 1)
			{
				String decisao = exibeMensagemDataInvalida(controladorPerifericos, internacionalizar.getMessage("CAPDATAGE_INVALID_DATE"));
				if (decisao.equals("ENTRA")){
					setDataVencimento(entradaC, null);
					return INVALID_DATE;
					}
				return USERCANCEL;
			}
			
			// Valida se a data digitada eh inferior as terminacoes de pre de 1 2 e 3
			if (!isDataAgendamentoValida(process.getStartProcess(), data))
			{
				String decisao = exibeMensagemPrazoExcedido(controladorPerifericos, internacionalizar.getMessage("CAPDATAGE_EXCEDE_PRAZO"));
				if(decisao.equals("ENTRA")){
					setDataVencimento(entradaC, null);
					return EXCEDE_PRAZO;
				}
				return USERCANCEL;
			}

		} catch (Exception e) {
			// Catches parse failures and any other exception from the checks above. ENTRA clears
			// the dates and returns INVALID_DATE; any other key returns USERCANCEL.
			String decisao = exibeMensagemDataInvalida(controladorPerifericos, internacionalizar.getMessage("CAPDATAGE_INVALID_DATE"));
			if (decisao.equals("ENTRA")) {
	            setDataVencimento(entradaC, null);
	            return INVALID_DATE;
	        }
			return USERCANCEL;
		}

		// Atribuindo a data de agendamento
		setDataVencimento(entradaC, data);
		return SUCESS;
	}


	/**
	 * The debit due date is always set, and null clears it. The general due date is left unchanged
	 * only for a typed card with plan PREDATADO.
	 */
	private void setDataVencimento(EntradaApiTefC entradaC, Date data) {
		entradaC.setDataVencimentoDebito(data);           
		// Para cartão digitado com plano pré-datado a data de vencimento não é alterada
		if((Contexto.getContexto().getCartao() != Cartao.DIGITADO) || (Contexto.getContexto().getPlano() == null || Contexto.getContexto().getPlano() != Plano.PREDATADO)){             
			entradaC.setDataVencimento(data);
            }   
	}
    
	/**
	 * Both dates are cut to the day with a ddMMyyyy round trip. Returns true when data >= start +
	 * minimum: with start day 10 and min 2, day 12 passes and day 11 fails. Returns false on
	 * ParseException.
	 */
	public boolean isDataMinAgendamento(Date dataInicioProcesso, Date data) {
		boolean  dataNaoValida = false;
		try{
			SimpleDateFormat formatadorData = new SimpleDateFormat("ddMMyyyy"); 
			 dataInicioProcesso =  formatadorData.parse(formatadorData.format(dataInicioProcesso));
			 data =  formatadorData.parse(formatadorData.format(data));
			
			GregorianCalendar dataMinAgendamento = new GregorianCalendar();
			dataMinAgendamento.setTime(dataInicioProcesso);
			dataMinAgendamento.add(Calendar.DATE,this.prazoMinimoAgendamentoDia);
			dataNaoValida = data.before(dataMinAgendamento.getTime());
		}catch (ParseException e) {
			return false;
		}
		
		return !dataNaoValida ;
		
	}
	
	/**
	 * Verifica se a data digitada não ultrapassa
	 * o número de dias para agendamento (Baseado
	 * na terminação de pré *0 *1 *2 ou *3)
	 * @param dataInicioProcesso
	 * @param dataDigitada
	 * @return boolean que indica se a data é válida ou não
	 */
	public boolean isDataAgendamentoValida(Date dataInicioProcesso, Date dataDigitada) {
		
		
		
		// A negative prazoAgendamentoDia means no upper limit. With start 1 March and a max of 30,
		// 31 March passes and 1 April fails. The minimum rule is enforced here as well.
		try
		{
			SimpleDateFormat formatadorData = new SimpleDateFormat("ddMMyyyy"); 
			Date inicioProcesso =  formatadorData.parse(formatadorData.format(dataInicioProcesso));
			Date digitada =  formatadorData.parse(formatadorData.format(dataDigitada));
			
			if(!isDataMinAgendamento(inicioProcesso, digitada)){
				return false;	
            }
		
			GregorianCalendar dataFinalAgendamento = new GregorianCalendar();
			dataFinalAgendamento.setTime(inicioProcesso);
			if (this.prazoAgendamentoDia >= 0 ){
				dataFinalAgendamento.add(Calendar.DATE,this.prazoAgendamentoDia);
				return !digitada.after(dataFinalAgendamento.getTime());
			}else
				return true;
				
		}catch (ParseException e) {
			
		}
		// Reached only after a ParseException.
		return false;
	}

	private String exibeMensagemPrazoExcedido(ControladorPerifericos controladorPerifericos, String message) throws ExcecaoNaoLocal {
		EventoTeclado resposta = (EventoTeclado)controladorPerifericos.confirmaDado(
                new LayoutDisplay(message));
		return resposta.getTeclaFinalizadora();
	}
	
	private String exibeMensagemDataInvalida(ControladorPerifericos controladorPerifericos, String message) throws ExcecaoNaoLocal {
		EventoTeclado resposta = (EventoTeclado)controladorPerifericos.confirmaDado(
                new LayoutDisplay(message));
		return resposta.getTeclaFinalizadora();
	}

	/**
	 * True for every operation except the two cancellation kinds.
	 */
	private boolean isValidaAgendamentoCancelamento(EntradaCTFClientCtrl entradaApiTefC) {
		return entradaApiTefC.getOperacao() != OperationEnum.OP_CANCELAMENTO_GENERICO.getKey().intValue() && entradaApiTefC.getOperacao() !=  OperationEnum.OP_CANCELAMENTO_DIGITADO.getKey().intValue();
	}	
	
}
