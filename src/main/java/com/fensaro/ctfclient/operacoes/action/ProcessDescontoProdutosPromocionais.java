/*
 * Builds the promotional-product discount flow: capture the products, capture the CPF, send the 1F
 * request, submit the discount request and end with a communication check. The constructor writes
 * the operation type, integration input, transaction number and receipt number into the shared
 * Contexto before initialize wires the actions. STATE_SUCESS is reached only through
 * verificaComunicacaoCTF; the other exits are user cancel, STATE_ERROR or the integrator error
 * state.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCpf;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaProdutosPromocionais;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FDescontoProdutosPromocionais;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoDescontoProdutosPromocionais;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.servicos.IdentTerminal;

public class ProcessDescontoProdutosPromocionais extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * Process key, kept as a public constant and given to setKey in initialize.
	 */
	public static final String KEY = "278";

	/**
	 * No super call is written, so the superclass no-argument constructor runs first.
	 * entradaIntegracao is stored in the context as passed, with no null check, and
	 * numeroTransacaoPai and numeroCupom go into the EntradaApiTefC object held by that context.
	 */
	public ProcessDescontoProdutosPromocionais(EntradaCTFClientCtrl entradaIntegracao, int numeroTransacaoPai, String numeroCupom, IdentTerminal	identTerminal){

		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_DESCONTO_PRODUTOS_PROMOCIONAIS.getDescription());
		Contexto.getContexto().setEntradaIntegracao(entradaIntegracao);
		Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(numeroTransacaoPai);
		Contexto.getContexto().getEntradaApiTefC().setNumeroCupom(numeroCupom);
	}


	@Override
	public void initialize() {
		this.setKey(KEY);
		this.setDescription("Transação de desconto de produtos promocionais - Sócio Torcedor");

		// Start action. Only SUCCESS goes on; ERROR_AC ends in the integrator error state.
		Action capturaProdutosPromocionais = new Action("capturaProdutosPromocionais", MicCapturaProdutosPromocionais.class);
		capturaProdutosPromocionais.addActionForward(new ActionForward("SUCCESS", "capturaCpf"));
		capturaProdutosPromocionais.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(capturaProdutosPromocionais);

		Action capturaCpf  = new Action("capturaCpf", MicCapturaCpf.class);
		capturaCpf.addActionForward(new ActionForward("SUCCESS", "solicita1F"));
		capturaCpf.addActionForward(new ActionForward("FILLED", "solicita1F"));
		capturaCpf.addActionForward(new ActionForward("UNECESSARY", "solicita1F"));
		capturaCpf.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		// Repeats this same action, so the CPF is asked for again until another code comes back.
		capturaCpf.addActionForward(new ActionForward("INVALID_CPF", "capturaCpf"));
		capturaCpf.addActionForward(new ActionForward("INVALID_CPF_AC", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(capturaCpf);

		// LEITURA_MINONIA_EMV, REFAZER_LEITURA_CARTAO and SOLICITA_CARGA_TABELA all end in
		// STATE_ERROR, since this flow has no card-read step to return to. ERRO and
		// ERRO_TRANSGENERICA both go to the communication check.
		Action solicita1F = new Action("solicita1F", MicEnvio1FDescontoProdutosPromocionais.class);
		solicita1F.addActionForward(new ActionForward("SUCESS", "solicitacaoDescontoProdutosPromocionais"));
		solicita1F.addActionForward(new ActionForward("UNECESSARY", "solicitacaoDescontoProdutosPromocionais"));
		solicita1F.addActionForward(new ActionForward("ERRO", "verificaComunicao1F"));
		solicita1F.addActionForward(new ActionForward("ERRO_TRANSGENERICA", "verificaComunicao1F"));
		solicita1F.addActionForward(new ActionForward("LEITURA_MINONIA_EMV", STATE_ERROR));
		solicita1F.addActionForward(new ActionForward("REFAZER_LEITURA_CARTAO", STATE_ERROR));
		solicita1F.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", STATE_ERROR));
		this.addAction(solicita1F);

		// Only ERRO and ERRO_RETURN_AC are routed from this check, each to an error state.
		Action verificaComunicao1F = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);
		verificaComunicao1F.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		verificaComunicao1F.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(verificaComunicao1F);
		
		// Both success and error of the discount request go to the final check, and that check
		// alone decides between STATE_SUCESS and STATE_ERROR.
		Action solicitacao = new Action("solicitacaoDescontoProdutosPromocionais", MicSolicitacaoDescontoProdutosPromocionais.class);
		solicitacao.addActionForward(new ActionForward("SUCCESS", "verificaComunicacaoCTF"));
		solicitacao.addActionForward(new ActionForward("ERROR", "verificaComunicacaoCTF"));
		this.addAction(solicitacao);

		Action verificaComunicacao = new Action("verificaComunicacaoCTF", MicVerificaComunicacaoCTF.class);
		verificaComunicacao.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		verificaComunicacao.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		this.addAction(verificaComunicacao);
		
   	 	this.setStartKeyAction("capturaProdutosPromocionais");
	}
}
