/*
 * Reads barcodes from a scanner that sends its data as keyboard keys. setFrame turns the
 * '#'-separated prefix and suffix strings into key codes and registers this object with the
 * ProtocoloTecladoPC instance of the frame. The protocol then calls codigoDigitado with each key
 * sequence it captures. The constructor only stores the strings, so setFrame must run before any
 * reading and before liberaRecursos, which uses proto.
 */
package com.fensaro.ctfclient.tools.devices.tecpoint;

import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.LeitorDocumento;
import com.fensaro.ctfclient.tools.devices.generic.EventoSequenciaTeclado;
import com.fensaro.ctfclient.tools.devices.generic.ProtocoloTecladoPC;
import com.fensaro.ctfclient.tools.devices.generic.ProtocoloTecladoPCListener;

import java.awt.Frame;
import java.util.StringTokenizer;

/**
 * Implementação da integração do leitor de códigos de barras TL840 com o
 * PERIFERICOS
 */
public class LeitorDocumentoTecpointTL840 extends LeitorDocumento implements ProtocoloTecladoPCListener {

	private ProtocoloTecladoPC proto;
	private String prefixoStr;
	private String sufixoStr;
	
	public LeitorDocumentoTecpointTL840(String prefixoStr, String sufixoStr) throws ExcecaoPerifericos {
		this.prefixoStr = prefixoStr;
		this.sufixoStr = sufixoStr;
	}
	
	public void setFrame(Frame frame) {
		// Each token must be an integer, for example "2#13" gives {2, 13}; any other token throws
		// NumberFormatException.
		StringTokenizer prefixo 	= new StringTokenizer(prefixoStr,"#");
		StringTokenizer sufixo 		= new StringTokenizer(sufixoStr,"#");
		int i = 0;
		int j = 0;
		int[] prefixos = new int[prefixo.countTokens()];
		int[] sufixos = new int[sufixo.countTokens()];
		while (prefixo.hasMoreTokens()) {
			prefixos[j] = Integer.parseInt(prefixo.nextToken());
			j++;
		}
		while (sufixo.hasMoreTokens()) {
			sufixos[i] = Integer.parseInt(sufixo.nextToken());
			i++;
		}
		// Key codes handed to the protocol; codigoDigitado handles each of them, and 13 falls
		// through its switch without adding a character.
		int[] colecao = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 13, 16, 44, 46, 59, 272, 300, 302, 315};
		try {
			proto = ProtocoloTecladoPC.getInstancia(frame);
		} catch (ExcecaoPerifericos e) {

		}
		proto.addProtocoloTecladoPCListener(prefixos, sufixos, 120, colecao, this);
	}

	public void codigoDigitado(EventoSequenciaTeclado evento) {
		int vet[] = evento.getSeqLida();//le sequencia
		int tamanho = evento.getNumCaracteresDigitados();//Tamanho da sequencia

		// The type stays 1 until a key that adds '<', '>' or ';' appears.
		int barCodevelido = 1;
		String cod = "";

		for (int i = 0; i < tamanho; i++) {
			switch (vet[i]) {
			case 16:
				break;
			case 44:
				barCodevelido = 0;
				cod += "<";
				break;
			case 46:
				barCodevelido = 0;
				cod += ">";
				break;
			case 59:
			case 315:
				barCodevelido = 0;
				cod += ";";
				break;
			case 272:
				break;
			case 300:
				barCodevelido = 0;
				cod += "<";
				break;
			case 302:
				barCodevelido = 0;
				cod += ">";
				break;
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
				cod = cod + (char) vet[i];
			}
		}
		
		// A code with separators shorter than 34 characters is an error, for example "12<34" (5
		// characters); an all-digit code of any length is reported as type 1.
		if ((barCodevelido == 0) && (cod.length() < 34)){
			erroOcorrido("PER86", barCodevelido);
			return;
		}
		codigoLido(cod,barCodevelido);
	}

	public void desabilita() throws ExcecaoPerifericos {
		setHabilitado(false);
		super.desabilita();
	}

	public void habilita() throws ExcecaoPerifericos {
		setHabilitado(true);
	}

	public void liberaRecursos() throws ExcecaoPerifericos {
		desabilita();
		super.liberaRecursos();
		proto.removeProtocoloTecladoPCListener(this);
	}
}
