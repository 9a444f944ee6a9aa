/*
 * Decodes the positional text response of a chip-processing call into flags, PIN data, a
 * hex-encoded field-55 block and trailing data. setRespostaDLL walks the buffer left to right with
 * a moving [posIni, posFin) window, so each variable-length field's start depends on the length
 * read just before it. The char-array constructor sets the return code, parses, then stores the
 * notify text, and parse failures are only logged.
 */
package com.fensaro.ctfclient.tools.devices.emv;

import com.fensaro.ctfclient.tools.devices.Periferico;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class SaidaGoOnChipEMV {

	private static final Logger logger = LogManager
			.getLogger(Periferico.class);

	private int retorno;
	private char statusAprovacaoTransacao;
	private boolean requerAssinaturaPapel;
	private boolean pinVerificadoOffline;
	private int numApresentacoesInvalidasPinOff;
	private boolean pinOfflineBloqueado;
	private boolean pinCapturadoVerificacaoOnline;
	private String pinCapturado;
	private String keySerialNumberKeyCounter;
	private int tamCampo55;
	private String campo55;
	private String dadosRestantes;
	private int tamDadosRestantes;
	private String msgNotify;


	public SaidaGoOnChipEMV() {
	}

	public SaidaGoOnChipEMV(int retorno, char[] statrResposta, char[] msgNotify) {
		setRetorno(retorno);
		setRespostaDLL(new String(statrResposta));
		// setRespostaDLL catches its own failures, so the notify text is stored even when parsing
		// fails.
		setMsgNotify(new String(msgNotify));
	}

	public SaidaGoOnChipEMV(int retorno,
							char statusAprovacaoTransacao,
							boolean requerAssinaturaPapel,
							boolean pinVerificadoOffline,
							int numApresentacoesInvalidasPinOff,
							boolean pinOfflineBloqueado,
							boolean pinCapturadoVerificacaoOnline,
							String pinCapturado,
							String keySerialNumberKeyCounter,
							int tamCampo55,
							String campo55,
							int tamDadosRestantes,
							String dadosRestantes) {

		this.retorno = retorno;
		this.statusAprovacaoTransacao = statusAprovacaoTransacao;
		this.requerAssinaturaPapel = requerAssinaturaPapel;
		this.pinVerificadoOffline = pinVerificadoOffline;
		this.numApresentacoesInvalidasPinOff = numApresentacoesInvalidasPinOff;
		this.pinOfflineBloqueado = pinOfflineBloqueado;
		this.pinCapturadoVerificacaoOnline = pinCapturadoVerificacaoOnline;
		this.pinCapturado = pinCapturado;
		this.keySerialNumberKeyCounter = keySerialNumberKeyCounter;
		this.tamCampo55 = tamCampo55;
		this.campo55 = campo55;
		this.tamDadosRestantes = tamDadosRestantes;
		this.dadosRestantes = dadosRestantes;
	}

	public char getStatusAprovacaoTransacao() {
		return statusAprovacaoTransacao;
	}

	public boolean getRequerAssinaturaPapel() {
		return requerAssinaturaPapel;
	}

	public boolean getPinVerificadoOffline() {
		return pinVerificadoOffline;
	}

	public int getNumApresentacoesInvalidasPinOff() {
		return numApresentacoesInvalidasPinOff;
	}

	public boolean getPinOfflineBloqueado() {
		return pinOfflineBloqueado;
	}

	public boolean getPinCapturadoVerificacaoOnline() {
		return pinCapturadoVerificacaoOnline;
	}

	public String getKeySerialNumberKeyCounter() {
		return keySerialNumberKeyCounter;
	}

	public int getTamCampo55() {
		return tamCampo55;
	}

	public String getCampo55() {
		return campo55;
	}

	public String getPinCapturado() {
		return pinCapturado;
	}

	public String getDadosRestantes() {
		return dadosRestantes;
	}

	public int getTamDadosRestantes() {
		return tamDadosRestantes;
	}
	
	public String getMsgNotify(){
		return msgNotify;
	}

	public int getRetorno(){
		return retorno;
	}
	
	
	/**
	 * Parses the decimal digits in [posIni, posFin); non-digit text or out-of-range bounds throw.
	 */
	public int strResposta2Int(String respostaDLL, int posIni, int posFin){
		return Integer.parseInt(respostaDLL.substring(posIni, posFin)); 
	}
	
	public void setRetorno(int retorno){
		this.retorno = retorno;
	}
	
	/**
	 * An empty response skips parsing, so every field keeps its previous value, which for a fresh
	 * object means '\0', false, 0 or null. If an exception occurs midway, fields already assigned
	 * keep their new values and the rest keep their old ones.
	 */
	public void setRespostaDLL(String respostaDLL){

		try{
			if ((respostaDLL.length()!=0)){
				this.statusAprovacaoTransacao = respostaDLL.charAt(0);
				// Each flag is true only for the character '1'; any other character, including '0'
				// or a space, gives false.
				this.requerAssinaturaPapel = (respostaDLL.charAt(1) == '1' ? true : false);  
				this.pinVerificadoOffline = (respostaDLL.charAt(2) == '1' ? true : false);  
				// Digit value found by subtracting '0': '2' gives 2; a non-digit gives an
				// out-of-range number rather than an error.
				this.numApresentacoesInvalidasPinOff = (respostaDLL.charAt(3) - 0x30);
				this.pinOfflineBloqueado = (respostaDLL.charAt(4) == '1' ? true : false);
				this.pinCapturadoVerificacaoOnline = (respostaDLL.charAt(5) == '1' ? true : false);
				
				// Fixed part: the PIN occupies [6,22) and the key serial number [22,42), so the
				// field-55 length starts at 42.
				int posIni = 6;
				int posFin = 22;
				this.pinCapturado = respostaDLL.substring(posIni, posFin); 

				posIni = posFin;
				posFin += 20;
				this.keySerialNumberKeyCounter = respostaDLL.substring(posIni, posFin); 

				posIni = posFin;
				posFin += 3;
				this.tamCampo55 = Integer.parseInt(respostaDLL.substring(posIni, posFin));

				posIni = posFin;
				// The three-digit decimal length counts bytes and the field holds two hex
				// characters per byte; for example "120" read from [42,45) takes campo55 from
				// [45,285).
				posFin += this.tamCampo55 * 2; // campo em Hexa
				this.campo55 = respostaDLL.substring(posIni, posFin);

				posIni = posFin;
				posFin += 3;
				// With that example the remaining-data length sits at [285,288).
				this.tamDadosRestantes = Integer.parseInt(respostaDLL.substring(posIni, posFin));

				posIni = posFin;
				// Everything after the second length is taken as remaining data whatever value
				// tamDadosRestantes holds.
				this.dadosRestantes = respostaDLL.substring(posIni);
				
			}
		}catch (Throwable t){
			logger.error("não foi possível montar SaidaGoOnChipEMV.", t);
		}
	}
	public void setMsgNotify(String msgNotify){
		this.msgNotify = msgNotify;
	}
	
	/**
	 * msgNotify is not included in this text.
	 */
	@Override
	public String toString() {
		return "SaidaGoOnChipEMV:\n" 
				+ "Retorno do goOnChip:" + getRetorno() + "\n"
				+ "Decisao tomada: "+ getStatusAprovacaoTransacao() + "\n"
				+ "Requer assinatura papel: " + getRequerAssinaturaPapel() + "\n"
				+ "PIN verificado offline: " + getPinVerificadoOffline() + "\n"
				+ "Num Apresentacoes invalidas PIN offline: " + getNumApresentacoesInvalidasPinOff() + "\n"
				+ "PIN offline bloqueado"+ getPinOfflineBloqueado() + "\n"
				+ "PIN capturado verificacao online: " + getPinCapturadoVerificacaoOnline() + "\n"
				+ "PIN capturado:[" + getPinCapturado() + "]\n"
				+ "KeySerialNumberKeyCouter : " + getKeySerialNumberKeyCounter() + "\n" 
				+ "tamCampo55:" + getTamCampo55() + "\n"
				+ "Campo55: [" + getCampo55() + "]\n" 
				+ "tamDadosRestantes:" + getTamDadosRestantes() + "\n"
				+ "Dados Restantes:" + getDadosRestantes(); 

	}
}
