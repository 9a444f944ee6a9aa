/*
 * Shows an error message and keeps the pinpad prompt up while the card is removed. The step reads
 * the shared error code from the Contexto singleton. It acts when the card type is unknown or chip
 * and the code is 0, 20, 22 or at least 50. It sends the prompt with removeCardNoClose, waits 1500
 * ms with its listener registered, and then unregisters. A successful consultation returns early
 * and keeps the code. Otherwise the code is reset to -1, except for 76 and 81, which stay set for
 * the next step.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.constantes.RemoveCardMessage;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.PerifericoEventHandler;
import com.fensaro.ctfclient.tools.devices.EventoDispositivoEntrada;
import com.fensaro.ctfclient.tools.devices.PerifericoEntradaDadosListener;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.emvfull.BibliotecaPinpad;

public class MicRemoveCardErro implements PerifericoEntradaDadosListener {

    /**
     * Returned on every path; failures are reported only through the display.
     */
    public static final String SUCESS = "SUCESS";
    private ControladorPerifericos perifericos = null;

    @Override
    public void eventoOcorrido(EventoDispositivoEntrada evento) {
    }

    /**
     * Unlike the chip-only check in the plain removal step, a null card type also qualifies here.
     */
    public String execute(com.fensaro.ctfclient.operacoes.Process param) throws ExcecaoApiAc {

	perifericos = param.getPerifericos();
	int errorCode = Contexto.getContexto().getErrorCode();
	if (errorCode != -1) {

	    // For example, code 63 with a chip card passes and shows the blocked-card pair. Code 70 on
	    // a magnetic card fails and falls through to the reset at the end.
	    if ((Contexto.getContexto().getCartao() == null || Contexto.getContexto().getCartao() == Cartao.CHIP)  
		    && (Contexto.getContexto().getErrorCode() >= 50 
			    || Contexto.getContexto().getErrorCode() == 20
			    || Contexto.getContexto().getErrorCode() == 0 
			    || Contexto.getContexto().getErrorCode() == 22)) {
		// Same early exit as the plain removal step: a consultation with return 0 leaves the code
		// set.
		if (Contexto.getContexto().getEntradaIntegracao() != null
			&& Contexto.getContexto().getEntradaIntegracao().isConsulta() 
			&& Contexto.getContexto().getSaidaApiTefC() != null
			&& Contexto.getContexto().getSaidaApiTefC().getRetorno() == 0) {
		    return SUCESS;
		}
		String msgDisplay = "";
		String msgCaptura = ""; 
		// msgDisplay goes to the terminal display, and msgCaptura is the prompt left on the
		// pinpad.
		switch (errorCode) {
		case 0:
		    msgDisplay = ("RETIRE O CARTAO");
		    // May be null when the context holds no custom message.
		    msgCaptura = (Contexto.getContexto().getRemoveCardMessage());
		    break;
		case 73:
		    msgDisplay = RemoveCardMessage.MSG_OPER_LIM_EXCEEDED;
		    msgCaptura = "EXCEDE LIMITE  POR TRANSACAO";
		    break;
		case 62:
		case 64:
		case 66:
		case 68:
		case 69:
		case 80:
		    msgDisplay = RemoveCardMessage.MSG_OPER_INVALID_CARD;
		    msgCaptura = "CARTAO INVALIDO";
		    break;
		case 63:
		    msgDisplay = RemoveCardMessage.MSG_OPER_CARD_BLOCKED;
		    msgCaptura = "CARTAO BLOQUEADO";
		    break;
		case 65:
		    msgDisplay = RemoveCardMessage.MSG_OPER_CARD_EXPIRED;
		    msgCaptura = "CARTAO VENCIDO";
		    break;
		case 60:
		case 61:
		    msgDisplay = RemoveCardMessage.MSG_OPER_CARD_ERROR;
		    msgCaptura = "CARTAO COM ERRO OU MAL INSERIDO";
		    break;
		case 70:
		    msgDisplay = RemoveCardMessage.MSG_OPER_INVALID_MODE;
		    msgCaptura = " MODO INVALIDO   PASSE O CARTAO";
		    break;
		case 72:
		    msgDisplay = RemoveCardMessage.MSG_OPER_NO_BALANCE;
		    msgCaptura = "SALDO INSUFICIENTE";
		    break;
		case 71:
		    msgDisplay = RemoveCardMessage.MSG_OPER_NAUT_CARD;
		    msgCaptura = "   CARTAO NAO        ACEITO";
		    break;
		case 100:
		    msgDisplay = RemoveCardMessage.MSG_OPER_NAUT_CARD;
		    msgCaptura = RemoveCardMessage.MSG_TRANS_NAO_AUT_CARTAO;
		    break;
		case 67:
		    msgDisplay = RemoveCardMessage.MSG_OPER_INVALIDATED_CARD;
		    msgCaptura = "CARTAO INVALIDADO";
		    break;
		case 41:
		    msgDisplay = RemoveCardMessage.MSG_OPER_DATAERR;
		    msgCaptura = "ERRO DE LEITURA TENTE NOVAMENTE";
		    break;
		case 20:
		    msgDisplay = ("RETIRE O CARTAO");
		    msgCaptura = ("     RETIRE         O CARTAO    ");
		    break;
		case 76:
		    // 1 for a chip card, 0 for a null or other type.
		    int cartaoChip = (Contexto.getContexto().getCartao() != null && Contexto
			    .getContexto().getCartao() == Cartao.CHIP) ? 1
			    : 0;
		    int contigoRedeChip = 0;
		    // Any exception, including a null input or a non-numeric code, leaves the value at 0,
		    // so the invalid-card pair is chosen.
		    try {
			contigoRedeChip = Integer.parseInt(Contexto.getContexto().getEntradaApiTefC().getCodigoRedeAdquirenteChip());
		    } catch (Exception e) {
			contigoRedeChip = 0;
		    }
		    // The fallback text appears only for chip with network code 2. For example, chip with
		    // "2" gives the swipe prompt, while chip with "" gives the invalid card pair.
		    if (cartaoChip != 0 && contigoRedeChip == 2) {
			msgDisplay = RemoveCardMessage.MSG_OPER_FALLBACK;
			msgCaptura = "RETIRE E PASSE  O CARTAO";
		    } else {
			msgDisplay = RemoveCardMessage.MSG_OPER_INVALID_CARD;
			msgCaptura = "CARTAO INVALIDO";
		    }
		    break;
		case 43:
		    msgDisplay = RemoveCardMessage.MSG_OPER_CARD_REMOVED;
		    msgCaptura = "CARTAO REMOVIDO";
		    break;
		// The context's custom message is used as the pinpad prompt for this code.
		case 50:
		    msgDisplay = RemoveCardMessage.MSG_OPER_SAM_ERROR;
		    msgCaptura = Contexto.getContexto().getRemoveCardMessage();
		    break;
		case 22:
		    msgDisplay = RemoveCardMessage.MSG_OPER_PINPAD_ERROR;
		    msgCaptura = "     RETIRE         O CARTAO    ";
		    break;
		case 81:
		    msgDisplay = "ERRO DE COMUNICACAO COM O CARTAO";
		    msgCaptura = "ERRO COMUNICACAOCOM O CARTAO";
		    break;
		case 82:
		    msgDisplay = "CARTAO INVALIDADO USE CHIP/TARJA";
		    msgCaptura = "CART. INVALIDADOUSE CHIP/TARJA";
		    break;
		case 83:
		    msgDisplay = "CARTAO INVALIDO, USE CHIP/TARJA";
		    msgCaptura = "CARTAO INVALIDO USE CHIP/TARJA";
		    break;
		case 84:
		    msgDisplay = "MODO INVALIDO, USE CHIP/TARJA";
		    msgCaptura = "MODO INVALIDO   USE CHIP/TARJA";
		    break;
		case 85:
		    msgDisplay = "NAO ACEITO, USE CHIP/TARJA";
		    msgCaptura = "NAO ACEITO      USE CHIP/TARJA";
		    break;
		case 86:
		    msgDisplay = "VERIFIQUE O TELEFONE";
		    msgCaptura = "   VERIFIQUE O      TELEFONE";
		    break;
		// Unlisted codes show a pinpad connection error and send an empty prompt.
		default:
		    msgDisplay = RemoveCardMessage.MSG_OPER_CONECT_PINPAD_ERROR;
		    break;
		}
		// Code 0 relies only on the pinpad prompt; the display is drawn for other codes.
		if (errorCode != 0) {
		    LayoutDisplay layoutDisplay = new LayoutDisplay(msgDisplay, Long.valueOf(1500));
		    perifericos.imprimeDisplay(layoutDisplay);
		}

		// #########INICIO ROTINA PARA ENCAPSULAR PINPAD##############
		BibliotecaPinpad pinpad = (BibliotecaPinpad) perifericos.getPin();
		// The handler flag and the listener stay active across both the prompt and the pause, then
		// are undone in reverse order.
		PerifericoEventHandler.setActive(true);
		pinpad.addListener(this);
		pinpad.removeCardNoClose(msgCaptura); // deixando com prompt
		// Any exception from the pause, including an interruption, is ignored.
		try{Thread.sleep(1500);}catch (Exception ignore) {}
		pinpad.removeListener(this);
		PerifericoEventHandler.setActive(false);
		// ###########FIM ROTINA########################

		// errors 76 and 81 keep their code for the following step
		if ((Contexto.getContexto().getErrorCode() == 76 
			|| Contexto.getContexto().getErrorCode() == 81)) 
		{
		} else{
		    Contexto.getContexto().setErrorCode(-1);
		}
		return SUCESS;
	    }
	}
	// Also reached when the code is already -1 or the card type and code do not qualify.
	Contexto.getContexto().setErrorCode(-1);
	return SUCESS;
    }

}
