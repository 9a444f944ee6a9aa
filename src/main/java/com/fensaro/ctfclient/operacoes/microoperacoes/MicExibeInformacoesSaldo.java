/*
 * Shows the customer's balance on the pinpad while the operator display waits for a confirmation,
 * then restores the pinpad prompt. It returns NOT_REQUIRED under web integration, when there is no
 * pinpad, or when the output does not carry a balance message with return code 5. Otherwise it
 * returns SUCESS.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

/**
 * Exibe as informações de saldo
 * 
 *
 */
public class MicExibeInformacoesSaldo {

	// Retorno da microoperacao
	public static final String NOT_REQUIRED = "NOT_REQUIRED";
	public static final String SUCESS = "SUCESS";

	/**
	 * Metodo principal da classe
	 */
	public String execute( Process process ) throws ExcecaoApiAc {
		
		// Obtem dados do Internacionalizacao
		InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();

		// Instancia os Controladores de Periféricos
		ControladorPerifericos perifericos = process.getPerifericos();
		PinEMV pin = perifericos.getPin();

		ControladorConfCTFClient controladorConfCTF = ControladorConfCTFClient.getInstance();
		// Web integration is tested first, so that mode skips the balance display even when a
		// pinpad exists.
		if (controladorConfCTF.getConfig().isIntegracaoWeb() || 
				(perifericos.getPin() == null)) return NOT_REQUIRED;

		// Realiza a exibição do saldo do cliente
		if (saidaApiTefC.getRetorno() == 5 &&
				!saidaApiTefC.getMensagemDisplayPin().trim().equals("") &&
				saidaApiTefC.getMensagemDisplayPin().indexOf("SALDO#VALOR") > -1) {
			
			// Formata a mensagem para que cada parte ocupe uma linha de 16 caracteres no display do pin
			String[] mensagemSaldo = saidaApiTefC.getMensagemDisplayPin().split("#");
			String msg = "";
			// Each '#'-separated part is passed through completaString with width 16 and the
			// pieces are concatenated. For example, a message "SALDO#VALOR" yields two 16-wide
			// segments, one per pinpad line.
			for(int j=0; j<mensagemSaldo.length; j++){
				msg += StringUtil.completaString(mensagemSaldo[j], 16, ' ', false) ;
			}
			
			LayoutDisplay layout;
			
			// The pinpad text is set before the operator confirmation, so the balance stays
			// visible while confirmaDado waits.
			pin.setMsgDisplay(msg);
			
			// When the output carries operator display lines, only the first is shown, followed by
			// the localized EXIINFSAL_DISPLAY text.
			if (saidaApiTefC.getDisplayCTF() != null && saidaApiTefC.getDisplayCTF().length > 0) {
				String[] messages = new String[] {
					saidaApiTefC.getDisplayCTF()[0],
					internacionalizacao.getMessage("EXIINFSAL_DISPLAY")
				};
				layout = new LayoutDisplay();
				for (int i = 0; i < messages.length; i++) 
					layout.addLinha(new Linha(messages[i]));
			}
			else 
				layout = new LayoutDisplay(internacionalizacao.getMessage("EXIINFSAL_DISPLAY"));
			
			// Exibicao do Saldo
			perifericos.confirmaDado(layout);
			
			// Restores the pinpad to its prompt text once the operator has confirmed.
			pin.setMsgDisplay(pin.getMsgPrompt());

			return SUCESS;
		} else {
			return NOT_REQUIRED;
		}
	}
}
