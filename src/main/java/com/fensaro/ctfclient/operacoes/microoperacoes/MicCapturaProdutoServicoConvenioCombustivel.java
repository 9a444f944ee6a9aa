package com.fensaro.ctfclient.operacoes.microoperacoes;

/**
 * Captura dos produtos/servicos do convenio combustivel: a mesma captura da frota, um produto por
 * passagem, encerrada pelo item finalizador.
 */
public class MicCapturaProdutoServicoConvenioCombustivel extends MicCapturaProdutoServicoFrota {
}
