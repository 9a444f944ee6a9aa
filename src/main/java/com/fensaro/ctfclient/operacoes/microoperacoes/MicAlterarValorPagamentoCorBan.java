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

import java.math.BigDecimal;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Classe que define o valor do pagamento CorBan.
 *
 *
 */

public class MicAlterarValorPagamentoCorBan {

	public static final String UNECESSARY = "UNECESSARY";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String SUCCESS = "SUCCESS";
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();

	/**
	 * Execucao da micro operacao de captura do valor do pagamento.
	 * 
	 * @return
	 * @throws ExcecaoNaoLocal
	 */
	public String execute(Process process) throws ExcecaoNaoLocal {

		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC SaidaTEF = Contexto.getContexto().getSaidaApiTefC();

		if (SaidaTEF != null && SaidaTEF.isPermiteAlteracaoValorPagamentoCorban()) {

			ControladorPerifericos perif = process.getPerifericos();

			// Captura novo valor do usuario
			BigDecimal novoValorPagamento;
			try {
				// The prompt always starts from zero, so "000" is trimmed to an empty initial
				// value.
				novoValorPagamento = solicitaValorUsuario(perif, new BigDecimal(0));
			} catch (userCancelException e) {
				return USER_CANCEL;
			}

			logger.info("Valor do pagamento capturado: '" + novoValorPagamento + "'");

			//seta a EntradaApiTefc com o valor preenchido
			entradaApiTefC.setValorTransacao(novoValorPagamento);
			
			return SUCCESS;

		} else {
			return UNECESSARY;
		}
	}

	/**
	 * Exibe uma CAPVALPAG.XML ao usuario e tenta recuperar um valor digitado
	 * como BigDecimal, repetindo ate obter um valor diferente de zero.
	 * 
	 * @param perif
	 * @param valorAtual
	 * @return
	 * @throws userCancelException
	 */
	private BigDecimal solicitaValorUsuario(ControladorPerifericos perif, BigDecimal valorAtual)
			throws ExcecaoNaoLocal, userCancelException {

		String inicial = "000";
		if (!valorAtual.equals(new BigDecimal(0))) {
			inicial = valorAtual.multiply(new BigDecimal(100)).toString();
		}

		// REMOVENDO OS ULTIMOS 3 CARACTERES PARA QUE NA LEITURA DO TECLADO OS MESMOS SEJAM E FIXOS.
		inicial = inicial.substring(0, inicial.length() - 3);

		BigDecimal valor = new BigDecimal(0);

		
		// The prompt repeats until a nonzero number is read. Empty or non-numeric input gives null
		// and asks again; only VOLTA leaves early.
		while((valor == null) || (valor.compareTo(new BigDecimal(0)) == 0)){
			// Capturar valor
			EventoTeclado eventoDoTeclado = (EventoTeclado) perif.capturaDado(
					new LayoutDisplay(inter.getMessage("CAPVALPAG_TITLE")), 
					ConstantesApiAc.CAP_VALOR_PAGAMENTO,
					false,
					inicial, 
					new long[] { 1 });
	
			// Testa se a tecla usada foi a de volta
			if ("VOLTA".equals(eventoDoTeclado.getTeclaFinalizadora())) {
				throw new userCancelException();
			}
	
			int indinicial = new Integer(eventoDoTeclado.getStringLida().length()
					- eventoDoTeclado.getNumCaracteresDigitados()).intValue();
			String valorLido = eventoDoTeclado.getStringLida().substring(indinicial);
	
			try{
				// testa se o valor e valido
				valor = new BigDecimal(valorLido);
			}catch (java.lang.NumberFormatException ne) {
				valor = null;
			}
		}

		// After the loop valor is always nonzero, so this always shifts to cents. For example "1500"
		// becomes 15.00.
		return (valor != null && (valor.compareTo(new BigDecimal(0)) != 0)) ? valor.movePointLeft(2) : valor;
	}

	// Excecoes para usuario cancelou e valor invalido
	class userCancelException extends Exception {
		private static final long serialVersionUID = 1L;
	}

	class invalidNumberException extends Exception {
		private static final long serialVersionUID = 2L;
	}

}
