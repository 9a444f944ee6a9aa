/*
 * Runs a card-reading pre-consultation against the TEF API and reports SUCCESS, ERROR or
 * UNECESSARY. execute skips the request when web integration is on, or when the start-of-day data
 * for the resolved terminal has pre-consultation disabled. Otherwise it shows a title on the
 * display, fills an EntradaApiTefC with the process start time, a timeout of 15 and operation code
 * 5S, and sends it. On an approved reply it compares the returned contactless flag with the
 * start-of-day data and persists any change for that terminal, so later readers of DadosInicioDia
 * see the host's value.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.ControladorInicioDia;
import com.fensaro.ctfclient.operacoes.model.DadosInicioDia;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.servicos.IdentTerminal;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicEnvioPreConsultaCartao {

	/**
	 * Result strings returned by execute; callers compare against these values, so their exact
	 * spellings, UNECESSARY included, are what the caller matches.
	 */
	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR = "ERROR";
	public static final String UNECESSARY = "UNECESSARY";
	
	/**
	 * Operation code sent in the request and used as the prefix of the approval log lines; being
	 * protected, a subclass can return another code while reusing execute unchanged.
	 */
	protected String getOperacao() throws IllegalStateException{
		return "5S";
		} 
	

	public String execute(Process pProcess) throws ExcecaoApiAc {
		
		ConfCTFClient confCTFClient = ControladorConfCTFClient.getInstance().getConfig();
		
		if (confCTFClient.isIntegracaoWeb()){
			return UNECESSARY;
		}
		
		// The terminal identity comes from the integration input only when that input is
		// multi-terminal or the configuration is multi-EC. Otherwise it is built from the
		// configured establishment, store and terminal, so start-of-day data is looked up per
		// calling terminal only in those two modes.
		boolean verificarTerminal = false;
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		if (entradaIntegracao != null && entradaIntegracao.isMultiTerminal()){
			verificarTerminal = true;
		}
		boolean multiEC = confCTFClient.isMultiEC();
		IdentTerminal idenTerminal = null;
		if (entradaIntegracao != null && (verificarTerminal || multiEC)){
			idenTerminal =  Contexto.getContexto().getEntradaIntegracao().getIdentTerminal();
		}
		else {
			idenTerminal = new IdentTerminal(confCTFClient.getEstabelecimento(), confCTFClient.getLoja(), confCTFClient.getTerminal());
		}
		
		ControladorInicioDia controladorInicioDia = ControladorInicioDia.getInstance();
		DadosInicioDia dadosInicioDia = controladorInicioDia.getDadosInicioDia(idenTerminal);
		
		if (!dadosInicioDia.isHabilitaPreConsutaCartao()){
			logger.debug("Pré-consulta leitura cartão desabilitada no inicio de dia");
			return UNECESSARY;
		}
		
		InternacionalizacaoUtil i18n = InternacionalizacaoUtil.getInstance();

		// Reuses the context's EntradaApiTefC when present, so fields filled by earlier steps
		// travel with the request; when the context holds none, a fresh object is used and is not
		// stored back in the context.
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC() == null ? new EntradaApiTefC() : Contexto.getContexto().getEntradaApiTefC();
		
		if (Contexto.getContexto().getEntradaApiTefC() != null){
			entradaApiTefC.setDataTransacao(Contexto.getContexto().getEntradaApiTefC().getDataTransacao());
		}

		pProcess.getPerifericos().imprimeDisplay(new LayoutDisplay(i18n.getMessage("ENVIO1G_TITLE")));

		entradaApiTefC.setDataCliente(pProcess.getStartProcess());

		entradaApiTefC.setTimeoutCtf(15);
		
		entradaApiTefC.setOperacao(getOperacao());
		SaidaApiTefC saidaApiTefC = pProcess.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entradaApiTefC);
		
		// A null reply or a nonzero retorno counts as not approved; the log adds retorno and the
		// error detail only when a reply exists.
		if (saidaApiTefC == null || saidaApiTefC.getRetorno() != 0) {
			logger.info(getOperacao() +	" NÃO APROVADA" + (saidaApiTefC == null ? "" : " RETORNO :" + saidaApiTefC.getRetorno() + " CODIGO DETALHE "+ saidaApiTefC.getCodigoErro()));
			return MicEnvioPreConsultaCartao.ERROR;
		} 
		
		logger.info(getOperacao() + " APROVADA");
		
		// Only a difference from the stored flag triggers persistence, so an approved reply that
		// matches the start-of-day data writes nothing.
		if (saidaApiTefC.isHabilitaContactless() != dadosInicioDia.isHabilitaContactless()){
			logger.info("Flag de uso de contactless alterado (" + (saidaApiTefC.isHabilitaContactless()?"habilitado":"desabilitado") + ")");
			dadosInicioDia.setHabilitaContactless(saidaApiTefC.isHabilitaContactless());						
			controladorInicioDia.persistirDadosInicioDia(idenTerminal, dadosInicioDia);
		}
		
		return MicEnvioPreConsultaCartao.SUCCESS;
	}
	
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
}
