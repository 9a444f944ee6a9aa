/*
 * When the TEF output asks for it, builds an operator confirmation screen for a
 * correspondent-banking consult and turns the closing key into a result. The screen shows the
 * barcode split over two lines, the cedente, due date, document amount and any non-zero discount
 * or surcharge. The document amount is the output transaction value, moved back to its
 * pre-discount, pre-surcharge figure when the output says the total is already calculated, or else
 * the input's document value. The barcode layout depends on Contexto.getTipoConta and on the
 * input's barcode entry mode. Without the confirmation flag it returns UNECESSARY.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.CorrespondenteBancario;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicExibeDadosConsultaCorrespondenteBancario {
	
    /**
     * Logs under the CTFClientCore category, so these messages appear with that class's log
     * output.
     */
    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	public static final String SUCCESS = "SUCCESS";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String UNECESSARY = "UNECESSARY";
	
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoNaoLocal {
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		
		InternacionalizacaoUtil n11n = InternacionalizacaoUtil.getInstance();
		
		// These locals start as null; whichever stay null leave their lines off the screen.
		BigDecimal valorTotalCorBan = null;
		String linha1CodBarras = null;
		String linha2CodBarras = null;		
		String cedente = null;
		String valorDocumento = null;
		String valorDescontos = null;
		String valorAcrescimos = null;
		Date dataVencimento = null;
		
		if (saidaApiTefC != null && saidaApiTefC.isConfirmaDadosConsultaCorban()) {
			
			//Se retornou consulta do codigo de barras o valor da transacao calculado pelo CTF (desconto e acrescimo já aplicado)
			if ((saidaApiTefC.getValorTransacao() != null && saidaApiTefC.getValorTransacao().doubleValue() > 0)){
				valorTotalCorBan = saidaApiTefC.getValorTransacao();			
				// Example: transaction 95.00, discount 10.00 and surcharge 5.00 give 95.00 + 10.00
				// - 5.00 = 100.00 as the document value.
				if(saidaApiTefC.isValorTotalJaCalculado()){
					logger.info("Calculando o valor do documento a partir do valor do CTF, valorTransacao: " + valorTotalCorBan);
					if(saidaApiTefC.getValorDesconto() != null){
						valorTotalCorBan = valorTotalCorBan.add(saidaApiTefC.getValorDesconto());
						logger.info("desconto: " + saidaApiTefC.getValorDesconto());
					}
					if(saidaApiTefC.getValorAcrescimo() != null){
						valorTotalCorBan = valorTotalCorBan.subtract(saidaApiTefC.getValorAcrescimo());
						logger.info("acréscimo: " + saidaApiTefC.getValorAcrescimo());
					}
				}
				logger.info("Valor do documento calculado: " + valorTotalCorBan);
			}
			else{
				//Leitura do codigo de barras
				if (entradaApiTefC.getValorDocumento() != null){
					valorTotalCorBan = entradaApiTefC.getValorDocumento();
				}
			}
			
			logger.info("Confirmação dos dados utilizando o display do operador");
					
			ControladorPerifericos processosPerifericos = process.getPerifericos();

			DecimalFormat formatadorDecimal = new DecimalFormat("#,##0.00");
			
			SimpleDateFormat formatadorData =  new SimpleDateFormat("dd/MM/yy");
			LayoutDisplay dadosOperacao = new LayoutDisplay(2);
			
			dadosOperacao.addLinha(new Linha(n11n.getMessage("EXIDADCONCORBAN_TITLE")));	
			
			//APRESENTA OS DADOS CAPTURADOS NA TELA DO OPERADOR
			//Se o código de barras foi informado, mostra o mesmo formatado em duas linhas.
			String codigoBarras = entradaApiTefC.getCodigoBarras();
			if (codigoBarras != null){				
				if (Contexto.getContexto().getTipoConta() == 1){		
					//DIGITAÇÃO 6 BLOCOS código de barras
					if (entradaApiTefC.getModoEntradaCodigoBarras() == 1){
						linha1CodBarras = codigoBarras.substring(0, 5) + "." + codigoBarras.substring(5, 10) + " ";
						linha1CodBarras += codigoBarras.substring(10, 15)+ "." + codigoBarras.substring(15, 21);
						
						linha2CodBarras = codigoBarras.substring(21, 26) + "." + codigoBarras.substring(26, 32) + " ";  
						linha2CodBarras += codigoBarras.substring(32, 33) + " " + codigoBarras.substring(33, 47);  
					}
					//ENTRADA MANUAL ou LEITURA CODIGO DE BARRAS
					else if(entradaApiTefC.getModoEntradaCodigoBarras() == 3 ||
							entradaApiTefC.getModoEntradaCodigoBarras() == 3){
						String banco = codigoBarras.substring(0, 3);
						String moeda = codigoBarras.substring(3, 4);
						String dv = codigoBarras.substring(4, 5);
						String dtVencimento = codigoBarras.substring(5, 9);
						String seqNossoNumero = codigoBarras.substring(9, 19);
						String nossoNumero1 = codigoBarras.substring(19, 24);  
						String nossoNumero2 = codigoBarras.substring(24, 34);
						String nossoNumero3 = codigoBarras.substring(34, 44);
						
						linha1CodBarras = banco + moeda + nossoNumero1.substring(0, 1) + "." + nossoNumero1.substring(1, nossoNumero1.length())+"X" + " ";
						linha1CodBarras += nossoNumero2.substring(0, 5) + "." + nossoNumero2.substring(5, nossoNumero2.length()) + "X";
						
						linha2CodBarras = nossoNumero3 + "X " + dv + " " + dtVencimento + seqNossoNumero;										
					}
				}
				else if (Contexto.getContexto().getTipoConta() == 2){
					//CONCESSIONARIA COM VALOR, DIGITADO UM BLOCO
					int tamanhoBlocos;
					// For account type 2 the code is read as four equal blocks, two per line. A
					// 48-character code uses blocks 0-11, 12-23, 24-35 and 36-47; any other length
					// uses 11-character blocks, so it needs at least 44 characters.
					if (codigoBarras.length() == 48){
						tamanhoBlocos = 12;
					}
					else{
						tamanhoBlocos = 11;
					}
					int indice1 = 0;
					int indice2 = indice1 + tamanhoBlocos; 
					int indice3 = indice2 + tamanhoBlocos; 
					int indice4 = indice3 + tamanhoBlocos; 
					
					linha1CodBarras = codigoBarras.substring(indice1, indice2) + " " ; 
					linha1CodBarras += codigoBarras.substring(indice2, indice3); 
					linha2CodBarras= codigoBarras.substring(indice3, indice4) + " " ; 
					linha2CodBarras += codigoBarras.substring(indice4, indice4 + tamanhoBlocos);	 					
				}							
			}
			//FIM APRESENTAÇÃO CÓDIGO DE BARRAS
			
			// Informacoes do CorBan retornada pela integracao
			CorrespondenteBancario corBan = Contexto.getContexto().getCorrespondenteBancario();
			// The cedente is shown only when it is non-empty before trimming, so an all-blank name
			// passes and is shown empty.
			if (corBan != null && corBan.getCedente()!=null && corBan.getCedente().length() > 0){
				cedente = corBan.getCedente().trim();
			}
			// Valor do documento		
			if (valorTotalCorBan != null){
				valorDocumento = formatadorDecimal.format(valorTotalCorBan.doubleValue());
			}	
			
			// The due date is formatted later with no null check, so the input must carry it.
			dataVencimento = entradaApiTefC.getDataVencimentoCorBan();
			
			//Valor do desconto			
			BigDecimal bigDecimalDesconto = null;
			// A null discount is treated as zero so it can be formatted, and the zero check below
			// then hides its line.
			if (saidaApiTefC.getValorDesconto() != null)
				bigDecimalDesconto = saidaApiTefC.getValorDesconto();
			else
				bigDecimalDesconto = new BigDecimal(0);
			valorDescontos = formatadorDecimal.format(bigDecimalDesconto.doubleValue());
	
			//Valor do acrescimo
			BigDecimal bigDecimalAcrescimo = null;
			// A null surcharge is likewise treated as zero and its line is then hidden.
			if (saidaApiTefC.getValorAcrescimo() != null)
				bigDecimalAcrescimo = saidaApiTefC.getValorAcrescimo();
			else
				bigDecimalAcrescimo = new BigDecimal(0);
			valorAcrescimos = formatadorDecimal.format(bigDecimalAcrescimo.doubleValue());

			// The barcode block appears only when both lines were built; other account types or
			// entry modes leave them null.
			if (linha1CodBarras != null && linha2CodBarras != null &&
				!linha1CodBarras.equals("") && !linha2CodBarras.equals("")){
				dadosOperacao.addLinha(new Linha("CODIGO DE BARRAS:" ) );
				dadosOperacao.addLinha(new Linha(" "+linha1CodBarras) );
				dadosOperacao.addLinha(new Linha(" "+linha2CodBarras) );
			}
			if (cedente != null){
				dadosOperacao.addLinha(new Linha("CEDENTE: "));
				dadosOperacao.addLinha(new Linha(" "+cedente));
			}
			// The label and the extra " " put two spaces before the date.
			dadosOperacao.addLinha(new Linha("DATA: " + " " + formatadorData.format(dataVencimento) ) );
			if(valorDocumento != null){
				dadosOperacao.addLinha(new Linha("VALOR DOCUMENTO:  " +completaEspacosNumero(valorDocumento)));
			}
			// compareTo ignores scale, so a value such as 0.00 counts as zero and its line is
			// hidden, which equals would not do.
			if (bigDecimalDesconto.compareTo(new BigDecimal(0)) != 0)
				dadosOperacao.addLinha(new Linha("VALOR DESCONTOS:  " +completaEspacosNumero(valorDescontos)));
			if (bigDecimalAcrescimo.compareTo(new BigDecimal(0)) != 0)
				dadosOperacao.addLinha(new Linha("VALOR ACRESCIMOS: "+completaEspacosNumero(valorAcrescimos)));
			
			EventoTeclado eventoRetornoTecla = (EventoTeclado) processosPerifericos.confirmaDado(dadosOperacao);
	
			if (eventoRetornoTecla.getTeclaFinalizadora().equals("ENTRA")) {
				return SUCCESS;
			} else if (eventoRetornoTecla.getTeclaFinalizadora().equals("VOLTA")) {
				return USER_CANCEL;
			}

			// A closing key other than ENTRA or VOLTA is treated as confirmation.
			return SUCCESS;
			
		}
		else{
			return UNECESSARY;
		}			
	}
	
	/**
	 * Pads amounts shorter than 8 characters with spaces to width 8 so the values line up; longer
	 * ones are returned unchanged. Example: "95.00" (5 chars) becomes 8 characters, while
	 * "1,234.56" is already 8 and stays as is.
	 */
	private String completaEspacosNumero(String valor) {
		if (valor.length() < 8) {
			return StringUtil.completaString(valor, 8, ' ', 3);
		}
		return valor;
	}

}
