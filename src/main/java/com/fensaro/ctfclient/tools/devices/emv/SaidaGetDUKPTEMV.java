/*
 * Holds the return code and key serial number returned by a DUKPT key query. The char-array
 * constructor stores the whole buffer as the serial number without parsing it.
 */
package com.fensaro.ctfclient.tools.devices.emv;

public class SaidaGetDUKPTEMV {
	private int retorno;
	private String keySerialNumber;
	
	

	public int getRetorno() {
		return retorno;
	}

	public String getKeySerialNumber() {
		return keySerialNumber;
	}

	public SaidaGetDUKPTEMV(int retorno, String keySerialNumber){
		this.retorno = retorno;
		this.keySerialNumber = keySerialNumber;
	}
	
	public void setRetorno(int retorno){
		this.retorno = retorno;
	}

	public void setRespostaDLL(String keySerialNumber){
		this.keySerialNumber = keySerialNumber;
	}

	public int strResposta2Int(String resposta, int inicio, int fim){
		return Integer.parseInt(resposta.substring(inicio, fim));
	}

	/**
	 * The serial number is the full array as a string, including any padding, with no trimming.
	 */
	public SaidaGetDUKPTEMV(int retorno, char[] dados){
		this.setRetorno(retorno);
		this.setRespostaDLL(new String(dados));
		this.keySerialNumber = new String(dados);
		this.retorno = retorno;
	}
	
	public SaidaGetDUKPTEMV(){
	}

    @Override
    public String toString() {
        
        // Builds a two-line dump of the return code and serial number.
        String saidaGetDUKPTEMV = "SaidaGetDUKPTEMV:" + "\n" + 
                                    "retorno da funcao: [" + this.getRetorno()  + "]" + "\n" +
                                    "Numero de serie da chave: [" + this.getKeySerialNumber() + "]";
        
        return saidaGetDUKPTEMV;
    }
}
