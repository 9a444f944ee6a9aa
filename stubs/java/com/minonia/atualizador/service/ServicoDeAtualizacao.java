// Stand-in for the terminal software-update service (com.minonia.atualizador), an outside library
// not served by any registry. The client calls it after authentication with its terminal code and
// product version; here there is no update server, so the request is kept and nothing is installed.
package com.minonia.atualizador.service;

public class ServicoDeAtualizacao {

    private static String ultimoPedido;

    public void manager(String codigoTerminal, String produto) {
        ultimoPedido = codigoTerminal + ":" + produto;
    }
}
