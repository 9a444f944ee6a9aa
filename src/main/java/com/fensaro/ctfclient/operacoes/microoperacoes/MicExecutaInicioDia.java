/*
 * Runs the start-of-day transaction and returns "SUCESS" or "ERRO". Flags from the integration
 * entry and the multi-EC setting choose which executaInicioDia overload runs. The resulting output
 * is then stored in the shared Contexto and the encryption table is loaded into a library pinpad.
 * On a zero return code it may generate local keys, sets the terminal key index and can request a
 * pinpad table load when the terminal has no AID map.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.CMOSPinPad;
import com.fensaro.ctfclient.operacoes.model.ControladorTransacaoInicioDia;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorAIDsGetCard;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorMultiEC;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.servicos.IdentTerminal;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.devices.emvfull.BibliotecaPinpad;
import com.fensaro.ctfclient.tools.devices.emvfull.KeyFactory;
import com.fensaro.ctfclient.tools.devices.emvfull.ProtocoloBibliotecaCompartilhada;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicExecutaInicioDia {
	public static final String SUCESS = "SUCESS";
	public static final String ERRO = "ERRO";
	/**
	 * Messages are logged under the CTFClientCore logger name, not this class.
	 */
	private static final Logger logger = LogManager
			.getLogger(CTFClientCore.class);  
	/**
	 * SUCESS only when the output return code is exactly 0; an ExcecaoApiAc from any step is
	 * caught, logged and turned into ERRO.
	 */
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc {
		
		InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();
		EntradaCTFClientCtrl entradaCTFClient = Contexto.getContexto().getEntradaIntegracao();
		try {
			ConfCTFClient configuracao = ControladorConfCTFClient.getInstance().getConfig();
			
			final ControladorTransacaoInicioDia controladorInicioDia = new ControladorTransacaoInicioDia();
			// With a null integration entry all three flags are false, so the display path below
			// is taken.
			boolean isMultiTerminal = entradaCTFClient != null ? entradaCTFClient.isMultiTerminal() : false;
			boolean isTratarOperacaoIntegracao = entradaCTFClient != null ? (entradaCTFClient.getOperacao() == OperationEnum.OP_INICIO_DIA.getKey().intValue()) : false;	
			boolean isTratarOrigemTransacaoIntegracao = entradaCTFClient != null ? entradaCTFClient.getCodigoOrigemTransacao() == 1 : false;
			boolean isMultiEC  = configuracao.isMultiEC();
			// Any one of these flags skips the display message and passes the integration entry to
			// the controller.
			if(isTratarOperacaoIntegracao || isMultiTerminal || isTratarOrigemTransacaoIntegracao) {
				controladorInicioDia.executaInicioDia(entradaCTFClient);
			}else {
				process.getPerifericos().imprimeDisplay(new LayoutDisplay(internacionalizacaoUtil.getMessage("EXEINIDIA_INICIO_DIA")));
				if(entradaCTFClient != null && isMultiEC) {
					controladorInicioDia.executaInicioDia(entradaCTFClient);
				}else {
					// Reached when there is no entry, or the configuration is not multi-EC.
					controladorInicioDia.executaInicioDia();
				}
			}
			
			
			SaidaApiTefC saida = controladorInicioDia.getSaida();
			// For a start-of-day integration operation the output is always stored; otherwise only
			// a positive return code stores it, along with the updated entry, and a return of 0 or
			// below leaves Contexto unchanged.
			if(entradaCTFClient != null && entradaCTFClient.getOperacao() == OperationEnum.OP_INICIO_DIA.getKey().intValue()) {
				Contexto.getContexto().setSaidaApiTefC(saida);
			}else if(saida.getRetorno() > 0) {
				Contexto.getContexto().atualizaEntradaApiTefC(controladorInicioDia.getEntrada());
				Contexto.getContexto().setSaidaApiTefC(saida);
			}

			PinEMV pinEMV = process.getPerifericos().getPin();
			// Only a BibliotecaPinpad receives the encryption table; other pin devices skip this
			// step.
			if (pinEMV instanceof BibliotecaPinpad) {
				ControladorCriptografia.getTabelaCriptografia((BibliotecaPinpad) pinEMV, saida);
			}

			if (saida.getRetorno() == 0) {
							
				// Keys are generated only outside multi-terminal mode, with secure communication
				// and a local key; the index on the next line is set either way.
				if(!isMultiTerminal   && ProtocoloBibliotecaCompartilhada.isComunicacaoSegura() && KeyFactory.isChaveLocal()) {
					KeyFactory.generateKeys();
				}
				Contexto.getContexto().getEntradaApiTefC().setIndiceChaveTerminal(KeyFactory.getIndiceChave());
				
				if (!isMultiTerminal) {
					// Multi-EC builds a common terminal from the group code; otherwise the
					// configured establishment, store and terminal identify it.
					IdentTerminal terminalSelecionado = isMultiEC ?  ControladorMultiEC.criarTerminalComumMultiEC( configuracao.getCodigoGrupoMultiEC().intValue()) : new IdentTerminal(configuracao.getEstabelecimento(),  configuracao.getLoja(),  configuracao.getTerminal());
					ControladorAIDsGetCard controladorAIDs = ControladorAIDsGetCard.getInstance(terminalSelecionado);
					// A missing AID map leads to a table load request only when the pinpad library
					// type is 1.
					if (controladorAIDs.getMapAid() == null) {
						try {
							if (saida.getTipoBibliotecaPinpad() == 1) {
								logger.info(
										"NECESSITA REALIZAR CARGA DE TABELA - Suporte AIDs Hipercard duplicado");
							
								CMOSPinPad.getInstance().solicitarCargaTabelas(saida.getRedeChip());
							}
						} catch (Exception e) {
							// falha na solicitacao de carga de tabelas nao impede o inicio de dia
						}
					}
				}
			
				return SUCESS;
			} else {
				return ERRO;
			}
		} catch (ExcecaoApiAc eac) {
			this.logger.error("não foi possível realizar a transação de inicio dia. " + eac.getMessage());
			return ERRO;
		}

	}
}
