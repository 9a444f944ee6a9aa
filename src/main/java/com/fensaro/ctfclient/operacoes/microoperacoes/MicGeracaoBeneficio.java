package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Microoperação que gera o benefício, se utilizando da getApiTef para envio da solicitação de Geração de transação.
 */
public class MicGeracaoBeneficio {

	private Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	public static final String SUCCESS = "SUCCESS";
	
	public static final String ERROR = "ERROR";
	
	
	/**
	 * Método que efetua a Geração de Benefício, montando uma EntradaApiTefC para enviar para Servidor CTF.
	 * @param contexto Process usado para obter a ApiTef
	 * @return retorna "SUCCESS" se o retorno da transação for 0, e "ERROR" se for diferente de 0
	 * @throws ExcecaoApiAc Erro na solicitação à ApiTef
	 */
	public String execute(com.fensaro.ctfclient.operacoes.Process contexto) throws ExcecaoApiAc{
		
		// Both objects come from the shared context. The request is changed in place, so the
		// fields set here remain on it for later steps.
		EntradaCTFClientCtrl dados = Contexto.getContexto().getEntradaIntegracao();
		EntradaApiTefC entradaApiTef = Contexto.getContexto().getEntradaApiTefC();
		
		 
		// The operation code and the fields below overwrite whatever the shared request held
		// before.
		entradaApiTef.setOperacao("5Z");
		entradaApiTef.setValorTransacao(dados.getValorTransacao());
		entradaApiTef.setCpf(dados.getDocumento());
		entradaApiTef.setDataTransacao(dados.getDataReferencia());
		entradaApiTef.setPAN(dados.getNumeroCartao());
		entradaApiTef.setCodigoTransacao(dados.getCodigoTransacao());
		entradaApiTef.setTelefoneMovel(dados.getTelefoneMovel());
		entradaApiTef.setOptInPromocao(dados.getOptInPromocao());
		entradaApiTef.setCodigoPromocao(dados.getCodigoPromocao());
		entradaApiTef.setListaProdutos(dados.getListaProdutos());
		entradaApiTef.setNsuCtfTransacaoOriginal(dados.getNsuCTF());
		
		SaidaApiTefC saida = contexto.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entradaApiTef);
		
		// The response is stored before the return code is checked, so later steps can read it on
		// both outcomes.
		Contexto.getContexto().setSaidaApiTefC(saida);
		
		// Only return code 0 counts as success. Any other value, negative ones included, gives
		// ERROR.
		if(saida.getRetorno() == 0){
			return SUCCESS;
		}
		
		return ERROR;
	}
	
	
	
}
