/*
 * Maps each transaction type to an integer code. fromInt does the reverse lookup through a map
 * built once at class load. The codes are not contiguous and not declared in numeric order, so
 * neither ordinal() nor declaration order tells a constant's code.
 */
package com.belrelia.dtefmobile.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unused")
public enum TransactionType {
    DEFAULT(0),
    CARTAO_CREDITO(1),
    CARTAO_DEBITO(2),
    CANCELAMENTO(3),
    VOUCHER(4),
    REIMPRESSAO(5),
    PRE_AUTORIZACAO(6),
    CONSULTA_PARCELAS(7),
    PRIVATE_LABEL(8),
    CONSULTA_PRIVATE_LABEL(9),
    CONFIRMA_PRE_AUT(10),
    SAQUE(11),
    FECHAMENTO(12),
    RECARGA_CELULAR(13),
    PARAM_RECARGA_CELULAR(14),
    PAGAMENTO_CONTAS(15),
    ATIVACAO_POS(16),
    CONSULTA_LOJA_DTEF(17),
    CARGA_OPERADORES(18),
    PROMOCAO_ACUMULO_PONTOS(19),
    PROMOCAO_RESGATE_PONTOS(20),
    PROMOCAO_SALDO_PONTOS(21),
    ABERTURA_TURNO(22),
    PROMOCAO_ESTORNO_PONTOS(23),
    RESGATE_PREMIO(24),
    CARTAO_FROTA(25),
    SOLICITACAO_CARTAO(26),
    PRIMEIRA_COMPRA(27),
    PROMOCAO_CADASTRO(28),
    /**
     * No constant uses code 29, 35, or 38 to 47, so fromInt returns null for those.
     */
    CREDIARIO(30),
    CONSULTA_PONTOS(31),
    ESTORNO_PONTOS(32),
    CADASTRO_CONSUMIDOR(33),
    CADASTRAMENTO_SENHA(34),
    ESTORNO_PREAUT(36),
    PAGAMENTO_FATURA(37),
    QR_CODE(48),
    CONSULTA_PLANOS(51),
    CONSULTAS_QR(52),
    CONFIGURA_CADASTRO(100),
    CONFIGURA_PINPAD_BLUETOOTH(117),
    RESET_CARGA_TABELAS(118),
    ESPECIAL_COLETA_INFORMACAO_PINPAD(121),
    ESPECIAL_COLETA_KSN_CHAVE_DUKPT(136),
    ESPECIAL_COLETA_PERFIL_MAPA_CHAVES(137),
    /**
     * Code 999 is declared before 150, so ordinal order and code order diverge from this point on.
     */
    ESPECIAL_COLETA_SENHA(999),
    CONSULTA_SALDO(150),
    RESGATE_CREDITO(151),
    GERENCIAL(152),
    CONSULTA_TRANSACAO(900),
    PRINT_POS(901),
    CONFIRMACAO(1202),
    DESFAZIMENTO(1402);

    private final int value;

    TransactionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * int codes are boxed to Integer keys. Two constants sharing a code would leave only the later
     * one in the map, but each code here is distinct.
     */
    private static final Map<Integer, TransactionType> intToEnum = new ConcurrentHashMap<>();
    static { // Initialize map from constant value to enum constant
        for (TransactionType op : values())
            intToEnum.put(op.getValue(), op);
    }

    /**
     * The int argument is boxed, so the key is never null, and an unlisted code returns null.
     */
    public static TransactionType fromInt(int value) throws IllegalArgumentException {
        return intToEnum.get(value);
    }
}
