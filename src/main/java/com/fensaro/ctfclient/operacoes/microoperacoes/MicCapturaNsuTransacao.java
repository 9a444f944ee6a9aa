/*
 * Sets the CTF NSU of the original transaction to be cancelled in the context's API entry. A
 * positive NSU already there wins. Without an integration input flagged with isNsuCTFCtrl, the
 * operator types the NSU. Otherwise the integration's NSU is range checked and copied, or an
 * integration error is recorded. Each path returns one of the string status constants.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaNsuTransacao {

	public static final String SUCESS = "SUCESS";
	public static final String FILLED = "FILLED";
	public static final String INVALID_NSU = "INVALID_NSU";
	public static final String INVALID_NSU_AC = "INVALID_NSU_AC";
	public static final String USER_CANCEL = "USER_CANCEL";
	
	/** 
	 * 
	 * Microoperacao que captura o nsu da transacao original a ser cancelada  
	 *   
	 */
	public String execute(Process proc) throws ExcecaoApiAc {
		InternacionalizacaoUtil intc = InternacionalizacaoUtil.getInstance();
		
		//verifica se a operação estava via integração com controle -> entrada via default de info
		EntradaCTFClientCtrl evt = Contexto.getContexto().getEntradaIntegracao();

		// Zero or a negative value counts as not yet filled.
		if ( Contexto.getContexto().getEntradaApiTefC().getNsuCtfTransacaoOriginal() > 0){
			return FILLED;
		}

		//Só entra aqui se não foi via integração. 
		if ( Contexto.getContexto().getEntradaIntegracao() == null || !Contexto.getContexto().getEntradaIntegracao().isNsuCTFCtrl()){
			ControladorPerifericos ctrl =  proc.getPerifericos();
			int count = 0;
			String nsu = null;
			
			// The prompt repeats until the last entry had at least six typed characters; nsu is
			// null only before the first pass. E.g. typing 12345 gives count 5 and another prompt,
			// while 123456 ends the loop.
			while (nsu == null || count < 6) {
				
				if (nsu == null){
					nsu = "";
				}
				
				LayoutDisplay ld = new LayoutDisplay(intc.getMessage("CAPNSUTRA_TITLE"));
				// The previous entry is passed as the last argument on each retry; the first pass
				// passes "".
				EventoTeclado et = (EventoTeclado) ctrl.capturaDado(ld, ConstantesApiAc.CAP_NSU_CTF_CANCELAMENTO, true, 7, true, nsu);
				
				if (et.getTeclaFinalizadora().equals("VOLTA")) {
					return  MicCapturaNsuTransacao.USER_CANCEL;                            	
				}
				
				count = et.getNumCaracteresDigitados();		
				// Only the trailing typed characters of the read string are kept as the NSU.
				int init = et.getStringLida().length() - et.getNumCaracteresDigitados();
				nsu = et.getStringLida().substring(init);
			  }			
				// Integer.parseInt turns the digits into the stored number, e.g. "001234" becomes
				// 1234.
				Contexto.getContexto().getEntradaApiTefC().setNsuCtfTransacaoOriginal(Integer.parseInt(nsu));
				return SUCESS;
		//Entrou aqui significa que foi passada via integração default Info, verificar se é bom (validação).
		}else {
			// The accepted range is 1 to 999999. E.g. 0 or 1000000 records NSU_INVALIDO in the
			// context and returns INVALID_NSU_AC without touching the API entry.
			if ( evt.getNsuCTF() <= 0 || evt.getNsuCTF() > 999999 ) {   
				Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.NSU_INVALIDO, 
						intc.getMessage("CAPNSUTRA_INVALID_NSU")));
				return INVALID_NSU_AC;
			}
			//guarda o nsu em apitefc
			Contexto.getContexto().getEntradaApiTefC().setNsuCtfTransacaoOriginal(evt.getNsuCTF());
			return SUCESS;
		}
	}
}
