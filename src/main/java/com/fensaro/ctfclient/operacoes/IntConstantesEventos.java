package com.fensaro.ctfclient.operacoes;

/**
 * Interface com dados usados pelo servidor AC para notificacao de eventos
 * ocorridos nele. Os eventos sao encapsulados por um evento.
 */
@SuppressWarnings({ "nls", "unused" })
public interface IntConstantesEventos {
    
    /**
     * Evento nulo
     */
    public static final int DEFAULT = 0x00000000;

    /**
     * Evento que encapsula um evento
     */
    public static final int EVENTO = 0x00000001;

    /**
     * Evento que encapsula uma operacao de S&P
     */
    public static final int OPERACAO_SP = 0x00000002;

    /**
     * Evento que encapsula uma macro operacao
     */
    public static final int MACRO_OPERACAO = 0x00000003;

    /**
     * Evento que encapsula um evento do controlador de perifericos
     */
    public static final int OPERACAO_PDV = 0x00000004;

    /**
     * Evento que encapsula um evento de STATUS
     */
    public static final int EVENTO_STATUS = 0x00000005;

    /**
     * Evento que encapsula uma operacao do MinoniaView
     */
    public static final int OPERACAO_AV = 0x00000006;

    /**
     * Campo contendo codigo de um plano a vista no formato cartao
     */
    public static final int PLANO_VISTA = 0x00000007;
    
    /**
     * Campo contendo codigo de um plano com encargos externo no formato cartao
     */
    public static final int PLANO_ENCARGO_EXTERNO = 0x00000008;
    
    /**
     * Campo contendo codigo de um plano com parcelas fixas no formato cartao
     */
    public static final int PLANO_PARCELAS_FIXAS = 0x00000009;
    
    /**
     * Campo contendo codigo de um plano com parcelas variaveis no formato cartao
     */
    public static final int PLANO_PARCELAS_VAR = 0x0000000A;
    
    /**
     * Campo contendo codigo de um plano por faixa no formato cartao
     */
    public static final int PLANO_FAIXA = 0x0000000B;
    
    /**
     * Campo contendo codigo de uma forma generica de pagamento com ACAT
     */
    public static final int FORMA_GENERICA_COM_ACAT = 0x0000000C;
    
    /**
     * Campo contendo codigo de uma forma generica de pagamento sem ACAT
     */
    public static final int FORMA_GENERICA_SEM_ACAT = 0x0000000D;
    
    /**
     * Campo contendo codigo de uma forma de cheque
     */
    public static final int FORMA_CHEQUE = 0x0000000E;
    
    /**
     * Campo contendo codigo de um plano de pagamento de forma de pagamento
     */
    public static final int PLANOS_FORMAS = 0x0000000F;
    
    /**
     * Campo contendo codigo de uma forma de cartao
     */
    public static final int FORMA_CARTAO = 0x00000011;
    
    /**
     * Campo contendo codigo de uma forma de TEF
     */
    public static final int FORMA_TEF = 0x00000010;
    
    /**
     * Campo contendo codigo de uma forma de Convenio OnLine
     */
    public static final int FORMA_CONVENIO_ON_LINE = 0x00000014;
    
    /**
     * Campo contendo codigo de uma forma de Financiamento
     */
    public static final int FORMA_FINANCIAMENTO = 0x00000013;
    
    /**
     * Campo contendo codigo de uma forma de Ticket OnLine 
     */
    public static final int FORMA_TICKET_ON_LINE = 0x00000012;
    
    /**
     * Campo contendo codigo de uma forma de produto
     */
    public static final int PRODUTO = 0x00000015;
}
