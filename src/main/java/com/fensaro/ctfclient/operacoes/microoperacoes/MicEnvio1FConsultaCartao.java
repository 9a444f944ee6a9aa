/*
 * Sends a card consultation whose transaction code comes from the integration input rather than
 * from a fixed mapping. Before genericExecute, it fills in the request in the shared context. A
 * missing transaction value is taken from the integration input or set to 1. The partial-approval
 * flag comes from the integration input when its control flag is set, and otherwise from the
 * client configuration's voucher-balance setting. getCodigoTransacao throws IllegalStateException
 * when the integration input is absent or has no code flag.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

import java.math.BigDecimal;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicEnvio1FConsultaCartao extends MicAbstractEnvio1F
{
	/**
	 * Logs under CTFClientCore's logger, not under this class.
	 */
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	@Override
	public String execute(Process process) throws ExcecaoApiAc
	{
		// The value and the partial-approval flag are placed on the request before genericExecute
		// runs.
		setValorTransacao();
		setPermiteAprovacaoValorParcial();
		return genericExecute(process);
	}

	private void setPermiteAprovacaoValorParcial() throws ExcecaoApiAc 
	{
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		// The integration input's setting is used only when isPermiteAprovacaoValorParcialCtrl is
		// set. Otherwise, or when there is no integration input, the configuration decides.
		if(entradaIntegracao != null && entradaIntegracao.isPermiteAprovacaoValorParcialCtrl())
		{
			logger.info("Permite aprovação do valor parcial (AC): "+entradaIntegracao.isPermiteAprovacaoValorParcial());
			entradaApiTefC.setPermiteAprovacaoValorParcial(entradaIntegracao.isPermiteAprovacaoValorParcial());
		}
		else
		{
			ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
			// The log text and the config getter refer to paying with the voucher balance, and
			// that setting drives the partial-approval flag here.
			logger.info("Pagamento com saldo do voucher (Config Client): "+config.isPermitePagarSaldoVoucher());
			entradaApiTefC.setPermiteAprovacaoValorParcial(config.isPermitePagarSaldoVoucher());
		}
	}

	private void setValorTransacao() 
	{
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		
		// An existing value on the request is kept; only a null value is filled in.
		if(entradaApiTefC.getValorTransacao() == null)
		{
			// This path reads the integration input without the null check used in
			// setPermiteAprovacaoValorParcial.
			EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
			
			if(entradaIntegracao.isValorTransacaoCtrl())
			{
				entradaApiTefC.setValorTransacao(entradaIntegracao.getValorTransacao());
			}
			else 
			{
				// With no supplied value, BigDecimal.ONE is used, so a consultation with no amount
				// goes out with value 1.
				entradaApiTefC.setValorTransacao(BigDecimal.ONE);
			}
		}
	}

	@Override
	protected String getCodigoTransacao(Process process)
	{
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		
		if(entradaIntegracao != null && entradaIntegracao.isCodigoTransacaoCtrl())
		{
			return entradaIntegracao.getCodigoTransacao();
		}
		else
		{
			throw new IllegalStateException("Codigo transação não encontrada!");
		}
	}
}
