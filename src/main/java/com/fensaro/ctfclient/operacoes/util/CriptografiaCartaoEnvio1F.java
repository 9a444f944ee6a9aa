/*
 * Builds the encrypted card fields for the operation and stores them on the shared context input:
 * for a keyed card only the card number, otherwise track 1, track 2 and the card number. When
 * KeyFactory.isChaveLocal() is true the clear values come from the context input. Otherwise they
 * come from secure-data strings on the context output, whose first four characters give a 1-based
 * position and a length for the sensitive slice. Each value reaches the pinpad through
 * criptografaDadoEncryptBuffer, which uses the principal data-encryption record of the encryption
 * table.
 */
package com.fensaro.ctfclient.operacoes.util;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.RegistroCriptografia;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.devices.emvfull.BibliotecaPinpad;
import com.fensaro.ctfclient.tools.devices.emvfull.KeyFactory;
import com.fensaro.ctfclient.tools.devices.emvfull.LeitorCartaoBibliotecaCompartilhada;
import com.fensaro.ctfclient.tools.devices.emvfull.ProtocoloBibliotecaCompartilhada;
import com.fensaro.ctfclient.tools.util.HexaUtil;
import com.fensaro.ctfclient.tools.util.StringUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Criptografa o numero do cartao, trilhas 1 e 2 e informacoes digitadas, de acordo com cada caso
 */

