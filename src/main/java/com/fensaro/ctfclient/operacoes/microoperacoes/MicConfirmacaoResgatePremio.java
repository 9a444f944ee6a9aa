/*
 * Asks the customer to confirm a prize redemption on the pinpad. It builds a two-part text: the
 * prize description cut or padded to 16 characters, then "RESGATAR?   " followed by the quantity
 * padded to 4. It sets that text on the pinpad and runs a PIN-reading subprocess with reading type
 * 3 under the current process. The subprocess's final state and function key give SUCCESS,
 * USER_CANCEL, USER_CANCEL_INTERNAL or ERROR. Either cancel state sets the request's prize
 * quantity to zero.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.model.Premio;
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

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicConfirmacaoResgatePremio {
	
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
    private InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();
	
	public static final String MSG_CONFIRMA_PINPAD = "CONFIRMA?";
    public static final String SUCCESS = "SUCCESS";
    public static final String USER_CANCEL = "USER_CANCEL";
    public static final String USER_CANCEL_INTERNAL = "USER_CANCEL_INTERNAL";
	public static final String ERROR = "ERROR";

	public MicConfirmacaoResgatePremio() {
	}

	/**
	 * Passes the process's own pinpad to the confirmation step.
	 */
	public String execute(Process process) throws ExcecaoPerifericos
	{
		return confirmaTelefone(process, process.getPerifericos().getPin());
	}

    private String confirmaTelefone(Process process, PinEMV pin) throws ExcecaoPerifericos 
    {
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		Criptografia modelo;
        try {
            // Any failure looking up the pinpad's cryptography model is swallowed. The subprocess
            // then receives a null model.
            modelo = ControladorModeloPinPad.getInstance().getCriptografia(pin);
        } catch (Exception e) {
            e.printStackTrace();
            modelo = null;
        }

        // The request must already carry a prize with a non-null description.
        Premio premio = entradaApiTefC.getPremio();
        String msgDisplay = null;
        // 16 caracteres para a descricao
        // escreve a descricao na primeira linha
        if (premio.getDescricao().length() > 16) msgDisplay = premio.getDescricao().substring(0, 16);
        else msgDisplay = StringUtil.completaString(premio.getDescricao(), 16, ' ', 4);
        // concatena: RESGATAR? + QuantidadeDePremios
        msgDisplay += "RESGATAR?   " + 
                StringUtil.completaString(String.valueOf(entradaApiTefC.getQuantidadePremios()), 4, ' ', 3);

        ProcessManager processManager = ProcessManager.getInstance();
        ProcessLeituraPin confirmaTelefoneProcess = new ProcessLeituraPin(modelo, null, false, false);

        // The subprocess's own cancel dialog is turned off.
        confirmaTelefoneProcess.setActiveDialogUserCancel(false);
        confirmaTelefoneProcess.setTituloAguardaPin(inter.getMessage("CONRESPRE_TITLE_TELA"));
        PinEMV pinPad = process.getPerifericos().getPin();
        pinPad.setMsgDisplay(msgDisplay);
        confirmaTelefoneProcess.setTipoLeituraPin(3);

        try {
            // The subprocess runs under the current process id, and its state is checked once this
            // call returns.
            processManager.subProcess(process.getIdProcess(), confirmaTelefoneProcess);
            // Both cancel states set the requested quantity to zero so nothing is redeemed.
            if (confirmaTelefoneProcess.getState() == Process.STATE_USER_CANCEL) {
                entradaApiTefC.setQuantidadePremios(0);
                return USER_CANCEL;
            }
            else if (confirmaTelefoneProcess.getState() == Process.STATE_USER_CANCEL_INTERNAL) {
                entradaApiTefC.setQuantidadePremios(0);
                return USER_CANCEL_INTERNAL;
            }
            else if (confirmaTelefoneProcess.getState() == Process.STATE_ERROR) {
                // An error state leaves the quantity unchanged.
                return ERROR;
            }

            // Only function key 0 confirms. Any other key returns USER_CANCEL without zeroing the
            // quantity.
            if (confirmaTelefoneProcess.getTeclaFuncaoPressionada() == 0) return SUCCESS;
            else return USER_CANCEL;

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            // A generic retry error is set only when no earlier step recorded a more specific one.
            if(Contexto.getContexto().getErroIntegracao() == null){
                Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.TENTE_NOVAMENTE, "TENTE NOVAMENTE"));
            }
            return ERROR;
        }
    }

}
