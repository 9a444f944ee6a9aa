package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

/*
 * Microoperação para capturar Nome do cliente
 */
public class MicCapturaNomeCliente {
	
	/**Variável com a constante do valor de retorno para a operação realizada com sucesso.*/
	public static final String SUCCESS = "SUCCESS";
	/**Variável com a constante do valor de retorno para o preenchimento da operação em outro programa. O Ctf Client já possui o valor capturado, ou o programa desabilitou esse item.*/
	public static final String FILLED = "FILLED";
	/**Variável com a constante do valor de retorno para o cancelamento da operação pelo usuário.*/
	public static final String USER_CANCEL = "USER_CANCEL";
	/**Variável com a constante do valor de retorno quando o nome do cliente não é capturado em programas Multi-Terminais.*/
	public static final String SUCCESS_BLANK = "SUCCESS_BLANK";
			
	/**
	 * Método para execução da microoperação.
	 */
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoNaoLocal {
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
	
		//Solicita o preenchimento do nome do cliente
		if(entrada.getNomeCliente() != null){
			// A name already in the input is kept as it is, without trimming.
			return FILLED;
		}else if(entradaIntegracao != null){
			if(entradaIntegracao.isNomeClienteCtrl()){
				// The integration name takes precedence over the multi-terminal case and is
				// trimmed before it is stored.
				entrada.setNomeCliente(entradaIntegracao.getNomeCliente().trim());
				return SUCCESS;
			}else if(entradaIntegracao.isMultiTerminal()){
				// Multi-terminal without an integration name returns SUCCESS_BLANK and leaves the
				// name null.
				return SUCCESS_BLANK;
			}
//			Caso nao tenha o nome do cliente e não seja Multi-Terminal, segue fluxo normal de captura				
		}
		
		//Obtém o banco de dados de internacionalizacao
		InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();

		EventoTeclado evt;
		// Reached when there is no integration, or when the integration has neither a name nor
		// multi-terminal set.
		evt = (EventoTeclado)process.getPerifericos().capturaDado(new LayoutDisplay(internacionalizacaoUtil.getMessage("CAPNOMCLI_TITLE")),ConstantesApiAc.CAP_NOME_CLIENTE);
		
		if(evt.getTeclaFinalizadora().equals("VOLTA")) {
			return USER_CANCEL;		
		} else {	
			// Keeps only the typed characters, then trims them. With "  ANA " read (6 characters)
			// and 6 typed, defloc is 0 and "ANA" is stored.
			int defloc = evt.getStringLida().length() - evt.getNumCaracteresDigitados();
			entrada.setNomeCliente(evt.getStringLida().substring(defloc).trim());										
			return SUCCESS;
		}
	}
}
