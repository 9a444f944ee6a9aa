package com.fensaro.ctfclient.tools.util;

import com.fensaro.ctfclient.apitef.model.TabelaCriptografia;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.model.PerifericoEventHandler;
import com.fensaro.ctfclient.operacoes.model.RegistroCriptografia;
import com.fensaro.ctfclient.tools.devices.EventoDispositivoEntrada;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.Periferico;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.emv.EventoPinEMV;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.devices.emvfull.BibliotecaPinpad;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Sends the pinpad K3 command to check whether the principal key exists, and switches the table to
 * the contingency key when it is absent or unsupported.
 */
public class ChavesCriptografiaUtil {
	/** Resultados executar chave.<p> */
	public static final String SUCCESS = "SUCCESS", ERROR = "ERROR", USER_CANCEL = "USER_CANCEL";
	
	/** Define que é a chave de criptografia de senha que deverá ser pesquisada.<p> */
	public static final int PESQUISAR_CHAVE_SENHA = 1;
	
	/** Define que é a chave de criptografia de dados que deverá ser pesquisada.<p> */
	public static final int PESQUISAR_CHAVE_DADOS = 2;
	
	/** Define o uso da chave.<p> */
	private static final int USO_CHAVE_CRIPTOGRAFIA_PIN = 0;
	private static final int USO_CHAVE_CRIPTOGRAFIA_DADOS = 1;
	
	/**
	 * Log para debug de problemas.<p> 
	 */
	private static Logger logger = LogManager.getLogger(Periferico.class);

	/**
	 * Verifica se a chave não está ausente.
	 * @param controladorPerifericos controladorPerifericos
	 * @param tabelaCriptografia Tabela de criptografia.
	 * @param tipoChaveVerificar pode ser se chave de criptografia de senha/PIN ou de criptografia de pacote de dados.<p>
	 * @throws ExcecaoApiAc
	 * @throws PesquisaChavesException
	 */
	public static void pesquisaChavesK3(ControladorPerifericos controladorPerifericos, TabelaCriptografia tabelaCriptografia, int tipoChaveVerificar) 
		throws ExcecaoApiAc, PesquisaChavesException {
	
		// Only the two PESQUISAR_* values are valid. Both branches below rely on that.
		if (tipoChaveVerificar != ChavesCriptografiaUtil.PESQUISAR_CHAVE_SENHA && 
			tipoChaveVerificar != ChavesCriptografiaUtil.PESQUISAR_CHAVE_DADOS) {
				
			throw new IllegalArgumentException();
		}
				
		boolean existeChaveContingencia = true;
		if (tipoChaveVerificar == ChavesCriptografiaUtil.PESQUISAR_CHAVE_SENHA) {
			existeChaveContingencia = CriptografiaUtil.possuiChaveContingencia(
				tabelaCriptografia.getCriptografiaSenhaPrincipal(), tabelaCriptografia.getCriptografiaSenhaContingencia());
		} else if (tipoChaveVerificar == ChavesCriptografiaUtil.PESQUISAR_CHAVE_DADOS) {
			existeChaveContingencia = CriptografiaUtil.possuiChaveContingencia(
				tabelaCriptografia.getCriptografiaDadosPrincipal(), tabelaCriptografia.getCriptografiaDadosContingencia());
		}

		//Se não possui chave de contingência, não precisa fazer a pesquisa da chave
		if (!existeChaveContingencia) {
			logger.info("Não existem chaves de contingência");
			return;
		}
	
		InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();
		LayoutDisplay ld = new LayoutDisplay(internacionalizacaoUtil.getMessage("VERCHAPIN_TITLE"));
		controladorPerifericos.imprimeDisplay(ld);
		
		PinEMV pin = controladorPerifericos.getPin();

		RegistroCriptografia registroCriptografia = null;
		String tipoChaveConformeDescricao = null;
		int usoCriptografia = USO_CHAVE_CRIPTOGRAFIA_PIN; //PIN
	
		if (tipoChaveVerificar == ChavesCriptografiaUtil.PESQUISAR_CHAVE_SENHA) {
			registroCriptografia = tabelaCriptografia.getCriptografiaSenhaPrincipal();
			tipoChaveConformeDescricao = "senha";
		} else if (tipoChaveVerificar == ChavesCriptografiaUtil.PESQUISAR_CHAVE_DADOS) {
			registroCriptografia = tabelaCriptografia.getCriptografiaDadosPrincipal();
			usoCriptografia = USO_CHAVE_CRIPTOGRAFIA_DADOS;
			tipoChaveConformeDescricao = "dados";
		}

		// registroCriptografia is non-null here because tipoChaveVerificar was validated above.
		logger.debug("Pesquisando chave de " + tipoChaveConformeDescricao + " algoritmo: " + registroCriptografia.getAlgoritmo() + 
				", índice: " + registroCriptografia.getIndiceMasterKey());
		
		String sBufferComandoK3 = montaComandoSolicitacaoK3(registroCriptografia.getAlgoritmo(), 
			usoCriptografia, registroCriptografia.getIndiceMasterKey());
	
		// The K3 buffer is set, the event handler activated and the pin enabled before
		// leituraGenericCommand waits for the response event.
		pin.setBufferGenericCommand(sBufferComandoK3);
		PerifericoEventHandler.setActive(true);		
	
		pin.habilita(4);
		
		String resultadoLeitura;
		
		try {
			resultadoLeitura = leituraGenericCommand(controladorPerifericos, ld);
			
			// ERROR and USER_CANCEL both abort the search. Only ChaveAusenteException switches to
			// contingency.
			if (!resultadoLeitura.equals(SUCCESS)) {
				throw new PesquisaChavesException("Erro ao executar a K3: " + resultadoLeitura);
			}
		} catch (ChaveAusenteException e) {
			
			//Chave ausente. Deve utilizar a chave de contingência
			
			if (tipoChaveVerificar == ChavesCriptografiaUtil.PESQUISAR_CHAVE_SENHA) {
				CriptografiaUtil.utilizaCriptografiaContingenciaSenha(tabelaCriptografia, logger);
			} else if (tipoChaveVerificar == ChavesCriptografiaUtil.PESQUISAR_CHAVE_DADOS) {
				CriptografiaUtil.utilizaCriptografiaContingenciaDados(tabelaCriptografia, logger);
			}

			// Runs after either switch, so restricted-use settings follow the key now in use.
			CriptografiaUtil.atualizarUsoRestritoCriptografia(tabelaCriptografia, logger);
		}
	}

