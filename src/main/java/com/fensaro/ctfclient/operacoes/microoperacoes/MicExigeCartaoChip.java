/*
 * Stops the operation unless the card read into the shared Contexto is a chip card. For any other
 * card it shows an error for the operator to confirm. The message is worded for an invalid mode
 * when the operation is a chip update and is generic otherwise. The card is then cleared from the
 * context and ERROR is returned.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicExigeCartaoChip {

	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR = "ERROR";


	public String execute(Process p) throws ExcecaoNaoLocal {
    	
        if(Contexto.getContexto().getCartao()== Cartao.CHIP) {
            return SUCCESS;
        } else {
            ControladorPerifericos perifericos = p.getPerifericos();
            InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();
            String msg;
            if (OperationEnum.OP_ATUALIZACAO_CHIP.getDescription().equals(Contexto.getContexto().getTipoOperacao())){
                msg = internacionalizacaoUtil.getMessage("EXICARCHIP_MODO_INVALIDO_ERROR");
            } else {
                msg = internacionalizacaoUtil.getMessage("EXICARCHIP_ERROR");
            }
            perifericos.confirmaDado(new LayoutDisplay(msg));
            // The card is cleared only on this path; a chip card is left in the context for later
            // steps.
            Contexto.getContexto().resetCartao();
            return ERROR;
        }

	}


}
