/*
 * Decides whether the card's expiry date is read for an SAA transaction, based on the operation
 * type stored in the shared Contexto. The vale-troca, extended warranty, non-magnetic warranty and
 * associado operations listed here return NAO_LER_DATA_VENCIMENTO. The gift card and cuponagem
 * operations listed here return LER_DATA_VENCIMENTO. The theft and robbery warranty query is
 * decided at runtime from the ApiTEF output. Any operation type not listed throws
 * IllegalArgumentException, so each new operation must be added here explicitly.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * Micro-operação para decidir se as transações de SAA ler ou não
 * a data de vencimento do cartao de presente
 */
public class MicJoinDataVencimentoCartaoPresenteOperacoesSAA {

	public static final String LER_DATA_VENCIMENTO = "LER_DATA_VENCIMENTO";
	public static final String NAO_LER_DATA_VENCIMENTO = "NAO_LER_DATA_VENCIMENTO";

	public String execute(Process process) {

		// Each comparison calls equals on the enum description, so a null operation type matches
		// nothing and reaches the exception rather than causing a NullPointerException.
		String operacao = Contexto.getContexto().getTipoOperacao();


		/*
		 * Todas as operacoes sao tratadas explicitamente, deixando claro quais
		 * fazem a leitura da data de vencimento
		 */
		if (OperationEnum.OP_EMISSAO_VALE_TROCA.getDescription().equals(operacao)) {
			return NAO_LER_DATA_VENCIMENTO;
		}

		if (OperationEnum.OP_RESGATE_VALE_TROCA.getDescription().equals(operacao)) {
			return NAO_LER_DATA_VENCIMENTO;
		}

		if (OperationEnum.OP_CONSULTA_REIMPRESSAO_VALE_TROCA.getDescription().equals(operacao)) {
			return NAO_LER_DATA_VENCIMENTO;
		}

		if (OperationEnum.OP_REIMPRESSAO_VALE_TROCA.getDescription().equals(operacao)) {
			return NAO_LER_DATA_VENCIMENTO;
		}

		// Transacoes de garantia estendida e roubo furto

		if (OperationEnum.OP_CONSULTA_GARANTIA_ESTENDIDA.getDescription().equals(operacao)) {
			return NAO_LER_DATA_VENCIMENTO;
		}

		// This is the only case that depends on the ApiTEF output: it reads the date only if that
		// output asked for the expiry date to be captured.
		if (OperationEnum.OP_CONSULTA_GARANTIA_ROUBO_FURTO.getDescription().equals(operacao)) {

			if (capturarBaseado1F()) {
				return LER_DATA_VENCIMENTO;
			}
			return NAO_LER_DATA_VENCIMENTO;
		}

		if (OperationEnum.OP_PAGAMENTO_GARANTIA_EXTENDIDA.getDescription().equals(operacao)) {
			return NAO_LER_DATA_VENCIMENTO;
		}

		if (OperationEnum.OP_PAGAMENTO_GARANTIA_ROUBO_FURTO.getDescription().equals(operacao)) {
			return NAO_LER_DATA_VENCIMENTO;
		}

		if (OperationEnum.OP_CONSULTA_RESGATE_GARANTIA_NAO_MAGNETICA.getDescription().equals(operacao)) {
			return NAO_LER_DATA_VENCIMENTO;
		}

		if (OperationEnum.OP_COMPRA_RESGATE_GARANTIA_NAO_MAGNETICA.getDescription().equals(operacao)) {
			return NAO_LER_DATA_VENCIMENTO;
		}

		// Transacao de associado

		if (OperationEnum.OP_CONSULTA_ASSOCIADO.getDescription().equals(operacao)) {
			return NAO_LER_DATA_VENCIMENTO;
		}
		if (OperationEnum.OP_COMPRA_ASSOCIADO.getDescription().equals(operacao)) {
			return NAO_LER_DATA_VENCIMENTO;
		}

		if (OperationEnum.OP_CARGA_HABILITACAO_CARTAO_PRESENTE.getDescription().equals(operacao)) {
			return LER_DATA_VENCIMENTO;
		}

		if (OperationEnum.OP_RESGATE_CARTAO_PRESENTE_SAA.getDescription().equals(operacao)) {
			return LER_DATA_VENCIMENTO;
		}

		if (OperationEnum.OP_CONSULTA_CARTAO_PRESENTE_SAA.getDescription().equals(operacao)) {
			return LER_DATA_VENCIMENTO;
		}

		if (OperationEnum.OP_CARGA_HABILITACAO_CUPONAGEM.getDescription().equals(operacao)) {
			return LER_DATA_VENCIMENTO;
		}

		if (OperationEnum.OP_CONSULTA_CUPONAGEM.getDescription().equals(operacao)) {
			return LER_DATA_VENCIMENTO;
		}

		if (OperationEnum.OP_RESGATE_CUPONAGEM.getDescription().equals(operacao)) {
			return LER_DATA_VENCIMENTO;
		}

		// Reached for any operation not matched above, including a null operation type.
		throw new IllegalArgumentException("Transação não encontrada");

	}

	/**
	 * Returns false when there is no ApiTEF output yet, so a missing output leads to
	 * NAO_LER_DATA_VENCIMENTO instead of a NullPointerException.
	 */
	private boolean capturarBaseado1F() {
		return Contexto.getContexto().getSaidaApiTefC() != null
				&& Contexto.getContexto().getSaidaApiTefC().isCapturaDataVencimento();
	}
}
