package br.com.minonia.libctfclient.core;

/**
 * Biblioteca de pinpad do terminal tipo G: o pinpad embutido e alcancado pelo mesmo enlace do
 * pinpad externo.
 */
public class TerminalTypeGHandler extends DefaultCtfClientSupport {
}
