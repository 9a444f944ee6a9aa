/*
 * Runs a PIN change on a chip card and stores the results in the shared Contexto input object. It
 * first builds the PIN-encryption settings from the main key record, then runs three subprocesses
 * under this process's id: the go-on-chip step, a new-PIN read and a confirmation read. After each
 * one, the PinInfo held in Contexto is read, because the next subprocess overwrites it. The two
 * trataRetorno methods map each subprocess's final state to a result string, and any non-success
 * result ends the flow at once. Exceptions raised inside the try block are logged and turned into
 * ERROR.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.model.TabelaCriptografia;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.processleituracartao.ProcessGoOnChip;
import com.fensaro.ctfclient.operacoes.action.processleituracartao.ProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.operacoes.model.Criptografia;
import com.fensaro.ctfclient.operacoes.model.PinInfo;
import com.fensaro.ctfclient.operacoes.model.RegistroCriptografia;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.operacoes.model.controller.PinpadUtil;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.emv.DadoSolicitaPin;
import com.fensaro.ctfclient.tools.devices.emvfull.ProtocoloBibliotecaCompartilhada;
import com.fensaro.ctfclient.tools.util.CriptografiaUtil;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Faz a captura dos dados para mudança de senha
 */
public class MicCapturaMudancaSenha {
	/**Variável com a constante do valor de retorno para a operação realizada com sucesso.*/
	public static final String SUCCESS = "SUCCESS";
	/**Variável com a constante do valor de retorno para o cancelamento pelo usuário da operação.*/
	public static final String USER_CANCEL = "USER_CANCEL";
	/**Variável com a constante do valor de retorno para o cancelamento interno da operação.*/
	public static final String USER_CANCEL_INTERNAL = "USER_CANCEL_INTERNAL";
	/**Variável com a constante do valor de erro de retorno da operação.*/
	public static final String ERROR = "ERROR";
	/**Variável com a constante do valor de FALLBACK de retorno da operação.*/
	public static final String ERROR_FALLBACK = "ERROR_FALLBACK";
	
