package com.fensaro.ctfclient.operacoes.microoperacoes;

/**
 * Envio da transacao de credito no fluxo IATA: o mesmo envio do credito, com os mesmos codigos de
 * transacao e as mesmas respostas.
 */
public class MicEnvioTransacaoCreditoIATA extends MicEnvioTrasacaoCredito {
}
