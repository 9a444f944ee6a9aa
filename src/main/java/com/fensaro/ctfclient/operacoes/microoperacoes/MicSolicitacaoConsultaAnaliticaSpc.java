/*
 * Sends an analytic SPC query through the TEF API, using the request entry kept in the shared
 * context. It writes the operation code, a timeout, the PIN type and two built payloads (info and
 * additional data) onto that shared entry. It then shows a three-line waiting message unless web
 * integration is configured, calls solicitacao, and stores the response back into the context. The
 * returned string reports only whether the response's return code was zero.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.util.EntradaApiTefCUtil;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoConsultaAnaliticaSpc
{
	/**
	 * Operation code returned by getCodigoTransacao and written onto the entry before any payload
	 * is built.
	 */
	private static final String CONSULTA_CREDITO = "1M";
	
    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
    
    public static final String ERROR = "ERROR";
    
    public static final String SUCCESS = "SUCCESS";
    
    public String execute(Process process) throws ExcecaoApiAc
    {
        InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();
        ControladorPerifericos perifericos = process.getPerifericos();
        EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
        entrada.setOperacao(getCodigoTransacao(process));
        ConfCTFClient confCTFClient = ControladorConfCTFClient.getInstance().getConfig();
        
        // The configured default timeout is used only when it is positive; zero or a negative
        // value falls back to 15.
        if (confCTFClient.getTimeOutDefault() > 0)
        {
            entrada.setTimeoutCtf(confCTFClient.getTimeOutDefault());
        }
        else
        {
            entrada.setTimeoutCtf(15);
        }
        
        entrada.setTipoPin("**");
        
        String cnpjCpf = null;
        // Document type 2 selects the CPF and type 1 the CNPJ. Any other type leaves cnpjCpf null,
        // and that null is passed on to montaInfoConsultaAnaliticaSpc.
        if(entrada.getTipoDocumento() == 2)
    	{
    		cnpjCpf = entrada.getCpf();
    	}
        else if(entrada.getTipoDocumento() == 1)
    	{
    		cnpjCpf = entrada.getCnpj();
    	}
        
        EntradaApiTefCUtil entradaApiTefCUtil = new EntradaApiTefCUtil();
        
        entrada.setInfo(entradaApiTefCUtil.montaInfoConsultaAnaliticaSpc(entrada.getCodigoCliente(), entrada.getTipoDocumento(), cnpjCpf, entrada.getTipoConsultaCredito(), entrada.getCodigoUsuarioPdv()));
        entrada.setAdicionais(entradaApiTefCUtil.montaBit62ConsultaAnaliticaSpc(entrada.getNomeCliente(), entrada.getDataNascimentoCliente()));
        // Under web integration no display output is produced, and the request is sent with no
        // waiting message.
        if (!confCTFClient.isIntegracaoWeb())
        {
            LayoutDisplay layoutDisplay = new LayoutDisplay();
            layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO1")));
            layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO2")));
            layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO3")));
            perifericos.imprimeDisplay(layoutDisplay);
        }
        
        IdentApiTefC identApiTefC = Contexto.getContexto().getIdentApiTefC();
        SaidaApiTefC saida = process.getApitef().solicitacao(identApiTefC, entrada);
        // The response replaces the context output before its return code is checked, so later
        // steps see it on both ERROR and SUCCESS.
        Contexto.getContexto().setSaidaApiTefC(saida);
        
        // Any nonzero return counts as failure. The authorizer response code is only logged and is
        // not mapped to a distinct result.
        if (saida.getRetorno() != 0) // Erro
        {
            logger.info("Resposta autorizadora: " + saida.getCodigoRespostaAutorizadora());
            return ERROR;
        }
        return SUCCESS;
    }
    
	/**
	 * Protected hook that always returns CONSULTA_CREDITO; the process argument is not read.
	 */
	protected String getCodigoTransacao(Process process)throws IllegalStateException
	{
		return CONSULTA_CREDITO;
	}
}
