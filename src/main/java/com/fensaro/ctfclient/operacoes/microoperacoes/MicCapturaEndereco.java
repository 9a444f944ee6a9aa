/*
 * Fills the address field of the EntradaApiTefC request held in the shared context, trying three
 * sources in order: a value already present, the address sent in the integration input
 * (EntradaCTFClientCtrl), and finally keyboard entry. When the integration input is in
 * multi-terminal mode but carries no address, the step records ERRO_5399 in the context and
 * returns INVALID_ENDERECO_AC instead of prompting.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaEndereco {

	public static final String FILLED = "FILLED";
	public static final String SUCESS = "SUCESS";
	private static final String MSG_INVALID_ENDERECO = "ENDERECO INVALIDO";

	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String INVALID_ENDERECO_AC = "INVALID_ENDERECO_AC";

	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoNaoLocal {

		InternacionalizacaoUtil util = InternacionalizacaoUtil.getInstance();
		EntradaApiTefC entApiTefC = Contexto.getContexto().getEntradaApiTefC();

		// verifica se endereco já está preenchido
		if (entApiTefC.getEndereco() != null) {
			// vai para proxima microoperacao
			return FILLED;
		}
		
		if(Contexto.getContexto().getEntradaIntegracao() != null) {        	
        	// The address flag is checked before the multi-terminal flag, so a supplied address
        	// wins and is copied as given, without the emptiness check the keyboard path applies.
        	if (Contexto.getContexto().getEntradaIntegracao().isEnderecoCtrl()) {
				entApiTefC.setEndereco(Contexto.getContexto().getEntradaIntegracao().getEndereco());
        		return SUCESS;
        	}
        	
        	if (Contexto.getContexto().getEntradaIntegracao().isMultiTerminal()) {
    	        // Stores the error in the shared context with MSG_INVALID_ENDERECO as its text
    	        // before returning.
    	        Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_5399, MSG_INVALID_ENDERECO));
    	        return INVALID_ENDERECO_AC;
        	}
		}
		
		ControladorPerifericos perifericos = process.getPerifericos();

		EventoTeclado evento = null;
		String dado = null;

			// repete a captura enquanto o endereco estiver vazio
			while (dado == null || dado.length() == 0) {

	            LayoutDisplay layoutDisplay = new LayoutDisplay(util.getMessage("CAPEND_TITLE"));
				evento = (EventoTeclado) perifericos.capturaDado(layoutDisplay, ConstantesApiAc.CAP_ENDERECO);

				// tecla VOLTA cancela a captura
				if (evento.getTeclaFinalizadora().equals("VOLTA")) {
					return USER_CANCEL;
				}

				int posicao = evento.getStringLida().length() - evento.getNumCaracteresDigitados();
				dado = evento.getStringLida().substring(posicao).trim();
				
			}

		// passa para contexto
		entApiTefC.setEndereco(dado);

		return SUCESS;

	}
}
