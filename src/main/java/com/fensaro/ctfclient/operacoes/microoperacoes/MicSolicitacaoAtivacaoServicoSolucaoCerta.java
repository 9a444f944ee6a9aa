/*
 * Sends an activation request for the service matching the context's operation type and stores the
 * reply in the shared context. execute sets the operation code and flags promotional-platform
 * support for the authorizer (from configuration) and for this client (always true). It shows
 * waiting messages unless the previous reply is marked for resend after a host denial, and it sets
 * the pad title when a pad exists. On return code 0 the reply goes through
 * VerifyContentUtil.preencheDadosSaida and SUCCESS is returned; otherwise the authorizer code is
 * logged and ERROR is returned.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoAtivacaoServicoSolucaoCerta
{

	// Retornos
	public static final String SUCCESS = "SUCCESS";

	public static final String ERROR = "ERROR";

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	public String execute(Process process) throws ExcecaoApiAc
	{

		// Mensagens para exibicao no display
		InternacionalizacaoUtil messageSource = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos peri = process.getPerifericos();

		// definicoes de entrada de dados
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();

		// resposta da AC
		SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();

		// Any operation type other than the Solucao Certa activation throws IllegalStateException
		// here, before anything is shown or sent.
		entrada.setOperacao(getCodigoTransacao(process));

		PinEMV pinEMV = peri.getPin();
		boolean temPinpad = pinEMV != null;

		// Define se a AC suporta PlataformaPromocional
		entrada.setAcSuportaPlataformaPromocional(ControladorConfCTFClient.getInstance().getConfig()
				.isAcSuportaPlataformaPromocional());
		// Define se o CTF suporta PlataformaPromocional
		entrada.setClientSuportaPlataformaPromocional(true);

		// The resend flag is read from the previous reply, before that reply is overwritten by the
		// new one.
		if (!Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost())
		{
			// Imprime Display
			LayoutDisplay layoutDisplaySolicitacao = new LayoutDisplay();
			layoutDisplaySolicitacao.addLinha(new Linha(messageSource.getMessage("ENVTRA_SOLICITACAO1")));
			layoutDisplaySolicitacao.addLinha(new Linha(messageSource.getMessage("ENVTRA_SOLICITACAO2")));
			layoutDisplaySolicitacao.addLinha(new Linha(messageSource.getMessage("ENVTRA_SOLICITACAO3")));

			peri.imprimeDisplay(layoutDisplaySolicitacao);

		}

		// This step is skipped when the peripherals have no pad, so pinEMV is dereferenced only
		// when it is non-null.
		if (temPinpad)
		{
			pinEMV.setMsgDisplay(messageSource.getMessage("ENVIO_TITLE"));
		}

		saida = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entrada);

		// The reply is stored even on failure, so the context's resend flag afterwards comes from
		// this reply.
		Contexto.getContexto().setSaidaApiTefC(saida);

		if (saida.getRetorno() == 0)
		{
			VerifyContentUtil.preencheDadosSaida(saida);
			return SUCCESS;
		}

		logger.info("Resposta autorizadora: " + saida.getCodigoRespostaAutorizadora());

		return ERROR;

	}

	/**
	 * Only one operation type maps to a code, GH; null or any other type throws.
	 */
	protected String getCodigoTransacao(Process process) throws IllegalStateException
	{
		if (OperationEnum.OP_ATIVACAO_SERVICO_SOLUCAO_CERTA.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
		{
			return "GH";

		}
		else
		{
			throw new IllegalStateException("Codigo da transação não encotrada");
		}
	}

}
