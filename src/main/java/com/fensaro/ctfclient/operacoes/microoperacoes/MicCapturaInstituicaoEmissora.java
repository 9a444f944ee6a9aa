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
 * Micro-operation that captures the issuing institution and returns one of the constants above for
 * the caller to route on.
 */
public class MicCapturaInstituicaoEmissora {

	/**Varável com a constante do valor de retorno para a operação realizada com sucesso.*/
	public static final String SUCCESS = "SUCCESS";
	/**Varável com a constante do valor de retorno para a operação não requerida.*/
	public static final String NOT_REQUIRED = "NOT_REQUIRED";
	/**Varável com a constante do valor de retorno para o preenchimento da operação em outro programa. O Ctf Client já possui o valor capturado, ou o programa desabilitou esse item.*/
	public static final String FILLED = "FILLED";
	/**Varável com a constante do valor de retorno para o cancelamento da operação pelo usuário.*/
	public static final String USER_CANCEL = "USER_CANCEL";
		
	/**
	 * Método execute
	 *
	 * Executa a microoperação.
	 *
	 * @param process	Processo da microoperação.
	 * @return String
	 *
	 * @exception ExcecaoNaoLocal
	 */
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoNaoLocal {
	
		//Obtém o banco de dados de internacionalizacao
		InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();
		
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();
		
		//Solicita preenchimento caso não esteja já preenchido na entrada
		
		if(entrada.getInstituicaoEmissora() != null){	
			// A value already in the input wins, even when the output asks for capture.
			return FILLED;
		}else if (!saida.isCapturaInstituicaoEmissora()){
			// Capture happens only when the output flag asks for it.
			return NOT_REQUIRED;
		}else{
			EventoTeclado evt = (EventoTeclado)process.getPerifericos().capturaDado(new LayoutDisplay(internacionalizacaoUtil.getMessage("CAPINSFIN_TITLE")),ConstantesApiAc.CAP_INSTITUICAO_FINANCEIRA);
			
			// "VOLTA" as the ending key means the user backed out, and the input is left unset.
			if(evt.getTeclaFinalizadora().equals("VOLTA")) {
				return USER_CANCEL;		
			} else {		
				// Only the characters actually typed are kept. With a 10-character read string and
				// 4 typed, defloc is 6 and the last 4 characters are stored.
				int defloc = evt.getStringLida().length() - evt.getNumCaracteresDigitados();
				entrada.setInstituicaoEmissora(evt.getStringLida().substring(defloc));										
				return SUCCESS;
			}
		}
	}
}
