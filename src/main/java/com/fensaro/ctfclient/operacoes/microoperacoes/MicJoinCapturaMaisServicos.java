package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Micro-operação para decidir se existe mais algum serviço a ser lido no Convênio Combustível
 * Ou se já pode ser prosseguir ao próximo PotO
 *
 */
public class MicJoinCapturaMaisServicos {

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	public static String SUCCESS_CAPTURA_MAIS_SERVICOS = "SUCCESS_CAPTURA_MAIS_SERVICOS";
	public static String SUCCESS_CAPTURA_MAXIMA_ATINGIDA = "SUCCESS_CAPTURA_MAXIMA_ATINGIDA";
	public static String UNECESSARY = "UNECESSARY";

	public MicJoinCapturaMaisServicos() {

	}

	public String execute(Process process) {
		String retorno = "";

		// Applies only to post-authorized fuel agreements whose first product has type "S". The
		// product list must hold at least one element, or get(0) throws. Every other case returns
		// UNECESSARY.
		if (Contexto.getContexto().isConvenioCombustivelPosAutorizado() && (Contexto.getContexto().getEntradaApiTefC()
				.getListProdutoConvenioCombustivel().get(0).getTipo().equals("S"))) {
			// The log shows "-" as the total when no grouping service is set.
			logger.info("Captura de serviços, repetição "
					+ Contexto.getContexto().getRepeticaoAtualCapturaServicos() + " de "
					+ (Contexto.getContexto().getServicoAgrupadorConvenioCombustivel() != null
							? Contexto.getContexto().getServicoAgrupadorConvenioCombustivel().getQuantidadeRepeticoes()
							: "-"));

			// Ainda não esgotou o número de repetições dos serviços agrupadores
			if (Contexto.getContexto().getServicoAgrupadorConvenioCombustivel() != null
					&& Contexto.getContexto().getRepeticaoAtualCapturaServicos() < Contexto.getContexto()
							.getServicoAgrupadorConvenioCombustivel().getQuantidadeRepeticoes()) {

				// The counter is incremented before returning. With 3 repetitions and a counter
				// starting at 0, the first three calls return SUCCESS_CAPTURA_MAIS_SERVICOS and
				// the fourth takes the limit path.
				Contexto.getContexto().setRepeticaoAtualCapturaServicos(
						Contexto.getContexto().getRepeticaoAtualCapturaServicos() + 1);

				retorno = SUCCESS_CAPTURA_MAIS_SERVICOS;

				// Terminou a execução dos serviços agrupadores
			} else {
				// Incrementar 1 na ordem de captura de informação adicional
				//(Captura de Serviços Adicionais)
				Contexto.getContexto().setOrdemCapturaInformacaoAdicional(
						Contexto.getContexto().getOrdemCapturaInformacaoAdicional() + 1);

				// A null grouping service also ends here, at the first call.
				retorno = SUCCESS_CAPTURA_MAXIMA_ATINGIDA;
			}
		} else {
			retorno = UNECESSARY;
		}

		return retorno;
	}
}
