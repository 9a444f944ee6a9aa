/*
 * Holds the terminal's identity strings (establishment, store, PDV, sites and receipt copies) and
 * the connection-contingency limits, which are kept as zero-padded character arrays with fixed
 * starting widths.
 */
package com.fensaro.ctfclient.apitef;

import com.fensaro.ctfclient.apitef.model.ContingenciaConexao;
import com.fensaro.ctfclient.tools.util.StringUtil;

public class IdentApiTefC {

	private String num_estab = null;

	private String num_loja = null;

	private String num_pdv = null;

	private String lista_ips = null;

	private String num_sites = null;

	private String num_vias = null;

	/**
	 * The starting widths of 4, 10 and 1 set how many digits fillArray pads each limit to.
	 */
	private char[] num_trans_max_conexao = new char[4];

	private char[] tempo_max_conexao = new char[10];

	private char[] flag_reset_conexao = new char[1];


	public String getNumeroEstabelecimento() {

		// new String(null) throws here, so a null num_estab reads as the empty string.
		try {
			return new String(num_estab);
		} catch(Exception e) {
		}
		return "";
	}

	public void setNumeroEstabelecimento(String num_estab) {

		this.num_estab = num_estab;
	}

	public String getNumeroLoja() {

		return num_loja;
	}

	public void setNumeroLoja(String num_loja) {

		this.num_loja = num_loja;
	}

	public String getNumeroPdv() {

		return num_pdv;
	}

	public void setNumeroPdv(String num_pdv) {

		this.num_pdv = num_pdv;
	}

	public String getNumeroSites() {

		return num_sites;
	}

	public void setNumeroSites(String numeroSITES) {

		this.num_sites = numeroSITES;
	}

	public String getQuantidadeVias() {

		return num_vias;
	}

	public void setQuantidadeVias(Integer quantidadeVias) {

		// A null quantidadeVias is stored as the text "null".
		this.num_vias = String.valueOf(quantidadeVias);
	}

	public void setContingenciaConexao(ContingenciaConexao contingenciaConexao) {

		// A null argument changes nothing, and each value of -1 leaves its field as it was.
		if(contingenciaConexao != null) {
			if(contingenciaConexao.getMaximoConexao() != -1)
				num_trans_max_conexao = fillArray(contingenciaConexao.getMaximoConexao(), num_trans_max_conexao);
			if(contingenciaConexao.getTempoMaximoConexao() != -1)
				tempo_max_conexao = fillArray(contingenciaConexao.getTempoMaximoConexao(), tempo_max_conexao);
			if(contingenciaConexao.getResetConexao() != -1)
				flag_reset_conexao = fillArray(contingenciaConexao.getResetConexao(), flag_reset_conexao);
		}
	}

	private char[] fillArray(int value, char[] arrayTemplate){
		// The pad width is the current array's length, e.g. 4 for num_trans_max_conexao.
		return StringUtil.completaString(value + "",arrayTemplate.length,'0', 3).toCharArray();
	}

}
