/*
 * Sets the PDV user code on the transaction input, either from the integration input or by reading
 * it from the keypad. A code supplied by the integration input wins. Otherwise the keypad is used
 * only for the SPC analytic query operation on a non-multiterminal checkout, and in every other
 * case the step succeeds without setting a code.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaUsuarioPdv {

	public static final String SUCCESS       = "SUCCESS";
	public static final String USER_CANCEL    = "USER_CANCEL";

	public String execute(com.fensaro.ctfclient.operacoes.Process p) throws ExcecaoNaoLocal
	{
		EntradaApiTefC entrada            = Contexto.getContexto().getEntradaApiTefC();
		EntradaCTFClientCtrl checkin    = Contexto.getContexto().getEntradaIntegracao();
		
		// Verifica de já foram fornecidos
		if (checkin!=null && checkin.isCodigoUsuarioPdvCtrl())
		{
			entrada.setCodigoUsuarioPdv(checkin.getCodigoUsuarioPdv());
			return SUCCESS; 
		}

		InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();
		
		// Só captuar em casos de negócio multiterminal não deve capturar
		boolean isMultiterminal = (checkin!=null && checkin.isMultiTerminal());
		
		// Se não é uma consuta spc passa sem capturar
		if(!isMultiterminal && isCaptura(p))
		{			
			// Obtem os equipamentos
			ControladorPerifericos equip=p.getPerifericos();

			// Monta a mensagem
			LayoutDisplay msg=new LayoutDisplay(inter.getMessage("CAPUSUPDV_TITLE"));

			// Efetua a captura
			EventoTeclado evento = (EventoTeclado) equip.capturaDado(msg, ConstantesApiAc.CAP_USUARIO_PDV);
			
			// The VOLTA finishing key cancels; any other key accepts what was typed.
			if(evento.getTeclaFinalizadora().equals("VOLTA"))
				return USER_CANCEL;
			else
			{
				// Recupera a string digitada
				int tamlimpa=evento.getStringLida().length()-evento.getNumCaracteresDigitados();				
				// Keeps only the trailing characters the user typed: with a 10-character read
				// string and 4 typed characters, tamlimpa is 6, so the last 4 characters are kept
				// and then trimmed.
				entrada.setCodigoUsuarioPdv(evento.getStringLida().substring(tamlimpa).trim());
			}
		}
		return SUCCESS;
	}

	
	/**
	 * True only when an integration input exists and its operation equals the SPC analytic query
	 * key; the process argument is not used.
	 */
	private boolean isCaptura(com.fensaro.ctfclient.operacoes.Process p)
	{
		EntradaCTFClientCtrl in= Contexto.getContexto().getEntradaIntegracao();
		if(in!=null && in.getOperacao()==OperationEnum.OP_CONSULTA_ANALITICA_SPC.getKey().intValue())
			return true;
		else 
			return false;
	}
	
}