	/**
	 * @param indiceCodificador Número do codificador (algoritmo).<p>
	 * @param tipoChaveVerificar PIN[0] ou dados[1].<p>
	 * @param indiceZMK índice da chave ZMK que vai verificar a chave criptografada.<p>
	 * @return String comando para executar a K3.<p>
	 */
	private static String montaComandoSolicitacaoK3(int indiceCodificador, int tipoChaveVerificar, int indiceZMK) {
		// Layout "02" + version + "K3" + algorithm + use + ZMK index twice, e.g. algorithm 3 with
		// data use starts "02008K331". The algorithm is appended unpadded, so a value of 10 or
		// more adds a character.
		final String COMANDO_K3 = "K3";
		final String versaoComandoK3 = "008";

		return new StringBuffer().append(
			"02").
			append(versaoComandoK3).
			append(COMANDO_K3). 	//Comando K3
			append(indiceCodificador). //Algoritmo
			append(tipoChaveVerificar).	//Tipo da chave [0 - PIN] / [1 - dados] 
			append(StringUtil.completaString(String.valueOf(indiceZMK), 2, '0', 3)). //índice de chave ZMK
			append(StringUtil.completaString(String.valueOf(indiceZMK), 2, '0', 3)). 	// repete o índice de chave ZMK
			toString();
	}
	
