/*
 * Carries the settings the Minonia services client needs by implementing its Configuration
 * interface. POSTefServico fills one instance inside its connection thread and passes it to the
 * MinoniaServicesClient constructor, so every setter has to be called before that point. The
 * interface getters for host, user and password return the message-broker fields, and the company,
 * store, POS and external codes are kept alongside them.
 */
package com.fensaro.ctfclient.tools.devices.postef.servico;

import br.com.minonia.clientservices.services.Configuration;

public class ConfiguracaoServico implements Configuration {
	private String externalCode;
	private String mobilePosCode;
	private String storeCode;
	private String storeCnpj;
	private String companyCode;
	private String messageBrokerUrl;
	private String messageBrokerUser;
	private String messageBrokerPassword;

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getStoreCode() {
		return storeCode;
	}

	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}

	public String getStoreCnpj() {
		return storeCnpj;
	}

	public void setStoreCnpj(String storeCnpj) {
		this.storeCnpj = storeCnpj;
	}

	public String getMobilePosCode() {
		return mobilePosCode;
	}

	/**
	 * The parameter name differs, but it sets mobilePosCode, which POSTefServico fills only when
	 * the POS TEF configuration is enabled and otherwise leaves null.
	 */
	public void setMobilePosCode(String posCode) {
		this.mobilePosCode = posCode;
	}

	public String getExternalCode() {
		return externalCode;
	}

	public void setExternalCode(String externalCode) {
		this.externalCode = externalCode;
	}

	/**
	 * Returns the broker URL exactly as configured, with no parsing.
	 */
	@Override
	public String getHost() {
		return messageBrokerUrl;
	}

	public void setMessageBrokerUrl(String messageBrokerUrl) {
		this.messageBrokerUrl = messageBrokerUrl;
	}

	@Override
	public String getUser() {
		return messageBrokerUser;
	}

	public void setMessageBrokerUser(String messageBrokerUser) {
		this.messageBrokerUser = messageBrokerUser;
	}

	@Override
	public String getPassword() {
		return messageBrokerPassword;
	}

	public void setMessageBrokerPassword(String messageBrokerPassword) {
		this.messageBrokerPassword = messageBrokerPassword;
	}
}
