/*
 * Undoes the transaction in progress. It first asks the apitef for the current transaction number;
 * if that fails, it logs and returns ERROR without undoing anything. Otherwise it fills the shared
 * input with that number and with the CTF NSU from any earlier reply. It also adds a chip decision
 * when the host communication status is 0 and PIN info exists, then calls desfazimento. The undo
 * reply replaces the context reply only for the two undo operations. In other cases the earlier
 * reply keeps its place, and its display text and return code may be rewritten for a card refusal
 * or chip error.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.PinInfo;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.util.StringUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicDesfazimentoOperacaoTransacaoCorrente {

	public static final String ERROR = "ERROR";
	public static final String SUCCESS = "SUCCESS";
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	/**
	 * Desfaz a transacao corrente 
	 * @param processData
	 * @return SUCCESS ou ERROR
	 * @throws ExcecaoApiAc
	 */
	public String execute(Process processData) throws ExcecaoApiAc {

		String resultado = ERROR;
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();

		IdentApiTefC identApiTefC = Contexto.getContexto().getIdentApiTefC();
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		
		SaidaApiTefC saidaNumeroTransacao = processData.getApitef().getTransactionNumber(identApiTefC, entradaApiTefC);
		
		if (saidaNumeroTransacao.getRetorno() == 0) {
			entradaApiTefC.setNumeroTransacao(saidaNumeroTransacao.num_trans());

			SaidaApiTefC saidaNsuCtf = Contexto.getContexto().getSaidaApiTefC();

			if (saidaNsuCtf != null) {
				// With no earlier reply in the context, the original NSU field keeps its previous
				// value.
				entradaApiTefC.setNsuCtfTransacaoOriginal(saidaNsuCtf.getNsuCTF());
			}
			
			if (entradaApiTefC.getStatusComunicacaoHost() == 0) {
				PinInfo pinInfo = Contexto.getContexto().getPinInfo();

				if (pinInfo != null) {
					// Only the first character of the padded decision is sent.
					String decisaoChip = StringUtil.completaString(pinInfo.getDecisaoFinishChip() + "", 1, ' ',
							3);
					entradaApiTefC.setDecisaoChip(decisaoChip.toCharArray()[0]);
				}
			}
			if (entradaApiTefC.getMotivoDesfazimento() != 0) {
				logger.info("Motivo do desfazimento: " + entradaApiTefC.getMotivoDesfazimento());
			}
			logger.info("enviando transação de desfazimento");
			SaidaApiTefC saidaApiTefC = processData.getApitef().desfazimento(identApiTefC, entradaApiTefC);
			logger.info("transação de desfazimento enviada: " + saidaApiTefC.getRetorno());
			
			// For any other operation, or with no integration input, the context keeps the reply
			// of the operation being undone, and the rewrites below apply to that reply.
			if (entradaIntegracao != null
					&& (entradaIntegracao.getOperacao() == OperationEnum.OP_DESFAZIMENTO.getKey()
							.intValue()
					|| entradaIntegracao.getOperacao() == OperationEnum.OP_DESFAZIMENTO_TODAS_TRANS
							.getKey().intValue()))
			{
				Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);
			}

			logger.debug("Número da transação: " + entradaApiTefC.getNumeroTransacao());
			logger.debug("Motivo da rejeição: " + entradaApiTefC.getTipoResposta());

			// Response type "2" is handled first; the chip error code is only considered
			// otherwise.
			if (entradaApiTefC.getTipoResposta() != null && entradaApiTefC.getTipoResposta().equals("2")) {

				String display;

				if ((Contexto.getContexto().getCartao() == Cartao.CHIP || Contexto.getContexto()
						.getCartao() == Cartao.CONTACTLESS_EMV)
						&& Integer.parseInt(entradaApiTefC.getCodigoRedeAdquirenteChip()) == 2)
				{
					display = "TRANSACAO NEGADA LIGUE EMISSOR";
				}
				else
				{
					display = "TRANS. NAO AUT. PELO CARTAO";
				}

				// The display is prefixed with its length padded with '0' to four characters: 30
				// for the issuer message and 27 for the other.
				String tamanhoDisplayCTF = StringUtil.completaString(display.length() + "", 4, '0', 3);

				// Without a reply in the context nothing is rewritten; here the return becomes 11,
				// while the chip error below sets 20.
				if (Contexto.getContexto().getSaidaApiTefC() != null) {
					Contexto.getContexto().getSaidaApiTefC().setDisplayCTF(tamanhoDisplayCTF + display);
					Contexto.getContexto().getSaidaApiTefC().setRetorno(11);
				}
			}
			else if (Contexto.getContexto().getErrorCode() > 0) {
				String displayErro = "ERRO NO CARTAO COM CHIP";
				// "ERRO NO CARTAO COM CHIP" is 23 characters, so 23 padded to four characters
				// becomes the prefix.
				String tamanhoDisplayCTF = StringUtil.completaString(displayErro.length() + "", 4, '0',
						3);
				if (Contexto.getContexto().getSaidaApiTefC() != null) {
					Contexto.getContexto().getSaidaApiTefC().setDisplayCTF(tamanhoDisplayCTF + displayErro);
					Contexto.getContexto().getSaidaApiTefC().setRetorno(20);
				}
			}

			// SUCCESS only means the transaction number was obtained; the undo's own return code
			// does not affect it.
			resultado = SUCCESS;
		}
		else {
			logger.error("Não foi possível ler o código da última transação.");
		}

		return resultado;
	}
}
