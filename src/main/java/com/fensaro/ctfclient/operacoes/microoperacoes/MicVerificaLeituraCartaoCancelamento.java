package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.CardApplicationTypeEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.model.Aid;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorAIDsGetCard;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorMultiEC;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.servicos.IdentTerminal;

import java.util.List;
import java.util.Map;

/**
 * 
 * Micro-Operação para verificar o tipo de leitura de dado necessário para o
 * cancelamento. São feitas verificações do tipo de transação, se foi lido cartão
 * magnético ou não, no caso de ter sido lido cartão, o sistema precisa saber qual
 * o tipo de aplicação do cartão (Crédito ou Débito) para carregar a tabela de AIDs
 * referente no contexto, de modo a ser usada para a leitura do cartão durante o cancelamento..
 * 
 */
public class MicVerificaLeituraCartaoCancelamento {

	public static final String CARD = "CARD";
	public static final String TELEPHONE = "TELEPHONE";
	public static final String CPF = "CPF";
	public static final String NOT_REQUIRED = "NOT_REQUIRED";
	public static final String OPERATION_NOT_ALLOWED = "OPERATION_NOT_ALLOWED";

	

	public MicVerificaLeituraCartaoCancelamento() {
	}

	/**
	 * Flags are tested in a fixed order: card read, then no card, telephone, CPF. If none is set,
	 * IllegalArgumentException is thrown.
	 */
	@SuppressWarnings("unused")
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc {
		
		//Recupera a saida da consulta.
		SaidaApiTefC saidaResultadoAutorizacaoTransacaoOnline  = 
			Contexto.getContexto().getSaidaConsulta();
		
		if(saidaResultadoAutorizacaoTransacaoOnline.isCancelamentoLeituraCartao()){
			String codigoTransacao = null;
			// A null transaction code, or one other than "12" or "10", still returns CARD but
			// leaves the context AID list unchanged.
			if (saidaResultadoAutorizacaoTransacaoOnline != null
					&& (codigoTransacao = saidaResultadoAutorizacaoTransacaoOnline
							.getCodigoTransacao()) != null) {

				// Verifica se a transação é de crédito (12) ou débito (10).
				if (codigoTransacao != null
						&& (codigoTransacao.equals("12") || codigoTransacao
								.equals("10"))) {
					
					//Recupera a entrada da Api Tef
					EntradaApiTefC entrada = Contexto.getContexto()
							.getEntradaApiTefC();
					//Verifica se Multi Terminal
					boolean multiTerminal = false;
					//Verifica se multi loja
					boolean multiLoja = false;
					
					ConfCTFClient confCTFClient;
					
					//Recupera a entrada da integração
					EntradaCTFClientCtrl entradaCTFClientCtrl =
						Contexto.getContexto().getEntradaIntegracao();

					//Caso a entrada não seja nula, as variaveis multiTerminal e multiLoja
					//são inicializadas considerando a entrada de integração.
					if (entradaCTFClientCtrl != null) {
						multiTerminal = entradaCTFClientCtrl.isMultiTerminal();
						// With an integration input, multi store comes from its origin code. The
						// API TEF identification is used only when there is no integration input.
						multiLoja = (entradaCTFClientCtrl
								.getCodigoOrigemTransacao() == 1);
					} else {
						//Caso contrario, a variavel multiLoja
						//é inicializada conforme a entrada da Api TEF
						multiLoja = (entrada.getIdentificacaoTransacao() == 1);
					}

					confCTFClient = ControladorConfCTFClient
							.getInstance().getConfig();
					IdentTerminal identTerminal = null;
					
					//Caso seja multi EC a variavel identTerminal é carregada a partir 
					//do controlador multi EC
					if(confCTFClient.isMultiEC()){
						// Multi EC is checked first, so it takes precedence over the multi
						// terminal and multi store flags.
						identTerminal = ControladorMultiEC.criarTerminalComumMultiEC(confCTFClient.getCodigoGrupoMultiEC().intValue());
					}
					//Caso seja multi loja ou terminal, o identTerminal é definido pela entrada de integração
					else if (entradaCTFClientCtrl != null
							&& (multiTerminal || multiLoja)) {
						identTerminal = entradaCTFClientCtrl.getIdentTerminal();
					} 
					//Caso contrario ele é recuperado no configCTF
					else {
						identTerminal = new IdentTerminal(
								confCTFClient.getEstabelecimento(),
								confCTFClient.getLoja(), confCTFClient.getTerminal());
					}

					String tipoCartao = null;
					//Define o tipo de cartão.
					if (codigoTransacao.equals("12")) {
						tipoCartao = CardApplicationTypeEnum.CREDIT.getCode();
					} else if (codigoTransacao.equals("10")) {
						tipoCartao = CardApplicationTypeEnum.DEBIT_OR_VOUCHER
								.getCode();
					}
					
					//Recupera o controlador de AIDs do terminal.
					ControladorAIDsGetCard controladorAIDsCard = ControladorAIDsGetCard
							.getInstance(identTerminal);

					List<Aid> listAID = null;
					
					//Recupera o mapa de AID do controlador de AIDs.
					Map<String, List<Aid>> mapAID = controladorAIDsCard.getMapAid();
					
					// A null map leaves the context list untouched. If the map has no entry for
					// the card type, null is stored in the context.
					if(mapAID!=null){
						//Recupera a lista de AID relacionada ao tipo.
						listAID = mapAID.get(tipoCartao);
						//Seta a lista de AID no contexto.
						Contexto.getContexto().setListAID(listAID);
					}
					
				}
			}
			
			return CARD;
		}
		else if(saidaResultadoAutorizacaoTransacaoOnline.isCancelamentoSemCartao()){
			// A cancellation without a card sets error code -1 and marks the transaction as
			// cardless before returning.
			Contexto.getContexto().setErrorCode(-1);
			Contexto.getContexto().setTransacaoSemCartao(true);
			return NOT_REQUIRED;
		}
		else if(saidaResultadoAutorizacaoTransacaoOnline.isCancelamentoLeituraTelefone()){
			return TELEPHONE;
		}
		else if(saidaResultadoAutorizacaoTransacaoOnline.isCancelamentoLeituraCpf()){
			return CPF;
		}
		else{
			throw new IllegalArgumentException("Flag de tipo de leitura de dado no cancelamento inválido");
		}
	}
}
