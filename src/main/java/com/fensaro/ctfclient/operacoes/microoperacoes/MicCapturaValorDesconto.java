/*
 * Decides the discount for the transaction and stores it on the shared API input. The discount
 * comes from the earlier query result, from the integration input, or from the operator via
 * capturaValor. When the operator changes a discount that the query total already includes,
 * capturaValor moves the query's transaction total by the difference. A change that would drive
 * the total negative is rejected.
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

public class MicCapturaValorDesconto{
	
	/**
	 * Outcome codes of execute. INVALID_NUMBER comes only from the total check in capturaValor.
	 */
	public static final String SUCCESS = "SUCCESS";
	public static final String UNECESSARY = "UNECESSARY";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String INVALID_NUMBER = "INVALID_NUMBER";
	public static final String FILLED = "FILLED";
	
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	private InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();
	
	public MicCapturaValorDesconto(){
	}
	
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc{
		ControladorPerifericos controladorPerifericos = process.getPerifericos();
		
		//Obtem os valores necessários da consulta inicial da transacao
		BigDecimal valorDescontoAtualConsulta = new BigDecimal(0);
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saidaConsulta = Contexto.getContexto().getSaidaApiTefC();
		boolean permiteDesconto = true;
		
		if(saidaConsulta != null){
			if (saidaConsulta.getValorDesconto() != null) {
				valorDescontoAtualConsulta = saidaConsulta.getValorDesconto();
			}
			// When the query does not ask for capture, its discount (or zero) is adopted as final
			// and nothing is shown.
			if (!saidaConsulta.isCapturaDesconto()) { // se o endpoint não retornou que precisa de desconto
				logger.info("Assumindo o desconto retornado pela consulta");
				entrada.setValorDesconto(valorDescontoAtualConsulta);
				return UNECESSARY;
			} else {
				// A discount already entered while capture is requested counts as done, so the
				// prompt is not repeated.
				if (entrada.getValorDesconto() != null) {
					return SUCCESS;
				}
			}
		}else{
			// Without a query result, the prompt is shown only if the CCB charges setting is on.
			// The FILLED and integration checks below still run first.
			if(!ControladorConfCTFClient.getInstance().getConfig().isCapturaEncargosCCB()){
				permiteDesconto = false;
			}
		}
		
		//Dá liberdade à AC de já informar o desconto na Entrada, e evita que a operação de captura seja executada a mais de uma vez.
		if (entrada.getValorDesconto() != null) {
			// Reached with a preset discount only when there is no query result, since the branch
			// above already returned SUCCESS in that case.
			return FILLED;
		}else if(Contexto.getContexto().getEntradaIntegracao() != null && Contexto.getContexto().getEntradaIntegracao().isValorDescontoCtrl()){
			logger.info("Assumindo o desconto informado pela AC");
			entrada.setValorDesconto(Contexto.getContexto().getEntradaIntegracao().getValorDesconto());
			return SUCCESS;
		}

		if(permiteDesconto){
			return capturaValor(valorDescontoAtualConsulta, controladorPerifericos);
		}else{
			logger.info("CTFClient configurado para não capturar engargos para CCB");
			return UNECESSARY;
		}
	}

	private String capturaValor(BigDecimal valorDescontoAtualConsulta, ControladorPerifericos controladorPerifericos) throws ExcecaoApiAc{
		// The current discount is offered as the prefilled entry in cents. Pattern "#" prints no
		// decimals, so 12.50 becomes "1250".
		DecimalFormat df = new DecimalFormat("#");
		LayoutDisplay layoutDisplay = new LayoutDisplay(inter.getMessage("CAPVALDES_TITLE"));
		String descontoFormatado = df.format(valorDescontoAtualConsulta.multiply(new BigDecimal(100)));

		EventoTeclado eventoTeclado = (EventoTeclado) controladorPerifericos.capturaDado(layoutDisplay, ConstantesApiAc.CAP_VALOR_DESCONTO, descontoFormatado, false);
		if("VOLTA".equals(eventoTeclado.getTeclaFinalizadora())){
			return USER_CANCEL;
		}
		// The typed digits are the tail of the read string and are read as cents: "1500" gives
		// 15.00, and an empty entry gives 0.00.
		int indexStringValorDesconto = eventoTeclado.getStringLida().length() - eventoTeclado.getNumCaracteresDigitados();
		String strValorDesconto = eventoTeclado.getStringLida().substring(indexStringValorDesconto);
		if(strValorDesconto.equals("")){
			strValorDesconto = "000";
		}
		BigDecimal valorDesconto = new BigDecimal(strValorDesconto).movePointLeft(2);
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		entrada.setValorDesconto(valorDesconto);
		SaidaApiTefC saidaConsulta = Contexto.getContexto().getSaidaApiTefC();
		if(saidaConsulta != null && saidaConsulta.getValorTransacao() != null){
			// The total is adjusted only when the query says it already includes the old discount
			// and the discount changed (equals also compares scale). With total 100.00, old 10.00
			// and new 15.00, it becomes 95.00.
			if(saidaConsulta.isValorTotalJaCalculado() && !valorDescontoAtualConsulta.equals(valorDesconto)){
				BigDecimal novoTotal = saidaConsulta.getValorTransacao().subtract(valorDesconto.subtract(valorDescontoAtualConsulta));
				// A non-positive new total is rejected unless it, or the query total, equals zero
				// by equals. The discount is then cleared so a rerun of execute does not return
				// FILLED or SUCCESS with it.
				if(!saidaConsulta.getValorTransacao().equals(new BigDecimal(0)) && !novoTotal.equals(new BigDecimal(0)) && (novoTotal.compareTo(new BigDecimal(0)) <= 0)){
					logger.error("Valor do desconto maior que o valor da transação. Valor: " + saidaConsulta.getValorTransacao() +", desconto: " + valorDesconto);
					entrada.setValorDesconto(null);
					return INVALID_NUMBER;
				}
				logger.info("Novo valor da transação: " + novoTotal);
				// The query result is updated in place, so later readers of the context see the
				// discounted total.
				saidaConsulta.setValorTransacao(novoTotal);
			}
		}
		
		return SUCCESS;
	}
}
