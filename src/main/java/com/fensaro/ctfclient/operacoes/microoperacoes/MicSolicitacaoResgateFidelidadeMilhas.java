/*
 * Handles three miles-loyalty steps (query, pricing and redemption) without the shared base class,
 * each step with its own operation code. Unless the integration input marks a multiterminal, it
 * copies the timeout from the previous output and shows a three-line screen chosen by operation
 * type. The reply always replaces the context output, and a non-zero retorno returns ERROR. After
 * a successful pricing step, it stores the returned miles in the input and switches the context
 * type to redemption, so the next run sends the redemption code with that amount.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoResgateFidelidadeMilhas {

	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR = "ERROR";
	private final static Logger logger = LogManager.getLogger(CTFClientCore.class);

	public String execute(Process process) throws ExcecaoApiAc {
		InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();

		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();

		ControladorPerifericos perifericos = process.getPerifericos();

		// A missing integration input counts as not multiterminal, so the screen is shown.
		boolean isMultiterminal = (entradaIntegracao != null) ? entradaIntegracao.isMultiTerminal() : false;

		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();

		// getCodigoTransacao throws for any type other than the three miles types. Each of those
		// three picks messages in the branch below, so msg1 to msg3 are never null there.
		entradaApiTefC.setOperacao(getCodigoTransacao(process));

		if (!isMultiterminal) {
			// This timeout is taken from the output left by the previous step, read before this
			// reply replaces it.
			entradaApiTefC.setTimeoutCtf(saidaApiTefC.getTimeOutCTF());

			String msg1 = null;
			String msg2 = null;
			String msg3 = null;

			// Query and pricing share the query messages; redemption uses the sending messages.
			if (OperationEnum.OP_CONSULTA_FIDELIDADE_MILHAS.getDescription().equals(Contexto.getContexto().getTipoOperacao())
					|| OperationEnum.OP_PRECIFICACAO_FIDELIDADE_EM_MILHAS.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
				msg1 = "SOLICITACAO_CONSULTA1";
				msg2 = "SOLICITACAO_CONSULTA2";
				msg3 = "SOLICITACAO_CONSULTA3";
			} else if (OperationEnum.OP_RESGATE_FIDELIDADE_EM_MILHAS.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
				msg1 = "ENVTRA_SOLICITACAO1";
				msg2 = "ENVTRA_SOLICITACAO2";
				msg3 = "ENVTRA_SOLICITACAO3";
			}

			LayoutDisplay layoutDisplay = new LayoutDisplay();

			layoutDisplay.addLinha(new Linha(internacionalizacao.getMessage(msg1))); // $NON-NLS-1$
			layoutDisplay.addLinha(new Linha(internacionalizacao.getMessage(msg2))); // $NON-NLS-1$
			layoutDisplay.addLinha(new Linha(internacionalizacao.getMessage(msg3))); // $NON-NLS-1$
			perifericos.imprimeDisplay(layoutDisplay);
		}

		SaidaApiTefC saida = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entradaApiTefC);

		// The reply is stored before retorno is checked, so a failed reply is still available in
		// the context.
		Contexto.getContexto().setSaidaApiTefC(saida);

		if (saida.getRetorno() != 0) {
			logger.info("Resposta autorizadora: " + saida.getCodigoRespostaAutorizadora());
			return ERROR;
		}

		// Example: a pricing request ("6W") returns valorMilhas. The input takes that amount and
		// the type becomes OP_RESGATE_FIDELIDADE_EM_MILHAS, so the next call sends "6X" with it.
		if (OperationEnum.OP_PRECIFICACAO_FIDELIDADE_EM_MILHAS.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			logger.info("Quantidade de milhas a utilizar: " + saida.getValorMilhas());
			entradaApiTefC.setValorMilhas(saida.getValorMilhas());

			// Alterando tipo da operação para realizar a transação de resgate
			// de milhas
			Contexto.getContexto().setTipoOperacao(OperationEnum.OP_RESGATE_FIDELIDADE_EM_MILHAS.getDescription());
		}

		VerifyContentUtil.preencheDadosSaida(saida);
		return SUCCESS;
	}

	/**
	 * Query sends "6Y", pricing "6W" and redemption "6X"; any other type throws.
	 */
	private String getCodigoTransacao(Process process) {
		String codTransacao = null;
		if (OperationEnum.OP_CONSULTA_FIDELIDADE_MILHAS.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			codTransacao = "6Y";
		} else if (OperationEnum.OP_PRECIFICACAO_FIDELIDADE_EM_MILHAS.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			codTransacao = "6W";
		} else if (OperationEnum.OP_RESGATE_FIDELIDADE_EM_MILHAS.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			codTransacao = "6X";
		} else {
			throw new IllegalStateException("Codigo da transação não encotrada");
		}
		return codTransacao;
	}
}
