/*
 * Acts as a static factory for pinpad access objects, all built around one shared PPCompAndroid
 * held in a class field. Code in the same package stores that object first through
 * informaImplementacaoPPCompAndroid. Each factory call then constructs a fresh implementation
 * around it.
 */
package br.com.talrezo.sunmi.bibliotecapinpad;

import androidx.annotation.NonNull;

import br.com.talrezo.sunmi.bibliotecapinpad.comum.AcessoDiretoImplementacao;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.AcessoFuncoesImplementacao;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.PPCompAndroid;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.BibliotecaPinpadNaoEncontradaExcecao;

/**
 * Responsável por obter a implementação da interface de acesso
 * aos métodos da biblioteca pinpad.
 */
public class GestaoBibliotecaPinpad {

    /**
     * Both factories share this field, and it stays null until informaImplementacaoPPCompAndroid
     * is called.
     */
    private static PPCompAndroid ppCompAndroid;

    static void informaImplementacaoPPCompAndroid(PPCompAndroid ppCompAndroid) {
        GestaoBibliotecaPinpad.ppCompAndroid = ppCompAndroid;
    }

    public static AcessoFuncoesPinpad obtemInstanciaAcessoFuncoesPinpad() throws BibliotecaPinpadNaoEncontradaExcecao {
        // Any exception from the constructor becomes BibliotecaPinpadNaoEncontradaExcecao with a
        // fixed message, and the original exception is not attached.
        try {
            return new AcessoFuncoesImplementacao(ppCompAndroid);
        } catch (Exception e) {
            throw new BibliotecaPinpadNaoEncontradaExcecao("Nenhuma implementação da biblioteca de Pinpad foi encontrada!");
        }
    }

    @NonNull
    public static AcessoDiretoPinpad obtemInstanciaAcessoDiretoPinpad(@NonNull final InterfaceUsuarioPinpad pinpad) throws BibliotecaPinpadNaoEncontradaExcecao {
        try {
            return new AcessoDiretoImplementacao(pinpad, ppCompAndroid);
        } catch (Exception e) {
            throw new BibliotecaPinpadNaoEncontradaExcecao("Nenhuma implementação da biblioteca de acesso direto" +
                    "de Pinpad foi encontrada!");
        }
    }

}
