/*
 * Sends the confirmation of a pre-authorization through the TEF API using the context's shared
 * EntradaApiTefC and SaidaApiTefC. getCodigoTransacao chooses a transaction code from card entry
 * mode, plan and installment count. execute sets that code, refreshes encryption data, normalizes
 * installments, and in web integration copies the CTF NSU from the integration input. It then
 * packs the pre-authorization date and authorization code into the additional data before sending.
 * As with other send steps, a resend after a host denial skips the display and the result handling
 * and returns SUCESS.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.operacoes.util.CriptografiaOperacoesUtil;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.text.SimpleDateFormat;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicEnvioTransacaoConfirmacaoPreAutorizacao {

	/**
	 * Result strings for execute; ERROR_TRANS_JA_EFETUADA marks the authorizer code 0ER.
	 */
	public static final String SUCESS = "SUCESS";
	public static final String ERROR = "ERROR";
	public static final String ERROR_TRANS_JA_EFETUADA = "ERROR_TRANS_JA_EFETUADA";
	/**
	 * Transaction codes per plan: the DIGITADO set is used for typed cards and the rest for cards
	 * not typed.
	 */
	private static String PLANO_A_VISTA_DIGITADO = "A0";
	private static String PLANO_ADMINISTRADORA_DIGITADO = "1K";
	private static String PLANO_LOJISTA_DIGITADO = "1J";
	private static String PLANO_A_VISTA = "9F";
	private static String PLANO_ADMINISTRADORA = "1I";
	private static String PLANO_LOJISTA = "1H";

	/**
	 * Accepts only OP_CONFIRMACAO_PRE_AUT. Typed cards on ADMINISTRADORA or LOJISTA fall back to
	 * A0 only with exactly 1 installment. Cards not typed fall back to 9F with 0 or 1. For
	 * example, a typed LOJISTA sale with 0 installments gets 1J, while a card not typed gets 9F.
	 * Plans other than AVISTA, ADMINISTRADORA and LOJISTA, the IATA plans included, end in an
	 * IllegalStateException.
	 */
	@SuppressWarnings("deprecation")
	protected String getCodigoTransacao(Process pProcess) throws IllegalStateException {

		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();

		if (OperationEnum.OP_CONFIRMACAO_PRE_AUT.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			
			if (Contexto.getContexto().getCartao() == Cartao.DIGITADO) {
				if (Contexto.getContexto().getPlano() == Plano.AVISTA) {
					return PLANO_A_VISTA_DIGITADO;
				} else if (Contexto.getContexto().getPlano() == Plano.ADMINISTRADORA) {
					if (entradaApiTefC.getNumeroParcelas() == 1) {
						return PLANO_A_VISTA_DIGITADO;
					} else {
						return PLANO_ADMINISTRADORA_DIGITADO;
					}
				} else if (Contexto.getContexto().getPlano() == Plano.LOJISTA) {
					if (entradaApiTefC.getNumeroParcelas() == 1) {
						return PLANO_A_VISTA_DIGITADO;
					} else {
						return PLANO_LOJISTA_DIGITADO;
					}
				}
			} else if (Contexto.getContexto().isCartaoNaoDigitado()) {
				if (Contexto.getContexto().getPlano() == Plano.AVISTA) {
					return PLANO_A_VISTA;
				} else if (Contexto.getContexto().getPlano() == Plano.ADMINISTRADORA) {
					if (entradaApiTefC.getNumeroParcelas() == 0 || entradaApiTefC.getNumeroParcelas() == 1) {
						return PLANO_A_VISTA;
					} else {
						return PLANO_ADMINISTRADORA;
					}

				} else if (Contexto.getContexto().getPlano() == Plano.LOJISTA) {
					if (entradaApiTefC.getNumeroParcelas() == 0 || entradaApiTefC.getNumeroParcelas() == 1) {
						return PLANO_A_VISTA;
					} else {
						return PLANO_LOJISTA;
					}
				}
			}
		}
		throw new IllegalStateException("Codigo da transação não encotrada");
	}

	public String execute(Process pProcess) throws ExcecaoApiAc {

		InternacionalizacaoUtil i18n = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos perifericos = pProcess.getPerifericos();
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
		
		// The request screen is shown only on a first send and only outside web integration.
		if (Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost() == false && !config.isIntegracaoWeb()) {
			LayoutDisplay layout = new LayoutDisplay();
			layout.addLinha(new Linha(i18n.getMessage("ENVTRA_SOLICITACAO1")) );
			layout.addLinha( new Linha(i18n.getMessage("ENVTRA_SOLICITACAO2")) ) ;
			layout.addLinha( new Linha(i18n.getMessage("ENVTRA_SOLICITACAO3")) ) ;
			perifericos.imprimeDisplay(layout);
		}

		// The code is chosen before -1 installments become 0, so a -1 count on a card not typed
		// picks 1I or 1H rather than 9F.
		entradaApiTefC.setOperacao(getCodigoTransacao(pProcess));
		CriptografiaOperacoesUtil.atualizaEntradaCriptografia(perifericos.getPin(), ControladorCriptografia
				.getTabelaCriptografia());

		if (entradaApiTefC.getNumeroParcelas() == -1) {
			entradaApiTefC.setNumeroParcelas(0);
		}

		// Only in web integration with an integration input present is the NSU copied into the
		// request; otherwise nsuCtf keeps whatever the context input held.
		if (Contexto.getContexto().getEntradaIntegracao() != null && config.isIntegracaoWeb()){
			entradaApiTefC.setNsuCtf(Contexto.getContexto().getEntradaIntegracao().getNsuCTF());
		}
		
		
		// The additional data is the pre-authorization date as ddMM, empty when dataTransacao is
		// null, followed by the authorization code zero-padded to 6. The whole is then padded to
		// 10 with '0' by mode 3. With both present that is 4 + 6 = 10 characters. With no date,
		// only the 6-character code is padded up to 10. With neither, the empty string is padded.
		String dtPreAut = "";		
		if (entradaApiTefC.getDataTransacao() != null) {
			dtPreAut = new SimpleDateFormat("ddMM").format(entradaApiTefC.getDataTransacao());
		}
		
		String valorAdicionais = dtPreAut;
		
		if (entradaApiTefC.getCodigoAutorizacao() != null) {
			String campo25 = StringUtil.completaString(entradaApiTefC.getCodigoAutorizacao(), 6, '0', 3);
			valorAdicionais += campo25;
		} 
		
		String valorTotalTabelaAdicionais = StringUtil.completaString(valorAdicionais, 10, '0', 3);
		entradaApiTefC.setAdicionais(valorTotalTabelaAdicionais);
		
		SaidaApiTefC saidaApiTefC = pProcess.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entradaApiTefC);

		// This checks the context's reply from before this request, so on a resend the new reply
		// is not stored and its retorno is ignored.
		if (Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost() == false){
			Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);
			if (saidaApiTefC.getRetorno() == 0) {
				VerifyContentUtil.preencheDadosSaida(saidaApiTefC);
				return SUCESS;
			} else {
				logger.info("Resposta autorizadora: " + saidaApiTefC.getCodigoRespostaAutorizadora());
				
				// Authorizer code 0ER maps to ERROR_TRANS_JA_EFETUADA; any other nonzero retorno
				// gives ERROR.
				if (saidaApiTefC.getCodigoRespostaAutorizadora().equals("0ER"))
					return ERROR_TRANS_JA_EFETUADA;
				
				return ERROR;
			}
		}
		return SUCESS;
	}

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
}
