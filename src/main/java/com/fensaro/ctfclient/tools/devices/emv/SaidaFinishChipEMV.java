package com.fensaro.ctfclient.tools.devices.emv;

import com.fensaro.ctfclient.tools.devices.Periferico;

import java.io.Serializable;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Classe que Modela os dados de Saida ao ser Executado o Fluxo Finish do Cartão EMV/Contact Less
 */
public class SaidaFinishChipEMV implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private static final Logger logger = LogManager.getLogger(Periferico.class);
	
	/**
	 * Decisão Tomada
	 */
	private int decisao;
	
	/**
	 * Tamanho dos Dados Finais
	 */
	private int tamDadosFinais;
	
	/**
	 * Dados Finais retornados pelo Leitor
	 */
	private String dadosFinais;
	
	/**
	 * Tamanho do Issuer Script Results
	 */
    private int tamIssuerScriptResults;
	
	/**
	 * Issuer Script Results
	 */
    private String IssuerScriptResults;
    
    /**
     * Tamanho dos Dados Restantes
     */
    private int tamDadosRestantes;
    
    /**
     * Dados Restantes
     */
    private String dadosRestantes;
	
	
	/**
	 * Retorno da Funcao
	 */
	private int retorno;
	
	/**
     * Decisão Tomada
     */
	public int getDecisao() {
		return decisao;
	}

	/**
	 * Tamanho dos Dados Finais
	 */
	public int getTamDadosFinais() {
		return tamDadosFinais;
	}

	/**
	 * Dados Finais retornados pelo Leitor
	 */
	public String getDadosFinais() {
		return dadosFinais;
	}

	/**
	 * Tamanho do Issuer Script Results
	 */
    public int getTamIssuerScriptResults() {
		return tamIssuerScriptResults;
	}

	/**
	 * Issuer Script Results
	 */
	public String getIssuerScriptResults() {
		return IssuerScriptResults;
	}

	/**
     * Tamanho dos Dados Restantes
     */
	public int getTamDadosRestantes() {
		return tamDadosRestantes;
	}

	 /**
     * Dados Restantes
     */
	public String getDadosRestantes() {
		return dadosRestantes;
	}

	public SaidaFinishChipEMV(int resultado, int decisao, int tamDadosFinais, String dadosFinais, int tamIssuerScriptResults, String IssuerScriptResults,int tamDadosRestantes, String dadosRestantes) {
    	this.retorno = resultado;
    	this.decisao = decisao;
    	this.tamDadosFinais = tamDadosFinais;
    	this.dadosFinais = dadosFinais;
		this.tamIssuerScriptResults = tamIssuerScriptResults;
		this.IssuerScriptResults = IssuerScriptResults;
		this.tamDadosRestantes = tamDadosRestantes;
		this.dadosRestantes = dadosRestantes;
    }
	
	/**
	 * This parses the characters from inicio (inclusive) to fim (exclusive). Non-digits such as
	 * spaces throw NumberFormatException, and indices past the end throw
	 * StringIndexOutOfBoundsException.
	 */
	public int strResposta2Int(String bufferResposta, int inicio, int fim) {
    	String strValor = bufferResposta.substring(inicio, fim);
    	return Integer.parseInt(strValor);
    }

	public int getRetorno() {
		return retorno;
	}

	/**
	 * retorno is set before parsing, so it keeps its value even when the buffer cannot be parsed.
	 */
	public SaidaFinishChipEMV(int retorno, char[] dadosCartao) {
        
		setRetorno(retorno);
        setRespostaDLL(new String(dadosCartao));

	}
	
	public SaidaFinishChipEMV() {
		super();
	}
	
	
	public void setRetorno(int retorno) {
        this.retorno = retorno;
    }
	
	/**
	 * The layout is decision digit, 3-digit final-data length, final data, 2-digit script-result
	 * length, script results, 3-digit remaining length, remaining data. For example
	 * "1002AABB01CC003XYZ" gives decisao 1, dadosFinais "AABB", IssuerScriptResults "CC" and
	 * dadosRestantes "XYZ".
	 */
	public void setRespostaDLL(String dadosCartao) {
		try {

			// A null or empty buffer leaves every field at its default.
			if (dadosCartao != null && dadosCartao.length() > 0) {

				int strInicio = 0, strFim = 0;
				
				/*decisão tomada: valor do primeiro caractere em relação a '0'*/
				this.decisao = dadosCartao.charAt(0) - '0';
				
				/*tamanho dos dados finais*/
				strInicio = 1;
				strFim = 4;
				// The length counts bytes, and each byte takes two hex characters, so "002" means
				// 4 characters.
				this.tamDadosFinais = strResposta2Int(dadosCartao, strInicio, strFim) * 2;
				
				/*dados finais*/
				strInicio = strFim;
				strFim = strInicio + this.tamDadosFinais;
				this.dadosFinais = dadosCartao.substring(strInicio, strFim);
				
				/*tamanho do Issuer Script Results*/
				strInicio = strFim;
			    strFim = strInicio + 2;
				// This length field has two digits and is doubled the same way, so "01" means 2
				// characters.
				this.tamIssuerScriptResults = strResposta2Int(dadosCartao, strInicio, strFim) * 2;
				
				/*Issuer Script Results*/
				strInicio = strFim;
				strFim = strInicio + this.tamIssuerScriptResults;
				this.IssuerScriptResults = dadosCartao.substring(strInicio, strFim);
				
				/*tamanho dos dados restantes*/
				strInicio = strFim;
				strFim = strInicio + 3;
				// This 3-digit length is not doubled and is not used to cut the data.
				this.tamDadosRestantes = strResposta2Int(dadosCartao, strInicio, strFim);
				
				/*dados Restantes*/
				strInicio = strFim;
				// The remaining data runs to the end of the buffer, whatever tamDadosRestantes
				// says.
				strFim = dadosCartao.length();
				
				this.dadosRestantes = dadosCartao.substring(strInicio, strFim);
				
			}

		} catch (Throwable excecao) {
			// Any failure is only logged. Fields parsed before the failure keep their values, and
			// later ones stay at their defaults.
			logger.error("não foi possível montar SaidaFinishChipEMV. ", excecao);
		}
		
	}
	
	@Override
	public String toString() {
		return new StringBuilder()
			.append("SaidaPinEMV:")
			.append("\n")
			.append("Retorno:")
			.append(getRetorno())
			.append("\n")
			.append("Decisao Tomada: [")
			.append(getDecisao())
			.append("]")
			.append("\n")
			.append("tamanho dos dados finais: ")
			.append(getTamDadosFinais())
			.append("\n")
			.append("Dados finais: [")
			.append(getDadosFinais())
			.append("]")
			.append("\n")
			.append("tamanho do Issuer Script Results: ")
			.append(getTamIssuerScriptResults())
			.append("\n")
			.append("Issuer Script Results: [")
			.append(getIssuerScriptResults())
			.append("]")
			.append("\n")
			.append("Tamanho dos dados finais: ")
			.append(getTamDadosFinais())
			.append("\n")
			.append("Dados finais: [")
			.append(getDadosFinais())
			.append("]")
			.toString();
	}
	
}
