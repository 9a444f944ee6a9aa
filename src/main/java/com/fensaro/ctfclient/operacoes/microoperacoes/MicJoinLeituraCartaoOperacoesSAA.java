/*
 * Decides whether an SAA operation reads a card, and which kind, from the operation type text in
 * the shared context. Each branch compares a fixed OperationEnum description with that text and
 * returns one of three route keys. No state is changed. A type outside the eighteen listed ends in
 * an exception rather than a route.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicJoinLeituraCartaoOperacoesSAA {

    /**
     * These are the three values execute can return, and each string equals its field name.
     */
    public static String NO_CARD = "NO_CARD";
    public static String READ_CARD = "READ_CARD";
    public static String READ_CARTAO_ASSOCIADO = "READ_CARTAO_ASSOCIADO";

    public String execute(Process process) {
        String tipoOperacao = Contexto.getContexto().getTipoOperacao();

        // The enum description is the receiver of equals, so a null operation type matches no
        // branch and reaches the exception instead of throwing NullPointerException.
        if (OperationEnum.OP_EMISSAO_VALE_TROCA.getDescription().equals(tipoOperacao)) {
            return NO_CARD;
        } else if (OperationEnum.OP_RESGATE_VALE_TROCA.getDescription().equals(tipoOperacao)) {
            return NO_CARD;
        } else if (OperationEnum.OP_CONSULTA_REIMPRESSAO_VALE_TROCA.getDescription().equals(tipoOperacao)) {
            return NO_CARD;
        } else if (OperationEnum.OP_REIMPRESSAO_VALE_TROCA.getDescription().equals(tipoOperacao)) {
            return NO_CARD;
        } else if (OperationEnum.OP_CONSULTA_GARANTIA_ESTENDIDA.getDescription().equals(tipoOperacao)) {
            return NO_CARD;
        } else if (OperationEnum.OP_CONSULTA_GARANTIA_ROUBO_FURTO.getDescription().equals(tipoOperacao)) {
            return NO_CARD;
        } else if (OperationEnum.OP_PAGAMENTO_GARANTIA_EXTENDIDA.getDescription().equals(tipoOperacao)) {
            return NO_CARD;
        } else if (OperationEnum.OP_PAGAMENTO_GARANTIA_ROUBO_FURTO.getDescription().equals(tipoOperacao)) {
            return NO_CARD;
        } else if (OperationEnum.OP_CONSULTA_RESGATE_GARANTIA_NAO_MAGNETICA.getDescription().equals(tipoOperacao)) {
            return NO_CARD;
        } else if (OperationEnum.OP_COMPRA_RESGATE_GARANTIA_NAO_MAGNETICA.getDescription().equals(tipoOperacao)) {
            return NO_CARD;
        } else if (OperationEnum.OP_CONSULTA_ASSOCIADO.getDescription().equals(tipoOperacao)) {
            // Only the two associate operations route to READ_CARTAO_ASSOCIADO.
            return READ_CARTAO_ASSOCIADO;
        } else if (OperationEnum.OP_COMPRA_ASSOCIADO.getDescription().equals(tipoOperacao)) {
            return READ_CARTAO_ASSOCIADO;
        } else if (OperationEnum.OP_CARGA_HABILITACAO_CARTAO_PRESENTE.getDescription().equals(tipoOperacao)) {
            // The three CARTAO_PRESENTE types here are the only ones routed to READ_CARD; the
            // other thirteen listed types all return NO_CARD.
            return READ_CARD;
        } else if (OperationEnum.OP_RESGATE_CARTAO_PRESENTE_SAA.getDescription().equals(tipoOperacao)) {
            return READ_CARD;
        } else if (OperationEnum.OP_CONSULTA_CARTAO_PRESENTE_SAA.getDescription().equals(tipoOperacao)) {
            return READ_CARD;
        } else if (OperationEnum.OP_CARGA_HABILITACAO_CUPONAGEM.getDescription().equals(tipoOperacao)) {
            return NO_CARD;
        } else if (OperationEnum.OP_CONSULTA_CUPONAGEM.getDescription().equals(tipoOperacao)) {
            return NO_CARD;
        } else if (OperationEnum.OP_RESGATE_CUPONAGEM.getDescription().equals(tipoOperacao)) {
            return NO_CARD;
        } else {
            // An unlisted type counts as invalid input, so a new operation type needs a branch
            // here or execute will throw.
            throw new IllegalArgumentException("Transação não encontrada");
        }
    }
}
