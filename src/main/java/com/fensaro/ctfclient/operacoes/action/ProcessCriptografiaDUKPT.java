/*
 * Builds the DUKPT encryption setup (key "259") as a graph of named steps. It first sends a 1F
 * request and then checks whether DUKPT is in place. Only when that check answers
 * SUCCESS_INJETAR_CHAVE_DUKPT does it run the certificate read, the key-injection request, the key
 * read and a closing message. The constructor puts the operation type, the integration control and
 * the transaction identifiers into the context returned by Contexto.getContexto() before
 * initialize builds the graph. Read failures and communication failures go through an attempt
 * check that can restart the whole chain, using the counter and limit this class exposes through
 * ICriptografiaDUKPT.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.entrada.ICriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FCriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemInjecaoDUKPT;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicHabilitaCertificadoDUKPT;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicHabilitaInjetarChaveDUKPT;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraCertificadoDUKPT;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraInjetarChaveDUKPT;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoInjecaoChaveDUKPT;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificacaoCriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificacaoTentativaInjecao;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * Besides the step graph, each instance carries per-run values for the micro-operations through
 * the ICriptografiaDUKPT getters and setters: the certificate, the RSA key identifier and the
 * attempt count. The certificate and key identifier start as null.
 */
public class ProcessCriptografiaDUKPT extends com.fensaro.ctfclient.operacoes.Process implements ICriptografiaDUKPT {
	private String certificadoCriptografico;

	private String identificadorChaveRSA;
	
	private int tentativaInjecao;

	public ProcessCriptografiaDUKPT(String tipoOperacao, EntradaCTFClientCtrl ctrl,
			int numeroTransacao, int identificacaoTransacao) {

		super();

		// Attempts are counted from 1, so with the fixed limit of 3 the first pass is attempt 1 of
		// 3.
		tentativaInjecao = 1;

		// These values go into the context object from Contexto.getContexto(), not into fields
		// here, so any code reading that context sees them.
		Contexto.getContexto().setTipoOperacao(tipoOperacao);

		Contexto.getContexto().setEntradaIntegracao(ctrl);

		Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(
				numeroTransacao);

		Contexto.getContexto().getEntradaApiTefC().setIdentificacaoTransacao(
				identificacaoTransacao);

	}

