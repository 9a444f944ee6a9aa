package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * Micro-operação para decidir se as transações de SAA executam ou não a
 * captura 1F
 */
public class MicJoin1FOperacoesSAA {

	public static final String EXECUTAR_1F = "EXECUTAR_1F";
	public static final String NAO_EXECUTAR_1F = "NAO_EXECUTAR_1F";

	/**
	 * Every known SAA operation is listed explicitly. An operation that is not listed falls
	 * through to the IllegalArgumentException at the end, so each new SAA operation must be added
	 * here.
	 */
	public String execute(Process process) {

		// The checks call description.equals(operacao), so a null operation type never matches and
		// also ends in the exception.
		String operacao = Contexto.getContexto().getTipoOperacao();

		// Se for uma transacao de vale troca então nao executa 1F

		if (OperationEnum.OP_EMISSAO_VALE_TROCA.getDescription().equals(operacao)) {
			return NAO_EXECUTAR_1F;
		}

		if (OperationEnum.OP_RESGATE_VALE_TROCA.getDescription().equals(operacao)) {
			return NAO_EXECUTAR_1F;
		}

		if (OperationEnum.OP_CONSULTA_REIMPRESSAO_VALE_TROCA.getDescription().equals(operacao)) {
			return NAO_EXECUTAR_1F;
		}

		if (OperationEnum.OP_REIMPRESSAO_VALE_TROCA.getDescription().equals(operacao)) {
			return NAO_EXECUTAR_1F;
		}

		// Transacoes de garantia estendida e roubo furto: somente a consulta
		// de roubo furto executa 1F

		if (OperationEnum.OP_CONSULTA_GARANTIA_ESTENDIDA.getDescription().equals(operacao)) {
			return NAO_EXECUTAR_1F;
		}

		// Among the extended warranty and theft operations, only the theft query runs 1F.
		if (OperationEnum.OP_CONSULTA_GARANTIA_ROUBO_FURTO.getDescription().equals(operacao)) {
			return EXECUTAR_1F;
		}

		if (OperationEnum.OP_PAGAMENTO_GARANTIA_EXTENDIDA.getDescription().equals(operacao)) {
			return NAO_EXECUTAR_1F;
		}

		if (OperationEnum.OP_PAGAMENTO_GARANTIA_ROUBO_FURTO.getDescription().equals(operacao)) {
			return NAO_EXECUTAR_1F;
		}

		if (OperationEnum.OP_CONSULTA_RESGATE_GARANTIA_NAO_MAGNETICA.getDescription().equals(operacao)) {
			return NAO_EXECUTAR_1F;
		}

		if (OperationEnum.OP_COMPRA_RESGATE_GARANTIA_NAO_MAGNETICA.getDescription().equals(operacao)) {
			return NAO_EXECUTAR_1F;
		}

		// Transacao de associado

		if (OperationEnum.OP_CONSULTA_ASSOCIADO.getDescription().equals(operacao)) {
			// The associate query runs 1F, but the associate purchase does not.
			return EXECUTAR_1F;
		}

		if (OperationEnum.OP_COMPRA_ASSOCIADO.getDescription().equals(operacao)) {
			return NAO_EXECUTAR_1F;
		}
		// Carga habilitado de cartao

		if (OperationEnum.OP_CARGA_HABILITACAO_CARTAO_PRESENTE.getDescription().equals(operacao)) {
			return NAO_EXECUTAR_1F;
		}

		// Resgate de cartao presente

		if (OperationEnum.OP_RESGATE_CARTAO_PRESENTE_SAA.getDescription().equals(operacao)) {
			return NAO_EXECUTAR_1F;
		}

		// A consulta de cartao presente não necessita executar
		// a captura 1f
		if (OperationEnum.OP_CONSULTA_CARTAO_PRESENTE_SAA.getDescription().equals(operacao)) {
			return NAO_EXECUTAR_1F;
		}

		// All three couponing operations run 1F, unlike the gift card operations above.
		if (OperationEnum.OP_CARGA_HABILITACAO_CUPONAGEM.getDescription().equals(operacao)) {
			return EXECUTAR_1F;
		}

		if (OperationEnum.OP_CONSULTA_CUPONAGEM.getDescription().equals(operacao)) {
			return EXECUTAR_1F;
		}

		if (OperationEnum.OP_RESGATE_CUPONAGEM.getDescription().equals(operacao)) {
			return EXECUTAR_1F;
		}

		throw new IllegalArgumentException("Transação não encontrada");

	}
}
