/*
 * Holds a CTF server's host and port, exposed through getters only; neither value is checked.
 */
package br.com.minonia.mobile.libctfclient.sdk;

/**
 * Endereco (host e porta) de um servidor CTF.
 */
public class MinoniaHost {

    private String host;
    private int port;

    public MinoniaHost(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
