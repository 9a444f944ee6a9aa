/*
 * Decides whether the pinpad can use the DUKPT key named in the cryptography table, and whether a
 * missing key should be injected or replaced by contingency encryption. execute skips
 * multi-terminal and isCellPay transactions and needs a pinpad and the table. It probes the key
 * only when the PIN or data entry asks for algorithm 3 and the pinpad is a BibliotecaPinpad. When
 * the probe fails, it caches pinpad information in Contexto and reads whether the host requested
 * baixa tecnica. It then uses the injection attempt counter of the ICriptografiaDUKPT process,
 * which MicVerificacaoTentativaInjecao increments, to choose between SUCCESS_INJETAR_CHAVE_DUKPT
 * and contingency.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.model.TabelaCriptografia;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorBaixaTecnica;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.entrada.ICriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.GetInfo;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetInfoEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetInfoRedecardEMV;
import com.fensaro.ctfclient.tools.devices.emvfull.BibliotecaPinpad;
import com.fensaro.ctfclient.tools.util.CriptografiaUtil;
import com.fensaro.ctfclient.tools.util.StringUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicVerificacaoCriptografiaDUKPT
{
	/**
	 * Outcome keys returned by execute. SUCCESS means that neither table entry asks for algorithm
	 * 3.
	 */
	public static final String ERROR = "ERROR";
	public static final String NOT_REQUIRED = "NOT_REQUIRED";
	public static final String NO_PINPAD = "NO_PINPAD";
	public static final String SUCCESS = "SUCCESS";
	public static final String SUCCESS_DUKPT = "SUCCESS_DUKPT";
	public static final String SUCCESS_CRIPTOGRAFIA_CONTINGENCIA = "SUCCESS_CRIPTOGRAFIA_CONTINGENCIA";
	public static final String SUCCESS_INJETAR_CHAVE_DUKPT = "SUCCESS_INJETAR_CHAVE_DUKPT";

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	/**
	 * Message stored with the OPERACAO_NAO_PERMITIDA integration error when a manual injection is
	 * refused.
	 */
	private static final String MSG_OPERATION_NOT_ALLOWED = "OPERACAO NAO PERMITIDA";

	public String execute(ICriptografiaDUKPT process) throws ExcecaoPerifericos
	{
		ControladorPerifericos perifericos = process.getPerifericos();

		boolean multiTerminal = false;
		boolean isCellPay = false;

		// Same source rule as in the 3DES check: the integration input is used first, otherwise
		// the ApiTefC input, where a value of 1 marks isCellPay.
		if(Contexto.getContexto().getEntradaIntegracao() != null)
		{
			multiTerminal = Contexto.getContexto().getEntradaIntegracao().isMultiTerminal();
			isCellPay = (Contexto.getContexto().getEntradaIntegracao().getCodigoOrigemTransacao() == 1) ? true : false;
		}
		else
		{
			multiTerminal = false;
			isCellPay = (Contexto.getContexto().getEntradaApiTefC().getIdentificacaoTransacao() == 1) ? true : false;
		}

		if(!multiTerminal && !isCellPay)
		{
			SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();

			TabelaCriptografia tabelaCriptografia = null;
			PinEMV pin = null;

			boolean flgSuportaCriptografia = true;
			int keyId = -1;

			//Carrega dados da tabela de criptografia
			if (saidaApiTefC != null)
			{
				// A null output leaves the table null and ends in ERROR. This guarantees
				// saidaApiTefC is non-null wherever it is written to or read further down.
				tabelaCriptografia = ControladorCriptografia.getTabelaCriptografia();
			}

			//Carrega o PINPAD
			try
			{
				pin = perifericos.getPin();
			}
			catch (ExcecaoPerifericos e)
			{
				// The failure is only printed; a null pin then leads to NO_PINPAD.
				e.printStackTrace();
			}

			if(pin == null)
			{
				return NO_PINPAD;
			}

			//Carrega dados da criptografia informada
			if (tabelaCriptografia != null)
			{
				//Necessidade de utilizacao de criptografia DUKPT para senha ou dados
				if((tabelaCriptografia.getCriptografiaSenhaPrincipal() != null &&
						tabelaCriptografia.getCriptografiaSenhaPrincipal().getAlgoritmo() == 3) ||
						(tabelaCriptografia.getCriptografiaDadosPrincipal() != null &&
								tabelaCriptografia.getCriptografiaDadosPrincipal().getAlgoritmo() == 3))
				{
					// Only a BibliotecaPinpad is probed. Any other pinpad returns NO_PINPAD even
					// though one was found.
					if(!(pin instanceof BibliotecaPinpad))
					{
						logger.info("Biblioteca compartilhada não utilizada, ignorando utilização da criptografia DUKPT");
						return NO_PINPAD;
					}

					//Verifica se e compativel com a criptografia DUKPT
					keyId = (tabelaCriptografia.getCriptografiaSenhaPrincipal() != null)
							? tabelaCriptografia.getCriptografiaSenhaPrincipal().getIndiceMasterKey()
							: tabelaCriptografia.getCriptografiaDadosPrincipal().getIndiceMasterKey();
					// The probe uses the PIN entry's master key index even when only data asks for
					// DUKPT, and the data entry's index when there is no PIN entry. Any peripheral
					// exception is taken to mean the key is absent.
					try {
						pin.getDUKPT(3, keyId);
					} catch (ExcecaoPerifericos eP) {
						flgSuportaCriptografia = false;
						logger.warn("Erro ao tentar utilizar DUKPT 3DES, índice: "+keyId+". Desc: "+eP.getMessage());
					}

					//Se nao for compativel com a criptografia DUKPT utiliza criptografia de contingencia
					if(flgSuportaCriptografia) {
						logger.info("Criptografia DUKPT suportada pelo Pinpad");
						// In a manual DUKPT injection operation, an existing key is reported on
						// the display instead of being injected again.
						if (Contexto.getContexto().getTipoOperacao() != null &&
								Contexto.getContexto()
								.getTipoOperacao()
								.equals(
										OperationEnum.OP_INJECAO_MANUAL_CHAVE_DUKPT
												.getDescription()))
						{
							// The display text is prefixed by its own length, 39, formatted
							// through StringUtil.completaString with the arguments 4, '0' and 3.
							saidaApiTefC
									.setDisplayCTF(
											StringUtil.completaString(
													String.valueOf("INJECAO CHAVES#CHAVE DUKPT JA EXISTENTE".length()),
													4,
													'0',
													3)
													+ "INJECAO CHAVES#CHAVE DUKPT JA EXISTENTE");
						}
						return SUCCESS_DUKPT;
					}
					else
					{
						//Carrega as informacoes do Pinpad
						if(Contexto.getContexto().getDadosGetInfo() == null)
						{
							SaidaGetInfoEMV saidaGetInfoEMV = perifericos.getPin().getInfo();

							GetInfo getInfo = new GetInfo();
							getInfo.setCodigoRetorno(saidaGetInfoEMV.getRetorno());
							getInfo.setFabricante(saidaGetInfoEMV.getFabricante());
							getInfo.setModeloHardware(saidaGetInfoEMV.getModeloHardware());
							getInfo.setNumeroSerie(saidaGetInfoEMV.getNumSeriePinpad());
							getInfo.setVersaoEspecificao(saidaGetInfoEMV.getVersaoEspecificacao());
							getInfo.setVersaoAplicacao(saidaGetInfoEMV.getVersaoAplBasica());
							getInfo.setVersaoFirmware(saidaGetInfoEMV.getVersaoFirmware());

							// For these VAN codes, or the alphabetic code AA, the acquirer network
							// version is also read. Other VANs leave it null, which blocks
							// automatic injection below.
							if(saidaApiTefC.getCodigoVan() == 0 ||
									saidaApiTefC.getCodigoVan() == 68 ||
									saidaApiTefC.getCodigoVan() == 90 ||
									saidaApiTefC.getCodigoVan() == 37 ||
									(saidaApiTefC.getCodigoVanAlfa() != null &&
									saidaApiTefC.getCodigoVanAlfa().equals("AA")))
							{
								SaidaGetInfoRedecardEMV saidaGetInfoRedecardEMV = perifericos.getPin().getInfoRedecard();
								getInfo.setVersaoRedeAdquirente(saidaGetInfoRedecardEMV.getInformacaoProprietaria());
							}

							Contexto.getContexto().setDadosGetInfo(getInfo);
						} else if(Contexto.getContexto().getDadosGetInfo().getVersaoRedeAdquirente() == null &&
								(saidaApiTefC.getCodigoVan() == 0 ||
								saidaApiTefC.getCodigoVan() == 68 ||
								saidaApiTefC.getCodigoVan() == 90 ||
								saidaApiTefC.getCodigoVan() == 37))
						{
							// A cached record without the acquirer version is completed for the
							// same numeric VAN codes; the alphabetic code AA is not checked in
							// this branch.
							SaidaGetInfoRedecardEMV saidaGetInfoRedecardEMV = perifericos.getPin().getInfoRedecard();
							Contexto.getContexto().getDadosGetInfo().setVersaoRedeAdquirente(saidaGetInfoRedecardEMV.getInformacaoProprietaria());
						}

						//Verifica se o host solicitou a baixa tecnica
						boolean isBaixaTecnicaSolicitada = false;
						try
						{
							// A failure reading the request is logged and leaves the flag false,
							// so only the attempt counter can then trigger injection.
							isBaixaTecnicaSolicitada = ControladorBaixaTecnica.getInstance().isBaixaTecnicaSolicitada();
						} catch (ExcecaoApiAc e)
						{
							logger.warn("Erro ao recuperar os dados da baixa técnica, a tentativa de uso de chave DUKPT não será realizada");
							e.printStackTrace();
						}

						if(Contexto.getContexto().getTipoOperacao() != null &&
								Contexto.getContexto()
								.getTipoOperacao()
								.equals(
										OperationEnum.OP_INJECAO_MANUAL_CHAVE_DUKPT
												.getDescription()))
						{
							// In a manual injection operation the version check alone decides. A
							// supported version injects; otherwise an integration error is
							// recorded and ERROR ends the flow without contingency.
							if(CriptografiaUtil.verificaVersaoInjecaoChaves(Contexto.getContexto().getDadosGetInfo().getVersaoRedeAdquirente()))
							{
								logger.info("Operação de injeção manual da chaves, a chave será injetada");
								return SUCCESS_INJETAR_CHAVE_DUKPT;
							} else {
								logger.error("A operação de injeção manual da chaves não é suportada pela versão do Pinpad. Versão da Rede adquirente: " + Contexto.getContexto().getDadosGetInfo().getVersaoRedeAdquirente());
								Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.OPERACAO_NAO_PERMITIDA, MSG_OPERATION_NOT_ALLOWED));
								return ERROR;
							}
						} else if(isBaixaTecnicaSolicitada || (process.getTentativaInjecao() > 1))
						{
							// Outside manual injection, a baixa tecnica request or an attempt
							// counter above 1 allows injection when the version is known and
							// supported. Example: counter 2, no request, supported version gives
							// SUCCESS_INJETAR_CHAVE_DUKPT; counter 1 with no request goes to
							// contingency.
							if(Contexto.getContexto().getDadosGetInfo().getVersaoRedeAdquirente() != null && CriptografiaUtil.verificaVersaoInjecaoChaves(Contexto.getContexto().getDadosGetInfo().getVersaoRedeAdquirente()))
							{
								logger.info("Chave DUKPT ausente, a chave será injetada");
								return SUCCESS_INJETAR_CHAVE_DUKPT;
							}
							else
							{
								logger.info("Chave DUKPT ausente. A versão do Pinpad não suporta a injeção de chaves. Versão da Rede Adquirente: " + Contexto.getContexto().getDadosGetInfo().getVersaoRedeAdquirente());
							}
						}
						else
						{
							logger.info("Chave DUKPT ausente.");
						}

						// Every path that cannot inject, including an unsupported version, ends
						// here with contingency DUKPT encryption set up in the table.
						CriptografiaUtil.utilizaCriptografiaContingenciaDUKPT(tabelaCriptografia, logger);
						return SUCCESS_CRIPTOGRAFIA_CONTINGENCIA;
					}
				}
				else
				{
					logger.debug("DUKPT não utilizado para criptografia de senha ou dados");
				}
			}
			else
			{
				logger.error("Tabela de criptografia não carregada para tentativa de injeção de chaves");
				return ERROR;
			}

			// Reached only when neither entry asks for algorithm 3.
			return SUCCESS;
		} else {
			//se for multi terminal, ignora
			return NOT_REQUIRED;
		}
	}
}
