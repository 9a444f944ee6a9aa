/*
 * Turns the reply of a chip-processing call into a decision code, PIN and signature flags, a
 * captured-PIN slice, a key serial slice and a variable-length field 55, or takes those values
 * from a caller. The three-argument constructor stores the return code and passes the reply as a
 * String to setRespostaDLL. setRespostaDLL reads one-character flags, then fixed slices, then a
 * three-digit length that locates field 55 and the trailing data. A parse error is logged, leaving
 * later fields at null, zero or false.
 */
package com.fensaro.ctfclient.tools.devices.emv;

import com.fensaro.ctfclient.tools.devices.Periferico;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class SaidaLeitorChipEMV{

	private static final Logger logger = LogManager.getLogger(Periferico.class);
	private int retorno;
	private int decisao; 
	private boolean requerAssinaturaPapel; 
	private boolean pinVerificadoOffline;
	private int numApresentacoesInvalidasPinOff; 
	private boolean pinOfflineBloqueado; 
	private boolean pinCapturadoVerificacaoOnline; 
	private String pinCapturado;
	private String keySerialNumberKeyCounter;
	private int tamCampo55; 
	private String campo55;
	private int tamDadosRestantes; 
	private String dadosRestantes;

	public SaidaLeitorChipEMV() {
	}

	public SaidaLeitorChipEMV(int retorno, char[] respostaDLL, char[] r ){
		this.setRetorno(retorno);
		this.setRespostaDLL(new String(respostaDLL));
	}

	public SaidaLeitorChipEMV(	int retorno, 
			int decisao, 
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
			String dadosRestantes){

		this.retorno = retorno;
		this.decisao = decisao; 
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

	public int getDecisao() {
		return this.decisao;
	}
	/**
	 * Getters from here down are private and are read only by toString.
	 */
	private boolean getRequerAssinaturaPapel() {
		return this.requerAssinaturaPapel;
	}
	private boolean getPinVerificadoOffline() {
		return this.pinVerificadoOffline;
	}
	private int getNumApresentacoesInvalidasPinOff() {
		return this.numApresentacoesInvalidasPinOff;
	} 
	private boolean getPinOfflineBloqueado() {
		return this.pinOfflineBloqueado;
	} 
	private boolean getPinCapturadoVerificacaoOnline() {
		return this.pinCapturadoVerificacaoOnline;
	} 
	private String getPinCapturado() {
		return this.pinCapturado;
	}
	private String getKeySerialNumberKeyCounter() {
		return this.keySerialNumberKeyCounter;
	}
	private int getTamCampo55() {
		return this.tamCampo55;
	} 
	private String getCampo55() {
		return this.campo55;
	}
	private int getTamDadosRestantes() {
		return this.tamDadosRestantes;
	} 
	private String getDadosRestantes()  {
		return this.dadosRestantes;
	}
	private int getRetorno() {
		return this.retorno;
	}

	public int strResposta2Int(String str, int start, int qtde) {
		return Integer.parseInt(str.substring(start, qtde));
	}

	public void setRetorno(int retorno) {
		this.retorno = retorno;
	}

	public void setRespostaDLL(String respostaDLL)
	{
		try{
			this.decisao = respostaDLL.charAt(0);
			// Each flag is true only for the character '1'; any other character, including '0' or
			// a space, gives false.
			this.requerAssinaturaPapel = respostaDLL.charAt(1) == '1' ? true:false;
			this.pinVerificadoOffline = respostaDLL.charAt(2) == '1' ? true:false;
			// Subtracting 48, the code of '0', turns a digit character into its value, e.g. '2'
			// becomes 2; a non-digit gives a value outside 0-9 rather than an error.
			this.numApresentacoesInvalidasPinOff = (int)respostaDLL.charAt(3)-48;
			this.pinOfflineBloqueado = respostaDLL.charAt(4) == '1' ? true:false;
			this.pinCapturadoVerificacaoOnline = respostaDLL.charAt(5) == '1' ? true:false;
			// pinCapturado takes 16 characters (6-21) and keySerialNumberKeyCounter the next 20
			// (22-41).
			this.pinCapturado = respostaDLL.substring(6, 22);
			this.keySerialNumberKeyCounter	 = respostaDLL.substring(22, 42);
			this.tamCampo55 = Integer.parseInt(respostaDLL.substring(42, 45));
			// Field 55 has a variable length: with tamCampo55 read as "010", campo55 is characters
			// 45-54, the remaining-data length is read from 55-57 and dadosRestantes starts at 58;
			// a negative or too-large length makes substring throw.
			this.campo55 = respostaDLL.substring(45, 45+tamCampo55);
			this.tamDadosRestantes = Integer.parseInt(respostaDLL.substring(45+tamCampo55, 48+tamCampo55));
			// dadosRestantes takes everything to the end of the reply, not just tamDadosRestantes
			// characters.
			this.dadosRestantes = respostaDLL.substring(48+tamCampo55);
		} catch (Throwable e) {
			// Throwable is caught and logged, so a short or malformed reply yields a partly filled
			// object rather than an exception.
			logger.error("não foi possível montar SaidaLeitorChipEMV.", e);
		}
	}
	
	@Override
	public String toString() {	
		// Lists every field including retorno and the captured-PIN slice, reading them through the
		// private getters.
		return  "SaidaLeitorChipEMV:\n"+
		"Retorno do goOnChip:"+this.getRetorno()+"\n"+
		"Decisao tomada: "+this.getDecisao()+"\n"+
		"Requer assinatura papel: " +this.getRequerAssinaturaPapel()+"\n"+ 
		"PIN verificado offline: "+this.getPinVerificadoOffline()+"\n" +
		"Num Apresentacoes invalidas PIN offline: "+this.getNumApresentacoesInvalidasPinOff()+"\n"+
		"PIN offline bloqueado"+this.getPinOfflineBloqueado()+"\n" +
		"PIN capturado verificacao online: " +this.getPinCapturadoVerificacaoOnline()+"\n"+
		"PIN capturado:["+this.getPinCapturado()+"]\n"+
		"KeySerialNumberKeyCouter : "+this.getKeySerialNumberKeyCounter()+"\n"+
		"tamCampo55:" + this.getTamCampo55()+"\n"+
		"Campo55: ["+this.getCampo55()+"]\n"+
		"tamDadosRestantes:" + this.getTamDadosRestantes()+"\n"+
		"Dados Restantes:"+this.getDadosRestantes(); 
	}

}
