/*
 * Holds the result of a generic command: its return code, the response buffer as text and a
 * separate notification message. The char-array constructor fills the return code and the buffer.
 * The notification message is set only through setMsgNotify, so it stays null unless a caller sets
 * it.
 */
package com.fensaro.ctfclient.tools.devices.emv;

import com.fensaro.ctfclient.tools.devices.Periferico;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class SaidaGenericCmdEMV {

    private static final Logger logger = LogManager.getLogger(Periferico.class);

    /**
     * Retorno da Funcao
     */
    private int retorno;
    
    /**
     * Buffer de Retorno do <code>genericCmd()</code>
     */
    private String bufferResposta;
    
    /**
     * Mensagem a Notificar de
     * MODDLL
     */
    private String msgNotify;

    public SaidaGenericCmdEMV() {
    }
    
    /**
     * The entire array becomes the buffer, trailing padding included; a null array makes new
     * String throw, so construction fails.
     */
    public SaidaGenericCmdEMV(int resultado, char[] dadosCartao) {
        
    	setRetorno(resultado);
        setRespostaDLL(new String(dadosCartao));
    }

    public String getMsgNotify() {
        return msgNotify;
    }
    
    public void setMsgNotify(String Notify) {
    	this.msgNotify = Notify;
    }

    public void setRetorno(int retorno) {
        this.retorno = retorno;
    }

    public int getRetorno() {
        return retorno;
    }

    public String getBufferResposta() {
        return bufferResposta;
    }

    public void setBufferResposta(String bufferResposta) {
        this.bufferResposta = bufferResposta;
    }

    /**
     * Stores the text exactly as setBufferResposta does, with no parsing or length check; null is
     * kept as null.
     */
    public void setRespostaDLL(String buffer) {
        try {
        	this.bufferResposta = buffer;
        } catch (Throwable excecao) {
            logger.error("não foi possível montar SaidaGenericCmd.", excecao);
        }
    }

}
