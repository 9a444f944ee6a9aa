/*
 * Checks the split-payment data sent by the integration and copies it into the TEF API entry. The
 * step applies only when both the seller id and the order id are present; otherwise it returns
 * UNNECESSARY. When the product checks pass, it copies the seller id, order id and product list,
 * plus a MAC address taken from the integration or from the local network interface. On failure
 * validateSplitPgto has already stored an integration error in Contexto, so the caller only gets
 * ERROR.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.model.ProdutoSplitPagamento;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Micro Operação de Validação do Split de Pagamento informado.
 *
 */
public class MicValidaSplitPagamento {

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	public static final String ERROR = "ERROR";
    public static final String SUCCESS = "SUCCESS";
    public static final String UNNECESSARY = "UNNECESSARY";

    /**
	 * Valida o Split de Pagamento.
	 *
	 * @param process Process a ser executado
	 * @return "SUCCESS" - A operação foi bem sucedida e deve prosseguir<br>
	 * 		   "ERROR" - Se o split de pagamento for inválido<br>
	 * 		   "UNNECESSARY" - Se não existir split de pagamento na transação
	 * @throws ExcecaoApiAc
	 */
    public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc {
    	EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		// Both the seller id and the order id must be non-null; with either one missing, split
		// payment is skipped rather than rejected.
		if(entradaIntegracao.getProdutoSplitPagamentoSellerId() != null && entradaIntegracao.getProdutoSplitPagamentoOrderId() != null) {
			if(validateSplitPgto(entradaIntegracao) && validateValorProdutos(entradaIntegracao)) {
				EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
				entradaApiTefC.setProdutoSplitPagamentoSellerId(entradaIntegracao.getProdutoSplitPagamentoSellerId());
				entradaApiTefC.setSplitPagamentoOrderId(entradaIntegracao.getProdutoSplitPagamentoOrderId());
				entradaApiTefC.setProdutosSplitPagamento(entradaIntegracao.getProdutosSplitPagamento());
				// A MAC address sent by the integration takes precedence; the local lookup may
				// give null, and that null is then stored.
				if(entradaIntegracao.getProdutoSplitPagamentoMacAddress() != null){
					entradaApiTefC.setMacAddress(entradaIntegracao.getProdutoSplitPagamentoMacAddress());
				} else {
					entradaApiTefC.setMacAddress(getMacAddress());
				}
	    		return SUCCESS;
	    	} else {
	    		return ERROR;
	    	}
		} else {
			logger.info("Sem informações de split de pagamento.");
			return UNNECESSARY;
		}
    }
    
    /**
     * Resolves the local host address, finds its network interface and writes each
     * hardware-address byte as two uppercase hex digits with no separator, so a 6-byte address
     * gives 12 characters. Any exception during the lookup is logged and gives null instead of
     * being thrown.
     */
    protected String getMacAddress() throws ExcecaoApiAc{
    	try {
			InetAddress ip = InetAddress.getLocalHost();
			logger.info("Current IP address : " + ip.getHostAddress());

			NetworkInterface network = NetworkInterface.getByInetAddress(ip);
			byte[] mac = network.getHardwareAddress();

			StringBuilder macAddress = new StringBuilder();

			for (int i = 0; i < mac.length; i++) {
				macAddress.append(String.format("%02X%s", mac[i], ""));
			}
			String mac2 = macAddress.toString();
			logger.info("Current MAC address : " + mac2);
			return mac2;
		} catch (Exception e) {
			logger.info("Erro na captura do mac address.");
			return null;
		}
    }

    protected boolean validateValorProdutos(EntradaCTFClientCtrl entradaIntegracao) {
    	BigDecimal totalProdutos = BigDecimal.ZERO;
    	for(ProdutoSplitPagamento produto : entradaIntegracao.getProdutosSplitPagamento()) {
    		totalProdutos = totalProdutos.add(produto.getValorUnitario());
    	}
    	return true;
	}


    /**
     * Fails only when a seller id is present and the product list is null or empty, storing
     * SPLIT_PGTO_EMPTY_PRODUTOS with its translated message as the integration error.
     */
    protected boolean validateSplitPgto(EntradaCTFClientCtrl entradaIntegracao) {
		if(entradaIntegracao.getProdutoSplitPagamentoSellerId() != null &&
    				(entradaIntegracao.getProdutosSplitPagamento() == null
    					|| entradaIntegracao.getProdutosSplitPagamento().isEmpty())) {
    		logger.error("Erro na captura de produtos da transação. Deve ser informado ao menos 1 ProdutoTransacao.");
    		Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.SPLIT_PGTO_EMPTY_PRODUTOS,
					InternacionalizacaoUtil.getInstance().getMessage("SPLIT_PGTO_EMPTY_PRODUTOS")));
    		return false;
    	}
    	return true;
	}

}
