/*
 * Adapts PPCompAndroid to the raw send/receive contract. enviaComando forwards the bytes to
 * PP_Serialization. recebeResposta polls PP_ExecSerialization every 10 ms until bytes arrive or
 * the timeout passes. The constructor registers the display callback once, so text the pinpad
 * shows during any command reaches the given user interface.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.comum;

import androidx.annotation.NonNull;

import br.com.talrezo.sunmi.bibliotecapinpad.AcessoDiretoPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.InterfaceUsuarioPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.NotificacaoCapturaPin;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TipoNotificacao;

/**
 * Acesso direto sobre a biblioteca do pinpad do terminal: os comandos vão à biblioteca como foram
 * montados e as respostas voltam como chegam. As mensagens que o pinpad exibe vão para a interface
 * do usuário: o pedido de senha como notificação de captura de PIN, o resto como texto 2x16.
 */
public class AcessoDiretoImplementacao extends AcessoDiretoPinpad {

    private final PPCompAndroid ppCompAndroid;

    public AcessoDiretoImplementacao(@NonNull final InterfaceUsuarioPinpad interfaceUsuario, PPCompAndroid ppCompAndroid) {
        // Sem uma implementação informada, usa a biblioteca do próprio terminal.
        this.ppCompAndroid = ppCompAndroid != null ? ppCompAndroid : PPCompAndroid.getInstance();
        this.ppCompAndroid.PP_DspCallbacks(texto -> {
            // The check is case-sensitive, so only text beginning exactly with SENHA becomes a
            // PIN-capture notification.
            if (texto.startsWith("SENHA")) {
                NotificacaoCapturaPin notificacao = new NotificacaoCapturaPin();
                notificacao.informaMensagemCapturaPin(texto);
                interfaceUsuario.notificacaoCapturaPin(notificacao);
            } else {
                interfaceUsuario.mensagemNotificacao(texto, TipoNotificacao.DSP_2X16);
            }
        });
    }

    @Override
    public int enviaComando(byte[] comando, int tamanho) {
        return ppCompAndroid.PP_Serialization(comando, tamanho);
    }

    @Override
    public int recebeResposta(byte[] resposta, int timeout) {
        // The deadline is set before the first read, and the do-while always reads at least once,
        // even when timeout is 0.
        long limite = System.currentTimeMillis() + timeout;
        do {
            int lidos = ppCompAndroid.PP_ExecSerialization(resposta);
            if (lidos != 0) {
                return lidos;
            }
            try {
                // A 10 ms sleep between polls, so a timeout of 100 allows about ten reads.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as if nothing had arrived and returns 0; catching the
                // exception clears the thread's interrupt flag.
                return 0;
            }
        } while (System.currentTimeMillis() < limite);
        return 0;
    }
}
