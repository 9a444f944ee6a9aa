// Stand-in for the services client SDK (br.com.minonia.clientservices, not served by Maven
// Central): a message received from the broker; send answers it on the same session.
package br.com.minonia.clientservices.services;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SessionMessage {
    private final ObjectOutputStream resposta;

    public SessionMessage(ObjectOutputStream resposta) {
        this.resposta = resposta;
    }

    public void send(Serializable mensagem) {
        try {
            synchronized (resposta) {
                resposta.writeObject(mensagem);
                resposta.flush();
            }
        } catch (IOException e) {
            // session closed by the broker
        }
    }
}
