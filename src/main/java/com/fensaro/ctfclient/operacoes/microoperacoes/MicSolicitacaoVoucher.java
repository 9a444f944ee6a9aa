/*
 * Sends the voucher request through the TEF API and reduces the response to one of the outcome
 * strings below. It fills the shared Contexto input object with the transaction code, PIN crypto
 * data, promotional platform flags and the partial approval flag, shows a waiting message, calls
 * solicitacao, then stores and checks the response. When the current context output is marked as a
 * resend of a host-denied transaction, the display and the context update are skipped and the
 * response is not inspected. getCodigoTransacao runs before anything is sent, so an operation that
 * is not a voucher throws before the request goes out.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorBaixaTecnica;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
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

public class MicSolicitacaoVoucher {

	/**
	 * execute signals its result by returning one of these strings rather than by throwing.
	 */
	public static final String SUCESS = "SUCESS";
	public static final String ERRO = "ERRO";
	public static final String ERRO_REJEITADO_AUTORIZADORA = "ERRO_REJEITADO_AUTORIZADORA";
	public static final String ERRO_NAO_AUT_CARTAO = "ERRO_NAO_AUT_CARTAO";
	public static final String ERRO_TRANS_JA_EFETUADA = "ERRO_TRANS_JA_EFETUADA";
	/**
	 * The logger is bound to CTFClientCore, so entries land in that class's log category, not one
	 * named after this class.
	 */
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);


	public String execute(Process process) throws ExcecaoApiAc {

		InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos controladorPerifericos = process.getPerifericos();
		ControladorBaixaTecnica controladorBaixaTecnica = ControladorBaixaTecnica.getInstance();
		ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();

		// Both objects come from the shared context; saidaApiTefC here is the response already in
		// context before this request, and it is only read for its voucher balance flag.
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();

		// Atualiza entradaApiTefC com o código da transação
		entradaApiTefC.setOperacao(getCodigoTransacao(process));

		// Monta pinblock se necessário
		CriptografiaOperacoesUtil.atualizaEntradaCriptografia(controladorPerifericos.getPin(), ControladorCriptografia.getTabelaCriptografia());

		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();

		// The AC side's support comes from configuration, while the client always declares
		// support.
		entradaApiTefC.setAcSuportaPlataformaPromocional(config.isAcSuportaPlataformaPromocional());
		entradaApiTefC.setClientSuportaPlataformaPromocional(true);


		// Stays false when the integration input is itself a voucher operation, because the block
		// below is then skipped.
		boolean permitePagarSaldoVoucher = false;

		// Aprovação parcial só é avaliada fora da operação de voucher vinda da integração
		if ((entradaIntegracao != null && entradaIntegracao.getOperacao() != OperationEnum.OP_VOUCHER.getKey()) || entradaIntegracao == null) {

			//quando o ac tem a informação de permitir aprovação parcial
			if (entradaIntegracao != null &&  entradaIntegracao.isPermiteAprovacaoValorParcial()) {
				// Only a true integration flag wins here; a false one falls to the else branch, so
				// the configuration then decides.
				logger.info("Pagamento com saldo do voucher (AC - permite aprovação do valor parcial): " +entradaIntegracao.isPermiteAprovacaoValorParcial());
				permitePagarSaldoVoucher = entradaIntegracao.isPermiteAprovacaoValorParcial();
			}else{
				logger.info("Pagamento com saldo do voucher (Config Client): " +config.isPermitePagarSaldoVoucher());
				permitePagarSaldoVoucher = config.isPermitePagarSaldoVoucher();
			}
		}

		// Both conditions are needed: with permitePagarSaldoVoucher true but the prior response
		// not flagged as paying with voucher balance, partial approval is sent as false.
		if (permitePagarSaldoVoucher && saidaApiTefC.isPagamentoComSaldoVoucher()) {
			entradaApiTefC.setPermiteAprovacaoValorParcial(true);
		} else {
			entradaApiTefC.setPermiteAprovacaoValorParcial(false);
		}


		// Não envia mensagem para display se reenvio de transação negada pelo host
		if (!Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost()) {

			// Envia mensagem para display
			LayoutDisplay layoutDisplay = new LayoutDisplay();
			// Three localized lines make up the waiting screen.
			layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO1")));
			layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO2")));
			layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO3")));

			controladorPerifericos.imprimeDisplay(layoutDisplay);
		}


		IdentApiTefC identApiTefC = Contexto.getContexto().getIdentApiTefC();

		//Envia solicitação
		SaidaApiTefC saidaApiTefCAux = process.getApitef().solicitacao(identApiTefC, entradaApiTefC);

		// Não atualiza Contexto (saidaApiTefC) se reenvio de transação negada pelo host
		if (!Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost()) {
			// From here the context holds the new response, while the local saidaApiTefC still
			// refers to the previous one.
			Contexto.getContexto().setSaidaApiTefC(saidaApiTefCAux);

			// A nonzero return code is a failure; the authorizer response code then selects which
			// failure string is returned.
			if (saidaApiTefCAux.getRetorno() != 0) {
				logger.info("Resposta autorizadora: " + saidaApiTefCAux.getCodigoRespostaAutorizadora());

				// For example, return code 5 with response "0F5" yields ERRO_NAO_AUT_CARTAO, and
				// any code other than "0ER" or "0F5" yields ERRO.
				if (saidaApiTefCAux.getCodigoRespostaAutorizadora().equals("0ER")) {
					return ERRO_TRANS_JA_EFETUADA;
				} else if (saidaApiTefCAux.getCodigoRespostaAutorizadora().equals("0F5")) {
					return ERRO_NAO_AUT_CARTAO;
				}

				return ERRO;
			}

			else {

				// Atualiza a baixa técnica
				if (saidaApiTefCAux.getFlagBaixaTecnica() == '1' || saidaApiTefCAux
						.getFlagBaixaTecnica() == '2') {
					// Persisted only when the flag is the character '1' or '2'; any other value
					// skips it.
					controladorBaixaTecnica.persisteBaixaTecnica();
				}

				// Atualiza o contexto com os dados de saída da API
				VerifyContentUtil.preencheDadosSaida(saidaApiTefCAux);

				// Output data is copied into the context only on this successful, non-resend path.
				return SUCESS;

			}
		}

		// Reached only on a resend of a host-denied transaction; the new response is neither
		// stored nor checked, so the result is SUCESS whatever the authorizer returned.
		return SUCESS;

	}

	/*
	 * Método de recuperação do código de transação
	 */
	protected String getCodigoTransacao(Process process) throws IllegalStateException {


		// The integration check comes first, so an integration voucher operation gives "6B" even
		// when the context type also names a voucher, which alone gives "6A".
		if (Contexto.getContexto().getEntradaIntegracao() != null && OperationEnum.OP_VOUCHER.getKey() == Contexto.getContexto().getEntradaIntegracao().getOperacao()) {
			return "6B";
		} else if (OperationEnum.OP_VOUCHER.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			return "6A";
		} else {
			throw new IllegalStateException("Codigo da transação não encotrada");
		}
	}
}
