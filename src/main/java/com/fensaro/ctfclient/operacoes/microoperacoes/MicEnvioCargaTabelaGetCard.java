/*
 * Decides, for a card read, whether to query the GetCard table-load setting with a 5N request and
 * then mark the pinpad tables for reload. The step is skipped for non-EMV cards, for repeat
 * attempts without a card, and when the start-of-day data turns the feature off. The query is sent
 * only when that setting is 2 and the current error code is in the configured error list. A server
 * flag of '1' in a successful reply then requests the table load and returns CARGA_TABELA_GETCARD.
 * The attempt counter in the context goes up each time the method gets past these early checks.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.CMOSPinPad;
import com.fensaro.ctfclient.operacoes.model.ControladorInicioDia;
import com.fensaro.ctfclient.operacoes.model.DadosInicioDia;
import com.fensaro.ctfclient.servicos.IdentTerminal;
import com.fensaro.ctfclient.tools.devices.emv.LeitorCartaoEMV;
import com.fensaro.ctfclient.tools.devices.emvfull.ProtocoloBibliotecaCompartilhada;

public class MicEnvioCargaTabelaGetCard extends MicAbstractEnvioConsulta {

	public static final String CARGA_TABELA_GETCARD = "CARGA_TABELA_GETCARD";

	@Override
	public String execute(Process process) throws ExcecaoApiAc {
		String ret = UNECESSARY;
		
		// The && binds tighter than ||, so this skips either when an attempt was already made and
		// no card is set, or when a card is set that is neither chip nor contactless EMV.
		if(Contexto.getContexto().getTentativasGetCard() >= 1 && Contexto.getContexto().getCartao() == null || isCartaoDiferenteDeChipOuContactLessEmv()) {
			return UNECESSARY;
		}

		IdentTerminal identTerminal = createIdentTerminal();
		DadosInicioDia dadosInicioDia = ControladorInicioDia.getInstance().getDadosInicioDia(identTerminal);
		
		// These early returns happen before the attempt counter is raised.
		if(dadosInicioDia.getCargaTabelaGetCard() == 0) { // Desligado na config GetCard
			return UNECESSARY;
		} 

		// With any setting other than 0 or 2, or with an error code not in the list, nothing is
		// sent and UNECESSARY is returned, though the counter still goes up.
		if(dadosInicioDia.getCargaTabelaGetCard() == 2 && dadosInicioDia.getErrosCargaTabelaGetcard().contains(String.valueOf(Contexto.getContexto().getErrorCode()))) {

			ret = genericExecute(process);

			SaidaApiTefC saida = Contexto.getContexto().getSaidaConsulta();

			// A failed query keeps the result from genericExecute and requests no table load.
			if (saida.getRetorno() == 0) {
				if(saida.getFlagCargaTabela() == '1') { // realiza carga apenas se estiver ligado o servidor
					// Library type 2 from the server is stored globally before the load is
					// requested, so solicitarCargaTabelas and later loads use it.
					if(saida.getTipoBibliotecaPinpad() == 2) {
						ProtocoloBibliotecaCompartilhada.setTipoBibliotecaPinpad(2);
					}
					ret = solicitarCargaTabelas(process, saida);
				} else {
					ret = UNECESSARY;
				}
			} 
		}
		
		Contexto.getContexto().setTentativasGetCard(Contexto.getContexto().getTentativasGetCard()+1);
		
		return ret;
	}

	/**
	 * Marca a carga de tabelas do pinpad como solicitada.
	 */
	protected String solicitarCargaTabelas(Process process, SaidaApiTefC consulta) throws ExcecaoApiAc {
		ControladorPerifericos perifericos = process.getPerifericos();
		if(perifericos.getLeitorCartao() != null) {
			// With library type 2 the load is requested for the reader's acquirer network;
			// otherwise network 0 is used. Without a card reader nothing is marked, but the load
			// result is still returned.
			if (consulta.getTipoBibliotecaPinpad() == 2) {
				int redeAdquirente = perifericos.getLeitorCartao().getRedeAdquirente();
				CMOSPinPad.getInstance().solicitarCargaTabelas(redeAdquirente);
			} else {
				CMOSPinPad.getInstance().solicitarCargaTabelas(0);
			}			
			perifericos.getLeitorCartao().setSolicitaCargaTabelas(LeitorCartaoEMV.CARGA_TABELA_SOLICITADA);
		}
		return CARGA_TABELA_GETCARD;
	}

	protected IdentTerminal createIdentTerminal() throws ExcecaoApiAc {
		ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
		IdentTerminal ret = null;
		// In multi-EC mode with integration input, that input's terminal identity is used;
		// otherwise it is built from the configured establishment, store and terminal.
		if(Contexto.getContexto().getEntradaIntegracao() != null && config.isMultiEC()) {
			ret = Contexto.getContexto().getEntradaIntegracao().getIdentTerminal();
		}else {
			ret = new IdentTerminal(config.getEstabelecimento(), config.getLoja(), config.getTerminal());
		}
		return ret;
	}

	/**
	 *  quando o cartão não for chip ou emv contactless não é necessário fazer a carga de tabelas.
	 * @return
	 */
	protected boolean isCartaoDiferenteDeChipOuContactLessEmv() {
		Cartao cartao = Contexto.getContexto().getCartao();
		return cartao != null && cartao != Cartao.CHIP && cartao != Cartao.CONTACTLESS_EMV;
	}


	@Override
	protected String getCodigoTransacao(Process process) {
		if(OperationEnum.OP_DEBITO_GENERICO.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			return "10";
		} else if(OperationEnum.OP_CREDITO_GENERICO.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			return "12";
		} else if(OperationEnum.OP_PGTO_FICHA_COMPENSACAO.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			return "E6";
		} else if(OperationEnum.OP_PGTO_CONVENIO.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			return "E7";
		}
		// Operation types other than debit, credit and the two payment types fall back to code 00.
		return "00";
	}


	@Override
	protected String getOperacao() {
		return "5N";
	}
}
