package br.com.minonia.libctfclient.core;

/**
 * Biblioteca de pinpad do terminal tipo E: o pinpad embutido e alcancado pelo mesmo enlace do
 * pinpad externo.
 */
public class TerminalTypeEHandler extends DefaultCtfClientSupport {
}