	@Override
	public void initialize() {
		setKey("259");

		setDescription("Criptografia DUKPT");

		// SUCESS, UNECESSARY and SOLICITA_CARGA_TABELA all lead to the same DUKPT check; only ERRO
		// diverts. Forward keys must match the result strings exactly, which is why this step uses
		// SUCESS/ERRO while the check below uses SUCCESS/ERROR.
		Action action = new Action("solicita1FCriptografiaDUKPT",
				MicEnvio1FCriptografiaDUKPT.class);

		action.addActionForward(new ActionForward(
				"SUCESS",
				"verificaCriptografiaDUKPT"));

		action.addActionForward(new ActionForward("UNECESSARY",
				"verificaCriptografiaDUKPT"));
		
		action.addActionForward(new ActionForward(
				"ERRO", "verificaComunicao1F"));
		
		action.addActionForward(new ActionForward(
				"SOLICITA_CARGA_TABELA",
				"verificaCriptografiaDUKPT"));

		addAction(action);

		// After a 1F error this check ends the run and never retries: SUCESS ends in success, and
		// both error results end in the integrator error state.
		Action action5 = new Action("verificaComunicao1F",
				MicVerificaComunicacaoCTF.class);

		action5.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));

		action5.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));

		action5.addActionForward(new ActionForward(
				"ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));

		addAction(action5);

		// Five of the seven results end in STATE_SUCESS, including NOT_REQUIRED and NO_PINPAD. A
		// successful end therefore does not by itself mean a key was injected; only
		// SUCCESS_INJETAR_CHAVE_DUKPT enters the injection chain.
		Action action9 = new Action("verificaCriptografiaDUKPT",
				MicVerificacaoCriptografiaDUKPT.class);

		action9.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));

		action9.addActionForward(new ActionForward(
				"SUCCESS_CRIPTOGRAFIA_CONTINGENCIA", STATE_SUCESS));

		action9.addActionForward(new ActionForward(
				"SUCCESS_DUKPT", STATE_SUCESS));
		
		action9.addActionForward(new ActionForward(
				"SUCCESS_INJETAR_CHAVE_DUKPT",
				"habilitaCertificadoDUKPT"));
		
		action9.addActionForward(new ActionForward(
				"NOT_REQUIRED", STATE_SUCESS));
		
		action9.addActionForward(new ActionForward(
				"NO_PINPAD", STATE_SUCESS));
		
		action9.addActionForward(new ActionForward(
				"ERROR", STATE_ERROR));

		addAction(action9);

		// Each habilita step here maps only SUCCESS, handing over to its matching leitura step.
		Action action17 = new Action("habilitaCertificadoDUKPT", MicHabilitaCertificadoDUKPT.class);

		action17.addActionForward(new ActionForward("SUCCESS", "leituraCertificadoDUKPT"));

		addAction(action17);
		
		Action action19 = new Action("leituraCertificadoDUKPT", MicLeituraCertificadoDUKPT.class);
		
		action19.addActionForward(new ActionForward("SUCCESS", "solicitacaoInjecaoChaveDUKPT"));

		// A failed certificate read is not final: it goes to the attempt check, which may rerun
		// everything from the 1F request.
		action19.addActionForward(new ActionForward("ERROR", "verificacaoTentativaInjecao"));

		// Cancelling the certificate read ends with 3, as does a cancel during the key read.
		action19.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));

		addAction(action19);
		
		// On ERRO the request gets a communication check. That check's error result joins the
		// attempt check, while its SUCESS result ends the run successfully without the key read.
		Action action23 = new Action("solicitacaoInjecaoChaveDUKPT", MicSolicitacaoInjecaoChaveDUKPT.class);

		action23.addActionForward(new ActionForward("SUCESS", "habilitaInjetarChaveDUKPT"));

		action23.addActionForward(new ActionForward("ERRO", "verificaComunicaoSolicitacao"));

		addAction(action23);
		
		Action action26 = new Action("verificaComunicaoSolicitacao",
				MicVerificaComunicacaoCTF.class);

		action26.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));

		action26.addActionForward(new ActionForward("ERRO",
				"verificacaoTentativaInjecao"));
		
		addAction(action26);
		
		Action action29 = new Action("habilitaInjetarChaveDUKPT", MicHabilitaInjetarChaveDUKPT.class);

		action29.addActionForward(new ActionForward("SUCCESS", "leituraInjetarChaveDUKPT"));

		addAction(action29);
		
		Action action31 = new Action("leituraInjetarChaveDUKPT", MicLeituraInjetarChaveDUKPT.class);

		action31.addActionForward(new ActionForward("SUCCESS", "exibeMensagemInjecaoDUKPT"));

		action31.addActionForward(new ActionForward("ERROR", "verificacaoTentativaInjecao"));

		// Cancelling the key read ends with 3, like a cancel during the certificate read.
		action31.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));

		addAction(action31);
		
		Action action35 = new Action("verificacaoTentativaInjecao", MicVerificacaoTentativaInjecao.class);

		// A retry restarts at solicita1FCriptografiaDUKPT, not at the step that failed, so the 1F
		// request and the DUKPT check run again on each attempt. Running out of attempts ends in
		// STATE_SUCESS, not in an error state.
		action35.addActionForward(new ActionForward("REFAZER_TENTATIVA_INJECAO", "solicita1FCriptografiaDUKPT"));

		action35.addActionForward(new ActionForward(
				"TENTATIVAS_ESGOTADAS", STATE_SUCESS));

		addAction(action35);
		
		Action action38 = new Action("exibeMensagemInjecaoDUKPT",
				MicExibeMensagemInjecaoDUKPT.class);

		action38.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));

		addAction(action38);

		// Every run begins with the 1F request, including reruns sent back by the attempt check.
		setStartKeyAction("solicita1FCriptografiaDUKPT");
	}

	@Override
	public String getIdentificadorChaveRSA() {
		return identificadorChaveRSA;
	}

	@Override
	public void setIdentificadorChaveRSA(String identificadorChaveRSA) {
		this.identificadorChaveRSA = identificadorChaveRSA;
	}

	@Override
	public String getCertificadoCriptografico() {
		return certificadoCriptografico;
	}

	@Override
	public void setCertificadoCriptografico(String certificadoCriptografico) {
		this.certificadoCriptografico = certificadoCriptografico;		
	}

	@Override
	public int getTentativaInjecao() {
		return tentativaInjecao;
	}

	@Override
	public void setTentativaInjecao(int tentativaInjecao) {
		this.tentativaInjecao = tentativaInjecao;		
	}

	/**
	 * The limit is fixed at 3 and pairs with tentativaInjecao starting at 1.
	 */
	@Override
	public int getNumeroMaximoTentativasInjecaoDUKPT() {
		return 3;
	}
}
