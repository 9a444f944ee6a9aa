/*
 * Checks whether a segment code string equals one of the seven segment constants taken from
 * CodigoBarrasConvenio.
 */
package com.fensaro.ctfclient.info.tiposgerais;

import com.fensaro.ctfclient.operacoes.model.CodigoBarrasConvenio;

/**
 * Segmentos dos codigos de barras Febraban (os mesmos do codigo de barras de convenio).
 */
public class SegmentosFebraban {

	private static final int[] SEGMENTOS = { CodigoBarrasConvenio.SEGMENTO_PREFEITURA,
			CodigoBarrasConvenio.SEGMENTO_SANEAMENTO, CodigoBarrasConvenio.SEGMENTO_ENERGIA_ELETRICA_E_GAS,
			CodigoBarrasConvenio.SEGMENTO_TELECOMUNICACOES, CodigoBarrasConvenio.SEGMENTO_ORGAOS_GOVERNAMENTAIS,
			CodigoBarrasConvenio.SEGMENTO_CARNES, CodigoBarrasConvenio.SEGMENTO_USO_INTERNO_BANCO };

	public static boolean existeConstante(String segmento) {
		for (int s : SEGMENTOS) {
			// The comparison is on decimal text, not numbers: a string with extra leading zeros or
			// spaces never matches. A null argument returns false because equals(null) is false.
			if (String.valueOf(s).equals(segmento)) {
				return true;
			}
		}
		return false;
	}
}
