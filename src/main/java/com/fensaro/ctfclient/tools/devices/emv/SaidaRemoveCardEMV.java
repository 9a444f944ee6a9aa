/*
 * Holds the integer return code and notification text from a card-removal call, filled from a char
 * array, a String or the constructor's String.
 */
package com.fensaro.ctfclient.tools.devices.emv;

/**
 * 
 * Classe para representar a saída (retorno e msg) da ativação da função remocao de cartao no EMV.  
 * 
 *
 */
public class SaidaRemoveCardEMV	{

	private int retorno;
	private String msgNotify;

	public String getMsgNotify() {
		return msgNotify;
	}

	public SaidaRemoveCardEMV(int retorno, String msgNotify) {
		super();
		this.retorno = retorno;
		this.msgNotify = msgNotify;
	}
	
	public SaidaRemoveCardEMV(){
		
	}

	public int getRetorno() {
		return this.retorno;
	} 
	public SaidaRemoveCardEMV(int retorno, char[] msg){
		this.setRetorno(retorno);
		this.setMsgNotify(msg);
	}
	
	public void setRetorno(int retorno){
		this.retorno = retorno;
	}

	/**
	 * new String(msg) copies every character of the array, so trailing filler such as NUL
	 * characters stays in msgNotify.
	 */
	public void setMsgNotify(char[] msg){
		this.msgNotify = new String(msg);
	}
	
	@Override
	public String toString() {
		return	"SaidaPinEMV:\n"+
				"Retorno:"+this.getRetorno()+"\n"+
				"Msg notify: ["+this.getMsgNotify()+"]"; 
	}

	public void setRespostaDLL(String respostaDLL) {
		this.msgNotify = respostaDLL;		
	}
}
