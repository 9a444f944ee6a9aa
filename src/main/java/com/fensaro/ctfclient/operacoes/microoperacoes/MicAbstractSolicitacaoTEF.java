/*
 * Sends a TEF request for a subclass-chosen transaction and turns the reply into a navigation
 * string. genericExecute fills the shared request from Contexto and shows a waiting message. It
 * then sends the request through the Process API, stores the reply as the main TEF output in
 * Contexto, and classifies it with testaRetorno. Subclasses give the transaction code and their
 * execute entry point, and may override testaRetorno or the display layout.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Classe Abstrata para solicitacao de operacoes ao CTF
 *
 *
 */
public abstract class MicAbstractSolicitacaoTEF {
	/**
	 * Logs under the CTFClientCore category rather than under this class.
	 */
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	/** retorno de erro. */
	public static final String ERRO = "ERRO";

	/** retorno de sucesso. */
	public static final String SUCESS = "SUCESS";
	/**
	 * Metodo Generico que contem os acoes animicas da classe.
	 *
	 * @param process
	 * @return
	 * @throws ExcecaoApiAc
	 */
	public String genericExecute(Process process) throws ExcecaoApiAc {
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		// Order matters: building the request and building the display both read the previous
		// output from Contexto, which is replaced only after the send.
		initEntradaApiTefC(entrada, process);

		montaDisplay(process);

		SaidaApiTefC saida = solicitaTEF(entrada, process);

		// Stored even when null, replacing the previous output, so the next request built by
		// initEntradaApiTefC takes its timeout from this reply.
		Contexto.getContexto().setSaidaApiTefC(saida);

		return testaRetorno(saida);
	}

	protected void initEntradaApiTefC(EntradaApiTefC entrada,Process process) {

		String tipoTransacao = this.getCodigoTransacao(process);
		
		entrada.setOperacao(tipoTransacao);

		logger.debug("initEntradaApiTefC:operacao=" + tipoTransacao);

		// With no previous output the request keeps whatever timeout it already had; otherwise the
		// timeout is copied from the last reply.
		SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();
		if (saida != null) {

			entrada.setTimeoutCtf( saida.getTimeOutCTF() );

			logger.debug("initEntradaApiTefC:timeout-ctf=" + saida.getTimeOutCTF());
		}
	}

	/**
	 * solicita o CTF para fazer a operacao.
	 *
	 * @param entrada
	 * @return
	 */
	private SaidaApiTefC solicitaTEF(EntradaApiTefC entrada, Process process) {
		return process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entrada);
	}

	private void montaDisplay(Process process) throws ExcecaoApiAc {
		// Nothing is shown when no output exists yet, as on a first request, nor when the previous
		// output is flagged as a resend after a host denial.
		if (Contexto.getContexto().getSaidaApiTefC() != null && !Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost()) {
			process.getPerifericos().imprimeDisplay(createLayoutDisplay());
		}
	}

	/**
	 * Three localized message lines make up the waiting screen.
	 */
	protected LayoutDisplay createLayoutDisplay() {
		InternacionalizacaoUtil intern = InternacionalizacaoUtil.getInstance();

		LayoutDisplay layout = new LayoutDisplay();

		layout.addLinha(new Linha(intern.getMessage("ENVTRA_SOLICITACAO1")));
		layout.addLinha(new Linha(intern.getMessage("ENVTRA_SOLICITACAO2")));
		layout.addLinha(new Linha(intern.getMessage("ENVTRA_SOLICITACAO3")));

		return layout;
	}

	protected String testaRetorno(SaidaApiTefC saida) {
		// A null reply and a nonzero return both give ERRO; only a zero return fills the output
		// data and gives SUCESS.
		if(saida != null){
			if (saida.getRetorno() != 0) {
				logger.info("Resposta autorizadora: " + saida.getCodigoRespostaAutorizadora());
				return ERRO;
			} else {
				VerifyContentUtil.preencheDadosSaida(saida);
				return SUCESS;
			}
		}else{
			return ERRO;
		}
	}

	/**
	 * metodo abstrato para execucao da classe.
	 *
	 * @param process
	 * @return
	 * @throws ExcecaoApiAc
	 */
	public abstract String execute(Process process) throws ExcecaoApiAc;

	/**
	 * Recupera Tipo de transacao chamada dentro da entradaApiTefC.
	 *
	 * @param process
	 * @return
	 */
	protected abstract String getCodigoTransacao(Process process);

}
