/*
 * Runs the correspondente bancario consultation as a subprocess ahead of convenio or ficha de
 * compensação payments, unless the context already holds its result. The payment operation type is
 * swapped for the matching consultation type, context flags are prepared, and after the subprocess
 * the original type is put back and the final state is mapped to an outcome string. Exceptions are
 * logged and become ERROR, with a default retry integration error set only if none is already
 * recorded.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.ProcessCorrespondenteBancario;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.CTFClientCore;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSubProcessConsultaCorrespondenteBancario {

	public static final String SUCESS = "SUCESS";
	public static final String FILLED = "FILLED";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String USER_CANCEL_INTERNAL = "USER_CANCEL_INTERNAL";
	public static final String ERROR = "ERROR";
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	/**
	 * Returns FILLED without running anything when consultation data is already in context.
	 */
	public String execute(Process inProcess) {

		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();

		if (Contexto.getContexto().getCorrespondenteBancario() != null) {
			// Se já teve consulta não é necessário fazer novamente
			return FILLED;
		}
		logger.info("Executando o subprocesso para consulta Correspondente Bancário");

		ProcessManager processManager = ProcessManager.getInstance();
		// Kept so the payment operation type can be restored once the subprocess returns.
		String tipoOperacaoAux = Contexto.getContexto().getTipoOperacao();
		String tipoOperacao;

		// Payment with or without prior consultation maps to the convenio or the ficha de
		// compensação consultation; any other type throws IllegalArgumentException before the
		// context is changed.
		if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_PGTO_CONVENIO_COM_CONSULTA.getDescription()) || 
				Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_PGTO_CONVENIO.getDescription())) {
			tipoOperacao = OperationEnum.OP_CONSULTA_CONVENIO.getDescription();
		} else if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_PGTO_FICHA_COMPENSACAO_COM_CONSULTA.getDescription()) ||
				Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_PGTO_FICHA_COMPENSACAO.getDescription())) {
			tipoOperacao = OperationEnum.OP_CONSULTA_FICHA_COMPENSACAO.getDescription();
		} else {
			logger.error("Operação não suportada na execução do subprocesso de consulta CORBAN");
			throw new IllegalArgumentException("Operação não suportada");
		}

		ProcessCorrespondenteBancario processCorrespondenteBancario = new ProcessCorrespondenteBancario(Contexto.getContexto().getEntradaIntegracao(), tipoOperacao);
		// The subprocess runs without the user-cancel dialog.
		processCorrespondenteBancario.setActiveDialogUserCancel(false);
		entradaApiTefC.setCodigoBarrasParcial("");

		// Account type 2 sets block 4 and type 1 sets block 5; any other value leaves the block
		// number as it was.
		if (Contexto.getContexto().getTipoConta() == 2) {
			Contexto.getContexto().setNumeroBloco(4);
		} else if (Contexto.getContexto().getTipoConta() == 1) {
			Contexto.getContexto().setNumeroBloco(5);
		}

		// Both confirmations are turned off for the consultation run.
		Contexto.getContexto().setConfirmaVencimentoCorBan(false);
		Contexto.getContexto().setConfirmaValorDocumento(false);
		Contexto.getContexto().setSubProcessConsulta(true);

		try {
			processManager.subProcess(inProcess.getIdProcess(), processCorrespondenteBancario);

			// These restores run only when subProcess returns normally; on an exception the catch
			// leaves the subprocess flag true and the consultation operation type in place.
			Contexto.getContexto().setSubProcessConsulta(false);
			Contexto.getContexto().setTipoOperacao(tipoOperacaoAux);

			// States are checked in this order; any state not listed counts as success.
			if (processCorrespondenteBancario.getState() == Process.STATE_USER_CANCEL) {
				return USER_CANCEL;
			} else if (processCorrespondenteBancario.getState() == Process.STATE_ERROR) {

				return ERROR;
			} else if (processCorrespondenteBancario.getState() == Process.STATE_USER_CANCEL_INTERNAL) {
				return USER_CANCEL_INTERNAL;
			}

			
			return SUCESS;

		} catch (Exception e) {
			logger.error(e.getMessage(), e);

			if (Contexto.getContexto().getErroIntegracao() == null) {
				// An integration error set earlier is kept rather than replaced.
				Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.TENTE_NOVAMENTE,"TENTE NOVAMENTE"));
			}

			return ERROR;
		}

	}
}
