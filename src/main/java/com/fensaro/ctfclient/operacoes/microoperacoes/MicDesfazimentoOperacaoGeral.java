/*
 * Undoes every pending transaction saved for the current terminal. It loads all stored records. If
 * there are none, it puts a synthetic reply with return 0 in the context and succeeds. Otherwise
 * it walks the list from last to first, copying each record into the shared API input and calling
 * desfazimento. A record is removed from storage only when its call returns 0. The result depends
 * on the last call made, the one for list element 0: its reply goes into the context, and a
 * nonzero return gives FAIL. Load errors are logged and rethrown.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.DadosConfirmacaoDesfazimento;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.IdentTerminal;
import com.fensaro.ctfclient.tools.util.PersistService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicDesfazimentoOperacaoGeral {

	public static final String FAIL = "FAIL";
	public static final String SUCESS = "SUCESS";
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	/**
	 * Desfaz todas as transacoes pendentes
	 * @param processData
	 * @return SUCESS ou FAIL
	 * @throws ExcecaoApiAc
	 */
	
	public String execute(Process processData) throws ExcecaoApiAc {

		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();

		IdentApiTefC identApiTefC = Contexto.getContexto().getIdentApiTefC();
		IdentTerminal identificadorTerminal = new IdentTerminal(identApiTefC.getNumeroEstabelecimento(), identApiTefC
				.getNumeroLoja(),
				identApiTefC.getNumeroPdv());

		try {
			Collection<Object> transacoesPendentes = PersistService.getInstance().loadAll(identificadorTerminal);

			// A null collection and an empty one both count as nothing to undo.
			if (transacoesPendentes == null || transacoesPendentes.isEmpty()) {
				SaidaApiTefC saidaApiTefC = new SaidaApiTefC();
				saidaApiTefC.setRetorno(0);

				Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);

				return SUCESS; // Nao existem transacoes pendentes.
			}

			List<DadosConfirmacaoDesfazimento> listTransacoesPendentes = getDadosConfirmacaoDesfazimentoList(transacoesPendentes);

			// Index of the last element; with three records it is 2 and the loop visits 2, 1, 0.
			int totalTransacoesPendentes = (listTransacoesPendentes.size() - 1);
			SaidaApiTefC saidaApiTefC = null;
			DadosConfirmacaoDesfazimento dadosConfirmacaoDesfazimento = null;

			int transacoes = totalTransacoesPendentes;
			for (; transacoes >= 0; transacoes--) {
				dadosConfirmacaoDesfazimento = listTransacoesPendentes.get(transacoes);
				// The same input object is reused for each record. A field skipped below, such as
				// an empty response type or a missing expiration date, keeps the value from the
				// previously processed record.
				entradaApiTefC.setOperacao(dadosConfirmacaoDesfazimento.getOperacao());
				// The number sent is the saved transaction number, also used for logging and
				// removal.
				entradaApiTefC.setNumeroTransacao(dadosConfirmacaoDesfazimento.getNumeroTransacao());
				entradaApiTefC.setDataCliente(dadosConfirmacaoDesfazimento.getDataCliente());
				entradaApiTefC.setNumeroSeriePin(dadosConfirmacaoDesfazimento.getNumeroSeriePin());
				entradaApiTefC.setTimeoutCtf(dadosConfirmacaoDesfazimento.getTimeout());
				entradaApiTefC.setTimestamp(dadosConfirmacaoDesfazimento.getTimestamp());

				if (dadosConfirmacaoDesfazimento.getTipoResposta() != null
						&& !dadosConfirmacaoDesfazimento.getTipoResposta().equals(""))
				{
					entradaApiTefC.setTipoResposta(dadosConfirmacaoDesfazimento.getTipoResposta().charAt(0));
				}

				entradaApiTefC.setDadosFinaisChip(dadosConfirmacaoDesfazimento.getDadosFinaisChip());
				entradaApiTefC.setIssuerScriptResult(dadosConfirmacaoDesfazimento.getIssuerScriptResult());

				if (dadosConfirmacaoDesfazimento.getApplicationExpirationDate() != null) {
					entradaApiTefC.setApplicationExpirationDate(dadosConfirmacaoDesfazimento.getApplicationExpirationDate());
				}

				// The same value, 11, is set on every iteration.
				entradaApiTefC.setMotivoDesfazimento(11);

				saidaApiTefC = processData.getApitef().desfazimento(identApiTefC, entradaApiTefC);

				if (saidaApiTefC.getRetorno() == 0) {
					if (logger.isDebugEnabled()) {
						logger.debug("defazimento da transação " + dadosConfirmacaoDesfazimento.getNumeroTransacao()
								+ " para o terminal " + identificadorTerminal + " realizada com sucesso.");
					}
					// The removal key is the saved number as a decimal string, the same form used
					// as the lookup key. Records whose undo failed stay stored.
					PersistService.getInstance().remove(Integer.toString(dadosConfirmacaoDesfazimento.getNumeroTransacao()),
							identificadorTerminal);
				}
			}

			// Only the reply of the final call is kept. An earlier record's failure does not
			// change the returned value.
			Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);

			if (saidaApiTefC.getRetorno() != 0) {
				logger.error("não foi possível desfazer a transação " + (transacoes + 1) + " ("
						+ dadosConfirmacaoDesfazimento.getNumeroTransacao() + ") para o terminal " + identificadorTerminal
						+ ". verifique os arquivos de controle da Apiwebctf.");

				return FAIL;
			}
			else {
				return SUCESS;
			}
		} catch (ExcecaoApiAc e) {
			logger.error("não foi possível recuperar os dados da transação para realizar o desfazimento total no terminal "
					+ identificadorTerminal, e);
			// Unlike the single-transaction undo, a storage error here propagates to the caller
			// after logging.
			throw e;
		}
	}

	/**
	 * Treats the stored collection as a list of records through a raw cast, without copying it.
	 * The collection must really implement List or the cast fails here. The element types are only
	 * checked when execute reads each element with get.
	 */
	private List<DadosConfirmacaoDesfazimento> getDadosConfirmacaoDesfazimentoList(Collection<Object> transacoesPendentes)
			throws ExcecaoApiAc
	{
		try {

			if (transacoesPendentes != null) {
				return (List<DadosConfirmacaoDesfazimento>) (List) transacoesPendentes;
			}

			return new ArrayList<DadosConfirmacaoDesfazimento>(
					(List<DadosConfirmacaoDesfazimento>) (List) transacoesPendentes);

		} catch (ClassCastException e) {
			logger.error("Não foi possível realizar o cast do objeto para um Filter", e.getCause());
			throw new ClassCastException(e.getCause().getMessage());
		}
	}
}
