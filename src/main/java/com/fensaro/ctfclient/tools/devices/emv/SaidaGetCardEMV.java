/*
 * Parses a fixed-layout character response from the card reader into card fields: three tracks,
 * PAN, application data, balance and a variable-length trailing block. setRespostaDLL reads the
 * full layout. setMagneticCheckEvent reads a shorter layout that holds only the three tracks, at
 * other offsets. Both derive the PAN the same way: first from track 2 before '=', then from track
 * 1 before '^', and otherwise from the trimmed raw track 2. setRespostaDLL then prefers the
 * response's own PAN field when it is not blank. The long constructor stores values directly and
 * parses nothing.
 */
package com.fensaro.ctfclient.tools.devices.emv;

import com.fensaro.ctfclient.tools.devices.Periferico;
import com.fensaro.ctfclient.tools.devices.emvfull.KeyFactory;
import com.fensaro.ctfclient.tools.devices.emvfull.ProtocoloBibliotecaCompartilhada;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class SaidaGetCardEMV {

	private String trilha1 = "";
	private String trilha2 = "";
	private String trilha3 = "";

	/**
	 * Never assigned by the shown parsers, so it keeps its initial value.
	 */
	private String dadosEspecificosTrilha1 = "";

	private String numeroExternoCartao = "";

	private int tipoCartao = 0;
	private int statusUltLeitura = 0;
	private int tipoAplSelecionada = 0;

	private String aidSelecionado = "";

	private int idRedeAdquirente = 0;
	private int indRegistro = 0;
	private int tamTrilha1 = 0;           
	private int tamTrilha2 = 0;           
	private int tamTrilha3 = 0;           
	private int tamPAN = 0;               
	/**
	 * In setRespostaDLL this ends as the response's PAN field when that is non-blank, and
	 * otherwise as the track-derived value.
	 */
	private String PAN = "";                     
	/**
	 * Set only through setPANCripto; neither parser writes it.
	 */
	private String PANCripto = "";  
	private int tamPANTrilha1 = 0;               
	private String PANTrilha1 = "";        
	private int tamPANTrilha2 = 0;               
	private String PANTrilha2 = "";  

	private int appPANSequenceNumber = 0; 
	private String appLabel = "";               
	private int serviceCode = 0;          
	private String cardholderName = "";          
	/**
	 * Null until set: the long constructor stores it as yyMMdd, and setRespostaDLL copies the six
	 * raw characters.
	 */
	private String appExpirationDate; 
	private int tamNumeroExternoCartao = 0;   
	private long saldo = 0;               
	private int issuerCountryCode = 0;    
	private int tamDadosRestantes = 0;    
	private String dadosRestantes = "";   
	/**
	 * These four fields are filled only when setRespostaDLL finds a remaining-data block of
	 * positive length.
	 */
	private int wCardType;
	private String wFlags = "";
	private int wPix;
	private int bIdCred;

	private static final Logger logger = LogManager.getLogger(Periferico.class);
	
	/**
	 * Track 1 holds the PAN before '^', and track 2 holds it before '='.
	 */
	private static final char delimitadorTrilha1 = '^', delimitadorTrilha2 = '=';
	
	private String msgNotify;
	
	/**
	 * <code>true</code>, se as trilhas 2 ou 1 estão sem <code>delimitadorTrilha1</code>s e <code>delimitadorTrilha2</code>s.
	 */
	private boolean trilhasSemDelimitadores;

	private int retorno;

	
	public SaidaGetCardEMV(){
	}

	/**
	 * respostaDLL and mensagemNotify must be non-null. Parse errors are caught inside
	 * setRespostaDLL, so a malformed response still yields an object with the fields read before
	 * the failure.
	 */
	public SaidaGetCardEMV(int retorno, char[] respostaDLL, char[] dadosAuxiliares, char[] mensagemNotify){
		setRetorno(retorno);
		setRespostaDLL(new String(respostaDLL));
		setMsgNotify(new String(mensagemNotify));
	}
	
	public SaidaGetCardEMV(boolean cartaoComErro, String erroCodigo, int tipoCartao, int statusUltLeitura, int tipoAplSelecionada, int idRedeAdquirente, int indRegistro, int tamTrilha1, String trilha1, int tamTrilha2,
			String trilha2, int tamTrilha3, String trilha3, int tamPAN, String PAN, int appPANSequenceNumber, String appLabel, int serviceCode, String cardholderName,
			Date appExpirationDate, int tamNumeroExternoCartao, String numeroExternoCartao, long saldo, int issuerCountryCode, int tamDadosRestantes, String dadosRestantes){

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
		// Formats to six digits (two each for year, month and day), the same width setRespostaDLL
		// copies from the response.
		this.appExpirationDate = appExpirationDate != null ? new SimpleDateFormat("yyMMdd").format(appExpirationDate) : null;
		this.tamNumeroExternoCartao = tamNumeroExternoCartao;
		this.numeroExternoCartao = numeroExternoCartao;
		this.saldo = saldo;
		this.issuerCountryCode = issuerCountryCode;
		this.tamDadosRestantes = tamDadosRestantes;
		this.dadosRestantes = dadosRestantes;
		// cartaoComErro and erroCodigo are set only by this constructor.
		this.cartaoComErro = cartaoComErro;
		this.erroCodigo = erroCodigo;
		
	}
	
	/**
	 * Converte uma substring de {@link String} em {@link Integer}
	 * @param resposta {@link String}
	 * @param inicio inicio {@link Integer}
	 * @param fim fim {@link Integer}
	 * @return inteiro
	 */
	public int strResposta2Int(String resposta, int inicio, int fim){
		// Reads the half-open range [inicio, fim), so "x05" with 1, 3 gives 5. A short string
		// throws StringIndexOutOfBoundsException, and spaces or letters throw
		// NumberFormatException.
		return Integer.parseInt(resposta.substring(inicio, fim));
	}

	public void setRetorno(int retorno){
		this.retorno = retorno;
	}

	public void setMagneticCheckEvent(String s){
	    // Only retorno and tipoCartao are reset; other fields from an earlier parse on this object
	    // are kept. Unlike setRespostaDLL, nothing here is caught, so any short or non-numeric
	    // input propagates to the caller.
	    this.retorno = 0;
	    this.tipoCartao = 0;
	    
		// Offset 0 is skipped. Track 1 is capped at 76 so it stays inside its slot 3..78, which is
		// why the track 2 length starts at 79.
		tamTrilha1 = strResposta2Int(s, 1, 3);
		if (tamTrilha1 > 76) {
			tamTrilha1 = 76;
		}
		trilha1 = s.substring(3, 3 + tamTrilha1);
		tamTrilha2 = strResposta2Int(s, 79, 81);
		if (tamTrilha2 > 40) {
			tamTrilha2 = 40;
		}
		// Track 2 occupies 81..120 (capped at 40) and track 3 a fixed 104 characters from 121, so
		// the input needs at least 225 characters.
		trilha2 = s.substring(81, 81 + tamTrilha2);
		tamTrilha3 = 104;
		trilha3 = s.substring(121, 121 + tamTrilha3).trim();

		StringBuffer sb = new StringBuffer();
		boolean trilha1TemPAN = false;
		// Example: trilha1 "B1234^NAME^..." skips 'B', collects until '^' and gives PANTrilha1
		// "1234".
		if (tamTrilha1 > 0) {
			// o primeiro caractere é ignorado quando a trilha1 não começa pelo delimitador
			int index = trilha1.charAt(0) == delimitadorTrilha1 ? 0 : 1;
			while (index < trilha1.length() && trilha1.charAt(index) != delimitadorTrilha1) {
				sb.append(trilha1.charAt(index));
				index++;
			}
			// só há PANTrilha1 se o delimitador foi encontrado e havia conteúdo antes dele.
			if (index < trilha1.length() && sb.length() > 0) {
				trilha1TemPAN = true;
			}
			if (trilha1TemPAN) {
				PANTrilha1 = sb.toString();
				tamPANTrilha1 = PANTrilha1.length();
			}
		}

		boolean trilha2TemPAN = false;
		sb = new StringBuffer();
		// Example: "1234=5678" gives PANTrilha2 "1234". Unlike track 1, a track starting with '='
		// counts as having a PAN, which is then empty.
		if (tamTrilha2 > 0) {
			int index = 0;
			while (index < trilha2.length() && trilha2.charAt(index) != delimitadorTrilha2) {
				sb.append(trilha2.charAt(index));
				index++;
			}
			if (index < trilha2.length()) {
				trilha2TemPAN = true;
			}

			if (trilha2TemPAN) {
				PANTrilha2 = sb.toString();
				tamPANTrilha2 = PANTrilha2.length();
			}
		}

		// Track 2 wins over track 1 when both carry a delimited PAN.
		if(trilha2TemPAN) {
			PAN = PANTrilha2;
			tamPAN = tamPANTrilha2;
		}else if(trilha1TemPAN) {
			PAN = PANTrilha1;
			tamPAN = tamPANTrilha1;
		} else {

			// Reached only when neither track had a usable delimiter. The PAN becomes the trimmed
			// track 2 when it has at most 19 characters.
			String trilha2Limpa = trilha2.trim();

			// não possui o delimitador padrão: o PAN é extraído diretamente da trilha2.
			if (trilha2Limpa.length() <= 19) {
				PAN = trilha2Limpa;
			} else {
				// Once set, this flag stays true; neither parser clears it. With the EMV library
				// and secure communication, the last 19 characters are taken only when KeyFactory
				// reports a local key, and otherwise PAN keeps whatever it held. In all other
				// setups, the first 19 characters are taken.
				trilhasSemDelimitadores = true;
				if (ProtocoloBibliotecaCompartilhada.isBibliotecaEMV() && ProtocoloBibliotecaCompartilhada.isComunicacaoSegura()) {
					if(KeyFactory.isChaveLocal()) PAN = trilha2Limpa.substring(trilha2Limpa.length()-19, trilha2Limpa.length());
				} else {
					PAN = trilha2Limpa.substring(0, 19);
				}
			}
			// Keeps tamPAN, PANTrilha2 and tamPANTrilha2 in step with the fallback PAN.
			PAN = PAN.trim();
			tamPAN = PAN.length();
			PANTrilha2 = PAN;
			tamPANTrilha2 = PAN.length();
		}
	}
	
	public void setMsgNotify(String msgNotify){
		this.msgNotify = msgNotify;
	}

	public void setRespostaDLL(String resposta){

		// The whole parse runs inside one catch of Throwable. A failure is logged, the fields read
		// before it keep their new values, and the later fields keep their previous ones.
		try{
			// Offset 0 is not read. The header is two digits of card type, one of status, then two
			// digits each for application type, acquirer and record index.
			tipoCartao = strResposta2Int(resposta, 1, 3);
			statusUltLeitura = strResposta2Int(resposta, 3, 4);
			tipoAplSelecionada = strResposta2Int(resposta, 4, 6);
			idRedeAdquirente = strResposta2Int(resposta, 6, 8);
			indRegistro = strResposta2Int(resposta, 8, 10);
			// Same capping as in setMagneticCheckEvent: the track 1 slot is 12..87, the track 2
			// slot is 90..129, and track 3 takes 104 characters from 130.
			tamTrilha1 = strResposta2Int(resposta, 10, 12);
			if (tamTrilha1 > 76) {
				tamTrilha1 = 76;
			}
			trilha1 = resposta.substring(12, 12 + tamTrilha1);
			tamTrilha2 = strResposta2Int(resposta, 88, 90);
			if (tamTrilha2 > 40) {
				tamTrilha2 = 40;
			}
			trilha2 = resposta.substring(90, 90 + tamTrilha2);
			tamTrilha3 = 104;
			trilha3 = resposta.substring(130, 130 + tamTrilha3).trim();
			// The PAN length sits at 234..235 and is capped at 19, so the PAN slot ends at 254 and
			// the next field begins at 255.
			tamPAN = strResposta2Int(resposta, 234, 236);
			if (tamPAN > 19) {
				tamPAN = 19;
			}
			String panDLL = resposta.substring(236, 236 + tamPAN);
			// panDLL is kept separately so it can override the track-derived PAN below.
			PAN = panDLL; 

			StringBuffer sb = new StringBuffer();
			boolean trilha1TemPAN = false;
			if (tamTrilha1 > 0) {
				// o primeiro caractere é ignorado quando a trilha1 não começa pelo delimitador
				int index = trilha1.charAt(0) == delimitadorTrilha1 ? 0 : 1;
				while (index < trilha1.length() && trilha1.charAt(index) != delimitadorTrilha1) {
					sb.append(trilha1.charAt(index));
					index++;
				}
				// só há PANTrilha1 se o delimitador foi encontrado e havia conteúdo antes dele.
				if (index < trilha1.length() && sb.length() > 0) {
					trilha1TemPAN = true;
				}
				if (trilha1TemPAN) {
					PANTrilha1 = sb.toString();
					tamPANTrilha1 = PANTrilha1.length();
				}
			}

			boolean trilha2TemPAN = false;
			sb = new StringBuffer();
			if (tamTrilha2 > 0) {
				int index = 0;
				while (index < trilha2.length() && trilha2.charAt(index) != delimitadorTrilha2) {
					sb.append(trilha2.charAt(index));
					index++;
				}
				if (index < trilha2.length()) {
					trilha2TemPAN = true;
				}

				if (trilha2TemPAN) {
					PANTrilha2 = sb.toString();
					tamPANTrilha2 = PANTrilha2.length();
				}
			}

			if(trilha2TemPAN) {
				PAN = PANTrilha2;
				tamPAN = tamPANTrilha2;
			}else if(trilha1TemPAN) {
				PAN = PANTrilha1;
				tamPAN = tamPANTrilha1;
			} else {
				String trilha2Limpa = trilha2.trim();

				// não possui o delimitador padrão: o PAN é extraído diretamente da trilha2.
				if(trilha2Limpa.length() <= 19) {
					PAN = trilha2Limpa;
				} else {
					trilhasSemDelimitadores = true;
					if (ProtocoloBibliotecaCompartilhada.isBibliotecaEMV() && ProtocoloBibliotecaCompartilhada.isComunicacaoSegura()) {
						if(KeyFactory.isChaveLocal()) PAN = trilha2Limpa.substring(trilha2Limpa.length()-19, trilha2Limpa.length());
					} else {
						PAN = trilha2Limpa.substring(0, 19);
					}
				}
				PAN = PAN.trim();
				tamPAN = PAN.length();
				PANTrilha2 = PAN;
				tamPANTrilha2 = PAN.length();
			}

			// Example: a PAN field of spaces keeps the track-derived PAN, while any other content
			// replaces it. tamPAN keeps the track-derived length in either case.
			if(panDLL.trim().length() != 0) PAN = panDLL;
			
			try {
				// A non-numeric sequence number becomes 0 instead of aborting the rest of the
				// parse.
				appPANSequenceNumber = Integer.parseInt(resposta.substring(255, 257));
			} catch (NumberFormatException e) {
				appPANSequenceNumber = 0;
			}
			// The label (257..272) and cardholder name (276..301) are copied untrimmed, with any
			// padding.
			appLabel = resposta.substring(257, 273);
			serviceCode = strResposta2Int(resposta, 273, 276);
			cardholderName = resposta.substring(276, 302);
			appExpirationDate = resposta.substring(302, 308);
			// The external card number is capped at 19 characters in 310..328. The balance follows
			// as eight digits at 329..336, parsed as int and widened to long.
			tamNumeroExternoCartao = strResposta2Int(resposta, 308, 310);
			if (tamNumeroExternoCartao > 19) {
				tamNumeroExternoCartao = 19;
			}
			numeroExternoCartao = resposta.substring(310, 310 + tamNumeroExternoCartao);
			saldo = strResposta2Int(resposta, 329, 337);
			try {
				// A non-numeric country code becomes 0 so the remaining-data fields are still
				// read.
				issuerCountryCode = strResposta2Int(resposta, 337, 340);
			} catch (NumberFormatException e) {
				issuerCountryCode = 0;
			}
			// Three digits of length at 340..342. A value of zero or less sets the length to 0 and
			// leaves dadosRestantes as it was.
			tamDadosRestantes = strResposta2Int(resposta, 340, 343);
			if (tamDadosRestantes > 0){
				dadosRestantes = resposta.substring(343, 343 + tamDadosRestantes);
			} else {
				tamDadosRestantes = 0;
			}
			
			//Identifica Debito / Credito
			if (tamDadosRestantes > 0){
				try {	            
					// The offsets shift by the remaining-data length. Example: with a length of
					// 10, the card type is read from 353..356, the flags from 357..360, pix from
					// 361..364 and the credit id from 365..366. Any failure here is silently
					// dropped, and the fields read before it stay set.
					this.wCardType = strResposta2Int(resposta, 343 + tamDadosRestantes, 347 + tamDadosRestantes);
					this.wFlags = resposta.substring(347 + tamDadosRestantes, 351 + tamDadosRestantes);
					this.wPix = strResposta2Int(resposta, 351 + tamDadosRestantes, 355 + tamDadosRestantes);
					this.bIdCred = strResposta2Int(resposta, 355 + tamDadosRestantes, 357 + tamDadosRestantes);

				} catch (Exception e) {

				}  
			}
		} catch (Throwable e) {
			logger.error("não foi possível montar SaidaGetCardEMV. ", e);
		}
	}
	

	private boolean cartaoComErro;

	private String erroCodigo;
	
    public boolean getCartaoComErro()
    {
        return cartaoComErro;
    }
    
	public String getDadosEspecificosTrilha1() {
		return dadosEspecificosTrilha1;
	}

	public String getErroCodigo() {
		return erroCodigo;
	}

	public int getRetorno() {
		return retorno;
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
	
	/**
	 * Does not update tamPAN.
	 */
	public void setPAN(String PAN) {
		this.PAN = PAN;
	}
	
	public String getPANCripto() {
		return PANCripto;
	}
	
	public void setPANCripto(String PANCripto) {
		this.PANCripto = PANCripto;
	}
	
	public String getPANTrilha1() {
		return PANTrilha1;
	}

	public void setPANTrilha1(String PANTrilha1) {
		this.PANTrilha1 = PANTrilha1;
	}
	
	public String getPANTrilha2() {
		return PANTrilha2;
	}

	public void setPANTrilha2(String PANTrilha2) {
		this.PANTrilha2 = PANTrilha2;
	}
	
	public int getAppPANSequenceNumber() {
		return appPANSequenceNumber;
	}
	
	public int getCardType(){
		return wCardType;
	}
	
	public String getFlags(){
		return wFlags;
	}
	
	public int getPix(){
		return wPix;
	}
	
	public int getIdCred(){
		return bIdCred;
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
	
	public String getAppExpirationDate() {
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
	
	public String getNumeroExternoCartao(){
		return this.numeroExternoCartao;
	}

	public int getTipoCartao(){
		return tipoCartao;
	}

	public String getTrilha1(){
		return trilha1;
	}

	public void setTrilha1(String trilha1){
		this.trilha1 = trilha1;
	}

	public String getTrilha2(){
		return trilha2;
	}

	public void setTrilha2(String trilha2){
		this.trilha2 = trilha2;
	}

	public String getTrilha3(){
		return trilha3;
	}

	public void setTrilha3(String trilha3){
		this.trilha3 = trilha3;
	}

	public String getMsgNotify(){
		return msgNotify;
	}
	
	
	
	/**
	 * @return the trilhasSemDelimitadores
	 */
	public boolean isTrilhasSemDelimitadores() {
		return trilhasSemDelimitadores;
	}

	public String getAidSelecionado() {
		return aidSelecionado;
	}

	public void setAidSelecionado(String aidSelecionado) {
		this.aidSelecionado = aidSelecionado;
	}

	@Override
	public String toString() {
		// Dumps the tracks, PAN and cardholder name as stored. PANCripto, the AID, the flags and
		// the trailing debit/credit fields are not included.
		String eventoLeitorCartaoEMV = "EventoLeitorCartaoEMV:" + "\n" + 
				"Tipo do cartao: " + this.getTipoCartao() + "\n" +
				"Status da ultima leitura: " + this.getStatusUltLeitura() +  "\n" + 
				"Tipo de aplicacao selecionada: " + this.getTipoAppSelecionada() + "\n" + 
				"Identificador de rede adquirente: " + this.getIdRedeAdquirente() + "\n" + 
				"Indice do registro da tabela de Params x AID" + this.getIndRegistro() + "\n" + 
				"Tamanho da trilha1: " + this.getTamTrilha1() + "\n" + 
				"Trilha1:[" + this.getTrilha1() + "]" + "\n" + 
				"Tamanho da trilha2: " + this.getTamTrilha2() + "\n" + 
				"Trilha2:[" + this.getTrilha2() + "]" + "\n" + 
				"Tamanho da trilha3: " + this.getTamTrilha3() + "\n" + 
				"Trilha3:[" + this.getTrilha3() + "]" + "\n" + 
				"Tamanho do PAN:" + this.getTamPAN() + "\n" + 
				"PAN:[" + this.getPAN() + "]" + "\n" + 
				"AppPANSeqNumber:" + this.getAppPANSequenceNumber() + "\n" + 
				"AppLabel:[" + this.getAppLabel() + "]" + "\n" +
				"Service Code:" + this.getServiceCode() + "\n" + 
				"Cardhold name:" + this.getCardholderName() + "\n" + 
				"Aplication ExpirationDate:" + this.getAppExpirationDate() + "\n" + 
				"Tamanho do numero externo do cartao" + this.getTamNumeroExternoCartao() + "\n" + 
				"Numero externo do cartao:[" + this.getNumeroExternoCartao() + "\n" + 
				"Saldo:" + this.getSaldo() + "\n" + 
				"Issuer country code" + this.getIssuerCountryCode() + "\n" + 
				"Tamanho dos dados restantes:" + this.getTamDadosRestantes() + "\n" + 
				"Dados restantes:[" + this.getDadosRestantes() + "]";
		return eventoLeitorCartaoEMV;
	}
	

}
