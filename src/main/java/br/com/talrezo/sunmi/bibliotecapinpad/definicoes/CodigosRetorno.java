/*
 * Maps numeric pinpad return codes to named constants. obtemCodigoRetorno is the only conversion
 * from int. executa relies on codes 1 and 2 meaning that a command is still running.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.definicoes;

/**
 * Códigos de retorno dos comandos do pinpad (os códigos ABECS).
 */
public enum CodigosRetorno {
    OK(0), PROCESSANDO(1), NOTIFICACAO(2), CHAMADA_INVALIDA(10), PARAMETRO_INVALIDO(11), TIMEOUT(12),
    OPERACAO_CANCELADA(13), PINPAD_JA_ABERTO(14), PINPAD_NAO_INICIALIZADO(15), MODELO_INVALIDO(16),
    OPERACAO_NAO_SUPORTADA(18), TABELAS_EXPIRADAS(20), ERRO_GRAVACAO_TABELAS(21), ERRO_COMUNICACAO(31),
    ERRO_INTERNO(40), ERRO_LEITURA_CARTAO_MAG(41), CHAVE_PIN_AUSENTE(42), CARTAO_AUSENTE(43), PINPAD_OCUPADO(44),
    ERRO_MODULO_SAM(50), SAM_AUSENTE(51), SAM_INVALIDO(52), CARTAO_MUDO(60), ERRO_COMUNICACAO_CARTAO(61),
    CARTAO_INVALIDADO(67), CARTAO_COM_PROBLEMAS(68), CARTAO_COM_DADOS_INVALIDOS(69), CARTAO_SEM_APLICACAO(70),
    APLICACAO_NAO_UTILIZADA(71), ERRO_FALLBACK(76), VALOR_INVALIDO(77), EXCEDE_CAPACIDADE_AID(78),
    CARTAO_BLOQUEADO(79), MULTIPLOS_CTLSS(80), ERRO_COMUNICACAO_CTLSS(81), CTLSS_INVALIDADO(82),
    CTLSS_COM_PROBLEMAS(83), CTLSS_SEM_APLICACAO(84), CTLSS_APLICACAO_NAO_SUPORTADA(85),
    /**
     * -1 is the fallback for unknown numbers, so a raw -1 also maps to ERRO_DESCONHECIDO.
     */
    CTLSS_DISPOSITIVO_EXTERNO(86), CTLSS_MUDA_INTERFACE(87), ERRO_DESCONHECIDO(-1);

    private final int codigo;

    CodigosRetorno(int codigo) {
        this.codigo = codigo;
    }

    public int obtemCodigo() {
        return codigo;
    }

    /** O código de retorno de um número recebido do pinpad; ERRO_DESCONHECIDO se não for um destes. */
    public static CodigosRetorno obtemCodigoRetorno(int codigo) {
        // Linear scan on every call. An unlisted number such as 19 returns ERRO_DESCONHECIDO, and
        // the original number is lost.
        for (CodigosRetorno c : values()) {
            if (c.codigo == codigo) return c;
        }
        return ERRO_DESCONHECIDO;
    }
}
