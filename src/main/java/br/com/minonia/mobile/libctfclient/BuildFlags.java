/*
 * Compile-time switches, plus the registration server address read from system properties.
 */
package br.com.minonia.mobile.libctfclient;

/**
 * Opcoes da compilacao da biblioteca. O servidor de registro (login) e lido das propriedades
 * libctfclient.auth.scheme e libctfclient.auth.server (padrao: esta maquina).
 */
public final class BuildFlags {

    /** Terminal, host e porta editaveis na tela de configuracao. */
    public static final boolean enabled = true;

    /** Pede ao registro hosts CTF em https. */
    public static final boolean usesHttps = false;
    /**
     * Alias of usesHttps, so both are false.
     */
    public static final boolean httpsSupported = usesHttps;

    /**
     * Read once, when the class is initialised; setting the property later has no effect.
     */
    public static final String authScheme = System.getProperty("libctfclient.auth.scheme", "https");
    public static final String authServer = System.getProperty("libctfclient.auth.server", "127.0.0.1:8443");
}
