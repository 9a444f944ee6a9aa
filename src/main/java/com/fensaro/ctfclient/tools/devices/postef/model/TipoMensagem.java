/*
 * POSTef.handler sends pagamento_postef to the request path and other values to the result path.
 */
package com.fensaro.ctfclient.tools.devices.postef.model;

/**
 * Tipo da mensagem recebida do POS movel: pedido de pagamento ou resultado de um pagamento.
 */
public enum TipoMensagem {
	pagamento_postef,
	resposta_pagamento_postef
}
