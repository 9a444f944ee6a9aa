package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

/**
 * Microoperação responsável por capturar o dado razão social do sacador.
 */
public class MicCapturaSacadorRazaoSocial {

	public static final String FILLED = "FILLED";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String SUCCESS = "SUCCESS";
	public static final String NOT_REQUIRED = "NOT_REQUIRED";

	/**
	 * Método que efetua a execução da microoperação.
	 * @param process Processo que está executando a microoperação.
	 * @return Uma String indicando em que ponto a captura se encontra.
	 * @throws ExcecaoNaoLocal
	 */
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoNaoLocal {
		InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();

		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();
		// A name already set returns FILLED without checking the output.
		if(entradaApiTefC.getSacadorRazaoSocial() == null) {
			// The output must be present when the name is still unset, since it is read without a
			// null check.
			if (saida.isCapturaSacadorRazaoSocial()) {
				EventoTeclado evento = (EventoTeclado)process.getPerifericos().capturaDado(new LayoutDisplay(inter
						.getMessage("CAPSACRAZSOC_TITLE")), ConstantesApiAc.CAP_SACADOR_RAZAO_SOCIAL);
				if(evento.getTeclaFinalizadora().equals("VOLTA")) {
					return USER_CANCEL;
				}
				// Only the typed tail is stored. An empty entry is stored as an empty string and
				// still returns SUCCESS.
				int pos = evento.getStringLida().length()-evento.getNumCaracteresDigitados();
				entradaApiTefC.setSacadorRazaoSocial(evento.getStringLida().substring(pos));
				return SUCCESS;
			} else {
				return NOT_REQUIRED;
			}
		} else {
			return FILLED;
		}
	}
}
