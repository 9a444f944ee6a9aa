/*
 * Sends an IATA authorization through the TEF API using the context's shared input and output
 * objects. getCodigoTransacao maps operation type, card entry mode and plan to a transaction code,
 * and execute sets that code, refreshes encryption data from the PIN pad, normalizes installments
 * and encodes the installment value before the request. When the context's previous reply is
 * marked as a resend after a host denial, the display and the result handling are skipped and
 * SUCESS is returned whatever the new reply says.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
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

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicEnvioTransacaoAutorizacaoIATA {
	
	/**
	 * Result strings for execute; ERRO_TRANS_JA_EFETUADA separates the authorizer code 0ER from
	 * other refusals.
	 */
	public static final String SUCESS = "SUCESS";
	public static final String ERRO = "ERRO";
	public static final String ERRO_TRANS_JA_EFETUADA = "ERRO_TRANS_JA_EFETUADA";
	
		
	/**
	 * Accepts only the OP_AUT_IATA operation type. Typed cards get BA for AVISTA or BC for either
	 * IATA plan; cards not typed get B9 or BB. Any other combination falls through to an
	 * IllegalStateException, which execute does not catch. pProcess is not read.
	 */
	@SuppressWarnings("deprecation")
	protected String getCodigoTransacao(Process pProcess) throws IllegalStateException {
	
	if (OperationEnum.OP_AUT_IATA.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {		
			if (Contexto.getContexto().getCartao() == Cartao.DIGITADO) {
				if (Contexto.getContexto().getPlano() == Plano.AVISTA) {
					return "BA";
				} else if (Contexto.getContexto().getPlano() == Plano.ADMINISTRADORA_IATA || Contexto.getContexto().getPlano() == Plano.LOJISTA_IATA) {
					return "BC";
				}
			} else if (Contexto.getContexto().isCartaoNaoDigitado()) {
				if (Contexto.getContexto().getPlano() == Plano.AVISTA) {
					return "B9";
				} else if (Contexto.getContexto().getPlano() == Plano.ADMINISTRADORA_IATA || Contexto.getContexto().getPlano() == Plano.LOJISTA_IATA) {
					return "BB";
				}
			}
		}
	 
	throw new IllegalStateException("Código da transação não encontrada");
	}

	public String execute(Process pProcess) throws ExcecaoApiAc {

		InternacionalizacaoUtil i18n = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos perifericos = pProcess.getPerifericos();
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		
		// The request screen is shown only on a first send; a resend after a host denial leaves
		// the current display as it is.
		if (Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost() == false){
			LayoutDisplay layout = new LayoutDisplay();
			layout.addLinha(new Linha(i18n.getMessage("ENVTRA_SOLICITACAO1")) );
			layout.addLinha( new Linha(i18n.getMessage("ENVTRA_SOLICITACAO2")) ) ;
			layout.addLinha( new Linha(i18n.getMessage("ENVTRA_SOLICITACAO3")) ) ;
			perifericos.imprimeDisplay(layout);
		}

		entradaApiTefC.setOperacao( getCodigoTransacao(pProcess) );

		CriptografiaOperacoesUtil.atualizaEntradaCriptografia(perifericos.getPin(), ControladorCriptografia
				.getTabelaCriptografia());

		// A count of -1 is sent as 0. Because this runs after getCodigoTransacao, the code choice
		// already used the original value.
		if (entradaApiTefC.getNumeroParcelas() == -1) {
			entradaApiTefC.setNumeroParcelas(0);
		}

		// The installment value is sent as the additional data, padded to 20 characters with '0'
		// using completaString mode 3; a null value leaves adicionais untouched.
		if (entradaApiTefC.getValorParcela() != null) {
			String valorParcela = StringUtil.completaString(entradaApiTefC.getValorParcela().toString(), 20, '0', 3);
			entradaApiTefC.setAdicionais(valorParcela);
		}

		SaidaApiTefC saidaApiTefC = pProcess.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entradaApiTefC);

		// This reads the context's reply from before this request, so on a resend the new reply is
		// neither stored in the context nor checked.
		if (Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost() == false){
			Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);
			if (saidaApiTefC.getRetorno() == 0) {
				VerifyContentUtil.preencheDadosSaida(saidaApiTefC);
				return SUCESS;
			}
			else {
				logger.info("Resposta autorizadora: " + saidaApiTefC.getCodigoRespostaAutorizadora());

				// Authorizer code 0ER maps to ERRO_TRANS_JA_EFETUADA; any other nonzero retorno
				// gives ERRO.
				if (saidaApiTefC.getCodigoRespostaAutorizadora().equals("0ER"))
					return ERRO_TRANS_JA_EFETUADA;

				return ERRO;
			}
		} 
		return SUCESS;

	}

	

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

}