	/**Log de variáveis. */
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	/**
	 * Executa a microoperação.
	 * @param process	Processo da microoperação.
	 */
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc {
		//Obtém os dados que irão reger o processo
		SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();
		// Returns before any device interaction when the output does not ask for chip data. saida
		// must be non-null here.
		if(!saida.isCapturaDadosChip()){
			return ERROR;
		}
		
		// Obtém o banco de dados de internacionalizacao
		InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();				
		
		//Obtém a tabela de criptografia
		TabelaCriptografia tabelaCripto = ControladorCriptografia.getTabelaCriptografia();
		
		RegistroCriptografia reg = tabelaCripto.getCriptografiaSenhaPrincipal();
		int nAlgoritmo = reg.getAlgoritmo();
		String workingKey = reg.getWorkingKey();
		// Master key index 42 becomes 0, and any other index is used as is: 42 gives 0, 3 gives 3.
		int indiceChave = (reg.getIndiceMasterKey() == 42) ? 0 : reg.getIndiceMasterKey();
		Criptografia criptografiaChip = new Criptografia(nAlgoritmo, indiceChave, workingKey);
		
		BigDecimal valorCTF = Contexto.getContexto().getEntradaApiTefC().getValorTransacao();
		BigDecimal val = new BigDecimal(0);
		CriptografiaUtil.possuiChaveContingencia(reg, tabelaCripto.getCriptografiaSenhaContingencia());			
		ProcessGoOnChip processGoOnChip = new ProcessGoOnChip(criptografiaChip, valorCTF, val, false);
		processGoOnChip.setActiveDialogUserCancel(false);
		//subProcesso
		ProcessManager processManager = ProcessManager.getInstance();
		try{
			// The subprocess runs to completion before control returns here. Its outcome is read
			// afterwards from its state and from Contexto.
			processManager.subProcess(process.getIdProcess(), processGoOnChip);			
			
			// The current PIN's info is taken now, before either PIN read below replaces the
			// PinInfo stored in Contexto. It is taken even if go-on-chip failed, but it is only
			// used on success.
			PinInfo pinInfoSenhaAtual = Contexto.getContexto().getPinInfo();
			
			String retorno = trataRetornoGoOnChip(process, processGoOnChip);
			if(retorno.equals(SUCCESS)){
				//Monta as tags que foram passadas
				Contexto.getContexto().setTagsMandatorias(saida.getTagsMandatorias());
				
				DadoSolicitaPin dadoSolicitaPin = new DadoSolicitaPin(4, 12, PinpadUtil.montaDisplayNovaSenha());		
				
				ProcessLeituraPin processLeituraPin = new ProcessLeituraPin(criptografiaChip, new DadoSolicitaPin[] {dadoSolicitaPin}, true, false);
				processLeituraPin.setActiveDialogUserCancel(false);
				processLeituraPin.setTituloAguardaPin(internacionalizacaoUtil.getMessage("CAPMUDSEN_NOVA_SENHA"));			
				processManager.subProcess(process.getIdProcess(), processLeituraPin);							
				// Can yield SUCCESS, USER_CANCEL, ERROR or Process.RERUN. Anything other than
				// SUCCESS is passed straight back to the caller.
				retorno = trataRetornoGetPin(process, processLeituraPin);
				
				if (! retorno.equals(SUCCESS)){
					return  retorno;
				}else{
					// Snapshot of the new PIN, taken before the confirmation read overwrites
					// Contexto's PinInfo.
					PinInfo pinInfoNovaSenha = Contexto.getContexto().getPinInfo();
					
					DadoSolicitaPin dadoSolicitaPinConf = new DadoSolicitaPin(4, 12, PinpadUtil.montaDisplayConfirmacaoNovaSenha());		
					
					ProcessLeituraPin processLeituraPinConf = new ProcessLeituraPin(criptografiaChip, new DadoSolicitaPin[] {dadoSolicitaPinConf}, true, false);
					processLeituraPinConf.setActiveDialogUserCancel(false);
					processLeituraPinConf.setTituloAguardaPin(internacionalizacaoUtil.getMessage("CAPMUDSEN_CONFIRMA_NOVA_SENHA"));			
					processManager.subProcess(process.getIdProcess(), processLeituraPinConf);							
					retorno = trataRetornoGetPin(process, processLeituraPinConf);
					
					if (! retorno.equals(SUCCESS)){
						return  retorno;
					}else{
						// The three PinInfo snapshots are now distinct: current PIN, new PIN and
						// confirmation.
						PinInfo pinInfoNovaSenhaConf = Contexto.getContexto().getPinInfo();
						if (pinInfoSenhaAtual != null){
							EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
							// These four chip flags are copied whenever the current PinInfo
							// exists, whatever the card-type test below decides.
							entradaApiTefC.setSenhaOfflineChip(pinInfoSenhaAtual.isVerificadoOffline());
							entradaApiTefC.setAssinaturaChip(pinInfoSenhaAtual.isRequerAssinatura());
							entradaApiTefC.setChipBloqueadoOffline(pinInfoSenhaAtual.isOfflineBloqueado());
							entradaApiTefC.setDecisaoChip(pinInfoSenhaAtual.getDecisaoTomada());
							
							// PIN blocks are copied only when the card is neither CHIP nor
							// CONTACTLESS_EMV, or when it is one of those and the current PIN was
							// captured for online verification, or when no EMV shared library is
							// active.
							if ((Contexto.getContexto().getCartao() != Cartao.CHIP && Contexto.getContexto().getCartao() != Cartao.CONTACTLESS_EMV)
								|| ((Contexto.getContexto().getCartao() == Cartao.CHIP || Contexto.getContexto().getCartao() == Cartao.CONTACTLESS_EMV) && pinInfoSenhaAtual.isCapturadoVerificacaoOnline())
								|| !ProtocoloBibliotecaCompartilhada.isBibliotecaEMV()){
								entradaApiTefC.setSenha(pinInfoSenhaAtual.getPinCriptografado());
								if (pinInfoSenhaAtual != null && pinInfoSenhaAtual.getNumeroSerieChaveDUKPT() != null){
									entradaApiTefC.setNumeroSerieChaveSenha(pinInfoSenhaAtual.getNumeroSerieChaveDUKPT());
								}
								if (pinInfoNovaSenha != null){
									// The stored value is the new PIN's DUKPT serial number,
									// padded to 16 characters with '0', followed directly by its
									// encrypted PIN block.
									entradaApiTefC.setNovaSenha(StringUtil.completaString(pinInfoNovaSenha.getNumeroSerieChaveDUKPT(), 16, '0', 3) +  pinInfoNovaSenha.getPinCriptografado());
								}
								if (pinInfoNovaSenhaConf != null){
									entradaApiTefC.setNovaSenhaConfirmacao(StringUtil.completaString(pinInfoNovaSenhaConf.getNumeroSerieChaveDUKPT(), 16, '0', 3) +  pinInfoNovaSenhaConf.getPinCriptografado());
								}
							}
							// Field 55 data is copied whenever present, even when the PIN blocks
							// above were skipped.
							if (pinInfoSenhaAtual.getDadosCampo55() != null){
								entradaApiTefC.setDadosChip(pinInfoSenhaAtual.getDadosCampo55());
							}
						}
						// SUCCESS is returned even if pinInfoSenhaAtual was null and nothing was
						// copied into the input.
						return SUCCESS;
					}
				}
			}else{
				return retorno;
			}
		}catch(Exception e){
			// Any exception thrown by a subprocess or by the copying steps ends here as ERROR
			// rather than propagating.
			logger.error(e.getMessage(), e);
			return ERROR;
		}
	}
	
