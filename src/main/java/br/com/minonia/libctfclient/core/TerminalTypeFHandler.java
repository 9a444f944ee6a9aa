package br.com.minonia.libctfclient.core;

/**
 * Biblioteca de pinpad do terminal tipo F: o pinpad embutido e alcancado pelo mesmo enlace do
 * pinpad externo.
 */
public class TerminalTypeFHandler extends DefaultCtfClientSupport {
}
