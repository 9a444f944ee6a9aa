/*
 * Obtains the postal code (CEP) for the current transaction and stores it in the shared context's
 * TEF input, returning a status string. If the TEF input already holds a CEP, the method returns
 * FILLED. Otherwise an integration input flagged for CEP supplies the value, and a multi-terminal
 * integration input without that flag is rejected with an error code. Only when neither applies is
 * the user prompted through the peripherals. The prompt repeats until eight characters are typed
 * and, unless alphanumeric capture is on, those characters parse as an integer; pressing VOLTA
 * returns USER_CANCEL without storing anything.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaCep {

	private static final String MSG_INVALID_CEP = "CEP INVALIDO";

	public final static String FILLED = "FILLED";

	public final static String SUCESS = "SUCESS";

	public final static String INVALID_CEP_AC = "INVALID_CEP_AC";

	public final static String USER_CANCEL = "USER_CANCEL";

	public String execute(com.fensaro.ctfclient.operacoes.Process ctf) throws ExcecaoNaoLocal {

		InternacionalizacaoUtil _INTL = InternacionalizacaoUtil.getInstance();
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();

		if (entradaApiTefC.getCep() != null) {
			return FILLED;
		}

		String cepDigitado = null;

		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		// The alphanumeric setting comes from the TEF output in context and defaults to numeric
		// when there is no output yet. It picks the capture field and also turns on the integer
		// check below.
		boolean capturaCepAlfa = (saidaApiTefC != null) ? saidaApiTefC.isCapturaCepAlfa() : false;

		// Verifica se o parâmetro de entrada foi preenchido
		if (Contexto.getContexto().getEntradaIntegracao() != null) {
			if (Contexto.getContexto().getEntradaIntegracao().isCepCtrl()) {
				entradaApiTefC.setCep(Contexto.getContexto().getEntradaIntegracao().getCep());
				return SUCESS;
			} else if (Contexto.getContexto().getEntradaIntegracao().isMultiTerminal()) {
				// Reached only when the integration input exists without the CEP flag. The error
				// set here stays in context for the caller, and no prompt is shown.
				Contexto.getContexto().setErroIntegracao(
						new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_5399, MSG_INVALID_CEP));
				return INVALID_CEP_AC;
			}
		}

		ControladorPerifericos perifericos = ctf.getPerifericos();
		int numDigitos = 0;

		while (numDigitos != 8) {
			// chama display para pedir cep
			EventoTeclado capturaCep = (EventoTeclado) perifericos.capturaDado(
					new LayoutDisplay(_INTL.getMessage("CAPCEP_TITLE")),
					capturaCepAlfa ? ConstantesApiAc.CAP_CEP_ENDERENCO_ALFA : ConstantesApiAc.CAP_CEP_ENDERENCO);

			// se teclou VOLTA, retorna que o usuario cancelou o processo
			if (capturaCep.getTeclaFinalizadora().equals("VOLTA")) {
				return USER_CANCEL;
			} else {
				numDigitos = capturaCep.getNumCaracteresDigitados();
				// Keeps only the last numDigitos characters of the buffer and trims them. For
				// example, a buffer ending in the 8 typed characters yields just those 8.
				cepDigitado = capturaCep.getStringLida().substring(
						capturaCep.getStringLida().length() - capturaCep.getNumCaracteresDigitados()).trim();

				if(!capturaCepAlfa){ 
					try {
					
						Integer.valueOf(cepDigitado); // verifica se e um numero
					
					} catch (NumberFormatException e) {
						
						LayoutDisplay layout = new LayoutDisplay(2);
						layout.addLinha(new Linha(_INTL.getMessage("CAPCEP_ERROR")));
						perifericos.confirmaDado(layout);
						// Resetting the count to zero forces another prompt after the error
						// message is confirmed, even though eight characters were typed.
						numDigitos = 0;
						cepDigitado = "";
						
					}	
				}
			}
		}

		// Preenche o cep na api Ac para ficar disponivel para o TEF
		entradaApiTefC.setCep(cepDigitado);

		return SUCESS;
	}
}
