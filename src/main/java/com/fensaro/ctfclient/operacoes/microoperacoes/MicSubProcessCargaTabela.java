/*
 * Runs the table load as a subprocess of the current process and maps its final state to an
 * outcome string. The context's API input and output are captured before the subprocess and put
 * back afterwards. It also records whether the terminal's AID map existed before the load, so that
 * a load bringing the map for the first time asks for the card to be read again. Exceptions are
 * logged and become ERRO, with a default retry integration error set only if none is already
 * recorded.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.processleituracartao.ProcessCargaTabela;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorAIDsGetCard;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorMultiEC;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.servicos.IdentTerminal;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/*
 * Executa Carga de Tabela como subprocesso
 */

public class MicSubProcessCargaTabela {

	/**
	 * execute returns one of these strings to report its outcome.
	 */
	public static final String SUCESS = "SUCESS";
	public static final String USERCANCEL = "USERCANCEL";
	public static final String ERRO = "ERRO";
	public static final String REFAZ_LEITURA = "REFAZ_LEITURA";
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);


	public String execute(Process inProcess) throws ExcecaoApiAc {

		ProcessManager processManager = ProcessManager.getInstance();
		ProcessCargaTabela processCargaTabela = new ProcessCargaTabela();

		// Captured before the subprocess so they can be restored once it finishes.
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();

		ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();

		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();

		
		IdentTerminal identTerminal;

		// The terminal identity comes from the multi-EC group when that mode is on, else from
		// establishment, store and terminal configuration; the same identity is used for both AID
		// lookups.
		if (config.isMultiEC()) {
			identTerminal = ControladorMultiEC.criarTerminalComumMultiEC(config.getCodigoGrupoMultiEC());
		} else {
			identTerminal = new IdentTerminal(config.getEstabelecimento(), config.getLoja(), config.getTerminal());
		}
				
		ControladorAIDsGetCard controladorAids = ControladorAIDsGetCard.getInstance(identTerminal);		
		
		boolean possuiMapAID = false;
		
		// Records whether AIDs were already loaded, for comparison after the subprocess.
		if ( controladorAids.getMapAid() != null ) {
			possuiMapAID = true;
		}					
		
		try {

			processManager.subProcess(inProcess.getIdProcess(), processCargaTabela);
			
			// Output is cleared unless the integration operation is the table load itself.
			if (entradaIntegracao == null || (entradaIntegracao != null && entradaIntegracao.getOperacao() != OperationEnum.OP_CARGA_TABELA.getKey())) {
				Contexto.getContexto().setSaidaApiTefC(null);
			}
			
			
			// A previous output then replaces whatever is in context. Net effect: with no previous
			// output and a non table-load operation the context output ends as null; with a
			// table-load integration and no previous output, the subprocess's output stays.
			if (saidaApiTefC != null) 
				Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);
			
			Contexto.getContexto().atualizaEntradaApiTefC(entradaApiTefC);
			

			// Cancellation is checked before error; only the error path resets the context card.
			if (processCargaTabela.getState() == Process.STATE_USER_CANCEL) {
				return USERCANCEL;
			} else if (processCargaTabela.getState() == Process.STATE_ERROR) {
				
				Contexto.getContexto().resetCartao();

				return ERRO;
			} 
			
			// Refaz a leitura do cartão se a carga trouxe a tabela de AIDs
			ControladorAIDsGetCard controladorAidsDepois = ControladorAIDsGetCard.getInstance(identTerminal);
			// Example: no map before and a map after gives REFAZ_LEITURA with novaLeituraCartao
			// set; a map present both times gives SUCESS.
			if (!possuiMapAID && controladorAidsDepois.getMapAid() != null) {

				Contexto.getContexto().setNovaLeituraCartao(true);
				return REFAZ_LEITURA;
			}

			return SUCESS;
		} catch  (Exception e) {

			logger.error(e.getMessage(), e);

			// An integration error set earlier is kept rather than replaced.
			if (Contexto.getContexto().getErroIntegracao() == null) {
				Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.TENTE_NOVAMENTE,"TENTE NOVAMENTE"));
			}

			return ERRO;
		}
	}

}
