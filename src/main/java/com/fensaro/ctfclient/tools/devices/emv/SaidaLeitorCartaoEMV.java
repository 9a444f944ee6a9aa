/*
 * Turns the fixed-width character reply of a card-reading call into typed fields, or accepts those
 * fields directly from a caller, and exposes them through getters and a labelled toString. The
 * two-argument constructor stores the integer return code and hands the reply to setRespostaDLL.
 * setRespostaDLL cuts the reply at absolute offsets: numeric slices become ints, fixed-width
 * slices stay as padded strings and a six-digit date becomes a Date. A parse error is logged and
 * stops parsing, so fields not yet reached keep their empty-string or zero defaults.
 */
package com.fensaro.ctfclient.tools.devices.emv;

import com.fensaro.ctfclient.tools.devices.Periferico;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class SaidaLeitorCartaoEMV{

	/**
	 * Messages are logged under Periferico's logger, not one named after this class.
	 */
	private static final Logger logger = LogManager.getLogger(Periferico.class);
	private int retorno;
	private int tipoCartao = 0;
	private int statusUltLeitura = 0;
	private String trilha1 = "";
	private String trilha2 = "";
	private String trilha3 = "";
	private String dadosEspecificosTrilha1 = "";
	private String numeroExternoCartao = "";
	private int tipoAplSelecionada = 0;
	private int idRedeAdquirente = 0;
	private int indRegistro = 0;
	private int tamTrilha1 = 0;
	private int tamTrilha2 = 0;
	private int tamTrilha3 = 0;
	private int tamPAN = 0;
	private String PAN = "";
	private int appPANSequenceNumber = 0;
	private String appLabel = "";
	private int serviceCode = 0;
	private String cardholderName = "";
	private Date appExpirationDate; 
	private int tamNumeroExternoCartao = 0;
	private long saldo = 0L;
	private int issuerCountryCode = 0;
	private int tamDadosRestantes = 0;
	private String dadosRestantes = "";
	private boolean cartaoComErro;
	private String erroCodigo;

	public SaidaLeitorCartaoEMV(){
	}

	/**
	 * retorno is set before parsing, so the return code stays available even when the reply fails
	 * to parse.
	 */
	public SaidaLeitorCartaoEMV(int retorno, char[] respostaDLL){
		this.setRetorno(retorno);
		this.setRespostaDLL(respostaDLL);
	}

	@Deprecated
	public SaidaLeitorCartaoEMV(int retorno, char[] respostaDLL, char[] r, char[] s){
		this.setRetorno(retorno);
		this.setRespostaDLL(respostaDLL);
	}

	/**
	 * Values are stored as given with no length checks, so the tam fields need not match their
	 * strings; retorno is not a parameter and stays 0 unless setRetorno is called.
	 */
	public SaidaLeitorCartaoEMV(	boolean cartaoComErro,
									String erroCodigo,
									int tipoCartao, 
									int statusUltLeitura,
									int tipoAplSelecionada,
									int idRedeAdquirente, 
									int indRegistro,
									int tamTrilha1,
									String trilha1,
									int tamTrilha2,
									String trilha2,
									int tamTrilha3,
									String trilha3,
									int tamPAN,
									String PAN,
									int appPANSequenceNumber,
									String appLabel, 
									int serviceCode,
									String cardholderName,
									Date appExpirationDate,
									int tamNumeroExternoCartao,
									String numeroExternoCartao, 
									long saldo,
									int issuerCountryCode, 
									int tamDadosRestantes,
									String dadosRestantes){

		this.tipoCartao = tipoCartao;
		this.statusUltLeitura = statusUltLeitura;
		this.tipoAplSelecionada = tipoAplSelecionada;
		this.idRedeAdquirente = idRedeAdquirente;
		this.indRegistro = indRegistro;
		this.tamTrilha1 = tamTrilha1;
		this.trilha1 = trilha1;
		this.tamTrilha2 = tamTrilha2;
		this.trilha2 = trilha2;
		this.tamTrilha3 = tamTrilha3;
		this.trilha3 = trilha3;
		this.tamPAN = tamPAN;
		this.PAN = PAN;
		this.appPANSequenceNumber = appPANSequenceNumber;
		this.appLabel = appLabel;
		this.serviceCode = serviceCode;
		this.cardholderName = cardholderName;
		this.appExpirationDate = appExpirationDate;
		this.tamNumeroExternoCartao = tamNumeroExternoCartao;
		this.numeroExternoCartao = numeroExternoCartao;
		this.saldo = saldo;
		this.issuerCountryCode = issuerCountryCode;
		this.tamDadosRestantes = tamDadosRestantes;
		this.dadosRestantes = dadosRestantes;
		this.cartaoComErro = cartaoComErro;
		this.erroCodigo = erroCodigo;
	}
	
	/**
	 * Parses qtde characters from start as a decimal int, e.g. start 2 and qtde 1 on "0312" reads
	 * "1"; non-digits or a too-short string throw, and setRespostaDLL's handler catches that.
	 */
	public int strResposta2Int(String str, int start, int qtde) {
		return Integer.parseInt(str.substring(start, start + qtde));
	}

	public void setRetorno(int retorno){
		this.retorno = retorno;
	}

	public void setRespostaDLL(char[] respostaDLL) {
		try {
			String saida = new String(respostaDLL);
			
			// Offsets are absolute and run back to back: card type 0-1, status 2, application type
			// 3-4, acquirer 5-6, record index 7-8, track-1 length 9-10.
			this.tipoCartao = strResposta2Int(saida, 0, 2);
			this.statusUltLeitura = strResposta2Int(saida, 2, 1);
			this.tipoAplSelecionada = strResposta2Int(saida, 3, 2);
			this.idRedeAdquirente = strResposta2Int(saida, 5, 2);
			this.indRegistro = strResposta2Int(saida, 7, 2);
			this.tamTrilha1 = strResposta2Int(saida, 9, 2);
			// Tracks are cut at full fixed width (76 characters for track 1, 37 for track 2)
			// regardless of their tam values, so padding stays in the strings.
			this.trilha1 = saida.substring(11, 87);
			this.tamTrilha2 = strResposta2Int(saida, 87, 2);
			this.trilha2 = saida.substring(89, 126);
			this.tamTrilha3 = strResposta2Int(saida, 126, 2);
			this.trilha3 = saida.substring(129, 233);
			this.tamPAN = strResposta2Int(saida, 233, 2);
			// The PAN slot is 19 characters whatever tamPAN says; the label takes 16 and the
			// cardholder name 26, all with padding kept.
			this.PAN = saida.substring(235, 254);
			this.appPANSequenceNumber = strResposta2Int(saida, 254, 2);
			this.appLabel = saida.substring(256, 272);
			this.serviceCode = strResposta2Int(saida, 272, 3);
			this.cardholderName = saida.substring(275, 301);
			// expiration date comes as YYMMDD
			String year = saida.substring(301, 303);
			String month = saida.substring(303, 305);
			String day = saida.substring(305, 307);
			// The YYMMDD digits are reordered to ddMMyy, e.g. "261130" becomes "301126";
			// SimpleDateFormat puts the two-digit year within 80 years before and 20 after today,
			// and non-digit text throws ParseException, caught below.
			this.appExpirationDate = new SimpleDateFormat("ddMMyy").parse(day.concat(month).concat(year));	
			this.tamNumeroExternoCartao = strResposta2Int(saida, 307, 2);
			this.numeroExternoCartao = saida.substring(309, 328);
			// Eight digits always fit in an int, up to 99999999, so parsing as int and widening to
			// long loses nothing.
			this.saldo = strResposta2Int(saida, 328, 8);
			this.issuerCountryCode = strResposta2Int(saida, 336, 3);
			this.tamDadosRestantes = strResposta2Int(saida, 339, 3);
			// Everything from offset 342 to the end is kept, whatever the tamDadosRestantes just
			// read.
			this.dadosRestantes = saida.substring(342);
			

		} catch (Throwable e) {
			// Catching Throwable keeps a short, null or malformed reply from propagating; fields
			// set before the failure keep their new values and later ones keep defaults, giving a
			// partly filled object.
			logger.error("não foi possível montar SaidaLeitorCartaoEMV.", e);
		}
	}

	public boolean getCartaoComErro() {
		return cartaoComErro;
	}

	public String getDadosEspecificosTrilha1() {
		return dadosEspecificosTrilha1;
	}

	public String getErroCodigo() {
		return erroCodigo;
	}

	public int getRetorno() {
		return this.retorno;
	}

	public int getStatusUltLeitura() {
		return statusUltLeitura;
	}

	public int getTipoAppSelecionada() {
		return tipoAplSelecionada;
	}

	public int getIdRedeAdquirente() {
		return idRedeAdquirente;
	}

	public int getIndRegistro() {
		return indRegistro;
	}

	public int getTamTrilha1() {
		return tamTrilha1;
	}

	public int getTamTrilha2() {
		return tamTrilha2;
	}

	public int getTamTrilha3() {
		return tamTrilha3;
	}

	public int getTamPAN() {
		return tamPAN;
	}

	public String getPAN() {
		return PAN;
	}

	public int getAppPANSequenceNumber() {
		return appPANSequenceNumber;
	}

	public String getAppLabel() {
		return appLabel;
	}

	public int getServiceCode() {
		return serviceCode;
	}

	public String getCardholderName() {
		return cardholderName;
	}

	public Date getAppExpirationDate() {
		return appExpirationDate;
	}

	public int getTamNumeroExternoCartao() {
		return tamNumeroExternoCartao;
	}

	public long getSaldo() {
		return saldo;
	}

	public int getIssuerCountryCode() {
		return issuerCountryCode;
	}

	public int getTamDadosRestantes() {
		return tamDadosRestantes;
	}

	public String getDadosRestantes() {
		return dadosRestantes;
	}

	public String getNumeroExternoCartao() {
		return numeroExternoCartao;
	}

	public int getTipoCartao() {
		return tipoCartao;
	}

	public String getTrilha1() {
		return trilha1;
	}

	public String getTrilha2() {
		return trilha2;
	}

	public String getTrilha3() {
		return trilha3;
	}

	@Override
	public String toString() {	
		// Lists each field setRespostaDLL fills, with track and PAN contents verbatim, but not
		// retorno or the error fields.
		return  "EventoLeitorCartaoEMV:\n"+
		"Tipo do cartao: "+this.getTipoCartao()+"\n"+
		"Status da ultima leitura: "+this.getStatusUltLeitura()+"\n"+
		"Tipo de aplicacao selecionada: " +this.getTipoAppSelecionada()+"\n"+ 
		"Identificador de rede adquirente: "+this.getIdRedeAdquirente()+"\n" +
		"Indice do registro da tabela de Params x AID"+this.getIndRegistro()+"\n"+
		"Tamanho da trilha1: "+this.getTamTrilha1()+"\n" +
		"Trilha1:["+this.getTrilha1()+"]\n" +
		"Tamanho da trilha2: "+this.getTamTrilha2()+"\n" +
		"Trilha2:["+this.getTrilha2()+"]\n" +
		"Tamanho da trilha3: "+this.getTamTrilha3()+"\n" +
		"Trilha3:["+this.getTrilha3()+"]\n" +
		"Tamanho do PAN:" + this.getTamPAN()+"\n" +
		"PAN:["+this.getPAN()+"]\n"+
		"AppPANSeqNumber:" + this.getAppPANSequenceNumber()+"\n" +
		"AppLabel:["+this.getAppLabel()+"]\n" +
		"Service Code:" +this.getServiceCode()+"\n" +
		"Cardhold name:" + this.getCardholderName()+"\n" +
		"Aplication ExpirationDate:" + this.getAppExpirationDate()+"\n" +
		"Tamanho do numero externo do cartao" + this.getTamNumeroExternoCartao()+"\n" +
		"Numero externo do cartao:["+this.getNumeroExternoCartao()+"\n" +
		"Saldo:" + this.getSaldo()+"\n" +
		"Issuer country code" + this.getIssuerCountryCode()+"\n" +
		"Tamanho dos dados restantes:" + this.getTamDadosRestantes()+"\n" +
		"Dados restantes:["+this.getDadosRestantes()+"]"; 
	}
}
