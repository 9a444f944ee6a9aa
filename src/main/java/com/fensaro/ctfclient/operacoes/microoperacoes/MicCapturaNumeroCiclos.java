/*
 * Decides whether the number of cycles must be captured and, if so, fills it in the context's API
 * entry. Outside the two Private Label plans the TEF output gates the capture. Its capture code is
 * checked against the plan by shouldCapture, or the isCapturaCiclos flag is used when no code is
 * present. After that, an existing value, the integration input, web integration mode and finally
 * a keyboard prompt through getUserInput are tried in that order.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaNumeroCiclos {

	/**
	 * The value of SUCCESS is "SUCESS", the same string the other micro-operations return on
	 * success.
	 */
	public static final String SUCCESS = "SUCESS";
	public static final String USERCANCEL = "USERCANCEL";
	public static final String NUMERO_CICLOS_INVALIDO = "NUMERO_INVALIDO";
	public static final String NUMERO_CICLOS_INVALIDO_AC = "NUMERO_INVALIDO_AC";
	public static final String FILLED = "FILLED";
	public static final String NOT_REQUIRED = "NOT_REQUIRED";

	/**
	 * Microoperacao responsavel pela captura do numero de ciclos. O valor vem da entrada da API,
	 * da integracao ou e digitado pelo usuario.
	 */
	public String execute( Process p) throws ExcecaoApiAc {
		EntradaCTFClientCtrl ctrl = Contexto.getContexto().getEntradaIntegracao();
		EntradaApiTefC entradaTef = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC   saidaTefc = Contexto.getContexto().getSaidaApiTefC();

		// CAPTURA NUMERO DO CICLO
		
		// Fora dos planos Private Label, a captura depende das flags da saida do TEFC.
		if ( Contexto.getContexto().getPlano() != Plano.PRIVATELABEL_APRAZO && Contexto.getContexto().getPlano() != Plano.PRIVATELABEL_AVISTA ){
			// A null TEF output skips the gate and falls through to the checks below.
			if ( saidaTefc != null ) {
				if ( saidaTefc.getCapturaNumeroCiclos() != null) {
					// A capture code not listed for the current plan returns SUCCESS with nothing
					// stored.
					if ( !shouldCapture ( Contexto.getContexto().getPlano(), saidaTefc.getCapturaNumeroCiclos() ) )
						return SUCCESS;
				}
				else if ( !saidaTefc.isCapturaCiclos() )
					return SUCCESS;
			}
		}		
		
		ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
		// Zero counts as filled here because the test is >= 0. In web integration mode an existing
		// value is not enough, and the integration input is checked instead.
		if (entradaTef.getNumeroCiclos() >= 0 && !config.isIntegracaoWeb()) {
			return FILLED;
		}
		if (ctrl!=null && ctrl.isCiclosPularCtrl()) {
			entradaTef.setNumeroCiclos(ctrl.getCiclosPular());
			return SUCCESS;
		}
		// Web integration does not prompt: without the integration value it ends with SUCCESS and
		// leaves the entry as it was.
		if(config.isIntegracaoWeb()){
			return SUCCESS;
		}
		String data = getUserInput(p, ConstantesApiAc.CAP_NUMERO_CICLO);
		// getUserInput reports a VOLTA key by returning the USERCANCEL constant in place of typed
		// text.
		if (USERCANCEL.equals(data)) {
			return USERCANCEL;
		}

		//Valor vazio e tratado como zero
		data = data.trim(); 
		// E.g. " 3 " is trimmed to "3" and stored as 3, while blank input stores 0.
		int ciclos = "".equals(data)? 0 : Integer.parseInt(data);
		entradaTef.setNumeroCiclos(ciclos);

		return SUCCESS;
	}

	@SuppressWarnings("static-access")
	private boolean shouldCapture(Plano plano, String saida){
		// Each plan accepts its own set of single-character codes. E.g. "B" is accepted for all
		// three plans and "1" only for AVISTA. Any other plan, a null, or a code longer than one
		// character returns false.
		if (plano != null && saida != null) {
			if (plano.equals(Plano.AVISTA)) {
				if (saida.matches("1|5|6|7|B|C|D")) {
					return true;				
				}
			} else if (plano.equals(Plano.LOJISTA)) {
				if (saida.matches("2|5|8|9|B|C|E")) {
					return true;
				}
			} else if (plano.equals(Plano.ADMINISTRADORA)) {
				if (saida.matches("3|6|8|A|B|D|E")) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Prompts with the CAPNUMCIC_TITLE message for the given field type. It returns only the
	 * trailing typed characters, untrimmed, or USERCANCEL when VOLTA ends the entry.
	 */
	protected String getUserInput(Process p, ConstantesApiAc.TipoCampo tipoCampo) throws ExcecaoApiAc{
		InternacionalizacaoUtil intl = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos cperif = p.getPerifericos();
		LayoutDisplay layoutDisplay = new LayoutDisplay(
				intl.getMessage("CAPNUMCIC_TITLE"));
		EventoTeclado teclado = (EventoTeclado) cperif.capturaDado(
				layoutDisplay, tipoCampo, true, 14, true);

		if ("VOLTA".equals(teclado.getTeclaFinalizadora())) {
			return USERCANCEL;
		}

		int init = teclado.getStringLida().length() - teclado.getNumCaracteresDigitados();
		String data = teclado.getStringLida().substring(init);
	    return data;
	}
}
