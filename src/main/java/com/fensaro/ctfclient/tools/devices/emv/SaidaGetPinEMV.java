/*
 * Holds the result of a PIN-capture call: a return code, a fixed-layout text response split into a
 * 16-character encrypted PIN and a trailing key serial number, and a notify message. The
 * char-array constructor stores the code, then parses the response through setRespostaDLL, then
 * keeps the notify text.
 */
package com.fensaro.ctfclient.tools.devices.emv;

import com.fensaro.ctfclient.tools.devices.Periferico;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class SaidaGetPinEMV {

	private static final Logger logger = LogManager.getLogger(Periferico.class);

	private int retorno;
	private String pinCriptografado;
	private String keySerialNumber;

	private String msgNotify; 

	public SaidaGetPinEMV() {

	}

	public SaidaGetPinEMV(int retorno, String pinCriptografado, String keySerialNumber) {
		this.retorno = retorno;
		this.pinCriptografado = pinCriptografado;
		this.keySerialNumber = keySerialNumber;
	}

	public SaidaGetPinEMV(int retorno, char[] statrResposta, char[] msgNotify) {
		setRetorno(retorno);
		setRespostaDLL(new String(statrResposta));
		setMsgNotify(new String(msgNotify));
	}

	public String getPinCriptografado() {
		return pinCriptografado;
	}
	public String getMsgNotify() {
		return msgNotify;
	}

	public String getKeySerialNumber() {
		return keySerialNumber;
	}

	/**
	 * Parses the decimal digits in [posIni, posFin); non-digit text or out-of-range bounds throw
	 * instead of returning a default.
	 */
	public int strResposta2Int(String respostaDLL, int posIni, int posFin) {
		return Integer.parseInt(respostaDLL.substring(posIni, posFin));
	}

	public int getRetorno() {
		return retorno;
	}

	public void setRetorno(int retorno) {
		this.retorno = retorno;
	}

	/**
	 * A response shorter than 16 characters throws inside the try and leaves both fields
	 * unchanged; exactly 16 characters gives an empty key serial number.
	 */
	public void setRespostaDLL(String respostaDLL) {

		try {
			pinCriptografado = respostaDLL.substring(0, 16);
			keySerialNumber = respostaDLL.substring(16);

		} catch (Throwable t) {
			logger.error("não foi possível montar SaidaGetPinEMV.", t);
		}
	}
	public void setMsgNotify (String msgNotify){
		this.msgNotify=msgNotify;
	}
	@Override
	public String toString() {
		return "SaidaPinEMV:\n" + "Retorno:"+ getRetorno() +"\n"
				+ "PinCriptografado: [" + getPinCriptografado() + "]\n"
				+ "Key Serial number: [" + getKeySerialNumber() + "]";
	}
}
