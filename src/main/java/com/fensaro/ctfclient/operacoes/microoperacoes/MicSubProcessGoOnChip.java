/*
 * Performs the chip (GoOnChip) step of a card payment when the API output asks for chip data. It
 * builds a Criptografia from the main PIN record of the cryptography table and works out the
 * amount and cashback to send to the card. It then runs ProcessGoOnChip as a child of the caller's
 * process. On success, the PIN and chip results that the child left in the context are copied into
 * the API input, with key indexes and algorithms. On certain error codes, the card-related state
 * is cleared and ERROR_FALLBACK is returned so the caller can take another path.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.model.TabelaCriptografia;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.processleituracartao.ProcessGoOnChip;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.Criptografia;
import com.fensaro.ctfclient.operacoes.model.PinInfo;
import com.fensaro.ctfclient.operacoes.model.RegistroCriptografia;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.util.CriptografiaUtil;

import java.math.BigDecimal;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSubProcessGoOnChip {

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	public static final String SUCESS = "SUCESS";
	public static final String USERCANCEL = "USERCANCEL";
	public static final String USERCANCEL_INTERNAL = "USERCANCEL_INTERNAL";
	public static final String ERRO = "ERRO";
	public static final String NOTREQUIRED = "NOTREQUIRED";
	public static final String ERROR_FALLBACK = "ERROR_FALLBACK";

	public String execute(Process process) throws ExcecaoApiAc {
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		
		// saidaApiTefC is dereferenced here, so it must be non-null. When chip capture is off, the
		// method returns NOTREQUIRED before any cryptography lookup.
		if(!saidaApiTefC.isCapturaDadosChip()){
			return NOTREQUIRED;
		}
		
		TabelaCriptografia tabelaCriptografia = ControladorCriptografia.getTabelaCriptografia();
		
		RegistroCriptografia registroCriptografia = tabelaCriptografia.getCriptografiaSenhaPrincipal();
		
		int algoritmo = registroCriptografia.getAlgoritmo();
		String workingKey = registroCriptografia.getWorkingKey();
		int masterKeyIndex = registroCriptografia.getIndiceMasterKey();
		
		if(masterKeyIndex == 42){ // o índice 42 é tratado como índice 0
			masterKeyIndex = 0;
		}
		
		Criptografia criptografia = new Criptografia(algoritmo, masterKeyIndex, workingKey);
		
		// For non-contactless cards the service fee, and the boarding fee when the output allows
		// it, are added. For example, 100.00 with 5.00 service and 10.00 boarding sends 115.00.
		BigDecimal valorTransacao = entradaApiTefC.getValorTransacao();
		// Stays zero unless the plan is AVISTA and a cashback value is present.
		BigDecimal valorSaque = new BigDecimal(0);
		
		if(Contexto.getContexto().getCartao() != Cartao.CONTACTLESS_EMV){
			if(entradaApiTefC.getValorTaxaServico() != null){
				valorTransacao = valorTransacao.add(entradaApiTefC.getValorTaxaServico());
			}
			
			if(saidaApiTefC.isEnviaTaxaEmbarqueGoOnChip()){
				if(entradaApiTefC.getValorTaxaEmbarque() != null){
					valorTransacao = valorTransacao.add(entradaApiTefC.getValorTaxaEmbarque());
				}
			}
		}
			
		// Cashback is added to the amount only for non-contactless cards but always becomes the
		// withdrawal value. For example, contactless 100.00 with 20.00 cashback sends amount
		// 100.00 and withdrawal 20.00.
		if (Contexto.getContexto().getPlano() != null && Contexto.getContexto().getPlano() == Plano.AVISTA) {
			if (entradaApiTefC.getValorCashBack() != null) {
				if(Contexto.getContexto().getCartao() != Cartao.CONTACTLESS_EMV){
					valorTransacao = valorTransacao.add(entradaApiTefC.getValorCashBack());
				}
				valorSaque = entradaApiTefC.getValorCashBack();
			}
		}
		
		CriptografiaUtil.possuiChaveContingencia(registroCriptografia, tabelaCriptografia.getCriptografiaSenhaContingencia());
		
		ProcessGoOnChip processGoOnChip = new ProcessGoOnChip(criptografia, valorTransacao, valorSaque, false);
		processGoOnChip.setActiveDialogUserCancel(false);
		ProcessManager processManager = ProcessManager.getInstance();
		
		try {
			processManager.subProcess(process.getIdProcess(), processGoOnChip);

			if (processGoOnChip.getState() == Process.STATE_USER_CANCEL) {
				// Both cancel outcomes set the same remove-card message before returning.
				Contexto.getContexto().setRemoveCardMessage("OPERACAO        CANCELADA");
				return USERCANCEL;
			}

			if (processGoOnChip.getState() == Process.STATE_ERROR) {
				// Fallback needs the output to allow it and the context error code to be one of
				// 50, 60, 61, 70 or 76. Any other code returns ERRO.
				if(saidaApiTefC != null && saidaApiTefC.isPermiteFallbackGoonchip() 
						&& (Contexto.getContexto().getErrorCode() == 50 
						|| Contexto.getContexto().getErrorCode() == 60 
						|| Contexto.getContexto().getErrorCode() == 61
						|| Contexto.getContexto().getErrorCode() == 70
						|| Contexto.getContexto().getErrorCode() == 76)){
					
					
					// Clears card, output, plan, fees, cashback, authorization code and voucher
					// code, and resets cycles to -1, before returning ERROR_FALLBACK.
					Contexto.getContexto().resetCartao();
					Contexto.getContexto().setSaidaApiTefC(null);
					Contexto.getContexto().setPlano(null);
					entradaApiTefC.setValorCashBack(null);
					entradaApiTefC.setValorTaxaEmbarque(null);
					entradaApiTefC.setValorTaxaServico(null);
					entradaApiTefC.setNumeroCiclos(-1);
					entradaApiTefC.setCodigoAutorizacao(null);
					entradaApiTefC.setCodigoVoucherCtah(null);
					
					return ERROR_FALLBACK;
				} else {
					Contexto.getContexto().getErrorCode();
				}
				
				return ERRO;
			}
			
			if (processGoOnChip.getState() == Process.STATE_USER_CANCEL_INTERNAL) {
				Contexto.getContexto().setRemoveCardMessage("OPERACAO        CANCELADA");
				return USERCANCEL_INTERNAL;
			}
			
			// PinInfo is read from the context after the child finishes, so a successful child
			// must have set it there.
			PinInfo pinInfo = Contexto.getContexto().getPinInfo();
			
			entradaApiTefC.setSenhaOfflineChip(pinInfo.isVerificadoOffline());
			entradaApiTefC.setAssinaturaChip(pinInfo.isRequerAssinatura());
			entradaApiTefC.setChipBloqueadoOffline(pinInfo.isOfflineBloqueado());
			entradaApiTefC.setDecisaoChip(pinInfo.getDecisaoTomada());
			entradaApiTefC.setDadosChip(pinInfo.getDadosCampo55());
			
			// The encrypted PIN and the DUKPT key serial are copied only when the PIN was captured
			// for online verification.
			if(pinInfo.isCapturadoVerificacaoOnline()) {
				entradaApiTefC.setSenha(pinInfo.getPinCriptografado());
				entradaApiTefC.setNumeroSerieChaveSenha(pinInfo.getNumeroSerieChaveDUKPT());
			}
			
			Contexto.getContexto().setTagsMandatorias(saidaApiTefC.getTagsMandatorias());
			
			// The data encryption algorithm is copied only when the table has a main data record;
			// otherwise the input keeps its previous value.
			if(tabelaCriptografia != null){
				entradaApiTefC.setMasterKeyIndex(tabelaCriptografia.getCriptografiaSenhaPrincipal().getIndiceMasterKey());
				entradaApiTefC.setIndiceWorkingKey(tabelaCriptografia.getCriptografiaSenhaPrincipal().getIndiceWorkingKey());
				
				entradaApiTefC.setMetodoCriptografiaSenha(tabelaCriptografia.getCriptografiaSenhaPrincipal().getAlgoritmo());
				
				if(tabelaCriptografia.getCriptografiaDadosPrincipal() != null){
					entradaApiTefC.setMetodoCriptografiaDados(tabelaCriptografia.getCriptografiaDadosPrincipal().getAlgoritmo());
				}
			}
			
		} catch (Exception ex) {
			// Unlike the other failure paths, this one clears the API output and always overwrites
			// any error already recorded in the context.
			Contexto.getContexto().setSaidaApiTefC(null);
			
			CodigoErroIntegracao erroIntegracao = new CodigoErroIntegracao(
					CodigoErroIntegracaoEnum.TENTE_NOVAMENTE, "TENTE NOVAMENTE");
			Contexto.getContexto().setErroIntegracao(erroIntegracao);
			logger.error(ex.getMessage(), ex);
			return ERRO;
		}

		return SUCESS;
	}
}
