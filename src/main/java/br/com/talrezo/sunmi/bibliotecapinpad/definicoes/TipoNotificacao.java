/*
 * Kinds of display request passed to mensagemNotificacao; AcessoDiretoImplementacao only ever
 * sends DSP_2X16.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.definicoes;

/**
 * Tipos das mensagens que a biblioteca pede para a aplicação exibir durante um comando.
 */
public enum TipoNotificacao {
    DSP_2X16,
    DSP_INSIRA_PASSE_CARTAO,
    DSP_APROXIME_INSIRA_PASSE_CARTAO,
    DSP_ATUALIZANDO_TABELAS,
    DSP_INICIA_PIN,
    DSP_ENCERRA_PIN,
    DSP_APP_INVALIDA,
    DSP_CARTAO_BLOQUEADO,
    DSP_SELECIONADO,
    DSP_REAPRESENTE_CARTAO,
    DSP_SENHA_BLOQUEADA,
    DSP_SENHA_INVALIDA,
    DSP_SENHA_ULTIMA_TENTATIVA
}
