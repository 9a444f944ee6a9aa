/*
 * Callbacks the pinpad layer calls on the application while a command runs. In
 * AcessoDiretoImplementacao, display text starting with SENHA goes to notificacaoCapturaPin, and
 * all other text goes to mensagemNotificacao with DSP_2X16.
 */
package br.com.talrezo.sunmi.bibliotecapinpad;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.LedsContactless;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.Menu;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.NotificacaoCapturaPin;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TipoNotificacao;

/**
 * O que a biblioteca pede à aplicação durante um comando: exibir mensagens, acompanhar a captura do
 * PIN, escolher uma opção de menu e acender os leds do contactless.
 */
public interface InterfaceUsuarioPinpad {

    void mensagemNotificacao(String mensagem, TipoNotificacao tipoNotificacao);

    void notificacaoCapturaPin(NotificacaoCapturaPin notificacaoCapturaPin);

    void menu(Menu menu);

    void ledsProcessamentoContactless(LedsContactless ledsContactless);
}
