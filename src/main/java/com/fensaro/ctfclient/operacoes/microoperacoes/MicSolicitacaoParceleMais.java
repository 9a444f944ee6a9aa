/*
 * Builds and sends one installment-plan request through the TEF API. It stamps the operation code,
 * refreshes the PIN-pad encryption data, picks a table code for the PARCELEMAIS plan, and shows a
 * sending screen. State is shared through Contexto: the API input and output objects are read from
 * it, and the reply replaces the stored output unless the output read at entry is flagged as a
 * resend of a host-denied transaction. The result is SUCCESS or ERROR, and an unsupported
 * operation type throws IllegalStateException before anything is sent.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.operacoes.util.CriptografiaOperacoesUtil;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoParceleMais {

	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR = "ERROR";
	private final static Logger logger = LogManager.getLogger(CTFClientCore.class);

	public String execute(Process process) throws ExcecaoApiAc {

		InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();

		ControladorPerifericos perifericos = process.getPerifericos();

		ConfCTFClient confCtf = ControladorConfCTFClient.getInstance().getConfig();
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();

		// getCodigoTransacao runs first, so an unexpected operation type aborts with
		// IllegalStateException before encryption, display or request.
		entradaApiTefC.setOperacao(getCodigoTransacao(process));

		// getPin() may be null here, as the isPin check below shows, and it is passed on as is.
		CriptografiaOperacoesUtil.atualizaEntradaCriptografia(perifericos.getPin(), ControladorCriptografia.getTabelaCriptografia());

		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();

		boolean isPin = perifericos.getPin() != null ? true : false;

		Plano plano = Contexto.getContexto().getPlano();
		// The table code is set only for the PARCELEMAIS plan. The integration input's code wins
		// when isCodigoTabelaCtrl() is true; otherwise the configured code is used.
		if (plano == Plano.PARCELEMAIS) {
			if (entradaIntegracao != null && entradaIntegracao.isCodigoTabelaCtrl()) {
				entradaApiTefC.setCodigoTabela(entradaIntegracao.getCodigoTabela());
			} else {
				entradaApiTefC.setCodigoTabela(confCtf.getCodigoTabela());
			}

		}

		// The resend flag comes from the context output as it stood before this request; when it
		// is set, the screen is left untouched.
		if (!Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost()) {
			LayoutDisplay layoutDisplay = new LayoutDisplay();

			layoutDisplay.addLinha(new Linha(internacionalizacao.getMessage("ENVTRA_SOLICITACAO1"))); //$NON-NLS-1$
			layoutDisplay.addLinha(new Linha(internacionalizacao.getMessage("ENVTRA_SOLICITACAO2"))); //$NON-NLS-1$
			layoutDisplay.addLinha(new Linha(internacionalizacao.getMessage("ENVTRA_SOLICITACAO3"))); //$NON-NLS-1$
			perifericos.imprimeDisplay(layoutDisplay);
		}

		// The PIN-pad message needs both a PIN pad and a normal (non-resend) send.
		if (isPin && !Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost()) {
			perifericos.getPin().setMsgDisplay(internacionalizacao.getMessage("ENVIO_TITLE")); //$NON-NLS-1$
		}

		IdentApiTefC identApiTefC = Contexto.getContexto().getIdentApiTefC();

		SaidaApiTefC saida = process.getApitef().solicitacao(identApiTefC, entradaApiTefC);

		// The context output has not been replaced yet, so this reads the same flag as before the
		// call. On a resend, the reply is neither stored nor checked, and SUCCESS is returned.
		if (!Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost()) {
			Contexto.getContexto().setSaidaApiTefC(saida);

			// A non-zero retorno means failure; the failed reply is already in the context for
			// later steps to read.
			if (saida.getRetorno() != 0) {

				logger.info("Resposta autorizadora: " + saida.getCodigoRespostaAutorizadora());

				return ERROR;
			}
			// Reached only when retorno is 0.
			VerifyContentUtil.preencheDadosSaida(saida);
		}

		return SUCCESS;
	}

	/**
	 * Only OP_PARCELE_MAIS maps to a code ("5G"); any other type, including null, throws.
	 */
	protected String getCodigoTransacao(Process process) throws IllegalStateException {
		String codTransacao = null;
		if (OperationEnum.OP_PARCELE_MAIS.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			codTransacao = "5G"; //$NON-NLS-1$
		} else {
			throw new IllegalStateException("Codigo da transação não encotrada");
		}
		return codTransacao;
	}

}
