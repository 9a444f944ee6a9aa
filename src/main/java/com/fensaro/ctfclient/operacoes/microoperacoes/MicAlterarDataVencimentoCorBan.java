package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Classe que permite alterar a data de vencimento do documento CorBan.
 *
 *
 */

public class MicAlterarDataVencimentoCorBan {

	public static final String UNECESSARY = "UNECESSARY";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String INVALID_DATE = "INVALID_DATE";
	public static final String SUCCESS = "SUCCESS";
	
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	/**
	 * Execucao da micro operacao de Alteracao da
	 * data de vencimento do documento.
	 * 
	 * Atualiza a data de vencimento da EntradaApiTefC com o valor lido do teclado
	 * 
	 * @return String = correspondendo ao codigo que controla a parte logica de navegacao das transacoes.
	 */
	public String execute(Process process) throws ExcecaoNaoLocal {
		
		SaidaApiTefC SaidaTEF = Contexto.getContexto().getSaidaApiTefC();
		if (SaidaTEF != null && SaidaTEF.isPermiteAlteracaoDataVencimentoCorban()) {
			
			EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
			
			//Ajusta dataVencimentoCodigoBarras
			if(SaidaTEF.isDesconsiderarDataVencimentoCodigoBarras()) {
				// Clearing the date makes the form start empty, and any typed date then counts as
				// a change further down.
				entradaApiTefC.setDataVencimentoCorBan(null);
			}
			
			//Formatador da data de vencimento
			SimpleDateFormat formatadorParaFormulario = createSimpleDateFormat();

			// Data de vencimento atual exibida ao usuario
			String dataVencimentoParaFormulario = null;
			if (entradaApiTefC.getDataVencimentoCorBan() != null) {
				dataVencimentoParaFormulario = formatadorParaFormulario.format(entradaApiTefC.getDataVencimentoCorBan());
			}

			//Recupera referencia para os perifericos
			ControladorPerifericos perifericos = process.getPerifericos();

			//Realiza capture da data de vencimento
			String digitado;
			// Input is asked for again until exactly 6 digits are typed, matching the ddMMyy
			// pattern. Only VOLTA leaves the loop early.
			do {
				//Captura do teclado a data de vencimento
				EventoTeclado eventoTeclado = getEventoTeclado(dataVencimentoParaFormulario, perifericos);

				//Testa se a tecla usada foi a de volta
				if ("VOLTA".equals(eventoTeclado.getTeclaFinalizadora())) {
					return USER_CANCEL;
				}

				//Recupera a sting digitada pelo usuario
				digitado = eventoTeclado.getStringLida().substring(0, eventoTeclado.getNumCaracteresDigitados());

				//Testa se a quantidade de digitos e valida
			} while (digitado.length() != 6);
			
			//Realiza ajustes e modificacoes de data de vencimento se preciso
			return ajustaDataVencimento(formatadorParaFormulario, digitado, perifericos);

		} else {
			return UNECESSARY;
		}
	}

	/**
	 * Converte a string recuperada do teclado em um objeto data valida e seta os
	 * dados de acordo.
	 * 
	 * @param dataVencimentoParaFormularioFormat
	 * @param digitado
	 * @param perifericos
	 * @return
	 * @throws ExcecaoNaoLocal
	 */
	protected String ajustaDataVencimento(SimpleDateFormat dataVencimentoParaFormularioFormat, String digitado,
			ControladorPerifericos perifericos) throws ExcecaoNaoLocal {

		//Nova data de vencimento
		Date novaDataVencimento;
		
		try {
			//Tenta pegar objeto data a partir da String digitada
			novaDataVencimento = dataVencimentoParaFormularioFormat.parse(digitado);
		
		} catch ( ParseException parseException) {
			//Se falhou emite mensagem de alerta ao usuario e abandona a alteracao da data
			perifericos.confirmaDado(createLayoutDisplay("CAPDATVEN_ERROR"));
			// An unparseable date ends the step with no new prompt. The stored due date is kept.
			return INVALID_DATE;
		}

		//Recupera data de vencimento atual
		Date dataAtual = Contexto.getContexto().getEntradaApiTefC().getDataVencimentoCorBan();
		
		//Testa se os valores sao diferentes
		if(novaDataVencimento.equals(dataAtual)){
			logger.info("Data de vencimento não alterada");
		}else{
			//Atualiza o valor na data de vencimento e gera log
			logger.info("Data de vencimento alterada de '"+dataAtual+"' para '"+novaDataVencimento+"'");
			Contexto.getContexto().getEntradaApiTefC().setDataVencimentoCorBan(novaDataVencimento);
		}
		

		return SUCCESS;
	}

	/**
	 * Metodo que gera um formato de data ddMMyy.
	 * 
	 * @return
	 */
	protected SimpleDateFormat createSimpleDateFormat() {
		// With the two-digit "yy" year, SimpleDateFormat places the year within 80 years before
		// and 20 years after the moment of parsing.
		SimpleDateFormat format = new SimpleDateFormat("ddMMyy");
		// Strict parsing rejects impossible dates. For example "310299" (31 Feb) fails instead of
		// rolling over into March.
		format.setLenient(false);
		return format;
	}

	/**
	 * Captura a informacao da data de vencimento digitada pelo teclado.
	 * 
	 * @param dataVencimentoParaFormulario
	 * @param perifericos
	 * @return
	 * @throws ExcecaoNaoLocal
	 */
	protected EventoTeclado getEventoTeclado(String dataVencimentoParaFormulario,
			ControladorPerifericos perifericos) throws ExcecaoNaoLocal {
		
		/*retorna o evento do teclado*/
		return (EventoTeclado)perifericos.capturaDado(createLayoutDisplay("CAPDATVEN_TITLE"),
				ConstantesApiAc.CAP_DATA_VENCIMENTO_DOCUMENTO, 1, true, 10,true,dataVencimentoParaFormulario);
	}
	
	/**
	 * retorna o layout do display de acordo com a opcao passada.
	 *
	 * @param opcao
	 * @return
	 */
	protected LayoutDisplay createLayoutDisplay(String opcao) {
		return new LayoutDisplay(InternacionalizacaoUtil.getInstance().getMessage(opcao));
	}
	
}
