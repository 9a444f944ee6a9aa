package com.fensaro.ctfclient.servicos;

import com.fensaro.ctfclient.apitef.model.CartaoPrepagoDigital;

/**
 * Cartao pre-pago digital oferecido, devolvido ao integrador.
 */
public class CartaoPrepagoDigitalResposta extends CartaoPrepagoDigital {
}
