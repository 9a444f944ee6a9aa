/*
 * Abstract base for reading and saving a ConfCTFClient, holding the current configuration and
 * offering checks on its fields. The public is... methods return false while no configuration is
 * set and otherwise apply length or range rules. The protected valida... methods check single
 * values and are available to subclasses. Subclasses supply reading, saving, the working directory
 * and resetting authentication data.
 */
package com.fensaro.ctfclient.config;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;

public abstract class ConfCTFClientHandler {

	private ConfCTFClient confCTFClient;
	
	public ConfCTFClient getConfCTFClient() {
		return confCTFClient;
	}

	public void setConfCTFClient(ConfCTFClient confCTFClient) {
		this.confCTFClient = confCTFClient;
	}
	
	public boolean isEstabelecimentoValido() {
		
		if(confCTFClient != null) {
			return this.validaEstabelecimento(confCTFClient.getEstabelecimento());
		}
		
		return false;
	}
	
	/**
	 * Exactly five characters; contents are not checked, so "ABCDE" passes.
	 */
	protected boolean validaEstabelecimento(String estabelecimento) {
		
		if(estabelecimento != null && estabelecimento.length() == 5) {
			return true;
		}
		
		return false;
	}

	public boolean isLojaValida() {
		
		if(confCTFClient != null) {
			return this.validaLoja(confCTFClient.getLoja());
		}
		
		return false;
	}
	
	protected boolean validaLoja(String loja) {
		
		if(loja != null && loja.length() == 4) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Exactly three characters, checked inline rather than through a valida... helper.
	 */
	public boolean isTerminalValido() {
		
		if(confCTFClient != null) {
			
			if(confCTFClient.getTerminal() != null && confCTFClient.getTerminal().length() == 3) {
				return true;
			}
		}
		
		return false;
	}

	public boolean isListaIPValida() {
		
		if(confCTFClient != null) {
			
			// && binds tighter than ||, so this passes when the IP list is non-empty or when the
			// communication array has at least one element.
			if(confCTFClient.getIps() != null && confCTFClient.getIps().size() > 0 || confCTFClient.getComunicacaoCTF() != null && confCTFClient.getComunicacaoCTF().length > 0) {
				return true;
			}
		}
		
		return false;
	}

	protected boolean validaNumeroSites(Integer numeroSites) {
		
		if(numeroSites != null && numeroSites > 0) {
			return true;
		}
		
		return false;
	}

	protected boolean validaQuantidadeVias(Integer quantidadeVias) {
		
		if(quantidadeVias != null && quantidadeVias > 0) {
			return true;
		}
		
		return false;
	}

	/**
	 * Null fails, and any length up to ten passes, the empty string included.
	 */
	protected boolean validaVersaoAC(String versaoAC) {
		
		if(versaoAC != null && versaoAC.length() <= 10) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Accepts 1 to 65535. "0", "65536" and "abc" return false, and null also returns false because
	 * Integer.parseInt(null) throws NumberFormatException.
	 */
	protected boolean validaPort(String porta) {
		
		int portNumber;
		
		try {
			portNumber = Integer.parseInt(porta);
		} catch (NumberFormatException e) {
			return false;
		}
		
		return !(portNumber < 1 || portNumber > 65535);
	}
	
	public abstract void save(ConfCTFClient confCTFClient) throws ExcecaoApiAc;
	
	public abstract void save(ConfCTFClient confCTFClient, boolean ignoreLastConfig) throws ExcecaoApiAc;
	
	public abstract void reader() throws ExcecaoApiAc;

	public abstract String getDiretorioTrabalho();

	public abstract void resetDadosAutenticacao() throws ExcecaoApiAc;

}
