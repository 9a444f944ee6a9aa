package br.com.talrezo.sunmi.bibliotecapinpad.definicoes;

/**
 * Códigos de retorno dos comandos do pinpad (os códigos ABECS).
 */
public enum CodigosRetorno {
    OK(0), PROCESSANDO(1), NOTIFICACAO(2), CHAMADA_INVALIDA(10), PARAMETRO_INVALIDO(11), TIMEOUT(12),
    OPERACAO_CANCELADA(13), PINPAD_JA_ABERTO(14), PINPAD_NAO_ABERTO(15), ERRO_EXECUCAO(16), TABELAS_EXPIRADAS(20),
    ERRO_GRAVACAO_TABELAS(21), ERRO_COMUNICACAO(31), ERRO_LEITURA_CARTAO_MAGNETICO(41), ERRO_PIN(42),
    CARTAO_AUSENTE(43), ERRO_DESCONHECIDO(-1);

    private final int codigo;

    CodigosRetorno(int codigo) {
        this.codigo = codigo;
    }

    public int obtemCodigo() {
        return codigo;
    }

    /** O código de retorno de um número recebido do pinpad; ERRO_DESCONHECIDO se não for um destes. */
    public static CodigosRetorno obtemCodigoRetorno(int codigo) {
        for (CodigosRetorno c : values()) {
            if (c.codigo == codigo) return c;
        }
        return ERRO_DESCONHECIDO;
    }
}
