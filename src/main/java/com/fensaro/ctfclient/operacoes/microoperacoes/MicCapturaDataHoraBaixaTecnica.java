/*
 * Obtains the date and time of a manual technical write-off, held on the DadosBaixaTecnicaManual
 * object in the shared context. The value must not be later than the process start time. A value
 * that is already present is only checked against that limit before FILLED is returned. Otherwise
 * the operator is prompted until exactly ten characters are typed, and they are parsed strictly as
 * ddMMyyHHmm. Every rejection shows the same error screen: ENTRA on that screen returns
 * INVALID_DATE, and any other key returns USER_CANCEL.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.DadosBaixaTecnicaManual;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MicCapturaDataHoraBaixaTecnica {
    
	public static final String FILLED = "FILLED";
    public static final String SUCESS = "SUCESS";
    public static final String USER_CANCEL = "USER_CANCEL";
    public static final String INVALID_DATE = "INVALID_DATE";
    
    public MicCapturaDataHoraBaixaTecnica() {    	   	
    	
    }

    public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoNaoLocal {
    	
        InternacionalizacaoUtil internacionalizar = InternacionalizacaoUtil.getInstance();
        ControladorPerifericos controladorPerifericos = process.getPerifericos();
        
		DadosBaixaTecnicaManual baixaTecnicaManual = Contexto.getContexto().getBaixaTecnicaManual();

       	// Unlike a plain FILLED shortcut, a pre-filled value still gets the upper-bound check, so
       	// a future value is reported instead of being accepted.
       	if(baixaTecnicaManual.getDataBaixaTecnica() != null) {
	        if (!dataValida(baixaTecnicaManual.getDataBaixaTecnica(), process)) {
	        	LayoutDisplay layout = new LayoutDisplay(internacionalizar
                        .getMessage("CAPDATHORBAITEC_ERROR"));
				EventoTeclado resposta = (EventoTeclado) controladorPerifericos
						.confirmaDado(layout);
	                        
				String decisao = resposta.getTeclaFinalizadora();

	            // Only ENTRA counts as confirming the error; every other finishing key is treated
	            // as a cancel.
	            if (decisao.equals("ENTRA")) {		
	            	return INVALID_DATE;
	            }
	            else {
	            	return USER_CANCEL;
	            }
	            
	        }		
			return FILLED;
        }
		
        // O programa permanecerá no while enquanto a data não for capturada
        boolean repete = true;
        String dataDigitada = "";
        Date data = null;

        // Preparando para a captura de dados
        // captura da data e hora da baixa técnica
        while (repete) {
            LayoutDisplay layout = new LayoutDisplay(internacionalizar
                    .getMessage("CAPDATHORBAITEC_TITLE"));
            EventoTeclado evento = (EventoTeclado) controladorPerifericos
                    .capturaDado(layout, ConstantesApiAc.CAP_DATA_BAIXA_TECNICA,
                            0, false, 19, true);

            // Verificando se o usurio cancelou o evento
            if ("VOLTA".equals(evento
                    .getTeclaFinalizadora()))
                return USER_CANCEL;	

            // Capturando a data digitada
            int vlrLidoTam = evento.getNumCaracteresDigitados();
            dataDigitada = evento.getStringLida().substring(0, vlrLidoTam);

            // Ten characters are required for the full pattern of day, month, two-digit year, hour
            // and minute; shorter or longer entries prompt again.
            if (dataDigitada.length() == 10)
                repete = false;
        }

        try {
            SimpleDateFormat formatadorData = new SimpleDateFormat("ddMMyyHHmm");
            formatadorData.setLenient(false);
            
            data = formatadorData.parse(dataDigitada);
            
            // The parsed value is stored before it is validated, so the failure branch further
            // down must clear it again.
            baixaTecnicaManual.setDataBaixaTecnica(data);
            
        } catch (Exception e) {
        	LayoutDisplay layout = new LayoutDisplay(internacionalizar
                    .getMessage("CAPDATHORBAITEC_ERROR"));
			EventoTeclado resposta = (EventoTeclado) controladorPerifericos
					.confirmaDado(layout);
                        
			String decisao = resposta.getTeclaFinalizadora();

            if (decisao.equals("ENTRA")) {		
            	return INVALID_DATE;
            }
            else {
            	return USER_CANCEL;
            }			
        }

        // Validando datas
		if(!dataValida(data, process)) {
	        // Clearing the rejected value keeps it out of the context, so the next run prompts
	        // again instead of taking the pre-filled path.
	        baixaTecnicaManual.setDataBaixaTecnica(null);			
			LayoutDisplay layout = new LayoutDisplay(internacionalizar
                    .getMessage("CAPDATHORBAITEC_ERROR"));
			EventoTeclado resposta = (EventoTeclado) controladorPerifericos
					.confirmaDado(layout);
                        
			String decisao = resposta.getTeclaFinalizadora();

            if (decisao.equals("ENTRA")) {		
            	return INVALID_DATE;
            }
            else {
            	return USER_CANCEL;
            }			
		}
		
        return SUCESS;
    }
    
    /**
     * A value equal to the process start passes, and only one strictly after it fails. Typed
     * values have zero seconds, so with a start at 14:30:45, typing 14:30 is valid and typing
     * 14:31 is not.
     */
    private boolean dataValida(Date data, com.fensaro.ctfclient.operacoes.Process process) {
    	return !(data.after(process.getStartProcess()));
    }
    
	
}
