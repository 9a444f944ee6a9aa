/*
 * Sends the 1F request for voucher operations, unless the context already holds a successful TEF
 * result. Before sending, for any flow other than a voucher query coming from the integration
 * input, it sets whether partial-value approval is allowed. It takes that flag from the
 * integration input when that input marks it as provided, otherwise from the client configuration.
 * The transaction code then tells the integration-driven voucher query (6B) apart from a voucher
 * operation chosen by type (6A).
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicEnvio1FVoucher extends MicAbstractEnvio1F {

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	@Override
	public String execute(Process operation) throws ExcecaoApiAc {
		if (Contexto.getContexto().getSaidaApiTefC() != null && Contexto.getContexto().getSaidaApiTefC().getRetorno() == 0) {
			return UNECESSARY;
		}

		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		// The partial-approval flag is set when there is no integration input or when the
		// integration operation is not the voucher query; for the voucher query it is left
		// untouched.
		if (entradaIntegracao == null || isOpDiferenteConsultaVoucher()) {
			EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
			// The integration's own value is used only when its control flag says it was supplied;
			// otherwise the configured setting for paying with the voucher balance applies.
			if (entradaIntegracao != null && entradaIntegracao.isPermiteAprovacaoValorParcialCtrl()) {
				logger.info("Pagamento com saldo do voucher (AC): " + entradaIntegracao.isPermiteAprovacaoValorParcial());
				entradaApiTefC.setPermiteAprovacaoValorParcial(entradaIntegracao.isPermiteAprovacaoValorParcial());
			} else {
				ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
				logger.info("Pagamento com saldo do voucher (Config Client): " + config.isPermitePagarSaldoVoucher());
				entradaApiTefC.setPermiteAprovacaoValorParcial(config.isPermitePagarSaldoVoucher());
			}
		}

		return genericExecute(operation);	 
	}

	/**
	 * Dereferences the integration input without a null check, so it must only be called when that
	 * input exists; execute ensures this through the short-circuit before it.
	 */
	protected boolean isOpDiferenteConsultaVoucher() {
		return Contexto.getContexto().getEntradaIntegracao().getOperacao() != OperationEnum.OP_VOUCHER.getKey();
	}

	@Override
	protected String getCodigoTransacao(Process operation) {
		// The integration operation key is checked first, so an integration voucher query yields
		// 6B even if the operation type would also match 6A.
		if (Contexto.getContexto().getEntradaIntegracao() != null && OperationEnum.OP_VOUCHER.getKey() == Contexto.getContexto().getEntradaIntegracao().getOperacao()) {
			return "6B";
		} else if (OperationEnum.OP_VOUCHER.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			return "6A";			
		} else {
			throw new IllegalStateException("Código transação não encontrada!");
		}
	}
}
