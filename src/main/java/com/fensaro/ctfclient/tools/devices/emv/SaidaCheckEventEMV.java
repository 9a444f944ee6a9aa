/*
 * Holds the outcome of a checkEvent call: an integer return code and the response buffer as text.
 * Either fill it through the setters or pass both values to the two-argument constructor.
 */
package com.fensaro.ctfclient.tools.devices.emv;

public class SaidaCheckEventEMV {

    /**
     * Retorno da Funcao
     */
    private int retorno;
    
    /**
     * Buffer de Retorno do <code>checkEvent()</code>
     */
    private String bufferResposta;

    public SaidaCheckEventEMV() {
        
    }
    
    /**
     * The whole char array becomes the buffer text, trailing padding included; a null array makes
     * new String throw.
     */
    public SaidaCheckEventEMV(int resultado, char[] dadosCartao) {
        setRetorno(resultado);
        setBufferResposta(new String(dadosCartao));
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
}
