/*
 * Ends a credit-installment simulation by asking on the peripherals whether to go on and, on a
 * yes, placing the selected simulation's receipt in the output. execute picks the question by
 * operation type, and gerarComprovantes copies the receipt text from the product held in Contexto.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.model.ProdutoSimulacaoCrediario;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.Language;

public class MicComprovanteSimulacaoCrediario {

	
	public static final String PERGUNTA_NOVA_SIMULACAO = "PERGUNTA_NOVA_SIMULACAO";
	public static final String COMPROVANTES_GERADOS = "COMPROVANTES_GERADOS";

	public MicComprovanteSimulacaoCrediario(){
	    
	}

	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoNaoLocal {

		Language language = InternacionalizacaoUtil.getInstance().getLanguage();
		
		// For the credit simulation operation the prompt asks about printing; every other
		// operation type gets the contract question. A no answer in either branch returns
		// PERGUNTA_NOVA_SIMULACAO.
		if(OperationEnum.OP_SIMULACAO_CREDIARIO_DE_CREDITO.getDescription().equals(Contexto.getContexto().getTipoOperacao())){
		    
		    String msgPergunta = language.getMessage("SIMULACAO_CREDIARIO_PERGUNTA_IMPRIMIR");
			if (process.getPerifericos().perguntaSimNao(process, msgPergunta)){
				gerarComprovantes(process);
				return COMPROVANTES_GERADOS;
			}
		}else{
		    String msgPergunta = language.getMessage("SIMULACAO_CREDIARIO_PERGUNTA_CONTRATAR");
			if (process.getPerifericos().perguntaSimNao(process, msgPergunta)){
				gerarComprovantes(process);
				return COMPROVANTES_GERADOS;
			}
		}
		
		return PERGUNTA_NOVA_SIMULACAO;
	}

    private void gerarComprovantes(com.fensaro.ctfclient.operacoes.Process process) {

	ProdutoSimulacaoCrediario produto = Contexto.getContexto().getProdutoSimulacaoCrediarioSelecionado();
	// With no selected product nothing is written to subfield 162, yet execute still returns
	// COMPROVANTES_GERADOS.
	if(produto!=null){
	    process.getApitef().insereSubcampoSaida(162, produto.getCupom(38));
	}	    
    }
}
