/*
 * Interprets the issuer script result after the chip finish of a PIN change and reports whether
 * the change was approved. Approval and failure each write a display message into the shared
 * SaidaApiTefC, and a failure also sets the return code and the remove-card message. Every other
 * situation yields UNECESSARY without changing the output.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.operacoes.constantes.RemoveCardMessage;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.util.StringUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicVerificaResultadoTrocaSenha {
	public static final String UNECESSARY = "UNECESSARY";
	public static final String SUCCESS_APPROVED = "SUCCESS_APPROVED";
	public static final String SUCCESS_DENIED = "SUCCESS_DENIED";
	
	private static final String MSG_TROCA_SENHA_FALHA = "FALHA NA TROCA DE SENHA";
	private static final String MSG_TROCA_SENHA_OK = "SUCESSO NA TROCA DE SENHA";
	
	/**
	 * The first character of the issuer script result is compared with these codes: "1" means
	 * failure and "2" means success.
	 */
	private static final String TROCA_SENHA_FALHA = "1";
	private static final String TROCA_SENHA_OK = "2";
	
	/** The logger. */
	private static final Logger logger = LogManager
			.getLogger(CTFClientCore.class);


	public String execute(com.fensaro.ctfclient.operacoes.Process process) {

		
		//Recupera entra Api TEF.
		EntradaApiTefC entradaApiTefC = Contexto.getContexto()
				.getEntradaApiTefC();
		//Recupera saida Api TEF.
		SaidaApiTefC saidaApiTefC = Contexto.getContexto()
				.getSaidaApiTefC();
		
			String resultadoAutorizacao = null;
			
			// The result is examined only when the finish-chip decision is 0; any other value
			// returns UNECESSARY at once.
			if(Contexto.getContexto().getPinInfo().getDecisaoFinishChip() == 0){
				//Obtem o resultado da autorizacao a partir do ISR.
				resultadoAutorizacao = entradaApiTefC.getIssuerScriptResult();				
				
				// Other operation types skip validation, even though the issuer script result has
				// already been read.
				if (Contexto.getContexto().getTipoOperacao()
					.equals(OperationEnum.OP_TROCA_SENHA.getDescription())) {
					
					if(resultadoAutorizacao != null && resultadoAutorizacao.length() > 0){
					
						// Only the first character matters. For example, "2F00" approves the
						// change and "1..." denies it.
						if (resultadoAutorizacao.substring(0, 1).equals(TROCA_SENHA_OK)) {
							montaMsgDisplay(saidaApiTefC, MSG_TROCA_SENHA_OK);
							return SUCCESS_APPROVED;
						} else if (resultadoAutorizacao.substring(0, 1).equals(TROCA_SENHA_FALHA)) {
							// Return code 5 and the not-approved remove-card message are set on
							// the shared context output, so later steps see a declined
							// transaction.
							Contexto.getContexto().getSaidaApiTefC().setRetorno(5);
							Contexto.getContexto().setRemoveCardMessage(RemoveCardMessage.MSG_TRANS_NAO_APROV);
							montaMsgDisplay(saidaApiTefC, MSG_TROCA_SENHA_FALHA);
							return SUCCESS_DENIED;
						} else {
							// Any other leading character is logged and treated as not needing a
							// result, leaving the output unchanged.
							logger.warn("Saida inesperada do ISR: '" + resultadoAutorizacao.substring(0, 1) + "'");
							return UNECESSARY;
						}
				
				
					}else{
						logger.info("ISR vazio");
						return UNECESSARY;
					}
				
				}else{
					logger.info("Validação do ISR não será realizada");
					return UNECESSARY;
				}
			}else{
				return UNECESSARY;
			}
		
	}
	
	/**
	 * Monta a mensagem a ser enviada para o CTF para mostrar ao portador no PINPAD,
	 * prefixada pelo tamanho do texto com 4 dígitos.
	 * 
	 */
	public void montaMsgDisplay(SaidaApiTefC saida, String texto) {

		// Null or empty text leaves the CTF display field unchanged.
		if (texto != null && texto.length() > 0) {
			// For example, "FALHA NA TROCA DE SENHA" has 23 characters, and that length is padded
			// to four digits as the description above states.
			String len = StringUtil.completaString(String.valueOf(texto
					.length()), 4, '0', 3);
			saida.setDisplayCTF(len + texto);
		}

	}

}
