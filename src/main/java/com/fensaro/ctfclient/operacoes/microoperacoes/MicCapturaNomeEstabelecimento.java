package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.DadosBaixaTecnicaManual;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

/**
 * Microoperação para capturar nome do estabelecimento
 */
public class MicCapturaNomeEstabelecimento {

	/**Variável com a constante do valor de retorno para a operação realizada com sucesso.*/
	public static final String SUCESS = "SUCESS";

	/**Variável com a constante do valor de retorno para o preenchimento da operação em outro programa. O Ctf Client já possui o valor capturado, ou o programa desabilitou esse item.*/
	public static final String FILLED = "FILLED";

	/**Variável com a constante do valor de retorno para o cancelamento da operação pelo usuário.*/
	public static final String USER_CANCEL = "USER_CANCEL";

	/**
	 * Método execute
	 *
	 * Executa a microoperação.
	 *
	 * @param process	Processo da microoperação.
	 * @return String
	 *
	 * @exception ExcecaoApiAc
	 */ 
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc {

		//Obtém o banco de dados de internacionalizacao
		InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();

		//Obtém o controlador periférico da máquina
		ControladorPerifericos controladorPerifericos = process.getPerifericos();
		
		// The name lives in the manual technical write-off data, not in the API input.
		DadosBaixaTecnicaManual baixaTecnicaManual = Contexto.getContexto().getBaixaTecnicaManual();
			
		//Solicita o preenchimento do nome do estabelecimento
		if(baixaTecnicaManual.getNomeEstabelecimento() != null){
			// Any non-null name skips the prompt, even an empty one.
			return FILLED;
		}else{
			EventoTeclado evt = (EventoTeclado)controladorPerifericos.capturaDado(new LayoutDisplay(internacionalizacaoUtil.getMessage("CAPNOMEST_TITLE")),
					ConstantesApiAc.CAP_NOME_ESTABELECIMENTO, 0, true, 1 ,true);
			
			// The constant comes first, so a null ending key does not throw.
			if("VOLTA".equals(evt.getTeclaFinalizadora())){
				return USER_CANCEL;
			}else{
				// Only the typed tail is stored, untrimmed. With 12 characters read and 5 typed,
				// defloc is 7.
				int defloc = evt.getStringLida().length() - evt.getNumCaracteresDigitados();
				baixaTecnicaManual.setNomeEstabelecimento(evt.getStringLida().substring(defloc));										
				// Returns SUCESS, spelled with one C, which is this class's constant. Callers must
				// match that spelling.
				return SUCESS;		
			}
		}

	}

}
