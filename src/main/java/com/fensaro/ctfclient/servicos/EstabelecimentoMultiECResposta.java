package com.fensaro.ctfclient.servicos;

import com.fensaro.ctfclient.apitef.model.EstabelecimentoMultiEC;

/**
 * Estabelecimento comercial (multi EC) devolvido ao integrador.
 */
public class EstabelecimentoMultiECResposta extends EstabelecimentoMultiEC {
}
