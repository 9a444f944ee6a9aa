/*
 * Pairs the return code of a buffer-encryption call with the encrypted data as text. The data is
 * set only by a constructor or by setRespostaDLL, which stores its input unchanged.
 */
package com.fensaro.ctfclient.tools.devices.emv;

public class SaidaEncryptBufferEMV {
	
	private int retorno;
	
	private String dadosCriptografados;

	public int getRetorno() {
		return retorno;
	}

	public String getDadosCriptografados() {
		return dadosCriptografados;
	}
	 
	public SaidaEncryptBufferEMV(int retorno, String dadosCriptografados) {
		this.retorno = retorno;
		this.dadosCriptografados = dadosCriptografados;
	}

	/**
	 * Converts the whole char array, padding included, to the stored text; a null array makes new
	 * String throw, so the object is never built.
	 */
	public SaidaEncryptBufferEMV(int retorno, char[] dadosCriptografados) {
		setRespostaDLL(new String(dadosCriptografados));
		setRetorno(retorno);
 	}
	
	public SaidaEncryptBufferEMV() {
		super();
	}
	
	public void setRetorno(int retorno) {
        this.retorno = retorno;
    }
	
	public void setRespostaDLL(String dadosCriptografados) {
		this.dadosCriptografados = dadosCriptografados;
	}
	
	@Override
	public String toString() {
		return new StringBuilder()
			.append("SaidaEncryptBufferEMV:")
			.append("\n")
			.append("retorno da funcao: ")
			.append(getRetorno())
			.append("\n")
			.append("dados Criptografados: [")
			.append(getDadosCriptografados())
			.append("]").toString();
	}

}
