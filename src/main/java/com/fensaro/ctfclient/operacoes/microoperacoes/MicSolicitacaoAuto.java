/*
 * Sends an automation or balance-query request to the TEF API and maps the outcome to SUCCESS or
 * ERROR. execute fills the context's EntradaApiTefC with the product type, an operation code from
 * getCodigoTransacao, encryption data and promotional-platform flags, then shows a waiting screen
 * and calls solicitacao. The reenvioNegadaHost flag on the context's current SaidaApiTefC changes
 * this: when set, the screen and pin message are skipped, the new response is not stored in the
 * context, and SUCCESS is returned whatever the result.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.operacoes.util.CriptografiaOperacoesUtil;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoAuto {

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR = "ERROR";

	public String execute(Process process) throws ExcecaoApiAc{
		InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos controladorPerifericos = process.getPerifericos();
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		EntradaCTFClientCtrl entradaCTFClientCtrl = Contexto.getContexto().getEntradaIntegracao();
		if(entradaCTFClientCtrl != null && entradaCTFClientCtrl.getTipoProduto() != null)
			entradaApiTefC.setTipoProduto(entradaCTFClientCtrl.getTipoProduto());
		// This runs before any screen is drawn, so an unhandled operation type aborts with
		// IllegalStateException before the device changes.
		entradaApiTefC.setOperacao(getCodigoTransacao(process));
		CriptografiaOperacoesUtil.atualizaEntradaCriptografia(controladorPerifericos.getPin(),ControladorCriptografia.getTabelaCriptografia());
		PinEMV pinEMV = controladorPerifericos.getPin();
		boolean temPin = (pinEMV != null);
		// The AC-side flag comes from configuration, while the client side always declares
		// support.
		entradaApiTefC.setAcSuportaPlataformaPromocional(ControladorConfCTFClient.getInstance().getConfig().isAcSuportaPlataformaPromocional());
		entradaApiTefC.setClientSuportaPlataformaPromocional(true);

		// The flag is read from the context's stored response, not from the local saidaApiTefC,
		// which the call result below replaces.
		if(!Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost()){
			LayoutDisplay layoutDisplay = new LayoutDisplay();
			layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO1")));
			layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO2")));
			layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO3")));
			controladorPerifericos.imprimeDisplay(layoutDisplay);
		}
		// temPin keeps a missing pin pad from being used when its message is set.
		if(temPin && !Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost()){
			pinEMV.setMsgDisplay(internacionalizacaoUtil.getMessage("ENVIO_TITLE"));
		}
		saidaApiTefC = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entradaApiTefC);
		// The flag is checked again on the old context response, because the context is only
		// overwritten inside this branch; on a resend the earlier response stays in place.
		if(!Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost()){
			Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);
			// A zero return means approval, and preencheDadosSaida copies the response data before
			// SUCCESS is reported.
			if(saidaApiTefC.getRetorno() == 0){
				VerifyContentUtil.preencheDadosSaida(saidaApiTefC);
				return SUCCESS;
			}
			logger.info("Resposta autorizadora: " + saidaApiTefC.getCodigoRespostaAutorizadora());
			return ERROR;
		}else{
			// On a resend, the outcome of the new request is not examined.
			return SUCCESS;
		}
	}

	protected String getCodigoTransacao(Process process) throws IllegalStateException {
		// OP_AUTO maps to "5U" and OP_AUTO_CONSULTA_SALDO to "7I"; any other operation type,
		// including null, reaches the throw.
		if(OperationEnum.OP_AUTO.getDescription().equals(Contexto.getContexto().getTipoOperacao())){
			return "5U";
		}else if(OperationEnum.OP_AUTO_CONSULTA_SALDO.getDescription().equals(Contexto.getContexto().getTipoOperacao())){
			return "7I";
		}
		throw new IllegalStateException("Codigo da transação não encotrada");
	}
}
