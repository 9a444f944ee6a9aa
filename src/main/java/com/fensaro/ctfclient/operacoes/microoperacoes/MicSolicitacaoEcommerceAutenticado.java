/*
 * Builds and sends an authenticated e-commerce card request from the integration input alone,
 * without reading card data from devices. execute creates its own IdentApiTefC and EntradaApiTefC
 * from the terminal identity, the configuration and the typed card data. It sends them, fills
 * output data, and only afterwards copies the entry and the reply into the shared Contexto.
 * getOperacaoCTF maps the requested operation key to a transaction code, and getDataVencimento
 * turns the card expiry text into a Date.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.ControladorInicioDia;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.servicos.IdentTerminal;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MicSolicitacaoEcommerceAutenticado {

	public static final String ERROR = "ERROR";

	public static final String SUCCESS = "SUCCESS";

	public String execute(Process process) throws Exception {
		final ConfCTFClient confCTFClient = ControladorConfCTFClient
				.getInstance().getConfig();
		final EntradaCTFClientCtrl entradaCTFClient = Contexto.getContexto()
				.getEntradaIntegracao();

		// New objects are used rather than the context's entry, so values left there by earlier
		// steps are not sent with this request.
		IdentApiTefC identApiTefC = new IdentApiTefC();
		EntradaApiTefC entradaApiTefC = new EntradaApiTefC();

		IdentTerminal identTer = entradaCTFClient.getIdentTerminal();
		identApiTefC.setNumeroEstabelecimento(identTer.getEstabelecimento());
		identApiTefC.setNumeroLoja(identTer.getLoja());
		identApiTefC.setNumeroPdv(identTer.getTerminal());
		identApiTefC.setNumeroSites(String.valueOf(confCTFClient
				.getNumeroSites()));
		identApiTefC.setQuantidadeVias(confCTFClient.getQuantidadeVias());

		// In multi-terminal mode the client date comes from that terminal's start-of-day data
		// instead of the integration opening date.
		if (entradaCTFClient.isMultiTerminal()) {
			entradaApiTefC.setDataCliente(ControladorInicioDia.getInstance()
					.getDadosInicioDia(identTer).getDataInicioDia());
		} else {
			entradaApiTefC.setDataCliente(entradaCTFClient.getDataAbertura());
		}

		entradaApiTefC.setTipoPin("**");

		entradaApiTefC.setTimeoutCtf(30);
		entradaApiTefC.setTimestamp(new Date());

		entradaApiTefC.setIdentificacaoTransacao(2);
		// An operation key with no mapping yields null, which is set as the operation as is.
		entradaApiTefC.setOperacao(getOperacaoCTF(entradaCTFClient
				.getOperacao()));

		entradaApiTefC.setNumeroTransacao(entradaCTFClient
				.getNumeroTransacao());
		entradaApiTefC.setValorTransacao(entradaCTFClient.getValorTransacao());
		entradaApiTefC.setNumeroParcelas(1);
		entradaApiTefC.setModoEntrada(1);
		entradaApiTefC.setInfo(entradaCTFClient.getNumeroCartao());

		entradaApiTefC.setPAN(entradaCTFClient.getNumeroCartao());

		String codigoSeguraca = entradaCTFClient.getCodigoSeguraca();

		// A null or blank security code sends reason '9' instead of a CVV2 value; otherwise the
		// code is sent unchanged.
		if (codigoSeguraca == null || codigoSeguraca.trim().length() == 0) {
			entradaApiTefC.setMotivoCVV2('9');
		} else {
			entradaApiTefC.setCvv2(codigoSeguraca);
		}

		if (entradaCTFClient.isDataVencimentoCartaoCtrl()) {
			entradaApiTefC.setDataVencimento(this
					.getDataVencimento(entradaCTFClient
							.getDataVencimentoCartao()));
		}

		if (entradaCTFClient.isEcidCtrl()) {
			entradaApiTefC.setEcid(entradaCTFClient.getEcid());
		}

		if (entradaCTFClient.isUcafCtrl()) {
			entradaApiTefC.setUcaf(entradaCTFClient.getUcaf());
		}

		if (entradaCTFClient.isXidCtrl()) {
			entradaApiTefC.setXid(entradaCTFClient.getXid());
		}

		if (entradaCTFClient.isSoftDescriptorCtrl()) {
			entradaApiTefC.setSoftDescriptor(entradaCTFClient
					.getSoftDescriptor());
		}
		if (entradaCTFClient.isMccCtrl()) {
			entradaApiTefC.setMcc(entradaCTFClient.getMcc());
		}

		SaidaApiTefC saidaApiTefC = process.getApitef().solicitacao(
				identApiTefC, entradaApiTefC);
		// Output data is filled before the return code is checked, so this also runs for declined
		// replies.
		VerifyContentUtil.preencheDadosSaida(saidaApiTefC);

		// The context is updated only after the send, so if solicitacao throws, the context keeps
		// its earlier entry and reply.
		Contexto.getContexto().atualizaEntradaApiTefC(entradaApiTefC);

		Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);

		if (saidaApiTefC.getRetorno() != 0) {
			return ERROR;
		}

		return SUCCESS;
	}

	protected String getOperacaoCTF(int operacao) {
		if (operacao == OperationEnum.OP_DEBITO.getKey()) {
			return "10";
		} else if (operacao == OperationEnum.OP_CRED_DIGITADO.getKey()) {
			return "24";
		} else if (operacao == OperationEnum.OP_CRED_DIGITADO_PARC_COM_JUROS
				.getKey()) {
			return "25";
		} else if (operacao == OperationEnum.OP_CRED_DIGITADO_PARC_SEM_JUROS
				.getKey()) {
			return "1E";
		}
		return null;
	}

	public Date getDataVencimento(String vencimentoCartao) {

		try {
			// The input is read as MMyy: "1225" gives mes 12 and ano 2025, and the date is built
			// for the first day of that month.
			int ano = Integer.parseInt(vencimentoCartao.substring(2)) + 2000;
			int mes = Integer.parseInt(vencimentoCartao.substring(0, 2));

			String DATA_FORMAT = "ddMMyyyy";
			// "27122011";
			String dateInString = StringUtil.completaString("" + 1, 2, '0', 3)
					+ StringUtil.completaString("" + mes, 2, '0', 3) + ano;

			SimpleDateFormat formatter = new SimpleDateFormat(DATA_FORMAT);

			return formatter.parse(dateInString);
		} catch (Exception e) {
			// Any parse problem is rethrown as IllegalArgumentException carrying the input. This
			// covers null input, non-numeric text and text of fewer than three characters.
			throw new IllegalArgumentException("Vencimento Invalido "
					+ vencimentoCartao);
		}

	}

}
