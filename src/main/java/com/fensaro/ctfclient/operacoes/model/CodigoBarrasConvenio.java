/*
 * Parses a code of 44 or more characters that starts with 8 into segment, reference identifier and
 * amount. The constructor throws on any other input, so every built object holds all three values.
 */
package com.fensaro.ctfclient.operacoes.model;

import java.math.BigDecimal;

public class CodigoBarrasConvenio  extends AbstractCodigoPagamento {

    public static final int SEGMENTO_PREFEITURA = 1;
    public static final int SEGMENTO_SANEAMENTO = 2;
    public static final int SEGMENTO_ENERGIA_ELETRICA_E_GAS = 3;
    public static final int SEGMENTO_TELECOMUNICACOES = 4;
    public static final int SEGMENTO_ORGAOS_GOVERNAMENTAIS = 5;
    public static final int SEGMENTO_CARNES = 6;
    public static final int SEGMENTO_USO_INTERNO_BANCO = 9;

	private String segmento;
	private int identificadorRealReferencia;
	private BigDecimal valor;
	
	/**
	 * Construtor utilizado para identificar os dados do convênio
	 */
	public CodigoBarrasConvenio(String codigoPagamento){
		super(codigoPagamento);
		// Only a minimum length is checked, so longer input is accepted and the characters past
		// the read positions are ignored.
		if (codigoPagamento==null || codigoPagamento.length()<44){
			throw new IllegalArgumentException("Código de barras nulo ou de tamanho inválido");
		}
		if(!codigoPagamento.substring(0, 1).equals("8")){
			throw new IllegalArgumentException("O código de barras informado não é um convênio");			
		}
		setTipoConta(AbstractCodigoPagamento.CONVENIO);
		// The segment stays a one-character string, so it must be parsed as an int before it is
		// compared with the SEGMENTO_ constants.
		segmento = codigoPagamento.substring(1,2);
		// The third character must be a digit, or a NumberFormatException escapes the constructor.
		identificadorRealReferencia = new Integer(codigoPagamento.substring(2,3)).intValue();

		// The eleven characters from index 4 hold the amount in cents: "00000012345" becomes
		// 123.45. The character at index 3 is not read.
		valor = new BigDecimal(codigoPagamento.substring(4, 15));
		valor = valor.movePointLeft(2);
	}

	public int getIdentificadorRealReferencia() {
		return identificadorRealReferencia;
	}

	public String getSegmento() {
		return segmento;
	}

	public BigDecimal getValor() {
		return valor;
	}

}