	/**
	 * Aguarda e interpreta o retorno do GenericCommand do comando K3.<p>
	 * @param controladorPerifericos
	 * @param ld
	 * @return Resultado da leitura do GenericCommand.<p>
	 * @throws ExcecaoApiAc
	 * @throws ChaveAusenteException
	 */
	private static String leituraGenericCommand(ControladorPerifericos controladorPerifericos, LayoutDisplay ld) 
			throws ExcecaoApiAc, ChaveAusenteException {
		
		String sRetorna;

		EventoDispositivoEntrada ev = null;

		// ENTRA keeps waiting. VOLTA shows the cancel menu and keeps waiting only on option 2. Any
		// other key or a non-keyboard event ends the loop.
		do {
			ev = controladorPerifericos.capturaDado(ld, ConstantesApiAc.CAP_GENERIC_COMMAND, false, 
				new long[] {1L, 4L});
				
			if (ev instanceof EventoTeclado) {
				
				EventoTeclado evTeclado = (EventoTeclado) ev;
				
				if ("VOLTA".equals(evTeclado.getTeclaFinalizadora())) {
					
					//Continua aguardando somente se a opção 2 do menu de cancelamento for escolhida
					if (controladorPerifericos.exibeMenuCancelamento() != 2) {
						break;
					}
				} else if ("ENTRA".equals(evTeclado.getTeclaFinalizadora())) {
					continue; //Necessário confirmar com o ENTRA.
				} else { 
					break; //Alguma tecla diferente de ENTRA e VOLTA foi pressionada
				}
			} else {
				break;
			}
		} while (true);
		
		if (ev instanceof EventoPinEMV) {
			
			EventoPinEMV evSenha = (EventoPinEMV) ev;
			
			if (evSenha.getErro()){
				logger.warn("Erro na execução da PP_GENERIC_COMMAND ao tentar executar o comando K3");
				
				sRetorna = ERROR;
			} else if (evSenha.getDigitacaoCancelada()){
				sRetorna = USER_CANCEL;
			} else {		
					
				String retornoGC = evSenha.getBufferRespostaGenericCommand();

				int tamRetornoGC = 0;
				
				// The response is a three-digit length followed by a one-digit K3 status, e.g.
				// "0011" means the key is present. A shorter or non-numeric length becomes ERROR.
				if (retornoGC.length() >= 3) {
					try {
						tamRetornoGC = Integer.parseInt(retornoGC.substring(0, 3));
					} catch (NumberFormatException e) {
						logger.error("Erro ao converter em numérico o tamanho do buffer de resposta do GenericCommand");
						tamRetornoGC = 0;
					}
				}
				
				if (retornoGC.length() >= 4 && tamRetornoGC > 0) {
					//Retorno Útil
					
					int retornoK3 = Integer.parseInt(retornoGC.substring(3, 4));
					
					switch(retornoK3) {
						// Status 0 (absent) and 2 (unsupported) both lead to the contingency key.
						case 0:
							logger.debug("Retorno K3: Chave ausente");
							throw new ChaveAusenteException();
						case 1:
							logger.debug("Retorno K3: Chave presente");
							sRetorna = SUCCESS;
							break;
						case 2:
							logger.debug("Retorno K3: Chave não suportada");
							throw new ChaveAusenteException();							
						default:
							logger.debug("Retorno K3 não tratado: " + retornoK3);
							sRetorna = ERROR;
							break;
					}
				} else {
					logger.error("Tamanho inválido da resposta do K3, bufferGenericCommand: '" + retornoGC + "'");
					sRetorna = ERROR;
				}
			}
		} else {
			// A keyboard event here means the user left the loop, so the pinpad is disabled and
			// the result is a cancel. The cast requires getPin to be a BibliotecaPinpad.
			if (ev instanceof EventoTeclado) {
				if (controladorPerifericos.getPin() != null) {
					((BibliotecaPinpad) controladorPerifericos.getPin()).desabilita();
				}
				
				sRetorna = USER_CANCEL;
			} else {
				sRetorna = ERROR;
			}
		}
		
		return sRetorna;
	}
	
	/**
	 * @see ChavesCriptografiaUtil#pesquisaChavesK3<p>
	 * <p>
	 * Indica que a chave pesquisada está ausente ou não é suportada.<p>
	 */
	private static class ChaveAusenteException extends Exception {
		private static final long serialVersionUID = 1L;
	}
}
