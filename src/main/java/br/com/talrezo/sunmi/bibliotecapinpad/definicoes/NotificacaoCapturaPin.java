package br.com.talrezo.sunmi.bibliotecapinpad.definicoes;

import androidx.annotation.NonNull;

/**
 * Classe utilizada para a Configuração da notificação de eventos relacionados a captura do PIN do cartão.
 */
public class NotificacaoCapturaPin {

    /**
     * Both fields start unset and change only through their setters. Neither the message nor the
     * digit count is validated.
     */
    private String mensagemCapturaPin;
    /**
     * A plain int with no range check; zero or a negative count is stored as given.
     */
    private int quantidadeDigitosPin;

    /**
     * Obtém a mensagem para captura do PIN.
     *
     * @return Retorna a mensagem para captura do PIN.
     */
    @NonNull
    public String obtemMensagemCapturaPin() {
        return mensagemCapturaPin;
    }

    /**
     * Define a mensagem para captura do PIN.
     *
     * @param mensagemCapturaPin Representa a mensagem para captura do PIN.
     */
    public void informaMensagemCapturaPin(String mensagemCapturaPin) {
        this.mensagemCapturaPin = mensagemCapturaPin;
    }

    /**
     * Obtém a quantidade de dígitos do PIN.
     *
     * @return Retorna a quantidade de dígitos do PIN.
     */
    public int obtemQuantidadeDigitosPin() {
        return quantidadeDigitosPin;
    }

    /**
     * Define a quantidade de dígitos do PIN.
     *
     * @param quantidadeDigitosPin Representa a quantidade de dígitos do PIN.
     */
    public void informaQuantidadeDigitosPin(int quantidadeDigitosPin) {
        this.quantidadeDigitosPin = quantidadeDigitosPin;
    }
}
