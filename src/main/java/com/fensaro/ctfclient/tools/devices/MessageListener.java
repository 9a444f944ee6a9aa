package com.fensaro.ctfclient.tools.devices;

import java.util.EventListener;

/**
 * Esta interface deve ser implementada por todos os objetos que desejem ouvir eventos de mensagens.
 *
*/
public interface MessageListener extends EventListener {

    /**
     * Este método é chamado quando uma mensagem é recebida.
     *
     * @param event evento associado com a chegada da mensagem.
     */
    public void mensagemRecebida(EventoMensagem event);

}
