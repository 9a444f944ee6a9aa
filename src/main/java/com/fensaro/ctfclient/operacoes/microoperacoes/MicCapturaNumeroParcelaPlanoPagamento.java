/*
 * Records the installment count for a payment-plan sale without any range or value checks. An
 * integration-controlled count is copied into EntradaApiTefC as it is. Otherwise a positive count
 * already present is kept, and only then is the keypad used. On the keypad, VOLTA cancels, and an
 * entry that cannot be parsed is shown as invalid, returning PARCELA_INVALIDA on ENTRA or
 * USER_CANCEL on any other key.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicCapturaNumeroParcelaPlanoPagamento  {
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	public static final String FILLED = "FILLED";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String PARCELA_INVALIDA = "PARCELA_INVALIDA";
	public static final String SUCCESS = "SUCCESS";

	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoNaoLocal {
		
		InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos perifericos = process.getPerifericos();

		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		
		if (entradaIntegracao != null){
			if (entradaIntegracao.isNumeroParcelasCtrl()){
				logger.info("Parcela informada AC: "+entradaIntegracao.getNumeroParcelas());
				// The integration value is stored without the limit checks that the other
				// installment capture applies.
				entradaApiTefC.setNumeroParcelas(entradaIntegracao.getNumeroParcelas());
				return SUCCESS; 
			}
		}

		// Only a count above zero counts as filled here, so 0 or a negative value leads to keypad
		// capture.
		if (entradaApiTefC.getNumeroParcelas() > 0) {
			return FILLED;
		} 
		
		EventoTeclado evTeclado = (EventoTeclado) perifericos.capturaDado(
				new LayoutDisplay(internacionalizacao.getMessage("CAPNUMPARPLAPAG_TITLE")), ConstantesApiAc.CAP_NUMERO_PARCELAS, true, 14, true);

		if ("VOLTA".equals(evTeclado.getTeclaFinalizadora())) {
			return USER_CANCEL;
		}
		// Keeps the trailing typed characters: length 5 with 3 typed characters gives ini 2. An
		// empty entry makes parseInt throw and shows the invalid-count message.
		int ini = evTeclado.getStringLida().length() - evTeclado.getNumCaracteresDigitados();
		String valor = evTeclado.getStringLida().substring(ini);

		int qtdParcelas;
		try {
			qtdParcelas = Integer.parseInt(valor);
			logger.info("Número parcelas digitada: " + qtdParcelas);
		} catch (NumberFormatException e) {
			String msg = internacionalizacao.getMessage("CAPNUMPAR_NR_PARC_INVALIDO");
			if (this.exibeMensagem(msg, perifericos).equals("ENTRA")) {
				return PARCELA_INVALIDA;
			} else {
				return USER_CANCEL;
			}
		}

		// Any integer that parses is stored, including 0 and negative values.
		entradaApiTefC.setNumeroParcelas(qtdParcelas);
		return SUCCESS;

	}

	private String exibeMensagem(String msg, ControladorPerifericos perifericos) throws ExcecaoNaoLocal{
		EventoTeclado eventoTeclado =(EventoTeclado) perifericos.confirmaDado(
				new LayoutDisplay(msg));
		return eventoTeclado.getTeclaFinalizadora();
	}
}
