/*
 * Sends a promotional-products load request and checks its response. The constructor stores the
 * integration input in the shared context, plus the transaction and coupon numbers, which come in
 * as separate arguments rather than being read from that input. initialize maps both outcomes of
 * the request step to the response check, which alone chooses between success and error.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoCargaProdutosPromocionais;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessCargaProdutosPromocionais extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * Key handed to setKey; public static so other code can refer to this process without an
	 * instance.
	 */
	public static final String KEY = "277";

	public ProcessCargaProdutosPromocionais(ProcessConstructorArguments processConstructorArguments,
			EntradaCTFClientCtrl entradaIntegracao, int numeroTransacao, String numeroCupom) {

		super(processConstructorArguments);

		Contexto.getContexto().setEntradaIntegracao(entradaIntegracao);
		// The int transaction number and String coupon number are written into the context's
		// existing EntradaApiTefC, leaving its other fields untouched.
		Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(numeroTransacao);
		Contexto.getContexto().getEntradaApiTefC().setNumeroCupom(numeroCupom);
	}

	@Override
	public void initialize() {

		setKey(KEY);
		setDescription("Transação carga de produtos Sócio Torcedor");

		Action solicitacaoCargaProdutos = new Action("solicitacaoCargaProdutos", MicSolicitacaoCargaProdutosPromocionais.class);
		// Success and error both go on to the check below, so the request step never ends the
		// process itself; this step uses the label SUCCESS while the check uses SUCESS.
		solicitacaoCargaProdutos.addActionForward(new ActionForward("SUCCESS", "verificaComunicacaoCargaProdutos"));
		solicitacaoCargaProdutos.addActionForward(new ActionForward("ERROR", "verificaComunicacaoCargaProdutos"));
		addAction(solicitacaoCargaProdutos);

		// Tratamento da resposta
		Action verificaComunicacaoCargaProdutos = new Action("verificaComunicacaoCargaProdutos", MicVerificaComunicacaoCTF.class);
		verificaComunicacaoCargaProdutos.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		verificaComunicacaoCargaProdutos.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		addAction(verificaComunicacaoCargaProdutos);

		setStartKeyAction("solicitacaoCargaProdutos");

	}
}