public class CriptografiaCartaoEnvio1F{
	/**
	 * Logs under the CTFClientCore logger category, so messages from this class appear under that
	 * name.
	 */
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	public CriptografiaCartaoEnvio1F(){}

			
	/**
	 * Returns nothing; results are written through setters on the context input, and any
	 * ExcecaoPerifericos from the pinpad aborts the remaining steps.
	 */
	public void montaCriptografiaDados(Process processo) throws ExcecaoPerifericos{
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();



		// A keyed card has no tracks, so only the card number is encrypted; any other card type
		// also gets track 1 and track 2 processed.
		if(Contexto.getContexto().getCartao() == Cartao.DIGITADO){


			String dado;
			if(KeyFactory.isChaveLocal()){
				// With secure communication and a PAN longer than 12 characters, the already
				// encrypted PAN from the input is used instead of the clear PAN.
				if(ProtocoloBibliotecaCompartilhada.isComunicacaoSegura() && entradaApiTefC.getPAN().length() > 12){
					logger.debug("Comunicação segura: utilizando o PAN 3 DES Reverso do cartão digitado");
					dado = entradaApiTefC.getPANCripto();
				}
				else{
					dado = entradaApiTefC.getPAN();
				}
			}else{
						if (saidaApiTefC.getPanSeguroCriptDados() != null){
							dado = saidaApiTefC.getPanSeguroCriptDados();
							// The header gives a 1-based position and a length, and the slice is
							// cut from the track 2 secure data. For example, a header "0516" gives
							// pos 4 and len 16, so substring(8, 24) is taken.
							int pos = Integer.parseInt(saidaApiTefC.getPanSeguroCriptDados().substring(0, 2)) - 1;
							int len = Integer.parseInt(saidaApiTefC.getPanSeguroCriptDados().substring(2, 4));
							dado = saidaApiTefC.getTrilha2SeguraCriptDados().substring(pos + 4, pos + len + 4);
						}else{
							dado = entradaApiTefC.getPAN();
						}
					
			}
			entradaApiTefC.setCartaoCriptografado(criptografaBuffer(processo, dado));
		}else{

			if(KeyFactory.isChaveLocal()){
				if(entradaApiTefC.getTrilha1() != null && !(entradaApiTefC.getTrilha1().trim().equals(""))){
					// Characters 3 to 10 of track 1 (eight characters) are converted to EBCDIC hex
					// before encryption.
					String PAN = HexaUtil.toEBCDICHex(entradaApiTefC.getTrilha1().substring(3, 11));
					if(ProtocoloBibliotecaCompartilhada.isComunicacaoSegura()){
						logger.debug("Comunicação segura: Criptografando dígito intercalado para a trilha 1");
						try{
							PAN = LeitorCartaoBibliotecaCompartilhada.descriptografaPAN(PAN, false);
						}
						catch (Exception e){
							logger.error("Erro ao descriptografar o PAN da trilha 1 para uso na EncryptBuffer", e);
						}
					}
					PAN = criptografaDadoEncryptBuffer(processo, PAN,saidaApiTefC);
					// Keeps the first three characters and everything from index 11, and puts the
					// encrypted value between them. Its length may differ from the eight
					// characters it replaces.
					entradaApiTefC.setTrilha1Criptografada(entradaApiTefC.getTrilha1().substring(0, 3) + PAN + entradaApiTefC.getTrilha1().substring(11));
				}
			}
			else{
				if(saidaApiTefC.getTrilha1SeguraCriptDados() != null){
					
						// Same header layout as the PAN. For example, "0310" followed by data
						// gives pos 2 and len 10: the prefix is substring(4, 6), the encrypted
						// slice is substring(6, 16), and the suffix starts at 16. The four header
						// characters are not kept in the result.
						int pos = Integer.parseInt(saidaApiTefC.getTrilha1SeguraCriptDados().substring(0, 2)) - 1;
						int len = Integer.parseInt(saidaApiTefC.getTrilha1SeguraCriptDados().substring(2, 4));
						String dado = criptografaDadoEncryptBuffer(processo, saidaApiTefC.getTrilha1SeguraCriptDados().substring(pos + 4, pos + len + 4),saidaApiTefC);
						entradaApiTefC.setTrilha1Criptografada(saidaApiTefC.getTrilha1SeguraCriptDados().substring(4, pos + 4) + dado
								+ saidaApiTefC.getTrilha1SeguraCriptDados().substring(pos + len + 4));
					

				}

			}
			if(KeyFactory.isChaveLocal()){
				if(entradaApiTefC.getInfo() != null && !entradaApiTefC.getInfo().trim().equals("")){
					String PAN = entradaApiTefC.getPAN();
					String panOriginal;
					// Brings the PAN to exactly 16 characters. A shorter PAN is replaced by the
					// first 16 characters of the track 2 info, with '=' turned into 'D'. A longer
					// one is cut. panOriginal keeps the text that atualizaTrilha will replace in
					// the track.
					if(PAN.length() < 16){
						panOriginal = entradaApiTefC.getInfo().substring(0, 16);
						PAN = panOriginal.replace('=', 'D');
					}
					else if(PAN.length() > 16){
						PAN = PAN.substring(0, 16);
						panOriginal = PAN;
					}
					else{
						panOriginal = PAN;
					}
					if(ProtocoloBibliotecaCompartilhada.isComunicacaoSegura()){
						logger.debug("Comunicação segura: Criptografando o PAN para a trilha 2");
						try{
							// On failure the error is logged and the value from the step above is
							// encrypted unchanged.
							PAN = LeitorCartaoBibliotecaCompartilhada.descriptografaPAN(PAN, false);
						}
						catch (Exception e){
							logger.error("Erro ao descriptografar o PAN da trilha 2 para uso na EncryptBuffer", e);
						}
					}
					PAN = criptografaDadoEncryptBuffer(processo, PAN,saidaApiTefC);
					entradaApiTefC.setTrilha2Criptografada(LeitorCartaoBibliotecaCompartilhada.atualizaTrilha(entradaApiTefC.getInfo(), panOriginal, PAN));
				}
			}
			else{
				if(saidaApiTefC.getTrilha2SeguraCriptDados() != null){
					
						int pos = Integer.parseInt(saidaApiTefC.getTrilha2SeguraCriptDados().substring(0, 2)) - 1;
						int len = Integer.parseInt(saidaApiTefC.getTrilha2SeguraCriptDados().substring(2, 4));
						String dado = criptografaDadoEncryptBuffer(processo, saidaApiTefC.getTrilha2SeguraCriptDados().substring(pos + 4, pos + len + 4),saidaApiTefC);
						entradaApiTefC.setTrilha2Criptografada(saidaApiTefC.getTrilha2SeguraCriptDados().substring(4, pos + 4) + dado
								+ saidaApiTefC.getTrilha2SeguraCriptDados().substring(pos + len + 4));
					
				}
			}



			String dadoPan;
			if(KeyFactory.isChaveLocal()){
				if(ProtocoloBibliotecaCompartilhada.isComunicacaoSegura() && entradaApiTefC.getPAN().length() > 12){
					logger.debug("Comunicação segura: Criptografando o PAN");
					dadoPan = entradaApiTefC.getPANCripto();
				}
				else{
					dadoPan = entradaApiTefC.getPAN();
				}
			}else{
						if (saidaApiTefC.getPanSeguroCriptDados() != null){
							dadoPan = saidaApiTefC.getPanSeguroCriptDados();
							int pos = Integer.parseInt(saidaApiTefC.getPanSeguroCriptDados().substring(0, 2)) - 1;
							int len = Integer.parseInt(saidaApiTefC.getPanSeguroCriptDados().substring(2, 4));
							dadoPan = saidaApiTefC.getTrilha2SeguraCriptDados().substring(pos + 4, pos + len + 4);
						}else{
							dadoPan = entradaApiTefC.getPAN();
						}
					
			}
			// The null check matters only for the branches that read the PAN from the input, since
			// the secure-data branches always produce a substring.
			if(dadoPan != null) entradaApiTefC.setCartaoCriptografado(criptografaBuffer(processo, dadoPan));

		}

	}

