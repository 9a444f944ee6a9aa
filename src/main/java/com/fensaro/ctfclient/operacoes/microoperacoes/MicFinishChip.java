/*
 * Completes the EMV chip step after the authorization exchange. It reads the SaidaApiTefC and PIN
 * info from the shared Contexto and decides whether the pin pad's finishChip is needed. If so, it
 * loads the pin pad with either the host reply or fixed no-response values and runs it. The card's
 * decision is copied into the EntradaApiTefC for the next exchange, and the remove-card and
 * finish-chip messages are set in the Contexto. The returned string names the outcome for the
 * caller to branch on. Failures inside the finishing step come back as ERRO_FINISH_CHIP or ERRO
 * rather than as exceptions.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.RemoveCardMessage;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaFinishChipEMV;
import com.fensaro.ctfclient.tools.util.StringUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicFinishChip {

	public static final String UNECESSARY = "UNECESSARY";
	public static final String ERRO = "ERRO";

	public static final String ERRO_PIN_PAD = "ERRO_PIN_PAD";
	public static final String ERRO_FINISH_CHIP = "ERRO_FINISH_CHIP";
	public static final String SUCESS_NEGADA_HOST = "SUCESS_NEGADA_HOST";

	public static final String SUCCESS_NEGADA_HOST_REENVIO = "SUCCESS_NEGADA_HOST_REENVIO";
	public static final String SUCESS_APROVADA = "SUCESS_APROVADA";
	public static final String SUCCESS_APROVADA_OFF = "SUCCESS_APROVADA_OFF";

	public static final String SUCESS_NEGADA_CARTAO = "SUCESS_NEGADA_CARTAO";
	public static final String NEGADA_CARTAO_OFF = "NEGADA_CARTAO_OFF";

	public static final String MSG_NEGADA_CARTAO = "TRANSACAO NAO AUTORIZADA          PELO CARTAO";

	public static final String NOTREQUIRED = "NOTREQUIRED";

	/**
	 * Logs under the CTFClientCore category, so output follows that logger's log4j settings rather
	 * than one of its own.
	 */
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	public String execute(Process process) throws ExcecaoPerifericos {

		ControladorPerifericos perifericos = process.getPerifericos();

		SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();

		// So executa FinishChip se houve captura de dados do chip, o fluxo exige FinishChip e ha informacoes do PIN
		if (!saida.isCapturaDadosChip() || saida.isFluxoEMVSemFinishChip() || Contexto.getContexto().getPinInfo() == null) {
			return NOTREQUIRED;
		}

		// A decision already recorded as '1' in the PIN info skips the chip finish and leaves only
		// the card-declined remove-card message.
		if (Contexto.getContexto().getPinInfo().getDecisaoTomada() == '1') {
			Contexto.getContexto().setRemoveCardMessage(RemoveCardMessage.MSG_TRANS_NAO_AUT_CARTAO);
			return UNECESSARY;
		}

		PinEMV pin = perifericos.getPin();

		// Return codes 0, 1 and 5 always go on to finishChip. For any other code, 11 or a
		// communication status of 0 ends here. The rest, e.g. code 3 with status 2, fall through
		// to the no-response branch below.
		if (saida.getRetorno() != 0 &&
				saida.getRetorno() != 1 &&
				saida.getRetorno() != 5) {

			if (saida.getRetorno() == 11) {
				return UNECESSARY;
			}

			if (saida.getStatusComunicacao() == 0) {
				return UNECESSARY;
			}

		}

        /*
         * --------- Seta informações do Host para o PIN PAD ---------
         */

		/*----------------- Conseguiu conexão com o HOST ------------------*/
		if (saida.getStatusComunicacao() == 0) {
			// Status 0 passes the host's response code, issuer type, field 55 data and final tags
			// to the pin pad as received.
			pin.setComunicacaoHost(saida.getStatusComunicacao());
			pin.setTipoEmissor(saida.getTipoEmissor());
			pin.setAuthRespCode(saida.getCodigoRespostaAutorizadora());
			pin.setCampo55(saida.getDadosRespostaChip());
			pin.setDadosRestantes("");
			pin.setTags(saida.getTagsFinais());
		} else {
			/*----------------- Time-out de Comunicação ao HOST ------------*/
			pin.setComunicacaoHost(1);
			pin.setTipoEmissor(0);
			pin.setAuthRespCode("00");
			pin.setCampo55("");
			pin.setDadosRestantes("");
			pin.setTags(Contexto.getContexto().getTagsMandatorias());
		}

		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		try {
			SaidaFinishChipEMV saidaFinishChip = pin.finishChip();
			
			// finishChip codes above 2 are treated as pin-pad failures before any decision is
			// read. For example, code 3 leaves "3 - ERRO PIN PAD" as the remove-card message.
			if(saidaFinishChip.getRetorno() > 2) {
				Contexto.getContexto().setRemoveCardMessage(saidaFinishChip.getRetorno() + " - ERRO PIN PAD");
				return ERRO_PIN_PAD;
			}
			
			logger.debug("Decisão FinishiChip: " + saidaFinishChip.getDecisao());
			Contexto.getContexto().getPinInfo().setDecisaoFinishChip(saidaFinishChip.getDecisao());

			// 1 is the communication flag the no-response branch stores, so the blocks guarded by
			// this value run on that path.
			final int emissorConectado = 1;
			if(pin.getComunicacaoHost() == emissorConectado) {
				entradaApiTefC.setDadosFinaisChip(saidaFinishChip.getDadosFinais());
				// The decision number is written as text, and the first character after
				// completaString becomes the decision char, e.g. decision 1 gives '1'.
				entradaApiTefC.setDecisaoChip(StringUtil.completaString("" + saidaFinishChip.getDecisao(), 1, ' ', 3).toCharArray()[0]);
				entradaApiTefC.setStatusComunicacaoHost(pin.getComunicacaoHost());
				entradaApiTefC.setDadosChip(null);
			}

			// Decision 0 sets the approval message, 1 the card-declined messages and reversal
			// reason, 2 the host-declined handling; any other value returns ERRO.
			switch (saidaFinishChip.getDecisao()) {

			case 0:
				entradaApiTefC.setDadosFinaisChip(saidaFinishChip.getDadosFinais());
				entradaApiTefC.setIssuerScriptResult(saidaFinishChip.getIssuerScriptResults());

				Contexto.getContexto().setRemoveCardMessage(RemoveCardMessage.MSG_TRANS_APROVADA);
				
				if (pin.getComunicacaoHost() == emissorConectado) {
					return SUCCESS_APROVADA_OFF;
				} else {
					return SUCESS_APROVADA;
				}

			case 1:
				entradaApiTefC.setTipoResposta('2');
				entradaApiTefC.setDadosFinaisChip(saidaFinishChip.getDadosFinais());
				entradaApiTefC.setIssuerScriptResult(saidaFinishChip.getIssuerScriptResults());
				if (pin.getComunicacaoHost() == emissorConectado) { 
					entradaApiTefC.setStatusComunicacaoHost(pin.getComunicacaoHost());
				}

				// The acquirer chip code must be numeric text: "02" parses to 2 and selects the
				// call-issuer messages. A null or non-numeric value raises NumberFormatException,
				// which the catch below turns into ERRO.
				int respostaAutorizadora = Integer.parseInt(entradaApiTefC.getCodigoRedeAdquirenteChip());
				// For return codes 1 and 5 no finish-chip message is set, only the remove-card
				// message.
				if (saida.getRetorno() != 5 &&
					saida.getRetorno() != 1) {

					if(respostaAutorizadora == 2) {
						Contexto.getContexto().setFinishChipMessage("TRANSACAO NEGADA LIGUE EMISSOR");
					} else {
						Contexto.getContexto().setFinishChipMessage("TRANS. NAO AUT. PELO CARTAO");
					}
				}

				if (respostaAutorizadora == 2) {
					Contexto.getContexto().setRemoveCardMessage(RemoveCardMessage.REMCAR_TRANS_NAO_AUT_CARTAO_LIGUE_EMISSOR);
				} else {
					Contexto.getContexto().setRemoveCardMessage(RemoveCardMessage.MSG_TRANS_NAO_AUT_CARTAO);
				}

				// Reversal reason 2 is recorded for every card decline, the same reason the
				// device-error path below uses.
				entradaApiTefC.setMotivoDesfazimento(2);
				
				if (pin.getComunicacaoHost() == emissorConectado) {
					// On the flag-1 path a chip code of exactly "03" replaces the remove-card
					// message chosen just above.
					if (entradaApiTefC.getCodigoRedeAdquirenteChip().equals("03")) {
						Contexto.getContexto().setRemoveCardMessage("TENTE DE NOVO-TO");
					}
					return NEGADA_CARTAO_OFF;
				} else {
					return SUCESS_NEGADA_CARTAO;
				}

			case 2:
				// A blank pin display message gets the generic not-approved text; otherwise the
				// remove-card message is left as it was.
				if (saida.getMensagemDisplayPin().trim().equals("")) {
					Contexto.getContexto().setRemoveCardMessage(RemoveCardMessage.MSG_TRANS_NAO_APROV);
				}

				/*--------------- Tratamento para reenvio da negada ---------------------*/
				if (saida.isReenvioNegadaHost()) {
					// && binds tighter than ||, so either non-empty final data or non-empty issuer
					// script results is enough to copy both and report the resend outcome.
					if (saidaFinishChip.getDadosFinais() != null && saidaFinishChip.getDadosFinais().length() > 0 || 
						saidaFinishChip.getIssuerScriptResults() != null && saidaFinishChip.getIssuerScriptResults().length() > 0) {
						entradaApiTefC.setDadosFinaisChip(saidaFinishChip.getDadosFinais());
						entradaApiTefC.setIssuerScriptResult(saidaFinishChip.getIssuerScriptResults());
						return SUCCESS_NEGADA_HOST_REENVIO;
					}
				}
				/*-------------------------------------------------------------------------------------------*/
				return SUCESS_NEGADA_HOST;

			default:
				return ERRO;
			}

		} catch (Exception e) {
			logger.error(e.getMessage(), e);

			// Only a device exception while the host return code is 0 keeps its original error
			// code and sets reversal reason 2; any other failure ends in ERRO.
			if (e instanceof ExcecaoPerifericos && Contexto.getContexto().getSaidaApiTefC().getRetorno() == 0) {
				ExcecaoPerifericos excecao = (ExcecaoPerifericos) e;
				Contexto.getContexto().setErrorCode(excecao.getCodigoErroOriginal());
				entradaApiTefC.setMotivoDesfazimento(2);
				return ERRO_FINISH_CHIP;
			} else {

				// An integration error set earlier is kept; TENTE_NOVAMENTE is added only when
				// none exists.
				if (Contexto.getContexto().getErroIntegracao() == null) {

					Contexto.getContexto().setErroIntegracao(
							new CodigoErroIntegracao(
									CodigoErroIntegracaoEnum.TENTE_NOVAMENTE, "TENTE NOVAMENTE"));

				}

				return ERRO;
			}
		}
	}
}
