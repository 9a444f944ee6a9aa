/*
 * Checked exception carrying a message from the caller, so callers must catch it or declare it.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.definicoes;

/**
 * Lançada quando nenhuma implementação da biblioteca de pinpad está disponível no terminal.
 */
public class BibliotecaPinpadNaoEncontradaExcecao extends Exception {

    public BibliotecaPinpadNaoEncontradaExcecao(String mensagem) {
        super(mensagem);
    }
}
