/*
 * Checks whether the pinpad can serve the 3DES settings of the cryptography table and reports the
 * result as one of the string constants below. execute skips multi-terminal and isCellPay
 * transactions, then needs both a pinpad and the table. When data uses 3DES it probes the data key
 * and falls back to contingency data encryption if the pinpad cannot use it. When the PIN uses
 * 3DES it searches the PIN key, and a failure there does not change the outcome. Inputs come from
 * the shared Contexto and the process's peripherals.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.model.TabelaCriptografia;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.devices.emvfull.BibliotecaPinpad;
import com.fensaro.ctfclient.tools.util.ChavesCriptografiaUtil;
import com.fensaro.ctfclient.tools.util.CriptografiaUtil;
import com.fensaro.ctfclient.tools.util.PesquisaChavesException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicVerificacaoCriptografia3DES 
{
	public static final String SUCCESS = "SUCCESS";
	public static final String SUCCESS_3DES = "SUCCESS_3DES"; 
	public static final String SUCCESS_CRIPTOGRAFIA_CONTINGENCIA = "SUCCESS_CRIPTOGRAFIA_CONTINGENCIA";
	public static final String ERROR = "ERROR";
	public static final String NO_PINPAD = "NO_PINPAD";
	public static final String NOT_REQUIRED = "NOT_REQUIRED";
	
	/**
	 * Logs under the CTFClientCore logger name rather than this class's.
	 */
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	public String execute(Process process) throws ExcecaoApiAc
	{	
		ControladorPerifericos perifericos = process.getPerifericos();
		
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		TabelaCriptografia tabelaCriptografia = null;
		PinEMV pin = null;
				
		boolean flgSuportaCriptografia = true;
		boolean flgSenha3DES = false;
		boolean flgDados3DES = false;
		boolean multiTerminal = false;
		boolean isCellPay = false;
				
		// The integration input, when present, sets both flags. Otherwise isCellPay comes from the
		// ApiTefC transaction identification and multiTerminal stays false. A value of 1 in either
		// source sets isCellPay.
		if(entradaIntegracao!=null)
		{
			multiTerminal = entradaIntegracao.isMultiTerminal();
			isCellPay = (entradaIntegracao.getCodigoOrigemTransacao() == 1) ? true : false;
		}
		else
		{
			multiTerminal = false;
			isCellPay = (entradaApiTefC.getIdentificacaoTransacao() == 1) ? true : false;
		}
		
		if(!multiTerminal && !isCellPay)
		{
			//Carrega dados da tabela de criptografia
			if (Contexto.getContexto().getSaidaApiTefC() != null)
			{
				// The table is loaded only when an ApiTefC output exists. Otherwise it stays null,
				// and execute returns ERROR once the pinpad check has passed.
				tabelaCriptografia = ControladorCriptografia.getTabelaCriptografia();			
			}
			
			//Carrega o PINPAD
			try
			{
				pin = perifericos.getPin();
			}
			catch (ExcecaoPerifericos e)
			{
				// A peripheral failure is only printed; pin stays null and the next check returns
				// NO_PINPAD.
				e.printStackTrace();
			}			
			
			if(pin == null) 
			{				
				return NO_PINPAD;
			}
			
			//Carrega dados da criptografia informada
			if (tabelaCriptografia != null)
			{
				//Necessidade de utilizacao de criptografia 3DES para senha 
				if(tabelaCriptografia.getCriptografiaSenhaPrincipal() != null && 
						tabelaCriptografia.getCriptografiaSenhaPrincipal().getAlgoritmo() == 1)
				{
					flgSenha3DES = true;
				}
				
				//Necessidade de utilizacao de criptografia 3DES para dados
				if(tabelaCriptografia.getCriptografiaDadosPrincipal() != null && 
						tabelaCriptografia.getCriptografiaDadosPrincipal().getAlgoritmo() == 1)
				{
					flgDados3DES = true;
				}
				
				// A pinpad that is not a BibliotecaPinpad gets through only when neither flag is
				// set, so inside this branch flgDados3DES implies a BibliotecaPinpad and the
				// fallback cast below cannot fail. Example: PIN algorithm 1, data algorithm 0,
				// BibliotecaPinpad: the data probe is skipped, the PIN key search runs and SUCCESS
				// is returned.
				if((!flgSenha3DES && !flgDados3DES) || pin instanceof BibliotecaPinpad) 
				{				
					//Se utilizar criptografia 3DES para dados, verifica se e compativel
					if(flgDados3DES) {						
						try {													
							// The third argument selects the table entry to search: 2 here for
							// data, 1 below for the PIN.
							ChavesCriptografiaUtil.pesquisaChavesK3(process.getPerifericos(), tabelaCriptografia, 2);
						}catch(PesquisaChavesException e) {
							logger.debug("Ocorreu erro durante a pesquisa de chaves de dados, tentando utilizar método alternativo");
							// Fallback probe: encrypts a fixed 16-character buffer with the data
							// entry's master key index and working key. Only a peripheral
							// exception here marks the pinpad as unsupported.
							try {
								((BibliotecaPinpad)pin).encryptBuffer(1, tabelaCriptografia.getCriptografiaDadosPrincipal().getIndiceMasterKey(), tabelaCriptografia.getCriptografiaDadosPrincipal().getWorkingKey(), "1234567890123456");							
							}catch (ExcecaoPerifericos eP) {
								flgSuportaCriptografia = false;
								logger.warn("Erro ao tentar 3DES, índice: "+tabelaCriptografia.getCriptografiaDadosPrincipal().getIndiceMasterKey()+". Desc: "+eP.getMessage());								
							}							
						}							
						
						//Se nao for compativel utiliza criptografia de contingencia
						if(!flgSuportaCriptografia) {
							// The table is switched to contingency data encryption and execute
							// returns at once, so the PIN key search is skipped.
							CriptografiaUtil.utilizaCriptografiaContingenciaDados(tabelaCriptografia, logger);
							return SUCCESS_CRIPTOGRAFIA_CONTINGENCIA;							
						} else {
							logger.debug("Criptografia 3DES suportada pelo Pinpad");
						}																	
					}else {
						logger.debug("3DES não utilizado para criptografia de dados");
					}
					
					//Se utilizar criptografia 3DES para senha, pesquisa chave
					if(flgSenha3DES) {							
						try {	
							ChavesCriptografiaUtil.pesquisaChavesK3(process.getPerifericos(), tabelaCriptografia, 1);
						}catch(PesquisaChavesException e) {
							logger.debug("Ocorreu erro durante a pesquisa de chaves de senha, a pesquisa não será realizada");
						}							
					}else {
						logger.debug("3DES não utilizado para criptografia de dados");
					}						
					
				} else
				{
					logger.info("Biblioteca compartilhada não utilizada, ignorando o tratamento de suporte da criptografia 3DES");
					// Returned even though a pinpad was found, whenever 3DES is requested and the
					// pinpad is not a BibliotecaPinpad.
					return NO_PINPAD;					
				}
			} else
			{
				if (Contexto.getContexto().getSaidaApiTefC()!=null)
				{
					// Return code 20 is stored in the output, when one exists, before ERROR is
					// reported.
					Contexto.getContexto().getSaidaApiTefC().setRetorno(20);
				}
				
				logger.error("Tabela de criptografia não carregada para tentativa de uso de cripto 3DES");				
				return ERROR;
			}
			
			if(flgDados3DES)
			{
				return SUCCESS_3DES;
			} else
			{
				return SUCCESS;	
			}
		} 
		else 
		{
			//se for multi terminal, ignora
			return NOT_REQUIRED;
		}
	}
}
