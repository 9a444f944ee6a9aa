package com.fensaro.ctfclient.tools.devices.emv;

import com.fensaro.ctfclient.tools.devices.Periferico;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Parses the Visanet get-info reply, a fixed-position text buffer. Fields after the SAM indicator
 * exist only when the indicator is above zero.
 */
public class SaidaGetInfoVisanetEMV {

	private static final Logger logger = LogManager
			.getLogger(Periferico.class);

	private int retorno;
	private String redeAdquirente;
	private String versaoRedeAdquirente;
	private String modeloSAM;
	private String anoMesPersonalizacao;
	private String ultDigitosSeriePinpad;
	private String idSAM;

	public SaidaGetInfoVisanetEMV() {
	}

	/**
	 * retorno is stored before parsing. Parse errors are logged, not thrown, so construction
	 * always completes.
	 */
	public SaidaGetInfoVisanetEMV(int retorno, char[] statrResposta) {
		logger.debug("Retorno da SaidaGetInfoVisanetEMV: " + retorno);
		logger.debug("Dados retornados da SaidaGetInfoVisanetEMV: "
				+ statrResposta.toString());

		setRetorno(retorno);
		setRespostaDLL(new String(statrResposta));

	}
	
	public SaidaGetInfoVisanetEMV(int retorno, String redeAdquirente,
			String versaoRedeAdquirente, String modeloSAM,
			String anoMesPersonalizacao, String ultDigitosSeriePinpad,
			String idSAM) {
		super();
		this.retorno = retorno;
		this.redeAdquirente = redeAdquirente;
		this.versaoRedeAdquirente = versaoRedeAdquirente;
		this.modeloSAM = modeloSAM;
		this.anoMesPersonalizacao = anoMesPersonalizacao;
		this.ultDigitosSeriePinpad = ultDigitosSeriePinpad;
		this.idSAM = idSAM;
	}

	public String getRedeAdquirente() {
		return redeAdquirente;
	}

	public String getVersaoRedeAdquirente() {
		return versaoRedeAdquirente;
	}

	public String getModeloSAM() {
		return modeloSAM;
	}

	public String getAnoMesPersonalizacao() {
		return anoMesPersonalizacao;
	}

	public String getUltDigitosSeriePinpad() {
		return ultDigitosSeriePinpad;
	}

	public String getIdSAM() {
		return idSAM;
	}
	
	/**
	 * Parses chars [posIni, posFin) as a base-10 int. Throws on non-digits or on bounds outside
	 * the string.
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
	 * Needs at least two characters. For example, "4A" gives 16*4 + 10 = 74.
	 */
	private Character converteStrHex2Ascii(String caractereHex) {
		char resultChar = 0x00;
		resultChar = (char) ((16 * digitHex2Bin(caractereHex.charAt(0))) + digitHex2Bin(caractereHex
				.charAt(1)));

		return new Character(resultChar);
	}

	/**
	 * Decodes pairs of hex digits into one character each, so "4142" gives "AB". Empty input gives
	 * "", and an odd trailing digit is dropped.
	 */
	private String convHexStr2Str(String caracteresHex) {
		Character resultChar;
		String resultString = "";

		int posIni = 0;
		int posFin = 0;

		while (posIni < caracteresHex.length() - 1) {
			posFin = posIni + 2;

			resultChar = converteStrHex2Ascii(caracteresHex.substring(posIni, posFin));

			resultString = resultString + resultChar.toString();

			posIni = posFin;
		}

		return resultString;
	}

	/**
	 * Null or short input throws inside the try and is only logged. Fields set before the failure
	 * keep their new values.
	 */
	public void setRespostaDLL(String respostaDLL) {

		try {
			logger.debug("Buffer SaidaGetInfoVisanet: " + respostaDLL);

			// An empty reply means the pinpad has no Visa application. Padding it to blanks plus
			// "00" leaves rede and version blank and all SAM fields null.
			if ((respostaDLL.length() == 0)) {
				logger.warn("O pinpad não possue a aplicação da Visa, ignorando o getInfoVisanet");
				respostaDLL = "                                        00";
			}

			// Layout is rede [0,20), network version [20,40), SAM indicator [40,42).
			redeAdquirente = respostaDLL.substring(0, 20);
			versaoRedeAdquirente = respostaDLL.substring(20, 40);

			int indicadorSam = Integer.parseInt(respostaDLL.substring(40, 42));
			// The SAM fields are reset before the indicator test, so a zero indicator always
			// leaves them null.
			modeloSAM = null;
			anoMesPersonalizacao = null;
			ultDigitosSeriePinpad = null;
			idSAM = null;

			if (indicadorSam > 0) {
				// MODELO SAM - Esse dado não tem significado para o aplicativo
				// que está chamando a função, portanto ele é codificado ASCII.
				// Para que o aplicativo possa visualizar as informações
				// contidas neste campo, ele será ASCII hexadecimal (2 caracteres
				// em ASCII hexadecimal para cada byte de informação).
				String dadosSam = respostaDLL.substring(42);
				// modeloSAM is 10 hex chars decoding to 5 characters. anoMes is [10,14) and the
				// serial digits are [14,22), both kept raw.
				modeloSAM = convHexStr2Str(dadosSam.substring(0, 10));
				anoMesPersonalizacao = dadosSam.substring(10, 14);
				ultDigitosSeriePinpad = dadosSam.substring(14, 22);
				
				// O tamanho da informação de identificação do SAM em formato ASCII 
				// hexadecimal é 1 byte (o aplicativo receberá dois caracteres em 
				// ASCII você irá fazer as conversões necessárias para obter o 
				// tamanho em binário). 
				// Após o tamanho será retornado o valor da informação de identificação 
				// do SAM que é uma string de tamanho variável (dependendo do tamanho da 
				// informação que indicou anteriormente) que identifica o SAM de forma 
				// única. Esse dado é codificado ASCII também.
				
				int tamIdSam = Integer.parseInt(dadosSam.substring(22, 24), 16);
				// tamIdSam is base 16 and counts decoded characters. For example, "06" reads hex
				// chars [24,36) and yields 6 characters.
				idSAM = convHexStr2Str(dadosSam.substring(24, tamIdSam * 2 + 24));
			}
			

		} catch (Throwable t) {
			logger.error("não foi possível montar SaidaGetInfoVisanetEMV.", t);
		}
	}

	@Override
	public String toString() {

		return "SaidaPinEMV:\n" 
				+ "Retorno:" + getRetorno() + "\n" 
				+ "Rede Adquirente: [" + getRedeAdquirente() + "]\n"
				+ "Versao Rede Adquirente: [" + getVersaoRedeAdquirente() + "]\n"
				+ "Modelo SAM: [" + getModeloSAM() + "]\n"
				+ "Ano e mes da personalizacao: [" + getAnoMesPersonalizacao() + "]\n"
				+ "Ultimos 4 digitos do numero de serie: [" + getUltDigitosSeriePinpad() + "]\n"
				+ "Identificacao do SAM: [" + getIdSAM() + "]";
	}

	/**
	 * Only '0'-'9' and uppercase 'A'-'F' map to 0..15. Other characters take the letter branch.
	 */
	private int digitHex2Bin(char digitHexa) {
		 return ((digitHexa >='0' && digitHexa <='9') ? 
				 digitHexa - 0x30 : 10 + (digitHexa - 'A'));
	}	
	
}
