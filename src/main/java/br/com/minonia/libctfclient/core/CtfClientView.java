/*
 * Declares the two operator callbacks; neither takes arguments or returns a value.
 */
package br.com.minonia.libctfclient.core;

/**
 * Tela de transacao: recebe a confirmacao (OK) ou a desistencia (cancelar) do operador.
 */
public interface CtfClientView {

    void onOk();

    void onCancel();
}
