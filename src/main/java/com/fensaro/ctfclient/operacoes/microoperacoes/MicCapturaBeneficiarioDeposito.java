/*
 * Stores the deposit beneficiary's document in the card-input data of the shared Contexto. When an
 * integration controls the document, its value is copied only if its document type is 3; any other
 * type records integration error 5318 and returns ERROR_AC. Without that control the keypad is
 * prompted, and an empty entry returns RETRY.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaBeneficiarioDeposito
{
	public static final String RETRY = "RETRY";
	public static final String ERROR = "ERROR";
	public static final String ERROR_AC = "ERROR_AC";
	public static final String SUCCESS = "SUCCESS";	
	public static final String USERCANCEL = "USERCANCEL";
	public static final String UNECESSARY = "UNECESSARY";
	
	public MicCapturaBeneficiarioDeposito()
	{
	}
	
	public String execute(Process perifericos) throws ExcecaoApiAc
	{
		InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();
		
		// Without an integration, or when it does not control the document, execution falls
		// through to keypad entry.
		if(Contexto.getContexto().getEntradaIntegracao() != null){
			
			// 3: tipo de documento esperado para beneficiario de deposito
			if(Contexto.getContexto().getEntradaIntegracao().isDocumentoCtrl() && Contexto.getContexto().getEntradaIntegracao().getTipoDocumento() != 3){
				Contexto.getContexto().setErroIntegracao(
						new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_5318, 
								internacionalizacao.getMessage("CAPBENEFICIARIO_DOMESTICA_INVALID")));
				return ERROR_AC;
			} else if(Contexto.getContexto().getEntradaIntegracao().isDocumentoCtrl()){
				Contexto.getContexto().getEntradaApiTefC().setDocumentoBeneficiario(Contexto.getContexto().getEntradaIntegracao().getDocumento());
				return SUCCESS;
			}

		}
		
		ControladorPerifericos ctrl = perifericos.getPerifericos();

		//exibe display instruindo a digitar o documento do beneficiario
		LayoutDisplay layoutDisplay = new LayoutDisplay(internacionalizacao.getMessage("CAPBENEFICIARIO_DOMESTICA_TITLE"));
		EventoTeclado evt = (EventoTeclado) ctrl.capturaDado(layoutDisplay, ConstantesApiAc.CAP_DOCUMENTO_BENEFICIARIO);
		if (evt.getTeclaFinalizadora().equals("VOLTA"))
		{
			return USERCANCEL;
		}

		// Takes the last getNumCaracteresDigitados characters of the read string, without
		// trimming.
		int ini = evt.getStringLida().length()-evt.getNumCaracteresDigitados();
		String digitos = evt.getStringLida().substring(ini);
	
		// Nothing is stored on RETRY, so the field keeps its previous value.
		if (digitos.equals(""))
		{
			return RETRY;
		}
		
		Contexto.getContexto().getEntradaApiTefC().setDocumentoBeneficiario(digitos);
		return SUCCESS;
	}
}
