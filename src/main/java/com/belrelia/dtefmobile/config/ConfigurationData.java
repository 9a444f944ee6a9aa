/*
 * Mutable holder behind Configuration: ConfigurationLoader fills it field by field through the
 * setters, and callers read it through the interface. Fields stay null or false until set, except
 * timeoutHost, which starts at DEFAULT_TIMEOUT_HOST and is changed by the loader only when a
 * TIMEOUT_SERVIDOR parameter is supplied.
 */
package com.belrelia.dtefmobile.config;

import com.belrelia.dtefmobile.provider.TransactionProviderType;

public class ConfigurationData implements Configuration {

    private TransactionProviderType transactionProviderType;
    private String terminalNumber;
    private boolean pinpadEnabled;
    private String serverHost;
    private String tokenHttp;
    private String timeoutHost = DEFAULT_TIMEOUT_HOST; //default;
    private String cnpj;
    /**
     * The CConfig this data was read from, returned by getData so callers can reach the raw
     * preferences and the file helpers.
     */
    private CConfig cConfig;

    public ConfigurationData(CConfig cConfig) {
        this.cConfig = cConfig;
    }

    @Override
    public TransactionProviderType getTransactionProviderType() {
        return transactionProviderType;
    }

    public void setTransactionProviderType(TransactionProviderType transactionProviderType) {
        this.transactionProviderType = transactionProviderType;
    }

    @Override
    public String getTerminalNumber() {
        return this.terminalNumber;
    }

    public void setTerminalNumber(String terminalNumber) {
        this.terminalNumber = terminalNumber;
    }

    @Override
    public boolean isPinpadEnabled() {
        return pinpadEnabled;
    }

    /**
     * Set by the loader from the PinPadAtivoConfig preference, which defaults to false.
     */
    public void setPinpadEnabled(boolean pinpadEnabled) {
        this.pinpadEnabled = pinpadEnabled;
    }

    @Override
    public String getServerHost(){
        return serverHost;
    }

    public void setServerHost(String serverHost){
        this.serverHost = serverHost;
    }

    @Override
    public String getTokenHttp() {
        return tokenHttp;
    }

    public void setTokenHttp(String tokenHttp) {
        this.tokenHttp = tokenHttp;
    }

    @Override
    public String getTimeoutHost() {
        return timeoutHost;
    }

    /**
     * Stores the string as given, with no numeric check, so a value such as "abc" is kept
     * unchanged.
     */
    public void setTimeoutHost(String timeoutHost) {
        this.timeoutHost = timeoutHost;
    }

    @Override
    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    @Override
    public CConfig getData() {
        return cConfig;
    }
}
