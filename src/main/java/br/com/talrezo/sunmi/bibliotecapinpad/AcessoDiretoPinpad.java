package br.com.talrezo.sunmi.bibliotecapinpad;

/**
 * Acesso direto ao pinpad: a aplicação envia os comandos do protocolo do pinpad já montados e lê as
 * respostas como chegam.
 */
public abstract class AcessoDiretoPinpad {

    /** Envia um comando; devolve 0 quando enviado. */
    public abstract int enviaComando(byte[] comando, int tamanho);

    /** Espera até timeout ms pela próxima resposta do pinpad; devolve quantos bytes leu, 0 se nada chegou. */
    public abstract int recebeResposta(byte[] resposta, int timeout);
}
