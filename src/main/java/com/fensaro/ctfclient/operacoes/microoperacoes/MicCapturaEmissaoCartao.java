/*
 * Works out the card issue date (month and year) for the EntradaApiTefC request in the shared
 * context and stores it as the last day of that month. The step is skipped when SaidaApiTefC says
 * no issue date is needed or when one is already set. Otherwise an 8-character date from the
 * integration input is used, multi-terminal mode without that date is an error, and as a last
 * resort the operator types MMyyyy on the keypad. isDataEmissaoValida checks the text strictly and
 * formataDataEmissao converts it, on both the integration path and the keypad path.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MicCapturaEmissaoCartao {
	
	public static final String FILLED = "FILLED";
    public static final String UNECESSARY = "UNECESSARY";	
	public static final String SUCCESS = "SUCESS";	
	public static final String USERCANCEL = "USERCANCEL";
	public static final String ERRO_INVALID_DATA = "ERRO_INVALID_DATA";
    public static final String ERRO_INVALID_DATA_AC = "ERRO_INVALID_DATA_AC";

	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoNaoLocal, IllegalArgumentException {
        
        InternacionalizacaoUtil util = InternacionalizacaoUtil.getInstance();
        EntradaApiTefC entApiTefC = Contexto.getContexto().getEntradaApiTefC();
	    SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
	    EntradaCTFClientCtrl entAc= Contexto.getContexto().getEntradaIntegracao();
	    
	    // A null SaidaApiTefC does not skip the step; only an explicit false from
	    // isCapturaDataEmissao does.
	    if(saidaApiTefC != null && !saidaApiTefC.isCapturaDataEmissao()){
    		//vai para proxima microoperacao
    		return UNECESSARY;
	    }
    		
    	if(entApiTefC.getDataEmissao() != null) {
    		//vai para proxima microoperacao
    		return FILLED;
    	}  	
    	
    	// AC enviou envio de data emissao!!!
    	data_emissao_ac:
    	if(entAc != null) {  
    		
    		// AC nao enviou !!!  		
	    	if(!entAc.isDataEmissaoCtrl()){        	
	    		// Leaving the labelled block falls through to the multi-terminal check below
	    		// instead of returning.
	    		break data_emissao_ac;
	    	} 
	   
        	// valida mes e ano!!!
	        String dataEmissaoAc = entAc.getDataEmissao();
	        
			// The length test comes first so substring(2, 8) cannot run past the end; the first
			// two characters are dropped and the last six are read as MMyyyy, e.g. "01032024"
			// gives "032024", March 2024.
			if(dataEmissaoAc.length() == 8 && isDataEmissaoValida(dataEmissaoAc.substring(2, 8))){
				entApiTefC.setDataEmissao( formataDataEmissao(dataEmissaoAc.substring(2, 8)) );
				return SUCCESS;
			}
			
			Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.VENCAR_NOT_VALID_DATE, util.getMessage("VENCAR_NOT_VALID_DATE")));
			return ERRO_INVALID_DATA_AC;
       
        }
    	
        // AC disse que a data é obrigatoria !!!
        data_emissao_multterminal:
    	if(entAc != null){
    		
    		// AC nao enviou multterminal !!! 		
	    	if(!entAc.isMultiTerminal()){        	
	    		// Without multi-terminal mode the code goes on to the keypad; with it, a missing
	    		// issue date is reported as VENCAR_NOT_VALID_DATE and nothing is asked.
	    		break data_emissao_multterminal;
	    	} 
    	    
        	Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.VENCAR_NOT_VALID_DATE, util.getMessage("VENCAR_NOT_VALID_DATE")));
			return ERRO_INVALID_DATA_AC;
        }
           	
        ControladorPerifericos perifericos = process.getPerifericos();
        
		EventoTeclado evento = null;
		
		int tentativas = 0;
		String dataEmissao = null;
		
		// repete a captura ate que sejam digitados ao menos 6 caracteres
		while (tentativas < 6 ) {	
			
			LayoutDisplay layoutDisplay = new LayoutDisplay(util.getMessage("EMISSAOCAR_TITLE"));	
            evento = (EventoTeclado) perifericos.capturaDado(
    			layoutDisplay,
    			ConstantesApiAc.CAP_DATA_EMISSAO_CARTAO,
    			0, 
    			false,
    			9,  
    			true);

    		//tecla VOLTA cancela a captura
    		if("VOLTA".equals(evento.getTeclaFinalizadora())) {
    			return USERCANCEL;
    		}
    		
    		// The loop runs again while fewer than 6 characters were typed, e.g. after 4, so
    		// tentativas holds the last character count, not a number of attempts.
    		tentativas = evento.getNumCaracteresDigitados();	
    		
    		int posicao = evento.getNumCaracteresDigitados();
       
            // Unlike the other capture steps, the typed text is the first posicao characters of
            // the read string.
            dataEmissao = evento.getStringLida().substring(0, posicao);
        		
		}
		
		// Reached only after 6 or more characters were typed; anything other than exactly 6, or a
		// month or year the strict parser refuses, shows the message and fails.
		if(dataEmissao.length() != 6 || !isDataEmissaoValida(dataEmissao)){
			exibeMensagem(perifericos, util.getMessage("VENCAR_NOT_VALID_DATE"));
    		return ERRO_INVALID_DATA;		    	
        }
        
        //passa para entApiTef
        entApiTefC.setDataEmissao(formataDataEmissao(dataEmissao));
		
    	return SUCCESS;
		
	}

	private void exibeMensagem(ControladorPerifericos periferico, String mensagem)throws ExcecaoNaoLocal {
		LayoutDisplay display = new LayoutDisplay(mensagem);
		periferico.confirmaDado(display);		
	}
		
    private boolean isDataEmissaoValida(String dataEmissao) {
    	SimpleDateFormat sdf = new SimpleDateFormat("MMyyyy");
		// Non-lenient parsing rejects a month such as 13 in "132024" instead of rolling it into
		// the next year.
		sdf.setLenient(false); 
		try {
			sdf.parse(dataEmissao);
			return true;
		} catch (ParseException pe) {
			return false;
		}
	}
    
	/**
	 * Turns MMyyyy into the last day of that month at midnight, e.g. "022024" gives 29/02/2024. A
	 * length other than 6, or any parse failure, becomes an IllegalArgumentException.
	 */
	public Date formataDataEmissao(final String dataEmissao)  {
		if (dataEmissao.length() != 6) {
			throw new IllegalArgumentException("Data Invalida " + dataEmissao);
		}

		try {
			int ano = Integer.parseInt(dataEmissao.substring(2));
			int mes = Integer.parseInt(dataEmissao.substring(0, 2));
			// mesString fills the dd part of the ddMMyyyy text parsed below, so the first parse
			// lands on day one of the month.
			String mesString = StringUtil.completaString("" + 1, 2, '0', 3);

			String anoMes = StringUtil.completaString("" + mes, 2, '0', 3) + ano;

			// envia primeiro dia do mes da data transformada
			Date dPrimeiroDia = new SimpleDateFormat("ddMMyyyy").parse(mesString + anoMes);

			// pega o ultimo dia
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dPrimeiroDia);
			// getActualMaximum gives the number of days in that month, e.g. 29 for February 2024
			// and 30 for April 2024.
			String ultimoDia = String.valueOf(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

			// envia ultimo dia do mes da data transformada
			return new SimpleDateFormat("ddMMyyyy").parse(ultimoDia + anoMes);			

		} catch (Exception e) {
			throw new IllegalArgumentException("Data Invalida " + dataEmissao);
		}

	}	
	
}