	/**
	 * retorna o próximo evento a ser realizado
	 * @param process
	 * @param processLeituraPin 
	 * @return
	 */
	private String trataRetornoGetPin(com.fensaro.ctfclient.operacoes.Process process, ProcessLeituraPin processLeituraPin) {
		// Maps the PIN-read subprocess state to a result. Only a user cancel sets the remove-card
		// message.
		if(processLeituraPin.getState() == Process.STATE_USER_CANCEL){
			
			Contexto.getContexto().setRemoveCardMessage("OPERACAO        CANCELADA");
			
			return USER_CANCEL;
		}else if(processLeituraPin.getState() == Process.STATE_ERROR){
			int errorCode = Contexto.getContexto().getErrorCode();

			// Only error code 42 yields Process.RERUN. Any other code, for example 41, gives
			// ERROR.
			if (errorCode == 42) {
				return Process.RERUN;
			}

			return ERROR;
		} else if(processLeituraPin.getState() == Process.STATE_USER_CANCEL_INTERNAL){
			// An internal cancel is reported as a plain USER_CANCEL here, unlike
			// trataRetornoGoOnChip, which returns USER_CANCEL_INTERNAL and sets the remove-card
			// message.
			return USER_CANCEL;
		}else {
			return SUCCESS;
		}
	}	
	
	/**
	 * retorna o próximo evento a ser realizado
	 * @param processGoOnChip 
	 * @param process 
	 * @return
	 */
	private String trataRetornoGoOnChip(com.fensaro.ctfclient.operacoes.Process process, ProcessGoOnChip processGoOnChip) {
		ContextoCTFClient contexto = Contexto.getContexto();

		if(processGoOnChip.getState() == Process.STATE_USER_CANCEL){

			contexto.setRemoveCardMessage("OPERACAO        CANCELADA");
			return USER_CANCEL;
		} else if(processGoOnChip.getState() == Process.STATE_ERROR){
			int code = Contexto.getContexto().getErrorCode();
			// Only the five listed codes lead to fallback. For example, code 60 gives
			// ERROR_FALLBACK and code 51 gives ERROR.
			if(code == 50 || code == 60 || code == 61 || code == 70 || code == 76){
				
				// Before ERROR_FALLBACK is returned, the card data and the context's output are
				// cleared, and the code is stored in the input for later steps to read.
				contexto.resetCartao();
				// This clears only the context's reference. The saida local in execute still
				// points to the old object, but the flow ends right after this return.
				contexto.setSaidaApiTefC(null);
				contexto.getEntradaApiTefC().setRetornoBibliotecaCompartilhada(code);
				
				return ERROR_FALLBACK;
			}
			
			return ERROR;
		} else if(processGoOnChip.getState() == Process.STATE_USER_CANCEL_INTERNAL){
			
			contexto.setRemoveCardMessage("OPERACAO        CANCELADA");
			return USER_CANCEL_INTERNAL;
		} else {
			return SUCCESS;
		}
	}
}
