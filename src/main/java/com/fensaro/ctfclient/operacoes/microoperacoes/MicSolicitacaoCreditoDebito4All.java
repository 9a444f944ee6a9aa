/*
 * Builds and sends a 4All credit or debit request to the TEF API and reports the outcome as ERROR
 * or SUCCESS. execute first fixes the operation code through getCodigoTransacao, which reads the
 * shared Contexto, so an unsupported plan stops the flow with IllegalStateException before any
 * display or request. It then refreshes encryption input from the PIN device, shows a waiting
 * screen and calls solicitacao. Unless the context's current output is flagged as a resend after
 * host denial, it stores the new output back in Contexto and fills output data from it.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.operacoes.util.CriptografiaOperacoesUtil;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoCreditoDebito4All {
	
	public static final String ERROR = "ERROR";
	public static final String SUCCESS = "SUCCESS";
	
	/**
	 * Logs under the CTFClientCore category, so these messages follow that logger's configuration.
	 */
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	public String execute(final Process process) throws ExcecaoApiAc {
		
		InternacionalizacaoUtil int_UTIL = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos perif = process.getPerifericos();
		EntradaApiTefC entradaAC = Contexto.getContexto().getEntradaApiTefC();
		Contexto.getContexto().getSaidaApiTefC();
		String transacao = getCodigoTransacao(process);
		entradaAC.setOperacao(transacao);
		
		// Runs even when no PIN device is present, in which case the null from getPin is passed
		// on.
		CriptografiaOperacoesUtil.atualizaEntradaCriptografia(perif.getPin(), ControladorCriptografia.getTabelaCriptografia());
		
		boolean temPin = false;
		
		PinEMV pin = perif.getPin();
		if (pin != null){
			temPin = true;
		}
		
		// During a resend after host denial, the waiting screen and the PIN message are skipped,
		// leaving whatever the devices already show.
		if (!Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost()){
		
			LayoutDisplay layout = new LayoutDisplay();
			layout.addLinha(new Linha(int_UTIL.getMessage("ENVTRA_SOLICITACAO1")));
			layout.addLinha(new Linha(int_UTIL.getMessage("ENVTRA_SOLICITACAO2")));
			layout.addLinha(new Linha(int_UTIL.getMessage("ENVTRA_SOLICITACAO3")));
			layout.setImagem(LayoutDisplay.imagens.aguarde_autorizacao);
			perif .imprimeDisplay(layout);
			
		}
				
		if (temPin && !Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost()){
			pin.setMsgDisplay(int_UTIL.getMessage("ENVIO_TITLE"));
		}
		
		
		SaidaApiTefC saidaNew = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entradaAC);		
		// The flag is read from the output stored before the request, so on a resend the new
		// output is never stored and SUCCESS is returned without checking its return code.
		if (!Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost()){
			Contexto.getContexto().setSaidaApiTefC(saidaNew);
					
			// Any nonzero return code ends with ERROR after logging the authorizer's response
			// code; output data is filled only on zero.
			if (saidaNew.getRetorno() != 0) {
				logger.info("Resposta autorizadora: " + saidaNew.getCodigoRespostaAutorizadora());
				return ERROR;
			}
			VerifyContentUtil.preencheDadosSaida(saidaNew);
			
			return SUCCESS;
		}else{
			return SUCCESS;
		}
	}

	/**
	 * Define o codigo da transacao sendo credito Administradora, Lojista e
	 * Avista ou debito
	 * 
	 * @throws IllegalStateException
	 */
	protected String getCodigoTransacao(final Process process) throws IllegalStateException {
		String transacao = null;
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();

		// Credit maps by plan: AVISTA gives 4W regardless of installments, while ADMINISTRADORA
		// and LOJISTA need more than one installment, so ADMINISTRADORA with one installment
		// leaves the code null and throws below.
		if (OperationEnum.OP_CREDITO_4ALL.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			if (Contexto.getContexto().getPlano() == Plano.AVISTA) {
				transacao = "4W";
			} else if (Contexto.getContexto().getPlano() == Plano.ADMINISTRADORA && entrada.getNumeroParcelas() > 1) {
				transacao = "4Z";
			} else if (Contexto.getContexto().getPlano() == Plano.LOJISTA && entrada.getNumeroParcelas() > 1) {
				transacao = "4Y";
			}
		}else if (OperationEnum.OP_DEBITO_4ALL.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			transacao = "4X";
		}
				
		if (transacao != null) {
			return transacao;
		} else {
			throw new IllegalStateException("Codigo da transação não encotrada");
		}

	}
}
