/*
 * Plain mutable data model for the payment server connection settings, covering network address,
 * company and terminal identity, pinpad use and SSL. It can be filled through the full constructor
 * or through the empty constructor and setters. equals and hashCode compare the same nine fields,
 * so two instances with equal settings count as the same value. The String and Boolean fields may
 * be null.
 */
package com.belrelia.dtefmobile;

/**
 * Esta classe define um modelo de dados para ser utilizados nas configurações
 * de uso do SiTef
 *
 */
public class SitefConfig {

    private String ipServidor;

    /**
     * A plain int with no range check; it stays 0 when the empty constructor is used.
     */
    private int portaServidor;

    private String codigoEmpresa;

    private String numeroTerminal;

    /**
     * Boxed, so null (not set) is a third state besides true and false, and unboxing a null value
     * from the getter throws NullPointerException.
     */
    private Boolean configPinpadAtivo;

    private String pinPadMac;

    /**
     * Boxed like configPinpadAtivo, so it can also be null.
     */
    private Boolean ssl;

    private String provedorSSL;

    private String caminhoCertificado;

    /**
     * CONTRUTOR
     *
     * @param ipServidor
     * @param portaServidor
     * @param codigoEmpresa
     * @param numeroTerminal
     * @param configPinpadAtivo
     * @param pinPadMac
     * @param ssl
     * @param provedorSSL
     * @param caminhoCertificado
     */
    public SitefConfig(String ipServidor, int portaServidor, String codigoEmpresa,
            String numeroTerminal, Boolean configPinpadAtivo, String pinPadMac, Boolean ssl,
            String provedorSSL, String caminhoCertificado) {
        this.ipServidor = ipServidor;
        this.portaServidor = portaServidor;
        this.codigoEmpresa = codigoEmpresa;
        this.numeroTerminal = numeroTerminal;
        this.configPinpadAtivo = configPinpadAtivo;
        this.pinPadMac = pinPadMac;
        this.ssl = ssl;
        this.provedorSSL = provedorSSL;
        this.caminhoCertificado = caminhoCertificado;
    }

    /**
     * Leaves every reference field null and the port at 0, to be filled through the setters.
     */
    public SitefConfig() {

    }

    public String getIpServidor() {
        return ipServidor;
    }

    public void setIpServidor(String ipServidor) {
        this.ipServidor = ipServidor;
    }

    public int getPortaServidor() {
        return portaServidor;
    }

    public void setPortaServidor(int portaServidor) {
        this.portaServidor = portaServidor;
    }

    public String getCodigoEmpresa() {
        return codigoEmpresa;
    }

    public void setCodigoEmpresa(String codigoEmpresa) {
        this.codigoEmpresa = codigoEmpresa;
    }

    public String getNumeroTerminal() {
        return numeroTerminal;
    }

    public void setNumeroTerminal(String numeroTerminal) {
        this.numeroTerminal = numeroTerminal;
    }

    public Boolean getConfigPinpadAtivo() {
        return configPinpadAtivo;
    }

    public void setConfigPinpadAtivo(Boolean configPinpadAtivo) {
        this.configPinpadAtivo = configPinpadAtivo;
    }

    public String getPinPadMac() {
        return pinPadMac;
    }

    public void setPinPadMac(String pinPadMac) {
        this.pinPadMac = pinPadMac;
    }

    public Boolean getSsl() {
        return ssl;
    }

    public void setSsl(Boolean ssl) {
        this.ssl = ssl;
    }

    public String getProvedorSSL() {
        return provedorSSL;
    }

    public void setProvedorSSL(String provedorSSL) {
        this.provedorSSL = provedorSSL;
    }

    public String getCaminhoCertificado() {
        return caminhoCertificado;
    }

    public void setCaminhoCertificado(String caminhoCertificado) {
        this.caminhoCertificado = caminhoCertificado;
    }

    @Override
    public int hashCode() {
        // Folds each field into the result as 31 * result + fieldHash, in a fixed order, with a
        // null field counting as 0 and the port added as its own int value. The int arithmetic
        // wraps on overflow, which only changes the hash value.
        final int prime = 31;
        int result = 1;
        // The fields here must be the same ones equals compares; if a field is added to one method
        // and not the other, equal objects can get different hashes.
        result = prime * result + ((caminhoCertificado == null) ? 0 : caminhoCertificado.hashCode());
        result = prime * result + ((codigoEmpresa == null) ? 0 : codigoEmpresa.hashCode());
        result = prime * result + ((configPinpadAtivo == null) ? 0 : configPinpadAtivo.hashCode());
        result = prime * result + ((ipServidor == null) ? 0 : ipServidor.hashCode());
        result = prime * result + ((numeroTerminal == null) ? 0 : numeroTerminal.hashCode());
        result = prime * result + ((pinPadMac == null) ? 0 : pinPadMac.hashCode());
        result = prime * result + portaServidor;
        result = prime * result + ((provedorSSL == null) ? 0 : provedorSSL.hashCode());
        result = prime * result + ((ssl == null) ? 0 : ssl.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact runtime classes, so an instance of a subclass is never equal to a plain
        // SitefConfig, even with identical fields.
        if (getClass() != obj.getClass())
            return false;
        SitefConfig other = (SitefConfig) obj;
        if (caminhoCertificado == null) {
            if (other.caminhoCertificado != null)
                return false;
        } else if (!caminhoCertificado.equals(other.caminhoCertificado))
            return false;
        if (codigoEmpresa == null) {
            if (other.codigoEmpresa != null)
                return false;
        } else if (!codigoEmpresa.equals(other.codigoEmpresa))
            return false;
        if (configPinpadAtivo == null) {
            if (other.configPinpadAtivo != null)
                return false;
        } else if (!configPinpadAtivo.equals(other.configPinpadAtivo))
            return false;
        if (ipServidor == null) {
            if (other.ipServidor != null)
                return false;
        } else if (!ipServidor.equals(other.ipServidor))
            return false;
        if (numeroTerminal == null) {
            if (other.numeroTerminal != null)
                return false;
        } else if (!numeroTerminal.equals(other.numeroTerminal))
            return false;
        if (pinPadMac == null) {
            if (other.pinPadMac != null)
                return false;
        } else if (!pinPadMac.equals(other.pinPadMac))
            return false;
        // The port is a primitive, so it is compared by value and has no null case.
        if (portaServidor != other.portaServidor)
            return false;
        if (provedorSSL == null) {
            if (other.provedorSSL != null)
                return false;
        } else if (!provedorSSL.equals(other.provedorSSL))
            return false;
        if (ssl == null) {
            if (other.ssl != null)
                return false;
        } else if (!ssl.equals(other.ssl))
            return false;
        return true;
    }
}
