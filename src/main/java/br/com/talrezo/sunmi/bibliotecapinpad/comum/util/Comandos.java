/*
 * Maps each pinpad protocol command to its three-character identifier.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.comum.util;

/**
 * Comandos do protocolo do pinpad, pelo identificador de 3 caracteres ASCII. ABORT (CAN),
 * RETRANSMIT (NAK) e MENSAGEM_DESCONHECIDA não têm identificador.
 */
public enum Comandos {
    OPEN("OPN"), CLOSE("CLO"), GET_INFO("GIN"), GET_CARD("GCR"), GET_PIN("GPN"), GO_ON_CHIP("GOC"),
    FINISH_CHIP("FNC"), REMOVE_CARD("RMC"), CHECK_EVENT("CKE"), CHIP_DIRECT("CHP"), ENCRYPT_BUFFER("ENB"),
    TABLE_LOAD_INIT("TLI"), TABLE_LOAD_REC("TLR"), TABLE_LOAD_END("TLE"),
    ABORT(""), RETRANSMIT(""), MENSAGEM_DESCONHECIDA("");

    /**
     * Empty for ABORT, RETRANSMIT and MENSAGEM_DESCONHECIDA, so these three cannot be told apart
     * by identifier.
     */
    final String identificadorComando;

    Comandos(String identificadorComando) {
        this.identificadorComando = identificadorComando;
    }
}
