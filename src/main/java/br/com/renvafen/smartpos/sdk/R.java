package br.com.renvafen.smartpos.sdk;

/**
 * Classe para prover acesso aos Resources utilizados no SDK.
 */
public final class R {
    private R() {
    }
}
