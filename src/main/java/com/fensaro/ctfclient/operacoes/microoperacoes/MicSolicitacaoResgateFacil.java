/*
 * Runs the easy-redemption request through genericExecute, then turns one failure into a request
 * for more data. When the status is "ERRO", the input has no additional information yet and the
 * authorizer answered S0 or 0S0, the reply's NSUs are copied into the input and
 * INFORMACOES_ADICIONAIS is returned. Any other status passes through unchanged.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicSolicitacaoResgateFacil extends MicAbstractSolicitacaoCartaoTEF {

	public static final String INFORMACOES_ADICIONAIS = "INFORMACOES_ADICIONAIS";

	@Override
	public String execute(Process process) throws ExcecaoApiAc {

		String status = genericExecute(process);

		if (status.equals("ERRO")) {

			SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();
			EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();

			// Requiring getInformacoesAdicionais() to be null limits the detour to the first pass.
			// Once the information is filled in, a later S0 error is returned as "ERRO".
			if (entrada != null && entrada.getInformacoesAdicionais() == null && ("S0".equals(saida.getCodigoRespostaAutorizadora())
					|| "0S0".equals(saida.getCodigoRespostaAutorizadora()))) {// nao
																				// pre
																				// validar
																				// o
																				// nsuCtf
																				// =
																				// null

				entrada.setNsuCtf(saida.getNsuCTF());
				// The same CTF NSU is stored as both the current NSU and the original
				// transaction's NSU.
				entrada.setNsuCtfTransacaoOriginal(saida.getNsuCTF());
				entrada.setNsuAutorizacao(saida.getNsuAutorizacao());

				return INFORMACOES_ADICIONAIS;
			}
		}

		return status;
	}

	@Override
	protected String getCodigoTransacao(Process process) {
		String codTransacao = null;
		// OP_RESGATE_FACIL sends "6T" and OP_RESGATE_FACIL_EXTRATO sends "6U"; any other type
		// throws.
		if (OperationEnum.OP_RESGATE_FACIL.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			codTransacao = "6T"; //$NON-NLS-1$
		} else if (OperationEnum.OP_RESGATE_FACIL_EXTRATO.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			codTransacao = "6U"; //$NON-NLS-1$
		} else {
			throw new IllegalStateException("Código de transação não encontrada.");
		}
		return codTransacao;
	}

}
