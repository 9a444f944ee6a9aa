package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

/**
 * <p>Microoperação para a captura da matrícula do supervisor.</p>
 */
public class MicCapturaMatriculaSupervisor {
	/**Variável com a constante do valor de retorno para a operação realizada com sucesso.*/
	public static final String SUCESS = "SUCESS";
	/**Variável com a constante do valor de retorno para a operação não requerida.*/
	public static final String NOT_REQUIRED = "NOT_REQUIRED";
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
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		
		//Solicita preenchimento caso não esteja já preenchido na entrada
		if(Contexto.getContexto().getSaidaApiTefC() != null && !Contexto.getContexto().getSaidaApiTefC().isMatriculaSupervisor()){
			// Skipped only when an output exists and does not ask for the supervisor number. With
			// no output, the flow goes on.
			return NOT_REQUIRED;
		}else if(entrada.getMatriculaSupervisor() != null){
			// Any non-null value counts as filled, even an empty one, unlike the operator number.
			return FILLED;
		}else{
			if(entradaIntegracao != null && entradaIntegracao.isMatriculaSupervisorCtrl()){
				entrada.setMatriculaSupervisor(entradaIntegracao.getMatriculaSupervisor());
				// Returns SUCESS, spelled with one C, which is this class's constant. Callers must
				// match that spelling.
				return SUCESS;
			}else{
				ControladorPerifericos controladorPerifericos = process.getPerifericos();
				String matricula = null;
				boolean valido = false;
				// Asks again until at least one character is typed. The only other way out is the
				// "VOLTA" key.
				while(! valido){
					LayoutDisplay ld = new LayoutDisplay();
					ld.addLinha(new Linha(internacionalizacaoUtil.getMessage("CAPMATSUP_TITLE")));
					EventoTeclado evt = (EventoTeclado)controladorPerifericos.capturaDado(ld,ConstantesApiAc.CAP_MATRICULA_SUPERVISOR);
					
					if(evt.getTeclaFinalizadora().equals("VOLTA")) {
						return USER_CANCEL;
					}else{
						//Validações para a matrícula do Supervisor
						valido = evt.getNumCaracteresDigitados() != 0;
					}
					// This also runs for an empty entry. With 0 typed, defloc equals the length
					// and matricula becomes "", and the loop then asks again.
					int defloc = evt.getStringLida().length() - evt.getNumCaracteresDigitados();
					matricula = evt.getStringLida().substring(defloc);
				}
				// Stores only the typed tail of the last non-empty read.
				entrada.setMatriculaSupervisor(matricula);
				return SUCESS;	
				
			}
		}
	}
}
