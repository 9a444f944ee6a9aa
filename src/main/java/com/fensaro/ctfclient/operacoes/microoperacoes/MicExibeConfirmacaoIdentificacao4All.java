/*
 * Shows a masked mobile phone number or CPF on the pinpad and waits for the customer to confirm it
 * through a PIN read sub-process. execute picks the mask from the 4all identification type in the
 * API input, and maskString formats the digits. confirmaDado builds the display text, runs
 * ProcessLeituraPin under the parent and turns the child's final state into a result string. A
 * cancel wipes the identification held in the input.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.processleituracartao.ProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.ControladorModeloPinPad;
import com.fensaro.ctfclient.operacoes.model.Criptografia;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.text.ParseException;

import javax.swing.text.MaskFormatter;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicExibeConfirmacaoIdentificacao4All {

    private static final Logger											logger							= LogManager.getLogger(CTFClientCore.class);
    /**
     * Result strings for the caller; confirmaDado can also return Process.RERUN.
     */
    public static final String 											SUCCESS							= "SUCCESS";
    public static final String											ERROR							= "ERROR";
    public static final String											USER_CANCEL						= "USER_CANCEL";
    public static final String											USER_CANCEL_INTERNAL			= "USER_CANCEL_INTERNAL";
    private InternacionalizacaoUtil										inter							= InternacionalizacaoUtil.getInstance();
    private static final String											MSG_CONFIRMA_PINPAD 			= "CONFIRMA?";	// sem internacionaliza

    public String execute(Process process) throws ExcecaoApiAc {
    	String dadoOfuscado = "";
    	
    	EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
    	
    	// Tipo 1: telefone móvel; tipo 2: CPF
    	if (entradaApiTefC.getTipoIdentificacao4all() == 1) {
	    		// Ten digits get the shorter mask and any other length gets the eleven-digit one;
	    		// for example 1134567890 becomes (11)3456-7890. The phone must be non-null here,
	    		// since its length is read.
	    		String mascara = (entradaApiTefC.getTelefoneMovel().length() == 10) ? "(##)####-####" : "(##)#####-####"; 
	    		dadoOfuscado = maskString(entradaApiTefC.getTelefoneMovel(), mascara);
	    } else if (entradaApiTefC.getTipoIdentificacao4all() == 2)
	    	dadoOfuscado = maskString(entradaApiTefC.getCpf(), "###.###.###-##");
	    else 
    		return ERROR;

        return confirmaDado(process, process.getPerifericos().getPin(), entradaApiTefC, dadoOfuscado);
    }

    /**
     * Exibe o dado ofuscado para o usuario confirmar,
     * com a mensagem CONFIRMA? abaixo do valor no display do pinpad
     * @param process
     * @param pin
     * @param entradaApiTefC
     * @param valor
     * @throws ExcecaoPerifericos
     */
    private String confirmaDado(Process process, PinEMV pin, EntradaApiTefC entradaApiTefC, String valor) throws ExcecaoPerifericos {
        Criptografia criptografia = null;
        try {
            // A failure here is only printed, and the null criptografia is then handed to the PIN
            // reader as is.
            criptografia = ControladorModeloPinPad.getInstance().getCriptografia(pin);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        // The value is completed with spaces to a width of 16 before the fixed prompt is appended,
        // so the prompt follows the first 16 display characters.
        String msgLeituraPin = StringUtil.completaString(valor, 16, ' ', 4) + MSG_CONFIRMA_PINPAD;
        ProcessManager processManager = ProcessManager.getInstance();
        ProcessLeituraPin leituraPin = new ProcessLeituraPin(criptografia, null, false, false);
        leituraPin.setActiveDialogUserCancel(false);
        leituraPin.setTituloAguardaPin(inter.getMessage("EXICONTEL_MSG_CONFIRMACAO"));

        // The display text is placed on the parent's pinpad before the child runs, which is what
        // shows it during the read.
        process.getPerifericos().getPin().setMsgDisplay(msgLeituraPin);
        leituraPin.setTipoLeituraPin(3);

        try {
            processManager.subProcess(process.getIdProcess(), leituraPin);
            // Estados 3 e 5: cancelamento pelo usuário e cancelamento interno
            if (leituraPin.getState() == Process.STATE_USER_CANCEL || leituraPin.getState() == Process.STATE_USER_CANCEL_INTERNAL) {
                // Caso seja cancelado, limpar estes dados para não ficarem guardados
                Contexto.getContexto().setErroIntegracao(null);
                // With the type reset to -1 and both phone and CPF dropped, running execute again
                // on this input returns ERROR instead of reusing the cancelled data.
                entradaApiTefC.setTipoIdentificacao4all(-1);
                entradaApiTefC.setTelefoneMovel(null);
                entradaApiTefC.setCpf(null);
                return (leituraPin.getState() == Process.STATE_USER_CANCEL) ? USER_CANCEL : USER_CANCEL_INTERNAL;
            }
            
            if (leituraPin.getState() == Process.STATE_ERROR)
                return ERROR;
            else if (leituraPin.getTeclaFuncaoPressionada() != 0) {
                // A non-zero function key means the read ended on a function key rather than a
                // confirmation, and the caller is asked to run this step again.
                return Process.RERUN;
            }
            return SUCCESS;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            // An error already stored by the failing step is kept; the generic retry code is set
            // only when none exists.
            if (Contexto.getContexto().getErroIntegracao() == null)
                Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.TENTE_NOVAMENTE, "TENTE NOVAMENTE"));
            return ERROR;
        }
    }

    /**
     * Metodo que mascara uma string de acordo com a mascara passada
     * @param valor: valor que será mascarado
     * @param masc: mascara desejada. Exemplo: ###.###.###-## ou (##)####-####
     */
    private static String maskString(String valor, String masc) {
        try {
            MaskFormatter mf1 = new MaskFormatter(masc);
            // With literal characters off, the input holds digits only and the mask inserts the
            // punctuation, so 12345678901 becomes 123.456.789-01.
            mf1.setValueContainsLiteralCharacters(false);
            return mf1.valueToString(valor);
        } catch (ParseException e) {
        	// When the value does not fit the mask, the digits are shown unmasked.
        	return valor;
        }
    }
}
