/*
 * DUKPT key-injection process with peripheral access, holding the certificate, the RSA key
 * identifier and the injection attempt count.
 */
package com.fensaro.ctfclient.operacoes.entrada;

/**
 * Processo de injecao de chave DUKPT: certificado, chave RSA e tentativas.
 */
public interface ICriptografiaDUKPT extends IDevices {

	/**
	 * A read-only maximum sits beside a settable current attempt count.
	 */
	int getNumeroMaximoTentativasInjecaoDUKPT();

	int getTentativaInjecao();

	void setCertificadoCriptografico(String certificadoCriptografico);

	void setIdentificadorChaveRSA(String identificadorChaveRSA);
	String getCertificadoCriptografico();
	String getIdentificadorChaveRSA();
	void setTentativaInjecao(int tentativaInjecao);
}
