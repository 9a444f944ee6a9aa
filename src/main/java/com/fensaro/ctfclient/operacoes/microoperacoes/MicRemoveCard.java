/*
 * Runs the card-removal step that follows a transaction. It reads the shared error code from the
 * Contexto singleton, maps it to a screen message and a pinpad prompt, shows them, and asks the
 * pinpad to wait for the card to be pulled. Work only happens for a chip card or for error code
 * 20, and a code of -1 means nothing is pending. A consultation whose API return was 0 returns
 * early and keeps its code; every other path resets the code to -1, so a second call does nothing
 * until a later step sets a new code.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.constantes.RemoveCardMessage;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.PerifericoEventHandler;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoDispositivoEntrada;
import com.fensaro.ctfclient.tools.devices.PerifericoEntradaDadosListener;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.emvfull.BibliotecaPinpad;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicRemoveCard implements PerifericoEntradaDadosListener {

    private final static Logger logger = LogManager
	    .getLogger(CTFClientCore.class);
    public static final String SUCESS = "SUCESS";
    private ControladorPerifericos perifericos = null;
    /**
     * Compared with the chip finish decision stored in the context's pin info.
     */
    private static final int COD_DECISA_CHIP = 0;
    /**
     * Authorizer response code that sends the case-0 failure path into the card-denial message.
     */
    private static final String COD_NEGADA_CARTAO = "0F5";
    /**
     * Value of the input's tipoResposta string that also counts as a card denial, even when the
     * authorizer code differs.
     */
    private static final String COD_NEGADA_CARTAO_OFFLINE = "2";

    /**
     * Incoming events are ignored; the instance registers itself only for the span of the removal
     * call below.
     */
    @Override
    public void eventoOcorrido(EventoDispositivoEntrada evento) {
    }

    /**
     * Always returns SUCESS, whatever the outcome, so callers cannot tell which message was shown.
     */
    public String execute(com.fensaro.ctfclient.operacoes.Process param) throws ExcecaoApiAc {
	EntradaCTFClientCtrl entradaCtf = null;
	EntradaApiTefC entradaApiTef = null;
	SaidaApiTefC saidaApiTefC = null;
	String msgError = "";
	BibliotecaPinpad pinpad = null;
	perifericos = param.getPerifericos();
	int errorCode = Contexto.getContexto().getErrorCode();
	// Looked up by fully qualified class name; when false, nothing is sent to the pinpad and only
	// error codes reach the display.
	boolean pinEncontrado = perifericos
		.perifericoCarregado("com.fensaro.ctfclient.tools.devices.emvfull.BibliotecaPinpad");
	// Stays 0 when the chip acquirer network code is null or empty. For example, the string "2"
	// parses to 2, which selects the issuer-call text below and the fallback in case 76. A
	// non-numeric value makes parseInt throw NumberFormatException.
	int tipoResposta = 0;
	if (errorCode != -1) {

	    if (Contexto.getContexto().getCartao() == Cartao.CHIP
		    || errorCode == 20) {

		entradaApiTef = Contexto.getContexto().getEntradaApiTefC();
		saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		entradaCtf = Contexto.getContexto().getEntradaIntegracao();
		// A successful consultation leaves without touching the display and without resetting the
		// error code.
		if (entradaCtf != null && entradaCtf.isConsulta()
			&& saidaApiTefC != null && saidaApiTefC.getRetorno() == 0) {
		    return SUCESS;
		}
		if(entradaApiTef.getCodigoRedeAdquirenteChip() !=null && !"".equals(entradaApiTef.getCodigoRedeAdquirenteChip())){
		    tipoResposta = Integer.parseInt(entradaApiTef.getCodigoRedeAdquirenteChip());
		}
		String msgDisplay = "";
		boolean displayPrompt = false;

		// Each code sets two texts: msgDisplay goes to the terminal display, and msgError is the
		// prompt handed to the pinpad removeCard call.
		switch (errorCode) {
		case 0:
		    if (pinEncontrado) 
		    {
			if (perifericos.getPin().isBibliotecaEMV())
			{	
			    if(saidaApiTefC!=null)
			    {
				// A nonzero API return on code 0 is a failure. Each sub-branch sets displayPrompt,
				// so the later block still draws the display even though errorCode is 0.
				if(saidaApiTefC.getRetorno()!=0)
				{
				    if(COD_NEGADA_CARTAO.equals(saidaApiTefC.getCodigoRespostaAutorizadora()) ||
					    (entradaApiTef!=null && (COD_NEGADA_CARTAO_OFFLINE.equals(entradaApiTef.getTipoResposta()))))
				    {		

					// A custom message from the context wins unless it is null or blank after
					// trimming.
					if(Contexto.getContexto().getRemoveCardMessage() == null || Contexto.getContexto().getRemoveCardMessage().trim().length() <= 0)
					    msgError = RemoveCardMessage.MSG_TRANS_NAO_AUT_CARTAO;
					else
					    msgError = Contexto.getContexto().getRemoveCardMessage();

					// Drawn at once for 1500 ms; a tipoResposta of 2 replaces the text.
					LayoutDisplay layoutDisplay = new LayoutDisplay("TRANS. NAO AUT. PELO CARTAO", Long.valueOf(1500));
					if(tipoResposta == 2){
					    layoutDisplay = new LayoutDisplay("TRANSACAO NEGADA LIGUE EMISSOR", Long.valueOf(1500));
					}
					perifericos.imprimeDisplay(layoutDisplay);
				    }

				    else if(saidaApiTefC.getRetorno()==1 && Contexto.getContexto().getPinInfo().getDecisaoFinishChip() == COD_DECISA_CHIP && perifericos.getPin().getComunicacaoHost() == 1)
					msgError = RemoveCardMessage.MSG_TRANS_NAO_AUT_CARTAO;
				    else 
				    {
					// Unlike the check above, this test does not trim, so a message made only of
					// spaces counts as set here.
					if(Contexto.getContexto().getRemoveCardMessage() != null && Contexto.getContexto().getRemoveCardMessage().length() > 0)
					    msgError = Contexto.getContexto().getRemoveCardMessage();
					else
					    msgError = "     RETIRE         O CARTAO    ";
				    }
				    displayPrompt = true;
				}
				else
				{
				    // The approved EMV path draws its own prompt now and passes the context
				    // message unchanged to the pinpad, even when that message is null.
				    msgDisplay = "RETIRE O CARTAO";
				    LayoutDisplay layoutDisplay = new LayoutDisplay(msgDisplay);
				    perifericos.imprimeDisplay(layoutDisplay);
				    msgError = Contexto.getContexto().getRemoveCardMessage();
				}
			    }
			    else
				msgError = "";
			}
			else
			    msgError = Contexto.getContexto().getRemoveCardMessage();
		    } else {
			msgError = "     RETIRE         O CARTAO    ";
		    }
		    logger.info("saiu na removecard "+msgError);
		    // Overwrites whatever msgDisplay the case-0 branches held, so the later display always
		    // shows this text for code 0.
		    msgDisplay = "RETIRE O CARTAO";
		    break;
		// These codes share one invalid-card message pair.
		case 62:
		case 64:
		case 66:
		case 68:
		case 69:
		case 80:
		    msgDisplay = RemoveCardMessage.MSG_OPER_INVALID_CARD;
		    msgError = "CARTAO INVALIDO";
		    break;
		case 63:
		    msgDisplay = RemoveCardMessage.MSG_OPER_CARD_BLOCKED;
		    msgError = "CARTAO BLOQUEADO";
		    break;
		case 65:
		    msgDisplay = RemoveCardMessage.MSG_OPER_CARD_EXPIRED;
		    msgError = "CARTAO VENCIDO";
		    break;
		case 60:
		case 61:

		    msgDisplay = RemoveCardMessage.MSG_OPER_CARD_ERROR;
		    msgError = "CARTAO COM ERRO OU MAL INSERIDO";
		    break;
		case 70:
		    msgDisplay = RemoveCardMessage.MSG_OPER_INVALID_MODE;
		    msgError = " MODO INVALIDO   PASSE O CARTAO";
		    break;
		case 72:
		    msgDisplay = RemoveCardMessage.MSG_OPER_NO_BALANCE;
		    msgError = "SALDO INSUFICIENTE";
		    break;
		case 73:
		    msgDisplay = RemoveCardMessage.MSG_OPER_LIM_EXCEEDED;
		    msgError = "EXCEDE LIMITE  POR TRANSACAO";
		    break;
		case 71:
		    msgDisplay = RemoveCardMessage.MSG_OPER_NAUT_CARD;
		    msgError = "   CARTAO NAO        ACEITO";
		    break;
		case 100:
		    msgDisplay = RemoveCardMessage.MSG_OPER_NAUT_CARD;
		    msgError = RemoveCardMessage.MSG_TRANS_NAO_AUT_CARTAO;
		    break;
		case 67:
		    msgDisplay = RemoveCardMessage.MSG_OPER_INVALIDATED_CARD;
		    msgError = "CARTAO INVALIDADO";
		    break;
		case 41:
		    msgDisplay = RemoveCardMessage.MSG_OPER_DATAERR;
		    msgError = "ERRO DE LEITURA TENTE NOVAMENTE";
		    break;
		case 20:
		    msgDisplay = ("RETIRE O CARTAO");
		    msgError = ("     RETIRE         O CARTAO    ");
		    break;
		// Fallback to swiping only when the card is chip and tipoResposta is 2; otherwise the code
		// is treated as an invalid card.
		case 76:
		    if (Contexto.getContexto().getCartao() != null
			    && Contexto.getContexto().getCartao() == Cartao.CHIP
			    && tipoResposta == 2) {
			msgDisplay = RemoveCardMessage.MSG_OPER_FALLBACK;
			msgError = "RETIRE E PASSE  O CARTAO";
		    } else {
			msgDisplay = RemoveCardMessage.MSG_OPER_INVALID_CARD;
			msgError = "CARTAO INVALIDO";
		    }
		    break;
		case 43:
		    msgDisplay = RemoveCardMessage.MSG_OPER_CARD_REMOVED;
		    msgError = "CARTAO REMOVIDO";
		    break;
		case 81:
		    msgDisplay = "ERRO DE COMUNICACAO COM O CARTAO";
		    msgError = "ERRO COMUNICACAOCOM O CARTAO";
		    break;
		case 82:
		    msgDisplay = "CARTAO INVALIDADO USE CHIP/TARJA";
		    msgError = "CART. INVALIDADOUSE CHIP/TARJA";
		    break;
		case 83:
		    msgDisplay = "CARTAO INVALIDO, USE CHIP/TARJA";
		    msgError = "CARTAO INVALIDO USE CHIP/TARJA";
		    break;
		case 84:
		    msgDisplay = "MODO INVALIDO, USE CHIP/TARJA";
		    msgError = "MODO INVALIDO   USE CHIP/TARJA";
		    break;
		case 85:
		    msgDisplay = "NAO ACEITO, USE CHIP/TARJA";
		    msgError = "NAO ACEITO      USE CHIP/TARJA";
		    break;
		// Unlisted codes show a pinpad connection error, and msgError keeps its empty initial
		// value.
		default:
		    msgDisplay = RemoveCardMessage.MSG_OPER_CONECT_PINPAD_ERROR;
		    break;
		}

		if (pinEncontrado) {
		    // Code 0 draws here only when the failure path above set displayPrompt.
		    if (errorCode != 0 || displayPrompt) {
			LayoutDisplay layoutDisplay = new LayoutDisplay(msgDisplay,
				Long.valueOf(1500));
			layoutDisplay.setImagem(LayoutDisplay.imagens.remover_cartao);
			perifericos.imprimeDisplay(layoutDisplay);
		    }
		    // #########INICIO ROTINA PARA ENCAPSULAR PINPAD##############
		    pinpad = (BibliotecaPinpad) perifericos.getPin();
		    
		    // The handler flag and the listener are set before removeCard and undone in reverse
		    // order after it, so they hold only while the card is being removed.
		    PerifericoEventHandler.setActive(true);
		    pinpad.addListener(this);
		    pinpad.removeCard(msgError);
		    // Copies the pinpad's current prompt back into its display message after removal.
		    pinpad.setMsgDisplay(pinpad.getMsgPrompt());
		    pinpad.removeListener(this);	    
		    PerifericoEventHandler.setActive(false);
		    // ###########FIM ROTINA########################

		} else if (errorCode != 0) {
		    // Without a pinpad, code 0 shows nothing and other codes show msgDisplay for 1500 ms.
		    LayoutDisplay layoutDisplay = new LayoutDisplay(msgDisplay,
			    Long.valueOf(1500));
		    perifericos.imprimeDisplay(layoutDisplay);
		}
	    }
	}

	// Clearing the code marks the removal as handled for the steps that follow.
	Contexto.getContexto().setErrorCode(-1);
	return SUCESS;
    }
}