	/**
	 * Encrypts exactly 16 characters. Any characters past the sixteenth are appended unencrypted,
	 * and a shorter value is first filled to 16 with 'F'.
	 */
	private String criptografaBuffer(Process processo,String dado) throws ExcecaoPerifericos{
		String novoPan;
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		if(dado.length()>=16) {
			novoPan = criptografaDadoEncryptBuffer(processo, dado.substring(0, 16),saidaApiTefC) + dado.substring(16);
		}else {
			novoPan = criptografaDadoEncryptBuffer(processo, StringUtil.completaString(dado, 16, 'F', 4),saidaApiTefC);
		}
		return novoPan;
	}

	/**
	 * Requires the pinpad to be a BibliotecaPinpad; any other pin device raises
	 * ExcecaoPerifericos. The algorithm, working key and master key index all come from the
	 * principal data record.
	 */
	private String criptografaDadoEncryptBuffer(Process processo, String dado,SaidaApiTefC saidaApiTefC) throws ExcecaoPerifericos{
		String novoPan;
		int mode;
		String workingKey;
		int masterKeyIndex;
		PinEMV novoPin = processo.getPerifericos().getPin();
		if(novoPin instanceof BibliotecaPinpad){
			RegistroCriptografia criptografiaDados = ControladorCriptografia.getTabelaCriptografia().getCriptografiaDadosPrincipal();
			mode = criptografiaDados.getAlgoritmo();
			workingKey = criptografiaDados.getWorkingKey().trim();
			// The trimmed working key is filled with '0' to 32 characters before it is sent to
			// encryptBuffer.
			workingKey = StringUtil.completaString(workingKey, 32, '0', false);
			// indice 42 da master key e tratado como indice 0
			masterKeyIndex = (criptografiaDados.getIndiceMasterKey() != 42 ?
				criptografiaDados.getIndiceMasterKey() : 0);
			logger.debug("Criptografia: Indice: " + masterKeyIndex + ", Modo: " + mode);
			

			if(mode == 0) workingKey = StringUtil.completaString(workingKey, 32, '0', 4);

			ProtocoloBibliotecaCompartilhada.isComunicacaoSegura();
			novoPan = ((BibliotecaPinpad)novoPin).encryptBuffer(mode, masterKeyIndex, workingKey, dado);
		}
		else{
			throw new ExcecaoPerifericos(null, "Erro na criptografia do cartão");
		}
		return novoPan;
	}

}
