package br.com.minonia.libctfclient.core;

/**
 * Biblioteca de pinpad do terminal tipo D: o pinpad embutido e alcancado pelo mesmo enlace do
 * pinpad externo.
 */
public class TerminalTypeDHandler extends DefaultCtfClientSupport {
}
