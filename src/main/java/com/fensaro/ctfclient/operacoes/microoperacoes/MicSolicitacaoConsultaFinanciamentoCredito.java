/*
 * Sends a credit financing query for an administrator-plan credit sale and turns the reply into
 * installment options stored in Contexto. It reuses the context's EntradaApiTefC, sets the
 * operation code, the issue date as additional data and a table code, shows a waiting message, and
 * sends one request whose reply is stored in the context. If the request names no installment
 * count and the reply carries additional data, that data is cut into 64-character records, each
 * parsed into a TaxaJuroParcela. Otherwise a single option is built from the reply's own fields.
 * Returns SUCESS or ERRO.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.TaxaJuroParcela;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoConsultaFinanciamentoCredito {
	

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	/**
	 * The result strings keep their spelling; callers compare against these exact values.
	 */
	public static final String SUCESS = "SUCESS";
	public static final String ERRO = "ERRO";
	
	
	public String execute(Process process) throws ExcecaoApiAc  {

		
		SaidaApiTefC saidaApiTefC;
		
		InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos controladorPerifericos = process.getPerifericos();
		
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		// getCodigoTransacao throws IllegalStateException unless this is a credit sale on the
		// administrator plan, so for any other case nothing is sent.
		entradaApiTefC.setOperacao(getCodigoTransacao(process));
		
		//************************************************************************************************************
		// Configurando Dados adicionais de entrada para enviar o bit62
		//************************************************************************************************************
		boolean isDigitouPin = controladorPerifericos.getPin() != null;
		// Adicionais is only overwritten when an issue date exists; otherwise whatever the context
		// request already held is sent.
		StringBuffer dadosBit62 = new StringBuffer();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		if (entradaApiTefC.getDataEmissao() != null) {
			dadosBit62.append(sdf.format(entradaApiTefC.getDataEmissao()));
			entradaApiTefC.setAdicionais(dadosBit62.toString());
		}
		//************************************************************************************************************
		
		ConfCTFClient confCtfClient = ControladorConfCTFClient.getInstance().getConfig();
		
	  	// Table code precedence: the integration input's code when it flags one, else the
	  	// configured code if positive, else the value already in the request.
	  	if(	    Contexto.getContexto().getEntradaIntegracao() != null 
		    &&  Contexto.getContexto().getEntradaIntegracao().isCodigoTabelaCtrl()) {
	  		entradaApiTefC.setCodigoTabela(Contexto.getContexto().getEntradaIntegracao().getCodigoTabela());
		}else if (confCtfClient.getCodigoTabela()> 0) {
			entradaApiTefC.setCodigoTabela(confCtfClient.getCodigoTabela());
		}
		
		// The waiting message is shown only when integration is not web-based.
		if (!confCtfClient.isIntegracaoWeb() ) {
	  		LayoutDisplay layoutDisplay = new LayoutDisplay();
			layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO1")));
			layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO2")));
			layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO3")));
	  		controladorPerifericos.imprimeDisplay(layoutDisplay);
		}
		
		// Relies on Contexto already holding a reply from an earlier step whenever a PIN device is
		// present; the PIN prompt text is set unless that reply is marked as a resend after a host
		// denial.
		if(isDigitouPin) {
			if(!Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost())
	  			controladorPerifericos.getPin().setMsgDisplay(internacionalizacaoUtil.getMessage("ENVIO_TITLE"));
		}
		
		
		IdentApiTefC ident = Contexto.getContexto().getIdentApiTefC();
		saidaApiTefC = process.getApitef().solicitacao(ident,entradaApiTefC);
		// Stored before the return code is checked, so later steps see this reply on both the
		// success and the error path.
		Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);
		if (saidaApiTefC.getRetorno() != 0) {
			logger.info("Resposta autorizadora: "+saidaApiTefC.getCodigoRespostaAutorizadora());
			// Every non-zero return code ends in ERRO, whatever the authorizer response code is.
			if(saidaApiTefC.getCodigoRespostaAutorizadora().equals("0ER")){
				return ERRO;
			}else if(saidaApiTefC.getCodigoRespostaAutorizadora().equals("0F5")){
				return ERRO;
			}
			return ERRO;
		}else {
			List<TaxaJuroParcela> parcelas = new ArrayList<TaxaJuroParcela>();
			String adicionais = saidaApiTefC.getAdicionais();
			logger.info(adicionais);
			// A negative installment count in the request is treated as 0.
			int quantParcelas = entradaApiTefC.getNumeroParcelas() >= 0 ? entradaApiTefC.getNumeroParcelas() : 0;
			
			if(quantParcelas == 0 && adicionais != null && !adicionais.trim().equals("")) {
				try {
					// Integer division drops any tail: 150 characters give 2 records and the last
					// 22 characters are ignored.
					quantParcelas = (adicionais.length()/64);
				}catch (Exception e) {
					logger.error("não foi possível desmontar bit62. tamanho = "+adicionais.length());
					quantParcelas = 0;
				}
				
				for (int i = 0 ; i < quantParcelas ; i++ ) {
					int fator = 64*i;
					// Each record uses its first 38 of 64 characters: 2 for the installment
					// number, 12 for the installment value, 12 for the total, 7 for the rate and 5
					// for the plan code. Amounts and rate carry two implied decimals, so
					// "000000012345" becomes 123.45 and "0000150" becomes 1.50.
					String parcela = adicionais.substring(fator, 64+fator);
					int quantidade = 0;
				
					
					TaxaJuroParcela parcelaAux = new TaxaJuroParcela();
					
					// The begin argument is evaluated before quantidade += 2, so this reads
					// substring(0, 2) and leaves quantidade at 2 for the next field.
					parcelaAux.setNumero(Integer.parseInt(parcela.substring(quantidade,quantidade+=2)));
					BigDecimal valorParcela = new BigDecimal(parcela.substring(quantidade,quantidade+=12));
					parcelaAux.setValor(valorParcela.movePointLeft(2));
					
					BigDecimal valorTotal = new BigDecimal(parcela.substring(quantidade,quantidade+=12));
					parcelaAux.setValorTotal(valorTotal.movePointLeft(2));
				
					BigDecimal taxaJuros = new BigDecimal(parcela.substring(quantidade,quantidade+=7));
					parcelaAux.setTaxaJuros(taxaJuros.movePointLeft(2));
					
					try {
						// A plan code that fails to parse is logged and left unset, and the option
						// is still added; the earlier fields have no such guard.
						int planoId  =  Integer.parseInt(parcela.substring(quantidade,quantidade+=5));
						parcelaAux.setCodigoPlano(planoId);
					}catch(Exception e) {
						logger.debug("Código do plano não retornado");
						e.printStackTrace();
					}
					parcelas.add(parcelaAux);	
				}
			}else {
				// Used when the request names a count or no additional data came back: one option
				// with that count, or 0, taken from the reply's value, total and rate.
				TaxaJuroParcela parcelaAux = new TaxaJuroParcela();
				parcelaAux.setNumero(quantParcelas);
				parcelaAux.setValor(saidaApiTefC.getValorParcela());
				parcelaAux.setValorTotal(saidaApiTefC.getValorTotal());
				parcelaAux.setTaxaJuros(saidaApiTefC.getTaxaJuros());
				parcelas.add(parcelaAux);	
			}
			Contexto.getContexto().setParcelas(parcelas);
		}
		
		// Reached only on success, since every error path has already returned.
		VerifyContentUtil.preencheDadosSaida(saidaApiTefC);
		return SUCESS;
	}

	
	/**
	 * Returns "7C" for a typed card and "4F" when the context reports a card that was not typed;
	 * any other operation, plan or card state throws IllegalStateException.
	 */
	protected String getCodigoTransacao(Process process) {
        if (OperationEnum.OP_CREDITO.getDescription().equals(Contexto.getContexto().getTipoOperacao())
        &&  Contexto.getContexto().getPlano() == Plano.ADMINISTRADORA) {
        	if (Contexto.getContexto().getCartao() == Cartao.DIGITADO)
        		return "7C";
        	if (Contexto.getContexto().isCartaoNaoDigitado())
        		return "4F";
        }

        throw new IllegalStateException("Codigo da transação não encotrada");
	}
}
