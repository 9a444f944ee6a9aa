/*
 * Captures a DDD and phone number and stores them as separate fields in EntradaApiTefC. execute
 * first reuses a stored phone or integration-supplied values. Otherwise ConfCTFClient selects the
 * capture path, optionally run twice to confirm. On the pinpad, a ProcessLeituraPin subprocess
 * runs and its encrypted result is decrypted here. On the operator keypad, a prompt runs. Private
 * exceptions raised in the helpers carry cancel and read-error outcomes back to execute, which
 * maps them to status strings. capturaTelefonePin must run before decriptografaSenhaCTF on the
 * same instance because it sets the working-key fields the decryption reads.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.processleituracartao.ProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.ControladorModeloPinPad;
import com.fensaro.ctfclient.operacoes.model.Criptografia;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoDispositivoEntrada;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.emv.DadoSolicitaPin;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.devices.generic.Ansi98Crypto;
import com.fensaro.ctfclient.tools.devices.generic.Des;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaTelefonePin {

	public static final String  FILLED 		    			= "FILLED";
	public static final String  SUCESS 		    			= "SUCESS";
	public static final String  USER_CANCEL         		= "USER_CANCEL";
	public static final String  USER_CANCEL_INTERNAL 		= "USER_CANCEL_INTERNAL";
	public static final String  ERROR 						= "ERROR";
	public static final String  ERROR_AC			 		= "ERROR_AC";
	public static final String  INVALID_TELEPHONE    		= "INVALID_TELEPHONE";
	public static final String  INVALID_CONFIRMATION 		= "INVALID_CONFIRMATION";

	private static final String MSG_TELEFONE_PINPAD         = "DIGITE TELEFONE";
	private static final String MSG_DDD_PINPAD              = "DIGITE DDD";
	private static final String MSG_DDD_TELEFONE_PINPAD     = "DDD E TELEFONE";

	/**
	 * Set on every pinpad capture from the output record and read by decriptografaSenhaCTF to
	 * decide whether the data key is derived from wkMinonia.
	 */
	private boolean flagWKMinonia = false;
	/**
	 * Only read when flagWKMinonia is true; otherwise it may still hold the value from an earlier
	 * capture.
	 */
	private String  wkMinonia     = null;
	
	private InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();

	public String execute(Process process) {

		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		EntradaCTFClientCtrl entradaCTFClientCtrl = Contexto.getContexto().getEntradaIntegracao();

		if (entradaApiTefC.getTelefone() != null) {
			return FILLED;
		} else if(entradaCTFClientCtrl!=null){
			if(entradaCTFClientCtrl.isDddCtrl() && entradaCTFClientCtrl.isTelefoneCtrl()){
				entradaApiTefC.setDdd(entradaCTFClientCtrl.getDdd());
				entradaApiTefC.setTelefone(entradaCTFClientCtrl.getTelefone());
				return SUCESS;
			}else if(entradaCTFClientCtrl.isMultiTerminal()){
				// In multi-terminal mode no prompt is attempted: the error code is recorded in the
				// context for the integration side and ERROR_AC returned.
				Contexto.getContexto().setErroIntegracao( new CodigoErroIntegracao(CodigoErroIntegracaoEnum.DDD_OU_TELEFONE_INVALIDO,"DDD OU TELEFONE INVALIDO"));
				return ERROR_AC;
			}
		} 

		ControladorPerifericos ctrPerifericos = process.getPerifericos();
		try {
			
			ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
			
			boolean capturaDoisDisplays = config.isCapturaTelefoneDoisDisplay();
			// The number part is 8 digits, or 8 to 9 with layout version 3; the DDD is always
			// exactly 2, so a combined entry is 10, or 10 to 11.
			int maxTel = 8;
			if ( config.getVersaoLayoutCD() == 3 )
				maxTel = 9;
			int minTel = 8;
			
			int minDDD = 2;
			int maxDDD = minDDD;
			
			String telefone = null;
			//check if user using pinpad
			if (config.isCapturaTelefonePinpad()) {
				
				PinEMV pin = ctrPerifericos.getPin();
				
				//capture the telephone (Ddd + Number)
				telefone = capturaTelefonePinpad(process, pin, capturaDoisDisplays, ctrPerifericos, minDDD, maxDDD, minTel, maxTel);
				//check if user has entered the same telephone twice ( confirmation of entered telephone)
				if (config.isCapturaTelefoneDuplaCaptura()) {
					String telefone2 = capturaTelefonePinpad(process, pin, capturaDoisDisplays, ctrPerifericos, minDDD, maxDDD, minTel, maxTel);
					// A mismatch between the two captures stores nothing; the confirmation
					// message's final key only selects between USER_CANCEL and
					// INVALID_CONFIRMATION.
					if(!telefone.equals(telefone2)){
						//Se as duas capturas diferem, informe usuario que deve digitar ambas as vezes o mesmo telefone para confirma-lo
							String msgTelefoneConfirmacao = inter.getMessage("CAPTELPIN_CONFIRMACAO_INVALIDA");
							EventoTeclado evento = (EventoTeclado) exibeMensagem(ctrPerifericos, msgTelefoneConfirmacao);
							String teclaFinal = evento.getTeclaFinalizadora();
							if (teclaFinal.equals("VOLTA")){
								return USER_CANCEL;
							} else {
								return INVALID_CONFIRMATION;
							}
					}
				}
				//Se a captura do telefone foi feita corretamente
				entradaApiTefC.setDdd(telefone.substring(0,minDDD));
				entradaApiTefC.setTelefone(telefone.substring(minDDD, telefone.length()));
				return SUCESS;

			} else {
				//capture the telephone (Ddd + Number)
				telefone = capturaTelefoneTelaOperador(capturaDoisDisplays, ctrPerifericos, minDDD, maxDDD, minTel, maxTel);
				//check if user has entered the same telephone twice ( confirmation of entered telephone)
				if (config.isCapturaTelefoneDuplaCaptura()) {
			
					String telefone2 = capturaTelefoneTelaOperador(capturaDoisDisplays, ctrPerifericos, minDDD, maxDDD, minTel, maxTel);
					if(!telefone.equals(telefone2)){
						//Se as duas capturas diferem, informe usuario que deve digitar ambas as vezes o mesmo telefone para confirma-lo
							String msgTelefoneConfirmacao = inter.getMessage("CAPTELPIN_CONFIRMACAO_INVALIDA");
							EventoTeclado evento = (EventoTeclado) exibeMensagem(ctrPerifericos, msgTelefoneConfirmacao);
							String teclaFinal = evento.getTeclaFinalizadora();
							if (teclaFinal.equals("VOLTA")){
								return USER_CANCEL;
							} else {
								return INVALID_CONFIRMATION;
							}
					}
			
				}
				//Se a captura do telefone foi feita corretamente
				entradaApiTefC.setDdd(telefone.substring(0,minDDD));
				entradaApiTefC.setTelefone(telefone.substring(minDDD, telefone.length()));
				return SUCESS;	
			}
			
		} catch (ExcecaoPerifericos excecaoPerifericos) {
			// Peripheral and ApiAc exceptions are only printed; control then falls to the final
			// ERROR return.
			excecaoPerifericos.printStackTrace();
		} catch (ExcecaoApiAc excecaoApiAc) {
			excecaoApiAc.printStackTrace();
		} catch (UserCancelException excecao) {
			return USER_CANCEL;
		} catch (UserCancelInternalException excecao) {
			return USER_CANCEL_INTERNAL;
		} catch (ReadErrorException excecao) {
			return ERROR;
		}

		// Reached only after one of the printed exceptions above.
		return ERROR;
	}
	
	/**
	 * Capture telephone from terminal UI.
	 * 
	 * @param capturaDDDeTelefoneSeparados true if DDD and telephone should be entered in separated displays
	 * (if both will be entered, they are concatenated, in order to return a telephone number) 
	 * @return telephone number (Ddd + Number)
	 * @throws UserCancelException
	 * @throws ExcecaoApiAc
	 */
	private String capturaTelefoneTelaOperador(boolean capturaDDDeTelefoneSeparados, ControladorPerifericos ctrPerifericos, 
			int minDDD,	int maxDDD, int minTel, int maxTel) throws UserCancelException, ExcecaoApiAc {
		
		ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
		
		//if DDD and telephone should be entered in separated displays
		String telefone;
		// Separate mode makes two prompts, DDD first, and concatenates them without a separator,
		// so the result has the same shape as the single-prompt mode.
		if ( capturaDDDeTelefoneSeparados ) {
			//capture the DDD
			ConstantesApiAc.TipoCampo tipoCampoDDD = ConstantesApiAc.CAP_DDD_TELEFONE_2_DIGITOS;
			ConstantesApiAc.TipoCampo tipoCampoTel = ConstantesApiAc.CAP_TELEFONE;
			
			// Layout version 3 switches to the 9-digit number field, matching maxTel 9 set in
			// execute.
			if ( config.getVersaoLayoutCD() == 3 ) {
				tipoCampoTel = ConstantesApiAc.CAP_TELEFONE_9_DIGITOS; 
			}
			
			String ddd = capturaTelaOperador(ctrPerifericos, minDDD, maxDDD, MSG_DDD_PINPAD, tipoCampoDDD);
			
			//Capture phone number
			String tel = capturaTelaOperador(ctrPerifericos, minTel, maxTel, MSG_TELEFONE_PINPAD, tipoCampoTel);			
			
			telefone = ddd + tel ;
		}		
		else {
			//capture DDD and phone number at same display (should not receive ddd separator)
			int minDddTel = minDDD+minTel;
			int maxDddTel = maxDDD+maxTel;
			ConstantesApiAc.TipoCampo tipoCampoTel = ConstantesApiAc.CAP_TELEFONE_ESTABELECIMENTO;
			
			if ( config.getVersaoLayoutCD() == 3 ) {
				tipoCampoTel = ConstantesApiAc.CAP_DDD_TELEFONE_9_DIGITOS;
			}
			
			telefone = capturaTelaOperador(ctrPerifericos, minDddTel,	maxDddTel, MSG_DDD_TELEFONE_PINPAD, tipoCampoTel);
			
		}

		return telefone;
	}

	/**
	 * Prompts with the given message and field type until the typed count lies in [min, max]
	 * inclusive; the back key throws UserCancelException, which execute turns into USER_CANCEL.
	 */
	private String capturaTelaOperador(ControladorPerifericos ctrPerifericos, int min, int max, String mensagem, ConstantesApiAc.TipoCampo tipoCampo) throws UserCancelException, ExcecaoNaoLocal {
		
		String telefone = null;
		int digitados = -1;
		
		//Loop que ira tratar a captura do ddd ou telefone 
		while (digitados < min || digitados > max) {
			
			LayoutDisplay layout = new LayoutDisplay(mensagem);
			EventoTeclado evento = (EventoTeclado) ctrPerifericos.capturaDado(layout, tipoCampo, 0,	true, 0, false);
			String teclaFinal = evento.getTeclaFinalizadora();
			if (teclaFinal.equals("VOLTA"))
				throw new UserCancelException();
			digitados = evento.getNumCaracteresDigitados();
			int inicio = evento.getStringLida().length()- evento.getNumCaracteresDigitados();
			// Since inicio is the read length minus the typed count, the end index reduces to the
			// typed count, so the leading characters are kept: a 12-character read with 10 typed
			// yields indices 0 to 9.
			telefone = evento.getStringLida().substring(0,evento.getStringLida().length()-inicio);
		}
		
		return telefone;
	}
	
	/**
	 * Capture telephone using PinPad, the captured telephone can be entered using same display or
	 * DDD and phone number separately
	 * 
	 * @param capturaDDDeTelefoneSeparados true if DDD and telephone should be entered in separated displays
	 * 		  (if both will be entered, they are concatenated, in order to return a telephone number)
	 * @throws ExcecaoNaoLocal
	 * @throws UserCancelException
	 * @throws UserCancelInternalException
	 * @throws ReadErrorException
	 */
	private String capturaTelefonePinpad(Process process, PinEMV pin, boolean capturaDDDeTelefoneSeparados, ControladorPerifericos ctrPerifericos,
			int minDDD, int maxDDD, int minTel, int maxTel) throws ExcecaoNaoLocal, ReadErrorException, UserCancelException, UserCancelInternalException {

		String telefone;
		// Repeats only in single-display mode while the length is out of range; cancels and read
		// errors leave as exceptions from capturaTelefonePin, and separate-display results are
		// returned unchecked.
		while ( true ) {
			//Captura telefone usando Pinpad
			telefone = capturaTelefonePin(process, pin, capturaDDDeTelefoneSeparados, minDDD, maxDDD, minTel, maxTel);
			//Se foi digitado telefone sem display separado para ddd, verificar tamanho do telefone inserido
			if ( !capturaDDDeTelefoneSeparados &&  (telefone != null) ) {
				// With the defaults, a 9-digit entry fails because 9 < 10 and is asked again,
				// while 10 passes.
				if ( telefone.length() < (minDDD+minTel) || (telefone.length() > (maxDDD+maxTel)) ) {
					//Se a captura do telefone falhou, informe usuario que deve digitar o telefone completo (ddd +numero),
					String mensagem = inter.getMessage("CAPTELPIN_TELEFONE_INVALIDO");
					// The message's final key is not checked, so even the back key here leads to
					// another pinpad capture.
					exibeMensagem( ctrPerifericos, mensagem );
				}
				else 
					break;
			}
			else
				break;
		}

		return telefone;
	}

	/**
	 * Runs a pin-read subprocess that collects the digits on the pinpad in encrypted form, then
	 * decrypts them locally. The Criptografia comes from the pinpad model; when flagWKMinonia is
	 * set it is replaced by one built from the output record's cipher mode, master key index and
	 * working key. A failure in either step is only printed.
	 */
	private String capturaTelefonePin(Process process, PinEMV pin, boolean capturaDoisDisplays,
			int minDDD, int maxDDD, int minTelefone, int maxTelefone )
		throws ReadErrorException, UserCancelException, UserCancelInternalException {

		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		flagWKMinonia = saidaApiTefC!=null && saidaApiTefC.isChaveMinoniaWkAutorizadora();

		Criptografia criptografia = null;
		try{
			criptografia = ControladorModeloPinPad.getInstance().getCriptografia(pin);
			if(flagWKMinonia){
				int modoCifra            = saidaApiTefC.getModoCriptografiaSenha();
				// '*' maps to index 0 and a digit character to its value: '3' gives 3.
				int idxMasterKey 		 = (saidaApiTefC.getIndiceMasterKey()=='*') ? 0 : saidaApiTefC.getIndiceMasterKey()-'0';
				wkMinonia 				 = saidaApiTefC.getWorkingkey();
				criptografia = new Criptografia(modoCifra, idxMasterKey, wkMinonia, true);
			}

		}catch(Exception e){
			e.printStackTrace();
		}

		// One DadoSolicitaPin per pinpad display: two entries ask for DDD and number separately,
		// one entry asks for both together.
		DadoSolicitaPin[] dados;
		if ( capturaDoisDisplays )
			dados = new DadoSolicitaPin[]{
				new DadoSolicitaPin( maxDDD, minDDD, MSG_DDD_PINPAD ), 
				new DadoSolicitaPin( minTelefone, maxTelefone, MSG_TELEFONE_PINPAD ) };
		else
			dados = new DadoSolicitaPin[]{
				new DadoSolicitaPin( maxDDD+minTelefone, minDDD+maxTelefone, MSG_DDD_TELEFONE_PINPAD ) };
		
		ProcessManager manager = ProcessManager.getInstance();
		ProcessLeituraPin leituraPin = new ProcessLeituraPin(criptografia, dados, false, false);
		leituraPin.setActiveDialogUserCancel(false);
		
		// A single combined display gets the CAPTELPIN_TITLE message as its waiting title; the
		// two-display mode uses a fixed text.
		if ( !capturaDoisDisplays )
			leituraPin.setTituloAguardaPin(inter.getMessage("CAPTELPIN_TITLE"));
		else
			leituraPin.setTituloAguardaPin("AGUARDE...");
		
		// Any exception while running the subprocess is reported as a read error.
		try{
			manager.subProcess(process.getIdProcess(), leituraPin);

		}catch(Exception e){
			throw new ReadErrorException();
		}

		// estados do subprocesso: 3 cancelado pelo usuario, 5 cancelado internamente, 1 erro
		if(leituraPin.getState()==Process.STATE_USER_CANCEL){
			throw new UserCancelException();

		}else if(leituraPin.getState()==Process.STATE_USER_CANCEL_INTERNAL){
			throw new UserCancelInternalException();

		}else if(leituraPin.getState()==Process.STATE_ERROR){
			throw new ReadErrorException();

		}

		// Any other final state counts as success, and the encrypted digits are read as a hex
		// string from the context's pin info.
		String senhaCriptografada = Contexto.getContexto().getPinInfo().getPinCriptografado();

		return decriptografaSenhaCTF( senhaCriptografada );
	}

	/**
	 * Hex-decodes the input and DES-decrypts it with a data key taken from the constant hex
	 * string. When flagWKMinonia is set, that constant instead decrypts wkMinonia, and the result
	 * becomes the data key. The decrypted bytes are re-encoded as hex before the length prefix is
	 * stripped.
	 */
	private String decriptografaSenhaCTF(String senhaCriptografada) {

		byte[] encriptIn = Ansi98Crypto.chaveStrHex2Bin(senhaCriptografada);
		byte[] dataKey   = null;
		dataKey   		 = Ansi98Crypto.chaveStrHex2Bin("3132333435363738");

		if(flagWKMinonia) {
			byte[] encriptInWKMinonia = Ansi98Crypto.chaveStrHex2Bin(wkMinonia);
			dataKey   = Des.decrypt(dataKey, encriptInWKMinonia);
		}

		byte[] out    = Des.decrypt(dataKey, encriptIn);
		String senhaDecriptografada = Ansi98Crypto.chaveBin2StrHex(out);

		// os dois primeiros digitos hexadecimais indicam o tamanho do dado
		if(senhaDecriptografada!=null){
			// The first two hex characters give the digit count: "0A1134567890…" gives 10 and
			// returns characters 2 to 11, "1134567890".
			final int tamanho = Integer.decode("0x"+senhaDecriptografada.substring(0, 2)).intValue();
			senhaDecriptografada = senhaDecriptografada.substring(2,2+tamanho);
		}

		return senhaDecriptografada;
	}

	/**
	 * Shows a message and returns the confirmation event, whose final key callers may test for
	 * VOLTA.
	 */
	private EventoDispositivoEntrada exibeMensagem( ControladorPerifericos ctrPerifericos, String mensagem )
			throws ExcecaoNaoLocal {
		LayoutDisplay layout = new LayoutDisplay(mensagem);
		return ctrPerifericos.confirmaDado(layout);
	}

	/**
	 * Private checked exceptions unwind the capture helpers. execute maps ReadErrorException to
	 * ERROR, UserCancelException to USER_CANCEL and UserCancelInternalException to
	 * USER_CANCEL_INTERNAL.
	 */
	private class ReadErrorException extends Exception {
		private static final long serialVersionUID = 1L;
	}

	private class UserCancelException extends Exception {
		private static final long serialVersionUID = 1L;
	}

	private class UserCancelInternalException extends Exception {
		private static final long serialVersionUID = 1L;
	}
}
