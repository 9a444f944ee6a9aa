/*
 * Carries no input data of its own and only scopes OpenCallback, through which the CodigosRetorno
 * of Open is reported.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

/**
 * Entrada do comando Open, que abre a comunicação com o pinpad.
 */
public class EntradaComandoOpen {

    public interface OpenCallback {
        void comandoOpenEncerrado(CodigosRetorno resultado);
    }
}
