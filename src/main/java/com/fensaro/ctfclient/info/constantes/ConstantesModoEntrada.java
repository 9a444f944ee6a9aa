package com.fensaro.ctfclient.info.constantes;

/**
 * Possíveis Modos de entrada.
 * Define o tipo de leitura dos dados do cartao.
 */
public interface ConstantesModoEntrada {
	/**
	 * The values skip 3 and 4. Contactless stripe is 6 and contactless EMV is 7.
	 */
	int DIGITADO = 0x01;
	int MAGNETICO = 0x02;
	int CHIP = 0x05;
	int CONTACTLESS_EMV = 0x07;
	int CONTACTLESS_TARJA = 0x06;
}
