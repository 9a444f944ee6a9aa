/*
 * Undoes one transaction. It loads the record that PersistService saved under the current
 * transaction number for this terminal and may stop early in two cases. It then copies the saved
 * fields into the shared API input and calls desfazimento. With a remote POS pinpad in integration
 * mode 2 or 3, it sets an integration error and returns ERROR without calling the API. Under TEF
 * IP or disc integration with confirmation enabled and an OP_DESFAZIMENTO request, the operator is
 * asked, and declining also gives ERROR. A failed load is only logged, and the undo is still sent
 * with whatever the input already held.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.DadosConfirmacaoDesfazimento;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.servicos.IdentTerminal;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.PersistService;
import com.fensaro.ctfclient.tools.util.StringUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicDesfazimentoOperacao {

	public static final String	ERROR	= "ERROR";
	public static final String	FAIL	= "FAIL";
	public static final String	SUCESS	= "SUCESS";
	private static final Logger	logger	= LogManager.getLogger(CTFClientCore.class);

	/**
	 * Desfaz uma operacao
	 * 
	 * @param processData
	 * @return SUCESS, FAIL ou ERROR
	 * @throws ExcecaoApiAc
	 */
	public String execute(Process processData) throws ExcecaoApiAc {
		// FAIL stays unless the undo returns 0; ERROR comes only from the two early returns.
		String resultado = FAIL;

		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		EntradaCTFClientCtrl entradaCTFClientCtrl = Contexto.getContexto().getEntradaIntegracao();

		DadosConfirmacaoDesfazimento dadosConfirmacaoDesfazimento = null;
		// The integration input takes precedence when present; for example a number 123 there
		// becomes the lookup key "123".
		String numeroTransacao = (entradaCTFClientCtrl != null ? String.valueOf(entradaCTFClientCtrl.getNumeroTransacao())
				: String.valueOf(entradaApiTefC.getNumeroTransacao()));

		ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();

		IdentApiTefC identApiTefC = Contexto.getContexto().getIdentApiTefC();
		// Built from the establishment, store and PDV numbers; together with the transaction
		// number it is the key for the stored record.
		IdentTerminal identificadorTerminal = new IdentTerminal(identApiTefC.getNumeroEstabelecimento(), identApiTefC
				.getNumeroLoja(),
				identApiTefC.getNumeroPdv());

		try {
			dadosConfirmacaoDesfazimento = (DadosConfirmacaoDesfazimento) PersistService.getInstance().load(
					numeroTransacao,
					identificadorTerminal);

			// Checked before the confirmation branch, so POS mode returns ERROR without ever
			// prompting the operator.
			if (dadosConfirmacaoDesfazimento.isPinpadPOSTefRemoto()
					&& (dadosConfirmacaoDesfazimento.getModoIntegracaoPOSTef() == 2
					|| dadosConfirmacaoDesfazimento.getModoIntegracaoPOSTef() == 3))
			{
				logger
						.info("transacao executa em modo POSTef com confirmacao no POS habilitada. necessario executar cancelamento da transacao");

				CodigoErroIntegracao erro = new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_20,
						"ERRO NO DESFAZIMENTO#USE O CANCELAMENTO");

				Contexto.getContexto().setErroIntegracao(erro);

				return ERROR;
			}
			else if ((config.isIntegracaoTefIP() || config.isIntegracaoTefDisc())
					&& (config.isConfirmarDesfazimento())
					&& (entradaCTFClientCtrl.getOperacao() == OperationEnum.OP_DESFAZIMENTO.getKey().intValue())
					&& (!confirmaDesfazimento(dadosConfirmacaoDesfazimento, processData.getPerifericos())))
			{
				SaidaApiTefC saidaApiTefC = new SaidaApiTefC();
				saidaApiTefC.setRetorno(20);

				CodigoErroIntegracao erro = new CodigoErroIntegracao(CodigoErroIntegracaoEnum.USERCANCEL, "OPERACAO CANCELADA");

				Contexto.getContexto().setErroIntegracao(erro);

				return ERROR;
			}
		} catch (ExcecaoApiAc e) {
			logger.error("não foi possível recuperar os dados da transação para realizar o desfazimento no terminal "
					+ identificadorTerminal, e);
		}

		if (dadosConfirmacaoDesfazimento != null) {
			entradaApiTefC.setOperacao(dadosConfirmacaoDesfazimento.getOperacao());
			entradaApiTefC.setNumeroTransacao(dadosConfirmacaoDesfazimento.getNumeroTransacao());
			entradaApiTefC.setDataCliente(dadosConfirmacaoDesfazimento.getDataCliente());
			entradaApiTefC.setNumeroSeriePin(dadosConfirmacaoDesfazimento.getNumeroSeriePin());
			entradaApiTefC.setTimeoutCtf(dadosConfirmacaoDesfazimento.getTimeout());
			entradaApiTefC.setTimestamp(dadosConfirmacaoDesfazimento.getTimestamp());

			// Only the first character is used; a null or empty value leaves the input's previous
			// response type in place.
			if (dadosConfirmacaoDesfazimento.getTipoResposta() != null
					&& !dadosConfirmacaoDesfazimento.getTipoResposta().equals(""))
			{
				entradaApiTefC.setTipoResposta(dadosConfirmacaoDesfazimento.getTipoResposta().charAt(0));
			}

			entradaApiTefC.setDadosFinaisChip(dadosConfirmacaoDesfazimento.getDadosFinaisChip());
			entradaApiTefC.setIssuerScriptResult(dadosConfirmacaoDesfazimento.getIssuerScriptResult());

			// The expiration date is overwritten only when the record has one.
			if (dadosConfirmacaoDesfazimento.getApplicationExpirationDate() != null) {
				entradaApiTefC.setApplicationExpirationDate(dadosConfirmacaoDesfazimento.getApplicationExpirationDate());
			}
		}

		// Set on every path that reaches the API call, whether or not a record was loaded.
		entradaApiTefC.setMotivoDesfazimento(1);

		SaidaApiTefC saida = processData.getApitef().desfazimento(identApiTefC, entradaApiTefC);

		// The reply is stored in the context for both success and failure.
		Contexto.getContexto().setSaidaApiTefC(saida);

		if (saida.getRetorno() == 0) {
			resultado = SUCESS;
		}
		else {
			// The log prefers the saved record's number and falls back to the key used for the
			// lookup.
			logger.error("não foi possível desfazer a transação "
					+ (dadosConfirmacaoDesfazimento != null ? String.valueOf(dadosConfirmacaoDesfazimento
							.getNumeroTransacao()) : numeroTransacao)
					+ " para o terminal " + identificadorTerminal + ". verifique os arquivos de controle da Apiwebctf.");
		}
		return resultado;
	}

	/**
	 * Shows the pending transaction with its NSU padded with '0' to six characters, the sale date
	 * as dd/MM/yy and, if present, the value with grouping and two decimals. It then waits for a
	 * key: true means the operator confirmed, false means they refused. The exception comes from
	 * the peripheral capture.
	 */
	private boolean confirmaDesfazimento(DadosConfirmacaoDesfazimento dadosConfirmacaoDesfazimento,
			ControladorPerifericos controladorPerifericos)
			throws ExcecaoNaoLocal
	{
		LayoutDisplay layoutDisplay = new LayoutDisplay("DESFAZIMENTO DE TRANSACAO");
		layoutDisplay.addLinha(new Linha(""));
		layoutDisplay.addLinha(new Linha("NSU: "
				+ StringUtil.completaString("" + dadosConfirmacaoDesfazimento.getNsu(), 6, '0', 3), 0));
		SimpleDateFormat formatoData = new SimpleDateFormat("dd/MM/yy");

		layoutDisplay.addLinha(new Linha("DATA DA VENDA: " + formatoData.format(dadosConfirmacaoDesfazimento.getDataCliente()),
				0));

		if (dadosConfirmacaoDesfazimento.getValorTransacao() != null) {
			DecimalFormat formatoValor = new DecimalFormat("#,##0.00");
			layoutDisplay.addLinha(new Linha("VALOR DA VENDA: "
					+ formatoValor.format(dadosConfirmacaoDesfazimento.getValorTransacao()), 0));
		}

		layoutDisplay.addLinha(new Linha("DESFAZER TRANSACAO?", 0, 2));
		layoutDisplay.addLinha(new Linha("[1] - SIM"));
		layoutDisplay.addLinha(new Linha("[2] - NAO"));

		// The loop has no exit except keys 1 and 2. VOLTA and any other input show the same prompt
		// again.
		while (true) {
			EventoTeclado eventoTeclado = (EventoTeclado) controladorPerifericos.capturaDado(layoutDisplay, true,
					ConstantesApiAc.CAP_QUESTIONAMENTO_TRANS_PENDENTE);

			if (eventoTeclado.getTeclaFinalizadora().equals("VOLTA")) {
				continue;
			}

			String teclaNumerica = eventoTeclado.getStringLida();

			if (teclaNumerica.equals("1")) {
				// TRANSACAO DESFEITA is shown before returning true, so the message appears before
				// the API undo is actually sent.
				controladorPerifericos.imprimeDisplay(new LayoutDisplay("TRANSACAO DESFEITA", 1500L));
				return true;
			}
			else if (teclaNumerica.equals("2")) {
				return false;
			}
		}
	}
}
