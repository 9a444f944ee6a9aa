/*
 * Holds a sequence of key codes read from a keyboard and how many of them were typed; only that
 * many leading entries form the text form, e.g. codes 65, 66 with count 2 give {65,66}.
 */
package com.fensaro.ctfclient.tools.devices.generic;

public class EventoSequenciaTeclado {
	private int[] seqLida;
	private int numCaracteresDigitados;

	public int getNumCaracteresDigitados() {
		return numCaracteresDigitados;
	}

	public String getRepresentacaoString() {
		String result = "{";
		// Entries past the count are left out.
		for (int i = 0; i < numCaracteresDigitados; i++) {
			if (i > 0) {
				result = result + ",";
			}
			result = result + seqLida[i];
		}
		result = result + "}";

		return result;
	}

	public String toString() {
		return getRepresentacaoString();
	}

	public EventoSequenciaTeclado(ProtocoloTecladoPC aTecladoPC, int[] aSeq, int aNumDigitos) {
		this.seqLida = aSeq;
		this.numCaracteresDigitados = aNumDigitos;
	}

	public int[] getSeqLida() {
		return seqLida;
	}

}
