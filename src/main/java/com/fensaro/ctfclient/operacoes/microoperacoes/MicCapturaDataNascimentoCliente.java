/*
 * Obtains the customer's birth date into the TEF API input object, trying each source in order. A
 * stored date returns FILLED. A date flagged on the integration input is validated and copied, or
 * an integration error is recorded and INVALID_DATE_AC is returned. A multi-terminal integration
 * skips capture with SUCCESS_BLANK. Otherwise the operator types until exactly six characters are
 * entered, which are parsed as ddMMyy. Both sources go through validaDataNascimento, which
 * requires a date strictly before the current date.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.DateUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MicCapturaDataNascimentoCliente {

	public static final String SUCCESS = "SUCCESS";
	public static final String SUCCESS_BLANK = "SUCCESS_BLANK";
	public static final String FILLED = "FILLED";
	public static final String INVALID_DATE = "INVALID_DATE";
	public static final String USER_CANCEL  = "USER_CANCEL";
	public static final String INVALID_DATE_AC = "INVALID_DATE_AC";

	public String execute(com.fensaro.ctfclient.operacoes.Process processo)	throws ExcecaoNaoLocal {

		InternacionalizacaoUtil internacionalizar   = InternacionalizacaoUtil.getInstance();
		EntradaApiTefC		    entradaC			= Contexto.getContexto().getEntradaApiTefC();
		EntradaCTFClientCtrl 	entradaApiAc 		= Contexto.getContexto().getEntradaIntegracao();

				
		if(entradaC.getDataNascimentoCliente() != null){
			return FILLED;
		}
		
		ControladorPerifericos  controladorPerifericos = processo.getPerifericos();
		
		if(entradaApiAc!=null && entradaApiAc.isDataNascimentoClienteCtrl()){
			// The integration date is checked with the same rule as a typed date, but without any
			// ddMMyy parsing.
			if (validaDataNascimento(entradaApiAc.getDataNascimentoCliente())) {
				entradaC.setDataNascimentoCliente(entradaApiAc.getDataNascimentoCliente());						
				return SUCCESS;
			}else {
				// Recording the error in the context lets the integration side see why the step
				// failed, since no screen is shown on this path.
				Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.DATA_NASCIMENTO_CLIENTE_INVALIDA,"Data de nascimento do Cliente inválida"));
			    return INVALID_DATE_AC;
			}
		}
		
		// Multi-terminal integrations never get the keypad prompt; the step succeeds with no birth
		// date stored.
		if(entradaApiAc != null && entradaApiAc.isMultiTerminal()){
			return SUCCESS_BLANK;
		}
		
	    boolean retentar = true;
        String dataNasciminetoClienteDigitado = "";

        // Preparando para a captura de dados
        // captura da data de nascimento do cliente
        while (retentar) {
            LayoutDisplay layout = new LayoutDisplay(internacionalizar.getMessage("CAPDATNASCLI_TITLE"));
            EventoTeclado evento = (EventoTeclado) controladorPerifericos.capturaDado(layout,
                    ConstantesApiAc.CAP_DATA_NASCIMENTO_CLIENTE, 0,
                    true, 10, true);

            // Verificando se o usuário cancelou a captura
            if ("VOLTA".equals(evento.getTeclaFinalizadora()))
                return USER_CANCEL;

            // Capturando a data digitada
            int vlrLidoTam = evento.getNumCaracteresDigitados();
            dataNasciminetoClienteDigitado = evento.getStringLida().substring(0, vlrLidoTam);

            // Only a six-character entry leaves the loop, and any other length prompts again.
            if (dataNasciminetoClienteDigitado.length() == 6)
                retentar = false;
        }

        try {
			// Parse failures and dates that fail the check both arrive here as
			// IllegalArgumentException, so one catch covers both.
			Date dataNascimentoCliente = parseDataNascimento(dataNasciminetoClienteDigitado);
			
			// Caso passe pela validação -> Atribuindo data Nascimento do Cliente
			entradaC.setDataNascimentoCliente(dataNascimentoCliente);
		
			return SUCCESS;
		} catch (IllegalArgumentException e) {
			// The error screen is only confirmed, and INVALID_DATE is returned whichever key ends
			// it.
			exibeMensagemErro(controladorPerifericos, internacionalizar.getMessage("CAPDATVEN_ERROR"));
			return INVALID_DATE;
		}
    }
	
	/**
	 * Converts both a ParseException and a failed date check into an unchecked
	 * IllegalArgumentException, so the caller does not have to handle the two cases separately.
	 */
	private Date parseDataNascimento(String dataNasciminetoClienteDigitado) {
        Date dataNascimentoCliente;
        
		// Construindo formatador de Data (com base no formato DDMMYY) e atribuindo a data extraída
        SimpleDateFormat formatadorData = new SimpleDateFormat("ddMMyy");
        // Strict parsing rejects impossible days or months instead of shifting them into a valid
        // date.
        formatadorData.setLenient(false);
		
		try {
			// Two-digit years are placed within the window from 80 years before to 20 years after
			// the present. A person born more than about 80 years ago is therefore resolved to a
			// future year and fails the check below.
			dataNascimentoCliente = formatadorData.parse(dataNasciminetoClienteDigitado);
			
			// Validação da data
			if(!validaDataNascimento(dataNascimentoCliente)){
				throw new IllegalArgumentException();
			}
		} catch (ParseException e) {
			throw new IllegalArgumentException();
		}
		
		return dataNascimentoCliente;
	}
		
	private boolean validaDataNascimento(Date dataNascimentoCliente) {
		Date data = DateUtil.removerHora(new Date());
		// The comparison is strict, so a birth date equal to the normalized current date is
		// rejected.
		return data.compareTo(dataNascimentoCliente) > 0;
	}


	private void exibeMensagemErro(ControladorPerifericos controladorPerifericos, String mensagem) throws ExcecaoNaoLocal {
		LayoutDisplay layout = new LayoutDisplay(mensagem);
		controladorPerifericos.confirmaDado(layout);
	}
	
}
