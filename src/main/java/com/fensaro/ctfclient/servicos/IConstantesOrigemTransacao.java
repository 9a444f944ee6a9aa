package com.fensaro.ctfclient.servicos;

/**
 * Interface que possui a definição de constantes que indicam a origem que
 * originou a transação do CTFClient
 *
 */
public interface IConstantesOrigemTransacao {
	/**
	 * EntradaIntertefBypass.tipo_ctf only tells DEFAULT apart from the rest.
	 */
	public int TELEFONE = 1;
	public int DEFAULT = 0;
	public int INTERNET = 2;
	public int POS_TEF = 3;
	public int MOBILE = 4;
}
